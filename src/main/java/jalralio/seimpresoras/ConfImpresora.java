/*
 * Holds where one kind of document prints and whether its detail lines go on the page; an unset
 * service is looked up again as the system default on every read rather than stored.
 */
package jalralio.seimpresoras;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Printer settings of one kind of document: where it prints and whether its detail lines print.
 */
public class ConfImpresora {

    private PrintService printService;
    /**
     * Starts true, so detail lines print until turned off.
     */
    private boolean imprimirDetalle = true;

    /** The service set, or the system's default print service when none was set. */
    public PrintService getPrintService() {
        // lookupDefaultPrintService returns null when the system has no default printer, so
        // callers can still get null.
        return printService != null ? printService : PrintServiceLookup.lookupDefaultPrintService();
    }

    public void setPrintService(PrintService printService) { this.printService = printService; }

    public boolean isImprimirDetalle() { return imprimirDetalle; }

    public void setImprimirDetalle(boolean imprimirDetalle) { this.imprimirDetalle = imprimirDetalle; }

}
