package principal.plugins;

import es.altenor.plugins.IPlugins;
import es.altenor.plugins.mailMAPI.IMailMAPI;
import es.altenor.plugins.monitorizacion.IMonitorizacion;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Vector;

import utils.LogDatisa;

/**
 * Clase que carga los plugins existentes en la carpeta "lib"
 */
public class CargadorPlugins
{
    /**
     * One entry per plugin kind, and each kind keeps at most one plugin: the first that loads.
     */
    private static enum TIPO_PLUGIN {
        MONITORIZACION,
        MAPI_MAIL
    }
    
    private static boolean bCargados=false;
    
    private static HashMap <TIPO_PLUGIN,IPlugins> mapaPlugins=null;
    
    /**
     * Metodo para cargar todos los plugins presentes en la carpeta lib
     */
    public static boolean cargarPlugins ()
    {
        if (!bCargados)
        {
            mapaPlugins=new HashMap <TIPO_PLUGIN,IPlugins>();
            // Set before loading so later calls skip the scan, and reset to false on failure so
            // the next call retries with a fresh map. With no plugin jars it stays true and the
            // map stays empty.
            bCargados=true;

            try
            {
                // Buscamos todos los JARs que empiecen por "plugin" en el directorio "lib"
                URL[] jars = buscarPlugins();

                // Sólo si ha encontrado alguno, puede cargar plugins
                if (jars.length>0) {
	                //--------------------------------------------------------------
	                // Obtenemos los plugins en function de jars (plugins encontrados)
	            	//--------------------------------------------------------------
	                
	            	//--------------------------------------------------------------
	                // PLUGINS de monitorización
	                URLClassLoader loader = new URLClassLoader(jars);
	                
	                // Each plugin kind gets its own class loader over the same jars.
	                ServiceLoader<IMonitorizacion> sl =ServiceLoader.load(IMonitorizacion.class, loader);
	                sl.reload();
	                
	                Iterator<IMonitorizacion> it = sl.iterator();

	                // Se toma el primer plugin que se pueda cargar
	                while (it.hasNext()) {
	                    // Only Exceptions skip to the next provider. A ServiceConfigurationError
	                    // from hasNext or next is an Error, so it leaves the loop and reaches the
	                    // outer handler, which aborts the whole load.
	                    try
	                    {
	                        IMonitorizacion pl = it.next();
	                        mapaPlugins.put(TIPO_PLUGIN.MONITORIZACION, pl);                    
	                    }
	                    catch (Exception ex){
	                        LogDatisa.getLoggerAplicacion().error("Excepcion al obtener los plugins de monitorizacion: " + ex.getMessage());
	                        continue;
	                    }
	                    break;
	                } // Fin while
	                
	            	//--------------------------------------------------------------
	                // PLUGINS de e-mail MAPI
	                
	                URLClassLoader loaderMAPI = new URLClassLoader(jars);
	                
	                ServiceLoader<IMailMAPI> slMAPI = ServiceLoader.load(IMailMAPI.class, loaderMAPI);
	                slMAPI.reload();
	                
	                Iterator<IMailMAPI> itMAPI = slMAPI.iterator();

	                // Se toma el primer plugin que se pueda cargar
	                while (itMAPI.hasNext()) {
	                    try
	                    {
	                        IMailMAPI pl = itMAPI.next();
	                        mapaPlugins.put(TIPO_PLUGIN.MAPI_MAIL, pl);                    
	                        break;
	                    }
	                    catch (Exception ex){
	                        LogDatisa.getLoggerAplicacion().error("Excepcion al obtener los plugins de correo MAPI: " + ex.getMessage());
	                    }
	                } // Fin while
                } // Fin if jars>0
            } // Fin try
            catch (Exception ex)
            {
            	bCargados=false;
                LogDatisa.getLoggerAplicacion().error("Excepcion al cargar plugins: " + ex.getMessage());
            }
            catch (ServiceConfigurationError ex)
            {
            	// Caught separately because ServiceConfigurationError is an Error, not an
            	// Exception. Entries already put stay in the map until the next attempt replaces
            	// it.
            	bCargados=false;
                LogDatisa.getLoggerAplicacion().error("Excepcion al cargar plugins: " + ex.getMessage());
            }
        } // Fin if bCargados

        return bCargados;
    } // Fin cargarPlugins
    
    /**
     * Metodo para buscar todos lo JARs de plugins que haya en el directorio "lib"
     */
    private static URL[] buscarPlugins ()
    {
    	Vector<URL> vUrls=new Vector<URL>();
        // A relative path, resolved against the process working directory.
        File directorioLib=new File("lib");
        
        // Si el directorio "lib" existe como directorio procedemos a buscar los JARs de plugins
        if (directorioLib.exists() && directorioLib.isDirectory()) {
            // Creo un filtro para los ficheros plugin*.jar
            final FilenameFilter ficherosFiltrados = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // A case-sensitive match on plugin*.jar, e.g. pluginMonitor.jar but not
                    // Plugin.jar or plugin.JAR.
                    return (name.endsWith(".jar") && name.startsWith("plugin"));
                } //$NON-NLS-1$ //$NON-NLS-2$
            };

            // Obtengo la lista de ficheros plugin*.jar del directorio
            final File [] jars = directorioLib.listFiles(ficherosFiltrados);
            
            for (File jar: jars) {
            	try {
					vUrls.add(jar.toURI().toURL());
				} catch (MalformedURLException e) {
					LogDatisa.getLoggerAplicacion().error("URL incorrecta: " + e.getMessage());
					} 

            }
        } // Fin if para comprobar si el directorio lib existe
        
        // Returns an empty array when lib is missing or holds no plugin jar. Jars whose URL cannot
        // be built are left out.
        return vUrls.toArray(new URL[0]);
    } // Fin buscarPlugins
    
    
    /**
     * Metodo para cargar si existe el plugin de monitorizacion
     * 
     * @return Plugin para monitorizacion
     */
    public static IMonitorizacion cargarMonitorizacion ()
    {
        IMonitorizacion iMonitorizacion = null;
        
        if (!bCargados)
        {
        	cargarPlugins();
        }
        
        // The map may hold only the other kind, so get can still return null. A null result means
        // no plugin, and after a failed load each call retries the scan.
        if (mapaPlugins!=null && mapaPlugins.size()!=0) {
        	LogDatisa.getLoggerAplicacion().info("Cargando plugin de monitorizacion");
        	iMonitorizacion=(IMonitorizacion)mapaPlugins.get(TIPO_PLUGIN.MONITORIZACION);
        }
        
        return iMonitorizacion;
    } // Fin cargarMonitorizacion

    
    /**
     * Metodo para cargar si existe el plugin de correo electronico MAPI
     * 
     * @return Plugin para correo MAPI
     */
    public static IMailMAPI cargarMailMAPI ()
    {
        IMailMAPI iMailMAPI = null;
        
        if (!bCargados)
        {
        	cargarPlugins();
        }
        
        // Same rules as cargarMonitorizacion: a null result means no MAPI plugin was found.
        if (mapaPlugins!=null && mapaPlugins.size()!=0) {
        	LogDatisa.getLoggerAplicacion().info("Cargando plugin de correo MAPI");
        	iMailMAPI=(IMailMAPI)mapaPlugins.get(TIPO_PLUGIN.MAPI_MAIL);
        }
        
        return iMailMAPI;
    } // Fin cargarMailMAPI


} // Fin clase CargadorPlugins
