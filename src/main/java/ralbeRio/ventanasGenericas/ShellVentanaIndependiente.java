package ralbeRio.ventanasGenericas;

import ralbeRio.StyledTextIndependiente;
import ralbeRio.TextIndependiente;

import ralsaDex.FuncionesGraficas;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

import principal.ComponentesFlotantes;
import principal.ToolItemBean;

import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import utils.LogDatisa;

/**
 * Each instance owns one Shell. With no parent Shell it creates its own Display, and lanzar()
 * disposes that Display when the window ends. Subclasses supply the toolbar and keyboard actions.
 */
public abstract class ShellVentanaIndependiente {
	
	/**
	 * Enum para tipificar las acciones extras que se pueden añadir en el toolbar a través 
	 * de los métodos agregarAccionToolbar() y modificarAccionToolbar()
	 */
	protected	enum  			AccionExtra {MostrarAreas};
	
	/**
	 * 	Constante string con la que se identifican las shell 
	 * 	que corresponden con una ventana independiente
	 */
	public static final String STR_DATA_SHELL_INDEPENDIENTE = "shell_independiente";
	
	/**
	 * 	Componentes
	 */
	protected 	Shell 					shell;
	private 	ToolBar  				toolBar;
	private     ComponentesFlotantes  	componentesFlotantes = null; //Componentes flotantes
	private 	ShellVentanaIndependiente ventanaPadre = null;
	
	/**
	 * 	Almacena las acciones extras que se añaden en el toolbar.
	 */
	private     HashMap<AccionExtra, ToolItem>	accionesExtras = null;  
	
	/**
	 *	Widget sobre el que se muestran los componentes flotantes
	 */
	private 	Widget 					widgetConElementosFlotantes = null;

	/**
	 * Shell padre de la ventana
	 */
	private     Shell 					shell_padre = null;
	/**
	 * When false, lanzar() keeps the size set by the subclass instead of packing the shell.
	 */
	private 	boolean 				ajustar = true;
	
