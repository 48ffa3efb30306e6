/*
 * An AWT button whose constructor only passes its label to Button, adding nothing else.
 */
package sat.awt;

import java.awt.Button;

public class ButtonSAT extends Button {

    public ButtonSAT(String etiqueta) {
        super(etiqueta);
    }
}
