package principal.pantallas.ventanasFlotantes;

import calendario.Calendario;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import es.altenor.widgets.enums.TipoDTD;

import garleLia.InformacionSistema;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import principal.pantallas.textosRapidos.VentanaTextosRapidos;

import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import util.Calculadora;

import utils.LogDatisa;

/**
 * Ventana flotante con iconos para lanzar las ventanas de ayuda de los StyledText.
 */
public class ToolbarStyledTextFlotante implements VentanaFlotante {

    /** Identificador del grupo de ventanas independientes. */
    final static public String IDENTIFICADOR = "toolbarStyledTextFlotante"; //$NON-NLS-1$

    /** Constante que indica que el tipo de dato es un fichero. */
    final public static int FICHERO = 0;
    
    /** Constante que indica que el tipo de dato es un directorio. */
    final public static int DIRECTORIO = 1;
    
    /** Constante que indica que el tipo de dato es un fichero o directorio. */
    final public static int FICHERO_DIRECTORIO = 2;
    
    /** Constante que indica que el tipo de dato es una fecha. */
    final public static int FECHA = 3;
    
    /** Constante que indica que el tipo de dato es un numerico. */
    final public static int NUMERICO = 4;
    
    /** Constante que indica que el tipo de dato es un texto. */
    final public static int TEXTO = 5;
    

    // VARIABLES DE INSTANCIA ----------------------------------------------->>
    /** Shell de la ventana flotante.*/
    private Shell shell;
    
    /** Ventana independiente a la cual pertenece esta ventana flotante. */
    private ShellVentanaIndependiente padre = null;

    /** Region de la ventana flotante. */
    private Region region = null;

    /** Imagen de la ventana flotante. */
    private Image imagen = null;
    
    /** Informacion de la imagen de la ventana flotante. */
    private ImageData imageData = null;
    
    /** StyledText al cual esta asociado el icono.*/
    private StyledText styledText;
    // <<---------------------------------------------- VARIABLES DE INSTANCIA

