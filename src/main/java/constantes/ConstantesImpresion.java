package constantes;

public class ConstantesImpresion {

   // Para la conversion a dpi
   public static final double MM_EN_PULGADA = 25.4;
   public static final double DPI_DEFECTO = 72;
   public static final double MM_A_DPI = 72 / 25.4;


   // Define el fin de linea
   public static final String FIN_LINEA = "\r\n";



   // Tipos de medidas posibles

   public static final String strMilimetros = "milímetros";


   // Tipos de tamaño de papel estandar.
   public static final String strNormalizado = "Normalizado";
   public static final String strA4 = "A4";
   public static final String strA3 = "A3";
   public static final String strA5 = "A5";
   public static final String strB5 = "B5 (JIS)";
   public static final String strCarta = "Carta";
   public static final String strOficio= "Oficio";

   // Tipos de espaciado de linea
   public static final String strUnSexto= "1/6 pulgada";
   public static final String strUnOctavo= "1/8 pulgada";




   // Tipos de interlineado
   public static final String strSencillo = "Sencillo";
   public static final String strLineaYMedia= "Linea y media";
   public static final String strDoble= "Doble";
   public static final String str180Pulgadas= "n/180 plg";

   // Define el tipo de letras
   public static final String strNormal = "Normal";
   public static final String strNegrita = "Negrita";
   public static final String strCursiva = "Cursiva";

   // Define si se imprime en una o en las dos caras del papel.
   public static final String strUnaCara = "1 cara";
   public static final String strDosCarasLargo = "2 caras lado largo";
   public static final String strDosCarasCorto = "2 caras lado corto";


   // Constante para LineasImpresion.java
   public static final int NUM_COLUMNAS_TABLA_SECUENCIA = 50;

   // Constantes para impresión de la secuencia
   public static final String strEnTodasLasLineas = "En todas las líneas";
   public static final String strSoloEnLaUltimaLinea = "Sólo en la última línea";

   // Constantes para la orientacion
   public static final String strOrientacionVertical = "Vertical";
   public static final String strOrientacionHorizontal = "Horizontal";


   // Constante para la impresion de impresoras en Modo caracter
   // para que se muestre bien la cadena
   public final static String STR_IMPRESORA_PREVISUALIZAR = "Previsualizar";
}
