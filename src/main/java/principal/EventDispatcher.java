/*
 * Registers global SWT display filters for mouse down, mouse up, double click, key down, mouse
 * enter and mouse wheel. Each filter inspects the source or focused widget and the object stored
 * in its data. It then either cancels the event (doit false and type SWT.None, so later listeners
 * ignore it) or turns it into an Evento that is sent with lanzar. The key-down filter maps keyCode
 * and stateMask to a numeric function code through MapaTeclado and branches on that code and on
 * the last screen opened in GestorPantallas. Public static flags let other code block keyboard and
 * table input while these filters run. Each call to addFilter registers new listener instances on
 * the given display.
 */
package principal;

import alroZa.application.GuiBuscador;

import constantes.ConstantesEventos;
import ralbeRio.botoneraTactil.controles.AreaInformacionPaginado;
import ralbeRio.combo.CustomCombo;

import garnorex.GestorPantallas;

import es.altenor.cliente.tpv.vista.botonera.IElementoBotonera;
import es.altenor.informes.vista.SelectorDePeriodos;
import es.altenor.widgets.enums.TipoDTD;

import filters.MouseWheelEventFilter;

import ralsaDex.FuncionesRaton;

import bralaRia.Email;
import bralaRia.EmailFormControllerFX;

import garleLia.InformacionSistema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javafx.application.Platform;
import javafx.embed.swt.FXCanvas;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;

import principal.menusPrincipales.BotoneraMenuPrincipal;
import principal.menusPrincipales.BotoneraPrueba;
import principal.pantallas.VentanaConfirmacionAccion;
import principal.pantallas.VentanaEscritorio;
import principal.pantallas.VentanaSeleccion;
import principal.pantallas.informacion.VentanaInformacionContexto;

import talreVex.RegistroColores;

import teclado.MapaTeclado;
import teclado.VentanaConfiguracionTeclas;

import util.WebInvoke;

import utils.LogDatisa;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

/**
 * Cadena observadora (Observer) de eventos.
 * Filtra cualquier evento relativo al raton, el teclado u otros generados por SWT
 */
public class EventDispatcher {


    /**
     * Read only in the key-down filter: when true, keys typed on a Button whose shell data is a
     * CustomProgressBar are cancelled.
     */
    public static boolean deshabilitarTeclado = false;
    /**
     * When true, the mouse-down filter cancels every press on a Table whose data is a CustomTable.
     */
    public static boolean bloquearRatonEnTabla = false;
    /**
     * When true, the key-down filter skips the branch that forwards ordinary mapped keys to the
     * server.
     */
    public static boolean bloquearEventoStyledTextTabla = false;

    public static VentanaConfirmacionAccion ventanaAccion = null;

    /**
     * Holds the MouseUp listener built in addFilter; each call to addFilter replaces it.
     */
    private static Listener mouseRightClic = null;

    //boton del raton que corresponde al click derecho
    private static final int RIGHT_CLICK_BUTTON = 3;




