/* Sustituto de com.jfoenix.skins.JFXProgressBarSkin de JFoenix 9.0.10: la clase del jar llama a NodeHelper.treeShowingProperty, que JavaFX 21 ya no tiene (NoSuchMethodError al mostrar un JFXProgressBar). Esta versión dibuja la barra con el skin estándar de JavaFX. */
package com.jfoenix.skins;

import com.jfoenix.controls.JFXProgressBar;

import javafx.scene.control.skin.ProgressBarSkin;

/**
 * Skin de JFXProgressBar: la barra de progreso estándar de JavaFX.
 */
public class JFXProgressBarSkin extends ProgressBarSkin {

	/**
	 * Crea el skin de la barra.
	 * @param barra barra de progreso
	 */
	public JFXProgressBarSkin(JFXProgressBar barra) {
		super(barra);
	}
}
