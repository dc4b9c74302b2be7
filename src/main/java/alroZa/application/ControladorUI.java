/*
 * Drives a JavaFX search window: initialize wires a master combo that refills a checkable field
 * list from the Elasticsearch field maps, a comparator choice kept in comparador, the results
 * table and two context menus. ejecutarBusqueda is reached by Enter in the search field. It checks
 * the pattern and, for "Opciones Aplicación", fetches matching application options from a web
 * service into the table and attaches the options menu. That menu either adds the selected option
 * to the quick-menu tree and saves it, or walks the SWT application menu tree, expanding nodes as
 * it goes, to select the matching folder or option.
 */
package alroZa.application;

import static alroZa.application.contantesBuscador.ConstantesMapaComboElasticsearch.convierteALista;
import static alroZa.application.contantesBuscador.ConstantesMapaComboElasticsearch.mapaCamposArticulos_elasticsearch;
import static alroZa.application.contantesBuscador.ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch;
import static alroZa.application.contantesBuscador.ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch;
import static alroZa.application.contantesBuscador.ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch;
import static alroZa.application.contantesBuscador.ConstantesMapaComboElasticsearch.mapaMaestros_elasticsearch;

import alroZa.application.tiposResultados.ResultadoES;

import garnorex.GestorPantallas;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu.DimensionImagen;
import es.altenor.widgets.menu.MenuTreeTable;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;
import es.altenor.widgets.resources.ResourceManager;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.IndexedCheckModel;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import pantallas.MensajeAlerta;

import principal.Aplicacion;
import principal.menusPrincipales.BarraMenuLazyLoad;
import principal.menusPrincipales.MenuPrincipal;

import utils.LogDatisa;

import variables.VariablesGlobales;

import webServices.DA_BUSC_ITEM;
import webServices.Ws_UTILS;

public class ControladorUI implements Initializable {

