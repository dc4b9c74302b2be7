/* Sustituto de la biblioteca es.altenor.informes del fabricante: tipos de documento del motor de informes. */
package es.altenor.informes.modelo.enums;

/**
 * Tipos de documento que el servidor pide generar; el identificador es el que viaja en las órdenes.
 */
public enum TipoDocumento {
	Documento(1),
	Etiqueta(2),
	Ticket(3),
	Informe(4),
	Listado(5),
	Vale(6),
	MemoriaContable(7),
	InformeAvanzadoXLS(8),
	InformeAvanzadoDOC(9);

	private final int id;

	TipoDocumento(int id) {
		this.id = id;
	}

	/**
	 * Devuelve el identificador numérico del tipo.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Devuelve el tipo por su identificador numérico o por su nombre; Documento si no se reconoce.
	 */
	public static TipoDocumento getTipo(String tipo) {
		if (tipo != null) {
			String valor = tipo.trim();
			for (TipoDocumento t : values()) {
				if (t.name().equalsIgnoreCase(valor) || String.valueOf(t.id).equals(valor))
					return t;
			}
		}
		return Documento;
	}

	/**
	 * Indica si el tipo se gestiona siempre por bloques (el motor de informes) en lugar de por la biblioteca de documentos parametrizados.
	 */
	public static boolean tipoConGestionPorBloquesObligatoria(TipoDocumento tipo) {
		return tipo == Informe || tipo == Listado || tipo == Vale || tipo == MemoriaContable;
	}
}
