package ru.welvatec.preloan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PropertyCalcData04;

/**
 * The assets of a borrower of the schema 04 calculator (LoanCalculator04MB) whose income counts: the debtor's
 * properties for income (propertyForIncomeList, the client's auto, realty and machinery, or typed here with no
 * document), each marked as counted or not; onAssetsChange hands the debtor back, which spreads the counted prices
 * over the term as its income from assets.
 */
public class Assets04Component extends RichDeclarativeComponent {

    public DebtorCalcData04 getDebtor() {
        return (DebtorCalcData04) getAttributes().get("debtor");
    }

    public void setDebtor(DebtorCalcData04 attr) {
        getAttributes().put("debtor", attr);
    }

    public Boolean getPbReadOnly() {
        return (Boolean) getAttributes().get("pbReadOnly");
    }

    public void setPbReadOnly(Boolean attr) {
        getAttributes().put("pbReadOnly", attr);
    }

    public MethodExpression getOnAssetsChange() {
        return (MethodExpression) getAttributes().get("onAssetsChange");
    }

    public void setOnAssetsChange(MethodExpression attr) {
        getAttributes().put("onAssetsChange", attr);
    }

    /** The description of an asset typed here (not a document of the client). */
    public String getNewDescription() {
        return (String) getAttributes().get("newDescription");
    }

    public void setNewDescription(String attr) {
        getAttributes().put("newDescription", attr);
    }

    public BigDecimal getNewPrice() {
        return (BigDecimal) getAttributes().get("newPrice");
    }

    public void setNewPrice(BigDecimal attr) {
        getAttributes().put("newPrice", attr);
    }

    /** Adds the typed asset, counted, to the debtor's list and hands the debtor back. */
    public void handleAdd(ActionEvent actionEvent) {
        DebtorCalcData04 debtor = getDebtor();
        if (debtor.getPropertyForIncomeList() == null)
            debtor.setPropertyForIncomeList(new ArrayList<PropertyCalcData04>());
        List<PropertyCalcData04> list = debtor.getPropertyForIncomeList();
        int id = 0;
        for (PropertyCalcData04 property : list)
            id = Math.max(id, property.getId() + 1);
        list.add(new PropertyCalcData04(id, null, null, getNewPrice(), true, getNewDescription()));
        setNewDescription(null);
        setNewPrice(null);
        handleOnAssetsChange(actionEvent);
    }

    public void handleOnAssetsChange(ActionEvent actionEvent) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnAssetsChange();
        if (me != null)
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { getDebtor() });
    }
}
