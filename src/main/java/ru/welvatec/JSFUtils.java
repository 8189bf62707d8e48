package ru.welvatec;

/**
 * The screens' helpers under the name most beans import; they are those of ru.welvatec.jsf.JSFUtils.
 */
public class JSFUtils extends ru.welvatec.jsf.JSFUtils {

	private JSFUtils() {
	}
}
