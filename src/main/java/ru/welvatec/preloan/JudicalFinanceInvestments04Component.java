package ru.welvatec.preloan;

import java.util.List;

import javax.el.MethodExpression;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;

/**
 * The JudicalFinanceInvestments04 component of a legal entity's application of schema 04 (AppJudicalEdit04MB): the financial investments (JudicalFinanceInvestment, each in a counterparty) of the legal entities of the application (applicants: their connectors), added and
 * saved; pbDoOnDocChange is told (with nothing) after each change.
 */
public class JudicalFinanceInvestments04Component extends JudicalDocs04Component {

    @Override
    protected String obtainTypeCode() {
        return "JudicalFinanceInvestment";
    }

    @SuppressWarnings("unchecked")
    public List<CoApplicant> getApplicants() {
        return (List<CoApplicant>) getAttributes().get("applicants");
    }

    public void setApplicants(List<CoApplicant> attr) {
        getAttributes().put("applicants", attr);
    }

    @Override
    protected List<PbDocument> obtainConnectors() {
        return connectorsOf(getApplicants());
    }

    @Override
    protected void invokeOnDocChange(MethodExpression me) {
        invoke(me);
    }
}
