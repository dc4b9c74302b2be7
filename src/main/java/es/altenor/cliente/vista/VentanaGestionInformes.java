package es.altenor.cliente.vista;

import constantes.ConstantesEventos;
import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import garnorex.GestorPantallas;

import ralsaDex.compresorZip.JZip;
import ralsaDex.compresorZip.JZipException;
import es.altenor.informes.modelo.enums.TipoDocumento;
import es.altenor.informes.vista.GeneradorDeInformes;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.resources.ResourceManager;

import ralsaDex.FuncionesFicheros;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import principal.Aplicacion;
import principal.Evento;

import utils.LogDatisa;

/**
 * Clase que se encarga de albergar el generador de informes
 * 
 */
public class VentanaGestionInformes extends ShellVentanaIndependiente
{
    private GeneradorDeInformes generador = null;
    
    private boolean bValidada = false;
    
    private String rutaPlantilla = null;
    
    /**
	 * Constructor con cuatro parametros. File plantilla fichero origen de datos,
	 * String nombre nombre de la plantilla, File camposDisponibles fichero de
	 * campos disponibles, TipoDocumento tipo tipo de documento
	 */
    public VentanaGestionInformes(File plantilla, String nombre, File camposDisponibles, TipoDocumento tipo)
    {
        // The window is modal to the last opened screen. Buttons are looked up by these names.
        super(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), SWT.SHELL_TRIM | SWT.APPLICATION_MODAL, null,
                        new String[] { "cerrar", "validar" , "importar" , "exportar" });
        
        // no ajustamos la ventana al contenido
        setAjustar(false);
        
        shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
        
        // Tamano de la ventana
        shell.setSize(980, 768);
        
        // Establecemos el titulo de la ventana
        shell.setText(ResourceManager.getText("GeneradorDeInformes", "tituloGenerador"));
        
        Composite composite = new Composite(shell, SWT.NONE);
        
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        composite.setLayoutData(gridData);
        
        composite.setLayout(new FillLayout());
        
        generador = new GeneradorDeInformes(composite, SWT.NONE, tipo, false);
        
        // Modificamos si el sistema podra utilizar o no los clicks derechos del
        // raton
        Aplicacion.menuMultinivelClickDerecho = false;
        
        // Cargamos los elementos disponibles para crear los informes
        GeneradorDeInformes.getCamposDisponibles().loadFile(camposDisponibles);
        if (tipo == TipoDocumento.Listado)
        {
        	GeneradorDeInformes.getCamposDisponibles().generarCamposBase();
        }
        
        // Cargamos las fuentes
        ArrayList<String> fuentes = new ArrayList<String>();
        File directorioTTF = new File(Aplicacion.getInstante().getFuentes());
        // listFiles returns null if the path is not a readable directory, so the fonts directory
        // must exist. Matching on ".ttf" ignores case, and only file names are passed on.
        for (File fichero : directorioTTF.listFiles())
        {
            if (fichero.getName().toLowerCase().endsWith(".ttf"))
            {
                fuentes.add(fichero.getName());
            }
        }
        GeneradorDeInformes.cargarFuentesTTF(fuentes);
        
        // Cargamos el fichero
        generador.cargar(plantilla, nombre);
        
        // Guardamos el fichero origen
        rutaPlantilla = plantilla.getAbsolutePath();
        
