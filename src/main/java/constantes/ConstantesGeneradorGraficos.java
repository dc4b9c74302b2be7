/*
 * Holds the chart vocabulary for chart generation: the chart types, legend positions and
 * orientations as enums, a switch that gives each chart type its display name from private name
 * constants, and the error text for data that does not fit the requested chart type.
 */
package constantes;

public class ConstantesGeneradorGraficos {

   private static String GRAFICO_BARRAS_NOMBRE = "Barras";
   private static String GRAFICO_LINEAS_NOMBRE = "Lineas";
   private static String GRAFICO_TARTAS_NOMBRE = "Tartas";
   private static String GRAFICO_COLUMNAS_NOMBRE = "Columnas";
   private static String GRAFICO_AREAS_NOMBRE = "Áreas";
   /**
    * Display name for the radial chart type, reached only through the GRAFICO_RADIAL case below.
    */
   private static String GRAFICO_BARRASGRAFICO_RADIAL_NOMBRE = "Radial";

   public static String ERROR_GENERANDO_TIPO_GRAFICO = "Datos incorrectos para generar ese tipo de gráfica.";

   public enum TIPOS_GRAFICOS {
      GRAFICO_COLUMNAS,
      GRAFICO_BARRAS,
      GRAFICO_LINEAS,
      GRAFICO_TARTAS,
      GRAFICO_AREAS,
      GRAFICO_RADIAL
   }

   /**
    * Obtiene un string con el nombre del tipo de grafico
    * @param tipo Tipo de grafico indicado
    * @return String con el nombre
    */
   public static String TipoGraficoToString(TIPOS_GRAFICOS tipo) {
      String nombre="";
      // Each of the six enum constants has its own case, so any new type needs a matching case
      // here; a null tipo makes the switch throw NullPointerException.
      switch(tipo) {
         case GRAFICO_BARRAS:
            nombre=GRAFICO_BARRAS_NOMBRE;
            break;
         case GRAFICO_LINEAS:
            nombre=GRAFICO_LINEAS_NOMBRE;
            break;
         case GRAFICO_TARTAS:
            nombre=GRAFICO_TARTAS_NOMBRE;
            break;
         case GRAFICO_COLUMNAS:
            nombre=GRAFICO_COLUMNAS_NOMBRE;
            break;
         case GRAFICO_AREAS:
            nombre=GRAFICO_AREAS_NOMBRE;
            break;
         case GRAFICO_RADIAL:
            nombre=GRAFICO_BARRASGRAFICO_RADIAL_NOMBRE;
            break;
         default:
            break;
      }
      return nombre;
   }

   /**
    * Legend placement and chart orientation choices, not used by any code in this file.
    */
   public enum POSICION_LEYENDA {
      IZQUIERDA,
      DERECHA,
      ARRIBA,
      ABAJO
   }

   public enum ORIENTACION {
      HORIZONTAL,
      VERTICAL
   }
}
