package principal;
import ralbeRio.combo.CustomCombo;

import garnorex.GestorPantallas;
import es.altenor.cliente.modelo.controles.AgrupacionProtocom;
import es.altenor.cliente.modelo.controles.CampoTextoProtocom;
import es.altenor.cliente.modelo.controles.ComboProtocom;
import es.altenor.cliente.modelo.controles.MultilineProtocom;
import es.altenor.cliente.modelo.interfaces.IControlProtocom;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.generador.estructuras.OpcionCombo;
import es.altenor.widgets.utils.Par;

import ralsaDex.FuncionesBase64;
import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import elvaNo.GestorSeguridad;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import principal.pantallas.VentanaSeleccion;
import lanverex.TemporizadorCliente;
import utils.LogDatisa;
import variables.VariablesGlobales;

public class FuncionServidor
{

    public void loadData(String pantalla, NodeList nodos) {
        HashSet<Control> grids = new HashSet<Control>();
        TemporizadorCliente.reiniciar();
        EventDispatcher.bloquearEventoStyledTextTabla = true;

        /* Se le quita el sufijo al nombre de la pantalla, si tiene, y en caso contrario sigue valiendo el mismo valor */
        String strNombrePantalla = pantalla;
        strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);

        boolean inicializadoGrid = false;
        //Se carga el resto de los campos del servidor
        Node nodoHijo = null;
        for (int i = 0; i < nodos.getLength(); i++) {
            nodoHijo = nodos.item(i);
            NamedNodeMap lAtributos = nodoHijo.getAttributes();
            String nombreCampo = nodoHijo.getNodeName();
            String nuevoValor = FuncionesDOM.valorAtributo(lAtributos, "v");
            Control control = recuperarControl(strNombrePantalla, nombreCampo);

            if (control instanceof Table) {
                String accionGrid = null;
                if (lAtributos.getNamedItem("accion") != null)
                    accionGrid = lAtributos.getNamedItem("accion").getNodeValue();
                String inicializarGrid = null;
                if (accionGrid != null && accionGrid.equals("inicializar"))
                    inicializarGrid = "true";

                if (lAtributos.getNamedItem("flags") != null) {//Solo si vienen flags se actualizan los de la tabla
                    String flagPantalla = lAtributos.getNamedItem("flags").getNodeValue();
                    CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
                    if (customPantalla != null && customPantalla instanceof CustomShell) {
                        CustomShell customShell = (CustomShell)customPantalla;
                        customShell.actualizarFlagsTablas(flagPantalla, nombreCampo);
                    }
                }

                String numLineasTotalesGrid = FuncionesDOM.valorAtributo(lAtributos, "numTotalLineas");

                Par<Boolean, Control> retorno = null;

                try {
                    retorno = actualizarCampo(strNombrePantalla, nombreCampo, nuevoValor, null, null, null, null, null, inicializarGrid, numLineasTotalesGrid, null, false, inicializadoGrid);
                } catch (SWTException e) {
                    LogDatisa.getLoggerAplicacion().error("EXCEPCION: Actualizando campo " + nombreCampo);
                    throw e;
                }

                if (retorno != null) {
                    grids.add(retorno.getSegundo());
                    inicializadoGrid = retorno.getPrimero();
                }

                //Se cargan las lineas de la tabla
                for (int j = 0; j < nodoHijo.getChildNodes().getLength(); j++) {
                    Node nodoGrid = nodoHijo.getChildNodes().item(j);
                    String valorGrid = FuncionesDOM.valorAtributo(nodoGrid.getAttributes(), "v");
                    String[] posiciones = nodoGrid.getNodeName().split("_");

                    String protegido = FuncionesDOM.valorAtributo(lAtributos, "pro");
                    if (protegido == null) protegido = "0";
                    String activado = FuncionesDOM.valorAtributo(lAtributos, "act");
                    if (activado == null) activado = "1";
                    String justificado = FuncionesDOM.valorAtributo(lAtributos, "jus");
                    String decimales = FuncionesDOM.valorAtributo(lAtributos, "dec");
                    if (decimales == null) decimales = "0";

                    Par<Boolean, Control> retornoGrid = null;
                    try {
                        retornoGrid = actualizarCampo(strNombrePantalla, nombreCampo, valorGrid, protegido, justificado, posiciones[1], posiciones[2], activado, null, null, decimales, false, inicializadoGrid);
                    } catch (SWTException e) {
                        LogDatisa.getLoggerAplicacion().error("EXCEPCION: Actualizando campo " + nombreCampo);
                        throw e;
                    }

                    if (retornoGrid != null) {
                        inicializadoGrid = retornoGrid.getPrimero();
                    }
                }
            } else if (control instanceof CustomCombo) {
                String accionCombo = null;
                if (lAtributos.getNamedItem("accion") != null)
                    accionCombo = lAtributos.getNamedItem("accion").getNodeValue();
                if (accionCombo != null && accionCombo.equals("inicializar")) {
                    int seleccion = -1;
                    if (lAtributos.getNamedItem("selected") != null) {
                        seleccion = Integer.valueOf(lAtributos.getNamedItem("selected").getNodeValue());
                    }
                    String activado = "1";
                    if (lAtributos.getNamedItem("act") != null) {
                        activado = lAtributos.getNamedItem("act").getNodeValue();
                    }
                    //Se cargan las opciones del comboAltenor
                    ArrayList<OpcionCombo> listaOpciones = FuncionesXML.cargarOpcionesCombo(nodoHijo);
                    CustomComboAltenorMenu customComboAltenorMenu = (CustomComboAltenorMenu)control.getData();
                    customComboAltenorMenu.cargarDatosCombo(listaOpciones, seleccion);
                    FuncionesGraficas.setEstadoControlES(control, activado);
                } else if (accionCombo != null && accionCombo.equals("cargar")) {
                    int seleccion = -1;
                    if (lAtributos.getNamedItem("selected") != null)
                        seleccion = Integer.valueOf(lAtributos.getNamedItem("selected").getNodeValue());
                    String activado = "1";
                    if (lAtributos.getNamedItem("act") != null)
                        activado = lAtributos.getNamedItem("act").getNodeValue();
                    //Se cargan las opciones del comboAltenor
                    CustomComboAltenorMenu menu = (CustomComboAltenorMenu)control.getData();
                    ArrayList<OpcionCombo> listaOpciones = FuncionesXML.cargarFicheroCombo(Aplicacion.getInstante().getRutaHome() + File.separator + menu.getFichero(),
                            menu.getReferencia());
                    CustomComboAltenorMenu customComboAltenorMenu = (CustomComboAltenorMenu)control.getData();
                    customComboAltenorMenu.cargarDatosCombo(listaOpciones, seleccion);
                    FuncionesGraficas.setEstadoControlES(control, activado);
                } else if (accionCombo != null && accionCombo.equals("seleccionar")) {
                    String activado = "1";
                    if (lAtributos.getNamedItem("act") != null)
                        activado = lAtributos.getNamedItem("act").getNodeValue();
                    int seleccionar = Integer.valueOf(lAtributos.getNamedItem("selected").getNodeValue());
                    ((CustomCombo)control).select(seleccionar);
                    FuncionesGraficas.setEstadoControlES(control, activado);
                }
            } else if (control instanceof IControlProtocom) {
                //Logica para la carga de todos los controles especiales implementados para el modulo de protocom
                if (VariablesGlobales.getProtocom() > 0) {
                    if (control instanceof MultilineProtocom) {
                        try {
                            ((MultilineProtocom)control).setText(FuncionesBase64.decodificarStringBase64(nuevoValor));
                        } catch (Exception e) {
                            ((MultilineProtocom)control).setText(nuevoValor);
                        }
                    } else if (control instanceof AgrupacionProtocom) {
                        try {
                            if (!nuevoValor.equals("")) {
                                FuncionesFicheros.pedirFicheroServidor(Aplicacion.getInstante().getCachePantallas(), nuevoValor);
                                File fichero = new File(Aplicacion.getInstante().getCachePantallas() + File.separator + nuevoValor);
                                if (fichero.exists()) {
                                    Node nodo = FuncionesXML.cargarFicheroXML(fichero);
                                    ((AgrupacionProtocom)control).cargarXMLCampos(nodo);

                                }
                            }
                        } catch (Exception e) {
                            LogDatisa.getLoggerAplicacion().error("EXCEPCION: Actualizando agrupacion con valor: " + nuevoValor);
                            LogDatisa.getLoggerAplicacion().error(e);
                        }
                    } else if (control instanceof CampoTextoProtocom) {
                        ((CampoTextoProtocom)control).setTexto(nuevoValor);
                    } else if (control instanceof ComboProtocom) {
                        String accionCombo = null;
                        if (lAtributos.getNamedItem("accion") != null)
                            accionCombo = lAtributos.getNamedItem("accion").getNodeValue();

                        String activado = "1";
                        if (lAtributos.getNamedItem("act") != null)
                            activado = lAtributos.getNamedItem("act").getNodeValue();

                        int seleccion = -1;
                        if (lAtributos.getNamedItem("selected") != null)
                            seleccion = Integer.valueOf(lAtributos.getNamedItem("selected").getNodeValue());

                        if (accionCombo != null && accionCombo.equals("inicializar")) {
                            //Se cargan las opciones del combo
                            ArrayList<OpcionCombo> listaOpciones = FuncionesXML.cargarOpcionesCombo(nodoHijo);
                            ComboProtocom combo = (ComboProtocom)control;
                            combo.cargarDatosCombo(listaOpciones, seleccion);
                            FuncionesGraficas.setEstadoControlES(control, activado);
                        } else if (accionCombo != null && accionCombo.equals("cargar")) {
                            //Se cargan las opciones del combo
                            ComboProtocom menu = (ComboProtocom)control.getData();
                            ArrayList<OpcionCombo> listaOpciones = FuncionesXML.cargarFicheroCombo(Aplicacion.getInstante().getRutaHome() + File.separator + menu.getFichero(),
                                    menu.getReferencia());
                            ComboProtocom combo = (ComboProtocom)control;
                            combo.cargarDatosCombo(listaOpciones, seleccion);
                            FuncionesGraficas.setEstadoControlES(control, activado);
                        } else if (accionCombo != null && accionCombo.equals("seleccionar")) {
                            ((CustomCombo)control).select(seleccion);
                            FuncionesGraficas.setEstadoControlES(control, activado);
                        }
                    }
                }
            } else {
                //Comun para el resto de controles
                Par<Boolean, Control> retorno = loadCampo(lAtributos, strNombrePantalla, nombreCampo, nuevoValor, inicializadoGrid);

                if (retorno != null) {
                    inicializadoGrid = retorno.getPrimero();
                }
            }
        }

