/*
 * Extends the base device settings with what a graphical printer page needs: lines and columns,
 * background image, ratio, font, spacing, sheet size and orientation, four margins, tray, sides
 * and resolution. Each constructor fills these either with the defaults chosen by
 * asignaAtributosEspecificosDefecto, which depend on the fonts installed, or with explicit values,
 * while the inherited output settings come from a Dispositivo or, in the two-string constructor,
 * are set to a RAW connection. grabar copies only the fields declared here, so refreshing a whole
 * device also needs the base grabar.
 */
package impresoras.bean;

import ralsaDex.FuncionesFuentesTexto;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.FontData;

public class DispositivoGrafica extends Dispositivo {

	private int lineasPagina;
	private int columnasPagina;
	private String imagenFondo;
	private Ratio ratio;
	private String tipoFuente;
	private String estiloFuente;
    private int tamanhoFuente;
	private String tipoEspaciado;
	private String espaciado;
	private String tamanhoHoja;
	private boolean hojaVertical;
	private int margenIzquierdo;
	private int margenDerecho;
	private int margenSuperior;
	private int margenInferior;
	/**
	 * Starts at 0, and no constructor and no grabar call here assigns or copies it.
	 */
	public double espaciadoMM=0;
	private int dpi;
	private String bandeja;    //null es igual a por defecto
	private String caras;
	
	
	
	public String getCaras() {
		return caras;
	}


	public void setCaras(String caras) {
		this.caras = caras;
	}


	/**
	 * Builds a graphical printer reached as a RAW device: since tipoConexion is "Dispositivo RAW",
	 * getSalida returns salidaImpresora. The implicit super() first applies the base defaults,
	 * which these setters then replace.
	 */
	public DispositivoGrafica(String nombreImpresora, String salidaImpresora) {
		setDescripcion(nombreImpresora);
		setTipo("Impresora (gr\u00e1fica)");
		setTipoConexion("Dispositivo RAW");
		setnombrePuertoSerie("");
		setDispositivoRAW(salidaImpresora);
		setOtroDispositivo("");
		setSpooler("");
		asignaAtributosEspecificosDefecto();
	}


	/**
	 * Keeps the base settings of dispositivo, sharing its PuertoSerieBean, and resets every
	 * graphics field to its default.
	 */
	public DispositivoGrafica(Dispositivo dispositivo) {
		super(dispositivo);
		asignaAtributosEspecificosDefecto();
	}


	/**
	 * Serves both as the default resolution and as the replacement for a dpi of 0 in the full
	 * constructor.
	 */
	private static final int DEFAULT_DPI = 72;

