package alroZa.application.modelo;

import java.sql.Timestamp;

public class Dh__rep0{

	private String	etiquetaMaestro	= "REP";	// PK, FK	T(3,0)	Nemotecnico del maestro del que forma parte la entrada de traza																				
			
	// PK	Row_Id			T(15,0)	Es el numero que identifica el BLOB. Coincide con el campo “Row_Id” de la tabla “dh__mmmn”
	// FK ETIQUETA_MAESTRO+ roId

	private String Row_Id;

	private short	repDel;			// T(1,0)	0:No Borrado
							// 1:Borrado
	private String	repCodigo;		// PK	T(3,0)	Código Representante
	private String	repNombre;		// T(50,0)	Nombre del Representante
	private short	repStatus;		// T(1,0)	0:Activo
							// 1:Inactivo
	private String	repTitLicFis;	// T(3,0)	Titular de la licencia Fiscal
	private String	repCodDirFac;	// T(4,0)	Código de Dirección del Representante utilizada para la facturación
	private String	repCodDirFis;	// T(4,0)	Código de Dirección del Representante utilizada para fiscalidad
	private String	ctaCodigo;	// T(12,0)	Código de cuenta padre
	private String	repEntidad;		// T(100,0)	Nombre de la Entidad Bancaria
	private String	repDomBanco;	// T(50,0)	Domicilio de la Entidad Bancaria
	private String	repPobBanco;	// T(50,0)	Población de la Entidad Bancaria
	private float	repPorcRet;		// T(13,3)	Porcentaje de Retención
	private String	repCtaRet;		// T(12,0)	Código de cuenta de Retención
	private String	repCodSecc;		// T(3,0)	Código de Sección por defecto
	private String	repCodProd;		// T(10,0)	Código de Producto
	private String	repFamilia;		// T(6,0)	Código de Familia de Artículos
	private String	repCodZona;		// T(3,0)	Nemotécnico de la Zona del Representante
	private String	repCodActi;		// T(3,0)	Nemotécnico de la Actividad del Representante
	private short	repTipIdFis;	// T(1,0)	0:NIF (Español)
							// 1:DNI (Español)
							// 2:NIE (Extranjero)
							// 3:NOI (Extranjero)
	private String	repCodPais;		// T(3,0)	País del Representante
	private String	repNif;			// T(50,0)	Número de Identificación Fiscal
	private String	repPercep;		// T(1,0)	Tipo de percepción (aplica en el caso de venc4/5)
							// P:P.Física
							// J:P.Jurídica
	private String	repGrCom;		// T(3,0)	Grupo de estadística
	private float	repDtoLin;		// T(4,2)	% Dto por Línea ó LineaImporte
	private float	repDtoCom;		// T(4,2)	% Dto por Comercial
	private float	repDtoPp;		// T(4,2)	% Dto por Pronto Pago
	private float	repFinan;		// T(3,2)	% Por financiación de pedido
	private short	repIdioma;		// T(2,0)	Idioma / Lengua preferente
							// ES:Castellano/Español
							// EN:Inglés
							// FR:Francés
							// AL:Alemán
							// IT:Italiano
							// OT:Otros
	private String	repIban;		// T(34,0)	Código Iban Bancario
	private String	repBic;		// T(11,0)	Código Bic
	private Timestamp repFechaAlt; // T(12,0) Fecha y hora de creación del registro (yyyyMMddHHmm)
	private int repUsuario; 		// T(5,0) Código numérico de usuario
	private Timestamp repFechaMod;		// Fecha y hora de modificación del registro (yyyyMMddHHmm)

	@Override
	public String toString() {

		String representante = "Representante: " + "\n " + "	Código: " + repCodigo + " " + "\n	Nombre: " + repNombre
				+ " \n	Titular licencia fiscal: " + repTitLicFis + " \n	NIF/DNI/NIE/NOI: " + repNif;

		return representante;
	}

	public String getEtiquetaMaestro() {
		return etiquetaMaestro;
	}

	public void setEtiquetaMaestro(String etiquetaMaestro) {
		this.etiquetaMaestro = etiquetaMaestro;
	}

	public short getRepDel() {
		return repDel;
	}

	public void setRepDel(short repDel) {
		this.repDel = repDel;
	}

	public String getRepCodigo() {
		return repCodigo;
	}

	public void setRepCodigo(String repCodigo) {
		this.repCodigo = repCodigo;
	}

	public String getRepNombre() {
		return repNombre;
	}

	public void setRepNombre(String repNombre) {
		this.repNombre = repNombre;
	}

	public short getRepStatus() {
		return repStatus;
	}

	public void setRepStatus(short repStatus) {
		this.repStatus = repStatus;
	}

	public String getRepTitLicFis() {
		return repTitLicFis;
	}

	public void setRepTitLicFis(String repTitLicFis) {
		this.repTitLicFis = repTitLicFis;
	}

