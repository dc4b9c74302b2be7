/*
 * Holds the fixed Spanish captions for the engine options window as public static final String
 * constants, with no methods and no state. Each value is a compile-time constant, so Java copies
 * the text into every class that references it. An edited caption therefore reaches those classes
 * only after they are recompiled as well.
 */
package cadenas.aplicacion;

/**
 * Esta clase agrupa las cadenas que se muestran en la ventana de configuracion de opciones del motor
 *
 */
public class CadenasOpciones {

	public static final String STR_SEGUNDOS_PING = "Tiempo Ping";

	public static final String STR_MODO_REEMPLAZAR_TEXTO = "Modo Reemplazar texto";

	public static final String STR_MODO_SUPERIOR = "Mostrar menu superior";

	public static final String STR_MODO_CONSOLA = "Modo Consola";

	/**
	 * Several captions contain accented letters such as á and ú. The source must be compiled with
	 * the same encoding it was saved in, or those characters reach the screen garbled.
	 */
	public static final String STR_MODO_TREE_RAPIDO = "Modo Tree Rápido";

	public static final String STR_MENUS_TACTILES = "Menús táctiles";

	public static final String STR_PROPORCION_ALTO = "Proporcion Alto";

	public static final String STR_PROPORCION_ANCHO = "Proporcion Ancho";

	public static final String STR_MARGEN_IZQUIERDO = "Margen Izquierdo";

	public static final String STR_MARGEN_DERECHO = "Margen Derecho";

	public static final String STR_MARGEN_SUPERIOR = "Margen Superior";

	public static final String STR_MARGEN_INFERIOR = "Margen Inferior";

	/**
	 * The image captions come in triples of width, height and ppp for three groups: the attachment
	 * viewer, the buttons and the predefined default. The ppp captions begin in lowercase while
	 * the others are capitalised, and the screen shows each literal exactly as written.
	 */
	public static final String STR_ANCHO_IMAGENES_VISOR_ADJUNTOS = "Ancho imagenes visor adjuntos";

	public static final String STR_ALTO_IMAGENES_VISOR_ADJUNTOS = "Alto imagenes visor adjuntos";

	public static final String STR_PPP_IMAGENES_VISOR_ADJUNTOS = "ppp imagenes visor adjuntos";

	public static final String STR_ANCHO_IMAGENES_BOTONES = "Ancho imagenes botones";

	public static final String STR_ALTO_IMAGENES_BOTONES = "Alto imagenes botones";

	public static final String STR_PPP_IMAGENES_BOTONES = "ppp imagenes botones";

	public static final String STR_ANCHO_IMAGENES_PREDEFINIDO = "Ancho imagenes predefinido";

	public static final String STR_ALTO_IMAGENES_PREDEFINIDO = "Alto imagenes predefinido";

	public static final String STR_PPP_IMAGENES_PREDEFINIDO = "ppp imagenes predefinido";

	/**
	 * Each caption is a free-standing literal with no key or index attached. Reordering these
	 * fields changes nothing in the values; renaming a field breaks every reference to it.
	 */
	public static final String STR_PRECISION_PARA_SERVIDOR = "Precision para servidor";

	public static final String STR_ALTO_COMPONENTES_TACTILES = "Alto componentes táctiles";

	public static final String STR_FORMAR_MAYUSCULAS_EN_CLAVES = "Forzar conversion a mayúsculas";

	public static final String STR_SEG_RETARDO_COMPONENTES_TACTILES = "Miliseg retardo movimientos controles tactiles";

	public static final String STR_TIEMPO_IGNORAR_CR_REPETIDOS = "Tiempo para ignorar CR repetidos";

	public static final String STR_MODO_BOCADILLOS = "Visualizar bocadillos de funcionalidad F6";

	public static final String STR_GUARDAR_TODOS_TEXTOS = "Guardar todos los textos en ventana de textos rápidos";

	public static final String STR_COMPROBAR_CERTIFICADOS = "Comprobar certificados";

	public static final String STR_CERRAR_AL_DESCONECTAR = "Cerrar al desconectar";

	public static final String STR_PREFERENCIA_MENU_POR_DEFECTO = "Preferencia de menú por defecto";

	public static final String STR_PREFERENCIA_MENU_RAPIDO = "Preferencia del menú rápido";

	public static final String STR_GRAFICOS_GRIDS = "Activar gráficos en grids";

	public static final String STR_MAIL_TIMEOUT = "Mail timeout";

	public static final String STR_SISTEMA_IMPRESION_POR_BLOQUES = "Usar sistema de impresión por bloques";
	
	public static final String STR_SISTEMA_EDICION_POR_BLOQUES = "Usar sistema de edición por bloques";

	public static final String STR_TICKETS_EN_VARIAS_PAGINAS = "Tickets en varias páginas";

	public static final String STR_BUSCADOR = "Buscador";

	public static final String STR_AVISO_CIERRE = "Mostrar aviso cierre";


	/**
	 * These four toolbar captions differ only in the menu name quoted inside the sentence. The
	 * F11, MDATOS, F10 and HERRAM parts of the constant names never appear in the visible text, so
	 * search for the quoted menu name to find a caption from what the screen shows.
	 */
	public static final String STR_AGREGAR_ICONOS_F11_TOOLBAR = "Agregar opciones del menú Maestros a ToolBar";

	public static final String STR_AGREGAR_ICONOS_MDATOS_TOOLBAR = "Agregar opciones del menú Mis Datos a ToolBar";

	public static final String STR_AGREGAR_ICONOS_F10_TOOLBAR = "Agregar opciones del menú Multinivel a ToolBar";

	public static final String STR_AGREGAR_ICONOS_HERRAM_TOOLBAR = "Agregar opciones del menú Herramientas a ToolBar";
	
	//Telemetría
	public static final String STR_HABILITAR_TELEMETRIA = "Habilitar registros de Telemetría"; 

}
