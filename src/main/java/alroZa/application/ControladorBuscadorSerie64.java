/*
 * Controller for a JavaFX search window that searches either application options or, once a master
 * is chosen, that master's fields, and then acts on found options in the SWT main menu tree.
 * initialize wires the combos: the search-type combo sets comparador and enables or disables the
 * master and field combos, and the master combo fills the field combo from lists built from
 * ConstantesMapaComboElasticsearch. A search of type "Opciones Aplicación", started by the button
 * or F2, calls Ws_UTILS.buscarOpcion and lists each hit as a ResultadoES. It also attaches a
 * context menu whose two actions select the matching node in the main application tree or add the
 * result to the quick-menu tree.
 */
package alroZa.application;

import alroZa.application.contantesBuscador.ConstantesMapaComboElasticsearch;
import alroZa.application.tiposResultados.ResultadoES;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXListView;
import com.jfoenix.controls.JFXSpinner;
import com.jfoenix.controls.JFXTextField;

import garnorex.GestorPantallas;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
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
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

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

public class ControladorBuscadorSerie64 implements Initializable {
  @FXML JFXButton buscadorBtnSalir;
  @FXML JFXButton buscadorBtnBuscar;
  @FXML JFXComboBox<String> buscadorComboTipoBusqueda;
  @FXML JFXComboBox<String> buscadorComboMaestros;
  @FXML JFXComboBox<String> buscadorComboCampos;

  @FXML JFXTextField buscadorTxtPatronBusqueda;

  @FXML JFXListView<ResultadoES> buscadorTableViewListaResultados;

  @FXML JFXSpinner buscadorSpinnerWait;
  @FXML VBox buscadorVbox;
  /**
   * Field lists for each master, filled once in initialize; the masters listener copies them into
   * the field combo, so the combo never holds these lists themselves.
   */
  private ObservableList<String> camposClientes;
  private ObservableList<String> camposArticulos;
  private ObservableList<String> camposProveedores;
  private ObservableList<String> camposRepresentantes;
  private ContextMenu cmOpciones;
  private MenuItem menuAddMenuRapido;
  private MenuItem menuLlevarAOpcion;
  /**
   * Text of the selected search type, read by obtenerQueryARealizar; it stays "Contiene" until the
   * user changes the type combo, because the listener that updates it is added after the initial
   * selection.
   */
  private String comparador = "Contiene";

  /** Escape cierra la ventana y F2 lanza la búsqueda. */
  @FXML
  private void eventosGlobales(KeyEvent event) {
    if (event.getCode() == KeyCode.ESCAPE) {
      Stage stage = (Stage) buscadorBtnSalir.getScene().getWindow();
      stage.close();
    }
    if (event.getCode() == KeyCode.F2) {
      buscadorBtnBuscarClick();
    }
  }

  /**
   * Validates the pattern and dispatches on the search type; an empty pattern only shows an alert
   * and nothing else runs.
   */
  @FXML
  private void buscadorBtnBuscarClick() {
    String patron = buscadorTxtPatronBusqueda.getText();
    if (patron.equals("")) {
      MensajeAlerta.muestra("", "El campo de búsqueda no debe ser vacío");
    } else {
      // Option searches skip the company check below; only the other search types require
      // VariablesGlobales.S_EMPRESA to be non-null and non-empty.
      if (esUnaBusquedaDeOpciones()) {
        ejecutaBusquedaDeOpciones(patron);
      } else {
        if (VariablesGlobales.S_EMPRESA == null || VariablesGlobales.S_EMPRESA.isEmpty()) {
          MensajeAlerta.muestra(
              "Información", "Se debe de estar dentro de una empresa para buscar");
        } else {
          // With a company set, the only action taken is hiding the results list's context menu if
          // one is attached.
          if (this.buscadorTableViewListaResultados.getContextMenu() != null) {
            this.buscadorTableViewListaResultados.getContextMenu().hide();
          }
        }
      }
    }
  }

