package principal;

import constantes.ConstantesCustomExpandAdjuntos;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import talreVex.RegistroFuentes;
import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import tratamientoImagenes.ProcesadorImagenes;

import utils.LogDatisa;

/**
 * Cada clase ElExpandItem es un panel Composite cargado en un ExpandItem.
 * Es el sitio donde se muestran los documentos adjuntos.
 */
class ElExpandItem {
	
	ExpandItem expandItem;
	Composite composite_general;
	Composite composite_treeAdjuntos;
	Composite composite_previsualizador;
	
	//El tree para los documentos
	Tree tree_documentos;
	TreeItem treeItem_root;
		//hijos:
		TreeItem treeItem_adjuntosElemento;
		TreeItem treeItem_adjuntosOpcion;
		
		//hijos:
		TreeItem treeItem_adjElementoImagen;
		TreeItem treeItem_adjElementoNota;
		
		//hijos:
		TreeItem treeItem_adjOpcionImagen;
		TreeItem treeItem_adjOpcionNota;
		
	ImageData imagenData; //La imagen original (o actualmente mostrada)
	Integer[] dimensionesImagen = null; //Ancho y alto con los que se muestra la imagen
	Composite composite_visualizadorImagen;
	
	private CustomExpandAdjuntos customExpand_padre;
	
	//Es el ultimo elemento que fue seleccionado en el arbol (se usa para la descarga de los documentos por defecto)
	TreeItem treeItem_seleccionado = null;
	
