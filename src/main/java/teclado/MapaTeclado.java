package teclado;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ralsaDex.FuncionesDOM;
import utils.LogDatisa;

/**
 * Mapa de teclado de la aplicación: asocia cada función de teclado (función KBD,
 * identificada por un número y un nombre que se envía al servidor) con hasta dos
 * combinaciones de teclas. Contiene el mapa por defecto, el mapa activo (que el
 * usuario modifica desde VentanaConfiguracionTeclas) y su lectura y grabación en
 * el fichero mapaTeclado.xml del usuario.
 */
public class MapaTeclado {

	/** Elemento raíz del fichero del mapa de teclado. */
	private static final String NODO_RAIZ = "mapaTeclado";
	/** Elemento de cada función en el fichero. */
	private static final String NODO_FUNCION = "funcion";
	/** Elemento de cada combinación en el fichero. */
	private static final String NODO_COMBINACION = "combinacion";

	/** Sin modificadores. */
	private static final int NADA = 0;

	/** Mapa por defecto, indexado por el número de función KBD. */
	private static final Map<Integer, FuncionDeTeclado> mapaDefecto = new TreeMap<Integer, FuncionDeTeclado>();

	/** Mapa activo, indexado por el número de función KBD. */
	private static Map<Integer, FuncionDeTeclado> mapaActivo = new TreeMap<Integer, FuncionDeTeclado>();

