/*
 * Seeds the test database through plain JDBC, reads the rows back through the shared JPA factory,
 * and finds Swing components by name. The factory and conexion take the same JDBC URL from the
 * system properties. solicitud uses the generated keys from insertar to link each request, tax,
 * article and detail line, and limpiar empties those tables.
 */
package jalralio.setraspasossolc;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import jalralio.smodulos.jpa.SolicitudTraspaso;

/**
 * Test helper: writes requests into the test database (the unit pointed there by the
 * javax.persistence.jdbc.url system property that Maven sets) and finds form components by name.
 */
class DatosPrueba {

    static final EntityManagerFactory emf = Persistence.createEntityManagerFactory("TraspasosPU", System.getProperties());

    static {
        emf.createEntityManager().close(); // creates the tables
    }

    private static Connection conexion() throws SQLException {
        return DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"), "root", "");
    }

    static void limpiar() throws SQLException {
        try (Connection c = conexion(); Statement s = c.createStatement()) {
            // Rows that point at other rows go first. Detail lines point at requests and articles,
            // and article-tax links point at articles and taxes, so those are deleted before what
            // they reference.
            for (String tabla : new String[]{"detalle_st", "articulo_impuesto", "articulo", "impuesto", "solicitud_traspaso"})
                s.executeUpdate("DELETE FROM " + tabla);
        }
    }

    /**
     * A request to "Centro" with one line per {purchase price, sale price} pair, each article with
     * a 16 % tax; line i has clave "CL"+i and quantity i+1.
     */
    static SolicitudTraspaso solicitud(String folio, String fecha, int status, int[]... precios) throws SQLException {
        try (Connection c = conexion()) {
            long str = insertar(c, "INSERT INTO solicitud_traspaso (folio, fecha, alias_des, comentario, status) VALUES (?, ?, ?, ?, ?)",
                    folio, Timestamp.valueOf(fecha), "Centro", "Urgente", status);
            // Every call adds a new tax row, so repeated calls without limpiar in between leave
            // several IVA rows.
            long imp = insertar(c, "INSERT INTO impuesto (nombre, tasa) VALUES (?, ?)", "IVA", 16);
            for (int i = 0; i < precios.length; i++) {
                long art = insertar(c, "INSERT INTO articulo (precio_compra, precio1, cuota_ieps, existencia, ieps_activo) VALUES (?, ?, 0, 0, 0)",
                        precios[i][0], precios[i][1]);
                insertar(c, "INSERT INTO articulo_impuesto (art_id, imp_id) VALUES (?, ?)", art, imp);
                insertar(c, "INSERT INTO detalle_st (str_id, art_id, cantidad, clave, descripcion, unidad) VALUES (?, ?, ?, ?, ?, ?)",
                        str, art, i + 1, "CL" + i, "Articulo " + i, "PZA");
            }
            // A new EntityManager starts with an empty persistence context, so the request is
            // built from the rows just inserted. This manager is left open.
            return emf.createEntityManager().find(SolicitudTraspaso.class, str);
        }
    }

    private static long insertar(Connection c, String sql, Object... valores) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            // Returns 0 when the driver reports no generated key.
            return rs.next() ? rs.getLong(1) : 0;
        }
    }

    /**
     * Searches depth-first, checking each component before its children, and returns the first
     * match in component order or null. T is inferred from the caller, so a wrong target type
     * fails there with ClassCastException.
     */
    static <T extends Component> T buscar(Container raiz, String nombre) {
        for (Component c : raiz.getComponents()) {
            if (nombre.equals(c.getName())) return (T) c;
            if (c instanceof Container) {
                T encontrado = buscar((Container) c, nombre);
                if (encontrado != null) return encontrado;
            }
        }
        return null;
    }

}
