/*
 * Manages one client socket to a server: the constructor opens it, reads collect characters until
 * a "<wait/>" marker, writes send UTF-8 bytes, and every exchange refreshes the last-traffic time.
 * leer decodes through a UTF-8 reader and decrypts unless
 * VariablesGlobales.encriptacionDeshabilitada is set, and enviarUTF8 encrypts under the same flag,
 * while enviar and leerDirectamente skip encryption. leerDirectamente also captures a reconnection
 * number that later send failures hand to LanzadorEventoServidor. init, cerrar, both reads and
 * both sends synchronize on the instance so they never interleave on the streams. A failed read
 * resets the screens to the desktop and connection window and returns null; a socket error on send
 * may start one reconnection through the security manager, guarded by reconectando.
 */
package principal;

import constantes.TipoLog;

import garnorex.GestorPantallas;

import elvaNo.GestorSeguridad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import principal.pantallas.VentanaConexion;
import principal.pantallas.VentanaEscritorio;
import principal.pantallas.conexiones.Conexion;

import splash.SplashConectandoSWT;

import utils.Dencrypt;
import utils.LogDatisa;
import utils.metricad.MetricadMgr;

import variables.VariablesGlobales;

public class ConectorCliente
{
	private Socket socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private String servidor;
	private int puerto;
	/**
	 * Set when a send failure starts a reconnection so later failures do not start another; only a
	 * successful enviarUTF8 clears it.
	 */
	private boolean reconectando;
	/**
	 * Wraps the socket input with UTF-8 decoding; leer reads through it, leerDirectamente does
	 * not.
	 */
	private InputStreamReader inputStreamReader;
	/**
	 * Refreshed at construction and on reads and sends; getMilisegundosDesdeUltimoMensaje measures
	 * against it.
	 */
	private Calendar tiempoUltimoMensaje;

	/**
	 * init closes this splash when a first connection is refused, so it must be assigned before
	 * constructing with bReconexion false.
	 */
	public static SplashConectandoSWT ventanaSplash = null;
	/**
	 * Static, so one counter numbers the logged messages of every instance; each logged read or
	 * send uses the value and then increments it.
	 */
	private static int numLineaOrden = 0;
	/**
	 * Null until leerDirectamente receives a numeric reply; send failures pass it to
	 * LanzadorEventoServidor.reconectar when present.
	 */
	private static Integer iNumReconexion = null;
	public static boolean B_PRIMERA_COMUNICACION = true;

	public ConectorCliente(String servidor, int puerto, boolean bReconexion) throws Exception
	{
		this.puerto = puerto;
		this.servidor = servidor;

		this.reconectando = false;

		// Set before connecting so the calendar is never null when elapsed time is asked for.
		actualizaTiempoUltimoMensaje();
		init(bReconexion);
	}

	private void init(boolean bReconexion) throws Exception
	{
		synchronized (this)
		{
			try
			{
				if (socket != null)
				{
					socket.close();
				}
				socket = new Socket(servidor, puerto);
				if (outputStream != null)
				{
					outputStream.close();
				}
				outputStream = socket.getOutputStream();
				if (inputStream != null)
				{
					inputStream.close();
				}
				inputStream = socket.getInputStream();
				inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
			}
			catch (ConnectException conEx)
			{
				String msj = "Error al iniciar la conexión. El servidor rechazó la conexión";
				LogDatisa.getLoggerAplicacion().error(msj);
				// A refused first connection releases the screens, closes the splash and informs
				// the user; a refused reconnection only logs. Both rethrow, so the constructor
				// fails.
				if (!bReconexion)
				{
					GestorPantallas.getInstance().liberarPantallas();
					ventanaSplash.cerrarVentanaSplash();
					MessageDialog.openInformation(GestorPantallas.getInstance().getShellVentanaEscritorio(), "No se pudo conectar",
					        "El servidor rechazó la conexión");
				}
				throw conEx;
			}
			catch (Exception e)
			{
				LogDatisa.getLoggerAplicacion().error(e);
				throw e;
			}
		}
	}

