package ralbeRio.botoneraTactil.controles;

import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.LectorSAXMenu;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import ralbeRio.botoneraTactil.controles.eventos.BotonClickedListener;
import ralbeRio.botoneraTactil.controles.eventos.BotoneraClickedListener;
import ralbeRio.botoneraTactil.controles.utilidades.NodoMenu;

import utils.LogDatisa;

/**
 * Menú táctil de botones construido desde el XML de menú. Tiene tres botoneras: arriba la ruta (carpetas
 * abiertas, pulsar una vuelve a ella), en medio las subcarpetas de la carpeta actual (pulsar una entra en ella)
 * y abajo las opciones de la carpeta actual. Al pulsar una opción se guarda su número en
 * {@link #getBotonPulsado()} y se avisa a los {@link BotoneraClickedListener}.
 */
public class MenuBotonera extends Composite {

	private static final String COLOR_RUTA = "amarillo";
	private static final String COLOR_CARPETA = "azul";
	private static final String COLOR_OPCION = "defecto";
	private static final String PREFIJO_CARPETA = "m";

	private Botonera botoneraRuta;
	private Botonera botoneraNodos;
	private Botonera botoneraItems;

	private String ficheroXML = null;
	private String nombre = "";
	private String nodoInicio = "";

	/** Raíz del menú y carpeta mostrada */
	private NodoMenu raiz = null;
	private NodoMenu actual = null;

	private String botonPulsado = null;

	private int contadorCarpetas = 0;

	private final Vector<BotoneraClickedListener> listeners = new Vector<BotoneraClickedListener>();

	/**
	 * Crea el menú táctil y lo carga desde el fichero.
	 * @param parent contenedor
	 * @param style estilo SWT
	 * @param ancho ancho inicial
	 * @param alto alto inicial
	 * @param ficheroXML fichero de menú
	 * @param nodoInicio nodo de inicio pedido por el servidor
	 */
	public MenuBotonera(Composite parent, int style, int ancho, int alto, String ficheroXML, String nodoInicio) {
		this(parent, style);
		setSize(ancho, alto);
		cargarMenu(ficheroXML, nodoInicio);
	}

	/**
	 * Crea el menú táctil vacío (se carga con {@link #cargarMenu}).
	 * @param parent contenedor
	 * @param style estilo SWT
	 */
	protected MenuBotonera(Composite parent, int style) {
		super(parent, style);
		botoneraRuta = crearBotonera(false, true);
		botoneraNodos = crearBotonera(false, true);
		botoneraItems = crearBotonera(true, true);
		setLayout(new ControlBotoneraLayout());

		botoneraRuta.addButtonsClickedListener(new BotonClickedListener() {
			public void buttonClicked(MouseEvent e) {
				String id = botoneraRuta.getIdBotonPulsado();
				if (id != null && raiz != null) {
					NodoMenu nodo = raiz.getNodoMenuPorId(id);
					if (nodo != null) {
						mostrar(nodo);
					}
				}
			}
		});
		botoneraNodos.addButtonsClickedListener(new BotonClickedListener() {
			public void buttonClicked(MouseEvent e) {
				String id = botoneraNodos.getIdBotonPulsado();
				if (id != null && actual != null && actual.getListaNodosMenu().get(id) != null) {
					mostrar(actual.getListaNodosMenu().get(id));
				}
			}
		});
		botoneraItems.addButtonsClickedListener(new BotonClickedListener() {
			public void buttonClicked(MouseEvent e) {
				String id = botoneraItems.getIdBotonPulsado();
				if (id != null) {
					botonPulsado = id;
					avisar(e);
				}
			}
		});
	}

	/**
	 * Crea cada una de las botoneras internas.
	 * @param esGrid botonera en rejilla
	 * @param horizontal desplazamiento horizontal
	 * @return botonera creada como hija de este control
	 */
	protected Botonera crearBotonera(boolean esGrid, boolean horizontal) {
		return new Botonera(this, SWT.NONE, esGrid, horizontal);
	}

