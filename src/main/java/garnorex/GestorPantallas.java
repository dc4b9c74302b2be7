package garnorex;

import ralbeRio.browser.HTMLBrowser;
import ralbeRio.combo.CustomCombo;

import es.altenor.cliente.modelo.interfaces.IVentanaProtocom;

import ralsaDex.FuncionesFicheros;

import garleLia.InformacionSistema;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Widget;

import principal.Aplicacion;
import principal.CustomBrowser;
import principal.CustomButton;
import principal.CustomComboAltenorMenu;
import principal.CustomAltenorPopup;
import principal.CustomMultiLineText;
import principal.CustomPantallaAplicaion;
import principal.CustomShell;
import principal.CustomStyledText;
import principal.CustomTable;
import principal.CustomTableColumn;
import principal.pantallas.VentanaEscritorio;
import principal.pantallas.VentanaSeleccion;

import utils.LogDatisa;

public class GestorPantallas {
    
//------------ INICIO MÉTODOS ESTÁTICOS
    
    /**
     * Instancia del Gestor de pantallas (es un singleton).
     */
    private static GestorPantallas gestor = null;
    
    /**
     * Devuelve el GestorPantallas (no puede haber más de 1).
     * Versión Singleton (evita tener que instanciarlo y sólo es accesible a
     * través del método estático).
     * @return la instancia del gestor de pantallas (singleton).
     */
    public static GestorPantallas getInstance () {
        // Lazy creation is not synchronized, so calls must come from a single thread, such as the
        // SWT UI thread, or two instances could be built.
        if (gestor == null) {
            gestor = new GestorPantallas ();
        }
        return gestor;
    }
    
    /**
     * Reinicia el gestor de pantallas, liberando las pantallas y la ventana de
     * escritorio del gestor anterior.
     */
    public static void reiniciarGestorPantallas () {
        if (gestor != null) {
            // Other screens are closed first, while the desktop is still registered, and the
            // desktop is closed last. The old instance is then discarded with whatever its stack
            // still holds.
            gestor.liberarPantallas ();
            gestor.liberarVentanaEscritorio ();
        }
        // A new instance is created even when none existed before.
        gestor = new GestorPantallas ();
    }
    
//------------ FIN MÉTODOS ESTÁTICOS
    
//------------ INICIO ATRIBUTOS DE INSTANCIA (NO ES STATICO)
    
    /**
     * Estructura de pila donde se meterán, sacarán o serán consultados los nombres 
     * de las distintas pantallas de la aplicación.
     * Incluye la pantalla de inicio.
     */
    private PilaNombrePantallas pilaNombrePantallas = new PilaNombrePantallas ();
    
    /**
     * HashMap de las pantallas.
     * La clave de la entrada es el indice de la pantalla en la pilaNombrePantallas.
     * El valor de cada entrada es el Shell de la pantalla.
     */
    private HashMap <Integer, Shell> hmPantalla = new HashMap <Integer, Shell> ();
    
    /**
     * HashMap de los alias de las pantallas.
     * Cada pantalla podrá tener multiples nombresAlias.
     * La clave de la entrada es el indice de la pantalla a la que pertenecen los alias (en la pilaNombrePantallas).
     * El valor de cada entrada es el conjunto de alias de la pantalla.
     */
    private HashMap <Integer, Set<String>> hmAliasPantalla = new HashMap <Integer, Set<String>> ();
    
    /**
     * La ventana de Escritorio de la aplicación.
     */
    private VentanaEscritorio ventanaEscritorio = null;
    
    /**
     * El item (campo) de la pantalla que en cada momento tiene el foco.
     * No confundir con el foco del sistema.
     * Para LECTURAS. NO MODIFICAR. Para MODIFICAR usar el método setCampoConFoco.
     */
    private Widget campoConFoco = null;
    
    /**
     * El número de línea a la que se refiere el Table cuyo foco
     * se almacena en campoConFoco (cuando el foco pertenece a
     * una línea de un Table).
     */
    private int lineaCampoConFoco = -1;
    
    /**
     * Última ventana de protocom lanzada.
     */
    private IVentanaProtocom ultimaVentanaProtocom = null;
    
    /*
     * True, si no queremos que se almacene el ancho de la columna dentro del fichero de propiedades.
     * 
     * False si se quiere almacenar. 
     */
    private boolean noGuardar = false;
    
//------------ FIN ATRIBUTOS
    
//------------ INICIO MÉTODOS PRIVADOS AUXILIARES
    
    /**
     * Devuelve el indicePantalla (en la estructura de pila) de la pantalla dada.
     * Además de usar el nombre real de la pantalla, también puede usar cualquier
     * alias que tenga la pantalla, si es que lo posee.
     * @param nombre Nombre (real o alias) de la pantalla cuyo indice se devuelve.
     * @return el entero correspondiente al indice de la pantalla en la hmPantallas.
     * Devolverá -1 si no se encontró la fila de la pantalla.
     */
    private int getIndicePantalla (String nombre) {
        // A real name is tried first. Only when it is not found are the alias sets searched.
        int indicePantalla = pilaNombrePantallas.getPosicion(nombre);
        if (indicePantalla == -1) {
            // Si no encontró al nombre en la lista (quizás sea un alias)
            for (int queIndice = pilaNombrePantallas.size() - 1; queIndice >= 0; queIndice--) {
                Set <String> losAlias = hmAliasPantalla.get(queIndice);
                if (indicePantalla == -1 && losAlias.contains(nombre)) {
                    indicePantalla = queIndice;
                }
            }
        }
        return indicePantalla;
    }
    
    /**
     * Devuelve el Shell de una pantalla a partir de su nombre (o alias).
     * @param nombre el nombre de la pantalla de la que se desea el Shell.
     * @return el objeto shell correspondiente en la hmPantallas.
     * Devolverá null si no se encontró la fila de esa pantalla (o si estaba en blanco).
     */
    private Shell getShellPantalla (String nombre) {
        Shell shellADevolver = null;
        int indicePantalla = getIndicePantalla(nombre);
        if (indicePantalla != -1) {
            shellADevolver = hmPantalla.get(indicePantalla);
        }
        return shellADevolver;
    }
    
//------------ FIN MÉTODOS PRIVADOS AUXILIARES
    
