/*
 * Shows a modal dialog in which the user picks one option from a tree menu loaded from an XML
 * file, and returns that option. The static open builds the shell and this composite, which lays
 * out a toolbar, a prompt label and a shelf holding the tree. open then runs its own event loop
 * until the shell is disposed. The tree's key and double-click handlers store the chosen leaf's
 * option in strOpcionSeleccionada and close the shell, which ends that loop so open can return the
 * stored value. While the dialog is up, the global Aplicacion.menuMultinivelClickDerecho flag is
 * held at false.
 */
package principal.pantallas.tareas;

import garnorex.GestorPantallas;

import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.menu.MenuTreeTable;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.resources.ResourceManager;

import ralsaDex.FuncionesMenu;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.nebula.widgets.pshelf.RedmondShelfRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import principal.Aplicacion;
import principal.XMLCargaTreePrincipal;
import principal.pantallas.VentanaEscritorio;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import variables.ParametrosOpciones;

public class SelectorDeTareas extends Composite 
{
	private PShelf barraMenu = null;
	
	private PShelfItem menuAplicacion = null;	

	private MenuTreeTable menuTreeAplicacion = null;	
	
	private EditorOptions opcionesDePantalla = null;
	
	private String strFicheroMenuArbol = null;	
	
	private String strOpcionSeleccionada = null;

	/**
	 * Constructor
	 * @param parent
	 * @param style
	 * @param strFicheroMenu
	 */
	private SelectorDeTareas(Composite parent, int style, String strFicheroMenu)
    {
		// The constructor is private, so instances come only from open; SWT.CLOSE and
		// SWT.APPLICATION_MODAL are added to whatever style the caller passes.
		super(parent, style | SWT.CLOSE | SWT.APPLICATION_MODAL);

		this.setLayout(new GridLayout(1, true));
		
		// Starts empty so that closing without picking a leaf makes open return an empty string.
		this.strOpcionSeleccionada = new String("");

		this.strFicheroMenuArbol = strFicheroMenu;
  
		// Must run after strFicheroMenuArbol is set, because the tree menu is built from that file
		// name.
		crearComponentes();
    }
	
