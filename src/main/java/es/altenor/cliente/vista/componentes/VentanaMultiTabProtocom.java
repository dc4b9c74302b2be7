package es.altenor.cliente.vista.componentes;

import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Ventana Protocom de varias pestañas: cada pestaña es un Composite dentro de un
 * TabFolder; los controles se crean en la última pestaña añadida.
 */
public class VentanaMultiTabProtocom extends VentanaSimpleProtocom {

	/** Alto aproximado de la cabecera de las pestañas. */
	private static final int ALTO_CABECERA = 32;

	private TabFolder carpeta;
	private Composite tabActual;

	/**
	 * Crea y abre la ventana sin pestañas.
	 * @param padre shell padre (el escritorio)
	 * @param datos datos de la pantalla
	 */
	public VentanaMultiTabProtocom(Shell padre, DatosPantalla datos) {
		super(padre, datos);
	}

	@Override
	protected Composite crearContenido() {
		carpeta = new TabFolder(shell, SWT.NONE);
		return carpeta;
	}

	@Override
	protected int getMargenAncho() {
		return 8;
	}

	@Override
	protected int getMargenAlto() {
		return ALTO_CABECERA;
	}

	/**
	 * Añade una pestaña; los controles que se carguen a continuación van a ella.
	 * @param datosTab datos de la pestaña
	 */
	public void addTab(DatosTab datosTab) {
		TabItem item = new TabItem(carpeta, SWT.NONE);
		item.setText(datosTab.getTitulo());
		item.setData("ID", String.valueOf(datosTab.getId()));
		tabActual = new Composite(carpeta, SWT.NONE);
		tabActual.setData("TAB", item);
		item.setControl(tabActual);
		// El TabFolder sólo redimensiona sus páginas al cambiar de tamaño: se da el tamaño del área de controles
		Point area = getTamanoContenido();
		tabActual.setSize(area.x, area.y);
	}

	/**
	 * Devuelve el TabFolder de la ventana.
	 * @return carpeta de pestañas
	 */
	public TabFolder getCarpeta() {
		return carpeta;
	}

	@Override
	public Composite getComposite() {
		return tabActual != null ? tabActual : carpeta;
	}
}
