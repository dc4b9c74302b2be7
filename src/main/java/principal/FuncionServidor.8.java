package principal;

import garnorex.GestorPantallas;
import ralsaDex.FuncionesFicheros;

import elvaNo.GestorSeguridad;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoPortamonedas;
import impresoras.bean.DispositivoVisor;
import impresoras.comun.DispositivosXML;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.embed.swt.FXCanvas;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.paint.Color;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import principal.pantallas.VentanaConexion;
import principal.pantallas.VentanaConfirmacion;

import lanverex.TempoPing;
import lanverex.TemporizadorCliente;
import utils.LogDatisa;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

public class FuncionServidor {

   
   // Variable para que solo haya un Watcher en el monitor de directorio
   public static AtomicBoolean watcherActivado = new AtomicBoolean(false);

   

   public void finCliente(String strCausa) //
   {
      // Cierre del chat
      if (Aplicacion.getInstante().chat!=null)
         try
         {
            Aplicacion.getInstante().chat.stop();
         }
         catch (Exception exc)
         {
             LogDatisa.getLoggerAplicacion().warn("El chat es nulo: "+ exc.getMessage());

         }

      // Cerrar la aplicacion cliente
      LogDatisa.getLoggerAplicacion().info("SE RECIBE ORDEN DE FINALIZACION DEL CLIENTE " + ((strCausa != null) ? strCausa : ""));

      if (LanzadorEventoServidor.getInstante().getConectorCliente() != null) {
         LanzadorEventoServidor.getInstante().getConectorCliente().cerrar(true);
         Aplicacion.getInstante().getContenedorTextos().limpiarTextosRapidos();
      } else {
         LogDatisa.getLoggerAplicacion().warn("Se intent\u00ef\u00bf\u00bd un FinCliente, pero la comunicacion ya se hab\u00ef\u00bf\u00bda acabado");
      }

      GestorPantallas.getInstance().liberarPantallas();
      
      //Si se activa el parametro aplicacion.cerrarAlDesconectar
      //no aparece la ventana de conexion al finCliente.
      if (!ParametrosOpciones.B_CERRAR_AL_DESCONECTAR && !VariablesGlobales.B_LINEA_COMANDO) {
         VentanaConexion.initVentanaConexion(false);
      }
      else {
    	 //Si se quiere además que se cierre el ejecutable
    	GestorPantallas.getInstance().liberarVentanaEscritorio();
    	if (LanzadorEventoServidor.getInstante().getConectorCliente()!=null)
			LanzadorEventoServidor.getInstante().getConectorCliente().cerrar(false);
    	TempoPing.getInstante().cancelar();
    	TemporizadorCliente.desactivar();
    	
    	System.exit(-1);
      }
   }

   public void finProgressBar() //
   {
      CustomPantallaAplicaion PantallaPB = GestorPantallas.getInstance().getPantalla("ventanaProgressBar");
      if (PantallaPB instanceof CustomProgressBar) {
         LogDatisa.getLoggerAplicacion().info("Finalizando la progressBar");
         GestorPantallas.getInstance().removePantalla("ventanaProgressBar");
      } else {
         String msj = "No se pudo finalizar la progressbar porque no se encontr\u00ef\u00bf\u00bd en el gestor de ventanas";
         LogDatisa.getLoggerAplicacion().error(msj);
      }
   }

