/* Sustituto de la biblioteca es.altenor.informes del fabricante: selector de impresora, periodos y documento de un informe. */
package es.altenor.informes.vista;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import es.altenor.informes.controlador.ConectorInformes;
import es.altenor.informes.modelo.vo.ImpresionVO;
import es.altenor.widgets.modelos.formulas.Periodo;

/**
 * Panel en que el usuario elige la impresora, las fechas de cada periodo y, si se pide, el documento plantilla
 * (de la carpeta de plantillas) de un informe. Se abre en su propia ventana con {@link #open}.
 */
public class SelectorDePeriodos extends Composite {

	private final Shell shell;
	private final ArrayList<Periodo> listaPeriodos;
	private Combo comboImpresoras;
	private Combo comboDocumentos;
	private ArrayList<DateTime[]> fechas = new ArrayList<DateTime[]>();
	private ImpresionVO resultado = null;

	/**
	 * Crea el panel dentro de su ventana.
	 */
	private SelectorDePeriodos(Shell shell, ArrayList<String> impresoras, int periodos, ArrayList<Periodo> listaPeriodos,
			boolean conDocumento, String[] extensiones) {
		super(shell, SWT.NONE);
		this.shell = shell;
		this.listaPeriodos = listaPeriodos;
		setLayout(new GridLayout(3, false));
		if (impresoras != null && !impresoras.isEmpty()) {
			new Label(this, SWT.NONE).setText("Impresora");
			comboImpresoras = new Combo(this, SWT.READ_ONLY);
			comboImpresoras.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			for (String impresora : impresoras)
				comboImpresoras.add(impresora);
			comboImpresoras.select(0);
		}
		for (int i = 0; i < periodos; i++) {
			new Label(this, SWT.NONE).setText("Periodo " + (i + 1));
			DateTime desde = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
			DateTime hasta = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
			desde.setDate(Calendar.getInstance().get(Calendar.YEAR) - i, 0, 1);
			hasta.setDate(Calendar.getInstance().get(Calendar.YEAR) - i, 11, 31);
			fechas.add(new DateTime[] { desde, hasta });
		}
		if (conDocumento) {
			new Label(this, SWT.NONE).setText("Documento");
			comboDocumentos = new Combo(this, SWT.DROP_DOWN);
			comboDocumentos.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			File[] ficheros = new File(ConectorInformes.getTemplatesPath()).listFiles();
			if (ficheros != null)
				for (File f : ficheros)
					for (String extension : extensiones)
						if (f.getName().toLowerCase().endsWith(extension))
							comboDocumentos.add(f.getName());
			if (comboDocumentos.getItemCount() > 0)
				comboDocumentos.select(0);
		}
		Composite botones = new Composite(this, SWT.NONE);
		botones.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 3, 1));
		botones.setLayout(new GridLayout(2, true));
		Button validar = new Button(botones, SWT.PUSH);
		validar.setText("Validar");
		validar.addListener(SWT.Selection, e -> validar());
		Button cerrar = new Button(botones, SWT.PUSH);
		cerrar.setText("Cerrar");
		cerrar.addListener(SWT.Selection, e -> cerrar());
		shell.setDefaultButton(validar);
	}

	/**
	 * Abre el selector y espera a que el usuario valide o cierre.
	 * @param display display de la aplicación
	 * @param impresoras impresoras a elegir (la primera por defecto; vacía: sin elección)
	 * @param periodos número de periodos que se piden
	 * @param listaPeriodos lista que recibe los periodos elegidos
	 * @param conDocumento si se pide además el documento plantilla (Word/Excel)
	 * @param soloExcel si el documento debe ser una hoja de cálculo (si no, Word o Excel)
	 * @return la impresora y el documento elegidos, o null si se cerró
	 */
	public static ImpresionVO open(Display display, ArrayList<String> impresoras, int periodos, ArrayList<Periodo> listaPeriodos,
			boolean conDocumento, boolean soloExcel) {
		String[] extensiones = soloExcel ? new String[] { ".xls", ".xlsx" } : new String[] { ".doc", ".docx", ".xls", ".xlsx" };
		Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Selección de periodos");
		shell.setLayout(new FillLayout());
		SelectorDePeriodos selector = new SelectorDePeriodos(shell, impresoras, periodos, listaPeriodos, conDocumento, extensiones);
		shell.pack();
		shell.open();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		return selector.resultado;
	}

	/**
	 * Acepta la selección: deja los periodos en la lista y cierra.
	 */
	public void validar() {
		listaPeriodos.clear();
		for (int i = 0; i < fechas.size(); i++)
			listaPeriodos.add(new Periodo(i + 1, fecha(fechas.get(i)[0]), fecha(fechas.get(i)[1])));
		resultado = new ImpresionVO(comboImpresoras != null ? comboImpresoras.getText() : null,
				comboDocumentos != null && !comboDocumentos.getText().isEmpty() ? comboDocumentos.getText() : null);
		shell.dispose();
	}

	/**
	 * Cierra sin selección.
	 */
	public void cerrar() {
		resultado = null;
		shell.dispose();
	}

	private static Date fecha(DateTime control) {
		Calendar calendario = Calendar.getInstance();
		calendario.clear();
		calendario.set(control.getYear(), control.getMonth(), control.getDay());
		return calendario.getTime();
	}
}
