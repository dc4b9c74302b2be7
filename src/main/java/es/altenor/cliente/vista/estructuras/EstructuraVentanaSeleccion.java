/*
 * Collects the ordered columns of a selection window with a name-to-index map, so a column's
 * position can be looked up by name. agregarCampo appends to the list and records the new index,
 * so list and map stay in step only while fields are added through it rather than through the list
 * returned by getCampos. The screen and reference strings are combined into a single key on read.
 */
package es.altenor.cliente.vista.estructuras;

import es.altenor.cliente.modelo.enums.TipoBusquedaProtocom;

import java.util.ArrayList;
import java.util.HashMap;

public class EstructuraVentanaSeleccion {

	/**
	 * Variables internas
	 */
	private String pantalla = null;
	private String referencia = null;
	/**
	 * Until the setters are called, the search type is NORMAL and the initial value is an empty
	 * string.
	 */
	private TipoBusquedaProtocom tipoBusqueda = TipoBusquedaProtocom.NORMAL;
	private String valorInicial = "";
	private ArrayList<CampoVentanaSeleccion> campos = null;
	private HashMap<String, Integer> posiciones = null;
	
	public EstructuraVentanaSeleccion(){
		campos = new ArrayList<CampoVentanaSeleccion>();
		posiciones = new HashMap<String, Integer>();		
	}

	/**
	 * Getters y setters
	 * @return
	 */
	public void setPantalla(String pantalla) {
		this.pantalla = pantalla;
	}

	public String getReferencia() {
		// Example: pantalla "A" and referencia "B" give "A_B"; if either is unset, the result is
		// null.
		if(pantalla != null && referencia != null){
			return pantalla + "_" + referencia;
		}	
		return null;
	}
	
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}	
	
	public ArrayList<CampoVentanaSeleccion> getCampos() {
		return campos;
	}

	public TipoBusquedaProtocom getTipoBusqueda() {
		return tipoBusqueda;
	}

	public void setTipoBusqueda(TipoBusquedaProtocom tipoBusqueda) {
		this.tipoBusqueda = tipoBusqueda;
	}

	public String getValorInicial() {
		return valorInicial;
	}

	public void setValorInicial(String valorInicial) {
		this.valorInicial = valorInicial;
	}
	
	/**
	 * Aniade un campo a la estructura
	 * @param campo
	 */
	public void agregarCampo(CampoVentanaSeleccion campo){
		campos.add(campo);
		// The index is taken after the add, so the first field gets 0. A duplicate name overwrites
		// the earlier entry: adding X, Y, X maps X to 2.
		posiciones.put(campo.getNombre(), (campos.size() -1 ) );		
	}
	
	/**
	 * Devuelve la posicion de un campo o null si no existe
	 * @param nombreCampo
	 * @return
	 */
	public Integer getPosicion(String nombreCampo){
		return posiciones.get(nombreCampo);
	}

}
