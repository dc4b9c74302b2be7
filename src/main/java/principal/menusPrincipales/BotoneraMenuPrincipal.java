/*
 * Shows a touch menu of buttons inside an SWT container and turns button presses into application
 * events. Either constructor builds a bordered composite that fills its parent with a FillLayout.
 * cargarMenuAplicacion then builds a MenuBotonera inside that composite from an XML path, and
 * replaces the current menu only when the tree file or the start node changes.
 * establecerComportamiento attaches a click listener that sends a tree-option selection event
 * through mensajeOpcionMenuBotonera. The other interface methods pass size, focus, visibility and
 * enabled state on to the container.
 */
package principal.menusPrincipales;

import constantes.ConstantesEventos;
import ralbeRio.botoneraTactil.controles.MenuBotonera;
import ralbeRio.botoneraTactil.controles.eventos.BotoneraClickedListener;

import ralsaDex.FuncionesGraficas;

import java.io.File;
import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

import principal.Aplicacion;
import principal.Evento;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import utils.LogDatisa;

import variables.VariablesGlobales;

public class BotoneraMenuPrincipal implements MenuPrincipal {

	/**
	 * Set by each constructor and never replaced, so every menu built later is a child of this
	 * composite.
	 */
	private Composite contenedorMenu=null;
	/**
	 * Null until the first load; each reload disposes this menu before building its replacement.
	 */
	private MenuBotonera menuBotonera=null;
	

	public BotoneraMenuPrincipal(Shell shell){
		// With inherited background mode, the shell's background shows through the container and
		// its buttons.
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		contenedorMenu=new Composite(shell, SWT.NO_BACKGROUND|SWT.BORDER);
		contenedorMenu.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		contenedorMenu.setLayout(new FillLayout()); 
		contenedorMenu.setBackgroundMode(SWT.INHERIT_DEFAULT);  
		// cargarMenuAplicacion sizes the button menu from this container's client area, so the
		// container starts at the parent's client area rather than at zero.
		contenedorMenu.setSize(shell.getClientArea().width, shell.getClientArea().height);
	}

