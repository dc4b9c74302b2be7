package es.altenor.cliente.controlador;

import es.altenor.cliente.modelo.controles.CampoTextoProtocom;
import es.altenor.cliente.modelo.controles.CanvasProtocom;
import es.altenor.cliente.modelo.controles.ComboProtocom;
import es.altenor.cliente.modelo.controles.ControlProtocom;
import es.altenor.cliente.modelo.controles.GridProtocom;
import es.altenor.cliente.modelo.controles.LabelProtocom;
import es.altenor.cliente.modelo.interfaces.IControlProtocom;
import es.altenor.cliente.modelo.interfaces.IVentanaProtocom;
import es.altenor.cliente.vista.componentes.VentanaMultiTabProtocom;
import es.altenor.cliente.vista.componentes.VentanaSimpleProtocom;
import es.altenor.cliente.vista.constantes.ConstantesVisualizacion;
import es.altenor.widgets.comparators.ComparadorNodosPorPosicion;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosCombo;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;

import ralsaDex.FuncionesGraficas;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import talreVex.RegistroColores;

import utils.LogDatisa;

/**
 * Cargador del xml
 * 
 * Crea la pantalla a partir del texto xml que le pasemos,
 * ( altura, anchura, y las coordenadas x-y de cada elemento)
 * 
 */
public class CargadorPantallaXMLProtocom {

	/*
	 * Parsea al XML y crea la ventana resultante.
	 * Carga cada pestaña con sus campos, etiquetas, etc. y centra la ventana.
	 * 
	 */

	public static IVentanaProtocom cargarXML(Shell parent, String xml) {
		Object ventanaCargada = null;

		if ((xml != null) && (parent != null)) {

			try {
				TraductorXML traductor = new TraductorXML();
				INodo nodo = traductor.cargarTexto(xml);
				
				if (nodo.getDatos().getTipoNodo() == TipoNodo.Pantalla) {
					
					DatosPantalla pantalla = (DatosPantalla)nodo.getDatos();
					
					if (nodo.getListaHijos().size() > 1) {
						ventanaCargada = new VentanaMultiTabProtocom(parent, pantalla);
						for (INodo nodoTab : nodo.getListaHijos()) {
							((VentanaMultiTabProtocom) ventanaCargada).addTab((DatosTab)nodoTab.getDatos());
							cargarTab(((IVentanaProtocom) ventanaCargada), nodoTab);
						}
					} else {
						ventanaCargada = new VentanaSimpleProtocom(parent, pantalla);
						cargarTab(((IVentanaProtocom) ventanaCargada), nodo.getListaHijos().get(0));
					}
					
					FuncionesGraficas.centraVentana(((IVentanaProtocom)ventanaCargada).getShell());
				}
				
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error("Excepcion en la carga de XML", e);
			}
		} else {
			LogDatisa.getLoggerAplicacion().error("Argumentos no validos al cargar XML");
		}

		return (IVentanaProtocom)ventanaCargada;
	}

	
	private static void cargarTab(IVentanaProtocom ventana, INodo nodoTab) {
		ArrayList<INodo> lista = nodoTab.getListaHijos();
		for (INodo campo : lista) {
				
			switch (campo.getDatos().getTipoNodo()) {
				case Label:
					cargarEtiqueta(ventana, (DatosEtiqueta) campo.getDatos());
					break;
					
				case Canvas:
					cargarCanvas(ventana, (DatosCampo) campo.getDatos());
					break;
					
				case Cuadro:
					cargarCuadro(ventana, campo.getDatos());
					break;
					
				case EntradaSalida:
				case Salida:
					cargarCampo(ventana, (DatosCampo) campo.getDatos());
					break;
	
				case Combo:
					cargarCombo(ventana, (DatosCombo) campo.getDatos());
					break;
	
				case Grid:
					GridProtocom grid = cargarGrid(ventana, (DatosAreaGrid) campo.getDatos());
					ArrayList<INodo> columnas = campo.getListaHijos();
					//Se ordenan las columnas antes de insertalas.
					Collections.sort(columnas, new ComparadorNodosPorPosicion());
					for (INodo columna : columnas) {
						grid.addColumna((IColumnaGrid) columna.getDatos());
					}
					break;	
				default:
					LogDatisa.getLoggerAplicacion().error("Campo de tipo no esperado: " + campo.getDatos().getTipoNodo());
			}
		}
		
		DatosTab datostab = (DatosTab)nodoTab.getDatos();
		IControlProtocom control=ventana.getControlPorId(datostab.getCampoInicial());
		
		if (control!=null) {
			control.asignarFoco();
		}
	}
	
