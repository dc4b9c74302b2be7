package constantes;

public class ConstantesCustomValorNumerico
{
  //	Separadores de decimales y de miles en el cliente:
  public static final char chSeparadorDeDecimalesCliente1 = ',';
  public static final char chSeparadorDeDecimalesCliente2 = '.';
  public static final char chSeparadorDeMilesCliente = '.';
 
  //	Separador de decimales en el servidor:
  public static final char chSeparadorDeDecimalesServidor = '.';
  
  public static final int iNumDecimalesClienteFoco = 10;
}
