/*
 * Builds and runs a modal SWT window that lists each keyboard function the user may redefine, with
 * its two key combinations, and lets the user search, reassign, reset, save, apply or discard
 * them. One static shell is shared by every instance, so the constructor builds widgets only when
 * no live window exists, and the static methods open or query that same window. A key press in the
 * cell editor flows into MapaTeclado. The table then reads it back through
 * actualizaCombinacionTeclasDe for one row, or through mostrarMapaTecladoEnTabla for a full
 * rebuild, and both end in setContenidoLinea. The editor's text is kept in step with the current
 * cell by setTextoEdicionTabla, and a modify listener restores that saved value after any typed
 * change.
 */
package teclado;

import cadenas.aplicacion.CadenasVentanaTeclado;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import garleLia.InformacionSistema;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import principal.Aplicacion;

import utils.LogDatisa;

/**
 * Implementa la ventana para configurar la disposición de las teclas en
 * la aplicación.
 */
public class VentanaConfiguracionTeclas {

    /**
     * Static, so every instance shares one window. A non-null but disposed shell counts as absent
     * and the constructor rebuilds it.
     */
    private static Shell shell = null;
    /**
     * Relative file name. The save, apply and discard buttons put the application's home path in
     * front of it.
     */
    private String nombreFicheroMapaTeclado = null;

    private Composite contenedor;
    private StyledText entradaBusqueda;
    private Label textoBusqueda;
    private Button botonBuscar;
    private Table tabla;
    /**
     * Moves over the table cells. Its current row and column decide which function, and which of
     * its two combinations, an edit changes.
     */
    private TableCursor cursor;
    private ControlEditor editor;
    /**
     * Single-line editor that the ControlEditor lays over the cursor's cell. Typed characters
     * never stay in it; only whole key combinations written through setTextoEdicionTabla remain.
     */
    private Text textoEdicion;
    /**
     * Undoes any typed change by restoring contenidoTextoEdicion. setTextoEdicionTabla detaches it
     * while it writes.
     */
    ModifyListener modifyLTextoEdicion;

    /**
     * Last text written through setTextoEdicionTabla, which is the value the modify listener puts
     * back. It starts empty until the table first fills the editor.
     */
    private String contenidoTextoEdicion = "";

    private Button botonPredeterminado;
    private Button botonPredeterminadoTodos;
    private Button botonGuargar;
    private Button botonDescartar;
    private Button botonAplicar;

    /**
     * Returns true only when the shared shell exists, is not disposed and is enabled; any other
     * state gives false.
     */
    public static boolean existeVentana() {
        if (shell != null && !shell.isDisposed() && shell.isEnabled())
            return true;
        return false;
    }

    /**
     * Crea una ventana con la configuración del teclado.
     *
     * @param nombreFicheroMapa Nombre del fichero donde se cargan y guardan las teclas
     */
    public VentanaConfiguracionTeclas(String nombreFicheroMapa, boolean desdeOpciones) {
        // Stored on every call, before the code decides whether the window must be built.
        nombreFicheroMapaTeclado = nombreFicheroMapa;
        // Widgets are built only when there is no shell yet or the previous one was disposed.
        // Otherwise the live window is reused as it stands and this instance creates no widgets of
        // its own.
        if (shell == null) {
            // When opened from the options, the window blocks the whole application. Otherwise it
            // uses primary modality, which blocks only its parent shell.
            if (desdeOpciones) {
                shell = new Shell(GestorPantallas.getInstance().getShellVentanaEscritorio(),
                        SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.BORDER);
            } else {
                shell = new Shell(GestorPantallas.getInstance().getShellVentanaEscritorio(),
                        SWT.CLOSE | SWT.TITLE | SWT.PRIMARY_MODAL | SWT.BORDER);
            }
            shell.setText(CadenasVentanaTeclado.tituloVentanaTeclado);
            crearElementosVentana();
        } else if (shell.isDisposed()) {
            if (desdeOpciones) {
                shell = new Shell(GestorPantallas.getInstance().getShellVentanaEscritorio(),
                        SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.BORDER);
            } else {
                shell = new Shell(GestorPantallas.getInstance().getShellVentanaEscritorio(),
                        SWT.CLOSE | SWT.TITLE | SWT.PRIMARY_MODAL | SWT.BORDER);
            }
            shell.setText(CadenasVentanaTeclado.tituloVentanaTeclado);
            crearElementosVentana();
        }
        // Centres whichever shell is current, whether new or reused.
        FuncionesGraficas.centraVentana(shell);
    }

