package ralsaDex;

/**
 * Funciones para firmado PDF.
 */
public class FuncionesFirmadoPDF {
}
