package teclado;

class CombinacionDeTeclas {
	
	
	/**
	 * Tecla de la combinacion
	 */
	private int tecla;
	
	/**
	 * Estado del Alt. True si se ha pulsado False si no
	 */
	private boolean estadoAlt;
	
	/**
	 * Estado del Ctrl. True si se ha pulsado False si no
	 */
	private boolean estadoCtrl;
	
	/**
	 * Estado del Cmd en el caso de MacOS
	 */
	private boolean estadoCmdMac;
	
	/**
	 * Estado del Shift. True si se ha pulsado False si no
	 */
	private boolean estadoShift;
	
	
	public CombinacionDeTeclas() {
		tecla = -1;
		estadoAlt = true;
		estadoCtrl = true;
		estadoCmdMac = true;
		estadoShift = true;
	}
	
	public int getTecla() {
		return tecla;
	}

	public CombinacionDeTeclas clonar() {
		CombinacionDeTeclas devolver = new CombinacionDeTeclas();
		devolver.setTecla(getTecla());
		devolver.setEstadoAlt(getEstadoAlt());
		devolver.setEstadoCmdMac(getEstadoCmdMac());
		devolver.setEstadoCtrl(getEstadoCtrl());
		devolver.setEstadoShift(getEstadoShift());
		return devolver;
	}
	
	public boolean iguales(CombinacionDeTeclas combinacionComparacion) {
		
		if (combinacionComparacion == null)
			return false;
		
		if (combinacionComparacion.getEstadoAlt() != getEstadoAlt())
			return false;
		
		if (combinacionComparacion.getEstadoCmdMac() != getEstadoCmdMac())
			return false;
		
		if (combinacionComparacion.getEstadoCtrl() != getEstadoCtrl())
			return false;
		
		if (combinacionComparacion.getEstadoShift() != getEstadoShift())
			return false;
		
		if (combinacionComparacion.getTecla() != getTecla())
			return false;
		
		return true;
	}
	
	public void setTecla(int tecla) {
		this.tecla = tecla;
	}

	public boolean getEstadoAlt() {
		return estadoAlt;
	}

	public void setEstadoAlt(boolean estadoAlt) {
		this.estadoAlt = estadoAlt;
	}

	public boolean getEstadoCtrl() {
		return estadoCtrl;
	}

	public void setEstadoCtrl(boolean estadoCtrl) {
		this.estadoCtrl = estadoCtrl;
	}

	public boolean getEstadoCmdMac() {
		return estadoCmdMac;
	}

	public void setEstadoCmdMac(boolean estadoCmdMac) {
		this.estadoCmdMac = estadoCmdMac;
	}

	public boolean getEstadoShift() {
		return estadoShift;
	}

	public void setEstadoShift(boolean estadoShift) {
		this.estadoShift = estadoShift;
	}

	public boolean estaDefinida() {
		return (getTecla() != -1);
	}

}
