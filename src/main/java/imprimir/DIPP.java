/*
 * Logs through two prefixed trace helpers and writes framed messages to an output stream. fin
 * sends a zero-length closing frame through dipcfunfin, then closes the stream and the socket.
 */
package imprimir;

import java.io.DataOutputStream;

import javax.net.ssl.SSLSocket;

import utils.LogDatisa;

public class DIPP extends Thread {

	private static boolean isSSL = false;

	private SSLSocket scsock;

	private byte estado = 0;

	private String host;

	private DataOutputStream oo;

	public static int dipcSapp1 = 0;

	public static void dipctrace(String s) {

		String msj = "DIPP-> " + s;
		LogDatisa.getLoggerAplicacion().warn(msj);
	}

	public static void dipctraceR(String s) {

		String msj = "DIPP ERROR -> " + s;
		LogDatisa.getLoggerAplicacion().error(msj);
	}

	public void run() {
	}

	public int dipcdippwriteB(int s, int f, int op, int subop, int l, byte[] dt) {

		try {

			// Cabecera de 8 bytes seguida de los datos; la longitud va en los bytes 6 y 7
			byte[] bdt = new byte[l + 8];
			// dt must hold at least l bytes; otherwise arraycopy throws and the method returns -1.
			System.arraycopy(dt, 0, bdt, 8, l);
			bdt[0] = 1;
			bdt[1] = (byte) s;
			bdt[2] = 1;
			bdt[3] = (byte) f;
			bdt[4] = (byte) op;
			bdt[5] = (byte) subop;
			// The length is split high byte first, so l = 300 gives bytes 1 and 44.
			bdt[6] = (byte) (l / 256);
			bdt[7] = (byte) (l % 256);

			oo.write(bdt, 0, l + 8);
			oo.flush();
			return 0;
		} catch (Exception e) {
			dipctraceR(e.toString());
			return -1;
		}
	}

	public void fin() {

		try {

			dipcSapp1 = 0;

			// Only state 1 is torn down. A failure during teardown leaves state 2, so later calls
			// skip closing.
			if (estado == 1) {
				dipcfunfin();
				oo.close();

				if (isSSL) {
					scsock.close();
				} else
					scsock.close();

				oo = null;

				dipctrace("Conexión close con " + host);
				estado = 0;
			}
		} catch (Exception e) {
			estado = 2;
			dipctraceR(e.toString());
		}
	}

	public int dipcfunfin() {

		byte[] arr = new byte[1];
		// With l = 0 only the 8-byte header is sent; the one-byte array is never written.
		return dipcdippwriteB(1, 3, 0, 0, 0, arr);
	}
}