    /**
     * Registra en el display los filtros de eventos de raton y teclado.
     *
     * @param display
     */
    public static void addFilter(final Display display) {


        /**
         * Filtro que recibe todos los eventos del mouse DOWN
         */

        display.addFilter(SWT.MouseDown, new Listener() {

            // Listener fields live as long as the filter, so values from one event stay until they
            // are overwritten; valorCampo and widgetOrigen are never reset here.
            Widget widgetOrigen = null;
            String valorCampo = null;
            String nombreCampo = null;
            String nombrePantalla = null;
            Integer numLinea = null;
            int id = 1;
            // Evaluated once, when addFilter creates this listener, so the key name sent on right
            // click is fixed at registration.
            String tecla = MapaTeclado.getNombreFuncionKBD(65);

            public void handleEvent(Event event) {
                try {
                    // On a right press the event is not cancelled; it is reported as an event for
                    // the focused table.
                    if (event.button == RIGHT_CLICK_BUTTON) {
                        // Con el boton derecho se lanza el evento de la tabla que tiene el foco
                        Control control = Display.getCurrent().getFocusControl();
                            // These casts require the focused control's shell data to be a
                            // CustomShell and its data to be both a ControlPropiedad and a
                            // CustomTable; a null focus or any other type throws, the catch below
                            // logs it, and nothing is sent.
                            nombrePantalla = ((CustomShell) control.getShell().
                                    getData()).getNombrePantalla();
                            nombreCampo = ((ControlPropiedad) control.getData()).nombre;
                            numLinea = ((CustomTable) control.getData()).getTabla().
                                    getSelectionIndex() + 1;
                        // rowId and lineaInicialBloque are passed as null, so lanzarEvento leaves
                        // them unset.
                        EventDispatcher.lanzarEvento(id, tecla, nombreCampo, valorCampo, numLinea, true, nombrePantalla, null, null);
                    } else if (event.widget != null) {
                        widgetOrigen = event.widget;
                        // Cancelling means setting doit to false and also clearing the type to
                        // SWT.None, so the widget and any later filter treat the press as nothing.
                        if (bloquearRatonEnTabla && widgetOrigen instanceof Table
                                && widgetOrigen.getData() instanceof CustomTable) {    // Bloquear interaccion con tablas
                            event.doit = false;
                            event.type = SWT.None;
                        } else if (!FuncionesRaton.botonRaton(event.button).equals("Mouse_Left")) {
                            event.doit = false;
                            event.type = SWT.None;
                        }
                    }

                } catch (Exception e) {
                    // The exception is logged and not rethrown, so a failure in this filter never
                    // stops SWT's event loop.
                    String mensaje = "Excepcion en filtro MouseDown, Widget: " + event.widget;
                    LogDatisa.getLoggerAplicacion().error(mensaje);
                    LogDatisa.getLoggerAplicacion().error(e);
                } //catch
            } // handleEvent
        }); // display.addFilter
        // -------------------
        // MOUSE RIGHT CLIC --
        //--------------------
         mouseRightClic = new Listener() {

            // Same shape as the mouse-down listener but works on button release and covers more
            // kinds of focused control; the key name is looked up once for function code 11.
            String valorCampo = null;
            String nombreCampo = null;
            String nombrePantalla = null;
            Integer numLinea = null;
            int id = 1;
            String tecla = MapaTeclado.getNombreFuncionKBD(11);

            @Override
            public void handleEvent(final Event event) {

                // Runs only while the application-wide right-click multilevel menu flag is set.
                // With that flag on, a single right click can send one event from the mouse-down
                // filter and another from this one.
                if (event.button == RIGHT_CLICK_BUTTON && Aplicacion.menuMultinivelClickDerecho) {

                    Control control = Display.getCurrent().getFocusControl();


                    // With no focused control nothing is sent.
                    if (control == null) {
                        return;
                    }
                    // Reset on each release so that field values from an earlier click are not
                    // sent with this one.
                    valorCampo = null;
                    nombreCampo = null;
                    nombrePantalla = null;
                    numLinea = null;

                    // The focused control's data type decides what is reported. A styled text
                    // gives its text and name, a plain CustomCombo gives only its text, the menu
                    // combo gives its inner combo's text and its name, and a table gives the
                    // screen, field and row.
                    if (control.getData() instanceof CustomStyledText) {
                        final CustomStyledText txt = (CustomStyledText) control.getData();
                        valorCampo = txt.getText();
                        nombreCampo = txt.getNombre();

                    } else if (control.getData() instanceof CustomCombo) {
                        final CustomCombo combo = (CustomCombo) control.getData();
                        valorCampo = combo.getText();
                    }else if(control.getData() instanceof CustomComboAltenorMenu){

                        final CustomComboAltenorMenu comboDM = (CustomComboAltenorMenu) control.getData();
                        valorCampo = comboDM.getCombo().getText();
                        nombreCampo = comboDM.getNombre();
                    }else if(control.getData() instanceof CustomTable){


                        // This listener has no try/catch, so a focused table whose shell data is
                        // not a CustomShell, or whose data is not a ControlPropiedad, makes these
                        // casts throw out of the filter.
                        nombrePantalla = ((CustomShell) control.getShell().getData()).getNombrePantalla();
                        nombreCampo = ((ControlPropiedad) control.getData()).nombre;
                        numLinea = ((CustomTable) control.getData()).getTabla().getSelectionIndex() + 1;



                    }

                    // Sent even when the focused control matched none of the types above, in which
                    // case only the key name is filled in.
                    EventDispatcher.lanzarEvento(id, tecla, nombreCampo, valorCampo, numLinea, true, nombrePantalla, null, null);



                }
            }
        };
        // Registered on MouseUp, not MouseDown, so that a right click reaches this listener after
        // the press filter has already run.
        display.addFilter(SWT.MouseUp, mouseRightClic);

        display.addFilter(SWT.MouseDoubleClick, new Listener() {
            Widget widgetOrigen = null;

            public void handleEvent(Event event) {
                try {
                    
                    // The source widget is stored in a listener field and is overwritten on each
                    // double click.
                    widgetOrigen = event.widget;

                    if (widgetOrigen instanceof Table) {
                        Object objCustomTable = widgetOrigen.getData();
                        if (objCustomTable instanceof CustomTable) {
                            // Interceptar el doble click segun el modo de la tabla
                            CustomTable customTable = (CustomTable) objCustomTable;
                            // Tables in mode 1 swallow double clicks completely; tables in any
                            // other mode, and all other widgets, receive them as normal.
                            if (customTable.getModo() == 1) {
                                event.doit = false;
                                event.type = SWT.None;
                            }
                        }
                    }
                } catch (Exception e) {
                    String mensaje = "Excepcion en filtro MouseDoubleClick, Widget: " + event.widget;
                    LogDatisa.getLoggerAplicacion().error(mensaje);
                    LogDatisa.getLoggerAplicacion().error(e);
                } //catch
            } // handleEvent
        }); // display.addFilter


        display.addFilter(SWT.KeyDown, new Listener() {

            // This field is set further down only when the widget is not disposed and the
            // progress-bar case does not apply; until then it keeps the widget from the previous
            // key.
            Widget widgetOrigen = null;


            public void handleEvent(Event event) {
                try {


                    // The function code is computed once per key press, and every branch below
                    // compares against it. Unmapped keys are later matched against the values 0
                    // and -1.
                    final int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);

                    // While the key configuration window exists, any key only brings that window
                    // forward. Nothing else in this handler runs, and the key itself is not
                    // cancelled.
                    if (VentanaConfiguracionTeclas.existeVentana()) { //si ya existe la ventana de configuracion, se muestra
                        VentanaConfiguracionTeclas.mostrarVentana();
                    } else if (funcionKBD == 51) { //cambiar modo de texto reemplazar/insertar

                        // Flips the global replace-text flag on each press of code 51; the key
                        // event is not cancelled.
                        if (ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO) {
                            ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO = false;
                            LogDatisa.getLoggerAplicacion().debug("Se desactiva el modo insert");

                        } else {
                            ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO = true;
                            LogDatisa.getLoggerAplicacion().debug("Se activa el modo insert");

                        }
                        // The connection window, if it is open, is told to refresh its insert-mode
                        // indicator after the flag changes.
                        if(Aplicacion.getInstante().getVentanaConexion() != null){
                            Aplicacion.getInstante().getVentanaConexion().actualizarModoInsertActivo();
                        }


                    } else if (!event.widget.isDisposed()) {
                        // All three conditions must hold: the source is a Button, its shell
                        // belongs to a progress bar, and keyboard input is disabled.
                        if (event.widget instanceof Button && ((Button) event.widget).getShell().getData() instanceof CustomProgressBar  && EventDispatcher.deshabilitarTeclado) {
                            //no avisar al sistema del evento
                            event.doit = false;
                            event.type = SWT.None;
                        } //if
                        else {
                            // vemos si nos hemos movido por una TABLE
                            boolean esTabla = false;
                            // esTabla is true when the key came from a TableCursor or from a
                            // control whose parent is a Table or TableCursor. It later chooses
                            // between codes 13/14 and codes 47/48 for switching tabs.
                            widgetOrigen = event.widget;
                            if (widgetOrigen instanceof Control) {
                                Control padre = ((Control)widgetOrigen).getParent();
                                if (padre instanceof TableCursor) esTabla = true;
                                else if (padre instanceof Table) esTabla = true;
                            } else if (widgetOrigen instanceof TableCursor) esTabla = true;

                            // Handling depends on the last screen opened and not on the widget
                            // that has focus; if no screen is open, the key passes through
                            // untouched.
                            CustomPantallaAplicaion ultimaPantalla = GestorPantallas.getInstance().getUltimaPantallaAbierta();
                            if (ultimaPantalla != null) {
                                String nombreFuncionGlobal = MapaTeclado.getNombreFunGlobal(event.keyCode, event.stateMask);
                                String nombreFuncion = MapaTeclado.getNombreFuncionKBD(funcionKBD);
                                Shell shell = ultimaPantalla.getShell();

                                //para no propagar eventos mientras tenemos ventana de seleccion de datos abierta
                                if (!(nombreFuncionGlobal == null || shell == null || shell.getData() instanceof VentanaSeleccion || shell.getData() instanceof CustomMessageDialog || shell.getData() instanceof CustomAltenorPopup || shell.getData() instanceof CustomProgressBar)) {


                                    if (funcionKBD == 41){

                                        // Code 41 opens the context information window and does
                                        // not cancel the key.
                                        new VentanaInformacionContexto();


                                    }
                                    // consultar y configurar el fichero de mapas de teclas mapaTeclado.xml
                                    else if (funcionKBD == 45) {

                                        // Code 45 opens the editor for the key-map file named
                                        // here.
                                        final  VentanaConfiguracionTeclas laVentana = new VentanaConfiguracionTeclas ("mapaTeclado.xml", false);
                                        laVentana.muestraVentana();

                                     }
                                    else if (funcionKBD == 46) {
                                        // tecla sin accion en este contexto
                                    }
                                    else if (funcionKBD == 72) {

                                        // Code 72 on a screen with a global name sends the focus
                                        // event tagged with toolbar option 1012 and the key name
                                        // KBD_TOOLBAR. The fallback code-72 branch further down
                                        // sends the mapped function name instead.
                                        Evento evento = new Evento();

                                        evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
                                        evento.setOpcionToolBar("1012");
                                        evento.setTecla("KBD_TOOLBAR");
                                        evento.setIniciaBucleComunicacion(true);
                                        evento.lanzar();

                                        event.doit = false;
                                        event.type = SWT.None;
                                     }

                                    // envio de emails desde la aplicacion
                                    else if (funcionKBD == 75) {

                                        boolean emailInvocado = false;
                                        // Only the direct children of the top screen's shell are
                                        // scanned, so text fields nested inside composites are not
                                        // found.
                                        final Control[] listaControles = GestorPantallas.getInstance().getUltimaPantallaAbierta().
                                                getShell().getChildren();

                                        // encontrado stays false in this loop, so every direct
                                        // child is checked, and each matching field opens its own
                                        // email window.
                                        boolean encontrado = false;
                                        int max = listaControles.length;
                                        for (int i = 0; !encontrado && i < max; i++) {
                                            if (!listaControles[i].isDisposed() && listaControles[i] instanceof StyledText) {
                                                StyledText aux = (StyledText) listaControles[i];

                                                CustomMultiStyledText auxCustomMultiStyledText = null;
                                                CustomStyledText auxCustomStyledText = null;

                                                if (aux.getData() instanceof CustomMultiStyledText) {
                                                    auxCustomMultiStyledText = (CustomMultiStyledText) aux.getData();
                                                }

                                                if (aux.getData() instanceof CustomStyledText) {
                                                    auxCustomStyledText = (CustomStyledText) aux.getData();
                                                }

                                                if (auxCustomStyledText != null) {
                                                    int numDataType = 0;
                                                    try {
                                                        // The field's datatype is kept as a string and
                                                        // parsed here; a value that is not a number becomes
                                                        // -1.
                                                        numDataType = Integer.parseInt(auxCustomStyledText.getDatatype());
                                                    } catch (NumberFormatException e) {

                                                        numDataType = -1;
                                                    }

                                                    // A single-line field opens the form only if its
                                                    // datatype is the email DTD id and its text is not
                                                    // null.
                                                    if (numDataType == TipoDTD.DTDType.DTD_email.getId() && auxCustomStyledText.getText() != null) {
                                                        EventDispatcher.crearVentanaEmail(auxCustomStyledText.getText());

                                                        emailInvocado = true;
                                                    }
                                                }

                                                // A multi-line field qualifies when its server value
                                                // contains an at sign; its datatype is not checked.
                                                if (auxCustomMultiStyledText != null && auxCustomMultiStyledText.getValorServidor().contains("@")) {
                                                    EventDispatcher.crearVentanaEmail(auxCustomMultiStyledText.getValorServidor());

                                                    emailInvocado = true;

                                                }
                                            }
                                        }

                                        // With no address found, the form still opens, with an
                                        // empty recipient.
                                        if (!emailInvocado)
                                            EventDispatcher.crearVentanaEmail("");

                                        event.doit = false;
                                        event.type = SWT.None;

                                     }
                                    else if ((funcionKBD == 73 || funcionKBD == 74) && (VariablesGlobales.getProtocom() > 0)) {
                                        if (widgetOrigen instanceof Shell) {
                                            final Shell shellOrigen = (Shell) widgetOrigen;

                                            TabFolder tabFolder = null;
                                            for (int i = 0; i < shellOrigen.getChildren().length; i++) {
                                                if (shellOrigen.getChildren()[i] instanceof TabFolder) {
                                                    tabFolder = (TabFolder) shellOrigen.getChildren()[i];
                                                    break;
                                                }
                                            }

                                            // The selection wraps around: with 3 tabs, code 73 at
                                            // index 2 goes to 0, and code 74 at index 0 goes to 2.
                                            // A folder with a single tab keeps its selection.
                                            if (tabFolder != null && tabFolder.getItemCount() > 1) {
                                                int actual = tabFolder.getSelectionIndex();
                                                if (funcionKBD == 73) {
                                                    if (actual < tabFolder.getItemCount() - 1)
                                                        tabFolder.setSelection(actual + 1);
                                                    else
                                                        tabFolder.setSelection(0);
                                                }
                                                else{
                                                    if (actual == 0)
                                                        tabFolder.setSelection(tabFolder.getItemCount() - 1);
                                                    else
                                                        tabFolder.setSelection(actual - 1);
                                                }
                                            }

                                            // The synthetic Selection event is sent even when the
                                            // selection did not change, so the folder's listener
                                            // runs on every press. It reads getSelection()[0],
                                            // which needs a selected item.
                                            if (tabFolder != null) {
                                                final Event evento = new Event();

                                                evento.item = tabFolder.getSelection()[0];
                                                // enviamos el evento al TabFolder del Shell para que el listener
                                                // que hemos puesto ahi reaccione
                                                tabFolder.notifyListeners(SWT.Selection, evento);
                                            }

                                        }

                                    }
                                    else if (!bloquearEventoStyledTextTabla && funcionKBD != 38) {
                                        // no se envia la pulsacion mientras la tabla no tenga el control
                                        boolean ejecutar = true;
                                        // ejecutar decides whether a key may be sent while a grid
                                        // exists; screens whose data is not a CustomShell always
                                        // allow it.
                                        if (shell.getData() instanceof CustomShell) {
                                            if (VariablesGlobales.getProtocom() > 0) {

                                                // A pending insert or delete line request blocks
                                                // forwarding until it is cleared elsewhere.
                                                if (LanzadorEventoServidor.solicitudInsertarEliminarLinea) {
                                                    ejecutar = false;
                                                }
                                                else {
                                                    // With protocom positive, the key is sent if at
                                                    // least one grid allows it. An empty grid list
                                                    // leaves ejecutar false.
                                                    ArrayList<CustomTable> listaGrids = ((CustomShell) shell.getData()).getListaGrids();
                                                    ejecutar = false;
                                                    for (int i=0; i<listaGrids.size(); i++) {
                                                        ejecutar = ejecutar || listaGrids.get(i).puedoEnviarPulsacionEnGrid;
                                                    }
                                                }
                                            }
                                            else {
                                                // Otherwise only the control registered under the
                                                // name nombreGrid is checked. If it is absent,
                                                // ejecutar stays true.
                                                Widget widget = (Widget) ((CustomShell) shell.getData()).getHashMapControlesPorNombre().get("nombreGrid");
                                                if (widget != null) {
                                                    CustomTable tabla = (CustomTable) widget.getData();
                                                    ejecutar = tabla.puedoEnviarPulsacionEnGrid;
                                                    if (LanzadorEventoServidor.solicitudInsertarEliminarLinea) {
                                                        ejecutar = false;
                                                    }
                                                }
                                            }
                                        }
                                        if (ejecutar) {
                                            // Code 199 opens the search GUI only when the search
                                            // option is enabled; otherwise it falls to the next
                                            // checks.
                                            if (funcionKBD == 199 && ParametrosOpciones.B_BUSCADOR) {
                                                LogDatisa.getLoggerAplicacion().info("Ejecutamos el buscador");
                                                // On the JavaFX thread the search GUI is built
                                                // directly. From the SWT thread, a new shell with an
                                                // FXCanvas and an empty Group scene, coloured like
                                                // the shell background, is set up first.
                                                if (Platform.isFxApplicationThread()) {
                                                    new GuiBuscador();
                                                } else {
                                                    Shell shellBuscador = new Shell();

                                                    FXCanvas fxCanvas = new FXCanvas(shellBuscador, SWT.NONE) {
                                                        @Override
                                                        public Point computeSize(int wHint, int hTint, boolean changed) {
                                                            // Sizes the JavaFX window to its scene and reports
                                                            // the scene's width and height as the canvas size,
                                                            // truncated to whole pixels.
                                                            getScene().getWindow().sizeToScene();
                                                            int width = (int) getScene().getWidth();
                                                            int height = (int) getScene().getHeight();
                                                            return new Point(width, height);
                                                        }
                                                    };
                                                    LogDatisa.getLoggerAplicacion().info("ya hemos creado el fxcanvas");

                                                    Group group = new Group();

                                                    Scene scene = new Scene(group, Color.rgb(shellBuscador.getBackground().getRed(),
                                                            shellBuscador.getBackground().getGreen(), shellBuscador.getBackground().getBlue()));
                                                    LogDatisa.getLoggerAplicacion().info("ya hemos creado el group");
                                                    try {
                                                        LogDatisa.getLoggerAplicacion().info("Ya hemos preparado los recursos para arrancar el buscador");
                                                        fxCanvas.setScene(scene);
                                                        new GuiBuscador();

                                                    } catch (Exception e) {
                                                        // Both Exception and Error are caught, so a failure
                                                        // while setting up the search window is printed but
                                                        // does not reach the outer handler.
                                                        e.printStackTrace();
                                                    } catch (Error e) {
                                                        e.printStackTrace();
                                                    }
                                                }


                                            } else if (funcionKBD == 32) {
                                                // abrir el navegador con la direccion web de la pantalla
                                                final Control[] listaControles = GestorPantallas.getInstance().getUltimaPantallaAbierta().
                                                        getShell().getChildren();
                                                // Code 32 opens the browser for the first direct
                                                // child field whose datatype is the web DTD id and
                                                // whose text is not null.
                                                boolean encontrado = false;
                                                for (int i = 0; !encontrado && i < listaControles.length; i++) {
                                                    if (!listaControles[i].isDisposed() && listaControles[i] instanceof StyledText) {
                                                        CustomStyledText auxCustomStyledText = null;
                                                        if (listaControles[i].getData() instanceof CustomStyledText) {
                                                            auxCustomStyledText = (CustomStyledText) listaControles[i].getData();

                                                            int numDataType = 0;
                                                            try {
                                                                numDataType = Integer.parseInt(auxCustomStyledText.getDatatype());
                                                            } catch (NumberFormatException e) {
                                                                // Unlike the email branch, a datatype that is not a
                                                                // number is logged here before being treated as -1.
                                                                LogDatisa.getLoggerAplicacion().error("Error a la hora de iniciar el navegador WEB intentando el numDataType = Integer.parseInt (Datatype()) " + e.getMessage());
                                                                numDataType = -1;
                                                            }
                                                            if (numDataType == TipoDTD.DTDType.DTD_web.getId() && auxCustomStyledText.getText() != null) {
                                                                WebInvoke.invocarWeb(auxCustomStyledText.getText());
                                                                encontrado = true;
                                                            }
                                                        }
                                                    }
                                                }
                                                // With no web field found, the browser is invoked
                                                // with null.
                                                if (!encontrado)
                                                    WebInvoke.invocarWeb(null);
                                            } else {
                                                // Any other mapped key is sent as a focus event
                                                // carrying its function name and is cancelled
                                                // locally, so the widget never sees it.
                                                Evento evento = new Evento();
                                                evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
                                                evento.setTecla(nombreFuncion);
                                                evento.setIniciaBucleComunicacion(true);

                                                evento.lanzar();

                                                event.doit = false;
                                                event.type = SWT.None;

                                            }
                                        } else {
                                            // When forwarding is blocked, the key is only logged
                                            // and is not cancelled, so the widget still receives
                                            // it.
                                            LogDatisa.getLoggerAplicacion().warn("No se puede lanzar la petici\u00f3n porque aun no tenemos el control en la tabla");
                                        }
                                    }
                                } // if
                                else if (funcionKBD == 0 && widgetOrigen instanceof TableCursor) {
                                    // Interceptar teclas que no tienen mapa de teclas
                                    event.type = SWT.None;
                                } else if (widgetOrigen instanceof ToolBar && funcionKBD != 38) {//estoy pulsado sobre una toolbar
                                    //obtener la conexion y ejecutar la accion de boton correspondiente con la tecla o combinacion lanzada
                                    CustomShell customShell = (CustomShell) ((ToolBar) widgetOrigen).getShell().getData();
                                    // Keys pressed on a toolbar are handed to its shell's
                                    // CustomShell with the raw key code and modifiers, then
                                    // cancelled. The toolbar's shell data must be a CustomShell.
                                    customShell.lanzaEventoTecla(event.keyCode, event.stateMask);

                                    event.doit = false;
                                    event.type = SWT.None;

                                }  else if (funcionKBD == 75) {
                                    // Outside the global-key block, code 75 opens the system mail
                                    // GUI, not the in-app email form.
                                    EventDispatcher.mailGUI();

                                } else if (funcionKBD == 72) {

                                    // Fallback for code 72 when the global-key block was skipped:
                                    // it sends the mapped function name without a toolbar option.
                                    Evento evento = new Evento();

                                    evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
                                    evento.setTecla(nombreFuncion);

                                    evento.setIniciaBucleComunicacion(true);
                                    evento.lanzar();

                                    event.doit = false;
                                    event.type = SWT.None;
                                } else if (widgetOrigen.getData() instanceof CustomRecuadroCanvas) {
                                    // Keys on a CustomRecuadroCanvas are handed to the top
                                    // screen's CustomShell and cancelled; that shell's data must
                                    // be a CustomShell.
                                    CustomShell customShell = (CustomShell) shell.getData();
                                    customShell.lanzaEventoTecla(event.keyCode, event.stateMask);

                                    event.doit = false;
                                    event.type = SWT.None;
                                } 
                                else if (funcionKBD == 1 && ParametrosOpciones.B_MENUS_TACTILES && event.widget instanceof AreaInformacionPaginado
                                        || ParametrosOpciones.B_MENUS_TACTILES && event.widget instanceof IElementoBotonera) {
                                
                                    // Because && binds tighter than ||, the second alternative
                                    // accepts any key on an IElementoBotonera when touch menus are
                                    // on; the escape code is required only for the pagination
                                    // area. The desktop's main menu is hidden and receives the
                                    // escape function name.
                                    VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
                                    if (vEscritorio != null) {
                                        vEscritorio.setVisibleMenuPrincipal(false);
                                        //se transmite la tecla de escape al menu principal
                                        if (vEscritorio.getMenuPrincipal() instanceof BotoneraMenuPrincipal) {
                                            BotoneraMenuPrincipal menu = (BotoneraMenuPrincipal) vEscritorio.getMenuPrincipal();
                                            menu.mensajeOpcionMenuBotonera(MapaTeclado.getNombreFuncionKBD(1), null);

                                        } else if (vEscritorio.getMenuPrincipal() instanceof BotoneraPrueba) {
                                            BotoneraPrueba menu = (BotoneraPrueba) vEscritorio.getMenuPrincipal();
                                            menu.mensajeOpcionMenuBotonera(MapaTeclado.getNombreFuncionKBD(1), null);
                                        }
                                    }

                                } // else
                                else if (funcionKBD == 1 && shell.getData() instanceof CustomShell && display.getActiveShell().getData()!=null && display.getActiveShell().getData() instanceof CustomShell) {

                                    // Escape on a screen that is a CustomShell, while the active
                                    // shell is also a CustomShell, asks the server to close the
                                    // screen and cancels the key.
                                    event.doit = false;
                                    event.type = SWT.None;
                                    CustomShell customShell = (CustomShell) shell.getData();
                                    customShell.enviarSolicitudCierre();

                                } else if (VariablesGlobales.getProtocom() > 0 && shell.getData() instanceof CustomShell && shell.getData("TABFOLDER") != null
                                        && ((funcionKBD == 13 || funcionKBD == 14) && !esTabla || (esTabla && (funcionKBD == 47 || funcionKBD == 48)))) {

                                    // Tab switching through the server: outside a table, codes 13
                                    // and 14 qualify; inside a table, codes 47 and 48 qualify. It
                                    // applies only when the shell has a TABFOLDER entry.
                                    Evento evento = new Evento();

                                    evento.setId(ConstantesEventos.EVENTO_ACCION);
                                    evento.setAccionId("cambiarTab");


                                    final TabFolder tabFolder = (TabFolder) shell.getData("TABFOLDER");
                                    final TabItem itemActual = tabFolder.getSelection()[0];

                                    // The current tab's ID is the default target;
                                    // getSelection()[0] is read before the item count is checked.
                                    String idDestino = (String) itemActual.getData("ID"); // ID del TabItem enviado por el servidor

                                    if (tabFolder.getItemCount() > 0) {
                                        // Only code 13 moves forward; codes 14, 47 and 48 all move
                                        // back. With 4 tabs, code 13 at index 3 targets index 0,
                                        // and code 47 at index 0 targets index 3.
                                        if (funcionKBD == 13) {
                                            int actual = tabFolder.getSelectionIndex();
                                            if (actual < tabFolder.getItemCount() - 1)
                                                idDestino = (String) tabFolder.getItem(actual + 1).getData("ID");
                                            else
                                                idDestino = (String) tabFolder.getItem(0).getData("ID");
                                        }else {
                                            int actual = tabFolder.getSelectionIndex();
                                            if (actual > 0)
                                                idDestino = (String) tabFolder.getItem(actual - 1).getData("ID");
                                            else
                                                idDestino = (String) tabFolder.getItem(tabFolder.getItemCount() - 1).getData("ID");
                                        }
                                    }

                                    // The server receives the target tab's ID and does the switch;
                                    // the TabFolder selection is not changed locally.
                                    evento.setParam(idDestino);


                                    // The screen name is added only when the CustomShell has one.
                                    String nombrePantalla = ((CustomShell) shell.getData()).getNombrePantalla();
                                    if (nombrePantalla != null) {
                                        evento.setNombrePantalla(nombrePantalla);
                                    }
                                    evento.setIniciaBucleComunicacion(true);
                                    evento.lanzar();

                                    event.doit = false;
                                    event.type = SWT.None;

                                } else if ((!(widgetOrigen instanceof Control) || !EventDispatcher.procesarVentanaInterna((Control) widgetOrigen, funcionKBD))
                                        && funcionKBD == -1) {
                                    // en pantallas de solo botones, una letra ejecuta el boton asociado
                                    String strLetraPulsada = String.valueOf(event.character).toLowerCase();
                                    // Reached only for function code -1, when the source is not a
                                    // Control or procesarVentanaInterna found no period selector.
                                    // That call runs first, so it may close or validate a selector
                                    // as a side effect. Only single letters a to z, lowercased,
                                    // are considered.
                                    if (strLetraPulsada.matches("[a-z]") && shell.getData() instanceof CustomShell) {
                                        CustomShell customShell = (CustomShell) shell.getData();
                                        if (customShell.esPantallaSoloBotones()) {
                                            HashMap<String, CustomButton> hmBotones = customShell.getListadoBotones();
                                            Iterator<String> iterador = hmBotones.keySet().iterator();
                                            // HashMap iteration order is not defined, so if two
                                            // buttons share a trigger letter, which one fires is
                                            // not fixed. The loop stops at the first match.
                                            while (iterador.hasNext()) {
                                                CustomButton customControl = hmBotones.get(iterador.next());
                                                if (customControl.getLetraEjecutora() != null
                                                        && customControl.getLetraEjecutora().equals(strLetraPulsada)) {
                                                    // The matching button is run as if it had been
                                                    // selected with argument 0; the key is not
                                                    // cancelled.
                                                    customControl.mensajeSeleccionBoton(0);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } // else
                    } // else if
                } //try
                catch (Exception e) {
                    
                    // The log line records widget, key code and modifier mask so that a failing
                    // key combination can be identified.
                    String mensaje = "Excepcion en filtro KeyDown, Widget: " + event.widget + ", Tecla: " + event.keyCode + ", Mascara: " + event.stateMask;
                    LogDatisa.getLoggerAplicacion().error(mensaje);
                    LogDatisa.getLoggerAplicacion().error(e);
                } //catch
            } // handleEvent
        }); // display.addFilter
        display.addFilter(SWT.MouseEnter, new Listener() {

            public void handleEvent(Event event) {
                try {
                    // A widget that is not a Control makes this cast throw, which is caught and
                    // logged below.
                    Control controlDestino = (Control) event.widget;
                    // Applies only while a StyledText has focus and the pointer enters a
                    // StyledText or a CustomCombo.
                    if (event.display.getFocusControl() instanceof StyledText && (controlDestino instanceof StyledText || controlDestino instanceof CustomCombo)) {
                    	StyledText styledText = (StyledText) event.display.getFocusControl();
                    	if (styledText.getData() instanceof CustomStyledText) {
	                    	CustomStyledText customStyledText = (CustomStyledText) styledText.getData();
	                        // Colours are compared by identity, so they match only when the
	                        // background is the same Color instance the registry returns for
	                        // enabled text boxes.
	                        if (controlDestino == styledText && customStyledText.getNombre().equals("editorTabla") && controlDestino.getBackground() == RegistroColores.getColor("fondoCajaTextoEnabled")) {
	                            
	                            // Entering the focused table editor disables it; entering any
	                            // other disabled control with the enabled background re-enables
	                            // it.
	                            controlDestino.setEnabled(false);
	                        } else if (controlDestino.isEnabled() == false && controlDestino.getBackground() == RegistroColores.getColor("fondoCajaTextoEnabled")) {
	                            
	                            controlDestino.setEnabled(true);
	                        }
                    	}
                    }

                } //try
                catch (Exception e) {
                    String mensaje = "Excepcion en filtro MouseEnter, Widget: " + event.widget;
                    LogDatisa.getLoggerAplicacion().error(mensaje);
                    LogDatisa.getLoggerAplicacion().error(e);
                }
            }
        }
		);
        
        // Wheel events are handled by a separate filter class.
        display.addFilter(SWT.MouseWheel, new MouseWheelEventFilter());
        
    }


	/**
	 * El usuario ha enviado una solicitud para abrir el gestor de correo.
	 */
	private static void mailGUI() {

		// Only acts on Windows; on other systems the request does nothing and logs nothing.
		if (InformacionSistema.esSOWindows ()) {

			// abrirGUI returns null on success; any other string is logged as an error message.
			if (Cliente.pluginMailMAPI != null) {
				/* Abrir GUI de correo */
				String resultado = Cliente.pluginMailMAPI.abrirGUI();

				if (resultado != null) {
					
					LogDatisa.getLoggerAplicacion().error("Plugin de correo MAPI: " + resultado);

				}
			} else {
				LogDatisa.getLoggerAplicacion().error("El plugin de correo MAPI no esta cargado");
			}
		} //if
	}




	/**
	 * GUI que permite enviar emails desde la aplicacion
	 */
	public static void crearVentanaEmail(String receptor) {
		LogDatisa.getLoggerAplicacion().info("- INICIO - crearVentanaEmail -> Creando Shell");

		try {
			// This first Shell is replaced in both branches below. When a current Display exists,
			// its active shell is reused, or a new shell is made if none is active. Without one, a
			// new Display and Shell are created.
			Shell shell = new Shell();
			Display disp = Display.getCurrent();
			
			if (disp != null) {
	            
				shell = (disp.getActiveShell() != null ? disp.getActiveShell() : new Shell(disp));

			} else {
				disp = new Display();
				shell = new Shell(disp);
				
			}
			
			// The FXCanvas is added as a child of the chosen shell, which can be the application's
			// active window. Its scene uses that shell's background colour.
			FXCanvas fxCanvas = new FXCanvas(shell, SWT.NONE) {
			@Override
				public Point computeSize(int wHint, int hTint, boolean changed)
				{
				 getScene().getWindow().sizeToScene();
				 int width = (int) getScene().getWidth();
				 int height = (int) getScene().getHeight();
				 return new Point(width,height); } };
 
			Group group = new Group();

		    Scene scene = new Scene(group, Color.rgb(shell.getBackground().getRed(), shell.getBackground().getGreen(), shell.getBackground().getBlue()));
			fxCanvas.setScene(scene);

			// The form itself opens in its own JavaFX Stage, built from the FXML resource on the
			// classpath; a load failure raises IOException.
			Stage primaryStage = new Stage();
			AnchorPane root = null;
			 
			 
			FXMLLoader loader = new FXMLLoader (EventDispatcher.class.getResource ("/email/EmailForm.fxml"));
			root = loader.load ();
			
			// The window icon is read from a classpath resource at the root.
			primaryStage.getIcons ().add (new Image (EventDispatcher.class.getResourceAsStream ("/logotipo_16x16.png")));
		
			Scene sceneRoot = new Scene (root);			
			
			primaryStage.setScene (sceneRoot);
		
			// The controller comes from the FXML; the recipient is pre-filled with the argument,
			// and the sender with the mail.smtp.user property from Email.
			final EmailFormControllerFX controller = (EmailFormControllerFX) loader.getController ();

			controller.setTxtFieldReceptor(receptor);
			controller.setTxtFieldEmisor(Email.getProperty ("mail.smtp.user"));

			primaryStage.show ();
			LogDatisa.getLoggerAplicacion().info("- FIN - crearVentanaEmail"); 

		} catch (IOException e) {
		
			// Load failures are logged at info level and printed; the method returns without
			// showing any window.
			LogDatisa.getLoggerAplicacion().info("- crearVentanaEmail - Ha ocurrido un error al querer mostrar la ventana de envio de email");	
			LogDatisa.getLoggerAplicacion().info(e);	
			e.printStackTrace(); 
			
		}
		catch (java.lang.Error e) {
			
			// Errors, including JavaFX or toolkit failures, are caught and logged as fatal with
			// the stack trace array.
			LogDatisa.getLoggerAplicacion().fatal(e.getStackTrace());
			
		}
	}

	/**
	 * Funcion que controla si el evento se ha lanzado desde alguna de las ventanas secundarias
	 */
	private static boolean procesarVentanaInterna(Control control, int funcionKBD) {
		// Walks up from the control's parent until it reaches the child of a Shell, and stops at
		// the first SelectorDePeriodos. On a selector, code 1 closes it and code 3 validates it;
		// any other code still returns true without an action. Exceptions are swallowed and the
		// current result is returned.
		boolean esInterna = false;
		try {
    		Composite parent = control.getParent();

    		while (parent != null && !esInterna) {
				if (parent instanceof SelectorDePeriodos) {
					esInterna = true;
					if (funcionKBD == 1)
	    				((SelectorDePeriodos) parent).cerrar();
	    			else if (funcionKBD == 3)
	    				((SelectorDePeriodos) parent).validar();
				}
				else if (parent.getParent() instanceof Shell) parent = null;
				else parent = parent.getParent();
    		}
		}
		catch (Exception e) {}
		return esInterna;
	}

	/**
	 * Funcion que lanza un evento
	 */
  private static void lanzarEvento(int id, String tecla, String nombreCampo, String valorCampo, Integer numLinea, boolean iniciarComunicacion, String nombrePantalla, String rowId, Integer lineaInicialBloque) {
    // Builds one Evento from the arguments; fields left null are not set. The event is always
    // marked to start the communication loop before lanzar sends it.
    Evento evento = new Evento();
    evento.setId(id);
    evento.setValorCampo(valorCampo);
    evento.setNombreCampo(nombreCampo);
    evento.setTecla(tecla);
    if (nombreCampo != null) {
        evento.setNombreCampo(nombreCampo);

    }
    evento.setTecla(tecla);

    if (valorCampo != null) {
        evento.setValorCampo(valorCampo);

    }
    if (numLinea != null) {
        // The line number is sent as a decimal string, so 5 becomes "5"; lineaInicialBloque is
        // converted the same way.
        evento.setNumLinea(numLinea.toString());
    }
    if (nombrePantalla != null) {
    	evento.setNombrePantalla(nombrePantalla);
    }
    if (rowId != null)
    	evento.setRowId(rowId);

    if (lineaInicialBloque != null) {
    	evento.setLineaInicial(lineaInicialBloque.toString());
    }

    evento.setIniciaBucleComunicacion(true);
    evento.lanzar();
  }
}
