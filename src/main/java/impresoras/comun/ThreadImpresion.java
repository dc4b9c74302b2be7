/*
 * Sends one print job to a device on its own thread, choosing the route by the device's class
 * first and then by its connection type. Graphic devices go to `ImpresionGrafica`; the others go
 * to a serial port, a RAW device through `ImpresionRAW`, a direct write to a device path, or an
 * external spooler command. `texto` is a file path when `esFichero` is true and literal content
 * otherwise, except on the spooler route, where it is always passed as a command argument. All
 * failures are logged, never rethrown.
 */
package impresoras.comun;

import ralsaDex.FuncionesGraficas;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoGrafica;
import impresoras.bean.PuertoSerieBean;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import principal.Cliente;

import utils.LogDatisa;

public class ThreadImpresion extends Thread {

	private Dispositivo dispositivo;
	
	/**
	 * Lines per page, used only by the RAW route.
	 */
	private int lineasPagina;
	
	private String texto;
	
	private boolean esFichero;

	public ThreadImpresion(Dispositivo disp, int lineasPagina, String texto, boolean esFichero) {

		super("ThreadImpresion");

		this.dispositivo = disp;
		this.lineasPagina = lineasPagina;
		this.texto = texto;
		this.esFichero = esFichero;
	}

	public void run() {


		// The class check runs before the type string, so only a device that is not a
		// `DispositivoGrafica` but whose type names a graphic printer with driver lands in the
		// error branch.
		if (dispositivo instanceof DispositivoGrafica) {
			imprimirGrafica((DispositivoGrafica) dispositivo, texto, esFichero);
		} else if (dispositivo.getTipo().equals("Impresora (gráfica) con controlador")) {
			LogDatisa.getLoggerAplicacion().error("El dispositivo '" + this.dispositivo + "' no es un dispositivo gráfico");
		} else {
			// A connection type matching none of the four strings prints nothing and logs nothing.
			String conexion = dispositivo.getTipoConexion();

			if (conexion.equals("Puerto serie")) {
				imprimirPuertoSerie(dispositivo.getPuertoSerieBean(), texto, esFichero);
			} else if (conexion.equals("Dispositivo RAW")) {
				imprimirDispositivoRAW(dispositivo.getDispositivoRAW(), lineasPagina, texto, esFichero);
			} else if (conexion.equals("Directa")) {
				imprimirDirecta(dispositivo.getOtroDispositivo(), texto, esFichero);
			} else if (conexion.equals("Spooler")) {
				imprimirSpooler(dispositivo.getSpooler(), texto);
			}
		}

		// This sets the JVM-wide default handler, so it covers uncaught exceptions on every
		// thread, but only from the moment some job's `run` reaches this point, after its printing
		// has finished. Each later job replaces it with an identical handler.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			public void uncaughtException(Thread t, Throwable ex) {

				// The check matches on the exception's text, and the dialog is posted to the UI
				// thread through `asyncExec`, because this handler may run on any thread.
				if (Cliente.isImagenGrande && ex.toString().contains("OutOfMemoryError")) {

					try {
						Cliente.display.asyncExec(new Runnable() {

							public void run() {

								FuncionesGraficas.mensajeExcepcion("Error al imprimir. La imagen seleccionada es demasiado grande.");
							}
						});

					} catch (Exception e) {
						LogDatisa.getLoggerAplicacion().error(e);
					}
				}
			}
		});
	}

	private void imprimirPuertoSerie(PuertoSerieBean puertoSB, String texto, boolean esFichero) {

		// True only when this method opened the port, so that a port that was already connected
		// stays open after a successful print.
		boolean necesarioConectar = false;

		if (!puertoSB.estaConectado()) {
			puertoSB.abrirPuerto();
			necesarioConectar = true;
		}

		// If `abrirPuerto` did not connect, nothing is written and nothing is logged here.
		if (puertoSB.estaConectado()) {

			try {


				if (esFichero) {
					FileReader fileReader = new FileReader(texto);
					BufferedReader lector = new BufferedReader(fileReader);
					String linea = null;

					// The whole file is read into memory before the first write, so a read error
					// leaves the port untouched.
					ArrayList<String> listaLineas = new ArrayList<String>();
					while ((linea = lector.readLine()) != null) {
						listaLineas.add(linea);
					}

					for (int i = 0; i < listaLineas.size(); i++) {
						if (i == listaLineas.size() - 1) {
							puertoSB.escribePorElPuerto(listaLineas.get(i));
						} else {
							puertoSB.escribePorElPuerto(listaLineas.get(i));
						}
					}

					fileReader.close();
					lector.close();
				} else {

					puertoSB.escribePorElPuerto(texto);
				}

			} catch (FileNotFoundException fnfe) {

				// On a failure the port is closed even if it was open before this call.
				puertoSB.cerrarPuerto();

				LogDatisa.getLoggerAplicacion().error("Error al abrir el dispositivo '" + this.dispositivo + "': ");
				LogDatisa.getLoggerAplicacion().error(fnfe);
			} catch (IOException ioe) {

				puertoSB.cerrarPuerto();

				LogDatisa.getLoggerAplicacion().error("Error al escribir en el dispositivo '" + this.dispositivo + "': ");
				LogDatisa.getLoggerAplicacion().error(ioe);
			}

			if (necesarioConectar) {
				puertoSB.cerrarPuerto();
			}
		}
	}

	private void imprimirDispositivoRAW(String raw, int lineasPagina, String texto, boolean esFichero) {

		// The "Visualizar" target stands for on-screen preview. `GestorImpresion.imprimir4`
		// handles it without creating this thread, so here it prints nothing.
		if (!raw.equals("Visualizar")) {

			new ImpresionRAW(raw, lineasPagina, texto, esFichero);
		}
	}

	private void imprimirGrafica(DispositivoGrafica impresora, String texto, boolean esFichero) {

		new ImpresionGrafica(impresora, texto, esFichero);
	}

	private void imprimirDirecta(String dispositivo, String texto, boolean esFichero) {

		try {
			// Opening with append false truncates the target. It is opened before the source file
			// is read, so a missing source file still empties it.
			FileWriter escritor = new FileWriter(dispositivo, false);

			if (esFichero) {
				FileReader fileReader = new FileReader(texto);
				BufferedReader lector = new BufferedReader(fileReader);
				String linea = null;

				ArrayList<String> listaLineas = new ArrayList<String>();
				while ((linea = lector.readLine()) != null) {
					listaLineas.add(linea);
				}

				// A separator goes between lines but not after the last one. A file holding "a"
				// and "b" on two lines is written as "a", separator, "b".
				for (int i = 0; i < listaLineas.size(); i++) {
					if (i == listaLineas.size() - 1) {
						escritor.write(listaLineas.get(i));
					} else {
						escritor.write(listaLineas.get(i) + System.getProperty("line.separator"));
					}
				}

				fileReader.close();
				lector.close();
			} else {

				escritor.write(texto);
			}

			escritor.close();
		} catch (FileNotFoundException fnfe) {

			LogDatisa.getLoggerAplicacion().error("Error al abrir el dispositivo '" + dispositivo + "': ");
			LogDatisa.getLoggerAplicacion().error(fnfe);
		} catch (IOException ioe) {

			LogDatisa.getLoggerAplicacion().error("Error al escribir en el dispositivo '" + dispositivo + "': ");
			LogDatisa.getLoggerAplicacion().error(ioe);
		}
	}

	private void imprimirSpooler(String ejecutable, String texto) {

		// Used only in the log message. The process gets the argument array built below.
		String comando = ejecutable + " " + texto;

		// The executable string is split on whitespace and the text becomes the final argument.
		// For example, "lp -d cola" with "/tmp/x" gives `["lp", "-d", "cola", "/tmp/x"]`, so a
		// path containing spaces stays one argument.
		StringTokenizer partes = new StringTokenizer(ejecutable);
		String[] argumentos = new String[partes.countTokens() + 1];
		for (int i = 0; partes.hasMoreTokens(); i++) {
			argumentos[i] = partes.nextToken();
		}
		argumentos[argumentos.length - 1] = texto;

		try {
			// The process is started and not waited for, so its exit status and output are not
			// checked.
			Runtime.getRuntime().exec(argumentos);
		} catch (IOException ioe) {

			LogDatisa.getLoggerAplicacion().error("Error ejecutando '" + comando + "'");
			LogDatisa.getLoggerAplicacion().error(ioe);
		}
	}
}
