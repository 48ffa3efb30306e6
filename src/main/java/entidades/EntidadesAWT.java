package entidades;

import java.applet.Applet;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Vector;

import sat.Apellido;
import sat.ConceptSAT;
import sat.EntidadFederativa;
import sat.ExceptionSAT;
import sat.Nombre;
import sat.RFC;
import sat.ToolkitSAT;
import sat.TotalEfectivamentePagado;
import sat.awt.ButtonSAT;
import sat.awt.ComboBoxSAT;
import sat.awt.LabelSAT;
import sat.awt.ListSAT;
import sat.awt.OptionPaneSAT;
import sat.awt.PanelSAT;
import sat.awt.RadioButtonSAT;
import sat.awt.TextFieldSAT;

/**
 * One instance is the listener for its own buttons, combos, radio buttons and key-driven text
 * fields, and every handler dispatches on the event source.
 */
public class EntidadesAWT extends Applet implements ActionListener, ItemListener, KeyListener {

    /**
     * Set only after ButtonConfirmarDatos succeeds and the user confirms. The three appEnvia
     * methods and getXMLValue return "*" while it is false, and init clears it.
     */
    private boolean VALUES_OK;
    /**
     * True when the TARJETA_TRIBUTARIA parameter is V in either case. It switches the RFC field to
     * the mode whose key releases supply both RFC and name, and it lets panel 1 show one name
     * field instead of three.
     */
    private boolean TARJETA_TRIBUTARIA_OK;
    /**
     * Upper bound on captured concepts, taken from the NUMERO_CONCEPTOS parameter or 3 when that
     * is missing or not an integer; setValue refuses a new concept once the count equals it.
     */
    private int NUMERO_CONCEPTOS;

    /**
     * Reference date as dd/mm/aaaa, used to build the year and period lists and as the latest
     * accepted date of a previous payment.
     */
    private String FECHA_ACTUAL;
    /**
     * Key from ToolkitSAT.PERIOD_TYPE_KEYS for the checked and enabled period radio, positions 0
     * to 4 matching Mensual through Semestral; PERIODO_SELECCIONADO is the key of the chosen
     * period within that type.
     */
    private String TIPO_PERIODO_SELECCIONADO;
    private String PERIODO_SELECCIONADO;
    /**
     * Key array of the tax selected in the form, and the values array setValue builds for it. Both
     * use the same positions, so VALUES[j] is the value whose field key is KEYS[j]. Positions read
     * here include 0 for display text, 1 for the tax key, 6 enabling the tax on charge, 28 for
     * sort order, 31 for the period type flags and 32 enabling the state.
     */
    private String KEYS_IMPUESTO_SELECCIONADO[];
    private String VALUES_IMPUESTO_SELECCIONADO[];

    /**
     * Parallel vectors of captured concepts: element i of KEYS_IMPUESTOS is the key array and
     * element i of VALUES_IMPUESTOS the values array of the same concept, so every insert, remove
     * and swap must touch both at the same index.
     */
    private Vector KEYS_IMPUESTOS;
    private Vector VALUES_IMPUESTOS;

    /**
     * Working amounts recomputed from the form by setCantidadesCalculadas on each change; setValue
     * validates and stores the values left by the last recomputation rather than computing them
     * again.
     */
    private long TotalContribuciones;
    private long TotalAplicaciones;
    private long MontoAnterior;
    private long PrimeraParcialidad;
    private long Sin1raParcialidad;
    private long CantidadCargo;
    private long CantidadFavor;
    private long CantidadPagar;

    /**
     * Concept objects holding the validated identity values. Each is bound to a component further
     * down, and their keys, values, descriptions and XML feed the export strings.
     */
    private RFC rfc;
    private Apellido paterno;
    private Apellido materno;
    private Nombre nombre;
    private Nombre nombre_tarjeta_tributaria;
    private TotalEfectivamentePagado total_efectivamente_pagado;
    private EntidadFederativa entidad_federativa;

    private LabelSAT LabelVersion;
    private TextFieldSAT TextFieldRFC;
    private TextFieldSAT TextFieldConfirmarRFC;
    private ButtonSAT ButtonContinuar;
    private TextFieldSAT TextFieldPaterno;
    private TextFieldSAT TextFieldMaterno;
    private TextFieldSAT TextFieldNombre;
    private TextFieldSAT TextFieldNombreTarjetaTributaria;
    private ComboBoxSAT ComboBoxEntidadFederativa;
    private ComboBoxSAT ComboBoxTipoImpuesto;
    private ComboBoxSAT ComboBoxImpuesto;
    private CheckboxGroup CheckboxGroupPeriodos;
    private RadioButtonSAT RadioButtonMensual;
    private RadioButtonSAT RadioButtonBimestral;
    private RadioButtonSAT RadioButtonTrimestral;
    private RadioButtonSAT RadioButtonCuatrimestral;
    private RadioButtonSAT RadioButtonSemestral;
    private ComboBoxSAT ComboBoxTipoPago;
    private ComboBoxSAT ComboBoxPeriodo;
    private ComboBoxSAT ComboBoxEjercicio;
    private TextFieldSAT TextFieldACargo;
    private ComboBoxSAT ComboBoxCargosAdicionales;
    private TextFieldSAT TextFieldCargosAdicionales;
    private ButtonSAT ButtonAgregarCargosAdicionales;
    private ComboBoxSAT ComboBoxAplicaciones;
    private TextFieldSAT TextFieldAplicaciones;
    private ButtonSAT ButtonAgregarAplicaciones;
    /**
     * Holds charges and applications as row pairs: a label from row 0 of INFORMATIC_TAXES_KEYS
     * followed by a row with its indented amount. Totals and removal read the amount at the
     * label's index plus one.
     */
    private ListSAT ListCargosAplicaciones;
    private ButtonSAT ButtonBorrarCargosAplicaciones;
    private TextFieldSAT TextFieldMontoAnterior;
    private TextFieldSAT TextFieldFechaAnterior;
    private TextFieldSAT TextField1raParcialidad;
    private TextFieldSAT TextFieldSin1raParcialidad;
    private TextFieldSAT TextFieldCantidadCargo;
    private TextFieldSAT TextFieldCantidadFavor;
    private TextFieldSAT TextFieldCantidadPagar;
    /**
     * Shows one block of rows per captured concept, in vector order, each closed by a dashed
     * separator row that removeListDetalleValues uses to find block boundaries.
     */
    private ListSAT ListDetalle;
    private TextFieldSAT TextFieldTotalEfectivamentePagado;
    private ButtonSAT ButtonAgregarConcepto;
    private ButtonSAT ButtonBorrarConcepto;
    private ButtonSAT ButtonConfirmarDatos;
    private ButtonSAT ButtonBorrarTodo;

    /**
     * Ten sub-panels placed inside PanelPrincipal. Index 1 holds the name fields and is rebuilt by
     * keyReleased, and index 7 is nested inside index 8 rather than added to PanelPrincipal.
     */
    private PanelSAT PanelComponentes[];
    private PanelSAT PanelPrincipal;

