package principal.pantallas.apariencias;

import constantes.ConstantesPantallas;

import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesGraficas;

import garleLia.InformacionSistema;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Table;

public class Apariencia {
	private String nombre; //Nombre de la apariencia
	private String fuenteFamilia;
	private String codificacionFuenteFamilia;
	private int fuenteTamanho;
	private int fuenteEstilo;
	private String fondoImagen; //Si tiene imagen especificar el nombre incluyendo extension (.jpg, .png).
	private boolean lineasFrActivado; //Activar frecuencia de lineas para cambiar el color de fondo.
	private int lineasFrecuencia; //Establece frecuencia de lineas para cambiar el color de fondo: 1-1,2-2,3-3,etc.
	private RGB lineasColor; //Si la frecuencia es mayor que 0 indicar el color
	private boolean negrita = false;

	public Apariencia(){
		 //Inicializacion por defecto
		 this.nombre = "";
		 // On Mac the default is Futura 12 with alternating line colors off; elsewhere it is Sans
		 // 9 with them on.
		 if (InformacionSistema.esSOMac()){
			 this.fuenteFamilia = "Futura";
			 this.fuenteTamanho = 12;
			 this.lineasFrActivado = false;
		 }
		 else{//Windows-Linux
			 this.fuenteFamilia = "Sans";
			 this.fuenteTamanho =  9;
			 this.lineasFrActivado = true;
		 }
		 if (FuncionesCadenas.tieneCodificacionEspecial(this.fuenteFamilia)){
			 this.codificacionFuenteFamilia = "2";
		 }
		 else{
			 this.codificacionFuenteFamilia = "1"; //Codificacion ASCII estándar
		 }
		 this.fuenteEstilo = SWT.NORMAL;
		 this.fondoImagen = "";
		 this.lineasFrecuencia = 1;
		 this.lineasColor = ConstantesPantallas.COLOR_LINEAS_DEFECTO;
		 this.negrita = false;
	}

	public Apariencia(String nombre, String fuente, int fuenteTamanho, int fuenteEstilo, String fondoImagen,
			          boolean lineasFrActivado, int lineasFrecuencia,RGB lineasColor,boolean negrita){
		 // Null text arguments become "" so that later calls such as isEmpty and
		 // tieneCodificacionEspecial get a string.
		 this.nombre = (nombre == null? "" : nombre);
		 this.fuenteFamilia = (fuente == null? "" : fuente);
		 if (FuncionesCadenas.tieneCodificacionEspecial(this.fuenteFamilia)){
			 this.codificacionFuenteFamilia = "2";
		 }
		 else{
			 this.codificacionFuenteFamilia = "1"; //Codificacion ASCII estándar
		 }
		 this.fuenteTamanho = fuenteTamanho;
		 this.fuenteEstilo = fuenteEstilo; //BOLD-ITALIC-NORMAL
		 this.fondoImagen = (fondoImagen == null? "" : fondoImagen);
		 this.lineasFrActivado = lineasFrActivado;
		 this.lineasFrecuencia = lineasFrecuencia;
		 // A null color falls back to light grey (192,192,192).
		 this.lineasColor = (lineasColor == null? new RGB(192,192,192) : lineasColor);
		 this.negrita = negrita;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getFuenteFamilia() {
		return fuenteFamilia;
	}

	public String getFuenteFamiliaImprimible() {
		// Code "2" means tieneCodificacionEspecial matched, so the marking is stripped before
		// display; otherwise the name is returned unchanged.
		if (this.codificacionFuenteFamilia.equals("2")){
			return FuncionesCadenas.quitaCodificacionEspecial(this.fuenteFamilia);
		}
		else{
			return this.fuenteFamilia;
		}
	}

	/**
	 * The encoding code is recomputed whenever the family changes, so it always matches the
	 * current family name.
	 */
	public void setFuenteFamilia(String fuente) {
		 this.fuenteFamilia = fuente;
		 if (FuncionesCadenas.tieneCodificacionEspecial(this.fuenteFamilia)){
			 this.codificacionFuenteFamilia = "2";
		 }
		 else{
			 this.codificacionFuenteFamilia = "1"; //Codificacion ASCII estándar
		 }
	}

	public String getCodificacionFuenteFamilia() {
		 return this.codificacionFuenteFamilia;
	}

	public int getFuenteTamanho() {
		return fuenteTamanho;
	}

	public void setFuenteTamanho(int fuenteTamanho) {
		this.fuenteTamanho = fuenteTamanho;
	}


	/**
	 * Reports only BOLD or NORMAL, chosen from negrita; the value stored by setFuenteEstilo and
	 * the constructor is not consulted here.
	 */
	public int getFuenteEstilo() {
		if (this.negrita){
			return SWT.BOLD;
		}
		else{
			return SWT.NORMAL;
		}
	}

	public void setFuenteEstilo(int fuenteEstilo) {
		this.fuenteEstilo = fuenteEstilo;
	}

	public String getFondoImagen() {
		return fondoImagen;
	}

	public void setFondoImagen(String fondoImagen) {
		this.fondoImagen = fondoImagen;
	}

	public int getLineasFrecuencia() {
		return lineasFrecuencia;
	}

	public boolean getActivacionLineasFrecuencia() {
		return lineasFrActivado;
	}

	public void setLineasFrecuencia(int lineasFrecuencia, boolean activadasLineas) {
		this.lineasFrecuencia = lineasFrecuencia;
		this.lineasFrActivado = activadasLineas;
	}

	public RGB getLineasColor() {
		return lineasColor;
	}

	public void setLineasColor(RGB lineasColor) {
		this.lineasColor = lineasColor;
	}

	/*Aplica la apariencia a una tabla*/
	public void aplicarApariencia(Table tabla) {
		aplicarFuente(tabla);
		aplicarImagenFondo(tabla);
		aplicarColoracionLineas(tabla);
	}

	/*Aplica formato de fuente sobre una tabla*/
	public void aplicarFuente(Table tabla){
		// Uses the stored fuenteEstilo directly, not getFuenteEstilo, so the negrita flag has no
		// effect on the applied font.
		tabla.setFont( new Font(tabla.getDisplay(),this.fuenteFamilia,this.fuenteTamanho,this.fuenteEstilo));
	}

	/*Aplica la imagen de fondo sobre una tabla*/
	public void aplicarImagenFondo(Table tabla) {
		// An empty name means no background image, so the table keeps its current background.
		if (this.fondoImagen == null || this.fondoImagen.isEmpty()){
			return;
		}
		// The path is relative to the working directory, for example "imagenes/fondo.png" on
		// Linux.
		String ruta = "imagenes" + File.separator  + this.fondoImagen;
		Image imagen = new Image(tabla.getDisplay(), ruta);
		tabla.setBackgroundImage( imagen);
	}

	 /*Aplica formato de tabla coloracion por lineas alternas*/
	 public void aplicarColoracionLineas(Table tabla) {
		if (this.lineasFrActivado){
		 int numFilas = tabla.getItemCount();
		 // Only rows present at this moment are colored, so rows added later need another call.
		 for (int i=0; i < numFilas; i++){
			 FuncionesGraficas.aplicarColorFila(tabla.getItem(i), i);
		 }
		}
	}

	 /* Indica si está activada la fuente en negrita para las tablas.
	  * @return true: negritas, false: normal
	  */
	 public boolean isNegrita() {
		return negrita;
	}

	 /* Establece el estado de la fuente en negrita
	  * @param negrita
	  */
	public void setNegrita(boolean negrita) {
		this.negrita = negrita;
	}
}
