/*
 * Drives the applet end to end, as a user would. Each test loads it into a fresh Frame with applet
 * parameters, types into its fields, picks combo items, clicks buttons with a Robot and answers
 * the dialogs it opens. It then checks the fields, lists, dialog messages and exported strings
 * that result. The applet's private fields are reached by their declared names through reflection,
 * so renaming one of them breaks that lookup only when the test runs. Every helper that changes
 * the UI ends with robot.waitForIdle, so the next assertion sees the applet after its listeners
 * have run. The @After step disposes every window, so each test starts with an empty screen.
 */
package entidades;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The applet's jobs, hosted as EjemploEntidades hosts it and driven as a user drives it: keys and
 * clicks through a Robot, choices picked from the combos, dialogs answered by their buttons.
 */
public class EntidadesAWTTest {

    /**
     * The frame that hosts the applet; responder waits until this frame has the focus again after
     * a dialog closes.
     */
    private Frame ventana;
    private EntidadesAWT applet;
    /**
     * Created in cargar, so every helper that clicks or waits needs cargar to have run first in
     * the test.
     */
    private Robot robot;

    /**
     * Each parameter is a "NAME=value" string. FECHA_ACTUAL fixes today's date, so the year and
     * period lists in the assertions don't depend on the clock. The short auto delay spaces out
     * the Robot's actions, and the final waitForIdle lets the applet finish its layout before a
     * test looks at it.
     */
    private void cargar(String... parametros) throws Exception {
        robot = new Robot();
        robot.setAutoDelay(5);
        ventana = new Frame("Entidades");
        applet = EjemploEntidades.cargar(ventana, parametros);
        robot.waitForIdle();
    }

    /**
     * Disposes every window the JVM knows of, dialogs included. Without this, a dialog left open
     * by a failed test could take the next test's keys and clicks.
     */
    @After
    public void cerrar() {
        for (Window w : Window.getWindows()) w.dispose();
    }

    /**
     * Fetches an applet field by its declared name. getDeclaredField sees only fields declared in
     * EntidadesAWT itself and throws NoSuchFieldException for a wrong name, which fails the test.
     */
    private Component c(String nombre) throws Exception {
        Field campo = EntidadesAWT.class.getDeclaredField(nombre);
        campo.setAccessible(true);
        return (Component)campo.get(applet);
    }

    private String texto(String nombre) throws Exception {
        return ((TextField)c(nombre)).getText();
    }

    private List lista(String nombre) throws Exception {
        return (List)c(nombre);
    }

    /**
     * Selects the row on the event thread and waits for it to finish. List.select fires no item
     * event, so the applet only reads the selection when a button that uses it is pressed.
     */
    private void seleccionar(String nombre, final int renglon) throws Exception {
        final List lista = lista(nombre);
        EventQueue.invokeAndWait(() -> lista.select(renglon));
    }

