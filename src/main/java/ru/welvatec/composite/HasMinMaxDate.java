/*
 * Reads the minValue and maxValue attributes of the implementing composite as dates: null and Date
 * values pass through, strings are parsed in yyyy-MM-dd form, and any other type or an unparsable
 * string raises InconsistentDataException.
 */
package ru.welvatec.composite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.welvatec.exception.InconsistentDataException;

public interface HasMinMaxDate {

    default Date getMinDate() {
        // Implementors must extend CompositeBase, or this cast throws ClassCastException.
        CompositeBase thisComponent = (CompositeBase) this;

        Object minDate = thisComponent.obtainAttrValue("minValue");
        if (minDate != null && !(minDate instanceof Date)) {
            if (minDate instanceof String) {
                try {
                    // SimpleDateFormat is lenient by default and parse stops at the end of the
                    // pattern, so out-of-range fields roll over and trailing text is ignored; the
                    // result is midnight in the default time zone.
                    return new SimpleDateFormat("yyyy-MM-dd").parse((String) minDate);
                } catch (ParseException ex) {
                    throw new InconsistentDataException(ex.getMessage());
                }
            } else {
                throw new InconsistentDataException("Допустимы типы только String и java.util.Date");
            }
        } else {
            return (Date) minDate;
        }
    }

    default Date getMaxDate() {
        CompositeBase thisComponent = (CompositeBase)this;

        Object maxDate = thisComponent.obtainAttrValue("maxValue");
        if (maxDate != null && !(maxDate instanceof Date)) {
            if (maxDate instanceof String) {
                try {
                    return new SimpleDateFormat("yyyy-MM-dd").parse((String) maxDate);
                } catch (ParseException ex) {
                    throw new InconsistentDataException(ex.getMessage());
                }
            } else {
                throw new InconsistentDataException("Допустимы типы только String и java.util.Date");
            }
        } else {
            return (Date) maxDate;
        }
    }

}
