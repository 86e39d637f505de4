/*
 * Formats dates for bound table cells and parses text back with the same pattern, using the
 * default time zone and locale.
 */
package jalralio.sutil.converter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdesktop.beansbinding.Converter;

/**
 * Shows a date as text: formato 1 gives date and time (dd/MM/yyyy HH:mm), any other value the
 * date alone (dd/MM/yyyy).
 */
public class FechaConverter extends Converter<Date, String> {

    private final String patron;

    public FechaConverter(int formato) {
        patron = formato == 1 ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy";
    }

    @Override
    public String convertForward(Date fecha) {
        // A new SimpleDateFormat on each call, as one instance keeps mutable state and cannot be
        // shared between threads.
        return new SimpleDateFormat(patron).format(fecha);
    }

    @Override
    public Date convertReverse(String texto) {
        try {
            return new SimpleDateFormat(patron).parse(texto);
        } catch (ParseException ex) {
            // Converter methods cannot throw checked exceptions, so the parse failure is wrapped.
            throw new IllegalArgumentException(ex);
        }
    }

}
