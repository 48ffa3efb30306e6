package entidades;

import java.util.Calendar;
import java.util.Vector;

import sat.ToolkitSAT;

/**
 * The tax catalog of the applet and the rules that read it.
 */
public class ToolkitEntidades {

    public static final String TAX_TYPE_ITEMS[] = {"Impuesto Sobre la Renta", "Impuesto al Valor Agregado"};
    public static final String TAX_TYPE_KEYS[] = {"1", "2"};

    /**
     * Row 0 describes each index; every further row is one concept. 0 name, 1 concept key, 2-26
     * and 32 the concept's own field keys (null where it does not take the field), 27 tax type
     * key, 28 order in the detail, 29 contributor type key, 30 first period with installments
     * (aaaamm), 31 flags for the monthly to semiannual period types.
     */
    public static final String INFORMATIC_TAXES_KEYS[][] = {
        {"Concepto", "Clave del concepto", "Período", "Ejercicio", "Tipo de declaración", "Impuesto a favor", "Impuesto a cargo",
         "Actualización", "Recargos", "Multa por corrección", "Total de contribuciones", "Compensaciones", "Estímulo fiscal",
         "Certificados de promoción fiscal", "Pagos provisionales efectuados", "Impuesto acreditable", "Subsidio", "Reducciones",
         "Otras aplicaciones", "Total de aplicaciones", "Fecha del pago realizado con anterioridad", "Monto pagado con anterioridad",
         "Cantidad a cargo", "Importe de la 1ra. parcialidad", "Importe sin la 1ra. parcialidad", "Cantidad a favor",
         "Cantidad a pagar", "Tipo de impuesto", "Orden", "Tipo de contribuyente", "Parcialidades a partir de", "Tipos de período",
         "Entidad Federativa de ubicación del terreno y/o construcción"},
        {"Cuota integrada del régimen de pequeños contribuyentes", "14601", "1460102", "1460103", "1460104", null, "1460106",
         "1460107", "1460108", "1460109", "1460110", "1460111", null, null, null, null, null, null, null, "1460119", "1460120",
         "1460121", "1460122", "1460123", "1460124", "1460125", "1460126", "1", "1", "F", "200401", "01000", null},
        {"ISR régimen de pequeños contribuyentes", "10101", "1010102", "1010103", "1010104", null, "1010106",
         "1010107", "1010108", "1010109", "1010110", "1010111", "1010112", "1010113", null, null, null, null, null, "1010119", "1010120",
         "1010121", "1010122", "1010123", "1010124", "1010125", "1010126", "1", "2", "F", "200401", "11000", null},
        {"ISR régimen intermedio", "10201", "1020102", "1020103", "1020104", null, "1020106",
         "1020107", "1020108", "1020109", "1020110", "1020111", null, null, "1020114", null, null, null, null, "1020119", "1020120",
         "1020121", "1020122", "1020123", "1020124", "1020125", "1020126", "1", "3", "F", "200401", "10000", null},
        {"ISR enajenación de terrenos y construcciones", "10301", "1030102", "1030103", "1030104", null, "1030106",
         "1030107", "1030108", "1030109", "1030110", "1030111", null, null, null, null, null, null, null, "1030119", "1030120",
         "1030121", "1030122", null, null, "1030125", "1030126", "1", "4", "F", "200401", "10000", "1030132"},
        {"IVA régimen de pequeños contribuyentes", "20101", "2010102", "2010103", "2010104", null, "2010106",
         "2010107", "2010108", "2010109", "2010110", "2010111", "2010112", null, null, "2010115", null, null, null, "2010119", "2010120",
         "2010121", "2010122", "2010123", "2010124", "2010125", "2010126", "2", "5", "F", "200401", "00111", null},
        {"IVA régimen intermedio", "20201", "2020102", "2020103", "2020104", null, "2020106",
         "2020107", "2020108", "2020109", "2020110", null, null, null, null, null, null, null, null, "2020119", "2020120",
         "2020121", "2020122", "2020123", "2020124", "2020125", "2020126", "2", "6", "F", "200401", "10000", null}};

    /**
     * Concept 14601 must stay the only concept, so it is offered only while nothing is captured.
     */
    public static String[] getTaxNames(String tipo_impuesto, String tipo_contribuyente, Vector claves_capturadas) {
        Vector nombres = new Vector();
        for(int i = 1; i < INFORMATIC_TAXES_KEYS.length; i++) {
            String KEYS[] = INFORMATIC_TAXES_KEYS[i];
            if ( (KEYS[27].equals(tipo_impuesto)) && (KEYS[29].equals(tipo_contribuyente)) && ( (! KEYS[1].equals("14601")) || (claves_capturadas.size() == 0) ) ) nombres.addElement(KEYS[0]);
        }
        return getArreglo(nombres);
    }

