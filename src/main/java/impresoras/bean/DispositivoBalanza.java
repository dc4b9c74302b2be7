/*
 * Holds the settings of a scale device: a reader label, server host, port and a predetermined
 * flag, on top of base device data copied through the superclass constructor. Instances start from
 * defaults or explicit values and can be overwritten in place from another instance.
 */
package impresoras.bean;

public class DispositivoBalanza extends Dispositivo {

	public final String defaultServer = "localhost";

	public final Integer defaultPort = 8002;

	private String lector;

	private String server;

	private Integer port;

	private boolean predetermined;

	/**
	 * Starts with the label Balanza on localhost port 8002, not predetermined.
	 */
	public DispositivoBalanza(Dispositivo dispositivo) {
		super(dispositivo);
		this.lector = "Balanza";
		this.server = defaultServer;
		this.port = defaultPort;
		this.predetermined=false;
	}

	public DispositivoBalanza(Dispositivo dispositivo, String tipo, String server, Integer port, boolean predetermined) {
		super(dispositivo);
		this.lector = tipo;
		this.server = server;
		this.port = port;
		this.predetermined=predetermined;
	}

	/**
	 * Copies only the four fields declared here; inherited Dispositivo data stays unchanged.
	 */
	public void grabar(DispositivoBalanza dispositivo){
		this.lector = dispositivo.getLector();
		this.server = dispositivo.getServer();
		this.port = dispositivo.getPort();
		this.predetermined = dispositivo.isPredetermined();
	}
	
	public String getLector() {
		return lector;
	}

	public void setLector(String lector) {
		this.lector = lector;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public boolean isPredetermined() {
		return predetermined;
	}

	public void setPredetermined(boolean predetermined) {
		this.predetermined = predetermined;
	}
}
