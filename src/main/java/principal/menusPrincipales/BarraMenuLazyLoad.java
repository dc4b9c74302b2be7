/*
 * Builds the main window's navigation: a top menu bar with a toolbar of option buttons, and a
 * two-tab side shelf holding the application menu tree and a personal quick-menu tree.
 * cargarMenuAplicacion drives it: it rebuilds the menu bar from an XML file when one is given,
 * then reuses, refreshes or recreates the application tree depending on the file, start node and
 * edit mode. After that it prepares and loads the quick-menu file. Leaf menu items, toolbar
 * buttons and tree entries all carry an option number that FuncionesBarraMenu.lanzarOpcion runs.
 * The remaining methods collapse the tree, move focus between the two tabs and forward size,
 * visibility and enabled state to the shelf.
 */
package principal.menusPrincipales;

import es.altenor.cliente.controlador.listeners.TreeTableKeyAdapter;
import es.altenor.cliente.controlador.listeners.TreeTableMouseAdapter;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.enums.PreferenciaMenuPorDefecto;
import es.altenor.widgets.enums.PreferenciaMenuRapido;
import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.menu.MenuTreeTable;
import es.altenor.widgets.menu.constantes.ConstantesMenuTree;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import ralsaDex.FuncionesBarraMenu;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.nebula.widgets.pshelf.RedmondShelfRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import principal.Aplicacion;
import principal.XMLCargaTreePrincipal;

import talreVex.RegistroImagenes;

import util.ToolBarTools;
import util.XMLTreeFilter;

import utils.LogDatisa;
import utils.UtilsXMLDatisa;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

import webServices.Ws_UTILS;

public class BarraMenuLazyLoad implements MenuPrincipal {

    /**
     * Menu bar installed on the shell; it is cleared and refilled by cargarMenuAplicacion whenever
     * a new menu file is passed.
     */
    private Menu menuBar = null;
	/**
	 * Side shelf holding the two menu tabs; it is hidden at construction and shown through
	 * setVisible.
	 */
	private PShelf barraMenu = null;
	/**
	 * Strip across the top of the shell that holds the toolbar; its resize listener keeps it 30
	 * pixels high, which is why the side shelf starts at y = 30.
	 */
	public PShelf barraToolbar = null;
	/**
	 * Current toolbar; cargarToolBar disposes it and creates a new one on each menu load.
	 */
	private ToolBar toolBar = null;

	 // PShelfItem del menu rapido
    private PShelfItem menuRapido = null;

    // PShelfItem del menu de aplicacion
    private PShelfItem menuAplicacion = null;

    // Tree del menu rapido personal
    private MenuTreeTable menuTreeRapido = null;

    // Tree del menu de aplicacion
    private MenuTreeTable menuTreeAplicacion = null;

    /**
     * Node map from the last menu-bar load; its first key is taken as the root of the menu.
     */
    private LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapNodoTree = null;

