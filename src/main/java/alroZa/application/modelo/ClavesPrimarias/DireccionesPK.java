/*
 * Holds a two-part key, a client code plus an address code, with value semantics: equals and
 * hashCode both compare the pair field by field, so two instances holding the same codes match in
 * hash-based collections.
 */
package alroZa.application.modelo.ClavesPrimarias;

public class DireccionesPK {
	protected String	dirCodCli;			// 	PK,FK	T(12,0)	Código de Cliente asociado a la Dirección
	protected String	dirCodigo;			// 	PK	T(4,0)	Código de la Dirección

	@Override
	public String toString() {
		return "DireccionesPK [dirCodCli=" + dirCodCli + ", dirCodigo=" + dirCodigo + "]";
	}

	public DireccionesPK () {}
	
	public DireccionesPK (String dirCodCli, String dirCodigo) {
		this.dirCodCli=dirCodCli;
		this.dirCodigo=dirCodigo;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field is folded in as 31 times the running result plus its hash, with null counting
		// as 0; two null fields give 31*(31*1+0)+0 = 961.
		result = prime * result + ((dirCodCli == null) ? 0 : dirCodCli.hashCode());
		result = prime * result + ((dirCodigo == null) ? 0 : dirCodigo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class must match, so a subclass instance never equals a DireccionesPK.
		if (getClass() != obj.getClass())
			return false;
		DireccionesPK other = (DireccionesPK) obj;
		if (dirCodCli == null) {
			if (other.dirCodCli != null)
				return false;
		} else if (!dirCodCli.equals(other.dirCodCli))
			return false;
		if (dirCodigo == null) {
			if (other.dirCodigo != null)
				return false;
		} else if (!dirCodigo.equals(other.dirCodigo))
			return false;
		return true;
	}

	public String getDirCodCli() {
		return dirCodCli;
	}

	public void setDirCodCli(String dirCodCli) {
		this.dirCodCli = dirCodCli;
	}

	public String getDirCodigo() {
		return dirCodigo;
	}

	public void setDirCodigo(String dirCodigo) {
		this.dirCodigo = dirCodigo;
	}
}
