/* Sustituto de la biblioteca es.altenor.informes del fabricante: maquetación de un documento en páginas (común a los escritores). */
package es.altenor.informes.controlador.escritores;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import es.altenor.informes.controlador.ConectorInformes;
import es.altenor.informes.controlador.VariablesInformes;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.Documento.Elemento;
import es.altenor.informes.modelo.Registro;
import es.altenor.informes.modelo.enums.TipoDimension;
import es.altenor.informes.modelo.enums.TipoDocumento;

/**
 * Reparte los registros de un documento en páginas de trazos (textos, líneas, imágenes) medidos en puntos desde la
 * esquina superior izquierda. Las etiquetas van en rejilla desde la etiqueta inicial; el resto, un documento por página,
 * con los detalles repartidos en las páginas que hagan falta.
 */
public class Maquetador {

	/** Un trazo de una página. */
	public static class Trazo {
		/** texto, linea o imagen. */
		public String tipo;
		/** Posición (y, para líneas, x2/y2) y tamaño en puntos. */
		public float x, y, x2, y2, ancho, alto;
		/** Tamaño de letra en puntos. */
		public float tamano;
		/** Negrita. */
		public boolean negrita;
		/** Texto a escribir o ruta de la imagen. */
		public String texto;
	}

	/** Una página: su tamaño en puntos y sus trazos. */
	public static class Pagina {
		/** Tamaño en puntos. */
		public float ancho, alto;
		/** Trazos de la página. */
		public ArrayList<Trazo> trazos = new ArrayList<Trazo>();
	}

	/** Campo base: número de página. */
	public static final String CAMPO_PAGINA = "NUMERO_PAGINA";
	/** Campo base: fecha de generación. */
	public static final String CAMPO_FECHA = "FECHA_ACTUAL";

	private final Documento documento;
	private final TipoDimension unidad;
	private final ArrayList<Pagina> paginas = new ArrayList<Pagina>();
	private float anchoPagina, altoPagina;

	/**
	 * Maqueta los registros del documento.
	 */
	public Maquetador(Documento documento, List<Registro> registros) {
		this.documento = documento;
		this.unidad = documento.getDimension();
		Documento.ConfiguracionPagina conf = documento.getConfiguracionPagina();
		anchoPagina = pt(conf.getAncho());
		altoPagina = pt(conf.getAlto());
		if (documento.isApaisado()) {
			float a = anchoPagina;
			anchoPagina = altoPagina;
			altoPagina = a;
		}
		if (documento.getTipo() == TipoDocumento.Etiqueta)
			maquetarEtiquetas(registros);
		else
			maquetarDocumentos(registros);
	}

	/** Páginas maquetadas. */
	public ArrayList<Pagina> getPaginas() {
		return paginas;
	}

	private float pt(float medida) {
		return unidad.aPuntos(medida);
	}

	private Pagina nuevaPagina() {
		Pagina pagina = new Pagina();
		pagina.ancho = anchoPagina;
		pagina.alto = altoPagina;
		paginas.add(pagina);
		return pagina;
	}

	private void maquetarEtiquetas(List<Registro> registros) {
		Documento.ConfiguracionPagina conf = documento.getConfiguracionPagina();
		int filas = conf.getFilas(), columnas = conf.getColumnas(), porHoja = filas * columnas;
		float margen = pt(conf.getMargen());
		float anchoEtiqueta = (anchoPagina - 2 * margen) / columnas;
		float altoEtiqueta = (altoPagina - 2 * margen) / filas;
		int posicion = documento.getEtiquetaInicial();
		Pagina pagina = null;
		for (Registro registro : registros) {
			if (pagina == null || posicion % porHoja == 0 && posicion > 0)
				pagina = nuevaPagina();
			int enHoja = posicion % porHoja;
			float dx = margen + (enHoja % columnas) * anchoEtiqueta;
			float dy = margen + (enHoja / columnas) * altoEtiqueta;
			for (Elemento elemento : documento.getElementos())
				pintar(pagina, elemento, registro, null, dx, dy, 0);
			posicion++;
		}
		if (paginas.isEmpty())
			nuevaPagina();
	}

	private void maquetarDocumentos(List<Registro> registros) {
		// Un detalle sin origen recorre los registros: todo el documento es un solo flujo
		Elemento detalleGlobal = null;
		for (Elemento elemento : documento.getElementos())
			if ("detalle".equals(elemento.tipo) && (elemento.origen == null || elemento.origen.isEmpty()))
				detalleGlobal = elemento;
		boolean ticketUnaPagina = documento.getTipo() == TipoDocumento.Ticket && !VariablesInformes.B_TICKETS_MULTI_PAGINA;
		if (detalleGlobal != null) {
			Registro primero = registros.isEmpty() ? new Registro() : registros.get(0);
			List<Map<String, String>> lineas = new ArrayList<Map<String, String>>();
			for (Registro registro : registros)
				lineas.add(registro.getCampos());
			maquetarRegistro(primero, detalleGlobal, lineas, ticketUnaPagina);
		} else {
			for (Registro registro : registros)
				maquetarRegistro(registro, null, null, ticketUnaPagina);
		}
		if (paginas.isEmpty())
			nuevaPagina();
	}