   public void abrirCajon(String strNumeroDeCajon, String importe) {
      DispositivosXML dispositivosXML = Aplicacion.dispositivos;

      // Si no hay dispositivos no se hace nada, para que no casque.
      if (dispositivosXML != null) {
         int iNumDispo = dispositivosXML.getNumeroDispositivos();

         for (int indice = 0; indice < iNumDispo; indice++) {
            Dispositivo dispositivo = dispositivosXML.getDispositivo(indice);

            if (dispositivo.getTipo().equals("Cajón portamonedas")) {
               if (dispositivo instanceof DispositivoPortamonedas) {
                  DispositivoPortamonedas dispPortaMonedas = (DispositivoPortamonedas) dispositivo;
                  if (dispPortaMonedas.tieneNumeroDeCajon(strNumeroDeCajon)) {
                     if (dispPortaMonedas.getModelo().equals("ICG CASHDROS2")) {
                        realizaPagoCashDro2(importe, dispPortaMonedas.getRutaCashDrop());
                        return;
                     } else {

                        if (dispPortaMonedas.abreCajon()) {
                           LogDatisa.getLoggerAplicacion().error("No se pudo abrir el cajon.");
                        }

                        // Ya se hizo lo suyo no se trata mas
                        return;
                     }
                  }
               } else {
                  LogDatisa.getLoggerAplicacion().error("Se encontro un cajon en un dispositivo erroneo.");
               }

            }
         }
      }
   }

   private void realizaPagoCashDro2(String importe, String rutaAPagar) {
      Date fecha;
      try
      {
         Charset utf8 = StandardCharsets.UTF_8;
         List<String> lines = Arrays.asList(importe, "0");


         fecha = new Date();
         String numFichero = Long.toString(fecha.getTime());
         numFichero =numFichero.substring(0, numFichero.length() - 2);
         Path result = Files.write(Paths.get(rutaAPagar + File.separator +"V"+numFichero+".txt"), lines, utf8).getParent();
         if (!watcherActivado.get()) {
            aniadeWatcherARutaEnThreadAparte(result);
            watcherActivado.set(true);
         }
      }
      catch (NumberFormatException e)
      {
          LogDatisa.getLoggerAplicacion().error("Error al parsear: " + importe, e);
      }
      catch (IOException e)
      {
          LogDatisa.getLoggerAplicacion().error("Error : ", e);

      } catch (Exception e1) {
          LogDatisa.getLoggerAplicacion().error("Error : ", e1);

      }
   }


   private void aniadeWatcherARutaEnThreadAparte(final Path result) {

      Runnable servicioMonitor = new Runnable()
      {
         public void run()
         {
            try
            {
               WatchService watcher = FileSystems.getDefault().newWatchService();
               WatchKey key = result.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
               while ((key = watcher.take()) != null)
               {
                  for (WatchEvent<?> event : key.pollEvents())
                  {
                     String tipo = event.kind().name();
                     Path ficheroAfectado = (Path) event.context();
                     // get the extension of the file
                     String extension = FilenameUtils.getExtension(ficheroAfectado.toString());

                     LogDatisa.getLoggerAplicacion().info(Thread.currentThread().getName() + " Event kind:" + event.kind() + ". File affected: " + event.context() + ".");

                     if (tipo.equals(StandardWatchEventKinds.ENTRY_CREATE.toString().toString()))
                     {
                        // si la extension es KO, avisamos
                        if (extension.equals("KO")) {
                           try {
                              UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                              JOptionPane.showMessageDialog(null, "Problemas al cobrar " + event.context());
                           }
                           catch (Error e) 
                           {
                              LogDatisa.getLoggerAplicacion().error("Error" , e);
                              e.printStackTrace();
                           }
                           catch (Exception e) 
                           {
                              LogDatisa.getLoggerAplicacion().error("Error" , e);
                              e.printStackTrace();
                           }
                        } // fin del IF de extencion = KO
                     } // fin del IF de tipo = ENTRY CREATE
                  }

               // reseteamos la clave y la recuperamos si se invalida
               key.reset();
               }
            }
            catch (IOException x) {
                LogDatisa.getLoggerAplicacion().error("Error al crear el watchService", x);
            } catch (InterruptedException e) {
                LogDatisa.getLoggerAplicacion().error("Error en aniadeWatcherARutaEnThreadAparte", e);
            }
         }
      };

      Thread t = new Thread(servicioMonitor);
      t.start();
   }

