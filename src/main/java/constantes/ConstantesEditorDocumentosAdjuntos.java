package constantes;

/**
 * 	Constantes para el editor de las notas
 */
public class ConstantesEditorDocumentosAdjuntos {
		
	public static final int I_ALTO_VENTANA = 500;
	public static final int I_ANCHO_VENTANA = I_ALTO_VENTANA; 	
}
