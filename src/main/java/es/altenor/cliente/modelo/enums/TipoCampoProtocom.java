package es.altenor.cliente.modelo.enums;

import static es.altenor.cliente.modelo.enums.TipoCondicionBusqueda.*;

/**
 * Tipo de dato de un campo de la ventana de selección Protocom (atributo "tipo"
 * del nodo campo, en mayúsculas) con los operadores de búsqueda que admite.
 */
public enum TipoCampoProtocom {
	TEXTO(new TipoCondicionBusqueda[] {CONT, IGUAL, DIST, EMPIEZA, TERMINA}),
	NUMERO(new TipoCondicionBusqueda[] {IGUAL, DIST, MAYOR, MAYORIGUAL, MENOR, MENORIGUAL}),
	DECIMAL(new TipoCondicionBusqueda[] {IGUAL, DIST, MAYOR, MAYORIGUAL, MENOR, MENORIGUAL}),
	FECHA(new TipoCondicionBusqueda[] {IGUAL, DIST, MAYOR, MAYORIGUAL, MENOR, MENORIGUAL}),
	HORA(new TipoCondicionBusqueda[] {IGUAL, DIST, MAYOR, MAYORIGUAL, MENOR, MENORIGUAL});

	private final TipoCondicionBusqueda[] condiciones;

	private TipoCampoProtocom(TipoCondicionBusqueda[] condiciones) {
		this.condiciones = condiciones;
	}

	/**
	 * Indica si el campo es una fecha (se valida y formatea antes de enviarse).
	 * @return true si es de tipo fecha
	 */
	public boolean esFecha() {
		return this == FECHA;
	}

	/**
	 * Indica si el campo es numérico (entero o decimal).
	 * @return true si es numérico
	 */
	public boolean esNumero() {
		return this == NUMERO || this == DECIMAL;
	}

	/**
	 * Devuelve los operadores de búsqueda que admite el tipo.
	 * @return operadores válidos, en el orden en que se muestran
	 */
	public TipoCondicionBusqueda[] getCondiciones() {
		return condiciones.clone();
	}
}
