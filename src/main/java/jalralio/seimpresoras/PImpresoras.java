package jalralio.seimpresoras;

/**
 * The printer settings of the program, one per kind of document.
 */
public class PImpresoras {

    /** Settings for transfer requests. */
    public static ConfImpresora traspaso = new ConfImpresora();

}