	/**
	 * Carga una instancia de Label en la ventanas según sus datos
	 * Llama a la función de calcular dimensión y situación con unos datos especificados
	 * (ancho,alto, columna y fila especificadas en el XML)
	 * 
	 * @param ventana--> ventana donde se cargan la etiqueta
	 * @param datos --> Datos (ancho,alto fila y columna) de la etiqueta
	 */
	private static void cargarEtiqueta(IVentanaProtocom ventana, DatosEtiqueta datos) {
		LabelProtocom label = new LabelProtocom(ventana, datos);
		ventana.addControl(label);

		dimensionarControl(label, datos, ventana);
	}
	
	
	private static void cargarCampo(IVentanaProtocom ventana, DatosCampo datos) {
		CampoTextoProtocom campo = new CampoTextoProtocom(ventana, datos);
		ventana.addControl(campo);

		dimensionarControl(campo, datos, ventana);
	}
	
	
	private static void cargarCombo(IVentanaProtocom ventana, DatosCombo datos) {
		ComboProtocom combo = new ComboProtocom(ventana, datos);
		ventana.addControl(combo);

		dimensionarControl(combo, datos, ventana);
	}
	
	
	private static GridProtocom cargarGrid(IVentanaProtocom ventana, DatosAreaGrid datos) {
		GridProtocom grid = new GridProtocom(ventana, datos);
		ventana.addControl(grid);
		dimensionarControl(grid, datos, ventana);
		
		return grid;
	}
	
	
	
	private static void cargarCanvas(IVentanaProtocom ventana, DatosCampo datos) {
		CanvasProtocom canvas = new CanvasProtocom(ventana, datos);
		ventana.addControl(canvas);
		
		dimensionarControl(canvas, datos, ventana);
	}
	
	
	private static void cargarCuadro(final IVentanaProtocom ventana, final DatosNodo datos) {
		//Lo dibuja en un listener del composite
		ventana.getComposite().addListener(SWT.Paint, new Listener() {

			@Override
			public void handleEvent(Event e) {
				//Guardamos el color original
				Color color = e.gc.getForeground();
				e.gc.setForeground(RegistroColores.getColor("colorLineasInternasCuadro"));
				
				e.gc.drawRoundRectangle(ConstantesVisualizacion.transformarX(datos.getColumna() + datos.getDesplazamiento()) + 1 + 4, ConstantesVisualizacion.transformarY(datos.getFila()) + 9 +1, 
										ConstantesVisualizacion.transformarAncho(datos.getAncho()) - 2 , ConstantesVisualizacion.transformarAlto(datos.getAlto()) - 2, 15, 15);
				
				e.gc.setForeground(RegistroColores.getColor("colorLineasCuadro"));
				e.gc.drawRoundRectangle(ConstantesVisualizacion.transformarX(datos.getColumna() + datos.getDesplazamiento()) + 4, ConstantesVisualizacion.transformarY(datos.getFila()) + 9, 
										ConstantesVisualizacion.transformarAncho(datos.getAncho()) , ConstantesVisualizacion.transformarAlto(datos.getAlto()), 15, 15);
				
				//Restauramos el color
				e.gc.setForeground(color);
		        
			}
		});
	}
	
	
	/**
	 * Función que calculará la dimensión y localización de cada control a partir de sus datos del XML
	 * 
	 * @param control-->Control a dimensionar y poner en su sitio
	 * @param datos -->Datos del xml
	 * @param ventana -->ventana que lo contiene
	 */
	public static void dimensionarControl(ControlProtocom control, DatosNodo datos, IVentanaProtocom ventana) {
		//En los grid, la anchura se decrementa dos píxeles.
		int ancho = datos.getAncho();

		if (control instanceof GridProtocom) {
			ancho -= 2;
		} else {
			if (!(control instanceof LabelProtocom)) {
				//El ancho mínimo del campo es tres
				if (ancho < 3) {
					ancho = 3;
				//Los anchos menores de 6 se incrementan en uno
				} else if (ancho < 6) {
					ancho += 1;
				}
			}
		}
		
		control.setSize(ConstantesVisualizacion.transformarAncho(ancho), ConstantesVisualizacion.transformarAlto(datos.getAlto()));
		control.setLocation(ConstantesVisualizacion.transformarX(datos.getColumna() + datos.getDesplazamiento()), ConstantesVisualizacion.transformarY(datos.getFila()));
	}
	
}
