package ralsaDex;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoBalanza;
import impresoras.bean.DispositivoEscP2;
import impresoras.bean.DispositivoGrafica;
import impresoras.bean.DispositivoLectorSerie;
import impresoras.bean.DispositivoPCL;
import impresoras.bean.DispositivoPortamonedas;
import impresoras.bean.DispositivoSecuencias;
import impresoras.bean.DispositivoVisor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import principal.pantallas.dispositivos.configuracion.PestanaGeneral;

import utils.LogDatisa;

public class FuncionesImpresion {

	private static int pixelesLetra = 0;

	/** Permite obtener los dpi de resolución de la pantalla. */
	public static int getDPI() {
		return Toolkit.getDefaultToolkit().getScreenResolution();
	}

	/** Convierte los píxeles a milímetros, descontando los dpi de resolución utilizados. */
	public static double pixelesAMilimetros(double pixeles) {
		return pixeles * 25.4 / getDPI();
	}

	/** Convierte los milímetros a píxeles, descontando los dpi de resolución utilizados. */
	public static double milimetrosAPixeles(double milimetros) {
		return milimetros * getDPI() / 25.4;
	}

	/** Convierte los píxeles a milímetros, descontando los dpi por defecto (72) de resolución utilizados. */
	private static double pixelsDefectoAMilimetros(int pixels) {
		return (pixels * 25.4 / 72.0);
	}

	/** Convierte los milímetros a píxeles, descontando los dpi por defecto (72) de resolución utilizados. */
	public static double milimetrosAPixelesDefecto(double milimetros) {
		return milimetros * 72.0 / 25.4;
	}

	/** Convierte los píxeles a milímetros, descontando los dpi por defecto (72) de resolución utilizados. */
	public static double pixelesAMilimetrosDefecto(double pixeles) {
		return (pixeles * 25.4 / 72.0);
	}

	/** Convierte los milímetros a píxeles de columna, con una resolución de 68.7916667 columnas por pulgada. */
	public static double milimetrosAPixelesColumnas(double milimetros) {
		return (milimetros * 68.7916667 / 25.4);
	}

	/** Convierte los píxeles de columna a milímetros, con una resolución de 68.7916667 columnas por pulgada.
	 * @param pixeles Número de pixeles a convertir a milímetros.
	 * @return Milímetros que miden los pixeles. */
	public static double PixelesColumnasAMilimetros(int pixeles) {
		return (pixeles * 25.4 / 68.7916667);
	}

	/** Devuelve el formato de página a imprimir. Con él podemos obtener el ancho y alto de página, etc.
	 * @param impresora Impresora que imprimirá.
	 * @return Formato de página de la impresión. */
	public static PageFormat getPageFormat(DispositivoGrafica impresora) {
		PageFormat formatoPagina = new PageFormat();

		// Establecemos la orientación de impresión
		int orientacion;
		if (impresora.getHojaVertical()) {
			orientacion = 1;
		} else {
			orientacion = 0;
		}
		formatoPagina.setOrientation(orientacion);

		// Obtenemos el área de impresión en milímetros
		Dimension dim = FuncionesImpresion.getDimensionesHoja(impresora.getTamanhoHoja(), true,
				PestanaGeneral.getTiposDeTamaniosMediaSizeName(impresora.getDispositivoRAW()));
		double ancho = milimetrosAPixelesDefecto(dim.getWidth());
		double alto = milimetrosAPixelesDefecto(dim.getHeight());

		// Seteamos el área que utilizaremos
		Paper papel = new Paper();
		papel.setSize(ancho, alto);
		papel.setImageableArea(0, 0, ancho, alto);
		formatoPagina.setPaper(papel);

		return formatoPagina;
	}