    /**
     * Devuelve la pantalla asociada al nombre (o alias) de pantalla pedida.
     * Si no existe o está disposed se registra un error en el log.
     * @param nombrePantalla nombre de la pantalla buscada (o bien puede ser algún
     * alias de esa misma pantalla).
     * @return la CustomPantallaAplicacion correspondiente al nombre (o alias) pedido,
     * o null si no ha encontrado nada (con ese nombre o con algún alias).
     */
    public CustomPantallaAplicaion getPantalla (String nombrePantalla) {
        CustomPantallaAplicaion laPantalla = obtenerPantallaInterno (nombrePantalla);
        // A disposed screen is still returned to the caller; only the log tells it apart from a
        // live one.
        if (laPantalla == null || laPantalla.getShell().isDisposed()) {
            String msj = "";
            if (laPantalla == null) {
                msj = "Se pidió una pantalla que no existe: " + nombrePantalla + ".*************************************";
            } else {
                msj = "Se pidió una pantalla disposed: " + nombrePantalla + "*******************************************";
            }
            LogDatisa.getLoggerAplicacion().error(msj);
        }
        return laPantalla;
    }
    private CustomPantallaAplicaion obtenerPantallaInterno (String nombrePantalla) {
        CustomPantallaAplicaion devolver = null;
        Shell elShell = getShellPantalla(nombrePantalla);
        if (elShell != null) {
            Object objCustomPantalla = elShell.getData();
            if (objCustomPantalla instanceof CustomPantallaAplicaion) {
                CustomPantallaAplicaion customPantalla = (CustomPantallaAplicaion) objCustomPantalla;
                devolver = customPantalla;
            }
        }
        return devolver;
    }
    
    /**
     * Oculta las pantallas asociadas a la pantalla indicada.
     */
    public void ocultarAsociada(String nombrePantallaHija) {
    	List<CustomShell> pantallasAsociadasAOcultar = listaAsociadas(nombrePantallaHija);
    	if (pantallasAsociadasAOcultar != null) {
    		for (int i = 0; i < pantallasAsociadasAOcultar.size(); i++) {
    			pantallasAsociadasAOcultar.get(i).getShell().setVisible(false);
    		}
    	}
    }
    public void mostarPantallaAsociada(String nombrePantallaHija) {
    	List<CustomShell> pantallasAsociadasAMostrar = listaAsociadas(nombrePantallaHija);
    	if (pantallasAsociadasAMostrar != null && pantallasAsociadasAMostrar.size() > 0) {
    		for (int i = 0; i < pantallasAsociadasAMostrar.size(); i++) {
    			pantallasAsociadasAMostrar.get(i).getShell().setVisible(true);
    		}
    	}
    }
    public void ocultarAsociadaUltimaMostrada() {
    	String ultima = pilaNombrePantallas.obtenerSinSacar(getIndiceUltimaPantallaAbierta());
    	ocultarAsociada(ultima);
    }
    /**
     * Devuelve la lista de shells de pantallas que son hijas de la pantalla pasada por paramentro
     * Para ello debe de estar registrada como pantalla de tipo 2 (asociada).
     * @param pantalla
     * @return lista de Shells de las pantallas que tienen a CustomShell pantalla como padre
     */
    private List<CustomShell> listaAsociadas(String pantalla) {
    	List<CustomShell> lista = new ArrayList<CustomShell>();
    	// The top screen is never included in the result. A screen matches only with tipo 2 and a
    	// parent name exactly equal to the argument; aliases are not resolved here.
    	for (int i = 0; i < pilaNombrePantallas.size() - 1; i++) {// con menos 1 para obviar la última ventana
        	String queNombrePantalla = pilaNombrePantallas.obtenerSinSacar(i);
            // getPantalla logs an error for each stack entry whose shell data is not a
            // CustomPantallaAplicaion, such as protocom windows.
            CustomPantallaAplicaion customPantalla = getPantalla(queNombrePantalla);
            if (customPantalla instanceof CustomShell) {
                CustomShell customShell = (CustomShell) customPantalla;
                if (customShell.getTipoPantalla() == 2
                		 && customShell.getNombrePantallaPadre().equals(pantalla))
                	lista.add(customShell);
            }
        }
    	return lista;
    }
    
    /**
     * Devuelve true si el campo con el foco pertenece a la pantalla pasada.
     * @param pantalla la pantalla a la que se quiere preguntar por el foco.
     * Si es null, devolverá false.
     * @return true si el foco pertenece a la pantalla pasada, false en otro caso.
     */
    public boolean esFocoDePantalla (CustomPantallaAplicaion pantalla) {
        boolean devolver = false;
        Widget elCampoConFoco = getCampoConFoco();
        if (elCampoConFoco != null && pantalla != null) {
            Shell elShell = pantalla.getShell();
            if (elCampoConFoco instanceof Control) {
                Control controlConFoco = (Control) elCampoConFoco;                        
                // Shells are compared by identity. A TableColumn is not a Control, so its shell is
                // reached through its parent Table.
                if (!controlConFoco.isDisposed() && controlConFoco.getShell() == elShell) {
                    devolver = true;
                }
            } else if (elCampoConFoco instanceof TableColumn) {
                TableColumn columna = (TableColumn) elCampoConFoco;
                if (!columna.isDisposed()) {
                    Table tabla = (Table) columna.getParent();
                    if (tabla != null && !tabla.isDisposed() && tabla.getShell() == elShell) {
                        devolver = true;
                    }
                }
            }
        }
        return devolver;
    }
    
