package cadenas.aplicacion;

public class CadenasVentanaConfirmacionAccion {
	// --- Parte del texto en el titulo de la ventana
	// -------------------------------------------------------------------------------------------------------------------
	// Apertura Cajon
	public final static String	titleAccionAbrirCajon				= "Autenticaci\u00f3n para apertura de caj\u00f3n";

	// Default
	public final static String	titleAccionDefault					= "Autenticaci\u00f3n de acci\u00f3n";
	// -------------------------------------------------------------------------------------------------------------------
}
