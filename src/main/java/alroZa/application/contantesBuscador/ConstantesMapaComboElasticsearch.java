/*
 * Holds lookup tables that turn combo labels into document field paths for Elasticsearch searches,
 * filled once by a static initializer when the class loads. There is one map for each master
 * (client, article, representative and supplier), plus one map from master name to a short tag.
 * convierteALista turns a map's labels into a list for a combo. devuelveValor goes the other way,
 * from a chosen label back to its field path.
 */
package alroZa.application.contantesBuscador;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstantesMapaComboElasticsearch {

	/**
	 * Keys are the labels shown to the user and values are document field names; a dotted value
	 * such as cliDirs.dirPoblacion reaches a field inside the nested cliDirs object.
	 */
	public static final HashMap<String, String> mapaCamposClientes_elasticsearch = new HashMap<String, String>();
	public static final HashMap<String, String> mapaCamposArticulos_elasticsearch = new HashMap<String, String>();
	public static final HashMap<String, String> mapaCamposRepresentante_elasticsearch = new HashMap<String, String>();
	public static final HashMap<String, String> mapaCamposProveedor_elasticsearch = new HashMap<String, String>();
	/**
	 * Maps each name from ConstantesMaestros to a three-letter tag; "ART" is also the default
	 * etiquetaMaestro of Dh__art0.
	 */
	public static final HashMap<String, String> mapaMaestros_elasticsearch = new HashMap<String, String>();

	static {
		// Every label begins with its master's name and a hyphen, so no label appears in two of
		// the four field maps and devuelveValor can search them in turn.
		ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch.put("Cliente-Nombre comercial", "cliNombre");
		ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch.put("Cliente-Dirección WEB", "cliDirWeb");
		ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch.put("Cliente-NIF", "cliNif");
		// The space after the hyphen in this label is part of the key, as in the representative
		// labels, so a lookup must pass exactly the same text.
		ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch.put("Cliente- Dirección descripción",
				"cliDirs.dirDescrip");
		ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch.put("Cliente-Domicilio",
				"cliDirs.dirDomicilio");
		ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch.put("Cliente-Población",
				"cliDirs.dirPoblacion");
		ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch.put("Cliente-Provincia",
				"cliDirs.dirProvincia");

		ConstantesMapaComboElasticsearch.mapaCamposArticulos_elasticsearch.put("Artículo-Descripción", "artDescrip");
		ConstantesMapaComboElasticsearch.mapaCamposArticulos_elasticsearch.put("Artículo-Código", "artCodigo");

		ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch.put("Representante- Código",
				"repCodigo");
		ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch.put("Representante- Nombre", "repNombre");
		ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch.put("Representante- Titular de Licensia Fiscal", "repTitLicFis");
		ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch.put("Representante- Entidad", "repEntidad");
		ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch.put("Representante- Domicilio Banco", "repDomBanco");
		ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch.put("Representante- Población Banco", "repPobBanco");
		ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch.put("Representante- NIF", "repNif");
		ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch.put("Representante- IBAN", "repIban");
		
		
		ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch.put("Proveedor-Código", "prvCodigo");
		ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch.put("Proveedor-Nombre", "prvNombre");
		ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch.put("Proveedor-Titular licensia fiscal", "prvTitLicFis");
		ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch.put("Proveedor-NIF/DNI/NIE", "prvNif");
		ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch.put("Proveedor-WEB", "prvDirWeb");
		ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch.put("Proveedor-Zona nombre", "prvZona.zonNombre");
		ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch.put("Proveedor-Zona código", "prvZona.zonCodigo");
		ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch.put("Proveedor-Forma de pago código", "prvfpag.fpaCodigo");
		ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch.put("Proveedor-Forma de pago Descripción", "prvfpag.fpaDescrip");
		
		
		
		
		ConstantesMapaComboElasticsearch.mapaMaestros_elasticsearch.put("Cliente", "CLI");
		ConstantesMapaComboElasticsearch.mapaMaestros_elasticsearch.put("Artículo", "ART");
		ConstantesMapaComboElasticsearch.mapaMaestros_elasticsearch.put("Proveedor", "PRV");
		ConstantesMapaComboElasticsearch.mapaMaestros_elasticsearch.put("Representante", "REP");
		

	}

	/**
	 * Collects only the keys, in HashMap iteration order, which is not insertion order and may
	 * differ from the order of the put calls; an empty map yields an empty list, and the result is
	 * a new ArrayList.
	 */
	public static List<String> convierteALista(HashMap<String, String> mapa) {
		List<String> lista = new ArrayList<>();
		for (Map.Entry<String, String> entry : mapa.entrySet()) {
			lista.add(entry.getKey());
		}
		return lista;
	}

	// Only the client and article field maps are consulted; unknown keys give ""
	public static String devuelveValor(String clave) {
		// Starts as "" so an unmatched label returns an empty string rather than null; for example
		// "Artículo-Código" gives "artCodigo" while "Proveedor-NIF/DNI/NIE" gives "".
		String valor = "";
		// containsKey is tested before get so the empty default stays for missing keys; client
		// labels are tried before article labels.
		if (ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch.containsKey(clave)) {
			valor = ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch.get(clave);
		} else if (ConstantesMapaComboElasticsearch.mapaCamposArticulos_elasticsearch.containsKey(clave)) {
			valor = ConstantesMapaComboElasticsearch.mapaCamposArticulos_elasticsearch.get(clave);
		}
		return valor;
	}

}
