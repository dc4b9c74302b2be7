/*
 * A label-printing dialog that shows the assigned printer on the left and, on the right, a
 * label-sheet grid sized from the document page configuration's rows and columns, where the user
 * picks the first label to print. Both constructors store their arguments before calling
 * crearComponentes, because building the widgets reads the document and the printer. When
 * validated, the window closes, and callers then read the starting label and the printer through
 * the getters.
 */
package es.altenor.cliente.vista;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import es.altenor.informes.modelo.Documento;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.view.HojaEtiquetas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class VentanaImpresionEtiquetas extends ShellVentanaIndependiente 
{
	private Documento documento;
	/**
	 * Stays null with the one-argument constructor, so string concatenation puts the text null in
	 * the printer label.
	 */
	private String impresora = null;

	private Composite compositeContenedor;
	private Composite compositeDerecha;
	private Composite compositeIzquierda;
	private Composite compositeBotones;
	
	private HojaEtiquetas etiquetas;
	

	public VentanaImpresionEtiquetas(Documento documento)
	{
		super(null, 67680, null, new String[]{"cerrar","validar"});
		
		shell.setText(ResourceManager.getText("GeneradorDeInformes","VENTANA_IMPRESION_ETIQUETAS_TITULO"));
			
		this.documento = documento;
		
		// Runs after documento is assigned, because the grid takes its row and column counts from
		// the document's page configuration.
		crearComponentes();		
	}
	
	public VentanaImpresionEtiquetas(Documento documento, String impresora)
	{
		super(null, 67680, null, new String[]{"cerrar","validar"});
		
		shell.setText(ResourceManager.getText("GeneradorDeInformes","VENTANA_IMPRESION_ETIQUETAS_TITULO"));
			
		this.documento = documento;
		this.impresora = impresora;
		
		// Runs after impresora is set, so the label shows the given printer.
		crearComponentes();						
	}
	
	private void crearComponentes() 
	{
		// Composite contenedor de todos los componentes
		compositeContenedor = new Composite(shell, SWT.NONE);
		compositeContenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two equal-width columns: the left and right composites share the first row, and the
		// buttons composite takes the next row.
		GridLayout layout = new GridLayout(2, true);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		compositeContenedor.setLayout(layout);
		
		// Composite izquierdo con la impresora y composite derecho con la hoja de etiquetas
		compositeIzquierda = new Composite(compositeContenedor, SWT.CENTER);
		compositeIzquierda.setLayout(new GridLayout(1,true));
		compositeDerecha = new Composite(compositeContenedor, SWT.CENTER);
		GridData dataDerecha = new GridData();	
		dataDerecha.grabExcessHorizontalSpace = true;		
		compositeDerecha.setLayoutData(dataDerecha);
		
		// Informamos al usuario de cual es la impresora asignada
		Label labelImpresora = new Label(compositeIzquierda,SWT.CENTER);
		labelImpresora.setText(ResourceManager.getText("GeneradorDeInformes","VENTANA_IMPRESION_ETIQUETAS_IMPRESORA") + ": " + impresora);
			
		// Widget para seleccionar la etiqueta desde la que se quieren imprimir
		etiquetas = new HojaEtiquetas(compositeDerecha, 150, 200, documento.getConfiguracionPagina().getFilas(), documento.getConfiguracionPagina().getColumnas(), true);
			
		
		// Composite que almacenará los botones
		compositeBotones = new Composite(compositeContenedor, SWT.CENTER);
		// A horizontal span of 2 puts the buttons composite on its own row, beneath both columns.
		compositeBotones.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true,2,1));
		compositeBotones.setLayout(new GridLayout(1,true));
	}

	public int getEtiquetaInicial()
	{
		// Turns the grid's 1-based start into a 0-based index, so picking label 5 returns 4.
		return etiquetas.getEtiquetaInicio() - 1;
	}

	public String getImpresora() {
		return impresora;
	}

	@Override
	public void configurar() {
	}

	@Override
	protected void establecerNavegacionEntreControles() {
	}

	@Override
	public void guardarInformacion() {
	}

	@Override
	public void importarInformacion() {
	}

	@Override
	public void exportarInformacion() {
	}

	@Override
	protected void cerrarVentana() {
		
		// The check avoids closing a shell that has already been disposed.
		if (!shell.isDisposed()) {
			shell.close();
		}	
	}

	@Override
	protected void validarVentana() {
		
		// With no label selected (-1), validation chooses label 1, so getEtiquetaInicial
		// afterwards returns 0.
		if (etiquetas.getEtiquetaInicio() == -1)
			etiquetas.setEtiquetaInicio(1);
		
		cerrarVentana();
	}

	@Override
	public void mostrarSeleccionFichero() {
	}

	@Override
	public void mostrarSeleccionDirectorio() {
	}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {
	}
}
