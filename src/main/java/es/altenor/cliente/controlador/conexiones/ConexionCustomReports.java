/*
 * Adapts the custom-reports module to the client application by passing each callback to an
 * application-wide helper: logging, the top screen's shell, the client timer and its listener,
 * event dispatch, keyboard mapping, configured paths and the image registry. The only state it
 * keeps itself is the logo string, which is null until setLogo stores one and getLogo hands it
 * back.
 */
package es.altenor.cliente.controlador.conexiones;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import es.altenor.customReports.IConexionCustomReports;

import garleLia.InformacionSistema;

import listeners.ListenersTemporizadorCliente;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import principal.Aplicacion;
import principal.Evento;

import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import utils.LogDatisa;

public class ConexionCustomReports implements IConexionCustomReports {
	
	private String logo = null;


	@Override
	public void sendLog(Exception e, String mensaje) {
		// A null exception means a plain message, so it is logged at info level instead of error.
		if (e != null) {
			LogDatisa.getLoggerAplicacion().error(mensaje, e);
		} else {
			LogDatisa.getLoggerAplicacion().info(mensaje);
		}
	}

	@Override
	public Shell getShell() {

		// Uses the shell of the most recently opened screen, so whatever the caller opens attaches
		// to the window currently on top.
		return GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell();
	}

	@Override
	public void reiniciarTemporizador() {

		TemporizadorCliente.reiniciar();
	}

	@Override
	public Listener getListenerTemporizador() {

		return ListenersTemporizadorCliente.listenerReiniciarTemporizadorCliente;
	}

	@Override
	public void addListenerTemporizador(Shell shell) {

		ListenersTemporizadorCliente.aniadirListenerReiniciarTemporizadorClienteAllControls(shell);
	}

	@Override
	public void enviarEvento(String nombre, boolean bucle) {
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_PARAMETRIZAR);

		// A null name is sent as an empty string, so the event always carries a file name value.
		if (nombre != null) {
			evento.setNombreFichero(nombre);
		} else {
			evento.setNombreFichero("");
		}

		evento.setIniciaBucleComunicacion(bucle);
		evento.lanzar();
	}
	
	
	public boolean esMac(){
		
		return InformacionSistema.esSOMac();

	}
	

	@Override
	public boolean isTeclaEnter(int tecla, int mask) {
		
		// The key code and modifier mask are turned into a keyboard function number, so Enter is
		// recognised by its mapped function rather than by a raw key code.
		int funcionKBD=MapaTeclado.getFuncionKBD(tecla, mask);
				
		// La función de teclado 0 corresponde a Enter
		if (funcionKBD==0)
			return true;

		return false;
	}

	@Override
	public String getUserHomePath() {
		return Aplicacion.getInstante().getRutaHome();
	}

	@Override
	public String getUserTemplatesPath() {
		return Aplicacion.getInstante().getPlantillas();
	}

	@Override
	public String getLabelsTmpPath() {
		return Aplicacion.getInstante().getTemporalEtiquetas();
	}

	@Override
	public String getUserPDFsTmpPath() {
		return Aplicacion.getInstante().getTemporalPdfs();
	}

	@Override
	public String getPrintingCachePath() {
		return Aplicacion.getInstante().getCache_impre();
	}
	
	@Override
	public Image getImage(String nombre){
		return RegistroImagenes.getImagen(nombre);
	}
	
	

	@Override
	public String getLogo() {
		// Returns whatever setLogo last stored on this instance, or null if it was never called.
		return logo;
	}


	@Override
	public void setLogo(String logo) {
		this.logo = logo;
	}
	

}
