/*
 * Builds a two-column, header-less table of system facts inside the container it is given. Each of
 * the nine rows pairs a fixed label with a value read from the InformacionSistema singleton. All
 * the work happens in the constructor, which fills the table and then packs the container. The
 * live table is handed out through getTabla, so callers such as VentanaInformacionContexto can
 * insert more rows, like Puerto and Servidor at index 0.
 */
package principal.pantallas.informacion;

import garleLia.InformacionSistema;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class PestanaConfiguracionInformacion 
{
	/**
	 * Tabla de información genérica
	 */
	private Table tabla = null;
	
	/**
	 * Constructor de la clase
	 *
	 */
	public PestanaConfiguracionInformacion(Composite contenedor)
	{
		//Creo la ventana
		crearVentana(contenedor);
		
		// Packing happens after crearVentana so the container takes the preferred size of the
		// finished table.
		contenedor.pack();
	}
	
	/**
	 * Genera la estructura de la pestaña
	 * @param contenedor
	 */
	private void crearVentana(Composite contenedor)
	{
		//Creo el Layout de la ventana
		GridLayout layoutInformacion = new GridLayout();
		layoutInformacion.marginWidth = 20;
		layoutInformacion.marginHeight = 20;
		layoutInformacion.horizontalSpacing = 20;
		layoutInformacion.verticalSpacing = 20;
		// Setting this layout replaces whatever layout the container already had.
		contenedor.setLayout(layoutInformacion);

		//Creo la tabla en la que meter informacion del sistema
		tabla = new Table(contenedor, SWT.FULL_SELECTION | SWT.BORDER);
		// FILL_BOTH lets the table grow with the container in both directions.
		GridData gridData_tablaConexiones = new GridData(GridData.FILL_BOTH);
		tabla.setLayoutData(gridData_tablaConexiones);
		tabla.setHeaderVisible(false);
		tabla.setLinesVisible(true);
		
		//Generamos las dos columnas de la tabla
		new TableColumn(tabla, SWT.LEFT);
		// The row array below is sized from this column count, so slot 0 is the label and slot 1
		// is the value.
		new TableColumn(tabla, SWT.LEFT);

		//Vamos a generar cada una de las filas y a su vez a asignar su valor
		String[] informacion = new String[tabla.getColumnCount()];

		// The same array is overwritten for every row, and both slots are set before each setText
		// call.
		informacion[0] = "Versión del cliente";
		informacion[1] = InformacionSistema.getInstante().getVersionCliente();
		// Each new TableItem is added after the previous one, so rows appear in the order they are
		// created here.
		TableItem tableItem_versionCliente = new TableItem(tabla, SWT.CENTER);
		tableItem_versionCliente.setText(informacion);
		
		informacion[0] = "Versión de Java requerida";
		informacion[1] = InformacionSistema.getInstante().getVersionJavaRequerida();
		TableItem tableItem_versionJavaRequerida = new TableItem(tabla, SWT.CENTER);
		tableItem_versionJavaRequerida.setText(informacion);
		
		informacion[0] = "Versión de Java instalada";
		informacion[1] = InformacionSistema.getInstante().getVersionJavaInstalada();
		TableItem tableItem_versionJavaInstalada = new TableItem(tabla, SWT.CENTER);
		tableItem_versionJavaInstalada.setText(informacion);
		
		informacion[0] = "Vendedor";
		informacion[1] = InformacionSistema.getInstante().getJavaVendor();
		TableItem tableItem_javaVendor = new TableItem(tabla, SWT.CENTER);
		tableItem_javaVendor.setText(informacion);
		
		informacion[0] = "SO";
		informacion[1] = InformacionSistema.getInstante().getSOyVersion();
		TableItem tableItem_SO = new TableItem(tabla, SWT.CENTER);
		tableItem_SO.setText(informacion);
		
		informacion[0] = "Directorio de inicio";
		informacion[1] = InformacionSistema.getInstante().getDirectorioInicio();
		TableItem tableItem_directorioInicio = new TableItem(tabla, SWT.CENTER);
		tableItem_directorioInicio.setText(informacion);
		
		// The memory values are shown exactly as the strings InformacionSistema returns.
		informacion[0] = "Memoria total (JVM)";
		informacion[1] = InformacionSistema.getInstante().getMemoriaTotal();
		TableItem tableItem_informacionMemoriaJVM1 = new TableItem(tabla, SWT.CENTER);
		tableItem_informacionMemoriaJVM1.setText(informacion);
		
		informacion[0] = "Memoria disponible (JVM)";
		informacion[1] = InformacionSistema.getInstante().getMemoriaDisponible();
		TableItem tableItem_informacionMemoriaJVM2 = new TableItem(tabla, SWT.CENTER);
		tableItem_informacionMemoriaJVM2.setText(informacion);
		
		informacion[0] = "Máxima memoria utilizable (JVM)";
		informacion[1] = InformacionSistema.getInstante().getMemoriaUtilizable();
		TableItem tableItem_informacionMemoriaJVM3 = new TableItem(tabla, SWT.CENTER);
		tableItem_informacionMemoriaJVM3.setText(informacion);
		
		//Doy ancho a las columnas
		final TableColumn[] columnas = tabla.getColumns();
        // Packing must come after all rows exist, because it fits each column to its widest cell;
        // rows a caller adds later do not re-pack the columns.
        for (int i = 0, numColumnas = columnas.length; i < numColumnas; i++) 
        {
            columnas[i].pack();
            columnas[i].setResizable(true);
        }
	}

	/**
	 * @return the tabla
	 */
	public Table getTabla() {
		// The table is created in the constructor, so this is set before any caller can reach it.
		return tabla;
	}
}
