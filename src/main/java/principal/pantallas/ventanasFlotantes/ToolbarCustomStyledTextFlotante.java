/*
 * Shows a borderless floating button above the top-right corner of a text field, shaped to its
 * icon's fully opaque pixels, that opens a helper for the field. The constructor picks the helper
 * from the field's flags and data type in a fixed else-if order: key, directory or file, date,
 * numeric, then alphanumeric or time. For whichever branch matches, it assigns the icon, builds
 * the shaped shell, sets the enabled state of the parent custom shell's "mantenimientoEntidades"
 * toolbar item, and adds a mouse-up handler. Paint, resize and move listeners on the parent shell,
 * plus focus-in on the text widget, call rePosicionar to keep the button in place. cerrar frees
 * the region and closes the shell.
 */
package principal.pantallas.ventanasFlotantes;

import calendario.Calendario;

import constantes.ConstantesEventos;
import es.altenor.widgets.enums.TipoDTD;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;

import principal.CustomShell;
import principal.CustomStyledText;
import principal.Evento;
import principal.ToolItemBean;
import principal.pantallas.textosRapidos.VentanaTextosRapidos;

import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import util.Calculadora;

import utils.LogDatisa;

public class ToolbarCustomStyledTextFlotante implements VentanaFlotante{

	public final static String IDENTIFICADOR = "toolbarCustomStyledTextFlotante";
	
	private Shell shell;
	private Composite padre = null;
	
	
	/**
	 * Clipping region for the shaped shell, built in crearShellConImagen and disposed in cerrar
	 * or, as a fallback, in finalize.
	 */
	private Region region = null;
	
	private CustomStyledText styledText;
	private Image imagen = null;
	private ImageData imageData = null;
	
