package principal;

import constantes.ConstantesEventos;
import ralbeRio.combo.CustomCombo;

import constantes.TipoLog;

import garnorex.GestorPantallas;

import es.altenor.cliente.modelo.controles.ControlProtocom;
import es.altenor.cliente.modelo.interfaces.IControlProtocom;
import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.generador.constantes.ConstantesPantallasXML;
import es.altenor.widgets.generador.estructuras.AccionDePantalla;

import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import garleLia.InformacionSistema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import talreVex.RegistroFuentes;

import teclado.MapaTeclado;

import utils.LogDatisa;
import utils.metricad.MetricadMgr;

import variables.VariablesGlobales;

/**
 * This is a screen window built from an XML description. It registers its named controls and
 * handles the close request handshake with the server. It can temporarily take on the identity of
 * a field-associated screen and later give it back.
 */
public class CustomShell implements CustomPantallaAplicaion {

    /**
     * Objeto con las características del Shell.
     */
    private Shell shell = null;

    /**
     * Proporción que determina el tamaño de la letra.
     */
    private Float proporcionInicioLetra = null;

    /**
     * Nombre asociado a la pantalla. <Cadena que identifica el archivo de
     * GENERATOR>
     */
    private String nombrePantalla = null;

    /**
     * Almacena los Controles a los que hay que hacer referencia de forma
     * inequívoca.
     */
    private HashMap<String, Widget> hashMapControlesPorNombre = null;

    /**
     * Almacena el estado original de una pantalla previa a entrar en campos 
     * asociados
     */
    private HashMap< String, CampoAsociadoBean> hmEstadoOriginalCampo = null;
    /**
     * Indica el tipo de pantalla. <0=Fija 2= Modificable> && < 3= Modifica de
     * forma especial>
     */
    private int tipoPantalla = 0;

    /**
     * Nombre de la pantalla titular que se mostro en primer lugar.
     */
    private String nombrePantallaTitular = null;

    /**
     * cadena donde se indica la pantalla padre, necesario para poder visualizar
     * una pantalla concreta
     */
    private String nombrePantallaPadre = null;

    /**
     * <pre>
     *         Adjudica atributo al ccontrol
     *         flag[0]:=solo consulta
     *         flag[1]:=liberar memoria
     *         flag[2]:=reset contenido muticol
     *         flag[3]:=insercion lineas
     *         flag[4]:=posicionar al final
     * </pre>
     */
    private boolean[] flag = null;

    /**
     * almacena los campos de una pantalla
     */
    private HashMap< String, CampoAsociadoBean> hmCamposAsoPantallas = null;

    /**
     * Almacena las acciones que hay que ejecutar en la pantalla.
     */
    private ArrayList<AccionDePantalla> acciones = new ArrayList<AccionDePantalla>();

    /**
     * Lista con las CoolBarSwt creadas en una pantalla para cada campo
     * asociado.
     */
    private HashMap<String, CoolBarSwt> hmCoolBarAsociadasPorCampo = new HashMap<String, CoolBarSwt>();

    /**
     * CoolBar asociada a la pantalla.
     * <p>
     * Elemento que muestra iconos representativos de las opciones disponibles.
     * </p>
     */
    private CoolBarSwt coolBarSwt = null;

    /**
     * Atributos es que hereda la pantalla
     */
    private boolean[] flagPantallaTitular = null;

    /**
     * Objeto que gestiona el menu superior
     */
    private CustomMenuSuperior menuSuperior = null;

    /**
     * indica si la pantalla se cierra definitivamente
     */
    private boolean cerrarPantalla = false;

    /**
     * Bar en la que se expanden los botones de adjuntos
     */
    private CustomExpandAdjuntos customExpandAdjuntos = null;

    /**
     * Clase que gestiona los componentes flotantes que se situan sobre la
     * ventana.
     */
    private ComponentesFlotantes componentesFlotantes = null;

    /**
     * Indica si la pantalla solo tiene botones al aplicarles un map a sus
     * controles hijos,
     */
    private boolean esPantallaSoloBotones;

    /**
     * Si no es una pantalla solo botones, HashMap Donde estan los botones hijos
     */
    private HashMap<String, CustomButton> hmBotonesPantalla;

    /**
     * indica con el valor False que ya se a enviao una F4 o F5, y hay que esperar su respuesta para volver a poner el valor true
     */
    public static boolean bPuedoEnviarF4F5 = true;

    /**
     * entrada estandar al framework.
     * 
     * @param contenedorShell Display ó Shell que contiene la aplicación
     * @param strFichero Nombre del fichero de descripción de la pantalla
     * @param style Forma en la que se mostrará la ventana en el sistema
     *            operativo
     */
    public CustomShell(Object contenedorShell, String strFichero, int style) {
        // Everything up to the first ':' is dropped unless ':' is the last character. "X:P1" loads
        // "P1", and "X:" is used as given.
        String pantalla = strFichero;
        // Verificamos si el fichero tiene identificador
        if (strFichero.contains(":") && !strFichero.endsWith(":")) {
            pantalla = strFichero.substring(strFichero.indexOf(":") + 1);
        }
        crearCustomShell(contenedorShell, pantalla, style);

        // nombrePantalla is only set inside cargar, so the shell can only be registered after
        // crearCustomShell has run.
        GestorPantallas.getInstance(). putPantalla(nombrePantalla, shell);
    }