        //recorrer el conjunto de grids y ajustarles las columnas
        Iterator<Control> iterador = grids.iterator();
        while (iterador.hasNext())
            FuncionesGraficas.aplicarGrid((CustomTable)((Table)iterador.next()).getData());
    }


    public void accion(String accion, String pantalla, String nombreCampo, String param) {
        if (accion != null) {
            String nombrePantalla = pantalla;
            nombrePantalla = FuncionesCadenas.quitarSufijo(nombrePantalla);

            Control control = recuperarControl(nombrePantalla, nombreCampo);

            if (accion.equals("abrirCombo")) {
                if (control instanceof CustomCombo)
                    abrirCombo(control);
            }
        }
    }


    public void abrirCombo(Control control) {
        GestorPantallas.getInstance().setCampoConFoco(control);
        ((CustomComboAltenorMenu)control.getData()).getCombo().desplegarCombo();
    }


    private Par<Boolean, Control> loadCampo(NamedNodeMap lAtributos, String strNombrePantalla, String nombreCampo,
                                            String nuevoValor, boolean inicializadoGrid) {
        Par<Boolean, Control> retorno = null;
        String protegido = FuncionesDOM.valorAtributo(lAtributos, "pro");
        if (protegido == null) protegido = "0";
        String activado = FuncionesDOM.valorAtributo(lAtributos, "act");
        if (activado == null) activado = "1";
        String justificado = FuncionesDOM.valorAtributo(lAtributos, "jus");
        String decimales = FuncionesDOM.valorAtributo(lAtributos, "dec");
        if (decimales == null) decimales = "0";
        try {
            retorno = actualizarCampo(strNombrePantalla, nombreCampo, nuevoValor, protegido, justificado, null, null, activado, null, null, decimales, false, inicializadoGrid);
            return retorno;
        } catch (SWTException e) {
            LogDatisa.getLoggerAplicacion().error("EXCEPCION: Actualizando campo " + nombreCampo);
            throw e;
        }
    }


    public void sesionIni(String strDirCliente, String strDirCachePantalla, String strDirCacheImpresion, String strActualizarCliente) {
        //Solo se guarda el directorio del cliente
        Aplicacion.getInstante().setDirCliente(strDirCliente);
    }


    public void existeFichero(String strNombreFichero) {
        File fd = null;

        String strNombre = FuncionesFicheros.obtenerNombreFicheroConExtension(strNombreFichero);

        if (!strNombre.equals(FuncionesFicheros.obtenerPathFichero(strNombreFichero))) //es completo
            fd = new File(strNombreFichero.trim());
        else //no es completo se le pega el directorio donde tenemos el ejecutable
            fd = new File(Aplicacion.getInstante().getRutaHome() + strNombreFichero);

        LanzadorEventoServidor.eventoIndependiente = new Evento();
        if (fd.exists())
            LanzadorEventoServidor.eventoIndependiente.setCheckStatus("true");
        else
            LanzadorEventoServidor.eventoIndependiente.setCheckStatus("false");

        LanzadorEventoServidor.eventoIndependiente.setId(4);
        LanzadorEventoServidor.eventoIndependiente.setIniciaBucleComunicacion(true);
        LanzadorEventoServidor.getInstante().lanzarEventoIndependiente();
    }


    public void esPosibleCrearFichero(String strNombreFichero) {
        LanzadorEventoServidor.eventoIndependiente = new Evento();

        FileOutputStream fd = null;
        try {
            fd = new FileOutputStream(strNombreFichero.trim());
            if (fd != null)
                fd.close();
            LanzadorEventoServidor.eventoIndependiente.setCheckStatus("true");
        } catch (Exception e) {
            LanzadorEventoServidor.eventoIndependiente.setCheckStatus("false");
            LogDatisa.getLoggerAplicacion().error(e);
        }

        LanzadorEventoServidor.eventoIndependiente.setId(27);
        LanzadorEventoServidor.eventoIndependiente.setIniciaBucleComunicacion(true);
        LanzadorEventoServidor.getInstante().lanzarEventoIndependiente();
    }


    public void borrarFicheroCache(String nombreFichero) {
        FuncionesFicheros.eliminaFile(Aplicacion.getInstante().getCachePantallas() + nombreFichero.trim());
    }


    public void cargaImpresoras() {
        Evento evento = new Evento();
        evento.setId(5);
        evento.setIniciaBucleComunicacion(true);
        evento.lanzar();
    }


    public void datosImpresoras() {
        Evento evento = new Evento();
        evento.setId(35);
        evento.setIniciaBucleComunicacion(true);
        evento.lanzar();
    }

    public void pantallaFin(String strNombrePantalla) {

        if (strNombrePantalla == null || !strNombrePantalla.equals("ventanaSeleccion"))
            VariablesGlobales.setProtocom(0);
        /* Se le quita el sufijo al nombre de la pantalla, si tiene, y en caso contrario sigue valiendo el mismo valor */
        strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);

        //Se muestra la pantalla asociada a la que se cierra
        GestorPantallas.getInstance().mostarPantallaAsociada(strNombrePantalla);

        // Se elimina la pantalla que se cierra del GestorPantallas
        CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
        //la pantalla tendría que existir para cerrase y la pantalla de inicio no se destruye aqui
        if (customPantalla != null && !GestorPantallas.getInstance().esPantallaInicio(customPantalla)) {
            if (customPantalla instanceof CustomShell) {
                CustomShell customShell = (CustomShell)customPantalla;
                //se sabe por su tipo si es una pantalla dependiente
                if (customShell.getTipoPantalla() == 3)
                    customShell.cerrarAsociadaPorCampo();
                else
                    GestorPantallas.getInstance().removePantalla(strNombrePantalla);
            } else if (customPantalla instanceof VentanaSeleccion) {
                //se cierra la ventana de seleccion
                GestorPantallas.getInstance().removePantalla("ventanaSeleccion");
            } else if (customPantalla instanceof CustomProgressBar) {
                //se cierra la ventana de progressbar
                GestorPantallas.getInstance().removePantalla("ventanaProgressBar");
            } else {
                String strMensaje = " Error en pantallaFin, no se elimin" +
                        "\u00ef\u00bf\u00bd la pantalla porque es de un tipo desconocido";
                LogDatisa.getLoggerAplicacion().error(strMensaje);
            }
        }

        if (Cliente.pluginMonitorizacion != null) {
            LogDatisa.getLoggerAplicacion().debug("Monitorizacion - Recursos actuales: " + Cliente.pluginMonitorizacion.obtenerInfoActual());
            // Cálculo de los recursos que no se han liberado
            Cliente.pluginMonitorizacion.compararEstado();
            LogDatisa.getLoggerAplicacion().debug("Monitorizacion - Recursos no liberados desde el \u00faltimo PantallaFin: " + Cliente.pluginMonitorizacion.obtenerInfoExtendida());
            Cliente.pluginMonitorizacion.establecerEstadoInicial();
        }
    }


    public void cliToSrvFile(String strRutaFichero, String strIdOperacionDocumento) {
        String strRutaYNombreFicheroReal = null;

        //si solo viene el nombre del fichero se le pega el directorio del ejecutable
        String strNombre = FuncionesFicheros.obtenerNombreFicheroConExtension(strRutaFichero);
        if (!strNombre.equals(FuncionesFicheros.obtenerPathFichero(strRutaFichero))) //es completo
            strRutaYNombreFicheroReal = strRutaFichero;
        else //no es completo se le pega el directorio donde tenemos el ejecutable
            strRutaYNombreFicheroReal = Aplicacion.getInstante().getRutaHome() + strNombre;

        try {
            int iIdOperacion = Integer.parseInt(strIdOperacionDocumento);

            //si se obtiene un fichero comprimido se envia ese en lugar del original
            String ficheroTemporal = realizarCompresionImagen(strRutaYNombreFicheroReal);

            if (ficheroTemporal != null)
                GestorSeguridad.getElvaNo().enviarFichero(iIdOperacion, ficheroTemporal);
             else
                GestorSeguridad.getElvaNo().enviarFichero(iIdOperacion, strRutaYNombreFicheroReal);
        } catch (NumberFormatException e) {
            LogDatisa.getLoggerAplicacion().error("No hay numero de operacon para poder enviar el fichero");
        } catch (Exception ex) {
            LogDatisa.getLoggerAplicacion().error("Hay problemas para enviar el fichero: " + ex.getMessage());
        }
    }

}
