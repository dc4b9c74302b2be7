package principal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

/**
 * Ventana que muestra una imagen y desaparece cuando se hace clic sobre ella.
 */
public class VentanaSplash extends Window {
	private static final long serialVersionUID = 1L;
    private static VentanaSplash instancia; // guardamos la referencia a la única instancia
    private Image imagen; // imagen que se muestra
    private boolean dibujado = false; // indica que ya se ha dibujado la ventana

    // Constructor.
    private VentanaSplash(Frame padre, Image imagen) {
        super(padre); // creamos la ventana con el frame de padre
        this.imagen = imagen;

        // nos aseguramos que la imagen ya está cargada
        MediaTracker mt = new MediaTracker(this); // usamos un MediaTracker
        mt.addImage(imagen, 0); // lo usamos para la imagen, con id=0
        try { mt.waitForID(0); } // esperamos que se cargue la imagen
            catch (InterruptedException e) {} // se ignora la interrupción
        if (mt.isErrorID(0)) { // si ha habido algún error con la imagen
            setSize(0, 0); // hacemos que la ventana quede invisible
            System.err.println("Atenciï¿½n: la ventana splash no puede cargar la imagen."); // emitimos un aviso
            // despertamos a los métodos creados con synchronized
            // que están en espera (wait)
            synchronized (this) {
                dibujado = true;
                notifyAll();
            }
            return;
        }

        // centramos la ventana en mitad de la pantalla
        int imgAncho = imagen.getWidth(this); // obtenemos el ancho de la imagen
        int imgAlto = imagen.getHeight(this); // obtenemos el alto de la imagen
        setSize(imgAncho, imgAlto); // hacemos que la ventana tenga el tamaño de la imagen
        Dimension dimensionesPantalla = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(
        		(dimensionesPantalla.width - imgAncho) / 2, // localizamos la ventana
                (dimensionesPantalla.height - imgAlto) / 2); // en el centro de la pantalla

        // preparamos la ventana para que desaparezca cuando se haga clic sobre ella
        MouseAdapter cerrarSiClick = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) { // si se hace clic
                synchronized (VentanaSplash.this) { // para garantizar el acceso al método notifyAll desde el interior de la clase anónima
                    dibujado = true; // para que el método splash no se quede esperando indefinidamente la interrupción dada con notifyAll
                    VentanaSplash.this.notifyAll(); // despertamos a los métodos creados con synchronized que están en espera (wait)
                }
                dispose(); // destruye esta ventana
            }
        };
        addMouseListener(cerrarSiClick); // se lo añadimos como Listener al clic de ratón
    }

    // Redefinimos el updated para que no borre la ventana.
    @Override
    public void update(Graphics g)
    {
        paint(g);
    }

    // Se dispara cuando se pide repintar la ventana.
    @Override
    public void paint(Graphics g) {
        g.drawImage(imagen, 0, 0, this);
        if (!dibujado) { // la primera vez se avisa al método splash
            dibujado = true;
            synchronized (this) { notifyAll(); } // despertamos a los métodos creados con 'synchronized' en espera (wait)
        }
    }

    // Crea un splash con una imagen y la muestra centrada en la pantalla.
    public static void splash(Image imagen) {
        if (instancia == null && imagen != null)
        {
            // creamos un frame que hará de índice en la barra de tareas
            Frame ventana = new Frame();
            ventana.setBackground(new Color(80, 94, 130));
            // creamos el splash con 'ventana' como padre y una imagen, lo guardamos en 'instancia', y lo hacemos visible
            instancia = new VentanaSplash(ventana, imagen);
            instancia.setVisible(true);
            if (!EventQueue.isDispatchThread() &&
                Runtime.getRuntime().availableProcessors() == 1) { // si hay una CPU sola (potencialmente)
                // esperamos hasta asegurarnos que la ventana se ha pintado
                synchronized (instancia) { // el método 'paint', al dibujarse la ventana también hace la misma llamada
                    while (!instancia.dibujado) {
                        try { instancia.wait(); } // el clic sobre la ventana también despierta esta espera
                            catch (InterruptedException e) {}
                    }
                }
            }
        }
    }

    // Crea un splash con una imagen y la muestra centrada en la pantalla.
    public static void splash(URL urlImagen) {
        if (urlImagen != null) { // si la dirección es correcta
            // cargamos la imagen "urlImagen"
            splash(Toolkit.getDefaultToolkit().createImage(urlImagen));
        }
    }

    // Destruye la ventana del splash y libera el recurso 'instancia'.
    public static void disposeSplash() {
        if (instancia != null) { // si hay splash (si no está destruida ya)
            instancia.getOwner().dispose(); // destruimos el objecto Frame de "instancia"
            instancia = null; // indicamos que ya no hay splash
        }
    }

    // Devuelve la ventana del splash.
    public static VentanaSplash yo()
    {
        return instancia; // devolvemos el objeto de la ventana (o null si ya no existe)
    }
}
