/*
 * Groups the Spanish labels, status fragments, error text and button tooltips of a calculator view
 * as public static final Strings. Being compile-time constants, their values are copied into each
 * class that reads them, so changing one here needs those classes recompiled.
 */
package cadenas.aplicacion;

public class CadenasCalculadora 
{
    /**
     * Both prefixes end in a space, so the operation or result text placed after them stays
     * separated.
     */
    public static final String STR_TEXTO_OPERACION = "OPERACION ";
    public static final String STR_TEXTO_RESULTADO = "RESULTADO ";
    
    
    public static final String STR_TEXTO_MEMORIAS = "Memorias";
    public static final String STR_TEXTO_MEMORIAS_SESION = "Memorias de sesion";
    public static final String STR_TEXTO_MEMORIAS_RESULTADO ="Memoria Resultado";
    public static final String STR_TEXTO_CALCULADORA = "Calculadora";
    
    /**
     * The error, nothing-to-show, computed and solution fragments start with a space, so they can
     * be joined after preceding text without running into it.
     */
    public static final String STR_TEXTO_ERROR_CALCULADO = " Error.";
    public static final String STR_TEXTO_FORMULAR_INCOMPLETA = "";
    public static final String STR_TEXTO_NADA_QUE_MOSTRAR = " Nada que mostrar.";
    public static final String STR_TEXTO_CALCULADO = " Calculado: ";
    
    public static final String STR_PRECISION = "Precisión";
    public static final String STR_OPCIONES = "Opciones";
    
    public static final String STR_TEXTO_SOLUCION = " Resultado: ";
    
    // Mensajes error
    public static final String STR_TEXTO_DIVISION_POR_CERO = "División por cero";
    
    /**
     * Both memory tooltips end in a space, ready for the memory or variable name to be appended.
     */
    public static final String STR_TEXTO_TOOLTIP_BOTON_MEMORIA = "Almacena el resultado de la operación en la memoria ";
    public static final String STR_TEXTO_TOOLTIP_BOTON_CONTENIDO_MEMORIA = "Inserta en la operación la variable ";
    public static final String STR_TEXTO_TOOLTIP_BOTON_IGUAL = "Asigna un valor a una memoria, desde la operación (ej: A=20+B)";
    public static final String STR_TEXTO_TOOLTIP_BOTON_ELEVADO = "Operacion elvado (solo usa la parte entera del exponente)";
    public static final String STR_TEXTO_TOOLTIP_BOTON_INTRO = "Evalua la operación";
    public static final String STR_TEXTO_TOOLTIP_BOTON_PORCIENTO = "Resto de la división";
    public static final String STR_TEXTO_TOOLTIP_BOTON_CE = "Elimina un caracter";
    
}