	@FXML private Button buscar;
	@FXML private ComboBox<String> comboMaestros;
	@FXML private CheckComboBox<String> comboCampos;
	/**
	 * Field labels offered per master, filled once in initialize from the constant maps and copied
	 * into comboCampos whenever the master changes.
	 */
	private ObservableList<String> camposClientes;
	private ObservableList<String> camposArticulos;
	private ObservableList<String> camposProveedores;
	private ObservableList<String> camposRepresentantes;
	@FXML private ChoiceBox<String> comboComparador;
	/**
	 * Label of the chosen comparator; starts as "Contiene" to match the selection made in
	 * initialize and is compared by exact text in obtenerQueryARealizar, so those labels must
	 * equal the choice box items, trailing colon of "Termina:" included.
	 */
	private String comparador = "Contiene";
	@FXML private TableView<ResultadoES> tabla;
	@FXML private TextField campoBusqueda;
	@FXML private TableColumn<ResultadoES, String> resultados;
	@FXML private VBox vbox;
	/**
	 * Set on the table after an options search; holds the quick-menu and go-to-option actions.
	 */
	private ContextMenu cmOpciones;
	private MenuItem menuAddMenuRapido;
	private MenuItem menuLlevarAOpcion;
	/**
	 * Record actions (consult, modify, delete), each given the table's selected row.
	 */
	private ContextMenu cmRegistros;
	private MenuItem menuConsulta;
	private MenuItem menuModificacion;
	private MenuItem menuEliminar;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		initMenusContextuales();
		camposClientes = FXCollections.observableArrayList();
		camposArticulos = FXCollections.observableArrayList();
		camposProveedores = FXCollections.observableArrayList();
		camposRepresentantes = FXCollections.observableArrayList();
		camposClientes.addAll(convierteALista(mapaCamposClientes_elasticsearch));
		camposArticulos.addAll(convierteALista(mapaCamposArticulos_elasticsearch));
		camposProveedores.addAll(convierteALista(mapaCamposProveedor_elasticsearch));
		camposRepresentantes.addAll(convierteALista(mapaCamposRepresentante_elasticsearch));
		// Keeps the JavaFX runtime alive after its last window closes, so closing this window does
		// not end the platform for later windows.
		Platform.setImplicitExit(false);
		// The empty first entry allows a search with no master; picking it falls to the default
		// branch and empties the field list.
		comboMaestros.getItems().addAll(FXCollections.observableArrayList("", "Cliente", "Artículo", "Representante", "Proveedor"));
		comboMaestros.valueProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue ov, String t, String t1) {
				try {
					// Matching is on the lower-cased label, so "Artículo" hits "artículo"; a null
					// new value throws here and is caught below, leaving the field list as it was.
					switch (t1.toLowerCase()) {
						case "cliente":
							limpiaComboCampos();
							comboCampos.getItems().addAll(camposClientes);
							break;
						case "artículo":
							limpiaComboCampos();
							comboCampos.getItems().addAll(camposArticulos);
							break;
						case "proveedor":
							limpiaComboCampos();
							comboCampos.getItems().addAll(camposProveedores);
							break;
						case "representante":
							limpiaComboCampos();
							comboCampos.getItems().addAll(camposRepresentantes);
							break;
						default:
							limpiaComboCampos();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void limpiaComboCampos() {
				// Checks are cleared before the items are removed, so the next master starts with
				// nothing checked.
				IndexedCheckModel<String> t = comboCampos.getCheckModel();
				if(t!=null){
					t.clearChecks();
				}
				comboCampos.getItems().clear();
			}
		});
		comboComparador.getItems().addAll(FXCollections.observableArrayList("Empieza", "Contiene", "Termina:", "Texto Exacto", "Opciones Aplicación"));
		comboComparador.getSelectionModel().select("Contiene");
		// The new index is looked up in the items to refresh comparador.
		comboComparador.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observableValue, Number number, Number number2) {
				comparador = comboComparador.getItems().get((Integer) number2);
			}
		});
		// Each row shows the ResultadoES "resultado" property, read through its property method or
		// getter.
		resultados.setCellValueFactory(new PropertyValueFactory<>("resultado"));
		tabla.setVisible(true);
	}

	/**
	 * Builds both context menus; every action reads the table's selected row at click time, which
	 * is null when no row is selected.
	 */
	private void initMenusContextuales() {
		//#### MENUS RAPIDOS OPCIONES ####
		menuAddMenuRapido = new MenuItem("Añadir a Menú Rápido");
		menuLlevarAOpcion = new MenuItem("Llevar a Opción");
		cmOpciones = new ContextMenu(menuAddMenuRapido, menuLlevarAOpcion);
		menuAddMenuRapido.setOnAction(evento->{
			asociarPopupMenuRapido(tabla.getSelectionModel().getSelectedItem());
		});
		menuAddMenuRapido.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/Imagen16x16/add2.png"))));
		menuLlevarAOpcion.setOnAction(evento->{
			llevarA(tabla.getSelectionModel().getSelectedItem());
		});
		menuLlevarAOpcion.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/Imagen16x16/traspasar_16.png"))));
		
		//#### MENUS RAPIDOS REGISTROS ####
		menuConsulta = new MenuItem("Consulta");
		menuConsulta.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/Imagen16x16/view.png"))));
		menuModificacion = new MenuItem("Modificar");
		menuModificacion.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/Imagen16x16/pencil2.png"))));
		menuEliminar = new MenuItem("Eliminar");
		menuEliminar.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/Imagen16x16/delete2.png"))));
		cmRegistros = new ContextMenu(menuConsulta, menuModificacion, menuEliminar);
		menuConsulta.setOnAction(evento->{
			consulta(tabla.getSelectionModel().getSelectedItem());
		});
		menuModificacion.setOnAction(evento->{
			modificar(tabla.getSelectionModel().getSelectedItem());
		});
		menuEliminar.setOnAction(evento->{
			eliminar(tabla.getSelectionModel().getSelectedItem());
		});
	}

	private void eliminar(ResultadoES selectedItem) {
	}

	private void modificar(ResultadoES selectedItem) {
	}

	private void consulta(ResultadoES selectedItem) {
	}
	
	@FXML
	private void teclaEnter(KeyEvent keyEvent){
		if(keyEvent.getCode().equals(KeyCode.ENTER)){
			ejecutarBusqueda();
		}
	}

	/**
	 * Order matters: an empty pattern is rejected first, an options search runs without a company,
	 * and any other search needs VariablesGlobales.S_EMPRESA set and non-empty.
	 */
	@FXML private void ejecutarBusqueda(){
		String patron = campoBusqueda.getText();
		if(patron.equals("")){
			MensajeAlerta.muestra("", "El campo de búsqueda no debe ser vacío");
			return;
		}
		if(esUnaBusquedaDeOpciones()){
			ejecutaBusquedaDeOpciones(patron);
		}else if(VariablesGlobales.S_EMPRESA==null || VariablesGlobales.S_EMPRESA.isEmpty()){
			MensajeAlerta.muestra("Información", "Se debe de estar dentro de una empresa para buscar");
		}else{
			ejecutaBusqueda(patron);
		}
	}

	private void ejecutaBusqueda(String patron) {

	}

	/**
	 * Queries the options web service with the connection domain, the global context and the raw
	 * pattern, wraps each returned DA_BUSC_ITEM in a ResultadoES and replaces the table contents.
	 * On a URI or I/O failure the table keeps its previous rows and the error text is shown in
	 * quotes in an alert.
	 */
	private void ejecutaBusquedaDeOpciones(String patron) {
		List<DA_BUSC_ITEM> resultado;
		try {
			resultado = Ws_UTILS.buscarOpcion(Aplicacion.getInstante().getConexion().getDominioConexion(), VariablesGlobales.contexto, patron);
			ObservableList<ResultadoES> data = FXCollections.observableArrayList();
			resultado.forEach(opcion->{
				data.add(new ResultadoES(opcion));
			});
			tabla.setItems(data);
			// Right-click on these rows offers the option actions, not the record actions.
			tabla.setContextMenu(cmOpciones);
		} catch (URISyntaxException | IOException e) {
			MensajeAlerta.muestra("Error", "    \"" + e.getLocalizedMessage() + "\"    ");
		}
	}

	/**
	 * Builds a command string from comparador, master and checked fields. Example: pattern "abc",
	 * "Empieza", master "Cliente", fields A and B give "-t abc -a empieza -m " plus the mapped
	 * master name, then " -c \"" plus the mapped names of A and B joined by a comma and a closing
	 * quote. Any unknown comparator falls back to fuzzy, as "Contiene" does.
	 */
	private String obtenerQueryARealizar(String patron) {
		String maestro = comboMaestros.getSelectionModel().getSelectedItem();
		ObservableList<String> campos = comboCampos.getCheckModel().getCheckedItems();
		LogDatisa.getLoggerAplicacion().info("Buscar en Maestro " + maestro + " con campos " + campos);
		String comando = "";
		switch (comparador) {
			case "Empieza":
				comando = "-t " + patron + " -a empieza ";
				break;
			case "Contiene":
				comando = "-t " + patron + " -a fuzzy ";
				break;
			case "Termina:":
				comando = "-t " + patron + " -a termina ";
				break;
			case "Texto Exacto":
				comando = "-t " + patron + " -a exacto ";
				break;
			default:
				comando = "-t " + patron + " -a fuzzy ";
				break;
		}
		// The "-m " part is appended right after the trailing space that each comparator branch
		// leaves.
		comando = incluyeMaestro(maestro, comando);
		// Fields are added only with a selected master; choosing the blank master already emptied
		// the field list, so nothing is appended then.
		if(maestro!=null){
			comando = incluyeCampos(campos, comando, maestro);
		}
		return comando;
	}

	private String incluyeMaestro(String maestro, String comando) {
		if (maestro != null && !maestro.isEmpty()) {
			comando += "-m " + mapaMaestros_elasticsearch.get(maestro);
		}
		return comando;
	}

	/**
	 * Translates each checked label through the map of the named master. The separator test
	 * compares each label with the last one, so no comma follows the final entry; a null or empty
	 * list returns the command unchanged.
	 */
	private String incluyeCampos(ObservableList<String> campos, String comando, String maestro) {
		HashMap<String, String> mapa = null;
		switch(maestro){
			case "Cliente": mapa = mapaCamposClientes_elasticsearch; break;
			case "Artículo": mapa = mapaCamposArticulos_elasticsearch; break;
			case "Proveedor": mapa = mapaCamposProveedor_elasticsearch; break;
			case "Representante": mapa = mapaCamposRepresentante_elasticsearch; break;
		}
		if (campos != null && !campos.isEmpty()) {
			comando += " -c \"";
			for (String campo : campos) {
				if (campo.equals(campos.get(campos.size() - 1))) {
					comando += mapa.get(campo);
				} else {
					comando += mapa.get(campo) + ",";
				}
			}
			comando += "\"";
		}
		return comando;
	}

	/**
	 * Adds an option result to the quick-menu tree, only when the result is an option and the main
	 * menu is a BarraMenuLazyLoad. The new item takes the result's image, name, code as shortcut
	 * and id as option. It goes into the existing root menu bean, or a new one titled from the
	 * MenuTreeTable resources; that single root is then reloaded through cargar and written out
	 * with grabarXMLTree.
	 */
	private void asociarPopupMenuRapido(ResultadoES resultadoES) {
		if (resultadoES != null && resultadoES.isEsOpcion()) {
			MenuPrincipal menuPpal = GestorPantallas.getInstance().getVentanaEscritorio().getMenuPrincipal();
			if (!(menuPpal instanceof BarraMenuLazyLoad)) {
				return;
			}
			MenuTreeTable menuRapido = ((BarraMenuLazyLoad) menuPpal).getMenuTreeRapido();
			ItemOfTreeBean nodoTB = new ItemOfTreeBean();
			nodoTB.setIsTipoCheck(false);
			nodoTB.setIdImagen(resultadoES.getImagen());
			nodoTB.setNombreItem(resultadoES.getNombre());
			nodoTB.setNombreImagen(resultadoES.getImagen());
			nodoTB.setAccesoRapido(resultadoES.getCodigo());
			nodoTB.setOpcion(resultadoES.getId());
			nodoTB.getImagenes().put(DimensionImagen.Imagen16x16,
					new ImagenDeMenu(resultadoES.getImagen(), DimensionImagen.Imagen16x16));
			MenuOfTreeBean menu;
			if (menuRapido.getRaiz() != null) {
				menu = (MenuOfTreeBean) menuRapido.getRaiz().getData();
			} else {
				menu = new MenuOfTreeBean();
				menu.setAccesoRapido("C");
				menu.setIdImagen("-1");
				menu.setNombreImagen("");
				menu.setNombreItem(ResourceManager.getText("MenuTreeTable", "STR_MENU_RAPIDO").trim());
				menu.setOpcionPorDefecto(0);
			}
			menu.getHashMapItem().put(nodoTB, nodoTB);
			LinkedHashMap<NodoTreeBean, NodoTreeBean> mapa = new LinkedHashMap<>();
			mapa.put(menu, menu);
			menuRapido.cargar(mapa, null);
			menuRapido.grabarXMLTree();
		}
	}
	
	/**
	 * Selects the result's node in the application menu tree. Four-digit ids are treated as
	 * folders and searched in every top-level item; other ids first pass
	 * verificaSiIDPerteneceAArbol, so only a top-level item whose first leaf shares the id prefix
	 * is searched. The first hit is selected and the loop stops; the tree is redrawn either way.
	 */
	private void llevarA(ResultadoES resultadoES){
		if(resultadoES != null && resultadoES.isEsOpcion()){
			MenuPrincipal menuPpal = GestorPantallas.getInstance().getVentanaEscritorio().getMenuPrincipal();
			if(!(menuPpal instanceof BarraMenuLazyLoad)){
				return;
			}
			MenuTreeTable menuPrincipal = ((BarraMenuLazyLoad)menuPpal).getMenuTreeAplicacion();
			ArrayList<TreeItem> arbol = menuPrincipal.getAlTreeItems();
			int digitosCantidad = Integer.toString(resultadoES.getId()).length();
			for(TreeItem item:arbol){
				/**
				 * Esto se aplica cuando el resultado es un folder
				 */
				if(digitosCantidad == 4){
					// find expands each node it visits, so a search opens branches in the visible
					// tree.
					TreeItem it = find(item, resultadoES.getId(), item.getParent(), menuPrincipal);
					if(it == null){
						continue;
					}
					menuPrincipal.getTree().setSelection(it);
					break;
				}else{
					/**
					 * Esto se aplica cuando el resultado es una opción
					 */
					boolean lookUp = verificaSiIDPerteneceAArbol(resultadoES.getId(), item, menuPrincipal);
					if(!lookUp){
						continue;
					}
					TreeItem it = find(item, resultadoES.getId(), item.getParent(), menuPrincipal);
					if(it == null){
						continue;
					}
					menuPrincipal.getTree().setSelection(it);
					break;
				}
			}
			menuPrincipal.getTree().redraw();
		}
	}
	
	/**
	 * Compares the id's leading digits with those of the item's first leaf. Five-digit ids use one
	 * digit, others two: 12345 against first leaf 17001 compares 1 with 1 and is true; 123456
	 * against 134000 compares 12 with 13 and is false. Ids of different lengths never match.
	 */
	private boolean verificaSiIDPerteneceAArbol(int id, TreeItem item, MenuTreeTable menuPrincipal) {
		int tam = 0;
		int longitudDeId = Integer.toString(id).length();
		if(longitudDeId == 5){
			tam = 1;
		}else{
			tam = 2;
		}
		/**
		 * Obtenemos los primeros dos o uno digitos, lo pasamos a entero y lo guardamos.
		 */
		int primerosDosDigitosID = Integer.parseInt(Integer.toString(id).substring(0, tam));
		/**
		 * Obtenemos el id del primer elemento del árbol para saber si tiene el mismo comienzo
		 * que el id del folder u opción al que queremos ir.
		 */
		int resultado = obtenerPrimerElementoSuID(item, menuPrincipal);
		/**
		 * Obtenemos los primeros dos digitos del primer elemento del árbol.
		 */
		int primerosDosDigitosPrimerElemento = 0;
		// A -1 result has text length 2, so it fails here unless the id also has two digits, which
		// the next check handles.
		if(longitudDeId != Integer.toString(resultado).length()){
			return false;
		}
		if(resultado != -1){
			primerosDosDigitosPrimerElemento = Integer.parseInt(Integer.toString(resultado).substring(0, tam));
			return primerosDosDigitosID == primerosDosDigitosPrimerElemento;
		}else{
			return false;
		}
	}
	
	/**
	 * Follows first children down through menu beans, expanding each so its children exist, until
	 * an item bean is reached and its option number returned; any other data gives -1.
	 */
	private int obtenerPrimerElementoSuID(TreeItem item, MenuTreeTable menuPrincipal) {
		Object contents = item.getData();
		if(contents instanceof MenuOfTreeBean){
			menuPrincipal.expandir(item);
			return obtenerPrimerElementoSuID(item.getItem(0), menuPrincipal);
		}else if(contents instanceof ItemOfTreeBean){
			ItemOfTreeBean itemTB = (ItemOfTreeBean) contents;
			return itemTB.getOpcion();
		}
		return -1;
	}

	/**
	 * Depth-first search: a menu bean matches on its default option, an item bean on its option
	 * number. A node that does not match is expanded before its children are counted, and the
	 * first match in child order is returned, or null if there is none.
	 */
	public static TreeItem find(TreeItem item, int searchString, Tree tree, MenuTreeTable menuPrincipal){
		Object contents = item.getData();
		if(contents instanceof MenuOfTreeBean){
			MenuOfTreeBean menuTB = (MenuOfTreeBean) contents;
			if(searchString == menuTB.getOpcionPorDefecto()){
				System.out.println("Encontrado " + contents);
				return item;
			}
		}
		if(contents instanceof ItemOfTreeBean){
			ItemOfTreeBean itemTB = (ItemOfTreeBean) contents;
			if(searchString == itemTB.getOpcion()){
				System.out.println("Encontrado " + contents);
				return item;
			}
		}
		menuPrincipal.expandir(item);
		
		int childCount = item.getItemCount();
		for (int i = 0; i < childCount; i++){
			TreeItem child =  item.getItem(i);
			TreeItem resultado = find(child, searchString, tree, menuPrincipal);
			if(resultado !=null){
				return resultado;
			}
		}
		return null;
	}

	/**
	 * The options search is chosen by the exact label "Opciones Aplicación", whatever the master
	 * combo holds.
	 */
	private boolean esUnaBusquedaDeOpciones() {
		return comboComparador.getSelectionModel().getSelectedItem().equals("Opciones Aplicación");
	}
}
