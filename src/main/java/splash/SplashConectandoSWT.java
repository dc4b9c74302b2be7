/*
 * Opens a borderless, non-modal window with a white background and a single image-and-text label
 * reading "Conectando...". The constructor shows it and returns at once without an event loop, so
 * the caller's own loop keeps it painted. The caller closes it with cerrarVentanaSplash.
 */
package splash;

import ralsaDex.FuncionesGraficas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;

import talreVex.RegistroImagenes;

public class SplashConectandoSWT {

	/**
	 * Shell de esta ventana
	 */
	private Shell ventanaSplash;
		
	/**
	 * Constructor de la ventana
	 * @param padre
	 */
	public SplashConectandoSWT(Shell padre) {
		// SWT.NONE gives a shell with no title bar or trim and no modality.
		ventanaSplash = new Shell(padre, SWT.NONE);

		Color colorFondo = ventanaSplash.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		this.ventanaSplash.setBackground(colorFondo);
		
		Image imagen = RegistroImagenes.getImagen("cg9");
		
		FillLayout layout = new FillLayout();
		layout.marginWidth = 20;
		layout.marginHeight = 20;
		layout.spacing = 20;
		ventanaSplash.setLayout(layout);
		
		CLabel etiqueta = new CLabel(ventanaSplash, SWT.LEFT);
		// The CLabel keeps its own background, so it is set to the same white as the shell.
		etiqueta.setBackground(etiqueta.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		etiqueta.setText("Conectando...");
		etiqueta.setImage(imagen);
		
		// Packed before centering so the centering uses the final size.
		ventanaSplash.pack();
		
		FuncionesGraficas.centraVentana(ventanaSplash);
		
		ventanaSplash.open();
	}
	
	public void cerrarVentanaSplash() {
		ventanaSplash.dispose();
	}

}
