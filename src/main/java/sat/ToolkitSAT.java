package sat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Catalogs shared by the applications and the helpers that read and format their values. Dates
 * are written in the formats "dd/mm/aaaa", "aaaammdd" and "mm/aaaa".
 */
public class ToolkitSAT {

    /**
     * The federal entities; STATE_KEYS[i] is the key of STATE_ITEMS[i].
     */
    public static final String STATE_ITEMS[] = {"Aguascalientes", "Baja California", "Baja California Sur", "Campeche",
        "Coahuila", "Colima", "Chiapas", "Chihuahua", "Distrito Federal", "Durango", "Guanajuato", "Guerrero", "Hidalgo",
        "Jalisco", "México", "Michoacán", "Morelos", "Nayarit", "Nuevo León", "Oaxaca", "Puebla", "Querétaro",
        "Quintana Roo", "San Luis Potosí", "Sinaloa", "Sonora", "Tabasco", "Tamaulipas", "Tlaxcala", "Veracruz",
        "Yucatán", "Zacatecas"};
    public static final String STATE_KEYS[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
        "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32"};

    /**
     * A complementary declaration always follows a prior payment; a fiscal correction may or may
     * not.
     */
    public static final String DECLARATION_TYPE_ITEMS[] = {"Normal", "Complementaria", "Corrección fiscal"};
    public static final String DECLARATION_TYPE_KEYS[] = {"N", "C", "F"};

    /**
     * Monthly, bimonthly, quarterly, four-monthly, semiannual and settlement.
     */
    public static final String PERIOD_TYPE_KEYS[] = {"M", "B", "T", "C", "S", "L"};

