/*
 * Checks the applet's rules directly, with no window. RFC and date checks run through
 * ConceptSAT.setValue; ToolkitSAT supplies amount and date formatting; ToolkitEntidades supplies
 * the catalog rows and list builders. A value is refused when setValue throws ExceptionSAT, whose
 * message is the field's title and the reason joined by '\n'. Dates use the "dd/mm/aaaa" form,
 * with 15/05/2004 as today.
 */
package entidades;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

import sat.ConceptSAT;
import sat.ExceptionSAT;
import sat.RFC;
import sat.ToolkitSAT;
import sat.TotalEfectivamentePagado;

/**
 * The rules that the applet's jobs rest on: RFC forms, date bounds, amounts, dates and the
 * catalog.
 */
public class ReglasTest {

    /**
     * Returns null when the value is accepted, otherwise the refusal message. The concept keeps
     * its state between calls, which is why the RFC's contributor type can be read after each
     * call.
     */
    private static String rechazo(ConceptSAT concepto, String valor) {
        try {
            concepto.setValue(valor);
            return null;
        }
        catch (ExceptionSAT e) {
            return e.getMessage();
        }
    }

    /**
     * A 13-character RFC is type "F" and a 12-character one is type "M". Null and "" give the same
     * message. Lower case, 30 February and a fourteenth character are refused, and after
     * setMinimumLength(13) the 12-character form is refused too.
     */
    @Test
    public void rfcForms() {
        RFC rfc = new RFC(0);
        assertNull(rechazo(rfc, "GODE561231GR8"));
        assertEquals("F", rfc.getContributorTypeKey());
        assertNull(rechazo(rfc, "GOD561231GR8"));
        assertEquals("M", rfc.getContributorTypeKey());
        assertEquals("RFC\nDebe especificar un valor.", rechazo(rfc, null));
        assertEquals("RFC\nDebe especificar un valor.", rechazo(rfc, ""));
        assertEquals("RFC\nLos primeros 4 caracteres deben ser letras.", rechazo(rfc, "G0DE561231GR8"));
        assertEquals("RFC\nDespués de las letras debe tener una fecha válida [aammdd].", rechazo(rfc, "GODE561331GR8"));
        assertNotNull(rechazo(rfc, "GODE560230GR8"));
        assertNotNull(rechazo(rfc, "gode561231gr8"));
        assertNotNull(rechazo(rfc, "GODE561231GR8X"));
        rfc.setMinimumLength(13);
        assertEquals("RFC\nDebe tener al menos 13 caracteres.", rechazo(rfc, "GOD561231GR8"));
    }

    /**
     * Both bounds are inclusive. 31 April and the unpadded "1/3/2004" are refused.
     */
    @Test
    public void dateBoundsAllowBothEnds() {
        ConceptSAT fecha = new ConceptSAT(6, "", "Fecha del pago realizado con anterioridad.", null);
        fecha.setDateFormat("dd/mm/aaaa");
        fecha.setMinimumDate("01/03/2002");
        fecha.setMaximumDate("15/05/2004");
        assertNull(rechazo(fecha, "01/03/2002"));
        assertNull(rechazo(fecha, "15/05/2004"));
        assertEquals("Fecha del pago realizado con anterioridad.\nNo puede ser anterior al 01/03/2002.", rechazo(fecha, "28/02/2002"));
        assertEquals("Fecha del pago realizado con anterioridad.\nNo puede ser posterior al 15/05/2004.", rechazo(fecha, "16/05/2004"));
        assertNotNull(rechazo(fecha, "31/04/2004"));
        assertNotNull(rechazo(fecha, "1/3/2004"));
        assertNotNull(rechazo(fecha, ""));
    }

