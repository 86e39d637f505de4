/*
 * Drives DDetalleST directly: opens requests built by DatosPrueba, reads its labels and table, and
 * checks the preview and print paths through dRep, the viewer's JasperPrint and a PostScript
 * stream service. Reads that depend on rendering go through enEventos, and after each test the
 * shared printer settings are reset.
 */
package jalralio.setraspasossolc;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.eclipse.persistence.jpa.JpaHelper;
import org.eclipse.persistence.sessions.server.ConnectionPool;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jalralio.seimpresoras.PImpresoras;

public class DDetalleSTTest {

    private DDetalleST dialogo;

    @Before
    public void crear() throws Exception {
        DatosPrueba.limpiar();
        // Non-modal with no owner, so abrir returns and the test can inspect the shown dialog.
        dialogo = new DDetalleST(null, false, DatosPrueba.emf);
    }

    @After
    public void cerrar() {
        // dRep is disposed as well, since preview tests leave it visible.
        dialogo.dRep.dispose();
        dialogo.dispose();
        // PImpresoras.traspaso is static and shared by every test, so detail turned off or a
        // stream service set here would otherwise carry into later tests.
        PImpresoras.traspaso.setImprimirDetalle(true);
        PImpresoras.traspaso.setPrintService(null);
    }

    private String texto(String nombre) {
        return ((JLabel) DatosPrueba.buscar(dialogo, nombre)).getText();
    }

    /** Read on the event thread, which shares the table's bindings and renderer while it paints. */
    private static <T> T enEventos(Callable<T> lectura) throws Exception {
        FutureTask<T> tarea = new FutureTask<>(lectura);
        EventQueue.invokeAndWait(tarea);
        return tarea.get();
    }

    private Color color(JTable tabla, int fila) throws Exception {
        // Renders column 1 as it would be painted and returns the foreground the table's renderer
        // chose for that row.
        return enEventos(() -> tabla.prepareRenderer(tabla.getCellRenderer(fila, 1), fila, 1).getForeground());
    }

    @Test
    public void muestraLaSolicitudConSusLineas() throws Exception {
        // Purchase price below, above and equal to the sale price.
        dialogo.abrir(DatosPrueba.solicitud("F-1", "2026-12-01 10:30:00", 0, new int[]{10, 20}, new int[]{30, 20}, new int[]{20, 20}));
        assertTrue(dialogo.isVisible());
        assertEquals("F-1", texto("lFol"));
        // Centro and Urgente are values DatosPrueba.solicitud gives the request.
        assertEquals("Centro", texto("lNom"));
        assertEquals("01/12/2026 10:30", texto("lFecha"));
        assertEquals("Urgente", texto("lCom"));
        assertEquals("Vigente", texto("lStatus"));
        assertEquals(Color.black, DatosPrueba.buscar(dialogo, "lStatus").getForeground());

        JTable tabla = DatosPrueba.buscar(dialogo, "tDetalle");
        assertEquals(3, tabla.getRowCount());
        // Column 1 puts clave over descripcion in HTML; the second line has clave CL1, so clave
        // numbering starts at CL0.
        assertEquals("<html>CL1<br/>Articulo 1</html>", enEventos(() -> tabla.getValueAt(1, 1)));
        assertEquals("PZA", enEventos(() -> tabla.getValueAt(1, 2)));
        // Per the pairs above: 10 below 20 stays black, 30 above 20 is dark red (150, 0, 0), and
        // 20 equal to 20 is orange-red (255, 51, 0).
        assertEquals(Color.black, color(tabla, 0));
        assertEquals(new Color(150, 0, 0), color(tabla, 1));
        assertEquals(new Color(255, 51, 0), color(tabla, 2));
    }

    @Test
    public void canceladaEnRojoYNulaNoAbre() throws Exception {
        // A null request leaves the dialog hidden.
        dialogo.abrir(null);
        assertFalse(dialogo.isVisible());
        dialogo.abrir(DatosPrueba.solicitud("F-2", "2026-12-02 09:00:00", -1, new int[]{10, 20}));
        assertEquals("Cancelada", texto("lStatus"));
        assertEquals(Color.red, DatosPrueba.buscar(dialogo, "lStatus").getForeground());
    }

