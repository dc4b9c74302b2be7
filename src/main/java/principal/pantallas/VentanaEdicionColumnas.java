/*
 * Lets the user reorder a CustomTable's columns and toggle their visibility in a three-column SWT
 * table with one row per grid column. Each row stores the column's server number as text in a
 * zero-width first column. Every handler uses that number to find the matching InformacionColumna
 * in the shared EdicionColumnas. Visibility changes are written straight into those objects, while
 * reordering only moves table rows. On validation the row order becomes each column's client
 * number, the file is saved and the grid is reordered.
 */
package principal.pantallas;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import ralsaDex.FuncionesGraficas;

import java.util.ArrayList;
import java.util.Iterator;

import listeners.ListenersTemporizadorCliente;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import principal.CustomTable;
import principal.EdicionColumnas;
import principal.EdicionColumnas.InformacionColumna;

import talreVex.RegistroImagenes;

public class VentanaEdicionColumnas extends ShellVentanaIndependiente
{		
	/*********************************************************************************************/
	/*	   																						 */
	/*	   										VARIABLES										 */
	/*	   																						 */
	/*********************************************************************************************/
	private Composite contenedor;
	/**
	 * Column indices follow creation order in crearComponentes: server number, then visibility,
	 * then name.
	 */
	private Table tabla_config = null;
	private TableColumn columnColumna;
	private TableColumn columnVisibilidad;
	private CustomTable tablaPantalla = null;
	private EdicionColumnas edicion = null;
	
	/**
	 * Must match the order of the TableColumn constructors; changing one without the other mixes
	 * up row data.
	 */
	private int I_COL_NUM_SERVIDOR = 0;
	private int I_COL_NOMBRE = 2;
	private int I_COL_VISIBLE = 1;
	
	private Button button_subir;
	private Button button_bajar;
	private Button button_primeroVisibles;
	private Button button_porDefecto;
	/*********************************************************************************************/
	/*	   																						 */
	/*	   									CONSTRUCTOR											 */
	/*	   																						 */
	/*********************************************************************************************/
	public VentanaEdicionColumnas(CustomTable tablaPantalla) 
	{
		super(tablaPantalla.getTabla().getShell(),SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER,null,new String[]{"cerrar","validar"});
		
		this.tablaPantalla = tablaPantalla;
		
		shell.setText("Edición de visualización de columnas en grid");
		
		// Holds the InformacionColumna objects that every handler reads and mutates through
		// getPorNumColServidor.
		edicion = tablaPantalla.getInformacionEdicionColumnas();
		
		crearComponentes();
		
		//Pulsar sobre la columna de visibilidad alterna la visibilidad de la fila
		tabla_config.addListener(SWT.MouseDown, new Listener()
		{
			@Override
			public void handleEvent(Event event) 
			{
				Point pt = new Point(event.x,event.y);
				
				// The scan starts at the top visible row, since rows scrolled above cannot be
				// under the pointer.
				for (int index = tabla_config.getTopIndex(); index < tabla_config.getItemCount(); index++) 
				{
					TableItem item = tabla_config.getItem(index);
					Rectangle rect = item.getBounds(I_COL_VISIBLE);
					
					if (rect.contains(pt)) 
					{
						// The hidden first column's text is the lookup key, so it must always hold
						// a parseable integer.
						InformacionColumna info = edicion.getPorNumColServidor(Integer.parseInt(item.getText(I_COL_NUM_SERVIDOR)));
						
						if (info.bVisible)
						{
							info.bVisible = false;
							item.setImage(I_COL_VISIBLE, RegistroImagenes.getImagen("invisible.png"));
						}
						else
						{
							info.bVisible = true;
							item.setImage(I_COL_VISIBLE, RegistroImagenes.getImagen("visible.png"));
						}
						
						// Stops after the first row hit, so a single click toggles only one
						// column.
						return;
					}
				}
				
			}
		});
		
		// Registers a listener on every control to reset the client timer, so activity in this
		// window counts as user activity.
		ListenersTemporizadorCliente.aniadirListenerReiniciarTemporizadorClienteAllControls(shell);
		
		shell.pack();
		// The fixed 500x400 size overrides the size that pack() just computed.
		shell.setSize(500,400);
		FuncionesGraficas.centraVentana(shell);
		
		shell.setVisible(true);
		shell.open();
	}
	/*********************************************************************************************/
	/*	   																						 */
	/*	   									MÉTODOS PRIVADOS									 */
	/*	   																						 */
	/*********************************************************************************************/
	private void crearComponentes()
	{
		contenedor=new Composite(shell,SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		GridLayout formatoRejilla = new GridLayout(2,false);
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		formatoRejilla.horizontalSpacing = 10;
		formatoRejilla.verticalSpacing = 10;
		contenedor.setLayout(formatoRejilla);
		
		tabla_config = new Table(contenedor,SWT.BORDER | SWT.FULL_SELECTION);
		// The table spans two rows so the buttons can stack in the second grid column beside it.
		tabla_config.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,2));
		tabla_config.setHeaderVisible(true);
		 
