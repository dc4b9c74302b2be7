/*
 * Display names of the four masters; each equals a key of
 * ConstantesMapaComboElasticsearch.mapaMaestros_elasticsearch.
 */
package alroZa.application.contantesBuscador;

public class ConstantesMaestros {
	public static final String strCliente = "Cliente";
	public static final String strArticulo = "Artículo";
	public static final String strRepresentante = "Representante";
	public static final String strProveedor = "Proveedor";

}
