package principal;

import ralsaDex.FuncionesFicheros;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import utils.LogDatisa;

/**
 * Esta clase se encarga de llevar la cuenta de los errores que se van produciendo. Acumula los errores
 * hasta que detecta una frecuencia muy alta.
 */
class RegistroErrores {

	//Estas variables se guardan en el archivo de propiedades
	private int iNumTotalErrores=0;
	private int iNumErroresDia=0;
	private Date dateUltimoError=null;
	private Date datePrimerError=null;
	
	private static final int I_MAX_ERRORES_DIA=5;
	
	/**
	 * Este metodo hara la carga, actualización y guardado del fichero de errores
	 */
	public RegistroErrores(Date dateError){
		String ficheroProperties=Aplicacion.getInstante().getRutaHome() + "errores.properties";
		try{
			Properties prop=new Properties();
			if(FuncionesFicheros.existeFile(ficheroProperties)){
				InputStream fichPropiedades=new FileInputStream(ficheroProperties);
				prop.load(fichPropiedades);
				fichPropiedades.close();
				this.iNumTotalErrores=Integer.parseInt(prop.getProperty("numTotalErrores"));
				this.iNumErroresDia=Integer.parseInt(prop.getProperty("numErroresDia"));
				DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				this.dateUltimoError=df.parse(prop.getProperty("fechaUltimoError"));
				this.datePrimerError=df.parse(prop.getProperty("fechaPrimerError"));
			}
		}catch(Exception e){
			LogDatisa.getLoggerAplicacion().error("Problemas cargando fichero de errores: "+e.getMessage());
		}
		try{
			this.actualizarErrores(dateError);
		}catch(ParseException e){
			LogDatisa.getLoggerAplicacion().error("Problemas al actualizar la información de los errores: "+e.getMessage());
		}
		this.guardarFicheroErrores();
	}
	
	/**
	 * Este metodo devuelve true if los errores son muy frecuentes por tanto debenmos realizar una acción
	 * @return true si los errores son muy frecuentes
	 */
	public boolean getErroresMuyFrecuentes(){
		if(this.iNumErroresDia>=I_MAX_ERRORES_DIA){//si algún día tiene muchos errores hay algún problema que es necesario informar
			return true;
		}else{//si un día hay pocos errores calculamos si la media de errores por día es muy grande también hay que informar
			long lNumDias = this.obtenerNumDias(this.datePrimerError,this.dateUltimoError);
			if(lNumDias>7){//cogemos a más de una semana para que no se estime
				if((this.iNumTotalErrores/lNumDias)>=1){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * método que calculo el numero de dias que hay entre dos fechas
	 * @param dateInicial fecha inicial
	 * @param dateFinal fecha final
	 * @return numero de dias entre ambas fechas
	 */
	private long obtenerNumDias(Date dateInicial, Date dateFinal){
	
		long timestamp1 = dateInicial.getTime();
		long timestamp2 = dateFinal.getTime();
		long segundos_diferencia = timestamp1 - timestamp2;
		long dias_diferencia = (long)segundos_diferencia / (long)86400000;
        dias_diferencia = java.lang.Math.abs(dias_diferencia);
        dias_diferencia = (long) java.lang.Math.floor(dias_diferencia);
        return dias_diferencia;
	}
	
	/**
	 * Este metodo sirve para actualizar los errores producidos. Se encarga de llevar la cuenta y
	 * guardar los errores de cada dia
	 * @param dateError fecha del error
	 * @throws ParseException 
	 */
	private void actualizarErrores(Date dateError) throws ParseException{
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		dateError=df.parse(df.format(dateError));
		if(this.datePrimerError==null){//se trata de una nueva instalación
			this.datePrimerError=dateError;
			this.dateUltimoError=dateError;
			this.iNumTotalErrores++;
			this.iNumErroresDia++;
		}else{
			this.iNumTotalErrores++;
			if(this.dateUltimoError.compareTo(dateError)==0){//si es el mismo dia sumamos uno
				this.iNumErroresDia++;
			}else{//si es distinto dia
				this.dateUltimoError=dateError;
				this.iNumErroresDia=1;
			}
		}
	}
	
	/**
	 * Este metodo se encarga de guardar la cuenta de los errores en el fichero
	 */
	private void guardarFicheroErrores(){
		try{
			String ficheroProperties=Aplicacion.getInstante().getRutaHome()+"errores.properties";
			Properties prop=new Properties();
			if(FuncionesFicheros.existeFile(ficheroProperties)){
				InputStream fichPropiedades = new FileInputStream(ficheroProperties);
				prop.load(fichPropiedades);
				fichPropiedades.close();
			}
			prop.setProperty("numTotalErrores",Integer.toString(this.iNumTotalErrores));
			prop.setProperty("numErroresDia",Integer.toString(this.iNumErroresDia));
			DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			prop.setProperty("fechaUltimoError",df.format(this.dateUltimoError));
			prop.setProperty("fechaPrimerError",df.format(this.datePrimerError));
			OutputStream fichGuardar = new FileOutputStream(ficheroProperties);
			prop.store(fichGuardar,null);
			fichGuardar.close();
		}catch(Exception e){
			LogDatisa.getLoggerAplicacion().error("No se ha podido guardar la actualizacion del fichero de errores: "+e.getMessage());
		}
	}
}