	static {
		// Teclas de validación y navegación básicas (no definibles por el usuario)
		definir(0, "KBD_CR", false, false, SWT.CR, NADA, SWT.KEYPAD_CR, NADA);
		definir(15, "KBD_PRIMERO", false, false, SWT.HOME, SWT.CTRL);
		definir(16, "KBD_ULTIMO", false, false, SWT.END, SWT.CTRL);
		definir(17, "KBD_ARRIBA", false, false, SWT.ARROW_UP, NADA);
		definir(18, "KBD_ABAJO", false, false, SWT.ARROW_DOWN, NADA);
		definir(19, "KBD_TAB_ATRAS", false, false, SWT.TAB, SWT.SHIFT);
		definir(20, "KBD_TAB", false, false, SWT.TAB, NADA);
		definir(24, "KBD_IZQUIERDA", false, false, SWT.ARROW_LEFT, NADA);
		definir(25, "KBD_DERECHA", false, false, SWT.ARROW_RIGHT, NADA);
		definir(68, "KBD_INTRO_TEXTO", false, false, SWT.CR, SWT.SHIFT);
		definir(51, "KBD_INSERTAR", false, true, SWT.INSERT, NADA);
		// Funciones sin tecla: las genera el propio cliente
		definir(22, "KBD_NUEVO_FOCO", false, false);
		definir(23, "KBD_TIMEOUT", false, false);
		definir(46, "KBD_SIN_ACCION", false, true);
		definir(56, "KBD_IMAGEN_OPCION", false, false);
		definir(57, "KBD_NOTA_OPCION", false, false);
		definir(58, "KBD_IMAGEN_ELEMENTO", false, false);
		definir(59, "KBD_NOTA_ELEMENTO", false, false);
		definir(64, "KBD_MAS_LINEAS", false, false);
		definir(65, "KBD_SELECCION_LINEA", false, false);
		definir(69, "KBD_ENLACE_BROWSER", false, false);
		// Funciones de aplicación definibles por el usuario
		definir(1, "KBD_ESC", true, false, SWT.F4, NADA, SWT.ESC, NADA);
		definir(2, "KBD_AYUDA", true, false, SWT.F1, NADA);
		definir(3, "KBD_VALIDAR", true, false, SWT.F2, NADA);
		definir(4, "KBD_EURO", true, false, SWT.F12, NADA);
		definir(5, "KBD_REG_ANTERIOR", true, false, SWT.F7, NADA);
		definir(6, "KBD_REG_SIGUIENTE", true, false, SWT.F8, NADA);
		definir(7, "KBD_F6", true, false, SWT.F6, NADA);
		definir(8, "KBD_F5", true, false, SWT.F5, NADA);
		definir(9, "KBD_F10", true, false, SWT.F10, NADA);
		definir(11, "KBD_F9", true, false, SWT.F9, NADA);
		definir(12, "KBD_F11", true, false, SWT.F11, NADA);
		definir(13, "KBD_AV_PAG", true, false, SWT.PAGE_DOWN, NADA);
		definir(14, "KBD_RE_PAG", true, false, SWT.PAGE_UP, NADA);
		definir(21, "KBD_CALCULAD", true, false, 'k', SWT.CTRL);
		definir(26, "KBD_ABRIR_COMBO", true, false, SWT.ARROW_DOWN, SWT.ALT);
		definir(33, "KBD_ORDENAR_SCROLL", true, false, 'o', SWT.CTRL);
		definir(38, "KBD_TEXTOS_RAPIDOS", true, false, 't', SWT.CTRL);
		definir(39, "KBD_INSERTAR_LINEA", true, false, 'i', SWT.ALT);
		definir(40, "KBD_BORRAR_LINEA", true, false, 'b', SWT.ALT);
		definir(44, "KBD_BUSCAR_REEMPLAZAR", true, false, 'r', SWT.CTRL);
		definir(47, "KBD_SIG_GRID", true, false, SWT.PAGE_DOWN, SWT.CTRL);
		definir(48, "KBD_ANT_GRID", true, false, SWT.PAGE_UP, SWT.CTRL);
		definir(49, "KBD_COLUMNA_ANTERIOR", true, false, SWT.ARROW_LEFT, SWT.ALT);
		definir(50, "KBD_COLUMNA_SIGUIENTE", true, false, SWT.ARROW_RIGHT, SWT.ALT);
		definir(52, "KBD_ADJUNTOS_ELEMENTO", true, false, 'e', SWT.CTRL | SWT.SHIFT);
		definir(53, "KBD_ADJUNTOS_OPCION", true, false, 'o', SWT.CTRL | SWT.SHIFT);
		definir(60, "KBD_BORRAR_CAMPO", true, false, 'd', SWT.CTRL);
		definir(61, "KBD_BORRAR_HASTA_FIN", true, false, 'e', SWT.CTRL);
		definir(62, "KBD_RESTAURAR_VALOR", true, false, 'u', SWT.CTRL);
		definir(63, "KBD_IMPRIMIR_GRID", true, false, 'p', SWT.CTRL);
		definir(67, "KBD_LUPA", true, false, SWT.F3, NADA);
		definir(70, "KBD_REG_ANTERIOR2", true, false, SWT.F7, SWT.SHIFT);
		definir(71, "KBD_REG_SIGUIENTE2", true, false, SWT.F8, SWT.SHIFT);
		definir(76, "KBD_MANT_PRINCIPAL", true, false, SWT.F11, SWT.SHIFT);
		definir(80, "KBD_CERRAR_MENUS", true, false, SWT.ARROW_LEFT, SWT.CTRL | SWT.SHIFT);
		// Funciones globales: las atiende el EventDispatcher esté donde esté el foco
		definir(32, "KBD_WEB", true, true, 'w', SWT.CTRL);
		definir(41, "KBD_INFO_CONTEXTO", true, true, 'i', SWT.CTRL | SWT.SHIFT);
		definir(45, "KBD_CONFIG_TECLADO", true, true, 'k', SWT.CTRL | SWT.SHIFT);
		definir(72, "KBD_MENU_APLICACION", true, true, 'm', SWT.CTRL | SWT.SHIFT);
		definir(73, "KBD_TAB_SIGUIENTE", true, true, SWT.TAB, SWT.CTRL);
		definir(74, "KBD_TAB_ANTERIOR", true, true, SWT.TAB, SWT.CTRL | SWT.SHIFT);
		definir(75, "KBD_EMAIL", true, true, 'm', SWT.CTRL);
		definir(199, "KBD_BUSCADOR", true, true, 'f', SWT.CTRL);
		// Funciones que el cliente envía con nombre propio, sin tecla asociada
		definir(100, "KBD_TOOLBAR", false, false);
		definir(101, "KBD_CTRL_REMOTO", false, false);
		definir(102, "KBD_ORDEN_SCROLL_ASCEN", false, false);
		definir(103, "KBD_ORDEN_SCROLL_DESCEN", false, false);

		restauraTodosValoresPredeterminados();
	}

