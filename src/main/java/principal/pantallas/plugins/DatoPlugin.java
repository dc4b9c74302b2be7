/*
 * Plain holder for one plugin's name, folder, info text and download address, with empty, copying
 * and address-building constructors.
 */
package principal.pantallas.plugins;

public class DatoPlugin {
	
	public String name ;
	public String folder ;
	public String info ;
	public String url ;
	
	/**
	 * Copies the field references from cp; a null cp throws NullPointerException.
	 */
	public DatoPlugin(DatoPlugin cp) {
		name = cp.name ;
		folder = cp.folder ;
		info = cp.info ;
		url = cp.url ;
	}
	
	public DatoPlugin() {
		url = "" ;
		info = "" ;
		folder = "" ;
		name = "" ;
	}
	
	public DatoPlugin(String name, String folder, String info, String urlbase) {
		this.name = name ;
		this.folder = folder ;
		this.info = info ;
		// Builds <urlbase>/<folder>/<name>, avoiding a doubled slash after the base
		url = urlbase.endsWith("/") ? urlbase+folder+"/"+name : urlbase+"/"+folder+"/"+name ;
	}

}
