package sat;

import java.awt.Component;

/**
 * A refused value. The message is shown to the user as it is, and the source is the component
 * that takes the focus afterwards.
 */
public class ExceptionSAT extends Exception {

    private Component source;

    public ExceptionSAT(String message, Component source) {
        super(message);
        this.source = source;
    }

    public Component getSource() {
        return source;
    }
}