    /**
     * Crea todos los elementos de la ventana.
     */
    private void crearElementosVentana() {
        contenedor = new Composite(shell, SWT.NONE);
        // Four columns: the label, the search field spanning two, and the search button. The table
        // and the bottom area each span all four.
        GridLayout formatoRejilla = new GridLayout(4, false);
        formatoRejilla.marginWidth = 10;
        formatoRejilla.marginHeight = 10;
        formatoRejilla.horizontalSpacing = 10;
        formatoRejilla.verticalSpacing = 10;
        contenedor.setLayout(formatoRejilla);

        // El texto para la búsqueda
        textoBusqueda = new Label(contenedor, SWT.SHADOW_IN);
        textoBusqueda.setText(CadenasVentanaTeclado.str_TextoBuscar);

        // La entrada para la búsqueda
        entradaBusqueda = new StyledText(contenedor, SWT.BORDER | SWT.SINGLE);
        GridData gridDataEntradaBusqueda = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridDataEntradaBusqueda.horizontalSpan = 2;
        entradaBusqueda.setLayoutData(gridDataEntradaBusqueda);
        // The search field keeps its state as widget data. This flag says whether its text stands
        // for a captured key combination rather than free text, and it starts as free text.
        entradaBusqueda.setData("busquedaPorCombinacion", Boolean.valueOf(false));
        entradaBusqueda.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int tecla = e.keyCode;

                // A null text means the key has no readable name, and such keys are treated as
                // plain typing.
                String textoTecla = TeclasUtilidades.getTextoTecla(tecla);
                boolean teclaNecesitaMascara = TeclasUtilidades.teclaNecesitaMascara(tecla);

                boolean estadoCmdMac = (e.stateMask & SWT.COMMAND) != 0;
                boolean estadoCtrl = (e.stateMask & SWT.CTRL) != 0;
                boolean estadoAlt = (e.stateMask & SWT.ALT) != 0;
                boolean estadoShift = (e.stateMask & SWT.SHIFT) != 0;

                // A key with no text, or one that needs a modifier but came without any, counts as
                // ordinary typing. If the field held a captured combination, that combination is
                // cleared so free text starts afresh.
                if (textoTecla == null
                        || (teclaNecesitaMascara
                        && !(estadoCmdMac | estadoAlt | estadoCtrl | estadoShift))) {
                    boolean busquedaPorCombinacion = false;
                    try {
                        // Any failure while reading the flag, such as a missing or wrongly typed
                        // value, leaves it false.
                        busquedaPorCombinacion = ((Boolean) entradaBusqueda.getData("busquedaPorCombinacion")).booleanValue();
                    } catch (Exception e1) {
                    }
                    if (busquedaPorCombinacion) {
                        entradaBusqueda.setData("busquedaPorCombinacion", Boolean.valueOf(false));
                        entradaBusqueda.setText("");
                    }
                    if (e.keyCode == SWT.CR) {
                    } else if (e.keyCode == SWT.KEYPAD_CR) {
                    }
                } else {
                    // A combination was pressed, so the keystroke is not typed. Its modifiers and
                    // key code are stored for the search button, and the field shows the mask text
                    // followed by the key text, for example Ctrl and Shift then the key's name.
                    e.doit = false;
                    entradaBusqueda.setData("busquedaPorCombinacion", Boolean.valueOf(true));
                    entradaBusqueda.setData("estadoCmdMac",
                            Boolean.valueOf(estadoCmdMac));
                    entradaBusqueda.setData("estadoCtrl", Boolean.valueOf(estadoCtrl));
                    entradaBusqueda.setData("estadoAlt", Boolean.valueOf(estadoAlt));
                    entradaBusqueda.setData("estadoShift", Boolean.valueOf(estadoShift));
                    entradaBusqueda.setData("teclaAsociada", Integer.valueOf(tecla));

                    String nuevoTexto = TeclasUtilidades.getTextoCombinacionMascara(
                            estadoCmdMac, estadoCtrl, estadoAlt, estadoShift);
                    nuevoTexto = nuevoTexto + textoTecla;
                    entradaBusqueda.setText(nuevoTexto);
                }
            }
        });

        // El botón para buscar
        botonBuscar = new Button(contenedor, SWT.PUSH);
        botonBuscar.setText(CadenasVentanaTeclado.str_BotonBuscar);
        botonBuscar.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // With a captured combination, the stored modifiers are turned back into an SWT
                // mask and looked up in MapaTeclado. Otherwise the field's text is searched for
                // among the function names.
                boolean busquedaPorCombinacion = false;
                try {
                    Object objStPorCombinacion = entradaBusqueda.getData("busquedaPorCombinacion");
                    busquedaPorCombinacion = ((Boolean) objStPorCombinacion).booleanValue();
                } catch (Exception e1) {
                }
                if (busquedaPorCombinacion) {
                    // These defaults matter only if reading the stored data fails part-way. A
                    // failure before the key code is read leaves tecla at -1, and then no search
                    // is made.
                    boolean estadoCmdMac = true;
                    boolean estadoCtrl = true;
                    boolean estadoAlt = true;
                    boolean estadoShift = true;
                    int tecla = -1;
                    try {
                        estadoCmdMac = ((Boolean) entradaBusqueda.getData("estadoCmdMac")).booleanValue();
                        estadoCtrl = ((Boolean) entradaBusqueda.getData("estadoCtrl")).booleanValue();
                        estadoAlt = ((Boolean) entradaBusqueda.getData("estadoAlt")).booleanValue();
                        estadoShift = ((Boolean) entradaBusqueda.getData("estadoShift")).booleanValue();
                        tecla = ((Integer) entradaBusqueda.getData("teclaAsociada")).intValue();
                    } catch (Exception e1) {
                    }
                    if (tecla != -1) {
                        // Rebuilds the mask one bit at a time. For example, stored Ctrl and Shift
                        // flags give SWT.CTRL | SWT.SHIFT and no other bits.
                        int stateMask = 0;
                        if (estadoCmdMac)
                            stateMask |= SWT.COMMAND;
                        if (estadoCtrl)
                            stateMask |= SWT.CTRL;
                        if (estadoAlt)
                            stateMask |= SWT.ALT;
                        if (estadoShift)
                            stateMask |= SWT.SHIFT;
                        // -1 means no function uses this combination. A function without a table
                        // row, such as one the user may not redefine, gives row -1 and nothing is
                        // selected.
                        int funcionKBD = MapaTeclado.getFuncionKBD(tecla, stateMask);
                        if (funcionKBD != -1) {
                            int numeroFila = dameFilaConFuncion(funcionKBD);
                            if (numeroFila != -1) {
                                // The selection goes to column 1, the first combination. The
                                // editor is then shown, focused and filled with that cell's text.
                                cursor.setSelection(numeroFila, 1);
                                textoEdicion.setVisible(true);
                                textoEdicion.setFocus();
                                setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
                                tabla.setSelection(numeroFila);
                            }
                        }
                    }
                } else {
                    // Free-text search compares against the first column, the function name,
                    // ignoring case. An empty search text matches the first row.
                    String texto = entradaBusqueda.getText();
                    TableItem[] lineasTabla = tabla.getItems();
                    for (int numLinea = 0; numLinea < lineasTabla.length; numLinea++) {
                        TableItem linea = lineasTabla[numLinea];
                        String textoLinea = linea.getText();
                        if (textoLinea.toLowerCase().contains(texto.toLowerCase())) {
                            cursor.setSelection(numLinea, 1);
                            textoEdicion.setVisible(true);
                            textoEdicion.setFocus();
                            setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
                            tabla.setSelection(numLinea);
                            // Forces the loop to end, so only the first matching row is selected.
                            numLinea = lineasTabla.length;
                        }
                    }
                }
            }
        });

        // La tabla con las funciones y sus dos combinaciones de teclas
        tabla = new Table(contenedor, SWT.FULL_SELECTION | SWT.BORDER);
        GridData gridDataTabla = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridDataTabla.horizontalSpan = 4;
        // Half the display's client-area height, for example 540 pixels on an area 1080 pixels
        // high.
        gridDataTabla.heightHint = shell.getDisplay().getClientArea().height / 2; // que la ventana quepa en la pantalla
        tabla.setLayoutData(gridDataTabla);
        cursor = new TableCursor(tabla, SWT.NONE);
        editor = new ControlEditor(cursor);
        editor.grabHorizontal = true;
        editor.grabVertical = true;
        // The editor is a child of the cursor. The ControlEditor keeps it over the current cell
        // and stretches it to fill the cell in both directions.
        textoEdicion = new Text(cursor, SWT.RIGHT);
        editor.setEditor(textoEdicion);
        // Creamos las columnas y las formateamos
        TableColumn columna1 = new TableColumn(tabla, SWT.LEFT);
        columna1.setText(CadenasVentanaTeclado.nombreColumna1);
        columna1.pack();
        TableColumn columna2 = new TableColumn(tabla, SWT.RIGHT);
        columna2.setText(CadenasVentanaTeclado.nombreColumna2);
        columna2.pack();
        TableColumn columna3 = new TableColumn(tabla, SWT.RIGHT);
        columna3.setText(CadenasVentanaTeclado.nombreColumna3);
        columna3.pack();

        tabla.setHeaderVisible(true);
        tabla.setLinesVisible(true);
        // Whenever the cursor gains focus, the editor is shown and takes the focus, so key presses
        // reach the editor's key listener.
        cursor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                textoEdicion.setVisible(true);
                textoEdicion.setFocus();
            }
        });
        cursor.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                int numFila = tabla.indexOf(cursor.getRow());
                int numColumna = cursor.getColumn();
                // Column 0 holds only names, so a selection there is moved to the first
                // combination column and the name can never be edited.
                if (numColumna == 0)
                    numColumna = 1;
                cursor.setSelection(numFila, numColumna);
                setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
                textoEdicion.setFocus();
                textoEdicion.selectAll();
                tabla.setSelection(new TableItem[]{cursor.getRow()});
            }
        });
         // Any change the user types is undone at once by restoring the last value set through
         // setTextoEdicionTabla.
         modifyLTextoEdicion = new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                restauraContenidoTextoEdicionTabla();
            }
        }; 

        textoEdicion.addModifyListener(modifyLTextoEdicion);

        textoEdicion.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                cursor.setFocus();
                int numFila = tabla.indexOf(cursor.getRow());
                int numColumna = cursor.getColumn();

                int funcionKBD = -1;
                // The current row's function comes from the data stored by setContenidoLinea. It
                // is -1 when the row holds none.
                Object obj = cursor.getRow().getData("funcionKBD");
                if (obj instanceof Integer) {
                    funcionKBD = ((Integer) obj).intValue();
                }

                int tecla = e.keyCode;

                String textoTecla = TeclasUtilidades.getTextoTecla(tecla);
                boolean teclaNecesitaMascara = TeclasUtilidades.teclaNecesitaMascara(tecla);

                boolean estadoCmdMac = (e.stateMask & SWT.COMMAND) != 0;
                boolean estadoCtrl = (e.stateMask & SWT.CTRL) != 0;
                boolean estadoAlt = (e.stateMask & SWT.ALT) != 0;
                boolean estadoShift = (e.stateMask & SWT.SHIFT) != 0;

                // Keys with no text, or mask-needing keys pressed alone, are navigation. Enter,
                // keypad Enter and Down move one row down, Up moves one row up, and Left and Right
                // move only between columns 1 and 2. Every such key is swallowed.
                if (textoTecla == null
                        || (teclaNecesitaMascara
                        && !(estadoCmdMac | estadoCtrl | estadoAlt | estadoShift))) {
                    switch (e.keyCode) {
                        case SWT.CR:
                        case SWT.KEYPAD_CR:
                        case SWT.ARROW_DOWN:
                            int numTotalFilas = tabla.getItemCount();
                            // On the last row, for example row index 9 of 10 rows, Down and Enter
                            // do nothing.
                            if (numFila < numTotalFilas - 1) {
                                cursor.setSelection(numFila + 1, cursor.getColumn());
                                tabla.setSelection(new TableItem[]{cursor.getRow()});
                                setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
                                textoEdicion.setFocus();
                                textoEdicion.setSelection(textoEdicion.getText().length());
                            }
                            e.doit = false;
                            break;
                        case SWT.ARROW_UP:
                            if (numFila > 0) {
                                cursor.setSelection(numFila - 1, cursor.getColumn());
                                tabla.setSelection(new TableItem[]{cursor.getRow()});
                                setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
                                textoEdicion.setFocus();
                                textoEdicion.setSelection(textoEdicion.getText().length());
                            }
                            e.doit = false;
                            break;
                        case SWT.ARROW_LEFT:
                            // Left stops at column 1, so the name column is never reached from the
                            // keyboard.
                            if (numColumna > 1) {
                                cursor.setSelection(numFila, numColumna - 1);
                                tabla.setSelection(new TableItem[]{cursor.getRow()});
                                setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
                                textoEdicion.setFocus();
                                textoEdicion.setSelection(textoEdicion.getText().length());
                            }
                            e.doit = false;
                            break;
                        case SWT.ARROW_RIGHT:
                            // Right stops at column 2, the last combination column.
                            if (numColumna < 2) {
                                cursor.setSelection(numFila, numColumna + 1);
                                tabla.setSelection(new TableItem[]{cursor.getRow()});
                                setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
                                textoEdicion.setFocus();
                                textoEdicion.setSelection(textoEdicion.getText().length());
                            }
                            e.doit = false;
                            break;
                        // Any other navigation-type key, such as Escape, is swallowed without
                        // effect.
                        default:
                            e.doit = false;
                    }
                } else {
                    // Combinations the operating system reserves are ignored completely and their
                    // keystroke is not swallowed.
                    if (!TeclasUtilidades.combinacionBloqueadaPorSO(tecla,
                            estadoCmdMac, estadoCtrl, estadoAlt, estadoShift)) {
                        // Finds which function already uses this key. The raw event mask is passed
                        // here rather than one rebuilt from the four flags.
                        int funcionKBDanterior = MapaTeclado.getFuncionKBD(tecla, e.stateMask);
                        boolean aplicarNuevaCombinacionTecla = true;
                        // A clash counts only with a different function. Assigning a combination
                        // to the function that already has it goes straight through with no
                        // dialog.
                        if (funcionKBDanterior != -1 && funcionKBDanterior != funcionKBD) {
                            aplicarNuevaCombinacionTecla = false;
                            String nombreFnKBDAnterior = MapaTeclado.getNombreFuncionKBD(funcionKBDanterior);
                            MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.CANCEL
                                    | SWT.ICON_WARNING);
                            messageBox.setText(CadenasVentanaTeclado.str_Atencion);
                            messageBox.setMessage(CadenasVentanaTeclado.str_TeclaYaAsignada
                                    + nombreFnKBDAnterior + CadenasVentanaTeclado.str_Sustituir);
                            // On OK, the clashing combination is looked for in the other
                            // function's two slots. If that function is user-definable, the
                            // combination is deactivated there and its row refreshed. Cancelling,
                            // or a function the user may not redefine, leaves
                            // aplicarNuevaCombinacionTecla false, so nothing changes.
                            if (messageBox.open() == SWT.OK) {
                                FuncionDeTeclado funTecladoAnterior = MapaTeclado.
                                        getFuncionDeTeclado(funcionKBDanterior);
                                int numCombinacion = funTecladoAnterior.getNumeroDeCombinadion(
                                        tecla, estadoCmdMac, estadoCtrl, estadoAlt, estadoShift);
                                // -1 means the combination was found in neither slot, so nothing
                                // is deactivated and the new combination is not applied.
                                if (numCombinacion != -1) {
                                    try {
                                        if (MapaTeclado.esDefiniblePorUsuario(funcionKBDanterior)) {
                                            funTecladoAnterior.desactivaCombinacion(numCombinacion);
                                            aplicarNuevaCombinacionTecla = true;
                                            actualizaCombinacionTeclasDe(funcionKBDanterior);
                                        } else {
                                            MessageBox messageBox2 = new MessageBox(shell, SWT.OK
                                                    | SWT.ICON_ERROR);
                                            messageBox2.setText(CadenasVentanaTeclado.str_OperacionNoPermitida);
                                            messageBox2.setMessage(CadenasVentanaTeclado.str_ImposibleSustituir);
                                            messageBox2.open();
                                        }
                                    } catch (FuncionKBDException e1) {
                                        // An invalid function id is only logged, and the new
                                        // combination stays unapplied.
                                        String msj = "Se intentó acceder a una funcion KBD inválida: " + funcionKBDanterior;
                                        LogDatisa.getLoggerAplicacion().warn(msj);
                                    }
                                }
                            }
                        }
                        // The cell first shows the new combination text, and only then is
                        // MapaTeclado updated.
                        if (aplicarNuevaCombinacionTecla) {
                            String nuevoTextoControl = TeclasUtilidades.getTextoCombinacionMascara(
                                    estadoCmdMac, estadoCtrl, estadoAlt, estadoShift);
                            nuevoTextoControl = nuevoTextoControl + textoTecla;
                            setTextoEdicionTabla(nuevoTextoControl);
                            textoEdicion.setFocus();
                            textoEdicion.setSelection(textoEdicion.getText().length());
                            textoEdicion.selectAll();
                            TableItem linea = cursor.getRow();
                            tabla.setSelection(linea);
                            // Column 1 maps to slot 0 and column 2 to slot 1, so column 0 never
                            // writes to the map.
                            if (numColumna > 0 && numColumna <= 2) {
                                try {
                                    MapaTeclado.asignarCombinacion(funcionKBD, numColumna - 1,
                                            tecla, estadoCmdMac, estadoCtrl, estadoAlt,
                                            estadoShift);
                                } catch (FuncionKBDException e1) {
                                    String msj = "problema aplicando la nueva configuracion de teclas de "+ funcionKBD;
                                    LogDatisa.getLoggerAplicacion().warn(msj);
                                }
                            }
                            // Rewrites the row from MapaTeclado, so the cell ends up showing what
                            // the map actually holds, even when the assignment above threw.
                            actualizaCombinacionTeclasDe(funcionKBD);
                        }
                        // Swallowed so the combination's character is not also typed into the
                        // editor.
                        e.doit = false;
                    }
                }
            }
        });
        textoEdicion.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Dark colours while the editor has focus and light ones once it loses focus mark
                // the cell being edited.
                textoEdicion.setBackground(tabla.getDisplay().getSystemColor(
                        SWT.COLOR_WIDGET_DARK_SHADOW));
                textoEdicion.setForeground(tabla.getDisplay().getSystemColor(
                        SWT.COLOR_LIST_SELECTION_TEXT));
                tabla.setSelection(new TableItem[]{cursor.getRow()});
            }

            @Override
            public void focusLost(FocusEvent e) {
                textoEdicion.setBackground(tabla.getDisplay().getSystemColor(
                        SWT.COLOR_WIDGET_LIGHT_SHADOW));
                textoEdicion.setForeground(tabla.getDisplay().getSystemColor(
                        SWT.COLOR_LIST_FOREGROUND));
            }
        });
        // Fills the table before the bottom buttons exist. The call also places the cursor on row
        // 0 and sizes the columns.
        mostrarMapaTecladoEnTabla();
        // La zona con los elementos que ir abajo
        Composite agrupacionElmAbajo = new Composite(contenedor, SWT.NONE);
        GridLayout formatoAgrupacionAbajo = new GridLayout(4, false);
        agrupacionElmAbajo.setLayout(formatoAgrupacionAbajo);
        GridData gridDataAgrupacionAbajo = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridDataAgrupacionAbajo.horizontalSpan = 4;
        agrupacionElmAbajo.setLayoutData(gridDataAgrupacionAbajo);
        Group grupoPredeterminados = new Group(agrupacionElmAbajo, SWT.NONE);
        grupoPredeterminados.setText(CadenasVentanaTeclado.str_GrupoRestaurarValoresPredeterminados);
        // Two equal-width columns: one button resets the selected function and the other resets
        // all of them.
        GridLayout formatoGrupoPredeterminados = new GridLayout(2, true);
        grupoPredeterminados.setLayout(formatoGrupoPredeterminados);
        GridData gridDataPredeterminados = new GridData(SWT.FILL, SWT.CENTER, false, false);
        gridDataPredeterminados.horizontalSpan = 2;
        grupoPredeterminados.setLayoutData(gridDataPredeterminados);
        // El botón predeterminado
        botonPredeterminado = new Button(grupoPredeterminados, SWT.PUSH);
        botonPredeterminado.setText(CadenasVentanaTeclado.str_BotonPredeterminado);
        botonPredeterminado.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Acts only when a row is selected. The row's function id, or -1 when the row
                // holds none, is reset to its default before the table is rebuilt.
                int numeroLineaSeleccionada = tabla.getSelectionIndex();
                if (numeroLineaSeleccionada >= 0) {
                    TableItem fila = tabla.getItem(numeroLineaSeleccionada);
                    Object obj = fila.getData("funcionKBD");
                    int funcionKBD = -1;
                    if (obj != null && obj instanceof Integer)
                        funcionKBD = ((Integer) obj).intValue();
                    MapaTeclado.restauraValorPredeterminado(funcionKBD);
                    int numeroColumnaSeleccionada = cursor.getColumn();
                    // A negative column, meaning the cursor has no cell, is clamped to 0.
                    if (numeroColumnaSeleccionada < 0)
                        numeroColumnaSeleccionada = 0;
                    // Rebuilding removes and recreates every row, so the previous row and column
                    // are applied again by index afterwards.
                    mostrarMapaTecladoEnTabla();
                    cursor.setSelection(numeroLineaSeleccionada, numeroColumnaSeleccionada);
                    textoEdicion.setVisible(true);
                    textoEdicion.setFocus();
                    setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
                    tabla.setSelection(numeroLineaSeleccionada);
                }
            }
        });
        // El botón de predeterminado todos
        botonPredeterminadoTodos = new Button(grupoPredeterminados, SWT.PUSH);
        botonPredeterminadoTodos.setText(CadenasVentanaTeclado.str_BotonPredeterminadoTodos);
        botonPredeterminadoTodos.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Resets every function first, then rebuilds the table. With no selected row, the
                // cursor returns to row 0.
                MapaTeclado.restauraTodosValoresPredeterminados();
                int numeroLineaSeleccionada = tabla.getSelectionIndex();
                if (numeroLineaSeleccionada < 0)
                    numeroLineaSeleccionada = 0;
                int numeroColumnaSeleccionada = cursor.getColumn();
                if (numeroColumnaSeleccionada < 0)
                    numeroColumnaSeleccionada = 0;
                mostrarMapaTecladoEnTabla();
                cursor.setSelection(numeroLineaSeleccionada, numeroColumnaSeleccionada);
                textoEdicion.setVisible(true);
                textoEdicion.setFocus();
                setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
                tabla.setSelection(numeroLineaSeleccionada);
            }
        });
        // La zona para los botones guardar, descartar y aplicar
        Composite agrupacionBotones = new Composite(agrupacionElmAbajo, SWT.NONE);
        GridLayout formatoAgrupacion = new GridLayout(3, false);
        agrupacionBotones.setLayout(formatoAgrupacion);
        GridData gridDataAgrupacion = new GridData(SWT.RIGHT, SWT.BOTTOM, true, false);
        gridDataAgrupacion.horizontalSpan = 2;
        agrupacionBotones.setLayoutData(gridDataAgrupacion);
        // El botón de guardar
        botonGuargar = new Button(agrupacionBotones, SWT.PUSH);
        botonGuargar.setText(CadenasVentanaTeclado.str_BotonGuardar);
        botonGuargar.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Writes the current map to the home path plus the file name, then closes the
                // window.
                MapaTeclado.guardarEnFichero(Aplicacion.getInstante().getRutaHome()
                        + nombreFicheroMapaTeclado, 2);
                shell.close();
            }
        });
        // El botón de descartar
        botonDescartar = new Button(agrupacionBotones, SWT.PUSH);
        botonDescartar.setText(CadenasVentanaTeclado.str_BotonDescartar);
        botonDescartar.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Reloads the map from the same file, which drops the changes made since the last
                // save or apply, then closes the window.
                MapaTeclado.cargarDeFichero(Aplicacion.getInstante().getRutaHome()
                        + nombreFicheroMapaTeclado);
                shell.close();
            }
        });
        // El botón de aplicar
        botonAplicar = new Button(agrupacionBotones, SWT.PUSH);
        botonAplicar.setText(CadenasVentanaTeclado.str_BotonAplicar);
        botonAplicar.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Saves the same way as the save button but keeps the window open. It then
                // rebuilds the table and restores the previous row and column, falling back to 0
                // for either.
                MapaTeclado.guardarEnFichero(Aplicacion.getInstante().getRutaHome() + nombreFicheroMapaTeclado, 2);
                int numeroLineaSeleccionada = tabla.getSelectionIndex();
                if (numeroLineaSeleccionada < 0)
                    numeroLineaSeleccionada = 0;
                int numeroColumnaSeleccionada = cursor.getColumn();
                if (numeroColumnaSeleccionada < 0)
                    numeroColumnaSeleccionada = 0;
                mostrarMapaTecladoEnTabla();
                cursor.setSelection(numeroLineaSeleccionada, numeroColumnaSeleccionada);
                textoEdicion.setVisible(true);
                textoEdicion.setFocus();
                setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
                tabla.setSelection(numeroLineaSeleccionada);
            }
        });
        // Empaquetamos todo
        contenedor.pack();

        // En Mac se vuelve a rellenar la tabla tras empaquetar
        if (InformacionSistema.esSOMac()) {
            mostrarMapaTecladoEnTabla();
        }
    }

    /**
     * Muestra la activación de las teclas en la tabla.
     */
    protected void mostrarMapaTecladoEnTabla() {
        // Clears all rows, then adds one row for each function in MapaTeclado that the user may
        // redefine. Every function is still read, including those that get no row.
        tabla.removeAll();
        Integer[] funcionesKBD = MapaTeclado.getArrayFuncionesKBD();
        for (int indiceFuncion = 0; indiceFuncion < funcionesKBD.length; indiceFuncion++) {
            int funcionKBD = funcionesKBD[indiceFuncion];

            try {
                boolean funcionModificable = MapaTeclado.esDefiniblePorUsuario(funcionKBD);

                boolean mapa1EstaDefinida = MapaTeclado.getEstaDefinida(funcionKBD, 0);
                boolean mapa2EstaDefinida = MapaTeclado.getEstaDefinida(funcionKBD, 1);

                // Defaults for an undefined slot. setContenidoLinea shows the unassigned text for
                // such a slot, so these values end up only as row data.
                boolean mapa1EstadoCmdMac = true;
                boolean mapa2EstadoCmdMac = true;
                boolean mapa1EstadoCtrl = true;
                boolean mapa2EstadoCtrl = true;
                boolean mapa1EstadoAlt = true;
                boolean mapa2EstadoAlt = true;
                boolean mapa1EstadoShift = true;
                boolean mapa2EstadoShift = true;
                int mapa1TeclaAsociada = -1;
                int mapa2TeclaAsociada = -1;

                FuncionDeTeclado funcion = MapaTeclado.getFuncionDeTeclado(funcionKBD);
                if (mapa1EstaDefinida) {
                    CombinacionDeTeclas combinacion = funcion
                            .getCombinacionTeclas(0);
                    mapa1EstadoCmdMac = combinacion.getEstadoCmdMac();
                    mapa1EstadoCtrl = combinacion.getEstadoCtrl();
                    mapa1EstadoAlt = combinacion.getEstadoAlt();
                    mapa1EstadoShift = combinacion.getEstadoShift();
                    mapa1TeclaAsociada = combinacion.getTecla();
                }
                if (mapa2EstaDefinida) {
                    CombinacionDeTeclas combinacion = funcion
                            .getCombinacionTeclas(1);
                    mapa2EstadoCmdMac = combinacion.getEstadoCmdMac();
                    mapa2EstadoCtrl = combinacion.getEstadoCtrl();
                    mapa2EstadoAlt = combinacion.getEstadoAlt();
                    mapa2EstadoShift = combinacion.getEstadoShift();
                    mapa2TeclaAsociada = combinacion.getTecla();
                }
                
                if (funcionModificable) {
                    TableItem linea = new TableItem(tabla, SWT.NONE);
                    // The row was just appended, so its index is the current row count minus one.
                    int indiceLinea = tabla.indexOf(linea);
                    setContenidoLinea(indiceLinea, funcionKBD,
                            mapa1EstaDefinida, mapa1EstadoCmdMac, mapa1EstadoCtrl, mapa1EstadoAlt,
                            mapa1EstadoShift, mapa1TeclaAsociada,
                            mapa2EstaDefinida, mapa2EstadoCmdMac, mapa2EstadoCtrl, mapa2EstadoAlt,                                                      mapa2EstadoShift, mapa2TeclaAsociada);
                }
            } catch (FuncionKBDException e) {
                // A badly defined function is logged and skipped, and the loop goes on with the
                // rest.
                String msj = "Problema al intentar acceder a la función KBD "+ funcionKBD + " (Está mal definida)";
                LogDatisa.getLoggerAplicacion().warn(msj);
            }
        }
        // With rows present, the cursor starts at row 0, column 2 (the second combination), and
        // the editor shows that cell.
        if (tabla.getItemCount() > 0) {
            cursor.setEnabled(true);
            cursor.setSelection(0, 2);
            textoEdicion.setVisible(true);
            setTextoEdicionTabla(cursor.getRow().getText(cursor.getColumn()));
            // Línea temporal con los textos más largos para ajustar el ancho de las columnas
            TableItem lineaABorrar = new TableItem(tabla, SWT.NONE);
            lineaABorrar.setText(0, TeclasUtilidades.getMaximimoNombreFuncion());
            lineaABorrar.setText(1, TeclasUtilidades.getMaximimaCombinacionTeclas());
            lineaABorrar.setText(2, TeclasUtilidades.getMaximimaCombinacionTeclas());
            // Packing while that row is present sizes every column to the widest text it could
            // ever hold.
            TableColumn[] columnas = tabla.getColumns();
            for (int indice = 0; indice < columnas.length; indice++) {
                TableColumn columna = columnas[indice];
                columna.pack();
            }
            // Removed at once, so only the real function rows remain.
            tabla.remove(tabla.indexOf(lineaABorrar));
        } else {
            // With no user-definable functions, the cursor is disabled and the editor hidden.
            cursor.setEnabled(false);
            textoEdicion.setVisible(false);
        }
    }

    /**
     * Actualiza la combinación de teclas de una función.
     *
     * @param funcionKBD identificador de la función
     */
    private void actualizaCombinacionTeclasDe(int funcionKBD) {
        // Reads one function from MapaTeclado the same way mostrarMapaTecladoEnTabla does, but
        // rewrites only its row.
        try {
            boolean mapa1EstaDefinida = MapaTeclado.getEstaDefinida(funcionKBD, 0);
            boolean mapa2EstaDefinida = MapaTeclado.getEstaDefinida(funcionKBD, 1);

            boolean mapa1EstadoCmdMac = true;
            boolean mapa2EstadoCmdMac = true;
            boolean mapa1EstadoCtrl = true;
            boolean mapa2EstadoCtrl = true;
            boolean mapa1EstadoAlt = true;
            boolean mapa2EstadoAlt = true;
            boolean mapa1EstadoShift = true;
            boolean mapa2EstadoShift = true;
            int mapa1TeclaAsociada = -1;
            int mapa2TeclaAsociada = -1;

            FuncionDeTeclado funcion = MapaTeclado.getFuncionDeTeclado(funcionKBD);
            if (mapa1EstaDefinida) {
                CombinacionDeTeclas combinacion = funcion
                        .getCombinacionTeclas(0);
                mapa1EstadoCmdMac = combinacion.getEstadoCmdMac();
                mapa1EstadoCtrl = combinacion.getEstadoCtrl();
                mapa1EstadoAlt = combinacion.getEstadoAlt();
                mapa1EstadoShift = combinacion.getEstadoShift();
                mapa1TeclaAsociada = combinacion.getTecla();
            }
            if (mapa2EstaDefinida) {
                CombinacionDeTeclas combinacion = funcion
                        .getCombinacionTeclas(1);
                mapa2EstadoCmdMac = combinacion.getEstadoCmdMac();
                mapa2EstadoCtrl = combinacion.getEstadoCtrl();
                mapa2EstadoAlt = combinacion.getEstadoAlt();
                mapa2EstadoShift = combinacion.getEstadoShift();
                mapa2TeclaAsociada = combinacion.getTecla();
            }
            // A function without a row gives -1, and then nothing is shown.
            int indiceLinea = dameFilaConFuncion(funcionKBD);
            if (indiceLinea != -1)
                setContenidoLinea(indiceLinea, funcionKBD,
                        mapa1EstaDefinida, mapa1EstadoCmdMac, mapa1EstadoCtrl, mapa1EstadoAlt,                                                          mapa1EstadoShift, mapa1TeclaAsociada,
                        mapa2EstaDefinida, mapa2EstadoCmdMac, mapa2EstadoCtrl, mapa2EstadoAlt,                                                          mapa2EstadoShift, mapa2TeclaAsociada);
        } catch (FuncionKBDException e) {
            String msj = "Problema al intentar acceder a la función KBD "+ funcionKBD + " (Está mal definida)";
            LogDatisa.getLoggerAplicacion().warn(msj);
        }
    }

    /**
     * Devuelbe cuál es la fila que tiene la función buscada.
     *
     * @param funcionKBD identificador de la función
     * @return int el índice de la fila, o -1 si no hay ninguna
     */
    protected int dameFilaConFuncion(int funcionKBD) {
        // Linear scan over the row data that returns -1 when nothing matches. If several rows
        // carry the same id, the last one wins because the loop does not stop early.
        int indiceLinea = -1;
        TableItem[] lineas = tabla.getItems();
        for (int queLinea = 0; queLinea < lineas.length; queLinea++) {
            TableItem tableItem = lineas[queLinea];
            Object obj = tableItem.getData("funcionKBD");
            if (obj != null && obj instanceof Integer) {
                int funcionKBDLinea = ((Integer) obj).intValue();
                if (funcionKBDLinea == funcionKBD) {
                    indiceLinea = queLinea;
                }
            }
        }
        return indiceLinea;
    }

    /**
     * Pone el contenido de la línea con índice, indiceLinea, con los datos
     * que identifican la función de teclado.
     *
     * @param indiceLinea índice de la fila
     * @param funcionKBD identificador de la función
     * @param mapa1Definida indica si está definido el mapa1
     * @param mapa1EstadoCmdMac estado de command en Mac del mapa 1
     * @param mapa1EstadoCtrl estado de control del mapa 1
     * @param mapa1EstadoAlt estado de alt del mapa 1
     * @param mapa1EstadoShift estado de shift del mapa 1
     * @param mapa1TeclaAsociada tecla asociada del mapa 1
     * @param mapa2Definida indica si está definido el mapa2
     * @param mapa2EstadoCmdMac status de command en Mac en el mapa 2
     * @param mapa2EstadoCtrl estado del control en el mapa 2
     * @param mapa2EstadoAlt estado de alt en el mapa 2
     * @param mapa2EstadoShift estado de shift en el mapa 2
     * @param mapa2TeclaAsociada tecla asociada en el mapa 2
     */
    protected void setContenidoLinea(int indiceLinea, int funcionKBD,
                                     boolean mapa1Definida, boolean mapa1EstadoCmdMac,
                                     boolean mapa1EstadoCtrl, boolean mapa1EstadoAlt,
                                     boolean mapa1EstadoShift, int mapa1TeclaAsociada,
                                     boolean mapa2Definida, boolean mapa2EstadoCmdMac,
                                     boolean mapa2EstadoCtrl, boolean mapa2EstadoAlt,
                                     boolean mapa2EstadoShift, int mapa2TeclaAsociada) {

        TableItem[] lineas = tabla.getItems();
        // The name is looked up before the range check. An index out of range leaves the table
        // untouched.
        String nombreFuncionKBD = MapaTeclado.getNombreFuncionKBD(funcionKBD);

        if (indiceLinea >= 0 && indiceLinea < lineas.length) {
            TableItem linea = lineas[indiceLinea];
            // Data keys ending in 1 belong to the first slot and those ending in 2 to the second.
            // dameFilaConFuncion and the editor's key listener read funcionKBD back from here.
            linea.setData("funcionKBD", Integer.valueOf(funcionKBD));
            linea.setData("definida1", Boolean.valueOf(mapa1Definida));
            linea.setData("estadoCmdMac1", Boolean.valueOf(mapa1EstadoCmdMac));
            linea.setData("estadoCtrl1", Boolean.valueOf(mapa1EstadoCtrl));
            linea.setData("estadoAlt1", Boolean.valueOf(mapa1EstadoAlt));
            linea.setData("estadoShift1", Boolean.valueOf(mapa1EstadoShift));
            linea.setData("teclaAsociada1", Integer.valueOf(mapa1TeclaAsociada));
            linea.setData("definida2", Boolean.valueOf(mapa2Definida));
            linea.setData("estadoCmdMac2", Boolean.valueOf(mapa2EstadoCmdMac));
            linea.setData("estadoCtrl2", Boolean.valueOf(mapa2EstadoCtrl));
            linea.setData("estadoAlt2", Boolean.valueOf(mapa2EstadoAlt));
            linea.setData("estadoShift2", Boolean.valueOf(mapa2EstadoShift));
            linea.setData("teclaAsociada2", Integer.valueOf(mapa2TeclaAsociada));
            linea.setText(0, nombreFuncionKBD);
            // A defined slot shows the modifier prefix followed by the key text. A key code with
            // no known text shows the unknown-key text and is logged.
            if (mapa1Definida) {
                String texto1 = TeclasUtilidades.getTextoCombinacionMascara(mapa1EstadoCmdMac,
                        mapa1EstadoCtrl, mapa1EstadoAlt, mapa1EstadoShift);
                String textoTecla = TeclasUtilidades.getTextoTecla(mapa1TeclaAsociada);
                if (textoTecla == null) {
                    textoTecla = CadenasVentanaTeclado.textoTecla_Desconocida;
                    String msj = "Hay una tecla con texto desconocido: " + mapa1TeclaAsociada + ":" + nombreFuncionKBD;
                    LogDatisa.getLoggerAplicacion().warn(msj);
                }
                texto1 = texto1 + textoTecla;
                linea.setText(1, texto1);
            } else {
                // An undefined slot shows the unassigned text, whatever flags and key were passed.
                linea.setText(1, CadenasVentanaTeclado.str_TeclasSinAsignar);
            }
            if (mapa2Definida) {
                String texto2 = TeclasUtilidades.getTextoCombinacionMascara(mapa2EstadoCmdMac,
                        mapa2EstadoCtrl, mapa2EstadoAlt, mapa2EstadoShift);
                String textoTecla2 = TeclasUtilidades.getTextoTecla(mapa2TeclaAsociada);
                if (textoTecla2 == null) {
                    textoTecla2 = CadenasVentanaTeclado.textoTecla_Desconocida;
                    String msj = "Hay una tecla con texto desconocido: " + mapa2TeclaAsociada + ":" + nombreFuncionKBD;
                    LogDatisa.getLoggerAplicacion().warn(msj);
                }
                texto2 = texto2 + textoTecla2;
                linea.setText(2, texto2);
            } else {
                linea.setText(2, CadenasVentanaTeclado.str_TeclasSinAsignar);
            }
        }
    }

    /**
     * Muestra la ventana.
     */
    public void muestraVentana() {
        // Instance entry point that delegates to the static method, so it acts on the shared
        // shell.
        mostrarVentana();
    }

    /**
     * Muestra la ventana.
     */
    public static void mostrarVentana() {
        // Does nothing when no window was built or when it was closed. Packing before opening
        // sizes the shell to its contents, and centring afterwards uses that final size.
        if (shell != null && !shell.isDisposed()) {
            shell.pack();
            shell.open();
            FuncionesGraficas.centraVentana(shell);
        }
    }

    /**
     * Pone en el texto de edición la cadena cadenaTexto.Esto incluye poner la cadena
     * en el cursor.
     *
     * @param cadenaTexto cadena a poner en el texto de edición de la tabla
     */
    protected void setTextoEdicionTabla(String cadenaTexto) {
        // Saved first so the modify listener can restore exactly this text.
        contenidoTextoEdicion = cadenaTexto;
        // Without this detach, setText would fire restauraContenidoTextoEdicionTabla, which calls
        // back here and would recurse without end.
        textoEdicion.removeModifyListener(modifyLTextoEdicion);
        textoEdicion.setText(cadenaTexto);
        // Copies the editor text into the cursor's current cell so the table and editor agree. It
        // needs a cursor row, which mostrarMapaTecladoEnTabla sets whenever the table has rows.
        cursor.getRow().setText(cursor.getColumn(), textoEdicion.getText());
        textoEdicion.addModifyListener(modifyLTextoEdicion);
    }

    /**
     * Called from the modify listener. It writes the saved text back, undoing whatever the user
     * typed.
     */
    protected void restauraContenidoTextoEdicionTabla() {
        setTextoEdicionTabla(contenidoTextoEdicion);
    }
}
