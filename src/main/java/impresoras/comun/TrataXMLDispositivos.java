/*
 * Reads and writes the XML file that lists the configured devices, turning each dispositivo
 * element into a Dispositivo or one of its subtypes and back again. Loading walks the root's child
 * elements, reads the shared attributes and an optional puerto_serie child, then uses the tipo
 * string to pick a loader for the matching child element. Saving goes the other way:
 * grabarDispositivosXML rebuilds a whole document from a DispositivosXML, while
 * grabarPuertoSerieXML and grabarRatioXML edit one device in the existing file and write it back.
 * The tipo strings, element names and attribute names must stay identical between the load and
 * save methods for a saved file to read back. cargarDispositivosXML, cargarBalanzasXML and the
 * three grabar...XML methods catch and log their errors, so callers get partial results instead of
 * exceptions.
 */
package impresoras.comun;

import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesParseoTipos;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoBalanza;
import impresoras.bean.DispositivoEscP2;
import impresoras.bean.DispositivoGrafica;
import impresoras.bean.DispositivoLectorSerie;
import impresoras.bean.DispositivoPCL;
import impresoras.bean.DispositivoPortamonedas;
import impresoras.bean.DispositivoSecuencias;
import impresoras.bean.DispositivoVisor;
import impresoras.bean.PuertoSerieBean;
import impresoras.bean.Ratio;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import principal.Aplicacion;

import utils.LogDatisa;
import utils.UtilsXMLDatisa;

/**
 * Stateless holder of static methods; the only shared state it writes is the static
 * Aplicacion.dispositivos reference, set by the one-argument cargarDispositivosXML.
 */
public class TrataXMLDispositivos {
	/**
	 * Realiza la carga del XML con los dispositivos.
	 * 
	 * @param ficheroXML
	 *            Ruta del fichero XML con los dispositivos
	 * @param dispositivosXML
	 *            Estructura de datos donde se almacena la información de los dispositivos
	 */
	public static void cargarDispositivosXML(String ficheroXML, DispositivosXML dispositivosXML) {
		// Fills the caller's structure rather than returning a new one, so devices already in
		// dispositivosXML stay, and each loaded device is passed to agregarDispositivo in file
		// order.
		try {
			Document documento = FuncionesDOM.abrirFicheroXMLInterno(ficheroXML, false);

			// The document's first child is taken as the root list, and only its direct children
			// are scanned. Anything not named dispositivo, such as whitespace text nodes that
			// report "#text", is skipped, and nested elements are not searched.
			Node dispositivos = documento.getFirstChild();
			NodeList nodosHijos = dispositivos.getChildNodes();
			int numHijos = nodosHijos.getLength();
			for (int i = 0; i < numHijos; i++) {
				Node nodo = nodosHijos.item(i);

				if (nodo.getNodeName().equalsIgnoreCase("dispositivo")) {
					// Each device is parsed in its own try, so a node with a missing child or a
					// bad value is logged and skipped while the remaining devices still load.
					try {
						Dispositivo dispositivo = cargarNodoDispositivo(nodo);
						dispositivosXML.agregarDispositivo(dispositivo);
					} catch (Exception e) {
						LogDatisa.getLoggerAplicacion().error(e);
					}
				}
			}

		} catch (Exception e) {
			// Any failure opening or walking the file lands here with this fixed message, not only
			// a missing file. The method then returns normally, and dispositivosXML keeps whatever
			// was added before the failure.
			LogDatisa.getLoggerAplicacion()
					.error("No existe el fichero de dispositivos local. Cargamos la configuraci\u00f3n por defecto");
		}
	}

	/**
	 * Realiza la carga del XML con los dispositivos.
	 * 
	 * @param ficheroXML
	 *            Ruta del fichero XML con los dispositivos
	 * @return DispositivosXML Estructura de datos donde se almacena la información de los dispositivos
	 */
	public static DispositivosXML cargarDispositivosXML(String ficheroXML) {
		DispositivosXML dispositivosXML = new DispositivosXML();
		// The fresh structure is published before loading, so the shared reference is replaced
		// even when the file cannot be read and the new structure stays empty.
		Aplicacion.dispositivos = dispositivosXML;

		cargarDispositivosXML(ficheroXML, dispositivosXML);

		return dispositivosXML;
	}

	/**
	 * Realiza la carga de las balanzas del XML con los dispositivos.
	 * 
	 * @param ficheroXML
	 *            Ruta del fichero XML con los dispositivos
	 * @return DispositivosXML Estructura de datos donde se almacena la información de las balanzas
	 */
	public static DispositivosXML cargarBalanzasXML(String ficheroXML) {
		// Same walk as cargarDispositivosXML, but it keeps only scale results and leaves
		// Aplicacion.dispositivos untouched. Every device node is still fully parsed, so a broken
		// node of another type is logged here too.
		DispositivosXML dispositivosXML = new DispositivosXML();

		try {
			Document documento = FuncionesDOM.abrirFicheroXMLInterno(ficheroXML, false);

			Node dispositivos = documento.getFirstChild();
			NodeList nodosHijos = dispositivos.getChildNodes();
			int numHijos = nodosHijos.getLength();
			for (int i = 0; i < numHijos; i++) {
				Node nodo = nodosHijos.item(i);

				
				if (nodo.getNodeName().equalsIgnoreCase("dispositivo")) {
					try {
						Dispositivo dispositivo = cargarNodoDispositivo(nodo);
						// instanceof tests the object built by cargarNodoDispositivo, which builds
						// a DispositivoBalanza for tipo "Balanza".
						if(dispositivo instanceof DispositivoBalanza)
							dispositivosXML.agregarDispositivo(dispositivo);
					} catch (Exception e) {
						LogDatisa.getLoggerAplicacion().error(e);
					}
				}
			}

		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion()
					.error("No existe el fichero de dispositivos local. Cargamos la configuraci\u00f3n por defecto");
		}
		return dispositivosXML;
	}

