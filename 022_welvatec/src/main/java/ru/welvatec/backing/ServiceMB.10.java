package ru.welvatec.backing;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Collectors;
import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import oracle.adf.view.rich.component.rich.layout.RichPanelBox;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryControllerInternal;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbTechnologicalMode;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.cbr.portal.CbrKycLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.bki.adapter.parse.BKIParse;

public class ServiceMB extends PbAbstractWebBeanWithTransport {

    private final CbrKycLogic ejbCbrKycLogic = (CbrKycLogic) PbUtils.lookupEjb(CbrKycLogic.class);

    private final BKIParse ejbBKIParse = (BKIParse) PbUtils.lookupEjb(BKIParse.class);

    private final GlossaryControllerInternal ejbGlossaryControllerInternal;

    private RichPanelBox panelBoxNBKI;

    private RichPanelBox panelBoxOKB;

    private String pathNBKIFiles;

    private String pathOKBFiles;

    private ComponentReference<RichPanelGroupLayout> kbkCntr;

    /**
     * Holds a ComponentReference rather than the component itself; it resolves to null until the
     * setter has run.
     */
    public RichPanelGroupLayout getKbkCntr() {
        return kbkCntr == null ? null : kbkCntr.getComponent();
    }

    /**
     * Only the first bound component is kept; later calls are ignored.
     */
    public void setKbkCntr(RichPanelGroupLayout kbkCntr) {
        if (this.kbkCntr == null)
            this.kbkCntr = ComponentReference.newUIComponentReference(kbkCntr);
    }

