package principal.menusPrincipales.dragAndDrop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import es.altenor.widgets.menu.utils.NodoTreeBean;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

import utils.LogDatisa;

public class NodoArbolTransfer2 extends ByteArrayTransfer {
    //Para poder pasar el objeto entero y no solamente un String, creo un datatype para
    //"name_for_my_type" que voy a usar como un objecto entero
    private final String MYTYPENAME = "name_for_my_type";
    private final int MYTYPEID = registerType(MYTYPENAME);

    private static NodoArbolTransfer2 _instance=new NodoArbolTransfer2();

    /**
     * [PATTERN] Singleton pattern
     * @return NodoArbolTransfer2
     */
    public static NodoArbolTransfer2 getInstance() {
        return _instance;
    }

    /**
     * Este método sirve para convertir nuestro objeto java a algo que pueda ser transferido mediante Drag&Drop
     */
    public void javaToNative(Object object, TransferData transferData )
    {
        try
        {
            //Creo un array de bytes, para poder crear en él un "stream" de bytes.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            //Este ByteArrayOutputStream lo meto dentro de un ObjectOutputStream, el cual sabe como escribir objetos java en ese stream
            ObjectOutputStream objectOutputStream = new ObjectOutputStream( out );
            DataOutputStream writeOut = new DataOutputStream( out );
            //Escribimos nuestro objeto java
            objectOutputStream.writeObject(object);
            //Extraemos el array de bytes obtenido tras dicha escritura.
            byte[] buffer = out.toByteArray();
            writeOut.close();
            objectOutputStream.close();
            writeOut.close();
                //Como ahora ya tenemos el array de bytes, llamamos al super.javaToNative (esto nos deja
            //el objeto serializado en el "packet" "transferData"
            super.javaToNative(buffer, transferData);
        }
        catch(IOException e)
        {

        }
    }

    public Object nativeToJava( TransferData transferData )
    {
        //Cogemos el array de bytes que tiene en transferData
        byte[] buffer = (byte[])super.nativeToJava( transferData );
        if( buffer == null )
            return null;
        try
        {
            //Metemos los bytes recibidos en un byteArrayInputStream, para que el objectInputStream sea capaz de convertir nuestro objeto Serializado
            //de vuelta a un objeto entero como el que tenemos actualmente.
            ByteArrayInputStream in = new ByteArrayInputStream( buffer );
            ObjectInputStream objectInputStream = new ObjectInputStream( in ) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!esClasePermitida(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "Clase no permitida en la transferencia");
                    return super.resolveClass(desc);
                }
            };
            return objectInputStream.readObject();
        }
        catch( Exception ex )
        {
        	
        	String msj = "Error en nativeToJava  -- " + ex.getMessage();
            LogDatisa.getLoggerAplicacion().error(msj);
        	LogDatisa.getLoggerAplicacion().error(ex);
        	
            return null;
        }

    }

    private static boolean esClasePermitida(String nombre)
    {
        String nombreBase = nombre;
        boolean esArray = false;
        while (nombreBase.startsWith("[")) {
            nombreBase = nombreBase.substring(1);
            esArray = true;
        }
        if (esArray && nombreBase.length() == 1)
            return true;
        if (esArray && nombreBase.startsWith("L") && nombreBase.endsWith(";"))
            nombreBase = nombreBase.substring(1, nombreBase.length() - 1);
        String claseBeans = NodoTreeBean.class.getName();
        String paqueteBeans = claseBeans.substring(0, claseBeans.lastIndexOf('.') + 1);
        return nombreBase.startsWith(paqueteBeans)
                || nombreBase.startsWith("java.lang.")
                || nombreBase.startsWith("java.util.");
    }

    protected String[] getTypeNames( )
    {
        //Return our type, in an array containing this type
        return new String[] { MYTYPENAME };
    }

    protected int[] getTypeIds( )
    {
        //Return our type, in an array containing this type
        return new int[] { MYTYPEID };
    }
}
