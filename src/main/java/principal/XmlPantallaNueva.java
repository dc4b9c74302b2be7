/*
 * Builds an SWT screen from a DOM tree of screen XML, working in grid cells of 20 pixels each.
 * leerTag walks the tree recursively and dispatches on each node name. Screens, tabs, actions,
 * frames, groupings, grids, columns and charts are handled inline, while labels and field nodes go
 * to generarControl, which creates, sizes, enables and colours one widget. Static state is shared
 * between calls: multiTab is set by a pantalla node and read by its tab children, so the screen
 * node must be processed before its tabs. mapaContenedores lets every tab of one container reuse
 * the same TabFolder.
 */
package principal;

import constantes.ConstantesEventos;
import ralbeRio.browser.HTMLBrowser;

import es.altenor.cliente.modelo.controles.AgrupacionProtocom;
import es.altenor.cliente.modelo.controles.MultilineProtocom;
import es.altenor.cliente.vista.SelectorAcciones;
import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.constantes.ConstantesPantallasXML;
import es.altenor.widgets.generador.estructuras.AccionDePantalla;
import es.altenor.widgets.generador.estructuras.Regla;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;

import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesGraficas;

import graficas.InformacionGraficos;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import talreVex.RegistroColores;

import utils.LogDatisa;

import variables.VariablesGlobales;

public class XmlPantallaNueva {

	/**
	 * Widget built by the latest generarControl call; each widget branch overwrites it, and the
	 * common code after the branches then positions and colours it.
	 */
	private static Control control = null;
	/**
	 * Keys are containers that already received a TabFolder, so the second and later tab nodes of
	 * a container add items to the same folder instead of creating a new one.
	 */
	private static HashMap<Composite, TabFolder> mapaContenedores = new HashMap<Composite, TabFolder>(); //Lista con los TABFOLDER ya creados
	/**
	 * True when the most recently read pantalla node has more than one direct tab child; it is
	 * reset at the start of every pantalla node.
	 */
	private static boolean multiTab = false;

