/*
 * Backs a screen that builds one of three regulatory reports for a chosen end date and shows the
 * result in a popup. The page sets reportType and repDateEnd; repPopupFormReport then closes the
 * preparation popup, asks the report EJB for the report and stores a PDF link in reportURL for the
 * result popup. For the 3979MAIN report, input data must already be on file for the date:
 * rep3979UDateEndListener looks it up and sets the flag and the document that getCanDoRep3979 and
 * the report call use.
 */
package ru.welvatec.backing.cbreporting;

import java.io.IOException;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.sql.rowset.serial.SerialException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.servlet.ReportViewerPDF;

/**
 * Holds page state for one report session; the fields are shared between the listener, the getters
 * bound to the page and the report action.
 */
public class CBReportsMB extends PbAbstractWebBeanWithTransport  {
    
    /**
     * The report EJB is looked up once, when the bean is created, and serves all three report
     * types.
     */
    private ReportHelper ejbReportHelper = PbUtils.lookupEjb(ReportHelper.class);
    
    private String reportURL;
    private RichPopup repPopup;
    private RichPopup preRepPopup;
    /**
     * Set to the server date by the constructor, so the date field opens on today.
     */
    private Date repDateEnd;
    
    
    private Boolean rep3979full = true;
    /**
     * Stays null until rep3979UDateEndListener first runs; getCanDoRep3979 uses that null to
     * trigger the first lookup.
     */
    private Boolean canDoRep3979;
    /**
     * The first input document found for the last date checked; it is passed to the 3979MAIN
     * report as its source data.
     */
    private PbDocument rep3979Data = null;
    
    private String reportType;

    public CBReportsMB() {
        repDateEnd = PbSystemData.getServerDate();
    }

    public void setReportType(String mainReport) {
        this.reportType = mainReport;
    }

    public String getReportType() {
        return reportType;
    }
    
    public Boolean getIsMFOMode() {
        return PbSystemData.getMfoMode();
    }

    public String getReportURL() {
        return reportURL;
    }
    
    /**
     * Builds the report that matches reportType and then shows repPopup. 3979MAIN yields several
     * printed parts, which are merged into one PDF link. The other two types yield one print each.
     * If reportType matches none of the three, reportURL keeps its previous value, but the popup
     * is still shown.
     */
    public void repPopupFormReport(ActionEvent actionevent) throws JRException, IOException, SerialException {
        preRepPopup.cancel();
        if ("3979MAIN".equals(reportType)) {
            Map<String,JasperPrint> report = ejbReportHelper.getForm3979U().obtainReport(repDateEnd, rep3979full, rep3979Data);
            reportURL = PbMultimediaServlet.urlMergeReportsToOnePDF(report.values());
        } else if ("3979FINORG".equals(reportType)) {
            JasperPrint report = ejbReportHelper.getForm3979UFinOrg().obtainReport(repDateEnd);
            reportURL = ReportViewerPDF.obtainReportUrl(report, "Form3979UFinOrg", null);
        } else if ("3719".equals(reportType)) {
            JasperPrint report = ejbReportHelper.getForm3719U().obtainReport(repDateEnd);
            Map<String, Object> repParams = new HashMap<>();
            reportURL = ReportViewerPDF.obtainReportUrl(report, "Форма 3719-У", repParams);
        }
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        repPopup.show(hints);
    }

    public void setRepPopup(RichPopup rep3979popup) {
        this.repPopup = rep3979popup;
    }

    public RichPopup getRepPopup() {
        return repPopup;
    }

    public void setPreRepPopup(RichPopup preRep3979popup) {
        this.preRepPopup = preRep3979popup;
    }

    public RichPopup getPreRepPopup() {
        return preRepPopup;
    }

    public void setRepDateEnd(Date rep3979DateEnd) {
        this.repDateEnd = rep3979DateEnd;
    }

    public Date getRepDateEnd() {
        return repDateEnd;
    }

    public void setRep3979full(Boolean rep3979full) {
        this.rep3979full = rep3979full;
    }

    public Boolean getRep3979full() {
        return rep3979full;
    }

    /**
     * A null event means "check the current repDateEnd", which lets getCanDoRep3979 reuse this
     * method. Otherwise the newly picked date is checked before the bean field is updated.
     */
    public void rep3979UDateEndListener(ValueChangeEvent valueChangeEvent) {
        Date dat;
        if (valueChangeEvent != null)
          dat = (Date)valueChangeEvent.getNewValue();
        else
            dat = repDateEnd;
        List<PbDocument> docs = ejbDoc.findAll("Form3979InputData", dat);
        canDoRep3979 = docs.size() > 0;
        // When no document is found, rep3979Data is not cleared and keeps the document from an
        // earlier date, but the flag turns false.
        if (canDoRep3979)
            rep3979Data = docs.get(0);
    }

    public void setCanDoRep3979(Boolean canDoRep3979) {
        this.canDoRep3979 = canDoRep3979;
    }
    //Если отчет не 3979, то флаг = true
    public Boolean getCanDoRep3979() {
        // The first read runs the lookup for the default date, so the flag is set before the page
        // first renders.
        if(canDoRep3979 == null)
            rep3979UDateEndListener(null);
        return "3979MAIN".equals(reportType) ? canDoRep3979 : true;
    }
    
    /**
     * Only the ok outcome shows the result popup; nothing is rebuilt here, so it shows whatever
     * reportURL already holds.
     */
    public void rep3719UPopupDialogListener(DialogEvent dialogEvent) throws JRException, IOException {
        DialogEvent.Outcome outcome = dialogEvent.getOutcome();
        if(outcome == DialogEvent.Outcome.ok) {
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);
        }
    }
    
    public Boolean getCanDoRepForm3719U() {
  
        // A null MFO mode counts as off; only in MFO mode does the Cashier or PbAdmin role decide.
        if (!Boolean.TRUE.equals(PbSystemData.getMfoMode()))
            return false;
        return ejbMainSingleton.isUserInRoles("Cashier") || ejbMainSingleton.isUserInRoles("PbAdmin");
    }

}
