/*
 * An AWT list that starts empty, built through the default List constructor.
 */
package sat.awt;

import java.awt.List;

public class ListSAT extends List {

    public ListSAT() {
        super();
    }
}