	/**
	 * Works like the shell constructor, except that the parent's background mode is left as it is.
	 */
	public BotoneraMenuPrincipal(final Composite composite){
		contenedorMenu=new Composite(composite, SWT.NO_BACKGROUND|SWT.BORDER);
		contenedorMenu.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		contenedorMenu.setLayout(new FillLayout()); 
		contenedorMenu.setBackgroundMode(SWT.INHERIT_DEFAULT);  
		contenedorMenu.setSize(composite.getClientArea().width, composite.getClientArea().height);
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#cargarMenuAplicacion(java.lang.String, java.lang.String, org.w3c.dom.Node, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, boolean, java.lang.String, java.util.HashSet)
	 */
	@Override
	public void cargarMenuAplicacion(String ficheroTree, String nodoInicio, Node nodoCheck, 
										String tituloBotonera, String ficheroMenuBase,String ficheroMenuRapido, 
										String strFicheroMenu,boolean editable,boolean menuRapidoEditable, 
										String tipoMenu, HashSet<Integer> listaOpciones) {
		
		// Si la rama a cargar es diferente a la existente entonces recreamos
		if (menuBotonera==null || !menuBotonera.getNombre().equals(ficheroTree) || !menuBotonera.getNodoInicio().equals(nodoInicio)) {

			// Reached only when there is no menu yet, or its name or start node differs from the
			// request. Example: "menus.dmf:principal" is cut from index 5 + 4 + 1 = 10 to
			// "principal", and since it has no ".xml" it gets the suffix, giving "principal.xml".
			String SufijoFile="";
			//Si el fichero contiene fichero.dmf: entonces será lo que va detrás de los ":"
			if(ficheroTree.toLowerCase().contains(".dmf:")){
				ficheroTree = ficheroTree.substring(ficheroTree.indexOf(".dmf:")+(".dmf").length()+1);
			}
			if(!ficheroTree.contains(".xml")){
				SufijoFile=".xml";
			}
			if(menuBotonera!=null){
				// Only one menu at a time occupies the container's FillLayout.
				menuBotonera.dispose();
			}
			try {
				// The container must already have its size here, because these values size the new
				// menu.
				int ancho = contenedorMenu.getClientArea().width;
				int alto = contenedorMenu.getClientArea().height;
				String ficheroXML;
				// With the DMF manager on, the path names an entry inside the menus multifile,
				// joined with ':'. Otherwise it is a plain file under the screen cache directory.
				if(VariablesGlobales.B_GESTOR_DMF_MENUS) {
					ficheroXML = Aplicacion.getInstante().getMultifiles() + File.separator +
									VariablesGlobales.S_FICHERO_DMF_MENUS + ":" + ficheroTree + SufijoFile;
				} else {
					ficheroXML = Aplicacion.getInstante().getCachePantallas() + ficheroTree+SufijoFile;
				}
				menuBotonera = new MenuBotonera(contenedorMenu, 8388608, ancho, alto, ficheroXML, nodoInicio);
				FuncionesGraficas.aplicarAparienciaMenuBotonera(menuBotonera);
				// The listener is attached last, so it is added only after the menu has been built
				// and styled.
				menuBotonera.layout(true);
				establecerComportamiento();
			}
			catch (Exception e) {
				// A failure while building is logged and swallowed, so the caller gets no error.
				// By this point any previous menu has already been disposed.
				LogDatisa.getLoggerAplicacion().error("No se ha podido crear el menu principal táctil");
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}
		
	}
	
	/**
	 * Launches a tree-option selection event on screen "v_inicio" with the current menu's name as
	 * the field. A menu must be loaded first, because its name is read.
	 */
	public void mensajeOpcionMenuBotonera(String tecla, String opcion){
		// Como la botonera no se gestiona por el sistema que usa actualmente las aplicaciones
		// se envia manualmente el evento
		Evento evento=new Evento();
		evento.setId(ConstantesEventos.EVENTO_SELECCION_OPCION_TREE);
		evento.setNombreCampo(menuBotonera.getNombre());
		evento.setNombrePantalla("v_inicio");
		evento.setTecla(tecla);
		if (opcion!=null)
			evento.setOpcionSeleccionada(opcion);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar(); 
	}

	private void establecerComportamiento(){
		menuBotonera.addBotoneraClickedListener(new BotoneraClickedListener() {	
			@Override
			public void botoneraClicked(MouseEvent event) {		
				TemporizadorCliente.reiniciar();
				// Each click restarts the client timer, even when no button id is reported. When a
				// button id is present, it is sent with the key name at index 0 of the keyboard
				// map.
				String id=((MenuBotonera)event.getSource()).getBotonPulsado();
				if (id!=null)
					mensajeOpcionMenuBotonera(MapaTeclado.getNombreFuncionKBD(0),id);
			}
		});
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#getEnabled()
	 */
	@Override
	public boolean getEnabled() {
		// Returns false when there is no container.
		if(contenedorMenu!=null)
			return contenedorMenu.getEnabled();
		else
			return false;
	}
	
	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#getSize()
	 */
	@Override
	public Point getSize() {
		return contenedorMenu.getSize();
	}
	
	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Does nothing on a disposed container, where SWT would throw.
		if (contenedorMenu!=null && contenedorMenu.isDisposed() == false) {		
			contenedorMenu.setEnabled(enabled);
		}			
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setFocus()
	 */
	@Override
	public void setFocus() {
		contenedorMenu.setFocus();

	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setFocus(java.lang.String)
	 */
	@Override
	public void setFocus(String strMenu) {
		// The menu name is ignored, and focus always goes to the container.
		contenedorMenu.setFocus();

	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setSize(int, int)
	 */
	@Override
	public void setSize(int ancho, int alto) {
		contenedorMenu.setSize(ancho,alto);
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		contenedorMenu.setVisible(visible);	
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#getNombreFicheroMenu()
	 */
	@Override
	public String getNombreFicheroMenu() {
		// Returns null until a menu has been loaded.
		if(menuBotonera!=null)
			return menuBotonera.getFicheroXML();
		else
			return null;
	}
	
	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setTituloMenu(java.lang.String)
	 */
	@Override
	public void setTituloMenu(String titulo){
		// El nodo raiz no tiene nombre
	}

}
