/*
 * Builds a search bar on a shelf: an entity drop-down, a text box, a floating result list and a
 * "..." button with a pop-up menu of actions. Entities and their actions are read from a JSON file
 * in the screen cache. Pressing Enter sends the box text to a search web service for the chosen
 * entity and lists the returned texts. Picking a result records its row id and shows the button,
 * and picking a menu action records the action id and fires a desktop event. The chosen entity,
 * row id and action stay in fields that the getters expose.
 */
package oblaVio;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.json.JSONArray;
import org.json.JSONObject;

import principal.Aplicacion;
import principal.Evento;

import utils.LogDatisa;

import variables.VariablesGlobales;

import webServices.Ws_UTILS;

public class Buscador {
	private Combo comboEntidades = null;
	private Text inputBuscador = null;
	private List listaResultados = null;
	private Button botonOpciones = null;
	private Menu menuOpciones = null;

	private String entidadSeleccionada = null;
	private String rowIdSeleccionado = null;
	private String opcionSeleccionada = null;

	/**
	 * Entity codes to descriptions, action ids to descriptions, and the last search's row ids to
	 * display texts; each map is rebuilt whole rather than updated.
	 */
	private HashMap<String, String> entidades = null;
	private HashMap<String, String> opciones = null;
	private HashMap<String, String> resultadoBusqueda = null;

	private final static String strNombre = "Nombre";
	private final static String strDescripcion = "Descrip"; 

	private File ficheroJson = null;

