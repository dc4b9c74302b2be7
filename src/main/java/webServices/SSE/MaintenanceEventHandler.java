/*
 * Receives server-sent maintenance events, parses each message's JSON payload into a Maintenance
 * object with Jackson, logs it and shows a notification with its reason, start and end. Opening
 * and errors are logged, while closing and comments fall back to the interface's empty defaults.
 */
package webServices.SSE;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.launchdarkly.eventsource.MessageEvent;

import notificaciones.Notification;
import notificaciones.model.Maintenance;

import utils.LogDatisa;

public class MaintenanceEventHandler implements DefaultEventHandler{

	@Override
	public void onMessage(String event, MessageEvent messageEvent) throws Exception {
		try {
			ObjectMapper mapper = new ObjectMapper();
			String response = messageEvent.getData().toString();
			Maintenance maintenance = mapper.readValue(response,Maintenance.class);
			
			LogDatisa.getLoggerAplicacion().info("Se ha recibido un nuevo mantenimiento -> " +  maintenance.toString());
			Notification.showNotification(maintenance.getReason(), maintenance.getStart(), maintenance.getEnd());
		}
		catch (Exception e) {}
	}
	
	@Override
    public void onOpen() throws Exception {
        LogDatisa.getLoggerAplicacion().info("Se ha conectado correctamente al WS_UTILS, esperando datos...");
    }
 
    @Override
    public void onError(Throwable t) {
        LogDatisa.getLoggerAplicacion().error("Se ha obtenido una respuesta erronea por parte del WS_UTILS-> " + t.getMessage());
    }
 
    @Override
    public void onClosed() throws Exception {
    	// Delegates to the interface's empty default, so closing the stream does nothing here.
    	DefaultEventHandler.super.onClosed();
    }
	
}
