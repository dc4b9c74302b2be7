/*
 * Holds one payment-method record as a mutable bean whose columns are stored and read through
 * accessors, with no validation or logic between them. Besides the columns, it carries a label
 * field that starts as "FPA" on every new instance and can be overwritten later. toString prints
 * only the code and the description.
 */
package alroZa.application.modelo;

import java.sql.Timestamp;

/**
 * Only the implicit no-argument constructor exists. It runs the etiquetaMaestro initializer and
 * leaves the other object fields null and the numeric fields zero.
 */
public class Dh__fpag {

	// Tabla FPA Formas de Pago

	@Override
	public String toString() {
		return "Forma de pago \n\t\tCódigo: " + fpaCodigo + "\n\t\tDescripción: " + fpaDescrip;
	}

	public String getRow_Id() {
		return Row_Id;
	}

	/**
	 * The parameter row_Id differs from the field Row_Id only in case, which is why the assignment
	 * reaches the field without this. If either name is renamed to match the other, the line would
	 * assign the parameter to itself and the field would stay null.
	 */
	public void setRow_Id(String row_Id) {
		Row_Id = row_Id;
	}

	public short getFpaDel() {
		return fpaDel;
	}

	public void setFpaDel(short fpaDel) {
		this.fpaDel = fpaDel;
	}

	public String getFpaCodigo() {
		return fpaCodigo;
	}

	public void setFpaCodigo(String fpaCodigo) {
		this.fpaCodigo = fpaCodigo;
	}

	public String getFpaDescrip() {
		return fpaDescrip;
	}

	public void setFpaDescrip(String fpaDescrip) {
		this.fpaDescrip = fpaDescrip;
	}

	/**
	 * A byte field holds only -128 to 127. An int cast to byte wraps, so (byte) 130 is stored as
	 * -126.
	 */
	public byte getFpaTipImpo() {
		return fpaTipImpo;
	}

	public void setFpaTipImpo(byte fpaTipImpo) {
		this.fpaTipImpo = fpaTipImpo;
	}

	/**
	 * The amount is a binary double, so decimal values such as 0.1 are held only approximately.
	 * Sums of several amounts can drift in the last digits.
	 */
	public double getFpaImporte() {
		return fpaImporte;
	}

	public void setFpaImporte(double fpaImporte) {
		this.fpaImporte = fpaImporte;
	}

	public short getFpaEfectos() {
		return fpaEfectos;
	}

	public void setFpaEfectos(short fpaEfectos) {
		this.fpaEfectos = fpaEfectos;
	}

	public short getFpaPrimEfec() {
		return fpaPrimEfec;
	}

	public void setFpaPrimEfec(short fpaPrimEfec) {
		this.fpaPrimEfec = fpaPrimEfec;
	}

	public byte getFpaIntPriEf() {
		return fpaIntPriEf;
	}

	public void setFpaIntPriEf(byte fpaIntPriEf) {
		this.fpaIntPriEf = fpaIntPriEf;
	}

	public short getFpaPeriodo() {
		return fpaPeriodo;
	}

	public void setFpaPeriodo(short fpaPeriodo) {
		this.fpaPeriodo = fpaPeriodo;
	}

	public byte getFpaIntPerio() {
		return fpaIntPerio;
	}

	public void setFpaIntPerio(byte fpaIntPerio) {
		this.fpaIntPerio = fpaIntPerio;
	}

	public short getI2OrigVen() {
		return i2OrigVen;
	}

	public void setI2OrigVen(short i2OrigVen) {
		this.i2OrigVen = i2OrigVen;
	}

	public short getBoAjusFec() {
		return boAjusFec;
	}

	public void setBoAjusFec(short boAjusFec) {
		this.boAjusFec = boAjusFec;
	}

	public byte getFpaDiaPago1() {
		return fpaDiaPago1;
	}

	public void setFpaDiaPago1(byte fpaDiaPago1) {
		this.fpaDiaPago1 = fpaDiaPago1;
	}

	public byte getFpaDiaPago2() {
		return fpaDiaPago2;
	}

	public void setFpaDiaPago2(byte fpaDiaPago2) {
		this.fpaDiaPago2 = fpaDiaPago2;
	}

	public byte getFpaDiaPago3() {
		return fpaDiaPago3;
	}

	public void setFpaDiaPago3(byte fpaDiaPago3) {
		this.fpaDiaPago3 = fpaDiaPago3;
	}

	public String getFpaDmSinEfeI() {
		return fpaDmSinEfeI;
	}

