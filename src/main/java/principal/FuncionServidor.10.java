package principal;

import constantes.TipoLog;
import es.altenor.customReports.controller.FuncionesImpresionDocParametrizables;
import es.altenor.customReports.controller.FuncionesImpresionTickets;
import es.altenor.customReports.controller.PDFPreview.PDFPrevisualizacionEtiquetas;
import es.altenor.customReports.controller.PDFPreview.PDFPrevisualizacionParametrizables;
import es.altenor.customReports.controller.PDFPreview.PDFPrevisualizacionTicket;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.parameters.ParametrosOpcionesParametrizados;
import es.altenor.customReports.view.DialogoImpresionEtiquetas;
import es.altenor.informes.controlador.ConectorInformes;
import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.controlador.funciones.TraductorDePlantillas;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.enums.TipoDocumento;
import es.altenor.utils.FileUtils;
import es.altenor.utils.SignData;
import ralsaDex.FuncionesCorreo;
import ralsaDex.FuncionesFicheros;

import elvaNo.GestorSeguridad;

import bralaRia.Email;

import impresoras.bean.Dispositivo;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import utils.LogDatisa;
import utils.metricad.MetricadMgr;

public class FuncionServidor {

	public enum TipoDocumentoParametrizado {
		DOCUMENTO(TipoDocumento.Documento.getId()), ETIQUETAS(TipoDocumento.Etiqueta.getId()), TICKET(TipoDocumento.Ticket.getId()), INFORME(
				TipoDocumento.Informe.getId()), LISTADO(TipoDocumento.Listado.getId()), VALE(TipoDocumento.Vale.getId()), MEMORIA_CONTABLE(
				TipoDocumento.MemoriaContable.getId());

		private int id;

		private TipoDocumentoParametrizado(int id) {
			this.id = id;
		}

		public int getId() {
			return this.id;
		}

		public static TipoDocumentoParametrizado getTipo(String id) {
			try {
				int valor = Integer.valueOf(id);
				for (TipoDocumentoParametrizado tipo : TipoDocumentoParametrizado.values()) {
					if (tipo.id == valor) {
						return tipo;
					}
				}
			} catch (Exception e) {
			}
			return TipoDocumentoParametrizado.DOCUMENTO;
		}
	}

	private HiloImpresionCustomReports hiloImpresionCustomReports = new HiloImpresionCustomReports();

	private HiloImpresionDInformes hiloImpresionDInformes = new HiloImpresionDInformes();

	/**
	 * Envía un correo, con el documento indicado como adjunto si lo hay.
	 *
	 * @param direccion
	 *            dirección del destinatario
	 * @param asunto
	 *            asunto del correo
	 * @param cuerpo
	 *            texto a enviar
	 * @param idDocumento
	 *            identificador del documento a adjuntar
	 * @param adjunto
	 *            si no está vacío, se adjunta el documento
	 * @param activarGUI
	 *            "true" para mostrar la interfaz de envío
	 */
	public void enviarMailMAPI(String direccion, String asunto, String cuerpo, String idDocumento, String adjunto, String activarGUI) {
		boolean gui = false;
		String ficheroAdjunto = this.obtenerFicheroAdjunto(idDocumento, adjunto);
		if (activarGUI != null && activarGUI.equals("true")) {
			gui = true;
		}
		LogDatisa.getLoggerAplicacion().debug("Enviamos to: " + direccion + " cuerpo: " + cuerpo + " adjunto: " + ficheroAdjunto);
		if (Email.activado) {
			Email.sendEmail(direccion, asunto, cuerpo, ficheroAdjunto, gui);
		} else {
			FuncionesCorreo.enviarAdjunto("", direccion, cuerpo, asunto, ficheroAdjunto);
		}

	}

	private String obtenerFicheroAdjunto(String idDocumento, String adjunto) {
		String ficheroAdjunto = null;
		if (idDocumento != null && !idDocumento.equals("") && adjunto != null && !adjunto.equals("")) {
			try {
				Integer documento = Integer.parseInt(idDocumento);
				if (documento != null) {
					ficheroAdjunto = Aplicacion.getInstante().getTemporalAdjuntos() + File.separator
							+ GestorSeguridad.getElvaNo().recibirFichero(documento.intValue(), Aplicacion.getInstante().getTemporalAdjuntos(), null);
				}
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error("No se puede obtener el documento adjunto con id: " + idDocumento);
				ficheroAdjunto = null;
			}
		}
		return ficheroAdjunto;
	}

