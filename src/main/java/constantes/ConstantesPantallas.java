/*
 * Shared screen layout defaults: pixel sizes, margins, per-platform font sizes, grid line style,
 * labels for the client information window and names of elements tagged in the screen xml. Being
 * an interface, its fields are implicitly public static final, and implementing classes can use
 * them unqualified.
 */
package constantes;

import org.eclipse.swt.graphics.RGB;

public interface ConstantesPantallas {
	
	// TODO: Conseguir estas constantes desde el servidor.
	public static final int I_PIXELS_UNIDAD_SERVIDOR_ALTO = 20;
	public static final int I_PIXELS_UNIDAD_SERVIDOR_ANCHO = 20;
	public static final int PROPORCION_TEXTO_RESALTADO = 3;
	public static final int ANCHO_MINIMO_COLUMNA = 2;
	public static final int PIXELS_MARGEN_COLUMNAS = 5;
	public static final int ANCHO_MINIMO_COMBO = 5;
	public static final int SEPARADOR_LINEAS_MAC = 4;	
	public static final int BORDES_ANCHO_MAC = 3;
	public static final int BORDES_ALTO_MAC = 4;
	public static final int MAX_ALTO_BOTONES = 3;
	public static final int AJUSTE_POSICION_BOTON_X = 1;
	public static final int PIXELS_BARRA_DESPLAZAMIENTO_LINUX = 4;
	public static final int PIXELS_BARRA_DESPLAZAMIENTO_MAC = 4;
	/**
	 * Three font size defaults: 9 in general, 12 on Mac and 9 on Linux, so only the Mac value
	 * differs from the general one.
	 */
	public static final int TAMANO_FUENTE_DEFECTO = 9;
	public static final int TAMANO_FUENTE_DEFECTO_MAC = 12;
	public static final int TAMANO_FUENTE_DEFECTO_LINUX = 9;
	public static final int ESTILO_FUENTE_DEFECTO = 0;
	public static final String IMAGEN_FONDO_DEFECTO = "";
	public static final int FRECUENCIA_LINEAS_DEFECTO = 1;
	/**
	 * A single RGB instance of light grey, 192 on each channel, shared by every user of this
	 * interface.
	 */
	public static final RGB COLOR_LINEAS_DEFECTO = new RGB(192, 192, 192);
	public static final int I_PRIMER_INDICE_COLUMNA_VALIDA = 0;

	public static final int ajustePosicionGridDerecha = 1;
	
	//identificadores de los datos de la ventana Consultar info cliente
	public static final String infoVersionCliente = "Versi\u00f3n del cliente";
	public static final String infoVersionRequerida = "Versi\u00f3n de Java requerida";
	public static final String infoVersionInstalada = "Versi\u00f3n de Java instalada";
	public static final String infoDirectorioInicio = "Directorio de inicio";
	public static final String infoEspacioTotal = "Espacio total";
	public static final String infoEspacioSinAsignar = "Espacio sin asignar";
	public static final String infoEspacioDisponible = "Espacio disponible";
	public static final String infoMemoriaTotal = "Memoria total (JVM)";
	public static final String infoMemoriaDisponible = "Memoria disponible (JVM)";
	public static final String infoMemoriaUtilizable = "M\u00e1xima memoria utilizable (JVM)";
	public static final String infoSO = "SO";
	public static final String infoJavaVendor = "Vendedor";
	public static final String infoServidorConectado = "Servidor de conexi\u00f3n";
	public static final String infoPuerto1ConexionServidor = "Puerto 1 de conexi\u00f3n al servidor";
	public static final String infoPuerto2ConexionServidor = "Puerto 2 de conexi\u00f3n al servidor";
	public static final String infoControlRevision = "Control revision";
	public static final String infoMaquina = "Nombre m\u00e1quina";
	public static final String infoUsuario = "Nombre usuario";
	public static final String infoProcesador = "Id procesador";
	public static final String infoVMStart = "Start time de la maquina virtual";
	public static final String infoVMUp = "Up Time de la maquina virtual";
	
	//identificadores de los elementos marcados con "nombre" en el xml de las pantallas
	public static final String ID = "ID";
	public static final String TABFOLDER = "TABFOLDER";
	public static final String TAB = "TAB";
	public static final String CONTENEDOR = "CONTENEDOR";
	
}
