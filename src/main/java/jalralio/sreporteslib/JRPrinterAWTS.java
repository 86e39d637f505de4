package jalralio.sreporteslib;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.print.JRPrinterAWT;
import net.sf.jasperreports.engine.type.OrientationEnum;

/**
 * Prints a filled report on a given print service, with no print dialog.
 */
public class JRPrinterAWTS {

    /**
     * Prints every page of the report, the given number of copies, on the print service.
     */
    public static void imprimirReporte(JasperPrint jasperPrint, PrintService servicio, int copias) throws JRException, PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(servicio);
        job.setCopies(copias);

        // The paper takes the report's own page size; a landscape report turns it.
        PageFormat formato = job.defaultPage();
        Paper papel = formato.getPaper();
        int ancho = jasperPrint.getPageWidth(), alto = jasperPrint.getPageHeight();
        if (jasperPrint.getOrientationValue() == OrientationEnum.LANDSCAPE) {
            formato.setOrientation(PageFormat.LANDSCAPE);
            papel.setSize(alto, ancho);
            papel.setImageableArea(0, 0, alto, ancho);
        } else {
            formato.setOrientation(PageFormat.PORTRAIT);
            papel.setSize(ancho, alto);
            papel.setImageableArea(0, 0, ancho, alto);
        }
        formato.setPaper(papel);

        job.setPrintable(new JRPrinterAWT(DefaultJasperReportsContext.getInstance(), jasperPrint), formato);
        job.print();
    }

}
