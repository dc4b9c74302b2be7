/*
 * Supplies fixed String constants naming the tags and attributes of the key-assignment XML file.
 * The class has no methods or mutable state, so it is only read through its static fields.
 */
package constantes.ficherosXML;

/**
 * <p> Reúne todas las constantes necesarias para implementar el fichero de teclas asignadas a funcionalidad y los nombres de las funciones.
 * 
 *
 */
public class ConstantesFicheroMapaTecladoXML
{

	public static final String strTagMapaDeTeclado = "MapaDeTeclado";

	public static final String strTagFuncion = "Funcion";

	public static final String strAtributoNombreFuncion = "nombreFuncion";

	public static final String strAtributoAsignablePorUsuario = "asignablePorUsuario";

	public static final String strAtributoEsGlobal = "esGlobal";

	/**
	 * XML names are case-sensitive, so the capitalised tag values here and the lower-camel
	 * attribute values must match the file's text exactly, letter for letter.
	 */
	public static final String strTagCombinacion = "Combinacion";

	public static final String strAtributoNumero = "numero";

	public static final String strAtributoEstaDefinida = "estaDefinida";

	public static final String strAtributoEstadoCmdMac = "estadoCmdMac";

	public static final String strAtributoEstadoCtrl = "estadoCtrl";

	public static final String strAtributoEstadoAlt = "estadoAlt";

	public static final String strAtributoEstadoShift = "estadoShift";

	public static final String strAtributoTecla = "tecla";

	public static final String strAtributoInfoNombreTecla = "infoNombreTecla";

}
