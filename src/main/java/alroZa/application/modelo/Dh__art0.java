/*
 * Holds one article record as a mutable bean: a private field for each attribute, with a getter
 * and a setter that read or store the value with no checks, copying or conversion. Nothing is
 * computed except in toString, which shows only the description and the code. The etiquetaMaestro
 * tag starts as "ART", the value ConstantesMapaComboElasticsearch maps the "Artículo" master to.
 * artCodigo and artDescrip are named exactly as the values of that class's article field map.
 */
package alroZa.application.modelo;

import java.sql.Timestamp;

public class Dh__art0 {

	/**
	 * The default is set by the field initializer on every construction and stays unless
	 * setEtiquetaMaestro replaces it.
	 */
	private String etiquetaMaestro = "ART";
	/**
	 * Null until setRowId is called, as is every String and Timestamp field here, while the
	 * numeric fields start at 0.
	 */
	private String rowId;
	private short artDel;
	private String artCodigo;
	private String artDescrip;
	private double artLoteEnt;
	private double artLoteSal;
	private String artFamilia;
	private String artDescAbrv;
	private String artCodEquiv;
	private short artEtiqueta;
	private double artPesoBruto;
	private double artPesoNeto;
	private double artVolumen;
	private short artGrIvaCom;
	private short artGrIvaVen;
	private String artGrDto;
	private String artGrCom;
	private String artCodCtaCom;
	private String artCodCtaVen;
	private String artCodCtaExi;
	private String artCodCtaVar;
	private String artCodSecc;
	private String artCodProd;
	private int artUsuario;
	/**
	 * Held as a java.sql.Timestamp; the getter and setter hand over the same instance, so changing
	 * that object later also changes the value stored here.
	 */
	private Timestamp artFechaMod;
	private short artDummy;
	private String artCodAltern;
	private short artStatus;
	private String artCodParAra;
	private String artEnvPunVer;
	private short artGrpAcumParc;
	private double artCosPunVer;
	private short artTipo;
	private String artCodGama1;
	private String artCodGama2;
	private int artCodGrRep;
	private String artArtCanon;
	/**
	 * These are single-precision floats, unlike the double weights, lots and volume above, so they
	 * keep only about seven significant digits.
	 */
	private float artCanCanon;
	private float artArancel;
	private short artElaboracion;
	private String artCategoria;
	/**
	 * A byte, so only -128 to 127 fits.
	 */
	private byte artTipoVenta;
	private int artGrpAlm;
	private short artEnCarta;
	private short artGrTasa;
	private String artMapaAler;

	@Override
	public String toString() {
		return "Artículo \n	Descripción = " + artDescrip + "\n	Código = " + artCodigo + "\n ";
	}

	public String getEtiquetaMaestro() {
		return etiquetaMaestro;
	}

	/**
	 * Any value can be stored, including null; once it is changed the bean no longer carries the
	 * "ART" tag that mapaMaestros_elasticsearch uses for articles.
	 */
	public void setEtiquetaMaestro(String etiquetaMaestro) {
		this.etiquetaMaestro = etiquetaMaestro;
	}

	public String getRowId() {
		return rowId;
	}

	/**
	 * No setter here checks range or validity; whatever is passed is stored as is.
	 */
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public short getArtDel() {
		return artDel;
	}

	public void setArtDel(short artDel) {
		this.artDel = artDel;
	}

	public String getArtCodigo() {
		return artCodigo;
	}

	public void setArtCodigo(String artCodigo) {
		this.artCodigo = artCodigo;
	}

	public String getArtDescrip() {
		return artDescrip;
	}

	public void setArtDescrip(String artDescrip) {
		this.artDescrip = artDescrip;
	}

	public double getArtLoteEnt() {
		return artLoteEnt;
	}

	public void setArtLoteEnt(double artLoteEnt) {
		this.artLoteEnt = artLoteEnt;
	}

	public double getArtLoteSal() {
		return artLoteSal;
	}

	public void setArtLoteSal(double artLoteSal) {
		this.artLoteSal = artLoteSal;
	}

