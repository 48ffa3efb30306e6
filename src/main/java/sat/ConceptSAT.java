package sat;

import java.awt.Component;

/**
 * One captured value with its field key and description. setValue checks the value by the
 * concept's type and bounds before storing it; a refusal reads "<description>\n<reason>" and
 * carries the component to focus.
 */
public class ConceptSAT {

    /**
     * Types of value: text limited to the char values and lengths, a whole-peso amount and a date
     * in the date format between the minimum and maximum dates.
     */
    public static final int TEXTO = 0;
    public static final int IMPORTE = 1;
    public static final int FECHA = 6;

    static final String LETRAS = "ABCDEFGHIJKLMNÑOPQRSTUVWXYZ";
    static final String DIGITOS = "0123456789";
    static final String LETRAS_NOMBRE = LETRAS + "ÁÉÍÓÚÜ .'-";

    private int tipo;
    private String clave;
    private String descripcion;
    private String valor;
    private Component fuente;
    protected String valores_caracter;
    protected int longitud_minima;
    protected int longitud_maxima;
    private String formato_fecha;
    private String fecha_minima;
    private String fecha_maxima;

    public ConceptSAT(int tipo, String clave, String descripcion, Component fuente) {
        this.tipo = tipo;
        this.clave = clave;
        this.descripcion = descripcion;
        this.fuente = fuente;
        valor = null;
        valores_caracter = null;
        longitud_minima = 0;
        longitud_maxima = Integer.MAX_VALUE;
    }

    /**
     * null, an empty value and one of blanks alone are refused like any other wrong value. The
     * value is stored trimmed.
     */
    public void setValue(String valor) throws ExceptionSAT {
        if ( (valor == null) || (ToolkitSAT.getTrimString(valor).length() == 0) ) throw getException("Debe especificar un valor.");
        valor = ToolkitSAT.getTrimString(valor);
        if (tipo == FECHA) {
            if (! ToolkitSAT.isDateAccept(valor, formato_fecha)) throw getException("Debe ser una fecha válida [" + formato_fecha + "].");
            // Both bounds are allowed themselves.
            if ( (fecha_minima != null) && (ToolkitSAT.isDateBefore(valor, formato_fecha, fecha_minima)) ) throw getException("No puede ser anterior al " + fecha_minima + ".");
            if ( (fecha_maxima != null) && (ToolkitSAT.isDateBefore(fecha_maxima, formato_fecha, valor)) ) throw getException("No puede ser posterior al " + fecha_maxima + ".");
        }
        else {
            if (valor.length() < longitud_minima) throw getException("Debe tener al menos " + longitud_minima + " caracteres.");
            if (valor.length() > longitud_maxima) throw getException("Debe tener como máximo " + longitud_maxima + " caracteres.");
            for(int i = 0; i < valor.length(); i++) {
                if ( (valores_caracter != null) && (valores_caracter.indexOf(valor.charAt(i)) < 0) ) throw getException("El carácter '" + valor.charAt(i) + "' no es válido.");
            }
            String motivo = getMotivoRechazo(valor);
            if (motivo != null) throw getException(motivo);
        }
        this.valor = valor;
    }

    /**
     * The checks of each concept beyond length and characters; null accepts the value.
     */
    protected String getMotivoRechazo(String valor) {
        return null;
    }

    private ExceptionSAT getException(String motivo) {
        return new ExceptionSAT(descripcion + "\n" + motivo, fuente);
    }

    public String getValue() {
        return valor;
    }

    /**
     * Amounts print with the currency sign and a fixed ".00", as the applet prints its own.
     */
    public String getPrintValue() {
        if (valor == null) return "";
        if (tipo == IMPORTE) return "$" + ToolkitSAT.getAmount(valor) + ".00";
        return valor;
    }

    public String getXMLValue() {
        return "<CONCEPTO><CLAVE>" + ToolkitSAT.getXMLFormat(clave) + "</CLAVE><DESCRIPCION>" +
               ToolkitSAT.getXMLFormat(descripcion) + "</DESCRIPCION><VALOR>" +
               ToolkitSAT.getXMLFormat(valor) + "</VALOR><VALORIMPRESION>" +
               ToolkitSAT.getXMLFormat(getPrintValue()) + "</VALORIMPRESION></CONCEPTO>";
    }

    public void reset() {
        valor = null;
    }

    public String getKey() {
        return clave;
    }

    public String getDescription() {
        return descripcion;
    }

    public void setDescription(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setSource(Component fuente) {
        this.fuente = fuente;
    }

    public String getCharValues() {
        return valores_caracter;
    }

    public int getMaximumLength() {
        return longitud_maxima;
    }

    public void setMinimumLength(int longitud_minima) {
        this.longitud_minima = longitud_minima;
    }

    public void setDateFormat(String formato_fecha) {
        this.formato_fecha = formato_fecha;
    }

    public void setMinimumDate(String fecha_minima) {
        this.fecha_minima = fecha_minima;
    }

    public void setMaximumDate(String fecha_maxima) {
        this.fecha_maxima = fecha_maxima;
    }
}