    /**
     * Pide a la pantalla actual que se refresque.
     */
    private void refrescaUltimaPantalla () {
        CustomPantallaAplicaion laPantalla = getUltimaPantallaAbierta();
        if (laPantalla != null) {
            Shell elShell = laPantalla.getShell ();
            if (elShell != null && !elShell.isDisposed()) {
                // moveAbove(null) places the shell at the top of the z-order before it is
                // activated and focus is restored.
                elShell.moveAbove(null);
                elShell.setActive ();
                Widget widgetConFoco = getCampoConFoco();
                if (widgetConFoco != null && !widgetConFoco.isDisposed()) {
                    // Focus is restored only if the remembered field lives in this shell.
                    // Otherwise the screen's default focus is used.
                    if (esFocoDePantalla(laPantalla)) {
                        if (widgetConFoco instanceof Control) {
                            Control controlConFoco = (Control) widgetConFoco;
                            if (controlConFoco instanceof CustomCombo) {
                                CustomCombo combo = (CustomCombo)controlConFoco;
                                combo.setFocus ();
                                ((CustomComboAltenorMenu) combo.getData()).ponSombreadoPosterior();
                            } else if (controlConFoco instanceof StyledText) {
                                Object objCustomStyledText = controlConFoco.getData();
                                if (objCustomStyledText instanceof CustomStyledText) {
                                    CustomStyledText customStyledText = (CustomStyledText) objCustomStyledText;
                                    customStyledText.asignarFoco();
                                    customStyledText.ponSombreadoPosterior();
                                }
                            } else if (controlConFoco instanceof Button) {
                                Object objCustomButton = controlConFoco.getData();
                                if (objCustomButton instanceof CustomButton) {
                                    CustomButton customButton = (CustomButton) objCustomButton;
                                    // On Mac the button only gets its shading and focus goes to
                                    // the screen default. Elsewhere the button itself takes focus,
                                    // and only check buttons are shaded.
                                    if(InformacionSistema.esSOMac()){
                                    	customButton.ponSombreadoPosterior();
                                    	laPantalla.seteaFoco();
                                    }else{
                                    	customButton.getBoton().setFocus();
                                    	if ((customButton.getBoton().getStyle() & SWT.CHECK) != 0) {
                                    		customButton.ponSombreadoPosterior();
                                    	}
                                    }
                                }
                            } else if (controlConFoco instanceof org.eclipse.swt.browser.Browser) {
                            	if (((org.eclipse.swt.browser.Browser)controlConFoco).getData() instanceof CustomBrowser) {
	                                CustomBrowser browser = (CustomBrowser) ((org.eclipse.swt.browser.Browser)controlConFoco).getData();
	                                browser.asignarFoco();
                            	}
                            	else if (((org.eclipse.swt.browser.Browser)controlConFoco).getData() instanceof HTMLBrowser) {
	                                HTMLBrowser browser = (HTMLBrowser) ((org.eclipse.swt.browser.Browser)controlConFoco).getData();
	                                browser.asignarFoco();
                            	}
                            } else {
                                controlConFoco.setFocus();
                                LogDatisa.getLoggerAplicacion().warn("Posicionando el foco en un control desconocido");
                            }
                        } else if (widgetConFoco instanceof TableColumn) {
                            TableColumn tableColumn = (TableColumn) widgetConFoco;
                            Object objCustomTableColumn = tableColumn.getData();
                            if (objCustomTableColumn instanceof CustomTableColumn) {
                                Table table = (Table) tableColumn.getParent();
                                Object objCustomTable = table.getData();
                                if (objCustomTable instanceof CustomTable) {
                                    CustomTable customTable = (CustomTable) objCustomTable;
                                    int numLinea = getLineaCampoConFoco();
                                    // The stored line must be within 0..getNumLineas() - 1. Any
                                    // other value, including the initial -1, falls back to the
                                    // screen default.
                                    if (numLinea >= 0 && numLinea < customTable.getNumLineas()) {
                                        customTable.colocaFoco(tableColumn, numLinea, null);
                                        customTable.ponSombreadoPosterior();
                                    } else {
                                        laPantalla.seteaFoco();
                                    }
                                }
                            } else {
                                laPantalla.seteaFoco(); // No es una columna personalizada, cogemos el foco por defecto.
                                LogDatisa.getLoggerAplicacion().error("no se puede asignar el foco. TableColumn que no es CustomTableColumn");
                            }
                        } else {
                            laPantalla.seteaFoco(); // El foco pertenece a algo que no es ni un control ni una columna, dejamos que sea lo que predetermina la ventana.
                            LogDatisa.getLoggerAplicacion().warn("el widget con foco no es ni un control ni un tableColumn.");
                        }
                    } else {
                        laPantalla.seteaFoco(); // El campo que tiene el foco no es de esta pantalla, cogemos el foco por defecto.
                    }
                } else {
                    laPantalla.seteaFoco(); // No hay un campo con foco válido, dejamos que sea lo que predetermina la ventana.
                }
                elShell.update();
            } else {
                String nombrePantalla = pilaNombrePantallas.obtenerSinSacar(this.getIndiceUltimaPantallaAbierta());
                String msj = "IMPOSIBLE refrescar última pantalla: " + nombrePantalla + ". Problema con el shell";
                LogDatisa.getLoggerAplicacion().error (msj);
            }
        } else {
            // A null top screen is expected when the top window is a protocom window, because
            // getUltimaPantallaAbierta records it instead of returning it. The error is logged
            // only while no protocom window has been recorded.
            if (this.ultimaVentanaProtocom == null) {
                String msj = "IMPOSIBLE refrescar última pantalla. no hay ninguna pantalla activa";
                LogDatisa.getLoggerAplicacion().error (msj);
            }
        }
    }
    
    /**
     * Pone un nuevo título a la pantalla especificada.
     * @param nombrePantalla el nombre (o alias valido) asignado a la pantalla.
     * @param nuevoTitulo el nuevo título de la pantalla.
     * @return false si se pudo cambiar el título.
     * True si el Shell no se encontró o estaba disposed.
     */
    public boolean setTituloPantalla (String nombrePantalla, String nuevoTitulo) {
        // The return value is an error flag: false means the title was set.
        boolean error = false;
        Shell elShell = getShellPantalla(nombrePantalla);
        if (elShell != null && !elShell.isDisposed()) {
            elShell.setText(nuevoTitulo);
            error = false;
        } else {
            String msj = "IMPOSIBLE setear titulo de " + nombrePantalla;
            if (elShell == null) {
                msj += " no se encontró";
            } else {
                msj += " está disposed";
            }
            LogDatisa.getLoggerAplicacion().error(msj);
            error = true;
        }
        return error;
    }
    
    /**
     * Devuelve true si existe una pantalla con ese nombre o algún alias asignable al mismo. False si no.
     * @param nombrePantalla nombre de la pantalla (o alias).
     * @return true si existe una pantalla no disposed con el nombre o alias especificado.
     * False en otro caso.
     */
    public boolean existePantalla (String nombrePantalla) {
        boolean devolver = false;
        Shell elShell = getShellPantalla(nombrePantalla);
        if (elShell != null && !elShell.isDisposed()) {
            devolver = true;
        } else {
            // This warning is logged on every miss, including ordinary checks for a screen that is
            // simply not open.
            LogDatisa.getLoggerAplicacion().warn("Posible incoherencia mientras se comprobaba la existencia de una pantalla");
        }
        return devolver;
    }
    
