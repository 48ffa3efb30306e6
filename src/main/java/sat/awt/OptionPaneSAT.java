package sat.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class OptionPaneSAT {

    /**
     * Owner used when the component is not inside any Frame. Created on first need and then
     * reused; it is never shown.
     */
    private static Frame ventana_oculta;

    /**
     * Starts with the component itself and goes up through its parents. A null component, or one
     * not inside a Frame, gets the hidden owner.
     */
    public static Frame getFrameForComponent(Component componente) {
        while (componente != null) {
            if (componente instanceof Frame) return (Frame)componente;
            componente = componente.getParent();
        }
        if (ventana_oculta == null) ventana_oculta = new Frame();
        return ventana_oculta;
    }

    /**
     * Returns only after the user closes the dialog with "Aceptar" or the window's close box.
     */
    public static void showMessageDialog(Frame ventana, String mensaje, String titulo) {
        String botones[] = {"Aceptar"};
        mostrarDialogo(ventana, mensaje, titulo, botones);
    }

    /**
     * True only when "Sí" was pressed; "No" and the window's close box both give false. The
     * tipo argument is the dialog type the callers pass (always 1, a yes/no question) and has no
     * other effect here.
     */
    public static boolean showConfirmDialog(Frame ventana, String mensaje, String titulo, int tipo) {
        String botones[] = {"Sí", "No"};
        return (mostrarDialogo(ventana, mensaje, titulo, botones) == 0);
    }

    /**
     * Builds the modal dialog shared by both kinds: one label per line of the message and one
     * button per entry of botones. It blocks until the dialog is closed and returns the index of
     * the button pressed, or -1 when the window was closed instead.
     */
    private static int mostrarDialogo(Frame ventana, String mensaje, String titulo, String botones[]) {
        final Dialog dialogo = new Dialog(ventana, titulo, true);
        final int respuesta[] = {-1};
        String lineas[] = mensaje.split("\n");
        Panel panel_mensaje = new Panel(new GridLayout(lineas.length, 1));
        for(int i = 0; i < lineas.length; i++) panel_mensaje.add(new Label(lineas[i]));
        Panel panel_botones = new Panel(new FlowLayout(FlowLayout.CENTER));
        for(int i = 0; i < botones.length; i++) {
            final int indice = i;
            Button boton = new Button(botones[i]);
            boton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    respuesta[0] = indice;
                    dialogo.dispose();
                }
            });
            panel_botones.add(boton);
        }
        dialogo.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                dialogo.dispose();
            }
        });
        dialogo.setLayout(new BorderLayout());
        dialogo.add(panel_mensaje, BorderLayout.CENTER);
        dialogo.add(panel_botones, BorderLayout.SOUTH);
        dialogo.pack();
        // An owner that is not showing, such as the hidden Frame, centres the dialog on the
        // screen.
        dialogo.setLocationRelativeTo(ventana);
        dialogo.setVisible(true);
        return respuesta[0];
    }
}
