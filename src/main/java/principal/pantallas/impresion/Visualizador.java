/*
 * Opens a modal, resizable 600x600 window with a scrollable multi-line text area that shows either
 * the given text or, when esFichero is true, the first lines of the file at that path. All of the
 * work happens in the constructor, which fills the text area and, for a graphic device, sets its
 * font before sizing, centring and opening the window.
 */
package principal.pantallas.impresion;

import ralsaDex.FuncionesGraficas;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoGrafica;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

import utils.LogDatisa;

/**
 * Visualiza un fichero/texto.
 * Del fichero se muestran como máximo 200 líneas.
 */
public class Visualizador {

	/**
	 * Upper bound on how many file lines are copied into the text area.
	 */
	private int MAX_LINEAS_MOSTRADAS = 200;
	
	public Visualizador(Shell padre, String texto, boolean esFichero, Dispositivo dispositivo) {
		Shell ventana = null;
		try {
			 ventana = new Shell(padre, SWT.PRIMARY_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);	
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
		StyledText areaTexto = new StyledText(ventana, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		ventana.setLayout(new GridLayout());
		ventana.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		if (esFichero) {
			try {
				FileInputStream flujoFichero = new FileInputStream(texto);
				// File bytes are decoded with the cp850 charset rather than the platform default.
				BufferedReader lector = new BufferedReader(new InputStreamReader(flujoFichero, "cp850"));
				String linea = null;
				String contenido = "";
				for (int numLinea=0; ((linea=lector.readLine())!=null) && numLinea<MAX_LINEAS_MOSTRADAS; numLinea++) {
					contenido+=linea+"\r\n";
				}
				flujoFichero.close();
				lector.close();
				areaTexto.setText(contenido);
			} catch (FileNotFoundException fnfe) {
				LogDatisa.getLoggerAplicacion().error(fnfe);
			} catch (IOException ioe) {
				LogDatisa.getLoggerAplicacion().error(ioe);
			}
		} else {
			areaTexto.setText(texto);
		}
		
		// Only graphic devices change the font; a null or other device keeps the text area's
		// default font.
		if (dispositivo != null && dispositivo instanceof DispositivoGrafica) {
			DispositivoGrafica grafica = (DispositivoGrafica) dispositivo;
			int estiloLetra = FuncionesGraficas.getEstiloLetra(grafica.getEstiloFuente());
			Font fuente = new Font(ventana.getDisplay(), grafica.getTipoFuente(), grafica.getTamanhoFuente(), estiloLetra);
			areaTexto.setFont(fuente);
		}
		
		areaTexto.setLayout(new GridLayout());
		areaTexto.setLayoutData(new GridData(GridData.FILL_BOTH));
		areaTexto.setVisible(true);
		
		ventana.setSize(600, 600);
		FuncionesGraficas.centraVentana(ventana);
		ventana.setVisible(true);
		ventana.open();
	}
	
	public String escaparSecuencias(String texto) {
		return texto;
	}

}
