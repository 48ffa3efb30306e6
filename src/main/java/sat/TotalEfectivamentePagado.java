package sat;

/**
 * Whole pesos, digits alone, so never below zero.
 */
public class TotalEfectivamentePagado extends ConceptSAT {

    public TotalEfectivamentePagado() {
        super(IMPORTE, "40001", "Total Efectivamente Pagado", null);
        valores_caracter = DIGITOS;
        longitud_maxima = 18;
    }
}
