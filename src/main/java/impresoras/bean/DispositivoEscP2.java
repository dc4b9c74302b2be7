package impresoras.bean;

import ralsaDex.FuncionesFicheros;

public class DispositivoEscP2 extends Dispositivo {
	private final String INICIO_FIN = "027 @";
	private final String LETRA_COMPRIMIDA = "027 ! 004";
	private final String LETRA_NORMAL = "027 ! 000";
	private final String ESPACIADO_UN_SEXTO = "027 2";
	private final String ESPACIADO_UN_OCTAVO = "027 0";
	
	private int lineasPagina;
	private int columnasPagina;
	private String ficheroSecuencias;
	private boolean letraComprimida;
	private boolean espaciadoUnSexto;
	
	/**
	 * 	Crea un DispositivoESCP con los valores por defecto
	 *
	 */
	public DispositivoEscP2(Dispositivo dispositivo) {
		super(dispositivo);
		this.lineasPagina = 64;
		this.columnasPagina = 132;
		this.ficheroSecuencias = "";
		this.letraComprimida = true;
		this.espaciadoUnSexto = true;
	}
		
	/**
	 * Crea un DispositivoESCP con todos sus atributos
	 * @param dispositivo
	 * @param lineasPagina
	 * @param columnasPagina
	 * @param ficheroSecuencias
	 * @param letraComprimida
	 * @param espaciadoUnSexto
	 */
	public DispositivoEscP2(Dispositivo dispositivo, int lineasPagina, int columnasPagina, String ficheroSecuencias,
			boolean letraComprimida, boolean espaciadoUnSexto) {
		super(dispositivo);
		this.lineasPagina = lineasPagina;
		this.columnasPagina = columnasPagina;
		this.ficheroSecuencias = ficheroSecuencias;
		this.letraComprimida = letraComprimida;
		this.espaciadoUnSexto = espaciadoUnSexto;
	}
		
	
	/**
	 * 	Actualiza los atributos de esta clase con los atributos de dispositivo
	 * pasado como argumento
	 * @param dispositivo
	 */
	public void grabar(DispositivoEscP2 dispositivo){
		this.lineasPagina =  dispositivo.getLineasPagina();
		this.columnasPagina = dispositivo.getColumnasPagina();
		this.ficheroSecuencias = dispositivo.getFicheroSecuencias();
		this.letraComprimida = dispositivo.getLetraComprimida();
		this.espaciadoUnSexto = dispositivo.getEspaciadoUnSexto();
	}

	public String obtenerSecuencias() {
		String secuencias = INICIO_FIN + " ";
		final String fichero=getFicheroSecuencias();

		if (fichero.length()!=0)
			secuencias+=FuncionesFicheros.leerFichero(fichero)+" ";
		secuencias += (getLetraComprimida()?LETRA_COMPRIMIDA:LETRA_NORMAL)+" ";
		secuencias += (getEspaciadoUnSexto()?ESPACIADO_UN_SEXTO:ESPACIADO_UN_OCTAVO)+" ";
		
		return secuencias;
	}
	
	public String obtenerSecuenciasFin() {
		return INICIO_FIN;
	}
	

	/**
	 * @return the lineasPagina
	 */
	public int getLineasPagina() {
		return lineasPagina;
	}

	/**
	 * @param lineasPagina the lineasPagina to set
	 */
	public void setLineasPagina(int lineasPagina) {
		this.lineasPagina = lineasPagina;
	}

	/**
	 * @return the columnasPagina
	 */
	public int getColumnasPagina() {
		return columnasPagina;
	}

	/**
	 * @param columnasPagina the columnasPagina to set
	 */
	public void setColumnasPagina(int columnasPagina) {
		this.columnasPagina = columnasPagina;
	}

	public String getFicheroSecuencias() {
		return this.ficheroSecuencias;
	}
	
	public void setFicheroSecuencias(String link) {
		this.ficheroSecuencias = link;		
	}
	
	
	/**
	 * @return the letraComprimida
	 */
	public boolean getLetraComprimida() {
		return letraComprimida;
	}

	/**
	 * @param letraComprimida the letraComprimida to set
	 */
	public void setLetraComprimida(boolean letraComprimida) {
		this.letraComprimida = letraComprimida;
	}

	/**
	 * @return the espaciadoUnSexto
	 */
	public boolean getEspaciadoUnSexto() {
		return espaciadoUnSexto;
	}

	/**
	 * @param espaciadoUnSexto the espaciadoUnSexto to set
	 */
	public void setEspaciadoUnSexto(boolean espaciadoUnSexto) {
		this.espaciadoUnSexto = espaciadoUnSexto;
	}

}
