package variables;

import es.altenor.informes.controlador.VariablesInformes;
import es.altenor.widgets.enums.PreferenciaMenuPorDefecto;
import es.altenor.widgets.enums.PreferenciaMenuRapido;

import principal.pantallas.opciones.Opcion;
import principal.pantallas.opciones.OpcionesAplicacion;

import utils.LogDatisa;

/**
 * Clase que contiene las variables con las opciones que se pueden configurar en
 * el ficheros de configuración y en el sistema de administración. Estas opciones
 * establecen parámetros de carácter general que aplicarán en toda la aplicación
 *
 */
public class ParametrosOpciones
{

	/**Ancho mínimo para la ventana principal de la aplicación*/
	public final static int I_ANCHO_MINIMO = 270;

	/**Alto mínimo para la ventana principal de la aplicación*/
	public final static int I_ALTO_MINIMO = 160;


	/**Activar el uso de gráficos en grids*/
	public static boolean B_GRAFICOS_GRIDS = false;

	/**Flag que indica si se permite el intercambio o movimiento de columnas*/
	public static boolean B_INTERCAMBIAR_COLUMNAS= false;

	/**Tiempo en segundos que se utilizará para validar conexión con el servidor de forma periódica*/
	public static int I_SEGUNDOS_PING = 30;

	/**Milisegundos que se esperará para realizar ping al servidor*/
	public static int I_MILIS_CONEXION = 10000;

	/**Flag que indica si se permite el uso de reemplazos de llaves por textos*/
	public static boolean B_MODO_REEMPLAZAR_TEXTO = false;

	/**Flag que indica si se activa el menú superior*/
	public static boolean B_MODO_ACTIVAR_MENU_SUPERIOR = true;

	/**Flag que indica si se mostrarán los bocadillos de ayuda en funcin F6*/
	public static boolean B_MODO_MOSTRAR_BOCADILLOS = true;

	/**Flag que indica si se mostrará la consola*/
	public static boolean B_MODO_CONSOLA = true;

	/**Flag que indica si se seguirá el modo tree rápido*/
	public static boolean B_MODO_TREE_RAPIDO = true;

	/**Flag que indica si se permitirá el uso de menús táctiles*/
	public static boolean B_MENUS_TACTILES = false;

	/**Aperturar automáticamente el menú lateral*/
	public static boolean B_PRUEBA_MENU = true;

	/**Flag que indica si se comprobarán los certificados*/
	public static boolean B_COMPROBAR_CERTIFICADOS = true;

	/**Activar el buscador en el menú lateral*/
	public static boolean B_BUSCADOR = false;

	/**Cerrar la aplicación al desconectar del servidor*/
	public static boolean B_CERRAR_AL_DESCONECTAR = false;

	/**Activar el uso del sistema de impresión por bloques*/
	public static boolean B_IMPRESION_POR_BLOQUES = false;

	/**Activar el uso del sistema de edición por bloques*/
	public static boolean B_EDICION_POR_BLOQUES = false;

	/**Alto en píxeles para utilizar en la definiciones de fuente y componentes*/
	public static int I_ALTO_COMPONENTES_TACTILES = 50;

	/**Milisegundos que se tardará en hacer el movimiento de los controles táctiles al mover ventanas*/
	public static int I_MILISEG_RETARDO_COMPONENTES_TACTILES = 50;


	/**Proporción de alto*/
	public static int I_ALTO_FUENTE_SERVIDOR = 16;

	/**Proporción de ancho*/
	public static int I_ANCHO_FUENTE_SERVIDOR = 16;

	/**Margen izquierdo en el que se podrá posicionar la pantalla*/
	public static int I_MARGEN_IZQUIERDO_PANTALLA = 20;

	/**Margen derecho en el que se podrá posicionar la pantalla*/
	public static int I_MARGEN_DERECHO_PANTALLA = 20;

	/**Margen superior en el que se podrá posicionar la pantalla*/
	public static int I_MARGEN_SUPERIOR_PANTALLA = 70;

