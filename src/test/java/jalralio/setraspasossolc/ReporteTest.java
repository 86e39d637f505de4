package jalralio.setraspasossolc;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JSpinner;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jalralio.seimpresoras.PImpresoras;

public class ReporteTest {

    private DDetalleST dialogo;

    @Before
    public void crear() throws Exception {
        DatosPrueba.limpiar();
        dialogo = new DDetalleST(null, false, DatosPrueba.emf);
    }

    @After
    public void cerrar() {
        dialogo.dRep.dispose();
        dialogo.dispose();
        PImpresoras.traspaso.setImprimirDetalle(true);
        PImpresoras.traspaso.setPrintService(null);
    }

    /** The report in the viewer that the preview put in dRep. */
    private JasperPrint previa() throws Exception {
        dialogo.previa();
        assertEquals(1, dialogo.dRep.getContentPane().getComponentCount());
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
        for (JRPrintElement e : elementos(reporte)) if (e instanceof JRPrintText) sb.append(((JRPrintText) e).getFullText()).append('|');
        return sb.toString();
    }

    @Test
    public void previaConYSinDetalle() throws Exception {
        dialogo.abrir(DatosPrueba.solicitud("F-10", "2026-12-01 10:30:00", 0, new int[]{10, 20}, new int[]{30, 20}));
        String conDetalle = textos(previa());
        assertTrue(dialogo.dRep.isVisible());
        assertTrue(conDetalle, conDetalle.contains("F-10|") && conDetalle.contains("Vigente|"));
        assertTrue(conDetalle, conDetalle.indexOf("CL0|") < conDetalle.indexOf("CL1|") && conDetalle.contains("Articulo 1|"));

        PImpresoras.traspaso.setImprimirDetalle(false);
        JasperPrint sinDetalle = previa();
        assertTrue(textos(sinDetalle).contains("F-10|"));
        assertFalse(textos(sinDetalle).contains("CL0|"));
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
        PImpresoras.traspaso.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(salida));
        dialogo.abrir(DatosPrueba.solicitud("F-12", "2026-12-03 10:30:00", 0, new int[]{10, 20}));
        ((JSpinner) DatosPrueba.buscar(dialogo, "sCop")).setValue(2);
        dialogo.imprimir();
        String ps = "";
        for (long fin = System.currentTimeMillis() + 30000; !ps.contains("%%EOF") && System.currentTimeMillis() < fin; Thread.sleep(200))
            synchronized (salida) { ps = salida.toString("ISO-8859-1"); }
        assertTrue(ps, ps.contains("%%EOF"));
        assertTrue(ps.contains("/NumCopies 2"));
        // One page in the report, one page on the printer, on the report's paper.
        assertEquals(1, ps.split("%%Page: ").length - 1);
        assertTrue(ps.contains("/PageSize [612.0 792.0]"));
    }

}
