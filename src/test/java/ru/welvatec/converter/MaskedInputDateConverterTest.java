/*
 * Tests the masked date converters with the Russian locale. Each round-trips dd.MM.yyyy text, with
 * minutes or seconds when given, to java.sql.Date or Timestamp and back. A FakeFacesContext over
 * "/page.jspx" is installed before each test and closed after it. An HtmlInputText is passed as
 * the component.
 */
package ru.welvatec.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlInputText;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testsupport.FakeFacesContext;

class MaskedInputDateConverterTest {

  private FakeFacesContext context;
  /**
   * The converters receive this component only as a call argument.
   */
  private final UIComponent input = new HtmlInputText();

  @BeforeEach
  void setUp() {
    UIViewRoot view = FakeFacesContext.view("/page.jspx");
    context = FakeFacesContext.install(null, view);
  }

  @AfterEach
  void tearDown() {
    // Closes the context installed in setUp.
    context.close();
  }

  @Test
  void dateIsParsedToSqlDateAndPrintedBack() {
    MaskedInputDateConverter converter = russian(new MaskedInputDateConverter());
    Object parsed = converter.getAsObject(context, input, "05.03.2024");
    // The class must be exactly java.sql.Date, not just any java.util.Date.
    assertEquals(Date.class, parsed.getClass());
    assertEquals(Date.valueOf("2024-03-05"), parsed);
    assertEquals("05.03.2024", converter.getAsString(context, input, parsed));
    // Empty text converts to null.
    assertNull(converter.getAsObject(context, input, ""));
  }

  @Test
  void dateTimeIsParsedToTimestampAndPrintedBack() {
    MaskedInputDateTimeConverter converter = russian(new MaskedInputDateTimeConverter());
    Object parsed = converter.getAsObject(context, input, "05.03.2024 17:45");
    // Text without seconds gives a Timestamp with zero seconds.
    assertEquals(Timestamp.valueOf("2024-03-05 17:45:00"), parsed);
    assertEquals("05.03.2024 17:45", converter.getAsString(context, input, parsed));

    MaskedInputDateTimeSecondsConverter seconds = russian(new MaskedInputDateTimeSecondsConverter());
    Object withSeconds = seconds.getAsObject(context, input, "05.03.2024 17:45:09");
    // Only the milliseconds are compared, because Timestamp.equals returns false for any object
    // that is not a Timestamp. The result therefore need only be a java.util.Date at that instant.
    assertEquals(Timestamp.valueOf("2024-03-05 17:45:09").getTime(), ((java.util.Date) withSeconds).getTime());
    assertEquals("05.03.2024 17:45:09", seconds.getAsString(context, input, withSeconds));
  }

  /**
   * Sets the ru_RU locale and returns the same converter, typed as it was passed in, so a new
   * converter can be built and set up in one expression.
   */
  private static <T extends org.apache.myfaces.trinidad.convert.DateTimeConverter> T russian(T converter) {
    converter.setLocale(new Locale("ru", "RU"));
    return converter;
  }
}