	/**
	 * Añade al mapa por defecto una función con sus combinaciones (pares tecla, máscara SWT).
	 */
	private static void definir(int funcionKBD, String nombre, boolean definible, boolean global, int... teclasYMascaras) {
		FuncionDeTeclado funcion = new FuncionDeTeclado(nombre, definible, global);
		for (int i = 0; i + 1 < teclasYMascaras.length; i += 2) {
			funcion.addCombinacionDeTeclas(crearCombinacion(teclasYMascaras[i], teclasYMascaras[i + 1]));
		}
		mapaDefecto.put(Integer.valueOf(funcionKBD), funcion);
	}

	/**
	 * Crea una combinación a partir de la tecla y la máscara de estado de SWT.
	 */
	private static CombinacionDeTeclas crearCombinacion(int tecla, int mascara) {
		CombinacionDeTeclas combinacion = new CombinacionDeTeclas();
		combinacion.setTecla(normalizarTecla(tecla));
		combinacion.setEstadoCmdMac((mascara & SWT.COMMAND) != 0);
		combinacion.setEstadoCtrl((mascara & SWT.CTRL) != 0);
		combinacion.setEstadoAlt((mascara & SWT.ALT) != 0);
		combinacion.setEstadoShift((mascara & SWT.SHIFT) != 0);
		return combinacion;
	}

	/**
	 * Las letras se guardan siempre en minúsculas (SWT da el keyCode en minúsculas).
	 */
	private static int normalizarTecla(int tecla) {
		if (tecla >= 'A' && tecla <= 'Z') {
			return Character.toLowerCase((char) tecla);
		}
		return tecla;
	}

	/**
	 * Devuelve la función del mapa activo o lanza la excepción si no existe.
	 */
	private static FuncionDeTeclado dameFuncion(int funcionKBD) throws FuncionKBDException {
		FuncionDeTeclado funcion = mapaActivo.get(Integer.valueOf(funcionKBD));
		if (funcion == null) {
			throw new FuncionKBDException();
		}
		return funcion;
	}

	/**
	 * Devuelve la función KBD asociada a una pulsación.
	 * @param keyCode código de tecla SWT
	 * @param stateMask máscara de estado SWT (Ctrl, Alt, Shift, Cmd)
	 * @return el número de función, o -1 si la combinación no tiene función
	 */
	public static int getFuncionKBD(int keyCode, int stateMask) {
		int tecla = normalizarTecla(keyCode);
		boolean cmd = (stateMask & SWT.COMMAND) != 0;
		boolean ctrl = (stateMask & SWT.CTRL) != 0;
		boolean alt = (stateMask & SWT.ALT) != 0;
		boolean shift = (stateMask & SWT.SHIFT) != 0;
		for (Map.Entry<Integer, FuncionDeTeclado> entrada : mapaActivo.entrySet()) {
			if (entrada.getValue().getNumeroDeCombinadion(tecla, cmd, ctrl, alt, shift) != -1) {
				return entrada.getKey().intValue();
			}
		}
		return -1;
	}

	/**
	 * Devuelve el nombre de una función KBD (el que se envía al servidor).
	 * @param funcionKBD número de función
	 * @return el nombre, o null si la función no existe
	 */
	public static String getNombreFuncionKBD(int funcionKBD) {
		FuncionDeTeclado funcion = mapaActivo.get(Integer.valueOf(funcionKBD));
		return funcion == null ? null : funcion.getNombreFuncion();
	}

	/**
	 * Devuelve el número de la función KBD con el nombre dado.
	 * @param nombre nombre de la función
	 * @return el número, o -1 si no existe
	 */
	public static int getFuncionKBDDesdeNombre(String nombre) {
		if (nombre == null) {
			return -1;
		}
		for (Map.Entry<Integer, FuncionDeTeclado> entrada : mapaActivo.entrySet()) {
			if (nombre.equals(entrada.getValue().getNombreFuncion())) {
				return entrada.getKey().intValue();
			}
		}
		return -1;
	}

	/**
	 * Nombre de la función de aplicación (no global) asociada a la pulsación.
	 * @return el nombre, o null si la pulsación no tiene función o es global
	 */
	public static String getNombreFunAplicacion(int keyCode, int stateMask) {
		int funcionKBD = getFuncionKBD(keyCode, stateMask);
		if (funcionKBD == -1 || mapaActivo.get(Integer.valueOf(funcionKBD)).getFuncionGlobal()) {
			return null;
		}
		return getNombreFuncionKBD(funcionKBD);
	}