	/**
	 * Reloads the device file at runtime in three steps. It closes and forgets every port held in
	 * the two caller-owned lists, loads the file through the one-argument cargarDispositivosXML
	 * (which also replaces Aplicacion.dispositivos), then reopens ports and refills both lists
	 * from the new configuration. Both lists are changed in place, so the caller keeps its
	 * references. Exceptions from opening ports are not caught here.
	 */
	public static DispositivosXML cargarDispositivosXMLEspecial(String ficheroXML,
			ArrayList<Dispositivo> dispLectoresCBSerie, ArrayList<Dispositivo> dispSalidaSerie, Display display) {
		// Cerramos todos los puertos de los lectores serie
		Iterator<Dispositivo> iterator = dispLectoresCBSerie.iterator();
		while (iterator.hasNext()) {
			Dispositivo dispositivo = iterator.next();
			PuertoSerieBean puertoSB = dispositivo.getPuertoSerieBean();
			if (puertoSB != null)
				puertoSB.cerrarPuerto();
			// Removing through the iterator empties the list while walking it; devices without a
			// port bean are dropped too.
			iterator.remove();
		}
		// Cerramos todos los puertos de salida
		iterator = dispSalidaSerie.iterator();
		while (iterator.hasNext()) {
			Dispositivo dispositivo = iterator.next();
			PuertoSerieBean puertoSB = dispositivo.getPuertoSerieBean();
			if (puertoSB != null)
				puertoSB.cerrarPuerto();
			iterator.remove();
		}

		// Loading happens only after every old port has been closed, so a port named again in the
		// new file is closed on its old bean before the new bean opens it.
		DispositivosXML dispXML = cargarDispositivosXML(ficheroXML);
		ArrayList<Dispositivo> arrayDisp = dispXML.getDispositivos();
		Iterator<Dispositivo> iterator1 = arrayDisp.iterator();
		while (iterator1.hasNext()) {
			Dispositivo dispositivo = iterator1.next();
			// Serial readers are routed to dispLectoresCBSerie and always taken out of the
			// returned list, even when they have no port bean; such a reader ends up in neither
			// list.
			if (dispositivo.getTipo().equals("Lector serie")) {
				PuertoSerieBean puertoSerie = dispositivo.getPuertoSerieBean();
				if (puertoSerie != null) {
					puertoSerie.abrirPuerto();
					// Hands the SWT display to the port bean; display is used nowhere else in this
					// method.
					puertoSerie.escribeEntradaEnCustomStyledText(display);

					dispLectoresCBSerie.add(dispositivo);
				}
				// Los lectores serie se retiran de la lista de dispositivos
				iterator1.remove();

			} else if (dispositivo.getTipoConexion().equals("Puerto serie")) {
				// Para todos los dispositivos menos los lectores, cargar el
				// puerto en caso de haber salida a puerto serie
				PuertoSerieBean puertoSerie = dispositivo.getPuertoSerieBean();
				// Other serial-connected devices stay in the returned list and are also recorded
				// in dispSalidaSerie, so the next reload can close their ports. A device with
				// tipo_conexion "Puerto serie" but nombre_puerto_serie "Ninguno" was given no bean
				// and is skipped.
				if (puertoSerie != null) {
					// Validamos la DLL
					PuertoSerieBean.validarRxtxDll();
					puertoSerie.abrirPuerto();

					dispSalidaSerie.add(dispositivo);
				}
			}
		}
		return dispXML;
	}

