/*
 * Shows one transfer request in a dialog and lets the user preview or print it. The header labels
 * are bound to the `solicitud` property and the table to the `listaDetall` property, so `abrir`
 * must set both through their setters before the dialog is made visible. The setters fire property
 * changes, and the binding group then refreshes the labels and the table. Preview and print each
 * open a fresh EntityManager, take the JDBC connection from it, and fill a compiled JasperReports
 * report keyed by the request id. Preview runs on the calling thread, while `imprimir` moves
 * printing onto a new thread.
 */
package jalralio.setraspasossolc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

import jalralio.searticulo.PArticulos;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.LazyElement;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.DetalleST;
import jalralio.smodulos.jpa.SolicitudTraspaso;
import jalralio.smodulos.util.Calculador;
import jalralio.sreporteslib.DReporte;
import jalralio.sreporteslib.JRPrinterAWTS;
import jalralio.sutil.Dialogo;

/**
 * Also acts as the ActionListener for its own keyboard shortcuts, which `registrarShortcuts`
 * registers on the root pane with itself as the listener. Its state is the two bound bean
 * properties, `solicitud` and `listaDetall`, plus the report window and the renderer shared by all
 * table columns.
 */
public class DDetalleST extends JDialog implements ActionListener{

    /**
     * Supplied by the caller and kept for later. Each preview or print creates its own
     * EntityManager from it and closes that manager in a finally block, so no manager outlives a
     * single report.
     */
    private EntityManagerFactory emf;
    /**
     * Restored whenever the mouse leaves the table. The table's move handler is empty, so this
     * cursor is the only one ever set here.
     */
    private Cursor cDefCur = new Cursor(Cursor.DEFAULT_CURSOR);
    
    /**
     * Source of the table binding `${listaDetall}`. It starts as an empty list, so the table shows
     * zero rows until `abrir` supplies the request's own detail list.
     */
    private List<DetalleST> listaDetall = new ArrayList();
    /**
     * Must match the property name used in the EL expression of the table binding, or the table
     * will not refresh when the list is replaced.
     */
    public static final String PROP_LISTADETALL = "listaDetall";
    
    /**
     * The report window that every preview in this dialog reuses. It is created once, in the
     * constructor.
     */
    public DReporte dRep;
    
    /**
     * Starts as an empty entity so the `${solicitud.*}` label bindings have a bean to read before
     * `abrir` runs. Its `getStrId` value becomes the report's `id` parameter.
     */
    private SolicitudTraspaso solicitud = new SolicitudTraspaso();
    public static final String PROP_SOLICITUD = "solicitud";
    /**
     * Used only by the renderer, to compute the two prices it compares for each row.
     */
    private Calculador calc = new Calculador();
    
    /**
     * A single renderer instance, installed on all three table columns.
     */
    private MiRenderer miRen = new MiRenderer();
    
    /**
     * `initComponents` has to run first, because it creates `tDetalle`, which the next lines then
     * configure. `emf` is assigned afterwards, but nothing reads it until a preview or print is
     * requested.
     */
    public DDetalleST(java.awt.Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this); //Permite cerrar con Escape
        