    /** 
     * Constructor.
     * @param laVentanaPadre Ventana independiente a la cual pertenece el StyledText para averiguar tanto el Display como el ShellVentanaIndependiente padre
     * @param text StyledText al cual está asociado el icono.
     * @param tipoDato Tipo de dato para el cual se lanza la ventana. 
     */
    public ToolbarStyledTextFlotante (final ShellVentanaIndependiente laVentanaPadre, final StyledText text, final int tipoDato) 
    {
        this.padre = laVentanaPadre;
        // NO_TRIM gives a borderless shell whose visible shape comes only from the region set in
        // crearShellConImagen. Making it a child of the parent's shell keeps it above that window.
        this.shell = new Shell (padre.getShell(), SWT.NO_TRIM); 
        // Must be set before the switch, because crearShellConImagen calls rePosicionar, which
        // reads styledText.
        this.styledText = text; 
        
        String tooltip = null; 
        
        // Each case loads its icon, builds the shaped shell and binds the click to its helper
        // window. A tipoDato outside FICHERO..TEXTO sets none of these, so imagen and region stay
        // null.
        switch (tipoDato) 
        {
        case FICHERO:
            this.imagen = RegistroImagenes.getImagen("f6_textos_2.png"); //$NON-NLS-1$
            this.crearShellConImagen();
            
            // Texto del toolbar
            tooltip = "Selección de fichero"; //$NON-NLS-1$
            
            shell.addListener(SWT.MouseUp, new Listener () 
                {
                    @Override
                    public void handleEvent(final Event event) 
                    {
                        LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana seleccion de fichero"); //$NON-NLS-1$
                        // Ventana para la seleccion de ficheros
                        padre.mostrarSeleccionFichero(); 
                    }
                }
            );break;
            
            
        case DIRECTORIO:
            this.imagen = RegistroImagenes.getImagen("f6_textos_2.png"); //$NON-NLS-1$
            this.crearShellConImagen();
            
            // Texto del toolbar
            tooltip = "Selección de directorio"; //$NON-NLS-1$
            
            shell.addListener(SWT.MouseUp, new Listener () 
                {
                    @Override
                    public void handleEvent(final Event event) 
                    {
                        LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana seleccion de directorio"); //$NON-NLS-1$
                        // Ventana para la seleccion de directorios
                        padre.mostrarSeleccionDirectorio(); 
                    }
                }
            );break;
            
            
        case FICHERO_DIRECTORIO:
            this.imagen = RegistroImagenes.getImagen("f6_textos_2.png"); //$NON-NLS-1$
            this.crearShellConImagen();
            
            // Texto del toolbar
            tooltip = "Selección de fichero o directorio"; //$NON-NLS-1$
            
            shell.addListener(SWT.MouseUp, new Listener () 
                {
                    @Override
                    public void handleEvent(final Event event) 
                    {
                        LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana seleccion fichero o directorio"); //$NON-NLS-1$
                        // Ventana para la seleccion de directorios o ficheros
                        padre.mostrarSeleccionFicheroODirectorio(); 
                    }
                }
            );break;
            
            
        case FECHA:
            this.imagen = RegistroImagenes.getImagen("f6_calendar_v2.png");  //$NON-NLS-1$
            
            this.crearShellConImagen();
            
            // Texto del toolbar
            tooltip = "Selección de fecha"; //$NON-NLS-1$
            
            shell.addListener(SWT.MouseUp, new Listener () 
                {
                    @Override
                    public void handleEvent(final Event event) 
                    {
                        LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana de calendario"); //$NON-NLS-1$

                        // Ventana Calendario
                        new Calendario(styledText.getShell(), styledText);
                    }   
                }
            );break;
            
            
        case NUMERICO:
            this.imagen = RegistroImagenes.getImagen("f6_calc_2.png");  //$NON-NLS-1$
            this.crearShellConImagen();
            
            // Texto del toolbar
            tooltip = "Calculadora"; //$NON-NLS-1$
            
            shell.addListener(SWT.MouseUp, new Listener () 
                {
                    @Override
                    public void handleEvent(final Event event) 
                    {
                        LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana de calculadora"); //$NON-NLS-1$
                        new Calculadora(styledText.getShell(), styledText, true, styledText.getText());
                    }
                }
            );break;
        
    
        case TEXTO:
            this.imagen = RegistroImagenes.getImagen("f6_textos_3.png"); //$NON-NLS-1$
            this.crearShellConImagen();
            
            // Texto del toolbar
            tooltip = "Textos rapidos"; //$NON-NLS-1$
            
            shell.addListener(SWT.MouseUp, new Listener () 
                {
                    @Override
                    public void handleEvent(final Event event) 
                    {
                        LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana de textos rápidos"); //$NON-NLS-1$
                        // Ventana para la seleccion del texto rapido
                        new VentanaTextosRapidos (styledText.getShell(), styledText, false, TipoDTD.DTDType.DTD_string.getId());
                    }
                }
            );
            
            
        default:break;
        
        } // Fin switch

        
        // Se añade al tooltip la tecla de funcion que lanza la ventana
        tooltip += " (" + MapaTeclado.funcionKBDtoString(7, 0) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        
        // Se añade el texto a la ventana
        this.shell.setToolTipText (tooltip);
        
        
        // Se añaden listener para que cuando el componente reciba el foco
        // se reposicione el icono superpuesto.
        if (InformacionSistema.esSOWindows())
        {
	        text.addListener(SWT.FocusIn, new Listener () 
	        	{
	        		@Override
	        		public void handleEvent(final Event event) 
	        		{
	        			rePosicionar();
	        		}
	        	}
	        );
        }
        else
	    {	
	    	// Outside Windows the icon is moved and activation is then handed back to the parent
	    	// shell, so the floating shell does not keep it.
	    	text.addListener(SWT.FocusIn, new Listener () 
	    		{
	    			@Override
	    			public void handleEvent(final Event event) 
	    			{	
	    				rePosicionar();
	    				
	    				// Se devuelve la activacion a la ventana padre
	    				padre.getShell().setActive();
	    			}
	    		}
	        );
	    	
	    	
	    	// Clicking the floating shell would activate it, so activation goes straight back to
	    	// the parent window.
	    	shell.addListener(SWT.FocusIn, new Listener () 
		    	{
		    		@Override
		    		public void handleEvent(final Event evento) 
		    		{
		    			// Se devuelve la activacion a la ventana padre
	    				padre.getShell().setActive();
	    			}
	    		}
	        );
	    	
	    	
	    }
        
        // Se reposiciona el icono cuando se repinta la ventana padre
        this.padre.getShell().addPaintListener(new PaintListener () 
	        {
        		// Runs on every repaint of the parent, so rePosicionar must stay cheap. It can
        		// also move focus to the StyledText.
        		@Override
        		public void paintControl(final PaintEvent e) 
        		{
        			rePosicionar();
        		}
	        }
        );
        
        // Keeps the icon attached to the StyledText while the parent window is dragged or resized.
        this.padre.getShell().addControlListener(new ControlListener () 
	        {
	        	@Override
	        	public void controlMoved(final ControlEvent e) 
	        	{
	        		rePosicionar();
	        	}
	        	
	        	@Override
	        	public void controlResized(final ControlEvent e) 
	        	{
	        		rePosicionar();
	        	}
	        }
        );
        
        // Se muestra la ventana
        this.shell.open();
    } // Fin constructor    
    
    
    
    
    /**
     * Metodo para crear la shell con la imagen
     */
    private void crearShellConImagen ()
    {
        // Obtiene una region con los pixeles opacos de la imagen
        this.region = new Region();
        // The region uses image coordinates shifted by imageData.x/y, matching where the paint
        // listener draws the image.
        this.imageData = this.imagen.getImageData();

        final Rectangle pixel = new Rectangle(0,0,1,1);

        for (int y = 0; y < imageData.height; y++) 
        {
            for (int x = 0; x < imageData.width; x++) 
            {
                // Only fully opaque pixels join the region, so semi-transparent edge pixels are
                // cut out of the shaped shell. ImageData without alpha data reports 255 for every
                // pixel, giving a full rectangle.
                if (this.imageData.getAlpha(x, y) == 255) 
                {
                    pixel.x = this.imageData.x + x;
                    pixel.y = this.imageData.y + y;
                    // One add per opaque pixel, so a 16x16 icon costs up to 256 calls.
                    this.region.add(pixel);
                }
            }
        }

        // Asigna la region
        this.shell.setRegion(this.region);
        // The size covers the offset plus the image. With x=y=0 and a 16x16 image the shell is
        // 16x16.
        this.shell.setSize(this.imageData.x + this.imageData.width, this.imageData.y + this.imageData.height);

        // Se asigna la posicion del icono
        this.rePosicionar();

        // Invoca repaint
        this.shell.addPaintListener(new PaintListener () 
        {
        	@Override
        	public void paintControl(final PaintEvent e) 
        	{
                // Drawing errors are swallowed, which leaves the icon blank instead of breaking
                // the paint cycle.
                try 
                {
                    // Se pinta la imagen en el icono del toolbar
                    e.gc.drawImage(imagen, imageData.x, imageData.y);
                } 
                catch (final Exception e2) 
                {
                    // Se ignoran los errores de pintado
                }
            }
        });
    } // Fin crearShellConImagen
    
    
    
    
    /**
     * Metodo para volver a posicionar el icono. 
     * Debe llamarse esta funcion cada vez en la que la ventana padre sufra un cambio de tamaño.
     */
    public void rePosicionar ()
    {
        // Listeners on the parent shell and the StyledText can fire after either is disposed, so
        // both are checked.
        if (!this.shell.isDisposed() && !this.styledText.isDisposed())
        {
	        // Se obtiene la posicion del styledText, asi como su tamaño
	        final Point posicionControl = this.styledText.toDisplay(0 - this.styledText.getBorderWidth(), 0  - this.styledText.getBorderWidth());
	        // The icon is centred horizontally on the StyledText's right edge and sits just above
	        // its top edge, measured from the outer border. With the StyledText at display
	        // (100,200), no border, width 300 and a 16x16 icon, the location is (100+300-8,
	        // 200-16) = (392,184).
	        final int anchoStyledText = this.styledText.getBounds().width;

	        // Se calcula la nueva posicion con el tamaño actual
	        final int posX = posicionControl.x + anchoStyledText - (this.shell.getBounds().width/2);
	        final int posY = posicionControl.y - this.shell.getBounds().height;
	        this.shell.setLocation(posX,posY);
	        
	        // Para poder pulsar el botón F7
	        final Control foco = this.styledText.getDisplay().getFocusControl();
	        // Focus is forced only when nothing in the parent shell holds it, for example after
	        // clicking the floating shell. Moving between fields of the same window is left alone.
	        if (foco == null || foco.getShell() != this.padre.getShell())
	        {
	            this.styledText.setFocus();
	        }
        }
    } // Fin rePosicionar
    
    
    
