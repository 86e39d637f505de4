/*
 * Maps a transfer request header with destination alias, comment and status; its lines point to it
 * and are read back through detalleSTList.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import javax.persistence.*;

/**
 * A request to transfer articles to another branch, with its detail lines.
 */
@Entity
@Table(name = "solicitud_traspaso")
public class SolicitudTraspaso implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "str_id")
    private long strId;
    @Column(name = "folio")
    private String folio;
    @Column(name = "fecha")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    @Column(name = "alias_des")
    private String aliasDes;
    @Column(name = "comentario")
    private String comentario;
    @Column(name = "status")
    private int status;
    /** Ordered by line id, the order the lines were written in; the detail renderer indexes it by row. */
    @OneToMany(mappedBy = "solicitudTraspaso")
    @OrderBy("dstId ASC")
    private List<DetalleST> detalleSTList;

    public SolicitudTraspaso() {
    }

    public long getStrId() { return strId; }

    public String getFolio() { return folio; }

    public Date getFecha() { return fecha; }

    public String getAliasDes() { return aliasDes; }

    public String getComentario() { return comentario; }

    public int getStatus() { return status; }

    public List<DetalleST> getDetalleSTList() { return detalleSTList; }

}