	/**
	 * Lee el fichero de menú y muestra su carpeta raíz.
	 * @param ficheroXML fichero de menú
	 * @param nodoInicio nodo de inicio pedido por el servidor
	 */
	protected void cargarMenu(String ficheroXML, String nodoInicio) {
		this.ficheroXML = ficheroXML;
		this.nodoInicio = nodoInicio == null ? "" : nodoInicio;
		String n = ficheroXML == null ? "" : new File(ficheroXML.substring(ficheroXML.lastIndexOf(':') + 1)).getName();
		this.nombre = n.lastIndexOf('.') > 0 ? n.substring(0, n.lastIndexOf('.')) : n;
		contadorCarpetas = 0;
		raiz = new NodoMenu();
		raiz.setId(PREFIJO_CARPETA + (contadorCarpetas++));
		raiz.setTextoImagen(nombre);
		try {
			LinkedHashMap<NodoTreeBean, NodoTreeBean> nodos = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
			if (ficheroXML != null) {
				nodos = new LectorSAXMenu().cargar(ficheroXML);
			}
			// una sola carpeta de primer nivel: es la raíz del menú
			if (nodos.size() == 1 && nodos.keySet().iterator().next() instanceof MenuOfTreeBean) {
				MenuOfTreeBean menu = (MenuOfTreeBean) nodos.keySet().iterator().next();
				raiz.setTextoImagen(menu.getNombreItem());
				nodos = menu.getHashMapItem();
			}
			añadirHijos(raiz, nodos);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido cargar el men\u00fa t\u00e1ctil " + ficheroXML + ": " + e.getMessage());
		}
		mostrar(raiz);
	}

	private void añadirHijos(NodoMenu padre, LinkedHashMap<NodoTreeBean, NodoTreeBean> nodos) {
		for (NodoTreeBean bean : nodos.keySet()) {
			NodoMenu nodo = new NodoMenu();
			nodo.setPadre(padre);
			nodo.setTextoImagen(bean.getNombreItem());
			if (bean instanceof MenuOfTreeBean) {
				nodo.setId(PREFIJO_CARPETA + (contadorCarpetas++));
				padre.getListaNodosMenu().put(nodo.getId(), nodo);
				añadirHijos(nodo, ((MenuOfTreeBean) bean).getHashMapItem());
			} else if (bean instanceof ItemOfTreeBean && ((ItemOfTreeBean) bean).getOpcion() != null) {
				nodo.setId(((ItemOfTreeBean) bean).getOpcion().toString());
				padre.getListaItemMenu().put(nodo.getId(), nodo);
			}
		}
	}

	/** Muestra una carpeta: ruta hasta ella, sus subcarpetas y sus opciones */
	private void mostrar(NodoMenu nodo) {
		actual = nodo;
		try {
			botoneraRuta.eliminarBotones();
			Vector<NodoMenu> ruta = new Vector<NodoMenu>();
			for (NodoMenu n = nodo; n != null; n = n.getPadre()) {
				ruta.add(0, n);
			}
			for (NodoMenu n : ruta) {
				botoneraRuta.addButton(n.getTextoImagen(), n.getId(), COLOR_RUTA);
			}
			botoneraNodos.eliminarBotones();
			for (NodoMenu n : nodo.getListaNodosMenu().values()) {
				botoneraNodos.addButton(n.getTextoImagen(), n.getId(), COLOR_CARPETA);
			}
			botoneraItems.eliminarBotones();
			for (NodoMenu n : nodo.getListaItemMenu().values()) {
				if (!botoneraItems.existeBoton(n.getId())) {
					botoneraItems.addButton(n.getTextoImagen(), n.getId(), COLOR_OPCION);
				}
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
		layout(true);
		botoneraRuta.redraw();
		botoneraNodos.redraw();
		botoneraItems.redraw();
	}

	private void avisar(MouseEvent origen) {
		Event evento = new Event();
		evento.widget = this;
		evento.display = getDisplay();
		evento.x = origen.x;
		evento.y = origen.y;
		evento.button = origen.button;
		MouseEvent e = new MouseEvent(evento);
		for (BotoneraClickedListener l : new Vector<BotoneraClickedListener>(listeners)) {
			l.botoneraClicked(e);
		}
	}

	/**
	 * Añade un escuchador de la pulsación de opciones.
	 * @param listener escuchador
	 */
	public void addBotoneraClickedListener(BotoneraClickedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Número de la última opción pulsada.
	 * @return número de opción (null si aún no se pulsó ninguna)
	 */
	public String getBotonPulsado() {
		return botonPulsado;
	}

	/**
	 * Fichero de menú cargado.
	 * @return ruta del fichero
	 */
	public String getFicheroXML() {
		return ficheroXML;
	}

	/**
	 * Nombre del menú (nombre del fichero sin ruta ni extensión).
	 * @return nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * Nodo de inicio con el que se cargó.
	 * @return nodo de inicio ("" si no se indicó)
	 */
	public String getNodoInicio() {
		return nodoInicio;
	}

	/**
	 * Cambia la fuente del texto de los botones.
	 * @param fuente fuente
	 */
	public void setFuenteTextoBotones(Font fuente) {
		botoneraRuta.setFuenteBoton(fuente);
		botoneraNodos.setFuenteBoton(fuente);
		botoneraItems.setFuenteBoton(fuente);
		redraw();
	}
}