    /**
     * Sets up both shelves, the two tabs with fill layouts and the shell menu bar; no menu content
     * is loaded until cargarMenuAplicacion runs.
     */
    public BarraMenuLazyLoad(Shell shell, final int fontSize) {
        barraMenu = new PShelf(shell, SWT.BORDER);
        barraMenu.setRenderer(new RedmondShelfRenderer());

        // Al redimensionar se ajusta el ancho segun el tamaño de fuente
        barraMenu.addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event e) {
                // In normal mode the width is 40 pixels per font unit, at least 350 and at most
                // the parent's client width: fontSize 8 gives 320 so 350 is used, fontSize 10
                // gives 400, or 300 if the client area is only 300 wide. In touch mode the shelf
                // fills the width minus 5.
                if(!ParametrosOpciones.B_MENUS_TACTILES){
                    int ancho = 350;
                    if(fontSize * 40 < ancho) {
                        ancho = 350;
                    } else if(fontSize * 40 > barraMenu.getParent().getClientArea().width) {
                        ancho = barraMenu.getParent().getClientArea().width;
                    } else {
                        ancho = fontSize * 40;
                    }
                    // The shelf starts at y = 30, below the toolbar strip, and takes the rest of
                    // the client height.
                    barraMenu.setBounds(0, 30, ancho, barraMenu.getParent().getClientArea().height - 30);
                }else
                    barraMenu.setBounds(0, 30, barraMenu.getParent().getClientArea().width - 5, barraMenu.getParent().getClientArea().height - 30);
           }
        });

        barraToolbar = new PShelf(shell, SWT.BORDER);
        barraToolbar.setRenderer(new RedmondShelfRenderer());

        barraToolbar.addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event e) {
                barraToolbar.setBounds(0, 0, shell.getSize().x, 30);
           }
        });

        barraToolbar.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));

        menuAplicacion = new PShelfItem(barraMenu, SWT.NONE);
        menuAplicacion.setText("Men\u00fa");
        menuAplicacion.getBody().setLayout(new FillLayout());

        menuRapido = new PShelfItem(barraMenu, SWT.NONE);
        menuRapido.setText("Men\u00fa R\u00e1pido");
        menuRapido.getBody().setLayout(new FillLayout());

        menuBar = new Menu(shell, SWT.BAR);
        // Stores this object on the menu bar so code that only holds the menu can reach it.
        menuBar.setData(this);
        shell.setMenuBar(menuBar);

        LogDatisa.getLoggerAplicacion().info("Cargando anuncios");
        LogDatisa.getLoggerAplicacion().info("Finalizado la carga de anuncios");
        // The shelf stays hidden until setVisible(true) is called.
        barraMenu.setVisible(false);
    }

    /**
     * Rebuilds the menu bar from ficheroXML, collects every leaf item it creates, and then builds
     * the toolbar from those leaves.
     */
    private void cargarMenu(String ficheroXML){
        ArrayList<MenuItem> listaItemsMenu = new ArrayList<MenuItem>();
    	XMLCargaTreePrincipal xmlCargaTreePrincipal = new XMLCargaTreePrincipal();
		hashMapNodoTree = xmlCargaTreePrincipal.cargar(ficheroXML);

		// The map keeps insertion order, so the first entry is the root node of the menu.
		Iterator it = hashMapNodoTree.entrySet().iterator();

		// Carga de la toolBar:
		ToolBarTools.setHerramientasMisDatosTraducido(ficheroXML);

		if (it.hasNext()) {
			NodoTreeBean raiz = ((NodoTreeBean) ((Map.Entry) it.next()).getKey());
			// Only the root's children become top-level menu bar entries; the root itself gets no
			// item, and a root that is not a menu node leaves the bar empty.
			if (raiz instanceof MenuOfTreeBean) {

				it = ((MenuOfTreeBean) raiz).getHashMapItem().entrySet().iterator();
				while (it.hasNext()) {
					addEntradaMenu((NodoTreeBean) ((Map.Entry) it.next()).getKey(),
							menuBar, 0, listaItemsMenu);
				}
			}
		}
        // Runs even when nothing was loaded, so an empty list still replaces the previous toolbar
        // with an empty one.
        cargarToolBar(listaItemsMenu);
    }

	/**
	 * Recursively turns a node into menu entries: menu nodes become cascade items with a submenu,
	 * item nodes become clickable leaves added to listaItemsMenu. idMenu carries the base option
	 * number of the nearest enclosing menu.
	 */
	private void addEntradaMenu(NodoTreeBean nodo, Menu menu, int idMenu, ArrayList<MenuItem> listaItemsMenu) {
		String nomItemToken = "...";

        if (nodo != null && nodo instanceof MenuOfTreeBean) {
            Menu fileMenu = new Menu(menu);

            MenuItem upperItem = new MenuItem(menu, SWT.CASCADE);
            upperItem.setText(nodo.getNombreItem());
            upperItem.setMenu(fileMenu);

            String nombreItem = nodo.getNombreItem();
            // The "..." token is removed from the name before it is looked up, so "Ventas..." and
            // "Ventas" map to the same toolbar base number.
            nombreItem = nombreItem.replace(nomItemToken, "").trim();

            // Each submenu replaces the inherited base number with its own, which its children
            // then receive.
            idMenu = (Integer) ConstantesMenuTree.opcionesToolBar.get(nombreItem);

            if (nodo.getNombreImagen() != null && !nodo.getNombreImagen().equals("")) {
                Image image = RegistroImagenes.getImagen(nodo.getNombreImagen());

                if (image != null) {
                    upperItem.setImage(image);
                }
            }

            // Se agregan los hijos del menu
            Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> it = ((MenuOfTreeBean) nodo).getHashMapItem().entrySet().iterator();
            while (it.hasNext()) {
                // Children are added in the map's iteration order, which becomes their order in
                // the submenu.
                addEntradaMenu(it.next().getKey(), fileMenu, idMenu, listaItemsMenu);
            }
        } else if (nodo != null && nodo instanceof ItemOfTreeBean) {

            MenuItem newItem = new MenuItem(menu, SWT.NONE);

                // The option number is offset by the menu's base number while keeping its sign:
                // with base 100, option 5 gives 105 and option -3 gives -100 - 3 = -103.
                int numOpcion = ((ItemOfTreeBean) nodo).getOpcion();

                if (numOpcion > 0){
                    numOpcion = idMenu + numOpcion;
                }else {
                    numOpcion = idMenu * -1 + numOpcion;
                }

                newItem.setText(nodo.getNombreItem());

                // Se utiliza el campo de "Data" para almacenar el numero de opcion
                newItem.setData(numOpcion);

                // Every leaf option number is recorded as coming from the top menu; a repeated
                // number overwrites the earlier entry.
                ConstantesMenuTree.opcionesMenuSuperior.put(numOpcion, "KBD_TOOLBAR");

                Image image = null;

                // Tries the sized images first and stops at the first dimension whose image loads;
                // the order follows the HashMap's key iteration.
                if(nodo.getImagenes() != null){
                    HashMap<es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu.DimensionImagen, ImagenDeMenu> infoImagenes = nodo.getImagenes();

                    for(es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu.DimensionImagen dimImg: infoImagenes.keySet()){
                        ImagenDeMenu imgMenu = infoImagenes.get(dimImg);

                        if (imgMenu != null && imgMenu.getImagen() != null && !imgMenu.getImagen().equals("")) {
                            image = RegistroImagenes.getImagenDimension(dimImg, imgMenu.getImagen());

                            if (image != null) {
                                newItem.setImage(image);
                                break;
                            }
                        }
                    }
                }

                // Falls back to the plain image name only when no sized image was set.
                if(newItem.getImage() == null && nodo.getNombreImagen() != null && !nodo.getNombreImagen().equals("")){
                    image = RegistroImagenes.getImagen(nodo.getNombreImagen());
                    if (image != null) {
                        newItem.setImage(image);
                    }
                }

                newItem.addListener(SWT.Selection, new Listener() {
                    public void handleEvent(Event e) {
                        MenuItem mItem = (MenuItem) e.widget;
                        FuncionesBarraMenu.lanzarOpcion(mItem);

                    }
                });

            // Only leaf items are collected, so cascade entries never become toolbar buttons.
            listaItemsMenu.add(newItem);
		}
	}

	private void cargarToolBar(ArrayList<MenuItem> listaItemsToolBar){

	    // The previous toolbar is disposed first; without this, each reload would stack another
	    // toolbar in the strip.
	    if (toolBar != null && !toolBar.isDisposed()) {
	        toolBar.dispose();
	    }
	    toolBar = new ToolBar(barraToolbar, SWT.HORIZONTAL);

	    toolBar.setBackground(toolBar.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		GridLayout layout=new GridLayout(1, true);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        toolBar.setLayout(layout);

        ToolItem item = null;

        // Each button copies the tooltip, image and option number of its menu item, so clicking it
        // launches the same option as the menu entry.
        for (MenuItem menuItem : listaItemsToolBar) {
            item = new ToolItem(toolBar, SWT.PUSH);
            item.setToolTipText(menuItem.getText());
            item.setImage(menuItem.getImage());
            item.setData(menuItem.getData()); // Numero de opcion
            item.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    ToolItem tItem = (ToolItem) e.widget;
                    FuncionesBarraMenu.lanzarOpcion(tItem);
                }
            });
        }

        toolBar.pack();
        toolBar.setVisible(true);
	}

	/**
	 * Loads or refreshes all menus. A non-empty strFicheroMenu rebuilds the menu bar. The
	 * application tree is rebuilt only if it is absent, points to another file or start node, or a
	 * check node is given, and in that case the quick-menu tree is also refreshed. A non-null
	 * tipoMenu filters the tree to the options in listaOptiones.
	 */
	@Override
    public void cargarMenuAplicacion(String ficheroTree, String nodoInicio, Node nodoCheck,
            String tituloRaiz, String ficheroMenuBase, String ficheroMenuRapido,
            String strFicheroMenu, boolean editable, boolean menuRapidoEditable,
            String tipoMenu, HashSet<Integer> listaOpciones) {

	    String ficheroDmf = null;

	    Document documento = null;

		// The existing tree is discarded when the directory that names it differs from the new
		// menu file's one, so it is rebuilt below rather than reused.
		if (menuTreeAplicacion != null) {
			String ficheroXML = menuTreeAplicacion.getFicheroXML();

			String idiomaNuevo = obtenerIdiomaCache(strFicheroMenu);
			String idiomaActual = "";
			// Files under the screen cache sit one directory deep, so the parent directory is
			// used; other files use the grandparent directory.
			if(ficheroXML.contains("cache_pant")){
				idiomaActual = obtenerIdiomaCache(ficheroXML);
			}
			else{
				idiomaActual = obtenerIdiomaDMF(ficheroXML);
			}

			if (!idiomaNuevo.equals(idiomaActual)) {
				menuTreeAplicacion.getTree().removeAll();
				menuTreeAplicacion.getTree().dispose();
				menuTreeAplicacion = null;
			}
		}

		// Existing top-level items are disposed before reloading; otherwise the new entries would
		// be appended after the old ones.
		if(strFicheroMenu != null && !strFicheroMenu.equals("")){
		    MenuItem[] menuSuperior = menuBar.getItems();
            for (int i = 0; i < menuSuperior.length; i++) {
                menuSuperior[i].dispose();
            }
	        cargarMenu(strFicheroMenu);
		}

        // A non-null nodoCheck always forces a reload, even for the same file and start node.
        if (menuTreeAplicacion == null
                || !menuTreeAplicacion.getNombre().equals(ficheroTree)
                || !menuTreeAplicacion.getNodoInicio().equals(nodoInicio)
                || nodoCheck != null) {

            String SufijoFile = "";
            // Strips the archive prefix: "menus.dmf:dm1" has ".dmf:" at index 5, so the substring
            // starts at 5 + 4 + 1 = 10 and leaves "dm1".
            if (ficheroTree.toLowerCase().contains(".dmf:"))
                ficheroTree = ficheroTree
                        .substring(ficheroTree.indexOf(".dmf:") + ".dmf".length() + 1);
            
            // Names without a .xml or .dmcfg extension get ".xml" appended when the paths below
            // are built.
            if(!ficheroTree.contains(".xml") && !ficheroTree.contains(".dmcfg")){
                SufijoFile = ".xml";
            }

            // Editable mode with an existing tree: the tree is reloaded in place from the
            // quick-menu directory.
            if (editable && menuTreeAplicacion != null) {
                String ficheroXML = Aplicacion.getInstante().getMenuRapido() + ficheroTree + SufijoFile;

                // Always true here, since the outer condition already requires editable.
                if (editable) {
                    menuTreeAplicacion.setMenuBase(Aplicacion.getInstante().getMenuRapido()
                            + ficheroMenuBase);
                }

                menuTreeAplicacion.actualizarTree(ficheroXML, new XMLCargaTreePrincipal()
                        .cargar(ficheroXML), nodoCheck,
                        editable ? TipoMenuTree.EditorTree
                                : TipoMenuTree.NormalTree);

                menuTreeAplicacion.asociarPopupMenuAplicacion(menuTreeRapido, menuRapidoEditable);
            }
            else if (!editable && menuTreeAplicacion != null && nodoCheck == null
                    && menuTreeAplicacion.getTipo() != TipoMenuTree.CheckTree) {
                String ficheroXML;
                if (VariablesGlobales.B_GESTOR_DMF_MENUS) {
                    ficheroXML = Aplicacion.getInstante().getMultifiles() + File.separator + VariablesGlobales.S_FICHERO_DMF_MENUS + ":" + ficheroTree + SufijoFile;
                }
                else
                    ficheroXML = Aplicacion.getInstante().getCachePantallas() + ficheroTree + SufijoFile;

                // When filtering fails, nuevoFicheroSoloConOpciones returns the unfiltered path,
                // so the full menu is shown.
                if(tipoMenu != null)
                    ficheroXML = nuevoFicheroSoloConOpciones(ficheroXML, listaOpciones);

                menuTreeAplicacion.actualizarTree(ficheroXML, new XMLCargaTreePrincipal()
                        .cargar(ficheroXML), nodoCheck,
                        editable ? TipoMenuTree.EditorTree
                                : TipoMenuTree.NormalTree);

                menuTreeAplicacion.asociarPopupMenuAplicacion(menuTreeRapido, menuRapidoEditable);

                // lastIndexOf splits at the final colon, so a drive-letter colon earlier in the
                // path stays in the archive part and only the document id is cut off.
                if(ficheroXML.toLowerCase().contains(".dmf:")){
                    ficheroDmf = ficheroXML.substring(0, ficheroXML.lastIndexOf(":"));
                    ficheroXML = ficheroXML.substring(ficheroXML.lastIndexOf(":") + 1);

                    documento = obtenerXmlMenu(ficheroDmf, ficheroXML);
                }else if(ficheroXML.toLowerCase().contains(".xml")){
                    documento = obtenerXmlMenu(ficheroXML, null);
                    // Keeps only the file name, which serves as the search index name and the
                    // context value.
                    ficheroXML = ficheroXML.substring(ficheroXML.lastIndexOf(File.separator) + 1);
                }

                if(ParametrosOpciones.B_BUSCADOR){
                   cargarBuscador(documento, ficheroXML);
                }

                // The context holds just the document name, not the full path.
                VariablesGlobales.contexto = ficheroXML;
            }
            else {
                if (menuTreeAplicacion != null) {
                    menuTreeAplicacion.getTree().removeAll();
                    menuTreeAplicacion.getTree().dispose();
                }

                String menu = "";
                if (editable)
                    menu = Aplicacion.getInstante().getMenuRapido() + ficheroTree + SufijoFile;
                else if (VariablesGlobales.B_GESTOR_DMF_MENUS){
                	menu = Aplicacion.getInstante().getMultifiles() + File.separator + VariablesGlobales.S_FICHERO_DMF_MENUS + ":" + ficheroTree + SufijoFile;
                }
                else
                    menu = Aplicacion.getInstante().getCachePantallas() + ficheroTree + SufijoFile;

                if(tipoMenu != null)
                    menu = nuevoFicheroSoloConOpciones(menu, listaOpciones);

                menuTreeAplicacion = new MenuTreeTable(menu, menuAplicacion.getBody(), nodoCheck,
                        nodoInicio, editable ? TipoMenuTree.EditorTree
                                : TipoMenuTree.NormalTree,
                        ParametrosOpciones.B_MODO_TREE_RAPIDO);

                if (editable) {
                    menuTreeAplicacion.setMenuBase(Aplicacion.getInstante().getMenuRapido()
                            + ficheroMenuBase);
                }

                // Key and mouse adapters are attached only to newly created trees; the in-place
                // update branches keep the listeners they already have.
                menuTreeAplicacion.getTree().addKeyListener(new TreeTableKeyAdapter());
                menuTreeAplicacion.getTree().addMouseListener(new TreeTableMouseAdapter());

                // The tree is built from its own stored file path, which may be the filtered copy
                // made above.
                menuTreeAplicacion.cargar(
                        new XMLCargaTreePrincipal().cargar(menuTreeAplicacion
                                .getFicheroXML()), nodoCheck);

                String fichero = menuTreeAplicacion.getFicheroXML();
                String ficheroXml = null;

                if(fichero.toLowerCase().contains(".dmf:")){
                    ficheroDmf = fichero.substring(0, fichero.lastIndexOf(":"));
                    ficheroXml = fichero.substring(fichero.lastIndexOf(":") + 1);

                    documento = obtenerXmlMenu(ficheroDmf, ficheroXml);
                }else if(fichero.toLowerCase().contains(".xml")){
                    documento = obtenerXmlMenu(fichero, null);
                    ficheroXml = fichero.substring(fichero.lastIndexOf(File.separator) + 1);
                }

                if(ParametrosOpciones.B_BUSCADOR){
                   cargarBuscador(documento, ficheroXml);
                }

                VariablesGlobales.contexto = ficheroXml;

                // Only this branch makes the toolbar visible again; the in-place update branches
                // leave its visibility as it is.
                desplegarToolBar();
            }

            menuTreeAplicacion.getTree().setLocation(0, 0);

            // Quick-menu file name is the tree name plus "R": "dm100" becomes "dm100R.xml". For
            // "dm100.xml" the suffix is empty, which gives "dm100.xmlR", so the next check
            // rebuilds it as "dm100R.xml".
            String strFileMenuRapido = Aplicacion.getInstante().getMenuRapido()
                    + ficheroTree + "R" + SufijoFile;

            if (ficheroTree.endsWith(".xml")){
                strFileMenuRapido = Aplicacion.getInstante().getMenuRapido() + ficheroTree.substring(0, ficheroTree.length() - ".xml".length()) + "R" + ".xml";
            }

            if (ParametrosOpciones.PREFERENCIA_MENU_RAPIDO != PreferenciaMenuRapido.Grupo
                    && !editable) {

                File fileRapido = new File(strFileMenuRapido);

                // A quick-menu file that is missing or under 200 bytes and whose name contains
                // "999999" is seeded from dm999999R.xml, but only if that file is over 200 bytes.
                if ((!fileRapido.exists() || fileRapido.length() < 200)
                        && fileRapido.getName().contains("999999")) {
                    File file9999 = new File(Aplicacion.getInstante().getMenuRapido()
                            + "dm999999R.xml");

                    if (file9999.exists() && file9999.length() > 200) {
                        FuncionesFicheros.copiaFile(file9999.getAbsolutePath(), fileRapido.getAbsolutePath());
                    }
                }
            }

            // An explicit quick-menu file is fetched into the screen cache, copied to the
            // quick-menu directory and unzipped there; for "x.zip" the loaded file becomes
            // "x.dmcfg".
            if (ficheroMenuRapido != null) {
                FuncionesFicheros.pedirFicheroServidor(Aplicacion.getInstante().getCachePantallas(), ficheroMenuRapido);
                FuncionesFicheros.copiaFile(Aplicacion.getInstante().getCachePantallas() + ficheroMenuRapido, Aplicacion.getInstante().getMenuRapido() + ficheroMenuRapido);
                FuncionesFicheros.descomprimirFicheroZIP(Aplicacion.getInstante().getMenuRapido(), ficheroMenuRapido);

                if(ficheroMenuRapido.endsWith(".zip")){
                	strFileMenuRapido = Aplicacion.getInstante().getMenuRapido() + ficheroMenuRapido.substring(0, ficheroMenuRapido.length() - ".zip".length()) + ".dmcfg";
                }else{
                	strFileMenuRapido = Aplicacion.getInstante().getMenuRapido() + ficheroMenuRapido;
                }
            }

            // Makes sure the quick-menu file exists before any tree tries to load it.
            FuncionesFicheros.createFileIfNotExists(strFileMenuRapido, "menuRapidoIni.xml");

            try {
                if (menuTreeRapido != null) {
                    menuTreeRapido.actualizarTree(strFileMenuRapido, new XMLCargaTreePrincipal()
                            .cargar(strFileMenuRapido), null, menuRapidoEditable ?
                                    TipoMenuTree.QuickEditorTree
                                    : TipoMenuTree.QuickNormalTree);
                }
                else {
                    menuTreeRapido = new MenuTreeTable(strFileMenuRapido, menuRapido.getBody(), null, null,
                            menuRapidoEditable ? TipoMenuTree.QuickEditorTree
                            : TipoMenuTree.QuickNormalTree, ParametrosOpciones.B_MODO_TREE_RAPIDO);

                    menuTreeRapido.getTree().addKeyListener(new TreeTableKeyAdapter());
                    menuTreeRapido.getTree().addMouseListener(new TreeTableMouseAdapter());

                    menuTreeRapido.cargar(new XMLCargaTreePrincipal().cargar(menuTreeRapido.getFicheroXML()), null);
                }
            } catch (Exception e) {
                FuncionesFicheros.eliminaFile(strFileMenuRapido);
                FuncionesFicheros.createFileIfNotExists(strFileMenuRapido, "menuRapidoIni.xml");
                menuTreeRapido = new MenuTreeTable(strFileMenuRapido, menuRapido.getBody(), null, null,
                        menuRapidoEditable ? TipoMenuTree.QuickEditorTree
                        : TipoMenuTree.QuickNormalTree, ParametrosOpciones.B_MODO_TREE_RAPIDO);

                menuTreeRapido.getTree().addKeyListener(new TreeTableKeyAdapter());
                menuTreeRapido.getTree().addMouseListener(new TreeTableMouseAdapter());

                menuTreeRapido.cargar(new XMLCargaTreePrincipal().cargar(menuTreeRapido.getFicheroXML()), null);
            }

            // Re-links the application tree's popup to the current quick-menu tree, which may be a
            // new object after the steps above.
            menuTreeAplicacion.asociarPopupMenuAplicacion(menuTreeRapido, menuRapidoEditable);

            if(ficheroMenuRapido != null) {
            	// A quick menu supplied as a file loses its popup menu.
            	menuTreeRapido.eliminarPopUp();
            }

            menuTreeRapido.getTree().setLocation(0, 0);
        }
    }

    /**
     * Returns the name of the directory two levels above the file: "/menus/es/pant/dm1.xml" gives
     * "es". A path without two parent levels fails on a null parent.
     */
    private String obtenerIdiomaDMF(String ficheroXML) {
		File fich = new File(ficheroXML);

		return fich.getParentFile().getParentFile().getName();
	}

	/**
	 * Returns the name of the file's parent directory: "/cache/es/dm1.xml" gives "es". Returns ""
	 * for null, so a null menu file never matches a non-empty directory name.
	 */
	private String obtenerIdiomaCache(String strFicheroMenu) {
		if(strFicheroMenu == null)
			return "";

		File fich = new File(strFicheroMenu);

		return fich.getParentFile().getName();
	}

    /**
     * Returns the path of a copy of the menu that keeps only the options in listaOpciones; on any
     * exception it shows a message and returns the original path.
     */
    private String nuevoFicheroSoloConOpciones(String ficheroXML,
			HashSet<Integer> listaOpciones) {
		try {
			ficheroXML = XMLTreeFilter.eliminaEImprime(ficheroXML, listaOpciones);
		} catch (Exception e) {
			FuncionesGraficas.mensajeExcepcion("Error cargando el men\u00fa de opciones, se mostrar\u00e1 el men\u00fa por defecto");
			e.printStackTrace();
		}
		return ficheroXML;
	}

	/**
	 * Shows the toolbar again if one exists and is hidden.
	 */
	private void desplegarToolBar() {
        if (toolBar != null && !toolBar.isVisible())
            toolBar.setVisible(true);
    }

	/**
	 * Parses a menu into a DOM document. Paths containing ".dmf" read the document idDocumento
	 * from the archive through GestorDMF, and paths ending in ".xml" are parsed from disk. Parse
	 * errors are printed and give null, as does any other path.
	 */
	private Document obtenerXmlMenu(String fichero, String idDocumento) {
        Document documento = null;

        if(fichero.toLowerCase().contains(".dmf")){
        	GestorDMF gestor = GestorDMF.getGestorDMF();
    		// The read happens between iniciarLectura and finalizarActividad; the text is read
    		// before the session is closed.
    		gestor.iniciarLectura(fichero);
    		String texto = gestor.leerDocumento(idDocumento);
    		gestor.finalizarActividad();

    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		try {
    			// Sin resolucion de entidades externas
    			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    			factory.setExpandEntityReferences(false);
    			DocumentBuilder builder = factory.newDocumentBuilder();
    			documento = builder.parse(new InputSource(new StringReader(texto)));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }else if(fichero.endsWith(".xml")){
        	File ficheroXml = new File(fichero);
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        	try{
        		// Sin resolucion de entidades externas
        		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        		factory.setExpandEntityReferences(false);
        		DocumentBuilder builder = factory.newDocumentBuilder();

        		documento = builder.parse(ficheroXml);
        	}catch (Exception e) {
        		e.printStackTrace();
			}
        }

        return documento;
    }

    /**
     * Registers the menu with the search web service on a background thread, so the network calls
     * do not block the UI thread. The menu is uploaded as a temporary XML file only when the
     * service reports that no menu with that name exists.
     */
    private void cargarBuscador(final Document documento, final String nombreContenido) {
        Thread actualizaBuscador = new Thread(new Runnable() {

            public void run() {
                try {
                    if(!Ws_UTILS.existeMenu(Aplicacion.getInstante().getConexion().getDominioConexion(), nombreContenido)){
                        File file = File.createTempFile("nombreContenido", ".xml");
                        UtilsXMLDatisa.guardaXmlNodeAFichero(documento, file.getAbsolutePath());
                        Ws_UTILS.addMenu(Aplicacion.getInstante().getConexion().getDominioConexion(), nombreContenido, file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (TransformerException e) {
                    e.printStackTrace();
                }
            }
        });

        actualizaBuscador.start();
    }

    /**
     * Contrae el arbol del menu cargado en la pestaña de Menú
     */
    public void contraerMenuArbol() {
    	if (menuTreeAplicacion != null) {
            ArrayList<TreeItem> listaTreeItems = menuTreeAplicacion.getAlTreeItems();

            if (listaTreeItems != null && !listaTreeItems.isEmpty()) {
                for(int indx = 0; indx < listaTreeItems.size(); indx++){
                    TreeItem mTreeItem = listaTreeItems.get(indx);
                    cerrarMenus(mTreeItem, menuTreeAplicacion);
                }
                // Runs only when the tree has items; the root is marked checked after every item
                // has been collapsed.
                menuTreeAplicacion.getRaiz().setChecked(true);
            }
        }
    }

    /**
     * Método recursivo para cerrar cada nodo del menu
     * @param treeItem
     * @param menu
     */
    private void cerrarMenus(TreeItem treeItem, MenuTreeTable menu){
    	// Depth-first: each child is collapsed before its parent, and items without children
    	// return at once. The parent is collapsed after each child if it is still expanded.
    	if(treeItem != null){
    		TreeItem[] listaTreeItems = treeItem.getItems();

        	if (listaTreeItems != null && listaTreeItems.length > 0) {
        		for (TreeItem childItem : listaTreeItems){
        			cerrarMenus(childItem, menu);
        	    	if(treeItem.getExpanded()){
		        		menu.comprimeCarpeta(treeItem);
		        	}
        		}
        	}else{
        		return;
        	}
    	}
    }

    public String getNombreFicheroMenu() {
        if (menuTreeAplicacion != null) {
            return menuTreeAplicacion.getFicheroXML();
        }

        return null;
    }

    /**
     * Focuses the tree of whichever tab is selected in the shelf; if neither tab is selected,
     * nothing happens.
     */
    public void setFocus() {
        if (barraMenu.getSelection() == menuAplicacion) {
            setFocusTreeAplicacion();
        }
        // Menu rapido
        else if (barraMenu.getSelection() == menuRapido) {
            setFocusTreeRapido();
        }
    }

    /**
     * Matches the preference names without regard to case; any other string is ignored.
     */
    public void setFocus(String strMenu) {
        // Menu rapido
        if (strMenu.equalsIgnoreCase(PreferenciaMenuPorDefecto.Rapido.toString())) {
            setFocusTreeRapido();
        }
        // Menu de la aplicacion
        else if (strMenu.equalsIgnoreCase(PreferenciaMenuPorDefecto.Aplicacion.toString())) {
            setFocusTreeAplicacion();
        }
    }

    /**
     * Selects the tab before focusing its tree, so the focused tree is the visible one.
     */
    private void setFocusTreeAplicacion() {
        barraMenu.setSelection(menuAplicacion);
        if (menuTreeAplicacion != null && menuTreeAplicacion.getTree() != null){
            menuTreeAplicacion.getTree().setFocus();        	
        }
    }

    private void setFocusTreeRapido() {
        barraMenu.setSelection(menuRapido);

        if (menuTreeRapido != null && menuTreeRapido.getTree() != null)
        	menuTreeRapido.getTree().setFocus();
    }

    /**
     * On Linux the call is ignored and the shelf keeps its current size.
     */
    public void setSize(int ancho, int alto) {
        // Comprobacion de que no es Linux
        String sistema = System.getProperty("os.name").toLowerCase();
        if (!sistema.startsWith("linux")) {
            barraMenu.setSize(ancho, alto);
        }
    }

    public Point getSize() {
        return barraMenu.getSize();
    }

    /**
     * Reports false when no shelf exists.
     */
    public boolean getEnabled() {
        if (barraMenu != null) {
            return barraMenu.getEnabled();
        }
        return false;
    }

    /**
     * Skips the call when the shelf is null or already disposed.
     */
    public void setEnabled(boolean enabled) {
        if (barraMenu != null) {
        	if(!barraMenu.isDisposed()){
	            barraMenu.setEnabled(enabled);
        	}
        }
    }

    public void setVisible(boolean visible) {
        barraMenu.setVisible(visible);
    }

    public MenuTreeTable getMenuTreeRapido() {
        return menuTreeRapido;
    }

    public MenuTreeTable getMenuTreeAplicacion() {
        return menuTreeAplicacion;
    }

    /**
     * Renames the application menu tab, which starts as "Menú".
     */
    public void setTituloMenu(String titulo) {
        menuAplicacion.setText(titulo);
    }

	public PShelf getBarraToolbar() {
		return barraToolbar;
	}
}
