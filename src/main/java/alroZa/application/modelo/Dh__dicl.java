/*
 * Holds one address record as a plain mutable bean. Each data column is a private field with a
 * getter and setter that return or store it directly, with no validation, defaulting or
 * cross-field logic between them. Callers fill the record one field at a time and read it back the
 * same way. The only derived output is toString, which prints four of the text fields. The
 * composite key lives in a separate DireccionesPK object, set apart from the data columns and
 * hidden from Jackson JSON binding, so the key and the columns must be filled independently.
 */
package alroZa.application.modelo;

import alroZa.application.modelo.ClavesPrimarias.DireccionesPK;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.sql.Timestamp;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String and Timestamp
 * field null and every short, int and byte field zero until a setter runs.
 */
public class Dh__dicl {

	// MAESTRO DE DIRECCIONES

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/**
	 * The raw short is stored and returned unchanged; no range check is made, so any short value a
	 * caller sets comes back as is.
	 */
	public short getDirDel() {
		return dirDel;
	}

	public void setDirDel(short dirDel) {
		this.dirDel = dirDel;
	}

	public String getDirDescrip() {
		return dirDescrip;
	}

	public void setDirDescrip(String dirDescrip) {
		this.dirDescrip = dirDescrip;
	}

	public String getDirDomicilio() {
		return dirDomicilio;
	}

	public void setDirDomicilio(String dirDomicilio) {
		this.dirDomicilio = dirDomicilio;
	}

	public String getDirPoblacion() {
		return dirPoblacion;
	}

	public void setDirPoblacion(String dirPoblacion) {
		this.dirPoblacion = dirPoblacion;
	}

	public String getDirProvincia() {
		return dirProvincia;
	}

	public void setDirProvincia(String dirProvincia) {
		this.dirProvincia = dirProvincia;
	}

	public String getDirTelef1() {
		return dirTelef1;
	}

	public void setDirTelef1(String dirTelef1) {
		this.dirTelef1 = dirTelef1;
	}

	public String getDirTelef2() {
		return dirTelef2;
	}

	public void setDirTelef2(String dirTelef2) {
		this.dirTelef2 = dirTelef2;
	}

	public String getDirTelef3() {
		return dirTelef3;
	}

	public void setDirTelef3(String dirTelef3) {
		this.dirTelef3 = dirTelef3;
	}

	public String getDirFax1() {
		return dirFax1;
	}

	public void setDirFax1(String dirFax1) {
		this.dirFax1 = dirFax1;
	}

	public String getDirFax2() {
		return dirFax2;
	}

	public void setDirFax2(String dirFax2) {
		this.dirFax2 = dirFax2;
	}

	public String getDirPersCto() {
		return dirPersCto;
	}

	public void setDirPersCto(String dirPersCto) {
		this.dirPersCto = dirPersCto;
	}

	public String getDirCargo() {
		return dirCargo;
	}

	public void setDirCargo(String dirCargo) {
		this.dirCargo = dirCargo;
	}

	public String getDirFiltro() {
		return dirFiltro;
	}

	public void setDirFiltro(String dirFiltro) {
		this.dirFiltro = dirFiltro;
	}

	public String getDirObserv() {
		return dirObserv;
	}

	public void setDirObserv(String dirObserv) {
		this.dirObserv = dirObserv;
	}

	public String getDirEmail() {
		return dirEmail;
	}

	public void setDirEmail(String dirEmail) {
		this.dirEmail = dirEmail;
	}

	/**
	 * As a primitive int this reads 0 when the setter was never called, so an unset value cannot
	 * be told apart from an explicit zero.
	 */
	public int getDirUsuario() {
		return dirUsuario;
	}

	public void setDirUsuario(int dirUsuario) {
		this.dirUsuario = dirUsuario;
	}

	/**
	 * The setter keeps the caller's Timestamp reference and the getter hands back that same
	 * reference. Because Timestamp is mutable, a later setTime on either side also changes the
	 * value seen through this bean.
	 */
	public Timestamp getDirFechaMod() {
		return dirFechaMod;
	}

	public void setDirFechaMod(Timestamp dirFechaMod) {
		this.dirFechaMod = dirFechaMod;
	}

	public String getDirMedTra() {
		return dirMedTra;
	}

	public void setDirMedTra(String dirMedTra) {
		this.dirMedTra = dirMedTra;
	}

	public String getDirPuerto() {
		return dirPuerto;
	}

	public void setDirPuerto(String dirPuerto) {
		this.dirPuerto = dirPuerto;
	}

	public String getDirCondEnt() {
		return dirCondEnt;
	}

	public void setDirCondEnt(String dirCondEnt) {
		this.dirCondEnt = dirCondEnt;
	}

	public String getDirRutCod() {
		return dirRutCod;
	}