	/** Devuelve el espacio que ocupa la hoja de impresión en milímetros. Si la hoja está vacía se utiliza A4.
	 *  Primero se busca la hoja entre los tamaños aceptados por el dispositivo; si no se encuentra, se admiten:
	 *  - A4 -> MediaSize.ISO.A4
	 *  - B5 (JIS) -> MediaSize.JIS.B5
	 *  - Carta -> MediaSize.NA.LETTER
	 *  - Oficio -> MediaSize.NA.LEGAL
	 *  - A3 -> MediaSize.ISO.A3
	 *  - A5 -> MediaSize.ISO.A5
	 * @param hoja Hoja de la que obtendremos el ancho y alto.
	 * @param vertical Especificación de si la hoja se desea con una orientación vertical o no; true indica que el alto
	 *                 será superior al ancho, y false, que el ancho será superior al alto.
	 * @param tams Tamaños de MediaSizeName que acepta el dispositivo.
	 * @return Dimensión en milímetros con el ancho y el alto de la hoja. */
	public static Dimension getDimensionesHoja(String hoja, boolean vertical, ArrayList<MediaSizeName> tams) {
		float[] dimensiones = null;

		if (hoja.isEmpty()) {
			dimensiones = MediaSize.ISO.A4.getSize(Size2DSyntax.MM);
		}

		for (MediaSizeName tam : tams) {
			if (tam.toString().equals(hoja)) {
				dimensiones = MediaSize.getMediaSizeForName(tam).getSize(Size2DSyntax.MM);
				break;
			}
		}

		if (dimensiones != null) {
			if (vertical) {
				return new Dimension((int) dimensiones[0], (int) dimensiones[1]);
			} else {
				return new Dimension((int) dimensiones[1], (int) dimensiones[0]);
			}
		}

		// Obtenemos el tamaño correspondiente
		if (hoja.equals("A4")) {
			dimensiones = MediaSize.ISO.A4.getSize(Size2DSyntax.MM);
		} else if (hoja.equals("B5 (JIS)")) {
			dimensiones = MediaSize.JIS.B5.getSize(Size2DSyntax.MM);
		} else if (hoja.equals("Carta")) {
			dimensiones = MediaSize.NA.LETTER.getSize(Size2DSyntax.MM);
		} else if (hoja.equals("Oficio")) {
			dimensiones = MediaSize.NA.LEGAL.getSize(Size2DSyntax.MM);
		} else if (hoja.equals("A3")) {
			dimensiones = MediaSize.ISO.A3.getSize(Size2DSyntax.MM);
		} else if (hoja.equals("A5")) {
			dimensiones = MediaSize.ISO.A5.getSize(Size2DSyntax.MM);
		} else {
			dimensiones = MediaSize.ISO.A4.getSize(Size2DSyntax.MM);
		}

		// Retornamos el tamaño
		if (vertical) {
			return new Dimension((int) dimensiones[0], (int) dimensiones[1]);
		} else {
			return new Dimension((int) dimensiones[1], (int) dimensiones[0]);
		}
	}

