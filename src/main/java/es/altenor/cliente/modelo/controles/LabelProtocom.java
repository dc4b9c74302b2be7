package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Etiqueta de texto fijo de una pantalla Protocom.
 */
public class LabelProtocom extends ControlProtocom {

	private Label etiqueta;

	/**
	 * Crea la etiqueta con el texto de sus datos.
	 * @param contenedor contenedor Protocom
	 * @param datos datos de la etiqueta
	 */
	public LabelProtocom(IContenedorProtocom contenedor, DatosEtiqueta datos) {
		super(contenedor, datos.getNombre(), datos.getId());
		setLayout(new FillLayout());
		etiqueta = new Label(this, SWT.NONE);
		etiqueta.setText(datos.getTexto().replace("&", "&&"));
		inicializar();
	}

	@Override
	protected Control getControl() {
		return etiqueta;
	}

	/**
	 * Devuelve el texto de la etiqueta.
	 * @return texto mostrado
	 */
	public String getTexto() {
		return etiqueta.getText().replace("&&", "&");
	}
}