    /**
     * entrada estandar al framework.
     * 
     * @param contenedorShell Display ó Shell que contiene la aplicación
     * @param strFichero Nombre del fichero de descripción de la pantalla
     * @param style Forma en la que se mostrará la ventana en el sistema
     *            operativo
     */
    private void crearCustomShell(Object contenedorShell, String strFichero, int style) {
        //Inicializar Flag
        flag = new boolean[5];
        // Valor por defecto de los atributos asociados a la pantalla
        Arrays.fill(flag, false);

        // coger la fuente por defecto de la aplicación
        Font font = RegistroFuentes.getFuente("fuenteAplicacion");

        // The style argument is only used when the parent is a Shell. A shell created on a Display
        // gets the SWT default style.
        if (contenedorShell instanceof Display) {
            this.shell = new Shell((Display) contenedorShell);
        } else if (contenedorShell instanceof Shell) {
            this.shell = new Shell((Shell) contenedorShell, style);
        }

        shell.setFont(font);
        // Other code recovers this object from the Shell through getData. enviarSolicitudCierre
        // and openShell cast it back.
        this.shell.setData(this);
        // The floating components must exist before the paint listener and cargar can use them.
        componentesFlotantes = new ComponentesFlotantes();
        cargar(this.shell, strFichero);
        customExpandAdjuntos = new CustomExpandAdjuntos(this);
        FuncionesGraficas.aplicarAparienciaShell(shell);
        FuncionesGraficas.centraVentana(shell);
        FontData[] fontDataShell = this.shell.getFont().getFontData();
        FontData fontDataShell0 = fontDataShell[0];

        // calcular tamaño real de la letra
        if (!InformacionSistema.esSOMac()) {
            // This ratio is font height over shell height. On non-Mac systems it uses the font's
            // point size, so 10 over a 500-pixel shell gives 0.02. On Mac it uses the measured
            // ascent plus descent in pixels. Float division means a zero shell height yields an
            // infinite value rather than an exception.
            this.proporcionInicioLetra = new Float((float) fontDataShell0.height / this.shell.getBounds().height);
        } else {
            GC gc = new GC(Display.getCurrent());
            gc.setFont(shell.getFont());
            float altoLetra = gc.getFontMetrics().getAscent() + gc.getFontMetrics().getDescent();
            this.proporcionInicioLetra = new Float(altoLetra / this.shell.getBounds().height);
            // The GC holds a native resource, so it is disposed once the metrics are read.
            gc.dispose();
        }

        // listeners a nivel de Shell
        this.shell.addPaintListener(new PaintListener() {

            public void paintControl(PaintEvent e) {
                // Redibuja los componentes
                // que estén flotando a la ventana
                componentesFlotantes.repintarComponentes();
            }
        });
        this.shell.addShellListener(new ShellAdapter() {

            // Closing is a two-step handshake. While cerrarPantalla is false, the window is not
            // closed: a close request is sent and e.doit is cleared. Only after cerrarPantalla()
            // sets the flag and calls close again does the window really close, releasing the
            // toolbar and the attachment items.
            public void shellClosed(ShellEvent e) {
                if (cerrarPantalla == false) {
                    // enviamos una F4( Solicitud de cierre)
                    enviarSolicitudCierre();
                    e.doit = false;
                } else {
                    finToolBar();
                    // se procede a liberar la memoria de los items de
                    // BarExpandable
                    if (customExpandAdjuntos != null) {
                        customExpandAdjuntos.liberarItems();
                    }
                }
            }

            public void shellIconified(ShellEvent e) {
                // On Linux, floating components are removed when the window is minimized.
                if (InformacionSistema.esSOLinux()) {
                    // Eliminamos los componentes
                    // flotantes
                    componentesFlotantes.deleteAllComponentesFlotantes();
                }
            }
        });
        this.shell.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                // On Mac, a key pressed while a button has the focus goes to that button's
                // CustomButton. Every other key becomes an application key event, and doit is
                // cleared so SWT's default handling is suppressed.
                if (InformacionSistema.esSOMac()) {
                    Widget campoConFoco = GestorPantallas.getInstance(). getCampoConFoco();
                    if (campoConFoco != null && campoConFoco.isDisposed() == false && campoConFoco instanceof Button) {
                        CustomButton CustomB = (CustomButton) campoConFoco.getData();
                        CustomB.procesaMensaje(e.keyCode, e.stateMask);
                    } else {
                        lanzaEventoTecla(e.keyCode, e.stateMask);
                        e.doit = false;
                    }
                } else {
                    lanzaEventoTecla(e.keyCode, e.stateMask);
                    e.doit = false;
                }
            }
        });

        // The control map can only be built after cargar has created the children.
        initHmapControl();

        this.shell.setText(strFichero);
        // Cached column widths are applied last, once the tables exist.
        siTieneGridCargoValoresDeCache(this.shell, strFichero);

    }

    /**
     * Obtenemos los anchos de las columnas facilitado por properties de cache
     * y la actualizo, para no perder informacion de las columnas
     * 
     * @param ventana
     *            Ventana cuyos controles queremos tratar
     * @param nombrePantalla
     *            Nombre de la pantalla, usado para localizar el fichero de cache
     */
    private void siTieneGridCargoValoresDeCache(Shell ventana, String nombrePantalla) {
        // Only direct children of the shell are examined. Tables inside a TabFolder do not get
        // cached widths.
        Control[] listaControles = ventana.getChildren();
        // The cache directory string is joined directly to the name with no separator added.
        File rutaCache = new File(Aplicacion.getInstante(). getCacheGrid() + nombrePantalla + ".properties");
        boolean borrarCacheDeGridEnCasoDeError = false;
        if (rutaCache.exists()) {
            Properties propiedadesGrid = new Properties();
            // Cargar nuevo anchos
            try {
                FileInputStream inStream = new FileInputStream(rutaCache);
                propiedadesGrid.load(inStream);
                inStream.close();

                // Actualizamos la informacion de las columnas
                for (Control c : listaControles) {
                    if (c.isDisposed() == false && c.getData() instanceof CustomTable) {
                        CustomTable ct = (CustomTable) c.getData();
                        TableColumn[] columnas = ct.getTabla().getColumns();
                        for (TableColumn tb : columnas) {
                            // Columns are matched by their trimmed header text. Headers that are
                            // empty or absent from the cache keep their width, and each value must
                            // be an integer.
                            String nombreColumna = tb.getText().trim();
                            if (!nombreColumna.isEmpty() && propiedadesGrid.getProperty(nombreColumna) != null) {
                                int anchoColumna = Integer.parseInt(propiedadesGrid. getProperty(nombreColumna));
                                tb.setWidth(anchoColumna);
                            }
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                LogDatisa.getLoggerAplicacion(). error("Fichero no encontrado ", e);
                borrarCacheDeGridEnCasoDeError = true;
            } catch (IOException e) {
                LogDatisa.getLoggerAplicacion(). error("Error al guardar los properties en fichero ", e);
                borrarCacheDeGridEnCasoDeError = true;
            } catch (Error e) {
                LogDatisa.getLoggerAplicacion(). error("error grave ", e);
                borrarCacheDeGridEnCasoDeError = true;
            }
            // si salta algun error en el metodo vacio la cache del grid
            if (borrarCacheDeGridEnCasoDeError) {
                FuncionesFicheros.clearFolder(Aplicacion.getInstante()
                        .getCacheGrid());
            }

        }
    }

    /**
     * @return devuelve tener un acceso a los componentes flotantes que se
     *         sistuan sobre la ventana
     * 
     *         objeto ComponentesFlotantes
     */
    public ComponentesFlotantes getComponentesFlotantes() {
        return componentesFlotantes;
    }

    public void enviarSolicitudCierre() {
        CustomShell customShell = (CustomShell) shell.getData();
        Evento evento = new Evento();
        evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
        evento.setNombrePantalla(customShell.getNombrePantalla());

        // The key name is mapped from index 1. The shell-close handler describes this request as
        // F4, the close request.
        evento.setTecla(MapaTeclado.getNombreFuncionKBD(1));

        boolean lanzar = true;
        String valorCampo = null;
        // This default name is sent when no field of this window has the focus, or when the
        // focused control is of a type not handled below.
        String nombreCampo = "SINCAMPOACTIVO";
        Widget campoConFoco = GestorPantallas.getInstance(). getCampoConFoco();
        CustomPantallaAplicaion pantalla = (CustomPantallaAplicaion) shell.getData();
        // The focused field is used only if it belongs to this screen. The focus may be on another
        // window.
        boolean esCampoDeEstaVentana = GestorPantallas.getInstance().esFocoDePantalla(pantalla);

        if (campoConFoco != null && campoConFoco.isDisposed() == false && esCampoDeEstaVentana) {
            Object objeto = campoConFoco.getData();
            if (objeto instanceof CustomStyledText) {
                CustomStyledText customST = (CustomStyledText) objeto;
                valorCampo = customST.getValorServidor();
                nombreCampo = customST.nombre;
            } else if (campoConFoco instanceof CustomCombo) {
                CustomCombo comboAltenor = (CustomCombo) campoConFoco;

                if (comboAltenor.isDisposed() == false && comboAltenor.estaAbierto()) {
                    comboAltenor.cerrarCombo();
                }

                if (comboAltenor.isDisposed() == false) {
                    ((CustomComboAltenorMenu) comboAltenor.getData()). procesarTecla(1);
                    lanzar = false;
                }
            } else if (objeto instanceof CustomTableColumn) {
                CustomTableColumn cTableColumn = (CustomTableColumn) objeto;
                Object objTabla = cTableColumn.getColumna().getParent(). getData();
                if (objTabla instanceof CustomTable) {
                    CustomTable cTable = (CustomTable) objTabla;

                    // enviamos en el evento de F4 el
                    // número de la línea donde
                    // está

                    // posicionado el foco

                    int lineaConFoco = GestorPantallas.getInstance(). getLineaCampoConFoco();
                    evento.setNumLinea((lineaConFoco + (VariablesGlobales.getProtocom() == 0 ? 1 : 0)) + "");
                    nombreCampo = cTableColumn.nombre;
                    Object obj = cTable.getEditorCelda();
                    if (obj instanceof CustomCombo) {
                        CustomCombo comboAltenor = (CustomCombo) obj;
                        if (comboAltenor.estaAbierto()) {
                            comboAltenor.cerrarCombo();
                        }
                        if (comboAltenor.isDisposed() == false) {
                            ((CustomComboAltenorMenu) comboAltenor
                                    .getData()).procesarTecla(1);
                            lanzar = false;
                        }

                    } else if (obj instanceof StyledText) {
                        Object objCST = ((StyledText) obj).getData();
                        if (objCST instanceof CustomStyledText) {
                            CustomStyledText customST = (CustomStyledText) objCST;
                            valorCampo = customST.getValorServidor();
                        }
                    }
                }
            } else {
                String msj = "Atencion, se encontró un \"" + "control con foco" + "\" no controlado al cerrar pantalla";
                LogDatisa.getLoggerAplicacion().warn(msj);
            }
        }

        evento.setNombreCampo(nombreCampo);
        evento.setValorCampo(valorCampo);

        // The event goes to the server only when no combo consumed the key. Floating components
        // are removed first.
        if (lanzar) {
            borrarComponentesFlotantes();
            evento.setIniciaBucleComunicacion(true);
            evento.lanzar();
        }
    }// enviarSolicitudCierre

    /**
     * Inicializamos el hasMap de controles.
     */
    public void initHmapControl() {
        hashMapControlesPorNombre = new HashMap<String, Widget>();
        Control[] listaControles = shell.getChildren();
        // The screen is assumed to hold only buttons until a registered control that is neither a
        // button nor a label, or a table, proves otherwise.
        esPantallaSoloBotones = true;
        hmBotonesPantalla = new HashMap<String, CustomButton>();
        Control controlActual;
        Control[] tabs;
        Control[] listaHijos;
        for (int i = 0; i < listaControles.length; i++) {
            if (!listaControles[i].isDisposed()) {
                controlActual = listaControles[i];
                // Children of each tab page are registered, but only one level deep. Each tab list
                // entry must be a Composite. The TabFolder itself is then passed on as well.
                if (controlActual instanceof TabFolder) {
                    tabs = ((TabFolder) controlActual).getTabList();
                    for (int j = 0; j < tabs.length; j++) {
                        listaHijos = ((Composite) tabs[j]).getChildren();
                        for (int k = 0; k < listaHijos.length; k++) {
                            if (!listaHijos[k].isDisposed()) {
                                gestionarControlEnMap(listaHijos[k] );
                            }
                        }
                    }
                }
                gestionarControlEnMap(controlActual );
            }
        }
        // Accelerator letters are assigned only on screens whose registered controls are just
        // buttons and labels.
        if (esPantallaSoloBotones) {
            asignarLetrasEjecutoras();
        }
    }

    private void gestionarControlEnMap(Control controlActual) {
        if (controlActual instanceof StyledText
                || controlActual instanceof Button
                || controlActual instanceof CustomCombo
                || controlActual instanceof Label 
                || controlActual instanceof Browser
                ) {
            Object data = controlActual.getData();
            if (data instanceof IControlPropiedad) {
                // Spaces are removed from names in this branch only. Protocom controls, tables and
                // columns keep their names as given. A later control with the same key replaces
                // the earlier one.
                String strNombreControl = ((IControlPropiedad) controlActual.getData()).getNombre().replaceAll(" ", "");
                hashMapControlesPorNombre.put(strNombreControl, controlActual);
                // A Button registered here must carry a CustomButton as its data.
                if (controlActual instanceof Button) {
                    CustomButton customControl = (CustomButton) controlActual.getData();
                    hmBotonesPantalla.put(strNombreControl, customControl);
                } else if (!(controlActual instanceof Label)) {
                    esPantallaSoloBotones = false;
                }
            }
        } else if (controlActual instanceof IControlProtocom) {
            IControlProtocom control = (IControlProtocom) controlActual;
            hashMapControlesPorNombre.put(control.getNombre(),
                    (ControlProtocom) control);
        } else if (controlActual instanceof Table) {
            esPantallaSoloBotones = false;
            hashMapControlesPorNombre.put(((IControlPropiedad)
                    controlActual.getData()).getNombre(), controlActual);
            Table tabla = (Table) controlActual;
            for (int j = 0; j < tabla.getColumnCount(); j++) {
                if (tabla.getColumn(j).getData() != null) {
                    hashMapControlesPorNombre.put(((IControlPropiedad)
                            tabla.getColumn(j).getData()).getNombre(),
                            tabla.getColumn(j));
                }
            }
        }
    }

    /**
     * Asigna a los botones de la pantalla letras ejecutoras tomadas de su texto.
     */
    private void asignarLetrasEjecutoras() {
        // There are two passes. First, each button takes the lower-cased first character of its
        // trimmed text. Buttons whose letter is already taken try every character of their text in
        // order. With "Aceptar" and "Anular", one gets "a" and the other "n". Which one comes
        // first depends on HashMap order. A button whose characters are all used gets no letter,
        // and inner spaces or digits can be chosen.
        ArrayList<CustomButton> alBotonesSinAsignacion = new ArrayList<CustomButton>();
        String strLetrasUtilizadas = new String();
        CustomButton boton;
        String strLetra;
        Iterator<String> iterador = hmBotonesPantalla.keySet().iterator();
        while (iterador.hasNext()) {
            String nombre = iterador.next();
            boton = hmBotonesPantalla.get(nombre);
            if (boton.getBoton().getText() != null && ! boton.getBoton().getText().trim().equals("")) {
                strLetra = String.valueOf(boton.getBoton().getText().trim()
                        .charAt(0)).toLowerCase();
                if (!strLetrasUtilizadas.contains(strLetra)) {
                    boton.setLetraEjecutora(strLetra);
                    strLetrasUtilizadas += strLetra;
                } else {
                    alBotonesSinAsignacion.add(boton);
                }
            }
        }
        for (int i = 0; i < alBotonesSinAsignacion.size(); i++) {
            Button elBoton = alBotonesSinAsignacion.get(i).getBoton();
            String strTexto = elBoton.getText().trim();
            boolean bAsignado = false;
            for (int l = 0; l < strTexto.length() && !bAsignado; l++) {
                if (elBoton.getText() != null && ! elBoton.getText().trim().equals("")) {
                    String strLetraPosible = String.valueOf(strTexto.charAt(l)).toLowerCase();
                    if (!strLetrasUtilizadas.contains(strLetraPosible)) {
                        alBotonesSinAsignacion.get(i). setLetraEjecutora(strLetraPosible);
                        strLetrasUtilizadas += strLetraPosible;
                        bAsignado = true;
                    }
                }
            }
        }
    }

    /**
     * devuelve el Shell de la pantalla.
     */
    @Override
    public Shell getShell() {
        return shell;
    }

    /**
     * devolver nombre pantalla <Cadena que identifica el archivo de GENERATOR>
     * 
     * @return String
     */
    public String getNombrePantalla() {
        return nombrePantalla;
    }

    /**
     * @return Returns the proporcionInicioLetra.
     */
    public Float getProporcionInicioLetra() {
        return proporcionInicioLetra;
    }

    /**
     * @param nombre
     *            Cadena que identifica el archivo de GENERATOR
     */
    public void setNombrePantalla(String nombre) {
        this.nombrePantalla = nombre;
    }

    /**
     * @param proporcionInicioLetra
     *            The proporcionInicioLetra to set.
     */
    public void setProporcionInicioLetra(Float proporcionInicioLetra) {
        this.proporcionInicioLetra = proporcionInicioLetra;
    }

    /**
     * Devuelve el HashMap de controles de la pantalla.
     */
    public HashMap<String, Widget> getHashMapControlesPorNombre() {
        return hashMapControlesPorNombre;
    }

    /**
     * Devuelve la lista de Tablas de la pantalla.
     */
    public ArrayList<CustomTable> getListaGrids() {
        ArrayList<CustomTable> listaGrids = new ArrayList<CustomTable>();
        if (hashMapControlesPorNombre != null) {
            Iterator<String> iterador = hashMapControlesPorNombre.keySet()
                    .iterator();
            while (iterador.hasNext()) {
                Widget actual = hashMapControlesPorNombre.get(((String) iterador
                        .next()));
                if (actual instanceof Table) {
                    // Every registered Table must carry a CustomTable. The list order follows
                    // HashMap iteration.
                    listaGrids.add((CustomTable) actual.getData());
                }
            }
        }
        return listaGrids;
    }

    /**
     * devuelve indica el tipo de pantalla. <0=Fija 2= Modificable>.
     */
    public int getTipoPantalla() {
        return tipoPantalla;
    }

    /**
     * @param int indica el tipo de pantalla. <0=Fija 2= Modificable>
     */
    public void setTipoPantalla(int tipoPantalla) {
        this.tipoPantalla = tipoPantalla;
    }

    /**
     * @return nombre de la pantalla titular <String>
     */
    public String getNombrePantallaTitular() {
        return nombrePantallaTitular;
    }

    /**
     * @param String
     *            nombre de la pantalla titular
     */
    public void setNombrePantallaTitular(String nombrePantallaTitular) {
        this.nombrePantallaTitular = nombrePantallaTitular;
    }

    /**
     * Devuelve el conjunto de CustomStyledText de la pantalla.
     * 
     * @param (int)
     *            tipo de dato buscado
     */
    public HashMap<String, CustomStyledText> getConjuntoCustomStyleTextFromTipo(int tipoDato) {
        HashMap<String, CustomStyledText> mapObjetos = new HashMap<String, CustomStyledText>();
        Iterator<String> iterador = hashMapControlesPorNombre.keySet()
                .iterator();
        String nombre;
        Object objeto;
        StyledText control;
        CustomStyledText customControl;
        while (iterador.hasNext()) {
            nombre = iterador.next();
            objeto = hashMapControlesPorNombre.get(nombre);
            if (objeto instanceof StyledText) {
                control = (StyledText) objeto;
                // Every registered StyledText must carry a CustomStyledText here, or the cast
                // fails.
                customControl = (CustomStyledText) control.getData();
                if (customControl.getTipoDato() == tipoDato) {
                    mapObjetos.put(nombre, customControl);
                }
            }
        }
        return mapObjetos;
    }

    /**
     * @return devuelve la lista de controles de la pantalla que estan situadose
     *         sobre la misma linea que el CustomStyledText pasado por
     *         parametro.
     * 
     */
    public ArrayList<CustomStyledText> getControlesEnLineaStyledText(String nombreCustomStyledText) {
        CustomStyledText styledTextControl = null;
        CustomStyledText siguienteControl = null;
        Object objeto = hashMapControlesPorNombre.get(nombreCustomStyledText);
        // null means the name is not a registered StyledText. Otherwise the result lists the
        // fields with the same Y coordinate, excluding the field itself, and may be empty.
        if (!(objeto instanceof StyledText)) {
            return null;
        } else {
            StyledText control = (StyledText) objeto;
            styledTextControl = (CustomStyledText) control.getData();
        }
        HashMap<String, CustomStyledText> todosControles = getConjuntoCustomStyleText();
        ArrayList<CustomStyledText> controlesEnLalinea = new ArrayList<CustomStyledText>();
        Iterator<String> iteradorFic = todosControles.keySet().iterator();
        String nombre;
        while (iteradorFic.hasNext()) {
            nombre = iteradorFic.next();
            siguienteControl = todosControles.get(nombre);
            if (siguienteControl.getCoordenadaY() == styledTextControl.getCoordenadaY() &&
                    !siguienteControl.getNombre().equals(styledTextControl.getNombre())) {
                controlesEnLalinea.add(siguienteControl);
            }
        }
        return controlesEnLalinea;
    }

    /**
     * Devuelve el conjunto de CustomStyledText de la pantalla.
     */
    private HashMap<String, CustomStyledText> getConjuntoCustomStyleText() {
        HashMap<String, CustomStyledText> mapObjetos = new HashMap<String, CustomStyledText>();
        Iterator<String> iterador = hashMapControlesPorNombre.keySet()
                .iterator();
        String nombre;
        Object objeto;
        StyledText control;
        CustomStyledText customControl;
        while (iterador.hasNext()) {
            nombre = iterador.next();
            objeto = hashMapControlesPorNombre.get(nombre);
            if (objeto instanceof StyledText) {
                control = (StyledText) objeto;
                if (control.getData() instanceof CustomStyledText) {
                    customControl = (CustomStyledText) control.getData();
                    mapObjetos.put(nombre, customControl);
                }
            }
        }
        return mapObjetos;
    }

    /**
     * @return true si todos los controles de la pantalla son botones.
     */
    public boolean esPantallaSoloBotones() {
        return esPantallaSoloBotones;
    }

    /**
     * Obtiene los botones hijos de la ventana.
     */
    public HashMap<String, CustomButton> getListadoBotones() {
        return hmBotonesPantalla;
    }

    /**
     * Devuelve el custom style text del fichero asociado al directorio pasado
     * por parámetro.
     * 
     * @param (String)
     *            nombre del directorio
     */
    public CustomStyledText getCustomStyleTextFicheroDeDirectorio(String nombreDirectorio) {
        CustomStyledText fichero = null;
        CustomStyledText directorio = null;
        Object objeto = hashMapControlesPorNombre.get(nombreDirectorio);
        if (!(objeto instanceof StyledText)) {
            return null;
        } else {
            StyledText control = (StyledText) objeto;
            directorio = (CustomStyledText) control.getData();
        }
        HashMap<String, CustomStyledText> ficheros = getConjuntoCustomStyleTextFromTipo(TipoDTD.DTDType.DTD_fichero. getId());
        HashMap<String, CustomStyledText> ficherosInp = getConjuntoCustomStyleTextFromTipo(TipoDTD.DTDType.DTD_fichero_inp. getId());
        // Input-file fields are merged with file fields. A name present in both keeps the
        // input-file entry.
        if (ficherosInp != null) {
            // Metemos los controles de tipo ficheros_inp como ficheros
            Iterator<String> iteradorFic = ficherosInp.keySet().iterator();
            String nombre;
            while (iteradorFic.hasNext()) {
                nombre = iteradorFic.next();
                ficheros.put(nombre, ficherosInp.get(nombre));
            }
        }
        Iterator<String> iteradorFic = ficheros.keySet().iterator();
        String nombre;
        while (iteradorFic.hasNext()) {
            nombre = iteradorFic.next();
            fichero = ficheros.get(nombre);
            // The file field sits at the same X coordinate, one row below. A directory at (10, 4)
            // pairs with the file at (10, 5). If several match, the first in HashMap order is
            // returned.
            if (fichero.getCoordenadaX() == directorio.getCoordenadaX() && 
                    fichero.getCoordenadaY() == directorio.getCoordenadaY() + 1) {
                return fichero;
            }
        }
        return null;
    }

    /**
     * devuelve el custom style text del directorio asociado al fichero pasado
     * por parámetro.
     * 
     * @param (String)
     *            nombre del fichero
     */
    public CustomStyledText getCustomStyleTextDirectorioDeFichero(String nombreFichero) {
        CustomStyledText directorio = null;
        CustomStyledText fichero = null;
        Object objeto = hashMapControlesPorNombre.get(nombreFichero);
        if (!(objeto instanceof StyledText)) {
            return null;
        } else {
            StyledText control = (StyledText) objeto;
            fichero = (CustomStyledText) control.getData();
        }
        HashMap<String, CustomStyledText> directorios = getConjuntoCustomStyleTextFromTipo(TipoDTD.DTDType.DTD_directorio. getId());
        Iterator<String> iteradorFic = directorios.keySet().iterator();
        String nombre;
        while (iteradorFic.hasNext()) {
            nombre = iteradorFic.next();
            directorio = directorios.get(nombre);
            // This is the inverse pairing: the directory at the same X coordinate, one row above
            // the file.
            if (directorio.getCoordenadaX() == fichero.getCoordenadaX() && 
                    directorio.getCoordenadaY() == fichero.getCoordenadaY() - 1) {
                return directorio;
            }
        }
        return null;
    }

    /**
     * Comprueba si esta es una pantalla asociada por campo
     * 
     * @param display
     * @param pantallaNueva
     * @return
     */
    public static CustomShell asociadaPorCampos(Display display, String pantallaNueva) {
        // establecemos el valor de haber encontrado la pantalla
        // como falso
        boolean asociacionPorCampo = false;
        CustomShell customShellPrevio = null;
        CampoAsociadoBean campoAsociadoBean = null;
        String nombreAux = null;
        Document documento = null;
        Node raiz = null;
        HashMap<String, CampoAsociadoBean> hmCamposAsoPantallas = new HashMap<String, CampoAsociadoBean>();
        String pantallaFinal = pantallaNueva;
        // Everything up to the first ':' is dropped unless ':' is the last character. "X:P1"
        // becomes "P1", "X:P1:Q" becomes "P1:Q", and "X:" is kept unchanged.
        if (pantallaNueva.contains(":") && !pantallaNueva.endsWith(":")) {
            pantallaFinal = pantallaNueva.substring(pantallaNueva. indexOf(":") + 1);
        }

        String directorio = Aplicacion.getInstante().getCachePantallas();
        String nombreFicheroPantalla = pantallaFinal + ".xml";

        // The full name, including any prefix before ':', is passed to situaFicheroPantallaEn. The
        // stripped name is what is opened below.
        FuncionesFicheros.situaFicheroPantallaEn(directorio, pantallaNueva +  ".xml");

        // abrimos su XML y obtenemos el nodo
        if (VariablesGlobales.B_GESTOR_DMF == false) {
            documento = FuncionesDOM.abrirFicheroXML(directorio, nombreFicheroPantalla);
        } else {
            documento = FuncionesDOM.cargarXMLDesdeDMF(nombreFicheroPantalla);
        }
        raiz = documento.getFirstChild();

        if (raiz.getAttributes().getNamedItem("version") != null) {
            comprobarVersionXML(raiz.getAttributes().getNamedItem("version").getNodeValue());
        }

        // The root element must carry a "pantallaPadre" attribute. Only the value
        // "asociadaPorCampos" leads into the association logic.
        String atributoPantallaAsociada = raiz.getAttributes().getNamedItem("pantallaPadre").getNodeValue();
        // comprobamos si es una pantalla asociada por campos o
        // por contenido
        if (atributoPantallaAsociada != null && 
                atributoPantallaAsociada.equals("asociadaPorCampos")) {
            NodeList lNodo = documento.getElementsByTagName("campoAsociado");
            for (int i = 0; i < lNodo.getLength(); i++) {
                Node nodoAsociado = lNodo.item(i);
                NamedNodeMap listaAtributo = nodoAsociado.getAttributes();
                // obtenemos sus atributos y generamos la tabla
                String principal = FuncionesDOM.valorAtributo( listaAtributo, "principal");
                String asociado = FuncionesDOM.valorAtributo( 
                        listaAtributo, "asociado");

                // Se busca el campo asociado recorriendo todas las etiquetas <tab> de la pantalla
                boolean estado = true;
                boolean esClave = false;
                NodeList tabsPantalla = raiz.getChildNodes();
                boolean finalizar = false;
                // This searches the direct children of every tab under the root for the field
                // whose "nombre" equals the associated name. A field with enabled="false" is
                // recorded as disabled. Otherwise the key status comes from the numeric prefix of
                // the campoAsociado element's own flags, so "12:x" uses 12. If no field matches,
                // the bean has estado true and esClave false.
                for (int tab = 0; tab < tabsPantalla.getLength(); tab++) {
                    NodeList nodosPantalla = tabsPantalla.item(tab).getChildNodes();
                    for (int numEtiqueta = 0; numEtiqueta < nodosPantalla.getLength(); numEtiqueta++) {
                        Node nodoEtiqueta = nodosPantalla.item(numEtiqueta);
                        if (nodoEtiqueta.getNodeType() == Node.ELEMENT_NODE && 
                                ConstantesPantallasXML.esCampo( nodoEtiqueta.getNodeName() )) {
                            //obtenemos nombre del campo
                            String nombreCampo = nodoEtiqueta.getAttributes(). getNamedItem( "nombre" ).getNodeValue();
                            if( nombreCampo != null && nombreCampo.equals( asociado ) ) {
                                Node n = nodoEtiqueta.getAttributes(). getNamedItem( "enabled" );
                                String enabled = null;
                                if (n != null) {
                                    enabled = n.getNodeValue();
                                }
                                if (enabled != null && enabled.equals( "false" )) {
                                    estado = false;
                                    finalizar = true;
                                } else {
                                    String flags = FuncionesDOM.valorAtributo( nodoAsociado. getAttributes(), "flags");
                                    if (flags == null) {
                                        // Without flags, finalizar stays false, so the search goes
                                        // on through the remaining elements and tabs. The bean
                                        // keeps estado true and esClave false.
                                        continue;
                                    }
                                    // The flags value must contain ':' and have an integer before
                                    // it. Otherwise substring or valueOf throws.
                                    esClave = XmlPantallaNueva.esCampoClave( Integer. valueOf( flags.substring( 0, flags.indexOf(":") ) ) );
                                    finalizar = true;
                                }
                                if (finalizar) {
                                    break;
                                }
                            }
                        }
                    }
                    if (finalizar) {
                        break;
                    }
                }
                // A repeated "principal" overwrites the earlier entry.
                hmCamposAsoPantallas.put( principal, new CampoAsociadoBean( asociado, estado, esClave ) );
            }

            LogDatisa.getLoggerAplicacion().debug(
                    "<- Comprobando asociacion de pantallas");
            CustomPantallaAplicaion ultimaPantalla = GestorPantallas.getInstance(). getUltimaPantallaAbierta();
            // The association is applied only to the last opened screen, and only if it is a
            // CustomShell and at least one campoAsociado was read. Otherwise null is returned and
            // the XML has no effect here.
            if (hmCamposAsoPantallas != null 
                    && hmCamposAsoPantallas.size() != 0 
                    && ultimaPantalla instanceof CustomShell) {
                customShellPrevio = (CustomShell) ultimaPantalla;
                customShellPrevio.setHmCamposAsoPantallas(hmCamposAsoPantallas);
                // indicamos que se ha encontrado la
                // pantalla en asociación por campo
                asociacionPorCampo = true;
                // The original enabled state and number of every field are saved before
                // activarLista changes them. desActivarLista reads this snapshot when the
                // associated screen is closed.
                customShellPrevio.guardarEstadoCampo();
                // Type 3 marks a screen reached through field association. The old name moves to
                // the titular slot and the new screen's name takes its place, which
                // cerrarAsociadaPorCampo reverses.
                customShellPrevio.setTipoPantalla(3);
                customShellPrevio.setNombrePantallaTitular(customShellPrevio. getNombrePantalla());
                customShellPrevio.setNombrePantalla(pantallaFinal);
                Iterator<Map.Entry<String, CampoAsociadoBean>> iter = hmCamposAsoPantallas.entrySet().iterator();
                // This must run before the renaming loop below. activarLista looks up
                // hmCamposAsoPantallas by each control's current name, and at this point those
                // names are still the "principal" keys. Once the loop renames them to the
                // "asociado" names, the lookup would miss.
                customShellPrevio.activarLista();
                Control control = null;
                while (iter.hasNext()) {
                    Map.Entry<String, CampoAsociadoBean> element = (Map.Entry<String, CampoAsociadoBean>) iter
                    .next();
                    // Each "principal" control is renamed to its "asociado" name and re-keyed in
                    // the map. Every principal name in the XML must match a registered control.
                    control = (Control) customShellPrevio.getHashMapControlesPorNombre(). get( element.getKey());
                    campoAsociadoBean = (CampoAsociadoBean) element.getValue();
                    nombreAux = ((IControlPropiedad) control.getData()). getNombre();
                    ((IControlPropiedad) control.getData()).setNombre( campoAsociadoBean.getNombre() );
                    customShellPrevio.getHashMapControlesPorNombre(). remove( nombreAux );
                    customShellPrevio.getHashMapControlesPorNombre(). put( 
                            ((IControlPropiedad) control.getData()).getNombre(), control );
                }
                // Guardamos la coolbarswt de la pantalla anterior
                // si la tenia

                CoolBarSwt antiguaCoolBar = customShellPrevio.coolBarSwt;
                customShellPrevio.hmCoolBarAsociadasPorCampo.put( pantallaFinal, antiguaCoolBar);

                if (antiguaCoolBar != null) {
                    antiguaCoolBar.ocultar();

                }
                customShellPrevio.coolBarSwt = null;
                GestorPantallas.getInstance(). anadirAlias( customShellPrevio.getNombrePantallaTitular(), pantallaFinal );
            }
        }

        if (asociacionPorCampo) {
            return customShellPrevio;
        }
        return null;
    }

    /**
     * Activa los campos según corresponda a una pantalla asociada por Campos.
     */
    public void activarLista() {
        Control controlActual;
        Control listaControles[] = shell.getChildren();
        String nombre = null;
        controlActual = null;
        CampoAsociadoBean campoAsociadoBean = null;
        Object objData;

        for (int i = 0; i < listaControles.length; i++) {
            controlActual = listaControles[i];

            objData = controlActual.getData();
            if (objData instanceof IControlPropiedad) {
                nombre = ((IControlPropiedad) objData). getNombre();
                // si es un campo activamos
                if (controlActual instanceof StyledText
                        || controlActual instanceof CustomCombo
                        || controlActual instanceof Browser
                        ) {
                    // Key status is set on single-line StyledText fields only. Fields missing from
                    // the map are reset to not key.
                    if( controlActual instanceof StyledText && ! ( objData instanceof CustomMultiStyledText )) {
                        campoAsociadoBean = hmCamposAsoPantallas.get( nombre );
                        if( campoAsociadoBean != null ) {
                            ((CustomStyledText)controlActual.getData()).setEsClave( 
                                    campoAsociadoBean.getEsClave() );
                        } else {
                            ((CustomStyledText)controlActual.getData()).setEsClave(false);
                        }
                    }
                    // Fields listed in the associated map take the stored state and number.
                    // Unlisted fields are disabled only when tipoPantalla is 2 (a screen with a
                    // parent). asociadaPorCampos sets type 3 before calling this, so unlisted
                    // fields keep their current state there.
                    if (hmCamposAsoPantallas.get(nombre) instanceof CampoAsociadoBean) {
                        campoAsociadoBean = hmCamposAsoPantallas.get( nombre );
                        FuncionesGraficas.activarControl(controlActual, campoAsociadoBean.getEstado());
                        ((IControlPropiedad) controlActual.getData()).setNumero("" + campoAsociadoBean.getNumero());
                    } else if (getTipoPantalla() == 2) {
                        FuncionesGraficas.activarControl(controlActual, false );
                    }
                }
            }
        }
    }

    /**
     * Desactiva los campos según corresponda a una pantalla asociada por
     * Campos.
     */
    public void desActivarLista() {
        Control controlActual;
        Control listaControles[] = shell.getChildren();
        String nombre = null;
        controlActual = null;
        for (int i = 0; i < listaControles.length; i++) {
            controlActual = listaControles[i];
            if (controlActual != null 
                    && ((controlActual.getData()) instanceof IControlPropiedad)) {
                nombre = ((IControlPropiedad) controlActual.getData()). getNombre();
                // se restaura el estado original del campo
                if ((controlActual instanceof StyledText || controlActual instanceof CustomCombo ) && 
                        hmEstadoOriginalCampo.get(nombre) != null) {
                    CampoAsociadoBean campoAsociado = hmEstadoOriginalCampo.get( nombre );

                    FuncionesGraficas.activarControl(controlActual, campoAsociado.getEstado() );
                    ((IControlPropiedad) controlActual.getData()). setNumero( "" + campoAsociado.getNumero() );
                }

            }
        }
    }

    public void cerrarAsociadaPorCampo() {
        // reseteamos el valor del nombre con el obtenido de los alias
        // y lo quitamos de los alias
        String nombreAux = null;
        // The current name is the associated screen's name. It is the alias registered in
        // GestorPantallas and the key under which the previous toolbar was stored.
        String alias = getNombrePantalla();
        GestorPantallas.getInstance().eliminarAlias(alias);
        Iterator<Map.Entry<String, CampoAsociadoBean>> iteradorCampoAsociado = 
                hmCamposAsoPantallas.entrySet().iterator();
        setTipoPantalla(0);
        setNombrePantalla(getNombrePantallaTitular());
        setNombrePantallaTitular(null);
        Map.Entry<String, CampoAsociadoBean> element;
        Control control = null;
        while (iteradorCampoAsociado.hasNext()) {
            element = (Map.Entry<String, CampoAsociadoBean>) iteradorCampoAsociado
            .next();
            if (element.getValue() instanceof CampoAsociadoBean) {
                // This is the reverse of the renaming done in asociadaPorCampos. The control is
                // found by its associated name and given back its principal name, which is the map
                // key.
                control = (Control) getHashMapControlesPorNombre(). get( 
                        element.getValue().getNombre());
                nombreAux = ((IControlPropiedad) control.getData()).getNombre();
                ((IControlPropiedad) control.getData()).setNombre( element.getKey() );
                getHashMapControlesPorNombre(). remove( nombreAux );
                getHashMapControlesPorNombre(). put( 
                        ((IControlPropiedad) control.getData()) .getNombre(), control );
            }
        }
        // This runs only after the names have been put back. hmEstadoOriginalCampo is keyed by the
        // names the fields had when guardarEstadoCampo ran, so a renamed field would not be found.
        desActivarLista();
        // This requires recordarFlag to have run earlier. flagPantallaTitular is only assigned
        // there.
        actualizarSegunFlag(getFlagPantallaTitular());

        // flag is made the same array object as flagPantallaTitular, not a copy. Changes to one
        // are seen through the other until recordarFlag runs again.
        flag = getFlagPantallaTitular();
        // Recuperamos la coolbarswt de la pantalla.
        CoolBarSwt antiguaCoolBar = hmCoolBarAsociadasPorCampo.get( alias );
        // If no bar was stored for this alias, the current toolbar is left as it is. Otherwise the
        // associated screen's bar is closed and the stored one is shown again.
        if (antiguaCoolBar != null) {
            finToolBar();
            coolBarSwt = antiguaCoolBar;
            antiguaCoolBar.mostrar();
            hmCoolBarAsociadasPorCampo.remove( alias );
        }
    }

    public void guardarEstadoCampo() {
        // guardamos el estado original de la pantalla
        hmEstadoOriginalCampo = new HashMap<String, CampoAsociadoBean>();
        Control control = null;
        Control[] listaControles = shell.getChildren();
        CampoAsociadoBean campoAsociado = null;
        for (int i = 0; i < listaControles.length; i++) {
            control = listaControles[i];
            // This uses the SWT Combo type, and each field's number must be an integer string.
            // Only direct children are saved.
            if (control instanceof StyledText || control instanceof Combo ) {
                campoAsociado = new CampoAsociadoBean();
                campoAsociado.setEstado(control.getEnabled());
                campoAsociado.setNumero(Integer.parseInt(((IControlPropiedad) control.getData() ). getNumero()));
                hmEstadoOriginalCampo.put( 
                        ((IControlPropiedad) control.getData() ). getNombre(), campoAsociado );
            }
        }
    }

    /**
     * Crea el GUI de la pantalla y asociamos la pantalla y los datos del GUI
     * con {@link GestorPantallas}
     * 
     * @param contenedor
     *            Composite padre en el que se creara
     * @param strFichero
     *            Nombre del fichero xml que se desea cargar
     * 
     */
    public void cargar(Composite contenedor, String strFichero) {

        try {

            // leer el XML
            DocumentBuilderFactory factoria = DocumentBuilderFactory
            .newInstance();
            // no se resuelven entidades externas
            factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            DocumentBuilder parser = factoria.newDocumentBuilder();
            strFichero = FuncionesCadenas.quitarSufijo(strFichero);
            String strFicheroCompleto = Aplicacion.getInstante().
            getCachePantallas() + strFichero + ".xml";

            // usa un fileinputstream para leer y obtener el XML
            Document documento = null;
            if (VariablesGlobales.B_GESTOR_DMF == false) {
                FileInputStream ficheroInput = new FileInputStream(strFicheroCompleto);
                InputSource fuente = new InputSource(ficheroInput);
                documento = parser.parse(fuente);
            } else {
                // Multifile mode cannot load anything without S_FICHERO_DMF, so it fails here
                // before reading.
                if (VariablesGlobales.S_FICHERO_DMF == null) {
                    throw new Exception(
                    "No se ha especificado la ruta del multifile");
                }
                documento = FuncionesDOM.cargarXMLDesdeDMF(strFichero + ".xml");
            }

            Node raiz = documento.getFirstChild();

            if (raiz.getAttributes().getNamedItem("version") != null) {
                comprobarVersionXML(raiz.getAttributes().getNamedItem("version").getNodeValue());
            }
            // The root must carry "nombre" and "pantallaPadre". The titular name comes from the
            // XML, while the screen name is the file name without its suffix.
            nombrePantallaTitular = raiz.getAttributes().getNamedItem("nombre").getNodeValue();
            setNombrePantalla(strFichero);
            nombrePantallaPadre = raiz.getAttributes().getNamedItem("pantallaPadre").getNodeValue();

            // si tiene pantalla padre se cargan sus campos asociados
            if (nombrePantallaPadre != null && !nombrePantallaPadre.equals("") 
                    && !nombrePantallaPadre.equals("asociadaPorCampos") ) {
                setTipoPantalla(2);
                hmCamposAsoPantallas = new HashMap<String, CampoAsociadoBean>();
                camposAsociados(documento, "editBox");
                camposAsociados(documento, "textBox");
                camposAsociados(documento, "button");
                camposAsociados(documento, "checkBox");
                camposAsociados(documento, "browser");
                camposAsociados(documento, "multiText");
                camposAsociados(documento, "multiLine");
                camposAsociados(documento, "canvas");
                camposAsociados(documento, "image");
                camposAsociados(documento, "combo");
                // Obtenemos la ruta de la cache de pantallas
                String directorio = Aplicacion.getInstante().
                getCachePantallas();
                String nombreFicheroPantallaPrincipal = 
                    nombrePantallaPadre.concat( ".xml" );
                if (!VariablesGlobales.B_GESTOR_DMF) {
                    FuncionesFicheros.situaFicheroPantallaEn( 
                            directorio, nombreFicheroPantallaPrincipal);
                    documento = FuncionesDOM.abrirFicheroXML(directorio, 
                            nombreFicheroPantallaPrincipal);
                } else {
                    if (VariablesGlobales.S_FICHERO_DMF == null) {
                        throw new Exception("No se ha especificado la ruta del multifile");
                    }
                    documento = FuncionesDOM.cargarXMLDesdeDMF(
                            nombreFicheroPantallaPrincipal);
                }
                raiz = documento.getFirstChild();

                if (raiz.getAttributes().getNamedItem("version") != null) {
                    comprobarVersionXML(raiz.getAttributes().getNamedItem("version").getNodeValue());
                }

            } else {
                // Type 0 covers both a screen with no parent and one marked "asociadaPorCampos".
                // The latter is handled by asociadaPorCampos on an already open screen.
                setTipoPantalla(0);
            }
            XmlPantallaNueva.leerTag(raiz, contenedor );
            if (getTipoPantalla() == 2) {
                activarLista();
            }
        } catch (Exception e) {
            String msj = "Error cargando Custom Shell " + " -- "
            + e.getMessage();
            LogDatisa.getLoggerAplicacion().error(msj);
            LogDatisa.getLoggerAplicacion().error(e);
        }
    }

    /**
     * Inicializa los flags de la pantalla a partir de la cadena recibida
     */
    private void inicializarFlag(String strFlags) {
        flag = procesarFlags( strFlags );
    }

    /**
     * establece el atributo de flag a las propiedades de la pantalla titular
     */
    public void recordarFlag() {
        // This copies element by element, so later changes to flag do not alter the stored titular
        // flags.
        flagPantallaTitular = new boolean[flag.length];
        for (int i = 0; i < flagPantallaTitular.length; i++) {
            flagPantallaTitular[i] = flag[i];
        }
    }

    /**
     * Inicializa el menu Superior de la pantalla según se indica en el fichero
     * XML
     * 
     * @param ficheroMenuXML
     *            nombre del Fichero que contiene los datos para construir el
     *            menu Superior
     */
    public void initMenuSuperior(String ficheroMenuXML) {
        // The menu is built only once. Later calls with another file are ignored.
        if (menuSuperior == null) {
            menuSuperior = new CustomMenuSuperior(this, ficheroMenuXML);
        }
    }

    /**
     * Inicializa la barra de herrmientas
     * 
     * @param botonesActivos
     *            lista de botones a crear
     */
    public void initToolBar(String botonesActivos) {
        String[] botonActivo = null;
        ArrayList<MenuItem> opcionesMenuSuperior = null;

        boolean maestro = false;
        // Any key field marks the screen as a master screen.
        HashMap<String, CustomStyledText> mapaCampos = getConjuntoCustomStyleText() != null 
                ? getConjuntoCustomStyleText() : null;

                if (mapaCampos != null) {
                    for (Map.Entry<String, CustomStyledText> campo : mapaCampos.entrySet() ) {
                        if (campo.getValue().isEsClave()) {
                            maestro = true;
                        }
                    }
                }

                if (menuSuperior != null) {
                    opcionesMenuSuperior = menuSuperior.getListaOpcionesMenu();
                }
                // Obtenemos los botones activos de la pantalla
                if (botonesActivos != null) {
                    // The suffix is appended without a separator, so only a list ending in ','
                    // gets it as its own entry: "a," becomes "a,mantenimientoPrincipal". Read-only
                    // mode takes precedence over master.
                    if (flag[0]) {
                        botonesActivos += "mantenimientoPrincipal";
                    } else if (maestro) {
                        botonesActivos += "mantenimientoEntidades";
                    }
                    botonActivo = botonesActivos.split(",");
                }

                if ((botonActivo != null) && (botonActivo.length != 0)) {
                    ArrayList<String> listaBotonActivo = 
                            new ArrayList<String>();
                    for (int i = 0; i < botonActivo.length; i++) {
                        listaBotonActivo.add(botonActivo[i]);
                    }
                    // si una coolbar con botones que mostrar
                    if( coolBarSwt != null ) {
                        coolBarSwt.actualizar( listaBotonActivo );
                    } else {
                        coolBarSwt = new CoolBarSwt( shell, 
                                listaBotonActivo, opcionesMenuSuperior );
                    }
                }
    }

    /**
     * Inicializa la ExpandBar donde van los botones de adjuntar
     * 
     * @param botonesActivos
     *            lista de botones a crear
     */
    public void initExpandAdjuntos(String botonesActivos) {
        String[] botonActivo = null;
        // Obtenemos los botones activos de la pantalla
        if (botonesActivos != null) {
            botonActivo = botonesActivos.split(",");
        }

        // Items are always released. Visibility is only set when the list is non-empty, so a null
        // list leaves the bar's visibility unchanged. Matching ignores case.
        customExpandAdjuntos.liberarItems();
        if ((botonActivo != null) && (botonActivo.length != 0)) {
            boolean creadoAlguno = false;
            for (int indiceBoton = 0; indiceBoton < botonActivo.length; indiceBoton++) {
                if (botonActivo[indiceBoton].equalsIgnoreCase("dadjOpcion")) {
                    customExpandAdjuntos.crearEnTreeNodoAdjuntosOpcion();
                    creadoAlguno = true;
                } else if (botonActivo[indiceBoton]. equalsIgnoreCase( "dadjElemento")) {
                    customExpandAdjuntos.crearEnTreeNodoAdjuntosElemento();
                    creadoAlguno = true;
                }
            }
            customExpandAdjuntos.setVisible(creadoAlguno);
        }
    }

    /**
     * Elimina la CoolBar asociada a la pantalla
     */
    public void finToolBar() {
        // A bar without a toolbar is left in place and not cleared.
        if (coolBarSwt != null && coolBarSwt.tieneToolBar()) {
            coolBarSwt.cerrar();
            coolBarSwt = null;
        }
    }

    /**
     * En el atributo flags tiene los siguientes valores aplicables a un
     * control: Adjudica atributo al ccontrol flag[0]:=solo consulta flag[1]:=liberar memoria
     * flag[2]:=reset contenido muticol flag[3]:=insercion lineas flag[4]:=posicionar al final
     * 
     * @return este metodo te devuelve el atributo flag
     */
    public boolean[] getFlag() {
        return flag;
    }

    /**
     * Cuando el flag[0]=true 'solo consulta' entonces desactivamos todos los
     * campos que se puedan desactivar
     */
    public void activarModoConsulta() {
        Control[] controles = shell.getChildren();
        Control control = null;
        for (int i = 0; i < controles.length; i++) {
            control = controles[i];
            if (control instanceof StyledText || control instanceof Button 
                    || control instanceof CustomCombo) {
                // Desactivamos los campos
                FuncionesGraficas.activarControl(control, false);
            }
        }
    }

    /**
     * Actualiza atributos asociados al control en los cuales constan
     * <pre>
     * Adjudica atributo al ccontrol:
     *         flag[0]:=solo consulta
     *         flag[1]:=liberar memoria
     *         flag[2]:=reset contenido muticol
     *         flag[3]:=insercion lineas
     *         flag[4]:=posicionar al final
     * </pre>
     */
    public void ejecutarFlags(String strFlags ) {
        // inicializa los atributos de pantalla
        if (strFlags != null) {
            // A null string keeps the flags already set.
            inicializarFlag( strFlags );
        }
        actualizarSegunFlag(flag);
    }

    /**
     * @param flag
     *            actualiza acciones segun flag
     */
    private void actualizarSegunFlag(boolean[] flag) {
        // flag 64
        // desconexion, finaliza la aplicacion
        if (flag[1]) {
            String msj = "Finalizamos la aplicación por inactividad. (Custom Shell)";
            LogDatisa.getLoggerAplicacion().fatal(
                    "Cliente: " + InformacionSistema
                    .getInstante().getVersionCliente() + msj);
            LogDatisa.getLoggerMetricad().fatal(
                    MetricadMgr.getInstance().generarStringLog(
                            "Cliente: " + InformacionSistema
                            .getInstante().getVersionCliente() + msj,
                            TipoLog.FATAL));
            System.exit(0);
        }

        // flag 8
        if (flag[0]) {
            this.activarModoConsulta();
        }

        // flag 1024 o flag 8
        if (flag[2] || flag[0]) {
            // resetea el contenido de la tabla
            // Recogemos las tablas
            HashMap<String, Widget> hmControles = (HashMap<String, Widget>) getHashMapControlesPorNombre(). clone();
            Iterator<String> iterControles = hmControles.keySet(). iterator();
            String nombreControl;
            Table tabla;
            Widget widget;
            CustomTable customTable;
            while (iterControles.hasNext()) {
                nombreControl = iterControles.next();
                widget = hmControles.get( nombreControl );
                if (widget instanceof Table) {
                    tabla = (Table) widget;
                    customTable = null;
                    if (tabla.getData() != null) {
                        customTable = (CustomTable) tabla.getData();
                        customTable.setModo( 0 );
                    }
                }
            }
        }

        // 32768
        if (flag[3] || flag[4]) {
            HashMap<String, Widget> hmControles = (HashMap<String, Widget>) getHashMapControlesPorNombre(). clone();
            Iterator<String> iterControles = hmControles.keySet(). iterator();
            String nombreControl;
            Table tabla;
            Widget widget;
            CustomTable customTable;
            while (iterControles.hasNext()) {
                nombreControl = iterControles.next();

                widget = hmControles.get(nombreControl);
                if (widget instanceof Table) {
                    tabla = (Table) widget;
                    customTable = null;
                    if (tabla.getData() != null) {
                        customTable = (CustomTable) tabla.getData();
                        if (flag[3]) {
                            customTable. setPermitirInsercionLineas( true );
                        }
                        if (flag[4]) {
                            customTable.setPosicionarAlFinal( true );
                        }
                    }
                }
            }
        }
    }

    private void setHmCamposAsoPantallas(HashMap<String, CampoAsociadoBean> hmCamposAsoPantallas) {
        this.hmCamposAsoPantallas = hmCamposAsoPantallas;
    }

    public void lanzaEventoTecla(int keyCode, int stateMask) {
        if (MapaTeclado.getNombreFunAplicacion( keyCode, stateMask ) != null && 
                ! CustomAltenorPopup.REALIZADA_SELECCION_EN_POPUP &&
                bPuedoEnviarF4F5 == true) {
            // The gate is static, so it is shared by every open screen. Once one key event is
            // sent, no screen sends another until something outside this class sets the flag back
            // to true. It is cleared before the event is launched.
            bPuedoEnviarF4F5 = false;
            LanzadorEventoServidor.soliticudF4F5 = true;
            borrarComponentesFlotantes();
            Evento evento = new Evento();
            evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
            evento.setTecla(MapaTeclado.getNombreFunAplicacion( keyCode, stateMask ) );
            evento.setNombrePantalla(nombrePantalla);
            evento.setIniciaBucleComunicacion(true);
            evento.lanzar();
        }
    }

    /**
     * Elimina los componentes flotantes si se encuentran en pantalla
     */

    public void borrarComponentesFlotantes() {
        componentesFlotantes.deleteAllComponentesFlotantes();
    }

    /**
     * Actualiza el modo de las tablas.
     */
    public void actualizarModoTablas() {
        Control[] control = shell.getChildren();
        for (int i = 0; i < control.length; i++) {
            if (control[i] instanceof Table 
                    && ((Table) control[i]).getData() instanceof CustomTable) {
                CustomTable customTable = (CustomTable) ((Table) control[i]).getData();
                customTable.actualizarModoTabla(this);
            }
        }
    }

    /**
     * Actualiza los flags especiales de la tabla (flags de las cabeceras).
     */
    public void actualizarFlagsTablas(String cadenaFlags, String tabla) {
        boolean[] flags = procesarFlags(cadenaFlags);
        if (flags != null) {
            Control[] control = shell.getChildren();
            for (int i = 0; i < control.length; i++) {
                if (control[i] instanceof Table
                        && ((Table) control[i]).getData() instanceof CustomTable) {
                    CustomTable customTable = (CustomTable) ((Table) control[i])
                    .getData();
                    // A null table name applies the flags to every table. Each table's data must
                    // be a CustomTable.
                    if ((tabla == null) || customTable.getNombre().equals(tabla)) {
                        customTable.setFlags(flags);
                    }
                }
            }
        }
    }

    /**
     * Procesa los flags de la cadena pasada.
     * <pre>
     * flag[0]:=solo consulta
     * flag[1]:=liberar memoria
     * flag[2]:=reset contenido muticol
     * flag[3]:=insercion lineas
     * flag[4]:=posicionar al final
     * </pre>
     * 
     * @param cadena
     *            con los flags pasados en el SVB de build_fields.
     * @return boolean[] con los flags que se han encontrado en la cadena.
     */
    private boolean[] procesarFlags(String cadena) {
        boolean[] flags = new boolean[5];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = false;
        }
        try {
            // The flag string is a decimal bit mask. Bit 8 maps to flag[0], 64 to flag[1], 1024 to
            // flag[2], 32768 to flag[3] and 262144 to flag[4]. For example, "33800" = 32768 + 1024
            // + 8 gives [true, false, true, true, false]. A null or non-numeric string is caught
            // and logged, and all five flags come back false.
            int valorFlag = Integer.parseInt(cadena);
            if ((valorFlag & 8) == 8) {
                flags[0] = true;
            }
            if ((valorFlag & 64) == 64) {
                flags[1] = true;
            }
            if ((valorFlag & 1024) == 1024) {
                flags[2] = true;
            }
            if ((valorFlag & 32768) == 32768) {
                flags[3] = true;
            }
            if ((valorFlag & 262144) == 262144) {
                flags[4] = true;
            }

        } catch (Exception e) {
            String msj = " Fallo al analizar el flag en Custom Shell. " + " -- " + e.getMessage();
            LogDatisa.getLoggerAplicacion().error(msj);
        }
        return flags;
    }

    /**
     * @return flags of the Titular screen
     */
    public boolean[] getFlagPantallaTitular() {
        return flagPantallaTitular;
    }

    /**
     * Ordena las barras de adjuntos verticalmente
     */
    public void colocarExpandBarsAdjuntos(Font fuente) {
        customExpandAdjuntos.posicionar( fuente );
    }

    /**
     * Abrimos la ventana y mostramos la coolBar.
     */
    public void openShell() {
        // Comprobamos por si la pantalla se ha cerrado
        if (shell.isDisposed() == false) {
            CustomShell customShell = (CustomShell) shell.getData();
            // coolBarSwt must have been created by initToolBar before the window is opened.
            customShell.coolBarSwt.mostrar();
            shell.open();
        }
    }

    /**
     * Llamada para que una pantalla obtenga el foco
     */
    @Override
    public void seteaFoco() {
        this.getShell().setActive();
        this.getShell().forceFocus();
    }

    /**
     * Le comunicamos a la pantalla que se quiere cerrar definitivamente
     */
    @Override
    public void cerrarPantalla() {
        // The flag must be set before close() below. Otherwise the shellClosed listener would veto
        // the close and send another close request.
        cerrarPantalla = true;
        // Eliminamos los componentes flotantes.
        componentesFlotantes.deleteAllComponentesFlotantes();

        Shell elShell = this.getShell();
        if (elShell.isDisposed() == false) {
            elShell.setEnabled( false );
            elShell.setVisible( false );
            elShell.close();            
        }
    }

    public String getNombrePantallaPadre() {
        return nombrePantallaPadre;
    }

    /**
     * Obtiene el objeto contenedor del menu superior.
     */
    public CustomMenuSuperior getMenuSuperior() {
        return menuSuperior;
    }

    /**
     * Obtenemos la barra expandible para los botones de adjuntos
     * 
     */
    public CustomExpandAdjuntos getCustomExpandAdjuntos() {
        return customExpandAdjuntos;
    }

    /**
     * @return CoolBarSwt de la pantalla
     */
    public CoolBarSwt getCoolBarSwt() {
        return coolBarSwt;
    }

    /**
     * Carga el elemento adjunto en la barra de adjuntos de la pantalla
     * 
     * @param elmAdjunto
     */
    public void cargarAdjunto(ElementoAdjunto elmAdjunto) {
        customExpandAdjuntos.cargarAdjunto( elmAdjunto );
    }

    /**
     * @param documento
     *            XML
     * @param nombre
     *            del control
     * 
     *            este metodo añade al mapa de campos asociados los controles con id, enabled y nombre
     */
    private void camposAsociados(Document documento, String nombre) {
        // Every matching element must have "nombre", "enabled" and "idGen", and idGen must be an
        // integer. enabled is true only for "true", in any case. A repeated name overwrites the
        // earlier entry.
        NodeList listaNodoAsociado = documento.getElementsByTagName( nombre );
        Node nodoAsociado = null;
        String nombreCampo = null;
        CampoAsociadoBean campoAsociado = null;
        for (int i = 0; i < listaNodoAsociado.getLength(); i++) {
            nodoAsociado = listaNodoAsociado.item(i);
            nombreCampo = nodoAsociado.getAttributes().getNamedItem( "nombre" )
            .getNodeValue();
            campoAsociado = new CampoAsociadoBean();
            campoAsociado.setEstado(Boolean.parseBoolean(nodoAsociado
                    .getAttributes().getNamedItem("enabled").getNodeValue() ) );
            campoAsociado.setNombre(nombreCampo);
            campoAsociado.setNumero(Integer.parseInt(nodoAsociado
                    .getAttributes().getNamedItem("idGen").getNodeValue() ) );
            String flags = FuncionesDOM.valorAtributo( nodoAsociado. getAttributes(), "flags");
            if (flags != null) {
                // The key status comes from the integer before the first ':' of the flags value,
                // so "5:abc" uses 5.
                campoAsociado.setEsClave( XmlPantallaNueva.esCampoClave(
                        Integer.valueOf( flags.substring( 0, flags.indexOf( ":" ) ) ) ) );
            }
            hmCamposAsoPantallas.put(nombreCampo, campoAsociado);
        }
    }

    /**
     * @return la lista de las acciones que se van a ejecutar sobre la pantalla
     */

    public ArrayList<AccionDePantalla> getAcciones() {
        // The list is created lazily, so callers never receive null.
        if (acciones == null) {
            acciones = new ArrayList<AccionDePantalla>();
        }
        return acciones;
    }

    /**
     * An old or non-numeric version is only logged as fatal. Loading continues either way. Callers
     * skip this check when the attribute is missing.
     */
    private static void comprobarVersionXML(String version) {
        boolean versionOk = true;
        try {
            int numeroVersion = Integer.valueOf(version);
            if (numeroVersion < VariablesGlobales.getVersionMinimaXML()) {
                versionOk = false;
            }
        } catch (Exception e) {
            versionOk = false;
        }
        if (!versionOk) {
            LogDatisa.getLoggerAplicacion().fatal("Version XML no compatible");
        }
    }
    
}
