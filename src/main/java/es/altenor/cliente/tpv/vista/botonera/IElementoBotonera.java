package es.altenor.cliente.tpv.vista.botonera;

/**
 * Marca los controles de las botoneras táctiles del TPV (el despachador de eventos trata la tecla de
 * escape sobre ellos como salida del menú).
 */
public interface IElementoBotonera {
}
