/*
 * Backs a page for editing one year's calendar of a chosen calendar type. The "Calendars" glossary
 * record for that year is keyed by the type code followed by the year. updateRes copies the
 * record's twelve month fields and its verified flag into bean fields. Selecting a type picks the
 * current year once, then keeps the selected record matched to the type and year. saveYear and
 * validateYear send the month strings to CalendarLogic, reload the record and partially refresh
 * the bound panel; the year-stepping actions move one year at a time.
 */
package ru.welvatec.backing.PbSystem;

import java.sql.Date;
import java.util.Comparator;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.calendar.CalendarLogic;
import ru.welvatec.entity.Glossary;

public class CalendarMB {
    private CalendarLogic calLogic = PbUtils.lookupEjb(CalendarLogic.class);
    private GlossaryController ejbGloss = PbUtils.lookupEjb(GlossaryController.class);
    
    private String calendarTypeCode;
    private String calendarYear;
    private Integer year;
    private Boolean verified;
    private String resJan;
    private String resFeb;
    private String resMar;
    private String resApr;
    private String resMay;
    private String resJun;
    private String resJul;
    private String resAug;
    private String resSep;
    private String resOct;
    private String resNov;
    private String resDec;
    /**
     * Kept as a ComponentReference so the panel is looked up again on each access rather than the
     * component instance being held.
     */
    private ComponentReference<RichPanelGroupLayout> calendarPanel;

    public void setCalendarPanel(RichPanelGroupLayout calendarPanel) {
        // Only the first binding is stored; later calls are ignored.
        if (this.calendarPanel == null) {
            this.calendarPanel = ComponentReference.newUIComponentReference(calendarPanel);
        }
    }

    public RichPanelGroupLayout getCalendarPanel() {
        return calendarPanel == null ? null : calendarPanel.getComponent();
    }

    public void setCalendarTypeCode(String calendarTypeCode) {
        this.calendarTypeCode = calendarTypeCode;
        // On the first type selection the year comes from CalendarLogic, and the record for that
        // key is selected only if it exists.
        if (year == null && calendarTypeCode != null) {
            year = calLogic.obtainCurrentYear();
            if (ejbGloss.findOrNull("Calendars", calendarTypeCode + year) != null) setCalendarYear(calendarTypeCode + year);
        }
        // On a type change the key is rebuilt with the same year, e.g. "A2024" with new type "B"
        // gives "B2024". If that record is missing, only calendarYear is cleared, so year and the
        // month fields keep their old values.
        if (calendarYear != null && (calendarTypeCode == null || !calendarYear.equals(calendarTypeCode + year))) {
            if (calendarTypeCode != null && ejbGloss.findOrNull("Calendars", calendarTypeCode + year) != null) setCalendarYear(calendarTypeCode + year);
            else this.calendarYear = null;
        }
       
    }

    public String getCalendarTypeCode() {
        return calendarTypeCode;
    }
    
    public String getCalendarLabel() {
        // Gives the type's visible glossary value, a space and the year, or the value and a
        // trailing space when no year is set. With no type selected it returns an empty string.
        return calendarTypeCode == null ? "" : ejbGloss.find("CalendarTypes", calendarTypeCode).getVisibleValue() + " " + (year == null ? "" : year);
    }
    
    public void setCalendarYear(String calendarYear) {
        this.calendarYear = calendarYear;
        if (calendarYear == null) {
            setYear(null);
        } else {
            // Derives the year by removing the type code from the key, e.g. "A2024" with code "A"
            // gives 2024. This relies on calendarTypeCode being set before the key.
            setYear(Integer.parseInt(calendarYear.replace(calendarTypeCode, "")));
        }
        updateRes(calendarYear);
    }
    
    /**
     * When no record matches the key, the month fields and verified keep their previous values,
     * but the panel is still refreshed.
     */
    private void updateRes(String calendarYear) {
        Glossary calendar = ejbGloss.findOrNull("Calendars", calendarYear);
        if (calendar != null) {
            resJan = (String) calendar.obtainAddFieldValue("Z01Jan");
            resFeb = (String) calendar.obtainAddFieldValue("Z02Feb");
            resMar = (String) calendar.obtainAddFieldValue("Z03Mar");
            resApr = (String) calendar.obtainAddFieldValue("Z04Apr");
            resMay = (String) calendar.obtainAddFieldValue("Z05May");
            resJun = (String) calendar.obtainAddFieldValue("Z06Jun");
            resJul = (String) calendar.obtainAddFieldValue("Z07Jul");
            resAug = (String) calendar.obtainAddFieldValue("Z08Aug");
            resSep = (String) calendar.obtainAddFieldValue("Z09Sep");
            resOct = (String) calendar.obtainAddFieldValue("Z10Oct");
            resNov = (String) calendar.obtainAddFieldValue("Z11Nov");
            resDec = (String) calendar.obtainAddFieldValue("Z12Dec");
            // Only a value equal to Boolean.TRUE counts; null or any other value gives false.
            verified = Boolean.TRUE.equals(calendar.obtainAddFieldValue("Verified"));
        }
        if (getCalendarPanel() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCalendarPanel());
    }
    
