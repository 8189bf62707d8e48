package ru.welvatec.backing.clients.schema04;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.clients.MainClientMB;

/**
 * Bean of the applicant's card of schema 04 (component MainClient04): the card's comments, the
 * birth date bounds and the change of the applicant's other loans.
 */
public class MainClient04MB extends MainClientMB {

    public MainClient04MB() {
    }

    /**
     * The document of the card that has the field: the client, its debtor role, the application
     * connector or the job connector, in that order; null when none has it.
     */
    public PbDocument obtainDocumentFieldInclusive(String fieldCode) {
        for (PbDocument doc : new PbDocument[] { getClient(), getDebtorRoleDoc(), getAppConnector(), getJobConnector() }) {
            if (doc != null && doc.isValidFieldCode(fieldCode))
                return doc;
        }
        return null;
    }

    /** The comment of a flag field is shown while the flag is set. */
    public Boolean isCommentRendered(String fieldCode) {
        PbDocument doc = obtainDocumentFieldInclusive(fieldCode);
        return doc != null && Boolean.TRUE.equals(doc.obtainFieldValue(fieldCode));
    }

    public Date getMinBirthDate() throws ParseException {
        return new Date(new SimpleDateFormat("yyyy-MM-dd").parse("1900-01-01").getTime());
    }

    /** Tells the page, through the component's pbDoOnChangeOtherLoans attribute, that the other loans changed. */
    public void doChangeOtherLoans() {
        MethodExpression me = (MethodExpression) JSFUtils.getELValue("#{attrs.pbDoOnChangeOtherLoans}", MethodExpression.class);
        if (me != null)
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { });
    }
}