    public static String[] getInformaticTaxKeys(String nombre, String tipo_impuesto, String tipo_contribuyente) {
        for(int i = 1; i < INFORMATIC_TAXES_KEYS.length; i++) {
            String KEYS[] = INFORMATIC_TAXES_KEYS[i];
            if ( (KEYS[0].equals(nombre)) && (KEYS[27].equals(tipo_impuesto)) && (KEYS[29].equals(tipo_contribuyente)) ) return KEYS;
        }
        return null;
    }

    /**
     * From 2002, the year of the floor date 01/03/2002, to the current year.
     */
    public static String[] getYearItems(String tipo_periodo, Calendar fecha_actual, String claves[]) {
        String ejercicios[] = new String[fecha_actual.get(Calendar.YEAR)-2002+1];
        for(int i = 0; i < ejercicios.length; i++) ejercicios[i] = "" + (2002+i);
        return ejercicios;
    }

    /**
     * The periods of the type in that year; in the current year only the periods already begun.
     */
    public static String[] getPeriodItems(String tipo_periodo, String ejercicio, Calendar fecha_actual, String claves[]) {
        int tipo = ToolkitSAT.getStringIndex(tipo_periodo, ToolkitSAT.PERIOD_TYPE_KEYS);
        Vector iniciados = new Vector();
        for(int i = 0; i < ToolkitSAT.PERIOD_ITEMS[tipo].length; i++) {
            if ( (ToolkitSAT.getLongValue(ejercicio) < fecha_actual.get(Calendar.YEAR)) || (ToolkitSAT.getLongValue(ToolkitSAT.getMinimumStringDate(ToolkitSAT.PERIOD_KEYS[tipo][i], ejercicio).substring(0, 2)) <= fecha_actual.get(Calendar.MONTH)+1) ) iniciados.addElement(ToolkitSAT.PERIOD_ITEMS[tipo][i]);
        }
        return getArreglo(iniciados);
    }

    /**
     * The charges 7-9 that the concept takes and the list does not hold yet; the fine for a
     * correction (9) only in a fiscal correction.
     */
    public static String[] getAdditionalChargesItems(String tipo_declaracion, String renglones[], String claves[]) {
        Vector cargos = new Vector();
        for(int j = 7; j <= 9; j++) {
            if ( (j == 9) && (! tipo_declaracion.equals(ToolkitSAT.DECLARATION_TYPE_KEYS[2])) ) continue;
            if ( (claves[j] != null) && (! ToolkitSAT.isStringAccept(INFORMATIC_TAXES_KEYS[0][j], renglones)) ) cargos.addElement(INFORMATIC_TAXES_KEYS[0][j]);
        }
        return getArreglo(cargos);
    }

    /**
     * The applications 11-18 that the concept takes and the list does not hold yet; with the tax
     * card there are no compensations (11).
     */
    public static String[] getApplicationsItems(String renglones[], String claves[], boolean tarjeta_tributaria) {
        Vector aplicaciones = new Vector();
        for(int j = 11; j <= 18; j++) {
            if ( (j == 11) && (tarjeta_tributaria) ) continue;
            if ( (claves[j] != null) && (! ToolkitSAT.isStringAccept(INFORMATIC_TAXES_KEYS[0][j], renglones)) ) aplicaciones.addElement(INFORMATIC_TAXES_KEYS[0][j]);
        }
        return getArreglo(aplicaciones);
    }

    /**
     * True when the concept takes no installments or the period begins before the concept's
     * first period with installments (index 30).
     */
    public static boolean isFirstPartialityExcluded(String periodo, String ejercicio, String claves[]) {
        if ( (claves[23] == null) || (claves[24] == null) ) return true;
        String inicio = ToolkitSAT.getMinimumStringDate(periodo, ejercicio);
        return ToolkitSAT.getLongValue(inicio.substring(3) + inicio.substring(0, 2)) < ToolkitSAT.getLongValue(claves[30]);
    }

    /**
     * The sum of the cantidad a pagar (index 26) of the stored concepts.
     */
    public static String getTotalPayment(Vector valores) {
        long total = 0;
        for(int i = 0; i < valores.size(); i++) total += ToolkitSAT.getLongValue(((String[])valores.elementAt(i))[26]);
        return "" + total;
    }

    private static String[] getArreglo(Vector elementos) {
        String arreglo[] = new String[elementos.size()];
        elementos.copyInto(arreglo);
        return arreglo;
    }
}