	/**
	 * Builds the object for one dispositivo element. The shared attributes go into a base
	 * Dispositivo, then the tipo string picks a loader that reads the matching child element and
	 * wraps the base into a subtype. Exceptions are not caught here; the loaders above catch them
	 * per node. A tipo that matches no branch yields the plain base Dispositivo.
	 */
	public static Dispositivo cargarNodoDispositivo(Node nodo) {
		// Obtener atributos del dispositivo
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();

		// Only descripcion is trimmed, so " Caja 1 " is stored as "Caja 1"; the other attributes
		// keep their raw text.
		String descripcion = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "descripcion").trim();
		String tipo = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "tipo");
		String tipoConexion = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "tipo_conexion");
		String nombrePuertoSerie = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "nombre_puerto_serie");
		String dispositivoRAW = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "dispositivo_raw");
		String otroDispositivo = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "otro_dispositivo");
		String spooler = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "spooler");
		PuertoSerieBean puertoSerie = null;
		// The puerto_serie child is read only for tipo_conexion "Puerto serie" with a port name
		// other than "Ninguno"; otherwise the bean stays null. If the child is absent, obtenerHijo
		// returns null and cargarNodoPuertoSerie throws, so the whole device is dropped.
		if (tipoConexion.equals("Puerto serie") && !nombrePuertoSerie.equals("Ninguno")) {
			Node hijo = obtenerHijo(nodo, "puerto_serie");
			puertoSerie = cargarNodoPuertoSerie(hijo, descripcion, nombrePuertoSerie);
		}
		Dispositivo dispositivo = new Dispositivo(descripcion, tipo, tipoConexion, nombrePuertoSerie, puertoSerie,
				dispositivoRAW, otroDispositivo, spooler);

		Node hijo = null;
		// Tratamiento según el tipo de dispositivo
		if (tipo.equals("Impresora (gr\u00e1fica)")) {
			hijo = obtenerHijo(nodo, "grafica");
			return cargarNodoGrafica(hijo, dispositivo);
		} else if (tipo.equals("Impresora (gr\u00e1fica) con controlador")) {
			hijo = obtenerHijo(nodo, "grafica");
			return cargarNodoGrafica(hijo, dispositivo);
		} else if (tipo.equals("Impresora l\u00e1ser o inyecci\u00f3n (PCL)")) {
			hijo = obtenerHijo(nodo, "pcl");
			return cargarNodoPCL(hijo, dispositivo);
		} else if (tipo.equals("Impresora matricial (Esc/P2)")) {
			hijo = obtenerHijo(nodo, "esc_p2");
			return cargarNodoEscP2(hijo, dispositivo);
		} else if (tipo.equals("Impresora car\u00e1cter (Secuencias)")) {
			hijo = obtenerHijo(nodo, "secuencias");
			return cargarNodoSecuencias(hijo, dispositivo);
		} else if (tipo.equals("Visor")) {
			hijo = obtenerHijo(nodo, "visor");
			return cargarNodoVisor(hijo, dispositivo);
		} else if (tipo.equals("Caj\u00f3n portamonedas")) {
			// The child element is spelled cajon_protamonedas, and
			// grabarNodoDispositivoPortamonedas writes the same spelling, so both must change
			// together.
			hijo = obtenerHijo(nodo, "cajon_protamonedas");
			return cargarNodoPortamonedas(hijo, dispositivo);
		} else if (tipo.equals("Lector serie")) {
			hijo = obtenerHijo(nodo, "lector_serie");
			return cargarNodoLector(hijo, dispositivo);
		} else if (tipo.equals("Balanza")) {
			hijo = obtenerHijo(nodo, "balanza");
			return cargarNodoBalanza(hijo, dispositivo);
		} else
			return dispositivo;
	}

	/**
	 * Busca el primer nodo hijo que coincida con el nombre indicado. Compara ignorando mayúscula-minúscula
	 * 
	 * @param nodo
	 *            Nodo padre
	 * @param nombreHijo
	 *            Nombre del hijo buscado
	 * @return Node Primer nodo hijo con el nombre indicado
	 */
	private static Node obtenerHijo(Node nodo, String nombreHijo) {
		// Looks only at direct children, in document order, and returns the first match or null;
		// callers that dereference the result need the child to exist.
		NodeList hijos = nodo.getChildNodes();
		int numHijos = hijos.getLength();
		for (int i = 0; i < numHijos; i++) {
			Node nodoHijo = hijos.item(i);

			if (nodoHijo.getNodeName().equalsIgnoreCase(nombreHijo))
				return nodoHijo;
		}

		return null;
	}

	/**
	 * Reads dispositivos.xml from the application's home path into a private structure on every
	 * call, without touching Aplicacion.dispositivos. Returns null when the name is absent or the
	 * file cannot be read.
	 */
	public static Dispositivo cargarDispositivoPorNombre(String nombreDispositivo) {
		Dispositivo dispositivo = null;

		DispositivosXML dispositivosXML = new DispositivosXML();
		// The path is joined by plain concatenation, so getRutaHome must already end with a
		// separator.
		String strFicheroDispositivos = Aplicacion.getInstante().getRutaHome() + "dispositivos.xml";
		cargarDispositivosXML(strFicheroDispositivos, dispositivosXML);
		if (dispositivosXML.existeNombreDispositivo(nombreDispositivo))
			dispositivo = dispositivosXML.obtenerDispositivo(nombreDispositivo);

		return dispositivo;
	}

	/**
	 * Realiza la carga de un nodo puerto serie en un dispositivo de tipo puerto serie.
	 * 
	 * @param nodo
	 *            Nodo a cargar
	 * @param nombreDispositivo
	 *            Nombre del dispositivo
	 * @param nombrePuerto
	 *            Nombre del puerto serie a cargar
	 * @return PuertoSerieBean Puerto serie cargado del nodo
	 */
	private static PuertoSerieBean cargarNodoPuertoSerie(Node nodo, String nombreDispositivo, String nombrePuerto) {
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();
		// All five settings are stored as integers; what each code means is left to
		// PuertoSerieBean.
		int bitsPorSegundo = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"bits_por_segundo"));
		int bitsDeDatos = FuncionesParseoTipos
				.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "bits_de_datos"));
		int paridad = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"paridad"));
		int bitsParada = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"bits_parada"));
		int controlFlujo = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"control_de_flujo"));

		// The constructor receives the port name before the device description, the reverse of
		// this method's parameter order.
		return new PuertoSerieBean(nombrePuerto, nombreDispositivo, bitsPorSegundo, bitsDeDatos, paridad, bitsParada,
				controlFlujo);
	}

	/**
	 * Realiza la carga de los datos de tipo gráfica del nodo.
	 * 
	 * @param nodo
	 *            Nodo a cargar
	 * @param dispositivo
	 *            Dispositivo base al que pertenece la información de tipo gráfica del nodo
	 * 
	 * @return DispositivoGrafica Dispositivo de tipo gráfica con toda su configuración
	 */
	private static DispositivoGrafica cargarNodoGrafica(Node nodo, Dispositivo dispositivo) {
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();
		int lineasPagina = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"lineas_por_pagina"));
		int columnasPagina = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"columnas_por_pagina"));
		String imagenFondo = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "imagen_fondo");
		String tipoFuente = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "tipo_fuente");
		String estiloFuente = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "estilo_fuente");
		int tamanhoFuente = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"tamanho_fuente"));
		String tipoEspaciado = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "tipo_espaciado");
		String valorEspaciado = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "espaciado");
		String tamanhoHoja = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "tamanho_hoja");
		// hoja_vertical becomes a primitive boolean; grabarNodoDispositivoGrafica writes it back
		// with Boolean.toString, as "true" or "false".
		boolean hojaVertical = FuncionesParseoTipos.parsearBooleano(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "hoja_vertical"));
		int margenIzquierdo = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "margen_izquierdo"));
		int margenDerecho = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"margen_derecho"));
		int margenSuperior = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "margen_superior"));
		int margenInferior = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "margen_inferior"));
		int dpi = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "dpi"));
		Ratio ratio = null;
		// The ratio child is read only when imagen_fondo is non-empty; with an empty background
		// image, ratio stays null. imagenFondo must not be null here, or length() throws.
		if (imagenFondo.length() != 0) {
			Node hijo = obtenerHijo(nodo, "ratio");
			ratio = cargarNodoRatio(hijo);
		}

		// bandeja_entrada and caras can be absent from files written by
		// grabarNodoDispositivoGrafica, which leaves them out when empty.
		String bandejaEntrada = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "bandeja_entrada");
		String caras = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "caras");

		DispositivoGrafica dispGrafica = new DispositivoGrafica(dispositivo, lineasPagina, columnasPagina, imagenFondo,
				ratio, tipoFuente, estiloFuente, tamanhoFuente, tipoEspaciado, valorEspaciado, tamanhoHoja,
				hojaVertical, margenIzquierdo, margenDerecho, margenSuperior, margenInferior, bandejaEntrada, caras, dpi);

		return dispGrafica;
	}

	/**
	 * Realiza la carga de un nodo ratio dentro de una configuración de dispositivo de tipo gráfica.
	 * 
	 * @param nodo
	 *            Nodo del ratio
	 * @return Ratio Ratio cargado del nodo
	 */
	private static Ratio cargarNodoRatio(Node nodo) {
		// Reads the four integers that grabarNodoRatio and grabarRatioXML write under the same
		// names.
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();
		int ratioVertical = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"ratio_vertical"));
		int ratioHorizontal = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "ratio_horizontal"));
		int desplazamientoVertical = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "desplazamiento_vertical"));
		int desplazamientoHorizontal = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "desplazamiento_horizontal"));

		return new Ratio(ratioVertical, ratioHorizontal, desplazamientoVertical, desplazamientoHorizontal);
	}

	/**
	 * Realiza la carga de los datos de tipo PCL del nodo.
	 * 
	 * @param nodo
	 *            Nodo a cargar
	 * @param dispositivo
	 *            Dispositivo base al que pertenece la información de tipo PCL del nodo
	 * 
	 * @return DispositivoPCL Dispositivo de tipo PCL con toda su configuración
	 */
	private static DispositivoPCL cargarNodoPCL(Node nodo, Dispositivo dispositivo) {
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();
		int lineasPagina = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"lineas_por_pagina"));
		int columnasPagina = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"columnas_por_pagina"));
		String ficheroMacro = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "fichero_macro");
		boolean letraComprimida = FuncionesParseoTipos.parsearBooleano(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "letra_comprimida"));
		boolean imprime2Caras = FuncionesParseoTipos.parsearBooleano(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "imprime_2_caras"));
		boolean hojaVertical = FuncionesParseoTipos.parsearBooleano(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "hoja_vertical"));
		// espaciado_un_sexto is autoboxed to Boolean. The constructor takes it before
		// imprime2Caras and hojaVertical, an order that differs from the read order above.
		Boolean espaciadoUnSexto = FuncionesParseoTipos.parsearBooleano(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "espaciado_un_sexto"));

		DispositivoPCL dispPCL = new DispositivoPCL(dispositivo, lineasPagina, columnasPagina, ficheroMacro,
				letraComprimida, espaciadoUnSexto, imprime2Caras, hojaVertical);

		return dispPCL;
	}

	/**
	 * Realiza la carga de los datos de tipo Esc/P2 del nodo.
	 * 
	 * @param nodo
	 *            Nodo a cargar
	 * @param dispositivo
	 *            Dispositivo base al que pertenece la información de tipo Esc/P2 del nodo
	 * 
	 * @return DispositivoEscP2 Dispositivo de tipo Esc/P2 con toda su configuración
	 */
	private static DispositivoEscP2 cargarNodoEscP2(Node nodo, Dispositivo dispositivo) {
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();
		int lineasPagina = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"lineas_por_pagina"));
		int columnasPagina = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"columnas_por_pagina"));
		String ficheroSecuencias = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "fichero_secuencias");
		boolean letraComprimida = FuncionesParseoTipos.parsearBooleano(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "letra_comprimida"));
		Boolean espaciadoUnSexto = FuncionesParseoTipos.parsearBooleano(FuncionesDOM.obtenerValorAtributo(nombreNodo,
				atributos, "espaciado_un_sexto"));

		// Same layout as the PCL loader without the macro file, two-sided or orientation flags;
		// the sequence file name is kept as a plain string.
		DispositivoEscP2 dispEscP2 = new DispositivoEscP2(dispositivo, lineasPagina, columnasPagina,
				ficheroSecuencias, letraComprimida, espaciadoUnSexto);

		return dispEscP2;
	}

	/**
	 * Realiza la carga de los datos de tipo secuencias del nodo.
	 * 
	 * @param nodo
	 *            Nodo a cargar
	 * @param dispositivo
	 *            Dispositivo base al que pertenece la información de tipo secuencias del nodo
	 * 
	 * @return DispositivoSecuencias Dispositivo de tipo secuencias con toda su configuración
	 */
	private static DispositivoSecuencias cargarNodoSecuencias(Node nodo, Dispositivo dispositivo) {
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();
		// Datos dispositivo secuencias
		int lineasPagina = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"lineas_por_pagina"));
		int columnasPagina = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"columnas_por_pagina"));
		String ficheroSecuencias = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "fichero_secuencias");

		// Secuencias configuración de la impresora
		Node hijo = obtenerHijo(nodo, "inicio_documento");
		String inicioDocumento = getStringSecuencia(hijo);
		hijo = obtenerHijo(nodo, "inicio_pagina");
		String inicioPagina = getStringSecuencia(hijo);
		hijo = obtenerHijo(nodo, "inicio_linea");
		String inicioLinea = getStringSecuencia(hijo);
		hijo = obtenerHijo(nodo, "fin_linea");
		String finLinea = getStringSecuencia(hijo);
		hijo = obtenerHijo(nodo, "fin_pagina");
		String finPagina = getStringSecuencia(hijo);
		hijo = obtenerHijo(nodo, "fin_documento");
		String finDocumento = getStringSecuencia(hijo);

		// The constructor takes only the page layout. The six sequences are attached afterwards
		// through setters, each as the space-separated string built by getStringSecuencia.
		DispositivoSecuencias dispSecuencias = new DispositivoSecuencias(dispositivo, lineasPagina, columnasPagina,
				ficheroSecuencias);
		dispSecuencias.setInicioDocumento(inicioDocumento);
		dispSecuencias.setInicioPagina(inicioPagina);
		dispSecuencias.setInicioLinea(inicioLinea);
		dispSecuencias.setFinLinea(finLinea);
		dispSecuencias.setFinPagina(finPagina);
		dispSecuencias.setFinDocumento(finDocumento);

		return dispSecuencias;
	}

	/**
	 * Realiza la carga de los datos de tipo visor del nodo.
	 * 
	 * @param nodo
	 *            Nodo a cargar
	 * @param dispositivo
	 *            Dispositivo base al que pertenece la información de tipo visor del nodo
	 * 
	 * @return DispositivoVisor Dispositivo de tipo visor con toda su configuración
	 */
	private static DispositivoVisor cargarNodoVisor(Node nodo, Dispositivo dispositivo) {
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();

		int filas = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"filas"));
		int columnas = FuncionesParseoTipos.parsearEntero(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos,
				"columnas"));
		String idioma = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "idioma");
		// fin_de_linea is an attribute, unlike the inicio and fin sequences, which are child
		// elements read below.
		String finLinea = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "fin_de_linea");

		// Both inicio and fin children are required; a missing one throws and the caller skips the
		// visor.
		Node hijo = obtenerHijo(nodo, "inicio");
		String inicio = getStringSecuencia(hijo);
		hijo = obtenerHijo(nodo, "fin");
		String fin = getStringSecuencia(hijo);

		DispositivoVisor dispVisor = new DispositivoVisor(dispositivo, filas, columnas, idioma, finLinea);
		dispVisor.setInicio(inicio);
		dispVisor.setFin(fin);

		return dispVisor;
	}

	/**
	 * Builds one of two cash drawer variants, chosen by the modelo attribute.
	 */
	private static DispositivoPortamonedas cargarNodoPortamonedas(Node nodo, Dispositivo dispositivo) {
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();

		String modelo = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "modelo");
		// An exact, case-sensitive match on one model string selects a variant set by a path and a
		// drawer number. Every other model is driven by a secuencias child holding its sequence
		// values.
		if (modelo.equals("ICG CASHDROS2")) {
			String rutaCashDrops = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "rutaCashDrops");
			String numCajon = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "numeroCajon");

			DispositivoPortamonedas dispPortamonedas = new DispositivoPortamonedas(dispositivo, modelo, numCajon,
					rutaCashDrops);

			return dispPortamonedas;
		} else {
			// For the other models numeroCajon is kept but rutaCashDrops is not read, which
			// matches the writer: it emits rutaCashDrops only for the special model.
			String numCajon = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "numeroCajon");
			Node hijo = obtenerHijo(nodo, "secuencias");
			String secuencias = getStringSecuencia(hijo);

			DispositivoPortamonedas dispPortamonedas = new DispositivoPortamonedas(dispositivo, modelo, numCajon);
			dispPortamonedas.setSecuencias(secuencias);

			return dispPortamonedas;
		}
	}

	/**
	 * The lector_serie element carries a single attribute, dispositivo;
	 * grabarNodoDispositivoLectorSerie fills it from getLector().
	 */
	private static DispositivoLectorSerie cargarNodoLector(Node nodo, Dispositivo dispositivo) {
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();

		String valorDispositivo = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "dispositivo");
		DispositivoLectorSerie dispLectorSerie = new DispositivoLectorSerie(dispositivo, valorDispositivo);

		return dispLectorSerie;
	}
	
	private static DispositivoBalanza cargarNodoBalanza(Node nodo, Dispositivo dispositivo) {
		NamedNodeMap atributos = nodo.getAttributes();
		String nombreNodo = nodo.getNodeName();

		// The balanza child's tipo attribute is separate from the dispositivo's own tipo; the
		// writer fills it from getLector().
		String valorTipo = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "tipo");
		String valorServer= FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "servidor");
		String valorPort = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "puerto");
		String valorPredetermined = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "predeterminado");
		
		// Integer.parseInt throws NumberFormatException when puerto is missing or not a number,
		// and the caller then logs and skips the scale. Boolean.parseBoolean gives true only for
		// "true" in any letter case; anything else, null included, gives false.
		DispositivoBalanza dispBalanza = new DispositivoBalanza(dispositivo, valorTipo, valorServer, 
					Integer.valueOf(Integer.parseInt(valorPort)) , Boolean.parseBoolean(valorPredetermined));

		return dispBalanza;
	}
	

	/**
	 * Graba los datos del puerto serie seleccionado por el usuario para que se lea correctamente la próxima vez que
	 * arranque el programa
	 * 
	 * @param dispositivosXML
	 *            ruta completa del fichero xml
	 * @param puertoSerie
	 *            Datos del puerto serie a grabar
	 * @param nombreDispositivo
	 *            Descripción del dispositivo al que pertenece el puerto
	 */
	public static void grabarPuertoSerieXML(String dispositivosXML, PuertoSerieBean puertoSerie,
			String nombreDispositivo) {
		// Edits the existing file in place instead of rebuilding it from objects, so the other
		// devices and attributes are kept as they are on disk.
		try {
			Document documento = FuncionesDOM.abrirFicheroXMLInterno(dispositivosXML, false);

			// Recorrer todos los nodos, buscando el dispositivo por su descripción
			Node dispositivos = documento.getFirstChild();
			NodeList nodosHijos = dispositivos.getChildNodes();
			int numHijos = nodosHijos.getLength();
			// The file is saved after this loop whether or not a device matched, so an unknown
			// name still rewrites the file with no edits.
			for (int i = 0; i < numHijos; i++) {
				Node nodo = nodosHijos.item(i);

				if (nodo.getNodeName().equalsIgnoreCase("dispositivo")) {
					NamedNodeMap atributos = nodo.getAttributes();
					String nombreNodo = nodo.getNodeName();

					String descripcion = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "descripcion");

					// Matches on the descripcion attribute as stored, without the trim that
					// cargarNodoDispositivo applies. The loop stops at the first match, so when
					// descriptions repeat only the first device is updated.
					if (nombreDispositivo.equals(descripcion)) {

						Element nodoPuerto = (Element) obtenerHijo(nodo, "puerto_serie");
						// An existing puerto_serie child is updated in place. If there is none, a
						// new element is created and filled, and it is appended only after its
						// attributes are set.
						boolean nuevo = (nodoPuerto == null);

						if (nuevo)
							nodoPuerto = documento.createElement("puerto_serie");
						{
							// Modificar datos puerto serie
							nombreNodo = nodoPuerto.getNodeName();

							// Only the five numeric settings are written; the port name lives in
							// the parent's nombre_puerto_serie attribute and is not changed here.
							nodoPuerto.setAttribute("bits_por_segundo", Integer.toString(puertoSerie.getBitsSegundo()));
							nodoPuerto.setAttribute("bits_de_datos", Integer.toString(puertoSerie.getBitsDatos()));
							nodoPuerto.setAttribute("paridad", Integer.toString(puertoSerie.getParidad()));
							nodoPuerto.setAttribute("bits_parada", Integer.toString(puertoSerie.getBitsParada()));
							nodoPuerto.setAttribute("control_de_flujo",
									Integer.toString(puertoSerie.getControlFlujo()));
						}

						if (nuevo)
							nodo.appendChild(nodoPuerto);

						// Fin de la búsqueda
						break;
					}
				}
			}

			// Guardar documento
			UtilsXMLDatisa.guardaXmlNodeAFichero(documento, dispositivosXML);

		} catch (Exception e) {
			// A missing file, bad XML or a failed write all end here. The fixed message is logged,
			// then the exception itself, and nothing is thrown.
			LogDatisa.getLoggerAplicacion()
					.error("No existe el fichero de dispositivos local. Cargamos la configuraci\u00f3n por defecto");
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Graba el ratio del dispositivo gráfica seleccionado por el usuario para que se lea correctamente la próxima vez
	 * que arranque el programa
	 * 
	 * @param dispositivosXML
	 *            ruta completa del fichero xml
	 * @param ratio
	 *            Ratio a grabar
	 * @param nombreImpresora
	 *            Descripción de la impresora a la que pertenece el ratio
	 */
	public static void grabarRatioXML(String dispositivosXML, Ratio ratio, String nombreImpresora) {
		// Same edit-in-place pattern as grabarPuertoSerieXML, but for the ratio under the device's
		// grafica child.
		try {
			Document documento = FuncionesDOM.abrirFicheroXMLInterno(dispositivosXML, false);

			// Recorrer todos los nodos, buscando la impresora por su descripción
			Node dispositivos = documento.getFirstChild();
			NodeList nodosHijos = dispositivos.getChildNodes();
			int numHijos = nodosHijos.getLength();
			for (int i = 0; i < numHijos; i++) {
				Node nodo = nodosHijos.item(i);

				if (nodo.getNodeName().equalsIgnoreCase("dispositivo")) {
					NamedNodeMap atributos = nodo.getAttributes();
					String nombreNodo = nodo.getNodeName();

					String descripcion = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "descripcion");
					if (nombreImpresora.equals(descripcion)) {

						// Unlike the port save, nothing is created here. The device must already
						// have grafica and ratio children; otherwise obtenerHijo or the attribute
						// calls throw, the catch logs it, and the save step is never reached.
						Node hijo = obtenerHijo(nodo, "grafica");
						Element nodoRatio = (Element) obtenerHijo(hijo, "ratio");

						nombreNodo = nodoRatio.getNodeName();

						nodoRatio.setAttribute("ratio_vertical", Integer.toString(ratio.getRatioVertical()));
						nodoRatio.setAttribute("ratio_horizontal", Integer.toString(ratio.getRatioHorizontal()));
						nodoRatio.setAttribute("desplazamiento_vertical",
								Integer.toString(ratio.getDesplazamientoVertical()));
						nodoRatio.setAttribute("desplazamiento_horizontal",
								Integer.toString(ratio.getDesplazamientoHorizontal()));

						// Fin de la búsqueda
						break;
					}
				}
			}

			// Guardar documento
			UtilsXMLDatisa.guardaXmlNodeAFichero(documento, dispositivosXML);

		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion()
					.error("No existe el fichero de dispositivos local. Cargamos la configuraci\u00f3n por defecto");
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Salva el arbol de nodos en el fichero indicado.
	 * 
	 * @param dispositivosXML
	 *            Estructura con los dispositivos a guardar
	 * @param ficheroXML
	 *            Ruta donde se guarda la información de los dispositivos
	 */
	public static void grabarDispositivosXML(DispositivosXML dispositivosXML, String ficheroXML) {
		try {
			// A brand-new Xerces document is built, so the file is replaced by exactly the devices
			// in dispositivosXML, and anything that was only on disk is lost.
			Document documento = new DocumentImpl();
			Element dispositivos = documento.createElement("dispositivos");
			Dispositivo objetoDispositivo;

			// Devices are written in list order, which becomes their order in the file and so the
			// load order next time.
			Iterator<Dispositivo> iterador = dispositivosXML.getDispositivos().iterator();
			while (iterador.hasNext()) {
				objetoDispositivo = iterador.next();
				grabarNodoDispositivo(documento, dispositivos, objetoDispositivo);
			}
			// The root is attached after all devices are built. grabarNodoDispositivo catches its
			// own errors, so one failing device does not stop the rest from being written.
			documento.appendChild(dispositivos);

			// Guardar documento
			UtilsXMLDatisa.guardaXmlNodeAFichero(documento, ficheroXML);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error en grabarDispositivosXML()");
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Stores the chosen output target in the field that matches the connection type; the type
	 * itself is not stored here. For "Puerto serie" any previous port bean and its settings are
	 * replaced by a new bean built from the port name alone. An unknown type changes nothing.
	 */
	public static void setTipoConexionSeleccionada(String tipoConexion, String salida, Dispositivo dispositivo) {
		if (tipoConexion.equals("Dispositivo RAW")) {
			dispositivo.setDispositivoRAW(salida);
		}
		else if (tipoConexion.equals("Directa")) {
			dispositivo.setOtroDispositivo(salida);
		} else if (tipoConexion.equals("Puerto serie"))
			dispositivo.setPuertoSerieBean(new PuertoSerieBean(salida));
		else if (tipoConexion.equals("Spooler")) {
			dispositivo.setSpooler(salida);
		}
	}

	/**
	 * Writes one Dispositivo as a dispositivo element under nodoDispositivos, the inverse of
	 * cargarNodoDispositivo. The element is appended before the port and subtype children are
	 * added, so if a later step throws, a dispositivo with only its shared attributes remains in
	 * the document.
	 */
	public static void grabarNodoDispositivo(Document documento, Node nodoDispositivos, Dispositivo objetoDispositivo) {
		try {
			Element nodo = documento.createElement("dispositivo");
			nodo.setAttribute("descripcion", objetoDispositivo.getDescripcion());
			String tipo = objetoDispositivo.getTipo();
			nodo.setAttribute("tipo", objetoDispositivo.getTipo());
			String tipoConexion = objetoDispositivo.getTipoConexion();
			nodo.setAttribute("tipo_conexion", tipoConexion);
			String nombrePuertoSerie = objetoDispositivo.getNombrePuertoSerie();
			nodo.setAttribute("nombre_puerto_serie", nombrePuertoSerie);
			nodo.setAttribute("dispositivo_raw", objetoDispositivo.getDispositivoRAW());
			nodo.setAttribute("otro_dispositivo", objetoDispositivo.getOtroDispositivo());
			nodo.setAttribute("spooler", objetoDispositivo.getSpooler());
			nodoDispositivos.appendChild(nodo);

			// Same condition the loader uses to read puerto_serie, except that tipo_conexion is
			// compared ignoring case here.
			if (tipoConexion.equalsIgnoreCase("Puerto serie") && !nombrePuertoSerie.equals("Ninguno"))
				grabarPuertoSerie(documento, nodo, objetoDispositivo.getPuertoSerieBean());

			// Tratamiento según el tipo de dispositivo
			if (tipo.equals("Impresora (gr\u00e1fica)"))
				grabarNodoDispositivoGrafica(documento, nodo, (DispositivoGrafica) objetoDispositivo);
			// The tipo strings are all different, so at most one branch runs, even though the
			// first graphic test is a separate if. Each cast needs the object's class to match its
			// tipo; a mismatch throws ClassCastException, which the catch below logs, leaving the
			// dispositivo element without its child.
			if (tipo.equals("Impresora (gr\u00e1fica) con controlador"))
				grabarNodoDispositivoGrafica(documento, nodo, (DispositivoGrafica) objetoDispositivo);
			else if (tipo.equals("Impresora l\u00e1ser o inyecci\u00f3n (PCL)"))
				grabarNodoDispositivoPCL(documento, nodo, (DispositivoPCL) objetoDispositivo);
			else if (tipo.equals("Impresora matricial (Esc/P2)"))
				grabarNodoDispositivoEscP2(documento, nodo, (DispositivoEscP2) objetoDispositivo);
			else if (tipo.equals("Impresora car\u00e1cter (Secuencias)"))
				grabarNodoDispositivoSecuencias(documento, nodo, (DispositivoSecuencias) objetoDispositivo);
			else if (tipo.equals("Visor"))
				grabarNodoDispositivoVisor(documento, nodo, (DispositivoVisor) objetoDispositivo);
			else if (tipo.equals("Caj\u00f3n portamonedas"))
				grabarNodoDispositivoPortamonedas(documento, nodo, (DispositivoPortamonedas) objetoDispositivo);
			else if (tipo.equals("Lector serie"))
				grabarNodoDispositivoLectorSerie(documento, nodo, (DispositivoLectorSerie) objetoDispositivo);
			else if (tipo.equals("Balanza"))
				grabarNodoDispositivoBalanza(documento, nodo, (DispositivoBalanza) objetoDispositivo);

		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Writes the same five integers that cargarNodoPuertoSerie reads; attribute order does not
	 * matter for reading. A null bean throws inside the try, so no puerto_serie child is written
	 * and the next load of this device throws.
	 */
	private static void grabarPuertoSerie(Document documento, Element nodoGeneral, PuertoSerieBean objetoPuerto) {
		try {
			Element nodo = documento.createElement("puerto_serie");
			nodo.setAttribute("bits_por_segundo", Integer.toString(objetoPuerto.getBitsSegundo()));
			nodo.setAttribute("bits_de_datos", Integer.toString(objetoPuerto.getBitsDatos()));
			nodo.setAttribute("bits_parada", Integer.toString(objetoPuerto.getBitsParada()));
			nodo.setAttribute("paridad", Integer.toString(objetoPuerto.getParidad()));
			nodo.setAttribute("control_de_flujo", Integer.toString(objetoPuerto.getControlFlujo()));
			nodoGeneral.appendChild(nodo);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	private static void grabarNodoDispositivoGrafica(Document documento, Element nodoDispositivo,
			DispositivoGrafica objetoDispositivo) {
		try {
			Element nodo = documento.createElement("grafica");
			nodo.setAttribute("lineas_por_pagina", Integer.toString(objetoDispositivo.getLineasPagina()));
			nodo.setAttribute("columnas_por_pagina", Integer.toString(objetoDispositivo.getColumnasPagina()));
			nodo.setAttribute("imagen_fondo", objetoDispositivo.getImagenFondo());
			nodo.setAttribute("tipo_fuente", objetoDispositivo.getTipoFuente());
			nodo.setAttribute("estilo_fuente", objetoDispositivo.getEstiloFuente());
			nodo.setAttribute("tamanho_fuente", Integer.toString(objetoDispositivo.getTamanhoFuente()));
			nodo.setAttribute("tipo_espaciado", objetoDispositivo.getTipoEspaciado());
			nodo.setAttribute("espaciado", objetoDispositivo.getEspaciado());
			nodo.setAttribute("tamanho_hoja", objetoDispositivo.getTamanhoHoja());
			nodo.setAttribute("hoja_vertical", Boolean.toString(objetoDispositivo.getHojaVertical()));
			nodo.setAttribute("margen_izquierdo", Integer.toString(objetoDispositivo.getMargenIzquierdo()));
			nodo.setAttribute("margen_derecho", Integer.toString(objetoDispositivo.getMargenDerecho()));
			nodo.setAttribute("margen_superior", Integer.toString(objetoDispositivo.getMargenSuperior()));
			nodo.setAttribute("margen_inferior", Integer.toString(objetoDispositivo.getMargenInferior()));
			nodo.setAttribute("dpi", Integer.toString(objetoDispositivo.getDpi()));
			
			// bandeja_entrada and caras are written only when non-empty, so an unset value leaves
			// the attribute out instead of storing an empty string.
			String bandeja = objetoDispositivo.getBandeja();
			if(bandeja!=null && !bandeja.equals(""))
				nodo.setAttribute("bandeja_entrada", objetoDispositivo.getBandeja());
			String caras = objetoDispositivo.getCaras();
			if(caras!=null && !caras.equals(""))
				nodo.setAttribute("caras", objetoDispositivo.getCaras());

			// The grafica element is appended before its ratio child is written. grabarNodoRatio
			// has its own catch, so a null ratio (the loader leaves it null when imagen_fondo is
			// empty) drops only the ratio child.
			nodoDispositivo.appendChild(nodo);

			grabarNodoRatio(documento, nodo, objetoDispositivo.getRatio());
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	private static void grabarNodoRatio(Document documento, Element nodoGrafica, Ratio objetoRatio) {
		try {
			Element nodo = documento.createElement("ratio");
			nodo.setAttribute("ratio_vertical", Integer.toString(objetoRatio.getRatioVertical()));
			nodo.setAttribute("ratio_horizontal", Integer.toString(objetoRatio.getRatioHorizontal()));
			nodo.setAttribute("desplazamiento_vertical", Integer.toString(objetoRatio.getDesplazamientoVertical()));
			nodo.setAttribute("desplazamiento_horizontal", Integer.toString(objetoRatio.getDesplazamientoHorizontal()));
			nodoGrafica.appendChild(nodo);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	private static void grabarNodoDispositivoPCL(Document documento, Element nodoDispositivo,
			DispositivoPCL objetoDispositivo) {
		try {
			Element nodo = documento.createElement("pcl");
			nodo.setAttribute("lineas_por_pagina", Integer.toString(objetoDispositivo.getLineasPagina()));
			nodo.setAttribute("columnas_por_pagina", Integer.toString(objetoDispositivo.getColumnasPagina()));
			nodo.setAttribute("fichero_macro", objetoDispositivo.getFicheroMacro());
			// Booleans are stored as "true" or "false" for parsearBooleano to read back.
			nodo.setAttribute("letra_comprimida", Boolean.toString(objetoDispositivo.getLetraComprimida()));
			nodo.setAttribute("imprime_2_caras", Boolean.toString(objetoDispositivo.getImprime2caras()));
			nodo.setAttribute("hoja_vertical", Boolean.toString(objetoDispositivo.getHojaVertical()));
			nodo.setAttribute("espaciado_un_sexto", Boolean.toString(objetoDispositivo.getEspaciadoUnSexto()));
			nodoDispositivo.appendChild(nodo);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	private static void grabarNodoDispositivoEscP2(Document documento, Element nodoDispositivo,
			DispositivoEscP2 objetoDispositivo) {
		try {
			Element nodo = documento.createElement("esc_p2");
			nodo.setAttribute("lineas_por_pagina", Integer.toString(objetoDispositivo.getLineasPagina()));
			nodo.setAttribute("columnas_por_pagina", Integer.toString(objetoDispositivo.getColumnasPagina()));
			nodo.setAttribute("fichero_secuencias", objetoDispositivo.getFicheroSecuencias());
			nodo.setAttribute("letra_comprimida", Boolean.toString(objetoDispositivo.getLetraComprimida()));
			nodo.setAttribute("espaciado_un_sexto", Boolean.toString(objetoDispositivo.getEspaciadoUnSexto()));
			nodoDispositivo.appendChild(nodo);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	private static void grabarNodoDispositivoSecuencias(Document documento, Element nodoDispositivo,
			DispositivoSecuencias objetoDispositivo) {
		try {
			// The secuencias element is appended first, then one child per sequence list, under
			// the names the loader looks up.
			Element nodo = documento.createElement("secuencias");
			nodo.setAttribute("lineas_por_pagina", Integer.toString(objetoDispositivo.getLineasPagina()));
			nodo.setAttribute("columnas_por_pagina", Integer.toString(objetoDispositivo.getColumnasPagina()));
			nodo.setAttribute("fichero_secuencias", objetoDispositivo.getFicheroSecuencias());
			nodoDispositivo.appendChild(nodo);

			grabarNodoSecuencia(documento, nodo, objetoDispositivo.getInicioDocumento(), "inicio_documento");
			grabarNodoSecuencia(documento, nodo, objetoDispositivo.getInicioPagina(), "inicio_pagina");
			grabarNodoSecuencia(documento, nodo, objetoDispositivo.getInicioLinea(), "inicio_linea");
			grabarNodoSecuencia(documento, nodo, objetoDispositivo.getFinLinea(), "fin_linea");
			grabarNodoSecuencia(documento, nodo, objetoDispositivo.getFinPagina(), "fin_pagina");
			grabarNodoSecuencia(documento, nodo, objetoDispositivo.getFinDocumento(), "fin_documento");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Writes a container element named nombreNodo with one child per list entry, named by its
	 * index: ["A", "B"] becomes secuencia0 valor="A" and secuencia1 valor="B". An empty list
	 * leaves an empty container, which getStringSecuencia reads back as "". The container is
	 * appended before the loop, so a null list leaves it empty after the logged exception.
	 */
	private static void grabarNodoSecuencia(Document documento, Element nodo, ArrayList<String> secuencias,
			String nombreNodo) {
		try {
			Element nodoSecuencia = documento.createElement(nombreNodo);
			Element element = null;
			nodo.appendChild(nodoSecuencia);

			for (int i = 0; i < secuencias.size(); i++) {
				element = documento.createElement("secuencia" + i);
				element.setAttribute("valor", secuencias.get(i));
				nodoSecuencia.appendChild(element);
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	private static void grabarNodoDispositivoVisor(Document documento, Element nodoDispositivo,
			DispositivoVisor objetoDispositivo) {
		try {
			Element nodo = documento.createElement("visor");
			nodo.setAttribute("filas", Integer.toString(objetoDispositivo.getFilas()));
			nodo.setAttribute("columnas", Integer.toString(objetoDispositivo.getColumnas()));
			nodo.setAttribute("idioma", objetoDispositivo.getIdioma());
			nodo.setAttribute("fin_de_linea", objetoDispositivo.getFinLinea());
			nodoDispositivo.appendChild(nodo);

			// inicio and fin are always written, even when empty, since the visor loader requires
			// both children.
			grabarNodoSecuencia(documento, nodo, objetoDispositivo.getInicio(), "inicio");
			grabarNodoSecuencia(documento, nodo, objetoDispositivo.getFin(), "fin");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	private static void grabarNodoDispositivoPortamonedas(Document documento, Element nodoDispositivo,
			DispositivoPortamonedas objetoDispositivo) {
		try {
			// Unlike most writers here, this element is appended only after it is fully built, so
			// a failure leaves no cajon_protamonedas child at all.
			Element nodo = documento.createElement("cajon_protamonedas");

			String modelo = objetoDispositivo.getModelo();
			nodo.setAttribute("modelo", modelo);
			nodo.setAttribute("numeroCajon", objetoDispositivo.getNumeroCajon());

			// Same model test as cargarNodoPortamonedas: the special model stores rutaCashDrops,
			// and any other model stores a secuencias child.
			if (modelo.equals("ICG CASHDROS2")) {
				nodo.setAttribute("rutaCashDrops", objetoDispositivo.getRutaCashDrop());
			} else
				grabarNodoSecuencia(documento, nodo, objetoDispositivo.getSecuencias(), "secuencias");

			nodoDispositivo.appendChild(nodo);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	private static void grabarNodoDispositivoLectorSerie(Document documento, Element nodoDispositivo,
			DispositivoLectorSerie objetoDispositivo) {
		try {
			Element nodo = documento.createElement("lector_serie");

			// The reader value goes into the dispositivo attribute, the one cargarNodoLector reads
			// back.
			nodo.setAttribute("dispositivo", objetoDispositivo.getLector());

			nodoDispositivo.appendChild(nodo);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	private static void grabarNodoDispositivoBalanza(Document documento, Element nodoDispositivo,
			DispositivoBalanza objetoDispositivo) {
		try {
			Element nodo = documento.createElement("balanza");

			// The scale's tipo attribute is filled from getLector(), and cargarNodoBalanza reads
			// it back from tipo.
			nodo.setAttribute("tipo", objetoDispositivo.getLector());
			// getPort() must not be null, or intValue() throws. Since this element is appended
			// last, no balanza child is then written.
			nodo.setAttribute("puerto", Integer.toString(objetoDispositivo.getPort().intValue()));
			nodo.setAttribute("servidor", objetoDispositivo.getServer());
			nodo.setAttribute("predeterminado", Boolean.toString(objetoDispositivo.isPredetermined()));

			nodoDispositivo.appendChild(nodo);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Joins the valor attribute of every element child in document order, each followed by one
	 * space: children with valor "A" and "B" give "A B ", trailing space included. Text and
	 * whitespace nodes are skipped. An element without valor makes getNamedItem return null, so
	 * the call throws, and a null raiz throws at once.
	 */
	private static String getStringSecuencia(Node raiz) {
		String stringSecuencia = "";
		NodeList lNodo = raiz.getChildNodes();
		Node nodo = null;
		for (int i = 0; i < lNodo.getLength(); i++) {
			nodo = lNodo.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE && nodo != null) {
				stringSecuencia += nodo.getAttributes().getNamedItem("valor").getNodeValue();
				stringSecuencia += " ";
			}
		}
		return stringSecuencia;
	}
}
