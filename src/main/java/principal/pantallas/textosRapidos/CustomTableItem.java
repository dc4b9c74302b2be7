package principal.pantallas.textosRapidos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

import talreVex.RegistroFuentes;

/**
 Clase auxiliar usada solamente para guardar el estado del componente.
 */
class CustomTableItem 
{
	public TextLayout textLayout;
	
	public Rectangle textLayoutBounds;
	
	public String texto;
	
	public CustomTableItem( Display display, TableItem item ) 
	{
		texto = item.getText();
		
		TextStyle estiloNormal = new TextStyle( RegistroFuentes.getFuente("fuenteAplicacion"), display.getSystemColor(SWT.COLOR_BLACK), null );
		
		TextStyle estiloResaltado = new TextStyle( RegistroFuentes.getFuente("fuenteAplicacionBold"), display.getSystemColor(SWT.COLOR_GRAY), null );

		textLayout = new TextLayout( display );

		textLayout.setText( texto );

		textLayout.setStyle( estiloNormal, 4, texto.length() );
		
		textLayout.setStyle( estiloResaltado, 0,  3 );
		
		textLayoutBounds = textLayout.getBounds();
	}	

	/*-- M E T O D O S   M A N U A L - C R E A D O S --*/

	/**
	 * Nos aseguramos de que se liberen los recursos una vez
	 * ya no sean necesarios.
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		if(textLayout != null)
	    	textLayout.dispose();  

		super.finalize();
	}
}