	/**
	 * Nombre de la función global asociada a la pulsación.
	 * @return el nombre, o null si la pulsación no tiene función o no es global
	 */
	public static String getNombreFunGlobal(int keyCode, int stateMask) {
		int funcionKBD = getFuncionKBD(keyCode, stateMask);
		if (funcionKBD == -1 || !mapaActivo.get(Integer.valueOf(funcionKBD)).getFuncionGlobal()) {
			return null;
		}
		return getNombreFuncionKBD(funcionKBD);
	}

	/**
	 * Indica si una pulsación en un campo de texto debe tratarse como mensaje (enviarse al
	 * servidor o ejecutar su función) en vez de moverse dentro del texto: las flechas sólo
	 * lo son en los extremos del texto (o de las líneas, en textos de varias líneas).
	 * @param keyCode código de tecla SWT
	 * @param stateMask máscara de estado SWT
	 * @param posicionCursor posición del cursor en el texto
	 * @param texto el campo de texto
	 */
	public static boolean esMensajeEnStyledText(int keyCode, int stateMask, int posicionCursor, StyledText texto) {
		int funcionKBD = getFuncionKBD(keyCode, stateMask);
		// Las funciones globales no son mensajes del campo: las atiende el EventDispatcher
		if (funcionKBD == -1 || mapaActivo.get(Integer.valueOf(funcionKBD)).getFuncionGlobal()) {
			return false;
		}
		if (texto == null || texto.isDisposed()) {
			return true;
		}
		boolean haySeleccion = texto.getSelectionCount() > 0;
		switch (funcionKBD) {
			case 20:
				// El Tab lo envía el TraverseListener del campo
				return false;
			case 24:
				return !haySeleccion && posicionCursor <= 0;
			case 25:
				return !haySeleccion && posicionCursor >= texto.getCharCount();
			case 17:
				return texto.getLineAtOffset(texto.getCaretOffset()) == 0;
			case 18:
				return texto.getLineAtOffset(texto.getCaretOffset()) >= texto.getLineCount() - 1;
			default:
				return true;
		}
	}

	/**
	 * Texto de la combinación de teclas número numCombinacion de una función (p. ej. "&lt;CTRL&gt;+t").
	 * @return el texto, o cadena vacía si no está definida
	 */
	public static String funcionKBDtoString(int funcionKBD, int numCombinacion) {
		FuncionDeTeclado funcion = mapaActivo.get(Integer.valueOf(funcionKBD));
		if (funcion == null) {
			return "";
		}
		CombinacionDeTeclas combinacion = funcion.getCombinacionTeclas(numCombinacion);
		if (combinacion == null || !combinacion.estaDefinida()) {
			return "";
		}
		String textoTecla = TeclasUtilidades.getTextoTecla(combinacion.getTecla());
		if (textoTecla == null) {
			textoTecla = textoTeclaEspecial(combinacion.getTecla());
		}
		return TeclasUtilidades.getTextoCombinacionMascara(combinacion.getEstadoCmdMac(), combinacion.getEstadoCtrl(),
				combinacion.getEstadoAlt(), combinacion.getEstadoShift()) + textoTecla;
	}

	/**
	 * Texto de las teclas que TeclasUtilidades no nombra.
	 */
	private static String textoTeclaEspecial(int tecla) {
		switch (tecla) {
			case SWT.CR:
			case SWT.KEYPAD_CR:
				return "Intro";
			case SWT.ESC:
				return "Esc";
			case SWT.INSERT:
				return "Insert";
			case SWT.DEL:
				return "Supr";
			case SWT.BS:
				return "Retroceso";
			default:
				return tecla > 32 && tecla < 127 ? String.valueOf((char) tecla) : "#" + tecla;
		}
	}

	/**
	 * Números de todas las funciones KBD, ordenados.
	 */
	public static Integer[] getArrayFuncionesKBD() {
		return mapaActivo.keySet().toArray(new Integer[0]);
	}

	/**
	 * Indica si el usuario puede redefinir las teclas de la función.
	 * @throws FuncionKBDException si la función no existe
	 */
	public static boolean esDefiniblePorUsuario(int funcionKBD) throws FuncionKBDException {
		return dameFuncion(funcionKBD).getFuncionAsignablePorUsuario();
	}