        initComponents();
        // Gives the header the same bold Lucida Sans font that `initComponents` set on the table.
        tDetalle.getTableHeader().setFont( tDetalle.getFont() );
        // In a JTable, Enter is bound to the `selectNextRowCell` action, which moves the selection
        // down one row. Replacing it with an empty action keeps the selection where it is, in line
        // with `tDetalleKeyPressed` ignoring Enter on a selected row.
        tDetalle.getActionMap().put("selectNextRowCell",new AbstractAction() {
            public void actionPerformed(ActionEvent e) {}
        });
       // `dRep` has no initializer, so at this point it is null and a report window is created
       // with the same parent and modality as this dialog.
       if( dRep==null ) dRep = new DReporte(parent, modal);
       this.emf = emf;
       registrarShortcuts();
       setLocationRelativeTo(parent);
    }
    
    
    
    /**
     * Get the value of solicitud
     *
     * @return the value of solicitud
     */
    public SolicitudTraspaso getSolicitud() { return solicitud; }
   /**
     * Set the value of solicitud
     *
     * @param solicitud new value of solicitud
     */
    public void setSolicitud(SolicitudTraspaso solicitud) {
        // The old value is captured before the assignment so the event carries both values.
        // Component.firePropertyChange sends nothing when old and new are equal and non-null, so
        // passing the same request again does not refresh the bindings.
        SolicitudTraspaso oldSolicitud = this.solicitud;
        this.solicitud = solicitud;
        firePropertyChange(PROP_SOLICITUD, oldSolicitud, solicitud);
    }
    
    
    /**
     * Get the value of listaDetall
     *
     * @return the value of listaDetall
     */
    public List<DetalleST> getListaDetall() { return listaDetall; }
   /**
     * Set the value of listaDetall
     *
     * @param listaDetall new value of listaDetall
     */
    public void setListaDetall(List<DetalleST> listaDetall) {
        // The list object passed in is stored as given, not copied. In `abrir` that is the
        // entity's own detail list, so the table rows are those same entity objects.
        List<DetalleST> oldListaDetall = this.listaDetall;
        this.listaDetall = listaDetall;
        firePropertyChange(PROP_LISTADETALL, oldListaDetall, listaDetall);
    }
    
    
    
    /**
     * Registers the shortcuts on the root pane with WHEN_IN_FOCUSED_WINDOW, so Ctrl+P and Ctrl+R
     * work whichever component has focus. The command strings given here are what
     * `actionPerformed` compares against.
     */
    private void registrarShortcuts(){
        JRootPane rp = getRootPane();
        rp.registerKeyboardAction(this, "Imprimir", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "Previa", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the two commands registered in `registrarShortcuts` are handled, and any other
        // command is ignored. Ctrl+P prints through a background thread, while Ctrl+R previews on
        // the event thread.
        String cmd = e.getActionCommand();
        if (cmd.equals("Imprimir")) { imprimir(); }
        else if (cmd.equals("Previa")) { previa(); }
    }
    
    /**
     * Starts a new thread on each call, so the dialog stays responsive while the report is filled
     * and sent to the printer. Pressing twice starts two independent print jobs. The request id is
     * read when the thread runs, not when the button is pressed.
     */
    public void imprimir() {
        new Thread( new Runnable() {
            @Override
            public void run() {
                imprimirSolicitud(getSolicitud().getStrId());
            }
        }).start();
    }
    
   
    /**
     * Fills the same report that `imprimirSolicitud` fills, with the same parameters, but shows it
     * in `dRep` instead of printing it. Because `previa` calls it directly, the fill runs on
     * whatever thread triggered it, which for the button and the shortcut is the event thread.
     */
    private void vistaPrevia(long str_id) {
        EntityManager em = emf.createEntityManager();
        // The main report and the subreport are loaded from the `setraspasossol` resource package,
        // and the image from this package's own resources. All three streams are closed when the
        // try block ends.
        try (InputStream rep = this.getClass().getResourceAsStream("/jalralio/setraspasossol/rep/solicitudRep.jasper");
             InputStream subRep = this.getClass().getResourceAsStream("/jalralio/setraspasossol/rep/detalleP.jasper");
             InputStream cancelado = this.getClass().getResourceAsStream("/jalralio/setraspasossolc/resources/cancelado.png")) {
            // A transaction is begun before the connection is taken and committed after the report
            // is done. If an exception skips the commit, the finally block rolls it back.
            em.getTransaction().begin();

            // The report fill runs its own queries over this connection. The entity manager is
            // therefore only a source of the connection here, and no entities are loaded through
            // it.
            Connection connection = em.unwrap(Connection.class);
            
            
            // The map keys must match the parameter names declared in the compiled report. The
            // subreport and the image are passed as open streams that the fill reads, so the fill
            // must happen inside this try block, before the streams are closed.
            Map parameters = new HashMap();
            parameters.put("id", new Long(str_id));
            parameters.put("detalle", subRep);
            // The printer configuration decides whether the report includes the detail lines.
            // Preview and print read the same flag, so what is previewed matches what would be
            // printed.
            parameters.put("imp_det", PImpresoras.traspaso.isImprimirDetalle() );
            parameters.put("cancelado", cancelado);

            // Produces the filled report for the request identified by `id`, pulling its data
            // through `connection`.
            JasperPrint jasperPrint = JasperFillManager.fillReport(rep, parameters, connection);
            
            // Replaces whatever report the shared window showed before, then opens the window.
            dRep.setVisor( new JRViewer(jasperPrint));

            dRep.abrir();
            em.getTransaction().commit();

        } catch (JRException | IOException ex) {
          // A failed preview is only logged. Unlike printing, it shows the user no message.
          Logger.getLogger(DDetalleST.class.getName()).log(Level.SEVERE, null, ex);
         } finally {
            // Rolls back only when an exception skipped the commit. The entity manager is closed
            // in every case.
            if (em.getTransaction().isActive()) em.getTransaction().rollback();
            em.close();
         }
    }
    
    /**
     * Called by `imprimir` on a background thread. It prepares exactly the same parameters as
     * `vistaPrevia`, but sends the filled report to the configured printer instead of a viewer.
     */
    public void imprimirSolicitud(long str_id) {
        EntityManager em = emf.createEntityManager();
        try (InputStream rep = this.getClass().getResourceAsStream("/jalralio/setraspasossol/rep/solicitudRep.jasper");
             InputStream subRep = this.getClass().getResourceAsStream("/jalralio/setraspasossol/rep/detalleP.jasper");
             InputStream cancelado = this.getClass().getResourceAsStream("/jalralio/setraspasossolc/resources/cancelado.png")) {
            em.getTransaction().begin();

            Connection connection = em.unwrap(Connection.class);
            
            
            Map parameters = new HashMap();
            parameters.put("id", new Long(str_id));
            parameters.put("detalle", subRep);
            parameters.put("imp_det", PImpresoras.traspaso.isImprimirDetalle());
            parameters.put("cancelado", cancelado);

            JasperPrint jasperPrint = JasperFillManager.fillReport(rep, parameters, connection);

            // Prints to the print service from the transfer printer configuration. The number of
            // copies is the spinner value, which its model keeps between 1 and 6.
            JRPrinterAWTS.imprimirReporte(jasperPrint,
                    PImpresoras.traspaso.getPrintService(),
                    (Integer) sCop.getValue());

            // Committed only after the print call returns normally. A failure in the fill or in
            // printing jumps to the catch blocks, leaving the transaction for the finally block to
            // roll back.
            em.getTransaction().commit();

        } catch (JRException | IOException ex) {
          Logger.getLogger(DDetalleST.class.getName()).log(Level.SEVERE, null, ex);
          // Besides logging, tells the user that nothing was printed, through the event-thread
          // notice in `avisarError`.
          avisarError(ex);
         } catch (PrinterException ex) {
                    Logger.getLogger(DDetalleST.class.getName()).log(Level.SEVERE, null, ex);
                    avisarError(ex);
                } finally {
            // The same cleanup as in `vistaPrevia`: roll back if still active, then always close.
            if (em.getTransaction().isActive()) em.getTransaction().rollback();
            em.close();
         }
    }

    /** Printing runs off the event thread, so the notice that nothing printed is shown on it. */
    private void avisarError(Exception ex) {
        // The message joins a fixed Spanish prefix with the exception message, and shows it as an
        // error dialog owned by this window.
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this,
                "No se pudo imprimir la solicitud: " + ex.getMessage(), "Imprimir", JOptionPane.ERROR_MESSAGE));
    }
    
    
    
    /**
     * Previews the request currently held in `solicitud`, on the calling thread.
     */
    public void previa() { vistaPrevia(getSolicitud().getStrId()); }
    
    /**
     * Entry point for showing a request. A null argument does nothing and the dialog stays hidden.
     * The request is set before its detail list so the header bindings and the table refresh
     * first, and the dialog is made visible only at the end. Since this is a JDialog, a modal
     * instance blocks the caller inside `setVisible` until it is closed.
     */
    public void abrir(SolicitudTraspaso solicitudTraspaso){
        if( solicitudTraspaso!=null ) {
            setSolicitud(solicitudTraspaso);
            setListaDetall(solicitudTraspaso.getDetalleSTList());
            // A status of -1 is shown as "Cancelada" in red, and any other value as "Vigente" in
            // black. The text is set here instead of being bound, so it only changes when `abrir`
            // runs.
            if(solicitud.getStatus()==-1){
                lStatus.setForeground(Color.red);
                lStatus.setText("Cancelada");
            } else{
                lStatus.setForeground(Color.black);
                lStatus.setText("Vigente");
            }
            setVisible(true);
        }
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Collects every binding created below. None of them take effect until
        // `bindingGroup.bind()` near the end of this method.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tDetalle = new javax.swing.JTable();
        pBar = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        lFol = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        lNom = new javax.swing.JLabel();
        lFecha = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        lStatus = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        sCop = new javax.swing.JSpinner();
        bImp = new javax.swing.JButton();
        bVis = new javax.swing.JButton();
        jLabel22 = new javax.swing.JLabel();
        lCom = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Solicitud de Traspaso de Art\u00edculos");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel1.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setOpaque(false);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        tDetalle.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        tDetalle.setName("tDetalle"); // NOI18N
        // A row height of 36 leaves room for the two-line HTML description, which puts the code
        // above the text.
        tDetalle.setRowHeight(36);
        // Only one row can be selected at a time, which matches the renderer colouring a single
        // selected row.
        tDetalle.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tDetalle.getTableHeader().setReorderingAllowed(false);

        // The table gets one row per element of `listaDetall`, and each column's EL expression is
        // evaluated against that row's DetalleST.
        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${listaDetall}");
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, tDetalle);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${cantidad}"));
        columnBinding.setColumnName("Cantidad");
        // Declaring the column as BigDecimal means the renderer receives a BigDecimal for this
        // column, which sends it into the right-aligned numeric branch.
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        // Combines the code and the description into one HTML cell on two lines. No column class
        // is set, so the renderer gets the resulting text and left-aligns it.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("<html>${clave}<br/>${descripcion}</html>"));
        columnBinding.setColumnName("Descripción");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unidad}"));
        columnBinding.setColumnName("Unidad");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        tDetalle.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tDetalleMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                tDetalleMouseExited(evt);
            }
        });
        tDetalle.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                tDetalleMouseMoved(evt);
            }
        });
        tDetalle.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tDetalleFocusGained(evt);
            }
        });
        tDetalle.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tDetalleKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tDetalle);
        // The columns exist only once the table binding above has created them, hence the count
        // check. The quantity and unit columns are fixed at 150 pixels, and the description column
        // takes the remaining width.
        if (tDetalle.getColumnModel().getColumnCount() > 0) {
            tDetalle.getColumnModel().getColumn(0).setMinWidth(150);
            tDetalle.getColumnModel().getColumn(0).setPreferredWidth(150);
            tDetalle.getColumnModel().getColumn(0).setMaxWidth(150);
            tDetalle.getColumnModel().getColumn(0).setCellRenderer(miRen);
            tDetalle.getColumnModel().getColumn(1).setResizable(false);
            tDetalle.getColumnModel().getColumn(1).setCellRenderer(miRen);
            tDetalle.getColumnModel().getColumn(2).setMinWidth(150);
            tDetalle.getColumnModel().getColumn(2).setPreferredWidth(150);
            tDetalle.getColumnModel().getColumn(2).setMaxWidth(150);
            tDetalle.getColumnModel().getColumn(2).setCellRenderer(miRen);
        }

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
                .addContainerGap())
        );

        pBar.setBackground(new java.awt.Color(235, 235, 235));
        pBar.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        pBar.setName("pBar"); // NOI18N
        pBar.setOpaque(false);

        jLabel3.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/setraspasossolc/resources/fecha16.png"))); // NOI18N
        jLabel3.setText("Folio:");
        jLabel3.setName("jLabel3"); // NOI18N

        lFol.setBackground(new java.awt.Color(0, 0, 102));
        lFol.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lFol.setForeground(java.awt.Color.red);
        lFol.setName("lFol"); // NOI18N

        // The folio label shows "-" when the request or its folio is null or cannot be read.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${solicitud.folio}"), lFol, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        jLabel7.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/setraspasossolc/resources/sucursal16.png"))); // NOI18N
        jLabel7.setText("Sucursal Destino:");
        jLabel7.setName("jLabel7"); // NOI18N

        lNom.setBackground(new java.awt.Color(0, 0, 102));
        lNom.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lNom.setForeground(new java.awt.Color(0, 0, 102));
        lNom.setName("lNom"); // NOI18N

        // The destination branch label follows the same rule and shows "-" for a missing or
        // unreadable alias.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${solicitud.aliasDes}"), lNom, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        lFecha.setBackground(new java.awt.Color(0, 0, 102));
        lFecha.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lFecha.setForeground(new java.awt.Color(0, 0, 102));
        lFecha.setName("lFecha"); // NOI18N

        // The date is formatted by the converter. Unlike the other labels, no null value is set
        // for this binding.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${solicitud.fecha}"), lFecha, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setConverter(new jalralio.sutil.converter.FechaConverter(1));
        bindingGroup.addBinding(binding);

        jLabel8.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        jLabel8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/setraspasossolc/resources/fecha16.png"))); // NOI18N
        jLabel8.setText("Fecha:");
        jLabel8.setName("jLabel8"); // NOI18N

        lStatus.setBackground(new java.awt.Color(0, 0, 102));
        lStatus.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        // Starts red with no text. `abrir` sets both the colour and the text according to the
        // request's status.
        lStatus.setForeground(java.awt.Color.red);
        lStatus.setName("lStatus"); // NOI18N

        jLabel4.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/setraspasossolc/resources/status16.png"))); // NOI18N
        jLabel4.setText("Estado:");
        jLabel4.setName("jLabel4"); // NOI18N

        javax.swing.GroupLayout pBarLayout = new javax.swing.GroupLayout(pBar);
        pBar.setLayout(pBarLayout);
        pBarLayout.setHorizontalGroup(
            pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pBarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pBarLayout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addGap(14, 14, 14)
                        .addComponent(lNom, javax.swing.GroupLayout.PREFERRED_SIZE, 393, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pBarLayout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addGap(14, 14, 14)
                        .addComponent(lFecha, javax.swing.GroupLayout.PREFERRED_SIZE, 274, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 74, Short.MAX_VALUE)
                .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lFol, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(30, 30, 30))
        );
        pBarLayout.setVerticalGroup(
            pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pBarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(lNom, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(lFol))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pBarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lStatus, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel8, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(lFecha, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.setBackground(new java.awt.Color(235, 235, 235));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);

        jLabel2.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        jLabel2.setText("Copias:");
        jLabel2.setName("jLabel2"); // NOI18N

        sCop.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        // Starts at 1 and allows 1 to 6 copies in steps of 1. `imprimirSolicitud` casts the value
        // to Integer, which matches the int-based model.
        sCop.setModel(new javax.swing.SpinnerNumberModel(1, 1, 6, 1));
        sCop.setName("sCop"); // NOI18N

        bImp.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        bImp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/setraspasossolc/resources/print16.png"))); // NOI18N
        bImp.setText("Imprimir (Ctrl+P)");
        bImp.setToolTipText("Imprimir (Ctrl+P)");
        bImp.setName("bImp"); // NOI18N
        // The button goes through `imprimir`, so printing from it also runs off the event thread.
        bImp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bImpActionPerformed(evt);
            }
        });

        bVis.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        bVis.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/setraspasossolc/resources/preview16.png"))); // NOI18N
        bVis.setText("Previa (Ctrl+R)");
        bVis.setToolTipText("Previa (Ctrl+R)");
        bVis.setName("bVis"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${ventaGeneral.documento == 'Factura CBB' || ventaGeneral.documento == 'Factura CFDI' || ventaGeneral.documento == 'Nota de Venta' || ventaGeneral.documento == 'Remisión'}"), bVis, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // The button goes through `previa`, so the preview runs on the event thread.
        bVis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bVisActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(bVis, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bImp, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addGap(5, 5, 5)
                .addComponent(sCop, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(bImp)
                    .addComponent(jLabel2)
                    .addComponent(sCop, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(bVis))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel22.setFont(new java.awt.Font("Lucida Sans", 1, 13));
        jLabel22.setForeground(new java.awt.Color(0, 0, 102));
        jLabel22.setText("Comentario:");
        jLabel22.setName("jLabel22"); // NOI18N

        lCom.setFont(new java.awt.Font("Lucida Sans", 1, 13));
        lCom.setForeground(new java.awt.Color(0, 0, 102));
        lCom.setName("lCom"); // NOI18N

        // The comment label also falls back to "-" when the request's comment is missing or
        // unreadable.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${solicitud.comentario}"), lCom, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        javax.swing.GroupLayout pContLayout = new javax.swing.GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pContLayout.createSequentialGroup()
                        .addComponent(jLabel22)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lCom, javax.swing.GroupLayout.PREFERRED_SIZE, 692, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel22)
                    .addComponent(lCom))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // Activates every binding at once, after all components exist, and then `pack` sizes the
        // dialog from the layout.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Renders all three columns. The text colour depends on the row's prices, the background on
     * row parity and selection, and numbers are right-aligned.
     */
    final class MiRenderer extends DefaultTableCellRenderer
    {        
        /**
         * Used for the price and amount columns when they are present. `setDecimales(2)` in the
         * constructor sets its pattern.
         */
        private DecimalFormat df = new DecimalFormat();
        /**
         * Dark red marks rows whose purchase price with taxes is above the sale price with taxes,
         * and orange marks rows where the two are equal.
         */
        private Color cRoj = new Color( 150, 0, 0 );
        private Color cNar = new Color( 255, 51, 0 );
        /**
         * Light blue background for the selected row. It replaces the alternating row colour.
         */
        private Color cBgr = new Color( 159, 190, 232 );
        
        public MiRenderer()
        {
            setDecimales( 2 );
        }
        
        /**
         * Adds one zero to the two-decimal pattern for each decimal beyond 2. For example, 4 gives
         * "#,##0.0000", while 2 or fewer stay at "#,##0.00".
         */
        public void setDecimales( int dec )
        {
            String pat="#,##0.00";
            for( ; dec>2; dec-- ) pat += "0";
            df.applyPattern( pat );
        }
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
             boolean isSelected, boolean hasFocus, int row, int column) {
            // The default renderer returns itself as a label already holding the value's text. The
            // code below then adjusts that label's colours, alignment and text.
            Component c = super.getTableCellRendererComponent(table, value,
                                     isSelected, hasFocus, row, column);
            // The row's detail is looked up by row index in the request's own detail list, and
            // both prices are computed from that detail's article.
            DetalleST dv = solicitud.getDetalleSTList().get( row );
            BigDecimal preCom = calc.calcularPrecioCompraConImpuestos(dv.getArticulo().getPrecioCompra(), dv.getArticulo().getImpuestoList(), 2 );
            Articulo articulo = dv.getArticulo();
            // BigDecimal.compareTo returns only -1, 0 or 1, so the three cases cover every result.
            // For example, a purchase price with taxes of 116.00 against a sale price with taxes
            // of 120.00 gives -1, and the row is drawn in black.
            switch( preCom.compareTo(calc.calcularPrecioConImpuestos(articulo.getPrecio1(), articulo.getImpuestoList(), articulo.getIepsActivo(), articulo.getCuotaIeps(), 2 ))){
                case -1: c.setForeground( Color.black );
                      break;
                case 0: c.setForeground( cNar );
                      break;
                case 1: c.setForeground( cRoj );
                      break;
            }
            // Numeric cells are right-aligned, and all other cells are left-aligned.
            if( value instanceof BigDecimal ) { 
                ((JLabel)c).setHorizontalAlignment( JLabel.RIGHT );
                if( table.getColumnModel().getColumn(column).getHeaderValue().equals("Precio U. Comp.") ||  table.getColumnModel().getColumn(column).getHeaderValue().equals("Importe")) setText( df.format((BigDecimal) value) );
                // The quantity is shown through its double value, so a BigDecimal of 2.50 appears
                // as "2.5" and 3.000 as "3.0".
                if( table.getColumnModel().getColumn(column).getHeaderValue().equals("Cantidad") ) setText( ((BigDecimal)value).doubleValue()+"" );
            }
            else ((JLabel)c).setHorizontalAlignment( JLabel.LEFT );
            
            
                // For a column headed "Exist.", the cell shows the article's stock above the
                // detail's unit. A user without the `existencia` permission on the articles panel
                // sees "*" instead of the stock.
                if( table.getColumnModel().getColumn(column).getHeaderValue().equals("Exist.") ){
                    setHorizontalAlignment(JLabel.RIGHT);
                    setText("<html> <div style='text-align:right'>" + (!LazyElement.tienePermiso(PArticulos.class.getName(), "existencia") ? "*" : (dv.getArticulo().getExistencia().doubleValue() )) +"<br>" + dv.getUnidad() +"</div></html>");
                }
            
            /**   Colorea filas..    */
            Color alternate = UIManager.getColor("Table.alternateRowColor");
            // Even rows take the look-and-feel's alternate row colour, and odd rows white. Setting
            // the colour on every call is needed because one label instance paints every cell.
            if( row % 2 ==0 ) c.setBackground(alternate);
            else c.setBackground(Color.WHITE);
            /* Selecciona una fila..   */
            if(isSelected) {
                // Applied after the row colour so the selection always wins.
                c.setBackground(cBgr);
            }
            return c;
        }
        
    }
    
    //GEN-BEGIN:variables
    // Variables declaration - do not modify
    private javax.swing.JButton bImp;
    private javax.swing.JButton bVis;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lCom;
    private javax.swing.JLabel lFol;
    private javax.swing.JLabel lNom;
    private javax.swing.JLabel lFecha;
    private javax.swing.JLabel lStatus;
    private javax.swing.JPanel pBar;
    private javax.swing.JPanel pCont;
    /**
     * Read by `imprimirSolicitud` to get the number of copies.
     */
    private javax.swing.JSpinner sCop;
    /**
     * Shows the request's detail lines through the `listaDetall` binding.
     */
    private javax.swing.JTable tDetalle;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

    private void tDetalleKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tDetalleKeyPressed
       // Enter on a selected row is deliberately left without effect. Backspace clears the
       // selection, whether or not a row was selected.
       if( evt.getKeyCode()== KeyEvent.VK_ENTER && tDetalle.getSelectedRow()!=-1){
           // Enter sobre una fila seleccionada no hace nada
       }else if(evt.getKeyCode()==KeyEvent.VK_BACK_SPACE)
           tDetalle.clearSelection();
    }//GEN-LAST:event_tDetalleKeyPressed

    private void tDetalleMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tDetalleMouseClicked

    }//GEN-LAST:event_tDetalleMouseClicked

    private void tDetalleFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tDetalleFocusGained


    }//GEN-LAST:event_tDetalleFocusGained

    /**
     * Delegates to `imprimir`, the same path the Ctrl+P shortcut uses.
     */
    private void bImpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bImpActionPerformed
        imprimir();
    }//GEN-LAST:event_bImpActionPerformed

    private void tDetalleMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tDetalleMouseExited
        // Puts the default cursor back when the pointer leaves the table.
        setCursor( cDefCur );
    }//GEN-LAST:event_tDetalleMouseExited

    private void tDetalleMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tDetalleMouseMoved
        
    }//GEN-LAST:event_tDetalleMouseMoved

    /**
     * Delegates to `previa`, the same path the Ctrl+R shortcut uses.
     */
    private void bVisActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bVisActionPerformed
        previa();
    }//GEN-LAST:event_bVisActionPerformed


}
