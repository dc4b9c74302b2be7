/*
 * Sends requests to an HTTP server that handles sessions, file transfer in numbered parts,
 * updates, logs, node lookup and application-port lookup. Most request methods follow the same
 * steps. They build a GET request from a base address plus a command name, add query parameters
 * from an operation holder (often with an MD5 signature of its check string), and send it through
 * lanzarEjecucion, which makes up to three attempts. The response body becomes a byte stream for
 * obtenerDOM, and a nested response class copies the root element's attributes into its fields.
 * The base address is read from the global connection settings in Aplicacion on every call.
 */
package elvaNo.stubsClienteServicioWeb;

import constantes.TipoLog;

import ralsaDex.FuncionesGraficas;

import elvaNo.GestorSeguridadException;

import garleLia.InformacionSistema;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import principal.Aplicacion;
import principal.pantallas.conexiones.Conexion;

import util.AltenorException;

import utils.LogDatisa;
import utils.MD5Utils;
import utils.metricad.MetricadMgr;

public class DseguridadWSStub
{
    /**
     * Socket timeout in milliseconds for ordinary requests, applied through the two-argument
     * lanzarEjecucion overload.
     */
    private static final int I_MS_ESPERA_RESPUESTA = 10000;
    
    /**
     * Socket timeout in milliseconds for the file send and receive requests. It is one tenth of
     * the ordinary timeout, so a slow part reply is more likely to end in a retry.
     */
    private static final int I_MS_ESPERA_RESPUESTA_ENV_REC_FICHERO = 1000;

    /**
     * Pause in milliseconds after an attempt throws, before the next attempt. Empty or short
     * replies are retried at once without this pause.
     */
    private static final int I_MS_ESPERA_PARA_RECONEXION = 10000;

    public static final String STR_SEGUR_CLI_CREAR_SESION ="sesion";
    /**
     * The trailing slash matters: segurCliActivarSesion appends the session id right after it, so
     * the path becomes "sesion/<id>".
     */
    public static final String STR_SEGUR_CLI_ACTIVAR_SESION ="sesion/";
    public static final String STR_SEGUR_CLI_CERRAR_SESION ="CliCerrarSesion";
    public static final String STR_SEGUR_CLI_ENVIAR_FICHERO ="CliEnviarFicheroAServer";
    private static final String STR_SEGUR_CLI_RECIBIR_FICHERO ="CliRecibirFicheroDeServer";
    private static final String STR_SEGUR_CLI_ACTUALIZAR = "CliActualizar";
    private static final String STR_SEGUR_CLI_ENVIAR_CLIENTE_NUEVO = "CliActualizarCliente"; 
    private static final String STR_SEGUR_CLI_OBTENER_APP_PORT = "CliObtenerAppPort"; 
    private static final String STR_SEGUR_CLI_LOG = "CliLog";
    private static final String STR_SEGUR_CLI_BUSCAR_NODO="CliBuscarNodo";

    private static String getDireccionServidor()
    {
        String strDireccionServidor = "";

        // The active connection is looked up on every call, so a change of active connection takes
        // effect on the next request without any reset here.
        Conexion conexionActiva = Aplicacion.configConexiones.getConexiones().get(Aplicacion.configConexiones.getConexionActiva());
        
        String servidor = conexionActiva.getServidorConexion();
        String puerto = conexionActiva.getPuerto2Conexion();
        
        if( !servidor.startsWith( "http://" ) ) {
            strDireccionServidor = strDireccionServidor + "http://";
        }
        
        strDireccionServidor = strDireccionServidor + servidor + ":" + puerto + "/";
        
        // This runs as a side effect of every address lookup, so the proxy settings of the active
        // connection are applied before each request is built.
        conexionActiva.configProxy();
        
        return strDireccionServidor;
    }