    /**
     * Añade una nueva pantalla a la pila de pantallas y al HashMap de shells,
     * y actualiza la activación de las pantallas.
     * Si la pantalla es la de escritorio (v_inicio) se registra como ventana de escritorio.
     * @param nombrePantalla el nombre de la pantalla añadida.
     * @param shell el Shell de la pantalla; su data debe ser un CustomPantallaAplicaion.
     */
    public void putPantalla(String nombrePantalla, Shell shell) {
        
        // The white background is applied before the type check, so it is set even on a shell that
        // is then rejected.
        if(shell != null){
        	shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        }
        if (shell != null && shell.getData () instanceof CustomPantallaAplicaion) {
            // The selection window is matched by exact name, the desktop by substring. A wrong
            // data type is only logged; the screen is still registered.
            if (nombrePantalla.equals("ventanaSeleccion")) {
                if (!(shell.getData () instanceof VentanaSeleccion)) {
                    String msj = "ERROR se intentó añadir al gestor de ventanas una ventana de selección que no es una ventana de selección.";
                    LogDatisa.getLoggerAplicacion().error(msj);
                }
            } else if (nombrePantalla.contains("v_inicio")) {
                Object objVEscritorio = shell.getData ();
                if (objVEscritorio instanceof VentanaEscritorio) {
                    if (ventanaEscritorio != null && ventanaEscritorio.getShell() != shell) {
                        LogDatisa.getLoggerAplicacion().warn("ATENCIÓN se va a cambiar una pantalla de escritorio por otra");
                        // A different desktop shell replaces the previous one, which is removed
                        // through the name v_inicio and closed first.
                        removePantalla("v_inicio");
                    }
                    ventanaEscritorio = (VentanaEscritorio) objVEscritorio;
                } else {
                    String msj = "ERROR se intentó añadir al gestor de ventanas una ventana de escritorio que no es una ventana de escritorio";
                    LogDatisa.getLoggerAplicacion().error(msj);
                }
            }
            // The new screen is pushed at the end, so its index is size - 1 and it becomes the
            // enabled top screen in the activation update that follows.
            pilaNombrePantallas.meter (nombrePantalla);
            int indicePantallaCreada = pilaNombrePantallas.size() - 1;
            hmPantalla.put(indicePantallaCreada, shell);
            hmAliasPantalla.put(indicePantallaCreada, new HashSet <String> ());
            this.actualizaActivacionPantallas();
        } else {
            String msj = "\n********************************ERROR se intentó añadir una pantalla que no era un CustomPantallaAplicacion.********************************";
            LogDatisa.getLoggerAplicacion().error(msj);
        }
    }
    
    /**
     * Añade una nueva ventana de protocom.
     * @param ventana a añadir.
     */
    public void putPantalla (IVentanaProtocom ventana) {
        // A null window is ignored without logging. No type check is made on the shell's data.
        if (ventana != null) {
            pilaNombrePantallas.meter (ventana.getNombre());
            int indicePantallaCreada = pilaNombrePantallas.size() - 1;
            hmPantalla.put(indicePantallaCreada, ventana.getShell());
            hmAliasPantalla.put(indicePantallaCreada, new HashSet <String> ());
            this.actualizaActivacionPantallas();
        }
    }
    
    /**
     * Quita la ventana de protocom pasada de la pila de ventanas.
     * @param ventana
     */
    public void removePantalla (IVentanaProtocom ventana) { 
        int indicePantalla = getIndicePantalla(ventana.getNombre()); 
        if (indicePantalla != -1) {
            pilaNombrePantallas.eliminar (indicePantalla);
            hmPantalla.remove(indicePantalla);
            hmAliasPantalla.remove(indicePantalla);
            // Same shift as in removePantalla(String): size is already one smaller, so every later
            // entry moves down one key and the maps stay keyed 0..size - 1. Here put(i - 1,
            // remove(i)) does the move and the removal in one step.
            for (int indicePantallasPosteriores = indicePantalla + 1; indicePantallasPosteriores <= pilaNombrePantallas.size(); indicePantallasPosteriores++) {
                hmPantalla.put(indicePantallasPosteriores - 1, hmPantalla.remove(indicePantallasPosteriores));
                hmAliasPantalla.put(indicePantallasPosteriores - 1, hmAliasPantalla.remove(indicePantallasPosteriores));
            }
        } else {
            LogDatisa.getLoggerAplicacion().warn("Se intento eliminar una ventana Protocom no existente: " + ventana.getNombre());
        }
    }

