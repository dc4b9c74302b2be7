package principal;

import garnorex.GestorPantallas;

import es.altenor.widgets.menu.utils.NodoTreeBean;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import principal.pantallas.VentanaEscritorio;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import variables.ParametrosOpciones;

public class TreeKeyAdapterCustom extends KeyAdapter {

	/**
	 * gestiona las pulsaciones de teclas
	 * 
	 */
	public void keyPressed(KeyEvent event) {
		Tree tree = (Tree) event.getSource();
		if (!tree.isDisposed()) {
			CustomTree customTree = ((CustomTree) tree.getData());

			TemporizadorCliente.reiniciar(); // Si hay pulsaciones de teclado, se reinician los tiempos de sesion
			if (tree.getItemCount() > 0) {
				TreeItem treeItem = tree.getSelection()[0];
				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				String nombreFuncion = MapaTeclado.getNombreFuncionKBD(funcionKBD);

				if (funcionKBD == 0) {

					if (customTree.isCheckTree()) { // Si son opciones de seleccion, cambia el estado del item
						if (treeItem.getItemCount() == 0) {
							treeItem.setChecked(!treeItem.getChecked());
							customTree.actualizarCheckArbolNUEVO(tree.getSelection()[0]);
							customTree.siguienteItemRamaActual(treeItem);
						}
					} else { // Si no son opciones de seleccion entra o selecciona el item
						if (treeItem.getItemCount() == 0) { // Si no es una carpeta se lanza la pantalla
							if (treeItem.getParentItem() != null) { // EL ITEM ROOT NO SE SELECCIONA NUNCA
								customTree.mensajeOpcionTree(nombreFuncion);
							}
						} else { // Si es una carpeta se despliega
							customTree.expandeCarpeta(treeItem);
						}
					}
					event.doit = false;
				} else if (funcionKBD == 1 || funcionKBD == 2 || funcionKBD == 23 || funcionKBD == 3 || funcionKBD == 11) {
					// Caso de tecla ESCAPE: se oculta el menu principal
					if (event.keyCode == 27) {
						VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
						if (vEscritorio != null) {
							vEscritorio.setVisibleMenuPrincipal(false);
						}
					}
					customTree.mensajeOpcionTree(nombreFuncion);
				} else if (funcionKBD == 24) {
					if (ParametrosOpciones.B_MODO_TREE_RAPIDO) {
						customTree.comprimeCarpeta(treeItem);
						event.doit = false;
					}
				} else if (funcionKBD == 25) {
					if (ParametrosOpciones.B_MODO_TREE_RAPIDO) {
						if (treeItem.getItemCount() == 0) {
							if (!customTree.isCheckTree()) {// Si son opciones de seleccion los item son carpetas
								if (treeItem.getParentItem() != null) { // SI NO ES LA CARPETA PADRE, LA SELECCIONA
									customTree.mensajeOpcionTree(MapaTeclado.getNombreFuncionKBD(0));
								}
							}
						} else {
							customTree.expandeCarpeta(treeItem);
						}
						event.doit = false;
					}
				} else if (funcionKBD == -1) { // Buscar la letra dentro de la rama
					if (ParametrosOpciones.B_MODO_TREE_RAPIDO) {
						TreeItem superior = treeItem.getParentItem();
						if (superior != null) {
							for (int indiceRama = 0; indiceRama < superior.getItemCount(); indiceRama++) {
								CustomTreeItem elCTreeItem = (CustomTreeItem) superior.getItem(indiceRama).getData();
								NodoTreeBean nodoTreeBean = elCTreeItem.getItemBean();
								TreeItem elTreeItem = elCTreeItem.getTreeItem();

								if (nodoTreeBean.getAccesoRapido().equalsIgnoreCase((char) event.keyCode + "")) { // Caso de selección correcta
									tree.setSelection(elTreeItem);
									if (elTreeItem.getItemCount() == 0) {
										if (!customTree.isCheckTree()) {
											customTree.mensajeOpcionTree(MapaTeclado.getNombreFuncionKBD(0));
										}
									} else { // ES UN SUBARBOL
										customTree.expandeCarpeta(elTreeItem);
									}
									break;
								}
							}
						}
						event.doit = false;
					} else {
						if (String.valueOf(event.character).matches("[A-Za-z]")) { // Buscar la letra dentro de la rama
							TreeItem superior = treeItem.getParentItem();
							if (superior != null) {
								int iSeleccionado = superior.indexOf(treeItem);
								String strLetraPulsada = String.valueOf(event.character);
								boolean bEncontrado = false;
								for (int iIndiceRama = iSeleccionado + 1; iIndiceRama < superior.getItemCount() && !bEncontrado; iIndiceRama++) {
									CustomTreeItem elCTreeItem = (CustomTreeItem) superior.getItem(iIndiceRama).getData();
									NodoTreeBean nodoTreeBean = elCTreeItem.getItemBean();
									TreeItem elTreeItem = elCTreeItem.getTreeItem();

									if (String.valueOf(nodoTreeBean.getNombreItem().charAt(0)).equalsIgnoreCase(strLetraPulsada)) { // Caso de selección correcta
										tree.setSelection(elTreeItem);
										bEncontrado = true;
									}
								}
								if (!bEncontrado) {
									if (iSeleccionado != 0) {
										for (int iIndiceRama = 0; iIndiceRama < iSeleccionado && !bEncontrado; iIndiceRama++) {
											CustomTreeItem elCTreeItem = (CustomTreeItem) superior.getItem(iIndiceRama).getData();
											NodoTreeBean nodoTreeBean = elCTreeItem.getItemBean();
											TreeItem elTreeItem = elCTreeItem.getTreeItem();

											if (String.valueOf(nodoTreeBean.getNombreItem().charAt(0)).equalsIgnoreCase(strLetraPulsada)) { // Caso de selección correcta
												tree.setSelection(elTreeItem);
												bEncontrado = true;
											}
										}
									}
								}
							}
							event.doit = false;
						}
					}
				}
			}
			if (ParametrosOpciones.B_MODO_TREE_RAPIDO && !tree.isDisposed()) {
				tree.redraw();
			}
		}
	}
}