	/**
	 * Asigna los valores por defecto; la fuente es la primera monoespaciada
	 * disponible en el sistema o, si no hay ninguna, la primera del sistema.
	 */
	private void asignaAtributosEspecificosDefecto(){
		this.lineasPagina = 64;
		this.columnasPagina = 132;
		this.imagenFondo = "";
		this.ratio = new Ratio();
		// Only the font names are kept, so the preferred families can be looked up with contains.
		ArrayList<FontData> fuentesSistema =  FuncionesFuentesTexto.getFuentesSistema();
		ArrayList<String> nombresFuentes = new ArrayList<String>();
		Iterator<FontData> itFuentes = fuentesSistema.iterator();
		FontData fontData;
		while(itFuentes.hasNext()) {
			fontData = itFuentes.next();
			nombresFuentes.add(fontData.getName());
		}
		// Preference order is Lucida Console, then Courier, then Monospace; otherwise the first
		// system font is taken, and an empty font list makes get(0) throw
		// IndexOutOfBoundsException.
		if (nombresFuentes.contains("Lucida Console")){
			this.tipoFuente = "Lucida Console";
		} else if (nombresFuentes.contains("Courier")) {
			this.tipoFuente = "Courier";
		} else if (nombresFuentes.contains("Monospace")) {
			this.tipoFuente = "Monospace";
		} else {
		    this.tipoFuente = nombresFuentes.get(0);
		}
		// Default layout: 7-point font, one-sixth-inch spacing, portrait A4, side margins of 7,
		// top and bottom margins of 12, null tray and single-sided.
		this.estiloFuente = "Normal";
		this.tamanhoFuente = 7;
		this.tipoEspaciado = "Normalizado";
		this.espaciado = "1/6 pulgada";
		this.tamanhoHoja = "A4";
		this.hojaVertical = true;
		this.margenIzquierdo = 7;
		this.margenDerecho = 7;
		this.margenSuperior = 12;
		this.margenInferior = 12;
		this.bandeja=null;
		this.caras="1 cara";
		this.dpi=DEFAULT_DPI;
	}
	    
	
	/**
	 * Unlike the setters, this constructor normalizes two values: a null ratio becomes a new Ratio
	 * and a dpi of 0 becomes 72; any other dpi, negative included, is kept as given.
	 */
	public DispositivoGrafica(Dispositivo dispositivo, int lineasPagina, int columnasPagina, String imagenFondo,
			Ratio ratio, String tipoFuente, String estiloFuente,
			int tamanhoFuente, String tipoEspaciado, String espaciado,
			String tamanhoHoja, boolean hojaVertical, int margenIzquierdo,
			int margenDerecho, int margenSuperior, int margenInferior, String bandeja, String cara, int dpi) {
		super(dispositivo);
		this.lineasPagina = lineasPagina;
		this.columnasPagina = columnasPagina;
		this.imagenFondo = imagenFondo;
		this.ratio = ratio == null ? new Ratio() : ratio;
		this.tipoFuente = tipoFuente;
		this.estiloFuente = estiloFuente;
		this.tamanhoFuente = tamanhoFuente;
		this.tipoEspaciado = tipoEspaciado;
		this.espaciado = espaciado;
		this.tamanhoHoja = tamanhoHoja;
		this.hojaVertical = hojaVertical;
		this.margenIzquierdo = margenIzquierdo;
		this.margenDerecho = margenDerecho;
		this.margenSuperior = margenSuperior;
		this.margenInferior = margenInferior;
		this.bandeja=bandeja;
		this.caras=cara;
		this.dpi=dpi!=0?dpi:DEFAULT_DPI;
	}
	

	/**
	 * Copies the graphics fields only; the inherited description and connection fields are left as
	 * they are, and the Ratio object is shared with dispositivo rather than copied.
	 */
	public void grabar(DispositivoGrafica dispositivo){
		this.lineasPagina = dispositivo.getLineasPagina();
		this.columnasPagina = dispositivo.getColumnasPagina();
		this.imagenFondo = dispositivo.getImagenFondo();
		this.ratio = dispositivo.getRatio();
		this.tipoFuente = dispositivo.getTipoFuente();
		this.estiloFuente = dispositivo.getEstiloFuente();
		this.tamanhoFuente = dispositivo.getTamanhoFuente();
		this.tipoEspaciado = dispositivo.getTipoEspaciado();
		this.espaciado = dispositivo.getEspaciado();
		this.tamanhoHoja = dispositivo.getTamanhoHoja();
		this.hojaVertical = dispositivo.getHojaVertical();
		this.margenIzquierdo = dispositivo.getMargenIzquierdo();
		this.margenDerecho = dispositivo.getMargenDerecho();
		this.margenSuperior = dispositivo.getMargenSuperior();
		this.margenInferior = dispositivo.getMargenInferior();
		this.bandeja=dispositivo.getBandeja();
		this.caras=dispositivo.getCaras();
		this.dpi=dispositivo.getDpi();
	}
	
	
	public int getLineasPagina() {
		return lineasPagina;
	}

	/**
	 * @param lineasPagina the lineasPagina to set
	 */
	public void setLineasPagina(int lineasPagina) {
		this.lineasPagina = lineasPagina;
	}

	public int getColumnasPagina() {
		return columnasPagina;
	}

	/**
	 * @param columnasPagina the columnasPagina to set
	 */
	public void setColumnasPagina(int columnasPagina) {
		this.columnasPagina = columnasPagina;
	}

	/**
	 * return the imagenFondo
	 * @return
	 */
	public String getImagenFondo() {
		return this.imagenFondo;
	}

