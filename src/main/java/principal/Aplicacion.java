/*
 * Holds the client's per-user setup as a lazily created single instance: on first access it works
 * out a home folder under the user's home, moves an older ver11 folder into it, creates the cache
 * and temporary subfolders and empties the temporary ones. It then loads the parametrizable
 * properties and the configuration and prepares the print and quick-text helpers. Other code
 * reaches the folder paths through getters, sets the active connection and appearance afterwards,
 * and fills the static connection and device holders that getMultifiles and getListaImpresoras
 * read.
 */
package principal;

import chat.chatManager;

import constantes.ConstantesFicherosAplicacion;

import ralsaDex.FuncionesFicheros;

import impresoras.bean.Dispositivo;
import impresoras.comun.DispositivosXML;

import imprimir.CVM;

import garleLia.InformacionSistema;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

import principal.pantallas.VentanaConexion;
import principal.pantallas.apariencias.Apariencia;
import principal.pantallas.conexiones.Conexion;
import principal.pantallas.conexiones.ConexionesXML;
import principal.pantallas.textosRapidos.ContenedorTextosRapidos;

import talreVex.RegistroFuentes;

import utils.LogDatisa;

public class Aplicacion {

	public static boolean B_INVOCADA_VENTANA_BUSQUEDA = false;
	
	/**
	 * Created on the first call to getInstante and kept for the rest of the run; the check is not
	 * synchronized.
	 */
	private static Aplicacion aplicacion = null;
	private String rutaHome;
	private String cachePantallas;
	private String cacheImpresion;
	private String cacheGrid;
	public String getCacheGrid() {
		return cacheGrid;
	}

	public void setCacheGrid(String cacheGrid) {
		this.cacheGrid = cacheGrid;
	}

	private String dirCliente=null;
	private String fuentes;
	private String cacheUtilidades;
	private String menuRapido;
	private String temporalAdjuntos;
	private String temporalPdfs;
	private String temporalXlss;
	private String temporalEtiquetas;
	private String plantillas;
	private String graficas;
	private String multifiles;
	private String busquedas;
	private String grids;
	private Configuracion configuracion;
	private Propiedades parametro;
	private CVM cvm = null;
	private Apariencia apariencia=null;
	private ContenedorTextosRapidos contenedorTextos = null;
	private Conexion conexion=null;
	private VentanaConexion ventanaConexion=null;
	private VentanaHTML ventanaHTML=null;
	
	/**
	 * Static holders filled outside this class; getListaImpresoras reads dispositivos and treats
	 * null as no configured devices.
	 */
	public static ConexionesXML configConexiones;
	public static DispositivosXML dispositivos;
	public static boolean bDepuracion = false;
	public chatManager chat;
	
	/** Booleano en el que si es true, la aparicio del menú en aplicación principal es con el botón derecho. */
	public static boolean menuMultinivelClickDerecho = true;
	
	
	
	public static Aplicacion getInstante() {
		if (aplicacion == null) {
			aplicacion = new Aplicacion();
		}
		return aplicacion;
	}

	/**
	 * iniciaHome must run first because the Configuracion constructor takes rutaHome and the copy
	 * of v_inicio.xml targets cachePantallas, which iniciaHome also creates.
	 */
	private Aplicacion() {
		iniciaHome();
		this.parametro = new Propiedades( "parametrizables.properties" );
		configuracion = new Configuracion(rutaHome);
		FuncionesFicheros.copiarFichero(FuncionesFicheros
				.getInputStreamFromFile("v_inicio.xml"), 
				getCachePantallas()	+ "v_inicio"
				+ ".xml");
		
		
		this.cvm = new CVM( null );
		
		contenedorTextos = new ContenedorTextosRapidos();
		
	}

