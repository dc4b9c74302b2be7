/*
 * SWT drag-and-drop transfer type that carries any serializable Java object as bytes, shared
 * through the single instance returned by getInstance. javaToNative serializes the dragged object
 * and passes the bytes to ByteArrayTransfer, and nativeToJava reads the bytes back into an object.
 * Both methods log failures through ConectorWidgets, and nativeToJava then returns null. The type
 * name and the id registered from it identify this format to SWT.
 */
package principal.pantallas.categorias;

import es.altenor.widgets.conexiones.ConectorWidgets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Clase que define un objeto para realizar Drag and Drop.
 *
 */
public class NodoTransfer extends ByteArrayTransfer {
	
	/** nombre del tipo. */
	private final String MYTYPENAME = "name_for_my_type";
	
	/**  Nombre para identificar el objeto. */
	private final int MYTYPEID = registerType(MYTYPENAME);
	
	/** Atributo para instanciar la clase como singleton. */
	private static NodoTransfer _instance = new NodoTransfer();

    /**
     * Obtiene la instancia unica de la clase.
     *
     * @return la instancia unica
     */
    public static NodoTransfer getInstance() {
        // Drag sources and drop targets must both use this instance so they share the registered
        // type id.
        return _instance;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
     */
	@Override
    public void javaToNative(Object object, TransferData transferData) {

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
            DataOutputStream writeOut = new DataOutputStream(out);
            objectOutputStream.writeObject(object);
            byte[] buffer = out.toByteArray();
            writeOut.close();
            objectOutputStream.close();
            writeOut.close();
            // The superclass stores the serialized bytes in transferData for the registered type.
            super.javaToNative(buffer, transferData);
        }
        catch (IOException e) {
        	// On a serialization failure the error is only logged and transferData is not filled.
        	String msj= "Error en javaToNative  -- "+e.getMessage();
    		ConectorWidgets.sendLog(e,msj);            
          }

        
       }

    /* (non-Javadoc)
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
     */
	@Override
    public Object nativeToJava(TransferData transferData) {

        // The superclass yields null when transferData is not of this type or holds no data.
        byte[] buffer = (byte[])super.nativeToJava(transferData);
        if (buffer == null) return null;

        try {
            ByteArrayInputStream in = new ByteArrayInputStream(buffer);
            ObjectInputStream objectInputStream = new ObjectInputStream(in);
            // Reading back needs the object's class on the classpath, or an exception is thrown.
            return objectInputStream.readObject();
        }
        catch (Exception ex) {
        	String msj= "Error en nativeToJava  -- "+ex.getMessage();
    		ConectorWidgets.sendLog(ex,msj);            
            
            // Any failure, including a missing class, gives the drop side null instead of an
            // exception.
            return null;
        }
    }

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeNames()
	 */
	protected String[] getTypeNames(){
    	return new String[]{MYTYPENAME};
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeIds()
     */
    protected int[] getTypeIds(){
    	// Parallel to getTypeNames: the single id at index 0 matches the single name there.
    	return new int[]{MYTYPEID};
    }

    
}
