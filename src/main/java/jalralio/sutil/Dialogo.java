/*
 * Gives a dialog an Escape key binding that sends it the same closing event as its close box.
 */
package jalralio.sutil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Helpers for dialogs.
 */
public class Dialogo {

    /**
     * Escape closes the dialog as its close box would, so its default close operation applies.
     */
    public static void addEscapeListener(final JDialog dialog) {
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has
        // focus.
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cerrarConEscape");
        dialog.getRootPane().getActionMap().put("cerrarConEscape", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // WINDOW_CLOSING runs the dialog's window listeners and default close operation:
                // hidden by default, disposed when set to DISPOSE_ON_CLOSE.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
    }

}
