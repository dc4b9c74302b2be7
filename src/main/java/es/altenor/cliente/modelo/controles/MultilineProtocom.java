package es.altenor.cliente.modelo.controles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jsoup.Jsoup;

/**
 * Texto de varias líneas de una pantalla Protocom (solo lectura). Si está en modo HTML,
 * el valor recibido se muestra como el texto del documento (sin etiquetas).
 */
public class MultilineProtocom extends ControlProtocom {

	private StyledText texto;
	private boolean formateadoHTML = false;
	private String valor = "";

	/**
	 * Crea el texto multilínea dentro de un Composite de la pantalla.
	 * @param padre composite padre
	 * @param nombre nombre del control
	 * @param id identificador del control
	 */
	public MultilineProtocom(Composite padre, String nombre, int id) {
		super(padre, nombre, id);
		setLayout(new FillLayout());
		texto = new StyledText(this, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
		texto.setIndent(2);
		inicializar();
	}

	@Override
	protected Control getControl() {
		return texto;
	}

	/**
	 * Indica si los valores llegan en HTML.
	 * @param formateadoHTML true si el valor es HTML
	 */
	public void setFormaetadoHTML(boolean formateadoHTML) {
		this.formateadoHTML = formateadoHTML;
		setText(valor);
	}

	/**
	 * Pone el valor del control (HTML o texto plano según el modo).
	 * @param valor nuevo valor (null = vacío)
	 */
	public void setText(String valor) {
		this.valor = valor == null ? "" : valor;
		if (formateadoHTML) {
			// Los saltos de bloque del HTML se conservan como saltos de línea
			String html = this.valor.replaceAll("(?i)<br\\s*/?>|</p>|</div>|</li>|</tr>|</h[1-6]>", "$0\n");
			texto.setText(Jsoup.parse(html).wholeText().trim());
		} else {
			texto.setText(this.valor);
		}
	}

	/**
	 * Devuelve el texto mostrado.
	 * @return texto visible
	 */
	public String getText() {
		return texto.getText();
	}
}
