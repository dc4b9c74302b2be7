package principal.pantallas.informacion;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import principal.Aplicacion;

public class VentanaInformacionContexto extends ShellVentanaIndependiente 
{
	/**
	 * Constructor de la clase
	 *
	 */
	public VentanaInformacionContexto()
	{
		super(GestorPantallas.getInstance().getShellVentanaEscritorio(), SWT.PRIMARY_MODAL|SWT.BORDER|SWT.TITLE, null, new String[]{"cerrar"});
		
		//Damos el título a la ventana 
		shell.setText("Información general");
		
		//Creamos el contenedor de la ventana
		Composite contenedor = new Composite(shell, SWT.NONE);
		
		//Creo el Layout de rejilla
		GridLayout formatoRejilla = new GridLayout();
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		formatoRejilla.horizontalSpacing = 10;
		formatoRejilla.verticalSpacing = 10;
		
		//Insertamos la pestaña de informacion
		PestanaConfiguracionInformacion configuracionInformacion = new PestanaConfiguracionInformacion(contenedor);
		
		//Añadimos la configuracion de puerto y servidor
		Table tabla = configuracionInformacion.getTabla();
		
		//Vamos a generar cada una de las filas y a su vez a asignar su valor
		String[] informacion = new String[tabla.getColumnCount()];
		informacion[0] = "Puerto";
		if(	(Aplicacion.getInstante().getConexion()!= null) && 
		(Aplicacion.getInstante().getConexion().getPuerto1Conexion()!= null) ){
			informacion[1] = Aplicacion.getInstante().getConexion().getPuerto1Conexion();
		}
		TableItem tableItem_versionCliente = new TableItem(tabla, SWT.CENTER, 0);
		tableItem_versionCliente.setText(informacion);
		
			informacion[0] = "Servidor";
			if(	(Aplicacion.getInstante().getConexion()!= null) && 
			(Aplicacion.getInstante().getConexion().getServidorConexion()!= null) ){
				informacion[1] = Aplicacion.getInstante().getConexion().getServidorConexion();
			}
			TableItem tableItem_versionJavaRequerida = new TableItem(tabla, SWT.CENTER, 0);
			tableItem_versionJavaRequerida.setText(informacion);

		//Pedimos que se redimensione a solo lo necesario
		shell.pack();
		
		//Centramos la ventana			
		FuncionesGraficas.centraVentana(shell);
		
		//Mostramos la ventana
		shell.open();
	}

	@Override
	protected void cerrarVentana() 
	{
		//Cerramos la ventana
		if(!shell.isDisposed())
		{
			shell.close();
		}
	}

	@Override
	public void mostrarSeleccionDirectorio() 
	{
		
	}

	@Override
	public void mostrarSeleccionFichero() 
	{	
		
	}

	@Override
	public void mostrarSeleccionFicheroODirectorio() 
	{
		
	}

	@Override
	protected void validarVentana() 
	{
		
	}
	
	@Override
	protected void establecerNavegacionEntreControles() 
	{
		
	}

	@Override
	public void exportarInformacion() {
		
	}

	@Override
	public void importarInformacion() {
		
	}

	@Override
	public void configurar() {
		
	}
	
	
	@Override
	public void guardarInformacion() {
		
	}
}