  /**
   * Replaces the list contents with the web-service hits, passing the connection domain, the
   * global context and the raw pattern.
   */
  private void ejecutaBusquedaDeOpciones(String patron) {
    try {
      List<DA_BUSC_ITEM> resultado =
          Ws_UTILS.buscarOpcion(
              Aplicacion.getInstante().getConexion().getDominioConexion(),
              VariablesGlobales.contexto,
              patron);
      ObservableList<ResultadoES> data = FXCollections.observableArrayList();
      // Each DA_BUSC_ITEM is wrapped in its own ResultadoES, in the order the service returned
      // them; an empty result gives an empty list.
      resultado.forEach((opcion) -> data.add(new ResultadoES(opcion)));

      buscadorTableViewListaResultados.setItems(data);

      // The options context menu is attached only here, so it appears only after an option search
      // has succeeded at least once.
      this.buscadorTableViewListaResultados.setContextMenu(cmOpciones);
    } catch (URISyntaxException | IOException e2) {
      // On a URI or I/O failure the previous results and context menu are left as they were and
      // the message is shown in quotes.
      MensajeAlerta.muestra("Error", "    \"" + e2.getLocalizedMessage() + "\"    ");
    }
  }

  /**
   * Compares the selected type text exactly, so the label must match the combo entry character for
   * character.
   */
  private boolean esUnaBusquedaDeOpciones() {
    return buscadorComboTipoBusqueda
        .getSelectionModel()
        .getSelectedItem()
        .equals("Opciones Aplicación");
  }

  @FXML
  private void buscadorBtnSalirClick() {
    Stage stage = (Stage) buscadorBtnSalir.getScene().getWindow();
    stage.close();
  }

