/*
 * Modal dialog that sends the rows of a CustomTable either to an Excel file or to a system
 * printer. The constructor builds the widgets, attaches the focus and timer listeners, sets Excel
 * as the starting mode, then opens and centres the shell; the later steps rely on the widget
 * fields that crearComponentes fills. A mode combo enables one group of controls and disables the
 * other, and validarVentana reads the same combo text to choose between export and printing. The
 * chosen printer name is saved under the key impresora_grids in the user properties file in the
 * home path, and read back while the dialog is built so that it is preselected.
 */
package principal.pantallas.impresionGrid;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import constantes.ConstantesFicherosAplicacion;

import es.altenor.widgets.funciones.FuncionesGenericas;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesImpresion;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import listeners.ListenerFocusListener;
import listeners.ListenersTemporizadorCliente;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import principal.Aplicacion;
import principal.CustomTable;
import principal.pantallas.ventanasFlotantes.ToolbarStyledTextFlotante;

import talreVex.RegistroColores;
import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import utils.LogDatisa;

import variables.ParametrosOpciones;

/**
 * Dialog built on the independent window shell; the parent receives the button keys cerrar and
 * validar, and cerrarVentana and validarVentana override the base hooks.
 */
public class DialogoImpresionGrid extends ShellVentanaIndependiente {

    /**
     * Excel file name and target directory; if either is empty, validarVentana ignores both and
     * uses a generated name in the temporary attachments folder.
     */
    private StyledText fichero, directorio;

    /**
     * seleccionTipoImpresion holds the entries Impresora and Excel, and its text picks the branch
     * in validarVentana; seleccionImpresora lists the names returned by
     * FuncionesImpresion.leerImpresoras.
     */
    private Combo       seleccionTipoImpresion, seleccionImpresora;

    private Button      configuracionImpresora;

    /**
     * Table whose rows are exported or printed; it also supplies the parent shell passed to the
     * base constructor.
     */
    private CustomTable grid;

    /**
     * One key filter shared by both text boxes, created in crearComponentes; it vetoes function
     * code 1 in addition to the codes the key listeners skip.
     */
    private VerifyKeyListener verifyKeyListener = null;


    /**
     * Opens as an application-modal child of the table's shell. crearComponentes must run before
     * the listener and state helpers, because they use the widget fields it assigns.
     */
    public DialogoImpresionGrid(final CustomTable gridDatosAImprimir) {
        super(gridDatosAImprimir.getTabla().getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, null, new String[] { "cerrar", "validar" });

        LogDatisa.getLoggerAplicacion().debug("Se abre la ventana para la impresi\u00f3n de los datos de un grid");

        shell.setText("Impresi\u00f3n del grid");

        this.grid = gridDatosAImprimir;
        crearComponentes();
        aniadirListenerFoco();
        establecerEstadoInicialControles();
        aniadirListenerTemporizador();

        FuncionesGraficas.aplicarAparienciaShell(shell);

        // Keeps the window from being shrunk below 200 by 200 pixels.
        shell.setMinimumSize(new Point(200, 200));

        shell.open();
        FuncionesGraficas.centraVentana(shell);
    }


    /**
     * A programmatic select in SWT does not send a Selection event, so the combo listener does not
     * run here; the two helper calls apply the Excel-mode enabling by hand. Excel has index 1
     * because Impresora is added first.
     */
    private void establecerEstadoInicialControles() {
        this.seleccionTipoImpresion.select(this.seleccionTipoImpresion.indexOf("Excel"));

        setActivoAImpresora(false);
        setActivoAExcel(true);
    }


    @Override
    protected void cerrarVentana() {
        LogDatisa.getLoggerAplicacion().debug("Cerramos la ventana de la impresi\u00f3n de los datos de un grid");
        // Both the success and failure paths of validarVentana call this, so the check stops a
        // second close on a shell that is already disposed.
        if (!shell.isDisposed()) {
            shell.close();
        }
    }


