package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.cliente.modelo.interfaces.IControlProtocom;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base de los controles de las pantallas Protocom: un Composite con nombre e id que
 * envuelve el control SWT real (caja de texto, etiqueta, tabla...).
 * Las subclases crean su control y llaman después a {@link #inicializar()}.
 */
public abstract class ControlProtocom extends Composite implements IControlProtocom {

	/** Color de fondo del control recién creado (para restaurarlo). */
	protected Color defaultBackground;

	private final String nombre;
	private final int id;
	private IContenedorProtocom contenedor;

	/**
	 * Crea el control dentro de un contenedor Protocom.
	 * @param contenedor ventana, pestaña o agrupación que lo contiene
	 * @param nombre nombre del control
	 * @param id identificador del control
	 */
	public ControlProtocom(IContenedorProtocom contenedor, String nombre, int id) {
		this(contenedor.getComposite(), nombre, id);
		this.contenedor = contenedor;
	}

	/**
	 * Crea el control dentro de un Composite cualquiera (pantallas del cliente).
	 * @param padre composite padre
	 * @param nombre nombre del control
	 * @param id identificador del control
	 */
	protected ControlProtocom(Composite padre, String nombre, int id) {
		super(padre, SWT.NONE);
		this.nombre = nombre;
		this.id = id;
		this.defaultBackground = getBackground();
	}

	/**
	 * Preparación común una vez creado el control interno: guarda su color de fondo.
	 * Las subclases la amplían con sus oyentes.
	 */
	protected void inicializar() {
		Control control = getControl();
		if (control != null && !control.isDisposed()) {
			defaultBackground = control.getBackground();
		}
	}

	/**
	 * Devuelve el control SWT real que envuelve este Composite.
	 * @return control interno (este mismo si no tiene)
	 */
	protected Control getControl() {
		return this;
	}

	@Override
	public String getNombre() {
		return nombre;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void asignarFoco() {
		Control control = getControl();
		if (control != null && !control.isDisposed()) {
			control.setFocus();
		}
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		Control control = getControl();
		if (control != null && control != this && !control.isDisposed()) {
			control.setBackground(color);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Control control = getControl();
		if (control != null && control != this && !control.isDisposed()) {
			control.setEnabled(enabled);
		}
	}
}
