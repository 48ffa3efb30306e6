package sat.awt;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class PanelSAT extends Panel {

    public PanelSAT() {
        super();
        setLayout(new GridBagLayout());
    }

    /**
     * The arguments are the GridBagConstraints fields of the same names; anchor and fill take the
     * GridBagConstraints constants. Every component gets a 2-pixel inset on each side.
     */
    public void addComponent(Component componente, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int ipadx, int ipady, int anchor, int fill) {
        GridBagConstraints restricciones = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(2, 2, 2, 2), ipadx, ipady);
        add(componente, restricciones);
    }
}
