package impresoras.bean;

import java.util.ArrayList;

import utils.LogDatisa;

/**
 * Cajón portamonedas: modelo, número de cajón, carpeta de datos del ICG CASHDRO 2 y secuencias de apertura.
 * Abre el cajón enviando sus secuencias a la salida del dispositivo (normalmente la impresora de tickets a la
 * que está conectado).
 */
public class DispositivoPortamonedas extends Dispositivo {

	/** Modelo configurado a mano con sus propias secuencias. */
	public static final String MODELO_OTRO = "Otro";
	/** Apertura estándar ESC/POS: ESC p 0 25 250 (pulso en el conector 2). */
	private static final String SECUENCIAS_POR_DEFECTO = "027 112 000 025 250";

	private String modelo;
	private String numeroCajon;
	private String rutaCashDrop;
	private ArrayList<String> secuencias = new ArrayList<String>();

	/**
	 * Crea un DispositivoPortamonedas a partir de un dispositivo; si ya era un cajón conserva su configuración,
	 * si no toma los valores por defecto (modelo "Otro", cajón 1, apertura ESC/POS).
	 */
	public DispositivoPortamonedas(Dispositivo dispositivo) {
		super(dispositivo);
		if (dispositivo instanceof DispositivoPortamonedas) {
			DispositivoPortamonedas cajon = (DispositivoPortamonedas) dispositivo;
			this.modelo = cajon.getModelo();
			this.numeroCajon = cajon.getNumeroCajon();
			this.rutaCashDrop = cajon.getRutaCashDrop();
			this.secuencias = new ArrayList<String>(cajon.getSecuencias());
		} else {
			this.modelo = MODELO_OTRO;
			this.numeroCajon = "1";
			this.rutaCashDrop = "";
			this.secuencias = SalidaDispositivo.separar(SECUENCIAS_POR_DEFECTO);
		}
	}

	/**
	 * Crea un DispositivoPortamonedas de ese modelo y número de cajón, sin secuencias.
	 */
	public DispositivoPortamonedas(Dispositivo dispositivo, String modelo, String numeroCajon) {
		this(dispositivo, modelo, numeroCajon, "");
	}

	/**
	 * Crea un DispositivoPortamonedas de ese modelo, número de cajón y carpeta del ICG CASHDRO 2, sin secuencias.
	 */
	public DispositivoPortamonedas(Dispositivo dispositivo, String modelo, String numeroCajon, String rutaCashDrop) {
		super(dispositivo);
		this.modelo = modelo == null ? MODELO_OTRO : modelo;
		this.numeroCajon = numeroCajon == null ? "" : numeroCajon;
		this.rutaCashDrop = rutaCashDrop == null ? "" : rutaCashDrop;
	}

	/**
	 * Abre el cajón enviando sus secuencias a la salida del dispositivo.
	 * @return true si no se pudo abrir (sin secuencias o fallo de la salida)
	 */
	public boolean abreCajon() {
		if (secuencias.isEmpty()) {
			LogDatisa.getLoggerAplicacion().error("El caj\u00f3n '" + getDescripcion() + "' no tiene secuencias de apertura");
			return true;
		}
		LogDatisa.getLoggerAplicacion().debug("Abriendo el caj\u00f3n '" + getDescripcion() + "': " + getSecuencias());
		return !SalidaDispositivo.enviar(this, SalidaDispositivo.bytes(this, secuencias));
	}

	/**
	 * Indica si este cajón es el de ese número (se comparan como números si ambos lo son).
	 */
	public boolean tieneNumeroDeCajon(String numero) {
		if (numero == null || numeroCajon == null) {
			return false;
		}
		String pedido = numero.trim();
		String propio = numeroCajon.trim();
		try {
			return Integer.parseInt(pedido) == Integer.parseInt(propio);
		} catch (NumberFormatException e) {
			return pedido.equals(propio);
		}
	}

	/** Modelo del cajón. */
	public String getModelo() {
		return modelo;
	}

	/** Establece el modelo del cajón. */
	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	/** Número del cajón. */
	public String getNumeroCajon() {
		return numeroCajon;
	}

	/** Establece el número del cajón. */
	public void setNumeroCajon(String numeroCajon) {
		this.numeroCajon = numeroCajon;
	}

	/** Carpeta de intercambio del ICG CASHDRO 2. */
	public String getRutaCashDrop() {
		return rutaCashDrop;
	}

	/** Establece la carpeta de intercambio del ICG CASHDRO 2. */
	public void setRutaCashDrop(String rutaCashDrop) {
		this.rutaCashDrop = rutaCashDrop == null ? "" : rutaCashDrop;
	}

	/** Secuencias de apertura. */
	public ArrayList<String> getSecuencias() {
		return secuencias;
	}

	/** Establece las secuencias de apertura (las vacías se descartan). */
	public void setSecuencias(ArrayList<String> secuencias) {
		this.secuencias = SalidaDispositivo.limpiar(secuencias);
	}

	/** Establece las secuencias de apertura a partir de un texto separado por espacios o comas. */
	public void setSecuencias(String secuencias) {
		this.secuencias = SalidaDispositivo.separar(secuencias);
	}

	/** Texto con los caracteres de las secuencias de apertura. */
	public String getStrSecuencias() {
		return secuencias.isEmpty() ? "" : leerSecuencias(SalidaDispositivo.unir(secuencias));
	}
}
