/*
 * Prints a JasperPrint straight to a chosen service, with the copy count set on the job and a page
 * format built from the report's own page size and orientation.
 */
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
        // Copies go to the job, so the service gets one job asking for that many copies.
        job.setCopies(copias);

        // The paper takes the report's own page size. Paper is always given upright, so a landscape
        // report turns the page format and swaps the paper's sides.
        boolean apaisado = jasperPrint.getOrientationValue() == OrientationEnum.LANDSCAPE;
        PageFormat formato = job.defaultPage();
        formato.setOrientation(apaisado ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        Paper papel = formato.getPaper();
        // Report sizes are in 1/72 inch, the unit Paper uses, so they pass unchanged; a landscape
        // 842 by 595 report gets upright 595 by 842 paper that LANDSCAPE turns back.
        int ancho = apaisado ? jasperPrint.getPageHeight() : jasperPrint.getPageWidth();
        int alto = apaisado ? jasperPrint.getPageWidth() : jasperPrint.getPageHeight();
        papel.setSize(ancho, alto);
        // The imageable area is the whole sheet, so no margin shifts or crops the report.
        papel.setImageableArea(0, 0, ancho, alto);
        formato.setPaper(papel);

        job.setPrintable(new JRPrinterAWT(DefaultJasperReportsContext.getInstance(), jasperPrint), formato);
        // Returns once the job has gone to the service; printer failures come out as
        // PrinterException.
        job.print();
    }

}
