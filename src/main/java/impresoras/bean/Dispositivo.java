/*
 * Holds the output settings for one printer or device: a description, a type, a connection type
 * and one destination field per connection kind, of which getSalida returns the one that matches
 * tipoConexion. Instances are built with defaults, from explicit values or from another device,
 * and grabar overwrites every field from another instance; both copy paths share the
 * PuertoSerieBean object. The second half turns space-separated code strings into text or bytes:
 * leerSecuencias and leerSecuenciasByte split the string and pass each token to
 * interpretarSecuencia or interpretarSecuenciaByte.
 */
package impresoras.bean;

import ralsaDex.FuncionesCadenas;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import utils.LogDatisa;

public class Dispositivo implements Cloneable {

	private String descripcion;
	private String tipo;
	/**
	 * Decides through getSalida which of nombrePuertoSerie, dispositivoRAW, otroDispositivo or
	 * spooler is the destination; it is compared ignoring case.
	 */
	private String tipoConexion;
	private String nombrePuertoSerie;
	private PuertoSerieBean puertoSerieBean;
	private String dispositivoRAW;
	private String otroDispositivo;
	private String spooler;
	
	/**
	 * With connection "Ninguna", which matches no branch of getSalida, the output is "" until
	 * tipoConexion is changed.
	 */
	public Dispositivo() {
		super();
		this.descripcion = "";
		this.tipo = "Impresora (gr\u00e1fica)";
		this.tipoConexion = "Ninguna";
		this.nombrePuertoSerie = "Ninguno";
		this.puertoSerieBean = new PuertoSerieBean(nombrePuertoSerie);
		this.dispositivoRAW = "Visualizar";
		this.otroDispositivo = "";
		this.spooler = "";
	}

	public Dispositivo(String descripcion, String tipo, String tipoConexion,
			String nombrePuertoSerie, PuertoSerieBean puertoSerieBean,
			String dispositivoRAW, String otroDispositivo, String spooler) {
		super();
		this.descripcion = descripcion;
		this.tipo = tipo;
		this.tipoConexion = tipoConexion;
		this.nombrePuertoSerie = nombrePuertoSerie;
		this.puertoSerieBean = puertoSerieBean;
		this.otroDispositivo = otroDispositivo;
		this.dispositivoRAW = dispositivoRAW;
		this.otroDispositivo = otroDispositivo;
		this.spooler = spooler;
	}

	/**
	 * The String fields are copied, but the PuertoSerieBean reference is passed on, so both
	 * devices hold the same port bean object.
	 */
	public Dispositivo(Dispositivo dispositivo) {
		this(dispositivo.getDescripcion(),
				dispositivo.getTipo(),
				dispositivo.getTipoConexion(), 
				dispositivo.getNombrePuertoSerie(),
				dispositivo.getPuertoSerieBean(),
				dispositivo.getDispositivoRAW(),
				dispositivo.getOtroDispositivo(),
				dispositivo.getSpooler());
	}

