/*
 * Runs a print queue on a worker thread that the constructor starts. Callers add jobs through the
 * synchronized `AccesoDatos`, which marks each job as waiting, appends it to `ColaTrabajos` and
 * writes one `RUN_TRABAJO` byte into a pipe. `run` blocks on that pipe, and for each byte it takes
 * the first waiting job, marks it as printing, prints the cached copy of its file and removes it
 * from the queue. Printing finds the device by description, then either opens a preview on the UI
 * thread or starts a `ThreadImpresion` and waits for it, so jobs print one after another.
 */
package imprimir;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesImpresion;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoEscP2;
import impresoras.bean.DispositivoGrafica;
import impresoras.bean.DispositivoPCL;
import impresoras.bean.DispositivoSecuencias;
import impresoras.comun.ThreadImpresion;

import garleLia.InformacionSistema;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;

import principal.Aplicacion;
import principal.Cliente;
import principal.pantallas.impresion.Visualizador;

import utils.LogDatisa;

public class GestorImpresion extends Thread {

	/**
	 * The only pipe byte that means "a job was queued". `run` treats any other byte as a request
	 * to stop the worker.
	 */
	private static final int RUN_TRABAJO = 1;

	public enum TipoAcceso {
		ACCESO_ADD, ACCESO_BORRA, ACCESO_BUSCA_ESPERA, ACCESO_NUEVO_ESTADO, ACCESO_ADD_AUXILIAR, ACCESO_ELIMINA
	}

	/**
	 * A shared job that callers can fill in before queuing it with `ACCESO_ADD_AUXILIAR`, which
	 * then replaces it with a new empty instance.
	 */
	public static TrabajoImpresion TIAuxiliar = new TrabajoImpresion();

	/**
	 * Read and changed only inside the synchronized `AccesoDatos`, so access from callers and from
	 * the worker is serialized.
	 */
	private ArrayList<TrabajoImpresion> ColaTrabajos = null;

	private PipedInputStream pin = null;
	private PipedOutputStream pout = null;

	private Dispositivo dispositivo = null;

	/**
	 * Static, so every manager instance shares these two paths.
	 */
	private static File Fa, Fb;

	public GestorImpresion() {
		super();
		ColaTrabajos = new ArrayList<TrabajoImpresion>();
		pin = new PipedInputStream();
		try {
			pout = new PipedOutputStream(pin);
		} catch (Exception EE) {

			LogDatisa.getLoggerAplicacion().error("PipedOutputStream", EE);
		}

		// The thread starts from the constructor, so the queue and pipe must be created before
		// this call.
		start();
	}

	private void ImprimeTrabajoStream(TrabajoImpresion TIEntrada) {

		try {
			Fa = new File(TIEntrada.file_documento);

			// Only the file name of the job's path is used: "/x/doc.prn" is printed from
			// cache_impre/doc.prn.
			Fb = new File(Aplicacion.getInstante().getCache_impre(), Fa.getName());

			// Moving the job out of the waiting state stops `ACCESO_BUSCA_ESPERA` from picking it
			// again and stops `ACCESO_ELIMINA` from removing it while it prints.
			AccesoDatos(TipoAcceso.ACCESO_NUEVO_ESTADO, TrabajoImpresion.ESTADO_IMPRESION, TIEntrada);

			imprimir4(Fb.getAbsolutePath(), TIEntrada.impresora);

			AccesoDatos(TipoAcceso.ACCESO_BORRA, 0, TIEntrada);

		} catch (Exception E) {

			LogDatisa.getLoggerAplicacion().error("ImprimeTrabajoStream", E);
		}
	}

	public void run() {

		int I;
		TrabajoImpresion TIProcess;
		boolean SalirRun = false;

		while (SalirRun == false) {

			SalirRun = true;
			try {
				while (true) {
					// Blocks until a producer writes a byte. A result below zero means end of
					// stream, which reaches the generic handler below and exits the process.
					I = pin.read();
					if (I < 0) {
						throw new Exception();
					}
					if (I != RUN_TRABAJO) {
						String msj = "Petición externa de salir de DCtaApp";
						LogDatisa.getLoggerAplicacion().warn(msj);
						return;
					} else {
						// One byte triggers one search. If nothing is waiting, because a job was
						// removed with `ACCESO_ELIMINA`, the byte is used up and nothing is
						// printed.
						TIProcess = AccesoDatos(TipoAcceso.ACCESO_BUSCA_ESPERA, 0, null);
						if (TIProcess != null) {
							if (TIProcess.isStream == true) {
								ImprimeTrabajoStream(TIProcess);
							} else {
								LogDatisa.getLoggerAplicacion().warn("Se intento lanzar el antiguo jasper report");
							}
						}
					}
				}

			} catch (IOException eio) {

				LogDatisa.getLoggerAplicacion().error("run", eio);
				SalirRun = false;
				// The pipe pair is rebuilt and `SalirRun` is set back to false, so the outer loop
				// resumes reading. `pout` changes here while producers write to it inside
				// `AccesoDatos`.
				pin = new PipedInputStream();
				try {
					pout = new PipedOutputStream(pin);
				} catch (Exception EE) {

					LogDatisa.getLoggerAplicacion().error("run", EE);
				}

			} catch (Exception e) {

				String msj = "ERROR SIN SOLUCIÓN EN DCtaApp.run() : \n" + e + "\nEXIT DEL CLIENTE";
				LogDatisa.getLoggerAplicacion()
						.fatal("Cliente: " + InformacionSistema.getInstante().getVersionCliente() + " " + msj);

				LogDatisa.getLoggerAplicacion().error(e);

				System.exit(-1);
			}
		}
	}

