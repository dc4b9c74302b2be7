package es.altenor.cliente.modelo.enums;

/**
 * Operador de una condición de búsqueda Protocom. El nombre del valor es lo que
 * viaja al servidor (atributo tipoCond); el alias es el texto que ve el usuario.
 */
public enum TipoCondicionBusqueda {
	CONT("Contiene"),
	IGUAL("Igual a"),
	DIST("Distinto de"),
	EMPIEZA("Empieza por"),
	TERMINA("Termina en"),
	MAYOR("Mayor que"),
	MAYORIGUAL("Mayor o igual que"),
	MENOR("Menor que"),
	MENORIGUAL("Menor o igual que");

	private final String alias;

	private TipoCondicionBusqueda(String alias) {
		this.alias = alias;
	}

	/**
	 * Devuelve el texto visible del operador.
	 * @return alias del operador
	 */
	public String getAlias() {
		return alias;
	}
}