    /**
     * Loads a pipe-separated licensing-activity file into the "RequiredLicensingActivity"
     * glossary. It only adds missing entries and never edits existing ones. Any exception stops
     * the run and is logged at the bottom, so entries created before the failure stay in place.
     */
    private void generateRequiredLicensingActivityGlossary(String path) {
        int count = 0;
        int countWrk = 0;
        int countNewClosed = 0;

        int countCodesToWrk = 0;

        Map<String, Map<String, String>> mapByCode = new HashMap<>();
        Map<String, Date> mapDateStart = new HashMap<>();
        Map<String, Date> mapDateFinish = new HashMap<>();
        Map<String, String> mapNamesByCode = new HashMap<>();
        Map<String, String> mapDescrByCode = new HashMap<>();
        Map<String, String> mapCauseByCode = new HashMap<>();
        Map<String, String> mapOkoguByCode = new HashMap<>();

        try {
            File fileSLVD = new File(path);
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
            // The cutoff is 60 months back from the server date, i.e. five years. Codes closed
            // before it are skipped.
            Date checkDate = PbUtils.addMonth(PbSystemData.getServerDate(), -60);

            try (InputStream in = new FileInputStream(fileSLVD); ) {

                Scanner scanner = new Scanner(in, "UTF-8");
                // Only CRLF separates records. A file with bare LF line ends is read as one
                // record.
                scanner.useDelimiter("\r\n");

                // first line holds the actuality date of the file
                String actual = "";
                if (scanner.hasNext()) {
                    String tmp = scanner.next();
                    // String.split takes a regex, so the pipe has to be escaped.
                    String arrActual[] = tmp.split("\\|");
                    actual = arrActual[1];
                }

                while (scanner.hasNext()) {
                    String str_line = scanner.next();
                    if (!StringUtils.isBlank(str_line)) {

                        String arrLine[] = str_line.split("\\|");

                        String code = arrLine[0];
                        String descr = arrLine[1];
                        String name = arrLine[2];
                        String okogu = arrLine[3];
                        String cause = arrLine[4];
                        String dateStart = arrLine[5];
                        java.sql.Date dateDateStart = new java.sql.Date(formatter.parse(dateStart).getTime());

                        count++;

                        java.sql.Date dateDateFinish = null;
                        String dateFinish;
                        // String.split drops trailing empty fields, so a row whose finish date is
                        // empty has only six fields.
                        if (arrLine.length > 6) {
                            dateFinish = arrLine[6];
                        } else {
                            dateFinish = null;
                        }

                        // A row counts as working if it has no finish date or was closed after the
                        // cutoff.
                        Boolean wrk = false;

                        if (StringUtils.isEmpty(dateFinish)) {
                            countWrk++;
                            wrk = true;
                        } else {
                            dateDateFinish = new java.sql.Date(formatter.parse(dateFinish).getTime());
                            if (dateDateFinish.after(checkDate)) {
                                countNewClosed++;
                                wrk = true;
                            }
                        }

                        // Keeps the earliest start date seen for the code across all its rows.
                        if (mapDateStart.get(code) == null || (dateDateStart != null && dateDateStart.before(mapDateStart.get(code)))) {
                            mapDateStart.put(code, dateDateStart);
                        }
                        // A row with no finish date always stores null. A dated row stores its
                        // date only if it is after the code's earliest start. The last such row
                        // wins, so the result depends on row order.
                        if (dateDateFinish == null || (mapDateStart.get(code) != null && dateDateFinish.after(mapDateStart.get(code)))) {
                            mapDateFinish.put(code, dateDateFinish);
                        }


                        // Name, description, cause and OKOGU come from the last row for the code.
                        mapNamesByCode.put(code, name);
                        mapDescrByCode.put(code, descr);
                        mapCauseByCode.put(code, cause);
                        mapOkoguByCode.put(code, okogu);

                        if (wrk) {

                            if (mapByCode.get(code) == null) {
                                mapByCode.put(code, new HashMap<>());
                            }
                            // Keyed by the start and finish strings as they appear in the file.
                            // Only working rows are kept.
                            mapByCode.get(code).put(dateStart, dateFinish);
                        }
                    }
                }

                Long idGlossList = ejbGlossList.find("RequiredLicensingActivity").getId();

                List<String> listCodes = new ArrayList<>(mapNamesByCode.keySet());
                // Plain string sort puts a parent before its children, e.g. "1230000" < "1234500"
                // < "1234567". Parents therefore tend to be created first.
                List<String> listSortedCodes = listCodes.stream().
                        sorted().
                        collect(Collectors.toList());

                for (String code : listSortedCodes) {
                    Date dateFinish = mapDateFinish.get(code);
                    // The filter uses the finish date merged above, not the per-row flag.
                    if (dateFinish == null || dateFinish.after(checkDate)) {
                        String name = mapNamesByCode.get(code);
                        // Only the first character is upper-cased; the rest is left as read.
                        name = name.substring(0,1).toUpperCase() + name.substring(1);
                        String descr = mapDescrByCode.get(code);
                        Date dateStart = mapDateStart.get(code);
                        String cause = mapCauseByCode.get(code);
                        String okogu = mapOkoguByCode.get(code);

                        // Codes ending in "0000" are top level, e.g. "1230000". Codes ending in
                        // "00" hang under the first three digits, e.g. "1234500" -> "1230000". Any
                        // other code hangs under its "00" group, e.g. "1234567" -> "1234500", or
                        // under the top level "1230000" when that group is not in the file.
                        String parentCode;
                        if (code.endsWith("0000")) {
                            parentCode = null;
                        } else if (code.endsWith("00")) {
                            parentCode = code.substring(0, 3) + "0000";
                        } else {
                            parentCode = code.substring(0, 5) + "00";
                            if (mapNamesByCode.get(parentCode) == null) {
                                parentCode = code.substring(0, 3) + "0000";
                            }
                        }

                        // A parent code absent from the file aborts the whole load.
                        if (parentCode != null && mapNamesByCode.get(parentCode) == null) {
                            throw new RuntimeException(code + " - " + parentCode);
                        }

                        countCodesToWrk++;

                        Glossary gloss = ejbGloss.findOrNull("RequiredLicensingActivity", code);
                        // Existing entries are left as they are.
                        if (gloss == null) {

                            gloss = new Glossary(code, idGlossList, null, code + " " + name);
                            gloss.setDescription(descr);

                            ejbGlossaryControllerInternal.putAddFieldValue(gloss, "DateStart", dateStart);
                            ejbGlossaryControllerInternal.putAddFieldValue(gloss, "DateFinish", dateFinish);
                            ejbGlossaryControllerInternal.putAddFieldValue(gloss, "Cause", cause);
                            ejbGlossaryControllerInternal.putAddFieldValue(gloss, "RegOrgOKOGU", okogu);

                            if (parentCode != null) {
                                Glossary glParent = ejbGloss.findOrNull("RequiredLicensingActivity", parentCode);
                                // A parent missing from the glossary is created here from the file
                                // data, even when its own finish date is before the cutoff.
                                if (glParent == null && mapNamesByCode.get(parentCode) != null) {

                                    String parentName = mapNamesByCode.get(parentCode);
                                    parentName = parentName.substring(0,1).toUpperCase() + parentName.substring(1);
                                    String parentdescr = mapDescrByCode.get(parentCode);
                                    Date parentdateStart = mapDateStart.get(parentCode);
                                    Date parentdateFinish = mapDateFinish.get(parentCode);
                                    String parentcause = mapCauseByCode.get(parentCode);
                                    String parentokogu = mapOkoguByCode.get(parentCode);

                                    glParent = new Glossary(parentCode, idGlossList, null, parentCode + " " + parentName);
                                    glParent.setDescription(parentdescr);

                                    ejbGlossaryControllerInternal.putAddFieldValue(glParent, "DateStart", parentdateStart);
                                    ejbGlossaryControllerInternal.putAddFieldValue(glParent, "DateFinish", parentdateFinish);
                                    ejbGlossaryControllerInternal.putAddFieldValue(glParent, "Cause", parentcause);
                                    ejbGlossaryControllerInternal.putAddFieldValue(glParent, "RegOrgOKOGU", parentokogu);

                                    // Reassigned so the returned entry supplies the id stored as
                                    // "Parent".
                                    glParent = ejbGloss.create(glParent, null);
                                }

                                Long parentId = glParent.getId();

                                ejbGlossaryControllerInternal.putAddFieldValue(gloss, "Parent", parentId);

                            }

                            ejbGloss.create(gloss, null);

                        }
                    }


                }


                // Summary counts: all non-blank rows, rows with no finish date, rows closed after
                // the cutoff, and codes that passed the date filter, including ones already in the
                // glossary.
                System.out.println("АКТУАЛЬНОСТЬ:" + actual);
                System.out.println("ВСЕГО:" + count);
                System.out.println("ДЕЙСТВУЮЩИХ:" + countWrk);
                System.out.println("НЕДАВНО ЗАКРЫТЫХ:" + countNewClosed);
                System.out.println("ВСЕГО кодов к обработке:" + countCodesToWrk);

            }

        } catch (Exception ex) {
            JSFUtils.logError("Ошибка", "Ошибка", ex);
        }
    }

