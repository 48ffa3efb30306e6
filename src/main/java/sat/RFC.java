package sat;

/**
 * The contributor's RFC: 4 letters for a person (3 for a company), the date aammdd and 3
 * homoclave characters.
 */
public class RFC extends ConceptSAT {

    /**
     * tipo 0 is the RFC of whoever pays, the only one this application captures.
     */
    public RFC(int tipo) {
        super(TEXTO, "10001", "RFC", null);
        valores_caracter = LETRAS + "&" + DIGITOS;
        longitud_minima = 12;
        longitud_maxima = 13;
    }

    protected String getMotivoRechazo(String valor) {
        int letras = valor.length()-9;
        for(int i = 0; i < letras; i++) {
            if ( (LETRAS + "&").indexOf(valor.charAt(i)) < 0) return "Los primeros " + letras + " caracteres deben ser letras.";
        }
        String fecha = valor.substring(letras, letras+6);
        if (! ToolkitSAT.isDateAccept(fecha.substring(4, 6) + "/" + fecha.substring(2, 4) + "/20" + fecha.substring(0, 2), "dd/mm/aaaa")) return "Después de las letras debe tener una fecha válida [aammdd].";
        return null;
    }

    /**
     * "M" for a company's 12 characters, "F" for a person's 13.
     */
    public String getContributorTypeKey() {
        if ( (getValue() != null) && (getValue().length() == 12) ) return "M";
        return "F";
    }
}
