/*
 * Assigns a numeric code to each event type used in the program, as public static final ints with
 * no state or methods. Codes 1 to 44 come first, then a range from 100 upward, then 200, 501 and
 * 502. A last group of small values names read and send-message actions. Some of these reuse
 * numbers, such as 1, 5, 7 and 9, that event codes also use, so the two groups must be kept apart
 * wherever they are matched.
 */
package constantes;

/**
 * 	Constantes para los diferentes tipos de eventos:
 */
public class ConstantesEventos {
	
	//	Constantes internas:
	public static final int EVENTO_TECLA_COLOCAFOCO=1;
	public static final int EVENTO_SELECCION_GRID_CONSULTA=2;
	public static final int EVENTO_SELECCION_ITEM_POPUP=3;
	public static final int EVENTO_EXISTE_FICHERO=4;
	public static final int EVENTO_CARGA_IMPRESORAS=5;
 	public static final int EVENTO_PANTALLAFIN=6;
 	public static final int EVENTO_CONFIRMACION_ORDEN_REALIZADA=7;
 	public static final int EVENTO_SELECCION_OPCION_TREE=8;
 	public static final int EVENTO_SIGUIENTE_BUSQUEDA_VS=9;
 	public static final int EVENTO_INICIO_BUSQUEDA_VS=10;
 	public static final int EVENTO_SERVER_TO_CLIENT_FILE=11;
 	public static final int EVENTO_CLIENT_TO_SERVER_FILE=12;
 	public static final int EVENTO_SELECCIONAR_FILA_VS=13;
 	public static final int EVENTO_SELECCIONAR_BOTON=14;
 	public static final int EVENTO_ENVIAR_TREE_CHECK=15;
 	public static final int EVENTO_ACK_VENTANA_SELECCION=16;
 	public static final int EVENTO_FicheroFilasVS=17;
 	public static final int EVENTO_FINPANTALLAMANUAL=18;
 	public static final int EVENTO_VENTANA_MENSAJE=19;
 	public static final int EVENTO_SOLICITAR_FICHERO=20;
 	public static final int EVENTO_CLIENTE_EN_ESPERA=21;
 	public static final int EVENTO_CERRAR_VENTANA_SELECCION=22;
 	public static final int EVENTO_CERRAR_APLICACION=23;
 	public static final int EVENTO_PETICION_CIERRE_APLICACION=24;
 	public static final int EVENTO_TIMEOUT=25;
 	public static final int EVENTO_CIERRE_ABRUPTO=26;
 	public static final int EVENTO_SE_PUEDE_CREAR_FICHERO=27;
 	public static final int EVENTO_START_CLIENTE=28;
 	public static final int EVENTO_SOLICITAR_NUEVA_VERSION=29;
 	public static final int EVENTO_PING=30;
 	public static final int EVENTO_LEER=31;
 	public static final int EVENTO_ORDENAR_VENTANA_SELECCION=32;
 	public static final int EVENTO_PROGRESS_BAR=33;
 	public static final int EVENTO_INICIO_BUSQUEDA_VS_ANTIGUA=34;
 	public static final int EVENTO_DATOS_IMPRESORAS=35;
 	public static final int EVENTO_ACTUALIZAR_CAMPO=36;
 	public static final int EVENTO_EDITOR_ADJUNTOS=37;
 	/**
 	 * No constant in this class takes the value 38, so 37 is followed directly by 39.
 	 */
 	public static final int EVENTO_ACEPTA_FICHERO_ENTRANTE=39;
	public static final int EVENTO_PEDIR_LISTA_ADJUNTOS=40;
	public static final int EVENTO_SELECCION_OPCION_BUSCADOR=41;
	public static final int EVENTO_SOLICITAR_IMG_FONDO_EMPR=42;
	public static final int EVENTO_BUSCADOR=43;
	public static final int EVENTO_PARAMS_BUSCADOR=44;
		
	/**
	 * A second range starts at 100, well above the first range's highest code of 44, so codes from
	 * the two ranges never collide.
	 */
	public static final int EVENTO_RESUPUESTA_VACIA=100;
	public static final int EVENTO_NO_IMPLEMENTED=101;
	public static final int EVENTO_VENTANA_VALIDACION=102;
	public static final int EVENTO_PARAMETRIZAR=103;
	public static final int EVENTO_READ_ASOCIA_IMPRESORAS=104;
	
	//	Firma digital
	public static final int EVENTO_LISTA_ALIAS_CERTIFICADOS=105;
	public static final int EVENTO_FIRMA_TEXTO=106;
	public static final int EVENTO_ENVIA_FIRMA_XML=107;
	// -------------------
	
	public static final int EVENTO_SOLICITAR_UTILIDAD = 108;
	public static final int EVENTO_PESO_BASCULA = 109;
	public static final int EVENTO_EDITA_MENU_CONF = 110;
	public static final int EVENTO_DATOS_INI_APP = 111;
	
	public static final int EVENTO_ENVIAR_MAIL_MAPI = 112;
	
	public static final int EVENTO_RESOLVER_FORMULAS = 113;
	public static final int EVENTO_QUERY_RESPONSE = 114;

	public static final int EVENTO_VERIFICAR_CONEXION = 115;
	
	public static final int EVENTO_INF_PERSONALIZADO = 116;
	
	public static final int EVENTO_SELECT_OPT_FROM_MENU_TREE = 117;
	
	public static final int EVENTO_EDITAR_PLANTILLA_XLS = 118;
	
	/**
	 * The values 200, 501 and 502 stand alone, outside both numbered ranges.
	 */
	public static final int EVENTO_ABRIR_VENTANA_WEB = 200;
	public static final int EVENTO_ACCION = 501;
	public static final int EVENTO_VENTANA_SELECCION = 502;

	/**
	 * These action values (0, 1, 5, 7, 9) include 1, 5, 7 and 9, which equal
	 * EVENTO_TECLA_COLOCAFOCO, EVENTO_CARGA_IMPRESORAS, EVENTO_CONFIRMACION_ORDEN_REALIZADA and
	 * EVENTO_SIGUIENTE_BUSQUEDA_VS. A switch that mixed both groups would have duplicate case
	 * labels, which Java rejects at compile time.
	 */
	public static final int enviarMsg_leer = 0;
	public static final int leer = 1;
	public static final int enviarMsg = 5;
	public static final int enviarMsgCerrarCliente = 7;
	public static final int enviarMsg_D_leer = 9;
	/**
	 * Although it is declared after the action values, this continues the 100 series, following
	 * 118, the highest code in that range.
	 */
	public static final int EVENTO_EDITAR_TREE_NAVIGATION = 119;
}