   public void mostrarPorVisor(String strContenido) {
      int iNumCaracteresLinea = 0;
      String strLineasRestantes = new String(strContenido);
      ArrayList<String> alLineasVisor = new ArrayList<String>();

      while (strLineasRestantes.length() >= 2) {
         try {
            String strNumCaracteres = strLineasRestantes.substring(0, 2);
            iNumCaracteresLinea = Integer.parseInt(strNumCaracteres);
            strLineasRestantes = strLineasRestantes.substring(2); // Para que se traga el numero de caracteres
            if (strLineasRestantes.length() > iNumCaracteresLinea) {
               String lineaActual = strLineasRestantes.substring(0, iNumCaracteresLinea);

               alLineasVisor.add(lineaActual);
               strLineasRestantes = strLineasRestantes.substring(iNumCaracteresLinea);
            } else {
               alLineasVisor.add(strLineasRestantes);

               break;
            }
         } catch (Exception e) {
            LogDatisa.getLoggerAplicacion().error("Error al intar leer el n\u00famero de caracteres de la linea del servidor");
            LogDatisa.getLoggerAplicacion().error(e);
            break;
         }

      }

      DispositivosXML dispositivosXML = Aplicacion.dispositivos;

      if (dispositivosXML != null) {
         int iNumDispo = dispositivosXML.getNumeroDispositivos();

         for (int indice = 0; indice < iNumDispo; indice++) {
            Dispositivo dispositivo = dispositivosXML.getDispositivo(indice);

            if (dispositivo.getTipo().equals("Visor")) {
               if (dispositivo instanceof DispositivoVisor) {
                  DispositivoVisor dispVisor = (DispositivoVisor) dispositivo;
                  if (dispVisor.mostrarLineas(alLineasVisor)) {
                     LogDatisa.getLoggerAplicacion().error("No se pudo mostrar por el visor.");
                  }

                  // Ya se hizo lo suyo no se trata mas
                  return;
               } else {
                  LogDatisa.getLoggerAplicacion().error("Se encontro un visor en un dispositivo erroneo.");
               }

            }
         }
      }
   }

   public void reproducirBeep() {
      Toolkit.getDefaultToolkit().beep();
   }

   public void eliminaLinScroll() {
      int iFila = GestorPantallas.getInstance().getLineaCampoConFoco();

      CustomTable customTable = obtejerTablaConFoco();
      if (customTable != null) {
         customTable.eliminaFila(iFila);
      }
   }

   public void insertaLinScroll() {
      int iFila = GestorPantallas.getInstance().getLineaCampoConFoco();

      CustomTable customTable = obtejerTablaConFoco();
      if (customTable != null) {
         customTable.insertarFila(iFila);
      }
   }

   public void noImplemented() {
      Evento evento = new Evento();
      evento.setId(101);
      evento.setIniciaBucleComunicacion(true);
      evento.lanzar();
   }

   public void muestraEditorAdjuntos(String strNombreFichero, String strIdOperacionDocumento, String strFlagEdicion) {
      //Declaramos el directorio temporal donde apuntamos los ficheros adjuntos descargados y temporales
      String strDirectorio = Aplicacion.getInstante().getTemporalAdjuntos();

      //Si existe un identificador de documento, lo descargamos
      try {
         Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
         if (iIdOpeDocumento != null) {
            GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento.intValue(), strDirectorio, strNombreFichero);
         }
      } catch (Exception e) {
         LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento adjunto a descargar");
      }

      //Recuperamos la pantalla actual para ser modal a la misma
      CustomPantallaAplicaion pantalla = GestorPantallas.getInstance().getUltimaPantallaAbierta();

      String strNombreYRutaFichero = strDirectorio + strNombreFichero;

      File fichero = new File(strNombreYRutaFichero);
      String strDirectorioReal = fichero.getParentFile().getPath();
      String strFicheroReal = fichero.getName();

      //Si el flag viene a "false", NO se permite edicion
      boolean bEditable = true;
      if (strFlagEdicion.equals("false")) {
         bEditable = false;
      }