    /**
     * Allowed only in technological mode. The work runs asynchronously, so the message reports
     * only that it started.
     */
    public void cbrRemoveRiskDocs(ActionEvent event) {
        if (!PbTechnologicalMode.isOn()) {
            throw new BusinessLogicException("Запуск процедуры возможен только в технологическом режиме");
        }
        ejbCbrKycLogic.removeDeletedCbrRiskDocsAsync();

        FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Процедура запущена. Подробности в логе",
                "Процедура запущена. Подробности в логе");

        JSFUtils.addMessage(message);
    }

    public void cbrDeleteRiskDocs(ActionEvent event) {
        if (!PbTechnologicalMode.isOn()) {
            throw new BusinessLogicException("Запуск процедуры возможен только в технологическом режиме");
        }

        // "LastMessageDate" of task "130" is cleared before the delete is started. Nothing is
        // cleared if that entry does not exist.
        Glossary gloss = ejbGloss.findOrNull("CBRPortalTask", "130");
        if (gloss != null) {
            ejbGlossaryControllerInternal.putAddFieldValue(gloss, "LastMessageDate", null);
            ejbGloss.edit(gloss, null);
        }

        ejbCbrKycLogic.deleteAllCbrRiskDocsAsync();

        FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Процедура запущена. Подробности в логе",
                "Процедура запущена. Подробности в логе");

        JSFUtils.addMessage(message);
    }

    public void bankDeleteRiskDocs(ActionEvent event) {
        if (!PbTechnologicalMode.isOn()) {
            throw new BusinessLogicException("Запуск процедуры возможен только в технологическом режиме");
        }
        ejbCbrKycLogic.deleteAllBankRiskDocsAsync();

        FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Процедура запущена. Подробности в логе",
                "Процедура запущена. Подробности в логе");

        JSFUtils.addMessage(message);
    }

    /**
     * Read from the "ParseBKI" glossary on first access, then cached. A value set through the
     * setter replaces it.
     */
    public String getPathNBKIFiles() {
        if (pathNBKIFiles == null) {
            pathNBKIFiles = getPath("NBKI");
        }
        return pathNBKIFiles;
    }

    public void setPathNBKIFiles(String pathNBKIFiles) {
        this.pathNBKIFiles = pathNBKIFiles;
    }

    public String getPathOKBFiles() {
        if (pathOKBFiles == null) {
            pathOKBFiles = getPath("OKB");
        }
        return pathOKBFiles;
    }

    public void setPathOKBFiles(String pathOKBFiles) {
        this.pathOKBFiles = pathOKBFiles;
    }

    private String getPath(String codeBKI) {
        Glossary parseBKIGloss = ejbGloss.findOrNull("ParseBKI", codeBKI);
        return (String) parseBKIGloss.obtainAddFieldValue("Path");
    }

    public Boolean getEnabledParseNBKI() {
        return getEnabledParseBKI("NBKI");
    }

    public Boolean getEnabledParseOKB() {
        return getEnabledParseBKI("OKB");
    }

    /**
     * A missing entry, or an "Enable" value other than Boolean TRUE, gives false.
     */
    private Boolean getEnabledParseBKI(String codeBKI) {
        Glossary parseBKIGloss = ejbGloss.findOrNull("ParseBKI", codeBKI);
        if (parseBKIGloss != null && Boolean.TRUE.equals(parseBKIGloss.obtainAddFieldValue("Enable"))) return true;
        else return false;
    }

    /**
     * Reads the path from the glossary again rather than from the cached fields. Any code other
     * than "NBKI" or "OKB" skips parsing and goes straight to the message.
     */
    public void startParse(String codeBKI) {
        switch (codeBKI) {
            case "NBKI":
                ejbBKIParse.writeToBase(ejbBKIParse.parseNBKIResponses(getPath("NBKI")), "NBKI");
                break;
            case "OKB":
                ejbBKIParse.writeToBase(ejbBKIParse.parseOKBResponses(getPath("OKB")), "OKB");
                break;
            default:
                break;
        }

        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,
                "Выполнение загрузки данных из ответов БКИ " + codeBKI + " успешно завершено.");

    }

    public RichPanelBox getPanelBoxNBKI() {
        return panelBoxNBKI;
    }

    public void setPanelBoxNBKI(RichPanelBox panelBoxNBKI) {
        this.panelBoxNBKI = panelBoxNBKI;
    }

    public RichPanelBox getPanelBoxOKB() {
        return panelBoxOKB;
    }

    public void setPanelBoxOKB(RichPanelBox panelBoxOKB) {
        this.panelBoxOKB = panelBoxOKB;
    }

    public void showStoreInfo(ActionEvent event) {
        runWithConfirm("ВНИМАНИЕ! Будет запущена полная переиндексация полей", new Runnable() {
            @Override
            public void run() {
                for (Glossary gloss : ejbGloss.findAll("CRYPTSTORE")) {
                    JSFUtils.addMessage(
                            FacesMessage.SEVERITY_INFO,
                            String.format("%s (%s): %s", gloss.getCode(), gloss.obtainAddFieldValue("STOREALIAS"),
                                    gloss.obtainAddFieldValue("STOREPASSWORD")));
                }
            }
        });
    }
}
