package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.cliente.vista.constantes.ConstantesVisualizacion;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Grid de una pantalla Protocom: una tabla con cabecera cuyas columnas se añaden
 * una a una en el orden de su posición.
 */
public class GridProtocom extends ControlProtocom {

	private Table tabla;
	private ArrayList<IColumnaGrid> columnas = new ArrayList<IColumnaGrid>();

	/**
	 * Crea el grid vacío (sin columnas).
	 * @param contenedor contenedor Protocom
	 * @param datos datos del área del grid
	 */
	public GridProtocom(IContenedorProtocom contenedor, DatosAreaGrid datos) {
		super(contenedor, datos.getNombre(), datos.getId());
		setLayout(new FillLayout());
		tabla = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		tabla.setHeaderVisible(true);
		tabla.setLinesVisible(true);
		inicializar();
	}

	@Override
	protected Control getControl() {
		return tabla;
	}

	/**
	 * Añade una columna al final del grid.
	 * @param columna descripción de la columna
	 */
	public void addColumna(IColumnaGrid columna) {
		TableColumn tc = new TableColumn(tabla, SWT.LEFT);
		tc.setText(columna.getTitulo() != null ? columna.getTitulo() : "");
		tc.setWidth(ConstantesVisualizacion.transformarAncho(columna.getAncho()));
		tc.setData(columna);
		columnas.add(columna);
	}
}
