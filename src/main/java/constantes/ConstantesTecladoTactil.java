/*
 * Builds the key labels of a three-row on-screen keyboard with text, numeric and symbol layouts,
 * plus a shared map from each key label to the characters that key can produce. The row arrays are
 * plain constants. The static block walks them once when the class loads and fills the map, so the
 * arrays and the map must stay declared above the block. Numeric and symbol keys map to a one-item
 * list holding their own label, while letters map to their accented or related variants followed
 * by the plain letter.
 */
package constantes;

import java.util.ArrayList;
import java.util.HashMap;

public class ConstantesTecladoTactil {

	//STRINGS DE LOS BOTONES ESPECIALES
	public static final String STR_BOTON_TAB = "tab";
	public static final String STR_BOTON_ESPACIO = "espacio";
	public static final String STR_BOTON_SUP = "sup";
	public static final String STR_BOTON_RETORNO = "bor";
	public static final String STR_BOTON_MAYUSCULAS = "mayus";
	public static final String STR_BOTON_ENTER = "Intro";
	public static final String STR_BOTON_A_NUM_SIM = ".?123";
	public static final String STR_BOTON_A_TEXTUAL = "ABC";
	public static final String STR_BOTON_A_NUMERICO = "123";
	public static final String STR_BOTON_A_SIMBOLOS = "#+=";
	
	//MATRICES DE BOTONES
	public static final String[] aStrBotonesFilaSuperiorTexto = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"};
	/**
	 * The text rows hold 10, 9 and 7 letters, the numeric rows 10, 10 and 6 labels, and the symbol
	 * rows 8, 9 and 6.
	 */
	public static final String[] aStrBotonesFilaIntermediaTexto = {"A", "S", "D", "F", "G", "H", "J", "K", "L"};
	public static final String[] aStrBotonesFilaInferiorTexto = {"Z", "X", "C", "V", "B", "N", "M"};
	public static final String[] aStrBotonesFilaSuperiorNumerico = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
	public static final String[] aStrBotonesFilaIntermediaNumerico = {"-", "/", ":", ";", "(", ")", "$", "&&", "@", "\""};
	public static final String[] aStrBotonesFilaInferiorNumerico = {".", ",", "\u00BF", "?", "!", "\u00A1"};
	public static final String[] aStrBotonesFilaSuperiorSimbolos = {"[", "]", "#", "%", "^", "*", "+", "="};
	public static final String[] aStrBotonesFilaIntermediaSimbolos = {"_", "-", "\\", "|", ":", "~", "<", ">", "\u20AC"};
	public static final String[] aStrBotonesFilaInferiorSimbolos = {".", ",", "\u00BF", "?", "!", "\u00A1"};
	
	//HASHMAP PARA LAS ALTERNATIVAS, SE RELLENA EN EL STATIC
	public static final HashMap<String, ArrayList<String>> hmTeclaYAlternativas = new HashMap<String, ArrayList<String>>();
	