	public String getArtFamilia() {
		return artFamilia;
	}

	public void setArtFamilia(String artFamilia) {
		this.artFamilia = artFamilia;
	}

	public String getArtDescAbrv() {
		return artDescAbrv;
	}

	public void setArtDescAbrv(String artDescAbrv) {
		this.artDescAbrv = artDescAbrv;
	}

	public String getArtCodEquiv() {
		return artCodEquiv;
	}

	public void setArtCodEquiv(String artCodEquiv) {
		this.artCodEquiv = artCodEquiv;
	}

	public short getArtEtiqueta() {
		return artEtiqueta;
	}

	public void setArtEtiqueta(short artEtiqueta) {
		this.artEtiqueta = artEtiqueta;
	}

	public double getArtPesoBruto() {
		return artPesoBruto;
	}

	public void setArtPesoBruto(double artPesoBruto) {
		this.artPesoBruto = artPesoBruto;
	}

	public double getArtPesoNeto() {
		return artPesoNeto;
	}

	public void setArtPesoNeto(double artPesoNeto) {
		this.artPesoNeto = artPesoNeto;
	}

	public double getArtVolumen() {
		return artVolumen;
	}

	public void setArtVolumen(double artVolumen) {
		this.artVolumen = artVolumen;
	}

	public short getArtGrIvaCom() {
		return artGrIvaCom;
	}

	public void setArtGrIvaCom(short artGrIvaCom) {
		this.artGrIvaCom = artGrIvaCom;
	}

	public short getArtGrIvaVen() {
		return artGrIvaVen;
	}

	public void setArtGrIvaVen(short artGrIvaVen) {
		this.artGrIvaVen = artGrIvaVen;
	}

	public String getArtGrDto() {
		return artGrDto;
	}

	public void setArtGrDto(String artGrDto) {
		this.artGrDto = artGrDto;
	}

	public String getArtGrCom() {
		return artGrCom;
	}

	public void setArtGrCom(String artGrCom) {
		this.artGrCom = artGrCom;
	}

	public String getArtCodCtaCom() {
		return artCodCtaCom;
	}

	public void setArtCodCtaCom(String artCodCtaCom) {
		this.artCodCtaCom = artCodCtaCom;
	}

	public String getArtCodCtaVen() {
		return artCodCtaVen;
	}

	public void setArtCodCtaVen(String artCodCtaVen) {
		this.artCodCtaVen = artCodCtaVen;
	}

	public String getArtCodCtaExi() {
		return artCodCtaExi;
	}

	public void setArtCodCtaExi(String artCodCtaExi) {
		this.artCodCtaExi = artCodCtaExi;
	}

	public String getArtCodCtaVar() {
		return artCodCtaVar;
	}

	public void setArtCodCtaVar(String artCodCtaVar) {
		this.artCodCtaVar = artCodCtaVar;
	}

	public String getArtCodSecc() {
		return artCodSecc;
	}

	public void setArtCodSecc(String artCodSecc) {
		this.artCodSecc = artCodSecc;
	}

	public String getArtCodProd() {
		return artCodProd;
	}

	public void setArtCodProd(String artCodProd) {
		this.artCodProd = artCodProd;
	}

	public int getArtUsuario() {
		return artUsuario;
	}

	/**
	 * Takes an int, so a caller holding a long must cast it, and values beyond 2147483647 wrap
	 * when narrowed.
	 */
	public void setArtUsuario(int artUsuario) {
		this.artUsuario = artUsuario;
	}

	public Timestamp getArtFechaMod() {
		return artFechaMod;
	}

	/**
	 * Stores the reference it is given; see artFechaMod for the sharing this causes.
	 */
	public void setArtFechaMod(Timestamp artFechaMod) {
		this.artFechaMod = artFechaMod;
	}

	public short getArtDummy() {
		return artDummy;
	}

	public void setArtDummy(short artDummy) {
		this.artDummy = artDummy;
	}

	public String getArtCodAltern() {
		return artCodAltern;
	}