    @Override
    protected void validarVentana() {
        // Only the Excel branch uses these strings; flagConfirmacionGen stays true when the user
        // typed both a file and a directory, and that selects the message that shows the generated
        // path.
        String strFichero = null, strPathDirectorio = null, strFicheroGenerado = null;
        boolean flagConfirmacionGen = true;
        LogDatisa.getLoggerAplicacion().debug("Validamos la ventana de la impresi\u00f3n de los datos de un grid");
        // Any text other than Excel, including no selection, takes the printer branch.
        if (this.seleccionTipoImpresion.getText().equals("Excel")) {
            if ((this.fichero.getText() == null || this.fichero.getText().equals(""))
                    || (this.directorio.getText() == null || this.directorio.getText().equals(""))) {

                // A generated name avoids prompting for a file; for example, a getTime of 123456
                // gives DatosGrid_123456. impresionAExcel builds the final path and returns it,
                // and that returned path is the one the dialog later offers to open.
                strFichero = "DatosGrid_" + new Date().getTime();
                strPathDirectorio = Aplicacion.getInstante().getTemporalAdjuntos();
                flagConfirmacionGen = false;

            } else {
                strFichero = this.fichero.getText();
                strPathDirectorio = this.directorio.getText();
            }
            try {
                int respuesta = -1;
                // Offers to fetch missing rows before export; the export goes ahead whatever the
                // answer, using the rows the table holds by then.
                comprobacionTotalidadRegistros();
                strFicheroGenerado = this.grid.impresionAExcel(strFichero, strPathDirectorio);
                if (flagConfirmacionGen) {
                    respuesta = FuncionesGraficas.mostrarMensaje(this.shell, "Informaci\u00f3n", "Fichero excel generado en: " + strFicheroGenerado + "\n\u00bf" + "Desea visualizar el fichero Excel generado?", SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
                } else {
                    respuesta = FuncionesGraficas.mostrarMensaje(this.shell, "Informaci\u00f3n", "\n\u00bf" + "Desea visualizar el fichero Excel generado?", SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
                }
                // On Yes the file opens with the desktop's default application for its type; on No
                // the dialog simply closes.
                if (respuesta == SWT.YES) {
                    Desktop.getDesktop().open(new File(strFicheroGenerado));
                }
                cerrarVentana();

            } catch (Exception e) {
                String msj = "No se puedo generar el archivo excel. " + e.getMessage();
                FuncionesGraficas.mostrarMensaje(this.shell, "Error", msj, SWT.ICON_ERROR);
                cerrarVentana();
            }

        }
        else {
            // Construction selects an entry whenever the list has one, so empty text here means no
            // printers were listed; the error is shown and the dialog stays open.
            if (this.seleccionImpresora.getText() != null && !this.seleccionImpresora.getText().equals("")) {

                // Same user properties file that crearComponentes reads to preselect the printer.
                String ficheroImpresora = Aplicacion.getInstante().getRutaHome() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
                try {
                    Properties prop = new Properties();
                    // Existing keys are loaded first so that rewriting the file keeps them and
                    // only impresora_grids changes.
                    if (FuncionesFicheros.existeFile(ficheroImpresora)) {
                        InputStream fichImpresora = new FileInputStream(ficheroImpresora);
                        prop.load(fichImpresora);
                    }
                    prop.setProperty("impresora_grids", this.seleccionImpresora.getText());

                    // Storing overwrites the whole file with the merged set; the null comment
                    // argument writes no header comment.
                    OutputStream fichGuardar = new FileOutputStream(ficheroImpresora);
                    prop.store(fichGuardar, null);

                } catch (final Exception e) {
                    LogDatisa.getLoggerAplicacion().error("No se ha podido guardar la impresora utilizada para imprimir grids en el fichero " + ficheroImpresora);
                }

                // Same row check as the Excel path, then the table and printer name are handed to
                // ImpresionGrid.
                comprobacionTotalidadRegistros();
                ImpresionGrid.impresionPorImpresora(this.seleccionImpresora.getText(), this.grid);
                cerrarVentana();

            } else {
                FuncionesGraficas.mostrarMensaje(Display.getCurrent().getActiveShell(), "Error", "No hay impresoras instaladas en el sistema", SWT.ICON_ERROR);
            }
        }
    }


    /**
     * Prompts only when the table's mode is 0 and it reports an incomplete load; in every other
     * case it returns without asking. On No the caller continues with the rows already loaded.
     */
    private void comprobacionTotalidadRegistros() {
        if (this.grid.getModo() == 0 && !this.grid.cargaCompleta()) {
            int respuesta = FuncionesGraficas.mostrarMensaje(this.shell, "Faltan registros", "Faltan registros por descargar de la tabla. \u00bf" + "Desea descargarlos para la impresi\u00f3n?", SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
            if (respuesta == SWT.YES) {
                this.grid.cargarRegistrosPendientes();
            }
        }
    }


    /**
     * Lays out in one column the mode combo, the Excel group (directory and file boxes) and the
     * printer group (list and settings button). It also wires keyboard movement between them,
     * preselects the saved printer and sets the tab order.
     */
    private void crearComponentes() {

        Composite contenedor = new Composite(shell, SWT.NONE);
        contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 10;
        layout.marginHeight = 10;
        layout.horizontalSpacing = 10;
        layout.verticalSpacing = 20;
        contenedor.setLayout(layout);

        Label lTitulo = new Label(contenedor, SWT.NO_BACKGROUND);
        lTitulo.setText("Seleccione el tipo de impresi\u00f3n para los datos del grid");

        // Order of the add calls fixes the indexes: Impresora 0, Excel 1.
        this.seleccionTipoImpresion = new Combo(contenedor, SWT.READ_ONLY | SWT.BORDER);
        this.seleccionTipoImpresion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
        this.seleccionTipoImpresion.add("Impresora");
        this.seleccionTipoImpresion.add("Excel");
        // Each change enables the chosen group and disables the other, so only the controls for
        // the active mode accept input.
        this.seleccionTipoImpresion.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                if (DialogoImpresionGrid.this.seleccionTipoImpresion.getText().equals("Excel")) {
                    setActivoAImpresora(false);
                    setActivoAExcel(true);
                } else {
                    setActivoAImpresora(true);
                    setActivoAExcel(false);
                }
            }
        });

        this.seleccionTipoImpresion.addListener(SWT.KeyDown, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // Function code 0 from MapaTeclado sends focus straight to the directory box.
                int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
                if (funcionKBD == 0) {
                    DialogoImpresionGrid.this.directorio.setFocus();
                }
            }
        });

        this.seleccionTipoImpresion.addListener(SWT.FocusIn, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // Entering the combo removes any floating toolbar registered under
                // toolbarStyledTextFlotante, so it does not stay next to a box that has lost
                // focus.
                getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");

            }
        });


        this.seleccionTipoImpresion.addTraverseListener(new TraverseListener() {

            @Override
            public void keyTraversed(TraverseEvent e) {
                // Default traversal is cancelled. The enabled state of the directory box tells the
                // modes apart: in Excel mode focus moves there, with a new toolbar when bocadillos
                // are on; otherwise it moves to the printer list.
                e.doit = false;
                if (DialogoImpresionGrid.this.directorio.isEnabled()) {
                    getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
                    if (ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS) {
                        // The delete just before removes the old toolbar, so a new one is
                        // registered under the same key in its place.
                        getComponentesFlotantes().addComponenteFlotante(new ToolbarStyledTextFlotante(DialogoImpresionGrid.this, DialogoImpresionGrid.this.directorio, 2), "toolbarStyledTextFlotante");
                    }
                    DialogoImpresionGrid.this.directorio.setFocus();
                } else {
                    DialogoImpresionGrid.this.seleccionImpresora.setFocus();
                }
            }
        });


        final Group groupExcel = new Group(contenedor, SWT.SHADOW_IN);
        groupExcel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        groupExcel.setText("Impresi\u00f3n a fichero excel");
        groupExcel.setLayout(new GridLayout(2, false));
        Label lDirectorio = new Label(groupExcel, SWT.NO_BACKGROUND);
        lDirectorio.setText("Directorio");

        this.directorio = new StyledText(groupExcel, SWT.BORDER);
        this.directorio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        this.directorio.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent event) {
                int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
                // Keys whose function code is not 19, 0, 20, 18 or 17 re-create the floating
                // toolbar for this box and keep focus here; the verify listener blocks those same
                // five codes.
                if ((funcionKBD != 19) && (funcionKBD != 0) && (funcionKBD != 20) && (funcionKBD != 18) && (funcionKBD != 17)) {
                    getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
                    if (ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS) {
                        getComponentesFlotantes().addComponenteFlotante(new ToolbarStyledTextFlotante(DialogoImpresionGrid.this, DialogoImpresionGrid.this.directorio, 2), "toolbarStyledTextFlotante");
                    }
                    DialogoImpresionGrid.this.directorio.setFocus();
                }

                // Code 7 opens the file chooser, which can fill both the directory and file boxes.
                if (funcionKBD == 7) {
                    mostrarSeleccionFicheroODirectorio();
                }
            }
        });

        // Clicking the box has the same effect as typing in it: a new toolbar and focus on this
        // box.
        this.directorio.addListener(SWT.MouseDown, new Listener() {
            @Override
            public void handleEvent(Event event) {
                getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
                if (ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS) {
                    getComponentesFlotantes().addComponenteFlotante(new ToolbarStyledTextFlotante(DialogoImpresionGrid.this, DialogoImpresionGrid.this.directorio, 2), "toolbarStyledTextFlotante");
                }
                DialogoImpresionGrid.this.directorio.setFocus();
            }
        });

        Label lFichero = new Label(groupExcel, SWT.NO_BACKGROUND);
        lFichero.setText("Fichero");

        this.fichero = new StyledText(groupExcel, SWT.BORDER);
        this.fichero.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        // Same key handling as the directory box, but the toolbar attaches to the file box.
        this.fichero.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent event) {
                int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
                if ((funcionKBD != 19) && (funcionKBD != 0) && (funcionKBD != 20) && (funcionKBD != 18) && (funcionKBD != 17)) {
                    getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
                    if (ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS) {
                        getComponentesFlotantes().addComponenteFlotante(new ToolbarStyledTextFlotante(DialogoImpresionGrid.this, DialogoImpresionGrid.this.fichero, 2), "toolbarStyledTextFlotante");
                    }
                    DialogoImpresionGrid.this.fichero.setFocus();
                }

                if (funcionKBD == 7) {
                    mostrarSeleccionFicheroODirectorio();
                }
            }
        });


        this.fichero.addListener(SWT.MouseDown, new Listener() {
            @Override
            public void handleEvent(Event event) {
                getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
                if (ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS) {
                    getComponentesFlotantes().addComponenteFlotante(new ToolbarStyledTextFlotante(DialogoImpresionGrid.this, DialogoImpresionGrid.this.fichero, 2), "toolbarStyledTextFlotante");
                }
                DialogoImpresionGrid.this.fichero.setFocus();
            }
        });

        final Group groupImpresora = new Group(contenedor, SWT.SHADOW_IN);
        groupImpresora.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        groupImpresora.setText("Impresi\u00f3n por impresora");
        groupImpresora.setLayout(new GridLayout(2, false));

        // When this is null the list stays empty, and validarVentana then reports that there are
        // no printers.
        String[] ListaImpresoras = FuncionesImpresion.leerImpresoras();
        this.seleccionImpresora = new Combo(groupImpresora, SWT.SINGLE | SWT.READ_ONLY);
        if (ListaImpresoras != null) {
            this.seleccionImpresora.setItems(ListaImpresoras);
        }
        this.seleccionImpresora.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

        this.seleccionImpresora.addListener(SWT.Selection, ListenersTemporizadorCliente.listenerReiniciarTemporizadorCliente);
        this.seleccionImpresora.addListener(SWT.FocusIn, new Listener() {
            @Override
            public void handleEvent(Event event) {
                getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
            }
        });
        this.configuracionImpresora = new Button(groupImpresora, SWT.PUSH);
        this.configuracionImpresora.setImage(RegistroImagenes.getImagen("configurar"));
        this.configuracionImpresora.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
        this.configuracionImpresora.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(final Event event) {
                // Detaches the inherited display KeyDown filter before the configuration dialog
                // opens, so key presses no longer pass through it.
                DialogoImpresionGrid.this.shell.getDisplay().removeFilter(SWT.KeyDown, DialogoImpresionGrid.this.filtro);
                new DialogoConfiguracionImpresionGrid(DialogoImpresionGrid.this);
            }

        });

        this.configuracionImpresora.addListener(SWT.FocusIn, new Listener() {
            @Override
            public void handleEvent(Event event) {
                getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
            }
        });

        // Preselects the saved printer by looking its name up in the list. A missing file or a
        // name not in the list (indexOf gives -1) falls back to the first entry. A missing key
        // passes null to indexOf, which SWT rejects with an exception, and the catch applies the
        // same fallback.
        try {

            String ficheroImpresora = Aplicacion.getInstante().getRutaHome() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;

            Properties prop = new Properties();
            if (FuncionesFicheros.existeFile(ficheroImpresora)) {
                InputStream fichImpresora = new FileInputStream(ficheroImpresora);
                prop.load(fichImpresora);
                String impresora = prop.getProperty("impresora_grids");
                int indice = this.seleccionImpresora.indexOf(impresora);
                if (indice != -1) {
                    this.seleccionImpresora.select(indice);
                } else {
                    this.seleccionImpresora.select(0);
                }
            } else {
                this.seleccionImpresora.select(0);
            }


        } catch (final Exception e) {
            this.seleccionImpresora.select(0);
        }

        // Tab order: mode combo, then the Excel group (directory, file), then the printer group
        // (list, button).
        Control[] listaExcel = new Control[] { this.directorio, this.fichero };

        groupExcel.setTabList(listaExcel);

        Control[] listaImpresora = new Control[] { this.seleccionImpresora, this.configuracionImpresora };

        groupImpresora.setTabList(listaImpresora);

        Control[] listaShell = new Control[] { this.seleccionTipoImpresion, groupExcel, groupImpresora };

        contenedor.setTabList(listaShell);

        // Gives the mode combo the initial focus even before the shell is opened.
        this.seleccionTipoImpresion.forceFocus();

        // Cancels the key action in the StyledText for codes 19, 0, 1, 20, 18 and 17, so those
        // keys do not edit the text.
        verifyKeyListener = new VerifyKeyListener() {
            public void verifyKey(VerifyEvent event) {
                int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);

                if ((funcionKBD == 19) ||
                        (funcionKBD == 0) ||
                        (funcionKBD == 1) ||
                        (funcionKBD == 20) ||
                        (funcionKBD == 18) ||
                        (funcionKBD == 17)) {
                    event.doit = false;
                }
            }
        };

        this.directorio.addVerifyKeyListener(verifyKeyListener);
        this.fichero.addVerifyKeyListener(verifyKeyListener);

        // Any traversal key in the directory box lands on the file box, whatever the direction,
        // with a new toolbar attached there.
        this.directorio.addTraverseListener(new TraverseListener() {

            @Override
            public void keyTraversed(TraverseEvent e) {
                e.doit = false;
                getComponentesFlotantes().deleteComponenteFlotante("toolbarStyledTextFlotante");
                if (ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS) {
                    getComponentesFlotantes().addComponenteFlotante(new ToolbarStyledTextFlotante(DialogoImpresionGrid.this, DialogoImpresionGrid.this.fichero, 2), "toolbarStyledTextFlotante");
                }
                DialogoImpresionGrid.this.fichero.setFocus();
            }
        });

        // From the file box any traversal returns to the mode combo, closing the cycle combo,
        // directory, file.
        this.fichero.addTraverseListener(new TraverseListener() {

            @Override
            public void keyTraversed(TraverseEvent e) {
                e.doit = false;
                DialogoImpresionGrid.this.seleccionTipoImpresion.setFocus();
            }
        });
    }


    /**
     * Both text boxes share one focus listener from ListenerFocusListener.
     */
    private void aniadirListenerFoco() {
        this.directorio.addFocusListener(ListenerFocusListener.listenerFocusListenerColor);
        this.fichero.addFocusListener(ListenerFocusListener.listenerFocusListenerColor);
    }


    // Métodos comunes a otros componentes
    @Override
    public void mostrarSeleccionFichero() {

    }


    /**
     * Left empty: the Excel fields use mostrarSeleccionFicheroODirectorio, which picks file and
     * directory together.
     */
    @Override
    public void mostrarSeleccionDirectorio() {

    }

    @Override
    public void configurar() {

    }

    @Override
    public void guardarInformacion() {

    }

    @Override
    public void importarInformacion() {
    }

    @Override
    public void exportarInformacion() {

    }

    /**
     * Left empty: movement between controls is set by the traverse and key listeners in
     * crearComponentes.
     */
    @Override
    protected void establecerNavegacionEntreControles() {

    }


    /**
     * Enables or disables the printer list and settings button together; the list background comes
     * from the colour registry so its state can be seen.
     */
    protected void setActivoAImpresora(boolean activo) {
        this.configuracionImpresora.setEnabled(activo);
        this.seleccionImpresora.setEnabled(activo);
        if (activo) {
            this.seleccionImpresora.setBackground(RegistroColores.getColor("fondoCajaTextoEnabled"));
        } else {
            this.seleccionImpresora.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
        }
    }


    /**
     * Same as the printer helper, but for both Excel text boxes.
     */
    private void setActivoAExcel(boolean activo) {
        this.fichero.setEnabled(activo);
        this.directorio.setEnabled(activo);
        if (activo) {
            this.fichero.setBackground(RegistroColores.getColor("fondoCajaTextoEnabled"));
            this.directorio.setBackground(RegistroColores.getColor("fondoCajaTextoEnabled"));
        } else {
            this.fichero.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
            this.directorio.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
        }
    }

    /**
     * Builds the chooser's starting path from the boxes: the directory alone, or directory,
     * separator and file name. For example, C:\tmp and datos.xlsx on Windows give
     * C:\tmp\datos.xlsx. Only .xls and .xlsx files are offered.
     */
    @Override
    public void mostrarSeleccionFicheroODirectorio() {
        String[] filtro = { "*.xls", "*.xlsx" };
        String ruta = "";
        if ((this.directorio.getText() != null) && (!this.directorio.getText().equals(""))) {
            ruta += this.directorio.getText();

        }

        if ((this.fichero.getText() != null) && (!this.fichero.getText().equals(""))) {
            ruta += File.separatorChar;
            ruta += this.fichero.getText();

        }

        // A null first element means nothing was chosen and the boxes stay as they were; otherwise
        // element 1 fills the file box and element 2 fills the directory box.
        String[] resultado = FuncionesGenericas.openFileDialog(this.shell, SWT.OPEN, "Selecci\u00f3n de fichero", filtro, ruta, null);
        final String rutaYnombreFichero = resultado[0];
        if (rutaYnombreFichero != null) {
            this.fichero.setText(resultado[1]);
            this.directorio.setText(resultado[2]);
        }
    }

    /**
     * A Selection event on any of these controls restarts the shared client timer through the same
     * listener.
     */
    private void aniadirListenerTemporizador() {
        this.seleccionTipoImpresion.addListener(SWT.Selection, ListenersTemporizadorCliente.listenerReiniciarTemporizadorCliente);
        this.fichero.addListener(SWT.Selection, ListenersTemporizadorCliente.listenerReiniciarTemporizadorCliente);
        this.directorio.addListener(SWT.Selection, ListenersTemporizadorCliente.listenerReiniciarTemporizadorCliente);
        this.seleccionImpresora.addListener(SWT.Selection, ListenersTemporizadorCliente.listenerReiniciarTemporizadorCliente);
    }

}
