package sat.awt;

import java.awt.Label;

public class LabelSAT extends Label {

    /**
     * The alignment is one of the Label constants LEFT, CENTER and RIGHT.
     */
    public LabelSAT(String texto, int alineacion) {
        super(texto, alineacion);
    }
}
