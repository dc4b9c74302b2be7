/*
 * Sets a ControlProtocom's background to a colour looked up in RegistroColores by a fixed key,
 * with one helper each for output, input and protected fields.
 */
package es.altenor.cliente.vista.funciones;

import es.altenor.cliente.modelo.controles.ControlProtocom;

import talreVex.RegistroColores;

public class FuncionesGraficasProtocom {

	/**
	 * Funciones de apariencia de la caja de texto
	 */
	public static void aparienciaCampoSalida(ControlProtocom control){
		// Output fields reuse the disabled text-box colour.
		control.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
	}	
	public static void aparienciaCampoEntrada(ControlProtocom control){
		control.setBackground(RegistroColores.getColor("fondoCajaTextoEnabled"));
	}	
	public static void aparienciaCampoProtegido(ControlProtocom control){
		control.setBackground(RegistroColores.getColor("fondoCajaTextoProtegido"));
	}		
}
