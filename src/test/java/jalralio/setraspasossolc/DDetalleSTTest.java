package jalralio.setraspasossolc;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DDetalleSTTest {

    private DDetalleST dialogo;

    @Before
    public void crear() throws Exception {
        DatosPrueba.limpiar();
        dialogo = new DDetalleST(null, false, DatosPrueba.emf);
    }

    @After
    public void cerrar() {
        dialogo.dispose();
    }

    private String texto(String nombre) {
        return ((JLabel) DatosPrueba.buscar(dialogo, nombre)).getText();
    }

    private Color color(JTable tabla, int fila) {
        return tabla.prepareRenderer(tabla.getCellRenderer(fila, 1), fila, 1).getForeground();
    }

    @Test
    public void muestraLaSolicitudConSusLineas() throws Exception {
        // Purchase price below, above and equal to the sale price.
        dialogo.abrir(DatosPrueba.solicitud("F-1", "2026-12-01 10:30:00", 0, new int[]{10, 20}, new int[]{30, 20}, new int[]{20, 20}));
        assertTrue(dialogo.isVisible());
        assertEquals("F-1", texto("lFol"));
        assertEquals("Centro", texto("lNom"));
        assertEquals("01/12/2026 10:30", texto("lNom1"));
        assertEquals("Urgente", texto("lCom"));
        assertEquals("Vigente", texto("lStatus"));
        assertEquals(Color.black, DatosPrueba.buscar(dialogo, "lStatus").getForeground());

        JTable tabla = DatosPrueba.buscar(dialogo, "tDetalle");
        assertEquals(3, tabla.getRowCount());
        assertEquals("<html>CL1<br/>Articulo 1</html>", tabla.getValueAt(1, 1));
        assertEquals("PZA", tabla.getValueAt(1, 2));
        assertEquals(Color.black, color(tabla, 0));
        assertEquals(new Color(150, 0, 0), color(tabla, 1));
        assertEquals(new Color(255, 51, 0), color(tabla, 2));
    }

    @Test
    public void canceladaEnRojoYNulaNoAbre() throws Exception {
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
        assertEquals(-1, tabla.getSelectedRow());

        JComponent raiz = dialogo.getRootPane();
        Object accion = raiz.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        raiz.getActionMap().get(accion).actionPerformed(new ActionEvent(raiz, ActionEvent.ACTION_PERFORMED, null));
        assertFalse(dialogo.isDisplayable());
    }

}
