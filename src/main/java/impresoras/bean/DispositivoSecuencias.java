package impresoras.bean;

import java.util.ArrayList;

/**
 * Impresora de caracteres configurada por secuencias: líneas y columnas por página, un fichero de secuencias
 * que se envía al principio y las secuencias de inicio y fin de documento, página y línea. Cada secuencia es
 * un carácter, dos dígitos hexadecimales o tres decimales (ver Dispositivo.interpretarSecuencia).
 */
public class DispositivoSecuencias extends Dispositivo {

	private int lineasPagina;
	private int columnasPagina;
	private String ficheroSecuencias;
	private ArrayList<String> inicioDocumento = new ArrayList<String>();
	private ArrayList<String> inicioPagina = new ArrayList<String>();
	private ArrayList<String> inicioLinea = new ArrayList<String>();
	private ArrayList<String> finLinea = new ArrayList<String>();
	private ArrayList<String> finPagina = new ArrayList<String>();
	private ArrayList<String> finDocumento = new ArrayList<String>();

	/**
	 * Crea un DispositivoSecuencias a partir de un dispositivo; si ya era de secuencias conserva su
	 * configuración, si no toma los valores por defecto (papel continuo de 40 columnas, sin secuencias).
	 */
	public DispositivoSecuencias(Dispositivo dispositivo) {
		super(dispositivo);
		if (dispositivo instanceof DispositivoSecuencias) {
			DispositivoSecuencias sec = (DispositivoSecuencias) dispositivo;
			this.lineasPagina = sec.getLineasPagina();
			this.columnasPagina = sec.getColumnasPagina();
			this.ficheroSecuencias = sec.getFicheroSecuencias();
			this.inicioDocumento = new ArrayList<String>(sec.getInicioDocumento());
			this.inicioPagina = new ArrayList<String>(sec.getInicioPagina());
			this.inicioLinea = new ArrayList<String>(sec.getInicioLinea());
			this.finLinea = new ArrayList<String>(sec.getFinLinea());
			this.finPagina = new ArrayList<String>(sec.getFinPagina());
			this.finDocumento = new ArrayList<String>(sec.getFinDocumento());
		} else {
			this.lineasPagina = 0;
			this.columnasPagina = 40;
			this.ficheroSecuencias = "";
		}
	}

	/**
	 * Crea un DispositivoSecuencias con sus datos generales y sin secuencias.
	 */
	public DispositivoSecuencias(Dispositivo dispositivo, int lineasPagina, int columnasPagina, String ficheroSecuencias) {
		super(dispositivo);
		this.lineasPagina = lineasPagina;
		this.columnasPagina = columnasPagina;
		this.ficheroSecuencias = ficheroSecuencias == null ? "" : ficheroSecuencias;
	}

	/** Líneas por página (0 para papel continuo). */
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

	/** Fichero de secuencias que se envía antes de cada documento ("" si no hay). */
	public String getFicheroSecuencias() {
		return ficheroSecuencias;
	}

	/** Establece el fichero de secuencias. */
	public void setFicheroSecuencias(String ficheroSecuencias) {
		this.ficheroSecuencias = ficheroSecuencias == null ? "" : ficheroSecuencias;
	}

	/** Secuencias del inicio del documento. */
	public ArrayList<String> getInicioDocumento() {
		return inicioDocumento;
	}

	/** Establece las secuencias del inicio del documento (las vacías se descartan). */
	public void setInicioDocumento(ArrayList<String> secuencias) {
		this.inicioDocumento = SalidaDispositivo.limpiar(secuencias);
	}

	/** Establece las secuencias del inicio del documento a partir de un texto separado por espacios o comas. */
	public void setInicioDocumento(String secuencias) {
		this.inicioDocumento = SalidaDispositivo.separar(secuencias);
	}

	/** Texto con los caracteres de las secuencias del inicio del documento. */
	public String getStrInicioDocumento() {
		return inicioDocumento.isEmpty() ? "" : leerSecuencias(SalidaDispositivo.unir(inicioDocumento));
	}

	/** Bytes de las secuencias del inicio del documento. */
	public byte[] getByteInicioDocumento() {
		return SalidaDispositivo.bytes(this, inicioDocumento);
	}

	/** Secuencias del inicio de cada página. */
	public ArrayList<String> getInicioPagina() {
		return inicioPagina;
	}

	/** Establece las secuencias del inicio de cada página (las vacías se descartan). */
	public void setInicioPagina(ArrayList<String> secuencias) {
		this.inicioPagina = SalidaDispositivo.limpiar(secuencias);
	}

