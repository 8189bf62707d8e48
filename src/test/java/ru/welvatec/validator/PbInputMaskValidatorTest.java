/*
 * Checks that PbInputMaskValidator reads a regular expression and its description from component
 * attributes keyed by the input mask behaviour. Matching values pass, other text is rejected, and
 * the rejection carries the description as the message detail.
 */
package ru.welvatec.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.faces.component.html.HtmlInputText;
import javax.faces.validator.ValidatorException;

import org.junit.jupiter.api.Test;

class PbInputMaskValidatorTest {

  private final PbInputMaskValidator validator = new PbInputMaskValidator();

  @Test
  void valueMustMatchTheMaskAndTheMessageTellsTheDescription() {
    HtmlInputText input = new HtmlInputText();
    input.getAttributes().put("ru.welvatec.clientBehaviours.InputMaskBehaviour.pbMask", "\\d{3}-\\d{2}");
    input.getAttributes().put("ru.welvatec.clientBehaviours.InputMaskBehaviour.pbMaskDescr", "три цифры, дефис, две цифры");

    validator.validate(null, input, "123-45");
    // An empty value is expected to pass even though it does not match the mask.
    validator.validate(null, input, "");
    ValidatorException e = assertThrows(ValidatorException.class, () -> validator.validate(null, input, "12345"));
    assertEquals("три цифры, дефис, две цифры", e.getFacesMessage().getDetail());
  }
}
