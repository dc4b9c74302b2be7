package bralaRia;

import constantes.ConstantesFicherosAplicacion;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesEncriptacion;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import utils.LogDatisa;
import utils.Ruta;

import variables.ParametrosOpciones;

/**
 * Nombre de la clase: Email Descripcion: Esta clase implementa el envío de correos electrónicos al SMTP del destino.
 */
public class Email {

  public static boolean activado = false;
  public static boolean recepcionEnvio = false;
  private static Transport t = null;
  private static Session session = null;
  public static Properties props;
  private static String clavePublica;
  public static String ficheroProperties = "configuracionEmailAltenor.properties";
  public static String rutaCarpetaEmail = System.getProperty("user.home") + File.separator + ConstantesFicherosAplicacion.versionCliente
      + File.separator + "email";
  public static boolean activarFirma;
  public static boolean envioAutomatico;

  private static ByteArrayOutputStream os = new ByteArrayOutputStream();
  private static PrintStream ps = new PrintStream(os);
  private static String resultadoEnvio = null;

  /**
   * Prueba la configuración que se pone en el método
   * 
   * @param servidorSalida
   *          campo del create email de configuración del servidor de salida.
   * @param startttlsEnable
   *          campo del create email de startttls está habilitado para el puerto de este server.
   * @param port
   *          campo del create email de puerto del servidor.
   * @param auth
   *
   * @param user
   *          campo del create email de email del remitente.
   * @param pass
   *          campo del create email de contraseña de este email.
   */
  public static boolean probarConfiguracion(String servidorSalida, String startttlsEnable, String port, String auth, String sslEnable, String user, String pass) {
    // A local Properties object that shadows the static field, so testing never changes the loaded
    // or saved configuration. The "funciona" marker exists only in this local copy.
    Properties props = new Properties();
    props.setProperty("mail.smtp.host", servidorSalida);
    props.setProperty("mail.smtp.starttls.enable", startttlsEnable);
    props.setProperty("mail.smtp.ssl.enable", sslEnable);
    props.setProperty("mail.smtp.port", port);
    props.put("mail.smtp.auth", auth);
    props.setProperty("mail.smtp.user", user);
    try {
      clavePublica = UUID.randomUUID().toString();
      props.put("pass", FuncionesEncriptacion.encriptarAES(pass, clavePublica));
      props.put("key", clavePublica);
    } catch (Exception e) {
      tratarError("Error al encriptar la contraseña", e);
    }
    props.put("mail.smtp.timeout", ParametrosOpciones.I_MAIL_TIMEOUT);
    props.put("mail.smtp.connectiontimeout", ParametrosOpciones.I_MAIL_TIMEOUT);
    Session session_test = Session.getInstance(props);
    // Debug output goes to the shared buffer that is logged after connecting, so the SMTP dialogue
    // appears in the application log.
    session_test.setDebug(true);
    session_test.setDebugOut(ps);

    Transport transport_test = null;
    try {
      transport_test = session_test.getTransport("smtp");
      // Succeeds only if the server accepts these credentials, and only then does the method
      // return true.
      transport_test.connect(user, pass);
      LogDatisa.getLoggerAplicacion().info(os);
      props.put("funciona", "true");
    } catch (NoSuchProviderException e) {
      tratarError("Proveedor de envío desconocido", e);
      props.put("funciona", "false");
      return false;
    } catch (AuthenticationFailedException e) {
      tratarError("Error al conectar", e);
      props.put("funciona", "false");
      return false;
    } catch (MessagingException e) {
      tratarError("Error al conectar", e);
      props.put("funciona", "false");
      return false;
    } finally {
      try {
        transport_test.close();
      } catch (MessagingException e) {
        e.printStackTrace();
      }
    }

    return true;
  }