    /**
     * getAmount groups thousands with commas and keeps the sign, regrouping "-1,234567" as
     * -1,234,567. getLongValue gives 0 for null and for text containing a comma.
     * TotalEfectivamentePagado refuses a negative value, and after reset its XML value and print
     * value are both empty.
     */
    @Test
    public void amountsAndXML() throws ExceptionSAT {
        assertEquals("1,050", ToolkitSAT.getAmount("1050"));
        assertEquals("-150", ToolkitSAT.getAmount("-150"));
        assertEquals("-1,234,567", ToolkitSAT.getAmount("-1,234567"));
        assertEquals("0", ToolkitSAT.getAmount("0"));
        assertEquals(0, ToolkitSAT.getLongValue(null));
        assertEquals(0, ToolkitSAT.getLongValue("1,000"));
        assertEquals("A&amp;B &lt;c&gt; &quot;d&quot; &apos;e&apos;", ToolkitSAT.getXMLFormat("A&B <c> \"d\" 'e'"));
        TotalEfectivamentePagado total = new TotalEfectivamentePagado();
        assertNotNull(rechazo(total, "-5"));
        total.setValue("1050");
        assertEquals("<CONCEPTO><CLAVE>40001</CLAVE><DESCRIPCION>Total Efectivamente Pagado</DESCRIPCION><VALOR>1050</VALOR><VALORIMPRESION>$1,050.00</VALORIMPRESION></CONCEPTO>", total.getXMLValue());
        total.reset();
        assertEquals("<CONCEPTO><CLAVE>40001</CLAVE><DESCRIPCION>Total Efectivamente Pagado</DESCRIPCION><VALOR></VALOR><VALORIMPRESION></VALORIMPRESION></CONCEPTO>", total.getXMLValue());
    }

    /**
     * 29/02/2003 is refused because 2003 is not a leap year. isDateBefore is strict, so equal
     * dates give false. getMinimumStringDate gives the month and year in which a period starts:
     * the fourth bimonthly period of 2004 starts in 07/2004.
     */
    @Test
    public void datesAndPeriods() {
        assertEquals("13 de septiembre de 2004", ToolkitSAT.getDateTextualFormat("13/09/2004", "dd/mm/aaaa"));
        assertEquals("20040229", ToolkitSAT.getStringDate(ToolkitSAT.getCalendar("29/02/2004", "dd/mm/aaaa"), "aaaammdd"));
        assertFalse(ToolkitSAT.isDateAccept("29/02/2003", "dd/mm/aaaa"));
        assertFalse(ToolkitSAT.isDateAccept("2004-09-13", "aaaammdd"));
        assertTrue(ToolkitSAT.isDateBefore("31/12/2003", "dd/mm/aaaa", "01/01/2004"));
        assertFalse(ToolkitSAT.isDateBefore("01/01/2004", "dd/mm/aaaa", "01/01/2004"));
        assertEquals("07/2004", ToolkitSAT.getMinimumStringDate(ToolkitSAT.BIMONTHLY_PERIOD_KEYS[3], "2004"));
        assertEquals("09/2003", ToolkitSAT.getMinimumStringDate(ToolkitSAT.CUATRIMESTRAL_PERIOD_KEYS[2], "2003"));
        assertEquals(ToolkitSAT.PERIOD_TYPE_KEYS[4], ToolkitSAT.getPeriodTypeKey(ToolkitSAT.SEMESTRAL_A_PERIOD_KEYS[1]));
        assertEquals("Julio-Diciembre", ToolkitSAT.getPeriodItem(ToolkitSAT.SEMESTRAL_A_PERIOD_KEYS[1]));
    }

    /**
     * Finds the catalog row whose column 1 holds the key, skipping row 0, whose columns the tests
     * use as labels. Returns that same array, so assertSame can compare it, or null when no row
     * matches.
     */
    private static String[] concepto(String clave) {
        for(int i = 1; i < ToolkitEntidades.INFORMATIC_TAXES_KEYS.length; i++) if (ToolkitEntidades.INFORMATIC_TAXES_KEYS[i][1].equals(clave)) return ToolkitEntidades.INFORMATIC_TAXES_KEYS[i];
        return null;
    }