	public String getRepCodDirFac() {
		return repCodDirFac;
	}

	public void setRepCodDirFac(String repCodDirFac) {
		this.repCodDirFac = repCodDirFac;
	}

	public String getRepCodDirFis() {
		return repCodDirFis;
	}

	public void setRepCodDirFis(String repCodDirFis) {
		this.repCodDirFis = repCodDirFis;
	}

	public String getCtaCodigo() {
		return ctaCodigo;
	}

	public void setCtaCodigo(String ctaCodigo) {
		this.ctaCodigo = ctaCodigo;
	}

	public String getRepEntidad() {
		return repEntidad;
	}

	public void setRepEntidad(String repEntidad) {
		this.repEntidad = repEntidad;
	}

	public String getRepDomBanco() {
		return repDomBanco;
	}

	public void setRepDomBanco(String repDomBanco) {
		this.repDomBanco = repDomBanco;
	}

	public String getRepPobBanco() {
		return repPobBanco;
	}

	public void setRepPobBanco(String repPobBanco) {
		this.repPobBanco = repPobBanco;
	}

	public float getRepPorcRet() {
		return repPorcRet;
	}

	public void setRepPorcRet(float repPorcRet) {
		this.repPorcRet = repPorcRet;
	}

	public String getRepCtaRet() {
		return repCtaRet;
	}

	public void setRepCtaRet(String repCtaRet) {
		this.repCtaRet = repCtaRet;
	}

	public String getRepCodSecc() {
		return repCodSecc;
	}

	public void setRepCodSecc(String repCodSecc) {
		this.repCodSecc = repCodSecc;
	}

	public String getRepCodProd() {
		return repCodProd;
	}

	public void setRepCodProd(String repCodProd) {
		this.repCodProd = repCodProd;
	}

	public String getRepFamilia() {
		return repFamilia;
	}

	public void setRepFamilia(String repFamilia) {
		this.repFamilia = repFamilia;
	}

	public String getRepCodZona() {
		return repCodZona;
	}

	public void setRepCodZona(String repCodZona) {
		this.repCodZona = repCodZona;
	}

	public String getRepCodActi() {
		return repCodActi;
	}

	public void setRepCodActi(String repCodActi) {
		this.repCodActi = repCodActi;
	}

	public short getRepTipIdFis() {
		return repTipIdFis;
	}

	public void setRepTipIdFis(short repTipIdFis) {
		this.repTipIdFis = repTipIdFis;
	}

	public String getRepCodPais() {
		return repCodPais;
	}

	public void setRepCodPais(String repCodPais) {
		this.repCodPais = repCodPais;
	}

	public String getRepNif() {
		return repNif;
	}

	public void setRepNif(String repNif) {
		this.repNif = repNif;
	}

	public String getRepPercep() {
		return repPercep;
	}

	public void setRepPercep(String repPercep) {
		this.repPercep = repPercep;
	}

	public String getRepGrCom() {
		return repGrCom;
	}

	public void setRepGrCom(String repGrCom) {
		this.repGrCom = repGrCom;
	}

	public float getRepDtoLin() {
		return repDtoLin;
	}

	public void setRepDtoLin(float repDtoLin) {
		this.repDtoLin = repDtoLin;
	}

	public float getRepDtoCom() {
		return repDtoCom;
	}

	public void setRepDtoCom(float repDtoCom) {
		this.repDtoCom = repDtoCom;
	}

	public float getRepDtoPp() {
		return repDtoPp;
	}

	public void setRepDtoPp(float repDtoPp) {
		this.repDtoPp = repDtoPp;
	}

	public float getRepFinan() {
		return repFinan;
	}

	public void setRepFinan(float repFinan) {
		this.repFinan = repFinan;
	}

	public short getRepIdioma() {
		return repIdioma;
	}

	public void setRepIdioma(short repIdioma) {
		this.repIdioma = repIdioma;
	}

	public String getRepIban() {
		return repIban;
	}

	public void setRepIban(String repIban) {
		this.repIban = repIban;
	}

	public String getRepBic() {
		return repBic;
	}

	public void setRepBic(String repBic) {
		this.repBic = repBic;
	}

	public Timestamp getRepFechaAlt() {
		return repFechaAlt;
	}

	public void setRepFechaAlt(Timestamp repFechaAlt) {
		this.repFechaAlt = repFechaAlt;
	}

	public int getRepUsuario() {
		return repUsuario;
	}

	public void setRepUsuario(int repUsuario) {
		this.repUsuario = repUsuario;
	}

	public Timestamp getRepFechaMod() {
		return repFechaMod;
	}

	public void setRepFechaMod(Timestamp repFechaMod) {
		this.repFechaMod = repFechaMod;
	}

	public String getRow_Id() {
		return Row_Id;
	}

	public void setRow_Id(String row_Id) {
		Row_Id = row_Id;
	}
}
