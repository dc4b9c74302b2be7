package es.altenor.cliente.tpv.vista.botonera;

import garnorex.GestorPantallas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

import principal.menusPrincipales.BotoneraPrueba;
import principal.pantallas.VentanaEscritorio;

import ralbeRio.botoneraTactil.controles.Botonera;
import ralbeRio.botoneraTactil.controles.MenuBotonera;
import ralbeRio.botoneraTactil.controles.eventos.BotoneraClickedListener;

import teclado.MapaTeclado;

import utils.LogDatisa;

/**
 * Menú táctil del TPV: botonera de menú cuyos controles se marcan como {@link IElementoBotonera}. Al pulsar
 * una opción la envía (evento 8) a través del menú principal táctil del escritorio.
 */
public class MenuBotoneraTPV extends MenuBotonera implements IElementoBotonera {

	/**
	 * Tipos de botonera del TPV.
	 */
	public enum TipoBotonera {
		/** Botonera estándar: ruta, carpetas y opciones */
		ESTANDAR
	}

	private final TipoBotonera tipo;

	/**
	 * Crea la botonera vacía.
	 * @param parent contenedor
	 * @param tipo tipo de botonera
	 */
	public MenuBotoneraTPV(Composite parent, TipoBotonera tipo) {
		super(parent, SWT.NONE);
		this.tipo = tipo;
		addBotoneraClickedListener(new BotoneraClickedListener() {
			public void botoneraClicked(MouseEvent evento) {
				lanzarOpcion(getBotonPulsado());
			}
		});
	}

	/**
	 * Carga el menú desde el fichero XML.
	 * @param ficheroXML fichero de menú
	 */
	public void cargar(String ficheroXML) {
		cargarMenu(ficheroXML, null);
	}

	@Override
	protected Botonera crearBotonera(boolean esGrid, boolean horizontal) {
		return new BotoneraTPV(this, esGrid, horizontal);
	}

	/** Envía la opción pulsada por el menú principal táctil del escritorio */
	private void lanzarOpcion(String opcion) {
		if (opcion == null) {
			return;
		}
		VentanaEscritorio escritorio = GestorPantallas.getInstance().getVentanaEscritorio();
		if (escritorio != null && escritorio.getMenuPrincipal() instanceof BotoneraPrueba) {
			((BotoneraPrueba) escritorio.getMenuPrincipal()).mensajeOpcionMenuBotonera(MapaTeclado.getNombreFuncionKBD(0), opcion);
		} else {
			LogDatisa.getLoggerAplicacion().warn("Opci\u00f3n t\u00e1ctil " + opcion + " sin men\u00fa principal t\u00e1ctil que la env\u00ede");
		}
	}

	/**
	 * Botonera interna marcada como elemento de botonera del TPV.
	 */
	private static class BotoneraTPV extends Botonera implements IElementoBotonera {
		BotoneraTPV(Composite parent, boolean esGrid, boolean horizontal) {
			super(parent, SWT.NONE, esGrid, horizontal);
		}
	}
}