	public void setFpaDmSinEfeI(String fpaDmSinEfeI) {
		this.fpaDmSinEfeI = fpaDmSinEfeI;
	}

	public String getFpaDmSinEfeF() {
		return fpaDmSinEfeF;
	}

	public void setFpaDmSinEfeF(String fpaDmSinEfeF) {
		this.fpaDmSinEfeF = fpaDmSinEfeF;
	}

	public short getFpaTipoCob() {
		return fpaTipoCob;
	}

	public void setFpaTipoCob(short fpaTipoCob) {
		this.fpaTipoCob = fpaTipoCob;
	}

	public short getFpaSituCob() {
		return fpaSituCob;
	}

	public void setFpaSituCob(short fpaSituCob) {
		this.fpaSituCob = fpaSituCob;
	}

	public String getCtaCodigoCar() {
		return ctaCodigoCar;
	}

	public void setCtaCodigoCar(String ctaCodigoCar) {
		this.ctaCodigoCar = ctaCodigoCar;
	}

	public String getFpaCliPagad() {
		return fpaCliPagad;
	}

	public void setFpaCliPagad(String fpaCliPagad) {
		this.fpaCliPagad = fpaCliPagad;
	}

	public String getFpaCPresCob() {
		return fpaCPresCob;
	}

	public void setFpaCPresCob(String fpaCPresCob) {
		this.fpaCPresCob = fpaCPresCob;
	}

	public short getFpaTipoPag() {
		return fpaTipoPag;
	}

	public void setFpaTipoPag(short fpaTipoPag) {
		this.fpaTipoPag = fpaTipoPag;
	}

	public short getFpaSituPag() {
		return fpaSituPag;
	}

	public void setFpaSituPag(short fpaSituPag) {
		this.fpaSituPag = fpaSituPag;
	}

	public String getCtaCodigoAbo() {
		return ctaCodigoAbo;
	}

	public void setCtaCodigoAbo(String ctaCodigoAbo) {
		this.ctaCodigoAbo = ctaCodigoAbo;
	}

	public String getFpaCPresPag() {
		return fpaCPresPag;
	}

	public void setFpaCPresPag(String fpaCPresPag) {
		this.fpaCPresPag = fpaCPresPag;
	}

	public int getFpaUsuario() {
		return fpaUsuario;
	}

	public void setFpaUsuario(int fpaUsuario) {
		this.fpaUsuario = fpaUsuario;
	}

	/**
	 * The Timestamp reference is shared with the caller in both directions, so changing that
	 * object later also changes this record.
	 */
	public Timestamp getFpaFechaMod() {
		return fpaFechaMod;
	}

	public void setFpaFechaMod(Timestamp fpaFechaMod) {
		this.fpaFechaMod = fpaFechaMod;
	}

	public void setFpaCodFace(String fpaCodFace) {
		this.fpaCodFace = fpaCodFace;
	}

	/**
	 * The fpaDel, effect, period and day fields are primitives, so each reads zero when never set.
	 * fpaImporte starts at 0.0.
	 */
	private short fpaDel;
	private String fpaCodigo;
	private String fpaDescrip;
	private byte fpaTipImpo;
	private double fpaImporte;
	private short fpaEfectos;
	private short fpaPrimEfec;
	private byte fpaIntPriEf;
	private short fpaPeriodo;
	private byte fpaIntPerio;
	private short i2OrigVen;
	private short boAjusFec;
	private byte fpaDiaPago1;
	private byte fpaDiaPago2;
	private byte fpaDiaPago3;
	private String fpaDmSinEfeI;
	private String fpaDmSinEfeF;
	private short fpaTipoCob;
	private short fpaSituCob;
	private String ctaCodigoCar;
	private String fpaCliPagad;
	private String fpaCPresCob;
	private short fpaTipoPag;
	private short fpaSituPag;
	private String ctaCodigoAbo;
	private String fpaCPresPag;
	private int fpaUsuario;
	private Timestamp fpaFechaMod;
	private String fpaCodFace;
	private String Row_Id;
	
	/**
	 * The initializer gives every new instance the label "FPA" before any setter runs. It is the
	 * only field in the class with a non-default starting value.
	 */
	private String etiquetaMaestro = "FPA";	
	
	public String getEtiquetaMaestro() {
		return etiquetaMaestro;
	}


	/**
	 * No check is made on the value, so a caller may replace the default label with any string,
	 * including null, and later reads return that value.
	 */
	public void setEtiquetaMaestro(String etiquetaMaestro) {
		this.etiquetaMaestro = etiquetaMaestro;
	}

}