	//STATIC
	static{
		//BUCLE PARA QUE CADA TECLA QUE SOLO ARROJE EL PROPIO CARACTER NO LLEGUE VACIA AL TECLADO
		for (int i = 0; i < aStrBotonesFilaSuperiorNumerico.length; i++) {
			// A fresh list per key keeps the entries independent, so changing one key's list does
			// not change another's.
			ArrayList<String> alAlternativas = new ArrayList<String>();
			alAlternativas.add(aStrBotonesFilaSuperiorNumerico[i]);
			hmTeclaYAlternativas.put(aStrBotonesFilaSuperiorNumerico[i], alAlternativas);
		}
		
		for (int i = 0; i < aStrBotonesFilaIntermediaNumerico.length; i++) {
			ArrayList<String> alAlternativas = new ArrayList<String>();
			alAlternativas.add(aStrBotonesFilaIntermediaNumerico[i]);
			hmTeclaYAlternativas.put(aStrBotonesFilaIntermediaNumerico[i], alAlternativas);
		}

		// The numeric and symbol lower rows share all six labels, and "-" and ":" sit in both
		// middle rows. The later put replaces the earlier entry with an equal one-item list, so
		// the map ends up with one entry per distinct label.
		for (int i = 0; i < aStrBotonesFilaInferiorNumerico.length; i++) {
			ArrayList<String> alAlternativas = new ArrayList<String>();
			alAlternativas.add(aStrBotonesFilaInferiorNumerico[i]);
			hmTeclaYAlternativas.put(aStrBotonesFilaInferiorNumerico[i], alAlternativas);
		}
		
		for (int i = 0; i < aStrBotonesFilaSuperiorSimbolos.length; i++) {
			ArrayList<String> alAlternativas = new ArrayList<String>();
			alAlternativas.add(aStrBotonesFilaSuperiorSimbolos[i]);
			hmTeclaYAlternativas.put(aStrBotonesFilaSuperiorSimbolos[i], alAlternativas);
		}

		for (int i = 0; i < aStrBotonesFilaIntermediaSimbolos.length; i++) {
			ArrayList<String> alAlternativas = new ArrayList<String>();
			alAlternativas.add(aStrBotonesFilaIntermediaSimbolos[i]);
			hmTeclaYAlternativas.put(aStrBotonesFilaIntermediaSimbolos[i], alAlternativas);
		}
		
		for (int i = 0; i < aStrBotonesFilaInferiorSimbolos.length; i++) {
			ArrayList<String> alAlternativas = new ArrayList<String>();
			alAlternativas.add(aStrBotonesFilaInferiorSimbolos[i]);
			hmTeclaYAlternativas.put(aStrBotonesFilaInferiorSimbolos[i], alAlternativas);
		}
		
		//ALTERNATIVAS DE LA PRIMERA FILA
		for (int i = 0; i < aStrBotonesFilaSuperiorTexto.length; i++) {
			ArrayList<String> alAlternativas = new ArrayList<String>();
			
			if(aStrBotonesFilaSuperiorTexto[i].equals("E")){
				alAlternativas.add("\u00C9");
				alAlternativas.add("\u00C8");
                alAlternativas.add("\u00CB");
                alAlternativas.add("\u00CA");
			}else if(aStrBotonesFilaSuperiorTexto[i].equals("U")){
				alAlternativas.add("\u00DA");
                alAlternativas.add("\u00D9");
                alAlternativas.add("\u00DC");
                alAlternativas.add("\u00DB");
			}else if(aStrBotonesFilaSuperiorTexto[i].equals("I")){
				alAlternativas.add("\u00CD");
                alAlternativas.add("\u00CC");
                alAlternativas.add("\u00CF");
                alAlternativas.add("\u00CE");
			}else if(aStrBotonesFilaSuperiorTexto[i].equals("O")){
				alAlternativas.add("\u00D3");
                alAlternativas.add("\u00D2");
                alAlternativas.add("\u00D6");
                alAlternativas.add("\u00D4");
			}
			
			// The plain letter goes last, so every letter list is non-empty and any variants come
			// first. For "E" the list has five items: four accented forms, then "E".
			alAlternativas.add(aStrBotonesFilaSuperiorTexto[i]);
			hmTeclaYAlternativas.put(aStrBotonesFilaSuperiorTexto[i], alAlternativas);
		}
		//ALTERNATIVAS DE LA SEGUNDA FILA
		for (int i = 0; i < aStrBotonesFilaIntermediaTexto.length; i++) {
			ArrayList<String> alAlternativas = new ArrayList<String>();
			
			if(aStrBotonesFilaIntermediaTexto[i].equals("A")){
				alAlternativas.add("\u00C1");
                alAlternativas.add("\u00C0");
                alAlternativas.add("\u00C4");
                alAlternativas.add("\u00C2");
			}
			
			// In the middle row only A gets variants, four of them, so its list has five items and
			// every other letter a single one.
			alAlternativas.add(aStrBotonesFilaIntermediaTexto[i]);
			hmTeclaYAlternativas.put(aStrBotonesFilaIntermediaTexto[i], alAlternativas);
		}

		//ALTERNATIVAS DE LA TERCERA FILA
		for (int i = 0; i < aStrBotonesFilaInferiorTexto.length; i++) {
			ArrayList<String> alAlternativas = new ArrayList<String>();
			
			// N and C each get one variant, giving two-item lists; the rest of this row maps to
			// just the letter.
			if(aStrBotonesFilaInferiorTexto[i].equals("N")){
				alAlternativas.add("\u00D1");
			}else if(aStrBotonesFilaInferiorTexto[i].equals("C")){
				alAlternativas.add("\u00C7");
			}
			
			alAlternativas.add(aStrBotonesFilaInferiorTexto[i]);
			hmTeclaYAlternativas.put(aStrBotonesFilaInferiorTexto[i], alAlternativas);
		}
	}

}
