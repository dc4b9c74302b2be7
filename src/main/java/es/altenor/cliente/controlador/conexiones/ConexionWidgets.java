/*
 * Adapts the widgets module to this client by sending its log messages to the application logger
 * and returning the quick-menu preference and DMF menu flag from global settings.
 */
package es.altenor.cliente.controlador.conexiones;

import es.altenor.widgets.conexiones.IConexionWidgets;
import es.altenor.widgets.enums.PreferenciaMenuRapido;

import utils.LogDatisa;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

public class ConexionWidgets implements IConexionWidgets {
	
	public void sendLog(Exception e, String mensaje){

		// A non-null exception is logged at error level with the exception attached; otherwise
		// only the message is logged at info level.
		if (e != null) {
			LogDatisa.getLoggerAplicacion().error(mensaje, e);
		} else {
			LogDatisa.getLoggerAplicacion().info(mensaje);
		}
	}

	
	@Override
	public PreferenciaMenuRapido getPreferenciaMenuRapido() {
		return ParametrosOpciones.PREFERENCIA_MENU_RAPIDO;
	}

	@Override
	public boolean isGestionMenuDMF() {
		return VariablesGlobales.B_GESTOR_DMF_MENUS;
	}
}
