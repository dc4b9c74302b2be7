package principal;

import ralbeRio.browser.HTMLBrowser;
import ralbeRio.combo.CustomCombo;

import garnorex.GestorPantallas;
import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.utils.Par;
import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesGraficas;
import java.util.HashSet;
import java.util.Iterator;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import principal.pantallas.VentanaBusquedaAvanzada;
import principal.pantallas.ventanasFlotantes.GraficaFlotante;
import principal.pantallas.ventanasFlotantes.TecladoCustomStyledTextFlotante;
import principal.pantallas.ventanasFlotantes.ToolbarCustomStyledTextFlotante;
import principal.pantallas.ventanasFlotantes.ToolbarCustomTableFlotante;

import splash.SplashDescargandoGrid;
import lanverex.TemporizadorCliente;
import utils.LogDatisa;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

public class FuncionServidor {

	/**
	 * referencia a la ventana de actualizaar datos. Solo se instancia si el server pide
	 * una "barra de progreso" para esperar un evento.
	 */
	private SplashDescargandoGrid shellAviso = null;

	/**
	 * En caso de protocom=0, se le resta 1 al número de linea antes de posicionar el
	 * cursor, pq el protocolo devuelve las lineas empezando en 1 y java/swt desde 0
	 *
	 * @param strNombrePantalla
	 * @param strNombreCampo
	 * @param strNumLinea
	 */
	public void colocaFoco(String strNombrePantalla, String strNombreCampo,
			String strNumLinea, String strValor, String strCaps)
	{
		// cuando el servidor nos coloca el foco RESETEAMOS la pulsacion de enter por defecto
		LanzadorEventoServidor.enviarSolicitudEnterStyledText = true;

		Aplicacion.B_INVOCADA_VENTANA_BUSQUEDA = false;

		// si la última pantalla abierta es el CustomEditorDocumentos, NO ocultamos la pantalla asociada y salimos
		if(GestorPantallas.getInstance().getUltimaPantallaAbierta() instanceof CustomEditorDocumentosAdjuntos){
			return;
		} else {
			GestorPantallas.getInstance().ocultarAsociada(strNombrePantalla);
		}

		CustomAltenorPopup.REALIZADA_SELECCION_EN_POPUP = false;
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		EventDispatcher.bloquearEventoStyledTextTabla = false;
		CustomShell.bPuedoEnviarF4F5 = true;
		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
		CustomShell customShell = null;
		if(customPantalla instanceof CustomShell) {
			customShell = (CustomShell)customPantalla;
			// eliminamos todos los componentes flotantes del shell
			customShell.getComponentesFlotantes().deleteAllComponentesFlotantes();
		}
		//quitar el control de espera
		if (null!=shellAviso) {
			shellAviso.cerrarVentanaSplash();
		}

		if(null !=strNombreCampo)
		{
			String nombreCampoAux = strNombreCampo;
			if (strNombreCampo.contains("."))
				nombreCampoAux = strNombreCampo.substring(
					strNombreCampo.indexOf(".") + 1);

			// recuperar referencia al campo
			Widget widget = recuperarWidget(strNombrePantalla, nombreCampoAux);

			if (null != widget)
			{
				// asegurarme de que el tab es visible

				// si el padre del control tiene TAB
				if (widget instanceof Control
						&& ((Control) widget).getParent() != null
						&& ((Control) widget).getParent().getData("TAB") != null
						&& ((Control) widget).getParent().getData("TAB") instanceof TabItem)
				{
					TabItem tab = (TabItem) ((Control) widget).getParent().getData("TAB");
					tab.getParent().setSelection(tab);
				}
				else if(widget instanceof TableColumn)
				{
					// verificar si el TableColumn tiene parent y el parent del parent
					// para acceder así al item de la TableColumn que se encuentra dentro
					// de un CustomTable el cual tiene un tab
					if(((TableColumn) widget).getParent() != null
							&& ((TableColumn) widget).getParent().getParent() != null
							&& ((TableColumn) widget).getParent().getParent().getData("TAB")!= null
							&& ((TableColumn) widget).getParent().getParent().getData("TAB") instanceof TabItem){
						TabItem tab = (TabItem) ((TableColumn) widget).getParent().getParent().getData("TAB");
						tab.getParent().setSelection(tab);
					}
				}

				if (null != strCaps)
				{
					// marcamos el campo para que aplique mayúsculas
					widget.setData("caps", true);
				}

				GestorPantallas.getInstance().setLineaCampoConFoco(-1);


				if(widget instanceof TableColumn) // introducir la listafan
				{
					// Cuando el protocom=0 se le resta 1 al numero de linea..
					int iNumLinea = Integer.parseInt(strNumLinea) -(VariablesGlobales.getProtocom()==0?1:0);

					if (iNumLinea<0) iNumLinea = 0;

					// recuperamos la tabla a partir del item
					TableColumn tableColumn = (TableColumn)widget;
					Table laTablaPadre = tableColumn.getParent();
					CustomTable laCustomTablaPadre = (CustomTable)laTablaPadre.getData();

					laCustomTablaPadre.actualizarModoTabla(customShell);


                    int bloqueLineaColocaFoco = laCustomTablaPadre.getBloqueDeLinea(iNumLinea);
                    // sino están cargadas las lineas pedimos más
                    if (laCustomTablaPadre.estaCargadoBloqueLinea(iNumLinea) != null &&
                    		!laCustomTablaPadre.estaCargadoBloqueLinea(iNumLinea)){
	                    //cargamos el bloque donde el servidor coloca el foco
	                    laCustomTablaPadre.enviarPeticionMasLineas(null, bloqueLineaColocaFoco, iNumLinea);
                    }

					//anyadimos la toolbarTable
					if (null != customShell){
	                    // si el numero de columnas es menor o igual a 1 no mostramos el toolbar
	                    boolean esGridEditable = true;
	                    boolean tiene1solaColumna = false;
	                    if (laCustomTablaPadre.getNumColumnas() <= 1)
	                    	tiene1solaColumna = true;
	                    // si el grid no está en modo 1 o no permite insercion de lineas no es editable
	                    if (laCustomTablaPadre.getModo()!=1)
	                    	esGridEditable = false;
	                    if (!laCustomTablaPadre.isPermitirInsercionLineas())
	                    	esGridEditable = false;


	                    if (!tiene1solaColumna)
	                    {
							ToolbarCustomTableFlotante flotante = new ToolbarCustomTableFlotante(laTablaPadre, laCustomTablaPadre,
									        true, esGridEditable);
							if (customShell.getComponentesFlotantes().getComponeteFlotante("toolbarCustomTableFlotante") != null)
							{
								customShell.getComponentesFlotantes().deleteComponenteFlotante("toolbarCustomTableFlotante");
							}
							customShell.getComponentesFlotantes().addComponenteFlotante(flotante, "toolbarCustomTableFlotante");
							// gráfica
							if(ParametrosOpciones.B_GRAFICOS_GRIDS)
								customShell.getComponentesFlotantes().addComponenteFlotante(
										new GraficaFlotante(laTablaPadre,laCustomTablaPadre), "graficaFlotante");
	                    }
					}

					GestorPantallas.getInstance().setLineaCampoConFoco(iNumLinea);
					laCustomTablaPadre.puedoEnviarPulsacionEnGrid = true;

					laCustomTablaPadre.puedoEnviarPulsacionRaton = true;
					// si el grid es vertical y tiene foco habilitamos la barra vertical
					if (laCustomTablaPadre.getModo()==0){
						laTablaPadre.getVerticalBar().setEnabled(true);
					}
					// reestablecemos tiempo primer mensaje
					laCustomTablaPadre.lMilisegundosPrimerMensaje = 0;
					// fin listafan
				}
				else if(widget instanceof Table) // introducir la listafan
				{
					int iNumLinea = Integer.parseInt(strNumLinea) -(VariablesGlobales.getProtocom()==0?1:0);

					if (iNumLinea<0) iNumLinea = 0;

					GestorPantallas.getInstance().setLineaCampoConFoco(iNumLinea);

					// si la tabla tiene su CustomTable le permitimos enviar pulsaciones
					if(((Table) widget).getData() instanceof CustomTable){

						((CustomTable)((Table) widget).getData()).puedoEnviarPulsacionEnGrid = true;
					}
					// habilitamos la barra vertical
					((Table) widget).getVerticalBar().setEnabled(true);
					// fin listafan
				}
				else if (widget instanceof Browser
						&& widget.getData() instanceof CustomBrowser)
				{
					CustomBrowser customBrowser = (CustomBrowser) widget.getData();
					if (null != strValor && !strValor.equals(""))
					{
						customBrowser.introduceValorServidor(strValor);
					}
					customBrowser.asignarFoco();
				} else if (widget instanceof Browser && widget.getData() instanceof HTMLBrowser)
				{
					HTMLBrowser htmlBrowser = (HTMLBrowser) widget.getData();
					if (null != strValor && !strValor.equals(""))
					{
						htmlBrowser.cargarTexto64(strValor);
					}
					htmlBrowser.asignarFoco();
				} else if (widget instanceof Control)
				{
					if (widget instanceof CustomCombo && null != strValor)
					{
						((CustomCombo) widget).setText(strValor);
						((CustomCombo) widget).setSelectAll();
					}
					else if (widget instanceof StyledText
							&& widget.getData() instanceof CustomMultiStyledText)
					{
						CustomMultiStyledText customMultiStyledText = (CustomMultiStyledText) widget
								.getData();
						if (null != strValor && !strValor.equals(""))
						{
							customMultiStyledText.introduceValorServidor(strValor);
						}
						customMultiStyledText.asignarFoco();
					}
					else if (widget instanceof StyledText
							&& widget.getData() instanceof CustomMultiLineText)
					{
						CustomMultiLineText customMultiLineText = (CustomMultiLineText) widget
								.getData();
						if (null != strValor && !strValor.equals(""))
						{
							customMultiLineText.introduceValorServidor64(strValor);
						}
						customMultiLineText.asignarFoco();
					}
					else if (widget instanceof StyledText
							&& widget.getData() instanceof CustomStyledText)
					{
						CustomStyledText customStyledText = (CustomStyledText) widget
								.getData();

						if (null!=customShell){
							int tipoDato = customStyledText.getTipoDato();
							if (!customStyledText.isEsContrasenia()
									&& customStyledText.getStyledText().isEnabled()
									&& (TipoDTD.isDatoAlfaNumerico(tipoDato)
											|| TipoDTD.isDatoDecimal(tipoDato)
											|| TipoDTD.isDatoDirectorio(tipoDato)
											|| TipoDTD.isDatoFichero(tipoDato)
											|| TipoDTD.isDatoFecha(tipoDato)
											|| TipoDTD.isDatoHora(tipoDato)
											|| TipoDTD.isDatoNumerico(tipoDato))){
	                            if (ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS){
									ToolbarCustomStyledTextFlotante flotanteToolbar = new ToolbarCustomStyledTextFlotante(customStyledText.getStyledText(),customStyledText);
									customShell.getComponentesFlotantes().addComponenteFlotante(
                                        flotanteToolbar, "toolbarCustomStyledTextFlotante");
	                            }
	                            if (ParametrosOpciones.B_MENUS_TACTILES){
									// anyadimos el teclado
									TecladoCustomStyledTextFlotante keyboard = new TecladoCustomStyledTextFlotante(customStyledText.getStyledText(),customStyledText);
									customShell.getComponentesFlotantes()
											.addComponenteFlotante(keyboard, "tecladoCustomStyledTextFlotante");
	                            }
							}
						}

						if (null != strValor && !strValor.equals(""))
						{
							customStyledText.introduceValorServidor(strValor);
						}
						customStyledText.asignarFoco();

						Widget campoConFoco = GestorPantallas.getInstance().getCampoConFoco();
						if (null!=campoConFoco && !campoConFoco.equals(widget)){
							if (ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO){
								customStyledText.setPosicionCursor(1);
								customStyledText.seleccionarPosicion(0);
							} else {
								customStyledText.seleccionaTodoElContenido();
							}
						}

					}
				}

				GestorPantallas.getInstance().setCampoConFoco(widget);
			}
			GestorPantallas.getInstance().activarPantalla(
					strNombrePantalla);
		}
	}


