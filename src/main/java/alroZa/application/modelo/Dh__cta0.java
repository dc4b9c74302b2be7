/*
 * Holds one record of 24 private fields as a plain mutable object, with a getter and setter pair
 * for each field and a toString that prints them all. Nothing here reads or writes storage; other
 * code fills an instance through the setters and reads it back through the getters. No setter
 * checks its argument, so any value, including null for the String and Timestamp fields, is stored
 * as given.
 */
package alroZa.application.modelo;

import java.sql.Timestamp;

/**
 * No constructor is declared, so only the implicit no-argument one exists; a new instance holds 0
 * in every numeric field and null in every String and Timestamp field until a setter runs.
 */
public class Dh__cta0 {
	private short ctaDel;
	private String ctaCodigo;
	private String ctaTitulo;
	private String danCodCco;
	private String danCodUco;
	/**
	 * Byte and short fields take only those types, so a caller holding an int must cast, and an
	 * out-of-range cast wraps silently; for example (byte) 200 stores -56 and (short) 40000 stores
	 * -25536.
	 */
	private byte ctaGrpBal;
	private short ctaUltNiv;
	private short ctaDanCco;
	private short ctaDanUco;
	private byte ctaLonCtaSup;
	private short ctaCtaTmvDeu;
	private short ctaCtaTmvAcr;
	private String tmvCodigoDeu;
	private String tmvCodigoAcr;
	private int ctaUsuario;
	/**
	 * Holds a reference to a mutable java.sql.Timestamp, so a change a caller makes to that object
	 * shows up here too.
	 */
	private Timestamp ctaFechaMod;
	private short ctaFechaVal;
	private byte ctaTipoPresup;
	private String ctaPartTes;
	private String divCodigo;
	private short ctaDivisa;
	private short ctaParPres;
	private short ctaHaveInmov;
	private short ctaNivel;
	
	@Override
	public String toString() {
		// Lists every field in declaration order as name=value inside "Dh__cta0 [...]"; null
		// fields print as the text null and the Timestamp prints through its own toString, so a
		// fresh instance yields "Dh__cta0 [ctaDel=0, ctaCodigo=null, ...]".
		return "Dh__cta0 [ctaDel=" + ctaDel + ", ctaCodigo=" + ctaCodigo + ", ctaTitulo=" + ctaTitulo + ", danCodCco="
				+ danCodCco + ", danCodUco=" + danCodUco + ", ctaGrpBal=" + ctaGrpBal + ", ctaUltNiv=" + ctaUltNiv
				+ ", ctaDanCco=" + ctaDanCco + ", ctaDanUco=" + ctaDanUco + ", ctaLonCtaSup=" + ctaLonCtaSup
				+ ", ctaCtaTmvDeu=" + ctaCtaTmvDeu + ", ctaCtaTmvAcr=" + ctaCtaTmvAcr + ", tmvCodigoDeu=" + tmvCodigoDeu
				+ ", tmvCodigoAcr=" + tmvCodigoAcr + ", ctaUsuario=" + ctaUsuario + ", ctaFechaMod=" + ctaFechaMod
				+ ", ctaFechaVal=" + ctaFechaVal + ", ctaTipoPresup=" + ctaTipoPresup + ", ctaPartTes=" + ctaPartTes
				+ ", divCodigo=" + divCodigo + ", ctaDivisa=" + ctaDivisa + ", ctaParPres=" + ctaParPres
				+ ", ctaHaveInmov=" + ctaHaveInmov + ", ctaNivel=" + ctaNivel + "]";
	}
	