	/**
	 * `NuevoEstado` holds a new state for `ACCESO_NUEVO_ESTADO` and a queue index for
	 * `ACCESO_ELIMINA`. `TIEntrada` is used only by the add, remove and state cases. Only
	 * `ACCESO_BORRA` and `ACCESO_NUEVO_ESTADO` return a job, and `ACCESO_BUSCA_ESPERA` returns one
	 * when it finds a waiting job.
	 */
	public synchronized TrabajoImpresion AccesoDatos(TipoAcceso Acceso, int NuevoEstado, TrabajoImpresion TIEntrada) {

		TrabajoImpresion TIA = null;

		switch (Acceso) {

		case ACCESO_ELIMINA:
			try {
				// Only a job still waiting is removed. An index out of range raises an exception
				// that is caught and logged, and the result is null in every case.
				if (ColaTrabajos.get(NuevoEstado).Estado != TrabajoImpresion.ESTADO_ESPERA) {
					return null;
				}
				ColaTrabajos.remove(NuevoEstado);
			} catch (Exception e) {

				LogDatisa.getLoggerAplicacion().error("AccesoDatos.ACCESO_ELIMINA", e);
			}
			return null;

		case ACCESO_ADD:
			TIEntrada.Estado = TrabajoImpresion.ESTADO_ESPERA;
			ColaTrabajos.add(TIEntrada);
			try {
				pout.write(RUN_TRABAJO);
			} catch (Exception e) {

				LogDatisa.getLoggerAplicacion().error("AccesoDatos.ACCESO_ADD", e);
			}
			return null;

		case ACCESO_ADD_AUXILIAR:
			TIAuxiliar.Estado = TrabajoImpresion.ESTADO_ESPERA;
			ColaTrabajos.add(TIAuxiliar);
			try {
				pout.write(RUN_TRABAJO);
			} catch (Exception e) {

				LogDatisa.getLoggerAplicacion().error("AccesoDatos.ACCESO_ADD_AUXILIAR", e);
			}
			TIAuxiliar = new TrabajoImpresion();
			return null;

		case ACCESO_BORRA:
			// Lookup uses `indexOf`, so a job not in the queue returns null and leaves the queue
			// unchanged.
			int I1 = ColaTrabajos.indexOf(TIEntrada);
			if (I1 < 0) {
				return null;
			}
			TIA = ColaTrabajos.remove(I1);
			return TIA;

		case ACCESO_BUSCA_ESPERA:
			// Scans in insertion order, so waiting jobs are served first in, first out.
			for (I1 = 0; I1 < ColaTrabajos.size(); I1++) {
				TIA = ColaTrabajos.get(I1);
				if (TIA.Estado == TrabajoImpresion.ESTADO_ESPERA) {
					return TIA;
				}
			}
			return null;

		case ACCESO_NUEVO_ESTADO:
			I1 = ColaTrabajos.indexOf(TIEntrada);
			if (I1 < 0) {
				return null;
			}
			TIA = ColaTrabajos.get(I1);
			TIA.Estado = NuevoEstado;
			return TIA;

		default:
			break;
		}
		return null;

	}

	private void imprimir4(String plantilla, String impresora) {

		ArrayList<Dispositivo> listaDispositivo = Aplicacion.dispositivos.getDispositivos();
		// Reset on each call, so a description with no match leaves it null and the job ends
		// silently.
		dispositivo = null;

		for (int i = 0; i < listaDispositivo.size(); i++) {
			if (listaDispositivo.get(i).getDescripcion().equals(impresora)) {
				dispositivo = listaDispositivo.get(i);
				break;
			}
		}

		if (dispositivo != null) {

			if (dispositivo instanceof DispositivoPCL) {

				// Each formatter returns the path to print from then on, in place of the cached
				// file.
				plantilla = FuncionesImpresion.procesarFichero((DispositivoPCL) dispositivo, plantilla);
			} else if (dispositivo instanceof DispositivoEscP2) {

				plantilla = FuncionesImpresion.procesarFichero((DispositivoEscP2) dispositivo, plantilla);
			} else if (dispositivo instanceof DispositivoSecuencias) {

				plantilla = FuncionesImpresion.procesarFichero((DispositivoSecuencias) dispositivo, plantilla);
			}

			if (dispositivo.getTipoConexion().equals("Dispositivo RAW")
					&& dispositivo.getDispositivoRAW().equals("Visualizar")) {

				final String plantillaC = plantilla;
				final Dispositivo dispositivoC = dispositivo;

				// The preview opens asynchronously on the UI thread and the worker does not wait
				// for it, so the job is removed from the queue as soon as this is posted.
				Cliente.display.asyncExec(new Runnable() {

					public void run() {

						new Visualizador(GestorPantallas.getInstance().getShellVentanaEscritorio(), plantillaC, true, dispositivoC);
					}
				});

			} else {

				if (dispositivo instanceof DispositivoGrafica) {
					DispositivoGrafica dispositivoGrafica = (DispositivoGrafica) dispositivo;
					// The spacing is stored on the shared device object before the print thread
					// starts, so the graphic route reads the value computed here.
					double espaciado = FuncionesImpresion.obtenerEspaciado(dispositivoGrafica);
					dispositivoGrafica.espaciadoMM = espaciado;
				}

				// 64 lines per page, with `esFichero` true because `plantilla` is a file path.
				ThreadImpresion impresor = new ThreadImpresion(dispositivo, 64, plantilla, true);
				impresor.start();

				try {
					// Waits up to 3,000,000 ms, which is 50 minutes. After a timeout the worker
					// goes on to the next job while this print thread may still be running.
					impresor.join(3000000);
				} catch (InterruptedException ie) {

					LogDatisa.getLoggerAplicacion().error("imprimir4", ie);

					LogDatisa.getLoggerAplicacion().error(ie);
				}
			}
		}
	}
}