	/**Margen inferior en el que se podrá posicionar la pantalla*/
	public static int I_MARGEN_INFERIOR_PANTALLA = 25;

	/**Margen superior tabfolders*/
	public static int I_MARGEN_SUPERIOR_TAB = 10;

	/**Valor numérico para ajustar en la barra de selección de pestañas*/
	public static int I_AJUSTE_TAB_FOLDER = 15;

	/**Ancho de las imagenes mostradas en el visor de adjuntos*/
	public static int I_ANCHO_IMAGENES_VISOR_ADJUNTOS = 200;

	/**Alto de las imagenes mostradas en el visor de adjuntos*/
	public static int I_ALTO_IMAGENES_VISOR_ADJUNTOS = 200;

	/**PPP de las imagenes mostradas en el visor de adjuntos*/
	public static int I_PPP_IMAGENES_VISOR_ADJUNTOS = 72;

	/**Ancho de las imagenes mostradas en los botones de imagenes que no se han cargado con un campo*/
	public static int I_ANCHO_IMAGENES_BOTONES = 100;

	/**Alto de las imagenes mostradas en los botones de imagenes que no se han cargado con un campo*/
	public static int I_ALTO_IMAGENES_BOTONES = 100;

	/**PPP de las imagenes mostradas en los botones de imagenes que no se han cargado con un campo*/
	public static int I_PPP_IMAGENES_BOTONES = 72;

	/**Ancho original de las imagenes en formato de servidor*/
	public static int I_ANCHO_IMAGENES_PREDEFINIDO = 480;

	/**Alto original de las imagenes en formato de servidor*/
	public static int I_ALTO_IMAGENES_PREDEFINIDO = 640;

	/**PPP original de las imagenes en formato de servidor*/
	public static int I_PPP_IMAGENES_PREDEFINIDO = 72;

	/**Precisión de decimales que soporta el servidor*/
	public static int I_PRECISION_PARA_SERVIDOR = 2;

	/**Forzar a mayúsculas las claves de acceso*/
	public static boolean B_FORZAR_MAYUSCULAS_EN_CLAVES = true;

	/**Converir MD5 por defectos en servidor*/
	public static boolean B_USE_SERVER_MD5 = true;

	/**Tiempo en milisegundos en el que se ignorarán los CR realizados a un contro, en caso de ser repetidos*/
	public static int I_TIEMPO_IGNORAR_CR_REPETIDOS = 0;

	/**Guardar todos los textos en la ventana de mensajes rápidos*/
	public static boolean B_GUADAR_TODOS_TEXTOS = false;

	/**Enumerado que almacena el tipo de menu que se debe focalizar por defecto*/
	public static PreferenciaMenuPorDefecto PREFERENCIA_MENU_POR_DEFECTO=PreferenciaMenuPorDefecto.Aplicacion;

	/**Enumerado que almacena el tipo de menu rápido que se debe cargar cuando focalicen el mismo*/
	public static PreferenciaMenuRapido PREFERENCIA_MENU_RAPIDO=PreferenciaMenuRapido.Automatico;

	/**Flag que indica si se utiliza el aviso de cierre*/
	public static boolean B_AVISO_CIERRE = true;

	/**Flag que indica si muestra en la ToolBar iconos de las opciones de los menús F10, F11, Herramientas y Mis datos*/
	public static boolean B_AGREGAR_ICONOS_F10_TOOLBAR = true;
	public static boolean B_AGREGAR_ICONOS_F11_TOOLBAR = true;
	public static boolean B_AGREGAR_ICONOS_MDATOS_TOOLBAR = true;
	public static boolean B_AGREGAR_ICONOS_HERRAM_TOOLBAR = true;

	/**Flag que indica si habilita los registros de telemetría*/
	public static boolean B_HABILITAR_TELEMETRIA = true;

	/**Timeout en milisegundos para el envío de correos*/
	public static int I_MAIL_TIMEOUT=20000;

