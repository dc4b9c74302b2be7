package principal;

import garnorex.GestorPantallas;
import es.altenor.cliente.controlador.conexiones.ConexionInformes;
import es.altenor.widgets.enums.PreferenciaMenuPorDefecto;
import es.altenor.widgets.webServices.SQLEntity.QueryResponse;
import es.altenor.widgets.webServices.SQLEntity.QueryResponseCampo;
import es.altenor.widgets.webServices.SQLEntity.QueryResponseRegistro;
import es.altenor.widgets.webServices.formulas.FormulaResuelta;
import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesMenu;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import principal.pantallas.VentanaEscritorio;
import principal.pantallas.conexiones.Conexion;
import principal.pantallas.tareas.SelectorDeTareas;

import splash.SplashDescargandoGrid;
import utils.LogDatisa;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

public class FuncionServidor {
	
	private String ULT_PANTALLA = null;
	
	private SplashDescargandoGrid shellAviso = null;
	
	public void muestraTree(String strTitulo, String strNombrePantalla, String strFicheroTree, String strTituloRaiz, String strNodoInicio, Node nodoCheck, String ficheroMenuConf, String strFicheroMenu, String tipoMenu, HashSet<Integer> listaOpciones) {
		
		String menuPorDefecto = null;
		
		EventDispatcher.bloquearEventoStyledTextTabla = false;
		
		if(this.shellAviso != null){
			this.shellAviso.cerrarVentanaSplash();
		}
		
		if(ParametrosOpciones.B_MENUS_TACTILES && nodoCheck != null){
			FuncionesGraficas.mensajeAviso("No se puede utilizar el modo de men\u00fa t\u00e1ctil para la acci\u00f3n solicitada.\nCambie el modo y reinicie la aplicaci\u00f3n");
			return;
		}
		
		//Para que funcione bien si en el idpant [vpant_xxx] ponen vpant_xxx.xml tambien se valida bien
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		
		FuncionesMenu.gestionarFicheroMenuDMF(strFicheroTree, strNodoInicio);
		
		if(strFicheroTree.endsWith(".zip")){
			strFicheroTree = strFicheroTree.substring(0, strFicheroTree.length() - ".zip".length());
		}

		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);

