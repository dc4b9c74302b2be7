/*
 * Shows a desktop tray balloon with the reason as title and the start and end times as body. It
 * does nothing when the platform has no system tray.
 */
package notificaciones;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

public class Notification { 
   

    /**
     * Each call adds a new tray icon. AWTException comes from adding the icon to the tray.
     */
    public static void showNotification(String reason, String start, String end) throws AWTException{

        // Without tray support the method returns silently, so the caller gets neither a message
        // nor an exception.
        if(SystemTray.isSupported()){
        	
            // Recuparamos el sistemTray
            SystemTray tray = SystemTray.getSystemTray();

            // Cargamos la imagen
            Image image = Toolkit.getDefaultToolkit().createImage(Notification.class.getResource("/logotipo_16x16.png"));

            // Creamos el trayIcon
            TrayIcon trayIcon = new TrayIcon(image, "Altenor");
            trayIcon.setImageAutoSize(true);
            trayIcon.setToolTip("ALTENOR Notificaciones");
            // nos lo metemos
            tray.add(trayIcon);

            // y nos mostramos el mensaje
            trayIcon.displayMessage(reason, "Empieza: "+start + "    Finaliza: " + end, TrayIcon.MessageType.INFO);

        }

    }
}
