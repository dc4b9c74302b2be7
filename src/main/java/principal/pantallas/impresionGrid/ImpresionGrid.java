/*
 * Prints a CustomTable, either on a printer chosen by name or through the print dialog, using page
 * settings saved in the user's properties file. impresionPorImpresora stores the table and its
 * per-column letter counts in static fields. It then loads the settings through
 * cargarPropiedadesImpresion, or valoresPorDefecto when the file is missing or unreadable. Next it
 * builds a page format from the sheet size and orientation and hands a GridAImprimir to a
 * PrinterJob. That printable reads the same static fields for every page.
 */
package principal.pantallas.impresionGrid;

import constantes.ConstantesFicherosAplicacion;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGrids;
import ralsaDex.FuncionesImpresion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.MediaSizeName;

import principal.Aplicacion;
import principal.CustomTable;
import principal.pantallas.dispositivos.configuracion.PestanaGeneral;

import utils.LogDatisa;

/**
 * La clase ImpresionGrid permite generar informes de las tablas de la aplicación.
 */
public class ImpresionGrid {
	protected static CustomTable datosAImprimir=null;
	protected static String hoja, orientacion;
	/**
	 * Margins are in pixels, converted from the millimetres stored in the properties file.
	 */
	protected static int margen_izquierdo_ppp, margen_derecho_ppp, margen_superior_ppp, margen_inferior_ppp;
	protected static Font cabeceraFont, filasFont;
	protected static Color cabeceraColor, filasColor;
	/**
	 * Maximum letter count of each column, indexed like the table columns. It is multiplied by an
	 * average glyph width to place each column.
	 */
	protected static ArrayList<Integer> numeroMaximoLetrasColumnas=null;
	
