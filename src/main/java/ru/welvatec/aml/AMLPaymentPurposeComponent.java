package ru.welvatec.aml;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentPurposeSearchParameters;

/**
 * The payments of the client the payment purposes' list counts (the online and post-checked types, of the list's
 * period and purpose), each opened through onViewPayment (its id, and whether in a new tab). The payments read are
 * kept in the page's transport until the list clears this component's state on a new search.
 */
public class AMLPaymentPurposeComponent extends RichDeclarativeComponent {

    public void setClient(PbDocument attr) {
        getAttributes().put("client", attr);
    }

    public PbDocument getClient() {
        return (PbDocument) getAttributes().get("client");
    }

    public void setFilterParams(AMLPaymentPurposeSearchParameters attr) {
        getAttributes().put("filterParams", attr);
    }

    public AMLPaymentPurposeSearchParameters getFilterParams() {
        return (AMLPaymentPurposeSearchParameters) getAttributes().get("filterParams");
    }

    public void setOnViewPayment(MethodExpression attr) {
        getAttributes().put("onViewPayment", attr);
    }

    public MethodExpression getOnViewPayment() {
        return (MethodExpression) getAttributes().get("onViewPayment");
    }

    private static boolean inPeriod(Date dat, Date from, Date to) {
        Date day = PbUtils.setMinTime(new Date(dat.getTime()));
        return (from == null || !day.before(PbUtils.setMinTime(from))) && (to == null || !day.after(PbUtils.setMinTime(to)));
    }

    /** The client's payments of the checked types matching the list's filter, read once for the client. */
    @SuppressWarnings("unchecked")
    public List<PbDocument> getPayments() {
        PbDocument client = getClient();
        if (client == null || client.getId() == null)
            return new ArrayList<PbDocument>();
        Map<String, Object> transport = PbTransportUtils.obtainComponentTransport(this);
        if (!client.getId().equals(transport.get("clientId"))) {
            AntiMoneyLaunderingLogic ejbAml = PbTransportUtils.getEjb(AntiMoneyLaunderingLogic.class);
            List<String> types = new ArrayList<>(ejbAml.obtainPaymentTypesForCheckOnline());
            types.addAll(ejbAml.obtainPaymentTypesForCheckPost());
            AMLPaymentPurposeSearchParameters p = getFilterParams();
            List<PbDocument> payments = new ArrayList<>();
            List<PbDocument> all = ejbAml.obtainAllClientPayments(client.getId());
            PbTransportUtils.getEjb(PbDocumentController.class).obtainFields(all, (List<?>) null);
            for (PbDocument payment : all) {
                if (!types.contains(payment.getType().getCode()))
                    continue;
                if (p != null && Boolean.TRUE.equals(p.getDatePaymentImportant())
                        && (payment.getDat() == null || !inPeriod(payment.getDat(), p.getDatePaymentFrom(), p.getDatePaymentTo())))
                    continue;
                String purpose = payment.isValidFieldCode("Purpose") ? payment.obtainStringField("Purpose") : null;
                if (p != null && !PbUtils.isStringEmpty(p.getPurpose()) && (purpose == null
                        || !purpose.toUpperCase(Locale.ROOT).contains(p.getPurpose().trim().toUpperCase(Locale.ROOT))))
                    continue;
                payments.add(payment);
            }
            transport.put("payments", payments);
            transport.put("clientId", client.getId());
        }
        return (List<PbDocument>) transport.get("payments");
    }

    /** Opens the payment through the onViewPayment listener: here, or in a new tab. */
    public void handleOnViewPayment(Long idPayment, Boolean inNewTab) {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getOnViewPayment();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { idPayment, inNewTab });
        }
    }
}