	private void maquetarRegistro(Registro registro, Elemento detalleGlobal, List<Map<String, String>> lineasGlobales, boolean unaPagina) {
		Pagina pagina = nuevaPagina();
		float limite = altoPagina - pt(documento.getConfiguracionPagina().getMargen());
		for (Elemento elemento : documento.getElementos()) {
			if (!"detalle".equals(elemento.tipo)) {
				pintar(pagina, elemento, registro, null, 0, 0, 0);
				continue;
			}
			List<Map<String, String>> lineas = elemento == detalleGlobal ? lineasGlobales : registro.getLineas(elemento.origen);
			float y = pt(elemento.y);
			for (Map<String, String> linea : lineas) {
				if (y + pt(elemento.altoFila) > limite) {
					if (unaPagina) {
						pagina.alto += pt(elemento.altoFila);
						limite += pt(elemento.altoFila);
					} else {
						pagina = nuevaPagina();
						y = pt(documento.getConfiguracionPagina().getMargen());
					}
				}
				for (Elemento columna : elemento.columnas)
					pintar(pagina, columna, registro, linea, 0, 0, y - pt(columna.y));
				y += pt(elemento.altoFila);
			}
		}
	}

	private void pintar(Pagina pagina, Elemento elemento, Registro registro, Map<String, String> linea, float dx, float dy, float yFila) {
		Trazo trazo = new Trazo();
		trazo.tipo = "linea".equals(elemento.tipo) || "imagen".equals(elemento.tipo) ? elemento.tipo : "texto";
		trazo.x = dx + pt(elemento.x);
		trazo.y = dy + pt(elemento.y) + yFila;
		trazo.x2 = dx + pt(elemento.x2);
		trazo.y2 = dy + pt(elemento.y2);
		trazo.ancho = pt(elemento.ancho);
		trazo.alto = pt(elemento.alto);
		trazo.tamano = elemento.tamano;
		trazo.negrita = elemento.negrita;
		switch (elemento.tipo) {
		case "texto":
			String texto = elemento.texto == null ? "" : elemento.texto
					.replace("{" + CAMPO_PAGINA + "}", Integer.toString(paginas.indexOf(pagina) + 1))
					.replace("{" + CAMPO_FECHA + "}", new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
			trazo.texto = registro.sustituir(texto, linea);
			break;
		case "campo":
			trazo.texto = registro.valor(elemento.campo, linea);
			break;
		case "imagen":
			trazo.texto = rutaImagen(registro.sustituir(elemento.texto, linea));
			if (trazo.texto == null)
				return;
			break;
		case "linea":
			break;
		default:
			return;
		}
		pagina.trazos.add(trazo);
	}

	private String rutaImagen(String fichero) {
		if (fichero == null || fichero.isEmpty()) {
			fichero = ConectorInformes.getConexion() != null ? ConectorInformes.getConexion().getLogo() : null;
			if (fichero == null)
				return null;
		}
		File f = new File(fichero);
		if (!f.isAbsolute()) {
			if (documento.getOrigen() != null)
				f = new File(new File(documento.getOrigen()).getAbsoluteFile().getParentFile(), fichero);
			if (!f.isFile())
				f = new File(ConectorInformes.getTemplatesPath() + fichero);
		}
		return f.isFile() ? f.getAbsolutePath() : null;
	}

	/**
	 * Vuelca el documento como texto plano para una impresora de caracteres: una línea por cada altura de trazo, con los textos
	 * colocados por columnas (una columna cada 2,5 mm) y un salto de página entre páginas.
	 */
	public String aTexto() {
		StringBuilder sb = new StringBuilder();
		float puntosColumna = TipoDimension.MILIMETROS.aPuntos(2.5f);
		for (int p = 0; p < paginas.size(); p++) {
			java.util.TreeMap<Integer, StringBuilder> lineas = new java.util.TreeMap<Integer, StringBuilder>();
			for (Trazo trazo : paginas.get(p).trazos) {
				if (!"texto".equals(trazo.tipo) || trazo.texto == null || trazo.texto.isEmpty())
					continue;
				int fila = Math.round(trazo.y / TipoDimension.MILIMETROS.aPuntos(4.23f));
				int columna = Math.round(trazo.x / puntosColumna);
				StringBuilder linea = lineas.computeIfAbsent(fila, f -> new StringBuilder());
				while (linea.length() < columna)
					linea.append(' ');
				if (linea.length() > columna)
					linea.append(' ');
				linea.append(trazo.texto);
			}
			int ultima = -1;
			for (Map.Entry<Integer, StringBuilder> linea : lineas.entrySet()) {
				int saltos = ultima < 0 ? 1 : linea.getKey() - ultima;
				for (int i = 1; i < saltos; i++)
					sb.append("\r\n");
				sb.append(linea.getValue()).append("\r\n");
				ultima = linea.getKey();
			}
			if (p < paginas.size() - 1)
				sb.append('\f');
		}
		return sb.toString();
	}
}
