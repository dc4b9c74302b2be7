package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;

/**
 * Caja de texto de una pantalla Protocom: de entrada/salida (editable) o solo de salida.
 */
public class CampoTextoProtocom extends ControlProtocom {

	private StyledText texto;
	private boolean soloSalida;

	/**
	 * Crea la caja de texto según sus datos (Salida = no editable).
	 * @param contenedor contenedor Protocom
	 * @param datos datos del campo
	 */
	public CampoTextoProtocom(IContenedorProtocom contenedor, DatosCampo datos) {
		super(contenedor, datos.getNombre(), datos.getId());
		setLayout(new FillLayout());
		soloSalida = datos.getTipoNodo() == TipoNodo.Salida;
		texto = new StyledText(this, SWT.BORDER | SWT.SINGLE);
		texto.setEditable(!soloSalida);
		texto.setIndent(2);
		if (datos.getAncho() > 0) {
			texto.setTextLimit(Math.max(datos.getAncho(), 1) * Math.max(datos.getAlto(), 1));
		}
		if (datos.getValor() != null) {
			texto.setText(datos.getValor());
		}
		inicializar();
	}

	@Override
	protected Control getControl() {
		return texto;
	}

	/**
	 * Pone el valor que envía el servidor.
	 * @param valor nuevo texto (null = vacío)
	 */
	public void setTexto(String valor) {
		texto.setText(valor == null ? "" : valor);
	}

	/**
	 * Devuelve el texto actual del campo.
	 * @return texto del campo
	 */
	public String getTexto() {
		return texto.getText();
	}

	/**
	 * Indica si el campo es solo de salida.
	 * @return true si no es editable
	 */
	public boolean isSoloSalida() {
		return soloSalida;
	}
}