		if (customPantalla != null) {
			
			VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();

			if(vEscritorio.getShell() == customPantalla.getShell()){
				
				
				switch (ParametrosOpciones.PREFERENCIA_MENU_RAPIDO) {
				case Automatico:
				case Usuario:
					if (!(strFicheroMenu == null || strFicheroMenu.equals(""))) {
						FuncionesMenu.situaFicheroMenuEnCache(strFicheroMenu, "");
						strFicheroMenu = Aplicacion.getInstante().getCachePantallas() + strFicheroMenu + ".xml";
					}					
					vEscritorio.cargarMenu(strFicheroTree, strNodoInicio, nodoCheck, strTituloRaiz, null, null, strFicheroMenu, false, true, tipoMenu, listaOpciones);
					
					if(ULT_PANTALLA == null || !strFicheroTree.equals(ULT_PANTALLA)){
						ULT_PANTALLA = strFicheroTree;
						menuPorDefecto = ParametrosOpciones.PREFERENCIA_MENU_POR_DEFECTO.name();
					} else {
						ULT_PANTALLA = strFicheroTree;
					}
					break;
					
				case Grupo:
					if (!(strFicheroMenu == null || strFicheroMenu.equals(""))) {
						FuncionesMenu.situaFicheroMenuEnCache(strFicheroMenu, "");
						strFicheroMenu = Aplicacion.getInstante().getCachePantallas() + strFicheroMenu + ".xml";
					}
					vEscritorio.cargarMenu(strFicheroTree, strNodoInicio, nodoCheck, strTituloRaiz, null, ficheroMenuConf, strFicheroMenu, false, true, tipoMenu, listaOpciones);
					menuPorDefecto = ParametrosOpciones.PREFERENCIA_MENU_POR_DEFECTO.name(); //Lanzamos aqui el menu por defecto
					break;
					
				default:
					break;
				}
			}
			

			
			GestorPantallas.getInstance().activarVentanaEscritorio();
			
			if(vEscritorio != null) vEscritorio.setVisibleMenuPrincipal(true);
			
			
			
			if(strTitulo != null) vEscritorio.setTituloMenu(strTitulo);
			
			if(menuPorDefecto != null){
				if(menuPorDefecto.equals(PreferenciaMenuPorDefecto.Rapido.name()) && strFicheroMenu == null){ //Asignamos menu normal si no tiene configurado el rapido
					menuPorDefecto = PreferenciaMenuPorDefecto.Aplicacion.name();
				}
				
				vEscritorio.getMenuPrincipal().setFocus(menuPorDefecto);
			} else {
				vEscritorio.setFocoEnMenu();
				vEscritorio.getMenuPrincipal().setFocus();
			}



			//---------------------------------------------------------------------------------------------
			if(!strNodoInicio.equals("1")){ //Cuando es 1  quiere decir que es el menu de inicio
				
				//Borramos fichero menu
				String nombreFicheroMenu = vEscritorio.getMenuPrincipal().getNombreFicheroMenu();
				File fichero = new File(nombreFicheroMenu);
				fichero.delete();
				
				//Borramos el fichero .dat
				String strFicheroDat = nombreFicheroMenu;
				
				if(strFicheroDat.endsWith(".xml")){
					strFicheroDat = strFicheroDat.substring(0, strFicheroDat.length() - ".xml".length()) + ".dat";
				}
				
				fichero = new File(strFicheroDat);
				fichero.delete();
			}
			
			
			vEscritorio.getShell().layout();
		}
	}
	
	
	public void resolverFormulas(NodeList listaNodos){
		ConexionInformes.formulasResueltas = new HashMap<>();
		
		for (int i = 0; i < listaNodos.getLength(); i++){

			Node nodoFormulas = listaNodos.item(i);
			
			if (nodoFormulas.getNodeType() != Node.ELEMENT_NODE || !nodoFormulas.getNodeName().equals("formulaSolved"))
				continue;
			
			NamedNodeMap atributos = nodoFormulas.getAttributes();
			
			int idFormula = Integer.valueOf(FuncionesDOM.valorAtributo(atributos, "idformula"));
			int idPeriodo = Integer.valueOf(FuncionesDOM.valorAtributo(atributos, "idperiodo"));
			String solucion = FuncionesDOM.valorAtributo(atributos, "solucion");
			
			if(solucion != null){
				
				if (solucion.startsWith("(") && solucion.endsWith(")"))
					solucion = solucion.substring(1, solucion.length() - 1);
				
				if(!ConexionInformes.formulasResueltas.containsKey(idPeriodo))
					ConexionInformes.formulasResueltas.put(idPeriodo, new ArrayList<FormulaResuelta>());
				
				ConexionInformes.formulasResueltas.get(idPeriodo).add(new FormulaResuelta(idFormula, solucion));
			}
			
		}
		
	}
	
	public void lanzarTareaProgramada(String strConexion, String strParametros){
		String execPath = System.getProperty("user.dir");
		
		String carpetaPrograma = "programa";
		String batTareasProgramadas = "tareaProg.bat";
		
		Conexion conexionTarea = null;
		
		if(strConexion == null || strConexion.equals("")) {
			int indxConnActiva = Aplicacion.configConexiones.getConexionActiva();
			conexionTarea = (Conexion) Aplicacion.configConexiones.getConexiones().get(indxConnActiva);
		} else {
			Iterator iterator = Aplicacion.configConexiones.getConexiones().iterator();
			while (iterator.hasNext()) {
				Conexion connTmp = (Conexion) iterator.next();
				if(connTmp.getDescripcionConexion().equals(strConexion)) {
					conexionTarea = connTmp; 
					break;
				}
			}
		}
		
		try {
			conexionTarea.setParametrosExtra(strParametros);
			String execParams = " \"" + execPath + File.separator + carpetaPrograma + "\" --conexion \"" + argumentoEntreComillas(conexionTarea.getDescripcionConexion()) + "\" --parametros \"" + argumentoEntreComillas(strParametros) + "\" --tp" ;
			String comando = "\"" + execPath + File.separator + batTareasProgramadas + "\"" + execParams;
			
			LogDatisa.getLoggerAplicacion().debug("Comando a ejecutar: " + comando);

			Process proc = Runtime.getRuntime().exec(comando, null);
			
			//Esperar por la finalizacion del proceso de la ejecucion
			proc.waitFor();
			
			//Leo la salida
		    InputStream in = proc.getInputStream();
	        System.out.println(leerInputStream(in));
	        //Leo los errores del proceso
	        InputStream err = proc.getErrorStream();
	        System.err.println(leerInputStream(err));
		} catch (Exception e) {
			//Esto es lo que ocurre cuando se produce un error en el proceso
			e.printStackTrace();
			LogDatisa.getLoggerAplicacion().error("Excepcion ejecutando el proceso: " + e.getMessage());
		}
	}
	
	public void selectOptionFromMenuTree(String opcion){
		
		String strFicheroMenuTree = this.getNombreFicheroMenuTree();

		String strOpcionSeleccionada = SelectorDeTareas.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(), strFicheroMenuTree);
		
		//Lanzamos el evento 117
		Evento evento = new Evento();
		evento.setId(117);
		evento.setOpcionSeleccionada(strOpcionSeleccionada);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}
	
	private String getNombreFicheroMenuTree(){
		StringBuilder strNombreFichero = new StringBuilder();
		
		strNombreFichero.append(Aplicacion.getInstante().getCachePantallas());
		
		strNombreFichero.append("dm999999_");
		
		int indx = Aplicacion.configConexiones.getConexionActiva();
		
		if(indx >= 0) {
			Conexion conn = (Conexion) Aplicacion.configConexiones.getConexiones().get(indx);
			strNombreFichero.append(conn.getDominioConexion());
		}
		
		strNombreFichero.append(".xml");
		
		return strNombreFichero.toString();
	}
	
	private static String argumentoEntreComillas(String valor) {
		if (valor == null) {
			return "";
		}
		return valor.replace("\"", "").replace("\r", "").replace("\n", "");
	}
	
	private static String leerInputStream(InputStream is) {
        BufferedReader buffer = null;
        StringBuilder contenido = new StringBuilder();
        try {
            buffer = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = buffer.readLine()) != null) {
                contenido.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return contenido.toString();
    }
	
	public void querySQL(NodeList listaNodos) {
		ConexionInformes.respuestaSQL = new QueryResponse();
		
		for(int i = 0; i < listaNodos.getLength(); i++){
			Node nodo = listaNodos.item(i);
			
			if(nodo.getNodeType() != Node.ELEMENT_NODE || !nodo.getNodeName().equals("query_response")){
				continue;
			}
			
			for(int j = 0; j < nodo.getChildNodes().getLength(); j++){
				Node nodoRegistro = nodo.getChildNodes().item(j);
				
				if(nodoRegistro.getNodeType() != Node.ELEMENT_NODE || !nodoRegistro.getNodeName().equals("registro")){
					continue;
				}
				
				QueryResponseRegistro registro = new QueryResponseRegistro();
				
				for(int k = 0; k < nodoRegistro.getChildNodes().getLength(); k++){
					Node nodoCampo = nodoRegistro.getChildNodes().item(k);
					
					if(nodoCampo.getNodeType() != Node.ELEMENT_NODE || !nodoCampo.getNodeName().equals("camposelem")){
						continue;
					}
					
					try{
						String id = nodoCampo.getAttributes().getNamedItem("id").getNodeValue();
						String nombre = nodoCampo.getAttributes().getNamedItem("nombre").getNodeValue();
						String valor = nodoCampo.getAttributes().getNamedItem("valor").getNodeValue();
						
						QueryResponseCampo campo = new QueryResponseCampo(id, nombre, valor);
						
						registro.addCampo(campo);
					}catch(Exception e){
						LogDatisa.getLoggerAplicacion().error("Excepcion en la querySQL: " + e.getMessage());
					}
				}
				
				ConexionInformes.respuestaSQL.addRegistro(registro);				
			}
		}
	}
	
	public void configuraTree(String strFicheroTree, String documento, String ficheroMenuConf) {
		
		EventDispatcher.bloquearEventoStyledTextTabla = false;
		
		if(this.shellAviso != null){
			this.shellAviso.cerrarVentanaSplash();
		}

		if(ParametrosOpciones.B_MENUS_TACTILES){
			FuncionesGraficas.mensajeAviso("No se puede utilizar el modo de men\u00fa t\u00e1ctil para la acci\u00f3n solicitada.\nCambie el modo y reinicie la aplicaci\u00f3n");		
			return;
		}
		
		String menuFinal = null;

		if(documento != null && !documento.equals("0") && ficheroMenuConf != null){
			this.srvToCliFile(Aplicacion.getInstante().getMenuRapido() + ficheroMenuConf + ".zip", documento); //Descomprimir para que funcione con los dmfs
			FuncionesFicheros.descomprimirFicheroZIP(Aplicacion.getInstante().getMenuRapido(),  ficheroMenuConf + ".zip");
		}
		
		menuFinal = ficheroMenuConf;
		
		if(menuFinal != null && menuFinal.endsWith(".zip")){
			menuFinal = menuFinal.substring(0, menuFinal.length() - ".zip".length()) + ".dmcfg";
		}
		
		String ficheroOrigen = strFicheroTree;
		if(strFicheroTree != null){ //Se copia el menu a la carpeta del menu rapido
			if(ficheroOrigen.endsWith(".zip")){
				ficheroOrigen = ficheroOrigen.substring(0, ficheroOrigen.length() - ".zip".length()) + ".xml";
			} else if(!ficheroOrigen.endsWith(".xml")) {
				ficheroOrigen += ".xml";
			}
			
			File ficheroCache = new File(Aplicacion.getInstante().getCachePantallas() + ficheroOrigen);
			
			if(!ficheroCache.exists()) {
				FuncionesMenu.gestionarFicheroMenuDMF(strFicheroTree, "");
			}
			
			File fOrigen = new File(Aplicacion.getInstante().getCachePantallas() + ficheroOrigen);
			
			if(fOrigen.exists()){
				FuncionesFicheros.copiaFile(Aplicacion.getInstante().getCachePantallas() + ficheroOrigen, Aplicacion.getInstante().getMenuRapido() + ficheroOrigen);
			}	
			
			if(documento == null || documento.equals("0")){
				FuncionesFicheros.copiaFile(Aplicacion.getInstante().getCachePantallas() + ficheroOrigen, Aplicacion.getInstante().getMenuRapido() + menuFinal);
			}
		}
		
		if (menuFinal != null) {

			CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla("v_inicio");

			if (customPantalla != null) {
				
				VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
				
				if(vEscritorio.getShell() == customPantalla.getShell()){
					vEscritorio.cargarMenu(menuFinal, null, null, "", ficheroOrigen, null, null, true, false, null, null);
				}

				GestorPantallas.getInstance().activarVentanaEscritorio();
				
				if(vEscritorio != null) vEscritorio.setVisibleMenuPrincipal(true);
				
				vEscritorio.setFocoEnMenu();
			}
		}
	}
	
	public void asignaTituloVentana(String strNombrePantalla, String strNuevoTitulo) {
		//Para que funcione bien si en el idpant [vpant_xxx] ponen vpant_xxx.xml tambien se valida bien
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		
		if (strNombrePantalla == null || strNuevoTitulo == null)
			return;
		
		GestorPantallas.getInstance().setTituloPantalla(strNombrePantalla, strNuevoTitulo);
	}
	
	public void muestraPopUp(String strFicheroTree, String strNodoInicio) {

		CustomPantallaAplicaion pantallaActiva = GestorPantallas.getInstance().getUltimaPantallaAbierta();
		
		if(pantallaActiva != null) {
		
			FuncionesMenu.gestionarFicheroMenuDMF(strFicheroTree, strNodoInicio);
			
			Widget campoConFoco = GestorPantallas.getInstance().getCampoConFoco();
			int fila = GestorPantallas.getInstance().getLineaCampoConFoco();
			
			String ficheroCombo;
			
			if(VariablesGlobales.B_GESTOR_DMF_MENUS){
				ficheroCombo = Aplicacion.getInstante().getMultifiles() + File.separator + VariablesGlobales.S_FICHERO_DMF_MENUS + ":" + strFicheroTree.substring(strFicheroTree.lastIndexOf(":") + 1) + ".xml";
			} else {
				ficheroCombo = Aplicacion.getInstante().getCachePantallas() + strFicheroTree + ".xml";
			}
	
			CustomAltenorPopup customAltenorPopup = new CustomAltenorPopup(pantallaActiva.getShell(), 0, ficheroCombo, campoConFoco, fila);
			GestorPantallas.getInstance().putPantalla("ventanaPopUp", customAltenorPopup.getShell());
		} else {
			String strMsj = "no se puede mostrar un PopUp porque no hay ninguna pantalla activa";
			
			LogDatisa.getLoggerAplicacion().error(strMsj);
		}
	}
}
