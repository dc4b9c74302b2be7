/*
 * Converts between XML text from the server and OrdenServidor objects. Reading parses the string,
 * takes the first child as the order and copies its attributes and child nodes into one reused
 * OrdenServidor; any failure ends the process after logging and a dialog. Writing builds a new
 * document with one element named after the order and returns its text, or null on failure.
 */
package principal;

import constantes.TipoLog;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesGraficas;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.swt.SWT;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import utils.LogDatisa;
import utils.metricad.MetricadMgr;

public class LectorStringXerces {
	
	/**
	 * Holds the last document parsed by leerStringXMLOrden; the writing method builds its own
	 * local document instead.
	 */
	private Document documento;
	
	/**
	 * Created once and filled again on every read, so each call on one instance hands back the
	 * same map and OrdenServidor.
	 */
	private LinkedHashMap<String,String> parametro = null;
	private OrdenServidor ordenServidor = null;

	public LectorStringXerces(){
		
		parametro = new LinkedHashMap<String,String>();
		ordenServidor = new OrdenServidor();
	}
	
	public OrdenServidor leerStringXMLOrden(String stringXML){
		
		try{
		
			documento = FuncionesDOM.cargarStringXML(stringXML);
			// The document's first child is taken as the root, and its element name becomes the
			// order.
			Node raiz = documento.getFirstChild(); 
			NamedNodeMap atributos = raiz.getAttributes();
			for(int i=0;i<atributos.getLength();i++){
				Node nodoAuxiliar = atributos.item(i);
				parametro.put(nodoAuxiliar.getNodeName(), nodoAuxiliar.getNodeValue());
			}
			ordenServidor.setParametros(parametro);
			ordenServidor.setOrden(raiz.getNodeName());
			ordenServidor.setListaNodos(raiz.getChildNodes());
		
		}catch(Exception e){
			String msj = "Error al procesar el mensaje xml: " + stringXML + " \n" + e.getMessage();
			LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog(msj, TipoLog.FATAL));
            LogDatisa.getLoggerAplicacion().fatal(msj);
			
			LogDatisa.getLoggerAplicacion().error(e);
			
			// On the first exchange with the server, a bad message is reported as a version
			// mismatch between the servers.
			if (ConectorCliente.B_PRIMERA_COMUNICACION){
		        FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Error", "No coinciden la versión del servidor de seguridad y de aplicación. \nRevise la instalación.", SWT.ICON_ERROR);
			}else{
	    		FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Error", "Se han recibido datos del servidor en formato incorrecto. \nSi el error se reproduce contacte con ACME.", SWT.ICON_ERROR);
			}
			GestorPantallas.getInstance().liberarPantallas();
			// Exits with -1, so the return below is reached only after a successful parse.
			System.exit(-1);
		}
		
		return ordenServidor;
	}
	
	public String escribirStringXMLOrden2(OrdenServidor ordenServidor){
		
		String stringXML = null;
		
		try{
			Document documento = new DocumentImpl();
			
			Element raiz = documento.createElement(ordenServidor.getOrden());
			if (ordenServidor.getParametros()!=null){
				Iterator<Map.Entry<String, String>> it = ordenServidor.getParametros().entrySet().iterator();  
				while (it.hasNext()){
					Map.Entry<String, String> parametro = it.next();
					// Parameters with null values are left out, and child nodes are never written,
					// so only the order name and non-null parameters reach the text.
					if ((String)parametro.getValue()!=null)
						raiz.setAttribute(parametro.getKey(), parametro.getValue());
				}
			}

			documento.appendChild(raiz);

			stringXML = FuncionesDOM.DomDocumentToString(documento);
		}catch(Exception e){
			String msj = "Error en escribirStringXMLOrden2 -- " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
			
			LogDatisa.getLoggerAplicacion().error(e);
		}
		return stringXML;
	}
}