	/**
	 * Creacion de todos los componentes 
	 */
	private void crearComponentes()
	{
		// Sums the heights of the widgets created so far, giving the y offset at which the shelf
		// is placed.
		int posicion = 0;
		/************************************
		 * Editor de opciones
		 ************************************/
		
		opcionesDePantalla = new EditorOptions(this, SWT.NONE);
		opcionesDePantalla.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		posicion += opcionesDePantalla.getBounds().height;
		
		/************************************
		 * Menu de acciones
		 ************************************/

		Image image = new Image(null, ResourceManager.getImage("limpiar_32.png"));
		String toolTip = ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_SALIR").trim();

		// The exit button only closes the shell and leaves strOpcionSeleccionada as it is.
		EditorOptionsActions action = EditorOptionsActions.Exit;
		Listener listener = new Listener(){
			public void handleEvent(Event event) {
				cerrar();
			}
		};	

		opcionesDePantalla.addToolBarItem(image, toolTip, action,  listener);
		
		posicion += image.getBounds().height;		

		image = new Image(null, ResourceManager.getImage("validar_32.png"));
		toolTip = ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_GUARDAR").trim();

		// The validate button calls validar, which has an empty body, so it changes neither the
		// selection nor the dialog.
		action = EditorOptionsActions.Validate;
		listener = new Listener(){
			public void handleEvent(Event event) {
				validar();
			}
		};	

		opcionesDePantalla.addToolBarItem(image, toolTip, action,  listener);
		
		posicion += image.getBounds().height;
		
		Label nombreParam = new Label(this, SWT.NONE);
		nombreParam.setBounds(200, posicion, 200, 20);
		nombreParam.setText("Seleccione la opción para la tarea porgramada");
		nombreParam.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		posicion += nombreParam.getBounds().height;
						
		/************************************
		 * Menu de la aplicación
		 ************************************/
		
		final int posYarbol = posicion;
		
		final int posXarbol = 10;
		
		final int margenArbol = 20;
		
		barraMenu = new PShelf(this, SWT.BORDER);
		
		barraMenu.setRenderer(new RedmondShelfRenderer());
		
		barraMenu.addListener(SWT.Resize, new Listener() 
		{
			public void handleEvent(Event e) 
			{
				// Keeps the shelf at x 10, 20 pixels narrower and 100 pixels shorter than the
				// parent's client area; for a 424x520 client area that gives 404x420.
				barraMenu.setBounds(posXarbol, posYarbol, barraMenu.getParent().getClientArea().width - margenArbol, barraMenu.getParent().getClientArea().height - 100);
			} 
		});
		
		/**
		 * Menu principal de la aplicación
		 */
		menuAplicacion = new PShelfItem(barraMenu, SWT.NONE);
		menuAplicacion.setText("Menú");
		menuAplicacion.getBody().setLayout(new FillLayout());
		
		// The tree is placed in the shelf item's body, whose FillLayout makes it fill that body.
		menuTreeAplicacion = new MenuTreeTable(strFicheroMenuArbol, menuAplicacion.getBody(), null, null, TipoMenuTree.NormalTree, ParametrosOpciones.B_MODO_TREE_RAPIDO);
		
		// Parses the XML file the menu reports through getFicheroXML and fills the tree with the
		// result.
		menuTreeAplicacion.cargar(new XMLCargaTreePrincipal().cargar(menuTreeAplicacion.getFicheroXML()), null);	
		
		menuTreeAplicacion.getTree().setLocation(10, 0);
		
		menuTreeAplicacion.getTree().addListener(SWT.Collapse,new Listener() {
			public void handleEvent(Event e) 
			{
				TreeItem item = (TreeItem)e.item;				    
				
				// Acts only when the root item is collapsed and the tree has exactly one top-level
				// item. It then hides the desktop window's main menu if that window exists and
				// sends the menu message named by keyboard function 1.
				if(item == menuTreeAplicacion.getRaiz() && menuTreeAplicacion.getTree().getItemCount() == 1)
				{
					VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
					
					if(vEscritorio != null)
						vEscritorio.setVisibleMenuPrincipal(false);
					
					FuncionesMenu.lanzarMensajeMenu(item, menuTreeAplicacion, MapaTeclado.getNombreFuncionKBD(1));
				}
			}
		});
		
		menuTreeAplicacion.getTree().addKeyListener(new KeyListener()
		{
			public void keyReleased(KeyEvent e) 
			{
				
			}
			
			public void keyPressed(KeyEvent event) 
			{
				Tree tree = (Tree)event.getSource();
				if(!tree.isDisposed())
				{
					// Relies on the tree's data being its MenuTreeTable, which expandeCarpeta and
					// comprimeCarpeta need below.
					MenuTreeTable menu = (MenuTreeTable)tree.getData();
					
					/********************************************************
					 * Se actualiza el temporizador de entrada de usuario.
					 ********************************************************/
						 
					TemporizadorCliente.reiniciar();
	    		
					if(tree.getItemCount() > 0)
					{
						TreeItem treeItem = null;
						
	    				// Acts on the first selected item, or on the first top-level item when
	    				// nothing is selected.
	    				if(tree.getSelectionCount() != 0)
	    					treeItem = tree.getSelection()[0];
	    				else
	    					treeItem = tree.getItem(0);
	    					
	    				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
	    				
	    				// Function 0 picks or toggles. A leaf that has a parent stores its option
	    				// and closes the dialog if the option is non-empty. A top-level leaf is
	    				// ignored, and a folder is expanded or collapsed.
	    				if(funcionKBD == 0)
	    				{
	    					if (treeItem.getItemCount() == 0) 
	    					{
	    						if (treeItem.getParentItem() != null)
								{
	    							ItemOfTreeBean itemOfTreeBean = 
		    							(ItemOfTreeBean)treeItem.getData();	    							

	    							strOpcionSeleccionada = itemOfTreeBean.getOpcion().toString();
	    							
	    							if(!strOpcionSeleccionada.equals(""))
	    								cerrar();								
								}
	    					}
	    					else
	    					{
	    						if (!treeItem.getExpanded())
									menu.expandeCarpeta(treeItem);
								else
									menu.comprimeCarpeta(treeItem);
	    					}
	    					
	    					event.doit = false; // Elimina el pitido se tecla no reconocida
	    				}	
	    				else if(funcionKBD == 1)
	    				{
	    					cerrar();
	    				}
	    				else if(funcionKBD == 3)
	    				{
	    					cerrar();
	    				}
					}
				}
			}
		});		
		
		menuTreeAplicacion.getTree().addMouseListener(new MouseListener()
		{
			public void mouseUp(MouseEvent e) 
			{
			}
			
			public void mouseDown(MouseEvent e) 
			{
			}
			
			public void mouseDoubleClick(MouseEvent e) 
			{
				// Double-clicks with mouse button 3 are ignored.
				int RIGHT_CLICK_BUTTON = 3;
				
				Tree tree = (Tree)e.getSource();

				// Acts only when exactly one item is selected; the leaf and folder rules then
				// match the keyboard handler.
				if (tree.getSelectionCount() == 1) 
				{
					if(e.button != RIGHT_CLICK_BUTTON)
					{
						MenuTreeTable menu = (MenuTreeTable)tree.getData();
						
						TreeItem treeItem = tree.getSelection()[0];
						
						if (treeItem.getItemCount() == 0) 
						{
							if (treeItem.getParentItem() != null)
							{
								ItemOfTreeBean itemOfTreeBean = 
	    							(ItemOfTreeBean)treeItem.getData();
								
								strOpcionSeleccionada = itemOfTreeBean.getOpcion().toString();
								
								if(!strOpcionSeleccionada.equals(""))
	    							cerrar();	
							}
						} 
						else 
						{
							if (!treeItem.getExpanded())
								menu.expandeCarpeta(treeItem);
							else
								menu.comprimeCarpeta(treeItem);
						}
					}
				}
			}
		});		
	}
	