	public void setDirRutCod(String dirRutCod) {
		this.dirRutCod = dirRutCod;
	}

	/**
	 * Like the other int fields, this defaults to 0 and has no bounds check, so negative positions
	 * are stored just as given.
	 */
	public int getDirRutPos() {
		return dirRutPos;
	}

	public void setDirRutPos(int dirRutPos) {
		this.dirRutPos = dirRutPos;
	}

	public short getDirIsEntrega() {
		return dirIsEntrega;
	}

	public void setDirIsEntrega(short dirIsEntrega) {
		this.dirIsEntrega = dirIsEntrega;
	}

	public short getDirIsCobro() {
		return dirIsCobro;
	}

	public void setDirIsCobro(short dirIsCobro) {
		this.dirIsCobro = dirIsCobro;
	}

	public String getDirPaisDir() {
		return dirPaisDir;
	}

	public void setDirPaisDir(String dirPaisDir) {
		this.dirPaisDir = dirPaisDir;
	}

	public String getDirDomicil2() {
		return dirDomicil2;
	}

	public void setDirDomicil2(String dirDomicil2) {
		this.dirDomicil2 = dirDomicil2;
	}

	public short getDirIsRobin() {
		return dirIsRobin;
	}

	public void setDirIsRobin(short dirIsRobin) {
		this.dirIsRobin = dirIsRobin;
	}

	public short getDirIsDevuel() {
		return dirIsDevuel;
	}

	public void setDirIsDevuel(short dirIsDevuel) {
		this.dirIsDevuel = dirIsDevuel;
	}

	public short getDirIsEnvMas() {
		return dirIsEnvMas;
	}

	public void setDirIsEnvMas(short dirIsEnvMas) {
		this.dirIsEnvMas = dirIsEnvMas;
	}

	public String getDirEdiean() {
		return dirEdiean;
	}

	public void setDirEdiean(String dirEdiean) {
		this.dirEdiean = dirEdiean;
	}

	public String getDirEdiCentro() {
		return dirEdiCentro;
	}

	public void setDirEdiCentro(String dirEdiCentro) {
		this.dirEdiCentro = dirEdiCentro;
	}

	public String getDirEnvTranspor() {
		return dirEnvTranspor;
	}

	public void setDirEnvTranspor(String dirEnvTranspor) {
		this.dirEnvTranspor = dirEnvTranspor;
	}

	public int getDirEnvTipo() {
		return dirEnvTipo;
	}

	public void setDirEnvTipo(int dirEnvTipo) {
		this.dirEnvTipo = dirEnvTipo;
	}

	public int getDirEnvZona() {
		return dirEnvZona;
	}

	public void setDirEnvZona(int dirEnvZona) {
		this.dirEnvZona = dirEnvZona;
	}

	public short getDirEnvReexp() {
		return dirEnvReexp;
	}

	public void setDirEnvReexp(short dirEnvReexp) {
		this.dirEnvReexp = dirEnvReexp;
	}

	public int getDirEnvPortes() {
		return dirEnvPortes;
	}

	public void setDirEnvPortes(int dirEnvPortes) {
		this.dirEnvPortes = dirEnvPortes;
	}

	public short getDirEnvAsegurado() {
		return dirEnvAsegurado;
	}

	public void setDirEnvAsegurado(short dirEnvAsegurado) {
		this.dirEnvAsegurado = dirEnvAsegurado;
	}

	public String getDirCodPos() {
		return dirCodPos;
	}

	public void setDirCodPos(String dirCodPos) {
		this.dirCodPos = dirCodPos;
	}

	public String getDirEdieanCom() {
		return dirEdieanCom;
	}

	public void setDirEdieanCom(String dirEdieanCom) {
		this.dirEdieanCom = dirEdieanCom;
	}

	public String getDirEdieanRec() {
		return dirEdieanRec;
	}

	public void setDirEdieanRec(String dirEdieanRec) {
		this.dirEdieanRec = dirEdieanRec;
	}

	public String getDirEdieanPag() {
		return dirEdieanPag;
	}

	public void setDirEdieanPag(String dirEdieanPag) {
		this.dirEdieanPag = dirEdieanPag;
	}

	public String getDirEdiCodSuc() {
		return dirEdiCodSuc;
	}

	public void setDirEdiCodSuc(String dirEdiCodSuc) {
		this.dirEdiCodSuc = dirEdiCodSuc;
	}

	public short getDirFrecVis() {
		return dirFrecVis;
	}

	public void setDirFrecVis(short dirFrecVis) {
		this.dirFrecVis = dirFrecVis;
	}

	/**
	 * The field is a byte, holding -128 to 127. A caller converting from an int must cast, and
	 * (byte) 200 is stored as -56, so larger codes wrap silently.
	 */
	public byte getDirDiaSemVis() {
		return dirDiaSemVis;
	}