	/**Método que recoquerá las opciones establecidas en el sistema de administración
	 * y establecerá sus valors en la aplicación*/
	public static void establecerOpciones()
	{
		Opcion opcion=null;
		opcion=OpcionesAplicacion.getOpcion("Tiempo Ping");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_SEGUNDOS_PING=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el tiempo de ping a: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Modo Tree Rápido");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_MODO_TREE_RAPIDO=false;
			else
				B_MODO_TREE_RAPIDO=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado el modoTreeRapido a: "+B_MODO_TREE_RAPIDO);
		}

		opcion=OpcionesAplicacion.getOpcion("Menús táctiles");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_MENUS_TACTILES=false;
			else
				B_MENUS_TACTILES=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado el menuBotoneraTactil a: "+B_MENUS_TACTILES);
		}

		opcion=OpcionesAplicacion.getOpcion("Comprobar certificados");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_COMPROBAR_CERTIFICADOS=false;
			else
				B_COMPROBAR_CERTIFICADOS=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado el comprobarCertificados a: "+B_COMPROBAR_CERTIFICADOS);
		}

		opcion=OpcionesAplicacion.getOpcion("Cerrar al desconectar");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_CERRAR_AL_DESCONECTAR=false;
			else
				B_CERRAR_AL_DESCONECTAR=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado el cerrarAlDesconectar a: "+B_CERRAR_AL_DESCONECTAR);
		}


		opcion=OpcionesAplicacion.getOpcion("Usar sistema de impresion por bloques");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_IMPRESION_POR_BLOQUES=false;
			else
				B_IMPRESION_POR_BLOQUES=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado impresion por bloques a: "+B_IMPRESION_POR_BLOQUES);
		}


		opcion=OpcionesAplicacion.getOpcion("Usar sistema de edicion por bloques");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_EDICION_POR_BLOQUES=false;
			else
				B_EDICION_POR_BLOQUES=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado edicion por bloques a: "+B_EDICION_POR_BLOQUES);
		}

		opcion=OpcionesAplicacion.getOpcion("Tickets en varias paginas");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				VariablesInformes.B_TICKETS_MULTI_PAGINA=false;
			else
				VariablesInformes.B_TICKETS_MULTI_PAGINA=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado la impresion de tickets en paginas a: "+VariablesInformes.B_TICKETS_MULTI_PAGINA);
		}

		opcion=OpcionesAplicacion.getOpcion("Preferencia de menu por defecto");
		if (opcion != null && opcion.getTipo().intValue()==1)
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals(PreferenciaMenuPorDefecto.Aplicacion.toString().toLowerCase()))
				PREFERENCIA_MENU_POR_DEFECTO=PreferenciaMenuPorDefecto.Aplicacion;
			else
			if (strValor.toLowerCase().equals(PreferenciaMenuPorDefecto.Rapido.toString().toLowerCase()))
				PREFERENCIA_MENU_POR_DEFECTO=PreferenciaMenuPorDefecto.Rapido;
			else
			if (strValor.toLowerCase().equals(PreferenciaMenuPorDefecto.Buscador.toString().toLowerCase()))
				PREFERENCIA_MENU_POR_DEFECTO=PreferenciaMenuPorDefecto.Buscador;
			else
				PREFERENCIA_MENU_POR_DEFECTO=PreferenciaMenuPorDefecto.Aplicacion;

			LogDatisa.getLoggerAplicacion().info("Actualizado la preferencia del menu por defecto a: "+PREFERENCIA_MENU_POR_DEFECTO.toString());
		}

		opcion=OpcionesAplicacion.getOpcion("Preferencia del menu rapido");
		if (opcion != null && opcion.getTipo().intValue()==1)
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals(PreferenciaMenuRapido.Usuario.toString().toLowerCase()))
				PREFERENCIA_MENU_RAPIDO=PreferenciaMenuRapido.Usuario;
			else
			if (strValor.toLowerCase().equals(PreferenciaMenuRapido.Grupo.toString().toLowerCase()))
				PREFERENCIA_MENU_RAPIDO=PreferenciaMenuRapido.Grupo;
			else
				PREFERENCIA_MENU_RAPIDO=PreferenciaMenuRapido.Automatico;


			LogDatisa.getLoggerAplicacion().info("Actualizado la preferencia del menu rapido a: "+PREFERENCIA_MENU_RAPIDO.toString());
		}

		opcion=OpcionesAplicacion.getOpcion("Mostrar menu superior");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_MODO_ACTIVAR_MENU_SUPERIOR=false;
			else
				B_MODO_ACTIVAR_MENU_SUPERIOR=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado el modoActivarMenuSuperior a: "+B_MODO_ACTIVAR_MENU_SUPERIOR);
		}

		opcion=OpcionesAplicacion.getOpcion("Visualizar bocadillos de funcionalidad F6");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_MODO_MOSTRAR_BOCADILLOS=false;
			else
				B_MODO_MOSTRAR_BOCADILLOS=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado el modoMostrarBocadillos a: "+B_MODO_MOSTRAR_BOCADILLOS);
		}

		opcion=OpcionesAplicacion.getOpcion("Proporcion Alto");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_ALTO_FUENTE_SERVIDOR=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado la proporcion de alto a: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Proporcion Ancho");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_ANCHO_FUENTE_SERVIDOR=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado la proporcion de ancho a: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Margen Izquierdo");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_MARGEN_IZQUIERDO_PANTALLA=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el margen izquierdo: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Margen Derecho");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_MARGEN_DERECHO_PANTALLA=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el margen derecho: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Margen Superior");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_MARGEN_SUPERIOR_PANTALLA=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el margen Superior: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Margen Inferior");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_MARGEN_INFERIOR_PANTALLA=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el margen inferior: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Modo Reemplazar texto");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_MODO_REEMPLAZAR_TEXTO=false;
			else
				B_MODO_REEMPLAZAR_TEXTO=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado el modoReemplazarTexto a: "+B_MODO_REEMPLAZAR_TEXTO);
		}

		opcion=OpcionesAplicacion.getOpcion("Modo Consola");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_MODO_CONSOLA=false;
			else
				B_MODO_CONSOLA=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado el modoConsola a: "+B_MODO_CONSOLA);
		}

		opcion=OpcionesAplicacion.getOpcion("Ancho imagenes visor adjuntos");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_ANCHO_IMAGENES_VISOR_ADJUNTOS=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el ancho de las imagenes en el visor de adjuntos: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Alto imagenes visor adjuntos");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_ALTO_IMAGENES_VISOR_ADJUNTOS=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el alto de las imagenes en el visor de adjuntos: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("ppp imagenes visor adjuntos");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_PPP_IMAGENES_VISOR_ADJUNTOS=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizados los ppp de las imagenes en el visor de adjuntos: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Ancho imagenes botones");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_ANCHO_IMAGENES_BOTONES=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el ancho de las imagenes en los botones: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Alto imagenes botones");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_ALTO_IMAGENES_BOTONES=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el alto de las imagenes de los botones: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("ppp imagenes botones");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_PPP_IMAGENES_BOTONES=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizados los ppp de las imagenes en los botones: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Ancho imagenes predefinido");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_ANCHO_IMAGENES_PREDEFINIDO=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el ancho predefinido de las imagenes : "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Alto imagenes predefinido");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_ALTO_IMAGENES_PREDEFINIDO=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el alto predefinido de las imagenes: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("ppp imagenes predefinido");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_PPP_IMAGENES_PREDEFINIDO=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizados los ppp predefinido de las imagenes: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Precision para servidor");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_PRECISION_PARA_SERVIDOR=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizada la precision para servidor: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Forzar conversion a mayúsculas");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_FORZAR_MAYUSCULAS_EN_CLAVES=false;
			else
				B_FORZAR_MAYUSCULAS_EN_CLAVES=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado el forzarMayusculasEnClaves a: "+B_FORZAR_MAYUSCULAS_EN_CLAVES);
		}

		opcion=OpcionesAplicacion.getOpcion("Guardar todos los textos en ventana de textos rápidos");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_GUADAR_TODOS_TEXTOS=false;
			else
				B_GUADAR_TODOS_TEXTOS=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado el guardarTodosTextos a: "+B_GUADAR_TODOS_TEXTOS);
		}

		opcion=OpcionesAplicacion.getOpcion("Alto componentes táctiles");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_ALTO_COMPONENTES_TACTILES=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el alto de los componentes táctiles: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Miliseg retardo movimientos controles tactiles");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_MILISEG_RETARDO_COMPONENTES_TACTILES=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado los segundos de retardo de los componentes táctiles: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Tiempo para ignorar CR repetidos");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_TIEMPO_IGNORAR_CR_REPETIDOS=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado tiempo ignorar CR repetidos a: "+iValor);
		}

		opcion=OpcionesAplicacion.getOpcion("Activar gráficos en grids");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_GRAFICOS_GRIDS=false;
			else
				B_GRAFICOS_GRIDS=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado activar gráficos en grids a: "+B_GRAFICOS_GRIDS);
		}

		opcion=OpcionesAplicacion.getOpcion("Mostrar aviso cierre");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_AVISO_CIERRE=false;
			else
				B_AVISO_CIERRE=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado mostrar aviso cierre: "+B_AVISO_CIERRE);
		}

		opcion=OpcionesAplicacion.getOpcion("Mail timeout");
		if (opcion != null && opcion.esTipoNumerico())
		{
			String strValor=opcion.getValor();
			int iValor=Integer.parseInt(strValor);
			I_MAIL_TIMEOUT=iValor;
			LogDatisa.getLoggerAplicacion().info("Actualizado el mail timeout: "+iValor);
		}


		opcion=OpcionesAplicacion.getOpcion("Agregar opciones del menú Multinivel a ToolBar");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_AGREGAR_ICONOS_F10_TOOLBAR=false;
			else
				B_AGREGAR_ICONOS_F10_TOOLBAR=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado mostrar opciones del menú F10 en la ToolBar: "+B_AGREGAR_ICONOS_F10_TOOLBAR);
		}

		opcion=OpcionesAplicacion.getOpcion("Agregar opciones del menú Maestros a ToolBar");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_AGREGAR_ICONOS_F11_TOOLBAR=false;
			else
				B_AGREGAR_ICONOS_F11_TOOLBAR=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado mostrar opciones del menú F11 en la ToolBar: "+B_AGREGAR_ICONOS_F11_TOOLBAR);
		}

		opcion=OpcionesAplicacion.getOpcion("Agregar opciones del menú Herramientas a ToolBar");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_AGREGAR_ICONOS_HERRAM_TOOLBAR=false;
			else
				B_AGREGAR_ICONOS_HERRAM_TOOLBAR=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado mostrar opciones del menú Herramientas en la ToolBar: "+B_AGREGAR_ICONOS_HERRAM_TOOLBAR);
		}

		opcion=OpcionesAplicacion.getOpcion("Agregar opciones del menú Mis Datos a ToolBar");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_AGREGAR_ICONOS_MDATOS_TOOLBAR=false;
			else
				B_AGREGAR_ICONOS_MDATOS_TOOLBAR=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado mostrar opciones del menú F11 en la ToolBar: "+B_AGREGAR_ICONOS_MDATOS_TOOLBAR);
		}

		opcion=OpcionesAplicacion.getOpcion("Habilitar registros de Telemetría");
		if (opcion != null && opcion.esTipoBooleano())
		{
			String strValor=opcion.getValor();
			if (strValor.toLowerCase().equals("false"))
				B_HABILITAR_TELEMETRIA=false;
			else
				B_HABILITAR_TELEMETRIA=true;

			LogDatisa.getLoggerAplicacion().info("Actualizado mostrar aviso cierre: "+B_HABILITAR_TELEMETRIA);
		}

	}
}