	/**
	 * 	Filtro de eventos para la validación por teclado
	 */
	protected    Listener        filtro = new Listener()
	{
		public void handleEvent(Event event)
		{
			// The filter receives every KeyDown on the Display. Codes other than 1 and 3 are
			// ignored.
			int  funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);

			if (funcionKBD==1)
				cerrarVentana();
			
			if (funcionKBD==3)
				validarVentana();
		}
	};
	
	/**
	 *	Filtro de eventos para eliminar los componentes flotantes
	 */
	protected    Listener        filtroEliminarFlotantes = new Listener()
	{
		public void handleEvent(Event event)
		{
			componentesFlotantes.deleteAllComponentesFlotantes();
			widgetConElementosFlotantes = null;
		}
	};
	
	/**
	 * 	Parametros opcionales
	 * 	listaBotonActivo  - Lista con los nombres de los botones que aparecen en el toolbar. Si se establecen a null no se pintan
	 */
	public ShellVentanaIndependiente(Shell parent,
					int style,
					ShellVentanaIndependiente ventanaPadre,
					String[] listaBotonActivo)				
	{
		// Created before any listener is added, because the paint listener and
		// filtroEliminarFlotantes use it without a null check.
		componentesFlotantes = new ComponentesFlotantes();

		this.ventanaPadre = ventanaPadre;
		this.shell_padre = parent;
		
		//	Se crea la ventana:
		if (shell_padre != null)
			shell = new Shell(parent, style);
		else 
			shell = new Shell(new Display(), style);
		
		// Lets code that only holds the Shell find the owning ventana through this key.
		shell.setData(STR_DATA_SHELL_INDEPENDIENTE, this);		
		shell.setImage(RegistroImagenes.getImagen("logotipoPequeno"));
		
		//	Se fija el layout:
		shell.setLayout(new GridLayout(1, true));
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		//	Se añade el toolbar:
		if (listaBotonActivo != null)
			crearToolbar(listaBotonActivo);		
		
		//	Se añade el paint listener:
		shell.addPaintListener(new PaintListener () {
			public void paintControl(PaintEvent e) {	
					componentesFlotantes.repintarComponentes();
				}
			});
		
		//	Se añade el traverse listener (la tecla escape cierra la ventana):
		shell.addListener(SWT.Traverse, new Listener () {
			public void handleEvent(Event e)
			{
				if (e.detail==SWT.TRAVERSE_ESCAPE)
				{
					cerrarVentana();				
				}
			}
		});

		//	Se añade el filtro de validación (si es independiente de la ventana padre):
		aniadirFiltroValidacion();
	}
	
	/**
	 * 	Método para lanzar la ventana
	 */
	public void lanzar()
	{
		//	Se empaqueta y se centra la ventana:
		if(ajustar)
			shell.pack();
		
		FuncionesGraficas.centraVentana(shell);
		shell.open();
		// Taken before the loop because getDisplay() on a disposed shell throws, and the disposal
		// below still needs the Display.
		Display display = shell.getDisplay();
		
		//	Bucle principal:
		try
		{
			// Blocks the caller until the shell is disposed, so lanzar() only returns once the
			// window has gone.
			while (!shell.isDisposed())
				if (!shell.getDisplay().readAndDispatch())
					shell.getDisplay().sleep();
		}
		catch (SWTException e)
		{
			// An SWTException ends the loop and is only logged. The Display cleanup below still
			// runs.
			LogDatisa.getLoggerAplicacion().error(e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
		}

		//	Se borra el display (si procede):
		if (shell_padre==null && !display.isDisposed())
			display.dispose();
	}
	
	/**
	 * 	Método que desactiva el filtro en la ventana padre
	 */
	protected void eliminarListenerVentanaPadre()
	{
		// Key filters sit on the whole Display, so they see key presses from every open window.
		// The filter is removed from the parent and every ancestor so that only the newest window
		// reacts to the keyboard.
		if (ventanaPadre != null){
			ventanaPadre.getShell().getDisplay().removeFilter(SWT.KeyDown, ventanaPadre.filtro);
			if(ventanaPadre.getVentanaPadre()!=null)
				ventanaPadre.getVentanaPadre().eliminarListenerVentanaPadre();
		}
	}

	public ShellVentanaIndependiente getVentanaPadre() {
		return ventanaPadre;
	}

	private void aplicarFiltroValidacion()
	{
		//Se aplica el filtro a la ventana (shell)
		shell.getDisplay().addFilter(SWT.KeyDown, filtro);
	}
	
	/**
	 * 	Método para añadir el listener de validación tras la destrucción de la ventana
	 */
	private void aniadirFiltroValidacion()
	{
		//	Se eliminan el filtro de la ventana/shell padre:
		eliminarListenerVentanaPadre();
		
		// On close only the direct parent gets its filter back. The grandparents stay without one
		// until their own child closes in turn.
		aplicarFiltroValidacion();
		
		shell.addShellListener(new ShellAdapter()
		{
			@Override
			public void shellClosed(ShellEvent e)
			{
				//	Se remueve el filtro		
				shell.getDisplay().removeFilter(SWT.KeyDown, filtro);
								
				//	Se aplica de nuevo el filtro a la ventana (shell) padre
				if(ventanaPadre!=null)
					ventanaPadre.aplicarFiltroValidacion();
			}
		});
	}
	
	/**
	 * 	Método que crea el toolbar
	 * @param listaBotonActivo - Parámetro: lista con los botones que se tienen que crear
	 */
	private void crearToolbar(String[] listaBotonActivo)
	{
		ArrayList<String>  botones = new ArrayList<String>();
		
		for (int i=0; i<listaBotonActivo.length; i++)
			botones.add(listaBotonActivo[i]);
		
		//	Se crea el toolbar:
		toolBar = new ToolBar(shell, SWT.HORIZONTAL);
		toolBar.setBackground(toolBar.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		//	Se crean los botones:
		FuncionesGraficas.addItemsToolBar(toolBar, botones);
		toolBar.pack();				

		//	Se asignan los listeners:
		ToolItem[] toolItems = toolBar.getItems();
		
		// Only the items that exist now get this dispatcher. Actions added later through
		// agregarAccionToolBar use their own listener.
		for (int indiceBoton=0; indiceBoton<toolItems.length; indiceBoton++)
		{
			toolItems[indiceBoton].addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event) 
				{
					// Each item must carry a ToolItemBean with a non-null name. Names not tested
					// below do nothing.
					final ToolItemBean itemBean = (ToolItemBean)event.widget.getData();
					String nombre = itemBean.getNombre();

					if (nombre.equals("cerrar"))
						cerrarVentana();

					else if (nombre.equals("validar"))
						validarVentana();

					else if (nombre.equals("importar"))
						importarInformacion();

					else if (nombre.equals("exportar"))
						exportarInformacion();
					
					else if (nombre.equals("guardar"))
						guardarInformacion();
					
					else if (nombre.equals("configurar"))
						configurar();
				}
			});
		}		
	}
	
	public ComponentesFlotantes getComponentesFlotantes()
	{
		return componentesFlotantes;
	}
	
	public Shell getShell() 
	{
		return shell;
	}
	
	//	Métodos abstractos:
	public abstract void mostrarSeleccionFichero();
	public abstract void mostrarSeleccionDirectorio();
	public abstract void mostrarSeleccionFicheroODirectorio();
	
	protected abstract void validarVentana();
	protected abstract void cerrarVentana();
	
	public abstract void exportarInformacion();
	public abstract void importarInformacion();
	protected abstract void establecerNavegacionEntreControles();
	public abstract void configurar();
	public abstract void guardarInformacion();
	
	/**
	 * 	Métodos para resetear (borrar) los componentes flotantes de la ventana
	 */
	public void setWidgetConElementosFlotantes(Widget widgetConFoco)
	{
		this.widgetConElementosFlotantes = widgetConFoco;
	}
	
	public Widget getWidgetConElementosFlotantes()
	{
		return widgetConElementosFlotantes;
	}
	
	public void resetearComponentesFlotantes()
	{
		this.componentesFlotantes.deleteAllComponentesFlotantes();
		this.widgetConElementosFlotantes = null;
	}
	
	/**
	 * 	Método que añade el filtro de eliminación de componentes flotantes a todos
	 * 	los controles de la ventana 
	 * @param		alDescartados - ArrayList con los componentes sobre los que NO se desea 
	 * 					añadir el listener para borrar los componentes flotantes  
	 */
	public void activarFiltoEliminarFlotantes(ArrayList<Control> alDescartados)
	{
		// The shell itself gets no listener, only its descendants. Each call adds the listener
		// again, so controls end up with one more copy.
		activarFiltroEliminarFlotantes(this.shell, alDescartados);
	}
		
	/**
	 * 	Método de ayuda para activar el filtro
	 */
	private void activarFiltroEliminarFlotantes(Control control, ArrayList<Control> alDescartados)
	{
		if(control instanceof Composite)
		{
			Control[] controles = ((Composite)control).getChildren();
			
			for(int i=0; i<controles.length; i++)
			{
				// Combo is a Composite subclass in SWT, so it is excluded here and treated as a
				// single control rather than walked into.
				if (controles[i] instanceof Composite && !(controles[i] instanceof Combo))
					activarFiltroEliminarFlotantes(controles[i], alDescartados);
			
				//	Si el control actual no está en la lista de los descartados
				else if(!(controles[i] instanceof StyledTextIndependiente) && !(controles[i] instanceof TextIndependiente) 
					&& (alDescartados==null || !alDescartados.contains(controles[i])))
				{
					controles[i].addListener(SWT.Selection, this.filtroEliminarFlotantes);
					
					// Opening a Combo's list does not fire Selection, so a mouse press on it also
					// clears the floating components.
					if (controles[i] instanceof Combo)
						controles[i].addListener(SWT.MouseDown, this.filtroEliminarFlotantes);
				}
				
			}
		}
	}

	protected void setAjustar(boolean ajuste) {
		ajustar = ajuste;
	}

	/**
	 * 	Método para añadir nuevas acciones al toolbar o modificar las ya existentes.
	 * @param	tipoAccion - Tipo de la acción a añadir en el toolbar (ToolItem) y con el que se identifica de cara al usuario
	 * @param	imagen - Imagen que se asigna al ToolItem
	 * @param	tooltip - Texto del toolItem
	 * @param	listener - Manejador de evento que implementa la funcionalidad de la acción que se añade
	 */
	protected void agregarAccionToolBar(AccionExtra tipoAccion, Image imagen, String tooltip, Listener listener){
		//	Se comprueban los datos:
		if (tipoAccion==null || imagen==null || listener==null || toolBar==null)
			return;	
		
		// Created on first use, so the map stays null until an action is added.
		if (accionesExtras==null)
			accionesExtras = new HashMap<AccionExtra, ToolItem>();
		
		// Adding a type that already exists changes the existing item, so there is never more than
		// one item per type.
		if (accionesExtras.containsKey(tipoAccion))
			modificarAccionToolBar(tipoAccion, imagen, tooltip, listener);
		else{
			ToolItem accion = new ToolItem(toolBar, SWT.PUSH);
			accion.setImage(imagen);
			
			if (tooltip!=null)
				accion.setToolTipText(tooltip);
			
			accion.addListener(SWT.Selection, listener);
			ToolItemBean itemBean = new ToolItemBean();
			itemBean.setNombre("prueba");
			itemBean.setNombreImagen("pruebaimagen");
			itemBean.setToolTipKey(tooltip);
			
			accion.setData(new ToolItemBean());
			// Kept so that modificarAccionToolBar can detach this listener before attaching a new
			// one.
			accion.setData("listener", listener);
						
			//	Se almacena la nueva acción:
			accionesExtras.put(tipoAccion, accion);
			
			//	Se redimensiona el toolbar:
			toolBar.pack();
		}
	}
	
	/**
	 * 	Método para modificar acciones existentes.
	 * @param	tipoAccion - Tipo de la acción a modificar en el toolbar (ToolItem) y con el que se identifica de cara al usuario
	 * @param	imagen - Imagen que se asigna al ToolItem
	 * @param	tooltip - Texto del toolItem
	 * @param	listener - Manejador de evento que implementa la funcionalidad de la acción que se añade
	 */	
	protected void modificarAccionToolBar(AccionExtra tipoAccion, Image imagen, String tooltip, Listener listener){
		//	Se comprueban los datos:
		if(tipoAccion == null || toolBar == null || accionesExtras == null || !accionesExtras.containsKey(tipoAccion))
			return;
		
		ToolItem accion = accionesExtras.get(tipoAccion);
		
		// A null image, tooltip or listener leaves that part of the item unchanged.
		if (imagen!=null)
			accion.setImage(imagen);
		
		if (tooltip!=null){
			accion.setToolTipText(tooltip);
		}
		
		if (listener!=null){
			accion.removeListener(SWT.Selection, (Listener)accion.getData("listener"));
			accion.addListener(SWT.Selection, listener);
		}
	}
	
	//	Métodos de ayuda:
	protected Shell getShellPadre(){
		return shell_padre;
	}
}