	public void setDirDiaSemVis(byte dirDiaSemVis) {
		this.dirDiaSemVis = dirDiaSemVis;
	}

	/**
	 * Returns null until setDirPriFecVis is called, because the field has no initializer.
	 */
	public Timestamp getDirPriFecVis() {
		return dirPriFecVis;
	}

	public void setDirPriFecVis(Timestamp dirPriFecVis) {
		this.dirPriFecVis = dirPriFecVis;
	}

	public Timestamp getDirUltFecVis() {
		return dirUltFecVis;
	}

	public void setDirUltFecVis(Timestamp dirUltFecVis) {
		this.dirUltFecVis = dirUltFecVis;
	}

	public String getDirCodRepres() {
		return dirCodRepres;
	}

	public void setDirCodRepres(String dirCodRepres) {
		this.dirCodRepres = dirCodRepres;
	}

	public int getDirCodAlm() {
		return dirCodAlm;
	}

	public void setDirCodAlm(int dirCodAlm) {
		this.dirCodAlm = dirCodAlm;
	}

	public int getDirCodTar() {
		return dirCodTar;
	}

	public void setDirCodTar(int dirCodTar) {
		this.dirCodTar = dirCodTar;
	}

	public String getDirCodGrDto() {
		return dirCodGrDto;
	}

	/**
	 * Builds a multi-line label from four fields only: description, street address, town and
	 * province. The phones, email, flags and key are left out. Plain string concatenation prints a
	 * null field as the text "null". For example, with dirDescrip "A" and the rest unset, the
	 * result starts "Dirección: \n\t\tDescripción : A\n \t\tDomicilio :null".
	 */
	@Override
	public String toString() {
		return "Dirección: \n\t\tDescripción : "+dirDescrip+"\n \t\tDomicilio :"+dirDomicilio+"\n \t\tPoblación :"+dirPoblacion+"\n \t\tProvincia :"+dirProvincia+"\n ";
		
	}

	public void setDirCodGrDto(String dirCodGrDto) {
		this.dirCodGrDto = dirCodGrDto;
	}

	public String getDirObserv2() {
		return dirObserv2;
	}

	public void setDirObserv2(String dirObserv2) {
		this.dirObserv2 = dirObserv2;
	}

	public String getDirRefCatas() {
		return dirRefCatas;
	}

	public void setDirRefCatas(String dirRefCatas) {
		this.dirRefCatas = dirRefCatas;
	}

	/**
	 * Fields are declared in the same order as the accessors above. None has an initializer, so
	 * the defaults noted on the class apply to all of them.
	 */
	private String rowId;
	private short dirDel;
	private String dirDescrip;
	private String dirDomicilio;
	private String dirPoblacion;
	private String dirProvincia;
	private String dirTelef1;
	private String dirTelef2;
	private String dirTelef3;
	private String dirFax1;
	private String dirFax2;
	private String dirPersCto;
	private String dirCargo;
	private String dirFiltro;
	private String dirObserv;
	private String dirEmail;
	private int dirUsuario;
	private Timestamp dirFechaMod;
	private String dirMedTra;
	private String dirPuerto;
	private String dirCondEnt;
	private String dirRutCod;
	private int dirRutPos;
	/**
	 * The dirIs* fields are shorts, not booleans. Any short value is accepted and kept, not only 0
	 * or 1.
	 */
	private short dirIsEntrega;
	private short dirIsCobro;
	private String dirPaisDir;
	private String dirDomicil2;
	private short dirIsRobin;
	private short dirIsDevuel;
	private short dirIsEnvMas;
	private String dirEdiean;
	private String dirEdiCentro;
	private String dirEnvTranspor;
	private int dirEnvTipo;
	private int dirEnvZona;
	private short dirEnvReexp;
	private int dirEnvPortes;
	private short dirEnvAsegurado;
	private String dirCodPos;
	private String dirEdieanCom;
	private String dirEdieanRec;
	private String dirEdieanPag;
	private String dirEdiCodSuc;
	private short dirFrecVis;
	/**
	 * Stored as a byte, so the wraparound described on its getter applies here.
	 */
	private byte dirDiaSemVis;
	private Timestamp dirPriFecVis;
	private Timestamp dirUltFecVis;
	private String dirCodRepres;
	private int dirCodAlm;
	private int dirCodTar;
	private String dirCodGrDto;
	private String dirObserv2;
	private String dirRefCatas;
	// LLave
	@JsonIgnore
	private DireccionesPK primaryKey;

	public DireccionesPK getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Stores the given DireccionesPK reference itself, so the caller and this bean share one key
	 * object afterward.
	 */
	public void setPrimaryKey(DireccionesPK primaryKey) {
		this.primaryKey = primaryKey;
	}

}
