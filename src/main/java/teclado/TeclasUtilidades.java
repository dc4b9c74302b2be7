/*
 * Static helpers that turn SWT key codes and modifier states into display text from
 * CadenasVentanaTeclado, and decide which keys may be bound without a modifier. They also report
 * which combinations count as reserved by the operating system. Two helpers return the longest
 * function name known to MapaTeclado and the text of a combination that uses all four modifiers.
 */
package teclado;

import cadenas.aplicacion.CadenasVentanaTeclado;

import org.eclipse.swt.SWT;

public class TeclasUtilidades {
	/**
	 * Modifiers always appear in the order Cmd, Ctrl, Alt, Shift, each followed by "+", so the key
	 * text can be appended directly; with Ctrl and Shift it gives textoCTRL+"+"+textoSHIFT+"+",
	 * and with none it gives "".
	 */
	static String getTextoCombinacionMascara(boolean estadoCmdMac, boolean estadoCtrl, boolean estadoAlt, boolean estadoShift) {
		String texto = "";
		if (estadoCmdMac)
			texto = texto + CadenasVentanaTeclado.textoCMDMAC + "+";
		if (estadoCtrl)
			texto = texto + CadenasVentanaTeclado.textoCTRL + "+";
		if (estadoAlt)
			texto = texto + CadenasVentanaTeclado.textoALT + "+";
		if (estadoShift)
			texto = texto + CadenasVentanaTeclado.textoSHIFT + "+";
		return texto;
	}

	/**
	 * Returns false only for F1 through F19 and true for every other code; 'a' gives true and F5
	 * gives false.
	 */
	static boolean teclaNecesitaMascara(int keyCode) {
		boolean devolver = true;
		
		switch(keyCode) {
		case SWT.F1:
		case SWT.F2:
		case SWT.F3:
		case SWT.F4:
		case SWT.F5:
		case SWT.F6:
		case SWT.F7:
		case SWT.F8:
		case SWT.F9:
		case SWT.F10:
		case SWT.F11:
		case SWT.F12:
		case SWT.F13:
		case SWT.F14:
		case SWT.F15:
		case SWT.F16:
		case SWT.F17:
		case SWT.F18:
		case SWT.F19:		
			devolver = false;
			break;
		default:
			devolver = true;
		}
		
		return devolver;
	}