	/**
	 * Carga los tags del nodo
	 * @param nodo 
	 */
	public static void leerTag(Node nodo, Composite contenedor) {
		String name = nodo.getNodeName();
		if (name.equals("pantalla")) {
			NamedNodeMap listaAtributo = nodo.getAttributes();
			// Sizes come in grid cells, so ancho=40 and alto=25 give an 800x500 pixel container; a
			// missing or non-numeric attribute throws out of leerTag, since nothing here catches
			// it.
			int anchoXOriginal = Integer.parseInt(listaAtributo.getNamedItem("ancho").getNodeValue());
			int anchoX = anchoXOriginal * 20; //Determino el ancho en pixeles 
			int anchoYOriginal = Integer.parseInt(listaAtributo.getNamedItem("alto").getNodeValue());
			int anchoY = anchoYOriginal * 20; //Determino el alto en pixeles

			contenedor.setSize(anchoX, anchoY); //Establezco el tamaño a partir de lo ancho y alto obtenidos

			
			// Only the presence of sinCampos matters; its value is never read.
			if (listaAtributo.getNamedItem("sinCampos") != null) {
				contenedor.setData("sinCampos", true);
			}
			
			NodeList lNodo = nodo.getChildNodes();
			
			// Recorre los childnodes para determinar cuantos tabs tiene el XML
			int contador = 0;
			// Reset before counting so a previous screen's tab count cannot decide how this
			// screen's tabs are built.
			multiTab = false;
			// Only direct children named tab are counted; tabs nested deeper do not affect
			// multiTab.
			for (int i = 0; i < lNodo.getLength(); i++) {
				if (lNodo.item(i).getNodeName().equals("tab"))
					contador++;
			}
			if (contador > 1) { 
				multiTab = true;
			}
			// Children are built only after multiTab is known, because the tab branch reads it.
			for (int i = 0; i < lNodo.getLength(); i++) {
				leerTag(lNodo.item(i), contenedor);
			}
			
			// The screen name is stored after all children are built, so it is not yet set on the
			// container while they are being created.
			contenedor.setData("nombrePantalla", listaAtributo.getNamedItem("nombre").getNodeValue());
		} else if (name.equals("tab")) {

			/******************** TAB regular ********************/
			Composite composite = contenedor;
			// With one tab, or when getProtocom() is 0, no TabFolder is created and the tab's
			// children are laid directly into the container.
			if (VariablesGlobales.getProtocom() > 0 && multiTab == true) {

				TabFolder tabFolder = null;
				
				//Miramos si contenedor ya es un TABFOLDER
				if (!mapaContenedores.containsKey(contenedor)) {
					// The first tab of this container creates the folder at the container's full
					// size.
					tabFolder = new TabFolder(contenedor, SWT.NONE);
					tabFolder.setSize(contenedor.getSize().x, contenedor.getSize().y);
					tabFolder.setLayout(new GridLayout(1, true));
					tabFolder.addSelectionListener(new SelectionListener() {

						@Override
						public void widgetDefaultSelected(SelectionEvent e) {
							// llamar al mismo metodo
							widgetSelected(e);
						}

						@Override
						public void widgetSelected(SelectionEvent e) {
							// Al cambiar de tab se borran los componentes flotantes de la pantalla
							if (e.getSource() instanceof TabFolder) {
								TabFolder folder = ((TabFolder)e.getSource());
								for (TabItem tab : folder.getItems()) {
									if (tab.getControl() != null && tab.getControl() instanceof Composite) {
										Composite tabComposite = (Composite) tab.getControl();
										if (tabComposite.getData("CONTENEDOR") != null && tabComposite.getData("CONTENEDOR") instanceof Shell) {
											Shell shell = (Shell) tabComposite.getData("CONTENEDOR");
											if (shell.getData() != null && shell.getData() instanceof CustomShell) {
												CustomShell customShell = (CustomShell) shell.getData();
												customShell.borrarComponentesFlotantes();
											}
										}
									}
								}
							}

							// Only tabs whose id attribute was present raise the cambiarTab
							// action, with that id as parameter.
							if (((TabItem) e.item).getData("ID") != null) {

								Evento evento = new Evento();
								evento.setId(ConstantesEventos.EVENTO_ACCION);
								evento.setAccionId("cambiarTab");
								evento.setParam((String) ((TabItem) e.item).getData("ID"));

								// Requires the container's data to be a CustomShell, otherwise the
								// cast fails inside the selection handler.
								String nombrePantalla = ((CustomShell)((Composite)contenedor).getData()).getNombrePantalla();
								if (nombrePantalla != null) 
									evento.setNombrePantalla(nombrePantalla);

								evento.setIniciaBucleComunicacion(true);
								evento.lanzar();
							}
						}
					});
					// Here composite is still the container itself, so the folder is also kept
					// under the container's TABFOLDER key.
					composite.setData("TABFOLDER", tabFolder);
					mapaContenedores.put(contenedor, tabFolder);
				}
				else {
				    tabFolder = mapaContenedores.get(contenedor);
				}	

				// One item is added per tab node, in document order.
				TabItem item = new TabItem(tabFolder, SWT.None);

				// titulo del tab
				String titulo = FuncionesDOM.valorAtributo(nodo.getAttributes(), "titulo");

				// si no tiene titulo coge el nombre del tab
				if (titulo == null || titulo.equals("")) {
					// A missing or empty titulo falls back to the tab's nombre attribute.
					titulo = FuncionesDOM.valorAtributo(nodo.getAttributes(), "nombre");
				}
				item.setText(titulo);

				// ID del tab
				item.setData("ID", FuncionesDOM.valorAtributo(nodo.getAttributes(), "id"));

				// Each tab gets its own composite as content; it is assigned to composite so the
				// tab's children are built inside it rather than in the outer container.
				Composite tab = new Composite(tabFolder, SWT.None);
				tab.setData("CONTENEDOR", contenedor);
				tab.setData("TAB", item);
				tab.setSize(contenedor.getSize().x, contenedor.getSize().y);
				item.setControl(tab);
				composite = tab;
			}
			/******************** TAB regular END ********************/

			NodeList lNodo = nodo.getChildNodes();
			for (int i = 0; i < lNodo.getLength(); i++) {
				leerTag(lNodo.item(i), composite);
			}

		} else if (name.equals("acciones")) {

			// Only accion children with both titulo and id are kept; -1 marks a missing id, so an
			// explicit id of -1 is dropped as well, and a non-numeric id throws.
			ArrayList<AccionDePantalla> acciones = new ArrayList<AccionDePantalla>();
			for (int i = 0; i < nodo.getChildNodes().getLength(); i++) {
				Node accion = nodo.getChildNodes().item(i);
				if (accion.getNodeName().equals("accion")) {
					String titulo = null;
					int idAccion = -1;
					if (accion.getAttributes().getNamedItem("titulo") != null)
						titulo = accion.getAttributes().getNamedItem("titulo").getNodeValue();
					if (accion.getAttributes().getNamedItem("id") != null)
						idAccion = Integer.valueOf(accion.getAttributes().getNamedItem("id").getNodeValue());
					if (titulo != null && idAccion != -1)
						acciones.add(new AccionDePantalla(titulo, idAccion));
				}
			}

			((CustomShell)((Composite)contenedor).getData()).getAcciones().clear();

			((CustomShell)((Composite)contenedor).getData()).getAcciones().addAll(acciones);

			// The action selector is created only when at least one action was collected, but the
			// shell's action list is replaced even when the list is empty.
			if (contenedor != null && acciones != null && acciones.size() > 0)
				new SelectorAcciones(contenedor, SWT.NONE, acciones);

		} 

		else if (ConstantesPantallasXML.esCampo(name)) {
			// Field nodes and label nodes share one builder, which branches on the node name
			// again.
			generarControl(nodo, contenedor);
		} 

		else if (name.equals("label")) {
			generarControl(nodo, contenedor);
		} 

		else if (name.equals("frame")) {
			
			// A frame is skipped when a button of the same parent panel (matched by nombre) lies
			// to its right exactly one row lower and the frame is 2 cells tall; for example, a
			// frame at x=5,y=10,alto=2 with a button at x=8,y=11 is not drawn.
			boolean crear = true;
			
			// Any failure during the check, such as a missing attribute or a non-numeric value, is
			// swallowed, and crear keeps the value reached so far.
			try {
				if (nodo.getParentNode() != null) {
					// getElementsByTagName searches the whole document, so the parent-name
					// comparison below is what limits the match to the same panel.
					NodeList lista = nodo.getOwnerDocument().getElementsByTagName("button"); // Nos quedamos solo con los que pertenecen al mismo Panel
					for (int i = 0; i < lista.getLength(); i++) {
						Node boton = lista.item(i);
						if (boton.getParentNode().getAttributes().getNamedItem("nombre").getNodeValue().equals(nodo.getParentNode().getAttributes().getNamedItem("nombre").getNodeValue()) 
								&& Integer.valueOf(boton.getAttributes().getNamedItem("x").getNodeValue()) > Integer.valueOf(nodo.getAttributes().getNamedItem("x").getNodeValue()) 
								&& Integer.valueOf(boton.getAttributes().getNamedItem("y").getNodeValue()) == Integer.valueOf(nodo.getAttributes().getNamedItem("y").getNodeValue())+1 
								&& Integer.valueOf(nodo.getAttributes().getNamedItem("alto").getNodeValue()) == 2) {
							crear = false;
						}
					}
				}
			} catch (Exception e) {
			}
			
			if (crear) {

				NamedNodeMap listaAtributos = nodo.getAttributes();
	
				// Frame coordinates are multiplied by 20 without subtracting 1, so x=1 maps to 20
				// pixels, while groupings and fields map 1 to 0.
				CustomRecuadroCanvas recuadro = new CustomRecuadroCanvas(contenedor);
	
				Node nodoNombreCuadro = listaAtributos.getNamedItem("titulo"); // Si
																				// "titulo"
																				// existe
																				// se
																				// lo
																				// aplicamos
																				// al
																				// recuadro
				if (nodoNombreCuadro != null) {
					recuadro.setTexto(nodoNombreCuadro.getNodeValue());
				}
	
				int posicionXOriginal = Integer.parseInt(listaAtributos.getNamedItem("x").getNodeValue());
				int posicionX = posicionXOriginal * 20; // Determino la posicion
														// en pixeles
				int posicionYOriginal = Integer.parseInt(listaAtributos.getNamedItem("y").getNodeValue());
				int posicionY = posicionYOriginal * 20; // Determino la posicion
														// en pixeles
				int tamanoXOriginal = Integer.parseInt(listaAtributos.getNamedItem("ancho").getNodeValue());
				int tamanoX = tamanoXOriginal * 20; // Determino el tamano en
													// pixeles
				int tamanoYOriginal = Integer.parseInt(listaAtributos.getNamedItem("alto").getNodeValue());
				int tamanoY = tamanoYOriginal * 20; // Determino el tamano en
													// pixeles
	
				recuadro.setDimensiones(posicionX, posicionY, tamanoX, tamanoY); // Posicion
																					// y
																					// tamano
																					// para
																					// el
																					// recuadro.
				
			}

		} 
		
		else if (name.equals("agrupacion")) {
			// XML con agrupaciones
			NamedNodeMap listaAtributos = nodo.getAttributes();

			String nombre = listaAtributos.getNamedItem("nombre").getNodeValue();
			// The id is read through valorAtributo; a missing or non-numeric id throws out of
			// leerTag.
			int id = Integer.valueOf(FuncionesDOM.valorAtributo(listaAtributos, "id"));
			int ancho = Integer.parseInt(listaAtributos.getNamedItem("ancho").getNodeValue());
			int alto = Integer.parseInt(listaAtributos.getNamedItem("alto").getNodeValue());
			int x = Integer.parseInt(listaAtributos.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(listaAtributos.getNamedItem("y").getNodeValue());

			// The grouping's data keeps the unscaled grid values, and the pixel bounds are
			// computed separately below.
			DatosCampo datos = new DatosCampo(TipoNodo.Agrupacion, nombre, id);
			datos.setColumna(x);
			datos.setFila(y);
			datos.setAncho(ancho);
			datos.setAlto(alto);

			AgrupacionProtocom agrupacion = new AgrupacionProtocom(contenedor, datos);
			Control campocontrol = agrupacion;

			// Colocar el control en su sitio
			int posicionX = (x - 1) * 20;
			int posicionY = (y - 1) * 20;
			int tamanoX = ancho * 20;
			int tamanoY = alto * 20;
			campocontrol.setBounds(posicionX, posicionY, tamanoX, tamanoY);

			// The grouping gets the container's CONTENEDOR data, which for a tab composite is the
			// outer container set in the tab branch.
			agrupacion.setData(contenedor.getData("CONTENEDOR"));

		} 

		else if (name.equals("grid")) {
			// The whole grid node is handed to CustomTable, which receives its col children along
			// with it.
			new CustomTable(contenedor, SWT.NONE, nodo);
		} 

		else if (name.equals("grafica")) {
			// A chart node creates no widget here; the node is only saved through
			// InformacionGraficos.
			InformacionGraficos.guardarNodoAFichero(nodo);
		} 

		else if (name.equals("col")) {
			// This branch works only when the current container is a Table; with any other
			// container the cast throws.
			new CustomTableColumn((Table)contenedor, SWT.LEFT, nodo);

		}
	
	}

	/**
	 * Genera el control segun su tipo.
	 * @param nodo
	 * @param contenedor
	 */
	private static void generarControl(Node nodo, Composite contenedor) {
		// Converts the node's 1-based grid attributes into pixel bounds, creates the widget
		// matching the node name, and stores it in the static control field. It then sets its
		// enabled state, background colour and bounds. Any exception is logged with the field name
		// instead of being thrown, so a failing node leaves the remaining nodes unaffected.
		String nombre = new String();
		NamedNodeMap listaAtributos = nodo.getAttributes();
		
		try {			
			// A missing nombre throws and is caught below, so the error is logged with an empty
			// name.
			nombre = listaAtributos.getNamedItem("nombre").getNodeValue();
			
		    // Labels keep their name as written, while all other controls go through the
		    // digit-prefix rule.
		    if (!nodo.getNodeName().equals("label"))
      			nombre = aplicarSufijoXWY(nombre);
		    
			int posicionXOriginal = Integer.parseInt(FuncionesDOM.valorAtributo(listaAtributos, "x")) - 1;
			int desplazamiento = 0;
			// A decimal shift is truncated before parsing, so x=3 with desplazamiento "2.5" gives
			// (2+2)*20 = 80 pixels; an unparseable value is logged and the shift stays 0.
			if (FuncionesDOM.valorAtributo(listaAtributos, "desplazamiento") != null) {
				String valor = FuncionesDOM.valorAtributo(listaAtributos, "desplazamiento");
				if (valor.contains(".")) {
					valor = valor.substring(0, valor.indexOf("."));
				}
				try {
					desplazamiento = Integer.parseInt(valor);
				} catch (NumberFormatException fne) {
					LogDatisa.getLoggerAplicacion().error("Error en conversion de desplazamiento");
				}
			}
			int coordX = (posicionXOriginal + desplazamiento) * 20; // Determino la posicion en pixeles
			int posicionYOriginal = Integer.parseInt(FuncionesDOM.valorAtributo(listaAtributos, "y")) - 1;
			int coordY = posicionYOriginal * 20; // Determino la posicion en
			// pixeles

			int anchoOriginalEnFichero = Integer.parseInt(FuncionesDOM.valorAtributo(listaAtributos, "ancho"));
			int anchoEnFichero = anchoOriginalEnFichero;
			// Narrow widths are widened: below 3 becomes 3, 3 to 5 gain one cell, and 6 or more
			// stay as they are; for example 2→60px, 4→100px, 8→160px.
			if (anchoEnFichero < 3)
				anchoEnFichero = 3;
			else if (anchoEnFichero < 6)
				anchoEnFichero++;
			int ancho = anchoEnFichero * 20;

			// One row of 20 pixels is the default height; multiLine, highlighted amount and
			// browser controls multiply it by a row count.
			int alto = 20;

			if (nodo.getNodeName().equals("label")) {
				CustomLabel customLabel = null;
				customLabel = new CustomLabel(contenedor, SWT.NONE);
				control = customLabel.getLabel();
				control.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_WHITE));
				((Label)control).setText(FuncionesDOM.valorAtributo(listaAtributos, "titulo").replace("&", "&&"));
			}
			else if (nodo.getNodeName().equals("multiText")){
				CustomMultiStyledText customMultiText = null;
				customMultiText = new CustomMultiStyledText(contenedor);
				control = customMultiText.getMultiStyledText(); 
			}
			else if (nodo.getNodeName().equals("multiLine")){
				CustomMultiLineText customMultiLineText = null;
				customMultiLineText = new CustomMultiLineText(contenedor);
				control = customMultiLineText.getMultiLineText(); 
				String altoAux = (FuncionesDOM.valorAtributo(listaAtributos, "alto"));
				if (altoAux != null) {
					// The height is given in rows, so alto=4 gives 80 pixels; without the
					// attribute the height is 4 rows.
					alto *= Integer.parseInt(altoAux);
				}
				else {
					alto *= 4;
				}
			} 
			else if (nodo.getNodeName().equals("editBox") || nodo.getNodeName().equals("textBox")) {

				CustomStyledText customStyledText = null;

				boolean esPassword = false;
				boolean esClave = false;

				// Only the presence of the password attribute counts, not its value.
				if (FuncionesDOM.valorAtributo(listaAtributos, "password") != null) {
					esPassword = true;
				}
				String flags = FuncionesDOM.valorAtributo(listaAtributos, "flags");
				if (flags != null) {
					// Only the number before the first colon of flags is used, for example "12:…"
					// gives 12 and a key field; flags without a colon make substring throw, and
					// the outer catch logs it.
					esClave = esCampoClave(Integer.valueOf(flags.substring(0, flags.indexOf(":"))));
				}

				customStyledText = new CustomStyledText(contenedor, SWT.BORDER | SWT.WRAP, esPassword, esClave);

				// coger datatype y configurarlo en el styledText
				String tipo = FuncionesDOM.valorAtributo(listaAtributos, "tipoDato");
				customStyledText.setDatatype(tipo);
				// establecer coordenadas y tamano
				customStyledText.setCoordenadaX(posicionXOriginal);
				customStyledText.setCoordenadaY(posicionYOriginal);
				customStyledText.setAncho(anchoEnFichero);
				// TIPO NUMERICO ALINEAR LA DERECHA
				if (TipoDTD.isDatoNumerico(customStyledText.getTipoDato())) {
					FuncionesGraficas.justificarStyledText(customStyledText.getStyledText(), "right");
				}

				control = customStyledText.getStyledText();
				// idGen is attached only when a defaultValue attribute exists, even if it is blank
				// and no text is set.
				if (FuncionesDOM.valorAtributo(listaAtributos, "defaultValue") != null) {
					String elValor = FuncionesDOM.valorAtributo(listaAtributos, "defaultValue");
					if (elValor != null && !elValor.trim().equals(""))
						((StyledText)control).setText(elValor);
					customStyledText.setNumero(FuncionesDOM.valorAtributo(listaAtributos, "idGen"));
				}

				// Limites de caracteres
				if (customStyledText.getTipoDato() == TipoDTD.DTDType.DTD_directorio.getId()) {
					((StyledText)control).setTextLimit(128);
				} 
				else if (customStyledText.getTipoDato() == TipoDTD.DTDType.DTD_fichero.getId()) {
					((StyledText)control).setTextLimit(50);
				} 
				else if (customStyledText.getTipoDato() == TipoDTD.DTDType.DTD_multiline.getId()) {
					((StyledText)control).setTextLimit(Text.LIMIT);
				} 
				else {
					((StyledText)control).setTextLimit(anchoOriginalEnFichero);
				}

				// marcos de separacion
				((StyledText) control).setIndent(2);

				// Highlighted amounts take their height from alto when it is above 1, so alto=2
				// gives 40 pixels and data alto=2; otherwise, including non-numeric alto, the
				// height is 3 rows.
				if (tipo.equals(String.valueOf(TipoDTD.DTDType.DTD_importe_resal.getId()))) {
					int altoAux = 0;
					try {
						altoAux = Integer.valueOf(FuncionesDOM.valorAtributo(listaAtributos, "alto"));
					} catch (NumberFormatException nfe) {
						altoAux = 0;
					}
					if (altoAux > 1) {
						alto *= altoAux;
						control.setData("alto", new Integer(altoAux));
					} else {
						alto *= 3;
					}
					control.setData("resaltado", new Boolean(true));
				}

				// Si tiene reglas se procede a hacer un listener para comprobar
				// el texto que se introduce
				if (nodo.getChildNodes().getLength() != 0) {

					// The rules are stored on the widget itself so the listener can read them from
					// the event's widget.
					ArrayList<Regla> listaReglas = new ArrayList<Regla>();

					for (int i = 0; i < nodo.getChildNodes().getLength(); i++) {
						Node hijo = nodo.getChildNodes().item(i);

						if (hijo.getNodeName().equals("regla")) {
							Regla regla = new Regla();
							if (hijo.getAttributes().getNamedItem("minInt") != null) {
								regla.setMinimo(Integer.valueOf(hijo.getAttributes().getNamedItem("minInt").getNodeValue()));
							}
							if (hijo.getAttributes().getNamedItem("maxInt") != null) {
								regla.setMaximo(Integer.valueOf(hijo.getAttributes().getNamedItem("maxInt").getNodeValue()));
							}
							listaReglas.add(regla);
						}
					}

					customStyledText.getStyledText().setData("reglas", listaReglas);

					if (listaReglas.size() > 0) {
						customStyledText.getStyledText().addListener(SWT.Modify, new Listener() {
							@Override
							public void handleEvent(Event e) {

								String texto = ((StyledText) e.widget).getText();

								if (texto != null && !texto.equals("")) {
									try {
										@SuppressWarnings("unchecked")
										ArrayList<Regla> reglas = (ArrayList<Regla>) ((StyledText) e.widget).getData("reglas");
										// Non-integer text lands in the catch and the field is
										// cleared; each rule is checked against the value
										// originally typed, so with maxInt 99, typing 150 sets the
										// text to 99.
										int actual = Integer.valueOf(texto);

										for (int i = 0; i < reglas.size(); i++) {
											if (reglas.get(i).getMaximo() != null && actual > reglas.get(i).getMaximo().intValue())
												((StyledText) e.widget).setText(String.valueOf(reglas.get(i).getMaximo()));

											if (reglas.get(i).getMinimo() != null && actual < reglas.get(i).getMinimo().intValue())
												((StyledText) e.widget).setText(String.valueOf(reglas.get(i).getMinimo()));
										}
									} catch (Exception ex) {
										((StyledText) e.widget).setText("");
									}
								}

							}
						});
					}
				}
			} 
			else if (nodo.getNodeName().equals("button")) {
				CustomButton customButton = new CustomButton(contenedor, SWT.PUSH);
				control = customButton.getBoton();
				((Button) control).setText(FuncionesDOM.valorAtributo(listaAtributos, "defaultValue"));
				// Pantallas protocom van usar el idGen
				if (VariablesGlobales.getProtocom() == 0)
					nombre = "boton" + FuncionesDOM.valorAtributo(listaAtributos, "idGen");
				customButton.setNumero(FuncionesDOM.valorAtributo(listaAtributos, "idGen"));
			}
			else if (nodo.getNodeName().equals("checkBox")) {
				CustomButton customButton = new CustomButton(contenedor, SWT.CHECK);
				control = customButton.getBoton();
				customButton.setNumero(FuncionesDOM.valorAtributo(listaAtributos, "idGen"));
			} else if (nodo.getNodeName().equals("combo")) {
				// combo adaptado a las necesdades
				CustomComboAltenorMenu customComboAltenorMenu = new CustomComboAltenorMenu(contenedor, SWT.IGNORE | SWT.READ_ONLY);
				control = customComboAltenorMenu.getCombo();
				// tipoCombo is required; without it the outer catch logs the failure before the
				// combo is positioned.
				if (listaAtributos.getNamedItem("tipoCombo").getNodeValue().equals("bool")) {
					// cargarlo con si - no
					customComboAltenorMenu.initSiNo();
				}
				// Si tiene referencia se la pongo
				if (listaAtributos.getNamedItem("referencia") != null) {
					customComboAltenorMenu.setReferencia(listaAtributos.getNamedItem("referencia").getNodeValue());
				}
				// Si tiene fichero se lo pongo
				if (listaAtributos.getNamedItem("fichero") != null) {
					customComboAltenorMenu.setFichero(listaAtributos.getNamedItem("fichero").getNodeValue());
				}
				customComboAltenorMenu.setNumero(FuncionesDOM.valorAtributo(listaAtributos, "idGen"));
				// Ancho minimo del combo en pixeles
				int anchoMinimoCombo = 100;
				// A combo is never narrower than 100 pixels, so ancho=3 (80 pixels after widening)
				// is raised to 100.
				if (ancho < anchoMinimoCombo)
					ancho = anchoMinimoCombo;

			} else if (nodo.getNodeName().equals("browser")) {

				// When getProtocom() is 0 the browser is an HTML browser that loads defaultValue
				// as a URL; otherwise it is a MultilineProtocom with HTML formatting, which needs
				// a numeric id.
				if (VariablesGlobales.getProtocom() == 0) {
					HTMLBrowser htmlBrowser = new HTMLBrowser(contenedor, SWT.NONE);
					if (listaAtributos.getNamedItem("defaultValue") != null) {
						htmlBrowser.cargarURL(listaAtributos.getNamedItem("defaultValue").getNodeValue());
					}
					
					control = htmlBrowser.getBrowser();
				}

				else {
					control = new MultilineProtocom(
							contenedor,
							nombre,
							Integer.valueOf(FuncionesDOM.valorAtributo(
									listaAtributos, "id")));
					((MultilineProtocom) control).setFormaetadoHTML(true);
				}

				// The browser height is in rows and defaults to 10 rows, which is 200 pixels.
				String altoAux = (FuncionesDOM.valorAtributo(listaAtributos, "alto"));
				if (altoAux != null) {
					alto *= Integer.parseInt(altoAux);
				}
				else {
					alto *= 10;
				}

			}
			
			// Labels are always enabled; other controls are enabled only when enabled equals
			// "true" in any letter case, and a missing attribute disables them.
			if (nodo.getNodeName().equals("label"))
				control.setEnabled(true);			
			else
				control.setEnabled(Boolean.parseBoolean((FuncionesDOM.valorAtributo(listaAtributos, "enabled"))));
			
			// Disabled controls get the disabled background, while enabled labels and buttons keep
			// the colour they already have.
			if (!control.getEnabled()) {
				control.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
			} 
			else if (!(control instanceof Label) && !(control instanceof Button)) {
				control.setBackground(RegistroColores.getColor("fondoCajaTextoEnabled"));
			}
	
			control.setVisible(true);
			control.setBounds(coordX, coordY, ancho, alto);
	
			// When the widget carries a ControlPropiedad, it receives the final name, after the
			// digit prefix or the boton renaming.
			if (control.getData() instanceof ControlPropiedad) {
				((ControlPropiedad) control.getData()).nombre = nombre;
			}

		} 
		
		catch (Exception e) {
			// The widget may already have been created in the container before the failure, and it
			// stays there without bounds.
			String msj = "Error al generar el control " + nombre + " -- " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
			LogDatisa.getLoggerAplicacion().error(e);
		}

	}

	/**
	 * Names starting with a digit get the xwy_ prefix, so "12abc" becomes "xwy_12abc"; null and
	 * empty names are returned unchanged.
	 */
	private static String aplicarSufijoXWY(String cadena) {

		String cadenaTransformada = cadena;

		if (cadena != null && !cadena.equals("")) {
			try {

				if (Character.isDigit(cadena.charAt(0))) {
					cadenaTransformada = "xwy_" + cadena;
				}

			} 
			catch (Exception e) {
				return cadenaTransformada;
			}
		}

		return cadenaTransformada;
	}


	/**
	 * Returns true for 5, 6 and any value above 10; for example 11 is a key field, while 7 and 10
	 * are not.
	 */
	public static boolean esCampoClave(int flag) {
		return (flag > 10 || flag == 5 || flag == 6) ? true : false;
	}
}
