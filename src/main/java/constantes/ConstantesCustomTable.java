package constantes;

/**
 * 	Constantes para la tabla procesada
 */
public class ConstantesCustomTable {
	
	//	Tamaño de los bloques enviados desde el servidor:
	public static final int TAMANIO_BLOQUES_SERVIDOR = 40;

	//	Modos de la tabla:
	public static final int modoConsulta = 0;
	public static final int modoEdicion = 1;
	
	public static final String strEditorTabla = "editorTabla";
	
	//	Nombre del grid
	public static final String strNombreGrid = "nombreGrid";
    
}
