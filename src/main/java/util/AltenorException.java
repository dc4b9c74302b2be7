/*
 * Unchecked exception that wraps a cause together with a string error code and a server message.
 * Callers use necesitaSolicitarLogServidor to ask whether that code belongs to a fixed set that
 * calls for requesting the server log.
 */
package util;

public class AltenorException extends RuntimeException {

	private static final long	serialVersionUID							= 1L;
	private Integer				iCodigoError								= null;
	private String				strCodigoError								= null;
	private String				strMsjErrorServidor							= null;

	
	/**
	 * Client-side codes; each one is also in the set that makes necesitaSolicitarLogServidor
	 * return true.
	 */
	public final static String	STR_TIMEOUT_PETICION_SERVIDOR_SEGURIDAD		= "TIME_OUT_ERROR";
	public final static String	STR_FALTA_ID_DOCUMENTO						= "MISSING_DOC_ID";
	public final static String	STR_ERROR_RECIBIENDO_FICHERO				= "GET_FILE_ERROR";
	public final static String	STR_PETICION_SERVIDOR_SEGURIDAD_VACIA		= "SEG_SERVER_REQUEST_EMPTY";

	public AltenorException(Exception e, String strCodigoError, String strMsjErrorServidor) {
		super(e);
		this.strCodigoError = strCodigoError;
		this.strMsjErrorServidor = strMsjErrorServidor;
	}

	public Integer getCodigoError() {
		return iCodigoError;
	}

	public String getStrCodigoError() {
		return strCodigoError;
	}

	public String getMsjErrorServidor() {
		return strMsjErrorServidor;
	}

	/**
	 * Returns true only when the code exactly matches, case-sensitively, one of the listed server
	 * codes or the four constants above. A null code yields false, and so does "auth_fail".
	 */
	public boolean necesitaSolicitarLogServidor() {
		boolean necesita = false;

		if (strCodigoError != null) {
			if ((strCodigoError.equals("ERROR")) || (strCodigoError.equals("AUTH_FAIL")) || (strCodigoError.equals("NO_PARAM")) || (strCodigoError.equals("NO_SESSION"))
					|| (strCodigoError.equals("DOWNLOAD_ERROR")) || (strCodigoError.equals("NODES_SEARCHING_ERROR")) || (strCodigoError.equals("PROCESSING_ERROR"))
					|| (strCodigoError.equals("INVALID_ANSWER")) || (strCodigoError.equals(STR_FALTA_ID_DOCUMENTO)) || (strCodigoError.equals(STR_ERROR_RECIBIENDO_FICHERO))
					|| (strCodigoError.equals(STR_PETICION_SERVIDOR_SEGURIDAD_VACIA)) || (strCodigoError.equals(STR_TIMEOUT_PETICION_SERVIDOR_SEGURIDAD)))
				necesita = true;
		}

		return necesita;
	}

}
