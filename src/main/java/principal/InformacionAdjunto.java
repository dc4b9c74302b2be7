package principal;

/**
 * Contiene la informacion de un nodo de adjunto del arbol: si es de opcion o de elemento,
 * si es nota o imagen, y el adjunto correspondiente.
 */
class InformacionAdjunto {
	boolean bAdjuntoOpcion;
	boolean bAdjuntoNota;
	
	ElementoAdjunto adjunto;

	/**
	 * Constructor
	 * @param bAdjuntoOpcion
	 * @param bAdjuntoNota
	 */
	public InformacionAdjunto(boolean bAdjuntoOpcion, boolean bAdjuntoNota) {
		this.bAdjuntoOpcion = bAdjuntoOpcion;
		this.bAdjuntoNota = bAdjuntoNota;
		adjunto = null;
	}
	
	public InformacionAdjunto(boolean bAdjuntoOpcion, boolean bAdjuntoNota,
			ElementoAdjunto adjunto) {
		this(bAdjuntoOpcion, bAdjuntoNota);
		this.adjunto = adjunto;
	}
	
	
	
}