    /**
     * Probes an arbitrary endpoint and returns true only when the root element of the XML reply
     * has a resultado attribute equal to "OK". A missing attribute counts as "ERROR". Any
     * exception returns false instead of propagating, including a network failure, a parse failure
     * that leaves the document null, or a document with no child. Unlike the other requests, this
     * one makes a single attempt and does not go through lanzarEjecucion.
     */
    public static boolean testearConexion(String strEndPoint)
    {
        HttpClient client = new HttpClient();
        GetMethod fileGet = new GetMethod(strEndPoint);

        try
        {
            client.executeMethod(fileGet);

            // The body text is turned back into bytes with ISO-8859-1 so the DOM parser can read
            // it as a stream. Characters that charset cannot hold become '?' in the bytes.
            byte[] bytes_respuesta = fileGet.getResponseBodyAsString().getBytes("ISO-8859-1");
            BufferedInputStream respuesta = new BufferedInputStream(new ByteArrayInputStream(bytes_respuesta));
            Document documento = obtenerDOM(respuesta);
            Node nodoRespuesta = documento.getFirstChild();
            NamedNodeMap atributos = nodoRespuesta.getAttributes();
            Node nodoAtributo = null;
            if (atributos != null)
            {
                nodoAtributo = atributos.getNamedItem("resultado");
            }
            // The default keeps a reply without a resultado attribute from counting as success.
            String strResultado = "ERROR";
            if (nodoAtributo != null)
            {
                strResultado = nodoAtributo.getNodeValue();
            }
            if (!strResultado.equals("OK"))
            {
                return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Asks the server to look up a node for this session, user name, domain and operating system.
     * A non-null serverURL replaces the configured address and must already end in "/", because
     * the command name is appended with no separator. The reply is read as a SegurCliPingResponse,
     * which carries host, ports and a redirection.
     */
    public static SegurCliPingResponse segurCliBuscarNodo(SegurCliActivarSesion operacion, String serverURL) throws Exception {
        HttpClient client = new HttpClient();

        String direccionServidor = serverURL == null ? getDireccionServidor() : serverURL;
        GetMethod fileGet = new GetMethod(direccionServidor + DseguridadWSStub.STR_SEGUR_CLI_BUSCAR_NODO);
        NameValuePair[] params = new NameValuePair[] {
           new NameValuePair("sesionid", operacion.getIdSesion()),
           new NameValuePair("nombre", operacion.getNombre()),
           new NameValuePair("dominio", operacion.getDominio()),
           new NameValuePair("operativo", operacion.getOperativo()) };
        
        fileGet.setQueryString(params);
        // The body is read and logged in full at debug level after the call, which keeps the whole
        // server reply in the application log.
        LogDatisa.getLoggerAplicacion().debug( STR_SEGUR_CLI_BUSCAR_NODO + 
                                               " lanzando petición" );
        lanzarEjecucion(client, fileGet, true);
        LogDatisa.getLoggerAplicacion().debug( STR_SEGUR_CLI_BUSCAR_NODO + " " +
                                               fileGet.getResponseBodyAsString());
        
        byte[] bytes_respuesta =
            fileGet.getResponseBodyAsString().getBytes( "ISO-8859-1" );
        BufferedInputStream respuesta =
            new BufferedInputStream( new ByteArrayInputStream( bytes_respuesta ) );
        return new SegurCliPingResponse( respuesta );
    }

    /**
     * First step of a session: requests a new session with no parameters. The returned
     * SegurCliCrearSesionResponse carries the session id and a random number that callers use
     * before activating the session.
     */
    public static SegurCliCrearSesionResponse segurCliCrearSesion() throws Exception
    {
        HttpClient client = new HttpClient();

        GetMethod fileGet = new GetMethod(getDireccionServidor() + STR_SEGUR_CLI_CREAR_SESION);
        LogDatisa.getLoggerAplicacion().debug("sesion lanzando petición");

        // lanzarEjecucion throws AltenorException after three failed attempts. That exception
        // escapes here, and no response object is built.
        lanzarEjecucion(client, fileGet, true);
        LogDatisa.getLoggerAplicacion().debug("sesion " + fileGet.getResponseBodyAsString());

        byte[] bytes_respuesta = fileGet.getResponseBodyAsString().getBytes("ISO-8859-1");
        BufferedInputStream respuesta = new BufferedInputStream(new ByteArrayInputStream(bytes_respuesta));

        return new SegurCliCrearSesionResponse(respuesta);
    }

    /**
     * Activates the session named in operacion. The session id goes both into the path after
     * "sesion/" and into the sesionid parameter. The holder's check string is MD5-signed, and a
     * machine id from InformacionSistema is added. The same getNombre value is sent as both
     * empresa and usuario, and maxregistros is fixed at "0".
     */
    public static SegurCliActivarSesionResponse segurCliActivarSesion(SegurCliActivarSesion operacion) throws Exception
    {
        HttpClient client = new HttpClient();
        // The signature is computed from whatever check string the caller stored. A caller that
        // leaves it unset passes null to firmaMD5.
        String md5Check = MD5Utils.firmaMD5(operacion.getStrMd5Check());
        String idMaquina = InformacionSistema.generarIdMaquina();
        GetMethod fileGet = new GetMethod(getDireccionServidor() + STR_SEGUR_CLI_ACTIVAR_SESION + operacion.getIdSesion());
        
        NameValuePair[] params = new NameValuePair[] { new NameValuePair("sesionid", operacion.getIdSesion()),
                new NameValuePair("dominio", operacion.getDominio()), new NameValuePair("empresa", operacion.getNombre()),
                new NameValuePair("usuario", operacion.getNombre()), new NameValuePair("maxregistros", "0"),
                new NameValuePair("md5check", md5Check), new NameValuePair("maquinaid", idMaquina) };

        fileGet.setQueryString(params);
        LogDatisa.getLoggerAplicacion().debug("sesion/ lanzando petición");

        lanzarEjecucion(client, fileGet, true);
        LogDatisa.getLoggerAplicacion().debug("sesion/ " + fileGet.getResponseBodyAsString());

        byte[] bytes_respuesta = fileGet.getResponseBodyAsString().getBytes("ISO-8859-1");
        BufferedInputStream respuesta = new BufferedInputStream(new ByteArrayInputStream(bytes_respuesta));

        return new SegurCliActivarSesionResponse(respuesta);
    }

    /**
     * Closes the session. It sends the MD5 signature of the holder's check string together with
     * the session id, and writes a "Sesión cerrada" entry to the metrics log.
     */
    public static SegurCliCerrarSesionResponse segurCliCerrarSesion(SegurCliCerrarSesion operacion) throws Exception
    {
        HttpClient client = new HttpClient();

        GetMethod fileGet = new GetMethod(getDireccionServidor() + STR_SEGUR_CLI_CERRAR_SESION);
        
        String md5Check = MD5Utils.firmaMD5(operacion.getStrMd5Check());

        NameValuePair[] params = new NameValuePair[] { 
                new NameValuePair("md5check", md5Check), 
                new NameValuePair("sesionid", operacion.getIdSesion()) };
        
        fileGet.setQueryString(params);    
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_CERRAR_SESION +  " lanzando petición");

        lanzarEjecucion(client, fileGet, true);
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_CERRAR_SESION + " " + fileGet.getResponseBodyAsString());

        byte[] bytes_respuesta = fileGet.getResponseBodyAsString().getBytes("ISO-8859-1");
        BufferedInputStream respuesta = new BufferedInputStream(new ByteArrayInputStream(bytes_respuesta));
       
        // The metrics entry is written after the body has been read but before it is parsed, so it
        // is logged even if parsing later fails.
        LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Sesión cerrada", TipoLog.INFO));

        return new SegurCliCerrarSesionResponse(respuesta);
    }

    /**
     * Sends one base64 part of a file. The operation id, the part number and the total part count
     * travel as query parameters beside the data itself, so a large part makes a long URL. The
     * caller must call once per part with numParteEnviada counting up to numPartes. The shorter
     * file-transfer timeout is used.
     */
    public static SegurCliEnviarFicheroAServerResponse segurCliEnviarFicheroAServer(SegurCliEnviarFicheroAServer operacion) throws GestorSeguridadException, Exception
    {
        
        HttpClient client = new HttpClient();
        GetMethod fileGet = new GetMethod(getDireccionServidor() + STR_SEGUR_CLI_ENVIAR_FICHERO);

        String md5Check = MD5Utils.firmaMD5(operacion.getStrMd5Check());
        NameValuePair[] params = new NameValuePair[] { 
                new NameValuePair("md5check", md5Check), 
                new NameValuePair("sesionid", operacion.getIdSesion()),
                new NameValuePair("idOperacion", operacion.getIdOperacion().toString()),
                new NameValuePair("fichero", operacion.getFicheroB64()),
                new NameValuePair("numParteEnviada", operacion.getNumParte().toString()),
                new NameValuePair("numPartes", operacion.getTotalPartes().toString())
        };

        fileGet.setQueryString(params);
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_ENVIAR_FICHERO +  " lanzando petición");

        lanzarEjecucionEnvRecFichero(client, fileGet, true);
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_ENVIAR_FICHERO + " " + fileGet.getResponseBodyAsString());

        byte[] bytes_respuesta = fileGet.getResponseBodyAsString().getBytes("ISO-8859-1");
        BufferedInputStream respuesta = new BufferedInputStream(new ByteArrayInputStream(bytes_respuesta));

        SegurCliEnviarFicheroAServerResponse responseMessage;

        // Any failure while building the response becomes a GestorSeguridadException with code
        // "PROCESSING_ERROR". obtenerDOM swallows parse errors and returns null, so a malformed
        // reply usually reaches this catch as an exception from the constructor.
        try
        {
            responseMessage = new SegurCliEnviarFicheroAServerResponse(respuesta);
        }
        catch (Exception e1)
        {
            throw new GestorSeguridadException("PROCESSING_ERROR", null, null);
        }
        
