package notificaciones.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Aviso de mantenimiento que el servicio WS_UTILS envía por SSE (JSON con reason, start y end).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Maintenance {

	private String reason;
	private String start;
	private String end;

	/** Constructor vacío para Jackson. */
	public Maintenance() {
	}

	/** @return motivo del mantenimiento */
	public String getReason() {
		return reason;
	}

	/** @param reason motivo del mantenimiento */
	public void setReason(String reason) {
		this.reason = reason;
	}

	/** @return inicio del mantenimiento */
	public String getStart() {
		return start;
	}

	/** @param start inicio del mantenimiento */
	public void setStart(String start) {
		this.start = start;
	}

	/** @return fin del mantenimiento */
	public String getEnd() {
		return end;
	}

	/** @param end fin del mantenimiento */
	public void setEnd(String end) {
		this.end = end;
	}

	@Override
	public String toString() {
		return "Maintenance[reason=" + reason + ", start=" + start + ", end=" + end + "]";
	}
}