	public void cerrar(boolean cerrarSesionSeguridad)
	{
		synchronized (this)
		{
			try
			{
				// Closing the socket also closes its streams; the security session is closed in
				// its own try so a failure there is logged with its own message.
				if (!socket.isClosed())
				{
					socket.close();
				}
				try
				{
					if (cerrarSesionSeguridad)
					{
						GestorSeguridad.getInstancia().cerrarSession();
					}
				}
				catch (Exception e)
				{
					LogDatisa.getLoggerAplicacion().error("Error al cerrar la sesion con el servidor de seguridad", e);
				}

			}
			catch (Exception e)
			{
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}
	}

	public String leer()
	{
		int i = 0;
		StringBuilder buffer = new StringBuilder();
		String textoDesencriptado = "";

		synchronized (this)
		{
			try
			{
				Reader in = inputStreamReader;
				// The marker check runs before each read, so nothing after "<wait/>" is consumed;
				// for "abc<wait/>" reading stops right after the final '>'.
				while ((!buffer.toString().endsWith("<wait/>")) && ((i = in.read()) != -1))
				{
					buffer.append((char) i);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogDatisa.getLoggerAplicacion().error("Sale en lectura de socket con una excepción. Error de comunicacion.");
				LogDatisa.getLoggerAplicacion().error(e);
				LogDatisa.getLoggerMetricad().error(
				        MetricadMgr.getInstance().generarStringLog("Sale en lectura de socket con una excepción. Error de comunicacion",
				                TipoLog.ERROR));
				MessageDialog.openInformation(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(),
				        "Error en la recepción de datos desde el servidor",
				        "Se ha perdido la conexión con el servidor. Se cerrará la conexión, si lo desea puede conectarse de nuevo.");
				LanzadorEventoServidor.progress = false;
				GestorPantallas.reiniciarGestorPantallas();
				new VentanaEscritorio(Display.getCurrent());
				VentanaConexion.initVentanaConexion(false);
				return null;
			}
			// A -1 means the stream ended before a marker arrived; recovery matches the exception
			// path and null is returned, so callers must handle null.
			if (i == -1)
			{
				LogDatisa.getLoggerAplicacion().error("Sale en lectura de socket por -1. error de comunicacion.");
				LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance()
				        .generarStringLog("Sale en lectura de socket por -1. error de comunicacion", TipoLog.ERROR));
				MessageDialog.openInformation(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(),
				        "Error en la recepción de datos desde el servidor",
				        "Se ha perdido la conexión con el servidor. Se cerrará la conexión, si lo desea puede conectarse de nuevo.");
				LanzadorEventoServidor.progress = false;
				GestorPantallas.reiniciarGestorPantallas();
				new VentanaEscritorio(Display.getCurrent());
				VentanaConexion.initVentanaConexion(false);
				return null;
			}

			if (!VariablesGlobales.encriptacionDeshabilitada)
			{
				// Removes the seven marker characters before decrypting; "XYZ<wait/>" becomes
				// "XYZ".
				String textoADesencriptar = buffer.toString().substring(0,
				        (buffer.length()) - ((String) ("<wait/>")).length());
				textoDesencriptado = Dencrypt.desencriptarTexto(textoADesencriptar);
				LogDatisa.getLoggerAplicacion().debug(numLineaOrden + " L <- " + textoDesencriptado);
				numLineaOrden++;
			}
			else
			{
				// With encryption disabled the returned text keeps its "<wait/>" marker.
				LogDatisa.getLoggerAplicacion().debug(numLineaOrden + " L <- " + buffer.toString());
				numLineaOrden++;
			}
		}

		// Actualiza el tiempo del último mensaje recibido del servidor
		actualizaTiempoUltimoMensaje();

		if (!VariablesGlobales.encriptacionDeshabilitada)
		{
			return textoDesencriptado;
		}
		else
		{
			return buffer.toString();
		}
	}

	/**
	 * Se engargará de enviar el mensaje pasado como parámetro al servidor del socket actual en codificación UTF8.
	 * 
	 * @param mensaje
	 *            Mensaje a enviar al servidor
	 */
	public void enviarUTF8(String mensaje)
	{
		synchronized (this)
		{
			try
			{
				// Actualiza el tiempo del último mensaje enviado al servidor
				actualizaTiempoUltimoMensaje();

				// Sustituye el símbolo del euro antes de enviar
				mensaje = mensaje.replace("\u20ac", "\u00ace");

				// Si la encriptación de los mensajes con el servidor está
				// activa
				if (!VariablesGlobales.encriptacionDeshabilitada)
				{
					LogDatisa.getLoggerAplicacion().debug("[Envio][Encriptacion][Inicio]");
					String mensajeEncriptado = Dencrypt.encriptarMensaje(mensaje);
					LogDatisa.getLoggerAplicacion().debug("[Envio][Encriptacion][Fin]");
					// Only the encrypted form goes on the wire, but the plain message is what gets
					// logged below.
					outputStream.write(mensajeEncriptado.getBytes("UTF8"));
				}
				else
				{
					outputStream.write(mensaje.getBytes("UTF8"));
				}

				// Forzamos el envío
				outputStream.flush(); // Flush it.

				LogDatisa.getLoggerAplicacion().debug(numLineaOrden + " E -> " + mensaje);
				numLineaOrden++;

				// Tras un envío correcto deja de estar reconectando
				if (reconectando)
				{
					reconectando = false;
				}
			}
			catch (SocketException sockEx)
			{
				LogDatisa.getLoggerAplicacion().error("Imposible Enviar Mensaje UTF8 -- " + mensaje + " -- " + sockEx.getMessage());
				LogDatisa.getLoggerAplicacion().error(sockEx);
				LogDatisa.getLoggerMetricad().error(
				        MetricadMgr.getInstance().generarStringLog("Imposible enviar el mensaje UTF8" + mensaje, TipoLog.ERROR));
				// Se tratan las reconexiones:
				// - Si no estaba reconectando ya y la conexión tiene configurada
				// reconexión --> cierra la aplicación para reconectar
				// - Si ya estaba reconectando --> no se intenta de nuevo
				try
				{
					// A lookup failure here is only printed; the reconnection number below is
					// still tried.
					Conexion conexionActiva = Aplicacion.configConexiones.getConexiones()
							.get(Aplicacion.configConexiones.getConexionActiva());

					// Reconnection starts only when the active connection allows it and none is
					// under way; the flag is set first so a nested failure does not repeat it.
					if (!reconectando && conexionActiva.getReconexion())
					{
						// Estado de reconectando. Evita más intentos
						reconectando = true;
						cerrarAplicacionParaReconexion("supervisor",
						        "La conexión con el servidor principal se ha perdido. " + "Se realizará una conexión con el servidor local");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// Independent of the check above, a reconnection number from the server is always
				// passed on with the failed message.
				if (iNumReconexion != null)
				{
					LanzadorEventoServidor.getInstante().reconectar(iNumReconexion, mensaje);
				}

			}
			catch (Exception e)
			{
				LogDatisa.getLoggerAplicacion().error("Imposible Enviar Mensaje UTF8 -- " + mensaje + " -- " + e.getMessage());
				LogDatisa.getLoggerAplicacion().error(e);
				LogDatisa.getLoggerMetricad().error(
				        MetricadMgr.getInstance().generarStringLog("Imposible enviar el mensaje UTF8" + mensaje, TipoLog.ERROR));
				e.printStackTrace();

				try
				{
					// For non-socket failures the security session is closed, the backup session
					// activated and a new Evento started on the application's connection.
					GestorSeguridad.getInstancia().cerrarSession();
					GestorSeguridad.getInstancia().activarSesionBckup();
					new Evento().iniciar(Aplicacion.getInstante().getConexion(), null, true);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

			}
		}
	}

	/**
	 * Se engargará de enviar el mensaje pasado como parámetro al servidor del socket actual en codificación UTF8, sin encriptarlo.
	 * 
	 * @param mensaje
	 *            Mensaje a enviar al servidor
	 */
	public void enviar(String mensaje)
	{
		synchronized (this)
		{
			try
			{
				// Actualiza el tiempo del último mensaje enviado al servidor
				actualizaTiempoUltimoMensaje();

				// Sent as-is: no encryption, no euro substitution, and reconectando is left
				// unchanged on success.
				outputStream.write(mensaje.getBytes("UTF8"));
				// Forzamos el envío
				outputStream.flush(); // Flush it.

				LogDatisa.getLoggerAplicacion().debug(numLineaOrden + " ED -> " + mensaje);
				numLineaOrden++;
			}
			catch (SocketException sockEx)
			{
				LogDatisa.getLoggerAplicacion().error("Imposible Enviar Mensaje Directo -- " + mensaje + " -- " + sockEx.getMessage());
				LogDatisa.getLoggerAplicacion().error(sockEx);
				LogDatisa.getLoggerMetricad().error(
				        MetricadMgr.getInstance().generarStringLog("Imposible Enviar Mensaje Directo " + mensaje, TipoLog.ERROR));
				// Se tratan las reconexiones:
				// - Si no estaba reconectando ya y la conexión tiene configurada
				// reconexión --> cierra la aplicación para reconectar
				// - Si ya estaba reconectando --> no se intenta de nuevo
				try
				{
					Conexion conexionActiva = Aplicacion.configConexiones.getConexiones()
					        .get(Aplicacion.configConexiones.getConexionActiva());

					if (!reconectando && conexionActiva.getReconexion())
					{
						// Estado de reconectando. Evita más intentos
						reconectando = true;
						cerrarAplicacionParaReconexion("supervisor",
						        "La conexión con el servidor principal se ha perdido. " + "Se realizará una conexión con el servidor local");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (iNumReconexion != null)
				{
					LanzadorEventoServidor.getInstante().reconectar(iNumReconexion, mensaje);
				}
			}
			catch (Exception e)
			{
				// Unlike enviarUTF8, non-socket failures here are only logged.
				LogDatisa.getLoggerAplicacion().error("Imposible Enviar Mensaje Directo -- " + mensaje);
				LogDatisa.getLoggerAplicacion().error(e);
				LogDatisa.getLoggerMetricad().error(
				        MetricadMgr.getInstance().generarStringLog("Imposible enviar el mensaje directo" + mensaje, TipoLog.ERROR));
			}
		}
	}

	public String leerDirectamente()
	{
		synchronized (this)
		{
			String recibido = "";
			int i = 0;
			try
			{
				// Lee hasta recibir la marca <wait/> o el fin del flujo
				while ((!recibido.endsWith("<wait/>")) && ((i = inputStream.read()) != -1))
				{
					recibido += ((char) i);

					// Actualiza el tiempo del último mensaje enviado desde el
					// servidor
					actualizaTiempoUltimoMensaje();
				}

				// Actualiza el tiempo del último mensaje enviado desde el
				// servidor
				actualizaTiempoUltimoMensaje();

				String msj = numLineaOrden + " LD <- " + recibido;
				LogDatisa.getLoggerAplicacion().debug(msj);
				numLineaOrden++;

				try
				{
					// The reply without its marker must be a whole integer: "42<wait/>" gives 42,
					// anything non-numeric leaves null. The returned string keeps the marker.
					iNumReconexion = new Integer(recibido.replace("<wait/>", ""));
				}
				catch (Exception e)
				{
					LogDatisa.getLoggerAplicacion().debug("El servidor no envía numero de reconexion");
					iNumReconexion = null;
				}

			}
			catch (IOException e)
			{
				LogDatisa.getLoggerAplicacion().error("Error leyendo directamente del puerto");
				LogDatisa.getLoggerAplicacion().error(e);
			}

			// After an IOException this returns whatever arrived before the error, possibly an
			// empty string.
			return recibido;
		}
	}

	private void actualizaTiempoUltimoMensaje()
	{
		tiempoUltimoMensaje = Calendar.getInstance();
	}

	public long getMilisegundosDesdeUltimoMensaje()
	{
		Calendar tiempoActual = Calendar.getInstance();
		long miliSegundos = tiempoActual.getTimeInMillis() - tiempoUltimoMensaje.getTimeInMillis();
		return miliSegundos;
	}

	public boolean estaConectado()
	{
		boolean devolver = false;
		// Connected only when a socket exists, is not closed and has connected at some point.
		if (socket != null && !socket.isClosed() && socket.isConnected())
		{
			devolver = true;
		}
		return devolver;
	}

	public void cerrarParaReconexion()
	{
		try
		{
			// Not synchronized and leaves the security session open; the first close that throws
			// skips the rest and is logged.
			socket.close();
			outputStream.close();
			inputStream.close();
			inputStreamReader.close();
		}
		catch (Exception e)
		{
			LogDatisa.getLoggerAplicacion()
			        .error("No se han cerrado correctamente los recursos del socket anterior ante una reconexión " + e.getMessage());
		}
	}

	public boolean hayConexionServSeg() throws Exception
	{
		// Exceptions from the security check propagate to the caller instead of counting as no
		// connection.
		if (!GestorSeguridad.getInstancia().testerServicioSeguridad())
		{
			return false;
		}

		return true;
	}

	/**
	 * Cierra la aplicación para realizar una reconexión con el servidor.
	 * 
	 * @param usuario
	 *            Usuario con el que conectar en el servidor de seguridad
	 * @param mensaje
	 *            Mensaje de cierre a mostrar al usuario
	 */
	public void cerrarAplicacionParaReconexion(String usuario, String mensaje)
	{
		GestorSeguridad.getInstancia().cerrarAplicacionParaReconexion(usuario, mensaje);
	}
}