	/**
	 * Indica si la combinación número numCombinacion de la función tiene tecla asignada.
	 * @throws FuncionKBDException si la función no existe
	 */
	public static boolean getEstaDefinida(int funcionKBD, int numCombinacion) throws FuncionKBDException {
		CombinacionDeTeclas combinacion = dameFuncion(funcionKBD).getCombinacionTeclas(numCombinacion);
		return combinacion != null && combinacion.estaDefinida();
	}

	/**
	 * Devuelve la función de teclado activa (para consultar o desactivar sus combinaciones), o null si no existe.
	 */
	public static FuncionDeTeclado getFuncionDeTeclado(int funcionKBD) {
		return mapaActivo.get(Integer.valueOf(funcionKBD));
	}

	/**
	 * Asigna la combinación número numCombinacion de una función.
	 * @throws FuncionKBDException si la función no existe o no es definible por el usuario
	 */
	public static void asignarCombinacion(int funcionKBD, int numCombinacion, int tecla, boolean estadoCmdMac,
			boolean estadoCtrl, boolean estadoAlt, boolean estadoShift) throws FuncionKBDException {
		FuncionDeTeclado funcion = dameFuncion(funcionKBD);
		if (!funcion.getFuncionAsignablePorUsuario() || numCombinacion < 0) {
			throw new FuncionKBDException();
		}
		while (funcion.getNumCombinacionTeclas() <= numCombinacion) {
			funcion.nuevaCombinacionDeTeclas();
		}
		CombinacionDeTeclas combinacion = funcion.getCombinacionTeclas(numCombinacion);
		combinacion.setTecla(normalizarTecla(tecla));
		combinacion.setEstadoCmdMac(estadoCmdMac);
		combinacion.setEstadoCtrl(estadoCtrl);
		combinacion.setEstadoAlt(estadoAlt);
		combinacion.setEstadoShift(estadoShift);
	}

	/**
	 * Devuelve una función a sus teclas por defecto.
	 */
	public static void restauraValorPredeterminado(int funcionKBD) {
		FuncionDeTeclado defecto = mapaDefecto.get(Integer.valueOf(funcionKBD));
		if (defecto != null) {
			mapaActivo.put(Integer.valueOf(funcionKBD), defecto.clonar());
		}
	}

	/**
	 * Devuelve todas las funciones a sus teclas por defecto.
	 */
	public static void restauraTodosValoresPredeterminados() {
		Map<Integer, FuncionDeTeclado> nuevo = new TreeMap<Integer, FuncionDeTeclado>();
		for (Map.Entry<Integer, FuncionDeTeclado> entrada : mapaDefecto.entrySet()) {
			nuevo.put(entrada.getKey(), entrada.getValue().clonar());
		}
		mapaActivo = nuevo;
	}

	/**
	 * Carga el mapa del usuario: parte del mapa por defecto y sustituye las combinaciones de
	 * las funciones definibles que aparecen en el fichero. Si el fichero no existe o no es
	 * válido queda el mapa por defecto.
	 * @param fichero ruta de mapaTeclado.xml
	 */
	public static void cargarDeFichero(String fichero) {
		restauraTodosValoresPredeterminados();
		if (fichero == null || !new File(fichero).isFile()) {
			return;
		}
		Document documento = FuncionesDOM.abrirFicheroXMLInterno(fichero, false);
		if (documento == null) {
			return;
		}
		NodeList funciones = documento.getElementsByTagName(NODO_FUNCION);
		for (int i = 0; i < funciones.getLength(); i++) {
			Element nodoFuncion = (Element) funciones.item(i);
			try {
				int funcionKBD = Integer.parseInt(nodoFuncion.getAttribute("id"));
				FuncionDeTeclado funcion = mapaActivo.get(Integer.valueOf(funcionKBD));
				if (funcion == null || !funcion.getFuncionAsignablePorUsuario()) {
					LogDatisa.getLoggerAplicacion().warn("Función de teclado no definible en " + fichero + ": " + funcionKBD);
					continue;
				}
				funcion.desasignaCombinacionesDeTeclas();
				NodeList combinaciones = nodoFuncion.getElementsByTagName(NODO_COMBINACION);
				for (int j = 0; j < combinaciones.getLength(); j++) {
					Element nodoComb = (Element) combinaciones.item(j);
					CombinacionDeTeclas combinacion = funcion.nuevaCombinacionDeTeclas();
					combinacion.setTecla(normalizarTecla(Integer.parseInt(nodoComb.getAttribute("tecla"))));
					combinacion.setEstadoCmdMac(Boolean.parseBoolean(nodoComb.getAttribute("cmd")));
					combinacion.setEstadoCtrl(Boolean.parseBoolean(nodoComb.getAttribute("ctrl")));
					combinacion.setEstadoAlt(Boolean.parseBoolean(nodoComb.getAttribute("alt")));
					combinacion.setEstadoShift(Boolean.parseBoolean(nodoComb.getAttribute("shift")));
				}
			} catch (NumberFormatException e) {
				LogDatisa.getLoggerAplicacion().warn("Función de teclado mal definida en " + fichero);
			}
		}
		quitarCombinacionesRepetidas();
	}