	private class DatosImpresion {
		private String infoDocumento = null;
		private String tipoDocumento = null;
		private String plantilla = null;
		private String idDocumento = null;
		private String nombreImpresora = null;
		private String firmaPDF = null;
		private String rutaDestino = null;
		private String certificado = null;
		private String direccionEmail = null;
		private String asuntoEmail = null;
		private String cuerpoEmail = null;
		private String password = null;
		private boolean existeRutaFacturas = true;
		private Documento documentoCargado = null;
		private File fileDocumento = null;
		private String nombrePlantilla = null;
		private int dpi = 0;
		private String bandeja = null;

		public DatosImpresion(String infoDocumento, String tipoDocumento, String plantilla, String idDocumento,
				String nombreImpresora, String firmaPDF, String rutaDestino, String certificado, String direccionEmail, 
				String asuntoEmail, String cuerpoEmail, String password, boolean existeRutaFacturas, Documento documentoCargado, 
				File fileDocumento, String nombrePlantilla,int dpi, String bandeja) {
			this.infoDocumento = infoDocumento;
			this.tipoDocumento = tipoDocumento;
			this.plantilla = plantilla;
			this.idDocumento = idDocumento;
			this.nombreImpresora = nombreImpresora;
			this.firmaPDF = firmaPDF;
			this.rutaDestino = rutaDestino;
			this.certificado = certificado;
			this.direccionEmail = direccionEmail;
			this.asuntoEmail = asuntoEmail;
			this.cuerpoEmail = cuerpoEmail;
			this.password = password;
			this.existeRutaFacturas = existeRutaFacturas;
			this.documentoCargado = documentoCargado;
			this.fileDocumento = fileDocumento;
			this.nombrePlantilla = nombrePlantilla;
			this.dpi = dpi;
			this.bandeja = bandeja;
		}
	}

	private abstract class HiloImpresion extends Thread {
		private ArrayList<DatosImpresion> listaImpresion = new ArrayList<DatosImpresion>();

		public HiloImpresion() {
		}

		public synchronized void addImpresion(DatosImpresion impresion) {
			this.listaImpresion.add(impresion);
		}

		protected synchronized DatosImpresion getNextImpresion() {
			DatosImpresion impresion = null;
			if (!this.listaImpresion.isEmpty()) {
				impresion = this.listaImpresion.get(0);
				this.listaImpresion.remove(0);
			}
			return impresion;
		}

		protected synchronized boolean hasImpresion() {
			return !this.listaImpresion.isEmpty();
		}
	}

	private class HiloImpresionCustomReports extends HiloImpresion {

		public HiloImpresionCustomReports() {
			super();
		}