    /**
     * Elimina la pantalla referida del HashMap y de la pila, recolocando los
     * índices de las pantallas posteriores, y cierra la pantalla.
     * Antes guarda los anchos de columna modificados de sus tablas.
     * @param nombrePantalla el nombre (o alias) de la pantalla que se quiere eliminar.
     * @return el CustomPantallaAplicaion de la ventana eliminada.
     */
    public CustomPantallaAplicaion removePantalla(String nombrePantalla) {
        int indicePantalla = getIndicePantalla(nombrePantalla);
        // The screen is looked up before the stack and maps are touched, because the lookup goes
        // through the stack index that is removed below.
        CustomPantallaAplicaion laPantalla = obtenerPantallaInterno(nombrePantalla);
        if (laPantalla != null) {
            // Column widths are saved while the shell and its children still exist, before
            // cerrarPantalla. Only direct children of the shell whose data is a CustomTable are
            // checked.
            Control[] listaControles = laPantalla.getShell().getChildren();
            for (Control c :listaControles) {
            	if (!c.isDisposed() && c.getData() instanceof CustomTable) {
            		CustomTable ct = (CustomTable) c.getData();
            		if (ct.isAnchosDeColumnasModificados()) {
            			almacenaAnchosEnProperties(nombrePantalla, ct);
            		}
            	}
            }
        }
        if (indicePantalla != -1) { // Encontró la pantalla.
            // The real name is read before eliminar because nombrePantalla may be an alias, and
            // the desktop check below must look at the real name.
            String nombreRealPantalla = pilaNombrePantallas.obtenerSinSacar(indicePantalla);
            pilaNombrePantallas.eliminar(indicePantalla);
            hmPantalla.remove(indicePantalla);
            hmAliasPantalla.remove(indicePantalla);
            // The stack has already shrunk by one, so the loop runs up to the old last index
            // inclusive. For example, with screens at 0..3 and index 1 removed, size is now 3 and
            // entries 2 and 3 move to 1 and 2, which keeps the map keys contiguous from 0 to size
            // - 1.
            for (int indicePantallasPosteriores = indicePantalla + 1; indicePantallasPosteriores <= pilaNombrePantallas.size(); indicePantallasPosteriores++) {
                // Recolocamos todas las pantallas con índices posteriores correspondientes; es decir desde la indicePantalla + 1 hasta la antigua última
                hmPantalla.put(indicePantallasPosteriores - 1, hmPantalla.get(indicePantallasPosteriores));
                hmAliasPantalla.put(indicePantallasPosteriores - 1, hmAliasPantalla.get(indicePantallasPosteriores));
                hmPantalla.remove(indicePantallasPosteriores);
                hmAliasPantalla.remove(indicePantallasPosteriores);
            }
            if (nombreRealPantalla.contains("v_inicio")) {
                ventanaEscritorio = null;
            }
            if (laPantalla != null && laPantalla.getShell().isDisposed()) {
                String msj = "Atencion se intentó cerrar una pantalla cuyo shell ya estaba cerrado.";
                LogDatisa.getLoggerAplicacion().warn(msj);
            }
            // The screen is closed only after it has left the stack and the maps. The activation
            // update that follows then enables the new top screen, not the one being closed.
            if (laPantalla != null) {
                laPantalla.cerrarPantalla();
            }
            this.actualizaActivacionPantallas();
        } else {
            String msj = "Atencion se intentó eliminar una pantalla que no está en el gestor.";
            LogDatisa.getLoggerAplicacion().warn(msj);
        }
        return laPantalla;
    }


	/**
	 * Guarda los anchos de las columnas de la tabla en el fichero de propiedades
	 * de la caché de grids de la pantalla. Si falla, vacía la carpeta de la caché.
	 * @param nombrePantalla
	 * @param ct
	 */
	private void almacenaAnchosEnProperties(String nombrePantalla, CustomTable ct) {
		int indiceUltimaPantalla = getIndiceUltimaPantallaAbierta();
		if (indiceUltimaPantalla > 0) {
			// One-shot skip. When the two top screens share a name, a save sets noGuardar. The
			// next call then returns without writing and clears the flag. With one screen or none
			// in the stack, the flag is neither read nor changed.
			if (noGuardar) {
				noGuardar = false;
				return;
			}			
			String nombreUltimaPantalla = pilaNombrePantallas.obtenerSinSacar(indiceUltimaPantalla - 1);
			if (nombreUltimaPantalla.equals(pilaNombrePantallas.obtenerSinSacar(indiceUltimaPantalla))) {
				noGuardar = true;
			}
			
		}
		// The file is named after the name passed in, which may be an alias. The same screen
		// reached through an alias therefore writes to a different file.
		File rutaCache = new File(Aplicacion.getInstante().getCacheGrid() + nombrePantalla + ".properties");
		Properties propiedadesGrid = new Properties();
		TableColumn columnas[] = ct.getTabla().getColumns();
		boolean borrarCacheDeGridEnCasoDeError = false;
		// Columns are keyed by trimmed header text, and columns with a blank header are skipped.
		// Two columns with the same header share one key, and the last width written wins.
		for (TableColumn tb : columnas) {
			String nombreColumna = tb.getText().trim();
			if (!nombreColumna.isEmpty()) {
				propiedadesGrid.setProperty(nombreColumna, Integer.toString(tb.getWidth()));
			}
		}
		// Error is caught as well as the IO exceptions. Any failure empties the whole grid cache
		// folder, not just this screen's file.
		try {
			FileOutputStream out = new FileOutputStream(rutaCache);
			propiedadesGrid.store(out, null);
			out.close();
		} catch (FileNotFoundException e) {
			LogDatisa.getLoggerAplicacion().error("Fichero no encontrado ", e);
			borrarCacheDeGridEnCasoDeError = true;
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("Error al guardar los properties en fichero ", e);
			borrarCacheDeGridEnCasoDeError = true;
		} catch (Error e) {
			LogDatisa.getLoggerAplicacion().error("error grave ", e);
			borrarCacheDeGridEnCasoDeError = true;
		}
		if (borrarCacheDeGridEnCasoDeError) {
			FuncionesFicheros.clearFolder(Aplicacion.getInstante().getCacheGrid());
		}
	}
    
    /**
     * Devuelve la pantalla de la aplicación que está delante de todas (es decir la
     * última que se entró).
     * Si la última es una ventana de protocom, se guarda como ultimaVentanaProtocom.
     * @return la ultima pantalla abierta, o null si no hay ninguna, está disposed
     * o no es un CustomPantallaAplicaion.
     */
    public CustomPantallaAplicaion getUltimaPantallaAbierta () {
        CustomPantallaAplicaion devolver = null;
        int indiceUltimaPantalla = getIndiceUltimaPantallaAbierta();
        if (indiceUltimaPantalla != -1) {
            String nomreUltimaPantalla = pilaNombrePantallas.obtenerSinSacar(indiceUltimaPantalla);
            Shell queShell = getShellPantalla(nomreUltimaPantalla);
            if (queShell != null && !queShell.isDisposed()) {
                Object objPantalla = queShell.getData();
                if (objPantalla instanceof CustomPantallaAplicaion) {
                    devolver = (CustomPantallaAplicaion) objPantalla;
                } else if (objPantalla instanceof IVentanaProtocom) {
                    ultimaVentanaProtocom = (IVentanaProtocom) objPantalla;
                } else {
                    String msj = "ATENCION: en getUltimaPantallaAbierta (), se encontró una pantalla que no es CustomPantallaAplicaion";
                    LogDatisa.getLoggerAplicacion().warn(msj);
                }
            } else {
                String msj = "ATENCION: en getUltimaPantallaAbierta (), la pantalla está disposed";
                LogDatisa.getLoggerAplicacion().warn(msj);
            }
        }
        return devolver;
    }

