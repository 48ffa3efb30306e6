package sat.awt;

import java.awt.Label;

public class LabelSAT extends Label {

    /**
     * The alignment is one of the Label constants: 0 LEFT, 1 CENTER, 2 RIGHT.
     */
    public LabelSAT(String texto, int alineacion) {
        super(texto, alineacion);
    }
}
