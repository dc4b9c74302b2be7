/*
 * Holds a downloaded HTTP response entity together with the local file chosen to receive it, so
 * both travel as one value.
 */
package principal.pantallas;

import java.io.File;

import org.apache.http.HttpEntity;

public class PojoDescarga {

	/**
	 * The entity's content is what gets written; the file is its destination.
	 */
	private HttpEntity resultadoEntity;
	private File selectedFile; 
	
	public PojoDescarga(HttpEntity resultadoEntity, File selectedFile) {
		super();
		this.resultadoEntity = resultadoEntity;
		this.selectedFile = selectedFile;
	}
	
	public HttpEntity getResultadoEntity() {
		return resultadoEntity;
	}
	
	public void setResultadoEntity(HttpEntity resultadoEntity) {
		this.resultadoEntity = resultadoEntity;
	}
	public File getSelectedFile() {
		return selectedFile;
	}
	public void setSelectedFile(File selectedFile) {
		this.selectedFile = selectedFile;
	}
	
	
	
}
