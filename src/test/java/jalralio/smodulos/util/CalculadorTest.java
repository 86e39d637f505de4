/*
 * Checks Calculador's purchase and sale prices against tax lists, requested decimals and the
 * optional IEPS quota, building each tax from its rate alone.
 */
package jalralio.smodulos.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import jalralio.smodulos.jpa.Impuesto;

public class CalculadorTest {

    /**
     * Rates are whole percentages: "16" adds 16 %, as the 124.00 expected for 100 shows.
     */
    private static Impuesto impuesto(String tasa) {
        Impuesto imp = new Impuesto();
        imp.setTasa(new BigDecimal(tasa));
        return imp;
    }

    @Test
    public void preciosConImpuestos() {
        Calculador calc = new Calculador();
        List<Impuesto> ivaEIsr = Arrays.asList(impuesto("16"), impuesto("8"));
        List<Impuesto> iva = Collections.singletonList(impuesto("16"));
        // The rates are summed, not compounded.
        assertEquals(new BigDecimal("124.00"), calc.calcularPrecioCompraConImpuestos(new BigDecimal("100"), ivaEIsr, 2));
        // No taxes leaves the price, rounded half up to the decimals asked.
        assertEquals(new BigDecimal("10.56"), calc.calcularPrecioCompraConImpuestos(new BigDecimal("10.555"), Collections.<Impuesto>emptyList(), 2));
        // BigDecimal equality also compares scale, so the result must keep four decimals: 10 ×
        // 1.16 gives 11.6000, not 11.6.
        assertEquals(new BigDecimal("11.6000"), calc.calcularPrecioCompraConImpuestos(BigDecimal.TEN, iva, 4));
        // The IEPS quota is added before the taxes, and only while IEPS is active.
        assertEquals(new BigDecimal("127.60"), calc.calcularPrecioConImpuestos(new BigDecimal("100"), iva, Boolean.TRUE, BigDecimal.TEN, 2));
        assertEquals(new BigDecimal("116.00"), calc.calcularPrecioConImpuestos(new BigDecimal("100"), iva, Boolean.FALSE, BigDecimal.TEN, 2));
        // A null flag is treated like FALSE, so the result is 100 × 1.16 = 116.00.
        assertEquals(new BigDecimal("116.00"), calc.calcularPrecioConImpuestos(new BigDecimal("100"), iva, null, BigDecimal.TEN, 2));
    }

}
