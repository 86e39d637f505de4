/*
 * Runs the program's pieces together: one test boots Felix as Main does and checks the lazily
 * built panel service, the other builds the panel over requests made by DatosPrueba and opens one
 * with Enter.
 */
package jalralio.setraspasossolc;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTable;

import org.apache.felix.framework.Felix;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;

import jalralio.selemento.LazyElement;

public class BundleTest {

    @Test
    public void felixRegistraElPanelPerezoso() throws Exception {
        Felix felix = Main.iniciarFelix();
        ServiceReference[] refs = felix.getBundleContext().getServiceReferences(LazyElement.class.getName(), null);
        // The activator registers exactly one LazyElement.
        assertEquals(1, refs.length);
        LazyElement lazy = (LazyElement) felix.getBundleContext().getService(refs[0]);
        Object elemento = lazy.getElemento();
        assertTrue(elemento instanceof PTraspasosSolC);
        // The second call returns the cached panel, not a new one.
        assertSame(elemento, lazy.getElemento());
        felix.stop();
        felix.waitForStop(10000);
        // Stopped, the framework has no context left to look the service up with.
        assertEquals(Bundle.RESOLVED, felix.getState());
        assertNull(felix.getBundleContext());
    }

    @Test
    public void panelListaYAbreLaSolicitud() throws Exception {
        DatosPrueba.limpiar();
        // Each int pair adds one line; F-21 has the later timestamp and status -1.
        DatosPrueba.solicitud("F-20", "2026-12-01 10:30:00", 0, new int[]{10, 20});
        DatosPrueba.solicitud("F-21", "2026-12-05 10:30:00", -1, new int[]{10, 20});
        PTraspasosSolC panel = new PTraspasosSolC();
        JTable tabla = DatosPrueba.buscar(panel, "tSolicitudes");
        // Two rows assume limpiar left no other requests; F-21 comes first because newer requests
        // sort on top.
        assertEquals(2, tabla.getRowCount());
        assertEquals("F-21", tabla.getValueAt(0, 0));
        assertEquals("05/12/2026 10:30", tabla.getValueAt(0, 1));
        assertEquals("Cancelada", tabla.getValueAt(0, 3));
        assertEquals("F-20", tabla.getValueAt(1, 0));

        tabla.setRowSelectionInterval(1, 1);
        KeyEvent enter = new KeyEvent(tabla, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        // Sent on the event thread through invokeLater because the detail dialog opens modal and
        // would hold the calling thread; this thread polls for it instead.
        EventQueue.invokeLater(() -> { for (KeyListener l : tabla.getKeyListeners()) l.keyPressed(enter); });
        DDetalleST abierto = null;
        // Checks every 100 ms, for up to 20 seconds, for a visible DDetalleST.
        for (long fin = System.currentTimeMillis() + 20000; abierto == null && System.currentTimeMillis() < fin; Thread.sleep(100))
            for (Window w : Window.getWindows()) if (w instanceof DDetalleST && w.isVisible()) abierto = (DDetalleST) w;
        assertNotNull(abierto);
        assertEquals("F-20", abierto.getSolicitud().getFolio());
        // Disposing ends the modal dialog and frees the event thread.
        abierto.dispose();
    }

}