	/** Obtiene el alto que ocupará cada línea al imprimirlo. */
	public static double obtenerEspaciado(DispositivoGrafica dispositivoGrafica) {
		pixelesLetra = 0;
		double mmLetra = 0.0, espaciado = 0.0;
		String tipo = "", valor = "";

		try {
			// Calculamos el alto de la letra en el hilo de la interfaz gráfica
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					// Obtenemos el alto de las letras
					Shell shell = new Shell();
					GC gc = new GC(shell);
					try {
						pixelesLetra = calcularLetra(gc, dispositivoGrafica.getTipoFuente(),
								dispositivoGrafica.getEstiloFuente(), dispositivoGrafica.getTamanhoFuente());
					} finally {
						gc.dispose();
						shell.dispose();
					}
				}
			});

			mmLetra = FuncionesImpresion.pixelesAMilimetrosDefecto(pixelesLetra);
			tipo = dispositivoGrafica.getTipoEspaciado();
			valor = dispositivoGrafica.getEspaciado();

			if (tipo.equals("Normalizado")) {
				// Obtenemos el espaciado dependiendo del tipo de división utilizado
				if (valor.equals("1/6 pulgada")) {
					espaciado = 25.4 / 6;
				} else if (valor.equals("1/8 pulgada")) {
					espaciado = 25.4 / 8;
				} else if (valor.equals("Sencillo")) {
					espaciado = mmLetra;
				} else if (valor.equals("Linea y media")) {
					espaciado = mmLetra * 1.5;
				} else if (valor.equals("Doble")) {
					espaciado = mmLetra * 2;
				}
			} else if (tipo.equals("n/180 plg")) {
				double n = Double.parseDouble(valor);
				espaciado = 25.4 * n / 180.0;
			} else {
				espaciado = Double.parseDouble(valor);
			}
		} catch (Exception E) {
			// Ponemos el valor por defecto
			espaciado = 25.4 / 6;
		}

		return espaciado;
	}

	/** Calcula el tamaño que ocupará una letra con las especificaciones dadas.
	 * @param gc GC de la pantalla (no se utiliza en el cálculo).
	 * @param familia Tipo de fuente a utilizar.
	 * @param strEstilo Estilo gráfico de la fuente.
	 * @param tamanho Tamaño que ocupará la fuente.
	 * @return Alto en píxeles (a 72 ppp) de una línea de la letra con las especificaciones anteriores. */
	private static int calcularLetra(GC gc, String familia, String strEstilo, int tamanho) {
		// Obtenemos el tamaño y estilo de la letra
		int estilo = FuncionesGraficas.getEstiloLetra(strEstilo);
		// Establecemos la fuente del objeto Container
		Container c = new Container();
		Font f = new Font(familia, estilo, tamanho);
		c.setFont(f);
		// El alto de una línea de la fuente, en puntos (1/72 de pulgada)
		return c.getFontMetrics(f).getHeight();
	}

	/** Convierte el centímetro al tamaño en pixels que ocupa con las especificaciones dpi, del SO.
	 * @param centimetros Tamaño en centimetros que ocupa algo.
	 * @return Tamaño en pixels que ocupa el centimetro con los dpi, propios del SO. */
	public static int convertirCentimetrosAPixels(Float centimetros) {
		return (int) FuncionesImpresion.milimetrosAPixeles(centimetros * 10);
	}

	/** Convierte el tamaño en pixels al tamaño en centímetro que ocupa con las especificaciones dpi, del SO.
	 * @param pixels Número de pixels que ocupa un tamaño.
	 * @return Tamaño en centimetros que ocupa el centimetro con los dpi, propios del SO. */
	public static float convertirPixelsACentimetros(int pixels) {
		return (float) FuncionesImpresion.pixelesAMilimetros(pixels) / 10;
	}

	/** Convierte el tamaño en centímetros al tamaño en pixels que ocupa sin tener en cuentah los dpi, para la impresora.
	 * @param centimetros Número de centimetros que ocupa algo.
	 * @return Número de Pixels que ocuparía el centimetro menos los dpi. */
	public static int convertirCentimetrosAPPP(Float centimetros) {
		return (int) milimetrosAPixelesDefecto(centimetros * 10);
	}

	/** Convierte el tamaño en milímetros al tamaño en pixels que ocupa sin tener en cuentah los dpi, para la impresora.
	 * @param milimetros Número de milímetros que ocupa algo.
	 * @return Número de Pixels que ocuparía el milímetro menos los dpi. */
	public static int convertirMilimetrosAPPP(double milimetros) {
		return (int) milimetrosAPixelesDefecto(milimetros);
	}

	/** Convierte el tamaño en pixels al tamaño en centímetro que ocupa sin tener en cuentah los dpi, para la impresora.
	 * @param pixels Número de pixels que ocupará algo.
	 * @return Número de centímetros que ocuparían los pixels sin tener en cuenta los dpi. */
	public static float convertirPPPACentimetros(int pixels) {
		return (float) pixelsDefectoAMilimetros(pixels) / 10;
	}

	/** Lee los nombres de las impresoras del sistema.
	 * @return Devuelve un array con los nombres, devuelve null si no se encuentran impresoras.*/
	public static String[] leerImpresoras() {

		String[] r = null;

		PrintService[] impresoras = PrintServiceLookup.lookupPrintServices(null, null);

		if (impresoras.length > 0) {

			r = new String[impresoras.length];

			for (int i = 0; i < impresoras.length; i++) {
				r[i] = impresoras[i].getName();
			}
		}

		return r;
	}

	/** Devuelve el número de columnas que tiene un dispositivo. */
	public static String getColumnasDispositivo(Dispositivo dispositivo) {
		String columnas = null;

		if (dispositivo instanceof DispositivoGrafica) {
			columnas = ((DispositivoGrafica) dispositivo).getColumnasPagina() + "";
		} else if (dispositivo instanceof DispositivoPCL) {
			columnas = ((DispositivoPCL) dispositivo).getColumnasPagina() + "";
		} else if (dispositivo instanceof DispositivoEscP2) {
			columnas = ((DispositivoEscP2) dispositivo).getColumnasPagina() + "";
		} else if (dispositivo instanceof DispositivoSecuencias) {
			columnas = ((DispositivoSecuencias) dispositivo).getColumnasPagina() + "";
		} else if (dispositivo instanceof DispositivoVisor) {
			columnas = ((DispositivoVisor) dispositivo).getColumnas() + "";
		}

		return columnas;
	}

	/** Devuelve el número de líneas que tiene un dispositivo. */
	public static String getLineasDispositivo(Dispositivo dispositivo) {
		String columnas = "999";

		if (dispositivo instanceof DispositivoGrafica) {
			columnas = ((DispositivoGrafica) dispositivo).getLineasPagina() + "";
		} else if (dispositivo instanceof DispositivoPCL) {
			columnas = ((DispositivoPCL) dispositivo).getLineasPagina() + "";
		} else if (dispositivo instanceof DispositivoEscP2) {
			columnas = ((DispositivoEscP2) dispositivo).getLineasPagina() + "";
		} else if (dispositivo instanceof DispositivoSecuencias) {
			columnas = ((DispositivoSecuencias) dispositivo).getLineasPagina() + "";
		} else if (dispositivo instanceof DispositivoVisor) {
			columnas = ((DispositivoVisor) dispositivo).getFilas() + "";
		}

		return columnas;
	}

	/** Devuelve el tipo de dispositivo que es. */
	public static String getTipoDispositivo(Dispositivo dispositivo) {
		String tipo = null;

		if (dispositivo instanceof DispositivoGrafica) {
			tipo = "grafica";
		} else if (dispositivo instanceof DispositivoPCL) {
			tipo = "PCL";
		} else if (dispositivo instanceof DispositivoEscP2) {
			tipo = "ESCP2";
		} else if (dispositivo instanceof DispositivoSecuencias) {
			tipo = "secuencia";
		} else if (dispositivo instanceof DispositivoVisor) {
			tipo = "visor";
		} else if (dispositivo instanceof DispositivoPortamonedas) {
			tipo = "portamonedas";
		} else if (dispositivo instanceof DispositivoLectorSerie) {
			tipo = "lector_serie";
		} else if (dispositivo instanceof DispositivoBalanza) {
			tipo = "balanza";
		}

		return tipo;
	}

	/** Actualiza el fichero que imprimiremos con las secuencias obligatorias para un PCL.
	 * @param disp Objeto con las propiedades configuradas para el dispositivo.
	 * @param ruta Ruta del fichero que procesaremos con las secuencias.
	 * @return Ruta del fichero resultante temporal. */
	public static String procesarFichero(DispositivoPCL disp, String ruta) {
		File fichero = new File(ruta);
		String tmp = new File(System.getProperty("java.io.tmpdir"), fichero.getName() + ".tmp").getPath();
		File fTemp = new File(tmp);
		FileOutputStream fout;
		try {
			// Creamos el fichero
			fTemp.createNewFile();
			// Obtenemos el flujo para editarlo
			fout = new FileOutputStream(fTemp);

			// Obtenemos el nombre de la macro
			String ficheroSecuencias = disp.getFicheroMacro();

			// Añadimos las secuencias del fichero indicado
			if (ficheroSecuencias.length() != 0) {

				// Obtenemos el flujo a copiar
				FileInputStream fileInputStream = new FileInputStream(ficheroSecuencias);
				BufferedInputStream bis = new BufferedInputStream(fileInputStream);

				// Byte leído de la entrada
				int leido = 0;

				// Se mueve la información de un fichero a otro
				while ((leido = bis.read()) != -1) {
					fout.write(leido);
				}

				// Se cierran los flujos
				fileInputStream.close();
				bis.close();
			}

			// Añadimos las secuencias configuradas
			fout.write(disp.leerSecuenciasByte(disp.obtenerSecuencias()));

			// Obtenemos el flujo a copiar
			FileInputStream fileInputStream = new FileInputStream(fichero);
			BufferedInputStream bis = new BufferedInputStream(fileInputStream);

			// Byte leído de la entrada
			int leido = 0;

			// Se mueve la información de un fichero a otro
			while ((leido = bis.read()) != -1) {
				fout.write(leido);
			}

			// Añadimos las secuencias del final
			fout.write(disp.leerSecuenciasByte(disp.obtenerSecuenciasFin()));

			// Se cierran los flujos
			fileInputStream.close();
			bis.close();

			// cerramos el fichero temporal
			fout.close();
		} catch (IOException ioe) {
			LogDatisa.getLoggerAplicacion().error(ioe);
		}

		return tmp;
	}

	/** Actualiza el fichero que imprimiremos con las secuencias obligatorias para un ESC/P2.
	 * @param disp Objeto con las propiedades configuradas para el dispositivo.
	 * @param ruta Ruta del fichero que procesaremos con las secuencias.
	 * @return Ruta del fichero resultante temporal. */
	public static String procesarFichero(DispositivoEscP2 disp, String ruta) {
		File fichero = new File(ruta);
		String tmp = new File(System.getProperty("java.io.tmpdir"), fichero.getName() + ".tmp").getPath();
		File fTemp = new File(tmp);
		FileOutputStream fout;
		try {
			// Creamos el fichero
			fTemp.createNewFile();
			// Obtenemos el flujo para editarlo
			fout = new FileOutputStream(fTemp);

			// Obtenemos el nombre del fichero de secuencias
			String ficheroSecuencias = disp.getFicheroSecuencias();

			// Añadimos las secuencias del fichero indicado
			if (ficheroSecuencias.length() != 0) {

				// Obtenemos el flujo a copiar
				FileInputStream fileInputStream = new FileInputStream(ficheroSecuencias);
				BufferedInputStream bis = new BufferedInputStream(fileInputStream);

				// Byte leído de la entrada
				int leido = 0;

				// Se mueve la información de un fichero a otro
				while ((leido = bis.read()) != -1) {
					fout.write(leido);
				}

				// Se cierran los flujos
				fileInputStream.close();
				bis.close();
			}

			// Añadimos las secuencias configuradas
			fout.write(disp.leerSecuenciasByte(disp.obtenerSecuencias()));

			// Obtenemos el flujo a copiar
			FileInputStream fileInputStream = new FileInputStream(fichero);
			BufferedInputStream bis = new BufferedInputStream(fileInputStream);

			// Byte leído de la entrada
			int leido = 0;

			// Se mueve la información de un fichero a otro
			while ((leido = bis.read()) != -1) {
				fout.write(leido);
			}

			// Añadimos las secuencias del final
			fout.write(disp.leerSecuenciasByte(disp.obtenerSecuenciasFin()));

			// Se cierran los flujos
			fileInputStream.close();
			bis.close();

			// cerramos el fichero temporal
			fout.close();
		} catch (IOException ioe) {
			LogDatisa.getLoggerAplicacion().error(ioe);
		}

		return tmp;
	}

	/** Actualiza el fichero que imprimiremos con las secuencias especificadas.
	 * @param disp Objeto con las propiedades configuradas para el dispositivo.
	 * @param ruta Ruta del fichero que procesaremos con las secuencias.
	 * @return Ruta del fichero resultante temporal.*/
	public static String procesarFichero(DispositivoSecuencias disp, String ruta) {

		File fichero = new File(ruta);
		String tmp = new File(System.getProperty("java.io.tmpdir"), fichero.getName() + ".tmp").getPath();
		File fTemp = new File(tmp);
		FileOutputStream fout;
		try {
			// Creamos el fichero
			fTemp.createNewFile();
			// Obtenemos el flujo para editarlo
			fout = new FileOutputStream(fTemp);

			// Obtenemos el nombre del fichero de secuencias
			String ficheroSecuencias = disp.getFicheroSecuencias();

			// Añadimos las secuencias del fichero indicado
			if (ficheroSecuencias.length() != 0) {

				// Obtenemos el flujo a copiar
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(ficheroSecuencias));

				// Byte leído de la entrada
				int leido = 0;

				// Se mueve la información de un fichero a otro
				while ((leido = bis.read()) != -1) {
					fout.write(leido);
				}

				// Se cierran los flujos
				bis.close();
			}

			// Obtenemos el flujo a copiar
			FileInputStream fileInputStream = new FileInputStream(fichero);
			BufferedInputStream bis = new BufferedInputStream(fileInputStream);

			// Byte leído de la entrada y número de la línea actual
			int leido = 0, numLinea = 1;

			if (disp.getLineasPagina() != 0) {
				// Se mueve la información de un fichero a otro
				while ((leido = bis.read()) != -1) {
					// Añadimos el principio del fichero
					if (numLinea == 1) {
						fout.write(disp.getByteInicioDocumento());
					}

					// Añadimos el principio de la página
					if (numLinea % disp.getLineasPagina() == 1) {
						fout.write(disp.getByteInicioPagina());
					}

					// Empezamos la línea
					fout.write(disp.getByteInicioLinea());

					// Se recorre la línea completa con una condición que la detecte
					do {
						// Añadimos el carácter leído
						fout.write(leido);
					} while ((leido = bis.read()) != -1 && leido != 10 && leido != 13);

					// Añadimos el último caracter leído
					if (leido == 10 || leido == 13) {
						fout.write(leido);
					}

					// Añadimos el final de la línea
					fout.write(disp.getByteFinLinea());

					// Añadimos el final de página
					if (numLinea % disp.getLineasPagina() == 0) {
						fout.write(disp.getByteFinPagina());
					}

					// Aumentamos el número de la línea
					numLinea++;
				}
			} else {
				fout.write(disp.getByteInicioDocumento());
				fout.write(disp.getByteInicioPagina());

				// Se mueve la información de un fichero a otro
				while ((leido = bis.read()) != -1) {
					// Empezamos la línea
					fout.write(disp.getByteInicioLinea());

					// Se recorre la línea completa con una condición que la detecte
					do {
						// Añadimos el carácter leído
						fout.write(leido);
					} while ((leido = bis.read()) != -1 && leido != 10 && leido != 13);

					// Añadimos el último caracter leído
					if (leido == 10 || leido == 13) {
						fout.write(leido);
					}

					// Añadimos el final de la línea
					fout.write(disp.getByteFinLinea());

					// Aumentamos el número de la línea
					numLinea++;
				}
			}

			// Añadimos el final de página
			if (disp.getLineasPagina() == 0 || (numLinea - 1) % disp.getLineasPagina() != 0) {
				fout.write(disp.getByteFinPagina());
			}

			// Añadimos el final del documento
			fout.write(disp.getByteFinDocumento());

			// cerramos el fichero temporal
			fout.close();

			// Se cierran los flujos
			fileInputStream.close();
			bis.close();
		} catch (IOException ioe) {
			LogDatisa.getLoggerAplicacion().error(ioe);
		}

		return tmp;
	}

	/** Calcula el ancho medio de un conjunto de letras con la fuente configurada en el contexto gráfico.
	 * @param gc Contexto gráfico con la fuente configurada.
	 * @return Ancho medio de la letra. */
	public static float calcularAnchoMedioLetra(Graphics gc) {
		// Establecemos los caracteres con los que trabajaremos como un array
		char[] caracteres = "qweyQWERTYUOPASDFGHKL67890".toCharArray();

		// Empezamos la obtención de los anchos.
		float anchoMedio = 0;

		// Iremos recorriendo las letras
		for (int indiceCaracter = 0; indiceCaracter < caracteres.length; indiceCaracter++) {
			// Sumamos los anchos que irá ocupando cada letra.
			anchoMedio += gc.getFontMetrics().charWidth(caracteres[indiceCaracter]);
		}

		// Divivimos la cantidad entre el número de letras que hemos obtenido, para obtener el ancho medio.
		anchoMedio /= (float) caracteres.length;

		return anchoMedio;
	}
}