	public void setArtCodAltern(String artCodAltern) {
		this.artCodAltern = artCodAltern;
	}

	public short getArtStatus() {
		return artStatus;
	}

	public void setArtStatus(short artStatus) {
		this.artStatus = artStatus;
	}

	public String getArtCodParAra() {
		return artCodParAra;
	}

	public void setArtCodParAra(String artCodParAra) {
		this.artCodParAra = artCodParAra;
	}

	public String getArtEnvPunVer() {
		return artEnvPunVer;
	}

	public void setArtEnvPunVer(String artEnvPunVer) {
		this.artEnvPunVer = artEnvPunVer;
	}

	public short getArtGrpAcumParc() {
		return artGrpAcumParc;
	}

	public void setArtGrpAcumParc(short artGrpAcumParc) {
		this.artGrpAcumParc = artGrpAcumParc;
	}

	public double getArtCosPunVer() {
		return artCosPunVer;
	}

	public void setArtCosPunVer(double artCosPunVer) {
		this.artCosPunVer = artCosPunVer;
	}

	public short getArtTipo() {
		return artTipo;
	}

	public void setArtTipo(short artTipo) {
		this.artTipo = artTipo;
	}

	public String getArtCodGama1() {
		return artCodGama1;
	}

	public void setArtCodGama1(String artCodGama1) {
		this.artCodGama1 = artCodGama1;
	}

	public String getArtCodGama2() {
		return artCodGama2;
	}

	public void setArtCodGama2(String artCodGama2) {
		this.artCodGama2 = artCodGama2;
	}

	public int getArtCodGrRep() {
		return artCodGrRep;
	}

	public void setArtCodGrRep(int artCodGrRep) {
		this.artCodGrRep = artCodGrRep;
	}

	public String getArtArtCanon() {
		return artArtCanon;
	}

	public void setArtArtCanon(String artArtCanon) {
		this.artArtCanon = artArtCanon;
	}

	public float getArtCanCanon() {
		return artCanCanon;
	}

	/**
	 * A double argument needs an explicit cast to float, which rounds it; for example 0.1 becomes
	 * 0.100000001490116....
	 */
	public void setArtCanCanon(float artCanCanon) {
		this.artCanCanon = artCanCanon;
	}

	public float getArtArancel() {
		return artArancel;
	}

	public void setArtArancel(float artArancel) {
		this.artArancel = artArancel;
	}

	public short getArtElaboracion() {
		return artElaboracion;
	}

	public void setArtElaboracion(short artElaboracion) {
		this.artElaboracion = artElaboracion;
	}

	public String getArtCategoria() {
		return artCategoria;
	}

	public void setArtCategoria(String artCategoria) {
		this.artCategoria = artCategoria;
	}

	public byte getArtTipoVenta() {
		return artTipoVenta;
	}

	/**
	 * A caller holding an int must cast it, and the cast keeps only the low eight bits, so (byte)
	 * 200 is stored as -56.
	 */
	public void setArtTipoVenta(byte artTipoVenta) {
		this.artTipoVenta = artTipoVenta;
	}

	public int getArtGrpAlm() {
		return artGrpAlm;
	}

	public void setArtGrpAlm(int artGrpAlm) {
		this.artGrpAlm = artGrpAlm;
	}

	public short getArtEnCarta() {
		return artEnCarta;
	}

	/**
	 * As with the other short setters, an int argument needs a cast that keeps the low 16 bits, so
	 * (short) 40000 is stored as -25536.
	 */
	public void setArtEnCarta(short artEnCarta) {
		this.artEnCarta = artEnCarta;
	}

	public short getArtGrTasa() {
		return artGrTasa;
	}

	public void setArtGrTasa(short artGrTasa) {
		this.artGrTasa = artGrTasa;
	}

	public String getArtMapaAler() {
		return artMapaAler;
	}

	/**
	 * Stored as a single String with no parsing, so any structure in its content is left to
	 * callers.
	 */
	public void setArtMapaAler(String artMapaAler) {
		this.artMapaAler = artMapaAler;
	}

}
