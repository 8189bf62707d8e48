/*
 * Adds sign rules to numeric inputs. validateValue and getStyle both use compareValueToZero: the
 * first rejects values per the blockNegative and blockZero attributes before the inherited
 * validation runs, the second colors non-positive values red when zeroWarning is set.
 */
package ru.welvatec.composite.input;

import java.math.BigDecimal;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

import ru.welvatec.composite.HasStretched;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;

public abstract class InputNumberParent extends InputBase implements HasStretched{
    public enum PropertyKeys {
        blockZero,
        zeroWarning,
        blockNegative
    }

    @Override
    public void validateValue(FacesContext facesContext, UIComponent uiComponent, Object value) {
        Integer comparison = compareValueToZero(value);
        String err = null;
        if (comparison != null) {
            // A null value skips both rules. Negative is checked first, so -5 with only blockZero
            // set passes.
            if (this.obtainAttrBoolean(PropertyKeys.blockNegative) && comparison < 0) {
                err = "Значение не может быть отрицательным";
            } else if (this.obtainAttrBoolean(PropertyKeys.blockZero) && comparison == 0) {
                err = "Значение не может быть нулевым";
            }
        }
        if (err != null) {
            // Thrown before super.validateValue, so a sign error ends validation here; the detail
            // text ends with the label attribute.
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверное число", err + " Поле " + this.obtainAttrValue("label")));
        }
        super.validateValue(facesContext, uiComponent, value);
    }

    /**
     * Gives the sign that compareTo returns; BigDecimal 0.00 gives 0 since compareTo ignores
     * scale. Any type other than BigDecimal, Integer or Long throws BusinessLogicException.
     */
    private Integer compareValueToZero(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            BigDecimal val = (BigDecimal) value;
            return val.compareTo(BigDecimal.ZERO);
        }
        if (value instanceof Integer) {
            Integer val = (Integer) value;
            return val.compareTo(0);
        }
        if (value instanceof Long) {
            Long val = (Long) value;
            return val.compareTo(0L);
        }
        throw new BusinessLogicException("Не корректный тип данных " + value.getClass().getName());
    }

    public String getStyle() {
        String ret = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE) ? "text-align:left;" : "";
        Integer comparison = compareValueToZero(getComponentValue());
        // Both 0 and -1 turn red and 1 does not; a null value gets no color.
        if (this.obtainAttrBoolean(PropertyKeys.zeroWarning)
                && comparison != null && comparison <= 0
                ) {
            ret += "color:Red; border-color:Red;";
        }
        return ret;
    }

}
