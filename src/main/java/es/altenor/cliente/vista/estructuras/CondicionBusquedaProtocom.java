package es.altenor.cliente.vista.estructuras;

import es.altenor.cliente.modelo.enums.TipoCondicionBusqueda;

/**
 * Condición de una búsqueda Protocom: campo, valor buscado y operador.
 */
public class CondicionBusquedaProtocom {

	private String campo;
	private String valor;
	private TipoCondicionBusqueda tipo;

	/**
	 * Crea una condición de búsqueda.
	 * @param campo nombre del campo (null en la búsqueda rápida)
	 * @param valor valor buscado
	 * @param tipo operador de la condición
	 */
	public CondicionBusquedaProtocom(String campo, String valor, TipoCondicionBusqueda tipo) {
		this.campo = campo;
		this.valor = valor;
		this.tipo = tipo;
	}

	/** @return nombre del campo */
	public String getCampo() {
		return campo;
	}

	/** @return valor buscado */
	public String getValor() {
		return valor;
	}

	/** @return operador de la condición */
	public TipoCondicionBusqueda getTipo() {
		return tipo;
	}
}
