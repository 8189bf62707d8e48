/*
 * Reads the default page suffix from the application's web.xml and checks that Trinidad's view
 * declaration language factory answers the date picker's view id with its internal strategy. A
 * wrapped external context serves only that suffix, and a fake faces context is installed for the
 * view and closed in finally.
 */
package ru.welvatec.internal;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.faces.view.ViewDeclarationLanguage;
import javax.faces.view.ViewDeclarationLanguageFactory;

import org.apache.myfaces.trinidadinternal.application.InternalViewHandlingStrategy;
import org.apache.myfaces.trinidadinternal.application.ViewDeclarationLanguageFactoryImpl;
import org.junit.jupiter.api.Test;

import testsupport.FakeFacesContext;

/** The application's settings (web.xml) as the libraries read them. */
class WebXmlTest {

  /** The date picker's window opens /__ADFv__.jspx (the pages' mapping): Trinidad shows its own view there. */
  @Test
  void theDatePickersPageUnderThePagesSuffixIsTrinidadsOwnView() throws Exception {
    // Takes the first DEFAULT_SUFFIX value from web.xml; the path is relative, so the test has to
    // run from the project root.
    Matcher suffix = Pattern.compile("<param-name>javax.faces.DEFAULT_SUFFIX</param-name>\\s*<param-value>([^<]*)")
        .matcher(new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), StandardCharsets.UTF_8));
    assertTrue(suffix.find());
    // Answers only DEFAULT_SUFFIX and returns null for every other init parameter; any method not
    // overridden goes to a null wrapped context.
    ExternalContext external = new ExternalContextWrapper(null) {
      @Override
      public String getInitParameter(String name) {
        return "javax.faces.DEFAULT_SUFFIX".equals(name) ? suffix.group(1) : null;
      }

      /** A page's request under its suffix (*.jspx) has no path info. */
      @Override
      public String getRequestPathInfo() {
        return null;
      }
    };
    FakeFacesContext context = FakeFacesContext.install(external, FakeFacesContext.view("/__ADFv__.jspx"));
    try {
      // Fallback factory that returns null for every view, so an InternalViewHandlingStrategy
      // result can only come from Trinidad's own handling of the view id.
      ViewDeclarationLanguageFactory pages = new ViewDeclarationLanguageFactory() {
        @Override
        public ViewDeclarationLanguage getViewDeclarationLanguage(String viewId) {
          return null;
        }
      };
      assertInstanceOf(InternalViewHandlingStrategy.class,
                       new ViewDeclarationLanguageFactoryImpl(pages).getViewDeclarationLanguage("/__ADFv__.jspx"));
    } finally {
      context.close();
    }
  }
}
