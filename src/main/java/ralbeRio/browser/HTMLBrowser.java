/*
 * Wraps an SWT Browser created with border and Mozilla styles inside a property control, and loads
 * a URL, raw HTML text or Base64-encoded text into it.
 */
package ralbeRio.browser;

import ralsaDex.FuncionesBase64;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.widgets.Composite;

import principal.ControlPropiedad;

public class HTMLBrowser extends ControlPropiedad{

	private Browser browser;
	
	public HTMLBrowser(Composite parent, int style) {
		browser = new Browser(parent, (style|SWT.BORDER|SWT.MOZILLA));
		// Stores this wrapper as the widget's data so code holding the Browser can reach it.
		browser.setData(this);
		browser.addLocationListener(new LocationAdapter() {
		// Empty handler, so navigation goes ahead unchanged.
		public void changing(LocationEvent event) {
		}
		});
	}


	public Browser getBrowser() {
		return browser;
	}
	
	public void cargarURL(String url){
		if (url != null)
			browser.setUrl(url);
	}
	
	public void cargarTexto(String texto){
		if(texto!=null)
			browser.setText(texto);
	}
	
	/**
	 * If decoding fails, the exception message is shown as the page text.
	 */
	public void cargarTexto64(String texto){
		String cadenaDecodificada = new String();
		try {
			cadenaDecodificada = FuncionesBase64.decodificarStringBase64(texto);
		} catch (IOException e) {
			cadenaDecodificada = e.getMessage();
		}
		this.browser.setText(cadenaDecodificada);
	}

	/**
	 * Raises the browser above its siblings before taking focus.
	 */
	public void asignarFoco() {
		browser.moveAbove(null);
		browser.forceFocus();
		browser.setFocus();
	}
}
