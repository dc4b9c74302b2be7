/*
 * Holds one column description for a selection window: name, alias, display width, field type and
 * search type, set only by the constructor and read back through getters.
 */
package es.altenor.cliente.vista.estructuras;

import es.altenor.cliente.modelo.enums.TipoBusquedaProtocom;
import es.altenor.cliente.modelo.enums.TipoCampoProtocom;

public class CampoVentanaSeleccion {

	/**
	 * Variables internas
	 */
	private String nombre = null;
	private String alias = null;
	private int ancho = 0;	
	private TipoCampoProtocom tipoCampo = null;
	private TipoBusquedaProtocom tipoBusqueda = null;	
	
	/**
	 * Constructor
	 */
	public CampoVentanaSeleccion(String nombre, String alias, TipoCampoProtocom tipoCampo, int ancho, TipoBusquedaProtocom tipoBusqueda){
		this.nombre = nombre;
		this.alias = alias;
		// Callers pass the field type before the width, so the argument order differs from the
		// order of these assignments.
		this.tipoCampo = tipoCampo;
		this.tipoBusqueda = tipoBusqueda;
		this.ancho = ancho;
	}

	/**
	 * Getters
	 * @return
	 */
	public String getNombre() {
		return nombre;
	}

	public String getAlias() {
		return alias;
	}

	public int getAncho() {
		return ancho;
	}

	public TipoCampoProtocom getTipoCampo() {
		return tipoCampo;
	}

	public TipoBusquedaProtocom getTipoBusqueda() {
		return tipoBusqueda;
	}


}