	/**
	 * Overwrites every field from dispositivo, again sharing its PuertoSerieBean rather than
	 * building a new one.
	 */
	public void grabar(Dispositivo dispositivo){
		this.descripcion = dispositivo.getDescripcion();
		this.tipo = dispositivo.getTipo();
		this.tipoConexion = dispositivo.getTipoConexion();
		this.nombrePuertoSerie = dispositivo.getNombrePuertoSerie();
		this.puertoSerieBean = dispositivo.getPuertoSerieBean();
		this.dispositivoRAW = dispositivo.getDispositivoRAW();
		this.otroDispositivo = dispositivo.getOtroDispositivo();
		this.spooler = dispositivo.getSpooler();
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares puertoSerieBean with this device;
	 * null comes back only if cloning is refused.
	 */
	public Dispositivo clonar(){
		try {
			return (Dispositivo)clone();
		} catch (CloneNotSupportedException cnse) {
			return null;
		}
	}
	
	/**
	 * Example: tipoConexion "dispositivo raw" matches ignoring case and returns dispositivoRAW.
	 * The cash drawer type and any unmatched value give ""; a null tipoConexion throws
	 * NullPointerException.
	 */
	public String getSalida() {
		String salida = "";
		if (tipoConexion.equalsIgnoreCase("Puerto serie")){
			salida = getNombrePuertoSerie();
		} else if (tipoConexion.equalsIgnoreCase("Dispositivo RAW")) {
			salida = getDispositivoRAW();
		} else if (tipoConexion.equalsIgnoreCase("Directa")) {
			salida = getOtroDispositivo();
		} else if (tipoConexion.equalsIgnoreCase("Spooler")) {
			salida = getSpooler();
		} else if (tipoConexion.equalsIgnoreCase("Caj\u00f3n portamonedas")) {
			salida = "";
		}
		return salida;
	}
	
	public String getDescripcion() {
		return descripcion;
	}
	
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	/**
	 * devuleve la cadena que representa el tipo del objeto
	 */
	public String getTipo() {
		return this.tipo;
	}

	public void setTipo(String tipo) {
		this.tipo=tipo;
	}
	
	public String getTipoConexion(){
		return tipoConexion;
	}
	
	public void setTipoConexion(String tipoConexion){
		this.tipoConexion = tipoConexion;
	}
	
	public String getNombrePuertoSerie() {
		return nombrePuertoSerie;
	}
	
	public void setnombrePuertoSerie(String nombrePuertoSerie) {
		this.nombrePuertoSerie = nombrePuertoSerie;
	}
	
	public PuertoSerieBean getPuertoSerieBean() {
		return puertoSerieBean;
	}
	
	public void setPuertoSerieBean(PuertoSerieBean puertoSerieBean) {
		this.puertoSerieBean = puertoSerieBean;
	}

	public String getDispositivoRAW() {
		return this.dispositivoRAW;
	}
	
	public void setDispositivoRAW(String dispositivoRAW) {
		this.dispositivoRAW = dispositivoRAW;
	}
	
	public String getOtroDispositivo() {
		return this.otroDispositivo;
	}
	
	public void setOtroDispositivo(String otroDispositivo) {
		this.otroDispositivo = otroDispositivo;
	}

	public String getSpooler() {
		return this.spooler;
	}

	public void setSpooler(String spooler) {
		this.spooler = spooler;
	}
	
	/**
	 * Interpreta una secuencia: un caracter tal cual, dos digitos hexadecimales
	 * o tres digitos decimales como codigo de caracter en Cp850.
	 */
	public String interpretarSecuencia(final String secuencia) {
		int codigo = 0;

		// A single character is taken literally, so "@" stays "@".
		if (secuencia.length() == 1) 
			return secuencia;
		else if (secuencia.length() == 2){
			char c = secuencia.charAt(0);
			int primero = 0;
			int segundo = 0;
			
			primero = FuncionesCadenas.getIntFromCharHex(c);
			
			c = secuencia.charAt(1);
			segundo = FuncionesCadenas.getIntFromCharHex(c);
			
			// Two hex digits: "41" gives 4*16+1 = 65, a single byte decoded through Cp850 into
			// "A".
			codigo = (primero * 16) + segundo;	
			
			byte[] abyte= new byte[1];
			abyte[0] = (byte)codigo;
			try {
				return new String(abyte,"Cp850");
			} catch (UnsupportedEncodingException e) {
				LogDatisa.getLoggerAplicacion().error(e);
				return "";
			}
		} else if (secuencia.length() == 3){
			
			try {
				// Three decimal digits: "065" parses to 65, and values over 255 wrap in the byte
				// cast, so "321" gives 321-256 = 65; a 3-character token that is not a number is
				// returned unchanged.
				codigo = Integer.parseInt(secuencia);
			}catch(NumberFormatException nfe) {
				return secuencia;
			}
			
			byte[] abyte= new byte[1];
			abyte[0] = (byte)codigo;
			
			try {
				return new String(abyte,"Cp850");
			} catch (UnsupportedEncodingException e) {
				LogDatisa.getLoggerAplicacion().error(e);
				return "";
			}			
		} else 
			return "";
	}
	
	/**
	 * Same token rules as interpretarSecuencia, except that one character is encoded to its first
	 * Cp850 byte, and a 3-character non-number, a token of any other length or an encoding failure
	 * all yield 0.
	 */
	public byte interpretarSecuenciaByte(final String secuencia) {
		byte valorByte=0;
		
		if (secuencia.length() == 1) 
			try {
				valorByte = secuencia.getBytes("Cp850")[0];
			} catch (UnsupportedEncodingException e) {
				LogDatisa.getLoggerAplicacion().error(e);
			}
		else if (secuencia.length() == 2){
			char c;
			int primero = 0;
			int segundo = 0;
			c=' ';
			
			c = secuencia.charAt(0);
			
			primero = FuncionesCadenas.getIntFromCharHex(c);
			
			c = secuencia.charAt(1);
			segundo = FuncionesCadenas.getIntFromCharHex(c);
			
			valorByte = (byte)((primero * 16) + segundo);	
			
		} else if (secuencia.length() == 3){
			
			try{
				int codigo = Integer.parseInt(secuencia);
				
				valorByte=(byte)codigo;
			}catch(NumberFormatException nfe){}
		}
		return valorByte;
	}
	
	public String leerSecuencias(final String secuencia) {
		// String.split drops trailing empty tokens but keeps leading and inner ones; they add
		// nothing here because a length of 0 maps to "". Example: "027 @" gives the character with
		// code 27 followed by "@".
		String[] secuencias = secuencia.split(" ");
		String documento = "";
		
		for (int i = 0; i < secuencias.length; i++) {
			documento += interpretarSecuencia(secuencias[i]);
		}
		return documento;
	}
	
	public byte[] leerSecuenciasByte(final String secuencia) {
		// Unlike leerSecuencias, an empty token from a leading or doubled space becomes a 0 byte
		// here: "027  @" yields {27, 0, 64}.
		String[] secuencias = secuencia.split(" ");
		byte[] abyte=null;
		ArrayList<Byte> listaByte = new ArrayList<Byte>();
		
		for (int i = 0; i < secuencias.length; i++) {
			listaByte.add(new Byte(interpretarSecuenciaByte(secuencias[i])));
		}
		
		// One byte per token, in token order.
		abyte = new byte[listaByte.size()];
		for (int i =0;i < listaByte.size();i++) {
			abyte[i] = listaByte.get(i).byteValue();
		}

		return abyte;
	}
	
	

	@Override
	public String toString() {
		// Null fields are left out; each present field except spooler is followed by ", ".
		StringBuilder builder = new StringBuilder();
		builder.append("Dispositivo [");
		if (descripcion != null) {
			builder.append("descripcion=");
			builder.append(descripcion);
			builder.append(", ");
		}
		if (tipo != null) {
			builder.append("tipo=");
			builder.append(tipo);
			builder.append(", ");
		}
		if (tipoConexion != null) {
			builder.append("tipoConexion=");
			builder.append(tipoConexion);
			builder.append(", ");
		}
		if (nombrePuertoSerie != null) {
			builder.append("nombrePuertoSerie=");
			builder.append(nombrePuertoSerie);
			builder.append(", ");
		}
		if (puertoSerieBean != null) {
			builder.append("puertoSerieBean=");
			builder.append(puertoSerieBean);
			builder.append(", ");
		}
		if (dispositivoRAW != null) {
			builder.append("dispositivoRAW=");
			builder.append(dispositivoRAW);
			builder.append(", ");
		}
		if (otroDispositivo != null) {
			builder.append("otroDispositivo=");
			builder.append(otroDispositivo);
			builder.append(", ");
		}
		if (spooler != null) {
			builder.append("spooler=");
			builder.append(spooler);
		}
		builder.append("]");
		return builder.toString();
	}
}