        // añadimos la accion que muestra las areas de los elementos
        Image image = new Image(null, ResourceManager.getImage("selection.png"));
        String tooltip = ResourceManager.getText("OptionsToolBar", "btShowElementArea_toolTip");
        Listener listener = new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                // Toggles a static flag shared by every generator. The icon and tooltip then show
                // the action that the next click will perform.
                ParametrosGenerador.B_MOSTRAR_AREAS_ELEMENTOS = !ParametrosGenerador.B_MOSTRAR_AREAS_ELEMENTOS;
                if (ParametrosGenerador.B_MOSTRAR_AREAS_ELEMENTOS)
                {
                    modificarAccionToolBar(AccionExtra.MostrarAreas, new Image(null, ResourceManager
                                    .getImage("frames_activo.png")), ResourceManager.getText("OptionsToolBar",
                                    "btNoShowElementArea_toolTip"), null);
                }
                else
                {
                    modificarAccionToolBar(AccionExtra.MostrarAreas, new Image(null, ResourceManager
                                    .getImage("selection.png")), ResourceManager.getText("OptionsToolBar",
                                    "btShowElementArea_toolTip"), null);
                }
                generador.refrescar();
            }
        };
        agregarAccionToolBar(AccionExtra.MostrarAreas, image, tooltip, listener);
    }
    
    @Override
    protected void validarVentana()
    {
        if (generador != null)
        {
        	// Set first, so that cerrarVentana, called at the end, does not delete the backup or
        	// send a second event with an empty file name.
        	bValidada = true;
            // Generamos los documenos
            generador.generarDocumentos(true);
            
            // Obtenemos el fichero generado
            String strFichero = generador.getReport().getOrigen();
            
            // Obtenemos las imagenes
            ArrayList<String> imagenes = generador.getReport().getListaImagenes();
            imagenes.add(strFichero);
            
            // Hay que comprimir los ficheros pertinentes
            // Si es de tipo Memoria contable, añadimos el documento DOC
            if ((generador.getReport().getDocumentoDOC() != null) && (generador.getReport().getTipo() == TipoDocumento.MemoriaContable))
            {
                imagenes.add(Aplicacion.getInstante().getPlantillas() + File.separator + generador.getReport().getDocumentoDOC());
            }
            
            try
            {
                // Obtenemos el nombre de fichero
                String strFicheroZip = null;
                
                // Obtenemos el fichero manera absoluta
                strFicheroZip = Aplicacion.getInstante().getTemporalEtiquetas() + FuncionesFicheros.obtenerNombreFicheroSinExtension(rutaPlantilla) + ".zip";
                
                // Creamos el zip
                JZip.compressFiles(strFicheroZip, imagenes);
                strFichero = strFicheroZip;
            }
            catch (JZipException e)
            {
                LogDatisa.getLoggerAplicacion().error("Imposible comprimir imagenes y la plantilla", e); //$NON-NLS-1$
                // If compression fails, the event is still sent, but with an empty file name.
                strFichero = "";
            }
            
            LogDatisa.getLoggerAplicacion().info("Se ha guardado el fichero " + strFichero);
            // Only the file name, without its folder, travels in the event.
            strFichero = FuncionesFicheros.obtenerNombreFicheroConExtension(strFichero);
            
            // Creamos el evento
            Evento evento = new Evento();
            evento.setId(ConstantesEventos.EVENTO_PARAMETRIZAR);
            
            // Enviamos el nombre de fichero
            if (strFichero != null)
                evento.setNombreFichero(strFichero);
            else
                evento.setNombreFichero("");
            
            // Iniciamos el bucle para recibir mensajes
            evento.setIniciaBucleComunicacion(true);
            
            // Ahora lanzamos el evento
            evento.lanzar();
            // The backup "<folder>/<name>.backup" is removed only after the event has been sent.
            FuncionesFicheros.eliminaFile(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(rutaPlantilla) + File.separator + FuncionesFicheros.obtenerNombreFicheroSinExtension(rutaPlantilla) + ".backup");
            // cerramos la ventana
            cerrarVentana();
        }
    }
    
    @Override
    protected void cerrarVentana()
    {
    	// Eliminamos el backup si se sale sin validar
    	if (!bValidada)
	    {
		    // Closing without validating also removes the backup. It sends the same event with an
		    // empty name, so the receiver learns that nothing was generated.
		    FuncionesFicheros.eliminaFile(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(rutaPlantilla) + File.separator + FuncionesFicheros.obtenerNombreFicheroSinExtension(rutaPlantilla) + ".backup");

	    	// Creamos el evento
	        Evento evento = new Evento();
	        evento.setId(ConstantesEventos.EVENTO_PARAMETRIZAR);
	        
	        // Enviamos el nombre de fichero
	        evento.setNombreFichero("");
	        
	        // Iniciamos el bucle para recibir mensajes
	        evento.setIniciaBucleComunicacion(true);
	        
	        // Ahora lanzamos el evento
	        evento.lanzar();
	    }
        
        // Liberar el generador
        if ((generador != null) && (!generador.isDisposed()))
        {
            generador.dispose();
            Aplicacion.menuMultinivelClickDerecho = true;
        }
        
        if (!shell.isDisposed())
            shell.close();
    }
    
    @Override
    public void guardarInformacion()
    {
        
    }
    
    @Override
    public void configurar()
    {
        
    }
    
    @Override
    public void mostrarSeleccionFichero()
    {
        
    }
    
    @Override
    public void mostrarSeleccionDirectorio()
    {
        
    }
    
    @Override
    public void mostrarSeleccionFicheroODirectorio()
    {
        
    }
    
    @Override
    public void exportarInformacion()
    {
        if (generador != null)
        {
        	// Generamos
        	generador.generarDocumentos(false);
        }
    }
    
    @Override
    public void importarInformacion()
    {
    	if (generador != null)
        {
        	// Importamos
        	generador.importar();
        }
    }

	@Override
	protected void establecerNavegacionEntreControles() 
	{
		
	}
}
