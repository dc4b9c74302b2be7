package impresoras.bean;

/**
 * Impresora láser o de inyección que entiende PCL. Guarda su configuración (líneas y columnas por página,
 * fichero de macro, letra comprimida, espaciado, impresión a dos caras y orientación) y da las secuencias
 * PCL de inicio y fin de documento en el formato de Dispositivo.leerSecuencias.
 */
public class DispositivoPCL extends Dispositivo {
	/** Reinicio de la impresora (ESC E): inicia el trabajo y expulsa la última página. */
	private final String REINICIO = "027 E";
	private final String HOJA_VERTICAL = "027 & l 0 O";
	private final String HOJA_APAISADA = "027 & l 1 O";
	private final String DOS_CARAS = "027 & l 1 S";
	private final String UNA_CARA = "027 & l 0 S";
	private final String ESPACIADO_UN_SEXTO = "027 & l 6 D";
	private final String ESPACIADO_UN_OCTAVO = "027 & l 8 D";
	private final String LETRA_COMPRIMIDA = "027 ( s 1 6 . 6 7 H";
	private final String LETRA_NORMAL = "027 ( s 1 0 H";

	private int lineasPagina;
	private int columnasPagina;
	private String ficheroMacro;
	private boolean letraComprimida;
	private boolean espaciadoUnSexto;
	private boolean imprime2caras;
	private boolean hojaVertical;

	/**
	 * Crea un DispositivoPCL a partir de un dispositivo; si ya era PCL conserva su configuración,
	 * si no toma los valores por defecto.
	 */
	public DispositivoPCL(Dispositivo dispositivo) {
		super(dispositivo);
		if (dispositivo instanceof DispositivoPCL) {
			DispositivoPCL pcl = (DispositivoPCL) dispositivo;
			this.lineasPagina = pcl.getLineasPagina();
			this.columnasPagina = pcl.getColumnasPagina();
			this.ficheroMacro = pcl.getFicheroMacro();
			this.letraComprimida = pcl.getLetraComprimida();
			this.espaciadoUnSexto = pcl.getEspaciadoUnSexto();
			this.imprime2caras = pcl.getImprime2caras();
			this.hojaVertical = pcl.getHojaVertical();
		} else {
			this.lineasPagina = 64;
			this.columnasPagina = 132;
			this.ficheroMacro = "";
			this.letraComprimida = true;
			this.espaciadoUnSexto = true;
			this.imprime2caras = false;
			this.hojaVertical = true;
		}
	}

	/**
	 * Crea un DispositivoPCL con todos sus atributos.
	 */
	public DispositivoPCL(Dispositivo dispositivo, int lineasPagina, int columnasPagina, String ficheroMacro,
			boolean letraComprimida, boolean espaciadoUnSexto, boolean imprime2caras, boolean hojaVertical) {
		super(dispositivo);
		this.lineasPagina = lineasPagina;
		this.columnasPagina = columnasPagina;
		this.ficheroMacro = ficheroMacro == null ? "" : ficheroMacro;
		this.letraComprimida = letraComprimida;
		this.espaciadoUnSexto = espaciadoUnSexto;
		this.imprime2caras = imprime2caras;
		this.hojaVertical = hojaVertical;
	}

	/**
	 * Secuencias PCL del principio del documento: reinicio, orientación, caras, espaciado entre líneas,
	 * paso de letra y líneas por página.
	 */
	public String obtenerSecuencias() {
		String secuencias = REINICIO + " ";
		secuencias += (getHojaVertical() ? HOJA_VERTICAL : HOJA_APAISADA) + " ";
		secuencias += (getImprime2caras() ? DOS_CARAS : UNA_CARA) + " ";
		secuencias += (getEspaciadoUnSexto() ? ESPACIADO_UN_SEXTO : ESPACIADO_UN_OCTAVO) + " ";
		secuencias += (getLetraComprimida() ? LETRA_COMPRIMIDA : LETRA_NORMAL) + " ";
		if (getLineasPagina() > 0) {
			secuencias += "027 & l";
			for (char c : Integer.toString(getLineasPagina()).toCharArray()) {
				secuencias += " " + c;
			}
			secuencias += " F ";
		}
		return secuencias;
	}

	/**
	 * Secuencia PCL del final del documento (reinicio, que expulsa la última página).
	 */
	public String obtenerSecuenciasFin() {
		return REINICIO;
	}

	/** Líneas por página. */
	public int getLineasPagina() {
		return lineasPagina;
	}

	/** Establece las líneas por página. */
	public void setLineasPagina(int lineasPagina) {
		this.lineasPagina = lineasPagina;
	}

	/** Columnas por página. */
	public int getColumnasPagina() {
		return columnasPagina;
	}

	/** Establece las columnas por página. */
	public void setColumnasPagina(int columnasPagina) {
		this.columnasPagina = columnasPagina;
	}

	/** Fichero de macro PCL que se envía antes de cada documento ("" si no hay). */
	public String getFicheroMacro() {
		return ficheroMacro;
	}

	/** Establece el fichero de macro PCL. */
	public void setFicheroMacro(String ficheroMacro) {
		this.ficheroMacro = ficheroMacro == null ? "" : ficheroMacro;
	}

	/** Indica si se imprime con letra comprimida (16,67 caracteres por pulgada). */
	public boolean getLetraComprimida() {
		return letraComprimida;
	}

	/** Establece la letra comprimida. */
	public void setLetraComprimida(boolean letraComprimida) {
		this.letraComprimida = letraComprimida;
	}

	/** Indica si el espaciado es de un sexto de pulgada (6 líneas por pulgada; si no, 8). */
	public boolean getEspaciadoUnSexto() {
		return espaciadoUnSexto;
	}

	/** Establece el espaciado de un sexto de pulgada. */
	public void setEspaciadoUnSexto(boolean espaciadoUnSexto) {
		this.espaciadoUnSexto = espaciadoUnSexto;
	}

	/** Indica si se imprime a dos caras. */
	public boolean getImprime2caras() {
		return imprime2caras;
	}

	/** Establece la impresión a dos caras. */
	public void setImprime2caras(boolean imprime2caras) {
		this.imprime2caras = imprime2caras;
	}

	/** Indica si la hoja va en vertical (si no, apaisada). */
	public boolean getHojaVertical() {
		return hojaVertical;
	}

	/** Establece la orientación vertical de la hoja. */
	public void setHojaVertical(boolean hojaVertical) {
		this.hojaVertical = hojaVertical;
	}
}
