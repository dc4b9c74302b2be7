package alroZa.application.modelo;

import java.sql.Timestamp;

public class Dh__zona implements Cloneable {
	private short	zonDel;		//	T(1,0)	0:No Borrado
								//	1:Borrado
	private String	zonCodigo;	//	T(3,0)	Código interno de Zona
	private String	zonNombre;	//	T(50,0)	Nombre de Zona
	private int		zonUsuario;	// 	T(5,0)	Código numérico de usuario
	private Timestamp	zonFechaMod;	//	T(12,0)	Fecha y hora de modificación del registro (yyyyMMddHHmm)
	private String etiquetaMaestro ="ZON";	// 	PK, FK		T(3,0)	Nemotecnico del maestro del que forma parte la traza ZON	
	private String  Row_Id; // cadena unica formato TRAZA_ROWID
	
	@Override
	public String toString() { 
		return "Zona: \n" +
				"		Codigo=" + zonCodigo + "\n" +
				"		Nombre=" + zonNombre ;
	}


	@Override
	public Dh__zona clone() {
		Dh__zona  obj =new Dh__zona();
		obj.setRow_Id(this.Row_Id);
		obj.setZonCodigo(this.zonCodigo);
		obj.setZonDel(this.zonDel) ;
		obj.setZonFechaMod(zonFechaMod); 
		obj.setZonNombre(zonNombre); 
		obj.setZonUsuario(zonUsuario); 
		return obj;
	}

	public short getZonDel() {
		return zonDel;
	}
	public void setZonDel(short zonDel) {
		this.zonDel = zonDel;
	}
	public String getZonCodigo() {
		return zonCodigo;
	}
	public void setZonCodigo(String zonCodigo) {
		this.zonCodigo = zonCodigo;
	}
	public String getZonNombre() {
		return zonNombre;
	}
	public void setZonNombre(String zonNombre) {
		this.zonNombre = zonNombre;
	}
	public int getZonUsuario() {
		return zonUsuario;
	}
	public void setZonUsuario(int zonUsuario) {
		this.zonUsuario = zonUsuario;
	}
	public Timestamp getZonFechaMod() {
		return zonFechaMod;
	}
	public void setZonFechaMod(Timestamp zonFechaMod) {
		this.zonFechaMod = zonFechaMod;
	}

	public String getEtiquetaMaestro() {
		return etiquetaMaestro;
	}

	public void setEtiquetaMaestro(String etiquetaMaestro) {
		this.etiquetaMaestro = etiquetaMaestro;
	}

	public String getRow_Id() {
		return Row_Id;
	}

	public void setRow_Id(String row_Id) {
		Row_Id = row_Id;
	}
	
}
