/*
 * Defines the Spanish title and three option texts of a menu for choosing the default fonts of
 * text, number and date fields.
 */
package cadenas.aplicacion;

/**
 * Cadenas correspondientes al menú emergente para selección de fuentes.
 */
public class CadenasFuentesParametrizacion 
{
    public final static String STR_TITULO_MENU_CONFIGURACION_FUENTE 
            = "Configuración global por defecto para fuentes";
    public final static String STR_OPCION_FUENTE_TEXTO 
            = "Fuente para campos de tipo texto";
    public final static String STR_OPCION_FUENTE_NUMERO 
            = "Fuente para campos de tipo numero";
    public final static String STR_OPCION_FUENTE_FECHA 
            = "Fuente para campos de tipo fecha";
}