	/**
	 * @param link the imagenFondo to set
	 */
	public void setImagenFondo(String link) {
		this.imagenFondo = link;
	}
	
	public Ratio getRatio() {
		return this.ratio;
	}
	
	/**
	 * Accepts null, unlike the full constructor, which puts a new Ratio in its place.
	 */
	public void setRatio(Ratio ratio) {
		this.ratio = ratio;
	}
	
	/**
	 * return the tipoFuente
	 * @return
	 */
	public String getTipoFuente() {
		return tipoFuente;
	}

	/**
	 * @param tipoFuente the tipoFuente to set
	 */
	public void setTipoFuente(String tipoFuente) {
		this.tipoFuente = tipoFuente;
	}

	/**
	 * return the estiloFuente
	 * @return
	 */
	public String getEstiloFuente() {
		return this.estiloFuente;
	}

	/**
	 * @param estiloFuente the estiloFuente to set
	 */
	public void setEstiloFuente(String estiloFuente) {
		this.estiloFuente = estiloFuente;
	}

	public int getTamanhoFuente() {
		return this.tamanhoFuente;
	}
	/**
	 * @param tamanhoFuente the tamanhoFuente to set
	 */
	public void setTamanhoFuente(int tamanhoFuente) {
		this.tamanhoFuente = tamanhoFuente;
	}

	public String getTipoEspaciado() {
		return this.tipoEspaciado;
	}
	/**
	 * @param tipoEspaciado the tipoEspaciado to set
	 */
	public void setTipoEspaciado(String tipoEspaciado) {
		this.tipoEspaciado = tipoEspaciado;
	}

	public String getEspaciado() {
		return this.espaciado;
	}

	/**
	 * @param espaciado the espaciado to set
	 */
	public void setEspaciado(String espaciado) {
		this.espaciado = espaciado;
	}

	public String getTamanhoHoja() {
		return this.tamanhoHoja;
	}
	/**
	 * @param tamannhoHoja the tamannhoHoja to set
	 */
	public void setTamannoHoja(String tamannhoHoja) {
		this.tamanhoHoja = tamannhoHoja;
	}

	/**
	 * return the hojaVertical
	 * @return
	 */
	public boolean getHojaVertical() {
		return this.hojaVertical;
	}
	/**
	 * @param hojaVertical the hojaVertical to set
	 */
	public void setHojaVertical(boolean hojaVertical) {
		this.hojaVertical = hojaVertical;
	}

	public int getMargenIzquierdo() {
		return this.margenIzquierdo;
	}

	/**
	 * @param margenIzquierdo the margenIzquierdo to set
	 */
	public void setMargenIzquierdo(int margenIzquierdo) {
		this.margenIzquierdo = margenIzquierdo;
	}

	public int getMargenDerecho() {
		return this.margenDerecho;
	}
	/**
	 * @param margenDerecho the margenDerecho to set
	 */
	public void setMargenDerecho(int margenDerecho) {
		this.margenDerecho = margenDerecho;
	}

	public int getMargenSuperior() {
		return this.margenSuperior;
	}

	/**
	 * @param margenSuperior the margenSuperior to set
	 */
	public void setMargenSuperior(int margenSuperior) {
		this.margenSuperior = margenSuperior;
	}

	/**
	 * @return the dpi
	 */
	public int getDpi() {
		return dpi;
	}


	/**
	 * @param dpi the dpi to set
	 */
	public void setDpi(int dpi) {
		// No default is applied here, so setDpi(0) stores 0 even though the full constructor would
		// have turned it into 72.
		this.dpi = dpi;
	}


	public int getMargenInferior() {
		return this.margenInferior;
	}
	/**
	 * @param margenInferior the margenInferior to set
	 */
	public void setMargenInferior(int margenInferior) {
		this.margenInferior = margenInferior;
	}

	/** 
	 * 	return the bandeja
	 */
	public String getBandeja() {
		return bandeja;
	}


	/**
	 *	@param bandeja the bandeja to set
	 */
	public void setBandeja(String bandeja) {
		// Stored without checks; grabar and the full constructor pass a null tray through in the
		// same way.
		this.bandeja = bandeja;
	}
}