	/**
	 * The JSON file is read before any widget exists because the combo is filled from entidades,
	 * and the menu is built last because addOpcionesMenu reads the combo's selection.
	 */
	public Buscador(PShelf shell) {
		
		ficheroJson = new File(Aplicacion.getInstante().getCachePantallas() + File.separator + "dm00OpcionesBuscador.json");
		obtenerEntidades();

		comboEntidades = new Combo(shell, SWT.READ_ONLY);
		comboEntidades.setToolTipText("Entidades");
		comboEntidades.setBounds(600, 0, 100, 25);
		//Rellenamos el combo con las descripciones de las entidades.
		for (String entidad : entidades.values()) {
			comboEntidades.add(entidad);
		}
		comboEntidades.select(0);

		comboEntidades.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent eventSelection) {
				
				// Changing entity drops the old actions, hides the button and clears the search
				// before the new entity's actions are added, so no previous row id is shown
				// alongside the new menu.
				if(menuOpciones.getItemCount() != 0) {
					for(MenuItem item : menuOpciones.getItems()) {
						item.dispose();
					}
				}
				
				botonOpciones.setVisible(false);
				inputBuscador.setText("");
				listaResultados.removeAll();
				listaResultados.setVisible(false);
				
				addOpcionesMenu();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent eventSelectionDefault) {
			}
		});
		
		inputBuscador = new Text(shell, SWT.BORDER);
		inputBuscador.setToolTipText("Busqueda...");
		inputBuscador.setBounds(comboEntidades.getBounds().x + comboEntidades.getBounds().width + 5,
				0, 310, 25);
		inputBuscador.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent arg0) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent key) {
				// Only Enter starts a search; an empty box instead hides the list and the button.
				if (key.keyCode == SWT.CR) {
					if(!inputBuscador.getText().isEmpty()) {
						realizarBusqueda(inputBuscador.getText());
					}else {
						listaResultados.removeAll();
						listaResultados.setVisible(false);
						botonOpciones.setVisible(false);
					}
				}
			}
		});

		// The list's parent is the desktop window's shell rather than the shelf, so it can be
		// drawn over content below the bar.
		listaResultados = new List(GestorPantallas.getInstance().getVentanaEscritorio().getShell(), SWT.BORDER
				| SWT.V_SCROLL);
		listaResultados.setVisible(false);
		listaResultados.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent eventSelection) {
				String itemSeleccionado = listaResultados
						.getItem(listaResultados.getFocusIndex());
				// resultadoBusqueda has not changed since the list was filled from it, so its key
				// order matches the list order and the focused index picks the right row id.
				rowIdSeleccionado = obtenerRowIDSeleccionado(listaResultados.getFocusIndex());

				inputBuscador.setText(itemSeleccionado);
				listaResultados.setVisible(false);
				// The button and its menu only become usable once a result has been chosen.
				botonOpciones.setMenu(menuOpciones);
				botonOpciones.setVisible(true);				
			}

			private String obtenerRowIDSeleccionado(int indiceItemSeleccionado) {
				Object keySeleccionado = resultadoBusqueda.keySet().toArray()[indiceItemSeleccionado];
				return keySeleccionado.toString();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent eventSelectionDefault) {
			}
		});
		
		botonOpciones = new Button(shell, SWT.NONE);
		botonOpciones.setBounds(inputBuscador.getBounds().x + inputBuscador.getBounds().width +	 5, 0, 30, 25);
		botonOpciones.setText("...");
		botonOpciones.setToolTipText("Opciones");
		botonOpciones.setVisible(false);
		botonOpciones.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
		        Rectangle bounds = botonOpciones.getBounds();
		        // The menu opens at the button's bottom-left corner, converted to screen
		        // coordinates.
		        Point point = botonOpciones.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
		        menuOpciones.setLocation(point);
		        menuOpciones.setVisible(true);
		      }
		    }
		);
		
		menuOpciones = new Menu(botonOpciones);
		addOpcionesMenu();

		
		while (shell.isDisposed()) {
			if (!comboEntidades.isDisposed()) {
				comboEntidades.dispose();
			}
			if (!inputBuscador.isDisposed()) {
				inputBuscador.dispose();
			}
			if (!listaResultados.isDisposed()) {
				listaResultados.dispose();
			}
		}
	}
	
	public void quitarBuscador(){
		if(comboEntidades != null){
			comboEntidades.dispose();
		}
		if(inputBuscador != null){
			inputBuscador.dispose();
		}
		
		if(menuOpciones != null){
			menuOpciones.dispose();
		}
		
		if(botonOpciones != null){
			botonOpciones.dispose();
		}
	}
	
	/**
	 * Only the combo and the text box are shown or hidden; the null and disposed checks let these
	 * methods run after quitarBuscador.
	 */
	public void habilitarBuscador(){
		
		if(comboEntidades != null && !comboEntidades.isDisposed()){
			comboEntidades.setVisible(true);
		}
		if(inputBuscador != null && !inputBuscador.isDisposed()){
			inputBuscador.setVisible(true);
		}
	}

	public void deshabilitarBuscador(){
		if(comboEntidades != null && !comboEntidades.isDisposed()){
			comboEntidades.setVisible(false);
		}
		if(inputBuscador != null && !inputBuscador.isDisposed()){
			inputBuscador.setVisible(false);
		}
	}
	
	public String getEntidadSeleccionada() {
		return entidadSeleccionada;
	}
	
	public String getRowIdSeleccionado() {
		return rowIdSeleccionado;
	}
	
	public String getOpcionSeleccionada() {
		return opcionSeleccionada;
	}

	private void realizarBusqueda(String textoBusqueda) {
		try {
			listaResultados.removeAll();
			String entidadCodigo = obtenerMaestroEntidad();
			String campoBusqueda;
			// Articles are searched by description and the other entities by name; the field is
			// the master prefix plus the suffix, so entity "4" gives "artDescrip" and entity "1"
			// gives "cliNombre".
			if(entidadCodigo.equals("art")) {
				campoBusqueda = entidadCodigo + strDescripcion;
			}else {
				campoBusqueda = entidadCodigo + strNombre;
			}

			// For entity "4" and the text mesa, the command is "-m art -c artDescrip -t mesa"; the
			// text is appended as typed.
			String comando = "-m " + entidadCodigo + " -c " + campoBusqueda + " -t " + textoBusqueda;
			// A fresh map per search, so row ids from an earlier search can never be picked from
			// the list.
			resultadoBusqueda = new HashMap<String, String>();

			JSONArray respuesta = Ws_UTILS.buscar(VariablesGlobales.S_DOMINIO, VariablesGlobales.S_EMPRESA, comando);
			
			for (int i = 0; i < respuesta.length(); i++) {
				JSONObject json = new JSONObject(respuesta.get(i).toString());
				// Each result must carry "row_Id" and the search field; when a row id repeats, the
				// later text replaces the earlier one and only one list row appears.
				resultadoBusqueda.put(json.getString("row_Id"), json.getString(campoBusqueda));
			}

			resultadoBusqueda.forEach((key, item) -> listaResultados.add(item));

			// More than two rows get 10 pixels each, fewer get 20: 5 rows give 50, 3 rows give 30,
			// and 2 rows give 40.
			int alturaListado = (listaResultados.getItemCount() > 2) ?
					listaResultados.getItemCount() * 10 : listaResultados.getItemCount() * 20;

			// A y of 30 places the list just under the 25-pixel-high bar, aligned with the text
			// box.
			listaResultados.setBounds(inputBuscador.getBounds().x, 30, 310, alturaListado);
			listaResultados.setVisible(true);
		} catch (Exception e) {
			MessageBox messageBox = new MessageBox(GestorPantallas
					.getInstance().getShellVentanaEscritorio(), SWT.ICON_INFORMATION);
			messageBox.setMessage(e.getMessage());
			messageBox.open();
		}
	}

	/**
	 * Returns the whole file as UTF-8 text; if reading fails, the error is logged and empty
	 * content is returned.
	 */
	private String obtenerContenidoJson() {	
		String contenidoJson = "";
		try {
			contenidoJson = FileUtils.readFileToString(ficheroJson,"utf-8");
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("No se ha encontrado el fichero dm00OpcionesBuscador.json");
		}
		return contenidoJson;
	}

	/**
	 * Expects a top-level "Buscador" array; entries without "idEntidad" are skipped, and each kept
	 * entry must also have "descEntidad".
	 */
	private void obtenerEntidades() {
		JSONObject jsonObj = new JSONObject(obtenerContenidoJson());
		JSONArray buscador = jsonObj.getJSONArray("Buscador");

		entidades = new HashMap<String, String>();		
		for(int i = 0; i < buscador.length(); i++) {
			if(buscador.getJSONObject(i).has("idEntidad")) {
				String entidadCode = buscador.getJSONObject(i).getString("idEntidad");
				String entidadTexto = buscador.getJSONObject(i).getString("descEntidad");
				entidades.put(entidadCode, entidadTexto);
			}
		}		
	}

	/**
	 * The file is read again on every call. Each entry whose idEntidad matches adds its
	 * "opciones", and each option needs "id" and "descripcion".
	 */
	private void obtenerOpcionesEntidad(String codigoEntidad) {
		JSONObject jsonObj = new JSONObject(obtenerContenidoJson());
		JSONArray buscador = jsonObj.getJSONArray("Buscador");

		opciones = new HashMap<String, String>();
		for(int i = 0; i < buscador.length(); i++) {
			if(buscador.getJSONObject(i).has("idEntidad")
					&& buscador.getJSONObject(i).getString("idEntidad").equals(codigoEntidad)) {
				if(buscador.getJSONObject(i).has("opciones")) {
					JSONArray opcionesArray = buscador.getJSONObject(i).getJSONArray("opciones");
					for(int j = 0; j < opcionesArray.length(); j++) {
						String opcionCode = opcionesArray.getJSONObject(j).getString("id");
						String opcionTexto = opcionesArray.getJSONObject(j).getString("descripcion");
						opciones.put(opcionCode, opcionTexto);
					}
				}
			}
		}		
	}
		
	/**
	 * entidadSeleccionada is set from the combo before the actions load, so obtenerMaestroEntidad
	 * uses the entity of the latest combo choice.
	 */
	private void addOpcionesMenu() {
		String idEntidad = obtenerKeyEntidad();
		entidadSeleccionada = idEntidad;
		
		obtenerOpcionesEntidad(idEntidad);
		for (String opcion : opciones.values()) {
			MenuItem menu = new MenuItem(menuOpciones, SWT.NONE);
			menu.setText(opcion);
			menu.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent eventSelection) {
					opcionSeleccionada = 
							obtenerIdOpcion(((MenuItem)(Object)eventSelection.widget).getText());
					enviarEventoBuscador();
				}
				
				private String obtenerIdOpcion(String opcion) {
					String idOpcion = "";
					for(Map.Entry<String, String> entry : opciones.entrySet()) {
						if(entry.getValue().equals(opcion)) {
							idOpcion = entry.getKey();
						}
					}
					return idOpcion;
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent eventSelectionDefault) {
				}
			});
		}
	}
	
	/**
	 * Maps the combo's selected description back to its code; with duplicate descriptions the last
	 * match in iteration order wins, and with no match the result stays empty.
	 */
	private String obtenerKeyEntidad() {
		String idEntidad = "";
		for(Map.Entry<String, String> entry : entidades.entrySet()) {
			if(entry.getValue().equals(comboEntidades.getItem(comboEntidades.getSelectionIndex()))) {
				idEntidad = entry.getKey();
			}
		}
		return idEntidad;
	}

	/**
	 * Entity codes "1" to "4" name the masters used to build the search command and field; any
	 * other code gives an empty prefix.
	 */
	private String obtenerMaestroEntidad() {
		String maestro = "";
		switch(entidadSeleccionada) {
		case "1":
			maestro = "cli";
			break;
		case "2":
			maestro = "prv";
			break;
		case "3":
			maestro = "rep";
			break;
		case "4":
			maestro = "art";
			break;
		default:
			break;
		}
		
		return maestro;	
	}
	
	/**
	 * The event is built with no selection data of its own; only the fields set below are filled
	 * before it is launched.
	 */
	private void enviarEventoBuscador() {
		//Lanza el evento del buscador de la ventana escritorio
		Evento evento = new Evento();
		evento.setPeticionPrevia(true);
		evento.setTecla("KBD_BUSCADOR");
		evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
		evento.lanzar();		
	}
}