    /**
     * Metodo para invocar al PaintListener de la ventana flotante.
     */
    public void notifyPaint ()
    {
        // Does nothing once the shell is disposed, so it may be called after cerrar.
        if (!this.shell.isDisposed())
        {
            final Event event = new Event ();
            this.shell.notifyListeners(SWT.Paint, event);
        }
    } // Fin notifyPaint
    
    

    /**
     * Metodo para cerrar la ventana flotante.
     */
    public void cerrar()
    {
    	if (this.region != null)
    	{
    		// Only the region is disposed here, not the image, which comes from RegistroImagenes.
    		// The region is null if crearShellConImagen never ran.
    		this.region.dispose();
    	}
    	
        if (!this.shell.isDisposed())
        {
            this.shell.close();
        }
    } // Fin cerrar


    
    /**
     * Metodo llamado por el garbage collector para liberar recursos.
     * @throws Throwable Error producido al finalizar
     */
    @Override
    protected void finalize () throws Throwable
    {
        // Covers instances dropped without cerrar. The isDisposed check avoids disposing a region
        // that cerrar already freed.
        if (this.region != null)
        {
            if (!this.region.isDisposed())
            {
                this.region.dispose();
            }
        }
        super.finalize(); 
    } // Fin finalize
} // Fin clase ToolbarStyledTextFlotante