	public short getCtaDel() {
		return ctaDel;
	}
	public void setCtaDel(short ctaDel) {
		this.ctaDel = ctaDel;
	}
	public String getCtaCodigo() {
		return ctaCodigo;
	}
	public void setCtaCodigo(String ctaCodigo) {
		this.ctaCodigo = ctaCodigo;
	}
	public String getCtaTitulo() {
		return ctaTitulo;
	}
	public void setCtaTitulo(String ctaTitulo) {
		this.ctaTitulo = ctaTitulo;
	}
	public String getDanCodCco() {
		return danCodCco;
	}
	public void setDanCodCco(String danCodCco) {
		this.danCodCco = danCodCco;
	}
	public String getDanCodUco() {
		return danCodUco;
	}
	public void setDanCodUco(String danCodUco) {
		this.danCodUco = danCodUco;
	}
	public byte getCtaGrpBal() {
		return ctaGrpBal;
	}
	public void setCtaGrpBal(byte ctaGrpBal) {
		this.ctaGrpBal = ctaGrpBal;
	}
	public short getCtaUltNiv() {
		return ctaUltNiv;
	}
	public void setCtaUltNiv(short ctaUltNiv) {
		this.ctaUltNiv = ctaUltNiv;
	}
	public short getCtaDanCco() {
		return ctaDanCco;
	}
	public void setCtaDanCco(short ctaDanCco) {
		this.ctaDanCco = ctaDanCco;
	}
	public short getCtaDanUco() {
		return ctaDanUco;
	}
	public void setCtaDanUco(short ctaDanUco) {
		this.ctaDanUco = ctaDanUco;
	}
	public byte getCtaLonCtaSup() {
		return ctaLonCtaSup;
	}
	public void setCtaLonCtaSup(byte ctaLonCtaSup) {
		this.ctaLonCtaSup = ctaLonCtaSup;
	}
	public short getCtaCtaTmvDeu() {
		return ctaCtaTmvDeu;
	}
	public void setCtaCtaTmvDeu(short ctaCtaTmvDeu) {
		this.ctaCtaTmvDeu = ctaCtaTmvDeu;
	}
	public short getCtaCtaTmvAcr() {
		return ctaCtaTmvAcr;
	}
	public void setCtaCtaTmvAcr(short ctaCtaTmvAcr) {
		this.ctaCtaTmvAcr = ctaCtaTmvAcr;
	}
	public String getTmvCodigoDeu() {
		return tmvCodigoDeu;
	}
	public void setTmvCodigoDeu(String tmvCodigoDeu) {
		this.tmvCodigoDeu = tmvCodigoDeu;
	}
	public String getTmvCodigoAcr() {
		return tmvCodigoAcr;
	}
	public void setTmvCodigoAcr(String tmvCodigoAcr) {
		this.tmvCodigoAcr = tmvCodigoAcr;
	}
	public int getCtaUsuario() {
		return ctaUsuario;
	}
	public void setCtaUsuario(int ctaUsuario) {
		this.ctaUsuario = ctaUsuario;
	}
	/**
	 * Returns the stored Timestamp object itself, so a caller that changes it also changes this
	 * instance's value.
	 */
	public Timestamp getCtaFechaMod() {
		return ctaFechaMod;
	}
	/**
	 * Stores the given reference as is; the same object is what getCtaFechaMod later returns.
	 */
	public void setCtaFechaMod(Timestamp ctaFechaMod) {
		this.ctaFechaMod = ctaFechaMod;
	}
	public short getCtaFechaVal() {
		return ctaFechaVal;
	}
	public void setCtaFechaVal(short ctaFechaVal) {
		this.ctaFechaVal = ctaFechaVal;
	}
	public byte getCtaTipoPresup() {
		return ctaTipoPresup;
	}
	public void setCtaTipoPresup(byte ctaTipoPresup) {
		this.ctaTipoPresup = ctaTipoPresup;
	}
	public String getCtaPartTes() {
		return ctaPartTes;
	}
	public void setCtaPartTes(String ctaPartTes) {
		this.ctaPartTes = ctaPartTes;
	}
	public String getDivCodigo() {
		return divCodigo;
	}
	public void setDivCodigo(String divCodigo) {
		this.divCodigo = divCodigo;
	}
	public short getCtaDivisa() {
		return ctaDivisa;
	}
	public void setCtaDivisa(short ctaDivisa) {
		this.ctaDivisa = ctaDivisa;
	}
	public short getCtaParPres() {
		return ctaParPres;
	}
	public void setCtaParPres(short ctaParPres) {
		this.ctaParPres = ctaParPres;
	}
	public short getCtaHaveInmov() {
		return ctaHaveInmov;
	}
	public void setCtaHaveInmov(short ctaHaveInmov) {
		this.ctaHaveInmov = ctaHaveInmov;
	}
	public short getCtaNivel() {
		return ctaNivel;
	}
	public void setCtaNivel(short ctaNivel) {
		this.ctaNivel = ctaNivel;
	}	
}
