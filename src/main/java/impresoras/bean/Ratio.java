/*
 * Holds the scaling and offset applied to a background image: ImpresionGrafica reads the two
 * ratios as percentages of the image's pixel size and the two offsets as percentages of the paper
 * size. Instances are mutable, and setRatio and getCopia copy all four fields between instances.
 */
package impresoras.bean;

import constantes.ConstantesRatio;

public class Ratio {
	
	private int ratioVertical;
	
	private int ratioHorizontal;
	
	private int desplazamientoVertical;
	
	private int desplazamientoHorizontal;
	
	/**
	 * Default state: both ratios at ConstantesRatio.RATIO_INICIAL and no offset in either
	 * direction.
	 */
	public Ratio(){
		this.ratioVertical = ConstantesRatio.RATIO_INICIAL;
		this.ratioHorizontal = ConstantesRatio.RATIO_INICIAL;
		this.desplazamientoVertical = 0;
		this.desplazamientoHorizontal = 0;
	}
	
	/**
	 * Parameter order is vertical ratio, horizontal ratio, vertical offset, horizontal offset;
	 * swapping arguments silently changes the printed image layout.
	 */
	public Ratio(int ratioVertical, int ratioHorizontal, int desplazaminetoVertical, int desplazaminetoHorizontal){
		this.ratioVertical = ratioVertical;
		this.ratioHorizontal = ratioHorizontal;
		this.desplazamientoVertical = desplazaminetoVertical;
		this.desplazamientoHorizontal = desplazaminetoHorizontal;
	}
	
	/**
	 * Overwrites this instance in place, so every holder of this reference sees the new values;
	 * valor must not be null.
	 */
	public void setRatio(Ratio valor){
		this.desplazamientoHorizontal = valor.desplazamientoHorizontal;
		this.desplazamientoVertical = valor.desplazamientoVertical;
		this.ratioHorizontal = valor.ratioHorizontal;
		this.ratioVertical = valor.ratioVertical;
	}

	public int getRatioVertical() {
		return ratioVertical;
	}

	public void setRatioVertical(int ratioVertical) {
		this.ratioVertical = ratioVertical;
	}

	public int getRatioHorizontal() {
		return ratioHorizontal;
	}

	public void setRatioHorizontal(int ratioHorizontal) {
		this.ratioHorizontal = ratioHorizontal;
	}

	public int getDesplazamientoVertical() {
		return desplazamientoVertical;
	}

	public void setDesplazamientoVertical(int desplazamientoVertical) {
		this.desplazamientoVertical = desplazamientoVertical;
	}

	public int getDesplazamientoHorizontal() {
		return desplazamientoHorizontal;
	}

	public void setDesplazamientoHorizontal(int desplazamientoHorizontal) {
		this.desplazamientoHorizontal = desplazamientoHorizontal;
	}

	/**
	 * Returns a separate instance, so later setters on either object leave the other unchanged.
	 */
	public Ratio getCopia(){
		Ratio copia = new Ratio();
		copia.desplazamientoHorizontal = this.desplazamientoHorizontal;
		copia.desplazamientoVertical = this.desplazamientoVertical;
		copia.ratioHorizontal = this.ratioHorizontal;
		copia.ratioVertical = this.ratioVertical;
		return copia;
	}

	
}