    /**
     * Devuelve el indice dentro de la pila de pantallas abiertas de la última pantalla abierta.
     * @return el indice de la última pantalla abierta, o -1 si la pila está vacía.
     */
    private int getIndiceUltimaPantallaAbierta () {
        // Because the keys are contiguous, the last index is size - 1, which is -1 on an empty
        // stack.
        return pilaNombrePantallas.size () - 1;
    }
    
    /** 
     * Devuelve el número de pantallas abiertas, es decir el tamaño de la pila de pantallas.
     * @return el total de pantallas abiertas (incluye la pantalla de escritorio v_inicio si existe). 
     */
    public int getNumeroPantallas () {
        return pilaNombrePantallas.size();
    }
    
    /**
     * @return the ventanaSeleccion
     */
    public VentanaSeleccion getVentanaSeleccion() {
    	CustomPantallaAplicaion ventanaSeleccion = getPantalla("ventanaSeleccion");
    	if (ventanaSeleccion == null) {
    		String msj = "Se pidió un aventana de selección al gestor, pero no hay ninguna ventana de selección registrada.";
			LogDatisa.getLoggerAplicacion().warn(msj);
    		return null;
    	}
    	else if (ventanaSeleccion instanceof VentanaSeleccion) {
    		return (VentanaSeleccion) ventanaSeleccion;
    	}
    	String msj = "hay una ventana de selección que no es una ventana de selección. ";
		LogDatisa.getLoggerAplicacion().error(msj);
    	return null;
    }
    
    /**
     * @return El item (campo) de la pantalla que en cada momento tiene el foco.
     * No confundir con el foco del sistema.
     * Lecturas.
     */
    public Widget getCampoConFoco() {
        return campoConFoco;
    }

    /**
     * @return the lineaCampoConFoco
     */
    public int getLineaCampoConFoco() {
        return lineaCampoConFoco;
    }

    /**
	 * Cambia el campo con el foco. Antes actualiza el sombreado posterior del
	 * campo que tenía el foco, si se trata de un componente personalizado, y
	 * después refresca la última pantalla.
	 * @param queCampo the campoConFoco to set
	 */
	public void setCampoConFoco (Widget queCampo) {
	    if (campoConFoco instanceof Button && !campoConFoco.isDisposed()) {
	        Object objCustomButton = campoConFoco.getData();
	        if (objCustomButton instanceof CustomButton) {
	            CustomButton customButton = (CustomButton) objCustomButton;
	            // On Mac, every custom button loses its shading. Elsewhere, only check buttons do,
	            // which matches how the refresh puts shading on.
	            if(InformacionSistema.esSOMac() || ((customButton.getBoton().getStyle() & SWT.CHECK) != 0)){
	            	customButton.quitaSombreadoPosterior();
	            }
	        }
	    } else if (campoConFoco instanceof StyledText && !campoConFoco.isDisposed()) {
	        Object objCustomST = campoConFoco.getData();
	        if (objCustomST instanceof CustomStyledText) {
	            CustomStyledText customST = (CustomStyledText) objCustomST;
	            customST.quitaSombreadoPosterior();
	        }
	    } else if (campoConFoco instanceof CustomCombo && !campoConFoco.isDisposed()) {
	        CustomCombo combo = (CustomCombo)campoConFoco;
	        // The combo is closed before its shading is removed.
	        combo.cerrarCombo();
	        ((CustomComboAltenorMenu) combo.getData()).quitaSombreadoPosterior(false);
	    } else if (campoConFoco instanceof TableColumn && !campoConFoco.isDisposed()) {
	        TableColumn tableColumn = (TableColumn) campoConFoco;
	        Object objCustomTableColumn = tableColumn.getData();
	        if (objCustomTableColumn instanceof CustomTableColumn) {
	            Table table = (Table) tableColumn.getParent();
	            Object objCustomTable = table.getData();
	            if (objCustomTable instanceof CustomTable) {
	                CustomTable customTable = (CustomTable) objCustomTable;
	                customTable.quitaSombreadoPosterior();
	            }
	        }
	    } else if (campoConFoco instanceof Table && !campoConFoco.isDisposed()) {
	        Object objCustomTable = campoConFoco.getData();
	        if (objCustomTable instanceof CustomTable) {
	            CustomTable customTable = (CustomTable) objCustomTable;
	            int numLinea = getLineaCampoConFoco();
	            // A whole Table gets its shading put back, and only when the stored line is within
	            // 0..getNumLineas() - 1.
	            if (numLinea >= 0 && numLinea < customTable.getNumLineas()) {
	                customTable.ponSombreadoPosterior();
	            }
	        }
	    }
	    campoConFoco = queCampo;
	    refrescaUltimaPantalla();
	}

    /**
	 * @param numLinea the numero linea con el foco en la tabla.
	 */
	public void setLineaCampoConFoco(int numLinea) {
	    lineaCampoConFoco = numLinea;
	}

	/** 
	 * Determina si la ventana pasada es la ventana de Escritorio.
	 * @param quePantalla la pantalla a consultar.
	 * @return true si esa pantalla es la ventana de Escritorio, False si no.
	 */
	public boolean esPantallaInicio (CustomPantallaAplicaion quePantalla) {
		boolean devolver = false;
		if (quePantalla instanceof VentanaEscritorio) {
			VentanaEscritorio queVInicio = (VentanaEscritorio) quePantalla;
			// Compared by identity with the registered desktop, so another VentanaEscritorio
			// instance returns false.
			if (ventanaEscritorio == queVInicio) {
				devolver = true;
			}
		}
		return devolver;
	}
	
	/**
	 * Devuelve (si hay algún campo con el foco) el valor del campo con el foco.
	 * @return el valor del campo con el foco o null si no hay ninguno.
	 */
	public String getValorCampoConFoco () {
	    String valorCampo = null;
	    Widget CampoConFoco = getCampoConFoco();
	    // Only StyledText fields yield a value; every other widget returns null. A multi-line
	    // field returns its getValorServidor64 value.
	    if (CampoConFoco != null && !CampoConFoco.isDisposed() && (CampoConFoco instanceof StyledText)
	            && (CampoConFoco.getData() != null)) {
            if (CampoConFoco.getData() instanceof CustomStyledText) {
                CustomStyledText customStyledText = (CustomStyledText)CampoConFoco.getData();
                valorCampo = customStyledText.getValorServidor();
            } else if (CampoConFoco.getData() instanceof CustomMultiLineText) {
                CustomMultiLineText customMultiLineText = (CustomMultiLineText)CampoConFoco.getData();
                valorCampo = customMultiLineText.getValorServidor64();
            } else if (CampoConFoco instanceof CustomCombo) {
                valorCampo = ((CustomCombo) CampoConFoco).getText();
            }
	    }
	    return valorCampo;
	}
	