	/**
	 * <p>Crea el expandItem con el arbol de documentos adjuntos y el visualizador de adjuntos.</p>
	 * 
	 * @param customExpand El expand bar donde añadira sus expand items.
	 * @param strTextoItem EL texto mostrado en el expandItem
	 * @param iPosicion La posicion que ocupa el elemento (no se utiliza)
	 */
	public ElExpandItem(CustomExpandAdjuntos customExpand, String strTextoItem, int iPosicion) {
		customExpand_padre = customExpand;
		ExpandBar expandBar_padre = customExpand.expandBar;
		
		if(expandBar_padre != null){
			//Se crea su composite
			composite_general = new Composite(expandBar_padre, SWT.NONE);
			// There are three equal columns: the tree takes one and the previewer the other two.
			composite_general.setLayout(new GridLayout(3, true));
			
			//Crear y cargar su expanditem
			expandItem = new ExpandItem(expandBar_padre, SWT.NONE);
			// This lets code holding the ExpandItem get back to this object.
			expandItem.setData(this);
			expandItem.setText(strTextoItem);
			
			//Ajustar su alto
			expandItem.setHeight(composite_general.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			
			expandItem.setControl(composite_general);
			//Colocar una imagen de icono
			Image imagenIcono = RegistroImagenes.getImagen("paperclip.png");
			expandItem.setImage(imagenIcono);
			
			//Iniciarlo como no expandido
			expandItem.setExpanded(false);
			
			
			
			composite_treeAdjuntos = new Composite (composite_general, SWT.NONE);
			composite_treeAdjuntos.setLayout(new FillLayout());
			
			composite_treeAdjuntos.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true, 1, 1));
			tree_documentos = new Tree(composite_treeAdjuntos, SWT.V_SCROLL | SWT.H_SCROLL 
					| SWT.BORDER);
			
			crearElementosTreeInicial();
			
			
			//Un doble click descarga el documento
			tree_documentos.addListener(SWT.MouseDoubleClick, new Listener() {
				
				@Override
				public void handleEvent(Event event) {
					// In a blank area no item is found and null is passed on; descargarAdjuntoItem
					// ignores null.
					TreeItem treeItem = tree_documentos.getItem(new Point(event.x, event.y));
					descargarAdjuntoItem(treeItem);					
				}
			});

			tree_documentos.addListener(SWT.KeyDown, new Listener() {
				@Override
				public void handleEvent(Event event) {
					int iFuncionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
					switch(iFuncionKBD){
						case 0:
							//Descarga el adjunto seleccionado
							TreeItem[] seleccion = tree_documentos.getSelection();
							// If nothing is selected, nothing is downloaded.
							if(seleccion.length > 0){
								TreeItem treeItem = seleccion[0];
								descargarAdjuntoItem(treeItem);
							}
							break;							
						// These functions are left to the tree's own navigation and are not sent
						// to the server.
						case 18:
						case 17:
						case 25:
						case 24:
							//No hace nada porqque le vale utilizar la navegacion por defecto
							break;
						default:
							//Se informa al servidor igualmente de las pulsaciones de teclas en en arbol de adjuntos.
							Evento evento = new Evento();
							evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
							evento.setTecla(MapaTeclado.getNombreFunAplicacion(event.keyCode, event.stateMask));
							// This assumes the shell data is a CustomShell.
							evento.setNombrePantalla(((CustomShell)customExpand_padre.expandBar.getShell().getData()).getNombrePantalla());
							evento.setIniciaBucleComunicacion(true);
							evento.lanzar();
							
						break;
					}	
				}
			});
			composite_previsualizador = new Composite (composite_general, SWT.BORDER);
			composite_previsualizador.setLayout(new FillLayout());
			composite_previsualizador.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
			
		}
		
	}
	
	/**Devuelve si el expandItem esta expandido o no*/
	public boolean isExpanded(){
		if(expandItem != null && !expandItem.isDisposed()){
			return expandItem.getExpanded();
		}else{
			return false;
		}
	}
	/**
	 * Elimina la referencia de tipo ElementoAdjunto que tienen insertados es tree de adjuntos
	 */
	public void limpiarInformacionAdjuntos(){
		TreeItem[] treeItem_hijos = tree_documentos.getItems();
		
		//Recorrer todos los arboles recursivamente por si acaso
		for(int i = 0; i < treeItem_hijos.length; i++){
			limpiarInformacionAdjuntos(treeItem_hijos[i]);
		}
	}
	/**La funcion recursiva 
	 */
	private void limpiarInformacionAdjuntos(TreeItem treeItem){
		// Clearing adjunto makes the next selection of the item request the attachment from the
		// server again, because descargarAdjuntoItem only sends the event when adjunto is null.
		Object data = treeItem.getData(); 
		if(data != null){
			((InformacionAdjunto)treeItem.getData()).adjunto = null;
		}
		TreeItem[] treeItem_hijos = treeItem.getItems();
		for(int i = 0; i < treeItem_hijos.length; i++){
			data = treeItem_hijos[i].getData();
			if(data != null){
				((InformacionAdjunto)treeItem_hijos[i].getData()).adjunto = null;
			}
			// Recursion only goes into items that have children. Leaves are cleared in this loop.
			if(treeItem_hijos[i].getItemCount() != 0){
				limpiarInformacionAdjuntos(treeItem_hijos[i]);
			}			
		}
		
		
	}
	
	/**
	 * Desencadena las descargas de los adjuntos por defecto
	 */
	protected void previsualizarAdjuntosPorDefecto(){
		CustomExpandAdjuntos.B_DESCARGA_DEFECTO_INICIADA = true;
		treeItem_root.setExpanded(true);
		//Adjuntos de elemento
		if(treeItem_adjuntosElemento != null){
			descargarAdjuntoItem(treeItem_adjElementoImagen);
			if(!CustomExpandAdjuntos.B_DESCARGADO_ADJ_DEFECTO){
				descargarAdjuntoItem(treeItem_adjElementoNota);
			}
		}
		
		//Adjuntos de opcion
		if(!CustomExpandAdjuntos.B_DESCARGADO_ADJ_DEFECTO){
			if(treeItem_adjuntosOpcion != null){
				descargarAdjuntoItem(treeItem_adjOpcionImagen);
				if(!CustomExpandAdjuntos.B_DESCARGADO_ADJ_DEFECTO){
					descargarAdjuntoItem(treeItem_adjOpcionNota);
				}
			}
		}
		
		//Se descarga y se lleva asimismo tambien el foco
		if(CustomExpandAdjuntos.B_DESCARGADO_ADJ_DEFECTO){
			// treeItem_seleccionado is always a leaf under a group node here, because only items
			// with data set it. Its parent is therefore never null.
			treeItem_seleccionado.getParentItem().setExpanded(true);
			tree_documentos.select(treeItem_seleccionado);
		}
		// Both flags are reset so the next default download starts from a clean state.
		CustomExpandAdjuntos.B_DESCARGA_DEFECTO_INICIADA = false;
		CustomExpandAdjuntos.B_DESCARGADO_ADJ_DEFECTO = false;
	}
	
	/**
	 * Obtiene la informacion del treeItem (su informacion de adjunto de nota o imagen 
	 * y de si es del elemento o de la opcion, procede a renderizar el adjunto en el visualizador si esta en memoria.
	 * O a iniciar el mecanismo de descarga del fichero adjunto.
	 * @param treeItem A procesar
	 */
	private void descargarAdjuntoItem(TreeItem treeItem){
		if(treeItem != null){
			Object data = treeItem.getData();
			if(data != null){
				treeItem_seleccionado = treeItem;
				InformacionAdjunto infoAdjunto = (InformacionAdjunto)data;
				if(infoAdjunto.adjunto == null){
					Evento evento = new Evento();
					evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
					evento.setNombrePantalla(((CustomShell)customExpand_padre.expandBar.getShell().getData()).getNombrePantalla());
					evento.setIniciaBucleComunicacion(true);
					
					// The two flags pick one of four function codes, one for each attachment kind.
					// This tells the server which attachment is being requested.
					if(infoAdjunto.bAdjuntoOpcion){
						if(infoAdjunto.bAdjuntoNota){
							evento.setTecla(MapaTeclado.getNombreFuncionKBD(57));
						}else{
							evento.setTecla(MapaTeclado.getNombreFuncionKBD(56));
						}
					}else{
						if(infoAdjunto.bAdjuntoNota){
							evento.setTecla(MapaTeclado.getNombreFuncionKBD(59));
						}else{
							evento.setTecla(MapaTeclado.getNombreFuncionKBD(58));
						}
					}
					//Lanzar el evento al servidor para solicitar el adjunto
					evento.lanzar();
				}
				// This is checked again rather than using an else branch. If the attachment is
				// available after the event, it is shown; otherwise the visualizer is emptied.
				if(infoAdjunto.adjunto != null){
					if(infoAdjunto.bAdjuntoNota){
						//Visualizador de notas
						visualizaTexto(infoAdjunto.adjunto.nombreFichero);
						
					}else{
						//Hacer una carga de la imagen, redimensionar, y luego poner con layout() porque se agrega y elimina elementos, para reordenarlos
						visualizaImagen(infoAdjunto.adjunto.nombreFichero);
					}
				}else{
					//No se devuelve la imagen
					eliminarComponentesDelVisualizador();
				}
			}	
		}
	}
	
	/**
	 * Crea el arbol con los elementos por defecto
	 */
	protected void crearElementosTreeInicial(){
		// The old items are disposed, and the fields are set to null so that
		// previsualizarAdjuntosPorDefecto skips groups that have not been created.
		tree_documentos.removeAll();
		//Texto por defecto para el root
		treeItem_root = new TreeItem(tree_documentos, SWT.NONE);
		treeItem_root.setText("Documentos adjuntos");
		
		treeItem_adjuntosElemento = null;
		treeItem_adjuntosOpcion = null;
		treeItem_adjElementoImagen = null;
		treeItem_adjElementoNota = null;
		treeItem_adjOpcionImagen = null;
		treeItem_adjOpcionNota = null;
	}
	
	/**
	 * Crea el nodo adjuntos opcion con sus hijos (la imagen y nota correspondiente).
	 */
	public void crearNodoAdjuntosOpcion(){
		treeItem_adjuntosOpcion = new TreeItem(treeItem_root, SWT.NONE);
		treeItem_adjuntosOpcion.setText("De pantalla");
		
		//adjuntosOpcionNota
		treeItem_adjOpcionNota = new TreeItem(treeItem_adjuntosOpcion, SWT.NONE);
		treeItem_adjOpcionNota.setText("Nota por defecto");
		treeItem_adjOpcionNota.setImage(RegistroImagenes.getImagen("notebook.png"));		
		
		// (true, true) marks the option note and (true, false) the option image.
		// descargarAdjuntoItem reads these flags.
		InformacionAdjunto informacionAdjunto = new InformacionAdjunto(true, true);
		treeItem_adjOpcionNota.setData(informacionAdjunto);
		//Adjunto imagen
		treeItem_adjOpcionImagen = new TreeItem(treeItem_adjuntosOpcion, SWT.NONE);
		treeItem_adjOpcionImagen.setText("Imagen por defecto");
		treeItem_adjOpcionImagen.setImage(RegistroImagenes.getImagen("photo_scenery.png"));
		informacionAdjunto = new InformacionAdjunto(true, false);
		treeItem_adjOpcionImagen.setData(informacionAdjunto);
		
	}
	
	/**
	 * Quita todos componentes existen en el visualizador
	 */
	protected void eliminarComponentesDelVisualizador(){
		Control[] hijos = composite_previsualizador.getChildren();
		if(hijos != null){
			//Eliminar todos sus hijos Composites
			for(int i = 0; i < hijos.length; i++){
				hijos[i].dispose();
			}
		}
		// Resetting dimensionesImagen forces the next image to be sized again on its first paint.
		imagenData = null;
		dimensionesImagen = null;
	}
	
	/**
	 * Muestra el contenido de un fichero de texto en el visualizador.
	 * 
	 * @param nombreYRutaFichero El fichero de texto a mostrar
	 */
	protected void visualizaTexto(String nombreYRutaFichero){
		eliminarComponentesDelVisualizador();
		if(nombreYRutaFichero == null){
			eliminarComponentesDelVisualizador();
		}else{
			//Area de texto multilinea de solo lectura con ajuste de linea y barras de desplazamiento
			StyledText styledText_previsualizaNota = new StyledText(composite_previsualizador, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
			styledText_previsualizaNota.setEditable(false);
			styledText_previsualizaNota.setFont(expandItem.getParent().getFont());
			styledText_previsualizaNota.addFocusListener(GestorPantallas.getInstance().focusAdapterFocoDefecto);
			
			styledText_previsualizaNota.setText("");
			try{
				FileReader ficheroReader = new FileReader(nombreYRutaFichero);
				BufferedReader ficheroBufferReader = new BufferedReader(ficheroReader);
				String linea;
				while((linea = ficheroBufferReader.readLine()) != null){
					styledText_previsualizaNota.append(linea);
					// A newline is appended only while more input is ready, so the text does not
					// end with an extra blank line.
					if(ficheroBufferReader.ready()){
						styledText_previsualizaNota.append("\n");	
					}
				}
				//Cerrar el flujo:
				ficheroBufferReader.close();
				
			}catch (FileNotFoundException e){
				String msj = "No se pudo abrir el archivo de texto a mostrar en el visualizador de adjuntos.";
				LogDatisa.getLoggerAplicacion().warn(msj);
			}catch (IOException e){
				String msj = "Error abriendo el archivo de texto a mostrar en el visualizador de adjuntos.";
				LogDatisa.getLoggerAplicacion().warn(msj);
			}
			
			//Forzar el refresco de los hijos del visualizador
			composite_previsualizador.layout(true);
		}
			
	}
	
	/**
	 * Muestra una imagen en el visualizador, escalada al area disponible.
	 * 
	 * @param nombreYRutaFichero El nombre de la imagen a mostrar
	 */
	protected void visualizaImagen(String nombreYRutaFichero){
		eliminarComponentesDelVisualizador();
		if(nombreYRutaFichero == null){
			eliminarComponentesDelVisualizador();
		}else{
			//Se comprueba si existe el fichero antes de cargar la imagen
			File fichero = new File(nombreYRutaFichero);
			if(fichero.exists()){
				try {
					// The Image is used only to read the ImageData and is disposed at once, so no
					// native image is held between calls.
					Image image = new Image(Display.getCurrent(), nombreYRutaFichero);
					imagenData = image.getImageData();				 		
					//Liberando recursos
					image.dispose();
					// The previous composite was disposed by eliminarComponentesDelVisualizador,
					// so this field always points to the current one.
					composite_visualizadorImagen = new Composite(composite_previsualizador, SWT.NONE);
				
					//Añadiendo el listener para el redimensionado y el pintado
					composite_visualizadorImagen.addPaintListener(new PaintListener() {
										
						@Override
						public void paintControl(PaintEvent event) {
							//si se agrego una imagen
							if(imagenData != null){
								int anchoArea = composite_visualizadorImagen.getClientArea().width;
								int altoArea = composite_visualizadorImagen.getClientArea().height;
								
								//Dimensionar proporcionalmente a la primera vez que se entra
								if(dimensionesImagen == null){
									dimensionesImagen = ProcesadorImagenes.calcularAnchoYAltoRedimensionProporcionales(imagenData.width, imagenData.height, anchoArea, altoArea);
								}
								//Posicion 0: ancho, posicion 1: alto
								int anchoImagenEscalada = dimensionesImagen[0];
								int altoImagenEscalada = dimensionesImagen[1];
								
								// The scaled copy replaces imagenData, so after the first paint
								// the full-size original is gone. Later paints scale to the same
								// size again, and resizing the area does not rescale, because
								// dimensionesImagen is computed only once.
								imagenData = imagenData.scaledTo(anchoImagenEscalada, altoImagenEscalada);
								//Se crea la nueva imagen con sus dimensiones reales.
								Image imagenAjustada = new Image(Display.getCurrent(),imagenData);
								//Dibujar en la posicion centrada en ancho y largo
								event.gc.drawImage(imagenAjustada, ((anchoArea-anchoImagenEscalada)/2), (altoArea-altoImagenEscalada)/2);
								imagenAjustada.dispose();
	
							}
						} //fin del paintControl
					});
				} catch (Exception e){
					LogDatisa.getLoggerAplicacion().error("No se puede cargar la imagen " + e.getMessage());
					FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Error",
							"No se puede cargar la imagen adjunta." +
							"\nNo tiene un formato correcto", SWT.ICON_ERROR);
				}
				
			}else{
				// A missing file is only logged. The visualizer stays empty after being cleared
				// above.
				String msj = "No se pudo abrir el archivo de la imagen a mostrar en el visualizador de adjuntos.";
				LogDatisa.getLoggerAplicacion().warn(msj);
			}
			//Forzar el refresco de los hijos del visualizador
			composite_previsualizador.layout(true);
			
		}
			
	}

	/**
	 * Crea el nodo adjuntos elemento con sus hijos (la imagen y nota correspondiente).
	 */
	public void crearNodoAdjuntosElemento(){
		treeItem_adjuntosElemento = new TreeItem(treeItem_root, SWT.NONE);
		treeItem_adjuntosElemento.setText("De elemento");
	
		//adjElementoNota
		treeItem_adjElementoNota = new TreeItem(treeItem_adjuntosElemento, SWT.NONE);
		treeItem_adjElementoNota.setText("Nota por defecto");
		treeItem_adjElementoNota.setImage(RegistroImagenes.getImagen("notebook.png"));		
		
		// (false, true) marks the element note and (false, false) the element image.
		InformacionAdjunto informacionAdjunto = new InformacionAdjunto(false, true);
		treeItem_adjElementoNota.setData(informacionAdjunto);
		//adjElementoImagen
		treeItem_adjElementoImagen = new TreeItem(treeItem_adjuntosElemento, SWT.NONE);
		treeItem_adjElementoImagen.setText("Imagen por defecto");
		treeItem_adjElementoImagen.setImage(RegistroImagenes.getImagen("photo_scenery.png"));
		informacionAdjunto = new InformacionAdjunto(false, false);
		treeItem_adjElementoImagen.setData(informacionAdjunto);
	}
	
	/**
	 * <p>Recalcula la dimension del height del expanditem y de su contenedor, dependiendo de la fuente
	 * y de si se necesita mas altura para ver el texto, sin salirse del area del monitor.</p>
	 * 
	 */
	public void recalculaTamanio(Shell shell_ventanaPrincipal){
		//Calcular el alto del texto y ajustar el height del expanditem:
		int iAltoExpand = ConstantesCustomExpandAdjuntos.I_ALTO_MIN_EXPANDS_ITEMS;
		GC gc = new GC(Display.getCurrent());
		gc.setFont(RegistroFuentes.getFuente("fuenteApariencia"));
		FontMetrics fm = gc.getFontMetrics();
		// The GC is disposed right after reading the metrics; only the FontMetrics are used
		// afterwards.
		gc.dispose();
		
		//Parte de las dimensiones de la fuente, se calcula la preferente
		int iAltoSegunFuente = ConstantesCustomExpandAdjuntos.I_PREFER_NUM_FILAS_NOTAS * fm.getHeight();
		//Aplica la preferente si es mas grande que la altura minima
		boolean bAmpliado = false;
		if(iAltoSegunFuente > iAltoExpand){			
			bAmpliado = true;
			iAltoExpand = iAltoSegunFuente;
		}
		// The composite is sized first so that getSize().y gives the height that is passed to the
		// ExpandItem.
		composite_general.setSize(composite_general.getParent().getClientArea().width, iAltoExpand);
		expandItem.setHeight(composite_general.getSize().y);

		if(bAmpliado){
			//Si se ha ampliado, hay que limitarlo al area libre del monitor por debajo de la ventana padre.
			Point point_dimVentanaPadre = shell_ventanaPrincipal.getSize();
			Rectangle rect_dimMonitor = shell_ventanaPrincipal.getMonitor().getClientArea();
			
			// For example, on a monitor with a client height of 1000 and a window of 900, only 100
			// is free. The height is reduced to that, but never below I_ALTO_MIN_EXPANDS_ITEMS.
			if((point_dimVentanaPadre.y + composite_general.getSize().y) > rect_dimMonitor.height){
				//Hay que reducirlo acorde
				int iMaximoLibre = rect_dimMonitor.height - point_dimVentanaPadre.y;
				int iAltoAjustado = iMaximoLibre;
				// The minimum wins even if the item then extends past the monitor.
				if(iMaximoLibre < ConstantesCustomExpandAdjuntos.I_ALTO_MIN_EXPANDS_ITEMS){
					iAltoAjustado = ConstantesCustomExpandAdjuntos.I_ALTO_MIN_EXPANDS_ITEMS;
				}
				
				composite_general.setSize(composite_general.getParent().getClientArea().width, iAltoAjustado);
				expandItem.setHeight(composite_general.getSize().y);
			}
		}				
	}
}