		button_subir = new Button(contenedor,SWT.PUSH);
		button_subir.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,false,false,1,1));
		button_subir.setImage(RegistroImagenes.getImagen("flechaArriba.png"));
		button_subir.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event) 
			{
				//Flecha arriba --> Cambiar la fila seleccionada con la fila anterior
				int iSelec = tabla_config.getSelectionIndex();
				
				// The top row cannot move up; with nothing selected the index is -1 and is also
				// ignored.
				if (iSelec > 0)
					moveTableItem(tabla_config,iSelec,iSelec - 1);
			}
		});
		
		button_bajar = new Button(contenedor,SWT.PUSH);
		button_bajar.setLayoutData(new GridData(SWT.RIGHT,SWT.TOP,false,false,1,1));
		button_bajar.setImage(RegistroImagenes.getImagen("flechaAbajo.png"));
		button_bajar.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event) 
			{
				//Flecha abajo --> Cambiar la fila seleccionada con la fila siguiente
				int iSelec = tabla_config.getSelectionIndex();
				
				// The target is iSelec+2 because the copy is inserted before the original is
				// disposed. For row 3, the copy goes to index 5 while the original stays at 3, and
				// disposing it leaves the copy at 4.
				if (iSelec != -1 && iSelec < tabla_config.getItemCount() - 1)
					moveTableItem(tabla_config,iSelec,iSelec + 2);
			}
		});
		
		button_porDefecto = new Button(contenedor,SWT.PUSH);
		button_porDefecto.setLayoutData(new GridData(SWT.RIGHT,SWT.TOP,false,false,1,1));
		button_porDefecto.setText("Restaurar por defecto");
		button_porDefecto.addListener(SWT.Selection, new Listener()
		{			
			@Override
			public void handleEvent(Event event) 
			{	
				for (int i = 0; i < tabla_config.getItemCount(); i++) 
				{
					TableItem item = tabla_config.getItem(i);
					
					InformacionColumna info = edicion.getPorNumColServidor(Integer.parseInt(item.getText(I_COL_NUM_SERVIDOR)));
										
					info.bVisible = true;
					item.setImage(I_COL_VISIBLE, RegistroImagenes.getImagen("visible.png"));
					
					// Resetting the client number to the server number restores the original order
					// once cargarDatos reloads the rows.
					info.iNumColumnaCliente = info.iNumColumnaServidor;
				}
				
				cargarDatos();
			}
		});
		
		button_primeroVisibles = new Button(contenedor,SWT.PUSH);
		button_primeroVisibles.setLayoutData(new GridData(SWT.RIGHT,SWT.TOP,false,false,1,1));
		button_primeroVisibles.setImage(RegistroImagenes.getImagen("visible.png"));
		button_primeroVisibles.setText("Primero");
		button_primeroVisibles.addListener(SWT.Selection, new Listener()
		{			
			@Override
			public void handleEvent(Event event) 
			{
				// Visible rows are moved to successive top positions in the order found, so their
				// relative order is kept. Each move targets an index no greater than i, so the
				// rows after i keep their indices and the loop misses none.
				int iNumCol = tabla_config.getItemCount();
				int iUltVisible = -1;
				
				//Cada item cuya columna en cliente no se oculte se mueve arriba del todo
				for (int i = 0; i < iNumCol; i++)
				{
					InformacionColumna info = edicion.getPorNumColServidor(Integer.parseInt(tabla_config.getItem(i).getText(I_COL_NUM_SERVIDOR)));
					
					if (info.bVisible)
						moveTableItem(tabla_config,i,++iUltVisible);
				}
			}
		});
		
		columnColumna = new TableColumn(tabla_config,SWT.NONE);
		columnColumna.setText("Posición original");
		//La columna visibilidad.
		columnVisibilidad = new TableColumn(tabla_config,SWT.NONE);
		columnVisibilidad.setText("Visibilidad");
		columnColumna = new TableColumn(tabla_config,SWT.NONE);
		columnColumna.setText("Columna");
		
		// Loads the rows before the columns are packed, so pack() can size each column to its
		// content.
		cargarDatos();
		
		for (int i = 0; i < tabla_config.getColumnCount(); i++) 
			tabla_config.getColumn(i).pack();
		
		// The name column takes the table width left after the visibility column and the two
		// borders.
		tabla_config.getColumn(I_COL_NOMBRE).setWidth(tabla_config.getSize().x - tabla_config.getColumn(I_COL_VISIBLE).getWidth() - 2*tabla_config.getBorderWidth());
		// Width 0 hides the server-number column while keeping its text available as the row key.
		tabla_config.getColumn(I_COL_NUM_SERVIDOR).setWidth(0);	
	}
	private void cargarDatos()
	{
		// Clears all rows first, so the method can be called again, as the restore button does,
		// without duplicating them.
		tabla_config.removeAll();

		ArrayList<InformacionColumna> info = edicion.getInfoEdicionOrderByNumCliente();
		Iterator<InformacionColumna> it = info.iterator();
		
		while (it.hasNext()) 
		{
			InformacionColumna infoCol = it.next();
			
			TableItem item = new TableItem(tabla_config,SWT.NONE);
			item.setText(I_COL_NUM_SERVIDOR,Integer.toString(infoCol.iNumColumnaServidor));
			item.setText(I_COL_NOMBRE,infoCol.strNombreColumna);
			
			if (infoCol.bVisible)
				item.setImage(I_COL_VISIBLE, RegistroImagenes.getImagen("visible.png"));
			else
				item.setImage(I_COL_VISIBLE, RegistroImagenes.getImagen("invisible.png"));
			// Sets item data only here; rows rebuilt by moveTableItem carry no data.
			item.setData(infoCol);
		}
	}
	private void moveTableItem(Table table,int from,int to)
	{	
	    TableItem item2Move = table.getItem(from);   
	    // Inserting at index to shifts the original down by one whenever to <= from. It remains
	    // reachable through the item2Move reference and is disposed at the end.
	    TableItem newTableItem = new TableItem(table,SWT.NONE,to);
	    
	    newTableItem.setText(I_COL_NUM_SERVIDOR,item2Move.getText(I_COL_NUM_SERVIDOR));
	    newTableItem.setText(I_COL_NOMBRE,item2Move.getText(I_COL_NOMBRE));
	    
	    InformacionColumna infoCol = edicion.getPorNumColServidor(Integer.parseInt(item2Move.getText(I_COL_NUM_SERVIDOR)));
	    	    
	    if (infoCol.bVisible)
			newTableItem.setImage(I_COL_VISIBLE, RegistroImagenes.getImagen("visible.png"));
		else
			newTableItem.setImage(I_COL_VISIBLE, RegistroImagenes.getImagen("invisible.png"));
	    
	    // Keeps the moved row selected, so repeated up or down clicks keep moving the same row.
	    tabla_config.setSelection(to);
	    item2Move.dispose();
	}
	private void establecerOrdenaciones()
	{
		for (int i = 0; i < tabla_config.getItemCount(); i++) 
		{
			//Al ser TableItem, el orden de cada elemento es el orden final de los datos al salir de la ventana sin importar su número de columna 
			//(coincidirá con el orden de la tabla)
			edicion.getPorNumColServidor(Integer.parseInt(tabla_config.getItem(i).getText(I_COL_NUM_SERVIDOR))).iNumColumnaCliente = i;
		}
	}
	/*********************************************************************************************/
	/*	   																						 */
	/*	   									MÉTODOS PROTEGIDOS									 */
	/*	   																						 */
	/*********************************************************************************************/	
	@Override
	protected void cerrarVentana() 
	{	
		shell.close();		
	}
	@Override
	protected void validarVentana() 
	{
		// Client numbers must be set before saving and reordering, or the file and the grid would
		// keep the old order.
		establecerOrdenaciones();
		edicion.guardarFichero();
		tablaPantalla.reordenarColumnas();
		cerrarVentana();
	}
	/*********************************************************************************************/
	/*	   																						 */
	/*	   										MÉTODOS PÚBLICOS								 */
	/*	   																						 */
	/*********************************************************************************************/
	@Override
	public void configurar() {}
	@Override
	public void guardarInformacion() {}
	@Override
	protected void establecerNavegacionEntreControles() {}
	@Override
	public void exportarInformacion() {}
	@Override
	public void importarInformacion() {}
	@Override
	public void mostrarSeleccionDirectorio() {}
	@Override
	public void mostrarSeleccionFichero() {}
	@Override
	public void mostrarSeleccionFicheroODirectorio() {}
}
