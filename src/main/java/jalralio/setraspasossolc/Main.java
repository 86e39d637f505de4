/*
 * Boots an embedded Felix framework whose system bundle runs the transfer-request activator,
 * fetches the LazyElement that activator publishes and shows its element in a frame built on the
 * Swing event thread. Framework and window share one lifetime: closing the frame, or failing to
 * build the element, stops Felix and exits the JVM.
 */
package jalralio.setraspasossolc;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import org.apache.felix.framework.Felix;
import org.apache.felix.framework.util.FelixConstants;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

import jalralio.selemento.LazyElement;

/**
 * Starts an embedded Felix with this bundle's activator and shows the element it registers in a
 * window. Closing the window stops the framework and ends the program.
 */
public class Main {

    /**
     * Felix itself calls the activator's start, as the system bundle's activator. Its storage
     * goes to a new temporary folder.
     */
    public static Felix iniciarFelix() throws Exception {
        Map<String, Object> config = new HashMap<>();
        // A fresh temporary folder on each start, cleaned on first init, so no bundle cache
        // carries over from an earlier run.
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        // Felix runs this activator's start with the system bundle's context during startup, so
        // its services exist once felix.start() returns.
        config.put(FelixConstants.SYSTEMBUNDLE_ACTIVATORS_PROP, Collections.singletonList(new TraspasosSolCActivator()));
        Felix felix = new Felix(config);
        felix.start();
        return felix;
    }

    public static void main(String[] args) throws Exception {
        final Felix felix = iniciarFelix();
        BundleContext bc = felix.getBundleContext();
        // With more than one LazyElement registered, getServiceReference picks one by service
        // ranking and then by lowest service id.
        final LazyElement elemento = (LazyElement) bc.getService(bc.getServiceReference(LazyElement.class.getName()));
        java.awt.EventQueue.invokeLater(() -> {
            JFrame frame = new JFrame("Solicitudes de Traspaso");
            // DISPOSE_ON_CLOSE makes closing fire windowClosed, which is the only path here that
            // stops Felix on a normal close.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) { detener(felix); }
            });
            try {
                frame.add((Component) elemento.getElemento());
            } catch (ReflectiveOperationException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                // detener ends with System.exit, so the empty frame below is never shown.
                detener(felix);
            }
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    private static void detener(Felix felix) {
        try {
            felix.stop();
            // A timeout of 0 waits until the framework has fully stopped, however long that takes.
            felix.waitForStop(0);
        } catch (Exception ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached even when stopping failed, and always with status 0.
        System.exit(0);
    }

}