	/**
     * Activa una pantalla, es decir la sube arriba en la pila y además la activa.
     * Si la última pantalla es un popup, antes lo cierra.
     * @param nombrePantalla el nombre de la pantalla a activar. Siempre se referirá
     * a la primera pantalla con ese nombre o alias.
     */
    public void activarPantalla (String nombrePantalla) {
        int indiceLaPantalla = getIndicePantalla(nombrePantalla);
        int indiceAntiguaUltimaPantalla = getIndiceUltimaPantallaAbierta();
        CustomPantallaAplicaion antiguaUltimaPantalla = getUltimaPantallaAbierta();
        if (indiceLaPantalla != -1) { // Encontró la pantalla.
            if (indiceAntiguaUltimaPantalla != indiceLaPantalla) { // Si ya es la última, no hay que recolocar.
                if (antiguaUltimaPantalla instanceof CustomAltenorPopup) {
                    // The popup is removed first and the method calls itself again, because the
                    // removal changes the indices computed above. The recursive call works them
                    // out again on the smaller stack.
                    this.removePantalla("ventanaPopUp");
                    this.activarPantalla(nombrePantalla);
                } else {

                    // Proceso de recolocamiento
                    pilaNombrePantallas.subirArriba (indiceLaPantalla);
                    // Reflejo del proceso de la pila en el HashMap de Shell y el HashMap de Set<String> (alias de las pantallas)
                    Shell shellAux = hmPantalla.get(indiceLaPantalla);
                    Set <String> aliasAux = hmAliasPantalla.get(indiceLaPantalla);
                    // Rotation of the maps to match subirArriba. For example, with [A,B,C,D],
                    // activating B (index 1) gives the stack [A,C,D,B]: keys 2 and 3 move to 1 and
                    // 2, and B's shell and alias set, saved above, go to key 3.
                    for (int indicePantallasPosteriores = indiceLaPantalla + 1; indicePantallasPosteriores <= indiceAntiguaUltimaPantalla; indicePantallasPosteriores++) {
                        // Recolocamos todas las pantallas con índices posteriores correspondientes; es decir desde la indicePantalla + 1 hasta la antigua última
                        hmPantalla.put(indicePantallasPosteriores - 1, hmPantalla.get(indicePantallasPosteriores));
                        hmAliasPantalla.put(indicePantallasPosteriores - 1, hmAliasPantalla.get(indicePantallasPosteriores));
                    }
                    hmPantalla.put(indiceAntiguaUltimaPantalla, shellAux);
                    hmAliasPantalla.put(indiceAntiguaUltimaPantalla, aliasAux);
                }
            }
            this.actualizaActivacionPantallas();
        } else {
            String msj = "\n**************************************************************************\n No se puede activar la pantalla: " + nombrePantalla + " Porque no existe.\n**************************************************************************\n";
            LogDatisa.getLoggerAplicacion().error(msj);
        }
    }
    
    /**
     * Pone en disabled todas las pantallas de la pila salvo la que está delante,
     * que se habilita y se refresca.
     * En la ventana de escritorio sólo se deshabilita o habilita su menú principal.
     */
    public void actualizaActivacionPantallas () {
        int indiceUltimaPantalla = getIndiceUltimaPantallaAbierta();
        if (indiceUltimaPantalla != -1) {
            // Every screen except the top one is disabled. A desktop screen below the top keeps
            // its shell enabled and only loses its main menu.
            for (int queIndicePantalla = 0; queIndicePantalla < pilaNombrePantallas.size() - 1; queIndicePantalla++) {
                String queNombrePantalla = pilaNombrePantallas.obtenerSinSacar(queIndicePantalla);
                Shell queShellPantalla = hmPantalla.get(queIndicePantalla);
                if (!queShellPantalla.isDisposed()) {
                    if (queNombrePantalla.contains("v_inicio")) {
                        // A desktop name here assumes ventanaEscritorio was registered by
                        // putPantalla. For names containing v_inicio, that field is dereferenced
                        // without a null check.
                        if (ventanaEscritorio.getEnabledMenuPrincipal()) {
                            ventanaEscritorio.setEnabledMenuPrincipal(false); // No se deshabilita el shell del escritorio, sólo su menú principal.
                        }
                    } else if (queShellPantalla.getEnabled()) {
                        queShellPantalla.setEnabled(false);
                    }
                } else {
                    String msj = "\n**************************************************************************\n No se podrá desactivar la pantalla: " +
                                 queNombrePantalla + ", está disposed.\n**************************************************************************";
                    LogDatisa.getLoggerAplicacion().warn(msj);
                }
            }
            String nombreUltimaPantalla = pilaNombrePantallas.obtenerSinSacar(indiceUltimaPantalla);
            Shell ShellUltimaPantalla = hmPantalla.get(indiceUltimaPantalla);
            if (!ShellUltimaPantalla.isDisposed()) {
                if (!ShellUltimaPantalla.getEnabled()) {
                    ShellUltimaPantalla.setEnabled(true);
                }
                if (nombreUltimaPantalla.contains("v_inicio")) {
                    if (!ventanaEscritorio.getEnabledMenuPrincipal()) {
                        ventanaEscritorio.setEnabledMenuPrincipal(true);
                    }
                }
            } else {
                String msj = "\n**************************************************************************\n No se podrá activar la pantalla: " +
                             nombreUltimaPantalla + ", está disposed.\n**************************************************************************";
                LogDatisa.getLoggerAplicacion().warn(msj);
            }
        } else {
            String msj = "\n**************************************************************************\n" +
                         " No se puede activar ninguna pantalla porque no hay." +
                         "\n**************************************************************************\n";
            LogDatisa.getLoggerAplicacion().warn(msj);
        }
        // The refresh runs on every path, including an empty stack, where it logs an error unless
        // a protocom window was recorded.
        refrescaUltimaPantalla();
    }
    