	/** Establece las secuencias del inicio de cada página a partir de un texto separado por espacios o comas. */
	public void setInicioPagina(String secuencias) {
		this.inicioPagina = SalidaDispositivo.separar(secuencias);
	}

	/** Texto con los caracteres de las secuencias del inicio de cada página. */
	public String getStrInicioPagina() {
		return inicioPagina.isEmpty() ? "" : leerSecuencias(SalidaDispositivo.unir(inicioPagina));
	}

	/** Bytes de las secuencias del inicio de cada página. */
	public byte[] getByteInicioPagina() {
		return SalidaDispositivo.bytes(this, inicioPagina);
	}

	/** Secuencias del inicio de cada línea. */
	public ArrayList<String> getInicioLinea() {
		return inicioLinea;
	}

	/** Establece las secuencias del inicio de cada línea (las vacías se descartan). */
	public void setInicioLinea(ArrayList<String> secuencias) {
		this.inicioLinea = SalidaDispositivo.limpiar(secuencias);
	}

	/** Establece las secuencias del inicio de cada línea a partir de un texto separado por espacios o comas. */
	public void setInicioLinea(String secuencias) {
		this.inicioLinea = SalidaDispositivo.separar(secuencias);
	}

	/** Texto con los caracteres de las secuencias del inicio de cada línea. */
	public String getStrInicioLinea() {
		return inicioLinea.isEmpty() ? "" : leerSecuencias(SalidaDispositivo.unir(inicioLinea));
	}

	/** Bytes de las secuencias del inicio de cada línea. */
	public byte[] getByteInicioLinea() {
		return SalidaDispositivo.bytes(this, inicioLinea);
	}

	/** Secuencias del fin de cada línea. */
	public ArrayList<String> getFinLinea() {
		return finLinea;
	}

	/** Establece las secuencias del fin de cada línea (las vacías se descartan). */
	public void setFinLinea(ArrayList<String> secuencias) {
		this.finLinea = SalidaDispositivo.limpiar(secuencias);
	}

	/** Establece las secuencias del fin de cada línea a partir de un texto separado por espacios o comas. */
	public void setFinLinea(String secuencias) {
		this.finLinea = SalidaDispositivo.separar(secuencias);
	}

	/** Texto con los caracteres de las secuencias del fin de cada línea. */
	public String getStrFinLinea() {
		return finLinea.isEmpty() ? "" : leerSecuencias(SalidaDispositivo.unir(finLinea));
	}

	/** Bytes de las secuencias del fin de cada línea. */
	public byte[] getByteFinLinea() {
		return SalidaDispositivo.bytes(this, finLinea);
	}

	/** Secuencias del fin de cada página. */
	public ArrayList<String> getFinPagina() {
		return finPagina;
	}

	/** Establece las secuencias del fin de cada página (las vacías se descartan). */
	public void setFinPagina(ArrayList<String> secuencias) {
		this.finPagina = SalidaDispositivo.limpiar(secuencias);
	}

	/** Establece las secuencias del fin de cada página a partir de un texto separado por espacios o comas. */
	public void setFinPagina(String secuencias) {
		this.finPagina = SalidaDispositivo.separar(secuencias);
	}

	/** Texto con los caracteres de las secuencias del fin de cada página. */
	public String getStrFinPagina() {
		return finPagina.isEmpty() ? "" : leerSecuencias(SalidaDispositivo.unir(finPagina));
	}

	/** Bytes de las secuencias del fin de cada página. */
	public byte[] getByteFinPagina() {
		return SalidaDispositivo.bytes(this, finPagina);
	}

	/** Secuencias del fin del documento. */
	public ArrayList<String> getFinDocumento() {
		return finDocumento;
	}

	/** Establece las secuencias del fin del documento (las vacías se descartan). */
	public void setFinDocumento(ArrayList<String> secuencias) {
		this.finDocumento = SalidaDispositivo.limpiar(secuencias);
	}

	/** Establece las secuencias del fin del documento a partir de un texto separado por espacios o comas. */
	public void setFinDocumento(String secuencias) {
		this.finDocumento = SalidaDispositivo.separar(secuencias);
	}

	/** Texto con los caracteres de las secuencias del fin del documento. */
	public String getStrFinDocumento() {
		return finDocumento.isEmpty() ? "" : leerSecuencias(SalidaDispositivo.unir(finDocumento));
	}

	/** Bytes de las secuencias del fin del documento. */
	public byte[] getByteFinDocumento() {
		return SalidaDispositivo.bytes(this, finDocumento);
	}
}
