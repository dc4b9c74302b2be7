package es.altenor.cliente.vista.componentes;

import es.altenor.cliente.modelo.interfaces.IControlProtocom;
import es.altenor.cliente.modelo.interfaces.IVentanaProtocom;
import es.altenor.cliente.vista.constantes.ConstantesVisualizacion;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;

import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Ventana Protocom de una sola página generada a partir de su XML: un Shell con un
 * Composite donde los controles se colocan en posiciones absolutas.
 */
public class VentanaSimpleProtocom implements IVentanaProtocom {

	/** Shell de la ventana; su dato (getData) es esta ventana. */
	protected Shell shell;
	/** Composite donde se crean los controles. */
	protected Composite composite;
	/** Datos de la pantalla. */
	protected DatosPantalla datos;

	private LinkedHashMap<Integer, IControlProtocom> controles = new LinkedHashMap<Integer, IControlProtocom>();

	/**
	 * Crea y abre la ventana vacía con el título y el tamaño de la pantalla.
	 * @param padre shell padre (el escritorio)
	 * @param datos datos de la pantalla
	 */
	public VentanaSimpleProtocom(Shell padre, DatosPantalla datos) {
		this.datos = datos;
		shell = new Shell(padre, SWT.DIALOG_TRIM);
		shell.setText(datos.getTitulo());
		shell.setData(this);
		composite = crearContenido();
		Point area = getTamanoContenido();
		composite.setBounds(0, 0, area.x + getMargenAncho(), area.y + getMargenAlto());
		Rectangle trim = shell.computeTrim(0, 0, area.x + getMargenAncho(), area.y + getMargenAlto());
		shell.setSize(trim.width, trim.height);
		shell.open();
	}

	/**
	 * Crea el Composite de los controles (las subclases crean el suyo).
	 * @return composite de los controles
	 */
	protected Composite crearContenido() {
		return new Composite(shell, SWT.NONE);
	}

	/**
	 * Píxeles extra de ancho sobre el área de controles (bordes de pestañas).
	 * @return píxeles de más
	 */
	protected int getMargenAncho() {
		return 0;
	}

	/**
	 * Píxeles extra de alto sobre el área de controles (cabecera de pestañas).
	 * @return píxeles de más
	 */
	protected int getMargenAlto() {
		return 0;
	}

	/**
	 * Tamaño en píxeles del área de controles según las columnas y filas de la pantalla.
	 * @return ancho y alto
	 */
	protected Point getTamanoContenido() {
		int ancho = ConstantesVisualizacion.transformarAncho(datos.getAncho()) + 2 * ConstantesVisualizacion.MARGEN_X;
		int alto = ConstantesVisualizacion.transformarY(datos.getAlto() + 1) + ConstantesVisualizacion.MARGEN_Y;
		return new Point(ancho, alto);
	}

	@Override
	public void addControl(IControlProtocom control) {
		controles.put(control.getId(), control);
	}

	@Override
	public IControlProtocom getControlPorId(int id) {
		return controles.get(id);
	}

	@Override
	public Composite getComposite() {
		return composite;
	}

	@Override
	public Shell getShell() {
		return shell;
	}

	@Override
	public String getNombre() {
		return datos.getNombre();
	}
}
