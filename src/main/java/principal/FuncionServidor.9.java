package principal;

import garnorex.GestorPantallas;
import es.altenor.cliente.controlador.webservices.ConexionBalanza;
import es.altenor.utils.SignData;
import es.altenor.utils.certs.CertManager;
import es.altenor.widgets.funciones.FuncionesGenericas;
import ralsaDex.FuncionesCorreo;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import elvaNo.GestorSeguridad;
import elvaNo.GestorSeguridadException;

import bralaRia.Email;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoBalanza;
import impresoras.comun.DispositivosXML;
import impresoras.comun.TrataXMLDispositivos;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.swt.SWT;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import principal.pantallas.conexiones.Conexion;
import principal.pantallas.conexiones.TrataXMLConexiones;
import principal.pantallas.dialogos.DialogoConfiguracionImagenes;
import principal.pantallas.dispositivos.VentanaSeleccionBalanza;

import tratamientoImagenes.ProcesadorImagenes;

import util.AltenorException;
import util.PasswordForm;
import utils.LogDatisa;
import utils.Ruta;

import variables.ParametrosOpciones;
import variables.VariablesConectorCliente;

public class FuncionServidor {

	/**
	 * Este metodo sirve para recoger ficheros desde el servidor
	 *
	 * @param strNombreFichero
	 * @param strIdOperacionDocumento
	 * @throws AltenorException
	 */
	public void solicitarFichero(String strNombreFichero, String strIdOperacionDocumento) throws AltenorException {
		Document doc = null;

		try {
			try {
				Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
				if (iIdOpeDocumento != null) {
					GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento, Aplicacion.getInstante().getCachePantallas(), strNombreFichero);
				}
			} catch (NumberFormatException ex) {
				throw new AltenorException(new NumberFormatException("No existe identificador para el documento a descargar"), "MISSING_DOC_ID", null);
			} catch (AltenorException de) {
				// es una excepcion diferente a la de recibir fichero 
				throw de;
			} catch (Exception e) {
				String iCodigoError = "GET_FILE_ERROR";
				String strMsjErrorServidor = null; //error del servidor
				if (e instanceof GestorSeguridadException) {
					iCodigoError = ((GestorSeguridadException) e).getCodigoError().toString();
					strMsjErrorServidor = ((GestorSeguridadException) e).getMsjErrorServidor(); //error del servidor
					//si no se recibe mensaje de error del servidor
					//se intenta recuperar el mensaje de error
					if (strMsjErrorServidor != null && strMsjErrorServidor.equals(""))
						strMsjErrorServidor = ((GestorSeguridadException) e).getMessage();
				}

				throw new AltenorException(e, iCodigoError, strMsjErrorServidor);
			}
		}
		//CUANDO NO EXISTE EL FICHERO EN EL SERVIDOR CREAMOS UN XML DE ERROR QUE LEVANTAREMOS EN LA PROPIA VENTANANA 
		catch (AltenorException e) {
			if (FuncionesFicheros.obtenerNombreFicheroSinExtension(strNombreFichero).contains("dmsy0012") || FuncionesFicheros.obtenerNombreFicheroSinExtension(strNombreFichero).contains("dmsy0015")) {
				LogDatisa.getLoggerAplicacion().error("EL SERVIDOR NO ENVIA EL FICHERO " + strNombreFichero + " GENERAMOS UNO DE ERROR");
				doc = null;
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = null;
				try {
					docBuilder = docFactory.newDocumentBuilder();
				} catch (ParserConfigurationException e1) {
					e1.printStackTrace();
				}
				// root elements
				doc = docBuilder.newDocument();
				Element rootElement = doc.createElement("menuPrincipal");
				doc.appendChild(rootElement);

				Element nodo = doc.createElement("menu");
				nodo.setAttribute("accesoRapido", "E");
				nodo.setAttribute("enlace", "3");
				nodo.setAttribute("idImagen", "");
				nodo.setAttribute("nombreImagen", "");
				nodo.setAttribute("nombreItem", "Error");
				nodo.setAttribute("opcionPorDefecto", "1");
				rootElement.appendChild(nodo);

				Element nodo2 = doc.createElement("menu");
				nodo2.setAttribute("accesoRapido", "E");
				nodo2.setAttribute("enlace", "2");
				nodo2.setAttribute("idImagen", "");
				nodo2.setAttribute("nombreImagen", "");
				nodo2.setAttribute("nombreItem", "Error");
				nodo2.setAttribute("opcionPorDefecto", "2");
				nodo.appendChild(nodo2);

				Element menuItem = doc.createElement("menuItem");
				menuItem.setAttribute("accesoRapido", "p");
				menuItem.setAttribute("enlace", "2");
				menuItem.setAttribute("idImagen", "");
				menuItem.setAttribute("nombreImagen", "");
				menuItem.setAttribute("nombreItem", "Error");
				menuItem.setAttribute("opcionPorDefecto", "3");
				menuItem.setAttribute("opcion", "5");
				nodo2.appendChild(menuItem);
				String xmlError = CertManager.documentToString(doc);

				FuncionesFicheros.escribirFichero(Aplicacion.getInstante().getCachePantallas() + strNombreFichero, xmlError);
			} else {
				throw e;
			}
		}
	}
     
	/**
	 * Este metodo sirve para descargar un fichero adjunto desde el servidor
	 * @param strNombreFichero
	 * @param strIdOperacionDocumento
	 */
	public void comenzarEnvioFichero(String strNombreFichero, String strIdOperacionDocumento) {
		try {
			Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			if (iIdOpeDocumento != null) {
				GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento, Aplicacion.getInstante().getTemporalAdjuntos(), strNombreFichero);
			}
		} catch (NumberFormatException e) {
			LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento adjunto a descargar");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info("No se ha podido descargar el fichero " + e.getMessage());
		}
	}

	/**
	 * Este metodo sirve para adjuntar ficheros
	 * @param strRutaFichero
	 * @param strIdOperacionDocumento
	 */
	public void enviaAdjunto(String strRutaFichero, String strIdOperacionDocumento) {

		try {
			Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			if (iIdOpeDocumento != null) {
				// Obtenemos si se ha pasado imagen 
				String ficheroTemporal = realizarCompresionImagen(Aplicacion.getInstante().getTemporalAdjuntos() + strRutaFichero);
				if (ficheroTemporal != null) {
					// Imagen comprimida 
					GestorSeguridad.getElvaNo().enviarFichero(iIdOpeDocumento, ficheroTemporal);
				} else {
					// Fichero original 
					GestorSeguridad.getElvaNo().enviarFichero(iIdOpeDocumento, Aplicacion.getInstante().getTemporalAdjuntos() + strRutaFichero);
				}
			}
		} catch (NumberFormatException e) {
			LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento adjunto a enviar");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info("No se ha podido enviar el fichero " + e.getMessage());
		}
	}

	/**
	 * Metodo para realizar la compresion de Imagenes segun la configuracion de imagenes
	 * 
	 * @param strRutaYNombreFichero
	 * @return nombre al fichero nuevo de imagen comprimida 
	 */
	private String realizarCompresionImagen(String strRutaYNombreFichero) {
		// Obtenemos la ruta y nombre fichero a usar para el temporal
		boolean ficheroTemporal = false;
		String imagenTemporal = Aplicacion.getInstante().getRutaHome() + "imagenTemp.jpg";
		try {
			String tipoImagen = null;
			// En caso de que sea una imagen JPG, JPEG
			if ((tipoImagen = esImagen(strRutaYNombreFichero.trim())) != null) {
				// Es imagen , lanzar la compresion SOLO SI ES SUPERIOR 20 KB
				File fichero = new File(strRutaYNombreFichero);
				if (fichero.length() / 1024 > 20) {
					// Si no se ha guardado la configuracion de imagenes se pide al usuario
					if (!VariablesConectorCliente.GUARDADA_CONFIGURACION_IMAGENES) {
						new DialogoConfiguracionImagenes();
						GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().redraw();
					}
					// Realizamos Compresion
					ficheroTemporal = realizarModificacionFicheroImagen(strRutaYNombreFichero.trim(), imagenTemporal, tipoImagen);
				}
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido hacer la comprobaciï¿½n para reducir el fichero de imagen: " + e.getMessage());
		}

		if (ficheroTemporal) {
			// Se devuelve la ruta de la copia temporal comprimida 
			return imagenTemporal;
		}
		return null; // Continuo normal , no cojo nada porque no hay imagen en comprimir
	}

	/**
	 * Este metodo guarda la version de recursos y lanza el evento de inicio de la aplicacion
	 * @param versionRecursos
	 */
	public void datosIniApp(String versionRecursos) {

		try {

			/** Guardamos la version */
			Aplicacion.getInstante().getConexion().setVersionRecursos(versionRecursos);

			/** Si se ha pasado ese trunk hay que borrar el temporal de controles */
			if (versionRecursos.equals("trunk")) {
				FuncionesFicheros.BorrarDirectorio(Aplicacion.getInstante().getMultifiles());
			}

			Evento evento = new Evento();
			evento.setId(111);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();

			descargarJsonOpcionesBuscador();

		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error en la inicializacion de datos de la aplicacion " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Este metodo envia al servidor un fichero parametrizable
	 * @param strNombreFichero
	 * @param strIdOperacionDocumento
	 */
	public void enviaFicheroParametrizar(String strNombreFichero, String strIdOperacionDocumento) {
		try {
			Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			if (iIdOpeDocumento != null) {
				GestorSeguridad.getElvaNo().enviarFichero(iIdOpeDocumento, Aplicacion.getInstante().getTemporalEtiquetas() + strNombreFichero);
			}
		} catch (NumberFormatException e) {
			LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento parametrizable a enviar");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info("No se ha podido enviar el fichero " + e.getMessage());
		}
	}

	/**
     * Este metodo envia una plantilla XLS al servidor
     * @param strNombreFichero
     * @param strIdOperacionDocumento
     */
	public void enviaFicheroPlantillaXls(String strNombreFichero, String strIdOperacionDocumento) {
		try {
			Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			if (iIdOpeDocumento != null) {
				GestorSeguridad.getElvaNo().enviarFichero(iIdOpeDocumento, Aplicacion.getInstante().getPlantillas() + strNombreFichero);
			}
		} catch (NumberFormatException e) {
			LogDatisa.getLoggerAplicacion().info("No existe identificador para la plantilla XLS a enviar");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info("No se ha podido enviar el fichero " + e.getMessage());
		}
	}

	/**
	 * Metodo para realizar modificaciones a los ficheros imagen 
	 * 
	 * @param nombreYRuta
	 * @param ficheroTemporal, ruta y nombre con el que se guardara el temporal
	 * @throws InterruptedException
	 * @throws IOException
	 */
	private boolean realizarModificacionFicheroImagen(String nombreYRuta, String ficheroTemporal, String tipoImagen) throws InterruptedException, IOException {
		if (VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES == 0) return false;
		Image imagen = Toolkit.getDefaultToolkit().createImage(nombreYRuta);
		// HACE RESIZE PROPORCIONAL SEGUN TAMAÑO MAXIMO 
		int anchoMaximo = 0, altoMaximo = 0, pixels = 0;
		// SI ES VISOR ADJUNTOS
		if (VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES == 1) {
			anchoMaximo = ParametrosOpciones.I_ANCHO_IMAGENES_VISOR_ADJUNTOS;
			altoMaximo = ParametrosOpciones.I_ALTO_IMAGENES_VISOR_ADJUNTOS;
			pixels = ParametrosOpciones.I_PPP_IMAGENES_VISOR_ADJUNTOS;
		} // SI BOTONES 
		else if (VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES == 2) {
			anchoMaximo = ParametrosOpciones.I_ANCHO_IMAGENES_BOTONES;
			altoMaximo = ParametrosOpciones.I_ALTO_IMAGENES_BOTONES;
			pixels = ParametrosOpciones.I_PPP_IMAGENES_BOTONES;
		} // SI PREDEFINIDO
		else if (VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES == 3) {
			anchoMaximo = ParametrosOpciones.I_ANCHO_IMAGENES_PREDEFINIDO;
			altoMaximo = ParametrosOpciones.I_ALTO_IMAGENES_PREDEFINIDO;
			pixels = ParametrosOpciones.I_PPP_IMAGENES_PREDEFINIDO;
		}
		Image scaleImage = ProcesadorImagenes.escalarImagenProporcionalemente(imagen, anchoMaximo, altoMaximo);
		BufferedImage buffer = ProcesadorImagenes.ImagetoBufferedImage(scaleImage);
		ProcesadorImagenes.JPEGBufferedImageToFile(buffer, ficheroTemporal, pixels);
		return true;
	}

	/**
	 * Metodo para ver si es una imagen comprobando la extension
	 * @param rutaYnombreFichero
	 * @return tipo imagen
	 */
	private String esImagen(String rutaYnombreFichero) {
		String extension = FuncionesFicheros.obtenerExtensionFichero(rutaYnombreFichero);
		if (extension != null && !extension.equals("")) {
			if (extension.equals("jpg") || extension.equals("jpeg")) {
				return "jpg";
			}
		}
		return null;
	}

	/** Para cargar las asociaciones por grupo de documento desde el servidor */
	public void cargarAsocicionImpresoras(NodeList nodeList) {
		// Obtengo la conexion activa 
		Conexion conexionActiva = (Conexion) Aplicacion.configConexiones.getConexiones().get(Aplicacion.configConexiones.getConexionActiva());
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node hijo = nodeList.item(i);
			if (hijo.getNodeName().equals("grpdoc")) {
				NamedNodeMap atts = hijo.getAttributes();
				int linea = Integer.parseInt(atts.getNamedItem("num").getNodeValue());
				String valor = atts.getNamedItem("valor").getNodeValue();

				// Guardar en la conexion seleccionada 
				conexionActiva.modificarAsocImpresora(linea, valor);

			}
		}

		// Grabo la nueva configuracion de asocImp en el conexiones.xml
		LogDatisa.getLoggerAplicacion().error("CFG: Lanzando desde FuncionServidor.cargarAsocicionImpresoras");
		TrataXMLConexiones.grabarConfiguracionXML(Aplicacion.configConexiones, Aplicacion.configConexiones.getFicheroXML());
	}

	/** 
	 * Metodo para pasar el xml de asociacion impresoras al servidor
	 */
	public void enviarAsociacionImpresoras() {

		Evento evento = new Evento();
		evento.setId(104);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}

	/**
	 * Metodo para devolver la lista de certificados
	 */
	public void listaCertificadosDig() {
		// Le paso el xml correspondiente 
		Evento evento = new Evento();
		evento.setId(105);
		evento.setIniciaBucleComunicacion(true);

		// Se obtienen todos los certificados dados de alta en el sistema 

		/** Se obtienen los certificados si esta activado el parametro */
		if (ParametrosOpciones.B_COMPROBAR_CERTIFICADOS) {
			try {
				LogDatisa.getLoggerAplicacion().info("Obteniendo los ALIAS de los certificados electrónicos");
				evento.setMensajeXML(SignData.getXMLAliasList());
				LogDatisa.getLoggerAplicacion().info("Finalizado la obtención de los ALIAS de los certificados electrónicos");
			} catch (UnsupportedClassVersionError e) {
				FuncionesGraficas.mensajeExcepcion("Versión de Java Incorrecta. Para el módulo de firma electrónica se necesita la versión de Java 1.8");
				System.exit(-1);
			}
		} else {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			xml += ("<certificados almacen=\"SISTEMA\">");
			xml += ("</certificados>");

			evento.setMensajeXML(xml);
		}

		evento.lanzar();
	}

	/**
	 * Metodo para firmar el base64 enviado por el servidor
	 * 
	 * @param alias
	 * @param texto
	 */
	public void firmaTextoDig(String alias, String texto) {

		String pass = "";
		if (alias.equals(SignData.getDNIeAlias())) {
			PasswordForm passwordForm = new PasswordForm(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Contraseï¿½a DNIe");
			pass = passwordForm.open();
		}

		// Firmamos el texto 
		Evento evento = new Evento();
		evento.setId(106);
		evento.setIniciaBucleComunicacion(true);
		try {
			evento.setTextoDig(SignData.signBase64(alias, pass, texto));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().debug("No se pueden firmar los datos");
		}
		// se lanza el evento
		evento.lanzar();

	}

	/**
     * Metodo para firmar los datos enviados por el servidor en formato XML
     * 
     * @param alias
     * @param idOperacionDocumento
     * @param fichero
     * @param pathFicheroDest
     * @param email
     * @param asunto
     * @param cuerpo
     */
	public void firmaXMLDig(String alias, String idOperacionDocumento, String fichero, String pathFicheroDest, String email,String asunto, String cuerpo) {

		String directorio = Aplicacion.getInstante().getTemporalPdfs();

		String pathFichero = directorio + fichero;
		String pathFicheroTemp = directorio + fichero;

		// Realizar comprobaciones previas
		if (preguntarPorRuta(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(pathFicheroDest))) {
			try {

				Integer iIdOpeDocumento = Integer.parseInt(idOperacionDocumento);
				if (iIdOpeDocumento != null) {
					GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento, directorio, fichero);
				}
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento adjunto a descargar");
			}

			// Si se indica alias se firma el fichero descargado
			if (alias != null) {
				try {
					// Se pasa el documento que se quiere firmar y se devuelve el documento firmado 
					SignData.signXML(alias, "", pathFichero, pathFicheroTemp, System.getProperty("user.home") + File.separator + Ruta.obtenerRuta());
				} catch (Exception e) {
					LogDatisa.getLoggerAplicacion().error("Error firmando " + pathFichero);
					FuncionesGraficas.mensajeAviso("Error firmando " + pathFichero);
				}
			} else {
				pathFicheroTemp = pathFichero;
			}

			if (pathFicheroDest == null) {
				Evento evento = new Evento();
				evento.setId(107);
				// Ruta del fichero firmado 
				evento.setNombreFichero(pathFicheroTemp);
				evento.setIniciaBucleComunicacion(true);
				evento.lanzar();
			} else {
				// Mover fichero a destino 
				try {

					File destFile = new File(pathFicheroDest);
					if (destFile.exists()) {
						es.altenor.utils.FileUtils.removeFile(pathFicheroDest);
					}
					FuncionesGenericas.copiarFichero(pathFicheroTemp, pathFicheroDest);
					File origen = new File(pathFicheroTemp);
					origen.delete();
				} catch (IOException ioe) {
					LogDatisa.getLoggerAplicacion().error("Error moviendo fichero " + pathFicheroTemp + " a " + pathFicheroDest);
					FuncionesGraficas.mensajeAviso("Error moviendo fichero " + pathFicheroTemp + " a " + pathFicheroDest);
				}
				if (email != null) {

					try {
						LogDatisa.getLoggerAplicacion().debug("Se procedera a enviar el email a " + email.trim());

						// Email
						String from = "";
						String to = email.trim();
						String subject = asunto;
						String body = cuerpo;
						String attachment = pathFicheroDest;

						LogDatisa.getLoggerAplicacion().debug("Enviamos to: " + to + " cuerpo: " + cuerpo + " adjunto: " + attachment);

						// Existe componente ? usar Email sino FuncionesCorreo
						if (Email.activado)
							Email.sendEmail(to, subject, body, attachment, false);
						else
							FuncionesCorreo.enviarAdjunto(from, to, body, subject, attachment);
					} catch (Exception e) {
						LogDatisa.getLoggerAplicacion().debug("Excepcion en el envio de correo: " + e.getMessage());
					}
				}

				Evento evento = new Evento();
				evento.setId(107);
				evento.setIniciaBucleComunicacion(true);
				evento.lanzar();
			}
		}
	}

	/**
	 * Este metodo sirve para recoger programas de consola en el servidor 
	 * asociados al Digitalizador
	 * @param strNombreFichero
	 * @param strIdOperacionDocumento
	 * @throws AltenorException
	 */
	public void solicitarUtilidad(String strNombreFichero, String strIdOperacionDocumento) throws AltenorException {
		try {
			Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			if (iIdOpeDocumento != null) {
				GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento, Aplicacion.getInstante().getCacheUtilidades(), strNombreFichero);
			}
		} catch (NumberFormatException ex) {
			throw new AltenorException(new NumberFormatException("No existe identificador para el documento a descargar"), "MISSING_DOC_ID", null);
		} catch (AltenorException de) {
			// es una excepcion diferente a la de necesitar fichero 
			throw de;
		} catch (Exception e) {
			String iCodigoError = "GET_FILE_ERROR";
			String strMsjErrorServidor = null; //error del servidor
			if (e instanceof GestorSeguridadException) {
				iCodigoError = ((GestorSeguridadException) e).getCodigoError().toString();
				strMsjErrorServidor = ((GestorSeguridadException) e).getMsjErrorServidor(); //error del servidor
				//si no se recibe mensaje de error del servidor
				//se intenta recuperar el mensaje de error
				if (strMsjErrorServidor != null && strMsjErrorServidor.equals("")) strMsjErrorServidor = ((GestorSeguridadException) e).getMessage();
			}
			FuncionesGraficas.mensajeExcepcion("No existe componente dmail");
			throw new AltenorException(e, iCodigoError, strMsjErrorServidor);
		}
	}

	/**
	 * Metodo que pregunta si existe dicha ruta en la maquina de destino
	 * en caso de que no exista:
	 * Te pregunta si quieres crearlo -> Se crea , devuelve true 
	 * no se crea , no hacemos nada y devolvemos false
	 * @param dirPath
	 * @return true/false
	 */
	private boolean preguntarPorRuta(String dirPath) {
		// SI EL PATH DE DESTINO NO EXISTE LANZAMOS MENSAJE DE AVISO - PONIENDO LA RUTA POR DEFECTO A TRUE
		boolean existe = true;
		if (!FuncionesFicheros.existeFile(dirPath)) {
			String strMsj = "No existe el directorio:\t\t\t\t\t\n\n" + dirPath + "\n\n" + "¿Desea crearlo ahora?";

			@SuppressWarnings("static-access") int iRespuesta = FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", strMsj, SWT.YES | SWT.NO | SWT.ICON_QUESTION);

			if (iRespuesta == SWT.YES) {
				existe = FuncionesFicheros.createFolderIfNotExists(dirPath, LogDatisa.getLoggerAplicacion());
			} else {
				existe = false;
			}
		}
		return existe;
	}

	/** Este metodo sirve para obtener el peso que hay en la balanza
	 * 
	 * @param modelo
	 * @param codigoArt
	 * @param descripArt
	 * @param precio
	 */
	public void getPesoBascula(String modelo, String codigoArt, String descripArt, String precio) {

		//Conseguir objeto dispositivo balanza seleccionada 
		DispositivoBalanza disp = selectBalanza();
		ConexionBalanza balanza = null;

		if (disp != null)
			balanza = new ConexionBalanza(disp);
		else {
			balanza = new ConexionBalanza(new DispositivoBalanza(new Dispositivo()));
		}

		//Ajustar a 15 posiciones sin trim
		if (!precio.isEmpty())
			precio = String.format("%15s", precio);

		Evento evento = new Evento();
		evento.setId(109);
		//Mostramos con la propiedad de pesoBascula
		evento.setNombreCampo("pesoBascula");
		//Aqui la llamada a la clase de la balanza y la propia llamada 
		evento.setValorCampo(balanza.getPesoBascula(codigoArt, descripArt, precio));
		evento.setIniciaBucleComunicacion(true);
		//se lanza el evento
		evento.lanzar();
	}

	/** Metodo para seleccionar la balanza 
	 * 
	 * @return balanza seleccionada o null si no hay ninguna
	 */
	private DispositivoBalanza selectBalanza() {
		//Conseguir objetos dispositivo de tipo balanza desde un XML
		String strFicheroDispositivos = Aplicacion.getInstante().getRutaHome() + "dispositivos.xml";

		DispositivosXML balanzas = TrataXMLDispositivos.cargarBalanzasXML(strFicheroDispositivos);

		//Si solo hay una se usa esa
		if (balanzas.getNumeroDispositivos() == 1) return (DispositivoBalanza) balanzas.getDispositivo(0);

		//Buscar de todas las dadas de alta ver cual esta marcada como default
		//Si no hay ninguna predeterminada se lanza modal
		if (balanzas.getNumeroDispositivos() > 0) {
			//Buscar la marcada como Predeterminada
			Iterator<Dispositivo> iterador = balanzas.getDispositivos().iterator();
			while (iterador.hasNext()) {
				DispositivoBalanza balanza = (DispositivoBalanza) iterador.next();
				if (balanza.isPredetermined()) return balanza;
			}

			//Lanzar modal de seleccion de balanzas
			return new VentanaSeleccionBalanza(balanzas).lanzar();

		}
		//SI SE QUEDA SIN ENCONTRAR NINGUNA
		return null;
	}
}
