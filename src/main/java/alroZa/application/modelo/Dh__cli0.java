/*
 * Holds one client record as a plain mutable bean: each private field has a getter that returns it
 * and a setter that overwrites it, with no validation, conversion or cross-field checks. Callers
 * fill it through the setters and read it back through the getters, so the object carries whatever
 * the last set call left. A set of Dh__dicl objects can be attached. toString renders five of the
 * scalar fields, followed by one line for each attached Dh__dicl. Primitive fields start at zero
 * and object fields at null until set; the one exception is the label field, which starts as
 * "CLI".
 */
package alroZa.application.modelo;

import java.sql.Timestamp;
import java.util.Set;

/**
 * No constructor is declared, so only the implicit no-argument one exists: an instance is built
 * empty and populated field by field, and no member here is synchronized.
 */
public class Dh__cli0 {
	/**
	 * This is the only field with an initializer, so every new instance starts with this label;
	 * the setter can still replace it, null included, so the value is not fixed for the class.
	 */
	private String etiquetaMaestro = "CLI";
	/**
	 * Stays null until setRowId is called; like every String field here, it accepts null or an
	 * empty string without complaint.
	 */
	private String rowId;
	/**
	 * Short fields such as this hold -32768 to 32767 and read as 0 when never set, so an unset
	 * value cannot be told apart from an explicit 0.
	 */
	private short cliDel;
	private String cliCodigo;
	private String cliNombre;
	private short cliStatus;
	private String cliTitLicFis;
	private String cliCodDirFac;
	private String cliCodDirEnt;
	private String cliCodDirFis;
	private String ctaCodigo;
	private String fpaCodigo;
	/**
	 * The byte fields hold only -128 to 127; an int narrowed with a cast before being passed to a
	 * setter wraps, so (byte) 200 is stored as -56.
	 */
	private byte cliDiaPago1;
	private byte cliDiaPago2;
	private byte cliDiaPago3;
	private String cliDtoComer;
	private String cliDtoPPago;
	private String cliFinancia;
	private String cliEntidad;
	private String cliDomBanco;
	private String cliPobBanco;
	private byte cliGastos;
	/**
	 * Stored as a float, so decimal values are approximate: 0.1f is held as roughly 0.100000001,
	 * which matters if the value is compared for equality or used in arithmetic that must be
	 * exact.
	 */
	private float cliPorcRet;
	private String cliCtaRet;
	private String cliFamilia;
	/**
	 * Its accessors are getClitTipIdFis and setClitTipIdFis, matching this field name letter for
	 * letter, so any code that locates properties by name must use that spelling.
	 */
	private short clitTipIdFis;
	private String cliCodPais;
	private String cliNif;
	private short cliGrIva;
	private String cliGrDto;
	private String repCodigo;
	/**
	 * The int fields, this one and cliUsuario, default to 0 and span the full 32-bit signed range.
	 */
	private int ntaCodigo;
	private short cliTipoFac;
	private String cliCodProv;
	private String cliZona;
	private String cliCtaEfe;
	private String cliCtaAnt;
	private String cliCodSecc;
	private String cliCodProd;
	private String cliCodPdgPre;
	private String cliCodPdgPed;
	private String cliCodPdgAlb;
	private String cliCodPdgFac;
	private String cliCtaMiAbo;
	private String cliCtaIngre;
	private String cliIvaFrec;
	private String cliDivFrec;
	private short cliIdioma;
	private short cliIdiDoc1;
	private short cliIdiDoc2;
	private short cliIdiDoc3;
	private short cliIdiDoc4;
	private short cliIdiDoc5;
	private short cliCopDoc1;
	private short cliCopDoc2;
	private short cliCopDoc3;
	private short cliCopDoc4;
	private short cliCopDoc5;
	private short cliPerFact;
	private String cliSinEfe1;
	private String cliSinEfe9;
	private String cliDirWeb;
	private String cliCodIban;
	private String cliBic;
	private String cliCodActiv;
	private byte cliMedFact;
	private String cliConfeFac;
	private String cliCPresCod;
	private String cliParAranc;
	/**
	 * The three Timestamp fields start null, and toString does not read them, so they never appear
	 * in its text.
	 */
	private Timestamp cliFechaAlt;
	private int cliUsuario;
	private Timestamp cliFechaMod;
	private short cliPotencial;
	private String cliCodPotencial;
	private String cliPagador;
	private Timestamp cliFechaFidel;
	private short cliGrTasa;
	/**
	 * Besides its getter, toString is the only member that reads this field, and it checks for
	 * null before iterating.
	 */
	private Set<Dh__dicl> cliDirs; // Relación 1 a n de cliente a
										// DirecCliente
	
