package impresoras.bean;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import utils.LogDatisa;

/**
 * Visor de cliente: filas y columnas, juego de caracteres (idioma), secuencias de inicio y de fin, y cuándo
 * se envía la de fin ("En todas las líneas" o "Sólo en la última línea"). Muestra líneas enviando los bytes
 * a la salida del dispositivo.
 */
public class DispositivoVisor extends Dispositivo {

	/** Se envía la secuencia de fin tras cada línea. */
	public static final String FIN_TODAS_LINEAS = "En todas las l\u00edneas";
	/** Se envía la secuencia de fin solo tras la última línea. */
	public static final String FIN_ULTIMA_LINEA = "S\u00f3lo en la \u00faltima l\u00ednea";
	/** Juego de caracteres por defecto de los visores. */
	private static final String JUEGO_POR_DEFECTO = "Cp850";

	private int filas;
	private int columnas;
	private String idioma;
	private String finLinea;
	private ArrayList<String> inicio = new ArrayList<String>();
	private ArrayList<String> fin = new ArrayList<String>();

	/**
	 * Crea un DispositivoVisor a partir de un dispositivo; si ya era un visor conserva su configuración,
	 * si no toma los valores por defecto (2 x 20, Cp850, borrar pantalla al inicio).
	 */
	public DispositivoVisor(Dispositivo dispositivo) {
		super(dispositivo);
		if (dispositivo instanceof DispositivoVisor) {
			DispositivoVisor visor = (DispositivoVisor) dispositivo;
			this.filas = visor.getFilas();
			this.columnas = visor.getColumnas();
			this.idioma = visor.getIdioma();
			this.finLinea = visor.getFinLinea();
			this.inicio = new ArrayList<String>(visor.getInicio());
			this.fin = new ArrayList<String>(visor.getFin());
		} else {
			this.filas = 2;
			this.columnas = 20;
			this.idioma = JUEGO_POR_DEFECTO;
			this.finLinea = FIN_TODAS_LINEAS;
			this.inicio.add("0C");
		}
	}

	/**
	 * Crea un DispositivoVisor con sus datos generales y sin secuencias.
	 */
	public DispositivoVisor(Dispositivo dispositivo, int filas, int columnas, String idioma, String finLinea) {
		super(dispositivo);
		this.filas = filas;
		this.columnas = columnas;
		this.idioma = idioma == null ? "" : idioma;
		this.finLinea = finLinea == null ? FIN_TODAS_LINEAS : finLinea;
	}

	/**
	 * Muestra las líneas en el visor: secuencia de inicio, cada línea ajustada a las columnas (como mucho
	 * tantas líneas como filas) y la secuencia de fin tras cada línea o solo tras la última.
	 * @return true si no se pudo enviar al visor
	 */
	public boolean mostrarLineas(ArrayList<String> lineas) {
		try {
			Charset juego = juegoDeCaracteres();
			byte[] bytesFin = SalidaDispositivo.bytes(this, fin);
			ByteArrayOutputStream datos = new ByteArrayOutputStream();
			datos.write(SalidaDispositivo.bytes(this, inicio));

			int numLineas = filas > 0 ? Math.min(filas, lineas.size()) : lineas.size();
			for (int i = 0; i < numLineas; i++) {
				datos.write(ajustar(lineas.get(i)).getBytes(juego));
				if (FIN_TODAS_LINEAS.equals(finLinea) || i == numLineas - 1) {
					datos.write(bytesFin);
				}
			}
			return !SalidaDispositivo.enviar(this, datos.toByteArray());
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al mostrar por el visor '" + getDescripcion() + "'", e);
			return true;
		}
	}

	/**
	 * Ajusta una línea al ancho del visor, cortándola o completándola con espacios.
	 */
	private String ajustar(String linea) {
		String texto = linea == null ? "" : linea;
		if (columnas <= 0) {
			return texto;
		}
		if (texto.length() > columnas) {
			return texto.substring(0, columnas);
		}
		StringBuilder ajustada = new StringBuilder(texto);
		while (ajustada.length() < columnas) {
			ajustada.append(' ');
		}
		return ajustada.toString();
	}

	/**
	 * Juego de caracteres del visor: el indicado en idioma si Java lo conoce, si no Cp850.
	 */
	private Charset juegoDeCaracteres() {
		try {
			if (idioma != null && idioma.trim().length() > 0 && Charset.isSupported(idioma.trim())) {
				return Charset.forName(idioma.trim());
			}
		} catch (IllegalArgumentException e) {
			// nombre de juego no válido: se usa el de por defecto
		}
		return Charset.forName(JUEGO_POR_DEFECTO);
	}

	/** Número de filas del visor. */
	public int getFilas() {
		return filas;
	}

	/** Establece el número de filas. */
	public void setFilas(int filas) {
		this.filas = filas;
	}

	/** Número de columnas del visor. */
	public int getColumnas() {
		return columnas;
	}

	/** Establece el número de columnas. */
	public void setColumnas(int columnas) {
		this.columnas = columnas;
	}

	/** Idioma (juego de caracteres) del visor. */
	public String getIdioma() {
		return idioma;
	}

	/** Cuándo se envía la secuencia de fin: "En todas las líneas" o "Sólo en la última línea". */
	public String getFinLinea() {
		return finLinea;
	}

	/** Establece cuándo se envía la secuencia de fin. */
	public void setFinLinea(String finLinea) {
		this.finLinea = finLinea;
	}

	/** Secuencias de inicio. */
	public ArrayList<String> getInicio() {
		return inicio;
	}

	/** Establece las secuencias de inicio (las vacías se descartan). */
	public void setInicio(ArrayList<String> inicio) {
		this.inicio = SalidaDispositivo.limpiar(inicio);
	}

	/** Establece las secuencias de inicio a partir de un texto separado por espacios o comas. */
	public void setInicio(String inicio) {
		this.inicio = SalidaDispositivo.separar(inicio);
	}

	/** Secuencias de fin. */
	public ArrayList<String> getFin() {
		return fin;
	}

	/** Establece las secuencias de fin (las vacías se descartan). */
	public void setFin(ArrayList<String> fin) {
		this.fin = SalidaDispositivo.limpiar(fin);
	}

	/** Establece las secuencias de fin a partir de un texto separado por espacios o comas. */
	public void setFin(String fin) {
		this.fin = SalidaDispositivo.separar(fin);
	}

	/** Texto con los caracteres de las secuencias de inicio. */
	public String getStrInicio() {
		return inicio.isEmpty() ? "" : leerSecuencias(SalidaDispositivo.unir(inicio));
	}

	/** Texto con los caracteres de las secuencias de fin. */
	public String getStrFin() {
		return fin.isEmpty() ? "" : leerSecuencias(SalidaDispositivo.unir(fin));
	}
}