    /**
     * Every row has 33 columns and a value in column 6. No field key in columns 2 to 26 or 32
     * repeats across the catalog: HashSet.add returns false on a repeat, and that key becomes the
     * failure message. At 15/05/2004 the monthly years run from 2002 to 2004, and 2004 lists five
     * monthly and three bimonthly periods.
     */
    @Test
    public void catalogFieldKeysAreOwnAndCurrentYearListsBegunPeriods() {
        HashSet claves = new HashSet();
        for(int i = 1; i < ToolkitEntidades.INFORMATIC_TAXES_KEYS.length; i++) {
            String KEYS[] = ToolkitEntidades.INFORMATIC_TAXES_KEYS[i];
            assertEquals(33, KEYS.length);
            assertNotNull(KEYS[6]);
            for(int j = 2; j <= 32; j++) if ( (KEYS[j] != null) && ( (j <= 26) || (j == 32) ) ) assertTrue(KEYS[j], claves.add(KEYS[j]));
        }
        java.util.Calendar hoy = ToolkitSAT.getCalendar("15/05/2004", "dd/mm/aaaa");
        assertEquals(Arrays.asList("2002", "2003", "2004"), Arrays.asList(ToolkitEntidades.getYearItems("M", hoy, null)));
        assertEquals(5, ToolkitEntidades.getPeriodItems("M", "2004", hoy, null).length);
        assertEquals("Mayo-Junio", ToolkitEntidades.getPeriodItems("B", "2004", hoy, null)[2]);
        assertEquals(3, ToolkitEntidades.getPeriodItems("B", "2004", hoy, null).length);
        assertEquals(12, ToolkitEntidades.getPeriodItems("M", "2003", hoy, null).length);
    }

    /**
     * Concept 14601 is offered to type "F" only while nothing is captured. Its tax type offers no
     * concept at all to "M", and looking it up by name, type and "F" gives back the same catalog
     * row.
     */
    @Test
    public void concept14601OnlyWhileNothingIsCaptured() {
        String nombre = concepto("14601")[0];
        String tipo = concepto("14601")[27];
        assertTrue(Arrays.asList(ToolkitEntidades.getTaxNames(tipo, "F", new Vector())).contains(nombre));
        Vector capturados = new Vector();
        capturados.addElement(concepto("10101"));
        assertFalse(Arrays.asList(ToolkitEntidades.getTaxNames(tipo, "F", capturados)).contains(nombre));
        assertEquals(0, ToolkitEntidades.getTaxNames(tipo, "M", new Vector()).length);
        assertSame(concepto("14601"), ToolkitEntidades.getInformaticTaxKeys(nombre, tipo, "F"));
    }

    /**
     * A charge whose label already heads a row is left out. Payment type "F" offers one more
     * charge than "N". Concept 10101 offers three applications, the true flag drops the one in
     * column 11, and 20201 offers none.
     */
    @Test
    public void chargesAndApplicationsOfferedOnce() {
        String KEYS[] = concepto("10101");
        String filas[] = {ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][7], "      100"};
        assertEquals(Arrays.asList(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][8]), Arrays.asList(ToolkitEntidades.getAdditionalChargesItems("N", filas, KEYS)));
        assertEquals(Arrays.asList(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][8], ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][9]), Arrays.asList(ToolkitEntidades.getAdditionalChargesItems("F", filas, KEYS)));
        assertEquals(3, ToolkitEntidades.getApplicationsItems(new String[0], KEYS, false).length);
        assertFalse(Arrays.asList(ToolkitEntidades.getApplicationsItems(new String[0], KEYS, true)).contains(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][11]));
        assertEquals(0, ToolkitEntidades.getApplicationsItems(new String[0], concepto("20201"), false).length);
    }

    /**
     * getTotalPayment adds column 26 of every row: 750 + 0 + 750 = 1500, and the row that appears
     * twice is counted twice.
     */
    @Test
    public void installmentsAndTotalPayment() {
        assertTrue(ToolkitEntidades.isFirstPartialityExcluded("12", "2003", concepto("10101")));
        assertFalse(ToolkitEntidades.isFirstPartialityExcluded("01", "2004", concepto("10101")));
        assertTrue(ToolkitEntidades.isFirstPartialityExcluded("01", "2004", concepto("10301")));
        Vector valores = new Vector();
        String a[] = new String[33], b[] = new String[33];
        a[26] = "750";
        b[26] = "0";
        valores.addElement(a);
        valores.addElement(b);
        valores.addElement(a);
        assertEquals("1500", ToolkitEntidades.getTotalPayment(valores));
    }
}