	public String getEtiquetaMaestro() {
		return etiquetaMaestro;
	}

	/**
	 * Accepts any value, null included; toString never prints this label, so changing it does not
	 * alter that output.
	 */
	public void setEtiquetaMaestro(String etiquetaMaestro) {
		this.etiquetaMaestro = etiquetaMaestro;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public short getCliDel() {
		return cliDel;
	}

	public void setCliDel(short cliDel) {
		this.cliDel = cliDel;
	}

	public String getCliCodigo() {
		return cliCodigo;
	}

	public void setCliCodigo(String cliCodigo) {
		this.cliCodigo = cliCodigo;
	}

	public String getCliNombre() {
		return cliNombre;
	}

	public void setCliNombre(String cliNombre) {
		this.cliNombre = cliNombre;
	}

	public short getCliStatus() {
		return cliStatus;
	}

	public void setCliStatus(short cliStatus) {
		this.cliStatus = cliStatus;
	}

	public String getCliTitLicFis() {
		return cliTitLicFis;
	}

	public void setCliTitLicFis(String cliTitLicFis) {
		this.cliTitLicFis = cliTitLicFis;
	}

	public String getCliCodDirFac() {
		return cliCodDirFac;
	}

	public void setCliCodDirFac(String cliCodDirFac) {
		this.cliCodDirFac = cliCodDirFac;
	}

	public String getCliCodDirEnt() {
		return cliCodDirEnt;
	}

	public void setCliCodDirEnt(String cliCodDirEnt) {
		this.cliCodDirEnt = cliCodDirEnt;
	}

	public String getCliCodDirFis() {
		return cliCodDirFis;
	}

	public void setCliCodDirFis(String cliCodDirFis) {
		this.cliCodDirFis = cliCodDirFis;
	}

	public String getCtaCodigo() {
		return ctaCodigo;
	}

	public void setCtaCodigo(String ctaCodigo) {
		this.ctaCodigo = ctaCodigo;
	}

	public String getFpaCodigo() {
		return fpaCodigo;
	}

	public void setFpaCodigo(String fpaCodigo) {
		this.fpaCodigo = fpaCodigo;
	}

	public byte getCliDiaPago1() {
		return cliDiaPago1;
	}

	public void setCliDiaPago1(byte cliDiaPago1) {
		this.cliDiaPago1 = cliDiaPago1;
	}

	public byte getCliDiaPago2() {
		return cliDiaPago2;
	}

	public void setCliDiaPago2(byte cliDiaPago2) {
		this.cliDiaPago2 = cliDiaPago2;
	}

	public byte getCliDiaPago3() {
		return cliDiaPago3;
	}

	public void setCliDiaPago3(byte cliDiaPago3) {
		this.cliDiaPago3 = cliDiaPago3;
	}

	public String getCliDtoComer() {
		return cliDtoComer;
	}

	public void setCliDtoComer(String cliDtoComer) {
		this.cliDtoComer = cliDtoComer;
	}

	public String getCliDtoPPago() {
		return cliDtoPPago;
	}

	public void setCliDtoPPago(String cliDtoPPago) {
		this.cliDtoPPago = cliDtoPPago;
	}

	public String getCliFinancia() {
		return cliFinancia;
	}

	public void setCliFinancia(String cliFinancia) {
		this.cliFinancia = cliFinancia;
	}

	public String getCliEntidad() {
		return cliEntidad;
	}

	public void setCliEntidad(String cliEntidad) {
		this.cliEntidad = cliEntidad;
	}

	public String getCliDomBanco() {
		return cliDomBanco;
	}

	public void setCliDomBanco(String cliDomBanco) {
		this.cliDomBanco = cliDomBanco;
	}

	public String getCliPobBanco() {
		return cliPobBanco;
	}

	public void setCliPobBanco(String cliPobBanco) {
		this.cliPobBanco = cliPobBanco;
	}

	public byte getCliGastos() {
		return cliGastos;
	}

	public void setCliGastos(byte cliGastos) {
		this.cliGastos = cliGastos;
	}

	public float getCliPorcRet() {
		return cliPorcRet;
	}

	public void setCliPorcRet(float cliPorcRet) {
		this.cliPorcRet = cliPorcRet;
	}

	public String getCliCtaRet() {
		return cliCtaRet;
	}

	public void setCliCtaRet(String cliCtaRet) {
		this.cliCtaRet = cliCtaRet;
	}

	public String getCliFamilia() {
		return cliFamilia;
	}

	public void setCliFamilia(String cliFamilia) {
		this.cliFamilia = cliFamilia;
	}

	public short getClitTipIdFis() {
		return clitTipIdFis;
	}

	public void setClitTipIdFis(short clitTipIdFis) {
		this.clitTipIdFis = clitTipIdFis;
	}

	public String getCliCodPais() {
		return cliCodPais;
	}

	public void setCliCodPais(String cliCodPais) {
		this.cliCodPais = cliCodPais;
	}

	public String getCliNif() {
		return cliNif;
	}

	public void setCliNif(String cliNif) {
		this.cliNif = cliNif;
	}

	public short getCliGrIva() {
		return cliGrIva;
	}

	public void setCliGrIva(short cliGrIva) {
		this.cliGrIva = cliGrIva;
	}

	public String getCliGrDto() {
		return cliGrDto;
	}

	public void setCliGrDto(String cliGrDto) {
		this.cliGrDto = cliGrDto;
	}

	public String getRepCodigo() {
		return repCodigo;
	}

	public void setRepCodigo(String repCodigo) {
		this.repCodigo = repCodigo;
	}

	public int getNtaCodigo() {
		return ntaCodigo;
	}

	public void setNtaCodigo(int ntaCodigo) {
		this.ntaCodigo = ntaCodigo;
	}

	public short getCliTipoFac() {
		return cliTipoFac;
	}

	public void setCliTipoFac(short cliTipoFac) {
		this.cliTipoFac = cliTipoFac;
	}

	public String getCliCodProv() {
		return cliCodProv;
	}

	public void setCliCodProv(String cliCodProv) {
		this.cliCodProv = cliCodProv;
	}

	public String getCliZona() {
		return cliZona;
	}

	public void setCliZona(String cliZona) {
		this.cliZona = cliZona;
	}

	public String getCliCtaEfe() {
		return cliCtaEfe;
	}

	public void setCliCtaEfe(String cliCtaEfe) {
		this.cliCtaEfe = cliCtaEfe;
	}

	public String getCliCtaAnt() {
		return cliCtaAnt;
	}

	public void setCliCtaAnt(String cliCtaAnt) {
		this.cliCtaAnt = cliCtaAnt;
	}

	public String getCliCodSecc() {
		return cliCodSecc;
	}

	public void setCliCodSecc(String cliCodSecc) {
		this.cliCodSecc = cliCodSecc;
	}

	public String getCliCodProd() {
		return cliCodProd;
	}

	public void setCliCodProd(String cliCodProd) {
		this.cliCodProd = cliCodProd;
	}

	public String getCliCodPdgPre() {
		return cliCodPdgPre;
	}

	public void setCliCodPdgPre(String cliCodPdgPre) {
		this.cliCodPdgPre = cliCodPdgPre;
	}

	public String getCliCodPdgPed() {
		return cliCodPdgPed;
	}

	public void setCliCodPdgPed(String cliCodPdgPed) {
		this.cliCodPdgPed = cliCodPdgPed;
	}

	public String getCliCodPdgAlb() {
		return cliCodPdgAlb;
	}

	public void setCliCodPdgAlb(String cliCodPdgAlb) {
		this.cliCodPdgAlb = cliCodPdgAlb;
	}

	public String getCliCodPdgFac() {
		return cliCodPdgFac;
	}

	public void setCliCodPdgFac(String cliCodPdgFac) {
		this.cliCodPdgFac = cliCodPdgFac;
	}

	public String getCliCtaMiAbo() {
		return cliCtaMiAbo;
	}

	public void setCliCtaMiAbo(String cliCtaMiAbo) {
		this.cliCtaMiAbo = cliCtaMiAbo;
	}

	public String getCliCtaIngre() {
		return cliCtaIngre;
	}

	public void setCliCtaIngre(String cliCtaIngre) {
		this.cliCtaIngre = cliCtaIngre;
	}

	public String getCliIvaFrec() {
		return cliIvaFrec;
	}

	public void setCliIvaFrec(String cliIvaFrec) {
		this.cliIvaFrec = cliIvaFrec;
	}

	public String getCliDivFrec() {
		return cliDivFrec;
	}

	public void setCliDivFrec(String cliDivFrec) {
		this.cliDivFrec = cliDivFrec;
	}

	public short getCliIdioma() {
		return cliIdioma;
	}

	public void setCliIdioma(short cliIdioma) {
		this.cliIdioma = cliIdioma;
	}

	public short getCliIdiDoc1() {
		return cliIdiDoc1;
	}

	public void setCliIdiDoc1(short cliIdiDoc1) {
		this.cliIdiDoc1 = cliIdiDoc1;
	}

	public short getCliIdiDoc2() {
		return cliIdiDoc2;
	}

	public void setCliIdiDoc2(short cliIdiDoc2) {
		this.cliIdiDoc2 = cliIdiDoc2;
	}

	public short getCliIdiDoc3() {
		return cliIdiDoc3;
	}

	public void setCliIdiDoc3(short cliIdiDoc3) {
		this.cliIdiDoc3 = cliIdiDoc3;
	}

	public short getCliIdiDoc4() {
		return cliIdiDoc4;
	}

	public void setCliIdiDoc4(short cliIdiDoc4) {
		this.cliIdiDoc4 = cliIdiDoc4;
	}

	public short getCliIdiDoc5() {
		return cliIdiDoc5;
	}

	public void setCliIdiDoc5(short cliIdiDoc5) {
		this.cliIdiDoc5 = cliIdiDoc5;
	}

	public short getCliCopDoc1() {
		return cliCopDoc1;
	}

	public void setCliCopDoc1(short cliCopDoc1) {
		this.cliCopDoc1 = cliCopDoc1;
	}

	public short getCliCopDoc2() {
		return cliCopDoc2;
	}

	public void setCliCopDoc2(short cliCopDoc2) {
		this.cliCopDoc2 = cliCopDoc2;
	}

	public short getCliCopDoc3() {
		return cliCopDoc3;
	}

	public void setCliCopDoc3(short cliCopDoc3) {
		this.cliCopDoc3 = cliCopDoc3;
	}

	public short getCliCopDoc4() {
		return cliCopDoc4;
	}

	public void setCliCopDoc4(short cliCopDoc4) {
		this.cliCopDoc4 = cliCopDoc4;
	}

	public short getCliCopDoc5() {
		return cliCopDoc5;
	}

	public void setCliCopDoc5(short cliCopDoc5) {
		this.cliCopDoc5 = cliCopDoc5;
	}

	public short getCliPerFact() {
		return cliPerFact;
	}

	public void setCliPerFact(short cliPerFact) {
		this.cliPerFact = cliPerFact;
	}

	public String getCliSinEfe1() {
		return cliSinEfe1;
	}

	public void setCliSinEfe1(String cliSinEfe1) {
		this.cliSinEfe1 = cliSinEfe1;
	}

	public String getCliSinEfe9() {
		return cliSinEfe9;
	}

	public void setCliSinEfe9(String cliSinEfe9) {
		this.cliSinEfe9 = cliSinEfe9;
	}

	public String getCliDirWeb() {
		return cliDirWeb;
	}

	public void setCliDirWeb(String cliDirWeb) {
		this.cliDirWeb = cliDirWeb;
	}

	public String getCliCodIban() {
		return cliCodIban;
	}

	public void setCliCodIban(String cliCodIban) {
		this.cliCodIban = cliCodIban;
	}

	public String getCliBic() {
		return cliBic;
	}

	public void setCliBic(String cliBic) {
		this.cliBic = cliBic;
	}

	public String getCliCodActiv() {
		return cliCodActiv;
	}

	public void setCliCodActiv(String cliCodActiv) {
		this.cliCodActiv = cliCodActiv;
	}

	public byte getCliMedFact() {
		return cliMedFact;
	}

	public void setCliMedFact(byte cliMedFact) {
		this.cliMedFact = cliMedFact;
	}

	public String getCliConfeFac() {
		return cliConfeFac;
	}

	public void setCliConfeFac(String cliConfeFac) {
		this.cliConfeFac = cliConfeFac;
	}

	public String getCliCPresCod() {
		return cliCPresCod;
	}

	public void setCliCPresCod(String cliCPresCod) {
		this.cliCPresCod = cliCPresCod;
	}

	public String getCliParAranc() {
		return cliParAranc;
	}

	public void setCliParAranc(String cliParAranc) {
		this.cliParAranc = cliParAranc;
	}

	public Timestamp getCliFechaAlt() {
		return cliFechaAlt;
	}

	/**
	 * Stores the caller's Timestamp reference rather than a copy; Timestamp is mutable, so a later
	 * setTime on the passed object also changes what getCliFechaAlt returns.
	 */
	public void setCliFechaAlt(Timestamp cliFechaAlt) {
		this.cliFechaAlt = cliFechaAlt;
	}

	public int getCliUsuario() {
		return cliUsuario;
	}

	public void setCliUsuario(int cliUsuario) {
		this.cliUsuario = cliUsuario;
	}

	public Timestamp getCliFechaMod() {
		return cliFechaMod;
	}

	public void setCliFechaMod(Timestamp cliFechaMod) {
		this.cliFechaMod = cliFechaMod;
	}

	public short getCliPotencial() {
		return cliPotencial;
	}

	public void setCliPotencial(short cliPotencial) {
		this.cliPotencial = cliPotencial;
	}

	public String getCliCodPotencial() {
		return cliCodPotencial;
	}

	public void setCliCodPotencial(String cliCodPotencial) {
		this.cliCodPotencial = cliCodPotencial;
	}

	public String getCliPagador() {
		return cliPagador;
	}

	public void setCliPagador(String cliPagador) {
		this.cliPagador = cliPagador;
	}

	public Timestamp getCliFechaFidel() {
		return cliFechaFidel;
	}

	public void setCliFechaFidel(Timestamp cliFechaFidel) {
		this.cliFechaFidel = cliFechaFidel;
	}

	public short getCliGrTasa() {
		return cliGrTasa;
	}

	public void setCliGrTasa(short cliGrTasa) {
		this.cliGrTasa = cliGrTasa;
	}

	@Override
	public String toString() {
		// Concatenation turns any null field into the text null. With code 001 and the rest unset,
		// the text begins "Cliente \n\tCódigo: 001\n\tNombre = null". The licence line is prefixed
		// by a newline, a space and then a tab, and this fixed part ends with a newline followed
		// by a space.
		String cliente = "Cliente \n\tCódigo: "+ this.cliCodigo +
        		"\n\tNombre = "+ this.cliNombre + 
        		"\n\tNIF = "+ this.cliNif + 
        		"\n \tTitular Licencia Fiscal = "+ this.cliTitLicFis +
        		"\n\tWEB = "+ this.cliDirWeb + "\n ";
				
		// Without this guard, an unset set would throw NullPointerException when the loop starts;
		// an empty set passes the guard but adds nothing, leaving only the fixed text.
		if (this.cliDirs != null)
		for(Object dir : this.cliDirs) {
		  // The loop variable is typed Object, so each element is cast back; the cast relies on
		  // the set holding only Dh__dicl elements, which the declared Set<Dh__dicl> type enforces
		  // at compile time for generic callers.
		  Dh__dicl dirCl = (Dh__dicl)dir;
		  // Each address is tab-indented and ends with a newline; a null element in the set would
		  // make the toString call throw NullPointerException.
		  cliente += "\t" + dirCl.toString() + "\n";
		}
		// The result ends with a newline and a space when no addresses are attached, and with a
		// newline after the last address otherwise.
		return cliente;
	}
	
	/**
	 * Returns the stored set itself, so adding to or removing from it changes what toString prints
	 * for this object.
	 */
	public Set<Dh__dicl> getCliDirs() {
		return cliDirs;
	}

	/**
	 * Keeps the caller's set reference; passing null restores the no-address state, which toString
	 * tolerates.
	 */
	public void setCliDirs(Set<Dh__dicl> cliDirs) {
		this.cliDirs = cliDirs;
	}


	
	
}