	/**
	 * Tomar el home.
	 */
	public void iniciaHome() {
		// Stays null if reading the folder name throws an unchecked exception, because that
		// exception is only logged here.
		String directorioEjecucion = null;
		try {
			directorioEjecucion = getNombreCarpetaDatos();
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}

		// Windows and other systems use different base folder constants under user.home, but the
		// same data-folder name and trailing separator.
		if (InformacionSistema.esSOWindows())
			rutaHome = System.getProperty("user.home") + File.separatorChar + ConstantesFicherosAplicacion.versionCliente
					+ File.separatorChar + directorioEjecucion + File.separatorChar;
		else 
			rutaHome = System.getProperty("user.home") + File.separatorChar + ConstantesFicherosAplicacion.versionClienteLinux
					+ File.separatorChar + directorioEjecucion + File.separatorChar;
		
		String antiguaRutaHome;
		if (InformacionSistema.esSOWindows())
			antiguaRutaHome = System.getProperty("user.home") + File.separatorChar + ConstantesFicherosAplicacion.versionCliente
			+ File.separatorChar + "ver11" + File.separatorChar;
		else 
			antiguaRutaHome = System.getProperty("user.home") + File.separatorChar + ConstantesFicherosAplicacion.versionClienteLinux
			+ File.separatorChar + "ver11" + File.separatorChar;
		
		File fileAntiguo = new File(antiguaRutaHome);
		File fileNuevo = new File(rutaHome);

		// probando los ficheros
		if (fileAntiguo.exists()){
			// renaming file (move)
			boolean success = fileAntiguo.renameTo(fileNuevo);
			if (!success) {
				String msj = " NO se pudo renombrar el antiguo directorio ver11 a "
						+ directorioEjecucion + "se intentará una copia";
				LogDatisa.getLoggerAplicacion().error(msj);
				// intentamos copiar de manera manual
				if (!fileNuevo.exists()) {
					boolean conseguido = false;
					conseguido = fileNuevo.mkdir();
					if (conseguido) {
						try {
							FuncionesFicheros.copyDirectory(fileAntiguo,
									fileNuevo);
							conseguido = FuncionesFicheros
									.deleteDirectory(fileAntiguo);
						} catch (IOException e) {
							conseguido = false;
						}
					} else {
						// error
						String msj2 = " NO se pudo copiar el antiguo directorio ver11 a "
								+ directorioEjecucion + ". Se saldrá del programa";
						LogDatisa.getLoggerAplicacion().error(msj2);
						System.exit(1);
					}
				}
			}
		}

		// Grandparent of the working directory, for example /opt/app/cliente/bin gives /opt/app.
		dirCliente = new File( System.getProperty("user.dir") ).getParentFile().getParent();
		// Every path hangs off rutaHome; all of them end with a separator except multifiles and
		// busquedas, which is why their getters add File.separator before appending more.
		cachePantallas = rutaHome + "cache_pant" + File.separatorChar;
		cacheImpresion = rutaHome + "cache_impre" + File.separatorChar;
		cacheGrid = rutaHome + "cache_grids" + File.separatorChar;
		fuentes = rutaHome + "fuentes"+File.separator;
		cacheUtilidades = rutaHome + "cache_utilidades" + File.separatorChar;
		menuRapido = rutaHome + "menuRapido" + File.separator;
		temporalAdjuntos = rutaHome + "tempadjuntos" + File.separator;
		plantillas = rutaHome + "plantillas" + File.separator;
		graficas = rutaHome + "graficas" + File.separator;
		grids = rutaHome + "grids" + File.separator;
		multifiles = rutaHome + "multifiles";
		busquedas = rutaHome + "busquedas";
		temporalPdfs = rutaHome+"tempPdfs"+File.separator;
		temporalXlss = rutaHome+"tempXlss"+File.separator;
		temporalEtiquetas = rutaHome+"tempEtiquetas"+File.separator;
		
		// rutaHome is created before its subfolders so that they have a parent.
		FuncionesFicheros.createFolderIfNotExists(rutaHome, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(cachePantallas, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(cacheImpresion, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(cacheGrid, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(fuentes, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(cacheUtilidades, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(menuRapido, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(temporalAdjuntos, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(plantillas, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(temporalPdfs, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(temporalXlss, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(temporalEtiquetas, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(graficas, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(grids, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(multifiles, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(busquedas, LogDatisa.getLoggerAplicacion());
		
		// Only the print cache, utilities cache, templates and the temporary attachment, PDF,
		// spreadsheet and label folders are emptied on each start; screens, grids, fonts, quick
		// menu, charts, multifiles and searches survive between runs.
		FuncionesFicheros.clearFolder(plantillas);
		FuncionesFicheros.clearFolder(cacheImpresion);
		FuncionesFicheros.clearFolder(cacheUtilidades);
		FuncionesFicheros.clearFolder(temporalAdjuntos);
		FuncionesFicheros.clearFolder(temporalPdfs);
		FuncionesFicheros.clearFolder(temporalXlss);
		FuncionesFicheros.clearFolder(temporalEtiquetas);
	}
	
	/** Obtiene el nombre de la carpeta de datos. */
	private String getNombreCarpetaDatos(){
		// Reads nombreCarpetaEnHome from versionCliente.properties and falls back to Datos when
		// the key is missing or the file cannot be read; the value DatosDepuracionEclipse
		// additionally sets bDepuracion to true.
		Properties propiedad;
		InputStream inputStream;
		String nombrePorDefecto = "Datos";
		
		String nombreCarpeta = "";
		try {
			propiedad = new Properties();
			inputStream = FuncionesFicheros.getInputStreamFromFile("versionCliente.properties");

			propiedad.load(inputStream);
			nombreCarpeta = propiedad.getProperty("nombreCarpetaEnHome");
			if (nombreCarpeta == null)
				nombreCarpeta = nombrePorDefecto;
			else if(nombreCarpeta.equals("DatosDepuracionEclipse")){
				bDepuracion = true;
			}
			
			inputStream.close();
		
		} catch (IOException ioe) {
			nombreCarpeta = nombrePorDefecto;
			LogDatisa.getLoggerAplicacion().error("Error al obtener el nombre del subdirectorio del Home del usuario. Fichero version.properties.");
		}
		return nombreCarpeta;

	}
	
	/**
	 * Registers the appearance font under fuenteApariencia, then derives teclasRapidasFont from it
	 * with the same name and height and SWT.BOLD added to the style, so an italic font becomes
	 * italic bold. The argument must not be null.
	 */
	public void establecerApariencia( Apariencia aparienciaSeleccionada ){
		this.apariencia = aparienciaSeleccionada;
		
		RegistroFuentes.agregarFuente("fuenteApariencia", apariencia.getFuenteFamilia(), apariencia.getFuenteTamanho(), apariencia.getFuenteEstilo());
		
		// Reads back the registered font rather than the appearance values, and uses its first
		// FontData entry.
		FontData fontData = RegistroFuentes.getFuente("fuenteApariencia").getFontData()[0];
		RegistroFuentes.agregarFuente("teclasRapidasFont", fontData.getName(), fontData.getHeight(), fontData.getStyle() | SWT.BOLD );
	}
	

	public Configuracion getConfiguracion() {
		return configuracion;
	}

	public String getRutaHome() {
		return rutaHome;
	}

	
	

	public Propiedades getParametro() {
		return parametro;
	}

	public String getCachePantallas() {
		return cachePantallas;
	}

	/**
	 * When a connection has a non-empty resource version, that version becomes a subfolder, so
	 * version 3 gives the multifiles path plus separator plus 3; otherwise the root multifiles
	 * path is returned, the same as getMultifilesRaiz.
	 */
	public String getMultifiles() {
		if (this.conexion != null
				&& this.conexion.getVersionRecursos() != null
				&& !this.conexion.getVersionRecursos().equals(""))
			return multifiles + File.separator + this.conexion.getVersionRecursos();
		else
			return multifiles;
	}
	
	public String getBusquedas(){
		return busquedas;
	}
	
	/**
	 * Search file inside the searches folder, which has no trailing separator of its own.
	 */
	public String getFicheroBusquedas(){
		return getBusquedas() + File.separator + "busquedas.dmf";
	}
	
	public String getMultifilesRaiz(){
		return multifiles;
	}

	public String getCache_impre() {
		return cacheImpresion;
	}
	
	public String getFuentes() {
		return fuentes;
	}

	public String getCacheUtilidades() {
		return cacheUtilidades;
	}

	public String getMenuRapido() {
		return menuRapido;
	}

	public String getTemporalAdjuntos() {
		return temporalAdjuntos;
	}

	public String getPlantillas() {
		return plantillas;
	}
	public String getGraficas() {
		return graficas;
	}
	public String getGrids() {
		return grids;
	}

	public String getTemporalPdfs() {
		return temporalPdfs;
	}

	public String getTemporalXlss() {
		return temporalXlss;
	}

	public String getTemporalEtiquetas() {
		return temporalEtiquetas;
	}

	public CVM getCvm() {
		return cvm;
	}

	public String getDirCliente() {
		return dirCliente;
	}

	public void setDirCliente(String dirCliente) {
		this.dirCliente = dirCliente;
	}

	public Apariencia getApariencia() {
		return apariencia;
	}
	
	public ContenedorTextosRapidos getContenedorTextos(){
		return contenedorTextos;
	}
	
	public void setConexion(Conexion conexion){
		this.conexion = conexion;
	}
	
	public Conexion getConexion(){
		return this.conexion;
	}
	
	public void setVentanaConexion(VentanaConexion ventanaConexion){
		this.ventanaConexion = ventanaConexion;
	}
	
	public VentanaConexion getVentanaConexion(){
		return this.ventanaConexion;
	}
	
	/**
	 * Previsualizar is always the first entry, followed by the description of each configured
	 * device whose type is exactly Impresora (gráfica), in the order the devices are returned;
	 * devices with a null type are skipped.
	 */
	public ArrayList<String> getListaImpresoras(){
		ArrayList<String> impresoras = new ArrayList<String>();
		
		impresoras.add("Previsualizar");
		// si hay dispositivos configurados
		if ( dispositivos != null && dispositivos.getDispositivos() != null )
			for ( Dispositivo dispositivo : dispositivos.getDispositivos() )
				// búscamos las que son impresoras
				if ( dispositivo.getTipo() != null && dispositivo.getTipo().equals("Impresora (gráfica)") )
					impresoras.add( dispositivo.getDescripcion() );
		
		return impresoras;
	}

	/**
	 * Replaces the path only; unlike iniciaHome, this setter neither creates nor clears the
	 * folder.
	 */
	public void setCachePantallas(String cachePantallas) {
		this.cachePantallas = cachePantallas;
	}

	/**
	 * Changes the root used by getMultifiles and getMultifilesRaiz; a version subfolder is still
	 * appended to the new value.
	 */
	public void setMultifiles(String multifiles) {
		this.multifiles = multifiles;
	}
	
	
	
	
}
