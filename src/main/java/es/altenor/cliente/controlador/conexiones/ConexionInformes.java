/*
 * Serves the reports module with logging, configured paths, the printer list and blocking requests
 * to resolve formulas or run SQL. Each request is built as an XML document, sent as the message of
 * an Evento with the communication loop enabled, and the answer is then read from a public static
 * field (formulasResueltas or respuestaSQL) after evento.lanzar() returns, so it depends on that
 * field being filled during the call. Each request clears its field before sending and again after
 * reading it, so a stale answer is not returned. These fields are static and shared by every
 * instance.
 */
package es.altenor.cliente.controlador.conexiones;

import constantes.ConstantesEventos;
import es.altenor.informes.controlador.IConexionInformes;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.modelos.formulas.Formula;
import es.altenor.widgets.modelos.formulas.Periodo;
import es.altenor.widgets.webServices.SQLEntity.QueryRequest;
import es.altenor.widgets.webServices.SQLEntity.QueryResponse;
import es.altenor.widgets.webServices.formulas.FormulaResuelta;

import ralsaDex.FuncionesImpresion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import principal.Aplicacion;
import principal.Evento;

import utils.LogDatisa;

public class ConexionInformes implements IConexionInformes {
	
	private String logo = null;


	/**
	 * Result slot shared by resolverFormulas and calcularFormulas; null after a request means no
	 * answer was stored.
	 */
	public static HashMap<Integer, ArrayList<FormulaResuelta>> formulasResueltas=null;
	
	/**
	 * Result slot read by requestSQL, following the same clear, send, read and clear order.
	 */
	public static QueryResponse respuestaSQL=null;
	
	
	@Override
	public void sendLog(Exception e, String mensaje) {	
		LogDatisa.getLoggerAplicacion().error(mensaje, e);
	}
	
	@Override
	public void sendLog(String mensaje) {	
		LogDatisa.getLoggerAplicacion().info(mensaje);
	}
	
	@Override
	public String getPrintingCachePath() {
		
		String directorio=null;
		// With no Aplicacion instance this returns null instead of failing; the next two path
		// getters do the same.
		if (Aplicacion.getInstante()!=null)
			directorio=Aplicacion.getInstante().getCache_impre();
		
		return directorio;
	}
	
	@Override
	public String getFontsPath() {
		
		String directorio=null;
		if (Aplicacion.getInstante()!=null)
			directorio=Aplicacion.getInstante().getFuentes();
		
		return directorio;
	}
	
	@Override
	public String getTemplatesPath() {
		
		String directorio=null;
		if (Aplicacion.getInstante()!=null)
			directorio=Aplicacion.getInstante().getPlantillas();
		
		return directorio;
	}

	@Override
	public String getLogo() {
		return logo;
	}

	@Override
	public void setLogo(String logo) {
		this.logo = logo;
	}

	@Override
	public HashMap<Integer, ArrayList<FormulaResuelta>> resolverFormulas(ArrayList<Formula> formulas, ArrayList<Periodo> periodos) {
		// Cleared first so a result left over from an earlier call cannot be taken for this one's
		// answer.
		formulasResueltas=null;

		Evento evento=new Evento();
		evento.setId(ConstantesEventos.EVENTO_RESOLVER_FORMULAS);
		
		Document documento=new DocumentImpl(); 
		Element resolverFormulasXML=documento.createElement("resolverFormulas");
		
		Element periodosXML=documento.createElement("periodos");
		resolverFormulasXML.appendChild(periodosXML);
		
		for (Periodo periodo : periodos) {
			periodosXML.appendChild(periodo.toXML(documento));
		}
		
		Element formulasXML=documento.createElement("formulas");
		resolverFormulasXML.appendChild(formulasXML);
		
		for (Formula formula : formulas) {
			// Formulas whose type is applicable per line are left out; only the others are sent
			// for resolution.
			if (!formula.getTipo().isAplicableEnLinea()) {
				formulasXML.appendChild(formula.toXML(documento));
			}
		}
		
		// The whole tree, with periods first and then formulas, is serialized to a string and
		// travels as the event's XML message.
		evento.setMensajeXML(FuncionesXML.generarXML(resolverFormulasXML, null, false,false));
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
		
		
		// Takes the answer and clears the static slot so the next call starts empty; the result is
		// null if nothing was stored.
		HashMap<Integer, ArrayList<FormulaResuelta>> resueltas=formulasResueltas;
		formulasResueltas=null;
		
		return resueltas;		
	}
	
	
	
