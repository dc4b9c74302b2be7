/*
 * Builds a standalone SWT login window with user, password and domain fields, then runs its own
 * event loop inside the constructor, so the constructor blocks until the window is closed. The
 * button only checks for empty fields and shows message boxes; nothing entered is returned or
 * stored outside the widget fields.
 */
package principal.pantallas;

import ralsaDex.FuncionesFicheros;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginForm {

	/**
	 * Created while the object is constructed, so the constructing thread becomes this Display's
	 * user-interface thread.
	 */
	Display display = new Display();
	Shell shell = new Shell(display);
	Label label1;
	Label label2;
	Text username;
	Text password;
	Text text;

	public LoginForm(Composite contenedor) {

		shell.setSize(400, 200);
		shell.setLayout(new GridLayout(2, false));
		shell.setText("Autenticación");
		shell.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

		// The icon stream is passed straight to ImageData, so it must be readable or construction
		// fails.
		InputStream streamIcono = FuncionesFicheros.getInputStreamFromFile("altenor.png");
		Image iconoLeido = new Image(display, new ImageData(streamIcono));

		shell.setImage(iconoLeido);  
		
		/** Creación del grupo general */
		Group grGeneral = new Group(shell, SWT.SHADOW_ETCHED_IN);
		grGeneral.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layoutGrupo = new GridLayout(2, false);
		layoutGrupo.marginWidth = 10;
		layoutGrupo.marginHeight = 10;
		layoutGrupo.horizontalSpacing = 10;
		layoutGrupo.verticalSpacing = 10;
		grGeneral.setLayout(layoutGrupo);
		
		label1 = new Label(grGeneral, SWT.NONE);
		label1.setText("Usuario: ");

		username = new Text(grGeneral, SWT.SINGLE | SWT.BORDER);
		username.setText("");
		// Each of the three fields accepts at most 30 characters.
		username.setTextLimit(30);

		label2 = new Label(grGeneral, SWT.NONE);
		label2.setText("Contraseña: ");

		password = new Text(grGeneral, SWT.SINGLE | SWT.BORDER);
		System.out.println(password.getEchoChar());
		password.setEchoChar('*');
		password.setTextLimit(30);
		
		Label label3 = new Label(grGeneral, SWT.NONE);
		label3.setText("Dominio: ");
		
		Text dominio = new Text(grGeneral, SWT.SINGLE | SWT.BORDER);
		dominio.setTextLimit(30);

		// Creación de Botón
		Button button = new Button(grGeneral, SWT.PUSH);
		button.setText("Autenticar");
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String selected = username.getText();
				String selected1 = password.getText();
				// The two checks are independent: an empty user with a filled password shows this
				// warning and then the welcome box as well.
				if (selected.isEmpty()) {
					MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
					messageBox.setMessage("Introducir usuario");

					messageBox.open();
				};
				
				if (selected1.isEmpty()) {
					MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
					messageBox.setMessage("Introducir Contraseña");
					messageBox.open();
				}

				else {
					MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.CANCEL);
					messageBox.setText("Formulario de login");
					// Only the user name is shown; the password and domain values are not read
					// here.
					messageBox.setMessage("Welcome:" + username.getText());
					messageBox.open();
				}
			}
		});
		username.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		password.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dominio.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Centrar la ventana en el monitor principal
		Monitor primary = display.getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = shell.getBounds();

		// For example, a 1920x1080 monitor at 0,0 and the 400x200 shell give x = (1920-400)/2 =
		// 760 and y = (1080-200)/2 = 440.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;

		shell.setLocation(x, y);
		shell.open();
		// The constructor blocks here and dispatches events until the shell is closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		// Disposing the Display ends the form, so none of its widgets can be used after the
		// constructor returns.
		display.dispose();				
	}

};