		@Override
		public void run() {
			while (this.hasImpresion()) {
				DatosImpresion datosImpresion = this.getNextImpresion();

				String strNombreDocumento = null;
				Dispositivo dispositivoImpresion = null;
				String strNombrePlantilla = null;
				try {
					TipoDocumentoParametrizado tipoDoc = TipoDocumentoParametrizado.getTipo(datosImpresion.tipoDocumento);
					Integer iIdOpeDocumento = Integer.parseInt(datosImpresion.infoDocumento);
					Integer iIdOpeZipPlantilla = null;
					try {
						iIdOpeZipPlantilla = Integer.parseInt(datosImpresion.plantilla);
					} catch (Exception e) {
						LogDatisa.getLoggerAplicacion().info("No existe identificador para el zip de la plantilla");
					}

					String strNombreZipPlantilla = null;
					if (iIdOpeZipPlantilla != null) {
						try {
							strNombreZipPlantilla = GestorSeguridad.getElvaNo().recibirFichero(iIdOpeZipPlantilla.intValue(),
									Aplicacion.getInstante().getPlantillas(), null, true);
							if (strNombreZipPlantilla.endsWith(".zip")) {
								FuncionesFicheros.descomprimirFicheroZipEnRuta(Aplicacion.getInstante().getPlantillas() + strNombreZipPlantilla,
										Aplicacion.getInstante().getPlantillas());
							}
						} catch (Exception e) {
							String strMsj = "Se envio numero del zip de la plantilla " + iIdOpeZipPlantilla + " pero no se ha podido descargar.";
							LogDatisa.getLoggerAplicacion().error(strMsj);
							LogDatisa.getLoggerAplicacion().error(e);
						}
					}
					if (iIdOpeDocumento != null) {
						strNombreDocumento = GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento.intValue(),
								Aplicacion.getInstante().getCache_impre(), null, true);
					}

					LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(Aplicacion.getInstante().getCache_impre() + strNombreDocumento);

					if (strNombreZipPlantilla != null) {
						strNombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(strNombreZipPlantilla) + ".xml";
					}

					// Buscamos el dispositivo cuya descripción coincide con la impresora pedida
					if ((datosImpresion.nombreImpresora != null) && !datosImpresion.nombreImpresora.equals("Previsualizar")) {
						ArrayList<Dispositivo> alListaDispositivo = Aplicacion.dispositivos.getDispositivos();
						final int iNumDispo = alListaDispositivo.size();
						for (int i = 0; i < iNumDispo && dispositivoImpresion == null; i++) {
							if (alListaDispositivo.get(i).getDescripcion().equals(datosImpresion.nombreImpresora)) {
								dispositivoImpresion = alListaDispositivo.get(i);
							}
						}
					}
					ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = -1;

					LogDatisa.getLoggerAplicacion().debug("Impresion con dispositivo: " + dispositivoImpresion + " e impresora: " + datosImpresion.nombreImpresora);
					if (dispositivoImpresion != null) {
						switch (tipoDoc) {
						case ETIQUETAS:
							new DialogoImpresionEtiquetas(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento,
									dispositivoImpresion.getDispositivoRAW()).lanzar();
							break;
						case DOCUMENTO:
							FuncionesImpresionDocParametrizables.imprimirDocParametrizado(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla,
									lectorDocumento, dispositivoImpresion.getDispositivoRAW());
							break;
						case TICKET:
							FuncionesImpresionTickets.imprimirTicket(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento,
									dispositivoImpresion.getDispositivoRAW());
							break;
						default:
							LogDatisa.getLoggerAplicacion().error("El tipo de documento es incorrecto");
							break;
						}
					}
					// Previsualización o generación del pdf
					if (dispositivoImpresion == null && datosImpresion.nombreImpresora.equals("Previsualizar")) {
						switch (tipoDoc) {
						case ETIQUETAS:
							PDFPrevisualizacionEtiquetas.generarPdfEtiquetas(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento);
							break;
						case DOCUMENTO:
							
							if (datosImpresion.firmaPDF != null) {

								LogDatisa.getLoggerAplicacion().debug("Generado el documento PDF para fimarlo: " + strNombrePlantilla);
								String rutaPDF = null;

								rutaPDF = PDFPrevisualizacionParametrizables.generarPdfDocParametrizable(
										Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento);
								LogDatisa.getLoggerAplicacion().debug("Fichero generado en: " + rutaPDF);
								if (rutaPDF != null) {
									if (datosImpresion.existeRutaFacturas) {
										if (datosImpresion.firmaPDF.equals("true")) {
											LogDatisa.getLoggerAplicacion().debug("Firmando el PDF: " + rutaPDF);
											try {

												synchronized (SignData.class) {
													SignData.signPDF(datosImpresion.certificado, datosImpresion.password, "", rutaPDF, datosImpresion.rutaDestino);
												}
												LogDatisa.getLoggerAplicacion().debug("PDF Firmado");
											} catch (Exception e) {
												LogDatisa.getLoggerAplicacion().error("Error firmando el pdf " + rutaPDF);
											}
										} else {
											try {
												File destFile = new File(datosImpresion.rutaDestino);
												if (destFile.exists()) {
													FileUtils.removeFile(datosImpresion.rutaDestino);
												}
												FileUtils.renameFile(rutaPDF, datosImpresion.rutaDestino);
											} catch (IOException ioe) {
												LogDatisa.getLoggerAplicacion().error("Error moviendo fichero " + rutaPDF + " a " + datosImpresion.rutaDestino);
											}
										}

										LogDatisa.getLoggerAplicacion().debug("Comprobando direccionEmail: " + datosImpresion.direccionEmail);
										if (datosImpresion.direccionEmail != null) {
											try {
												LogDatisa.getLoggerAplicacion().debug("Se procedera a enviar el email");
												String from = "";
												String to = datosImpresion.direccionEmail.trim();
												String subject = datosImpresion.asuntoEmail;
												String body = datosImpresion.cuerpoEmail;
												String attachment = datosImpresion.rutaDestino;
												if (Email.activado) {
													Email.sendEmail(to, subject, body, attachment, false);
												} else {
													FuncionesCorreo.enviarAdjunto(from, to, body, subject, attachment);
												}
											} catch (Exception e) {
												LogDatisa.getLoggerAplicacion().debug("Excepcion en el envio de correo: " + e.getMessage());
											}
										}

									}

								} else {
									LogDatisa.getLoggerAplicacion().error("Error generando el pdf");
								}
							} else {
								PDFPrevisualizacionParametrizables.generarYAbrirPdfDocParametrizable(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento);
							}
							break;

						case TICKET:
							PDFPrevisualizacionTicket.generarPdfTicket(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento);
							break;
						default:
							LogDatisa.getLoggerAplicacion().error("El tipo de documento es incorrecto");
							break;
						}
					}

				} catch (Exception ex) {
					LogDatisa.getLoggerAplicacion().error("No se pudo conectar con el servidor de seguridad para descargar los ficheros");
					LogDatisa.getLoggerAplicacion().error("No se ha podido realizar la parametrizacion " + ex.getMessage());
					LogDatisa.getLoggerAplicacion().error(ex);

				}
			}

