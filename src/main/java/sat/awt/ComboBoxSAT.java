package sat.awt;

import java.awt.Choice;

public class ComboBoxSAT extends Choice {

    public ComboBoxSAT() {
        super();
    }

    public ComboBoxSAT(String elementos[]) {
        super();
        addItems(elementos);
    }

    /**
     * Appends the items after any already present, keeping their order.
     */
    public void addItems(String elementos[]) {
        for(int i = 0; i < elementos.length; i++) add(elementos[i]);
    }
}
