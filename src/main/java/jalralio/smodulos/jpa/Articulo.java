/*
 * Maps the articulo table with prices, stock, IEPS settings and the article's taxes; the fields
 * match the arguments Calculador's methods take.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import javax.persistence.*;

/**
 * An article with its purchase and sale prices and the taxes it pays.
 */
@Entity
@Table(name = "articulo")
public class Articulo implements Serializable {

    /**
     * Annotations sit on fields, so JPA reads and writes them directly and no setters are needed;
     * the database assigns the id on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "art_id")
    private Long artId;
    /**
     * Precision 12 with scale 4 leaves 8 digits before the point, as in 12345678.1234.
     */
    @Column(name = "precio_compra", precision = 12, scale = 4)
    private BigDecimal precioCompra;
    @Column(name = "precio1", precision = 12, scale = 4)
    private BigDecimal precio1;
    @Column(name = "cuota_ieps", precision = 12, scale = 4)
    private BigDecimal cuotaIeps;
    @Column(name = "existencia", precision = 12, scale = 4)
    private BigDecimal existencia;
    @Column(name = "ieps_activo")
    private Boolean iepsActivo;
    /**
     * One row in articulo_impuesto per article-tax pair; many-to-many loads lazily by default.
     */
    @ManyToMany
    @JoinTable(name = "articulo_impuesto",
            joinColumns = @JoinColumn(name = "art_id", referencedColumnName = "art_id"),
            inverseJoinColumns = @JoinColumn(name = "imp_id", referencedColumnName = "imp_id"))
    private List<Impuesto> impuestoList;

    public BigDecimal getPrecioCompra() { return precioCompra; }

    public BigDecimal getPrecio1() { return precio1; }

    public BigDecimal getCuotaIeps() { return cuotaIeps; }

    public BigDecimal getExistencia() { return existencia; }

    public Boolean getIepsActivo() { return iepsActivo; }

    public List<Impuesto> getImpuestoList() { return impuestoList; }

}
