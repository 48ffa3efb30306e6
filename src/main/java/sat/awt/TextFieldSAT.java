package sat.awt;

import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Text field that filters typed keys according to its mode: 0 plain text, 1 upper-case text from
 * a character set, 2 whole-peso amount, 3 date, 4 tax card. Only typed keys are filtered; text set
 * through setText is kept as written.
 */
public class TextFieldSAT extends TextField {

    private int modo;
    /**
     * Characters accepted in mode 1; null accepts any character.
     */
    private String valores_caracter;
    /**
     * -1 means no limit.
     */
    private int longitud_maxima;
    /**
     * Decoded by the Enter key press in mode 4; empty otherwise.
     */
    private String rfc;
    private String nombre;

    /**
     * The listener is registered here so that it runs before any listener added by the caller.
     */
    public TextFieldSAT(int modo) {
        super();
        this.modo = modo;
        valores_caracter = null;
        longitud_maxima = -1;
        rfc = "";
        nombre = "";
        addKeyListener(new FiltroTeclado());
    }

    /**
     * Changing the mode drops any tax-card values already decoded.
     */
    public void setMode(int modo) {
        this.modo = modo;
        rfc = "";
        nombre = "";
    }

    public void setCharValues(String valores) {
        valores_caracter = valores;
    }

    public void setMaximumLength(int longitud) {
        longitud_maxima = longitud;
    }

    /**
     * The format, such as "dd/mm/aaaa", only sets the maximum length; mode 3 accepts digits and
     * '/' whatever the format.
     */
    public void setDateFormat(String formato) {
        setMaximumLength(formato.length());
    }

    /**
     * In mode 4, the RFC read at the last Enter; "" before it and after any later key press.
     */
    public String getRFC() {
        return rfc;
    }

    /**
     * In mode 4, the name read at the last Enter; "" when the card carried none.
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * True when one more character would pass the maximum length. The selected text counts as
     * replaced by the typed character.
     */
    private boolean isLongitudCompleta() {
        if (longitud_maxima < 0) return false;
        int seleccionados = getSelectionEnd() - getSelectionStart();
        return (getText().length() - seleccionados >= longitud_maxima);
    }

    /**
     * Only the ASCII digits 0-9; Character.isDigit would also let in other scripts' digits.
     */
    private boolean isDigito(char caracter) {
        return ( (caracter >= '0') && (caracter <= '9') );
    }

    /**
     * Mode 4: splits the card text at the first '|' into RFC and name, and leaves only the RFC in
     * the field.
     */
    private void leerTarjetaTributaria() {
        String texto = getText();
        int separador = texto.indexOf('|');
        if (separador < 0) {
            rfc = texto.trim().toUpperCase();
            nombre = "";
        }
        else {
            rfc = texto.substring(0, separador).trim().toUpperCase();
            nombre = texto.substring(separador+1).trim();
        }
        setText(rfc);
    }

    private class FiltroTeclado extends KeyAdapter {

        public void keyTyped(KeyEvent event) {
            char caracter = event.getKeyChar();
            // Control characters (backspace, delete, Enter, tab) always pass.
            if ( (caracter < ' ') || (caracter == 127) ) return;
            if (modo == 1) {
                char mayuscula = Character.toUpperCase(caracter);
                if ( (valores_caracter != null) && (valores_caracter.indexOf(mayuscula) < 0) ) event.consume();
                else if (isLongitudCompleta()) event.consume();
                else event.setKeyChar(mayuscula);
            }
            else if (modo == 2) {
                if ( (! isDigito(caracter)) || (isLongitudCompleta()) ) event.consume();
            }
            else if (modo == 3) {
                if ( ((! isDigito(caracter)) && (caracter != '/')) || (isLongitudCompleta()) ) event.consume();
            }
        }

        /**
         * The card reader closes its text with Enter; any other key means the user is typing
         * again, so the decoded values are cleared.
         */
        public void keyPressed(KeyEvent event) {
            if (modo != 4) return;
            if (event.getKeyCode() == KeyEvent.VK_ENTER) leerTarjetaTributaria();
            else {
                rfc = "";
                nombre = "";
            }
        }
    }
}