			if (!FuncionServidor.this.hiloImpresionCustomReports.hasImpresion()) {
				FuncionServidor.this.hiloImpresionCustomReports.interrupt();
			}
		}
	}

	private class HiloImpresionDInformes extends HiloImpresion {

		public HiloImpresionDInformes() {
			super();
		}

		@Override
		public void run() {
			while (this.hasImpresion()) {
				DatosImpresion datosImpresion = this.getNextImpresion();
				LogDatisa.getLoggerAplicacion().debug("Imprimiendo documento parametrizado " + datosImpresion.infoDocumento);

				TipoDocumento tipoDoc = TipoDocumento.getTipo(datosImpresion.tipoDocumento);

				try {
					Documento plantillaCargada = null;
					File fileDocumento = null;
					String nombrePlantilla = null;
					if (datosImpresion.documentoCargado != null) {
						plantillaCargada = datosImpresion.documentoCargado;
						fileDocumento = datosImpresion.fileDocumento;
						nombrePlantilla = datosImpresion.nombrePlantilla;
					} else {
						// 1. Obtenemos la plantilla
						String zipPlantilla = FuncionServidor.this.obtenerPlantillaParametrizable(datosImpresion.plantilla);

						// 2. Obtenemos datos a imprimir
						String ficheroDocumento = FuncionServidor.this.obtenerDocumentoParametrizado(datosImpresion.idDocumento);
						LogDatisa.getLoggerAplicacion().info(" FIN - obtenerDocumentoParametrizado() -> " + ficheroDocumento);
						// 3. Traducimos la plantilla
						LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
						LogDatisa.getLoggerAplicacion().debug("Leyendo documento " + Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
						nombrePlantilla = null;

						if (zipPlantilla != null) {
							nombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(zipPlantilla) + ".xml";
						}
						fileDocumento = new File(Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
						File filePlantilla = null;
						if (nombrePlantilla != null) {
							filePlantilla = new File(Aplicacion.getInstante().getPlantillas() + nombrePlantilla);
						} else {
							filePlantilla = new File(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml");

						}
						plantillaCargada = TraductorDePlantillas.traducirPlantilla(filePlantilla, null, tipoDoc);
					}

					//DATOS TEMPORALES
					File aux = new File(fileDocumento.getAbsolutePath());
					// 4. Generamos informe/listado
					LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Generando documento", TipoLog.INFO));
					if (plantillaCargada.getTipo() == TipoDocumento.Listado) {

						try {
							fileDocumento = File.createTempFile("datos", ".xml");
							TraductorDePlantillas.generarDatos(plantillaCargada, fileDocumento, aux);
						} catch (Exception e) {
							LogDatisa.getLoggerAplicacion().error("Excepcion al generar datos", e);
							ConectorInformes.sendLog(e, "Excepcion al generar datos");
							LogDatisa.getLoggerMetricad().error(
									MetricadMgr.getInstance().generarStringLog("Error al generar el documento", TipoLog.ERROR));
						}
						
					} else if (plantillaCargada.getTipo() == TipoDocumento.Ticket) {
						try {
							// Comprobamos cuantos tickets hay en el documento para cargarlos uno a uno
							String everything = load(aux);
							String substr = "<" + plantillaCargada.getNombre() + ">";
							String closestr = "</" + plantillaCargada.getNombre() + ">";
							int cantTickets = count(everything, substr);
							// Cargar los encabezados de xml comunes
							String xmlHead = "";
							String xmlFoot = "";
							ArrayList<String> ticketsContent = new ArrayList<String>();
							String[] splitted = everything.split(closestr);
							if (splitted != null && splitted.length > 0) {
								xmlFoot = splitted[splitted.length - 1];
							}
							splitted = everything.split(substr);
							if (splitted != null && splitted.length > 0) {
								xmlHead = splitted[0];
								for (int i = 1; i < splitted.length - 1; i++)
									ticketsContent.add(xmlHead + substr + splitted[i] + xmlFoot);
								ticketsContent.add(xmlHead + substr + splitted[splitted.length - 1]);
							}
							if (cantTickets != ticketsContent.size()) {
								System.err.println("La cantidad contada es diferente de la cantidad cargada");
							}
							ArrayList<File> tickets = new ArrayList<File>();
							for (int i = 0; i < cantTickets; i++) {
								// generar los nuevos xmls auxiliares de cada ticket
								File ticketFile = new File(aux.getAbsolutePath().replace(".xml", "_") + i + ".xml");
								BufferedWriter writer = new BufferedWriter(new FileWriter(ticketFile));
								writer.write(ticketsContent.get(i));
								writer.flush();
								writer.close();
								tickets.add(ticketFile);
							}
							for (int i = 0; i < cantTickets; i++) {
								fileDocumento = new File(fileDocumento.getAbsolutePath() + "_temp" + i);
								// 5. Cargamos datos en la plantilla del informe/listado
								TraductorDePlantillas.traducirDatos(tickets.get(i), fileDocumento, tipoDoc);
								print(plantillaCargada, datosImpresion, fileDocumento, nombrePlantilla);
								if (fileDocumento != null && fileDocumento.exists()) {
									fileDocumento.delete();
								}
							}
						} catch (Error e) {
							e.printStackTrace();
							LogDatisa.getLoggerAplicacion().error("Error en la carga de documentos con los tickets", e);
						}
					} else {
						fileDocumento = new File(fileDocumento.getAbsolutePath() + "_temp");
						
						TraductorDePlantillas.traducirDatos(aux, fileDocumento, tipoDoc);
						try {
							print(plantillaCargada, datosImpresion, fileDocumento, nombrePlantilla);

							if (fileDocumento != null && fileDocumento.exists()) {
								fileDocumento.delete();
							}
						} catch (ExcepcionLectorSAX e) {
							e.printStackTrace();
							LogDatisa.getLoggerAplicacion().error("Error SAX", e);
						}
					}

				} catch (Exception ex) {
					LogDatisa.getLoggerAplicacion().error("Error en la impresion del documento: " + ex.getMessage());
					LogDatisa.getLoggerAplicacion().error(ex);

				}
			}

			if (!FuncionServidor.this.hiloImpresionDInformes.hasImpresion()) {
				FuncionServidor.this.hiloImpresionDInformes.interrupt();
			}
		}

		private int count(String str, String substr) {
			int count = 0;
			int lastIndex = 0;

			while (lastIndex != -1) {

				lastIndex = str.indexOf(substr, lastIndex);

				if (lastIndex != -1) {
					count++;
					lastIndex += substr.length();
				}
			}
			return count;
		}

		private String load(File aux) throws FileNotFoundException, IOException {
			String everything = "";
			BufferedReader br = new BufferedReader(new FileReader(aux));
			try {
				StringBuilder sb = new StringBuilder();
				String line = br.readLine();

				while (line != null) {
					sb.append(line);
					sb.append(System.lineSeparator());
					line = br.readLine();
				}
				everything = sb.toString();
			} finally {
				br.close();
			}
			return everything;
		}
	}
}
