/*
 * Checks InputMoneyComp with blockZero and blockNegative on and required off. Negative and zero
 * sums are refused, with a detail message that ends with "Поле " and the field's label. A positive
 * sum and null are accepted.
 */
package ru.welvatec.composite.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

import org.junit.jupiter.api.Test;

import testsupport.TestFaces;

class InputMoneyCompTest {

    @Test
    void blockedZeroAndNegativeSumsGetTheFieldsMessage() {
        try (TestFaces faces = TestFaces.install("/edit.xhtml")) {
            FacesContext context = faces.context();
            InputMoneyComp money = new InputMoneyComp();
            money.getAttributes().put("label", "Сумма");
            money.getAttributes().put("blockZero", true);
            money.getAttributes().put("blockNegative", true);
            money.getAttributes().put("required", false);

            ValidatorException negative = assertThrows(ValidatorException.class,
                    () -> money.validateValue(context, money, new BigDecimal("-0.01")));
            // The detail is the reason text, a space, then "Поле " followed by the label from the
            // "label" attribute.
            assertEquals("Значение не может быть отрицательным Поле Сумма", negative.getFacesMessage().getDetail());
            ValidatorException zero = assertThrows(ValidatorException.class,
                    () -> money.validateValue(context, money, new BigDecimal("0.00")));
            assertEquals("Значение не может быть нулевым Поле Сумма", zero.getFacesMessage().getDetail());

            money.validateValue(context, money, new BigDecimal("1234.50"));
            // null passes because "required" is false.
            money.validateValue(context, money, null);
        }
    }
}