    public String getCalendarYear() {
        return calendarYear;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getYear() {
        return year;
    }

    public void setResJan(String resJan) {
        this.resJan = resJan;
    }

    public String getResJan() {
        return resJan;
    }

    public void setResFeb(String resFeb) {
        this.resFeb = resFeb;
    }

    public String getResFeb() {
        return resFeb;
    }

    public void setResMar(String resMar) {
        this.resMar = resMar;
    }

    public String getResMar() {
        return resMar;
    }

    public void setResApr(String resApr) {
        this.resApr = resApr;
    }

    public String getResApr() {
        return resApr;
    }

    public void setResMay(String resMay) {
        this.resMay = resMay;
    }

    public String getResMay() {
        return resMay;
    }

    public void setResJun(String resJun) {
        this.resJun = resJun;
    }

    public String getResJun() {
        return resJun;
    }

    public void setResJul(String resJul) {
        this.resJul = resJul;
    }

    public String getResJul() {
        return resJul;
    }

    public void setResAug(String resAug) {
        this.resAug = resAug;
    }

    public String getResAug() {
        return resAug;
    }

    public void setResSep(String resSep) {
        this.resSep = resSep;
    }

    public String getResSep() {
        return resSep;
    }

    public void setResOct(String resOct) {
        this.resOct = resOct;
    }

    public String getResOct() {
        return resOct;
    }

    public void setResNov(String resNov) {
        this.resNov = resNov;
    }

    public String getResNov() {
        return resNov;
    }

    public void setResDec(String resDec) {
        this.resDec = resDec;
    }

    public String getResDec() {
        return resDec;
    }
    
    public void saveYear(ActionEvent actionEvent) {
        if (calendarYear != null) {
            // The final false saves the edits without approval, matching the text of getSaveDesc.
            // The record is then reloaded so the fields show what was stored.
            calLogic.editCalendarYear(ejbGloss.find("Calendars", calendarYear), resJan, resFeb, resMar, resApr, resMay, resJun, resJul, resAug, resSep, resOct, resNov, resDec, false);
            if (getCalendarPanel() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCalendarPanel());
            updateRes(calendarYear);
        }
    }

    public void validateYear(ActionEvent actionEvent) {
        if (calendarYear != null) {
            // Same call as saveYear but with true, which the page text describes as approving the
            // calendar.
            calLogic.editCalendarYear(ejbGloss.find("Calendars", calendarYear), resJan, resFeb, resMar, resApr, resMay, resJun, resJul, resAug, resSep, resOct, resNov, resDec, true);
            if (getCalendarPanel() != null) AdfFacesContext.getCurrentInstance().addPartialTarget(getCalendarPanel());
            updateRes(calendarYear);
        }
    }
    
    /**
     * True only when a year is selected and the loaded record is not verified; with no year it is
     * always false.
     */
    public Boolean getCanVerify() {
        if (calendarYear != null) {
            return !verified;
        }
        return false;
    }
    
    /**
     * Checks run in order: missing type, then missing year, then approval state. getSaveDesc uses
     * the same order.
     */
    public String getVerifyDesc() {
        if (calendarTypeCode == null) {
            return "Не выбран тип календаря!";
        } else if (calendarYear == null) {
            return "Не выбран календарный год!";
        } else {
            if (getCanVerify()) {
                return "Если все праздничные и выходные дни выставлены правильно, можно утвердить календарь. Это защитит его от перезаписи в случае повторной автоматической генерации календарей.";
            } else {
                return "Календарь на этот год уже утвержден!";
            }
        }
    }

    public String getSaveDesc() {
        if (calendarTypeCode == null) {
            return "Не выбран тип календаря!";
        } else if (calendarYear == null) {
            return "Не выбран календарный год!";
        } else {
            if (getCanVerify()) {
                return "Сохранить календарь без утверждения. Это позволит сохранить изменения, внесенные в календарь, пока он не будет перезаписан автоматической процедурой. Календари без пометки об утверждении будут перезаписаны.";
            } else {
                return "Календарь на этот год уже утвержден!";
            }
        }
    }


    public void filterCalendars(List<Glossary> records, Date date, String filter) {
        // Keeps only glossary records whose code begins with the selected type code; the date and
        // filter arguments are not consulted.
        records.removeIf(rec -> !rec.getCode().startsWith(calendarTypeCode));
    }

    public void sortCalendars(List<SelectItem> list, Date date) {
        // Sorts options by label in reverse (descending) order.
        list.sort(Comparator.comparing(SelectItem::getLabel).reversed());
    }
    
    public void decreaseYear(ActionEvent actionEvent) {
        // Builds the previous year's key without checking that it exists; getCanDecrease guards
        // this on the page. If no record exists, updateRes leaves the old month values in place.
        setCalendarYear(calendarTypeCode + (year - 1));
    }
    
    public Boolean getCanDecrease() {
        if (year == null) return false;
        // Enabled only when a record for year minus one exists under the current type, e.g. type
        // "A" and year 2024 looks up "A2023".
        Glossary cal = ejbGloss.findOrNull("Calendars", calendarTypeCode + (year - 1));
        return cal != null;
    }

    public void increaseYear(ActionEvent actionEvent) {
        // Mirrors decreaseYear for the next year, guarded by getCanIncrease.
        setCalendarYear(calendarTypeCode + (year + 1));
    }
    
    public Boolean getCanIncrease() {
        if (year == null) return false;
        Glossary cal = ejbGloss.findOrNull("Calendars", calendarTypeCode + (year + 1));
        return cal != null;
    }
}
