/* Sustituto de la biblioteca es.altenor.informes del fabricante: selector de filtros de un listado. */
package es.altenor.informes.vista;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import es.altenor.widgets.webServices.SQLEntity.QueryFiltro;

/**
 * Diálogo en que el usuario compone los filtros (tabla, campo, operador, valor) de un listado.
 */
public class SelectorDeFiltros {

	private static final String[] OPERADORES = { "=", "<>", "<", ">", "<=", ">=", "LIKE" };

	/**
	 * Abre el diálogo y espera; los filtros añadidos quedan en la lista dada si se valida.
	 * @param display display de la aplicación
	 * @param tablas tablas del listado
	 * @param filtros lista que recibe los filtros
	 */
	public static void open(Display display, ArrayList<String> tablas, final ArrayList<QueryFiltro> filtros) {
		final ArrayList<QueryFiltro> nuevos = new ArrayList<QueryFiltro>();
		final Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Filtros del listado");
		shell.setLayout(new GridLayout(4, false));
		for (String titulo : new String[] { "Tabla", "Campo", "Operador", "Valor" })
			new Label(shell, SWT.NONE).setText(titulo);
		final Combo tabla = new Combo(shell, SWT.READ_ONLY);
		if (tablas != null)
			for (String t : tablas)
				tabla.add(t);
		if (tabla.getItemCount() > 0)
			tabla.select(0);
		final Text campo = new Text(shell, SWT.BORDER);
		campo.setLayoutData(new GridData(120, SWT.DEFAULT));
		final Combo operador = new Combo(shell, SWT.READ_ONLY);
		operador.setItems(OPERADORES);
		operador.select(0);
		final Text valor = new Text(shell, SWT.BORDER);
		valor.setLayoutData(new GridData(120, SWT.DEFAULT));
		final List lista = new List(shell, SWT.BORDER | SWT.V_SCROLL);
		lista.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		Button anadir = new Button(shell, SWT.PUSH);
		anadir.setText("Añadir");
		anadir.addListener(SWT.Selection, e -> {
			if (campo.getText().trim().isEmpty())
				return;
			QueryFiltro filtro = new QueryFiltro(tabla.getText(), campo.getText().trim(), operador.getText(), valor.getText());
			nuevos.add(filtro);
			lista.add(tabla.getText() + "." + campo.getText().trim() + " " + operador.getText() + " " + valor.getText());
		});
		Button validar = new Button(shell, SWT.PUSH);
		validar.setText("Validar");
		validar.addListener(SWT.Selection, e -> {
			filtros.addAll(nuevos);
			shell.dispose();
		});
		Button cerrar = new Button(shell, SWT.PUSH);
		cerrar.setText("Cerrar");
		cerrar.addListener(SWT.Selection, e -> shell.dispose());
		shell.setSize(520, 320);
		shell.open();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}
}