	public static String getTextoTecla(int keyCode) {

		String devolver = null;
		switch(keyCode) {
		case SWT.SPACE:
			devolver = CadenasVentanaTeclado.textoTecla_espacio;
			break;
		case SWT.TAB:
			devolver = CadenasVentanaTeclado.textoTecla_Tabulador;
			break;
		case SWT.ARROW_UP:
			devolver = CadenasVentanaTeclado.textoTecla_Flecha_Arriba;
			break;
		case SWT.ARROW_DOWN:
			devolver = CadenasVentanaTeclado.textoTecla_Flecha_Abajo;
			break;
		case SWT.ARROW_LEFT:
			devolver = CadenasVentanaTeclado.textoTecla_Flecha_Izquierda;
			break;
		case SWT.ARROW_RIGHT:
			devolver = CadenasVentanaTeclado.textoTecla_Flecha_Derecha;
			break;
		case SWT.PAGE_UP:
			devolver = CadenasVentanaTeclado.textoTecla_Re_Pag;
			break;
		case SWT.PAGE_DOWN:
			devolver = CadenasVentanaTeclado.textoTecla_Av_Pag;
			break;
			
		case SWT.HOME:
			devolver = CadenasVentanaTeclado.textoTecla_Inicio;
			break;
		case SWT.END:
			devolver = CadenasVentanaTeclado.textoTecla_Fin;
			break;
		
		case SWT.F1:
			devolver = CadenasVentanaTeclado.textoTecla_F1;
			break;
		case SWT.F2:
			devolver = CadenasVentanaTeclado.textoTecla_F2;
			break;
		case SWT.F3:
			devolver = CadenasVentanaTeclado.textoTecla_F3;
			break;
		case SWT.F4:
			devolver = CadenasVentanaTeclado.textoTecla_F4;
			break;
		case SWT.F5:
			devolver = CadenasVentanaTeclado.textoTecla_F5;
			break;
		case SWT.F6:
			devolver = CadenasVentanaTeclado.textoTecla_F6;
			break;
		case SWT.F7:
			devolver = CadenasVentanaTeclado.textoTecla_F7;
			break;
		case SWT.F8:
			devolver = CadenasVentanaTeclado.textoTecla_F8;
			break;
		case SWT.F9:
			devolver = CadenasVentanaTeclado.textoTecla_F9;
			break;
		case SWT.F10:
			devolver = CadenasVentanaTeclado.textoTecla_F10;
			break;
		case SWT.F11:
			devolver = CadenasVentanaTeclado.textoTecla_F11;
			break;
		case SWT.F12:
			devolver = CadenasVentanaTeclado.textoTecla_F12;
			break;
		case SWT.F13:
			devolver = CadenasVentanaTeclado.textoTecla_F13;
			break;
		case SWT.F14:
			devolver = CadenasVentanaTeclado.textoTecla_F14;
			break;
		case SWT.F15:
			devolver = CadenasVentanaTeclado.textoTecla_F15;
			break;
		case SWT.F16:
			devolver = CadenasVentanaTeclado.textoTecla_F16;
			break;
		case SWT.F17:
			devolver = CadenasVentanaTeclado.textoTecla_F17;
			break;
		case SWT.F18:
			devolver = CadenasVentanaTeclado.textoTecla_F18;
			break;
		case SWT.F19:
			devolver = CadenasVentanaTeclado.textoTecla_F19;
			break;
			
		case 'a':
			devolver = CadenasVentanaTeclado.textoTecla_a;
			break;
		case 'b':
			devolver = CadenasVentanaTeclado.textoTecla_b;
			break;
		case 'c':
			devolver = CadenasVentanaTeclado.textoTecla_c;
			break;
		case 'd':
			devolver = CadenasVentanaTeclado.textoTecla_d;
			break;
		case 'e':
			devolver = CadenasVentanaTeclado.textoTecla_e;
			break;
		case 'f':
			devolver = CadenasVentanaTeclado.textoTecla_f;
			break;
		case 'g':
			devolver = CadenasVentanaTeclado.textoTecla_g;
			break;
		case 'h':
			devolver = CadenasVentanaTeclado.textoTecla_h;
			break;
		case 'i':
			devolver = CadenasVentanaTeclado.textoTecla_i;
			break;
		case 'j':
			devolver = CadenasVentanaTeclado.textoTecla_j;
			break;
		case 'k':
			devolver = CadenasVentanaTeclado.textoTecla_k;
			break;
		case 'l':
			devolver = CadenasVentanaTeclado.textoTecla_l;
			break;
		case 'm':
			devolver = CadenasVentanaTeclado.textoTecla_m;
			break;
		case 'n':
			devolver = CadenasVentanaTeclado.textoTecla_n;
			break;
		case 'o':
			devolver = CadenasVentanaTeclado.textoTecla_o;
			break;
		case 'p':
			devolver = CadenasVentanaTeclado.textoTecla_p;
			break;
		case 'q':
			devolver = CadenasVentanaTeclado.textoTecla_q;
			break;
		case 'r':
			devolver = CadenasVentanaTeclado.textoTecla_r;
			break;
		case 's':
			devolver = CadenasVentanaTeclado.textoTecla_s;
			break;
		case 't':
			devolver = CadenasVentanaTeclado.textoTecla_t;
			break;
		case 'u':
			devolver = CadenasVentanaTeclado.textoTecla_u;
			break;
		case 'v':
			devolver = CadenasVentanaTeclado.textoTecla_v;
			break;
		case 'w':
			devolver = CadenasVentanaTeclado.textoTecla_w;
			break;
		case 'x':
			devolver = CadenasVentanaTeclado.textoTecla_x;
			break;
		case 'y':
			devolver = CadenasVentanaTeclado.textoTecla_y;
			break;
		case 'z':
			devolver = CadenasVentanaTeclado.textoTecla_z;
			break;
		case '\u00F1':
			devolver = CadenasVentanaTeclado.textoTecla_nn;
			break;
			
		case '0':
			devolver = CadenasVentanaTeclado.textoTecla_0;
			break;
		case '1':
			devolver = CadenasVentanaTeclado.textoTecla_1;
			break;
		case '2':
			devolver = CadenasVentanaTeclado.textoTecla_2;
			break;
		case '3':
			devolver = CadenasVentanaTeclado.textoTecla_3;
			break;
		case '4':
			devolver = CadenasVentanaTeclado.textoTecla_4;
			break;
		case '5':
			devolver = CadenasVentanaTeclado.textoTecla_5;
			break;
		case '6':
			devolver = CadenasVentanaTeclado.textoTecla_6;
			break;
		case '7':
			devolver = CadenasVentanaTeclado.textoTecla_7;
			break;
		case '8':
			devolver = CadenasVentanaTeclado.textoTecla_8;
			break;
		case '9':
			devolver = CadenasVentanaTeclado.textoTecla_9;
			break;
		default:
			devolver = null;
		}
		
		return devolver;
	}

	/**
	 * Skips functions whose name is null; the strict < keeps the first of several names of equal
	 * length, and an empty function array gives "".
	 */
	static String getMaximimoNombreFuncion() {
		String nombreMasGrande = "";
		
		Integer[] funcionesKBD = MapaTeclado.getArrayFuncionesKBD();
		for(int numFuncion = 0; numFuncion < funcionesKBD.length; numFuncion ++) {
			String nombreFuncion = MapaTeclado.getNombreFuncionKBD(funcionesKBD[numFuncion]);
			if (nombreFuncion != null) {
				if (nombreMasGrande.length() < nombreFuncion.length())
					nombreMasGrande = nombreFuncion;
			}
		}
		
		return nombreMasGrande;
	}

	static String getMaximimaCombinacionTeclas() {
		// All four modifiers followed by the unknown-key text.
		String cadena = TeclasUtilidades.getTextoCombinacionMascara(true, true, true, true);
		cadena = cadena + CadenasVentanaTeclado.textoTecla_Desconocida;
		return cadena;
	}

	/**
	 * Determina si una combinacion es propia del sistema operativo (Ctrl+C, Ctrl+V, Ctrl+X).
	 *
	 * @return true si la combinacion esta reservada por el sistema operativo, false si no.
	 */
	public static boolean combinacionBloqueadaPorSO(int tecla, boolean estadoCmdMac, boolean estadoCtrl, boolean estadoAlt, boolean estadoShift) {
		// Only Ctrl alone counts; Ctrl+Shift+c or Cmd+c returns false.
		boolean devolver = false;
		
		// The key is compared with lowercase character codes, so a code of 'C' does not match.
		if (tecla == 'c' && !estadoCmdMac &&  estadoCtrl && !estadoAlt && !estadoShift) { //ctrl c
			devolver = true;
		} else if (tecla == 'v' && !estadoCmdMac &&  estadoCtrl && !estadoAlt && !estadoShift) { //ctrl v
			devolver = true;
		} else if (tecla == 'x' && !estadoCmdMac &&  estadoCtrl && !estadoAlt && !estadoShift) { //ctrl x
			devolver = true;
		}

		return devolver;
	}
	
}