    /**
     * Clicks the centre of the component with the left button, as a real mouse event from the
     * system. The component must be showing on screen, or getLocationOnScreen throws.
     */
    private void pulsar(Component componente) {
        Point p = componente.getLocationOnScreen();
        robot.mouseMove(p.x + componente.getWidth()/2, p.y + componente.getHeight()/2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    private void pulsar(String nombre) throws Exception {
        pulsar(c(nombre));
    }

    /**
     * Clicks the field, empties it and types the text into it key by key; '\n' is Enter.
     */
    private void escribir(String nombre, String texto) throws Exception {
        final TextField campo = (TextField)c(nombre);
        // The click gives the field the focus the way a user's click does.
        pulsar(campo);
        // Keys typed while a focus change is pending wait for it, so typing starts once the field
        // has the focus.
        for(int espera = 0; (! campo.isFocusOwner()) && (espera < 100); espera++) Thread.sleep(20);
        // Later, not and-wait: a key may open a dialog that waits for its answer.
        EventQueue.invokeLater(() -> {
            // Emptying the field first makes the typed characters its whole value, so the field's
            // filters and length limit see only those characters.
            campo.setText("");
            for (char caracter : texto.toCharArray()) {
                // Enter is sent as VK_ENTER, the code TextFieldSAT's keyPressed checks to read a
                // tax card in mode 4. Any other character is sent with its extended key code.
                int tecla = (caracter == '\n') ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(caracter);
                // Each character goes out as pressed, then typed, then released, the order a
                // keyboard gives. TextFieldSAT filters on the typed event, so a character it
                // consumes never reaches the text.
                campo.dispatchEvent(new KeyEvent(campo, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, tecla, caracter));
                campo.dispatchEvent(new KeyEvent(campo, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, caracter));
                campo.dispatchEvent(new KeyEvent(campo, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, tecla, caracter));
            }
        });
        // Waits for the queued typing and the work it set off. If a key opened a dialog, responder
        // must be called next to answer it.
        robot.waitForIdle();
    }

    /**
     * Picks the item as the user does, so the combo reports the change to the applet.
     */
    private void elegir(String nombre, final String elemento) throws Exception {
        // Choice.select alone fires no ItemEvent. The event is therefore dispatched by hand, with
        // the item as its value, so the applet's item listeners react as they do to a user's pick.
        final Choice combo = (Choice)c(nombre);
        EventQueue.invokeAndWait(() -> {
            combo.select(elemento);
            combo.dispatchEvent(new ItemEvent(combo, ItemEvent.ITEM_STATE_CHANGED, elemento, ItemEvent.SELECTED));
        });
        robot.waitForIdle();
    }

    /**
     * Copies the combo's current items in their order, so tests can compare them as a list.
     */
    private String[] elementos(String nombre) throws Exception {
        Choice combo = (Choice)c(nombre);
        String elementos[] = new String[combo.getItemCount()];
        for(int i = 0; i < elementos.length; i++) elementos[i] = combo.getItem(i);
        return elementos;
    }

    /**
     * Waits for the dialog, presses its button and gives its message, one line a label.
     */
    private String responder(String boton) throws Exception {
        // Polls up to 200 times, 25 ms apart (about five seconds), for a showing Dialog, and
        // answers the first one found.
        for(int intento = 0; intento < 200; intento++) {
            for (Window w : Window.getWindows()) {
                if ( (w instanceof Dialog) && (w.isShowing()) ) {
                    String mensaje = null;
                    Button encontrado = null;
                    // Looks two levels deep, at the dialog's panels and their children, so only
                    // labels and buttons inside a panel are seen. Labels are joined with '\n' in
                    // their layout order; a title label and a reason label give, for example,
                    // "RFC\nDebe especificar un valor.".
                    for (Component panel : ((Container)w).getComponents()) {
                        for (Component componente : ((Container)panel).getComponents()) {
                            if (componente instanceof Label) mensaje = ((mensaje == null) ? "" : mensaje + "\n") + ((Label)componente).getText();
                            if ( (componente instanceof Button) && (((Button)componente).getLabel().equals(boton)) ) encontrado = (Button)componente;
                        }
                    }
                    final Button pulsado = encontrado;
                    // The press is queued with invokeLater rather than invokeAndWait, because the
                    // action it triggers may block inside the dialog or open another one. The
                    // action command is the button's label.
                    EventQueue.invokeLater(() -> pulsado.dispatchEvent(new ActionEvent(pulsado, ActionEvent.ACTION_PERFORMED, boton)));
                    // The window takes the keys and clicks again once it has the focus back.
                    for(int espera = 0; ( (w.isShowing()) || (! ventana.isFocused()) ) && (espera < 100); espera++) Thread.sleep(20);
                    // Stays null when the dialog's panels hold no label.
                    return mensaje;
                }
            }
            Thread.sleep(25);
        }
        // fail throws, so the return that follows is never reached.
        fail("No dialog appeared");
        return null;
    }

    /**
     * Types the RFC into both fields and presses Continuar. These are the steps that unlock the
     * rest of the form when no RFC parameter was given.
     */
    private void continuar(String rfc) throws Exception {
        escribir("TextFieldRFC", rfc);
        escribir("TextFieldConfirmarRFC", rfc);
        pulsar("ButtonContinuar");
    }

    /**
     * Types the amount a cargo of the selected concept and adds it.
     */
    private void agregarConcepto(String impuesto, String a_cargo) throws Exception {
        // The concept is chosen first so the applet sets up that concept's fields before the
        // amount is typed and the concept is added.
        elegir("ComboBoxImpuesto", impuesto);
        escribir("TextFieldACargo", a_cargo);
        pulsar("ButtonAgregarConcepto");
    }

    /**
     * Concept names exactly as ComboBoxImpuesto shows them; elegir and the list assertions match
     * them by exact text.
     */
    private static final String CUOTA = "Cuota integrada del régimen de pequeños contribuyentes";
    private static final String REPECOS = "ISR régimen de pequeños contribuyentes";
    private static final String INTERMEDIO = "ISR régimen intermedio";
    private static final String TERRENOS = "ISR enajenación de terrenos y construcciones";

    /**
     * With RFC given as a parameter, the lower-case value is upper-cased into both RFC fields,
     * both are locked and the rest of the form opens at once. Today 15/05/2004 selects year 2004
     * and the bimonthly period Mayo-Junio, which contains May. Without a tax card parameter the
     * version label ends with "[Entidades-I ABM]".
     */
    @Test
    public void startTakesParameters() throws Exception {
        cargar("RFC=gode561231gr8", "NUMERO_CONCEPTOS=2", "FECHA_ACTUAL=15/05/2004");
        assertTrue(((Label)c("LabelVersion")).getText().endsWith("[Entidades-I ABM]"));
        assertEquals("GODE561231GR8", texto("TextFieldRFC"));
        assertEquals("GODE561231GR8", texto("TextFieldConfirmarRFC"));
        assertFalse(c("TextFieldRFC").isEnabled());
        assertFalse(c("TextFieldConfirmarRFC").isEnabled());
        assertTrue(c("ComboBoxTipoImpuesto").isEnabled());
        assertTrue(c("TextFieldPaterno").isEnabled());
        assertEquals("2004", ((Choice)c("ComboBoxEjercicio")).getSelectedItem());
        assertEquals("Mayo-Junio", ((Choice)c("ComboBoxPeriodo")).getSelectedItem());
    }

    /**
     * Without an RFC parameter, the form stays locked until Continuar accepts a valid RFC whose
     * confirmation matches. A 12-character RFC is refused as not a natural person, month 13 is
     * refused as an invalid date, and a mismatched confirmation leaves the RFC field open.
     */
    @Test
    public void rfcAndConfirmation() throws Exception {
        cargar("FECHA_ACTUAL=15/05/2004");
        assertEquals("", texto("TextFieldRFC"));
        assertFalse(c("ComboBoxTipoImpuesto").isEnabled());
        continuar("GOD561231GR8");
        assertEquals("RFC\nSolo aplica para Personas Físicas.", responder("Aceptar"));
        continuar("GODE561331GR8");
        assertEquals("RFC\nDespués de las letras debe tener una fecha válida [aammdd].", responder("Aceptar"));
        // Of "gode561231gr8!x" typed key by key, the field keeps only the upper-cased thirteen
        // characters.
        escribir("TextFieldRFC", "gode561231gr8!x");
        assertEquals("GODE561231GR8", texto("TextFieldRFC"));
        escribir("TextFieldConfirmarRFC", "GODE561231GR9");
        pulsar("ButtonContinuar");
        assertEquals("Debe confirmar correctamente el RFC", responder("Aceptar"));
        assertTrue(c("TextFieldRFC").isEnabled());
        escribir("TextFieldConfirmarRFC", "GODE561231GR8");
        pulsar("ButtonContinuar");
        assertFalse(c("TextFieldRFC").isEnabled());
        assertFalse(c("TextFieldConfirmarRFC").isEnabled());
        assertFalse(c("ButtonContinuar").isEnabled());
        assertTrue(c("ComboBoxTipoImpuesto").isEnabled());
        assertTrue(c("ButtonAgregarConcepto").isEnabled());
    }

    /**
     * TARJETA_TRIBUTARIA, given as "v" or "V", changes the label to "[Entidades-V ABM]". Pressing
     * Enter then splits "RFC|name" at the bar, copies the RFC into the confirmation field, shows
     * the name in its own locked field, hides the surname field and opens the form.
     */
    @Test
    public void taxCardGivesRfcAndName() throws Exception {
        cargar("TARJETA_TRIBUTARIA=v", "FECHA_ACTUAL=15/05/2004");
        assertTrue(((Label)c("LabelVersion")).getText().endsWith("[Entidades-V ABM]"));
        escribir("TextFieldRFC", "GODE561231GR8|GOMEZ DIAZ EMILIO\n");
        assertEquals("GODE561231GR8", texto("TextFieldRFC"));
        assertEquals("GODE561231GR8", texto("TextFieldConfirmarRFC"));
        assertEquals("GOMEZ DIAZ EMILIO", texto("TextFieldNombreTarjetaTributaria"));
        assertTrue(c("TextFieldNombreTarjetaTributaria").isShowing());
        assertFalse(c("TextFieldNombreTarjetaTributaria").isEnabled());
        assertFalse(c("TextFieldPaterno").isShowing());
        assertFalse(c("TextFieldRFC").isEnabled());
        assertTrue(c("ComboBoxTipoImpuesto").isEnabled());
        // Disposes the first applet's windows by hand, because a second applet is loaded within
        // the same test.
        cerrar();
        // In tax card mode, the RFC parameter is not put into the field. A card carrying no name
        // leaves the name field empty and editable, and the form still opens.
        cargar("TARJETA_TRIBUTARIA=V", "RFC=GODE561231GR8");
        assertEquals("", texto("TextFieldRFC"));
        escribir("TextFieldRFC", "GODE561231GR8\n");
        assertEquals("GODE561231GR8", texto("TextFieldConfirmarRFC"));
        assertEquals("", texto("TextFieldNombreTarjetaTributaria"));
        assertTrue(c("TextFieldNombreTarjetaTributaria").isEnabled());
        assertTrue(c("ComboBoxTipoImpuesto").isEnabled());
    }

    private boolean marcado(String nombre) throws Exception {
        return ((Checkbox)c(nombre)).getState();
    }

    /**
     * Each choice of concept, year, frequency or payment type rebuilds the lists that depend on it
     * and enables or disables fields. With today at 15/05/2004, the monthly list for 2004 holds
     * five periods and the bimonthly list three, up to Mayo-Junio; 2003 holds all six bimonthly
     * periods.
     */
    @Test
    public void conceptCascade() throws Exception {
        cargar("RFC=GODE561231GR8", "FECHA_ACTUAL=15/05/2004");
        assertEquals(CUOTA, ((Choice)c("ComboBoxImpuesto")).getSelectedItem());
        assertFalse(c("RadioButtonMensual").isEnabled());
        assertTrue(marcado("RadioButtonBimestral"));
        elegir("ComboBoxImpuesto", REPECOS);
        assertTrue(marcado("RadioButtonMensual"));
        assertTrue(c("RadioButtonBimestral").isEnabled());
        assertFalse(c("RadioButtonTrimestral").isEnabled());
        assertEquals(Arrays.asList("2002", "2003", "2004"), Arrays.asList(elementos("ComboBoxEjercicio")));
        assertEquals(5, elementos("ComboBoxPeriodo").length);
        // The radio button is clicked with the Robot because Checkbox.setState fires no item
        // event, so only a real click reaches the applet.
        pulsar("RadioButtonBimestral");
        assertEquals(Arrays.asList("Enero-Febrero", "Marzo-Abril", "Mayo-Junio"), Arrays.asList(elementos("ComboBoxPeriodo")));
        elegir("ComboBoxEjercicio", "2003");
        assertEquals(6, elementos("ComboBoxPeriodo").length);
        // The first-installment field stays off for 2003 and turns on for 2004 once an amount is
        // typed; choosing TERRENOS turns it off again.
        escribir("TextFieldACargo", "100");
        assertFalse(c("TextField1raParcialidad").isEnabled());
        elegir("ComboBoxEjercicio", "2004");
        escribir("TextFieldACargo", "100");
        assertTrue(c("TextField1raParcialidad").isEnabled());
        assertFalse(c("ComboBoxEntidadFederativa").isEnabled());
        elegir("ComboBoxImpuesto", TERRENOS);
        assertTrue(c("ComboBoxEntidadFederativa").isEnabled());
        escribir("TextFieldACargo", "100");
        assertFalse(c("TextField1raParcialidad").isEnabled());
        assertFalse(c("TextFieldMontoAnterior").isEnabled());
        assertEquals(Arrays.asList("Actualización", "Recargos"), Arrays.asList(elementos("ComboBoxCargosAdicionales")));
        // Corrección fiscal opens the previous amount and date fields and adds "Multa por
        // corrección" to the extra charges.
        elegir("ComboBoxTipoPago", "Corrección fiscal");
        assertTrue(c("TextFieldMontoAnterior").isEnabled());
        assertTrue(c("TextFieldFechaAnterior").isEnabled());
        assertEquals(Arrays.asList("Actualización", "Recargos", "Multa por corrección"), Arrays.asList(elementos("ComboBoxCargosAdicionales")));
        // Switching the tax type to IVA replaces the concept list and checks Trimestral.
        // ComboBoxAplicaciones is on for the first IVA concept and off for the intermediate
        // regime.
        elegir("ComboBoxTipoImpuesto", "Impuesto al Valor Agregado");
        assertEquals(Arrays.asList("IVA régimen de pequeños contribuyentes", "IVA régimen intermedio"), Arrays.asList(elementos("ComboBoxImpuesto")));
        assertTrue(marcado("RadioButtonTrimestral"));
        assertTrue(c("ComboBoxAplicaciones").isEnabled());
        elegir("ComboBoxImpuesto", "IVA régimen intermedio");
        assertFalse(c("ComboBoxAplicaciones").isEnabled());
    }

    /**
     * Each added charge or application takes two rows in ListCargosAplicaciones, a label row and
     * an indented amount row, and leaves the combo it came from. Worked example: 1000 a cargo plus
     * 200 Recargos less 150 Compensaciones gives 1,050.
     */
    @Test
    public void chargesAndApplicationsAddedOnceAndRemovedByLabel() throws Exception {
        cargar("RFC=GODE561231GR8", "FECHA_ACTUAL=15/05/2004");
        escribir("TextFieldACargo", "1000");
        elegir("ComboBoxCargosAdicionales", "Recargos");
        escribir("TextFieldCargosAdicionales", "200");
        pulsar("ButtonAgregarCargosAdicionales");
        escribir("TextFieldAplicaciones", "150");
        pulsar("ButtonAgregarAplicaciones");
        List renglones = lista("ListCargosAplicaciones");
        assertEquals(Arrays.asList("Recargos", "      200", "Compensaciones", "      150"), Arrays.asList(renglones.getItems()));
        assertEquals(Arrays.asList("Actualización"), Arrays.asList(elementos("ComboBoxCargosAdicionales")));
        assertFalse(c("ComboBoxAplicaciones").isEnabled());
        assertEquals("1,050", texto("TextFieldCantidadCargo"));
        // With only the amount row selected, deleting removes nothing and the list keeps its four
        // rows.
        seleccionar("ListCargosAplicaciones", 1);
        pulsar("ButtonBorrarCargosAplicaciones");
        assertEquals(4, renglones.getItemCount());
        // Deleting with the label row selected removes the pair, returns Recargos to its combo and
        // brings the amount back to 1000 − 150 = 850.
        seleccionar("ListCargosAplicaciones", 0);
        pulsar("ButtonBorrarCargosAplicaciones");
        assertEquals(Arrays.asList("Compensaciones", "      150"), Arrays.asList(renglones.getItems()));
        assertEquals(Arrays.asList("Actualización", "Recargos"), Arrays.asList(elementos("ComboBoxCargosAdicionales")));
        assertEquals("850", texto("TextFieldCantidadCargo"));
    }

    /**
     * With Corrección fiscal, the amounts update as keys are typed. A cargo of 1,050 less 300 paid
     * before leaves 750 to pay. A first installment of 400 leaves 350 without it and makes the
     * amount to pay 400.
     */
    @Test
    public void liveAmountsOfTheWorkedExample() throws Exception {
        cargar("RFC=GODE561231GR8", "FECHA_ACTUAL=15/05/2004");
        elegir("ComboBoxTipoPago", "Corrección fiscal");
        escribir("TextFieldACargo", "1000");
        escribir("TextFieldCargosAdicionales", "200");
        pulsar("ButtonAgregarCargosAdicionales");
        escribir("TextFieldAplicaciones", "150");
        pulsar("ButtonAgregarAplicaciones");
        assertEquals("1,050", texto("TextFieldCantidadCargo"));
        escribir("TextFieldMontoAnterior", "300");
        assertEquals("750", texto("TextFieldCantidadPagar"));
        escribir("TextField1raParcialidad", "400");
        assertEquals("350", texto("TextFieldSin1raParcialidad"));
        assertEquals("400", texto("TextFieldCantidadPagar"));
        // 800 is not below 750, so adding the concept is refused. A previous amount of 1200 then
        // exceeds the cargo by 150, which shows in favour; the amount to pay becomes 0, and the
        // installment field is cleared and locked.
        escribir("TextField1raParcialidad", "800");
        escribir("TextFieldFechaAnterior", "03/05/2004");
        pulsar("ButtonAgregarConcepto");
        assertEquals("Importe de la primera parcialidad\nDebe ser mayor a 0 y menor a 750.", responder("Aceptar"));
        escribir("TextFieldMontoAnterior", "1200");
        assertEquals("150", texto("TextFieldCantidadFavor"));
        assertEquals("0", texto("TextFieldCantidadPagar"));
        assertEquals("", texto("TextField1raParcialidad"));
        assertFalse(c("TextField1raParcialidad").isEnabled());
    }

    /**
     * An empty amount a cargo is refused. INTERMEDIO is added first, yet REPECOS comes first in
     * ListDetalle and INTERMEDIO follows the dashed separator. The total is 500 + 1200 = 1,700,
     * the amount field is emptied, and CUOTA leaves the combo once other concepts are captured.
     */
    @Test
    public void addConceptStoresInOrder() throws Exception {
        cargar("RFC=GODE561231GR8", "FECHA_ACTUAL=15/05/2004");
        elegir("ComboBoxImpuesto", INTERMEDIO);
        pulsar("ButtonAgregarConcepto");
        assertEquals("Debe especificar un impuesto a cargo.", responder("Aceptar"));
        escribir("TextFieldACargo", "500");
        pulsar("ButtonAgregarConcepto");
        agregarConcepto(REPECOS, "1200");
        List detalle = lista("ListDetalle");
        assertEquals(REPECOS, detalle.getItem(0));
        assertTrue(Arrays.asList(detalle.getItems()).contains("   Cantidad a pagar: 1,200"));
        // The row after the dashed separator is the first row, the name row, of the next concept.
        assertEquals(INTERMEDIO, detalle.getItem(Arrays.asList(detalle.getItems()).indexOf("--------------------------------------------------")+1));
        assertEquals("1,700", texto("TextFieldTotalEfectivamentePagado"));
        assertEquals("", texto("TextFieldACargo"));
        assertFalse(Arrays.asList(elementos("ComboBoxImpuesto")).contains(CUOTA));
    }

    /**
     * NUMERO_CONCEPTOS=2 caps the concepts at two, and while CUOTA is captured no second concept
     * is accepted. With Complementaria, the previous payment date must be given and must fall
     * between 01/05/2004 and today, 15/05/2004. After that, a previous amount is required.
     */
    @Test
    public void addConceptRefusals() throws Exception {
        cargar("RFC=GODE561231GR8", "NUMERO_CONCEPTOS=2", "FECHA_ACTUAL=15/05/2004");
        agregarConcepto(CUOTA, "100");
        agregarConcepto(REPECOS, "100");
        assertEquals("Solo se permite capturar un concepto.", responder("Aceptar"));
        seleccionar("ListDetalle", 0);
        pulsar("ButtonBorrarConcepto");
        elegir("ComboBoxImpuesto", REPECOS);
        elegir("ComboBoxTipoPago", "Complementaria");
        escribir("TextFieldACargo", "100");
        pulsar("ButtonAgregarConcepto");
        assertEquals("Fecha del pago realizado con anterioridad.\nDebe especificar un valor.", responder("Aceptar"));
        escribir("TextFieldFechaAnterior", "30/04/2004");
        pulsar("ButtonAgregarConcepto");
        assertEquals("Fecha del pago realizado con anterioridad.\nNo puede ser anterior al 01/05/2004.", responder("Aceptar"));
        escribir("TextFieldFechaAnterior", "16/05/2004");
        pulsar("ButtonAgregarConcepto");
        assertEquals("Fecha del pago realizado con anterioridad.\nNo puede ser posterior al 15/05/2004.", responder("Aceptar"));
        escribir("TextFieldFechaAnterior", "03/05/2004");
        pulsar("ButtonAgregarConcepto");
        assertEquals("Monto pagado con anterioridad\nDebe ser mayor o igual a cero.", responder("Aceptar"));
        escribir("TextFieldMontoAnterior", "40");
        pulsar("ButtonAgregarConcepto");
        // The accepted date is shown spelled out next to the amount in the detail list.
        assertTrue(Arrays.asList(lista("ListDetalle").getItems()).contains("   Monto pagado con anterioridad: 40 [3 de mayo de 2004]"));
        // A second REPECOS for the same period is refused.
        agregarConcepto(REPECOS, "100");
        assertEquals(REPECOS + "\nDebe elegir un período distinto para este concepto.", responder("Aceptar"));
        // INTERMEDIO becomes the second concept, so TERRENOS, a third, is refused.
        agregarConcepto(INTERMEDIO, "100");
        agregarConcepto(TERRENOS, "100");
        assertEquals("Solo se permite capturar 2 conceptos.", responder("Aceptar"));
    }

    /**
     * A concept is deleted only when its first row, the name, is selected. With the next row
     * selected, the total stays at 500 + 700 = 1,200. Deleting the last concept keeps the chosen
     * payment type, disables the delete button and brings CUOTA back to the combo.
     */
    @Test
    public void removeConceptByItsFirstRow() throws Exception {
        cargar("RFC=GODE561231GR8", "FECHA_ACTUAL=15/05/2004");
        agregarConcepto(INTERMEDIO, "500");
        agregarConcepto(REPECOS, "700");
        List detalle = lista("ListDetalle");
        // The separator's index plus one is the name row of the second concept in the list.
        int segundo = Arrays.asList(detalle.getItems()).indexOf("--------------------------------------------------")+1;
        seleccionar("ListDetalle", segundo+1);
        pulsar("ButtonBorrarConcepto");
        assertEquals("1,200", texto("TextFieldTotalEfectivamentePagado"));
        seleccionar("ListDetalle", segundo);
        pulsar("ButtonBorrarConcepto");
        assertEquals(REPECOS, detalle.getItem(0));
        assertFalse(Arrays.asList(detalle.getItems()).contains(INTERMEDIO));
        assertEquals("700", texto("TextFieldTotalEfectivamentePagado"));
        elegir("ComboBoxTipoPago", "Complementaria");
        escribir("TextFieldMontoAnterior", "300");
        seleccionar("ListDetalle", 0);
        pulsar("ButtonBorrarConcepto");
        assertEquals("Complementaria", ((Choice)c("ComboBoxTipoPago")).getSelectedItem());
        assertEquals(0, detalle.getItemCount());
        assertFalse(c("ButtonBorrarConcepto").isEnabled());
        assertTrue(Arrays.asList(elementos("ComboBoxImpuesto")).contains(CUOTA));
    }

    /**
     * Confirming needs at least one concept and a paternal surname. Answering No exports nothing
     * ("*") and leaves the button on. Answering Sí locks the form and exports the data string with
     * the names upper-cased.
     */
    @Test
    public void confirmNeedsConceptAndNames() throws Exception {
        cargar("RFC=GODE561231GR8", "FECHA_ACTUAL=15/05/2004");
        pulsar("ButtonConfirmarDatos");
        assertEquals("Debe capturar al menos un concepto.", responder("Aceptar"));
        agregarConcepto(INTERMEDIO, "500");
        pulsar("ButtonConfirmarDatos");
        assertEquals("Apellido Paterno\nDebe especificar un valor.", responder("Aceptar"));
        escribir("TextFieldPaterno", "gomez");
        escribir("TextFieldNombre", "emilio");
        pulsar("ButtonConfirmarDatos");
        assertEquals("¿Los datos capturados son correctos?", responder("No"));
        assertEquals("*", applet.appEnviaDatos());
        assertTrue(c("ButtonConfirmarDatos").isEnabled());
        pulsar("ButtonConfirmarDatos");
        assertEquals("¿Los datos capturados son correctos?", responder("Sí"));
        assertFalse(c("ButtonConfirmarDatos").isEnabled());
        assertFalse(c("TextFieldPaterno").isEnabled());
        assertFalse(c("ButtonAgregarConcepto").isEnabled());
        assertTrue(applet.appEnviaDatos().startsWith("10001=GODE561231GR8|10002=GOMEZ|10004=EMILIO|40001=500|"));
    }

    /**
     * Answering No keeps the captured concept. Answering Sí empties and reopens the RFC field,
     * locks the tax type combo and clears every concept.
     */
    @Test
    public void eraseAllAsksThenStartsOver() throws Exception {
        cargar("FECHA_ACTUAL=15/05/2004");
        continuar("GODE561231GR8");
        agregarConcepto(INTERMEDIO, "500");
        pulsar("ButtonBorrarTodo");
        assertEquals("¿Está seguro de borrar todos los datos?", responder("No"));
        assertEquals(INTERMEDIO, lista("ListDetalle").getItem(0));
        pulsar("ButtonBorrarTodo");
        responder("Sí");
        assertEquals("", texto("TextFieldRFC"));
        assertTrue(c("TextFieldRFC").isEnabled());
        assertFalse(c("ComboBoxTipoImpuesto").isEnabled());
        assertEquals(0, lista("ListDetalle").getItemCount());
        assertTrue(c("TextFieldRFC").isShowing());
    }

    /**
     * Before confirmation, all four exports return "*". After it, the intermediate-regime block
     * comes before the land block in every export. Amounts go out unformatted in the data strings,
     * grouped in the print string and as "$1,700.00" in VALORIMPRESION. The land cargo is 1000 +
     * 200 Recargos = 1200, and the total is 1200 + 500 = 1700.
     */
    @Test
    public void exportsAfterConfirmation() throws Exception {
        cargar("RFC=GODE561231GR8", "NUMERO_CONCEPTOS=2", "FECHA_ACTUAL=15/05/2004");
        assertEquals("*", applet.appEnviaCadOriginal());
        assertEquals("*", applet.appEnviaDatos());
        assertEquals("*", applet.appEnviaImpresion());
        assertEquals("*", applet.getXMLValue());
        elegir("ComboBoxImpuesto", TERRENOS);
        elegir("ComboBoxEntidadFederativa", "Jalisco");
        escribir("TextFieldACargo", "1000");
        elegir("ComboBoxCargosAdicionales", "Recargos");
        escribir("TextFieldCargosAdicionales", "200");
        pulsar("ButtonAgregarCargosAdicionales");
        pulsar("ButtonAgregarConcepto");
        agregarConcepto(INTERMEDIO, "500");
        escribir("TextFieldPaterno", "gomez");
        escribir("TextFieldMaterno", "diaz");
        escribir("TextFieldNombre", "emilio");
        pulsar("ButtonConfirmarDatos");
        responder("Sí");
        String intermedio = "1020102=05|1020103=2004|1020104=N|1020106=500|1020110=500|1020119=0|1020122=500|1020126=500|";
        // The state goes out as 14 in the data strings and in VALOR, and as Jalisco in the print
        // string and VALORIMPRESION.
        String terrenos = "1030102=05|1030103=2004|1030104=N|1030106=1000|1030108=200|1030110=1200|1030119=0|1030122=1200|1030126=1200|1030132=14|";
        assertEquals("||10001=GODE561231GR8|40001=1700|20001=|20002=|40002=|40003=|" + intermedio + terrenos + "30003=|30004=||", applet.appEnviaCadOriginal());
        assertEquals("10001=GODE561231GR8|10002=GOMEZ|10003=DIAZ|10004=EMILIO|40001=1700|" + intermedio + terrenos + "EOF|", applet.appEnviaDatos());
        assertEquals("RFC:GODE561231GR8|Apellido Paterno:GOMEZ|Apellido Materno:DIAZ|Nombre(s):EMILIO|Total Efectivamente Pagado:1,700|" +
                     INTERMEDIO + "|Período:Mayo|Ejercicio:2004|Tipo de declaración:Normal|Impuesto a cargo:500|Cantidad a cargo:500|Cantidad a pagar:500|" +
                     TERRENOS + "|Período:Mayo|Ejercicio:2004|Tipo de declaración:Normal|Entidad Federativa de ubicación del terreno y/o construcción:Jalisco|" +
                     "Impuesto a cargo:1,000|Recargos:200|Cantidad a cargo:1,200|Cantidad a pagar:1,200|EOF|", applet.appEnviaImpresion());
        String xml = applet.getXMLValue();
        assertTrue(xml.startsWith("<?xml version=\"1.0\" ?><ENTIDADES><IDENTIFICACION><CONCEPTO><CLAVE>10001</CLAVE><DESCRIPCION>RFC</DESCRIPCION><VALOR>GODE561231GR8</VALOR><VALORIMPRESION>GODE561231GR8</VALORIMPRESION></CONCEPTO>"));
        assertTrue(xml.contains("<CONCEPTO><CLAVE>10005</CLAVE><DESCRIPCION>Nombre</DESCRIPCION><VALOR></VALOR><VALORIMPRESION></VALORIMPRESION></CONCEPTO><CONCEPTO><CLAVE>40001</CLAVE><DESCRIPCION>Total Efectivamente Pagado</DESCRIPCION><VALOR>1700</VALOR><VALORIMPRESION>$1,700.00</VALORIMPRESION></CONCEPTO></IDENTIFICACION>"));
        assertTrue(xml.contains("<CONCEPTO><CLAVE>1030132</CLAVE><DESCRIPCION>Entidad Federativa de ubicación del terreno y/o construcción</DESCRIPCION><VALOR>14</VALOR><VALORIMPRESION>Jalisco</VALORIMPRESION></CONCEPTO></CONCEPTOS></ENTIDADES>"));
    }
}
