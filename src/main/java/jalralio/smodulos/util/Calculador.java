/*
 * Turns a base price into a tax-inclusive one; both public methods reduce to one step that
 * multiplies by one plus the summed percent rates and rounds.
 */
package jalralio.smodulos.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import jalralio.smodulos.jpa.Impuesto;

/**
 * Price calculations with the taxes of an article.
 */
public class Calculador {

    private static final BigDecimal CIEN = new BigDecimal(100);

    /**
     * precioCompra x (1 + sum of the rates / 100), rounded half up to the given decimals.
     */
    public BigDecimal calcularPrecioCompraConImpuestos(BigDecimal precioCompra, List<Impuesto> impuestos, int decimales) {
        return conImpuestos(precioCompra, impuestos, decimales);
    }

    /**
     * (precio, plus the IEPS quota when IEPS is active) x (1 + sum of the rates / 100), rounded
     * half up to the given decimals.
     */
    public BigDecimal calcularPrecioConImpuestos(BigDecimal precio, List<Impuesto> impuestos, Boolean iepsActivo, BigDecimal cuotaIeps, int decimales) {
        // A null iepsActivo counts as off; with it on, 100 plus a 5 quota at a 16 rate gives 105 x
        // 1.16 = 121.80 at two decimals.
        if (Boolean.TRUE.equals(iepsActivo)) precio = precio.add(cuotaIeps);
        return conImpuestos(precio, impuestos, decimales);
    }

    private BigDecimal conImpuestos(BigDecimal precio, List<Impuesto> impuestos, int decimales) {
        BigDecimal tasas = BigDecimal.ZERO;
        for (Impuesto imp : impuestos) tasas = tasas.add(imp.getTasa());
        // Dividing by 100 always terminates, so divide needs no MathContext here; an empty list
        // gives factor 1 and only rounds the price.
        BigDecimal factor = BigDecimal.ONE.add(tasas.divide(CIEN));
        // Example: 100 with rates 16 and 8 gives factor 1.24 and 124.00 at two decimals.
        return precio.multiply(factor).setScale(decimales, RoundingMode.HALF_UP);
    }

}
