/*
 * Wraps an SWT TreeItem for a navigation tree and builds the whole subtree from a NodoTreeBean.
 * The constructor attaches the widget under a CustomTree or another CustomTreeItem, registers
 * itself in the owning tree's item list, styles its text and recurses once for each child of a
 * MenuOfTreeBean. Each instance keeps a TextLayout that highlights the item's quick-access
 * character; the layout is rebuilt on every rename and released on removal, dispose or
 * finalization. Renaming goes through an inline Text editor that can also save the tree's XML, and
 * obtenerMigasPan walks the widget parents to build a breadcrumb string.
 */
package principal;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import talreVex.RegistroFuentes;
import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import utils.LogDatisa;

/**
 * Elemento de la ventana principal soporte de navegación general de pantallas.
 **/
public class CustomTreeItem extends ControlPropiedad {

    private TreeItem treeItem = null;
    private NodoTreeBean itemBean;
    /**
     * Objeto Display de la ventana
     */
    private Display display = null;
    /**
     * Child map of a menu bean; it is read only in the constructor, to create one child item per
     * key in insertion order.
     */
    LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapHijosRaiz = null;
    Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> itNodo = null;
    Image image = null;
    private String nombreImagen = null;
    private boolean mostrarTeclaAccesoRapido = false;
    private CustomTree customTree = null;
    /**
     * True when the image name came from the bean's 16x16 image entry, which is loaded by
     * dimension rather than by plain name.
     */
    private boolean imagenNueva = false;
    /**
     * Shared by all items and created when the class loads, so a current Display must already
     * exist on the loading thread.
     */
    private static TextStyle estiloNormal = new TextStyle(RegistroFuentes.getFuente("fuenteApariencia"),
            Display.getCurrent().getSystemColor(SWT.COLOR_BLACK), null);
	/**
	 * Static, yet it is reassigned by every constructor call, so all items share the style built
	 * most recently.
	 */
	private static TextStyle estiloResaltado;
    /**
     * Styled copy of the item text with the quick-access character highlighted; it is rebuilt by
     * establecerTeclaRapida and owns a native resource that must be disposed.
     */
    public TextLayout textLayout;
    public Rectangle textLayoutBounds;
    
    /**
     * The parent decides where the widget is placed: a CustomTree yields a root item, a
     * CustomTreeItem yields a child, and a null index appends rather than inserts at that
     * position.
     */
    public CustomTreeItem(Object customWidgetTree, int style, NodoTreeBean itemBean, Integer index, Display display) {

    	estiloResaltado =  new TextStyle(RegistroFuentes.getFuente("teclasRapidasFont"),
                Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE), null);

        if (customWidgetTree instanceof CustomTree) {
            this.customTree = (CustomTree)customWidgetTree;
        	Tree tree = ((CustomTree)customWidgetTree).getTree();
            if (index == null) {
                treeItem = new TreeItem(tree, SWT.NONE);
            } else {
                treeItem = new TreeItem(tree, SWT.NONE, index);
            }

            ((CustomTree)customWidgetTree).getAlTreeItems().add(this);
        } else if (customWidgetTree instanceof CustomTreeItem) {
            // Children inherit the root CustomTree, so every item in the hierarchy registers in
            // the same list.
            this.customTree = ((CustomTreeItem)customWidgetTree).getCustomTree();
            TreeItem treeItemRec = ((CustomTreeItem)customWidgetTree).treeItem;
            if (index == null) {
                treeItem = new TreeItem(treeItemRec, SWT.NONE);
            } else {
                treeItem = new TreeItem(treeItemRec, SWT.NONE, index);
            }

            ((CustomTreeItem)customWidgetTree).getCustomTree().getAlTreeItems().add(this);
        }

        treeItem.setFont(RegistroFuentes.getFuente("fuenteAplicacion"));
        // Storing this wrapper as the widget data lets code holding only a TreeItem, as in
        // eliminarItem, get back to the bean.
        treeItem.setData(this);
        this.itemBean = itemBean;
        this.display = display;
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // failing.
        final String textoItem = "" + itemBean.getNombreItem();
        treeItem.setText(textoItem);
        // This must run after itemBean and display are assigned, because it reads the access key
        // from the bean and creates the layout on the display.
        establecerTeclaRapida(textoItem);
        int medio = (treeItem.getText().length() / 2);
        if (medio > 0) {
            treeItem.setFont(medio, RegistroFuentes.getFuente("treeItemFont"));
        }

        // The recursion is depth-first, so a menu's whole subtree exists before this item's image
        // is set.
        if (itemBean instanceof MenuOfTreeBean) {

            hashMapHijosRaiz = ((MenuOfTreeBean)itemBean).getHashMapItem();
            if (hashMapHijosRaiz != null && hashMapHijosRaiz.size() != 0) {
                itNodo = hashMapHijosRaiz.entrySet().iterator();
                while (itNodo.hasNext()) {
                    new CustomTreeItem(this, style, itNodo.next().getKey(), null, this.display);
                }
            }
        }

