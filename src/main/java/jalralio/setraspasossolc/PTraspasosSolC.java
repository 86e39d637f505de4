/*
 * Lists every transfer request in a read-only table fed by Beans Binding. The constructor binds
 * the table to the listaSolicitudes property, then loads the requests through JPA and sets that
 * property, and the change event refills the table. The factory made in the constructor lives as
 * long as the panel and is handed to each DDetalleST, which opens the selected row's request on a
 * double-click or Enter.
 */
package jalralio.setraspasossolc;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JOptionPane;

import jalralio.smodulos.jpa.SolicitudTraspaso;

/**
 * Panel that lists the transfer requests, newest first. Enter or a double-click on a row opens
 * that request in DDetalleST.
 */
public class PTraspasosSolC extends javax.swing.JPanel {

    /**
     * Made once per panel and shared with every detail dialog opened from it.
     */
    private EntityManagerFactory emf;

    /**
     * Starts empty, so the table shows no rows until cargarSolicitudes replaces the list.
     */
    private List<SolicitudTraspaso> listaSolicitudes = new ArrayList();
    /**
     * Must match the bean property name used in the ${listaSolicitudes} table binding.
     */
    public static final String PROP_LISTASOLICITUDES = "listaSolicitudes";

    /**
     * System properties given to the unit override persistence.xml, so -Djavax.persistence.jdbc.url
     * points it at another database.
     */
    public PTraspasosSolC() {
        // Created first, as cargarSolicitudes and every opened DDetalleST use it.
        emf = Persistence.createEntityManagerFactory("TraspasosPU", System.getProperties());
        initComponents();
        cargarSolicitudes();
    }

    public List<SolicitudTraspaso> getListaSolicitudes() { return listaSolicitudes; }

    public void setListaSolicitudes(List<SolicitudTraspaso> listaSolicitudes) {
        List<SolicitudTraspaso> oldListaSolicitudes = this.listaSolicitudes;
        this.listaSolicitudes = listaSolicitudes;
        // This event is what refreshes the bound table; Component.firePropertyChange skips it when
        // the old and new lists are equal element by element, so the table keeps showing the old,
        // equal list.
        firePropertyChange(PROP_LISTASOLICITUDES, oldListaSolicitudes, listaSolicitudes);
    }

    private void cargarSolicitudes() {
        // A short-lived EntityManager per load, closed in finally even if the query fails; the
        // returned requests are detached from then on.
        EntityManager em = emf.createEntityManager();
        try {
            // Newest first; strId breaks ties, so two requests with the same timestamp keep a
            // fixed order with the higher id on top.
            setListaSolicitudes(em.createQuery("SELECT s FROM SolicitudTraspaso s ORDER BY s.fecha DESC, s.strId DESC", SolicitudTraspaso.class).getResultList());
        } finally {
            em.close();
        }
    }

    /**
     * Opens the selected request in a modal DDetalleST; with no row selected nothing happens.
     */
    private void abrirSeleccionada() {
        // SINGLE_SELECTION makes this the only selected row, and with no row sorter on the table
        // the view row is also the index into listaSolicitudes.
        int fila = tSolicitudes.getSelectedRow();
        // getFrameForComponent gives the frame holding this panel as the modal dialog's owner, or
        // Swing's shared hidden frame when the panel is in none.
        if (fila != -1) new DDetalleST(JOptionPane.getFrameForComponent(this), true, emf).abrir(listaSolicitudes.get(fila));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        jScrollPane1 = new javax.swing.JScrollPane();
        tSolicitudes = new javax.swing.JTable();

        setName("PTraspasosSolC"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        tSolicitudes.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        tSolicitudes.setName("tSolicitudes"); // NOI18N
        tSolicitudes.setRowHeight(24);
        tSolicitudes.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tSolicitudes.getTableHeader().setReorderingAllowed(false);

        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${listaSolicitudes}");
        // READ copies from the property to the table only; nothing flows back, and each column is
        // also set non-editable.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, this, eLProperty, tSolicitudes);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${folio}"));
        columnBinding.setColumnName("Folio");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${fecha}"));
        columnBinding.setColumnName("Fecha");
        columnBinding.setColumnClass(String.class);
        // Formato 1 shows the timestamp down to hours and minutes rather than the date alone.
        columnBinding.setConverter(new jalralio.sutil.converter.FechaConverter(1));
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${aliasDes}"));
        columnBinding.setColumnName("Sucursal Destino");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Only status -1 reads Cancelada; 0 or any other value reads Vigente.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status == -1 ? 'Cancelada' : 'Vigente'}"));
        columnBinding.setColumnName("Estado");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        tSolicitudes.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tSolicitudesMouseClicked(evt);
            }
        });
        tSolicitudes.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tSolicitudesKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tSolicitudes);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addContainerGap())
        );

        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    private void tSolicitudesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tSolicitudesMouseClicked
        // A single click only selects; the second click of a double-click opens the row the first
        // one selected.
        if (evt.getClickCount() == 2) abrirSeleccionada();
    }//GEN-LAST:event_tSolicitudesMouseClicked

    private void tSolicitudesKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tSolicitudesKeyPressed
        // Enter opens the request; consumed so the table does not also move to the next row.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            evt.consume();
            abrirSeleccionada();
        }
    }//GEN-LAST:event_tSolicitudesKeyPressed

    //GEN-BEGIN:variables
    // Variables declaration - do not modify
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tSolicitudes;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

}