	/**
	 * Both table fields must be set here because GridAImprimir reads them during print.
	 */
	public static void impresionPorImpresora(String nombreImpresora, CustomTable contenido) {
		datosAImprimir=contenido;
		numeroMaximoLetrasColumnas=FuncionesGrids.calcularNumeroMaximoLetrasPorColumna(contenido);
		PrinterJob trabajo= PrinterJob.getPrinterJob();
	
		//Buscamos la impresora indicada por nombre
		PrintService[] listaImpresoras =
			PrintServiceLookup.lookupPrintServices(null, null);
		PrintService impresora=null;
		
		boolean existeImpresora=false;
		// The name must match exactly, and the first match wins. If setPrintService fails, the
		// printer counts as not found and the dialog is used.
		for (int i = 0; i < listaImpresoras.length; i++) {
			if (listaImpresoras[i].getName().equals(nombreImpresora)) {
				impresora = listaImpresoras[i];
				try {
					trabajo.setPrintService(impresora);
					existeImpresora=true;
				} catch (PrinterException exc) {
					existeImpresora=false;
				}
				break;
			}
		}

		// Must run before hoja and orientacion are read below, since this call is what assigns
		// them.
		cargarPropiedadesImpresion();
		
		PageFormat formatoPagina = new PageFormat();
		
		//PAPEL
		Paper papel = new Paper();
		ArrayList<MediaSizeName> tams = PestanaGeneral.getTiposDeTamaniosMediaSizeName(nombreImpresora);
		Dimension dimension;
		// Any sheet name not listed here, such as a value typed by hand in the file, falls back to
		// A4.
		if(hoja.equals("A3"))
			dimension = FuncionesImpresion.getDimensionesHoja("A3", true, tams);
		else if(hoja.equals("A4"))
			dimension = FuncionesImpresion.getDimensionesHoja("A4", true, tams);
		else if(hoja.equals("A5"))
			dimension = FuncionesImpresion.getDimensionesHoja("A5", true, tams);
		else if(hoja.equals("B5 (JIS)"))
			dimension = FuncionesImpresion.getDimensionesHoja("B5 (JIS)", true, tams);
		else if(hoja.equals("Carta"))
			dimension = FuncionesImpresion.getDimensionesHoja("Carta", true, tams);
		else if(hoja.equals("Oficio"))
			dimension = FuncionesImpresion.getDimensionesHoja("Oficio", true, tams);
		else
			dimension = FuncionesImpresion.getDimensionesHoja("A4", true, tams);
		// The sheet dimension is treated as millimetres and converted to pixels.
		double ancho_ppp=FuncionesImpresion.milimetrosAPixelesDefecto(dimension.width);
		double alto_ppp=FuncionesImpresion.milimetrosAPixelesDefecto(dimension.height);
		
		papel.setSize(ancho_ppp, alto_ppp);
		// The whole sheet is imageable; the margins take effect only where GridAImprimir positions
		// text.
		papel.setImageableArea(0, 0, ancho_ppp, alto_ppp);
		
		//TIPO DE ORIENTACION (HORIZONTAL, VERTICAL)
		if(orientacion.equals("Vertical"))
			formatoPagina.setOrientation(PageFormat.PORTRAIT);
		else
			formatoPagina.setOrientation(PageFormat.LANDSCAPE);
		formatoPagina.setPaper(papel);
	
		trabajo.setPrintable(new GridAImprimir(), formatoPagina);
		
		if(existeImpresora) {
			try {
				trabajo.print();
			} catch (PrinterException e) {
				// Print failures are only logged; the caller gets no result or exception.
				LogDatisa.getLoggerAplicacion().error("Error de impresión: "+e);
			}	
		}
		else {
			// With no matching printer the user chooses one, and cancelling the dialog prints
			// nothing.
			if (trabajo.printDialog()) {
				try {
					trabajo.print();
				} catch (PrinterException printerException) {
					LogDatisa.getLoggerAplicacion().error("Error de impresión: "+printerException);
				}				
			}
		}
	}

	
	/**
	 * Each missing key gets its own default. A margin that is not an integer throws
	 * NumberFormatException to the outer catch. valoresPorDefecto then resets every setting,
	 * including those already read.
	 */
	private static void cargarPropiedadesImpresion() {
		String ficheroProperties = Aplicacion.getInstante().getRutaHome()+ConstantesFicherosAplicacion.ficheroPropertiesUsuario;	
		Properties prop = new Properties();
		
		try {
			//Comprobamos si existe el fichero de propiedades
			if(FuncionesFicheros.existeFile(ficheroProperties)) {
				//Cargamos las propiedades guardadas por el usuario
				try (InputStream fichProperties = new FileInputStream(ficheroProperties)) {
					prop.load(fichProperties);
				}

				
				//PAPEL
				String propPapel=prop.getProperty("grid_papel");
				if(propPapel!=null)
					hoja=propPapel;
				else
					hoja="A4";
				
				
				//TIPO DE ORIENTACCION (HORIZONTAL,VERTICAL)
				String propOrientacion=prop.getProperty("grid_orientacion");
				if(propOrientacion!=null)
					orientacion=propOrientacion;
				else
					orientacion="Vertical";

				
				//MARGENES
				String propMargenIzq=prop.getProperty("grid_margen_izq");
				if(propMargenIzq!=null)
					margen_izquierdo_ppp=(int)FuncionesImpresion.milimetrosAPixelesDefecto(Integer.parseInt(propMargenIzq));
				else
					margen_izquierdo_ppp=0;
				String propMargenDch=prop.getProperty("grid_margen_dch");
				if(propMargenDch!=null)
					margen_derecho_ppp=(int)FuncionesImpresion.milimetrosAPixelesDefecto(Integer.parseInt(propMargenDch));
				else
					margen_derecho_ppp=0;
				
				String propMargenSup=prop.getProperty("grid_margen_sup");
				if(propMargenSup!=null)
					margen_superior_ppp=(int)FuncionesImpresion.milimetrosAPixelesDefecto(Integer.parseInt(propMargenSup));
				else
					margen_superior_ppp=0;
				String propMargenInf=prop.getProperty("grid_margen_inf");
				if(propMargenInf!=null)
					margen_inferior_ppp=(int)FuncionesImpresion.milimetrosAPixelesDefecto(Integer.parseInt(propMargenInf));
				else
					margen_inferior_ppp=0;

				
				//FORMATO TABLAS
				try {
					//CABECERA GRIDS
					String familiaCabecera=prop.getProperty("grid_fuente_cabecera");
					String tamanioCabecera=prop.getProperty("grid_tamanio_cabecera");
					String estiloCabecera=prop.getProperty("grid_estilo_cabecera");
					String rojoCabecera=prop.getProperty("grid_rojo_cabecera");
					String verdeCabecera=prop.getProperty("grid_verde_cabecera");
					String azulCabecera=prop.getProperty("grid_azul_cabecera");	
					
					if(familiaCabecera!=null){
						// Once a family is present, style, size and all three colour components
						// are required. A missing or non-numeric value makes parseInt throw, and
						// an out-of-range component makes Color throw. Either way the header falls
						// back to Lucida Console 8 in black.
						cabeceraFont=new Font(familiaCabecera, Integer.parseInt(estiloCabecera), Integer.parseInt(tamanioCabecera));
						cabeceraColor=new Color(Integer.parseInt(rojoCabecera), Integer.parseInt(verdeCabecera), Integer.parseInt(azulCabecera));
					}
					else{
						// These fallbacks differ from valoresPorDefecto, which uses Arial 9 when
						// the file itself is absent.
						cabeceraFont=new Font("Lucida Console",Font.PLAIN,8);
						cabeceraColor=new Color(0,0,0);
					}	
				}
				catch(Exception e) {
					cabeceraFont=new Font("Lucida Console",Font.PLAIN,8);
					cabeceraColor=new Color(0,0,0);					
				}
				
				//FILAS GRIDS
				try {
					String familiaFilas=prop.getProperty("grid_fuente_filas");
					String tamanioFilas=prop.getProperty("grid_tamanio_filas");
					String estiloFilas=prop.getProperty("grid_estilo_filas");
					String rojoFilas=prop.getProperty("grid_rojo_filas");
					String verdeFilas=prop.getProperty("grid_verde_filas");
					String azulFilas=prop.getProperty("grid_azul_filas");	
				
					if(familiaFilas!=null){
						// Same rules as the header, with Lucida Console 7 in black as the
						// fallback.
						filasFont=new Font(familiaFilas, Integer.parseInt(estiloFilas), Integer.parseInt(tamanioFilas));
						filasColor=new Color(Integer.parseInt(rojoFilas), Integer.parseInt(verdeFilas), Integer.parseInt(azulFilas));
					}
					else{
						filasFont=new Font("Lucida Console",Font.PLAIN,7);
						filasColor=new Color(0,0,0);
					}
				}
				catch(Exception e) {
					filasFont=new Font("Lucida Console",Font.PLAIN,7);
					filasColor=new Color(0,0,0);										
				}
			}
			//Si no existe el fichero se cargan los valores por defecto
			else
				valoresPorDefecto();
		} 
		catch (Exception e) {
			// Errors while opening or loading the file also end here and replace every setting.
			valoresPorDefecto();
		}	
	}
	

	/**
	 * Settings used when the file is missing or unreadable: portrait A4 with no margins.
	 */
	private static void valoresPorDefecto() {
		hoja="A4";
		orientacion="Vertical";
		
		margen_izquierdo_ppp=0;
		margen_derecho_ppp=0;
		margen_superior_ppp=0;
		margen_inferior_ppp=0;
		
		cabeceraFont=new Font("Arial",Font.PLAIN,9);
		filasFont=new Font("Arial",Font.PLAIN,9);
		cabeceraColor=new Color(0,0,0);
		filasColor=new Color(0,0,0);	
	}
}
