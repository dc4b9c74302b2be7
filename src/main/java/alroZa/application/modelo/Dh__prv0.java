/*
 * Holds one supplier record as a flat set of fields with getters and setters, plus two linked
 * objects: a zone and a payment form. Each linked object is resolved from a list by its code. A
 * caller first sets the codes (prvCodZona, fpaCodigo) and then passes the loaded lists to setZona
 * and setFormaPago, which pick the first element whose code equals the stored one. toString then
 * prints the main identity fields followed by whichever linked objects were found. The linked
 * objects are not refreshed when a code changes later, so the lookup has to be repeated after a
 * code is edited.
 */
package alroZa.application.modelo;

import java.sql.Timestamp;
import java.util.List;

public class Dh__prv0 {
	/**
	 * Starts as "PRV" in every new instance and changes only through setEtiquetaMaestro; no other
	 * method in this class reads it.
	 */
	private String etiquetaMaestro = "PRV";
	/**
	 * Kept apart from prvCodigo; the class never compares the two or derives one from the other.
	 */
	private String Row_Id;
	private short prvDel;
	private String prvCodigo;
	private String prvNombre;
	private short prvStatus;
	private String	prvTitLicFis;
	private String	prvCodDirFac;
	private String prvCodDirRec;
	private String prvCodDirFis;
	private String ctaCodigo;
	private String fpaCodigo;
	/**
	 * Stored as a byte, so any value set here must already fit in -128 to 127; the setters take a
	 * byte and do no range check of their own.
	 */
	private byte	prvDiaPago1;
	private byte	prvDiaPago2;
	private byte	prvDiaPago3;
	private String	prvDtoComer;
	private String	prvDtoPPago;
	private String	prvFinancia;
	private String	prvEntidad;
	private String	prvDomBanco;
	private String	prvPobBanco;
	private byte	prvGastos;
	/**
	 * Held as a float, so a value such as 0.15 is stored approximately; this class does no
	 * rounding.
	 */
	private float	prvPorcRet;
	private String prvCtaRet;
	private String	prvFamilia;
	private short	prvTipIdFis;
	private String	prvCodPais;
	private String	prvNif;
	private short	prvGrIva;
	private String prvCodGrDto;
	private String prvCodRepr;
	private int		prvCodTar;
	private short	prvTipoFac;
	private short	prvPeriFac;
	private String	prvDmnEfeIni;
	private String	prvDmnEfeFin;
	private String	prvCodCli;
	private String	prvCodZona;
	private String	prvCtaEfe;
	private String	prvCtaAnt;
	private String prvCodSecc;
	private String prvCodProd;
	private String prvCtaMiCar;
	private String prvCodPdgPed;
	private String prvCodPdgAlb;
	private String prvCodPdgFac;
	private String prvCtaPago;
	private String prvIvaFrec;
	private String prvDivFrec;
	private short	prvIdioma;
	private short	prvIdiDoc1;
	private short	prvIdiDoc2;
	private short	prvIdiDoc3;
	private short	prvIdiDoc4;
	private short	prvIdiDoc5;
	private short	prvCopDoc1;
	private short	prvCopDoc2;
	private short	prvCopDoc3;
	private short	prvCopDoc4;
	private short	prvCopDoc5;
	private String	prvDirWeb;
	private String	prvCodIban;
	private String	prvBic;
	private String	prvCodActi;
	private byte prvMedFact;
	private String	prvConfeFac;
	private String	prvCPresCod;
	private String	prvParAranc;
	/**
	 * The Timestamp fields keep the reference given to their setters and stay null until set.
	 */
	private Timestamp	prvFechaAlt;
	private int		prvUsuario;
	private Timestamp	prvFechaMod;
	private short	prvGrTasa;
	private String	prvCodPdgPre;
	private short	prvSituac;
	private Timestamp	prvFecCadDoc;

	
	//Entidades Vinculadas
	private Dh__zona prvZona;
	private Dh__fpag prvfpag;
	