  /**
   * Builds the context menu first, then the per-master field lists, then the combo contents and
   * listeners; the search type starts on "Opciones Aplicación" with both the master and field
   * combos disabled.
   */
  @Override
  public void initialize(URL location, ResourceBundle resources) {
    inicializaMenuContextual();

    camposClientes = FXCollections.observableArrayList();
    camposArticulos = FXCollections.observableArrayList();
    camposProveedores = FXCollections.observableArrayList();
    camposRepresentantes = FXCollections.observableArrayList();

    camposClientes.addAll(
        ConstantesMapaComboElasticsearch.convierteALista(
            ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch));
    camposArticulos.addAll(
        ConstantesMapaComboElasticsearch.convierteALista(
            ConstantesMapaComboElasticsearch.mapaCamposArticulos_elasticsearch));
    camposProveedores.addAll(
        ConstantesMapaComboElasticsearch.convierteALista(
            ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch));
    camposRepresentantes.addAll(
        ConstantesMapaComboElasticsearch.convierteALista(
            ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch));

    // Keeps the JavaFX runtime alive after the last JavaFX window closes, so closing this window
    // does not end the platform.
    Platform.setImplicitExit(false);

    // Se selecciona un String del ObservableList. Se cargan los campos correspondientes al
    // maestro.
    buscadorComboMaestros
        .valueProperty()
        .addListener(
            new ChangeListener<String>() {
              @Override
              public void changed(
                  ObservableValue observable, String oldValue, String newValue) {

                try {
                  if (newValue != null) {
                    // Matching is done on the lowercased value, so "Cliente" from the masters
                    // combo matches "cliente"; a null value leaves the field combo untouched.
                    switch (newValue.toLowerCase()) {
                      case "cliente":
                        {
                          limpiaComboCampos();
                          buscadorComboCampos.getItems().addAll(camposClientes);
                          break;
                        }
                      case "artículo":
                        {
                          limpiaComboCampos();
                          buscadorComboCampos.getItems().addAll(camposArticulos);
                          break;
                        }
                      case "proveedor":
                        {
                          limpiaComboCampos();
                          buscadorComboCampos.getItems().addAll(camposProveedores);
                          break;
                        }
                      case "representante":
                        {
                          limpiaComboCampos();
                          buscadorComboCampos.getItems().addAll(camposRepresentantes);
                          break;
                        }
                      // Any other value, including the blank first entry of the masters combo,
                      // just empties the field combo.
                      default:
                        {
                          limpiaComboCampos();
                        }
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              private void limpiaComboCampos() {
                buscadorComboCampos.getItems().clear();
              }
            });
    // Inicializo los combos con valores no modificables.
    buscadorComboTipoBusqueda
        .getItems()
        .addAll(
            FXCollections.observableArrayList(
                new String[] {
                  "Empieza",
                  "Contiene",
                  "Termina:",
                  "Texto Exacto",
                  "Opciones Aplicación"
                }));
    // En principio la búsqueda será en las opciones de la aplicación.
    buscadorComboTipoBusqueda.getSelectionModel().select("Opciones Aplicación");
    buscadorComboCampos.setDisable(true);

    buscadorComboMaestros.setDisable(true);

    // Registered after the initial select, so that first selection does not fire it and comparador
    // keeps its initial value.
    buscadorComboTipoBusqueda
        .getSelectionModel()
        .selectedIndexProperty()
        .addListener(
            new ChangeListener<Number>() {
              @Override
              public void changed(
                  ObservableValue<? extends Number> observableValue,
                  Number number,
                  Number number2) {
                // Reads the entry text by the new index; for example, index 2 gives "Termina:",
                // with the colon that obtenerQueryARealizar matches.
                comparador = buscadorComboTipoBusqueda.getItems().get((Integer) number2);
                if (comparador.equals("Opciones Aplicación")) {
                  buscadorComboCampos.setDisable(true);

                  buscadorComboMaestros.setDisable(true);
                  buscadorComboMaestros.getItems().clear();

                } else {
                  buscadorComboCampos.setDisable(false);

                  buscadorComboMaestros.setDisable(false);
                  // The masters are added only while the combo is empty, so switching between
                  // non-option types does not duplicate them; choosing options again clears them,
                  // and they are refilled on the next switch back.
                  if (buscadorComboMaestros.getItems().isEmpty()) {
                    buscadorComboMaestros
                        .getItems()
                        .addAll(
                            FXCollections.observableArrayList(
                                new String[] {
                                  "",
                                  "Cliente",
                                  "Artículo",
                                  "Representante",
                                  "Proveedor",
                                }));
                  }
                }
              }
            });

    buscadorTableViewListaResultados.setVisible(true);
  }

  /**
   * Both actions read the list's current selection when clicked and do not rebuild the menu; the
   * icons are loaded from the classpath.
   */
  private void inicializaMenuContextual() {
    menuAddMenuRapido = new MenuItem("Añadir a Menú Rápido");
    menuLlevarAOpcion = new MenuItem("Llevar a Opción");
    cmOpciones = new ContextMenu(menuAddMenuRapido, menuLlevarAOpcion);
    menuAddMenuRapido.setOnAction(
        (e) ->
            asociarPopupMenuRapido(
                (ResultadoES) buscadorTableViewListaResultados.getSelectionModel().getSelectedItem()));
    menuAddMenuRapido.setGraphic(
        new ImageView(new Image(getClass().getResourceAsStream("/Imagen16x16/add2.png"))));
    menuLlevarAOpcion.setOnAction(
        (e) ->
            llevarA(
                (ResultadoES) buscadorTableViewListaResultados.getSelectionModel().getSelectedItem()));
    menuLlevarAOpcion.setGraphic(
        new ImageView(new Image(getClass().getResourceAsStream("/Imagen16x16/traspasar_16.png"))));
  }

  /**
   * Acts only on results flagged as options and only when the desktop's main menu is a
   * BarraMenuLazyLoad; anything else returns silently.
   */
  private void asociarPopupMenuRapido(ResultadoES resultadoES) {
    if (resultadoES.isEsOpcion()) {
      MenuPrincipal menuPpal =
          GestorPantallas.getInstance().getVentanaEscritorio().getMenuPrincipal();
      if (!(menuPpal instanceof BarraMenuLazyLoad)) return;

      MenuTreeTable menuRapido = ((BarraMenuLazyLoad) menuPpal).getMenuTreeRapido();
      ItemOfTreeBean nodoTB = new ItemOfTreeBean();
      nodoTB.setIsTipoCheck(false);
      // The result's image value serves as both the image id and the image name, and a 16x16
      // ImagenDeMenu is built from it.
      nodoTB.setIdImagen(resultadoES.getImagen());
      nodoTB.setNombreItem(resultadoES.getNombre());
      nodoTB.setNombreImagen(resultadoES.getImagen());
      nodoTB.setAccesoRapido(resultadoES.getCodigo());
      nodoTB.setOpcion(resultadoES.getId());
      nodoTB
          .getImagenes()
          .put(
              ImagenDeMenu.DimensionImagen.Imagen16x16,
              new ImagenDeMenu(
                  resultadoES.getImagen(), ImagenDeMenu.DimensionImagen.Imagen16x16));
      MenuOfTreeBean menu;
      // Reuses the root menu bean of the quick-menu tree when one exists; otherwise a new root is
      // built with access "C", image id "-1" and the localized quick-menu title.
      if (menuRapido.getRaiz() != null) {

        menu = (MenuOfTreeBean) menuRapido.getRaiz().getData();
      } else {

        menu = new MenuOfTreeBean();
        menu.setAccesoRapido("C");
        menu.setIdImagen("-1");
        menu.setNombreImagen("");
        menu.setNombreItem(
            ResourceManager.getText("MenuTreeTable", "STR_MENU_RAPIDO")
                .trim());
        menu.setOpcionPorDefecto(0);
      }
      // The item is stored as both key and value in the root's item map.
      menu.getHashMapItem().put(nodoTB, nodoTB);
      LinkedHashMap<NodoTreeBean, NodoTreeBean> mapa = new LinkedHashMap<>();
      mapa.put(menu, menu);
      // The tree is loaded from a one-entry map holding only the root, and grabarXMLTree is called
      // after cargar.
      menuRapido.cargar(mapa, null);
      menuRapido.grabarXMLTree();
    }
  }

  /**
   * Walks the top-level items of the main application tree and selects the first node whose option
   * id matches the result, then redraws the tree even when nothing was found.
   */
  private void llevarA(ResultadoES resultadoES) {

    if (resultadoES.isEsOpcion()) {
      MenuPrincipal menuPpal =
          GestorPantallas.getInstance().getVentanaEscritorio().getMenuPrincipal();
      if (!(menuPpal instanceof BarraMenuLazyLoad)) return;

      MenuTreeTable menuPrincipal = ((BarraMenuLazyLoad) menuPpal).getMenuTreeAplicacion();
      ArrayList<TreeItem> arbol = menuPrincipal.getAlTreeItems();
      // The digit count picks the strategy: 4 digits is treated as an option, for example 1234;
      // any other length, such as 12345, is treated as a menu id.
      int digitosCantidad = Integer.toString(resultadoES.getId()).length();

      for (TreeItem item : arbol) {
        // Busco el ID de la búsqueda.
        if (digitosCantidad == 4) { // Es opción
          // Option ids are searched in every top-level subtree in turn until find returns a node.
          TreeItem it = find(item, resultadoES.getId(), item.getParent(), menuPrincipal);
          if (it == null) continue;
          menuPrincipal.getTree().setSelection(it);
        } else { // Es menú
          // Devuelve un true si el ID pertenece al árbol del item.
          boolean lookUp = verificaSiIDPerteneceAArbol(resultadoES.getId(), item, menuPrincipal);
          if (lookUp) {
            TreeItem it = find(item, resultadoES.getId(), item.getParent(), menuPrincipal);
            if (it == null) continue;
            menuPrincipal.getTree().setSelection(it);
          } else {
            continue;
          }
        }
        // Reached only after a selection was made, so the first match wins.
        break;
      }
      menuPrincipal.getTree().redraw();
    }
  }

  /**
   * Decides membership by comparing the leading digits of id with the first option found under
   * item; for a 5-digit id one digit is compared, for other lengths two.
   */
  private boolean verificaSiIDPerteneceAArbol(
      int id, TreeItem item, MenuTreeTable menuPrincipal) {
    int tam = 0;
    int longitudDeId = Integer.toString(id).length();
    if (longitudDeId == 5) {
      tam = 1;
    } else {
      tam = 2;
    }
    int primerosDosDigitosID = Integer.parseInt(Integer.toString(id).substring(0, tam));
    int resultado = obtenerPrimerElementoSuID(item, menuPrincipal);
    int primerosDosDigitosPrimerElemento = 0;
    // Different digit counts give false straight away; for example, with id 12345 and first
    // element 17890 both have 5 digits and the leading "1" matches, so the result is true.
    if (longitudDeId != Integer.toString(resultado).length()) return false;
    // A -1 result means no menu or option bean was found at the bottom of the first-child chain,
    // which also gives false.
    if (resultado != -1) {
      primerosDosDigitosPrimerElemento =
          Integer.parseInt(Integer.toString(resultado).substring(0, tam));
      return primerosDosDigitosID == primerosDosDigitosPrimerElemento;
    } else {
      return false;
    }
  }

  /**
   * Devuelve la opción del primer ItemOfTreeBean bajo el item, expandiendo los menús, o -1 si
   * el item no es ni menú ni opción.
   */
  private int obtenerPrimerElementoSuID(TreeItem item, MenuTreeTable menuPrincipal) {
    Object contents = item.getData();
    if (contents instanceof MenuOfTreeBean) {
      // The menu is expanded before its first child is read, since the recursion follows item 0 at
      // each level.
      menuPrincipal.expandir(item);
      return obtenerPrimerElementoSuID(item.getItem(0), menuPrincipal);
    }

    if (contents instanceof ItemOfTreeBean) {
      ItemOfTreeBean itemTB = (ItemOfTreeBean) contents;
      return itemTB.getOpcion();
    }
    return -1;
  }

  /**
   * Depth-first preorder search: a menu bean matches on its default option and an item bean on its
   * option, and the first match is returned, otherwise null.
   */
  public static TreeItem find(
      TreeItem item, int searchString, Tree tree, MenuTreeTable menuPrincipal) {
    Object contents = item.getData();

    if (contents instanceof MenuOfTreeBean) {
      MenuOfTreeBean menuTB = (MenuOfTreeBean) contents;
      if (searchString == (menuTB.getOpcionPorDefecto())) {
        System.out.println("Encontrado " + contents);
        return item;
      }
    }

    if (contents instanceof ItemOfTreeBean) {
      ItemOfTreeBean itemTB = (ItemOfTreeBean) contents;
      if (searchString == (itemTB.getOpcion())) {
        System.out.println("Encontrado " + contents);
        return item;
      }
    }
    // Each visited node that does not match is expanded before its children are counted, so a
    // failed search expands the whole subtree.
    menuPrincipal.expandir(item);
    int childCount = item.getItemCount();
    for (int i = 0; i < childCount; i++) {
      TreeItem child = (item.getItem(i));
      TreeItem resultado = find(child, searchString, tree, menuPrincipal);
      if (resultado != null) return resultado;
    }
    return null;
  }

  /**
   * Builds a command string from the pattern and the selected type, master and field, and logs the
   * chosen master and field.
   */
  private String obtenerQueryARealizar(String patron) {

    String maestro = buscadorComboMaestros.getSelectionModel().getSelectedItem();
    String campos = buscadorComboCampos.getSelectionModel().getSelectedItem();

    LogDatisa.getLoggerAplicacion().info("Buscar en Maestro " + maestro + " con campos " + campos);

    String comando = "";
    // Every type maps to an -a keyword, and unknown types fall back to fuzzy; for example
    // "Empieza" with pattern abc gives "-t abc -a empieza ", and the trailing space separates it
    // from the next flag.
    switch (comparador) {
      case "Empieza":
        {
          comando = "-t " + patron + " -a empieza ";
          break;
        }
      case "Contiene":
        {
          comando = "-t " + patron + " -a fuzzy ";
          break;
        }
      case "Termina:":
        {
          comando = "-t " + patron + " -a termina ";
          break;
        }
      case "Texto Exacto":
        {
          comando = "-t " + patron + " -a exacto ";
          break;
        }
      default:
        {
          comando = "-t " + patron + " -a fuzzy ";
          break;
        }
    }
    // The field is appended only when a master is selected; for example, with Cliente and a chosen
    // field the result ends "-m <master value> -c \"<field value>\"".
    comando = incluyeMaestro(maestro, comando);
    if (maestro != null) {
      comando = incluyeCampos(campos, comando, maestro);
    }
    return comando;
  }

  /**
   * A null or blank master adds nothing; otherwise the display name is translated through
   * mapaMaestros_elasticsearch.
   */
  private String incluyeMaestro(String maestro, String comando) {
    if (maestro != null && !maestro.isEmpty()) {
      comando += "-m " + ConstantesMapaComboElasticsearch.mapaMaestros_elasticsearch.get(maestro);
    }
    return comando;
  }

  /**
   * Picks the field map by the master's exact capitalised name as offered in the masters combo,
   * then appends the mapped field in double quotes.
   */
  private String incluyeCampos(String campo, String comando, String maestro) {
    HashMap<String, String> mapa = null;
    switch (maestro) {
      case "Cliente":
        {
          mapa = ConstantesMapaComboElasticsearch.mapaCamposClientes_elasticsearch;
          break;
        }
      case "Artículo":
        {
          mapa = ConstantesMapaComboElasticsearch.mapaCamposArticulos_elasticsearch;
          break;
        }
      case "Proveedor":
        {
          mapa = ConstantesMapaComboElasticsearch.mapaCamposProveedor_elasticsearch;
          break;
        }
      case "Representante":
        {
          mapa = ConstantesMapaComboElasticsearch.mapaCamposRepresentante_elasticsearch;
          break;
        }
         default: {break;}
    }

    // A null or empty field leaves the command unchanged.
    if (campo != null && !campo.isEmpty()) {
      comando += " -c \"" + mapa.get(campo);
      comando += "\"";
    }
    return comando;
  }
}