    /**
     * Builds all state and components from scratch. Because reset calls it again, every field is
     * reassigned here. Only the RFC fields and ButtonContinuar start usable, and everything else
     * waits for setRFC.
     */
    public void init() {
        VALUES_OK = false;
        // A missing TARJETA_TRIBUTARIA parameter leaves the mode flag false.
        String par = getParameter("TARJETA_TRIBUTARIA");
        if ( (par != null) && (par.toUpperCase().equals("V")) ) TARJETA_TRIBUTARIA_OK = true;
        else TARJETA_TRIBUTARIA_OK = false;
        // Integer.parseInt throws on a null or non-numeric parameter, and the catch then falls
        // back to three concepts.
        try { NUMERO_CONCEPTOS = Integer.parseInt(getParameter("NUMERO_CONCEPTOS")); }
        catch (Exception e) { NUMERO_CONCEPTOS = 3; }
        FECHA_ACTUAL = getParameter("FECHA_ACTUAL");
        // A missing or malformed FECHA_ACTUAL parameter is replaced by the current date string
        // from ToolkitSAT.getStringDate in the same dd/mm/aaaa pattern.
        if ( ! ToolkitSAT.isDateAccept(FECHA_ACTUAL, "dd/mm/aaaa") ) FECHA_ACTUAL = ToolkitSAT.getStringDate("dd/mm/aaaa");
        PERIODO_SELECCIONADO = null;
        TIPO_PERIODO_SELECCIONADO = null;
        VALUES_IMPUESTO_SELECCIONADO = null;
        KEYS_IMPUESTO_SELECCIONADO = null;
        KEYS_IMPUESTOS = new Vector();
        VALUES_IMPUESTOS = new Vector();
        CantidadPagar = 0;
        CantidadFavor = 0;
        CantidadCargo = 0;
        Sin1raParcialidad = 0;
        PrimeraParcialidad = 0;
        MontoAnterior = 0;
        TotalAplicaciones = 0;
        TotalContribuciones = 0;
        rfc = new RFC(0);
        rfc.setMinimumLength(13);
        paterno = new Apellido(0);
        materno = new Apellido(1);
        nombre = new Nombre(0);
        nombre_tarjeta_tributaria = new Nombre(2);
        total_efectivamente_pagado = new TotalEfectivamentePagado();
        entidad_federativa = new EntidadFederativa();
        entidad_federativa.setDescription("Entidad Federativa de ubicación del terreno y/o construcción");
        if (! TARJETA_TRIBUTARIA_OK) LabelVersion = new LabelSAT("Ver. 2.2.0   20040913   [Entidades-I ABM]", Label.LEFT);
        else LabelVersion = new LabelSAT("Ver. 2.2.0   20040913   [Entidades-V ABM]", Label.LEFT);
        TextFieldRFC = new TextFieldSAT(0);
        TextFieldRFC.addKeyListener(this);
        TextFieldRFC.setEnabled(true);
        // Outside tarjeta mode the RFC field takes the RFC concept's characters and maximum
        // length. In tarjeta mode it is put in another mode, and keyReleased reads RFC and name
        // from it through getRFC and getNombre.
        if (! TARJETA_TRIBUTARIA_OK) {
            TextFieldRFC.setMode(1);
            TextFieldRFC.setCharValues(rfc.getCharValues());
            TextFieldRFC.setMaximumLength(rfc.getMaximumLength());
        }
        else TextFieldRFC.setMode(4);
        // The confirmation field always gets the RFC restrictions, since setRFC compares its text
        // with TextFieldRFC.
        TextFieldConfirmarRFC = new TextFieldSAT(1);
        TextFieldConfirmarRFC.setCharValues(rfc.getCharValues());
        TextFieldConfirmarRFC.setMaximumLength(rfc.getMaximumLength());
        TextFieldConfirmarRFC.setEnabled(true);
        ButtonContinuar = new ButtonSAT("Continuar");
        ButtonContinuar.addActionListener(this);
        // Name fields start disabled; setRFC enables whichever of them panel 1 is showing.
        TextFieldPaterno = new TextFieldSAT(1);
        TextFieldPaterno.setCharValues(paterno.getCharValues());
        TextFieldPaterno.setMaximumLength(paterno.getMaximumLength());
        TextFieldPaterno.setEnabled(false);
        TextFieldMaterno = new TextFieldSAT(1);
        TextFieldMaterno.setCharValues(materno.getCharValues());
        TextFieldMaterno.setMaximumLength(materno.getMaximumLength());
        TextFieldMaterno.setEnabled(false);
        TextFieldNombre = new TextFieldSAT(1);
        TextFieldNombre.setCharValues(nombre.getCharValues());
        TextFieldNombre.setMaximumLength(nombre.getMaximumLength());
        TextFieldNombre.setEnabled(false);
        TextFieldNombreTarjetaTributaria = new TextFieldSAT(1);
        TextFieldNombreTarjetaTributaria.setCharValues(nombre_tarjeta_tributaria.getCharValues());
        TextFieldNombreTarjetaTributaria.setMaximumLength(nombre_tarjeta_tributaria.getMaximumLength());
        TextFieldNombreTarjetaTributaria.setEnabled(false);
        ComboBoxEntidadFederativa = new ComboBoxSAT(ToolkitSAT.STATE_ITEMS);
        ComboBoxEntidadFederativa.setEnabled(false);
        // Positions in TAX_TYPE_ITEMS line up with ToolkitEntidades.TAX_TYPE_KEYS, which is how
        // the combo's selected index becomes a tax type key elsewhere.
        ComboBoxTipoImpuesto = new ComboBoxSAT(ToolkitEntidades.TAX_TYPE_ITEMS);
        ComboBoxTipoImpuesto.addItemListener(this);
        ComboBoxTipoImpuesto.setEnabled(false);
        ComboBoxImpuesto = new ComboBoxSAT();
        ComboBoxImpuesto.addItemListener(this);
        ComboBoxImpuesto.setEnabled(false);
        // The five period radios share one CheckboxGroup, so checking one unchecks the rest; which
        // ones are enabled comes from the selected tax in addRadioButtonValues.
        CheckboxGroupPeriodos = new CheckboxGroup();
        RadioButtonMensual = new RadioButtonSAT("Mensual", CheckboxGroupPeriodos);
        RadioButtonMensual.addItemListener(this);
        RadioButtonMensual.setEnabled(false);
        RadioButtonBimestral = new RadioButtonSAT("Bimestral", CheckboxGroupPeriodos);
        RadioButtonBimestral.addItemListener(this);
        RadioButtonBimestral.setEnabled(false);
        RadioButtonTrimestral = new RadioButtonSAT("Trimestral", CheckboxGroupPeriodos);
        RadioButtonTrimestral.addItemListener(this);
        RadioButtonTrimestral.setEnabled(false);
        RadioButtonCuatrimestral = new RadioButtonSAT("Cuatrimestral", CheckboxGroupPeriodos);
        RadioButtonCuatrimestral.addItemListener(this);
        RadioButtonCuatrimestral.setEnabled(false);
        RadioButtonSemestral = new RadioButtonSAT("Semestral", CheckboxGroupPeriodos);
        RadioButtonSemestral.addItemListener(this);
        RadioButtonSemestral.setEnabled(false);
        ComboBoxTipoPago = new ComboBoxSAT(ToolkitSAT.DECLARATION_TYPE_ITEMS);
        ComboBoxTipoPago.addItemListener(this);
        ComboBoxTipoPago.setEnabled(false);
        ComboBoxPeriodo = new ComboBoxSAT();
        ComboBoxPeriodo.addItemListener(this);
        ComboBoxPeriodo.setEnabled(false);
        ComboBoxEjercicio = new ComboBoxSAT();
        ComboBoxEjercicio.addItemListener(this);
        ComboBoxEjercicio.setEnabled(false);
        TextFieldACargo = new TextFieldSAT(2);
        // TextFieldACargo, TextFieldMontoAnterior and TextField1raParcialidad get key listeners so
        // keyReleased can recompute the totals while typing; the other amount fields feed the
        // totals only through buttons and combos.
        TextFieldACargo.addKeyListener(this);
        // Typed amount fields accept up to 14 characters, while the computed amount fields below
        // allow 20.
        TextFieldACargo.setMaximumLength(14);
        TextFieldACargo.setEnabled(false);
        ComboBoxCargosAdicionales = new ComboBoxSAT();
        ComboBoxCargosAdicionales.addItemListener(this);
        ComboBoxCargosAdicionales.setEnabled(false);
        TextFieldCargosAdicionales = new TextFieldSAT(2);
        TextFieldCargosAdicionales.setMaximumLength(14);
        TextFieldCargosAdicionales.setEnabled(false);
        ButtonAgregarCargosAdicionales = new ButtonSAT("Agregar");
        ButtonAgregarCargosAdicionales.addActionListener(this);
        ButtonAgregarCargosAdicionales.setEnabled(false);
        ComboBoxAplicaciones = new ComboBoxSAT();
        ComboBoxAplicaciones.addItemListener(this);
        ComboBoxAplicaciones.setEnabled(false);
        TextFieldAplicaciones = new TextFieldSAT(2);
        TextFieldAplicaciones.setMaximumLength(14);
        TextFieldAplicaciones.setEnabled(false);
        ButtonAgregarAplicaciones = new ButtonSAT("Agregar");
        ButtonAgregarAplicaciones.addActionListener(this);
        ButtonAgregarAplicaciones.setEnabled(false);
        ListCargosAplicaciones = new ListSAT();
        ListCargosAplicaciones.setEnabled(false);
        ButtonBorrarCargosAplicaciones = new ButtonSAT("Borrar");
        ButtonBorrarCargosAplicaciones.addActionListener(this);
        ButtonBorrarCargosAplicaciones.setEnabled(false);
        TextFieldMontoAnterior = new TextFieldSAT(2);
        TextFieldMontoAnterior.addKeyListener(this);
        TextFieldMontoAnterior.setMaximumLength(14);
        TextFieldMontoAnterior.setEnabled(false);
        TextFieldFechaAnterior = new TextFieldSAT(3);
        TextFieldFechaAnterior.setDateFormat("dd/mm/aaaa");
        TextFieldFechaAnterior.setEnabled(false);
        TextField1raParcialidad = new TextFieldSAT(2);
        TextField1raParcialidad.addKeyListener(this);
        TextField1raParcialidad.setMaximumLength(14);
        TextField1raParcialidad.setEnabled(false);
        // The four computed amount fields are never enabled; setCantidadesCalculadas writes them.
        TextFieldSin1raParcialidad = new TextFieldSAT(2);
        TextFieldSin1raParcialidad.setMaximumLength(20);
        TextFieldSin1raParcialidad.setEnabled(false);
        TextFieldCantidadCargo = new TextFieldSAT(2);
        TextFieldCantidadCargo.setMaximumLength(20);
        TextFieldCantidadCargo.setEnabled(false);
        TextFieldCantidadFavor = new TextFieldSAT(2);
        TextFieldCantidadFavor.setMaximumLength(20);
        TextFieldCantidadFavor.setEnabled(false);
        TextFieldCantidadPagar = new TextFieldSAT(2);
        TextFieldCantidadPagar.setMaximumLength(20);
        TextFieldCantidadPagar.setEnabled(false);
        ListDetalle = new ListSAT();
        ListDetalle.setEnabled(false);
        // The displayed total takes its maximum length from the total concept, and
        // setIdentifyValues later parses this text back into that concept.
        TextFieldTotalEfectivamentePagado = new TextFieldSAT(2);
        TextFieldTotalEfectivamentePagado.setMaximumLength(total_efectivamente_pagado.getMaximumLength());
        TextFieldTotalEfectivamentePagado.setEnabled(false);
        ButtonAgregarConcepto = new ButtonSAT("Agregar concepto");
        ButtonAgregarConcepto.addActionListener(this);
        ButtonAgregarConcepto.setEnabled(false);
        ButtonBorrarConcepto = new ButtonSAT("Borrar concepto");
        ButtonBorrarConcepto.addActionListener(this);
        ButtonBorrarConcepto.setEnabled(false);
        ButtonConfirmarDatos = new ButtonSAT("Confirmar datos");
        ButtonConfirmarDatos.addActionListener(this);
        ButtonConfirmarDatos.setEnabled(false);
        ButtonBorrarTodo = new ButtonSAT("Borrar todo");
        ButtonBorrarTodo.addActionListener(this);
        ButtonBorrarTodo.setEnabled(false);
        // Binds each concept object to a component. total_efectivamente_pagado is bound to
        // TextFieldACargo, while its value is set from the total field's text in
        // setIdentifyValues.
        rfc.setSource(TextFieldRFC);
        paterno.setSource(TextFieldPaterno);
        materno.setSource(TextFieldMaterno);
        nombre.setSource(TextFieldNombre);
        nombre_tarjeta_tributaria.setSource(TextFieldNombreTarjetaTributaria);
        total_efectivamente_pagado.setSource(TextFieldACargo);
        entidad_federativa.setSource(ComboBoxEntidadFederativa);
        // PanelPrincipal takes the version label on top, panels 0 to 6 in one column, panel 8 with
        // the detail list beside them and panel 9 with the confirm and clear buttons at the bottom
        // right; panel 7 reaches the screen only through panel 8.
        PanelComponentes = new PanelSAT[10];
        PanelComponentes[0] = new PanelSAT();
        PanelComponentes[0].addComponent(new LabelSAT("RFC:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[0].addComponent(TextFieldRFC, 1, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[0].addComponent(new LabelSAT("Confirmar RFC:", Label.LEFT), 2, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[0].addComponent(TextFieldConfirmarRFC, 3, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[0].addComponent(ButtonContinuar, 4, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[1] = new PanelSAT();
        PanelComponentes[1].addComponent(new LabelSAT("Apellido Paterno:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[1].addComponent(TextFieldPaterno, 1, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[1].addComponent(new LabelSAT("Apellido Materno:", Label.LEFT), 0, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[1].addComponent(TextFieldMaterno, 1, 1, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[1].addComponent(new LabelSAT("Nombre:", Label.LEFT), 0, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[1].addComponent(TextFieldNombre, 1, 2, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[2] = new PanelSAT();
        PanelComponentes[2].addComponent(new LabelSAT("Impuesto:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[2].addComponent(ComboBoxTipoImpuesto, 0, 1, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[2].addComponent(ComboBoxImpuesto, 0, 2, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[2].addComponent(new LabelSAT("Entidad Federativa de ubicación del terreno y/o construcción:", Label.LEFT), 0, 3, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[2].addComponent(ComboBoxEntidadFederativa, 0, 4, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[3] = new PanelSAT();
        PanelComponentes[3].addComponent(RadioButtonMensual, 0, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[3].addComponent(RadioButtonBimestral, 1, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[3].addComponent(RadioButtonTrimestral, 2, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[3].addComponent(RadioButtonCuatrimestral, 3, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[3].addComponent(RadioButtonSemestral, 4, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4] = new PanelSAT();
        PanelComponentes[4].addComponent(new LabelSAT("Tipo de pago:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(ComboBoxTipoPago, 1, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(new LabelSAT("Período:", Label.LEFT), 0, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(ComboBoxPeriodo, 1, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(new LabelSAT("Ejercicio:", Label.LEFT), 0, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(ComboBoxEjercicio, 1, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(new LabelSAT("Impuesto a cargo:", Label.LEFT), 2, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(TextFieldACargo, 3, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(new LabelSAT("Cargos adicionales:", Label.LEFT), 0, 3, 4, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[4].addComponent(ComboBoxCargosAdicionales, 0, 4, 3, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(TextFieldCargosAdicionales, 3, 4, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(ButtonAgregarCargosAdicionales, 3, 5, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[4].addComponent(new LabelSAT("Aplicaciones:", Label.LEFT), 0, 6, 4, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[4].addComponent(ComboBoxAplicaciones, 0, 7, 3, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(TextFieldAplicaciones, 3, 7, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[4].addComponent(ButtonAgregarAplicaciones, 3, 8, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[5] = new PanelSAT();
        PanelComponentes[5].addComponent(ListCargosAplicaciones, 0, 0, 1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        PanelComponentes[5].addComponent(ButtonBorrarCargosAplicaciones, 0, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[6] = new PanelSAT();
        PanelComponentes[6].addComponent(new LabelSAT("Monto pagado con anterioridad:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(TextFieldMontoAnterior, 1, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(new LabelSAT("Fecha de pago anterior [dd/mm/aaaa]:", Label.LEFT), 0, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(TextFieldFechaAnterior, 1, 1, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(new LabelSAT("Importe de la 1ra. parcialidad:", Label.LEFT), 0, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(TextField1raParcialidad, 1, 2, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(new LabelSAT("Importe sin la 1ra. parcialidad:", Label.LEFT), 0, 3, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(TextFieldSin1raParcialidad, 1, 3, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(new LabelSAT("Cantidad a cargo:", Label.LEFT), 2, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(TextFieldCantidadCargo, 3, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(new LabelSAT("Cantidad a favor:", Label.LEFT), 2, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(TextFieldCantidadFavor, 3, 1, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(new LabelSAT("Cantidad a pagar:", Label.LEFT), 2, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[6].addComponent(TextFieldCantidadPagar, 3, 2, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[7] = new PanelSAT();
        PanelComponentes[7].addComponent(ButtonAgregarConcepto, 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[7].addComponent(ButtonBorrarConcepto, 1, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[8] = new PanelSAT();
        PanelComponentes[8].addComponent(new LabelSAT("Detalle:", Label.LEFT), 0, 0, 2, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[8].addComponent(ListDetalle, 0, 1, 2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        PanelComponentes[8].addComponent(new LabelSAT("Total Efectivamente Pagado:", Label.LEFT), 0, 2, 2, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[8].addComponent(TextFieldTotalEfectivamentePagado, 0, 3, 2, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelComponentes[8].addComponent(PanelComponentes[7], 0, 4, 2, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[9] = new PanelSAT();
        PanelComponentes[9].addComponent(ButtonConfirmarDatos, 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelComponentes[9].addComponent(ButtonBorrarTodo, 1, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelPrincipal = new PanelSAT();
        PanelPrincipal.addComponent(LabelVersion, 0, 0, 2, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        PanelPrincipal.addComponent(PanelComponentes[0], 0, 1, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelPrincipal.addComponent(PanelComponentes[1], 0, 2, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelPrincipal.addComponent(PanelComponentes[2], 0, 3, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelPrincipal.addComponent(PanelComponentes[3], 0, 4, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelPrincipal.addComponent(PanelComponentes[4], 0, 5, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelPrincipal.addComponent(PanelComponentes[5], 0, 6, 1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        PanelPrincipal.addComponent(PanelComponentes[6], 0, 7, 2, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        PanelPrincipal.addComponent(PanelComponentes[8], 1, 2, 1, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        PanelPrincipal.addComponent(PanelComponentes[9], 1, 8, 1, 1, 1, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        // removeAll matters when reset reruns init: without it the previous PanelPrincipal would
        // stay in the applet next to the new one.
        removeAll();
        setLayout(new GridLayout(1,1));
        add(PanelPrincipal);
        TextFieldRFC.requestFocus();
        // Outside tarjeta mode an RFC parameter is upper-cased and validated by rfc.setValue, then
        // copied into both RFC fields and passed to setRFC, so a valid value skips the manual RFC
        // step. If rfc.setValue rejects it, the ExceptionSAT is ignored before the fields are
        // filled, leaving them empty for manual entry.
        if (! TARJETA_TRIBUTARIA_OK) {
            try {
                String rfc_valor = getParameter("RFC");
                if (rfc_valor != null) rfc_valor = rfc_valor.toUpperCase();
                rfc.setValue(rfc_valor);
                TextFieldRFC.setText(rfc_valor);
                TextFieldConfirmarRFC.setText(rfc_valor);
                setRFC();
            }
            catch (ExceptionSAT e) {}
        }
    }

    /**
     * Dispatches on the event source. Validation failures from setValue and setIdentifyValues
     * arrive as ExceptionSAT; their message is shown in a dialog, and focus then moves to the
     * component the exception names.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource().equals(ButtonContinuar)) setRFC();
        else if (event.getSource().equals(ButtonAgregarCargosAdicionales)) addListCargosAplicacionesValues(TextFieldCargosAdicionales);
        else if (event.getSource().equals(ButtonAgregarAplicaciones)) addListCargosAplicacionesValues(TextFieldAplicaciones);
        else if (event.getSource().equals(ButtonBorrarCargosAplicaciones)) removeListCargosAplicacionesValues();
        else if (event.getSource().equals(ButtonAgregarConcepto)) {
            try {
                // On success setValue has already appended the concept, redrawn the detail list
                // and reset the form.
                setValue();
            }
            catch (ExceptionSAT e) {
                OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()), e.getMessage(), "Validación de datos");
                // The component focused is the one the exception was built with, which for
                // setValue is a field such as TextFieldACargo or TextField1raParcialidad.
                e.getSource().requestFocus();
            }
        }
        else if (event.getSource().equals(ButtonBorrarConcepto)) removeListDetalleValues();
        else if (event.getSource().equals(ButtonConfirmarDatos)) {
            try {
                setIdentifyValues();
                // Only a positive answer locks the form and sets VALUES_OK. Declining leaves
                // everything editable, and the export methods keep returning "*".
                if (OptionPaneSAT.showConfirmDialog(OptionPaneSAT.getFrameForComponent(getParent()), "¿Los datos capturados son correctos?", "Validación de datos", 1)) {
                    disabled();
                    VALUES_OK = true;
                }
            }
            catch (ExceptionSAT e) {
                OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()), e.getMessage(), "Validación de datos");
                e.getSource().requestFocus();
            }
        }
        else if ( (event.getSource().equals(ButtonBorrarTodo)) && (OptionPaneSAT.showConfirmDialog(OptionPaneSAT.getFrameForComponent(getParent()), "¿Está seguro de borrar todos los datos?", "Borrar datos capturados", 1)) ) reset();
    }

    /**
     * Resets the amounts part of the form for the current tax, payment type and period.
     * TextFieldACargo is cleared, and it is enabled and focused only when the tax's key array has
     * a field key at position 6. The charges-and-applications list is emptied before both combos
     * are refilled, since each refill is computed from the list's current items. Previous-payment
     * fields are enabled only for the payment types at DECLARATION_TYPE_ITEMS positions 1 and 2,
     * the same two types setValue applies its date rules to.
     */
    private void addCargosAplicacionesValues() {
        TextFieldACargo.setText("");
        if (KEYS_IMPUESTO_SELECCIONADO[6] != null) {
            TextFieldACargo.setEnabled(true);
            TextFieldACargo.requestFocus();
        }
        else TextFieldACargo.setEnabled(false);
        ListCargosAplicaciones.removeAll();
        ListCargosAplicaciones.setEnabled(false);
        ButtonBorrarCargosAplicaciones.setEnabled(false);
        addComboBoxCargosAdicionalesValues();
        addComboBoxAplicacionesValues();
        TextFieldMontoAnterior.setText("");
        TextFieldFechaAnterior.setText("");
        TextField1raParcialidad.setText("");
        // The first partial payment starts locked; setCargosAplicacionesValues may enable it once
        // a tax-on-charge amount is typed.
        TextField1raParcialidad.setEnabled(false);
        TextFieldSin1raParcialidad.setText("");
        TextFieldCantidadCargo.setText("");
        TextFieldCantidadFavor.setText("");
        TextFieldCantidadPagar.setText("");
        if ( (! ComboBoxTipoPago.getSelectedItem().equals(ToolkitSAT.DECLARATION_TYPE_ITEMS[1])) && (! ComboBoxTipoPago.getSelectedItem().equals(ToolkitSAT.DECLARATION_TYPE_ITEMS[2])) ) {
            TextFieldMontoAnterior.setEnabled(false);
            TextFieldFechaAnterior.setEnabled(false);
        }
        else {
            TextFieldMontoAnterior.setEnabled(true);
            TextFieldFechaAnterior.setEnabled(true);
        }
    }

    /**
     * Refills the applications combo from ToolkitEntidades, given the listed items, the tax keys
     * and the mode flag. The listener is detached while items change so that no item event reaches
     * itemStateChanged mid-refill, and it is reattached only when items exist. An empty combo
     * locks its amount field and its Agregar button.
     */
    private void addComboBoxAplicacionesValues() {
        TextFieldAplicaciones.setText("");
        ComboBoxAplicaciones.removeItemListener(this);
        ComboBoxAplicaciones.removeAll();
        ComboBoxAplicaciones.addItems(ToolkitEntidades.getApplicationsItems(ListCargosAplicaciones.getItems(), KEYS_IMPUESTO_SELECCIONADO, TARJETA_TRIBUTARIA_OK));
        if (ComboBoxAplicaciones.getItemCount() > 0) {
            ComboBoxAplicaciones.setEnabled(true);
            TextFieldAplicaciones.setEnabled(true);
            ButtonAgregarAplicaciones.setEnabled(true);
            ComboBoxAplicaciones.addItemListener(this);
        }
        else {
            ComboBoxAplicaciones.setEnabled(false);
            TextFieldAplicaciones.setEnabled(false);
            ButtonAgregarAplicaciones.setEnabled(false);
        }
    }

    /**
     * Same refill pattern as the applications combo. The charges offered also depend on the
     * payment type, whose key is taken from DECLARATION_TYPE_KEYS at the index the selected label
     * has in DECLARATION_TYPE_ITEMS.
     */
    private void addComboBoxCargosAdicionalesValues() {
        TextFieldCargosAdicionales.setText("");
        ComboBoxCargosAdicionales.removeItemListener(this);
        ComboBoxCargosAdicionales.removeAll();
        ComboBoxCargosAdicionales.addItems(ToolkitEntidades.getAdditionalChargesItems(ToolkitSAT.DECLARATION_TYPE_KEYS[ToolkitSAT.getStringIndex(ComboBoxTipoPago.getSelectedItem(), ToolkitSAT.DECLARATION_TYPE_ITEMS)], ListCargosAplicaciones.getItems(), KEYS_IMPUESTO_SELECCIONADO));
        if (ComboBoxCargosAdicionales.getItemCount() > 0) {
            ComboBoxCargosAdicionales.setEnabled(true);
            TextFieldCargosAdicionales.setEnabled(true);
            ButtonAgregarCargosAdicionales.setEnabled(true);
            ComboBoxCargosAdicionales.addItemListener(this);
        }
        else {
            ComboBoxCargosAdicionales.setEnabled(false);
            TextFieldCargosAdicionales.setEnabled(false);
            ButtonAgregarCargosAdicionales.setEnabled(false);
        }
    }

    /**
     * Years come from the period type, the reference date and the tax keys, and the last year
     * listed is preselected. TIPO_PERIODO_SELECCIONADO must already be set by
     * addRadioButtonValues.
     */
    private void addComboBoxEjercicioValues() {
        ComboBoxEjercicio.removeItemListener(this);
        ComboBoxEjercicio.removeAll();
        ComboBoxEjercicio.addItems(ToolkitEntidades.getYearItems(TIPO_PERIODO_SELECCIONADO, ToolkitSAT.getCalendar(FECHA_ACTUAL, "dd/mm/aaaa"), KEYS_IMPUESTO_SELECCIONADO));
        if (ComboBoxEjercicio.getItemCount() > 0) {
            ComboBoxEjercicio.setEnabled(true);
            ComboBoxEjercicio.select(ComboBoxEjercicio.getItemCount()-1);
            ComboBoxEjercicio.addItemListener(this);
        }
        else ComboBoxEjercicio.setEnabled(false);
    }

    /**
     * Resets the payment type to its first item and lists the taxes for the selected type and the
     * RFC's contributor type. KEYS_IMPUESTOS is passed too, so the names offered can depend on
     * concepts already captured. setClavesImpuestoSeleccionado must run afterwards to pick up the
     * new selection.
     */
    private void addComboBoxImpuestoValues() {
        ComboBoxTipoPago.select(0);
        ComboBoxImpuesto.removeItemListener(this);
        ComboBoxImpuesto.removeAll();
        ComboBoxImpuesto.addItems(ToolkitEntidades.getTaxNames(ToolkitEntidades.TAX_TYPE_KEYS[ComboBoxTipoImpuesto.getSelectedIndex()], rfc.getContributorTypeKey(), KEYS_IMPUESTOS));
        if (ComboBoxImpuesto.getItemCount() > 0) {
            ComboBoxImpuesto.setEnabled(true);
            ComboBoxImpuesto.addItemListener(this);
        }
        else ComboBoxImpuesto.setEnabled(false);
    }

    /**
     * Periods depend on the selected year, so this runs after addComboBoxEjercicioValues. The last
     * period is preselected only when the selected year is the reference year or later. For
     * example, with the reference year chosen the last listed period is selected, while for the
     * year before it the selection stays where the refill left it.
     */
    private void addComboBoxPeriodoValues() {
        ComboBoxPeriodo.removeItemListener(this);
        ComboBoxPeriodo.removeAll();
        ComboBoxPeriodo.addItems(ToolkitEntidades.getPeriodItems(TIPO_PERIODO_SELECCIONADO, ComboBoxEjercicio.getSelectedItem(), ToolkitSAT.getCalendar(FECHA_ACTUAL, "dd/mm/aaaa"), KEYS_IMPUESTO_SELECCIONADO));
        if (ComboBoxPeriodo.getItemCount() > 0) {
            ComboBoxPeriodo.setEnabled(true);
            if ( (ComboBoxEjercicio.getItemCount() > 0) && (ToolkitSAT.getLongValue(ComboBoxEjercicio.getSelectedItem()) >= ToolkitSAT.getCalendar(FECHA_ACTUAL, "dd/mm/aaaa").get(Calendar.YEAR)) ) ComboBoxPeriodo.select(ComboBoxPeriodo.getItemCount()-1);
            ComboBoxPeriodo.addItemListener(this);
        }
        else ComboBoxPeriodo.setEnabled(false);
    }

    /**
     * Moves the chosen label and its amount from either the applications or the additional charges
     * section into ListCargosAplicaciones as a label row plus an amount row. The label is then
     * removed from its combo so it cannot be added twice. An amount whose parsed value is not
     * above zero adds nothing, but the totals are still recomputed at the end.
     */
    private void addListCargosAplicacionesValues(TextFieldSAT campo) {
        if (campo.equals(TextFieldAplicaciones)) {
            if ( (ComboBoxAplicaciones.getItemCount() > 0) && (ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(TextFieldAplicaciones.getText(), ',')) > 0) ) {
                ListCargosAplicaciones.add(ComboBoxAplicaciones.getSelectedItem());
                // Six leading spaces mark the amount row; readers trim them with getTrimString and
                // strip commas before parsing.
                ListCargosAplicaciones.add("      " + ToolkitSAT.getAmount(TextFieldAplicaciones.getText()));
                ComboBoxAplicaciones.remove(ComboBoxAplicaciones.getSelectedIndex());
                TextFieldAplicaciones.setText("");
                TextFieldAplicaciones.requestFocus();
                // When the combo runs out of labels, its section is locked and focus jumps to the
                // other section's amount field.
                if (ComboBoxAplicaciones.getItemCount() == 0) {
                    ComboBoxAplicaciones.setEnabled(false);
                    TextFieldAplicaciones.setEnabled(false);
                    ButtonAgregarAplicaciones.setEnabled(false);
                    TextFieldCargosAdicionales.requestFocus();
                }
            }
        }
        else if (campo.equals(TextFieldCargosAdicionales)) {
            if ( (ComboBoxCargosAdicionales.getItemCount() > 0) && (ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(TextFieldCargosAdicionales.getText(), ',')) > 0) ) {
                ListCargosAplicaciones.add(ComboBoxCargosAdicionales.getSelectedItem());
                ListCargosAplicaciones.add("      " + ToolkitSAT.getAmount(TextFieldCargosAdicionales.getText()));
                ComboBoxCargosAdicionales.remove(ComboBoxCargosAdicionales.getSelectedIndex());
                TextFieldCargosAdicionales.setText("");
                TextFieldCargosAdicionales.requestFocus();
                if (ComboBoxCargosAdicionales.getItemCount() == 0) {
                    ComboBoxCargosAdicionales.setEnabled(false);
                    TextFieldCargosAdicionales.setEnabled(false);
                    ButtonAgregarCargosAdicionales.setEnabled(false);
                    TextFieldAplicaciones.requestFocus();
                }
            }
        }
        if (ListCargosAplicaciones.getItemCount() > 0) {
            ListCargosAplicaciones.setEnabled(true);
            ButtonBorrarCargosAplicaciones.setEnabled(true);
        }
        // With both sections locked, focus returns to TextFieldACargo.
        if ( (! ComboBoxAplicaciones.isEnabled()) && (! ComboBoxCargosAdicionales.isEnabled()) ) TextFieldACargo.requestFocus();
        // Recomputes through setCargosAplicacionesValues so the state of the partial payment field
        // follows the new totals.
        setCargosAplicacionesValues();
    }

    /**
     * Redraws the detail list from the two vectors, then returns the form to the first tax type
     * and reruns the full refresh chain, so the form starts fresh after a concept is added. Each
     * block starts with KEYS[0] and ends with a dashed separator row, and lines are added only for
     * non-null values.
     */
    private void addListDetalleValues() {
        ListDetalle.removeAll();
        for(int i = 0; i < VALUES_IMPUESTOS.size(); i++) {
            String KEYS[] = (String[])KEYS_IMPUESTOS.elementAt(i);
            String VALUES[] = (String[])VALUES_IMPUESTOS.elementAt(i);
            ListDetalle.add(KEYS[0]);
            // The stored state key is turned back into its display name through the parallel
            // STATE_KEYS and STATE_ITEMS arrays.
            if (VALUES[32] != null) ListDetalle.add(ToolkitSAT.STATE_ITEMS[ToolkitSAT.getStringIndex(VALUES[32], ToolkitSAT.STATE_KEYS)]);
            ListDetalle.add("                              ");
            ListDetalle.add("   Tipo de pago: " + ToolkitSAT.DECLARATION_TYPE_ITEMS[ToolkitSAT.getStringIndex(VALUES[4], ToolkitSAT.DECLARATION_TYPE_KEYS)]);
            String periodo = "   Período: " + ToolkitSAT.getPeriodItem(VALUES[2]) + " del " + VALUES[3];
            // Periods whose type is PERIOD_TYPE_KEYS[5] get the Liquidación marker appended.
            if (ToolkitSAT.getPeriodTypeKey(VALUES[2]).equals(ToolkitSAT.PERIOD_TYPE_KEYS[5])) periodo += " [Liquidación]";
            ListDetalle.add(periodo);
            ListDetalle.add("                              ");
            if (VALUES[21] != null) {
                // The previous payment date is stored as aaaammdd and is converted back to
                // dd/mm/aaaa before ToolkitSAT renders it in text form.
                ListDetalle.add("   Monto pagado con anterioridad: " + ToolkitSAT.getAmount(VALUES[21]) + " [" + ToolkitSAT.getDateTextualFormat(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(VALUES[20], "aaaammdd"), "dd/mm/aaaa"), "dd/mm/aaaa") + "]");
                ListDetalle.add("                              ");
            }
            if (VALUES[6] != null) ListDetalle.add("   Impuesto a cargo: " + ToolkitSAT.getAmount(VALUES[6]));
            if (VALUES[5] != null) ListDetalle.add("   Impuesto a favor: " + ToolkitSAT.getAmount(VALUES[5]));
            ListDetalle.add("                              ");
            // Positions 7 to 9 are the additional charges and 11 to 18 the applications, labelled
            // from row 0 of INFORMATIC_TAXES_KEYS. Position 10, the contribution total, is not
            // shown.
            for(int j = 7; j <= 9; j++) {
                if (VALUES[j] != null) ListDetalle.add("   " + ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][j] + ": " + ToolkitSAT.getAmount(VALUES[j]));
            }
            ListDetalle.add("                              ");
            for(int j = 11; j <= 18; j++) {
                if (VALUES[j] != null) ListDetalle.add("   " + ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][j] + ": " + ToolkitSAT.getAmount(VALUES[j]));
            }
            ListDetalle.add("                              ");
            // The partial payment lines appear only when a first partial payment was stored;
            // setValue fills position 24 whenever it fills 23.
            if (VALUES[23] != null) {
                ListDetalle.add("   Importe de la 1ra. parcialidad: " + ToolkitSAT.getAmount(VALUES[23]));
                ListDetalle.add("   Importe sin la 1ra. parcialidad: " + ToolkitSAT.getAmount(VALUES[24]));
                ListDetalle.add("                              ");
            }
            if (VALUES[25] != null) ListDetalle.add("   Cantidad a favor: " + ToolkitSAT.getAmount(VALUES[25]));
            if (VALUES[26] != null) ListDetalle.add("   Cantidad a pagar: " + ToolkitSAT.getAmount(VALUES[26]));
            // This exact separator text is matched in removeListDetalleValues, so the two must
            // stay identical.
            ListDetalle.add("--------------------------------------------------");
        }
        // Borrar concepto becomes usable once any block exists.
        if (ListDetalle.getItemCount() > 0) {
            ListDetalle.setEnabled(true);
            ButtonBorrarConcepto.setEnabled(true);
        }
        // Reset to the first tax type and rebuild everything below it, the same sequence setRFC
        // uses.
        ComboBoxTipoImpuesto.select(0);
        addComboBoxImpuestoValues();
        setClavesImpuestoSeleccionado();
        addRadioButtonValues();
        addComboBoxEjercicioValues();
        addComboBoxPeriodoValues();
        addCargosAplicacionesValues();
        addOtherValues();
        setCantidadesCalculadas();
    }

    /**
     * Enables each period radio from one character of the tax's flag string at key position 31, in
     * the order Mensual, Bimestral, Trimestral, Cuatrimestral, Semestral, and checks the first
     * enabled one. For example, flags 00101 enable Trimestral and Semestral and check Trimestral.
     * Listeners are detached while states change so itemStateChanged does not start its own
     * refresh.
     */
    private void addRadioButtonValues() {
        RadioButtonMensual.removeItemListener(this);
        RadioButtonBimestral.removeItemListener(this);
        RadioButtonTrimestral.removeItemListener(this);
        RadioButtonCuatrimestral.removeItemListener(this);
        RadioButtonSemestral.removeItemListener(this);
        if (KEYS_IMPUESTO_SELECCIONADO[31].charAt(0) == '1') RadioButtonMensual.setEnabled(true);
        else RadioButtonMensual.setEnabled(false);
        if (KEYS_IMPUESTO_SELECCIONADO[31].charAt(1) == '1') RadioButtonBimestral.setEnabled(true);
        else RadioButtonBimestral.setEnabled(false);
        if (KEYS_IMPUESTO_SELECCIONADO[31].charAt(2) == '1') RadioButtonTrimestral.setEnabled(true);
        else RadioButtonTrimestral.setEnabled(false);
        if (KEYS_IMPUESTO_SELECCIONADO[31].charAt(3) == '1') RadioButtonCuatrimestral.setEnabled(true);
        else RadioButtonCuatrimestral.setEnabled(false);
        if (KEYS_IMPUESTO_SELECCIONADO[31].charAt(4) == '1') RadioButtonSemestral.setEnabled(true);
        else RadioButtonSemestral.setEnabled(false);
        if (RadioButtonMensual.isEnabled()) RadioButtonMensual.setState(true);
        else if (RadioButtonBimestral.isEnabled()) RadioButtonBimestral.setState(true);
        else if (RadioButtonTrimestral.isEnabled()) RadioButtonTrimestral.setState(true);
        else if (RadioButtonCuatrimestral.isEnabled()) RadioButtonCuatrimestral.setState(true);
        else if (RadioButtonSemestral.isEnabled()) RadioButtonSemestral.setState(true);
        // The period type is set directly here. If no flag is 1, no radio is checked and
        // setTipoPeriodoSeleccionado keeps the previous type.
        setTipoPeriodoSeleccionado();
        RadioButtonMensual.addItemListener(this);
        RadioButtonBimestral.addItemListener(this);
        RadioButtonTrimestral.addItemListener(this);
        RadioButtonCuatrimestral.addItemListener(this);
        RadioButtonSemestral.addItemListener(this);
    }

    /**
     * The state combo is reset to its first item and is usable only when the tax defines a state
     * field at position 32; setValue stores a state only in that case.
     */
    private void addOtherValues() {
        ComboBoxEntidadFederativa.select(0);
        if (KEYS_IMPUESTO_SELECCIONADO[32] != null) ComboBoxEntidadFederativa.setEnabled(true);
        else ComboBoxEntidadFederativa.setEnabled(false);
    }

    /**
     * Builds a pipe-delimited string opened by a double pipe. It holds RFC and total as key=value
     * pairs and four fixed empty keys, then for each concept its non-null values in the order 2 to
     * 4, 20, 5 to 18, 21, 19, 22 to 26 and 32. Two fixed empty keys and a closing pipe end it.
     * Concepts appear in the sorted vector order.
     */
    public String appEnviaCadOriginal() {
        if (VALUES_OK == true) {
            String cabecera = "||" + rfc.getKey() + "=" + rfc.getValue() + "|";
            cabecera += total_efectivamente_pagado.getKey() + "=" + total_efectivamente_pagado.getValue() + "|";
            cabecera += "20001=|";
            cabecera += "20002=|";
            cabecera += "40002=|";
            cabecera += "40003=|";
            for(int i=0; i < VALUES_IMPUESTOS.size(); i++) {
                String KEYS[] = (String[])KEYS_IMPUESTOS.elementAt(i);
                String VALUES[] = (String[])VALUES_IMPUESTOS.elementAt(i);
                // Values left null in setValue are omitted rather than written as empty pairs.
                for(int j = 2; j <= 4; j++) if (VALUES[j] != null) cabecera += KEYS[j] + "=" + VALUES[j] + "|";
                if (VALUES[20] != null) cabecera += KEYS[20] + "=" + VALUES[20] + "|";
                for(int j = 5; j <= 18; j++) if (VALUES[j] != null) cabecera += KEYS[j] + "=" + VALUES[j] + "|";
                if (VALUES[21] != null) cabecera += KEYS[21] + "=" + VALUES[21] + "|";
                if (VALUES[19] != null) cabecera += KEYS[19] + "=" + VALUES[19] + "|";
                for(int j = 22; j <= 26; j++) if (VALUES[j] != null) cabecera += KEYS[j] + "=" + VALUES[j] + "|";
                if (VALUES[32] != null) cabecera += KEYS[32] + "=" + VALUES[32] + "|";
            }
            cabecera += "30003=|";
            cabecera += "30004=|";
            cabecera += "|";
            return cabecera;
        }
        return "*";
    }

    /**
     * Uses the same per-concept order as appEnviaCadOriginal, but opens with the identification
     * fields and ends with EOF|. Which name fields are written depends on what panel 1 shows: the
     * three name fields, with materno only when typed, or in tarjeta mode the single name field.
     */
    public String appEnviaDatos() {
        if (VALUES_OK == true) {
            String cabecera = rfc.getKey() + "=" + rfc.getValue() + "|";
            if (! TextFieldNombreTarjetaTributaria.isShowing()) {
                cabecera += paterno.getKey() + "=" + paterno.getValue() + "|";
                if (TextFieldMaterno.getText().length() > 0) cabecera += materno.getKey() + "=" + materno.getValue() + "|";
                cabecera += nombre.getKey() + "=" + nombre.getValue() + "|";
            }
            else if ( (TARJETA_TRIBUTARIA_OK) && (TextFieldNombreTarjetaTributaria.isShowing()) ) cabecera += nombre_tarjeta_tributaria.getKey() + "=" + nombre_tarjeta_tributaria.getValue() + "|";
            cabecera += total_efectivamente_pagado.getKey() + "=" + total_efectivamente_pagado.getValue() + "|";
            for(int i=0; i < VALUES_IMPUESTOS.size(); i++) {
                String KEYS[] = (String[])KEYS_IMPUESTOS.elementAt(i);
                String VALUES[] = (String[])VALUES_IMPUESTOS.elementAt(i);
                for(int j = 2; j <= 4; j++) if (VALUES[j] != null) cabecera += KEYS[j] + "=" + VALUES[j] + "|";
                if (VALUES[20] != null) cabecera += KEYS[20] + "=" + VALUES[20] + "|";
                for(int j = 5; j <= 18; j++) if (VALUES[j] != null) cabecera += KEYS[j] + "=" + VALUES[j] + "|";
                if (VALUES[21] != null) cabecera += KEYS[21] + "=" + VALUES[21] + "|";
                if (VALUES[19] != null) cabecera += KEYS[19] + "=" + VALUES[19] + "|";
                for(int j = 22; j <= 26; j++) if (VALUES[j] != null) cabecera += KEYS[j] + "=" + VALUES[j] + "|";
                if (VALUES[32] != null) cabecera += KEYS[32] + "=" + VALUES[32] + "|";
            }
            cabecera += "EOF|";
            return cabecera;
        }
        return "*";
    }

    /**
     * Builds a printable string of description:value pairs. For each concept the order is the
     * display text, period label, year, payment type label, state name, amounts at 5 and 6,
     * charges at 7 to 9, applications at 11 to 18 in parentheses, the amount at 22, the previous
     * date with the previous amount, then 23 to 26.
     */
    public String appEnviaImpresion() {
        if (VALUES_OK == true) {
            String cabecera = rfc.getDescription() + ":" + rfc.getPrintValue() + "|";
            if (! TextFieldNombreTarjetaTributaria.isShowing()) {
                cabecera += paterno.getDescription() + ":" + paterno.getPrintValue() + "|";
                if (TextFieldMaterno.getText().length() > 0) cabecera += materno.getDescription() + ":" + materno.getPrintValue() + "|";
                cabecera += nombre.getDescription() + ":" + nombre.getPrintValue() + "|";
            }
            else if ( (TARJETA_TRIBUTARIA_OK) && (TextFieldNombreTarjetaTributaria.isShowing()) ) cabecera += nombre_tarjeta_tributaria.getDescription() + ":" + nombre_tarjeta_tributaria.getPrintValue() + "|";
            cabecera += total_efectivamente_pagado.getDescription() + ":" + ToolkitSAT.getAmount(total_efectivamente_pagado.getValue()) + "|";
            for(int i=0; i < VALUES_IMPUESTOS.size(); i++) {
                String KEYS[] = (String[])KEYS_IMPUESTOS.elementAt(i);
                String VALUES[] = (String[])VALUES_IMPUESTOS.elementAt(i);
                cabecera += KEYS[0] + "|";
                if (VALUES[2] != null) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][2] + ":" + ToolkitSAT.getPeriodItem(VALUES[2]) + "|";
                if (VALUES[3] != null) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][3] + ":" + VALUES[3] + "|";
                if (VALUES[4] != null) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][4] + ":" + ToolkitSAT.DECLARATION_TYPE_ITEMS[ToolkitSAT.getStringIndex(VALUES[4], ToolkitSAT.DECLARATION_TYPE_KEYS)] + "|";
                if (VALUES[32] != null) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][32] + ":" + ToolkitSAT.STATE_ITEMS[ToolkitSAT.getStringIndex(VALUES[32], ToolkitSAT.STATE_KEYS)] + "|";
                if (VALUES[5] != null) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][5] + ":" + ToolkitSAT.getAmount(VALUES[5]) + "|";
                if (VALUES[6] != null) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][6] + ":" + ToolkitSAT.getAmount(VALUES[6]) + "|";
                // The loop runs to 10, but its condition skips position 10, so the contribution
                // total is not printed.
                for(int j = 7; j <= 10; j++) if ( (VALUES[j] != null) && (j != 10) ) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][j] + ":" + ToolkitSAT.getAmount(VALUES[j]) + "|";
                for(int j = 11; j <= 18; j++) if (VALUES[j] != null) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][j] + ":(" + ToolkitSAT.getAmount(VALUES[j]) + ")|";
                if (VALUES[22] != null) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][22] + ":" + ToolkitSAT.getAmount(VALUES[22]) + "|";
                // The previous amount at 21 is printed only inside this branch, that is only when
                // a date is stored at 20.
                if (VALUES[20] != null) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][20] + ":" + ToolkitSAT.getDateTextualFormat(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(VALUES[20], "aaaammdd"), "dd/mm/aaaa"), "dd/mm/aaaa") + "|" + ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][21] + ":" + ToolkitSAT.getAmount(VALUES[21]) + "|";
                for(int j = 23; j <= 26; j++) if (VALUES[j] != null) cabecera += ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][j] + ":" + ToolkitSAT.getAmount(VALUES[j]) + "|";
            }
            cabecera += "EOF|";
            return cabecera;
        }
        return "*";
    }

    /**
     * Locks every input after confirmation. ButtonBorrarTodo stays enabled so the user can still
     * clear and start over, and the RFC fields were already locked by setRFC.
     */
    private void disabled() {
        TextFieldPaterno.setEnabled(false);
        TextFieldMaterno.setEnabled(false);
        TextFieldNombre.setEnabled(false);
        TextFieldNombreTarjetaTributaria.setEnabled(false);
        ComboBoxEntidadFederativa.setEnabled(false);
        ComboBoxTipoImpuesto.setEnabled(false);
        ComboBoxImpuesto.setEnabled(false);
        RadioButtonMensual.setEnabled(false);
        RadioButtonBimestral.setEnabled(false);
        RadioButtonTrimestral.setEnabled(false);
        RadioButtonCuatrimestral.setEnabled(false);
        RadioButtonSemestral.setEnabled(false);
        ComboBoxTipoPago.setEnabled(false);
        ComboBoxEjercicio.setEnabled(false);
        ComboBoxPeriodo.setEnabled(false);
        TextFieldACargo.setEnabled(false);
        ComboBoxCargosAdicionales.setEnabled(false);
        TextFieldCargosAdicionales.setEnabled(false);
        ButtonAgregarCargosAdicionales.setEnabled(false);
        ComboBoxAplicaciones.setEnabled(false);
        TextFieldAplicaciones.setEnabled(false);
        ButtonAgregarAplicaciones.setEnabled(false);
        ListCargosAplicaciones.setEnabled(false);
        ButtonBorrarCargosAplicaciones.setEnabled(false);
        TextFieldMontoAnterior.setEnabled(false);
        TextFieldFechaAnterior.setEnabled(false);
        TextField1raParcialidad.setEnabled(false);
        ListDetalle.setEnabled(false);
        ButtonAgregarConcepto.setEnabled(false);
        ButtonBorrarConcepto.setEnabled(false);
        ButtonConfirmarDatos.setEnabled(false);
    }

    /**
     * XML export: an IDENTIFICACION element built from each identity concept's own getXMLValue,
     * then one CONCEPTOS element per concept holding a CONCEPTO for each non-null value. Each
     * CONCEPTO carries the field key, the description from row 0 of INFORMATIC_TAXES_KEYS, the raw
     * value and a printable value. Values follow the same order as the string exports.
     */
    public String getXMLValue() {
        if (VALUES_OK == true) {
            String xml = "<?xml version=\"1.0\" ?>";
            xml += "<ENTIDADES>";
            xml += "<IDENTIFICACION>";
            xml += rfc.getXMLValue();
            xml += paterno.getXMLValue();
            xml += materno.getXMLValue();
            xml += nombre.getXMLValue();
            xml += nombre_tarjeta_tributaria.getXMLValue();
            xml += total_efectivamente_pagado.getXMLValue();
            xml += "</IDENTIFICACION>";
            for(int i=0; i < VALUES_IMPUESTOS.size(); i++) {
                String KEYS[] = (String[])KEYS_IMPUESTOS.elementAt(i);
                String VALUES[] = (String[])VALUES_IMPUESTOS.elementAt(i);
                xml += "<CONCEPTOS>";
                // The first CONCEPTO names the tax: its key comes from KEYS[1], its VALOR is empty
                // and its printable value is KEYS[0].
                xml += "<CONCEPTO><CLAVE>" + KEYS[1] + "</CLAVE><DESCRIPCION>" +
                      ToolkitSAT.getXMLFormat(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][0]) + "</DESCRIPCION><VALOR></VALOR>" +
                      "<VALORIMPRESION>" + ToolkitSAT.getXMLFormat(KEYS[0]) + "</VALORIMPRESION></CONCEPTO>";
                if (VALUES[2] != null) xml += "<CONCEPTO><CLAVE>" + KEYS[2] + "</CLAVE><DESCRIPCION>" +
                                              ToolkitSAT.getXMLFormat(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][2]) + "</DESCRIPCION><VALOR>" +
                                              ToolkitSAT.getXMLFormat(VALUES[2]) + "</VALOR><VALORIMPRESION>" +
                                              ToolkitSAT.getXMLFormat(ToolkitSAT.getPeriodItem(VALUES[2])) + "</VALORIMPRESION></CONCEPTO>";
                if (VALUES[3] != null) xml += "<CONCEPTO><CLAVE>" + KEYS[3] + "</CLAVE><DESCRIPCION>" +
                                              ToolkitSAT.getXMLFormat(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][3]) + "</DESCRIPCION><VALOR>" +
                                              ToolkitSAT.getXMLFormat(VALUES[3]) + "</VALOR><VALORIMPRESION>" +
                                              ToolkitSAT.getXMLFormat(VALUES[3]) + "</VALORIMPRESION></CONCEPTO>";
                if (VALUES[4] != null) xml += "<CONCEPTO><CLAVE>" + KEYS[4] + "</CLAVE><DESCRIPCION>" +
                                              ToolkitSAT.getXMLFormat(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][4]) + "</DESCRIPCION><VALOR>" +
                                              ToolkitSAT.getXMLFormat(VALUES[4]) + "</VALOR><VALORIMPRESION>" +
                                              ToolkitSAT.getXMLFormat(ToolkitSAT.DECLARATION_TYPE_ITEMS[ToolkitSAT.getStringIndex(VALUES[4], ToolkitSAT.DECLARATION_TYPE_KEYS)]) + "</VALORIMPRESION></CONCEPTO>";
                if (VALUES[20] != null) xml += "<CONCEPTO><CLAVE>" + KEYS[20] + "</CLAVE><DESCRIPCION>" +
                                               ToolkitSAT.getXMLFormat(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][20]) + "</DESCRIPCION><VALOR>" +
                                               ToolkitSAT.getXMLFormat(VALUES[20]) + "</VALOR><VALORIMPRESION>" + 
                                               ToolkitSAT.getXMLFormat(ToolkitSAT.getDateTextualFormat(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(VALUES[20], "aaaammdd"), "dd/mm/aaaa"), "dd/mm/aaaa")) + "</VALORIMPRESION></CONCEPTO>";
                // Stored amounts are whole numbers parsed as long, so the printable form is a
                // dollar sign, the amount formatted by getAmount and a fixed .00.
                for(int j = 5; j <= 18; j++) {
                    if (VALUES[j] != null) xml += "<CONCEPTO><CLAVE>" + KEYS[j] + "</CLAVE><DESCRIPCION>" +
                                                  ToolkitSAT.getXMLFormat(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][j]) + "</DESCRIPCION><VALOR>" +
                                                  ToolkitSAT.getXMLFormat(VALUES[j]) + "</VALOR><VALORIMPRESION>" +
                                                  ToolkitSAT.getXMLFormat("$" + ToolkitSAT.getAmount(VALUES[j]) + ".00") + "</VALORIMPRESION></CONCEPTO>";
                }
                if (VALUES[21] != null) xml += "<CONCEPTO><CLAVE>" + KEYS[21] + "</CLAVE><DESCRIPCION>" +
                                               ToolkitSAT.getXMLFormat(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][21]) + "</DESCRIPCION><VALOR>" +
                                               ToolkitSAT.getXMLFormat(VALUES[21]) + "</VALOR><VALORIMPRESION>" +
                                               ToolkitSAT.getXMLFormat("$" + ToolkitSAT.getAmount(VALUES[21]) + ".00") + "</VALORIMPRESION></CONCEPTO>";
                if (VALUES[19] != null) xml += "<CONCEPTO><CLAVE>" + KEYS[19] + "</CLAVE><DESCRIPCION>" +
                                               ToolkitSAT.getXMLFormat(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][19]) + "</DESCRIPCION><VALOR>" +
                                               ToolkitSAT.getXMLFormat(VALUES[19]) + "</VALOR><VALORIMPRESION>" +
                                               ToolkitSAT.getXMLFormat("$" + ToolkitSAT.getAmount(VALUES[19]) + ".00") + "</VALORIMPRESION></CONCEPTO>";
                for(int j = 22; j <= 26; j++) {
                    if (VALUES[j] != null) xml += "<CONCEPTO><CLAVE>" + KEYS[j] + "</CLAVE><DESCRIPCION>" +
                                                  ToolkitSAT.getXMLFormat(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][j]) + "</DESCRIPCION><VALOR>" +
                                                  ToolkitSAT.getXMLFormat(VALUES[j]) + "</VALOR><VALORIMPRESION>" +
                                                  ToolkitSAT.getXMLFormat("$" + ToolkitSAT.getAmount(VALUES[j]) + ".00") + "</VALORIMPRESION></CONCEPTO>";
                }
                if (VALUES[32] != null) xml += "<CONCEPTO><CLAVE>" + KEYS[32] + "</CLAVE><DESCRIPCION>" +
                                               ToolkitSAT.getXMLFormat(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][32]) + "</DESCRIPCION><VALOR>" +
                                               ToolkitSAT.getXMLFormat(VALUES[32]) + "</VALOR><VALORIMPRESION>" +
                                               ToolkitSAT.getXMLFormat(ToolkitSAT.STATE_ITEMS[ToolkitSAT.getStringIndex(VALUES[32], ToolkitSAT.STATE_KEYS)]) + "</VALORIMPRESION></CONCEPTO>";
                xml += "</CONCEPTOS>";
            }
            xml += "</ENTIDADES>";
            return xml;
        }
        return "*";
    }

    /**
     * Each source reruns the refresh steps that depend on it, and only on the SELECTED half of a
     * change. Tax type runs the whole chain, and tax skips refilling the tax list. A period radio
     * starts at the years and the year starts at the periods, while payment type or period only
     * reset the amounts section. Choosing a charge or an application just moves focus to its
     * amount field.
     */
    public void itemStateChanged(ItemEvent event) {
        // Radio events update the period type before the dispatch below, on selection and
        // deselection alike, because the year and period refills read TIPO_PERIODO_SELECCIONADO.
        if (event.getSource() instanceof RadioButtonSAT) setTipoPeriodoSeleccionado();
        if (event.getSource().equals(ComboBoxTipoImpuesto)) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                addComboBoxImpuestoValues();
                setClavesImpuestoSeleccionado();
                addRadioButtonValues();
                addComboBoxEjercicioValues();
                addComboBoxPeriodoValues();
                addCargosAplicacionesValues();
                addOtherValues();
                setCantidadesCalculadas();
            }
        }
        else if (event.getSource().equals(ComboBoxImpuesto)) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                setClavesImpuestoSeleccionado();
                addRadioButtonValues();
                addComboBoxEjercicioValues();
                addComboBoxPeriodoValues();
                addCargosAplicacionesValues();
                addOtherValues();
                setCantidadesCalculadas();
            }
        }
        else if (event.getSource() instanceof RadioButtonSAT) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                addComboBoxEjercicioValues();
                addComboBoxPeriodoValues();
                addCargosAplicacionesValues();
                setCantidadesCalculadas();
            }
        }
        else if (event.getSource().equals(ComboBoxTipoPago)) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                addCargosAplicacionesValues();
                setCantidadesCalculadas();
            }
        }
        else if (event.getSource().equals(ComboBoxPeriodo)) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                addCargosAplicacionesValues();
                setCantidadesCalculadas();
            }
        }
        else if (event.getSource().equals(ComboBoxEjercicio)) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                addComboBoxPeriodoValues();
                addCargosAplicacionesValues();
                setCantidadesCalculadas();
            }
        }
        else if (event.getSource().equals(ComboBoxCargosAdicionales)) {
            if (event.getStateChange() == ItemEvent.SELECTED) TextFieldCargosAdicionales.requestFocus();
        }
        else if (event.getSource().equals(ComboBoxAplicaciones)) {
            if (event.getStateChange() == ItemEvent.SELECTED) TextFieldAplicaciones.requestFocus();
        }
    }

    public void keyPressed(KeyEvent event) {}

    public void keyTyped(KeyEvent event) {}

    /**
     * In tarjeta mode each key release in the RFC field asks it for an RFC and a name. Once an RFC
     * is available, panel 1 is rebuilt to show only the single name field before setRFC runs,
     * because setRFC checks isShowing to decide which name fields to enable.
     */
    public void keyReleased(KeyEvent event) {
        if ( (event.getSource().equals(TextFieldRFC)) && (TARJETA_TRIBUTARIA_OK) ) {
            String rfc_valor = TextFieldRFC.getRFC();
            String nombre_completo = TextFieldRFC.getNombre();
            // RFC without a name: the single name field is left enabled for typing.
            if ( (rfc_valor.length() != 0) && (nombre_completo.length() == 0) ) {
                TextFieldConfirmarRFC.setText(rfc_valor);
                TextFieldNombreTarjetaTributaria.setEnabled(true);
                PanelComponentes[1].removeAll();
                PanelComponentes[1].addComponent(new LabelSAT("Nombre:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
                PanelComponentes[1].addComponent(TextFieldNombreTarjetaTributaria, 1, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
                validate();
                repaint();
                setRFC();
                ComboBoxTipoImpuesto.requestFocus();
            }
            // RFC with a name: the name is filled in, and the field is locked after setRFC, which
            // would otherwise have enabled it.
            if ( (rfc_valor.length() != 0) && (nombre_completo.length() != 0) ) {
                TextFieldConfirmarRFC.setText(rfc_valor);
                TextFieldNombreTarjetaTributaria.setText(nombre_completo);
                PanelComponentes[1].removeAll();
                PanelComponentes[1].addComponent(new LabelSAT("Nombre:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
                PanelComponentes[1].addComponent(TextFieldNombreTarjetaTributaria, 1, 0, 1, 1, 1, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
                validate();
                repaint();
                setRFC();
                TextFieldNombreTarjetaTributaria.setEnabled(false);
                ComboBoxTipoImpuesto.requestFocus();
            }
        }
        // Typing in the tax-on-charge, previous amount or first partial payment field recomputes
        // the totals on each key release.
        if ( (event.getSource().equals(TextFieldACargo)) || (event.getSource().equals(TextFieldMontoAnterior)) || (event.getSource().equals(TextField1raParcialidad)) ) setCargosAplicacionesValues();
    }

    /**
     * Bubble sort of both vectors by the numeric value of key position 28, swapping the key and
     * value arrays together so pairs stay aligned. It swaps only on strict greater-than, so
     * concepts with equal order keys keep their capture order. For example, order keys 30, 10, 20
     * become 10, 30, 20 and then 10, 20, 30 in the first pass.
     */
    private void orderValues() {
        for(int j = 0; j < KEYS_IMPUESTOS.size(); j++) {
            for(int i = 0; i < KEYS_IMPUESTOS.size()-1; i++) {
                String CI_KEYS[] = (String[])KEYS_IMPUESTOS.elementAt(i);
                String CS_KEYS[] = (String[])KEYS_IMPUESTOS.elementAt(i+1);
                String CI_VALUES[] = (String[])VALUES_IMPUESTOS.elementAt(i);
                String CS_VALUES[] = (String[])VALUES_IMPUESTOS.elementAt(i+1);
                if (ToolkitSAT.getLongValue(CI_KEYS[28]) > ToolkitSAT.getLongValue(CS_KEYS[28])) {
                    KEYS_IMPUESTOS.setElementAt(CS_KEYS, i);
                    KEYS_IMPUESTOS.setElementAt(CI_KEYS, i+1);
                    VALUES_IMPUESTOS.setElementAt(CS_VALUES, i);
                    VALUES_IMPUESTOS.setElementAt(CI_VALUES, i+1);
                }
            }
        }
    }

    /**
     * Acts only when the selected row is a label found in row 0 of INFORMATIC_TAXES_KEYS; a
     * selected amount row is ignored. The label is removed, the same index is reselected, now
     * holding its amount row, and that row is removed too, which keeps the pairs intact. Both
     * combos are then refilled from the shortened list.
     */
    private void removeListCargosAplicacionesValues() {
        if (ToolkitSAT.isStringAccept(ListCargosAplicaciones.getSelectedItem(), ToolkitEntidades.INFORMATIC_TAXES_KEYS[0])) {
            int indice = ListCargosAplicaciones.getSelectedIndex();
            ListCargosAplicaciones.remove(indice);
            ListCargosAplicaciones.select(indice);
            ListCargosAplicaciones.remove(indice);
            addComboBoxAplicacionesValues();
            addComboBoxCargosAdicionalesValues();
        }
        if (ListCargosAplicaciones.getItemCount() == 0) {
            ListCargosAplicaciones.setEnabled(false);
            ButtonBorrarCargosAplicaciones.setEnabled(false);
            TextFieldACargo.requestFocus();
        }
        setCargosAplicacionesValues();
    }

    /**
     * Deletes the concept whose first row is selected. Block starts are 0 plus the row after each
     * separator except the last row. For example, blocks of 12 and 10 rows have separators at 11
     * and 21, giving starts 0 and 12; selecting row 12 matches start 1, so rows go up to and
     * including the next separator, and element 1 leaves both vectors. A selection inside a block
     * removes nothing.
     */
    private void removeListDetalleValues() {
        Vector indices_inicio = new Vector();
        if (VALUES_IMPUESTOS.size() >= 1) {
            indices_inicio.addElement("0");
            for (int i=1; i < ListDetalle.getItemCount()-1; i++) {
                if (ListDetalle.getItem(i).equals("--------------------------------------------------")) indices_inicio.addElement(i+1 + "");
            }
        }
        for(int i=0; i < ListDetalle.getItemCount(); i++) {
            for(int j=0; j < indices_inicio.size(); j++) {
                if ( (ListDetalle.isIndexSelected(i)) && (ListDetalle.getSelectedIndex() == Integer.parseInt((String)indices_inicio.elementAt(j))) ) {
                    // Each removal shifts the next row into index i, which is reselected, so the
                    // loop keeps removing until the separator itself is gone.
                    while(true) {
                        if (ListDetalle.getSelectedItem().equals("--------------------------------------------------")) {
                            ListDetalle.remove(ListDetalle.getSelectedIndex());
                            ListDetalle.select(i);
                            KEYS_IMPUESTOS.removeElementAt(j);
                            VALUES_IMPUESTOS.removeElementAt(j);
                            break;
                        }
                        else {
                            ListDetalle.remove(ListDetalle.getSelectedIndex());
                            ListDetalle.select(i);
                        }
                    }
                }
            }
        }
        // A size mismatch means a concept was removed. The tax list is rebuilt because its
        // contents depend on the captured concepts, and the former selections of the tax and of
        // the declaration type, which the rebuild resets, are restored with the listener detached
        // so that the refresh chain does not run again.
        if (indices_inicio.size() != VALUES_IMPUESTOS.size()) {
            String opcion_seleccionada = ComboBoxImpuesto.getSelectedItem();
            String tipo_pago = ComboBoxTipoPago.getSelectedItem();
            addComboBoxImpuestoValues();
            ComboBoxTipoPago.select(tipo_pago);
            ComboBoxImpuesto.removeItemListener(this);
            ComboBoxImpuesto.select(opcion_seleccionada);
            ComboBoxImpuesto.addItemListener(this);
        }
        // Once no blocks remain, the list and Borrar concepto are locked.
        if (ListDetalle.getItemCount() == 0) {
            ListDetalle.setEnabled(false);
            ButtonBorrarConcepto.setEnabled(false);
        }
        TextFieldACargo.requestFocus();
        // The state combo and the totals are refreshed, including the grand total taken from the
        // remaining concepts.
        addOtherValues();
        setCantidadesCalculadas();
    }

    /**
     * Starts over by rerunning init, which clears VALUES_OK and every captured concept, then
     * revalidates the layout for the new panel.
     */
    public void reset() {
        init();
        validate();
    }

    /**
     * Recomputes the form's amounts from the text fields and the charge and application pairs,
     * then writes them back formatted. For example, a charge of 1000, an additional charge of 200
     * and an application of 300 give CantidadCargo 900. With 100 paid before and no partial
     * payment, CantidadPagar is 800; with a first partial payment of 400 it is 400 and
     * Sin1raParcialidad is 400. With 1000 paid before, CantidadFavor is 100 and CantidadPagar 0.
     */
    public void setCantidadesCalculadas() {
        CantidadPagar = 0;
        CantidadFavor = 0;
        CantidadCargo = 0;
        Sin1raParcialidad = 0;
        PrimeraParcialidad = 0;
        MontoAnterior = 0;
        TotalAplicaciones = 0;
        TotalContribuciones = 0;
        MontoAnterior = ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(TextFieldMontoAnterior.getText(), ','));
        TotalContribuciones = ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(TextFieldACargo.getText(), ','));
        // Each label row adds the amount on the row after it, trimmed and without commas, to the
        // contribution total for labels 7 to 9 or the application total for labels 11 to 18.
        if (ListCargosAplicaciones.getItemCount() > 0) {
            for(int i = 0; i < ListCargosAplicaciones.getItemCount(); i++) {
                if ( (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][7])) || (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][8])) || (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][9])) ) TotalContribuciones += ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(ToolkitSAT.getTrimString(ListCargosAplicaciones.getItem(i+1)), ','));
                if ( (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][11])) || (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][12])) || (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][13])) || (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][14])) || (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][15])) || (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][16])) || (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][17])) || (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][18])) ) TotalAplicaciones += ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(ToolkitSAT.getTrimString(ListCargosAplicaciones.getItem(i+1)), ','));
            }
        }
        CantidadCargo = TotalContribuciones-TotalAplicaciones;
        PrimeraParcialidad = ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(TextField1raParcialidad.getText(), ','));
        // Sin1raParcialidad is what remains after the previous payment and the first partial
        // payment; it stays 0 when no partial payment is typed.
        if (PrimeraParcialidad > 0) Sin1raParcialidad = CantidadCargo-(MontoAnterior+PrimeraParcialidad);
        // A surplus exists only when more was paid before than is due, and its amount is that
        // difference.
        if (MontoAnterior > CantidadCargo) CantidadFavor = Math.abs(CantidadCargo-MontoAnterior);
        // A first partial payment takes precedence, so the amount to pay is that payment even
        // alongside a surplus; otherwise a surplus means nothing to pay.
        if (PrimeraParcialidad > 0) CantidadPagar = PrimeraParcialidad;
        else if (CantidadFavor > 0) CantidadPagar = 0;
        else CantidadPagar = CantidadCargo-MontoAnterior;
        TextFieldSin1raParcialidad.setText(ToolkitSAT.getAmount("" + Sin1raParcialidad));
        TextFieldCantidadCargo.setText(ToolkitSAT.getAmount("" + CantidadCargo));
        TextFieldCantidadFavor.setText(ToolkitSAT.getAmount("" + CantidadFavor));
        TextFieldCantidadPagar.setText(ToolkitSAT.getAmount("" + CantidadPagar));
        // The grand total comes only from the concepts captured in VALUES_IMPUESTOS, not from the
        // one being edited.
        TextFieldTotalEfectivamentePagado.setText(ToolkitSAT.getAmount(ToolkitEntidades.getTotalPayment(VALUES_IMPUESTOS)));
    }

    /**
     * Refreshes PERIODO_SELECCIONADO first, because isFirstPartialityExcluded reads it together
     * with the year and the tax keys to decide whether a first partial payment is allowed.
     */
    private void setCargosAplicacionesValues() {
        setPeriodoSeleccionado();
        if ( (TextFieldACargo.getText().length() > 0) && (! ToolkitEntidades.isFirstPartialityExcluded(PERIODO_SELECCIONADO, ComboBoxEjercicio.getSelectedItem(), KEYS_IMPUESTO_SELECCIONADO)) ) TextField1raParcialidad.setEnabled(true);
        // An empty tax-on-charge field clears and locks the partial payment.
        if (TextFieldACargo.getText().length() == 0) {
            TextField1raParcialidad.setEnabled(false);
            TextField1raParcialidad.setText("");
        }
        setCantidadesCalculadas();
        // When the totals show a surplus, the partial payment is cleared and locked, and the
        // totals are computed again without it.
        if (CantidadFavor > 0) {
            TextField1raParcialidad.setEnabled(false);
            TextField1raParcialidad.setText("");
            TextFieldSin1raParcialidad.setText("0");
            setCantidadesCalculadas();
        }
    }

    /**
     * Looks up the key array for the selected tax name, using the tax type key at the same index
     * as the type combo's selection and the RFC's contributor type. Most refresh steps read the
     * result, so it runs right after the tax list changes.
     */
    private void setClavesImpuestoSeleccionado() {
        KEYS_IMPUESTO_SELECCIONADO = ToolkitEntidades.getInformaticTaxKeys(ComboBoxImpuesto.getSelectedItem(), ToolkitEntidades.TAX_TYPE_KEYS[ComboBoxTipoImpuesto.getSelectedIndex()], rfc.getContributorTypeKey());
    }

    /**
     * Requires at least one captured concept, then clears the identity concepts and refills them
     * from the form. Any setValue call can throw ExceptionSAT, which stops the sequence and
     * reaches the confirm handler. Only the name fields panel 1 is showing are read, materno only
     * when typed, and the total is parsed back from the displayed total without commas.
     */
    private void setIdentifyValues() throws ExceptionSAT {
        if (VALUES_IMPUESTOS.size() == 0) throw new ExceptionSAT("Debe capturar al menos un concepto.", TextFieldACargo);
        rfc.reset();
        paterno.reset();
        materno.reset();
        nombre.reset();
        nombre_tarjeta_tributaria.reset();
        total_efectivamente_pagado.reset();
        rfc.setValue(TextFieldRFC.getText());
        if (! TextFieldNombreTarjetaTributaria.isShowing()) {
            paterno.setValue(TextFieldPaterno.getText());
            if (TextFieldMaterno.getText().length() > 0) materno.setValue(TextFieldMaterno.getText());
            nombre.setValue(TextFieldNombre.getText());
        }
        else if ( (TARJETA_TRIBUTARIA_OK) && (TextFieldNombreTarjetaTributaria.isShowing()) ) nombre_tarjeta_tributaria.setValue(TextFieldNombreTarjetaTributaria.getText());
        total_efectivamente_pagado.setValue(ToolkitSAT.removeSpecifiedCharacters(TextFieldTotalEfectivamentePagado.getText(), ','));
    }

    /**
     * Translates the selected period label into its key using the ITEMS and KEYS arrays of the
     * current period type, which share positions; the fifth type uses the SEMESTRAL_A arrays. A
     * period type outside positions 0 to 4 leaves PERIODO_SELECCIONADO unchanged.
     */
    private void setPeriodoSeleccionado() {
        if (TIPO_PERIODO_SELECCIONADO.equals(ToolkitSAT.PERIOD_TYPE_KEYS[0])) PERIODO_SELECCIONADO = ToolkitSAT.MONTHLY_PERIOD_KEYS[ToolkitSAT.getStringIndex(ComboBoxPeriodo.getSelectedItem(), ToolkitSAT.MONTHLY_PERIOD_ITEMS)];
        else if (TIPO_PERIODO_SELECCIONADO.equals(ToolkitSAT.PERIOD_TYPE_KEYS[1])) PERIODO_SELECCIONADO = ToolkitSAT.BIMONTHLY_PERIOD_KEYS[ToolkitSAT.getStringIndex(ComboBoxPeriodo.getSelectedItem(), ToolkitSAT.BIMONTHLY_PERIOD_ITEMS)];
        else if (TIPO_PERIODO_SELECCIONADO.equals(ToolkitSAT.PERIOD_TYPE_KEYS[2])) PERIODO_SELECCIONADO = ToolkitSAT.QUARTERLY_PERIOD_KEYS[ToolkitSAT.getStringIndex(ComboBoxPeriodo.getSelectedItem(), ToolkitSAT.QUARTERLY_PERIOD_ITEMS)];
        else if (TIPO_PERIODO_SELECCIONADO.equals(ToolkitSAT.PERIOD_TYPE_KEYS[3])) PERIODO_SELECCIONADO = ToolkitSAT.CUATRIMESTRAL_PERIOD_KEYS[ToolkitSAT.getStringIndex(ComboBoxPeriodo.getSelectedItem(), ToolkitSAT.CUATRIMESTRAL_PERIOD_ITEMS)];
        else if (TIPO_PERIODO_SELECCIONADO.equals(ToolkitSAT.PERIOD_TYPE_KEYS[4])) PERIODO_SELECCIONADO = ToolkitSAT.SEMESTRAL_A_PERIOD_KEYS[ToolkitSAT.getStringIndex(ComboBoxPeriodo.getSelectedItem(), ToolkitSAT.SEMESTRAL_A_PERIOD_ITEMS)];
    }

    /**
     * Validates the RFC and its confirmation, then unlocks the rest of the form and runs the full
     * refresh chain. Outside tarjeta mode a 12-character RFC is rejected before any other check.
     * An ExceptionSAT from these checks shows its message and refocuses the RFC field. A
     * confirmation mismatch shows its own message and returns with the form still locked.
     */
    private void setRFC() {
        try {
            if ( (TextFieldRFC.getText().length() == 12) && (! TARJETA_TRIBUTARIA_OK) ) throw new ExceptionSAT("RFC\nSolo aplica para Personas Físicas.", TextFieldRFC);
            rfc.setValue(TextFieldRFC.getText());
            if (! TextFieldRFC.getText().equals(TextFieldConfirmarRFC.getText()) ) {
                OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()), "Debe confirmar correctamente el RFC", "Validación de datos");
                TextFieldConfirmarRFC.requestFocus();
                return;
            }
            TextFieldRFC.setEnabled(false);
            TextFieldConfirmarRFC.setEnabled(false);
            ButtonContinuar.setEnabled(false);
            ComboBoxTipoImpuesto.setEnabled(true);
            ComboBoxTipoPago.setEnabled(true);
            ButtonAgregarConcepto.setEnabled(true);
            ButtonConfirmarDatos.setEnabled(true);
            ButtonBorrarTodo.setEnabled(true);
            // Enables whichever name fields panel 1 currently shows; keyReleased swaps in the
            // single name field before calling here.
            if (! TextFieldNombreTarjetaTributaria.isShowing()) {
                TextFieldPaterno.setEnabled(true);
                TextFieldMaterno.setEnabled(true);
                TextFieldNombre.setEnabled(true);
            }
            else if ( (TARJETA_TRIBUTARIA_OK) && (TextFieldNombreTarjetaTributaria.isShowing()) ) TextFieldNombreTarjetaTributaria.setEnabled(true);
            // Same refresh order as the tax type handler, since each step reads what the one
            // before it set.
            addComboBoxImpuestoValues();
            setClavesImpuestoSeleccionado();
            addRadioButtonValues();
            addComboBoxEjercicioValues();
            addComboBoxPeriodoValues();
            addCargosAplicacionesValues();
            addOtherValues();
            setCantidadesCalculadas();
            if (! TextFieldNombreTarjetaTributaria.isShowing()) TextFieldPaterno.requestFocus();
            else if ( (TARJETA_TRIBUTARIA_OK) && (TextFieldNombreTarjetaTributaria.isShowing()) ) TextFieldNombreTarjetaTributaria.requestFocus();
        }
        catch (ExceptionSAT e) {
            OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()), e.getMessage(), "Validación de datos");
            TextFieldRFC.requestFocus();
        }
    }

    /**
     * Takes the first radio that is both checked and enabled; when none qualifies, the previous
     * period type is kept.
     */
    private void setTipoPeriodoSeleccionado() {
        if ( (RadioButtonMensual.getState()) && (RadioButtonMensual.isEnabled()) )  TIPO_PERIODO_SELECCIONADO = ToolkitSAT.PERIOD_TYPE_KEYS[0];
        else if ( (RadioButtonBimestral.getState()) && (RadioButtonBimestral.isEnabled()) ) TIPO_PERIODO_SELECCIONADO = ToolkitSAT.PERIOD_TYPE_KEYS[1];
        else if ( (RadioButtonTrimestral.getState()) && (RadioButtonTrimestral.isEnabled()) ) TIPO_PERIODO_SELECCIONADO = ToolkitSAT.PERIOD_TYPE_KEYS[2];
        else if ( (RadioButtonCuatrimestral.getState()) && (RadioButtonCuatrimestral.isEnabled()) ) TIPO_PERIODO_SELECCIONADO = ToolkitSAT.PERIOD_TYPE_KEYS[3];
        else if ( (RadioButtonSemestral.getState()) && (RadioButtonSemestral.isEnabled()) ) TIPO_PERIODO_SELECCIONADO = ToolkitSAT.PERIOD_TYPE_KEYS[4];
    }

    /**
     * Validates the form as a new concept, then builds its values array and adds it. Checks run in
     * order: concept count limits, a duplicate period and year for the same tax, a tax on charge
     * present and above zero, applications not above contributions, the previous payment date,
     * then the computed amounts. The totals come from the last setCantidadesCalculadas run, which
     * the key and item handlers keep current.
     */
    private void setValue() throws ExceptionSAT {
        entidad_federativa.reset();
        setPeriodoSeleccionado();
        // With one concept captured whose tax key is that specific key, no further concept is
        // accepted.
        if ( (VALUES_IMPUESTOS.size() == 1) && (((String[])KEYS_IMPUESTOS.elementAt(0))[1].equals("14601")) ) throw new ExceptionSAT("Solo se permite capturar un concepto.", TextFieldACargo);
        // An equality test is enough, because each successful call adds exactly one concept, so
        // the count cannot pass the limit.
        if (VALUES_IMPUESTOS.size() == NUMERO_CONCEPTOS) throw new ExceptionSAT("Solo se permite capturar " + NUMERO_CONCEPTOS + " conceptos.", TextFieldACargo);
        for (int i=0; i < VALUES_IMPUESTOS.size(); i++) {
            String VALUES[] = (String[])VALUES_IMPUESTOS.elementAt(i);
            String KEYS[] = (String[])KEYS_IMPUESTOS.elementAt(i);
            String periodo = VALUES[2];
            String ejercicio = VALUES[3];
            String impuesto_clave = KEYS[1];
            // The same tax cannot be captured twice for the same period key and year.
            if ( (PERIODO_SELECCIONADO.equals(periodo)) && (ComboBoxEjercicio.getSelectedItem().equals(ejercicio)) && (KEYS_IMPUESTO_SELECCIONADO[1].equals(impuesto_clave)) ) throw new ExceptionSAT(KEYS_IMPUESTO_SELECCIONADO[0] + "\nDebe elegir un período distinto para este concepto.", TextFieldACargo);
        }
        if (TextFieldACargo.getText().length() == 0) throw new ExceptionSAT("Debe especificar un impuesto a cargo.", TextFieldACargo);
        if ( (TextFieldACargo.getText().length() != 0) && (ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(TextFieldACargo.getText(), ',')) == 0) ) throw new ExceptionSAT("Impuesto a Cargo\nDebe ser mayor a cero.", TextFieldACargo);
        if (TotalAplicaciones > TotalContribuciones) throw new ExceptionSAT("El total de aplicaciones no puede ser mayor al total de contribuciones.", TextFieldACargo);
        // For the payment type at position 1 the previous payment date is always validated; for
        // position 2 only when a date or an amount was typed. The earliest accepted date is the
        // month and year getMinimumStringDate returns for the period and year, raised to a fixed
        // earliest date; the latest is FECHA_ACTUAL, and ConceptSAT.setValue rejects a date
        // outside that range.
        if ( (ComboBoxTipoPago.getSelectedItem().equals(ToolkitSAT.DECLARATION_TYPE_ITEMS[1])) || (ComboBoxTipoPago.getSelectedItem().equals(ToolkitSAT.DECLARATION_TYPE_ITEMS[2])) ) {
            if ( (ComboBoxTipoPago.getSelectedItem().equals(ToolkitSAT.DECLARATION_TYPE_ITEMS[1])) || (TextFieldFechaAnterior.getText().length() > 0) || (TextFieldMontoAnterior.getText().length() > 0) ) {
                String fecha_minima = ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(ToolkitSAT.getMinimumStringDate(PERIODO_SELECCIONADO, ComboBoxEjercicio.getSelectedItem()), "mm/aaaa"), "dd/mm/aaaa");
                if (ToolkitSAT.isDateBefore(fecha_minima, "dd/mm/aaaa", "01/03/2002")) fecha_minima = "01/03/2002";
                ConceptSAT concepto = new ConceptSAT(ConceptSAT.FECHA, "", "Fecha del pago realizado con anterioridad.", TextFieldFechaAnterior);
                concepto.setDateFormat("dd/mm/aaaa");
                concepto.setMinimumDate(fecha_minima);
                concepto.setMaximumDate(FECHA_ACTUAL);
                concepto.setValue(TextFieldFechaAnterior.getText());
            }
        }
        if ( (TextFieldFechaAnterior.getText().length() > 0) && (TextFieldMontoAnterior.getText().length() == 0) ) throw new ExceptionSAT("Monto pagado con anterioridad\nDebe ser mayor o igual a cero.", TextFieldMontoAnterior);
        if (CantidadCargo < 0) throw new ExceptionSAT("Cantidad a Cargo\nDebe ser mayor o igual a cero.", TextFieldACargo);
        // A first partial payment must be below what remains after the previous payment. For
        // example, CantidadCargo 900 and MontoAnterior 100 accept at most 799, and 800 fails.
        if ( (TextField1raParcialidad.getText().length() > 0) && ((PrimeraParcialidad < 0) || (PrimeraParcialidad  >= CantidadCargo-MontoAnterior)) ) throw new ExceptionSAT("Importe de la primera parcialidad\nDebe ser mayor a 0 y menor a " + ToolkitSAT.getAmount(""+(CantidadCargo-MontoAnterior)) + ".", TextField1raParcialidad);
        if ( (Sin1raParcialidad <= 0) && (TextField1raParcialidad.getText().length() > 0) ) throw new ExceptionSAT("Importe de la primera parcialidad\nDebe ser mayor a cero.", TextFieldACargo);
        if (CantidadPagar < 0) throw new ExceptionSAT("Cantidad a Pagar\nDebe ser mayor o igual a cero.", TextFieldACargo);
        // The state key is looked up from the selected display name through the parallel
        // STATE_ITEMS and STATE_KEYS arrays and passed through the entidad_federativa concept
        // before being stored.
        if (KEYS_IMPUESTO_SELECCIONADO[32] != null) entidad_federativa.setValue(ToolkitSAT.STATE_KEYS[ToolkitSAT.getStringIndex(ComboBoxEntidadFederativa.getSelectedItem(), ToolkitSAT.STATE_ITEMS)]);
        // A new array for each concept, sized like the key array so positions line up; positions
        // left null are omitted from the detail list and the exports.
        VALUES_IMPUESTO_SELECCIONADO = new String[KEYS_IMPUESTO_SELECCIONADO.length];
        VALUES_IMPUESTO_SELECCIONADO[2] = PERIODO_SELECCIONADO;
        VALUES_IMPUESTO_SELECCIONADO[3] = ComboBoxEjercicio.getSelectedItem();
        VALUES_IMPUESTO_SELECCIONADO[4] = ToolkitSAT.DECLARATION_TYPE_KEYS[ToolkitSAT.getStringIndex(ComboBoxTipoPago.getSelectedItem(), ToolkitSAT.DECLARATION_TYPE_ITEMS)];
        if (TextFieldACargo.getText().length() > 0) VALUES_IMPUESTO_SELECCIONADO[6] = ToolkitSAT.removeSpecifiedCharacters(TextFieldACargo.getText(), ',');
        // Charge and application amounts are copied from the pairs in ListCargosAplicaciones,
        // matched by label, with padding and commas removed; positions 10 and 19 hold the two
        // totals.
        for(int i=0; i < ListCargosAplicaciones.getItemCount(); i++) for(int j=7; j <= 9; j++) if ( (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][j])) ) VALUES_IMPUESTO_SELECCIONADO[j] = ToolkitSAT.removeSpecifiedCharacters(ToolkitSAT.getTrimString(ListCargosAplicaciones.getItem(i+1)), ',');
        VALUES_IMPUESTO_SELECCIONADO[10] = "" + TotalContribuciones;
        for(int i=0; i < ListCargosAplicaciones.getItemCount(); i++) for(int j=11; j <= 18; j++) if ( (ListCargosAplicaciones.getItem(i).equals(ToolkitEntidades.INFORMATIC_TAXES_KEYS[0][j])) ) VALUES_IMPUESTO_SELECCIONADO[j] = ToolkitSAT.removeSpecifiedCharacters(ToolkitSAT.getTrimString(ListCargosAplicaciones.getItem(i+1)), ',');
        VALUES_IMPUESTO_SELECCIONADO[19] = "" + TotalAplicaciones;
        // The previous payment date is stored as aaaammdd, and each reader converts it back for
        // display.
        if (TextFieldFechaAnterior.getText().length() > 0) VALUES_IMPUESTO_SELECCIONADO[20] = ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(TextFieldFechaAnterior.getText(), "dd/mm/aaaa"), "aaaammdd");
        if (TextFieldMontoAnterior.getText().length() > 0) VALUES_IMPUESTO_SELECCIONADO[21] = ToolkitSAT.removeSpecifiedCharacters(TextFieldMontoAnterior.getText(), ',');
        VALUES_IMPUESTO_SELECCIONADO[22] = "" + CantidadCargo;
        if (TextField1raParcialidad.getText().length() > 0) {
            VALUES_IMPUESTO_SELECCIONADO[23] = ToolkitSAT.removeSpecifiedCharacters(TextField1raParcialidad.getText(), ',');
            VALUES_IMPUESTO_SELECCIONADO[24] = "" + Sin1raParcialidad;
        }
        // CantidadFavor is stored only when there was a surplus, while CantidadPagar is always
        // stored.
        if (MontoAnterior > CantidadCargo) VALUES_IMPUESTO_SELECCIONADO[25] = "" + CantidadFavor;
        VALUES_IMPUESTO_SELECCIONADO[26] = "" + CantidadPagar;
        if (KEYS_IMPUESTO_SELECCIONADO[32] != null) VALUES_IMPUESTO_SELECCIONADO[32] = entidad_federativa.getValue();
        // The new pair is appended, the vectors are reordered by key position 28, and the detail
        // list is redrawn, which also resets the form for the next concept.
        KEYS_IMPUESTOS.addElement(KEYS_IMPUESTO_SELECCIONADO);
        VALUES_IMPUESTOS.addElement(VALUES_IMPUESTO_SELECCIONADO);
        orderValues();
        addListDetalleValues();
    }
}
