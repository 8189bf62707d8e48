// Stand-in for JDeveloper's javatools TranslationControl (not served by any registry).
package oracle.javatools.util;

import java.util.List;
import java.util.ResourceBundle;

/** ResourceBundle controls used to load the translated bundles. */
public final class TranslationControl {

  private static final ResourceBundle.Control CLASS_FORMAT =
      ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_CLASS);

  private TranslationControl() {
  }

  /** A control that loads bundles from classes only (no properties files). */
  public static ResourceBundle.Control getClassFormatTranslationControl() {
    return CLASS_FORMAT;
  }

  /** The formats the class-format control loads. */
  public static List<String> getClassFormats() {
    return ResourceBundle.Control.FORMAT_CLASS;
  }
}