      //Por último, invocamos el editor con los documentos adjuntos
      new CustomEditorDocumentosAdjuntos(pantalla.getShell(), strDirectorioReal, strFicheroReal, bEditable);
   }

   public void muestraEditorHtmlAdjuntos(String strNombreFichero, String strIdOperacionDocumento, String strFlagEdicion) {
      //Declaramos el directorio temporal donde apuntamos los ficheros adjuntos descargados y temporales
      String strDirectorio = Aplicacion.getInstante().getTemporalAdjuntos();

      //Si existe un identificador de documento, lo descargamos
      try {
         Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
         if (iIdOpeDocumento != null) {
            GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento.intValue(), strDirectorio, strNombreFichero);
         }
      } catch (Exception e) {
         LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento adjunto a descargar");
      }

      //Recuperamos la pantalla actual para ser modal a la misma
      CustomPantallaAplicaion pantalla = GestorPantallas.getInstance().getUltimaPantallaAbierta();
      Shell shellPantalla = pantalla.getShell();

      String strNombreYRutaFichero = strDirectorio + strNombreFichero;

      File fichero = new File(strNombreYRutaFichero);
      String strDirectorioReal = fichero.getParentFile().getPath();
      String strFicheroReal = fichero.getName();

      //Si el flag viene a "false", NO se permite edicion
      boolean bEditable = true;
      if (strFlagEdicion.equals("false")) {
         bEditable = false;
      }

      FXCanvas fxCanvas = new FXCanvas(shellPantalla, 0) {

         public Point computeSize(int wHint, int hHint, boolean changed) {
            getScene().getWindow().sizeToScene();
            int width = (int) getScene().getWidth();
            int height = (int) getScene().getHeight();
            return new Point(width, height);
         }
      };

      Group group = new Group();

      // El fondo de la escena toma el color de fondo del shell
      Scene scene = new Scene(group, Color.rgb(shellPantalla.getBackground().getRed(), shellPantalla.getBackground().getGreen(),
            shellPantalla.getBackground().getBlue()));
      fxCanvas.setScene(scene);

      //Por último, invocamos el editor con los documentos adjuntos
      new CustomEditorHtmlAdjuntos(scene.getWindow(), shellPantalla, strDirectorioReal, strFicheroReal, bEditable);
   }

   public void envioDocAdjunto(final String strParametroTipoAdjunto, final String strParametroTipoFichero) {
      //Declaramos el directorio temporal donde apuntamos los ficheros adjuntos descargados y temporales
      String strDirectorio = Aplicacion.getInstante().getTemporalAdjuntos();

      /* Se crea un nombre de fichero correspondiente
       * con el tipo de archivo adjunto que sea.
       */
      String strNombreFichero = "adjunto_por_defecto";

      if (strParametroTipoAdjunto.equals("elemento")) {
         strNombreFichero = strNombreFichero + "_elemento";
      } else if (strParametroTipoAdjunto.equals("opcion")) {
         strNombreFichero = strNombreFichero + "_opcion";
      }

      if (strParametroTipoFichero.equals("imagen")) {
         strNombreFichero = strNombreFichero + "_imagen";
      } else if (strParametroTipoFichero.equals("nota")) {
         strNombreFichero = strNombreFichero + "_nota";
      }

      // Descargamos el documento adjunto
      Evento evento = new Evento();
      evento.setId(39);
      evento.setDirectorio(strDirectorio);
      evento.setNombreFichero(strNombreFichero);
      evento.setIniciaBucleComunicacion(true);
      evento.lanzar();


      //Obtenemos el CustomShell de la pantalla ACTUAL denominado como 'ultimaPantallaAbierta'
      CustomPantallaAplicaion pantallaActiva = GestorPantallas.getInstance().getUltimaPantallaAbierta();

      if (pantallaActiva instanceof CustomShell) {
         CustomShell customShellActivo = (CustomShell) pantallaActiva;

         // Notificamos a los expandibles escuchadores que se ha terminado la descarga
         if (CustomExpandAdjuntos.B_DESCARGA_DEFECTO_INICIADA)
            CustomExpandAdjuntos.B_DESCARGADO_ADJ_DEFECTO = true;

         // Se añade al expandible de adjuntos correspondiente del shell el fichero adjunto
         ElementoAdjunto elmAdjunto = ElementoAdjunto.crearNuevoElemento(strParametroTipoAdjunto, strDirectorio + strNombreFichero, null, strParametroTipoFichero, null);
         customShellActivo.cargarAdjunto(elmAdjunto);
      } else {
         String strMsj = "el servidor intent\u00ef\u00bf\u00bd enviar unos documentos adjuntos, pero la pantllla activa no es un CustomShell";
         LogDatisa.getLoggerAplicacion().warn(strMsj);
      }
   }

   public void listaAdjuntos(NodeList nodoElementos) {

      if (nodoElementos != null) {
         int iNumElem = nodoElementos.getLength();
         for (int i = 0; i < iNumElem; i++) {
            Node nodoItem = nodoElementos.item(i);

            if (nodoItem.getNodeType() == Node.ELEMENT_NODE && nodoItem != null) {
               if ("documento".equals(nodoItem.getNodeName())) {
                  String strTipoAdjunto = null;
                  String strFichero = null;
                  String strDescripcion = null;
                  String strTipoFichero = null;
                  String strLongitud = null;

                  NamedNodeMap atributos = nodoItem.getAttributes();
                  Node atributo = atributos.getNamedItem("tipoAdjunto");
                  if (atributo != null) {
                     strTipoAdjunto = atributo.getNodeValue();
                  }

                  atributo = atributos.getNamedItem("fichero");
                  if (atributo != null) {
                     strFichero = atributo.getNodeValue();
                  }

                  atributo = atributos.getNamedItem("descripcion");
                  if (atributo != null) {
                     strDescripcion = atributo.getNodeValue();
                  }

                  atributo = atributos.getNamedItem("tipoFichero");
                  if (atributo != null) {
                     strTipoFichero = atributo.getNodeValue();
                  }

                  atributo = atributos.getNamedItem("longitud");
                  if (atributo != null) {
                     strLongitud = atributo.getNodeValue();
                  }

                  //Instanciamos un nuevo elementoadjunto con todos los parámetros requeridos
                  ElementoAdjunto elmAdjunto = ElementoAdjunto.crearNuevoElemento(strTipoAdjunto, strFichero, strDescripcion, strTipoFichero, strLongitud);

                  if (elmAdjunto != null) {
                     CustomPantallaAplicaion pantallaActual = GestorPantallas.getInstance().getUltimaPantallaAbierta();
                     if (!(pantallaActual instanceof CustomShell)) {
                        String strMsj = "No se pudo a\u00ef\u00bf\u00bdadir el adjunto al browser, las pantallas que no son customShell no tienen browser de adjuntos";
                        LogDatisa.getLoggerAplicacion().warn(strMsj);
                     }
                  } else {
                     String strMsj = "No se pudo a\u00ef\u00bf\u00bdadir el adjunto al browser, por venir en un formato no v\u00ef\u00bf\u00bdlido";
                     LogDatisa.getLoggerAplicacion().warn(strMsj);
                  }
               } else {
                  String strMsj = "No se encontr\u00ef\u00bf\u00bd la etiqueta documento";
                  LogDatisa.getLoggerAplicacion().warn(strMsj);
               }
            }
         }
      }
   }

   /**
    * Este método sirve para obtener la table que tiene el foco.
    * para poder insertar o borrar filas.
    */
   private static CustomTable obtejerTablaConFoco() {
      CustomTable devolver = null;
      CustomPantallaAplicaion pantallaActual = GestorPantallas.getInstance().getUltimaPantallaAbierta();

      Widget campoConFoco = GestorPantallas.getInstance().getCampoConFoco();

      if (GestorPantallas.getInstance().esFocoDePantalla(pantallaActual)) {
         if ((campoConFoco != null) &&  (false == campoConFoco.isDisposed())  ) {
            CustomTable customTable = null;
            if (campoConFoco instanceof TableColumn) {
               TableColumn tableColumn = (TableColumn) campoConFoco;
               Table table = (Table) tableColumn.getParent();
               Object objCustomTable = table.getData();
               if (objCustomTable instanceof CustomTable)
                  customTable = (CustomTable) objCustomTable;
               else {
                  String strMsj = "se intent\u00ef\u00bf\u00bd acceder a una fila. Error recuperando la customTable. de un tableColumn";
                  LogDatisa.getLoggerAplicacion().error(strMsj);
               }

            } else {
               String strMsj = "se intent\u00ef\u00bf\u00bd acceder a una fila, pero el control con foco no es una TableColumn.";
               LogDatisa.getLoggerAplicacion().error(strMsj);
            }

            if (customTable != null)
               devolver = customTable;
         } else {
            String strMsj = "se intent\u00ef\u00bf\u00bd acceder a una fila, pero el supuesto widget TableColumn est\u00ef\u00bf\u00bd disposed.";
            LogDatisa.getLoggerAplicacion().error(strMsj);
         }
      } else {
         String strMsj = "se intent\u00ef\u00bf\u00bd acceder a una fila, pero no coincide la pantalla del \u00ef\u00bf\u00bdltimo contolCamposInila con la del ultimo colocaFoco.";
         LogDatisa.getLoggerAplicacion().error(strMsj);
      }
      return devolver;
   }

   private void actualizarFicherosCliente(Node nodo, String strArchivo, boolean bActualizar) {
      if (nodo.hasChildNodes()) {
         NodeList listaNodo = null;
         listaNodo = nodo.getChildNodes();
         Node nodoHijo = null;
         if (listaNodo != null) {
            int iNumNodos = listaNodo.getLength();
            for (int i = 0; i < iNumNodos; i++) {
               nodoHijo = listaNodo.item(i);
               if (nodoHijo.getNodeType() == Node.ELEMENT_NODE) {
                  boolean bAttrActualizar = false;

                  if (!bActualizar) {
                     NamedNodeMap atributos = nodoHijo.getAttributes();
                     Node attrCheck = atributos.getNamedItem("check");

                     if (attrCheck != null && attrCheck.getNodeValue().equals("true")) {
                        bAttrActualizar = true;
                     } else {
                        bAttrActualizar = false;
                     }
                  } else {
                     bAttrActualizar = true;
                  }

                  String strArchivoActual = strArchivo + File.separator + nodoHijo.getNodeName();
                  actualizarFicherosCliente(nodoHijo, strArchivoActual, bAttrActualizar);
               }
            }
         }
      } else {
         if (!bActualizar) {
            NamedNodeMap atributos = nodo.getAttributes();
            Node attrCheck = atributos.getNamedItem("check");

            if (attrCheck != null && attrCheck.getNodeValue().equals("true")) {
               bActualizar = true;
            } else {
               bActualizar = false;
            }

         }

         if (bActualizar) {
            FuncionesFicheros.downloadFileIfNotExists(strArchivo);
         } else {
            FuncionesFicheros.reemplazarFichero(strArchivo);
         }

      }
   }

   public void ventanaConfirmacion(String strCadenaConfirmacion, String strLongitudCodigo) {
      int iCadenaConfirmacion;
      try {
         iCadenaConfirmacion = Integer.parseInt(strCadenaConfirmacion);
      } catch (Exception e) {
         iCadenaConfirmacion = 4;
      }
      VentanaConfirmacion ventanaConfirmacion = new VentanaConfirmacion(strCadenaConfirmacion, iCadenaConfirmacion);
   }
}
