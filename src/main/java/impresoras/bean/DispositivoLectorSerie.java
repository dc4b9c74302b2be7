/*
 * Adds a reader label to base device data, defaulting to a barcode reader description; grabar
 * overwrites only that label from another instance.
 */
package impresoras.bean;

public class DispositivoLectorSerie extends Dispositivo {

	private String lector;

	public DispositivoLectorSerie(Dispositivo dispositivo) {
		super(dispositivo);
		// The accented letter is written as a Unicode escape.
		this.lector = "Lector de c\u00f3digos de barra";
	}

	public DispositivoLectorSerie(Dispositivo dispositivo, String lector) {
		super(dispositivo);
		this.lector = lector;
	}

	public void grabar(DispositivoLectorSerie dispositivo){
		this.lector = dispositivo.getLector();
	}
	
	public String getLector() {
		return this.lector;
	}

	public void setLector(String lector) {
		this.lector = lector;
	}
}
