/*
 * Maps a named tax rate; Calculador adds the tasa values of an article's taxes and divides the sum
 * by 100.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/**
 * A tax, as a percent rate: 16 means 16 %.
 */
@Entity
@Table(name = "impuesto")
public class Impuesto implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "imp_id")
    private Long impId;
    @Column(name = "nombre")
    private String nombre;
    /**
     * Scale 4 allows rates such as 16.0000 or 0.5000.
     */
    @Column(name = "tasa", precision = 8, scale = 4)
    private BigDecimal tasa;

    public BigDecimal getTasa() { return tasa; }

    public void setTasa(BigDecimal tasa) { this.tasa = tasa; }

}