	/**
	 * Si una combinación asignada por el usuario coincide con la de otra función,
	 * gana la del usuario: se desactiva la de la otra función.
	 */
	private static void quitarCombinacionesRepetidas() {
		ArrayList<FuncionDeTeclado> deUsuario = new ArrayList<FuncionDeTeclado>();
		for (Map.Entry<Integer, FuncionDeTeclado> entrada : mapaActivo.entrySet()) {
			FuncionDeTeclado defecto = mapaDefecto.get(entrada.getKey());
			if (!entrada.getValue().iguales(defecto)) {
				deUsuario.add(entrada.getValue());
			}
		}
		for (FuncionDeTeclado propia : deUsuario) {
			for (int c = 0; c < propia.getNumCombinacionTeclas(); c++) {
				CombinacionDeTeclas comb = propia.getCombinacionTeclas(c);
				if (!comb.estaDefinida()) {
					continue;
				}
				for (FuncionDeTeclado otra : mapaActivo.values()) {
					if (otra == propia || deUsuario.contains(otra)) {
						continue;
					}
					int repetida = otra.getNumeroDeCombinadion(comb.getTecla(), comb.getEstadoCmdMac(), comb.getEstadoCtrl(),
							comb.getEstadoAlt(), comb.getEstadoShift());
					if (repetida != -1) {
						otra.desactivaCombinacion(repetida);
					}
				}
			}
		}
	}

	/**
	 * Guarda en el fichero las funciones cuyas teclas difieren de las de por defecto.
	 * @param fichero ruta de mapaTeclado.xml
	 * @param version versión del formato del fichero
	 */
	public static void guardarEnFichero(String fichero, int version) {
		try {
			Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = documento.createElement(NODO_RAIZ);
			raiz.setAttribute("version", String.valueOf(version));
			documento.appendChild(raiz);
			for (Map.Entry<Integer, FuncionDeTeclado> entrada : mapaActivo.entrySet()) {
				FuncionDeTeclado funcion = entrada.getValue();
				if (!funcion.getFuncionAsignablePorUsuario() || funcion.iguales(mapaDefecto.get(entrada.getKey()))) {
					continue;
				}
				Element nodoFuncion = documento.createElement(NODO_FUNCION);
				nodoFuncion.setAttribute("id", entrada.getKey().toString());
				nodoFuncion.setAttribute("nombre", funcion.getNombreFuncion());
				for (int c = 0; c < funcion.getNumCombinacionTeclas(); c++) {
					CombinacionDeTeclas comb = funcion.getCombinacionTeclas(c);
					Element nodoComb = documento.createElement(NODO_COMBINACION);
					nodoComb.setAttribute("tecla", String.valueOf(comb.getTecla()));
					nodoComb.setAttribute("cmd", String.valueOf(comb.getEstadoCmdMac()));
					nodoComb.setAttribute("ctrl", String.valueOf(comb.getEstadoCtrl()));
					nodoComb.setAttribute("alt", String.valueOf(comb.getEstadoAlt()));
					nodoComb.setAttribute("shift", String.valueOf(comb.getEstadoShift()));
					nodoFuncion.appendChild(nodoComb);
				}
				raiz.appendChild(nodoFuncion);
			}
			if (!FuncionesDOM.grabarXML(fichero, documento)) {
				LogDatisa.getLoggerAplicacion().error("No se pudo guardar el mapa de teclado en " + fichero);
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error guardando el mapa de teclado en " + fichero);
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
}
