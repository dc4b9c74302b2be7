package ralsaDex;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;

/**
 * Funciones auxiliares de fuentes de texto.
 */
public class FuncionesFuentesTexto {

  /**
   * Devuelve un ArrayList con las fuentes instaladas en el sistema, sin repetir nombre.
   * @return ArrayList con las fuentes instaladas en el sistema.
   */
  public static ArrayList<FontData> getFuentesSistema() {
    ArrayList<FontData> listaFuentes = new ArrayList<FontData>();
    ArrayList<String> listaNombresFuentes = new ArrayList<String>();
    
    FontData[] fuentesEscalables = Display.getCurrent().getFontList(null, true);
    int numEscalables = fuentesEscalables.length;
    String nombreFuente;
    for (int i=0; i<numEscalables; i++) {
      nombreFuente = fuentesEscalables[i].getName();
      if (!listaNombresFuentes.contains(nombreFuente)) {
        listaFuentes.add(fuentesEscalables[i]);
        listaNombresFuentes.add(nombreFuente);
      }
    }
      FontData[] fuentesNoEscalables = Display.getCurrent().getFontList(null, false);
      int numNoEscalables = fuentesNoEscalables.length;
      for (int i=0; i<numNoEscalables; i++) {
        nombreFuente = fuentesNoEscalables[i].getName();
        if (!listaNombresFuentes.contains(nombreFuente)) {
          listaFuentes.add(fuentesNoEscalables[i]);
          listaNombresFuentes.add(nombreFuente);
        }
      }
    return listaFuentes;
  }//getFuentesSistema

  /**
   * Rellena, con las fuentes que hay instaladas en el sistema, un combo.
   * @param combo Combo donde cargar los datos.
   */
  public static void rellenarComboFamiliasFuente(Combo combo) {
    ArrayList<FontData> fuentesSistema = getFuentesSistema();
    Iterator<FontData> iterador = fuentesSistema.iterator();
    while (iterador.hasNext()) {
      combo.add(iterador.next().getName());
    }
  }

  /**
   * Obtiene una fuente
   * @param familia Familia
   * @param strEstilo Estilo
   * @param tamanho Tamaño
   * @return Fuente creada
   */
  public static Font crearFuente(String familia, String strEstilo, int tamanho) {
    int estilo = Font.PLAIN;
    if (strEstilo.equals("Negrita")) {
      estilo = Font.BOLD;
    }
    else
      if (strEstilo.equals("Cursiva")) {
        estilo = Font.ITALIC;
    }
    return new Font(familia, estilo, tamanho);
  }//crearFuente

} // Fin FuncionesFuentesTexto.
