/* Sustituto de com.jfoenix.adapters.ReflectionHelper de JFoenix 9.0.10: la clase del jar abre los campos privados de los skins de JavaFX llamando a AccessibleObject.setAccessible0, que Java 17 no permite sin --add-opens java.base/java.lang.reflect; sin ella JFXTextField, JFXComboBox... fallan al dibujarse. Esta versión, con la misma API, usa setAccessible, que basta con JavaFX en el classpath. */
package com.jfoenix.adapters;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Acceso por reflexión a miembros privados de las clases de JavaFX que usan los skins de JFoenix.
 */
public class ReflectionHelper {

	private static void setAccessible(AccessibleObject objeto) {
		objeto.setAccessible(true);
	}

	/**
	 * Invoca un método sin argumentos declarado en una clase.
	 * @param clase clase que declara el método
	 * @param objeto objeto sobre el que se invoca
	 * @param metodo nombre del método
	 * @param <T> tipo del resultado
	 * @return resultado del método
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invoke(Class<?> clase, Object objeto, String metodo) {
		try {
			Method m = clase.getDeclaredMethod(metodo);
			setAccessible(m);
			return (T) m.invoke(objeto);
		} catch (Throwable e) {
			throw new InternalError(e);
		}
	}

	/**
	 * Invoca un método sin argumentos declarado en la clase del objeto.
	 * @param objeto objeto sobre el que se invoca
	 * @param metodo nombre del método
	 * @param <T> tipo del resultado
	 * @return resultado del método
	 */
	public static <T> T invoke(Object objeto, String metodo) {
		return invoke(objeto.getClass(), objeto, metodo);
	}

	/**
	 * Método sin argumentos declarado en una clase, ya accesible.
	 * @param clase clase que declara el método
	 * @param metodo nombre del método
	 * @return el método
	 */
	public static Method getMethod(Class<?> clase, String metodo) {
		try {
			Method m = clase.getDeclaredMethod(metodo);
			setAccessible(m);
			return m;
		} catch (Throwable e) {
			throw new InternalError(e);
		}
	}

	/**
	 * Campo declarado en una clase, ya accesible.
	 * @param clase clase que declara el campo
	 * @param campo nombre del campo
	 * @return el campo, o null si no existe o no puede abrirse
	 */
	public static Field getField(Class<?> clase, String campo) {
		try {
			Field f = clase.getDeclaredField(campo);
			setAccessible(f);
			return f;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Valor de un campo declarado en la clase del objeto.
	 * @param objeto objeto
	 * @param campo nombre del campo
	 * @param <T> tipo del valor
	 * @return valor, o null si no puede leerse
	 */
	public static <T> T getFieldContent(Object objeto, String campo) {
		return getFieldContent(objeto.getClass(), objeto, campo);
	}

	/**
	 * Valor de un campo declarado en una clase.
	 * @param clase clase que declara el campo
	 * @param objeto objeto
	 * @param campo nombre del campo
	 * @param <T> tipo del valor
	 * @return valor, o null si no puede leerse
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getFieldContent(Class<?> clase, Object objeto, String campo) {
		try {
			Field f = clase.getDeclaredField(campo);
			setAccessible(f);
			return (T) f.get(objeto);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Da valor a un campo declarado en una clase.
	 * @param clase clase que declara el campo
	 * @param objeto objeto
	 * @param campo nombre del campo
	 * @param valor nuevo valor
	 */
	public static void setFieldContent(Class<?> clase, Object objeto, String campo, Object valor) {
		try {
			Field f = clase.getDeclaredField(campo);
			setAccessible(f);
			f.set(objeto, valor);
		} catch (Throwable e) {
			throw new InternalError(e);
		}
	}
}
