/*
 * Wraps either a DA_BUSC_ITEM option or any other record so that it can be displayed as a search
 * result. The option constructor copies the item's fields and builds indented text from its path.
 * The record constructor keeps the object and uses its toString.
 */
package alroZa.application.tiposResultados;

import webServices.DA_BUSC_ITEM;

public class ResultadoES {

	
	private boolean esOpcion = false; // por defecto no es opcion
	
	// valores para ventral de opciones
	private String codigo = null;
	private String imagen = null;
	private String contexto = null;
	public String resultado;
	private int id;
	private String nombre = null;
	private String camino = null;
	private Object tp;
	

		/**
		 * The item and its path must be non-null, because formateaOpcion splits the path.
		 */
		public ResultadoES(DA_BUSC_ITEM opcion) {
			super();
			esOpcion = true;
			this.resultado = formateaOpcion(opcion) ;
			this.camino = opcion.getCamino();
			this.codigo = opcion.getCodigo();
			this.contexto = opcion.getContexto();
			this.id = opcion.getId();
			this.nombre = opcion.getNombre();
			this.imagen = opcion.getImagen();
		}

	public ResultadoES(Object registro) {
		super();
		esOpcion = false;
		this.tp =	registro	;
		// The registro must be non-null, because its toString is called here.
		this.resultado = registro.toString() ;

	}

	@Override
	public String toString() {
		return resultado.toString();
	}
	
	public boolean isEsOpcion() {
		return esOpcion;
	}


	public void setEsOpcion(boolean esOpcion) {
		this.esOpcion = esOpcion;
	}


	public String getCodigo() {
		return codigo;
	}


	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}


	public String getImagen() {
		return imagen;
	}


	public void setImagen(String imagen) {
		this.imagen = imagen;
	}


	public String getContexto() {
		return contexto;
	}


	public void setContexto(String contexto) {
		this.contexto = contexto;
	}


	public String getResultado() {
		return resultado;
	}


	public void setResultado(String resultado) {
		this.resultado = resultado;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getNombre() {
		return nombre;
	}


	public void setNombre(String nombre) {
		this.nombre = nombre;
	}


	public String getCamino() {
		return camino;
	}


	public void setCamino(String camino) {
		this.camino = camino;
	}

	private String  formateaOpcion(DA_BUSC_ITEM opcion) {
		// crea texto sangrado segun niveles del camino
		String nombreMasRuta = "";
		String espacioTree = "  ";
		// Empty pieces are skipped, so a leading or doubled arrow adds no line. Each level the
		// loop keeps adds one tab to the indent. For example, path "A->B" with name N gives lines
		// A, B and N, indented by two spaces, then two spaces and a tab, then two spaces and two
		// tabs.
		String [] ruta =	opcion.getCamino().split("->");
		for (String rutaNivel : ruta ) {
			if ( !rutaNivel.isEmpty() ) {
				nombreMasRuta+= espacioTree+ rutaNivel+"\n";
				espacioTree+= "	";		
			}
		}
		
		nombreMasRuta+= espacioTree+ opcion.getNombre();
		
		return nombreMasRuta ;
	}

	
}
