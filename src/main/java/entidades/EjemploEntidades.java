package entidades;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

/**
 * Example of the web page that hosts EntidadesAWT, for machines with no such page: it gives the
 * applet its PARAM values from NAME=VALUE arguments, shows it in a window, calls init() and
 * start() as a browser does and, when the window closes, prints what the page reads.
 */
public class EjemploEntidades implements AppletStub {

    private Hashtable parametros;

    public EjemploEntidades(String args[]) {
        parametros = new Hashtable();
        for(int i = 0; i < args.length; i++) {
            int igual = args[i].indexOf('=');
            if (igual > 0) parametros.put(args[i].substring(0, igual).toUpperCase(), args[i].substring(igual+1));
        }
    }

    /**
     * Loads the applet in the window as the page does.
     */
    public static EntidadesAWT cargar(Frame ventana, String args[]) {
        EntidadesAWT applet = new EntidadesAWT();
        applet.setStub(new EjemploEntidades(args));
        ventana.add(applet);
        applet.init();
        ventana.pack();
        ventana.setSize(1000, ventana.getHeight());
        ventana.setVisible(true);
        applet.start();
        return applet;
    }

    public static void main(String args[]) {
        final Frame ventana = new Frame("Entidades");
        final EntidadesAWT applet = cargar(ventana, args);
        ventana.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                System.out.println(applet.appEnviaCadOriginal());
                System.out.println(applet.appEnviaDatos());
                System.out.println(applet.appEnviaImpresion());
                System.out.println(applet.getXMLValue());
                System.exit(0);
            }
        });
    }

    public String getParameter(String nombre) {
        return (String)parametros.get(nombre.toUpperCase());
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return null;
    }

    public URL getCodeBase() {
        return null;
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int ancho, int alto) {}
}
