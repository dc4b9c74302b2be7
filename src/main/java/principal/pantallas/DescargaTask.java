/*
 * Background JavaFX task that copies an HTTP entity's content into the chosen file in 4096-byte
 * chunks and reports progress against the entity's content length; on cancellation it closes the
 * output stream and deletes the file.
 */
package principal.pantallas;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javafx.concurrent.Task;

import org.apache.commons.io.FileUtils;
import org.apache.http.util.EntityUtils;

public class DescargaTask extends Task<PojoDescarga> {

	private PojoDescarga td;
	/**
	 * Kept as a field so that cancelled() can close the stream that call() opened.
	 */
	private OutputStream outStream;
	
	
	public DescargaTask(PojoDescarga td){
	this.td=td;
	}
	@Override
 protected void cancelled(){
	 
        try {
        	System.out.println("cancelled de DescargaTask");
			if (outStream != null) {
				outStream.close();
			}
			// forceDelete throws if the file cannot be deleted, and that exception is only printed
			// in the catch below.
			FileUtils.forceDelete(td.getSelectedFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected PojoDescarga call() throws Exception {
        InputStream inStream = td.getResultadoEntity().getContent();
       
        long contentLength = td.getResultadoEntity().getContentLength();
        byte[] buffer = new byte[4096];
		int bytesRead;
		long contadoDeBytes = 0;
        outStream = new FileOutputStream(td.getSelectedFile());
     
 		updateProgress(0, contentLength);
    	while ((bytesRead = inStream.read(buffer)) != -1) {
 			outStream.write(buffer, 0, bytesRead);
 	        contadoDeBytes+=bytesRead;
 	     
 	        updateProgress(contadoDeBytes, contentLength);
 	        
 		}
    	
		EntityUtils.consume(td.getResultadoEntity());
		outStream.close();
		inStream.close();
	// The task's value is always null; the written file is its only output.
	return null;    
    }
}