        // A non-empty 16x16 image entry wins over the bean's legacy image name.
        if (itemBean.getImagenes() != null
                && itemBean.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16) != null
                && ((ImagenDeMenu) itemBean.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16)).getImagen() != null
                && !((ImagenDeMenu) itemBean.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16)).getImagen().equals("")
                ) {
            this.imagenNueva = true;
            this.nombreImagen = ((ImagenDeMenu) itemBean.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16)).getImagen();
        } else {

            this.nombreImagen = itemBean.getNombreImagen();
            this.imagenNueva = false;
        }
        
        try {
        	if (this.nombreImagen != null && !this.nombreImagen.equals("")) {
        		if (this.imagenNueva == true){
        			image = RegistroImagenes.getImagenDimension(ImagenDeMenu.DimensionImagen.Imagen16x16, nombreImagen);
        		}else{
        			image = RegistroImagenes.getImagen(this.nombreImagen);
        		}
            	// This fallback runs only when a name was given but the lookup found nothing:
            	// menus get the folder icon and leaf items the leaf icon. An item with no name
            	// gets no image.
            	if (image==null){
    				if (itemBean instanceof MenuOfTreeBean)
    				{
    					image = RegistroImagenes.getImagen("carpetaIcon");
    				}
    				else if (itemBean instanceof ItemOfTreeBean)
    				{
    					image = RegistroImagenes.getImagen("hojaIcon");
    				}	
    				
    			}
            	treeItem.setImage(image);
        	}
        	
        } catch (Exception e) {
            String msj = "Error en: " + "constructor de " + e.getClass().getName() + " -- " + e.getMessage();
            LogDatisa.getLoggerAplicacion().error(msj);
            LogDatisa.getLoggerAplicacion().error(e);
        }
    }

    /**
     * Modifica el nombre del TreeItem.
     *
     * @param nuevoNombre Texto nuevo
     */
    public void actualizarNombreItem(String nuevoNombre) {
        // Returns early when the text is unchanged, so the bean and the layout are touched only on
        // a real change.
        if (!treeItem.getText().equals(nuevoNombre)) {
            treeItem.setText(nuevoNombre);
            this.getItemBean().setNombreItem(nuevoNombre);
            establecerTeclaRapida(nuevoNombre);
        }
    }

    /**
     * Se muestra un control de texto editable sobre la linea para modificar su
     * nombre.
     *
     * @param grabar Si se graba el XML del arbol tras el cambio
     */
    public void cambiarNombreItem(boolean grabar) {
        // The editor overlays a Text on the item's row. Committing, either by losing focus or by
        // key function 0, renames the item; key function 1 disposes the editor and keeps the old
        // name.
        Tree tree = treeItem.getParent();
        if (tree != null && tree instanceof Tree) {
            TreeEditor editor = new TreeEditor(tree);
            editor.horizontalAlignment = SWT.LEFT;
            editor.grabHorizontal = true;
            final Text text = new Text(tree, SWT.NONE);
            text.setText(treeItem.getText());
            editor.setEditor(text, treeItem);
            text.selectAll();
            text.setFocus();

            // With grabar set, every commit path also saves the whole tree's XML through the
            // CustomTree stored as the Tree's data.
            if (grabar) {
                text.addFocusListener(new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent event) {
                        actualizarNombreItem(text.getText());
                        ((CustomTree)CustomTreeItem.this.treeItem.getParent().getData()).grabarXMLTree();
                        text.dispose();
                    }
                });

                text.addKeyListener(new KeyAdapter() {

                    @Override
                    public void keyPressed(KeyEvent event) {
                        int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
                        switch (funcionKBD) {
                            case 0:
                                actualizarNombreItem(text.getText());
                                ((CustomTree)CustomTreeItem.this.treeItem.getParent().getData()).grabarXMLTree();
                                text.dispose();
                                // Forces a repaint of the tree right away so the new name shows
                                // without waiting for the event loop.
                                CustomTreeItem.this.treeItem.getParent().update();
                                break;
                            case 1:
                                text.dispose();
                                break;
                        }
                    }
                });
            } else {
                text.addFocusListener(new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent event) {
                        actualizarNombreItem(text.getText());
                        text.dispose();
                    }
                });

                text.addKeyListener(new KeyAdapter() {

                    @Override
                    public void keyPressed(KeyEvent event) {
                        int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
                        switch (funcionKBD) {
                            case 0:
                                actualizarNombreItem(text.getText());
                                text.dispose();
                                CustomTreeItem.this.treeItem.getParent().update();
                                break;
                            case 1:
                                text.dispose();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Pone la nota que aparecera al lado de la linea con la tecla rapida.
	 * @param texto Texto del elemento
     */
    private void establecerTeclaRapida(String texto) {
    	// Case-insensitive search for the first occurrence of the access key. For "Archivo" with
    	// key 'c': start 2, end 3, length 7, so the styles are normal from 0 to 2, highlighted
    	// from 2 to 3, and normal from 3 to 7.
    	String caracterRapido = "" + itemBean.getAccesoRapido();
    	int primeraCoincidencia = texto.toUpperCase().indexOf(caracterRapido.toUpperCase());
    	int finCoincidencia = primeraCoincidencia + caracterRapido.length();
    	int finCadena = texto.length();
        // The previous layout is disposed before it is replaced, so repeated renames do not leak
        // native text layouts.
        if (textLayout != null) {
            textLayout.dispose();
        }
        textLayout = new TextLayout(display);
        textLayout.setText(texto);
        textLayout.setStyle(estiloNormal, 0, primeraCoincidencia);
        textLayout.setStyle(estiloResaltado, primeraCoincidencia, finCoincidencia);
        // When the match ends the string, the trailing normal range is skipped because it would be
        // empty.
        if (finCadena != finCoincidencia){
        	textLayout.setStyle(estiloNormal, finCoincidencia, finCadena);
        }
        // The bounds are cached with the layout so callers can size or position the text without
        // measuring it again.
        textLayoutBounds = textLayout.getBounds();
    }

    /**
     * Borra el actual TreeItem del interior de un Tree.
     */
    public void eliminarItem() {
        Tree tree = treeItem.getParent();
        if (tree != null && tree instanceof Tree) {
        	
        	// The bean is removed from whichever map holds it, either the parent menu bean's child
        	// map or, for a root item, the tree's node map, so that the saved model matches the
        	// widgets.
        	if (treeItem.getParentItem() != null) {
        		((MenuOfTreeBean)((CustomTreeItem)treeItem.getParentItem().getData()).getItemBean()).getHashMapItem().remove(this.getItemBean());
        	} else{
        		((CustomTree)treeItem.getParent().getData()).getHashMapNodoTree().remove(this.getItemBean());
        	}
            if (textLayout != null) {
                textLayout.dispose();
            }
            // Disposing the widget also disposes its child TreeItems, but only this item's layout
            // is released here.
            treeItem.dispose();          
        }
    }

    /**
     * @return treeItem
     */
    public TreeItem getTreeItem() {
        return treeItem;
    }

    /**
     * @return itemBean
     */
    public NodoTreeBean getItemBean() {
        return itemBean;
    }

    /**
     * @param mostrarTeclaAccesoRapido Si mostrar el acceso rapido
     */
    public void setMostrarAccesoRapido(boolean mostrarTeclaAccesoRapido) {
        this.mostrarTeclaAccesoRapido = mostrarTeclaAccesoRapido;
    }

    /**
     * Obtiene si mostrar el acceso rapido o no.
     *
     * @return boolean True si mostrar acceso rapido False si no mostrar acceso
     * rapido
     */
    public boolean getMostrarAccesoRapido() {
        return mostrarTeclaAccesoRapido;
    }

	
    /**
     * Permite obtener la ruta de un ítem por las etiquetas que conforman una miga de pan que indica su posición
     *
     * @return Un string con toda la información de nombres de etiquetas que conformarán la miga
     */
    public String obtenerMigasPan() {
    	// The path is collected from the leaf upward and then read backwards. An item "Clientes"
    	// under "Ventas" under "Gestion" gives "Gestion -> Ventas -> Clientes".
    	try {
    		
    		// Creamos un ArrayList para ir guardando las etiquetas
    		ArrayList<String> alMigas = new ArrayList<String>();
    		
    		// With no widget the list stays empty and the result is an empty string.
    		if (treeItem != null) {
    			// Guardo el primer elemento del ArrayList con el nombre
    			alMigas.add(itemBean.getNombreItem());
    			TreeItem itemPadre = treeItem.getParentItem();
    			while (itemPadre != null) {
    				alMigas.add(itemPadre.getText());
    				itemPadre = itemPadre.getParentItem();
    			}
    		}
    		
    		// Preparamos el String para guardar la información
    		String strResultado = new String();
    		// Ahora vamos a ir metiendo la información. Pero como se guarda al revés, iteramos hasta 0 al revés
    		for (int i = alMigas.size() - 1; i >= 0; i--) {
    			if (i != alMigas.size() - 1) {
    				// Compruebo que NO sea la primera iteración para que no meta la flecha
    				strResultado += " -> " + alMigas.get(i);
    			} else {
    				// La primera iteración no necesita la flecha ni el espacio en blanco
    				strResultado += alMigas.get(i);
    			}
    		}
    		
    		return strResultado;
		} catch (Exception e) {
			// Any failure gives null rather than a partial path, so callers must handle null.
			return null;
		}
    }
    
	/**
	 * Releases only the text layout; the TreeItem itself is disposed through eliminarItem or by
	 * its parent.
	 */
	public void dispose(){
        if (textLayout != null) {
            textLayout.dispose();
        }
    }
	/**
	 * A late safety net for the layout if dispose was never called.
	 */
	@Override
	protected void finalize() throws Throwable {
        if (textLayout != null) {
            textLayout.dispose();
        }
		super.finalize();
	}

	public CustomTree getCustomTree() {
		return customTree;
	}

}
