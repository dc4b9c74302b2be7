/*
 * Modal dialog that lets the user enter a property key and value, prefilled when given, and passes
 * the pair to the owning PestanaConfiguracionApps through actualizarPropiedad when validated. The
 * constructor builds the widgets in crearComponentes first, then styles, centers, packs and opens
 * the shell. In modification mode the key field is disabled and read-only, so only the value can
 * change. The constructor hands the action names "cerrar" and "validar" to the base class, and
 * most other inherited hooks are left empty.
 */
package principal.pantallas.configuracion;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import ralsaDex.FuncionesGraficas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Se usa para crear nuevas propiedades y modificar las existentes.
 */
class VentanaAccionPropiedades extends ShellVentanaIndependiente
{
	/**
	 * mLlave and mValor hold the prefill values, and after a successful validation they hold the
	 * text the user entered.
	 */
	private String mLlave = null;
	private String mValor = null;
	/**
	 * Only read and written through getAccion and setAccion, and the dialog itself never consults
	 * it.
	 */
	private String accion = null;
	private PestanaConfiguracionApps padre;

	private boolean esModificacion = false;

	private StyledText propiedad;
	private StyledText valor;

	/**
	 * Constructor de la ventana para añadir o modificar una propiedad.
	 *
	 */
	public VentanaAccionPropiedades(PestanaConfiguracionApps padre, String tituloVentana,
			String llave, String valor, boolean esModificacion)
	{
		// The modal style blocks input to the application's other windows while this dialog is
		// open.
		super(padre.getVentana(), SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE,
				padre.getVentanaConfiguracionPadre(), new String[] { "cerrar", "validar" });
		this.padre = padre;
		this.mLlave = llave;
		this.mValor = valor;
		this.esModificacion = esModificacion;
		// Must run before pack so the computed size includes the group and fields; the window
		// title also becomes the group caption.
		crearComponentes(tituloVentana);

		FuncionesGraficas.aplicarAparienciaShell(shell);
		FuncionesGraficas.centraVentana(shell);

		shell.setText(tituloVentana);
		shell.setLayout(new GridLayout(4, false));

		// Keeps the dialog at least 540 by 180 even if pack computes a smaller size.
		shell.setMinimumSize(new Point(540, 180));
		shell.pack();
		shell.open();
	}

	/**
	 * The dialog opens inside its constructor, so the instance is not kept; note the argument
	 * order differs from the constructor's.
	 */
	public static void open(PestanaConfiguracionApps padre, String llave, String valor, String tituloVentana,
			boolean esModificacion)
	{
		@SuppressWarnings("unused")
		VentanaAccionPropiedades v = new VentanaAccionPropiedades(padre, tituloVentana, llave, valor, esModificacion);
	}

	/**
	 * Dibuja los componentes.
	 *
	 * @param accion
	 */
	private void crearComponentes(String accion)
	{
		GridData data;
		Group grupo = new Group(getShell(), SWT.NONE);
		grupo.setText(accion);
		grupo.setLayout(new GridLayout(4, true));
		grupo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 4, 2));

		data = new GridData(SWT.LEFT, GridData.FILL, true, false, 4, 1);
		data = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);

		Label labelPropiedad = new Label(grupo, SWT.NONE);
		labelPropiedad.setText("Propiedad: ");
		labelPropiedad.setLayoutData(data);

		// The text fields span the remaining three of the group's four columns and grow both ways,
		// giving wrapped text room.
		data = new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1);
		propiedad = new StyledText(grupo, SWT.BORDER | SWT.WRAP);
		propiedad.setLayoutData(data);
		// Locking the key in modification mode prevents an edit from renaming the property.
		propiedad.setEnabled(!esModificacion);
		propiedad.setEditable(!esModificacion);
		propiedad.setMargins(5, 5, 5, 5);
		if (mLlave != null)
			propiedad.setText(mLlave);

		data = new GridData(SWT.LEFT, GridData.FILL, true, false, 4, 1);
		data = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);

		Label labelValor = new Label(grupo, SWT.NONE);
		labelValor.setText("Valor: ");
		labelValor.setLayoutData(data);

		data = new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1);
		valor = new StyledText(grupo, SWT.BORDER | SWT.WRAP);
		valor.setLayoutData(data);
		valor.setEnabled(true);
		valor.setMargins(5, 5, 5, 5);
		if (mValor != null)
			valor.setText(mValor);
	}

	public String getmLlave()
	{
		return mLlave;
	}

	public void setmLlave(String mLlave)
	{
		this.mLlave = mLlave;
	}

	public String getmValor()
	{
		return mValor;
	}

	public void setmValor(String mValor)
	{
		this.mValor = mValor;
	}

	public String getAccion()
	{
		return accion;
	}

	public void setAccion(String accion)
	{
		this.accion = accion;
	}

	@Override
	protected void validarVentana()
	{
		// Both fields need non-whitespace text; a value of "   " makes this return with nothing
		// saved and the dialog still open.
		if (propiedad.getText() == null || propiedad.getText().trim().equals("") ||
			valor.getText() == null || valor.getText().trim().equals(""))
			return;

		// The untrimmed text is stored, so leading or trailing spaces reach actualizarPropiedad as
		// typed.
		mLlave = propiedad.getText();
		mValor = valor.getText();

		// The parent gets the pair before the shell closes; when modifying, the key is the
		// unchanged prefill.
		padre.actualizarPropiedad(mLlave, mValor);
		cerrarVentana();
		return;
	}

	@Override
	protected void cerrarVentana()
	{
		getShell().close();
	}

	/**
	 * These overrides do nothing, since this dialog offers no file selection, import, export,
	 * navigation setup or saving of its own.
	 */
	@Override
	public void mostrarSeleccionFichero() {}

	@Override
	public void mostrarSeleccionDirectorio() {}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {}

	@Override
	public void exportarInformacion() {}

	@Override
	public void importarInformacion() {}

	@Override
	protected void establecerNavegacionEntreControles() {}

	@Override
	public void configurar() {}

	@Override
	public void guardarInformacion() {}
}
