/*
 * Hosts a JasperReports viewer in a dialog: setVisor swaps the viewer in, then abrir sizes,
 * centres and shows it, and Escape closes it like the close box.
 */
package jalralio.sreporteslib;

import net.sf.jasperreports.swing.JRViewer;

import jalralio.sutil.Dialogo;

/**
 * Dialog that shows a filled report in a JasperReports viewer.
 */
public class DReporte extends javax.swing.JDialog {

    public DReporte(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this); //Permite cerrar con Escape
        initComponents();
    }

    /**
     * Puts the viewer in the dialog in place of any earlier one.
     */
    public void setVisor(JRViewer visor) {
        // Clearing first keeps exactly one viewer even when the dialog is reused for another
        // preview.
        getContentPane().removeAll();
        getContentPane().add(visor, java.awt.BorderLayout.CENTER);
    }

    public void abrir() {
        // A fixed 900 by 700 replaces the size pack gave the empty dialog.
        setSize(900, 700);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        setTitle("Vista Previa");
        getContentPane().setLayout(new java.awt.BorderLayout());

        pack();
    }// </editor-fold>

}
