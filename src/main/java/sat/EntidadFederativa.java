package sat;

/**
 * The key of one of the federal entities in ToolkitSAT.STATE_KEYS.
 */
public class EntidadFederativa extends ConceptSAT {

    public EntidadFederativa() {
        super(TEXTO, "10006", "Entidad Federativa", null);
        valores_caracter = DIGITOS;
        longitud_maxima = 2;
    }

    protected String getMotivoRechazo(String valor) {
        if (ToolkitSAT.getStringIndex(valor, ToolkitSAT.STATE_KEYS) < 0) return "No es una entidad federativa del catálogo.";
        return null;
    }
}