	public ToolbarCustomStyledTextFlotante(Composite padre,CustomStyledText styledText){
		// NO_TRIM removes the title bar and border, so only the icon drawn by the paint listener
		// is visible.
		shell = new Shell(padre.getShell(),SWT.NO_TRIM);
		this.padre = padre;
		this.styledText = styledText;
		String tooltip=null;
		
		// Cogemos el tipo de datos del styledText
		int tipoDatoStyledText = styledText.getTipoDato();
		boolean esPassword = styledText.isEsContrasenia();
		boolean esClave = styledText.isEsClave();
		
		CustomShell customShell=null;
		// Stays null when the parent shell's data is not a CustomShell or no toolbar item matches,
		// which is why every branch checks it before toggling.
		ToolItem itemF11=null;
		// Si el parent es un shell personalizado
		if(shell.getParent().getData() instanceof CustomShell){
			// Cogemos el shell
			customShell=(CustomShell)shell.getParent().getData();
			// Recorremos los toolItems por si uno de ellos es el de F11
			for (ToolItem item : customShell.getCoolBarSwt().getToolbar().getItems()) {
				ToolItemBean itemBean = (ToolItemBean)item.getData();
				// No break, so if several items share this name the last one found is used.
				if(itemBean.getNombre().equals("mantenimientoEntidades")){
					// Le ponemos el item
					itemF11=item;
				}
			}
		}
		
		// Dependiendo del tipo de dato del styledText ponemos la imagen
		
		// Es clave
		if(esClave){
			// Because the branches are chained with else-if, a key field gets the selection window
			// whatever its data type.
			imagen = RegistroImagenes.getImagen("f6_vsel.png");
			crearShellConImagen();
			tooltip="Ventana de selección";
			// Habilitamos el F11 en la barra de herramientas de la ventana
			if(itemF11!=null){
				itemF11.setEnabled(true);
			}
			
			// Listener de apertura de la ventana
			shell.addListener(SWT.MouseUp, new Listener() {
				@Override
				public void handleEvent(Event event) {
					LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana de selección desde: "+styledText.getNombre());
					Evento evento=new Evento();
					evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
					// Function number 7 is the same key whose name is appended to the tooltip
					// after the branches.
					evento.setTecla(MapaTeclado.getNombreFuncionKBD(7));
					// The screen name comes from the CustomShell stored as data on the text
					// widget's own shell.
					evento.setNombrePantalla(((CustomShell)styledText.getStyledText().getShell().getData()).getNombrePantalla());
					evento.setValorCampo(styledText.getValorServidor());
					evento.setNombreCampo(styledText.getNombre());
					evento.setIniciaBucleComunicacion(true);
					evento.lanzar(); 									
				}
			});
		}
		// Es directorio o fichero
		else if(TipoDTD.isDatoDirectorio(tipoDatoStyledText) || TipoDTD.isDatoFichero(tipoDatoStyledText)){
			imagen = RegistroImagenes.getImagen("f6_textos_2.png");
			crearShellConImagen();
			tooltip="Selección de fichero o directorio";
			// Deshabilitamos el F11 en la barra de herramientas de la ventana
			if(itemF11!=null){
				itemF11.setEnabled(false);
			}
			
			// Listener de apertura de la ventana
			shell.addListener(SWT.MouseUp, new Listener() {
				@Override
				public void handleEvent(Event event) {
					LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana seleccion fichero o directorio desde: "+styledText.getNombre());
					styledText.seleccionarFicheroODirectorio(styledText);				
				}
			});
			
		}
		// Es fecha
		else if(TipoDTD.isDatoFecha(tipoDatoStyledText)){
			imagen = RegistroImagenes.getImagen("f6_calendar_v2.png");
			crearShellConImagen();
			tooltip="Selección de fecha";
			// Deshabilitamos el F11 en la barra de herramientas de la ventana
			if(itemF11!=null){
				itemF11.setEnabled(false);
			}

			// Listener de apertura de la ventana
			shell.addListener(SWT.MouseUp, new Listener() {
				@Override
				public void handleEvent(Event event) {
					LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana de calendario desde: "+styledText.getNombre());
					new Calendario(styledText.getStyledText().getShell(),styledText);									
				}
			});
		}
		// Es numerico
		else if(TipoDTD.isDatoNumerico(tipoDatoStyledText)){
			imagen = RegistroImagenes.getImagen("f6_calc_2.png");
			crearShellConImagen();
			tooltip="Calculadora";
			// Deshabilitamos el F11 en la barra de herramientas de la ventana
			if(itemF11!=null){
				itemF11.setEnabled(false);
			}

			// Listener de apertura de la ventana
			shell.addListener(SWT.MouseUp, new Listener() {
				@Override
				public void handleEvent(Event event) {
					LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana de calculadora desde: "+styledText.getNombre());
					new Calculadora(styledText.getStyledText().getShell(),styledText,true,styledText.getValorCuandoFoco());									
				}
			});
		}
		// Es alfanumerico
		else if((!TipoDTD.isDatoDirectorio(tipoDatoStyledText) || TipoDTD.isDatoFichero(tipoDatoStyledText)) && !TipoDTD.isDatoFecha(tipoDatoStyledText)
				&& !esPassword && !esClave && (TipoDTD.isDatoAlfaNumerico(tipoDatoStyledText) || TipoDTD.isDatoHora(tipoDatoStyledText))){
			imagen = RegistroImagenes.getImagen("f6_textos_3.png");
			crearShellConImagen();
			tooltip="Textos rapidos";
			// Deshabilitamos el F11 en la barra de herramientas de la ventana
			if(itemF11!=null){
				itemF11.setEnabled(false);
			}

			// Listener de apertura de la ventana
			shell.addListener(SWT.MouseUp, new Listener() {
				@Override
				public void handleEvent(Event event) {
					LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana de textos rapidos desde: "+styledText.getNombre());
					new VentanaTextosRapidos(styledText.getStyledText().getShell(),styledText,false,null);	
				}
			});
		}
		
		// Adds the key name of function 7 to the text chosen by the branch, giving for example
		// "Calculadora (<key>)".
		tooltip += " (" + MapaTeclado.funcionKBDtoString(7, 0) + ")";
		shell.setToolTipText(tooltip);
		
		// Repainting the parent shell also repositions the button, so it follows layout changes
		// that do not move or resize the shell.
		padre.getShell().addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				rePosicionar();
			}
		});
		
		padre.getShell().addControlListener(new ControlListener() {
			
			@Override
			public void controlResized(ControlEvent e) {
				rePosicionar();
			}
			
			@Override
			public void controlMoved(ControlEvent e) {
				rePosicionar();
			}
		});
		
		styledText.getStyledText().addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event event) {
				rePosicionar();
			}
		});
		
		// Abrimos el shell
		shell.open();
	}

	/**
	 * Builds the shell's shape from the current imagen, so imagen must be set first. Each pixel
	 * whose alpha is exactly 255 adds a 1x1 rectangle to the region, and partially transparent
	 * pixels are left out. SWT reports 255 for images without alpha data, so such an icon keeps
	 * its full rectangle. For example, a fully opaque 16x16 icon adds 256 rectangles.
	 */
	private void crearShellConImagen() {
		
		this.region = new Region();
		this.imageData = imagen.getImageData();
		// One rectangle is moved and reused, because Region.add merges its area into the region.
		Rectangle pixel = new Rectangle(0, 0, 1, 1);
		for (int y = 0; y < this.imageData.height; y++) {
			for (int x = 0; x < this.imageData.width; x++) {
				if (this.imageData.getAlpha(x, y) == 255) {
					pixel.x = this.imageData.x + x;
					pixel.y = this.imageData.y + y;
					region.add(pixel);
				}
			}
		}
		shell.setRegion(region);
		// The size includes the image data offset, so the region and the drawn image both fit
		// inside the shell.
		shell.setSize(this.imageData.x + this.imageData.width, this.imageData.y + this.imageData.height);
		// Positioning needs the final size, because the x position is centered on the shell width.
		rePosicionar();
		shell.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				try{
				// Draws at the same offset used for the region, so the visible pixels line up with
				// the clip.
				e.gc.drawImage(imagen, imageData.x, imageData.y);
				}catch (Exception ex){
					
				}
			}
		});	

	}	
	
	/**
	 * Places the shell centered horizontally on the parent's right edge and directly above its top
	 * edge. For example, with the parent at display (100,200), border 0, width 300, and a 16x16
	 * shell: x = 100+300-8 = 392, y = 200-16 = 184.
	 */
	public void rePosicionar(){
		if (padre.isDisposed()){
			return;
		}
		// Subtracting the border width moves from the client origin to the parent's outer corner.
		Point posicionControl= padre.toDisplay(0- padre.getBorderWidth() ,0- padre.getBorderWidth());
		int anchoStyledText= padre.getBounds().width;
		
		if (!shell.isDisposed()){
			int posX=posicionControl.x + anchoStyledText- shell.getBounds().width/2;
			int posY=posicionControl.y - shell.getBounds().height;
			shell.setLocation(posX, posY);
		}
	}

	@Override
	public void notifyPaint() {
		// Runs the shell's Paint listeners with a synthetic event, and does nothing once the shell
		// is disposed.
		if (!shell.isDisposed()){
			Event event = new Event();
			shell.notifyListeners(SWT.Paint, event);
		}
	}
	
	@Override
	public void cerrar() {
		// The region is released before the shell closes. It stays null if no branch built a
		// shaped shell.
		if(region != null) {
			region.dispose();
		}
		if(!shell.isDisposed()){
			shell.close();			
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// The isDisposed check stops a second dispose when cerrar already released the region.
		if(region != null && !region.isDisposed()) {
			region.dispose();
		}
		super.finalize();
	}
	
}
