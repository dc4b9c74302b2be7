/* Sustituto de la biblioteca es.altenor.widgets del fabricante: origen del menú rápido. */
package es.altenor.widgets.enums;

/**
 * De dónde se toma el menú rápido del usuario (opciones del cliente).
 */
public enum PreferenciaMenuRapido {
	/** El cliente decide: el del usuario si lo tiene. */
	Automatico,
	/** Menú rápido propio del usuario. */
	Usuario,
	/** Menú rápido del grupo del usuario. */
	Grupo
}
