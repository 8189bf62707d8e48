/*
 * Holds the filter for searching the document read log: a document type, a period, a user, sets of
 * accepted values per field code, and two flags. The period is stored as whole-day bounds, and
 * both getters return null while takeTimeIntoAccount is false. getFilterDescription turns the
 * filter into readable text, using the three controllers to resolve the type's field names, the
 * user's name and field values. fldEquals is exposed as a live map, so callers add filters to it
 * directly.
 */
package ru.welvatec.backing.PbDocument.temporalEntity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;

public class ReadLogSearchParameters {

    private PbDocumentTypeController ejbDocType;
    private PbDocumentController ejbDoc;
    private GlossaryController ejbGloss;

    /**
     * loggedNow and onlyLast default to true; this class only stores them.
     */
    private Boolean loggedNow = true;
    private PbDocumentType docType = null;
    private Timestamp timeFrom = null;
    private Timestamp timeTo = null;
    private Boolean takeTimeIntoAccount = true;

    /**
     * Maps a field code to the set of values accepted for that field; null or empty sets are
     * ignored when the description is built.
     */
    private Map<String, Set> fldEquals = new HashMap<>();

    private Long userId = null;

    private Boolean onlyLast = true;

    public ReadLogSearchParameters(PbDocumentTypeController ejbDocType, PbDocumentController ejbDoc, GlossaryController ejbGloss) {
        this.ejbDocType = ejbDocType;
        this.ejbDoc = ejbDoc;
        this.ejbGloss = ejbGloss;
        // The default start is the last millisecond of the day before the current date, assigned
        // directly without going through setTimeFrom.
        timeFrom = PbUtils.obtainLastMilliSecondOfDay(PbUtils.addDay(PbUtils.obtainCurrentDate(), -1));
    }

    public void setLoggedNow(Boolean loggedNow) {
        this.loggedNow = loggedNow;
    }

    public Boolean getLoggedNow() {
        return loggedNow;
    }

    public void setDocType(PbDocumentType docType) {
        this.docType = docType;
    }

    public PbDocumentType getDocType() {
        return docType;
    }

    /**
     * A typed day bounds the period by its first millisecond ("С") and its last ("По"), so a day's
     * reads are found by that day, whatever time of day the date field kept.
     */
    public void setTimeFrom(Timestamp timeFrom) {
        this.timeFrom = PbUtils.setMinTime(timeFrom);
    }

    public Timestamp getTimeFrom() {
        // When time is ignored, both bounds read as null but stay stored, so switching the flag
        // back restores them.
        if (takeTimeIntoAccount) {
            return timeFrom;
        }
        return (null);
    }

    public void setTimeTo(Timestamp timeTo) {
        // Any time on a given day becomes 23:59:59.999 of that same day.
        this.timeTo = PbUtils.obtainLastMilliSecondOfDay(timeTo);
    }

    public Timestamp getTimeTo() {
        if (takeTimeIntoAccount) {
            return timeTo;
        }
        return (null);
    }

    public void setTakeTimeIntoAccount(Boolean takeTimeIntoAccount) {
        this.takeTimeIntoAccount = takeTimeIntoAccount;
    }

    public Boolean getTakeTimeIntoAccount() {
        return takeTimeIntoAccount;
    }

    public String getFilterDescription() {
        StringBuilder str = new StringBuilder();
        // Without a document type the whole description is "Не заданы", even if other filters are
        // set.
        if (docType == null) return "Не заданы";
        str.append("Тип документа: " + docType.getVisibleValue() + " (" + docType.getCode() + ").");
        if (takeTimeIntoAccount) {
            // The bounds are printed with the pattern dd.MM.yyyy HH:mm:ss, only when time is taken
            // into account and only for the non-null bounds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            if (timeFrom != null) str.append(" От: " + dateFormat.format(timeFrom) + ".");
            if (timeTo != null) str.append(" До: " + dateFormat.format(timeTo) + ".");
        }
        // Resolves the user's visible name through the glossary controller by userId.
        if (userId != null)
            str.append(" Пользователь: " + ejbGloss.find(userId, null).getVisibleValue() + ".");
        // The per-field part is appended last, each field starting with a space.
        return (str.toString() + getFieldFilterDescription());
    }

    public String getFieldFilterDescription() {
        StringBuilder str = new StringBuilder();
        // Each field with a non-empty set adds " FieldName (v1, v2)." with the values converted by
        // the field's type; the field lookup uses docType, so it needs a type to be set.
        for (String fld : fldEquals.keySet()) {
            Set setValues = fldEquals.get(fld);
            if (setValues != null && setValues.size() > 0) {
                PbDocumentFieldDescription fldDescr = ejbDocType.findField(fld, docType.getId());
                str.append(" " + fldDescr.getFieldName() + " (");
                // sep is empty for the first value and ", " afterwards, so the values are
                // separated without a trailing comma.
                String sep = "";
                for (Object val : setValues) {
                    str.append(sep + ejbDoc.convertValToString(val, fldDescr.getType()));
                    sep = ", ";
                }
                str.append(").");
            }
        }
        return (str.toString());
    }

    public Long getUserId() {
        return userId;
    }

    public Map<String, Set> getFldEquals() {
        return fldEquals;
    }

    public void setOnlyLast(Boolean onlyLast) {
        this.onlyLast = onlyLast;
    }

    public Boolean getOnlyLast() {
        return onlyLast;
    }

}
