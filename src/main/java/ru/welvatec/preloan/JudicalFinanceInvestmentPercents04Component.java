package ru.welvatec.preloan;

import java.util.Collections;
import java.util.List;

import javax.el.MethodExpression;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The JudicalFinanceInvestmentPercents04 component of a legal entity's application of schema 04 (AppJudicalEdit04MB): the financial investments (JudicalFinanceInvestment) of one legal entity of the application (document: its connector), each investment's share, added and
 * saved; pbDoOnDocChange is told (with the connector) after each change.
 */
public class JudicalFinanceInvestmentPercents04Component extends JudicalDocs04Component {

    @Override
    protected String obtainTypeCode() {
        return "JudicalFinanceInvestment";
    }

    public PbDocument getDocument() {
        return (PbDocument) getAttributes().get("document");
    }

    public void setDocument(PbDocument attr) {
        getAttributes().put("document", attr);
    }

    @Override
    protected List<PbDocument> obtainConnectors() {
        return getDocument() == null ? Collections.<PbDocument>emptyList() : Collections.singletonList(getDocument());
    }

    @Override
    protected void invokeOnDocChange(MethodExpression me) {
        invoke(me, getDocument());
    }
}
