/*
 * Builds an SWT email settings panel: a master check box, then a group holding the outgoing SMTP
 * fields (port, host, security, identification, user, password) with test, signature and option
 * controls. Each check box writes its value into Email's properties and static flags on every
 * click, while text fields and combos reach Email only through grabar or the test button. The
 * constructor builds every widget, then, if a saved configuration exists and loads, fills them
 * from Email's properties and enables or disables them according to emailActivado. Combo choices
 * are mapped to "true"/"false" strings for starttls, ssl and auth both when testing and when
 * saving. The signature button shows an HTML editor on a JavaFX scene hosted by an FXCanvas inside
 * a separate shell.
 */
package principal.pantallas.email;

import ralsaDex.FuncionesEncriptacion;
import ralsaDex.FuncionesGraficas;

import bralaRia.Email;
import bralaRia.HTMLEditorSample;

import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import javafx.embed.swt.FXCanvas;
import javafx.scene.Scene;
import javafx.scene.paint.Color;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import principal.Cliente;

import utils.LogDatisa;

public class PestaniaEmailConfiguracion {
	private Text puertoText;
	private Text servidorSalidaText;
	private Combo comboSeguridadConexion;
	private Combo comboIden;
	private Text usuarioText;
	private Text passText;
	private Button probarConfiguracion;
	private Button activarEmail;
	private Button activarRecepcionEnvio;

	/** respuesta pasada a properties por los combos */
	protected String startttlenable;
	protected String sslenable;
	protected String auth;

	private Button activarFirma;

	private Button configurarFirma;

	private Button envioAutomatico;

	/**
	 * Separate top-level shell created with the object; it parents fxCanvas and supplies the
	 * background colour given to the signature scene.
	 */
	private Shell shellEmail = new Shell();

	private FXCanvas fxCanvas;

	public PestaniaEmailConfiguracion(Composite contenedor) {
		crearVentana(contenedor);
	}

