package sat.awt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;

public class RadioButtonSAT extends Checkbox {

    /**
     * Starts unchecked; the group makes the buttons mutually exclusive.
     */
    public RadioButtonSAT(String etiqueta, CheckboxGroup grupo) {
        super(etiqueta, grupo, false);
    }
}