    @Test
    public void retrocesoLimpiaSeleccionYEscapeCierra() throws Exception {
        dialogo.abrir(DatosPrueba.solicitud("F-3", "2026-12-03 09:00:00", 0, new int[]{10, 20}));
        JTable tabla = DatosPrueba.buscar(dialogo, "tDetalle");
        tabla.setRowSelectionInterval(0, 0);
        KeyEvent retroceso = new KeyEvent(tabla, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b');
        for (KeyListener l : tabla.getKeyListeners()) l.keyPressed(retroceso);
        // Backspace clears the table selection, leaving getSelectedRow at -1.
        assertEquals(-1, tabla.getSelectedRow());

        JComponent raiz = dialogo.getRootPane();
        // Looks the action up by keystroke rather than by action name, so it finds whatever Escape
        // is bound to at window level.
        Object accion = raiz.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        raiz.getActionMap().get(accion).actionPerformed(new ActionEvent(raiz, ActionEvent.ACTION_PERFORMED, null));
        // Not displayable means the dialog was disposed, not just hidden.
        assertFalse(dialogo.isDisplayable());
    }

    /** The report in the viewer that the preview put in dRep. */
    private JasperPrint previa() throws Exception {
        dialogo.previa();
        // Still one component after a second preview, as setVisor clears the old viewer first.
        assertEquals(1, dialogo.dRep.getContentPane().getComponentCount());
        // Reads the JasperPrint from JRViewer's private viewerContext field by reflection, so this
        // depends on that field keeping its name.
        Field contexto = JRViewer.class.getDeclaredField("viewerContext");
        contexto.setAccessible(true);
        return ((JRViewerController) contexto.get(dialogo.dRep.getContentPane().getComponent(0))).getJasperPrint();
    }

    private static List<JRPrintElement> elementos(JasperPrint reporte) {
        List<JRPrintElement> todos = new ArrayList<>();
        for (JRPrintPage pagina : reporte.getPages()) todos.addAll(pagina.getElements());
        return todos;
    }

    private static String textos(JasperPrint reporte) {
        StringBuilder sb = new StringBuilder();
        // Each text is followed by '|', so "CL0|" matches a text ending in CL0 and not CL01.
        for (JRPrintElement e : elementos(reporte)) if (e instanceof JRPrintText) sb.append(((JRPrintText) e).getFullText()).append('|');
        return sb.toString();
    }

    @Test
    public void previaConYSinDetalle() throws Exception {
        dialogo.abrir(DatosPrueba.solicitud("F-10", "2026-12-01 10:30:00", 0, new int[]{10, 20}, new int[]{30, 20}));
        String conDetalle = textos(previa());
        assertTrue(dialogo.dRep.isVisible());
        assertTrue(conDetalle, conDetalle.contains("F-10|") && conDetalle.contains("Vigente|"));
        // CL0 before CL1 shows the lines print in the order they were added.
        assertTrue(conDetalle, conDetalle.indexOf("CL0|") < conDetalle.indexOf("CL1|") && conDetalle.contains("Articulo 1|"));

        // Set on the shared settings; cerrar turns it back on.
        PImpresoras.traspaso.setImprimirDetalle(false);
        JasperPrint sinDetalle = previa();
        assertTrue(textos(sinDetalle).contains("F-10|"));
        assertFalse(textos(sinDetalle).contains("CL0|"));
        // Without detail, this current request produces no image element at all, while the
        // cancelled one below does.
        assertFalse(elementos(sinDetalle).stream().anyMatch(e -> e instanceof JRPrintImage));
    }

    @Test
    public void canceladaLlevaElSello() throws Exception {
        dialogo.abrir(DatosPrueba.solicitud("F-11", "2026-12-02 10:30:00", -1, new int[]{10, 20}));
        JasperPrint reporte = previa();
        assertTrue(textos(reporte).contains("Cancelada|"));
        assertTrue(elementos(reporte).stream().anyMatch(e -> e instanceof JRPrintImage));
    }

    @Test
    public void imprimeLasCopiasEnElServicio() throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // A stream service writes PostScript into salida instead of a printer; index 0 assumes at
        // least one such factory is available.
        PImpresoras.traspaso.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(salida));
        dialogo.abrir(DatosPrueba.solicitud("F-12", "2026-12-03 10:30:00", 0, new int[]{10, 20}));
        ((JSpinner) DatosPrueba.buscar(dialogo, "sCop")).setValue(2);
        dialogo.imprimir();
        String ps = "";
        // Checks every 200 ms, for up to 30 seconds, for the PostScript trailer, as the output may
        // still be written on another thread.
        for (long fin = System.currentTimeMillis() + 30000; !ps.contains("%%EOF") && System.currentTimeMillis() < fin; Thread.sleep(200))
            synchronized (salida) { ps = salida.toString("ISO-8859-1"); }
        assertTrue(ps, ps.contains("%%EOF"));
        // Two copies arrive as one job with a copy count, not as pages sent twice.
        assertTrue(ps.contains("/NumCopies 2"));
        // One page in the report, one page on the printer, on the report's paper.
        assertEquals(1, ps.split("%%Page: ").length - 1);
        // 612 by 792 points is the report's upright page passed through unchanged, US Letter size.
        assertTrue(ps.contains("/PageSize [612.0 792.0]"));
    }

    @Test
    public void sinImpresoraNoRetieneLaConexion() throws Exception {
        // EclipseLink's default connection pool behind the shared factory, checked after the
        // failed print.
        ConnectionPool pool = JpaHelper.getServerSession(DatosPrueba.emf).getDefaultConnectionPool();
        dialogo.abrir(DatosPrueba.solicitud("F-13", "2026-12-04 10:30:00", 0, new int[]{10, 20}));
        // No print service is set, so the report fills and then printing fails.
        dialogo.imprimirSolicitud(dialogo.getSolicitud().getStrId());
        EventQueue.invokeAndWait(() -> {}); // the notice is up, so closing the dialog closes it too
        // Every connection the pool holds is back among its available ones, so the failed print
        // left none checked out.
        assertEquals(pool.getTotalNumberOfConnections(), pool.getConnectionsAvailable().size());
    }

}
