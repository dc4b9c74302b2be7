/*
 * Integer key codes and a few custom keyboard event codes, for other code to compare against
 * incoming key values. Letters and digits use their character values, so the upper-case-named
 * constants carry the same numbers as the lower-case ones.
 */
package constantes;

public class ConstantesMapaTeclado {

	//TODO, SE PUEDE RECORTAR LA CANTIDAD DE CONSTANTES SUPERFLUAS.
	public static final int intKeyCode_M = 109;
	public static final int intKeyCode_T = 116;
	public static final int intKeyCode_C = 99;
	public static final int intKeyCode_U = 117;
	public static final int intKeyCode_X = 120;
	public static final int intKeyCode_K = 107;
	public static final int intKeyCode_D = 100;
	public static final int intKeyCode_E = 101;
	public static final int intKeyCode_W = 119;
	public static final int intKeyCode_V = 118;
	/**
	 * The digit codes run consecutively from 48 to 57, so subtracting intKeyCode_0 from any of
	 * them gives the digit; for example, intKeyCode_7 minus intKeyCode_0 is 7.
	 */
	public static final int intKeyCode_0 = 48;
	public static final int intKeyCode_1 = 49;
	public static final int intKeyCode_2 = 50;
	public static final int intKeyCode_3 = 51;
	public static final int intKeyCode_4 = 52;
	public static final int intKeyCode_5 = 53;
	public static final int intKeyCode_6 = 54;
	public static final int intKeyCode_7 = 55;
	public static final int intKeyCode_8 = 56;
	public static final int intKeyCode_9 = 57;
	public static final int intKeyCode_BloqMay = 16777298;
	public static final int intKeyCode_a = 97;
	public static final int intKeyCode_b = 98;
	public static final int intKeyCode_c = 99;
	public static final int intKeyCode_d = 100;
	public static final int intKeyCode_e = 101;
	public static final int intKeyCode_f = 102;
	public static final int intKeyCode_g = 103;
	public static final int intKeyCode_h = 104;
	public static final int intKeyCode_i = 105;
	public static final int intKeyCode_j = 106;
	public static final int intKeyCode_k = 107;
	public static final int intKeyCode_l = 108;
	public static final int intKeyCode_m = 109;
	public static final int intKeyCode_n = 110;
	public static final int intKeyCode_nn = 241;
	public static final int intKeyCode_o = 111;
	public static final int intKeyCode_p = 112;
	public static final int intKeyCode_q = 113;
	public static final int intKeyCode_r = 114;
	public static final int intKeyCode_s = 115;
	public static final int intKeyCode_t = 116;
	public static final int intKeyCode_u = 117;
	public static final int intKeyCode_v = 118;
	public static final int intKeyCode_w = 119;
	public static final int intKeyCode_x = 120;
	public static final int intKeyCode_y = 121;
	public static final int intKeyCode_z = 122;
	/**
	 * These five codes are consecutive, 32111 to 32115, and none equals any other value in this
	 * class, so they can share one switch with the letter and digit codes.
	 */
	public static final int intKBD_NEWFOCUS = 32111;
	public static final int intKBD_TIMEOUT = 32112;
	public static final int intKBD_MAS_LINEAS = 32113;
	public static final int intKBD_VSEL = 32114;
	public static final int intKBD_ENLACE_BROWSER = 32115;
}