	@Override	
	public HashMap<Integer, ArrayList<FormulaResuelta>> calcularFormulas(HashMap<String, String> formulas, ArrayList<Periodo> periodos) {
		formulasResueltas=null;

		Evento evento=new Evento();
		evento.setId(ConstantesEventos.EVENTO_RESOLVER_FORMULAS);
		
		Document documento=new DocumentImpl(); 
		Element resolverFormulasXML=documento.createElement("resolverFormulas");
		
		Element periodosXML=documento.createElement("periodos");
		resolverFormulasXML.appendChild(periodosXML);
		
		for (Periodo periodo : periodos) {
			periodosXML.appendChild(periodo.toXML(documento));
		}
		
		Element formulasXML=documento.createElement("formulas");
		resolverFormulasXML.appendChild(formulasXML);
		
		String formula = null;
		String idFormula = null;
		for (String id : formulas.keySet()) {
			idFormula = id;
			formula = formulas.get(id);
			
			if (!formula.contains("ID_INF:")) {
				Element xml=documento.createElement("formula");
				
				xml.setAttribute("id", idFormula);
				
				// Las fórmulas delimitadas por '#' son dinámicas
				if (formula.startsWith("#") && formula.endsWith("#")){
					int indiceInicial="#".length();
				    int indiceFinal=formula.length() - "#".length();
				    
				    String formulaDinamica= formula.substring(indiceInicial, indiceFinal);
					xml.setAttribute("contenido", formulaDinamica);
					xml.setAttribute("tipo", "2");
				} else if (!formula.contains("ID_INF:")) {
					xml.setAttribute("contenido", formula);
					xml.setAttribute("tipo", "1");
				}
			
				formulasXML.appendChild(xml);
			} else {
				// The report id is the text after the last "ID_INF:", for example "x ID_INF:42"
				// gives "42". A value of exactly "ID_INF:" splits into an empty array, so the id
				// becomes "". With several such entries, the one iterated last wins, in HashMap
				// order.
				String[] segmentos = formula.split("ID_INF:");
				String idInforme = segmentos.length > 0 ? segmentos[segmentos.length - 1] : "";
				
				resolverFormulasXML.setAttribute("idInforme", idInforme);
			}
		}
		
		evento.setMensajeXML(FuncionesXML.generarXML(resolverFormulasXML, null, false,false));
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
		
		
		HashMap<Integer, ArrayList<FormulaResuelta>> resueltas=formulasResueltas;
		formulasResueltas=null;
		
		return resueltas;
	}

	@Override
	public QueryResponse requestSQL(QueryRequest request) {
		respuestaSQL = null;
		
		Evento evento=new Evento();
		evento.setId(ConstantesEventos.EVENTO_QUERY_RESPONSE);
		
		Document documento=new DocumentImpl();
		// The request serializes itself into the document and is wrapped in a "querySQL" root
		// before sending.
		Element requestXML = request.toXML(documento);
		
		Element queryXML=documento.createElement("querySQL");
		queryXML.appendChild(requestXML);
		
		String mensajeXML = FuncionesXML.generarXML(queryXML, null, false,false);
		
		evento.setMensajeXML(mensajeXML);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
		
		QueryResponse response=respuestaSQL;
		respuestaSQL=null;
		
		return response;
	}

	@Override
	public ArrayList<String> getListaImpresoras() {
		
		// Copies the printer array into a new modifiable list.
		return new ArrayList<String>(Arrays.asList(FuncionesImpresion.leerImpresoras()));
	}

}