    /**
     * Each period type's periods, labelled by their months. A period key belongs to one table
     * only, so the key alone tells its label, its type and its first month.
     */
    public static final String MONTHLY_PERIOD_ITEMS[] = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
        "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    public static final String MONTHLY_PERIOD_KEYS[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    public static final String BIMONTHLY_PERIOD_ITEMS[] = {"Enero-Febrero", "Marzo-Abril", "Mayo-Junio", "Julio-Agosto",
        "Septiembre-Octubre", "Noviembre-Diciembre"};
    public static final String BIMONTHLY_PERIOD_KEYS[] = {"13", "14", "15", "16", "17", "18"};
    public static final String QUARTERLY_PERIOD_ITEMS[] = {"Enero-Marzo", "Abril-Junio", "Julio-Septiembre", "Octubre-Diciembre"};
    public static final String QUARTERLY_PERIOD_KEYS[] = {"19", "20", "21", "22"};
    public static final String CUATRIMESTRAL_PERIOD_ITEMS[] = {"Enero-Abril", "Mayo-Agosto", "Septiembre-Diciembre"};
    public static final String CUATRIMESTRAL_PERIOD_KEYS[] = {"23", "24", "25"};
    public static final String SEMESTRAL_A_PERIOD_ITEMS[] = {"Enero-Junio", "Julio-Diciembre"};
    public static final String SEMESTRAL_A_PERIOD_KEYS[] = {"26", "27"};

    /**
     * The tables above in the order of PERIOD_TYPE_KEYS.
     */
    public static final String PERIOD_ITEMS[][] = {MONTHLY_PERIOD_ITEMS, BIMONTHLY_PERIOD_ITEMS, QUARTERLY_PERIOD_ITEMS, CUATRIMESTRAL_PERIOD_ITEMS, SEMESTRAL_A_PERIOD_ITEMS};
    public static final String PERIOD_KEYS[][] = {MONTHLY_PERIOD_KEYS, BIMONTHLY_PERIOD_KEYS, QUARTERLY_PERIOD_KEYS, CUATRIMESTRAL_PERIOD_KEYS, SEMESTRAL_A_PERIOD_KEYS};

    public static int getStringIndex(String cadena, String arreglo[]) {
        for(int i = 0; i < arreglo.length; i++) if (arreglo[i].equals(cadena)) return i;
        return -1;
    }

    public static boolean isStringAccept(String cadena, String arreglo[]) {
        return getStringIndex(cadena, arreglo) >= 0;
    }

    /**
     * 0 for null, an empty string or anything that is not a whole number.
     */
    public static long getLongValue(String cadena) {
        try { return Long.parseLong(cadena); }
        catch (Exception e) { return 0; }
    }

    public static String removeSpecifiedCharacters(String cadena, char caracter) {
        return cadena.replace(String.valueOf(caracter), "");
    }

    public static String getTrimString(String cadena) {
        return cadena.trim();
    }

    /**
     * Whole pesos grouped by commas: "1050" gives "1,050". Commas already in the text are dropped
     * first.
     */
    public static String getAmount(String cadena) {
        return new DecimalFormat("#,##0", new DecimalFormatSymbols(Locale.US)).format(getLongValue(getTrimString(removeSpecifiedCharacters(cadena, ','))));
    }

    /**
     * Escapes the characters that XML reserves; null gives an empty string.
     */
    public static String getXMLFormat(String cadena) {
        if (cadena == null) return "";
        return cadena.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static String getPeriodItem(String clave) {
        for(int i = 0; i < PERIOD_KEYS.length; i++) if (isStringAccept(clave, PERIOD_KEYS[i])) return PERIOD_ITEMS[i][getStringIndex(clave, PERIOD_KEYS[i])];
        return "";
    }

    public static String getPeriodTypeKey(String clave) {
        for(int i = 0; i < PERIOD_KEYS.length; i++) if (isStringAccept(clave, PERIOD_KEYS[i])) return PERIOD_TYPE_KEYS[i];
        return "";
    }

    /**
     * The first month of the period in that year, as "mm/aaaa".
     */
    public static String getMinimumStringDate(String clave, String ejercicio) {
        int mes = getStringIndex(getPeriodItem(clave).split("-")[0], MONTHLY_PERIOD_ITEMS)+1;
        return ((mes < 10) ? "0" : "") + mes + "/" + ejercicio;
    }

    private static SimpleDateFormat getDateFormat(String formato) {
        SimpleDateFormat formato_fecha = new SimpleDateFormat(formato.replace("aaaa", "yyyy").replace("mm", "MM"));
        formato_fecha.setLenient(false);
        return formato_fecha;
    }

    /**
     * The date must have the format's exact form, digits where the format has letters, and exist.
     */
    public static boolean isDateAccept(String fecha, String formato) {
        if ( (fecha == null) || (fecha.length() != formato.length()) ) return false;
        for(int i = 0; i < formato.length(); i++) {
            if (Character.isLetter(formato.charAt(i)) ? ! Character.isDigit(fecha.charAt(i)) : (fecha.charAt(i) != formato.charAt(i)) ) return false;
        }
        try { getDateFormat(formato).parse(fecha); }
        catch (ParseException e) { return false; }
        return true;
    }

    /**
     * null when the date is not accepted.
     */
    public static Calendar getCalendar(String fecha, String formato) {
        if (! isDateAccept(fecha, formato)) return null;
        Calendar calendario = Calendar.getInstance();
        try { calendario.setTime(getDateFormat(formato).parse(fecha)); }
        catch (ParseException e) { return null; }
        return calendario;
    }

    public static String getStringDate(Calendar calendario, String formato) {
        return getDateFormat(formato).format(calendario.getTime());
    }

    /**
     * Today's date.
     */
    public static String getStringDate(String formato) {
        return getStringDate(Calendar.getInstance(), formato);
    }

    /**
     * True when fecha falls strictly before otra_fecha, both in the same format.
     */
    public static boolean isDateBefore(String fecha, String formato, String otra_fecha) {
        return getCalendar(fecha, formato).before(getCalendar(otra_fecha, formato));
    }

    /**
     * "13 de septiembre de 2004".
     */
    public static String getDateTextualFormat(String fecha, String formato) {
        Calendar calendario = getCalendar(fecha, formato);
        return calendario.get(Calendar.DAY_OF_MONTH) + " de " + MONTHLY_PERIOD_ITEMS[calendario.get(Calendar.MONTH)].toLowerCase() + " de " + calendario.get(Calendar.YEAR);
    }
}