  /**
   * Crea la sesión de correo con la configuración cargada y conecta mediante Transport con el SMTP configurado.
   * 
   * @throws MessagingException
   *           excepción que se lanza únicamente cuando no se puede dar un fin a la instrucción pedida.
   * @throws Exception
   */
  private static void creaInstance() throws MessagingException, Exception {
    // With no loaded configuration nothing is created, session stays null, and enviarEmail skips
    // the send.
    if (props != null) {
      props.setProperty("mail.mime.charset", "UTF-8");
      // A wildcard trust value stored in the file is dropped before the session is built, so it
      // never reaches the SMTP connection.
      if ("*".equals(props.getProperty("mail.smtp.ssl.trust"))) {
        props.remove("mail.smtp.ssl.trust");
      }
      session = Session.getInstance(props);
      session.setDebug(true);
      session.setDebugOut(ps);

      t = session.getTransport("smtp");
      // The password is decrypted with the key saved in the same properties. Both are written
      // together by guardaConfiguracion.
      t.connect(getProperty("mail.smtp.user"), FuncionesEncriptacion.desencriptarAES(props.getProperty("pass"), props.getProperty("key")));
    }
  }

  /**
   * Guarda la configuracón creada desde la pantalla gráfica en un fichero properties que es guardado en la ruta del equipo del cliente, el
   * cual será creado si no existe.
   * 
   * @param servidorSalida
   *          campo del create email de configuración del servidor de salida.
   * @param startttlsEnable
   *          campo del create email de startttls está habilitado para el puerto de este server.
   * @param port
   *          campo del create email de puerto del servidor.
   * @param auth
   * @param sslEnable
   * @param recepcionEnvio
   * @param user
   *          campo del create email de email del remitente.
   * @param pass
   *          campo del create email de contraseña de este email.
   */
  public static void guardaConfiguracion(Boolean emailActivado, String servidorSalida, String startttlsEnable, String port, String auth, String sslEnable,
      String user, String pass, Boolean recepcionEnvio, Boolean activarFirma, Boolean envioAutomatico) throws IOException {
    // mkdir creates only the last folder, so the parent folder under the user home must already
    // exist.
    String rutaAguardar = System.getProperty("user.home") + File.separator + ConstantesFicherosAplicacion.versionCliente + File.separator + "email";
    File config = new File(rutaAguardar);
    if (!config.exists()) {
      config.mkdir();
    }
    OutputStream fr = new FileOutputStream(rutaCarpetaEmail + File.separator + ficheroProperties);
    // Replaces the whole configuration in memory and on disk. Keys not set here are lost.
    props = new Properties();
    props.setProperty("emailActivado", emailActivado.toString());
    props.setProperty("mail.smtp.host", servidorSalida);
    props.setProperty("mail.smtp.starttls.enable", startttlsEnable);
    props.setProperty("mail.smtp.ssl.enable", sslEnable);
    props.setProperty("mail.smtp.port", port);
    props.put("mail.smtp.auth", auth);
    props.setProperty("mail.smtp.user", user);
    props.put("recepcionEnvio", recepcionEnvio.toString());
    props.put("activarFirma", activarFirma.toString());
    props.put("envioAutomatico", envioAutomatico.toString());
    try {
      // A new random key is generated on each save, so the stored ciphertext changes every time.
      // If encryption fails, the file has neither "pass" nor "key".
      clavePublica = UUID.randomUUID().toString();
      props.put("pass", FuncionesEncriptacion.encriptarAES(pass, clavePublica));
      props.put("key", clavePublica);
    } catch (Exception e) {
      tratarError("Error al escriptar la contraseña", e);
    }
    // Properties.store casts every key and value to String, so the timeout is converted first.
    props.put("mail.smtp.timeout", String.valueOf(ParametrosOpciones.I_MAIL_TIMEOUT));
    props.put("mail.smtp.connectiontimeout", String.valueOf(ParametrosOpciones.I_MAIL_TIMEOUT));

    try {
      props.store(fr, null);
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
    fr.close();
  }

  /**
   * Comprueba si ha sido creado el fichero de configuración del email
   * 
   * @return boolean que indica si el fichero existe o no.
   */
  public static boolean existeConfig() {
    File config = new File(rutaCarpetaEmail + File.separator + ficheroProperties);
    if (!config.exists()) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Carga el fichero de configuración del email si existe, en caso contrario devuelve un false por no haberlo encontrado
   * 
   * @return boolean indicando si lo ha encontrado o no el fichero
   */
  public static boolean cargaConfiguracion() {
    if (!existeConfig()) {
      return false;
    }

    // If loading fails, props stays empty rather than null, so later getProperty calls return null
    // instead of throwing.
    props = new Properties();

    try (FileInputStream input = new FileInputStream(rutaCarpetaEmail + File.separator + ficheroProperties);) {
      props.load(input);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    // A missing key parses as false.
    activado = Boolean.parseBoolean(getProperty("emailActivado"));
    // La sesión SMTP se vuelve a crear con la configuración nueva en el siguiente envío
    session = null;
    t = null;
    return true;
  }

  /**
   * Guarda la propiedad en el fichero properties
   * 
   * @param propiedad
   *          con la que se tiene que crear la propiedad en el fichero properties
   * @param valor
   *          con el que se tiene que crear la propiedad en el fichero properties
   */
  public static void setProperty(String propiedad, String valor) {
    // Writes every property currently in memory, not just the one changed.
    creaRutaDeDatosEmailSiNoExiste();
    if (props == null) {
      props = new Properties();
    }
    props.setProperty(propiedad, valor);
    try {
      FileOutputStream fr = new FileOutputStream(new File(rutaCarpetaEmail + File.separator + ficheroProperties));
      // "UTF8" is only the comment line of the file. store(OutputStream, ...) always writes ISO
      // 8859-1 with Unicode escapes.
      props.store(fr, "UTF8");
    } catch (FileNotFoundException e) {
      tratarError("Fichero: " + rutaCarpetaEmail + File.separator + ficheroProperties + " no encontrado", e);
    } catch (Exception e) {
      tratarError("Error al aplicar la propiedad " + propiedad + "=" + valor, e);
    }
  }

  /**
   * Registra el error en la traza y en el log de la aplicación.
   */
  private static void tratarError(String mensaje, Exception e) {
    e.printStackTrace();
    LogDatisa.getLoggerAplicacion().error(e);
  }

  /**
   * Crea la carpeta de datos del email si no existe.
   */
  private static void creaRutaDeDatosEmailSiNoExiste() {
    String rutaAguardar = System.getProperty("user.home") + File.separator + ConstantesFicherosAplicacion.versionCliente + File.separator + "email";
    File config = new File(rutaAguardar);
    if (!config.exists()) {
      config.mkdir();
    }
  }

  /**
   * Devuelve el valor de la propiedad indicada de la configuración cargada
   * 
   * @return String con el valor de la propiedad
   */
  public static String getProperty(String key) {
    // Requires props to have been set by cargaConfiguracion, guardaConfiguracion or setProperty;
    // otherwise this throws NullPointerException.
    return props.getProperty(key);
  }

  /**
   * Envia el email, pidiendo confirmación en pantalla si el envío no es automático
   * 
   * @param direccion
   *          es la direccion de destino en string para el envio
   * @param asunto
   *          es el mensaje corto que define el asunto del texto del email
   * @param cuerpo
   *          es el texto con el mensaje que se quiere transmitir en el email
   * @param ficheroAdjunto
   *          ruta del fichero adjunto
   * @return String con el resultado del envío
   */
  public static String sendEmail(String direccion, String asunto, String cuerpo, String ficheroAdjunto, boolean gui) {
    // The shell choice uses the static flag at call time, while ejecutaMetodo re-reads the flag
    // from the configuration. syncExec blocks until the dialogs finish, so resultadoEnvio is set
    // before it is returned.
    final Shell shell = envioAutomatico ? null : obtenerShellValida();
    if (envioAutomatico) {
      ejecutaMetodo(direccion, asunto, cuerpo, ficheroAdjunto, gui, shell);
    } else {
      shell.getDisplay().syncExec(new Runnable() {
        @Override
        public void run() {
          ejecutaMetodo(direccion, asunto, cuerpo, ficheroAdjunto, gui, shell);
        }
      });
    }
    // Returns a shared static field, so every caller sees the result of the latest send.
    return resultadoEnvio;
  }

  /**
   * Envia un email por cada fichero adjunto, pidiendo confirmación en pantalla si el envío no es automático
   * 
   * @param direccion
   *          es la direccion de destino en string para el envio
   * @param asunto
   *          es el mensaje corto que define el asunto del texto del email
   * @param cuerpo
   *          es el texto con el mensaje que se quiere transmitir en el email
   * @param ficheroAdjunto
   *          lista de rutas de los ficheros adjuntos
   * @return String con el resultado del envío
   */
  public static String sendListaEmail(String direccion, String asunto, String cuerpo, ArrayList<String> ficheroAdjunto, boolean activado) {

    final Shell shell = envioAutomatico ? null : obtenerShellValida();
    if (envioAutomatico) {
      ejecutaMetodoLista(direccion, asunto, cuerpo, ficheroAdjunto, activado, shell);
    } else {
      shell.getDisplay().syncExec(new Runnable() {
        @Override
        public void run() {
          ejecutaMetodoLista(direccion, asunto, cuerpo, ficheroAdjunto, activado, shell);
        }
      });
    }
    return resultadoEnvio;
  }

  /**
   * Devuelve la Shell de la ventana de escritorio o, si no hay, crea una nueva.
   */
  private static Shell obtenerShellValida() {
    Shell shell = GestorPantallas.getInstance().getShellVentanaEscritorio();
    if (shell == null) {
      final Display display = new Display(); // así crea a la vez el Shell y el Display de la pantalla
      shell = new Shell(display);
    }
    return shell;
  }

  /**
   * @param direccion
   * @param asunto
   * @param cuerpo
   * @param ficheroAdjunto
   * @param recepcionEnvio
   * @param shelVentanaMessageBox
   */
  private static void ejecutaMetodo(String direccion, String asunto, String cuerpo, String ficheroAdjunto, boolean recepcionEnvio,
      Shell shelVentanaMessageBox) {
    int respuesta;
    // The configuration value overwrites the static flag on each send, and is false when absent.
    envioAutomatico = obtenerEnvioAutomatico();
    if (envioAutomatico) {
      if (direccion.equals("usuario@empresa.es")) {// Si se esta mandando un email con un destinatario del tipo usuario@empresa.es, se pide el destinatario real
        InputDialog inputCorreoDestino = new InputDialog(shelVentanaMessageBox, "Enviar Email", "¿A quien quiere enviar el correo?", "", null);
        int respuesta_ok = inputCorreoDestino.open();
        // Zero is the OK return of a JFace dialog. Cancelling leaves resultadoEnvio null and sends
        // nothing.
        if (respuesta_ok == 0) {
          direccion = inputCorreoDestino.getValue();
          resultadoEnvio = enviarEmail(direccion, asunto, cuerpo, ficheroAdjunto, recepcionEnvio);
        } else {
          resultadoEnvio = null;
        }
      } else {
        resultadoEnvio = enviarEmail(direccion, asunto, cuerpo, ficheroAdjunto, recepcionEnvio);
      }
    } else {
      // Pregunta con botones Sí/No
      MessageBox aviso = new MessageBox(shelVentanaMessageBox, 16580);
      String mensaje = "¿Desea enviar el email al destinatario " + direccion;
      // The closing question mark is added only when there is an attachment.
      if (ficheroAdjunto != null) {
        mensaje += " y con fichero adjunto " + (new File(ficheroAdjunto)).getName() + "?";
      }
      aviso.setMessage(mensaje);
      aviso.setText("Aviso");
      respuesta = aviso.open();
      // Answering No does not cancel. It asks for another recipient, and only cancelling that
      // dialog skips the send.
      if (respuesta == SWT.YES) {
        resultadoEnvio = enviarEmail(direccion, asunto, cuerpo, ficheroAdjunto, recepcionEnvio);
      } else {
        InputDialog inputCorreoDestino = new InputDialog(shelVentanaMessageBox, "Enviar Email", "¿A quien quiere enviar el correo?", "", null);
        int respuesta_ok = inputCorreoDestino.open();
        if (respuesta_ok == 0) {
          direccion = inputCorreoDestino.getValue();
          resultadoEnvio = enviarEmail(direccion, asunto, cuerpo, ficheroAdjunto, recepcionEnvio);
        } else {
          resultadoEnvio = null;
        }
      }
    }
  }

  /**
   * @param direccion
   * @param asunto
   * @param cuerpo
   * @param ficherosAdjuntos
   * @param recepcionEnvio
   * @param shelVentanaMessageBox
   */
  private static void ejecutaMetodoLista(String direccion, String asunto, String cuerpo, ArrayList<String> ficherosAdjuntos, boolean recepcionEnvio,
      Shell shelVentanaMessageBox) {
    int respuesta;
    envioAutomatico = obtenerEnvioAutomatico();
    if (envioAutomatico) {
      if (direccion.equals("usuario@empresa.es")) {// Si se esta mandando un email con un destinatario del tipo usuario@empresa.es
        InputDialog inputCorreoDestino = new InputDialog(shelVentanaMessageBox, "Enviar Email", "¿A quien quiere enviar el correo?", "", null);
        int respuesta_ok = inputCorreoDestino.open();
        if (respuesta_ok == 0) {
          direccion = inputCorreoDestino.getValue();
          resultadoEnvio = enviarMultipleEmail(direccion, asunto, cuerpo, ficherosAdjuntos, recepcionEnvio);
        } else {
          resultadoEnvio = null;
        }
      } else {
        resultadoEnvio = enviarMultipleEmail(direccion, asunto, cuerpo, ficherosAdjuntos, recepcionEnvio);
      }
    } else {
      // Pregunta con botones Sí/No
      MessageBox aviso = new MessageBox(shelVentanaMessageBox, 16580);
      // Unlike the single send, the attachments are not listed in the question.
      String mensaje = "¿Desea enviar el email al destinatario " + direccion;
      aviso.setMessage(mensaje);
      aviso.setText("Aviso");
      respuesta = aviso.open();
      if (respuesta == SWT.YES) {
        resultadoEnvio = enviarMultipleEmail(direccion, asunto, cuerpo, ficherosAdjuntos, recepcionEnvio);
      } else {
        InputDialog inputCorreoDestino = new InputDialog(shelVentanaMessageBox, "Enviar Email", "¿A quien quiere enviar el correo?", "", null);
        int respuesta_ok = inputCorreoDestino.open();
        if (respuesta_ok == 0) {
          direccion = inputCorreoDestino.getValue();
          resultadoEnvio = enviarMultipleEmail(direccion, asunto, cuerpo, ficherosAdjuntos, recepcionEnvio);
        } else {
          resultadoEnvio = null;
        }
      }
    }
  }

  /**
   * Envia un email por cada fichero adjunto de la lista
   * 
   * @param direccion
   * @param asunto
   * @param cuerpo
   * @param ficherosAdjuntos
   * @param recepcionEnvio
   * @return
   */
  private static String enviarMultipleEmail(String direccion, String asunto, String cuerpo, ArrayList<String> ficherosAdjuntos,
      boolean recepcionEnvio) {
    // Sending continues after a failure, and the last result starting with "Error" is kept. An
    // empty list sends nothing and returns "ok".
    String resultado = "ok";
    for (String ficheroAdjunto : ficherosAdjuntos) {
      String resultadoFichero = enviarEmail(direccion, asunto, cuerpo, ficheroAdjunto, recepcionEnvio);
      if (resultadoFichero != null && resultadoFichero.startsWith("Error")) {
        resultado = resultadoFichero;
      }
    }
    return resultado;
  }

  /**
   * Envia el email al destinatario
   * 
   * @param direccion
   *          es la direccion de destino en string para el envio
   * @param asunto
   *          es el mensaje corto que define el asunto del texto del email
   * @param cuerpo
   *          es el texto con el mensaje que se quiere transmitir en el email
   * @return String con el resultado del envío
   */
  private static String enviarEmail(String direccion, String asunto, String cuerpo, String ficheroAdjunto, boolean activado) {
    // The session is built lazily on the first send and rebuilt after cargaConfiguracion resets
    // it. Both error strings here start with "Error", which enviarMultipleEmail relies on.
    if (session == null) {
      try {
        creaInstance();
      } catch (Exception e) {
        return "Error al enviar el email: " + e.getMessage();
      }
    }

    if (session != null && t != null) {
      if (asunto == null) {
        asunto = "";
      }
      if (cuerpo == null) {
        cuerpo = "";
      }
      try {
        MimeMessage msg = new MimeMessage(session);

        String from = getProperty("mail.smtp.user");
        setRecepcionDeEnvio(msg, from);

        // The "related" subtype lets the HTML part resolve its cid: images from the sibling parts
        // added below.
        Multipart multipartTT = new MimeMultipart("related");

        msg.setFrom(new InternetAddress(from));

        InternetAddress[] toAddresses = null;
        toAddresses = obtenerDirecciones(direccion);
        msg.setRecipients(Message.RecipientType.TO, toAddresses);

        // Asunto
        msg.setSubject(asunto);
        msg.setSentDate(new Date());

        // Definimos la parte del text/HTML
        MimeBodyPart messageBodyPartTT = new MimeBodyPart();

        String firmaHtml = obtenerFirma();

        // Must run before adjuntaDataSourcesDeImagenes, which reads the cid references and the
        // image files this step writes.
        firmaHtml = asignaCidAImagenes(firmaHtml);

        // Only the body is converted to HTML line breaks. The signature keeps its own markup.
        String cuerpoNuevo = cuerpo.replace("\n", "<br>");
        messageBodyPartTT.setContent(cuerpoNuevo + "<br><br><br><br>" + firmaHtml, "text/html; charset=UTF-8");

        multipartTT.addBodyPart(messageBodyPartTT);
        adjuntaDataSourcesDeImagenes(multipartTT, firmaHtml);

        if (ficheroAdjunto != null && !ficheroAdjunto.isEmpty()) {
          addFicheroAdjunto(ficheroAdjunto, multipartTT);
        }

        // Ponemos las partes dentro del Mensaje
        msg.setContent(multipartTT);

        // The transport is closed after every send, so later sends reconnect here.
        if (!t.isConnected()) {
          t.connect();
        }
        t.sendMessage(msg, msg.getAllRecipients());
        LogDatisa.getLoggerAplicacion().info(os);

      } catch (MessagingException e1) {
        LogDatisa.getLoggerAplicacion().error("Error al enviar el email: ", e1);
        return "Error enviando el email: " + e1.getMessage();
      } finally {
        try {
          ps.close();
          os.close();
          t.close();
        } catch (IOException e) {
          e.printStackTrace();
        } catch (MessagingException e) {
          e.printStackTrace();
        }
      }
      // "Generado" means the message was handed to the transport.
      return "Generado";
    }
    return "Email enviado";
  }

  /**
   * Adjunta como partes del mensaje las imágenes referenciadas con "cid:" en el html
   * 
   * @param multipartTT
   * @param firmaHtml
   * @throws MessagingException
   */
  private static void adjuntaDataSourcesDeImagenes(Multipart multipartTT, String firmaHtml) throws MessagingException {
    String etiquetaCid = "cid:";
    Document doc = Jsoup.parse(firmaHtml);
    Elements imagenesEnBase64 = doc.select("img");
    for (Element imagen : imagenesEnBase64) {
      StringBuilder etiquetaImg = new StringBuilder(imagen.attr("src"));
      int indice = etiquetaImg.indexOf("cid:");
      if (indice != -1) {
        // Removes the first four characters, so the id is correct only when src starts with
        // "cid:". For example, "cid:1500" reads 1500.jpg and sends Content-ID <1500>.
        StringBuilder imagenCid = etiquetaImg.replace(0, etiquetaCid.length(), "");
        MimeBodyPart imagePart = new MimeBodyPart();
        imagePart = new MimeBodyPart();
        DataSource fds = new FileDataSource(rutaCarpetaEmail + File.separator + imagenCid + ".jpg");
        imagePart.setDataHandler(new DataHandler(fds));
        imagePart.setHeader("Content-ID", "<" + imagenCid + ">");
        multipartTT.addBodyPart(imagePart);
      }
    }
  }

  /**
   * Guarda en disco las imágenes en base64 de la firma y las sustituye por referencias "cid:"
   * 
   * @param firmaHtml
   * @return la firma con las referencias sustituidas, o null si hay error
   */
  private static String asignaCidAImagenes(String firmaHtml) {
    // Numbering restarts at 1500 on every call, so each send overwrites the same files. The first
    // PNG becomes 1500.jpg and "cid:1500", and the second becomes 1501.jpg. Only PNG data URIs are
    // converted. The decoded bytes are written unchanged despite the .jpg name.
    int cidNumber = 1500;
    String etiquetaBase64 = "data:image/png;base64,";
    StringBuilder firma = new StringBuilder(firmaHtml);
    try {
      Document doc = Jsoup.parse(firmaHtml);
      Elements imagenesEnBase64 = doc.select("img");
      for (Element imagen : imagenesEnBase64) {
        StringBuilder etiquetaImg = new StringBuilder(imagen.attr("src"));
        int indice = etiquetaImg.indexOf("data:image/png;base64,");
        if (indice != -1) {
          StringBuilder imagenBase64 = etiquetaImg.replace(0, etiquetaBase64.length(), "");
          byte[] data = Base64.getDecoder().decode(imagenBase64.toString());
          try (OutputStream stream = new FileOutputStream(rutaCarpetaEmail + File.separator + cidNumber + ".jpg");) {
            stream.write(data);
          }

          // Works on the original HTML text, not on Jsoup's output, so the rest of the signature
          // keeps its exact form. Replacing the first occurrence each time lets a repeated image
          // get its own number on the next pass. If Jsoup's attribute value does not match the raw
          // text, indexOf gives -1, replace throws, and the method returns null.
          int init = firma.indexOf(imagen.attr("src"));
          int fin = init + imagen.attr("src").length();
          firma = firma.replace(init, fin, "cid:" + cidNumber);
          cidNumber++;
        }
      }
      return firma.toString();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * @param ficheroAdjunto
   * @param multipartTT
   * @throws MessagingException
   */
  private static void addFicheroAdjunto(String ficheroAdjunto, Multipart multipartTT) throws MessagingException {
    MimeBodyPart messageBodyPartTT = new MimeBodyPart();
    // Segunda parte es adjunto
    DataSource fdsTT = new FileDataSource(ficheroAdjunto);
    messageBodyPartTT.setDataHandler(new DataHandler(fdsTT));
    // Only the last path component is sent as the attachment name.
    messageBodyPartTT.setFileName((new File(ficheroAdjunto)).getName());
    multipartTT.addBodyPart(messageBodyPartTT);
  }

  /**
   * Pide acuse de recibo al remitente si está activado en la configuración
   * 
   * @param msg
   * @param from
   * @throws MessagingException
   */
  private static void setRecepcionDeEnvio(Message msg, String from) throws MessagingException {
    String recepcionEnvioTexto = getProperty("recepcionEnvio");
    if (recepcionEnvioTexto != null) {
      // Side effect: updates the static recepcionEnvio field. An absent key leaves the field
      // unchanged and adds no header.
      recepcionEnvio = Boolean.parseBoolean(recepcionEnvioTexto);
      if (recepcionEnvio) {
        // Asks the receiving client to send a read receipt to the sender.
        msg.setHeader("Disposition-Notification-To", from);
      }
    }
  }

  /**
   * Lee el html de la firma si está activada en la configuración
   * 
   * @return el html de la firma, o cadena vacía
   */
  private static String obtenerFirma() {
    String htmlText = "";
    boolean incluyeFirma = false;
    String llevaFirma = getProperty("activarFirma");
    if (llevaFirma != null) {
      incluyeFirma = Boolean.parseBoolean(llevaFirma);
    }

    // The signature path is built from Ruta.obtenerRuta(), not from rutaCarpetaEmail. Disabled or
    // unreadable signatures yield an empty string.
    if (incluyeFirma) {
      try {
        File ficheroFirma = new File(
            System.getProperty("user.home") + File.separator + Ruta.obtenerRuta() + File.separator + "email" + File.separator + "firma.html");
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(ficheroFirma), "UTF8"));
        htmlText = String.join("\n", reader.lines().collect(Collectors.toList()));
        reader.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return htmlText;
  }

  /**
   * Método que obtiene las futuras direcciones del email según el parámetro 'direccion'
   * 
   * @param direccion
   *          con la dirección que se va a designar para el envío del email
   * @return InternetAddress[] con las direcciones
   * @throws AddressException
   *           si ocurre algún error con la dirección introducida
   */
  private static InternetAddress[] obtenerDirecciones(String direccion) throws AddressException {
    // Recipients are separated by commas, and each piece must parse as an address or the whole
    // send fails.
    String[] direcciones = direccion.split(",");
    InternetAddress[] dirs = new InternetAddress[direcciones.length];
    for (int i = 0; i < direcciones.length; i++) {
      dirs[i] = new InternetAddress(direcciones[i]);
    }
    return dirs;
  }

  /**
   * Lee de la configuración si el envío es automático
   */
  private static boolean obtenerEnvioAutomatico() {
    String envioAuto = getProperty("envioAutomatico");
    if (envioAuto != null) {
      return Boolean.parseBoolean(envioAuto);
    } else {
      return false;
    }
  }

}