	private void crearVentana(Composite contenedor) {
	
		// computeSize resizes the scene's window to its content and reports the scene's size; it
		// relies on a scene being set, and setScene is only called from the signature button
		// handler.
		fxCanvas = new FXCanvas(shellEmail, SWT.NONE) {
		    @Override
		    public Point computeSize (int wHint, int hHint, boolean changed) {
		      // ajusta la ventana de la escena a su contenido
		      getScene().getWindow().sizeToScene();
		  
		      // read scene's dimensions
		      int width = (int) getScene().getWidth();
		      int height = (int) getScene().getHeight();
		      
		      
		      return new Point(width,height);
		    }

		  };
		  
	
		
	    // Two columns: the master check box takes the first row and the settings group below spans
	    // both columns.
	    GridLayout formatoRejilla = new GridLayout(2,false);
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
	
		contenedor.setLayout(formatoRejilla);
	
		activarEmail = new Button(contenedor, SWT.CHECK);
		activarEmail.setText("Activar email \n\n");
		activarEmail.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event evento) {

				// Enables or disables every dependent control first, then stores the choice as the
				// string "true"/"false" and mirrors it in Email.activado.
				addEstadoATodosLosElementos(activarEmail.getSelection());
				Email.setProperty("emailActivado", Boolean.valueOf(activarEmail.getSelection()).toString());
				Email.activado = activarEmail.getSelection();
				
			}
		});

		Group configEmail = new Group(contenedor, SWT.SHADOW_IN);
		configEmail.setText("Configuración de email");
		configEmail.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Equal-width columns, so widgets fill rows in creation order: each label sits left of the
		// field created after it.
		GridLayout gridLayout_layoutConexiones = new GridLayout(2, true);
		gridLayout_layoutConexiones.marginWidth = 10;
		gridLayout_layoutConexiones.marginHeight = 10;
		gridLayout_layoutConexiones.horizontalSpacing = 10;
		gridLayout_layoutConexiones.verticalSpacing = 10;
		configEmail.setLayout(gridLayout_layoutConexiones);

		Label puertoLabel = new Label(configEmail, SWT.NONE);
		puertoLabel.setText("Puerto de salida:");
		puertoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		this.puertoText = new Text(configEmail, SWT.BORDER);
		puertoText.setText("");
		
		Label servidorSalidaLabel = new Label(configEmail, SWT.NONE);
		servidorSalidaLabel.setText("Nombre del servidor de salida:");
		servidorSalidaLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

		this.servidorSalidaText = new Text(configEmail, SWT.BORDER);
		servidorSalidaText.setText("");
		servidorSalidaText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label segurConexion = new Label(configEmail, SWT.NONE);
		segurConexion.setText("Seguridad de la conexión:");
		segurConexion.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

		// Read-only combos only show an added item or empty text when nothing is chosen, so the
		// switch defaults below are reached only for empty text.
		this.comboSeguridadConexion = new Combo(configEmail, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		comboSeguridadConexion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		comboSeguridadConexion.add("Ninguna");
		comboSeguridadConexion.add("SSL/TLS");
		comboSeguridadConexion.add("STARTTLS");

		Label metodoIdenLabel = new Label(configEmail, SWT.NONE);
		metodoIdenLabel.setText("Método de identificación:");
		metodoIdenLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

		this.comboIden = new Combo(configEmail, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		comboIden.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		comboIden.add("Sin Identificación");
		comboIden.add("Contraseña normal");

		Label usuarioLabel = new Label(configEmail, SWT.NONE);
		usuarioLabel.setText("Email:");
		usuarioLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

		this.usuarioText = new Text(configEmail, SWT.BORDER);
		usuarioText.setText("");
		usuarioText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label passLabel = new Label(configEmail, SWT.NONE);
		passLabel.setText("Contraseña:");
		passLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

		this.passText = new Text(configEmail, SWT.BORDER | SWT.PASSWORD);
		passText.setText("");
		passText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		this.probarConfiguracion = new Button(configEmail, SWT.PUSH);
		probarConfiguracion.setText("Probar configuración");
		probarConfiguracion.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true));
		probarConfiguracion.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event evento) {
				// Refuses to test unless every field and both combos have text.
				if (todosLosCamposCumplimentados()) {

					// Locals shadow the fields of the same name, so a test never changes the
					// values grabar later saves.
					String startttlenable = null;
					String sslenable = null;

					// Example: "SSL/TLS" gives starttls "false" and ssl "true"; "STARTTLS" gives
					// the reverse.
					switch (comboSeguridadConexion.getText()) {
					case "Ninguna":
						startttlenable = "false";
						sslenable = "false";
						break;
					case "SSL/TLS":
						startttlenable = "false";
						sslenable = "true";
						break;
					case "STARTTLS":
						startttlenable = "true";
						sslenable = "false";
						break;
					default:// Lo mismo que el metodo de seguridad Ninguna, ni STARTTLS ni SSL
						startttlenable = "false";
						sslenable = "false";
					}
					String auth = null;

					// Any other identification choice, here "Contraseña normal", turns SMTP
					// authentication on.
					if (comboIden.getText().equals("Sin Identificación")) {
						auth = "false";
					} else {
						auth = "true";
					}

					// All text values are trimmed, including the password; the boolean result
					// picks the success dialog or the error message.
					if (bralaRia.Email.probarConfiguracion(servidorSalidaText.getText().trim(), 
																startttlenable,
																puertoText.getText().trim(), 
																auth, 
																sslenable, 
																usuarioText.getText().trim(),
																passText.getText().trim())) {

						FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Información",
								"Configuración correcta", 80);
					} else {
						FuncionesGraficas.mensajeExcepcion(
								"No se ha podido establecer una conexión, revisar el log para más detalles");
					}
				} else {
					FuncionesGraficas.mensajeExcepcion(
							"Para probar es necesario que todos los campos esten cumplimentados.");
				}
			}

		});
		
		// This and the two following check boxes persist their state immediately on click, like
		// the master check box, not through grabar.
		activarRecepcionEnvio = new Button(configEmail, SWT.CHECK);
		activarRecepcionEnvio.setText("Activar Recepción de envío \n\n");
		activarRecepcionEnvio.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true));
		activarRecepcionEnvio.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event evento) {
				
				Email.setProperty("recepcionEnvio",Boolean.valueOf(activarRecepcionEnvio.getSelection()).toString());
				Email.recepcionEnvio = activarRecepcionEnvio.getSelection();
			}
		});
		
		activarFirma = new Button(configEmail, SWT.CHECK );
		activarFirma.setText("Activar uso de firma \n\n");		
		activarFirma.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true));
		activarFirma.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event evento) {
				
				Email.setProperty("activarFirma",Boolean.valueOf(activarFirma.getSelection()).toString());
				Email.activarFirma = activarFirma.getSelection();
			}
		});
		
		
		configurarFirma = new Button(configEmail, SWT.PUSH );
		configurarFirma.setText("Configurar firma \n\n");		
		configurarFirma.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true));
		configurarFirma.addListener(SWT.Selection, new Listener() {
			
			public void handleEvent(Event evento) {
			
				try{
							
					// Builds a JavaFX scene coloured like the shell's background, places it in the
					// canvas and opens the HTML editor with the scene's window and the shell.
					Display.getCurrent().syncExec(new Runnable() {
						
					    @Override
					 public void run() {
					    	javafx.scene.Group group = new javafx.scene.Group();
							Scene scene = new Scene(
									group,
									Color.rgb(shellEmail.getBackground().getRed(),
											  shellEmail.getBackground().getGreen(),
											  shellEmail.getBackground().getBlue()));
							
							
							fxCanvas.setScene(scene);
							new HTMLEditorSample(scene.getWindow(),shellEmail);
					    }
					});	

	        	
		
	    } catch (Exception e) {
	    	LogDatisa.getLoggerAplicacion().error(e);
	      
	    } catch (Error e) {
	    	LogDatisa.getLoggerAplicacion().error(Arrays.toString(e.getStackTrace()));
	    	LogDatisa.getLoggerAplicacion().error(e.getMessage());
	    	
	    }
			}
		});
		
		
		envioAutomatico = new Button(configEmail, SWT.CHECK);
		envioAutomatico.setText("Envío automático  \n\n");
		envioAutomatico.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true));
		envioAutomatico.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event evento) {
				
				Email.setProperty("envioAutomatico",Boolean.valueOf(envioAutomatico.getSelection()).toString());
				Email.envioAutomatico = envioAutomatico.getSelection();
			}
		});
		
		//Al cargar si existe la configuración...
		if (Email.existeConfig() && Email.cargaConfiguracion() ){
			if (Email.getProperty("emailActivado").equals("true")){ 
				addEstadoATodosLosElementos(true);
			}
			else {addEstadoATodosLosElementos(false);	}
			// Runs after the enable state is set, so saved values appear even in disabled
			// controls.
			cargaPropertiesALosCombos();
		}
		else {			
			addEstadoATodosLosElementos(false);			
		}
		

	}

	/**
	 * Actualiza los campos de su espacio de direcciones con los valores que tienen los combos. 
	 */
	private void actualizaValores() {
		// Cleared first so each call derives the three flags from the current combo text alone.
		startttlenable = null;
		sslenable = null;
		auth = null;

		switch (comboSeguridadConexion.getText()) {
		case "Ninguna":
			startttlenable = "false";
			sslenable = "false";
			break;
		case "SSL/TLS":
			startttlenable = "false";
			sslenable = "true";
			break;
		case "STARTTLS":
			startttlenable = "true";
			sslenable = "false";
			break;
		default:// Lo mismo que el metodo de seguridad Ninguna, ni STARTTLS ni SSL
			startttlenable = "false";
			sslenable = "false";
		}

		if (comboIden.getText().equals("Sin Identificación")) {
			auth = "false";
		} else {
			auth = "true";

		}

	}

	private void cargaPropertiesALosCombos() {
		// Each of the four flags is false when its property is missing or not "true" (case
		// ignored) under Boolean.parseBoolean.
		Properties props = Email.props;
		boolean emailActivado = Boolean.parseBoolean(Email.getProperty("emailActivado"));
		boolean RecepcionEnvio = Boolean.parseBoolean(Email.getProperty("recepcionEnvio"));
		boolean activarFir = Boolean.parseBoolean(Email.getProperty("activarFirma"));
		boolean enviAutomatico = Boolean.parseBoolean(Email.getProperty("envioAutomatico"));
		
		activarRecepcionEnvio.setSelection(RecepcionEnvio);
		activarEmail.setSelection(emailActivado);
		activarFirma.setSelection(activarFir);
		envioAutomatico.setSelection(enviAutomatico);
		
		String puerto = props.getProperty("mail.smtp.port");
		if (puerto != null) {
			puertoText.setText(puerto);
		} else {
			puertoText.setText("");
		}
		
		

		String host = props.getProperty("mail.smtp.host");
		if (host != null) {
			servidorSalidaText.setText(host);
		} else {
			servidorSalidaText.setText("");
		}
	
		// Checked in order, so the last match wins: ssl "true" selects SSL/TLS, starttls "true"
		// then overrides to STARTTLS, and Ninguna needs both keys present and "false"; with
		// neither key the combo keeps its text.
		String sslEnable = props.getProperty("mail.smtp.ssl.enable");
		if (sslEnable != null && sslEnable.equals("true")) {			
			comboSeguridadConexion.setText("SSL/TLS");		
		}
		String starttlsEnable = props.getProperty("mail.smtp.starttls.enable");
		if (starttlsEnable != null &&   starttlsEnable.equals("true")) {			
				comboSeguridadConexion.setText("STARTTLS");
		}
		if (sslEnable != null && starttlsEnable != null && starttlsEnable.equals("false") &&  sslEnable.equals("false") ){
			comboSeguridadConexion.setText("Ninguna");
		}
				
		// A missing auth key leaves the identification combo unchanged.
		String auth = props.getProperty("mail.smtp.auth");
		if (auth!=null) {
			if (auth.equals("true")) {comboIden.setText("Contraseña normal");}
			else {comboIden.setText("Sin Identificación");}
		}
	
		
		// A missing user key leaves the email field as it was.
		String usuario = props.getProperty("mail.smtp.user");
		if (usuario != null) {
			usuarioText.setText(usuario);
		}
		// The password is stored encrypted together with its key, and both must be present; if
		// decryption throws, the error is logged and the password field stays empty, so testing is
		// then refused until it is retyped.
		String password= props.getProperty("pass");
		String key = props.getProperty("key");
		if (password!=null && key!=null) {
			try {
				String pass = FuncionesEncriptacion.desencriptarAES(password , key);
				passText.setText(pass);
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error("No se ha podido extraer la contraseña del fichero .properties ubicado en swt_altenor/email/configuracionEmail.properties", e);
				
				
			}
			
		}

		
		
		

	}

	/**
	 * Sets the master check box's own checked state but never disables it, so email can always be
	 * switched back on.
	 */
	protected void addEstadoATodosLosElementos(boolean selection) {
		activarEmail.setSelection(selection);
		puertoText.setEnabled(selection);
		servidorSalidaText.setEnabled(selection);
		comboSeguridadConexion.setEnabled(selection);
		comboIden.setEnabled(selection);
		usuarioText.setEnabled(selection);
		passText.setEnabled(selection);
		probarConfiguracion.setEnabled(selection);
		activarRecepcionEnvio.setEnabled(selection);
		activarFirma.setEnabled(selection);
		envioAutomatico.setEnabled(selection);
		configurarFirma.setEnabled(selection);
		
	}

	/**
	 * Checks raw text: a field holding only spaces passes here, and the later trim sends it as an
	 * empty string.
	 */
	protected boolean todosLosCamposCumplimentados() {

		if (puertoText.getText().isEmpty()) {
			return false;
		}

		if (servidorSalidaText.getText().isEmpty()) {
			return false;
		}

		if (comboSeguridadConexion.getText().isEmpty()) {
			return false;
		}

		if (comboIden.getText().isEmpty()) {
			return false;
		}

		if (usuarioText.getText().isEmpty()) {
			return false;
		}

		if (passText.getText().isEmpty()) {
			return false;
		}

		return true;
	}

	public void grabar() {
		// Must run before the save so the three flag fields match the current combos.
		actualizaValores();
		try {
			// Saves the master switch, SMTP fields and the three option check boxes together;
			// trimming is applied to the text fields as in the test.
			Email.guardaConfiguracion(activarEmail.getSelection(), 
									  servidorSalidaText.getText().trim(),
									  startttlenable, 
									  puertoText.getText().trim(), 
									  auth, 
									  sslenable, 
									  usuarioText.getText().trim(),
									  passText.getText().trim(), 
									  activarRecepcionEnvio.getSelection(),
									  activarFirma.getSelection(),
									  envioAutomatico.getSelection());
		} catch (IOException e) {
			
			// An IOException is only logged; the user sees no message and the panel keeps its
			// values.
			LogDatisa.getLoggerAplicacion().error("Error al grabar la configuración de email",e);
		}

	}

}
