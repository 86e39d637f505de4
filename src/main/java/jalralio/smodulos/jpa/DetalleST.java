/*
 * Maps one request line, keeping clave, descripcion and unidad in its own columns besides the link
 * to the article and the quantity.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/**
 * One line of a transfer request: an article and the quantity asked for.
 */
@Entity
@Table(name = "detalle_st")
public class DetalleST implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "dst_id")
    private Long dstId;
    /**
     * This side owns the str_id foreign key; SolicitudTraspaso's detalleSTList is the inverse side
     * mapped by this field, so a line belongs to a request by what is set here.
     */
    @ManyToOne
    @JoinColumn(name = "str_id", referencedColumnName = "str_id")
    private SolicitudTraspaso solicitudTraspaso;
    @ManyToOne
    @JoinColumn(name = "art_id", referencedColumnName = "art_id")
    private Articulo articulo;
    @Column(name = "cantidad", precision = 12, scale = 4)
    private BigDecimal cantidad;
    @Column(name = "clave")
    private String clave;
    @Column(name = "descripcion")
    private String descripcion;
    @Column(name = "unidad")
    private String unidad;

    public Articulo getArticulo() { return articulo; }

    public BigDecimal getCantidad() { return cantidad; }

    public String getClave() { return clave; }

    public String getDescripcion() { return descripcion; }

    public String getUnidad() { return unidad; }

}