	@Override
	public String toString() {
		// Each line after the header starts with a tab, and string concatenation prints a null
		// field as the text "null". For example, code "P01" and name "Norte" with nothing else set
		// gives five lines, ending in a tab followed by "WEB: null".
		String resultado = 	"Proveedor: " + "\n" + 
				"\tCódigo:" + prvCodigo + "\n" +
				"\tNombre: " + prvNombre + "\n" +
				"\tTitular de Licensia Fiscal: " + prvTitLicFis + "\n" +
				"\tWEB: " + prvDirWeb;
		// Appends the linked object's own toString on a new tabbed line, so with both links set
		// the result has seven lines.
		if (prvZona != null) resultado += "\n\t" + prvZona;
		if (prvfpag != null) resultado += "\n\t" + prvfpag;
		return resultado;		 
	}
	
	/**
	 * Scans the list in order and keeps the first element whose code equals this supplier's
	 * fpaCodigo, stopping at once so later duplicates are ignored. An empty list or no match
	 * leaves prvfpag as it was, including any value from an earlier call. The list must be
	 * non-null, and every element checked before the match needs a non-null code, since equals is
	 * called on it. A null fpaCodigo on this supplier simply matches nothing.
	 */
	public void setFormaPago(List<Dh__fpag> formasDePago) {
		for(Dh__fpag fpag: formasDePago) {
			if (fpag.getFpaCodigo().equals(this.getFpaCodigo())) {
				// Keeps the list element itself, so the same object is shared with whoever owns
				// the list.
				this.prvfpag = fpag;
				break;
			}
		}
	}
	
	/**
	 * Uses the same first-match scan as setFormaPago, keyed on prvCodZona against each zone's
	 * code. An empty list or no match leaves prvZona unchanged, and the same non-null rules for
	 * the list and the element codes apply.
	 */
	public void setZona(List<Dh__zona> zonas) {
		for(Dh__zona zona: zonas) {
			if (zona.getZonCodigo().equals(this.getPrvCodZona())) {
				// Unlike setFormaPago, stores the object returned by clone() on the matched zone
				// rather than the list element.
				this.prvZona = zona.clone();
				break;
			}
		}
	}
	