	public void inicioBusquedaOK() {
		// se lo mando al servidor
		Evento evento = new Evento();
		evento.setId(16);
		//	arrancamos el servidor
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}


	public void iniBusquedaRapida() {
		inicioBusquedaOK();
	}

	public void iniBusquedaAvanzada(Node nodo) {

		((VentanaBusquedaAvanzada) GestorPantallas.getInstance()
				.getVentanaSeleccion()).actualizarGrid(nodo);

		// se lo mando al servidor
		Evento evento = new Evento();
		evento.setId(16);
		// arrancamos el servidor
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();


	}


	public void resetVentanaSeleccion() {
		GestorPantallas.getInstance().getVentanaSeleccion().reset();

	}


	public void filas(Node nodo) {

		Document documento = nodo.getOwnerDocument();

		GestorPantallas.getInstance().getVentanaSeleccion().leerFilaTabla(documento);

		GestorPantallas.getInstance().getVentanaSeleccion().colorearTabla();
	}

	public void actualizarAcumCampo(Node nodo) {
		String strNombrePantalla;
		// reestablecemos temporizador sesion
		TemporizadorCliente.reiniciar();
		// bloqueamos el evento del StyledText
		EventDispatcher.bloquearEventoStyledTextTabla=true;

		NodeList lNodo = nodo.getChildNodes();
		HashSet<Control> grids = new HashSet<Control>();


		strNombrePantalla = null;
		strNombrePantalla = FuncionesDOM.valorAtributo(nodo.getAttributes(),
				"nombrePantalla");

		strNombrePantalla = FuncionesCadenas
				.quitarSufijo(strNombrePantalla);

		// Para cada hijo
		boolean inicializadoGrid = false;
		Node nodoHijo = null;
		int iNumAct = lNodo.getLength();
		for (int i = 0; i < iNumAct; i++) {
			nodoHijo = lNodo.item(i);

			// Recupero todos los atributos
			NamedNodeMap lAtributos = nodoHijo.getAttributes();
			String nuevoValor = FuncionesDOM.valorAtributo(lAtributos,
					"v");
			String protegido = FuncionesDOM.valorAtributo(lAtributos,
					"protegido");
			String numLinea = FuncionesDOM.valorAtributo(lAtributos,
					"f");
			String numColumna = FuncionesDOM.valorAtributo(lAtributos,
					"c");
			String activado = FuncionesDOM.valorAtributo(lAtributos,
					"activado");
			String justificado = FuncionesDOM.valorAtributo(lAtributos,
					"justificado");
			String decimales = FuncionesDOM.valorAtributo(lAtributos,
					"dec");
			String strInicializarGrid = null;
			if (lAtributos.getNamedItem("inicializar") != null) {
				strInicializarGrid = "true";
			}

			// numLineasTotalesGrid
			String numLineasTotalesGrid = FuncionesDOM.valorAtributo(
					lAtributos, "numTotalLineas");

			// Cambio la G del nombre por el nombre del grid
			String nombreCampo = nodoHijo.getNodeName();
			if (nombreCampo.equals("G"))
				nombreCampo = nombreCampo.replaceFirst(
						"G",
						"nombreGrid");

			Par<Boolean,Control> retorno=null;
			try {
				retorno = actualizarCampo(strNombrePantalla,
								nombreCampo, nuevoValor, protegido, justificado,
								numLinea, numColumna, activado,
								strInicializarGrid, numLineasTotalesGrid, decimales,
								false,inicializadoGrid);
				} catch (SWTException e) {
				// Mostramos en el log el campo exacto que produjo la SWTException
				LogDatisa.getLoggerAplicacion().error("EXCEPCION: Actualizando campo "+nombreCampo);
				throw e;
			}
			if (retorno!=null) {
				// guardamos si el grid ya se ha inicializado para la siguiente pasada
				inicializadoGrid=retorno.getPrimero().booleanValue();

				// anyadir los grid que se han inicializado para posteriormente aplicarle el grid reference (aplicarGrid())
				// una sola vez para cada custom table
				if (retorno.getSegundo()!=null){
					if (retorno.getSegundo() instanceof Table){
						grids.add(retorno.getSegundo());
					}
				}
			}
		} // Fin del FOR

		// aplicamos el estilo del grid reference a todos aquellos grids que
		// se han modificado con este evento acumulado
		Iterator<Control> iterador = grids.iterator();
		while (iterador.hasNext()){
			FuncionesGraficas.aplicarGrid((CustomTable)iterador.next().getData());
		}

	}
}