	/**
	 * Metodo que cierra la ventana.
	 */
	public void cerrar()
	{
		// Closing the shell disposes it, and that is what lets the event loop in open finish.
		getShell().close();
	}
	
	/**
	 * Accion de validar; no hace nada.
	 */
	public void validar()
	{
		
	}

	/**
	 * Abre el selector de tareas como dialogo modal.
	 * @return Opcion seleccionada, o cadena vacia si no se selecciono ninguna.
	 */
	public static String open(Display display, String strFicheroMenu)
	{
		/***************************************
		 * Pasamos el valor a FALSE para evitar
		 * que salga el menu multinivel a partir
		 * de los eventos de raton
		 ***************************************/
		
		Aplicacion.menuMultinivelClickDerecho = false;
		
	    Shell dialogShell = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
	    // The fixed 440x560 size is set before centreVentana so that the centring uses the final
	    // size.
	    dialogShell.setSize(440,560);
	    dialogShell.setLayout(new FillLayout());
	    
	    dialogShell.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES"));
	    
	    SelectorDeTareas genReportes = new SelectorDeTareas(dialogShell, SWT.NONE, strFicheroMenu);
	    
	    FuncionesGenericas.centraVentana(dialogShell);

	    dialogShell.open();
	    
	    // Blocks the caller, dispatching events until cerrar or the window's close button disposes
	    // the shell.
	    while (!dialogShell.isDisposed()) 
	    {
	      if (!display.readAndDispatch()) display.sleep();
	    }
	    
	    /**************************************************************
		 * Volvemos a dar el valor TRUE a menuMultinivelClickDerecho
		 * para que puedan salir otra vez los menul multinivel
		 **************************************************************/
		
		Aplicacion.menuMultinivelClickDerecho = true;
	    
	    // The field is read after the composite has been disposed; a plain String field is still
	    // readable then.
	    return genReportes.strOpcionSeleccionada;
	  }
}
