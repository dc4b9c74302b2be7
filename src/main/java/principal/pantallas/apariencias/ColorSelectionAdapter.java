/*
 * Opens a colour dialog when a button is pressed and paints column 1 of a table row with the
 * chosen colour. The dialog starts from the colour last held here, or from the row's current
 * column-1 background when none is held. Each new pick disposes the previous colour before
 * replacing it.
 */
package principal.pantallas.apariencias;

import java.util.HashMap;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**class ColorSelectionAdapter
 * Adaptador generico para capturar el evento de seleccion de un color 
 * (Se recibe un valor de tipo SWT.Color)
 */
@SuppressWarnings("javadoc")
class ColorSelectionAdapter extends SelectionAdapter {
    private Color color = null;
    private TableItem tableItem = null;
	
    public ColorSelectionAdapter(Color color, TableItem tableItem,HashMap<String, String> hmColor) {
      this.color = color;
      this.tableItem = tableItem;
    }

    @Override
     public void widgetSelected(SelectionEvent event) {
    	Shell shell = ((Button)event.widget).getShell();
    	ColorDialog dialog = new ColorDialog(shell);
         if(this.color!=null)
           dialog.setRGB(this.color.getRGB());
         else
           dialog.setRGB(this.tableItem.getBackground(1).getRGB());
         // Blocks until the dialog closes and returns null on cancel, leaving the colour and row
         // unchanged.
         RGB rgb = dialog.open(); //Obtiene el color
         if(rgb != null){
           if (this.color!= null) {
        	  this.color.dispose();
           }
           //Genera nuevo color
           this.color = new Color(shell.getDisplay(), rgb);
           // The row may be disposed while the dialog is open, and SWT throws when a disposed
           // widget is updated.
           if (!this.tableItem.isDisposed())
             this.tableItem.setBackground(1, this.color);
         }
     }
}