	/**
	 * Primitive fields such as this one read 0 until set, so a zero cannot be told apart from a
	 * value that was never assigned.
	 */
	public short getPrvDel() {
		return prvDel;
	}
	public void setPrvDel(short prvDel) {
		this.prvDel = prvDel;
	}
	public String getPrvCodigo() {
		return prvCodigo;
	}
	public void setPrvCodigo(String prvCodigo) {
		this.prvCodigo = prvCodigo;
	}
	public String getPrvNombre() {
		return prvNombre;
	}
	public void setPrvNombre(String prvNombre) {
		this.prvNombre = prvNombre;
	}
	public short getPrvStatus() {
		return prvStatus;
	}
	public void setPrvStatus(short prvStatus) {
		this.prvStatus = prvStatus;
	}
	public String getPrvTitLicFis() {
		return prvTitLicFis;
	}
	public void setPrvTitLicFis(String prvTitLicFis) {
		this.prvTitLicFis = prvTitLicFis;
	}
	public String getPrvCodDirFac() {
		return prvCodDirFac;
	}
	public void setPrvCodDirFac(String prvCodDirFac) {
		this.prvCodDirFac = prvCodDirFac;
	}
	public String getPrvCodDirRec() {
		return prvCodDirRec;
	}
	public void setPrvCodDirRec(String prvCodDirRec) {
		this.prvCodDirRec = prvCodDirRec;
	}
	public String getPrvCodDirFis() {
		return prvCodDirFis;
	}
	public void setPrvCodDirFis(String prvCodDirFis) {
		this.prvCodDirFis = prvCodDirFis;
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
	/**
	 * Changing the code does not touch prvfpag; call setFormaPago again to keep the code and the
	 * linked object in step.
	 */
	public void setFpaCodigo(String fpaCodigo) {
		this.fpaCodigo = fpaCodigo;
	}
	public byte getPrvDiaPago1() {
		return prvDiaPago1;
	}
	public void setPrvDiaPago1(byte prvDiaPago1) {
		this.prvDiaPago1 = prvDiaPago1;
	}
	public byte getPrvDiaPago2() {
		return prvDiaPago2;
	}
	public void setPrvDiaPago2(byte prvDiaPago2) {
		this.prvDiaPago2 = prvDiaPago2;
	}
	public byte getPrvDiaPago3() {
		return prvDiaPago3;
	}
	public void setPrvDiaPago3(byte prvDiaPago3) {
		this.prvDiaPago3 = prvDiaPago3;
	}
	public String getPrvDtoComer() {
		return prvDtoComer;
	}
	public void setPrvDtoComer(String prvDtoComer) {
		this.prvDtoComer = prvDtoComer;
	}
	public String getPrvDtoPPago() {
		return prvDtoPPago;
	}
	public void setPrvDtoPPago(String prvDtoPPago) {
		this.prvDtoPPago = prvDtoPPago;
	}
	public String getPrvFinancia() {
		return prvFinancia;
	}
	public void setPrvFinancia(String prvFinancia) {
		this.prvFinancia = prvFinancia;
	}
	public String getPrvEntidad() {
		return prvEntidad;
	}
	public void setPrvEntidad(String prvEntidad) {
		this.prvEntidad = prvEntidad;
	}
	public String getPrvDomBanco() {
		return prvDomBanco;
	}
	public void setPrvDomBanco(String prvDomBanco) {
		this.prvDomBanco = prvDomBanco;
	}
	public String getPrvPobBanco() {
		return prvPobBanco;
	}
	public void setPrvPobBanco(String prvPobBanco) {
		this.prvPobBanco = prvPobBanco;
	}
	public byte getPrvGastos() {
		return prvGastos;
	}
	public void setPrvGastos(byte prvGastos) {
		this.prvGastos = prvGastos;
	}
	public float getPrvPorcRet() {
		return prvPorcRet;
	}
	public void setPrvPorcRet(float prvPorcRet) {
		this.prvPorcRet = prvPorcRet;
	}
	public String getPrvCtaRet() {
		return prvCtaRet;
	}
	public void setPrvCtaRet(String prvCtaRet) {
		this.prvCtaRet = prvCtaRet;
	}
	public String getPrvFamilia() {
		return prvFamilia;
	}
	public void setPrvFamilia(String prvFamilia) {
		this.prvFamilia = prvFamilia;
	}
	public short getPrvTipIdFis() {
		return prvTipIdFis;
	}
	public void setPrvTipIdFis(short prvTipIdFis) {
		this.prvTipIdFis = prvTipIdFis;
	}
	public String getPrvCodPais() {
		return prvCodPais;
	}
	public void setPrvCodPais(String prvCodPais) {
		this.prvCodPais = prvCodPais;
	}
	public String getPrvNif() {
		return prvNif;
	}
	public void setPrvNif(String prvNif) {
		this.prvNif = prvNif;
	}
	public short getPrvGrIva() {
		return prvGrIva;
	}
	public void setPrvGrIva(short prvGrIva) {
		this.prvGrIva = prvGrIva;
	}
	public String getPrvCodGrDto() {
		return prvCodGrDto;
	}
	public void setPrvCodGrDto(String prvCodGrDto) {
		this.prvCodGrDto = prvCodGrDto;
	}
	public String getPrvCodRepr() {
		return prvCodRepr;
	}
	public void setPrvCodRepr(String prvCodRepr) {
		this.prvCodRepr = prvCodRepr;
	}
	public int getPrvCodTar() {
		return prvCodTar;
	}
	public void setPrvCodTar(int prvCodTar) {
		this.prvCodTar = prvCodTar;
	}
	public short getPrvTipoFac() {
		return prvTipoFac;
	}
	public void setPrvTipoFac(short prvTipoFac) {
		this.prvTipoFac = prvTipoFac;
	}
	public short getPrvPeriFac() {
		return prvPeriFac;
	}
	public void setPrvPeriFac(short prvPeriFac) {
		this.prvPeriFac = prvPeriFac;
	}
	public String getPrvDmnEfeIni() {
		return prvDmnEfeIni;
	}
	public void setPrvDmnEfeIni(String prvDmnEfeIni) {
		this.prvDmnEfeIni = prvDmnEfeIni;
	}
	public String getPrvDmnEfeFin() {
		return prvDmnEfeFin;
	}
	public void setPrvDmnEfeFin(String prvDmnEfeFin) {
		this.prvDmnEfeFin = prvDmnEfeFin;
	}
	public String getPrvCodCli() {
		return prvCodCli;
	}
	public void setPrvCodCli(String prvCodCli) {
		this.prvCodCli = prvCodCli;
	}
	public String getPrvCodZona() {
		return prvCodZona;
	}
	/**
	 * As with fpaCodigo, prvZona is not re-resolved here; a later setZona call is needed to pick
	 * up the zone for the new code.
	 */
	public void setPrvCodZona(String prvCodZona) {
		this.prvCodZona = prvCodZona;
	}
	public String getPrvCtaEfe() {
		return prvCtaEfe;
	}
	public void setPrvCtaEfe(String prvCtaEfe) {
		this.prvCtaEfe = prvCtaEfe;
	}
	public String getPrvCtaAnt() {
		return prvCtaAnt;
	}
	public void setPrvCtaAnt(String prvCtaAnt) {
		this.prvCtaAnt = prvCtaAnt;
	}
	public String getPrvCodSecc() {
		return prvCodSecc;
	}
	public void setPrvCodSecc(String prvCodSecc) {
		this.prvCodSecc = prvCodSecc;
	}
	public String getPrvCodProd() {
		return prvCodProd;
	}
	public void setPrvCodProd(String prvCodProd) {
		this.prvCodProd = prvCodProd;
	}
	public String getPrvCtaMiCar() {
		return prvCtaMiCar;
	}
	public void setPrvCtaMiCar(String prvCtaMiCar) {
		this.prvCtaMiCar = prvCtaMiCar;
	}
	public String getPrvCodPdgPed() {
		return prvCodPdgPed;
	}
	public void setPrvCodPdgPed(String prvCodPdgPed) {
		this.prvCodPdgPed = prvCodPdgPed;
	}
	public String getPrvCodPdgAlb() {
		return prvCodPdgAlb;
	}
	public void setPrvCodPdgAlb(String prvCodPdgAlb) {
		this.prvCodPdgAlb = prvCodPdgAlb;
	}
	public String getPrvCodPdgFac() {
		return prvCodPdgFac;
	}
	public void setPrvCodPdgFac(String prvCodPdgFac) {
		this.prvCodPdgFac = prvCodPdgFac;
	}
	public String getPrvCtaPago() {
		return prvCtaPago;
	}
	public void setPrvCtaPago(String prvCtaPago) {
		this.prvCtaPago = prvCtaPago;
	}
	public String getPrvIvaFrec() {
		return prvIvaFrec;
	}
	public void setPrvIvaFrec(String prvIvaFrec) {
		this.prvIvaFrec = prvIvaFrec;
	}
	public String getPrvDivFrec() {
		return prvDivFrec;
	}
	public void setPrvDivFrec(String prvDivFrec) {
		this.prvDivFrec = prvDivFrec;
	}
	public short getPrvIdioma() {
		return prvIdioma;
	}
	public void setPrvIdioma(short prvIdioma) {
		this.prvIdioma = prvIdioma;
	}
	public short getPrvIdiDoc1() {
		return prvIdiDoc1;
	}
	public void setPrvIdiDoc1(short prvIdiDoc1) {
		this.prvIdiDoc1 = prvIdiDoc1;
	}
	public short getPrvIdiDoc2() {
		return prvIdiDoc2;
	}
	public void setPrvIdiDoc2(short prvIdiDoc2) {
		this.prvIdiDoc2 = prvIdiDoc2;
	}
	public short getPrvIdiDoc3() {
		return prvIdiDoc3;
	}
	public void setPrvIdiDoc3(short prvIdiDoc3) {
		this.prvIdiDoc3 = prvIdiDoc3;
	}
	public short getPrvIdiDoc4() {
		return prvIdiDoc4;
	}
	public void setPrvIdiDoc4(short prvIdiDoc4) {
		this.prvIdiDoc4 = prvIdiDoc4;
	}
	public short getPrvIdiDoc5() {
		return prvIdiDoc5;
	}
	public void setPrvIdiDoc5(short prvIdiDoc5) {
		this.prvIdiDoc5 = prvIdiDoc5;
	}
	public short getPrvCopDoc1() {
		return prvCopDoc1;
	}
	public void setPrvCopDoc1(short prvCopDoc1) {
		this.prvCopDoc1 = prvCopDoc1;
	}
	public short getPrvCopDoc2() {
		return prvCopDoc2;
	}
	public void setPrvCopDoc2(short prvCopDoc2) {
		this.prvCopDoc2 = prvCopDoc2;
	}
	public short getPrvCopDoc3() {
		return prvCopDoc3;
	}
	public void setPrvCopDoc3(short prvCopDoc3) {
		this.prvCopDoc3 = prvCopDoc3;
	}
	public short getPrvCopDoc4() {
		return prvCopDoc4;
	}
	public void setPrvCopDoc4(short prvCopDoc4) {
		this.prvCopDoc4 = prvCopDoc4;
	}
	public short getPrvCopDoc5() {
		return prvCopDoc5;
	}
	public void setPrvCopDoc5(short prvCopDoc5) {
		this.prvCopDoc5 = prvCopDoc5;
	}
	public String getPrvDirWeb() {
		return prvDirWeb;
	}
	public void setPrvDirWeb(String prvDirWeb) {
		this.prvDirWeb = prvDirWeb;
	}
	public String getPrvCodIban() {
		return prvCodIban;
	}
	public void setPrvCodIban(String prvCodIban) {
		this.prvCodIban = prvCodIban;
	}
	public String getPrvBic() {
		return prvBic;
	}
	public void setPrvBic(String prvBic) {
		this.prvBic = prvBic;
	}
	public String getPrvCodActi() {
		return prvCodActi;
	}
	public void setPrvCodActi(String prvCodActi) {
		this.prvCodActi = prvCodActi;
	}
	public byte getPrvMedFact() {
		return prvMedFact;
	}
	public void setPrvMedFact(byte prvMedFact) {
		this.prvMedFact = prvMedFact;
	}
	public String getPrvConfeFac() {
		return prvConfeFac;
	}
	public void setPrvConfeFac(String prvConfeFac) {
		this.prvConfeFac = prvConfeFac;
	}
	public String getPrvCPresCod() {
		return prvCPresCod;
	}
	public void setPrvCPresCod(String prvCPresCod) {
		this.prvCPresCod = prvCPresCod;
	}
	public String getPrvParAranc() {
		return prvParAranc;
	}
	public void setPrvParAranc(String prvParAranc) {
		this.prvParAranc = prvParAranc;
	}
	public Timestamp getPrvFechaAlt() {
		return prvFechaAlt;
	}
	public void setPrvFechaAlt(Timestamp prvFechaAlt) {
		this.prvFechaAlt = prvFechaAlt;
	}
	public int getPrvUsuario() {
		return prvUsuario;
	}
	public void setPrvUsuario(int prvUsuario) {
		this.prvUsuario = prvUsuario;
	}
	public Timestamp getPrvFechaMod() {
		return prvFechaMod;
	}
	public void setPrvFechaMod(Timestamp prvFechaMod) {
		this.prvFechaMod = prvFechaMod;
	}
	public short getPrvGrTasa() {
		return prvGrTasa;
	}
	public void setPrvGrTasa(short prvGrTasa) {
		this.prvGrTasa = prvGrTasa;
	}
	public String getPrvCodPdgPre() {
		return prvCodPdgPre;
	}
	public void setPrvCodPdgPre(String prvCodPdgPre) {
		this.prvCodPdgPre = prvCodPdgPre;
	}
	public short getPrvSituac() {
		return prvSituac;
	}
	public void setPrvSituac(short prvSituac) {
		this.prvSituac = prvSituac;
	}
	public Timestamp getPrvFecCadDoc() {
		return prvFecCadDoc;
	}
	public void setPrvFecCadDoc(Timestamp prvFecCadDoc) {
		this.prvFecCadDoc = prvFecCadDoc;
	}

	public String getRow_Id() {
		return Row_Id;
	}

	/**
	 * Assigns the field without "this." because the parameter name differs in case from Row_Id.
	 */
	public void setRow_Id(String row_Id) {
		Row_Id = row_Id;
	}

	public String getEtiquetaMaestro() {
		return etiquetaMaestro;
	}

	public void setEtiquetaMaestro(String etiquetaMaestro) {
		this.etiquetaMaestro = etiquetaMaestro;
	}

	/**
	 * Returns null until a zone has been matched by setZona or passed to setPrvZonas.
	 */
	public Dh__zona getPrvZona() {
		return prvZona;
	}


	/**
	 * Stores the given object as it is, without clone() and without checking it against
	 * prvCodZona, so the stored zone and the zone code can disagree.
	 */
	public void setPrvZonas(Dh__zona prvZona) {
		this.prvZona = prvZona;
	}

	public Dh__fpag getPrvfpag() {
		return prvfpag;
	}

	/**
	 * Also skips the code match, so prvfpag need not correspond to fpaCodigo, and toString prints
	 * whatever was stored here.
	 */
	public void setPrvfpag(Dh__fpag prvfpag) {
		this.prvfpag = prvfpag;
	}
	
	
	
}
