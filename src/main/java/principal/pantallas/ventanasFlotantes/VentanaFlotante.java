package principal.pantallas.ventanasFlotantes;

/**
 * Interfaz para las ventanas del tipo ventanas flotantes.
 */
public interface VentanaFlotante 
{
    /** 
     * Metodo para invocar al PaintListener de la ventana flotante.
     */
    void notifyPaint ();
    
    /**
     * Metodo para cerrar la ventana flotante.
     */
    void cerrar ();
} // Fin clase VentanaFlotante
