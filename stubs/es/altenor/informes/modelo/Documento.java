/* Sustituto de la biblioteca es.altenor.informes del fabricante: modelo de un documento (plantilla cargada) del motor de informes. */
package es.altenor.informes.modelo;

import java.util.ArrayList;

import es.altenor.informes.controlador.destinos.DestinoFichero;
import es.altenor.informes.modelo.enums.TipoDimension;
import es.altenor.informes.modelo.enums.TipoDocumento;
import es.altenor.widgets.modelos.formulas.Periodo;
import es.altenor.widgets.webServices.SQLEntity.QueryFiltro;

/**
 * Documento del motor de informes: una plantilla cargada (página, elementos a pintar, tablas, periodos, filtros)
 * y el destino al que se escribirá.
 */
public class Documento {

	/**
	 * Configuración de la página: tamaño, margen y, para etiquetas, filas y columnas de la hoja.
	 */
	public static class ConfiguracionPagina {
		private float ancho = 210;
		private float alto = 297;
		private float margen = 10;
		private int filas = 1;
		private int columnas = 1;

		/** Ancho de la página en la unidad del documento. */
		public float getAncho() { return ancho; }
		/** Fija el ancho de la página. */
		public void setAncho(float ancho) { this.ancho = ancho; }
		/** Alto de la página en la unidad del documento. */
		public float getAlto() { return alto; }
		/** Fija el alto de la página. */
		public void setAlto(float alto) { this.alto = alto; }
		/** Margen de la página en la unidad del documento. */
		public float getMargen() { return margen; }
		/** Fija el margen de la página. */
		public void setMargen(float margen) { this.margen = margen; }
		/** Filas de etiquetas por hoja. */
		public int getFilas() { return filas; }
		/** Fija las filas de etiquetas por hoja. */
		public void setFilas(int filas) { this.filas = Math.max(1, filas); }
		/** Columnas de etiquetas por hoja. */
		public int getColumnas() { return columnas; }
		/** Fija las columnas de etiquetas por hoja. */
		public void setColumnas(int columnas) { this.columnas = Math.max(1, columnas); }
	}

	/**
	 * Elemento que la plantilla pinta: un texto fijo (con marcas {CAMPO}), un campo de datos, una línea, una imagen
	 * o un detalle (filas repetidas por cada línea de un grupo de datos).
	 */
	public static class Elemento {
		/** Tipo: texto, campo, linea, imagen o detalle. */
		public String tipo;
		/** Posición y tamaño en la unidad del documento (para líneas, x2/y2 es el otro extremo). */
		public float x, y, ancho, alto, x2, y2;
		/** Tamaño de letra en puntos. */
		public float tamano = 10;
		/** Letra negrita. */
		public boolean negrita;
		/** Texto fijo (tipo texto) o fichero (tipo imagen). */
		public String texto;
		/** Campo de datos (tipo campo o columna de detalle). */
		public String campo;
		/** Grupo de datos que recorre un detalle (vacío: los registros del documento). */
		public String origen;
		/** Alto de cada fila de un detalle. */
		public float altoFila = 5;
		/** Columnas de un detalle. */
		public ArrayList<Elemento> columnas = new ArrayList<Elemento>();
	}

	private String nombre;
	private TipoDocumento tipo;
	private TipoDimension dimension;
	private String origen;
	private DestinoFichero destino;
	private ConfiguracionPagina configuracionPagina = new ConfiguracionPagina();
	private boolean apaisado;
	private int periodos;
	private int etiquetaInicial;
	private String documentoXLS;
	private String documentoDOC;
	private ArrayList<Periodo> periodosFormulas = new ArrayList<Periodo>();
	private ArrayList<QueryFiltro> filtros = new ArrayList<QueryFiltro>();
	private ArrayList<String> tablas = new ArrayList<String>();
	private ArrayList<String> listaImagenes = new ArrayList<String>();
	private ArrayList<Elemento> elementos = new ArrayList<Elemento>();

	/**
	 * Crea un documento vacío.
	 * @param nombre nombre del documento (etiqueta de cada registro en los datos)
	 * @param tipo tipo de documento
	 * @param origen fichero de plantilla del que procede (puede ser null)
	 * @param dimension unidad de las medidas
	 */
	public Documento(String nombre, TipoDocumento tipo, String origen, TipoDimension dimension) {
		this.nombre = nombre;
		this.tipo = tipo;
		this.origen = origen;
		this.dimension = dimension != null ? dimension : TipoDimension.MILIMETROS;
	}

	/** Nombre del documento. */
	public String getNombre() { return nombre; }
	/** Fija el nombre del documento. */
	public void setNombre(String nombre) { this.nombre = nombre; }
	/** Tipo del documento. */
	public TipoDocumento getTipo() { return tipo; }
	/** Unidad de las medidas. */
	public TipoDimension getDimension() { return dimension; }
	/** Fichero de plantilla del que procede el documento. */
	public String getOrigen() { return origen; }
	/** Fija el fichero de plantilla del documento. */
	public void setOrigen(String origen) { this.origen = origen; }
	/** Destino de la salida. */
	public DestinoFichero getDestino() { return destino; }
	/** Fija el destino de la salida. */
	public void setDestino(DestinoFichero destino) { this.destino = destino; }
	/** Configuración de página. */
	public ConfiguracionPagina getConfiguracionPagina() { return configuracionPagina; }
	/** Indica si la página es apaisada. */
	public boolean isApaisado() { return apaisado; }
	/** Fija la orientación apaisada. */
	public void setApaisado(boolean apaisado) { this.apaisado = apaisado; }
	/** Número de periodos que pide el documento. */
	public int getPeriodos() { return periodos; }
	/** Fija el número de periodos. */
	public void setPeriodos(int periodos) { this.periodos = periodos; }
	/** Primera etiqueta libre de la hoja (desde 0). */
	public int getEtiquetaInicial() { return etiquetaInicial; }
	/** Fija la primera etiqueta libre de la hoja (desde 0). */
	public void setEtiquetaInicial(int etiquetaInicial) { this.etiquetaInicial = Math.max(0, etiquetaInicial); }
	/** Plantilla Excel del documento (nombre en la carpeta de plantillas). */
	public String getDocumentoXLS() { return documentoXLS; }
	/** Fija la plantilla Excel. */
	public void setDocumentoXLS(String documentoXLS) { this.documentoXLS = documentoXLS; }
	/** Plantilla Word del documento (nombre en la carpeta de plantillas). */
	public String getDocumentoDOC() { return documentoDOC; }
	/** Fija la plantilla Word. */
	public void setDocumentoDOC(String documentoDOC) { this.documentoDOC = documentoDOC; }
	/** Periodos elegidos para las fórmulas. */
	public ArrayList<Periodo> getPeriodosFormulas() { return periodosFormulas; }
	/** Filtros elegidos para un listado. */
	public ArrayList<QueryFiltro> getFiltros() { return filtros; }
	/** Tablas de datos de un listado. */
	public ArrayList<String> getTablas() { return tablas; }
	/** Imágenes que usa la plantilla (rutas). */
	public ArrayList<String> getListaImagenes() { return listaImagenes; }
	/** Elementos que pinta la plantilla. */
	public ArrayList<Elemento> getElementos() { return elementos; }
}
