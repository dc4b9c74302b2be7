package principal;

import constantes.ConstantesEventos;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import teclado.MapaTeclado;

public class CustomBrowser extends ControlPropiedad {
	private Browser browser = null;
	/**
	 * Default link marker. A null valorEnlaces keeps it.
	 */
	private String enlaces = "link";

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            padre sobre el que se va a crear el Browser
	 * @param valorEnlaces
	 *            valor con el que comienzan los enlaces
	 */
	public CustomBrowser(Composite parent, String valorEnlaces) {
		browser = new Browser(parent, SWT.BORDER);
		browser.setData(this);
		if (valorEnlaces != null) {
			this.enlaces = valorEnlaces;
		}
		browser.addLocationListener(new LocationAdapter() {
			@Override
			public void changing(LocationEvent event) {
				String location = event.location;
				// The marker may appear anywhere in the location, not only at its start.
				// Everything after its first occurrence is the value: with marker "link",
				// "about:link42" yields "42".
				int index = location.indexOf(enlaces);

				if (index != -1) {
					// appropriate action and no page change
					event.doit = false;

					// obtenemos el valorEnlace del browser
					String valorEnlaceSeleccionado = location.substring(index + enlaces.length());

					// Sends keyboard function 69 with this control's name. The shell's data must
					// be a CustomShell.
					lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, nombre, MapaTeclado.getNombreFuncionKBD(69), valorEnlaceSeleccionado,
							true, ((CustomShell) browser.getShell().getData()).getNombrePantalla());
				}
			}
		});
	}

	/**
	 * Funcion para lanzar un evento.
	 * 
	 * @param id
	 * @param nombreCampo
	 * @param tecla
	 * @param valor
	 * @param iniciarComunicacion
	 * @param nombrePantalla
	 */
	private void lanzarEvento(int id, String nombreCampo, String tecla, String valor, boolean iniciarComunicacion, String nombrePantalla) {
		Evento evento = new Evento();
		evento.setId(id);
		evento.setNombreCampo(nombreCampo);
		evento.setTecla(tecla);
		// A null value or screen name leaves that event field unset.
		if (valor != null) {
			evento.setValorCampo(valor);
		}
		if (nombrePantalla != null) {
			evento.setNombrePantalla(nombrePantalla);
		}
		evento.setIniciaBucleComunicacion(iniciarComunicacion);
		evento.lanzar();
	}

	/**
	 * @return Objeto Control Browser del control CustomBrowser
	 */
	public Control getBrowser() {
		return browser;
	}

	@Override
	public void asignarFoco() {
		// Raises the browser to the top of its siblings before forcing focus onto it.
		browser.moveAbove(null);
		browser.forceFocus();
		browser.setFocus();
	}

	/**
	 * Funcion para introducir el valor del servidor en el Browser.
	 * 
	 * @param strValor
	 */
	@Override
	public void introduceValorServidor(String strValor) {
		// Replaces the page with the given HTML. getValorServidor returns the page's current
		// source, not necessarily this string.
		browser.setText(strValor);
	}

	/**
	 * Función para obtener en valor servidor del Browser.
	 * 
	 * @return
	 */
	@Override
	public String getValorServidor() {
		return browser.getText();
	}
}