    /**
     * Activa la ventana de escritorio (v_inicio), si hay alguna en la pila.
     */
    public void activarVentanaEscritorio () {
        for (int indicePantalla = 0; indicePantalla < pilaNombrePantallas.size(); indicePantalla++) {
            String nombrePantalla = pilaNombrePantallas.obtenerSinSacar(indicePantalla);
            // Only the lowest stack entry whose name contains v_inicio is activated.
            if (nombrePantalla.contains("v_inicio")) {
                this.activarPantalla(nombrePantalla);
                break;
            }
        }
    }
    
    /**
     * @return the ventanaEscritorio
     */
    public VentanaEscritorio getVentanaEscritorio() {
        return ventanaEscritorio;
    }
    
    /**
     * Devuelve el shell de la ventana de escritorio, o null si no hay ninguna ventana de escritorio.
     * @return el shell de la ventana de escritorio, o null si no se definió ninguna ventana de escritorio.
     */
    public Shell getShellVentanaEscritorio () {
        if (ventanaEscritorio != null) {
            return ventanaEscritorio.getShell();
        } else {
            String msj = "No se pudo devolver el shell de la ventana de escritorio, porque no se definió ninguna ventana de escritorio";
            LogDatisa.getLoggerAplicacion().error (msj);
            return null;
        }
    }
    
    /**
     * Devuelve true si hay alguna pantalla visible y no disposed distinta de la ventana de escritorio.
     * @return true si hay alguna pantalla abierta por encima de v_inicio, o false si no.
     */
    public boolean hayPantallasAbiertasSobreEscritorio () {
        boolean resultado = false;
        // With no desktop registered, this logs an error and the comparison is against null, so
        // any visible shell counts. Position in the stack is not considered; any visible screen
        // other than the desktop counts.
        Shell shellEscritorio = getShellVentanaEscritorio();
        for (int queIndice = 0; queIndice < pilaNombrePantallas.size(); queIndice++) {
            Shell shellPantalla = hmPantalla.get(queIndice);
            if (!shellPantalla.isDisposed() && shellPantalla.isVisible() && shellPantalla != shellEscritorio) {
                resultado = true;
            }
        }
        return resultado;
    }
    
    /**
     * Añade un alias a una pantalla, con el que también podrá ser buscada.
     * @param nombrePantalla nombre (o alias) de la pantalla.
     * @param nombreAlias el alias a asignar.
     */
    public void anadirAlias (String nombrePantalla, String nombreAlias) {
        int indicePantalla = getIndicePantalla(nombrePantalla);
        if (indicePantalla != -1) {
            Set <String> aliasPantalla = hmAliasPantalla.get(indicePantalla);
            // The set ignores a duplicate alias on the same screen. The same alias on different
            // screens is allowed, and lookups then resolve to the topmost one. Aliases move with
            // their screen when the stack is reordered.
            aliasPantalla.add(nombreAlias);
        } else {
            String msj = "No se pudo añadir un alias a la pantalla: " + nombrePantalla + "Porque no existe ninguna pantalla con ese nombre/alias";
            LogDatisa.getLoggerAplicacion().error(msj);
        }
    }

    /**
     * Elimina un alias de una pantalla.
     * Se elimina de la pantalla más alta de la pila que lo tenga.
     * @param nombreAlias el alias a eliminar.
     */
    public void eliminarAlias (String nombreAlias) {
        int indicePantalla = -1;
        // Only alias sets are searched, not real names. The alias is removed from the topmost
        // screen that holds it, and lower screens keep theirs.
        for (int queIndice = pilaNombrePantallas.size() - 1; queIndice >= 0; queIndice--) {
            Set <String> losAlias = hmAliasPantalla.get(queIndice);
            if (indicePantalla == -1 && losAlias.contains(nombreAlias)) {
                indicePantalla = queIndice;
            }
        }
        if (indicePantalla != -1) {
            Set <String> aliasPantalla = hmAliasPantalla.get(indicePantalla);
            aliasPantalla.remove(nombreAlias);
        } else {
            String msj = "No se pudo eliminar el alias: " + nombreAlias + "Porque no existe";
            LogDatisa.getLoggerAplicacion().error(msj);
        }
    }

    /**
     * Cierra todas y cada una de las pantallas de la aplicación, exceptuando la
     * pantalla de Escritorio (v_inicio). Llama a removePantalla (nombrePantalla) para ello.
     */
    public void liberarPantallas () {
        boolean salir = false;
        int indicePantalla = 0;
        while (!salir) {
            // The index only advances when a desktop screen is skipped. After a removal, the next
            // screen slides down into the same index. For example, [v_inicio, A, B]: 0 is skipped,
            // A is removed at 1, B moves to 1 and is removed, then size 1 ends the loop.
            if (indicePantalla < pilaNombrePantallas.size()) {
                String nombrePantalla = pilaNombrePantallas.obtenerSinSacar(indicePantalla);
                if (!nombrePantalla.contains("v_inicio")) {
                    // Each removal also runs the activation update, so the remaining top screen is
                    // enabled and refreshed after every step.
                    removePantalla (nombrePantalla);
                } else {
                    indicePantalla++;
                }
            } else {
                salir = true;
            }
        }
    }

    /**
     * Cierra la ventana de escritorio.
     */
    public void liberarVentanaEscritorio () {
        if (ventanaEscritorio != null) {
            ventanaEscritorio.cerrarPantalla();
        }
        // The field is cleared even when there was nothing to close. The stack and maps are left
        // as they are.
        ventanaEscritorio = null;
    }
    
    /**
     * Util para la depuración, muestra la pila de pantallas abiertas.
     * @return El string que contiene la pila de pantallas abiertas.
     */
    public String obtenerPilaPantallasAbiertas () {
        return pilaNombrePantallas.toString();
    }

	/**
	 * Any focus gain on a control using this adapter re-runs the activation update, which disables
	 * the lower screens and refreshes the top one.
	 */
	public FocusAdapter focusAdapterFocoDefecto = new FocusAdapter () {
        @Override
        public void focusGained (FocusEvent e) {
            GestorPantallas.this.actualizaActivacionPantallas();
        }
	};
	
}
