/* Sustituto de org.eclipse.nebula.widgets.pshelf (Nebula PShelfItem, no publicado en ningún registro): elemento de
 * la estantería con su cabecera (texto, imagen) y su cuerpo. */
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

/**
 * Elemento de una {@link PShelf}: cabecera con texto e imagen y un cuerpo (Composite) donde se ponen los controles.
 */
public class PShelfItem extends Item {

	private final PShelf shelf;

	private final Composite body;

	/**
	 * Crea el elemento al final de la estantería.
	 * @param parent estantería
	 * @param style estilo SWT
	 */
	public PShelfItem(PShelf parent, int style) {
		super(parent, style);
		this.shelf = parent;
		this.body = new Composite(parent, SWT.NONE);
		this.body.setVisible(false);
		parent.añadir(this);
		addListener(SWT.Dispose, e -> {
			if (!body.isDisposed()) {
				body.dispose();
			}
			if (!shelf.isDisposed()) {
				shelf.quitar(this);
			}
		});
	}

	@Override
	protected void checkSubclass() {
		// se permite heredar de Item
	}

	/**
	 * Devuelve el cuerpo del elemento.
	 * @return Composite del cuerpo
	 */
	public Composite getBody() {
		checkWidget();
		return body;
	}

	@Override
	public void setText(String texto) {
		super.setText(texto);
		if (!shelf.isDisposed()) {
			shelf.redraw();
		}
	}

	@Override
	public void setImage(Image imagen) {
		super.setImage(imagen);
		if (!shelf.isDisposed()) {
			shelf.redraw();
		}
	}
}
