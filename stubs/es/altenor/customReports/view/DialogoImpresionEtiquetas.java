/* Sustituto de la biblioteca es.altenor.customReports del fabricante: diálogo de impresión de hojas de etiquetas. */
package es.altenor.customReports.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.SalidaRAW;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.informes.controlador.escritores.Maquetador;
import es.altenor.informes.modelo.Documento;
import es.altenor.widgets.view.HojaEtiquetas;

/**
 * Diálogo que pide la primera etiqueta libre de la hoja y después imprime las etiquetas en el dispositivo RAW.
 */
public class DialogoImpresionEtiquetas {

	private final String rutaPlantilla;
	private final LectorXMLDocumentos lector;
	private final String dispositivoRAW;
	private int etiquetaInicio = -1;

	/**
	 * Crea el diálogo.
	 * @param rutaPlantilla fichero de la plantilla de etiquetas
	 * @param lector datos (una etiqueta por documento)
	 * @param dispositivoRAW dispositivo RAW de salida
	 */
	public DialogoImpresionEtiquetas(String rutaPlantilla, LectorXMLDocumentos lector, String dispositivoRAW) {
		this.rutaPlantilla = rutaPlantilla;
		this.lector = lector;
		this.dispositivoRAW = dispositivoRAW;
	}

	/**
	 * Abre el diálogo (en el hilo de la interfaz) y, si se acepta, imprime las etiquetas.
	 */
	public void lanzar() {
		try {
			PlantillaEtiquetas plantilla = new PlantillaEtiquetas(rutaPlantilla);
			plantilla.cargarXML();
			final Documento documento = plantilla.getDocumento();
			Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			if (Display.getCurrent() != null)
				preguntar(display, documento);
			else
				display.syncExec(() -> preguntar(display, documento));
			if (etiquetaInicio < 1)
				return;
			documento.setEtiquetaInicial(etiquetaInicio - 1);
			SalidaRAW.enviar(dispositivoRAW, new Maquetador(documento, lector.getRegistros()).aTexto());
		} catch (Exception e) {
			ConectorCustomReports.log(e, "Error imprimiendo las etiquetas " + rutaPlantilla);
		}
	}

	private void preguntar(Display display, Documento documento) {
		Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Impresión de etiquetas");
		shell.setLayout(new GridLayout(2, false));
		Label texto = new Label(shell, SWT.NONE);
		texto.setText("Dispositivo: " + dispositivoRAW + "\nPulse la primera etiqueta libre de la hoja");
		texto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final HojaEtiquetas hoja = new HojaEtiquetas(shell, 150, 200, documento.getConfiguracionPagina().getFilas(),
				documento.getConfiguracionPagina().getColumnas(), true);
		hoja.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 2, 1));
		hoja.setEtiquetaInicio(1);
		Button imprimir = new Button(shell, SWT.PUSH);
		imprimir.setText("Imprimir");
		imprimir.addListener(SWT.Selection, e -> {
			etiquetaInicio = hoja.getEtiquetaInicio();
			shell.dispose();
		});
		Button cancelar = new Button(shell, SWT.PUSH);
		cancelar.setText("Cancelar");
		cancelar.addListener(SWT.Selection, e -> shell.dispose());
		shell.setDefaultButton(imprimir);
		shell.pack();
		shell.open();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}
}