        return responseMessage;
    }

    /**
     * Requests one part of a file prepared on the server, identified by the operation id and
     * numParteSolicitada. The response reports numPartes, so a caller can ask for part after part.
     * Uses the shorter file-transfer timeout.
     */
    public static SegurCliRecibirFicheroDeServerResponse segurCliRecibirFicheroDeServer(SegurCliRecibirFicheroDeServer operacion) throws Exception
    {
        HttpClient client = new HttpClient();

        GetMethod fileGet = new GetMethod(getDireccionServidor() + STR_SEGUR_CLI_RECIBIR_FICHERO);

        String md5Check = MD5Utils.firmaMD5(operacion.getStrMd5Check());
        NameValuePair[] params = new NameValuePair[] { 
                new NameValuePair("md5check", md5Check), 
                new NameValuePair("sesionid", operacion.getIdSesion()),
                new NameValuePair("idOperacion", operacion.getIdOperacion().toString()), 
                new NameValuePair("numParteSolicitada", operacion.getNumParteSolicitada().toString() ) };

        fileGet.setQueryString(params);
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_RECIBIR_FICHERO + " lanzando petición");

        lanzarEjecucionEnvRecFichero(client, fileGet, true);
        String cadenaRespuesta = fileGet.getResponseBodyAsString();

        // Only the first 200 characters are logged because the body can carry a whole file part. A
        // 50-character reply is logged in full, while a 5000-character one is cut to 200 and
        // followed by "(continua)....".
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_RECIBIR_FICHERO + " --> Parte del mensaje: " + 
            cadenaRespuesta.substring(0, Math.min(cadenaRespuesta.length(), 200)) + " (continua)....");

        byte[] bytes_respuesta = cadenaRespuesta.getBytes("ISO-8859-1");
        BufferedInputStream respuesta = new BufferedInputStream(new ByteArrayInputStream(bytes_respuesta));

        return new SegurCliRecibirFicheroDeServerResponse(respuesta);
    }
    
    /**
     * Runs the GET up to three times with the given socket timeout. An attempt succeeds only if
     * the body is non-empty and at least as long as the reported Content-Length. HttpClient
     * reports -1 when that header is absent, so any non-empty body then passes. If an attempt
     * throws, it waits I_MS_ESPERA_PARA_RECONEXION before the next one. After three failed
     * attempts it throws AltenorException with code "INVALID_ANSWER". On success the body stays
     * cached in fileGet for the caller to read again.
     */
    private static void lanzarEjecucion(HttpClient client, GetMethod fileGet, boolean bPrimera, int TimeOut)
    {
        boolean ended = false;
        int tries = 0;
        do
        {
            try
            {
                tries++;
                
                // The timeout is set on the connection manager's parameters, which belong to this
                // client. That is why each request method creates its own HttpClient rather than
                // sharing one.
                client.getHttpConnectionManager().getParams().setSoTimeout(TimeOut);

                client.executeMethod(fileGet);

                long contentLength = fileGet.getResponseContentLength();
                String cadenaRespuesta = fileGet.getResponseBodyAsString();
                
                // Example: Content-Length 500 with 500 characters received ends the loop. With 300
                // characters it logs "Respuesta incompleta" and tries again at once.
                if (cadenaRespuesta != null && cadenaRespuesta.length() != 0 && cadenaRespuesta.length() >= contentLength)
                {
                    ended = true;
                }
                else
                {
                    if (cadenaRespuesta == null)
                    {
                        LogDatisa.getLoggerAplicacion().error("Error en la respuesta. Intento[" + tries + "]");
                    }
                    else if (cadenaRespuesta.length() == 0)
                    {
                        LogDatisa.getLoggerAplicacion().error("Respuesta vacia. Intento[" + tries + "]");
                    }
                    else
                    {
                        LogDatisa.getLoggerAplicacion().error("Respuesta incompleta: Content-Length = " + contentLength + 
                            " Recibido = " + cadenaRespuesta.length() + ". Intento[" + tries + "]");
                    }
                }
            }
            catch (Exception e)
            {
                LogDatisa.getLoggerAplicacion().error("Capturada excepcion al recibir respuesta: " + e.toString() + " Intento[" + tries + "]");
                // The pause follows only a thrown exception. An interruption during the sleep is
                // ignored and the loop goes on.
                try
                {
                    Thread.sleep(I_MS_ESPERA_PARA_RECONEXION);
                }
                catch (Exception e1)
                {

                }
            }
        }
        while (tries < 3 && !ended);

        if (!ended)
        {
            throw new AltenorException(new Exception("No se ha obtenido una respuesta valida del Servidor de Seguridad"),"INVALID_ANSWER",null);
        }
    }
    
    /**
     * Default overload that uses the ordinary 10-second timeout.
     */
    private static void lanzarEjecucion(HttpClient client, GetMethod fileGet, boolean bPrimera)
    {
        lanzarEjecucion(client, fileGet, bPrimera, I_MS_ESPERA_RESPUESTA);
    }
    
    /**
     * Overload for file send and receive that uses the 1-second timeout.
     */
    private static void lanzarEjecucionEnvRecFichero(HttpClient client, GetMethod fileGet, boolean bPrimera)
    {
        lanzarEjecucion(client, fileGet, bPrimera, I_MS_ESPERA_RESPUESTA_ENV_REC_FICHERO);
    }
    
    /**
     * Requests one part of an update package. The ticket is sent as-is rather than an MD5 check.
     * versionSinLibs is sent as "1" or "0" and selects the package variant. The reply carries the
     * part data, the part count and the operation id needed for later part requests.
     */
    public static SegurCliActualizarResponse segurCliActualizar(SegurCliActualizar operacion) throws Exception
    {
        HttpClient client = new HttpClient();

        GetMethod fileGet = new GetMethod(getDireccionServidor() + STR_SEGUR_CLI_ACTUALIZAR);

        String strSinLibs = operacion.getVersionSinLibs() ? "1" : "0";
        NameValuePair[] params = new NameValuePair[] 
        { 
            new NameValuePair("ticket", operacion.getTicket()),
            new NameValuePair("sesionid", operacion.getIdSesion()), 
            new NameValuePair("idOperacion", operacion.getIdOperacion().toString()),
            new NameValuePair("numParteSolicitada", operacion.getNumParteSolicitada().toString()),
            new NameValuePair("versionSinLibs", strSinLibs) 
        };

        fileGet.setQueryString(params);
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_ACTUALIZAR + " lanzando petición");

        lanzarEjecucion(client, fileGet, true);
        String cadenaRespuesta = fileGet.getResponseBodyAsString();
        
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_ACTUALIZAR + " Parte del mensaje: " + 
                cadenaRespuesta.substring(0, Math.min( cadenaRespuesta.length(), 200)) + " (continua)....");

        byte[] bytes_respuesta = cadenaRespuesta.getBytes("ISO-8859-1");

        BufferedInputStream respuesta = new BufferedInputStream(new ByteArrayInputStream(bytes_respuesta));

        return new SegurCliActualizarResponse(respuesta);
    }
    
    /**
     * Variant of the update request sent to the CliActualizarCliente command. It sends the
     * session, an MD5 signature of the check string, the platform and the versionSinLibs flag, but
     * no part number or operation id. The reply is read by the same SegurCliActualizarResponse
     * class.
     */
    public static SegurCliActualizarResponse segurCliActualizarAlt(SegurCliActualizar operacion) throws Exception
    {
        HttpClient client = new HttpClient();

        GetMethod fileGet = new GetMethod(getDireccionServidor() + DseguridadWSStub.STR_SEGUR_CLI_ENVIAR_CLIENTE_NUEVO);

        String strSinLibs = operacion.getVersionSinLibs() ? "1" : "0";
        String md5Check = MD5Utils.firmaMD5(operacion.getStrMd5Check());
        NameValuePair[] params = new NameValuePair[] 
        { 
            new NameValuePair("sesionid", operacion.getIdSesion()),
            new NameValuePair("md5check", md5Check), 
            new NameValuePair("plataforma", operacion.getPlataforma()),
            new NameValuePair("versionSinLibs", strSinLibs) 
        };

        fileGet.setQueryString(params);
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_ENVIAR_CLIENTE_NUEVO + " lanzando petición");

        lanzarEjecucion(client, fileGet, true);
        String cadenaRespuesta = fileGet.getResponseBodyAsString();
        
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_ENVIAR_CLIENTE_NUEVO + " Parte del mensaje: " +
                cadenaRespuesta.substring(0, Math.min( cadenaRespuesta.length(), 200)) + " (continua)....");

        byte[] bytes_respuesta = cadenaRespuesta.getBytes("ISO-8859-1");

        BufferedInputStream respuesta = new BufferedInputStream(new ByteArrayInputStream(bytes_respuesta));

        return new SegurCliActualizarResponse(respuesta);
    }
    
    /**
     * Requests one part of a log bundle. The flags servidor, resdaweb and metricas are each sent
     * as "1" or "0" to select what the server includes. idOperacion and numParteSolicitada are
     * primitive ints sent with String.valueOf, so an unset holder sends "0" for both.
     */
    public static SegurCliLogResponse segurCliLog(SegurCliLog operacion) throws Exception
    {
        HttpClient client = new HttpClient();

        GetMethod fileGet = new GetMethod(getDireccionServidor() + STR_SEGUR_CLI_LOG);

        String servidor = operacion.getServidor() ? "1" : "0";
        String resdaweb = operacion.getResdaweb() ? "1" : "0";
        String metricas = operacion.getMetricas() ? "1" : "0";
        
        String md5Check = MD5Utils.firmaMD5(operacion.getStrMd5Check());
        NameValuePair[] params = new NameValuePair[] 
        { 
            new NameValuePair("md5check", md5Check), 
            new NameValuePair("sesionid", operacion.getIdSesion()),
            new NameValuePair("idOperacion", String.valueOf(operacion.getIdOperacion())), 
            new NameValuePair("servidor", servidor), 
            new NameValuePair("resdaweb", resdaweb), 
            new NameValuePair("metricas", metricas),
            new NameValuePair("numParteSolicitada", String.valueOf(operacion.getNumParteSolicitada())) 
        };

        fileGet.setQueryString(params);
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_LOG + " lanzando petición");

        lanzarEjecucion(client, fileGet, true);
        String cadenaRespuesta = fileGet.getResponseBodyAsString();
        
        LogDatisa.getLoggerAplicacion().debug(STR_SEGUR_CLI_LOG + " Parte del mensaje: " + 
                cadenaRespuesta.substring(0, Math.min( cadenaRespuesta.length(), 200)) + " (continua)....");

        byte[] bytes_respuesta = cadenaRespuesta.getBytes("ISO-8859-1");

        BufferedInputStream respuesta = new BufferedInputStream(new ByteArrayInputStream(bytes_respuesta));

        return new SegurCliLogResponse(respuesta);
    }
    
    /**
     * Asks which application port the server uses for this session. Only the session id is sent. A
     * non-null serverURL overrides the configured address and must end in "/".
     */
    public static SegurCliObtenerAppPortResponse segurCliObtenerAppPort(SegurCliActivarSesion operacion, String serverURL) throws Exception{
        HttpClient client = new HttpClient();

        String direccionServidor = serverURL == null ? getDireccionServidor() : serverURL;        
        GetMethod fileGet = new GetMethod(direccionServidor + DseguridadWSStub.STR_SEGUR_CLI_OBTENER_APP_PORT);
        NameValuePair[] params = new NameValuePair[] {
           new NameValuePair("sesionid", operacion.getIdSesion())
        };
        
        fileGet.setQueryString(params);
        LogDatisa.getLoggerAplicacion().debug( STR_SEGUR_CLI_OBTENER_APP_PORT + 
                                               " lanzando petición" );
        lanzarEjecucion(client, fileGet, true);
        LogDatisa.getLoggerAplicacion().debug( STR_SEGUR_CLI_OBTENER_APP_PORT + " " +
                                               fileGet.getResponseBodyAsString());
        
        byte[] bytes_respuesta =
            fileGet.getResponseBodyAsString().getBytes( "ISO-8859-1" );
        BufferedInputStream respuesta =
            new BufferedInputStream( new ByteArrayInputStream( bytes_respuesta ) );
        return new SegurCliObtenerAppPortResponse( respuesta );
    }

    /**
     * Common base for every reply: strResultado holds the resultado attribute and strMsjError
     * holds an error text. Subclasses fill strMsjError from either an "error" or a "descripcion"
     * attribute, depending on the reply type. Both stay null when the attribute is absent.
     */
    public static class SegurCliBasicResponse
    {
        protected String strResultado;
        
        
        protected String strMsjError;

        
        public String getResultado() {
            return strResultado;
        }

        public String getMsjError() {
            return strMsjError;
        }    
        
    }
    
    /**
     * Adds the ticket attribute to the common reply fields.
     */
    public static class SegurCliResponse extends SegurCliBasicResponse 
    {
        protected String strTicket;

        public String getTicket() 
        {
            return strTicket;
        }
        
    }
    
    /**
     * Reply to the node lookup. It reads ticket, error and resultado, plus host, the two ports and
     * a redirection, from the root element's attributes. Attributes that are absent leave their
     * field null. The ports are parsed with new Integer, so a non-numeric value throws
     * NumberFormatException out of the constructor.
     */
    public static class SegurCliPingResponse extends SegurCliResponse{

        private String host = null;
        private Integer portSeg = null;
        private Integer portApp = null;
        private String redireccion = null;
        public SegurCliPingResponse(BufferedInputStream respuesta)
        {
            Document documento = obtenerDOM(respuesta);
            // getFirstChild is the root element only when nothing such as a comment or processing
            // instruction precedes it. The XML declaration itself is not a child node.
            Node nodoRespuesta = documento.getFirstChild();

            NamedNodeMap atributos = nodoRespuesta.getAttributes();
            Node nodoAtributo = null;
            
            if (atributos != null)
            {

                nodoAtributo = atributos.getNamedItem("ticket");
                if (nodoAtributo != null)
                    this.strTicket = nodoAtributo.getNodeValue();

                nodoAtributo = atributos.getNamedItem("error");
                if (nodoAtributo != null)
                    this.strMsjError = nodoAtributo.getNodeValue();

                nodoAtributo = atributos.getNamedItem("resultado");
                if (nodoAtributo != null)
                    this.strResultado = nodoAtributo.getNodeValue();
                
                nodoAtributo = atributos.getNamedItem("host");
                if (nodoAtributo != null)
                    this.host = nodoAtributo.getNodeValue();
                
                nodoAtributo = atributos.getNamedItem("portSeg");
                if (nodoAtributo != null)
                    this.portSeg = new Integer(nodoAtributo.getNodeValue());
                
                nodoAtributo = atributos.getNamedItem("portApp");
                if (nodoAtributo != null)
                    this.portApp = new Integer(nodoAtributo.getNodeValue());
                
                nodoAtributo = atributos.getNamedItem("redireccion");
                if (nodoAtributo != null)
                    this.redireccion = nodoAtributo.getNodeValue();
            }            
        }

        public String getHost() {
            return host;
        }

        public Integer getPortSeg() {
            return portSeg;
        }

        public Integer getPortApp() {
            return portApp;
        }

        public String getRedireccion() {
            return redireccion;
        }
    }
    /**
     * Reply to session creation. It reads sesionid, descripcion (as the error text), resultado and
     * a numeric random value from the root element. The session id is kept as text even though the
     * field name starts with i.
     */
    public static class SegurCliCrearSesionResponse extends SegurCliBasicResponse 
    {
        private Integer random = null;
        
        private String iIdSesion;
        
        public SegurCliCrearSesionResponse(BufferedInputStream respuesta)
        {
            Document documento = obtenerDOM(respuesta);
            Node nodoRespuesta = documento.getFirstChild();

            NamedNodeMap atributos = nodoRespuesta.getAttributes();
            Node nodoAtributo = null;

            if (atributos != null)
            {

                nodoAtributo = atributos.getNamedItem("sesionid");
                if (nodoAtributo != null)
                    this.iIdSesion = nodoAtributo.getNodeValue();

                nodoAtributo = atributos.getNamedItem("descripcion");
                if (nodoAtributo != null)
                    this.strMsjError = nodoAtributo.getNodeValue();

                nodoAtributo = atributos.getNamedItem("resultado");
                if (nodoAtributo != null)
                    this.strResultado = nodoAtributo.getNodeValue();
                
                nodoAtributo = atributos.getNamedItem("random");
                if (nodoAtributo != null)
                    this.random = new Integer(nodoAtributo.getNodeValue());
            }

        }

        public Integer getRandom() {
            return random;
        }


        public String getIdSesion() 
        {
            return iIdSesion;
        }

    }
    
    /**
     * Reply to session activation. It records server version, release, protocol, minimum and
     * installed client versions, and the minimum lite client version. Reading the installed
     * version also passes it to the MetricadMgr singleton, so metrics carry the client version
     * from this point on.
     */
    public static class SegurCliActivarSesionResponse extends SegurCliResponse 
    {
        private String strVersionServidor;
        
        private String strRelease;
        
        private String strProtocolo;
        
        private String strVersionMinimaCliente;
        
        private String strVersionClienteInstalada;
        
        private String strVersionClienteMinimaLite;
        
        public SegurCliActivarSesionResponse(BufferedInputStream respuesta)
        {
        Document documento = obtenerDOM(respuesta);
        Node nodoRespuesta = documento.getFirstChild();
        
        NamedNodeMap atributos = nodoRespuesta.getAttributes();
        Node nodoAtributo = null;

        if (atributos != null)
        {
            
            nodoAtributo = atributos.getNamedItem("descripcion");
            if (nodoAtributo != null)
                this.strMsjError = nodoAtributo.getNodeValue();

            nodoAtributo = atributos.getNamedItem("resultado");
            if (nodoAtributo != null)
                this.strResultado = nodoAtributo.getNodeValue();

            nodoAtributo = atributos.getNamedItem("versionServidor");
            if (nodoAtributo != null)
                this.strVersionServidor = nodoAtributo.getNodeValue();

            nodoAtributo = atributos.getNamedItem("release");
            if (nodoAtributo != null)
                this.strRelease = nodoAtributo.getNodeValue();
                      
            nodoAtributo = atributos.getNamedItem("protocolo");
            if (nodoAtributo != null)
                this.strProtocolo = nodoAtributo.getNodeValue();
            
            nodoAtributo = atributos.getNamedItem("versionCliente");
            if (nodoAtributo != null)
                this.strVersionMinimaCliente = nodoAtributo.getNodeValue();
            
            nodoAtributo = atributos.getNamedItem("versionInstalada");
            if (nodoAtributo != null) {
                this.strVersionClienteInstalada = nodoAtributo.getNodeValue();
                
                MetricadMgr metricad = MetricadMgr.getInstance();
                metricad.setVersionCliente(this.strVersionClienteInstalada);
            }
            
            // The lookup happens before the success check, so the attribute node is already
            // fetched when the format test needs it. When resultado is "OK", the value must pass
            // validarFormato, or the user sees an error dialog.
            nodoAtributo = atributos.getNamedItem("versionMinimaLite");
            if ( this.strResultado.equals("OK") ) {
                String candidato = nodoAtributo.getNodeValue();
                boolean formato_correcto = validarFormato(candidato);
                if ( !formato_correcto ) {
                	// The dialog needs an SWT shell. It uses the current thread's display and
                	// active shell when they exist, otherwise it creates a new Shell and, if
                	// needed, a new Display on this thread.
                	Shell shell = null;
                	Display disp = Display.getCurrent();
                	if ( disp != null ) {
                		shell = disp.getActiveShell() != null ? disp.getActiveShell() : new Shell( disp );
                	} else {
                		disp = new Display();
                		shell = new Shell( disp );
                	}
                	// Only the message is shown. The constructor continues, and the value is
                	// stored below even when the format test fails.
                	FuncionesGraficas.mostrarMensaje( shell, "ERROR", "No se ha detectado un formato válido para la versión mínima de cliente.", 1 );
                }
            }
            if (nodoAtributo != null)
            	this.strVersionClienteMinimaLite = nodoAtributo.getNodeValue();
        }
        }
        
        public String getVersionServidor() {
            return strVersionServidor;
        }

        public String getRelease() {
            return strRelease;
        }
        
        public String getProtocolo() {
            return strProtocolo;
        }

        public String getVersionMinimaCliente() 
        {
            return strVersionMinimaCliente;
        }
        
        public String getVersionClienteInstalada() 
        {
            return strVersionClienteInstalada;
        }

		public void setVersionClienteMinimaLite(String strVersionClienteMinimaLite) {
			this.strVersionClienteMinimaLite = strVersionClienteMinimaLite;
		}

		public String getVersionClienteMinimaLite() {
			return strVersionClienteMinimaLite;
		}
    }
    
    /**
     * Reply to session close. It reads resultado, ticket and error from the root element.
     */
    public static class SegurCliCerrarSesionResponse extends SegurCliResponse 
    {    

        public SegurCliCerrarSesionResponse (BufferedInputStream respuesta)
        {
           Document documento = obtenerDOM(respuesta);
           Node nodoRespuesta = documento.getFirstChild();

           NamedNodeMap atributos = nodoRespuesta.getAttributes();
           Node nodoAtributo = null;

           if (atributos != null)
           {
               nodoAtributo = atributos.getNamedItem("resultado");
               if (nodoAtributo != null)
                   this.strResultado = nodoAtributo.getNodeValue();
               
               nodoAtributo = atributos.getNamedItem("ticket");
               if (nodoAtributo != null)
                   this.strTicket = nodoAtributo.getNodeValue();
               
               nodoAtributo = atributos.getNamedItem("error");
               if (nodoAtributo != null)
                   this.strMsjError = nodoAtributo.getNodeValue();
           }
        }

    }
    
    /**
     * Reply to one sent file part. It reads resultado, ticket and error, which tell the caller
     * whether the part was accepted.
     */
    public static class SegurCliEnviarFicheroAServerResponse extends SegurCliResponse
    {

        public SegurCliEnviarFicheroAServerResponse(BufferedInputStream respuesta)
        {
           Document documento = obtenerDOM(respuesta);
           Node nodoRespuesta = documento.getFirstChild();

           NamedNodeMap atributos = nodoRespuesta.getAttributes();
           Node nodoAtributo = null;

           if (atributos != null)
           {
               nodoAtributo = atributos.getNamedItem("resultado");
               if (nodoAtributo != null)
                   this.strResultado = nodoAtributo.getNodeValue();
               
               nodoAtributo = atributos.getNamedItem("ticket");
               if (nodoAtributo != null)
                   this.strTicket = nodoAtributo.getNodeValue();
               
               nodoAtributo = atributos.getNamedItem("error");
               if (nodoAtributo != null)
                   this.strMsjError = nodoAtributo.getNodeValue();
           } 
        }

    }

    /**
     * Reply to a requested file part. Besides the common fields, it reads the file name and the
     * total part count. The data is taken from a "fichero" attribute if present, otherwise from
     * the text content of the root element, so the server may send the part either way.
     */
    public static class SegurCliRecibirFicheroDeServerResponse extends SegurCliResponse
    {
        private String strNombreFichero;

        private String strFichero;
        private Integer iNumPartes;
        


        public SegurCliRecibirFicheroDeServerResponse(BufferedInputStream respuesta)
        {
           Document documento = obtenerDOM(respuesta);
           Node nodoRespuesta = documento.getFirstChild();
           
           LogDatisa.getLoggerAplicacion().debug("Iniciando procesado de atributos");
           NamedNodeMap atributos = nodoRespuesta.getAttributes();
           Node nodoAtributo = null;

           if (atributos != null)
           {
               nodoAtributo = atributos.getNamedItem("resultado");
               if (nodoAtributo != null)
                   this.strResultado = nodoAtributo.getNodeValue();
               
               nodoAtributo = atributos.getNamedItem("ticket");
               if (nodoAtributo != null)
                   this.strTicket = nodoAtributo.getNodeValue();
               
               nodoAtributo = atributos.getNamedItem("error");
               if (nodoAtributo != null)
                   this.strMsjError = nodoAtributo.getNodeValue();
               
               nodoAtributo = atributos.getNamedItem("nombreFichero");
               if (nodoAtributo != null)
                   this.strNombreFichero = nodoAtributo.getNodeValue();
               
               // Checking the attribute first means an empty "fichero" attribute wins over any
               // body text.
               if (atributos.getNamedItem("fichero") != null) {
                   this.strFichero = atributos.getNamedItem("fichero").getNodeValue();
               }
               else {
                   this.strFichero = nodoRespuesta.getTextContent();
               }
               
               nodoAtributo = atributos.getNamedItem("numPartes");
               if (nodoAtributo != null)
                   this.iNumPartes = new Integer(nodoAtributo.getNodeValue());
            }
           LogDatisa.getLoggerAplicacion().debug("Atributos de respuesta procesados");
        }


        /**
         * Unboxes the Integer read from numPartes.
         */
        public int getNumPartes() 
        {
            return iNumPartes;
        }

        public String getFichero() 
        {
            return strFichero;
        }

        public String getNombreFichero() 
        {
            return strNombreFichero;
        }
    }

    /**
     * Reply to an update part request. It reads resultado, ticket, error, the part data (from the
     * "fichero" attribute or else the root element's text), the total part count and the operation
     * id that later part requests must send back.
     */
    public static class SegurCliActualizarResponse extends SegurCliResponse
    {
        private String strFichero;

        private Integer iNumPartes;
        
        private Integer iIdOperacion;

        public SegurCliActualizarResponse(BufferedInputStream respuesta)
        {
           Document documento = obtenerDOM(respuesta);
           Node nodoRespuesta = documento.getFirstChild();

           NamedNodeMap atributos = nodoRespuesta.getAttributes();
           Node nodoAtributo = null;

           if (atributos != null)
           {
               nodoAtributo = atributos.getNamedItem("resultado");
               if (nodoAtributo != null)
                   this.strResultado = nodoAtributo.getNodeValue();
               
               nodoAtributo = atributos.getNamedItem("ticket");
               if (nodoAtributo != null)
                   this.strTicket = nodoAtributo.getNodeValue();
               
               nodoAtributo = atributos.getNamedItem("error");
               if (nodoAtributo != null)
                   this.strMsjError = nodoAtributo.getNodeValue();
               
               if (atributos.getNamedItem("fichero") != null) {
                   this.strFichero = atributos.getNamedItem("fichero").getNodeValue();
               }
               else {
                   this.strFichero = nodoRespuesta.getTextContent();
               }

               nodoAtributo = atributos.getNamedItem("numPartes");
               if (nodoAtributo != null)
                   this.iNumPartes = new Integer(nodoAtributo.getNodeValue());
               
               nodoAtributo = atributos.getNamedItem("idOperacion");
               if (nodoAtributo != null)
                   this.iIdOperacion = new Integer(nodoAtributo.getNodeValue());
           }
        }


        public int getNumPartes() 
        {
            return iNumPartes;
        }

        public String getFichero() 
        {
            return strFichero;
        }

        public Integer getIdOperacion() {
            return iIdOperacion;
        }
        
    }
    
    /**
     * Reply to a log request. Its error text comes from "descripcion" rather than "error". It also
     * reads the part count, the operation id and the file name.
     */
    public static class SegurCliLogResponse extends SegurCliResponse
    {
        private String strFichero;

        private Integer iNumPartes;
        
        private Integer iIdOperacion;
        
        private String nombreFichero = null;

        public SegurCliLogResponse(BufferedInputStream respuesta)
        {
           Document documento = obtenerDOM(respuesta);
           Node nodoRespuesta = documento.getFirstChild();

           NamedNodeMap atributos = nodoRespuesta.getAttributes();
           Node nodoAtributo = null;

           if (atributos != null)
           {
               nodoAtributo = atributos.getNamedItem("resultado");
               if (nodoAtributo != null)
                   this.strResultado = nodoAtributo.getNodeValue();
               
               nodoAtributo = atributos.getNamedItem("descripcion");
               if (nodoAtributo != null)
                   this.strMsjError = nodoAtributo.getNodeValue();
               
               // When "fichero" is absent, this class stores the root element's name instead of
               // its text content, unlike the file and update replies above.
               if (atributos.getNamedItem("fichero") != null) {
                   this.strFichero = atributos.getNamedItem("fichero").getNodeValue();
               }
               else {
                   this.strFichero = nodoRespuesta.getNodeName();
               }

               nodoAtributo = atributos.getNamedItem("numPartes");
               if (nodoAtributo != null)
                   this.iNumPartes = new Integer(nodoAtributo.getNodeValue());
               
               nodoAtributo = atributos.getNamedItem("idOperacion");
               if (nodoAtributo != null)
                   this.iIdOperacion = new Integer(nodoAtributo.getNodeValue());

               nodoAtributo = atributos.getNamedItem("nombreFichero");
               if (nodoAtributo != null)
                   this.nombreFichero = nodoAtributo.getNodeValue();
           }
        }


        public int getNumPartes() 
        {
            return iNumPartes;
        }

        public String getFichero() 
        {
            return strFichero;
        }

        public Integer getIdOperacion() {
            return iIdOperacion;
        }

        public String getNombreFichero() {
            return nombreFichero;
        }
    }

    /**
     * Reply to the application-port request. It reads resultado, descripcion and portApp.
     */
    public static class SegurCliObtenerAppPortResponse extends SegurCliResponse{

    	private Integer iPuertoApp;
    	
    	public SegurCliObtenerAppPortResponse(BufferedInputStream respuesta){    		
            Document documento = obtenerDOM(respuesta);
            Node nodoRespuesta = documento.getFirstChild();

            NamedNodeMap atributos = nodoRespuesta.getAttributes();
            Node nodoAtributo = null;

            if (atributos != null)
            {

                nodoAtributo = atributos.getNamedItem("resultado");
                if (nodoAtributo != null)
                    this.strResultado = nodoAtributo.getNodeValue();

                nodoAtributo = atributos.getNamedItem("descripcion");
                if (nodoAtributo != null)
                    this.strMsjError = nodoAtributo.getNodeValue();
                
                // When portApp is absent, the field is set to -9999 rather than left null, so
                // callers always get a non-null port from getPuertoApp when the root element has
                // attributes.
                if (atributos.getNamedItem("portApp") != null) {
                    this.iPuertoApp = new Integer(atributos.getNamedItem("portApp").getNodeValue());
                }
                else {
                    this.iPuertoApp = -9999;
                }
             }
    	}

		public Integer getPuertoApp() {
			return iPuertoApp;
		}

		public void setPuertoApp(Integer iPuertoApp) {
			this.iPuertoApp = iPuertoApp;
		}
    }
    
    /**
     * Marker interface with no methods. It groups the request holder classes below.
     */
    public interface SegurOperacion
    {
        
    }
    
    /**
     * Holder for session activation, node lookup and port lookup. Callers fill it with setters
     * before passing it to a request method. Those requests read the session id, name, domain,
     * operating system and MD5 check string from it.
     */
    public static class SegurCliActivarSesion implements SegurOperacion
    {
        
        private String strTicket;
        
        private String iIdSesion;

        private String strNombre;
        
        private String strPassword;
        
        private String strDominio;
        
        private Integer iSizeNombre;
        
        private Integer iSizePassword;
        
        private Integer iSizeDominio;
        
        private String strOperativo;
        
        /**
         * Text that is MD5-signed before sending as md5check. The holder stores it unsigned.
         */
        private String strMd5Check;
        
        public String getTicket()
        {
            return strTicket;
        }
        
        public void setTicket(String strTicket)
        {
            this.strTicket = strTicket;
        }
        
        public void setSizeDominio(Integer iSizeDominio) {
            this.iSizeDominio = iSizeDominio;
        }

        public Integer getSizeDominio() {
            return iSizeDominio;
        }

        public void setSizePassword(Integer iSizePassword) {
            this.iSizePassword = iSizePassword;
        }

        public Integer getSizePassword() {
            return iSizePassword;
        }

        public void setSizeNombre(Integer iSizeNombre) {
            this.iSizeNombre = iSizeNombre;
        }

        public Integer getSizeNombre() {
            return iSizeNombre;
        }

        public void setDominio(String strDominio) {
            this.strDominio = strDominio;
        }

        public String getDominio() {
            return strDominio;
        }

        public void setPassword(String strPassword) {
            this.strPassword = strPassword;
        }

        public String getPassword() {
            return strPassword;
        }

        public void setNombre(String strNombreUsuario) {
            this.strNombre = strNombreUsuario;
        }

        public String getNombre() {
            return strNombre;
        }

        public void setIdSesion(String iIdSesion) {
            this.iIdSesion = iIdSesion;
        }

        public String getIdSesion() {
            return iIdSesion;
        }

        public void setOperativo(String strOperativo)
        {
          this.strOperativo = strOperativo;
        }

        public String getOperativo()
        {
          return strOperativo;
        }

        public String getStrMd5Check() {
            return strMd5Check;
        }

        public void setStrMd5Check(String strMd5Check) {
            this.strMd5Check = strMd5Check;
        }
    }
    
    /**
     * Holder for the close-session request: session id, ticket and the check string to sign.
     */
    public static class SegurCliCerrarSesion implements SegurOperacion
    {
        
        
        private String iIdSesion;
        
        private String strTicket;
        
        private String strMd5Check;

        public void setIdSesion(String iIdSesion) 
        {
            this.iIdSesion = iIdSesion;
        }

        public String getIdSesion() 
        {
            return iIdSesion;
        }

        public String getStrMd5Check() {
            return strMd5Check;
        }

        public void setStrMd5Check(String strMd5Check) {
            this.strMd5Check = strMd5Check;
        }

        public String getTicket() 
        {
            return strTicket;
        }

        public void setTicket(String strTicket) 
        {
            this.strTicket = strTicket;
        }

    }
    
    /**
     * Holder for one file part to send. It carries the operation id, base64 data, part number and
     * total parts. The int setters box their values into Integer fields, so the getters that
     * segurCliEnviarFicheroAServer calls toString on are non-null only after the setters have run.
     */
    public static class SegurCliEnviarFicheroAServer implements SegurOperacion
    {
        private String iIdSesion;
        
        private Integer iNumParte;

        private Integer iTotalPartes;
        
        private String strTicket;
        
        private Integer iIdOperacion;
        
        private String strFicheroB64;
        
        private String strMd5Check;

        public void setIdOperacion(Integer iIdOperacion) 
        {
            this.iIdOperacion = iIdOperacion;
        }

        public Integer getIdOperacion() 
        {
            return iIdOperacion;
        }

        public void setFicheroB64(String strFicheroB4) 
        {
            this.strFicheroB64 = strFicheroB4;
        }

        public String getFicheroB64() 
        {
            return strFicheroB64;
        }

        public void setIdSesion(String iIdSesion) 
        {
            this.iIdSesion = iIdSesion;
        }

        public String getIdSesion() 
        {
            return iIdSesion;
        }

        public void setTicket(String strTicket) 
        {
            this.strTicket = strTicket;
        }

        public String getTicket() 
        {
            return strTicket;
        }

        public void setStrMd5Check(String strMd5Check) 
        {
            this.strMd5Check = strMd5Check;
        }

        public String getStrMd5Check() {
            return strMd5Check;
        }

        public void setNumParte(int parte) {
            this.iNumParte = parte;            
        }

        public Integer getNumParte() {
            return iNumParte;
        }
        
        public void setTotalPartes(int totalPartes) {
            this.iTotalPartes = totalPartes;
        }

        public Integer getTotalPartes() {
            return iTotalPartes;
        }
    }
    
    /**
     * Holder for a file part request. segurCliRecibirFicheroDeServer reads the session id,
     * operation id, requested part number and check string from it.
     */
    public static class SegurCliRecibirFicheroDeServer implements SegurOperacion
    {

        private String strTicket;
        
        private String strMd5Check;
        
        private Boolean bVersionSinLibs;

        private String iIdSesion;
        
        private Integer iIdOperacion;
        
        private Integer iNumParteSolicitada;
        
        public void setIdOperacion(Integer iIdOperacion) 
        {
            this.iIdOperacion = iIdOperacion;
        }

        public Integer getNumParteSolicitada() 
        {
            return iNumParteSolicitada;
        }

        public Integer getIdOperacion() 
        {
            return iIdOperacion;
        }

        public void setIdSesion(String iIdSesion) 
        {
            this.iIdSesion = iIdSesion;
        }

        public String getIdSesion() 
        {
            return iIdSesion;
        }


        public String getTicket() 
        {
            return strTicket;
        }

        public void setTicket(String strTicket) 
        {
            this.strTicket = strTicket;
        }

        public void setNumParteSolicitada(Integer iParteASolicitar) 
        {
            this.iNumParteSolicitada = iParteASolicitar;
        }

		public void setVersionSinLibs(Boolean versionSinLibs) {
			this.bVersionSinLibs = versionSinLibs;
		}

		public Boolean getVersionSinLibs() {
			return bVersionSinLibs;
		}

		public String getStrMd5Check() {
			return strMd5Check;
		}

		public void setStrMd5Check(String strMd5Check) {
			this.strMd5Check = strMd5Check;
		}
    }
    
    /**
     * Holder for both update requests. segurCliActualizar reads the ticket, session, operation id,
     * part number and the versionSinLibs flag. segurCliActualizarAlt reads the session, platform,
     * flag and check string.
     */
    public static class SegurCliActualizar implements SegurOperacion
    {

        private String strTicket;
        
        private String sPlataforma;
        
        private String iIdSesion;

        private Integer iNumParteSolicitada;
        
        private Integer iIdOperacion;

        private Boolean bVersionSinLibs;
        
        private String strMd5Check;
        
        public Integer getNumParteSolicitada() 
        {
            return iNumParteSolicitada;
        }

        public void setIdSesion(String iIdSesion) 
        {
            this.iIdSesion = iIdSesion;
        }

        public String getIdSesion() 
        {
            return iIdSesion;
        }

        public String getTicket() 
        {
            return strTicket;
        }

        public void setTicket(String strTicket) 
        {
            this.strTicket = strTicket;
        }
        
        public String getPlataforma() {
			return sPlataforma;
		}

		public void setPlataforma(String plataforma) {
			sPlataforma = plataforma;
		}

		public void setNumParteSolicitada(Integer iParteASolicitar) 
        {
            this.iNumParteSolicitada = iParteASolicitar;
        }

        public Integer getIdOperacion() 
        {
            return iIdOperacion;
        }

        public void setIdOperacion(Integer iIdOperacion) 
        {
            this.iIdOperacion = iIdOperacion;
        }

		public void setVersionSinLibs(Boolean versionSinLibs) {
			bVersionSinLibs = versionSinLibs;
		}

		public Boolean getVersionSinLibs() {
			return bVersionSinLibs;
		}

		public String getStrMd5Check() {
			return strMd5Check;
		}

		public void setStrMd5Check(String strMd5Check) {
			this.strMd5Check = strMd5Check;
		}

    }
    
    /**
     * Holder for the log request. Part number and operation id are primitive ints that default to
     * 0. The three boolean flags select the contents of the log bundle.
     */
    public static class SegurCliLog implements SegurOperacion{
    	
    	private String strMd5Check;
    	
        private String iIdSesion;

        private int iNumParteSolicitada;
        
        private int iIdOperacion;
        
        private boolean servidor;
        private boolean resdaweb;
        private boolean metricas;
        
        public int getNumParteSolicitada() {
			return iNumParteSolicitada;
		}

		public void setIdSesion(String iIdSesion) {
			this.iIdSesion = iIdSesion;
		}

		public String getIdSesion() {
			return iIdSesion;
		}

		/**
		 * The Integer argument is unboxed into the int field.
		 */
		public void setNumParteSolicitada(Integer iParteASolicitar) {
			this.iNumParteSolicitada = iParteASolicitar;
		}

		public void setIdOperacion(Integer iIdOperacion) {
			this.iIdOperacion = iIdOperacion;
		}

		public int getIdOperacion() {
			return iIdOperacion;
		}

		public String getStrMd5Check() {
			return strMd5Check;
		}

		public void setStrMd5Check(String strMd5Check) {
			this.strMd5Check = strMd5Check;
		}

		public boolean getServidor() { return servidor; }
		public void setServidor(Boolean servidor) { this.servidor = servidor; }
		public boolean getResdaweb() { return resdaweb; }
		public void setResdaweb(Boolean resdaweb) { this.resdaweb = resdaweb; }
		public boolean getMetricas() { return metricas; }
		public void setMetricas(Boolean metricas) { this.metricas = metricas; }
    }
    
    /**
     * Parses an XML stream into a DOM document. Any failure is logged and null is returned rather
     * than thrown, so every caller must cope with a null document.
     */
    public static Document obtenerDOM(BufferedInputStream origenXML)
    {
        Document documento = null;

        try
        {
            DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
            // Las respuestas del servidor no llevan DOCTYPE; se rechaza para evitar entidades externas
            factoria.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // Together with the DOCTYPE ban above, this keeps entity references unexpanded in the
            // parsed tree.
            factoria.setExpandEntityReferences(false);
            DocumentBuilder parser = factoria.newDocumentBuilder();
            documento = parser.parse(origenXML);
          }
          catch (IOException e)
          {
              LogDatisa.getLoggerAplicacion().error("Error de entrada/salida en la obtención del DOM: " + e.getMessage());
              LogDatisa.getLoggerAplicacion().error(e);
          }
          catch (SAXException e1)
          {
              LogDatisa.getLoggerAplicacion().error("Error en el parseo en la obtención del DOM: " + e1.getMessage());
              LogDatisa.getLoggerAplicacion().error(e1);
          }
          catch (IllegalArgumentException e2)
          {
              LogDatisa.getLoggerAplicacion().error("El origen de datos para la obtención del DOM es nulo");
              LogDatisa.getLoggerAplicacion().error(e2);
          }
          catch (Exception e3)
          {
              LogDatisa.getLoggerAplicacion().error("No se puede crear el DOM con los datos. " + e3.getMessage());
              LogDatisa.getLoggerAplicacion().error(e3);
          }
        return documento;
    }
    
    /**
     * Accepts text of exactly four dot-separated pieces in which at least one piece is an 8-digit
     * yyyyMMdd date with a valid month, a day within that month and a year of at least 1979.
     * Example: "1.2.3.20200115" gives month 1 with 31 days and day 15, so it returns true. "1.2.3"
     * has three pieces and returns false. February is allowed only days 1 to 28.
     */
    public static boolean validarFormato( String candidato ) {
    	int DIAS_MES = 0;
    	int MAX_CORTES = 4;
    	boolean formato_correcto = false;
    	
    	// A negative split limit keeps trailing empty strings. "1.2.3." therefore gives four
    	// pieces, the last one empty.
    	String cortes[] = candidato.split( "\\.", -3 );
    	if ( cortes.length == MAX_CORTES ) {
    		for ( String corte : cortes ) {
    			if ( corte.length() == 8 ) {
    				String anio = corte.substring( 0, 4 );
    				String mes = corte.substring( 4, 6 );
    				String dia = corte.substring( 6, 8 );
    				
    				int n_dia, n_mes, n_anio;
    				try {
    					n_dia = Integer.parseInt( dia );
    					n_mes = Integer.parseInt( mes );
    					n_anio = Integer.parseInt( anio );
    				} catch ( Exception e ) {
    					// A piece that is not numeric stops the loop but keeps any result already
    					// found. "20200115.x.1.2" returns true, while "x.20200115.1.2" returns
    					// false.
    					break;
    				}
    				
    				switch ( n_mes ) {
    				case 2: 
    					DIAS_MES = 28;
    					break;
    				case 4:
    				case 6:
    				case 9:
    				case 11:
    					DIAS_MES = 30;
    					break;
    				// An out-of-range month such as 13 takes this branch and is then rejected by
    				// the 1 to 12 check below.
    				default:
    					DIAS_MES = 31;
    				}
    				
    				if ( ( 1 <= n_dia && n_dia <= DIAS_MES ) &&
    					 ( 1 <= n_mes && n_mes <= 12 ) &&
    					 ( 1979 <= n_anio ) ) {
    					formato_correcto = true;
    				}
    				
    			} else {
    				// Pieces that are not 8 characters long only need to parse as an int. Their
    				// value is not checked otherwise.
    				try {
        				Integer.parseInt( corte );
    				} catch ( Exception e ) {
    					break;
    				}
    			}
    		}
    	}
    	
    	return formato_correcto;
    }
    
    
    /**
     * File-send holder whose ticket is returned as an MD5 signature. getUseMd5 reports 1, which is
     * fixed at construction since there is no setter.
     */
    public static class SegurCliEnviarFicheroAServerMD5 extends SegurCliEnviarFicheroAServer {
        
        private Integer useMd5 = 1;

        public Integer getUseMd5()
        {
            return useMd5;
        }
        

        /**
         * Signs the stored ticket on each call. If MD5 is unavailable, the exception is ignored
         * and an empty string is returned.
         */
        @Override
        public String getTicket() {
            
            String md5 = "";
            String strCadena = super.strTicket;
            
            try 
            {
                md5 = MD5Utils.firmaMD5(strCadena);
            } 
            catch (NoSuchAlgorithmException e) 
            {
                
            }
            
            return md5;
        }
        
    }

    /**
     * File-receive counterpart: getUseMd5 reports 1 and getTicket returns the MD5 of the stored
     * ticket, or an empty string if MD5 is unavailable.
     */
    public static class SegurCliRecibirFicheroDeServerMD5 extends SegurCliRecibirFicheroDeServer {
        
        private Integer useMd5 = 1;

        public Integer getUseMd5()
        {
            return useMd5;
        }
        
        @Override
        public String getTicket() {
            
            String md5 = "";
            String strCadena = super.strTicket;
            
            try 
            {
                md5 = MD5Utils.firmaMD5(strCadena);
            } 
            catch (NoSuchAlgorithmException e) 
            {
                
            }
            
            return md5;
        }
    }
}
