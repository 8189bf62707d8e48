package ru.welvatec.backing;

import groovy.json.StringEscapeUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.sql.rowset.serial.SerialBlob;

import net.sf.jasperreports.engine.JRException;
import oracle.adf.view.rich.component.rich.RichPopup;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.Test;
import ru.welvatec.XMLTransformation.XMLTransformer;
import ru.welvatec.backing.PbDocument.DefaultViewMB;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.doc.util.PbQueryStats;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.XMLTransformation.XSLT;
import ru.welvatec.entity.reports.Image;
import ru.welvatec.entity.reports.ReportTemplate;
import ru.welvatec.entity.reports.StyleTemplate;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.LogicException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.transport.mail.MailSender;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.service.PbService;
import ru.welvatec.servlet.PbMultimediaServlet;

public class ServiceMB extends PbAbstractWebBeanWithTransport {
    
    private final MailSender ejbMail;
    private final PbService ejbService = PbUtils.lookupEjb(PbService.class);
    private final Test ejbTest = PbUtils.lookupEjb(Test.class);
    private String listScripts;
    XMLTransformer ejbXMLTransformer;

    private RichPopup reportPopup;
    private String reportURL;
    private final ReportsController ejbReportsController;
    private PbDocumentType selectedType;

    public void printStats(ActionEvent actionEvent) {
        // The stats text is placed inside a single-quoted JavaScript string, so quotes,
        // backslashes and line breaks must be escaped or the generated script will not parse.
        String message = StringEscapeUtils.escapeJavaScript(PbQueryStats.print());
        JSFUtils.executeScript("console.log('" + message + "')");
        // Reset only after printing, so the next call shows only the queries run since this one.
        PbQueryStats.reset();
    }

    public void doMakeFilialCodesBBR(ActionEvent actionEvent) {
        try {
            String glossListCode = "LOANPRODFILIALS";
            // Every step here is create-if-absent, so running the action again only adds products
            // and filials that appeared since the last run.
            GlossaryList loanProdFils = ejbGlossList.createIfAbsent(new GlossaryList("Кредитные продукты по филиалам",
                    glossListCode, false));
            ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, loanProdFils.getId(), "Код в АБС", "String", "IdABS", false, null));
            ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, loanProdFils.getId(), "Продукт", "OtherDict", "ProductId", false, ejbGlossList.find("LOANPRODBBR").getId()));
            ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, loanProdFils.getId(), "Филиал", "OtherDict", "FilialId", false, ejbGlossList.find("FILIALS").getId()));
            // Builds one record for each pair of active product and active filial, so 4 products
            // and 3 filials give 12 records.
            for (Glossary product : ejbGloss.findAllActive("LOANPRODBBR", PbSystemData.getServerDate())) {
                for (Glossary filial : ejbGloss.findAllActive("FILIALS", PbSystemData.getServerDate())) {
                    // The record code is the product code followed directly by the filial code,
                    // e.g. "P1" and "05" give "P105".
                    if (ejbGloss.findOrNull("LOANPRODFILIALS", product.getCode() + filial.getCode()) == null) {                        
                        Glossary loanProdFilGloss = new Glossary(product.getCode() + filial.getCode(), loanProdFils.getId(), null,
                                product.getVisibleValue() + " " + filial.getVisibleValue());
                        // Each value goes in the argument slot for its field type: the String
                        // value sits in the tenth slot and the dictionary reference id in the
                        // eleventh.
                        addValueToGlossaryRecord(loanProdFilGloss, loanProdFils, "IdABS", PbSystemData.getServerDate(), null, null, null, null,
                                null, (String) product.obtainAddFieldValue("ABSCODE"), null);
                        addValueToGlossaryRecord(loanProdFilGloss, loanProdFils, "ProductId", PbSystemData.getServerDate(), null, null, null, null,
                                null, null, product.getId());
                        addValueToGlossaryRecord(loanProdFilGloss, loanProdFils, "FilialId", PbSystemData.getServerDate(), null, null, null, null,
                                null, null, filial.getId());
                        ejbGloss.createIfAbsent(loanProdFilGloss, PbSystemData.getServerDate());
                    }
                }
            }
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при обработке", "При обработке возникла ошибка: ", ex);
        }
    }

    public void doSomethingMore(ActionEvent actionEvent) {
        try {
            ejbMail.sendEmail("TEST JAVA MAIL",
                    "TEST JAVA MAIL",
                    "test.recipient@mail.example", null, null);
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Письмо отправлено");
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }

    }

    public void loadXSL(ActionEvent actionEvent) {
        try {
            String dirPath = ejbService.obtainFolderPath("PATH_XSL");
            File dir = new File(dirPath);
            File[] fds = dir.listFiles();
            List<String> importedFiles = new ArrayList<String>();
            for (File f : fds) {
                // Only files with ".xml" in the name drive the import. The matching .xslt files
                // are read as their neighbours, not on their own.
                if (f.getName().contains(".xml")) {
                    try {
                        // the .xml file names the XSLT code, its .xslt neighbour holds the template itself
                        String fxslPath = f.getPath().replace(".xml", ".xslt");
                        File fxsl = new File(fxslPath);
                        BufferedInputStream in = new BufferedInputStream(new FileInputStream(fxsl));
                        long lngth = fxsl.length();
                        int len = (int) lngth;
                        byte arr[] = new byte[len];
                        int cnt = 0;
                        int nmb = 1;
                        // The loop fills the buffer from offset cnt. Once it is full, len - cnt is
                        // 0, the read returns 0, and the loop ends.
                        while (nmb > 0) {
                            nmb = in.read(arr, cnt, len - cnt);
                            cnt += nmb;
                        }
                        SerialBlob sb = new SerialBlob(arr);
                        // The XSLT code is read from the .xml descriptor's content, not from the
                        // file name.
                        String code = ejbXMLTransformer.findXSLTCode(new FileInputStream(f));
                        XSLT xslt = ejbXMLTransformer.findXSLT(code);
                        // This is an upsert by code. An existing template keeps its record and
                        // only its data is replaced.
                        if (xslt == null) {
                            xslt = new XSLT();
                            xslt.setData(sb);
                            xslt.setCode(code);
                            ejbXMLTransformer.createXSLT(xslt);
                        } else {
                            xslt.setData(sb);
                            ejbXMLTransformer.editXSLT(xslt);
                        }
                        importedFiles.add(f.getName());
                    } catch (Exception ex) {
                        // A failure on one file is reported and the loop goes on, so the other
                        // files are still imported.
                        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при импорте файла " + f.getName(), ex.getMessage());
                        FacesContext.getCurrentInstance().addMessage(null, msg);
                    }
                }
            }
            // fds.length counts every directory entry, including the .xslt files, so 3 pairs give
            // "3 из 6".
            String str = "Залиты файлы(" + importedFiles.size() + " из " + fds.length + "): " + importedFiles.toString();
            // The cache is cleared once after the whole batch, even when some files failed.
            PbMultimediaServlet.clearCache();
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, str, str);
            FacesContext.getCurrentInstance().addMessage(null, msg);
        } catch (Exception ex) {
            // The message shows the root cause, not the outer wrapper.
            Throwable exx = PbUtils.obtainCause(ex);
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при импорте файлов ", "Ошибка при импорте файлов " + exx.getMessage());
            FacesContext.getCurrentInstance().addMessage(null, msg);
            JSFUtils.logError(ex);
        }

    }

    private void loadMP3(ActionEvent actionEvent) throws IOException, SQLException {
            File fxsl = new File("c:\\a\\a.mp3");
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(fxsl));
            long lngth = fxsl.length();
            int len = (int) lngth;
            byte arr[] = new byte[len];
            int cnt = 0;
            int nmb = 1;
            while (nmb > 0) {
                nmb = in.read(arr, cnt, len - cnt);
                cnt += nmb;
            }
            SerialBlob sb = new SerialBlob(arr);
            ejbDoc.createMultiMedia(sb, 701L, "audio/mp3", "test.mp3");
            cnt = 1;
    }

    public void importCountriesListener(ActionEvent actionEvent) {
        try {
            // The file name is appended directly, so the configured folder path must end with a
            // separator.
            String path = ejbService.obtainFolderPath("PATH_COUNTRIES") + "countries.dbf";
            File f = new File(path);
            // This throws only when nothing exists at the path.
            if (!f.isFile() && !f.exists()) {
                throw new LogicException("Не найден файл countries.dbf в папке " + ejbService.obtainFolderPath("PATH_COUNTRIES"));
            }
            Map<String, String> newAndOldCodesEquivalency = new HashMap<>();
            ejbService.importCountriesOfTheWorld(path, "CITIZEN", null, true, newAndOldCodesEquivalency, "Гражданство", PbSystemData.getServerDate());
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Успешно закачан справочник стран");
        } catch (Exception ex) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", PbUtils.obtainCause(ex).getMessage());
        }
    }


    public void saveTemplates(ActionEvent actionEvent) {
        try {
            String dirPath = ejbService.obtainFolderPath("PATH_REPORT");
            File dir = new File(dirPath);
            File[] fds = dir.listFiles();
            List<String> importedFiles = new ArrayList<>();
            // Unlike loadXSL, the first failing file stops the whole batch. The exception below
            // ends the loop, and the remaining files are not processed.
            for (File f : fds) {
                try {
                    if (f.isFile() && f.exists()) {
                        FileInputStream fin = new FileInputStream(f);
                        BufferedInputStream in = new BufferedInputStream(fin);
                        long lngth = f.length();
                        int len = (int) lngth;
                        byte arr[] = new byte[len];
                        int cnt = 0;
                        int nmb = 1;
                        while (nmb > 0) {
                            nmb = in.read(arr, cnt, len - cnt);
                            cnt += nmb;
                        }
                        SerialBlob data = new SerialBlob(arr);
                        // The bytes are already in the blob, so the stream can be closed before
                        // the data is stored.
                        fin.close();
                        // The code is the file name without its extension, e.g. "invoice.jrxml"
                        // gives "invoice". Each kind is an upsert by that code.
                        if (f.getName().contains(".jrtx")) {
                            String code = f.getName().replace(".jrtx", "");
                            StyleTemplate st = ejbReportsController.findStyleTemplate(code);
                            if (st != null) {
                                st.setData(data);
                                ejbReportsController.editStyleTemplate(st);
                            } else {
                                st = new StyleTemplate(code, data);
                                ejbReportsController.createStyleTemplate(st);
                            }
                        } else if (f.getName().contains(".jrxml")) {
                            String code = f.getName().replace(".jrxml", "");
                            ReportTemplate rt = ejbReportsController.findReportTemplate(code);
                            if (rt != null) {
                                rt.setData(data);
                                ejbReportsController.editReportTemplate(rt);
                            } else {
                                rt = new ReportTemplate();
                                rt.setCode(code);
                                rt.setData(data);
                                ejbReportsController.createReportTemplate(rt);
                            }
                        } else if (f.getName().contains(".jpg")) {
                            String code = f.getName().replace(".jpg", "");
                            Image img = ejbReportsController.findImage(code);
                            if (img != null) {
                                img.setData(data);
                                ejbReportsController.editImage(img);
                            } else {
                                img = new Image(code, data);
                                ejbReportsController.createImage(img);
                            }

                        }
                        // Files that match none of the three extensions are still counted as
                        // imported, though nothing is stored for them.
                        importedFiles.add(f.getName());
                    }
                } catch (Exception ex) {
                    throw new BusinessLogicException("Ошибка при импорте файла " + f.getName() + ": " + ex.getMessage(), ex);
                }
            }
            String str = "Залиты файлы(" + importedFiles.size() + " из " + fds.length + "): " + importedFiles.toString();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, str);
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public String testRep() throws JRException, IOException {
        // Returning null keeps JSF on the current view.
        JSFUtils.executeScript("alert(window.myValue)");
        return null;
    }

    public void setReportPopup(RichPopup reportPopup) {
        this.reportPopup = reportPopup;
    }

    public RichPopup getReportPopup() {
        return reportPopup;
    }

    public void setReportURL(String reportURL) {
        this.reportURL = reportURL;
    }

    public String getReportURL() {
        return reportURL;
    }

    public void setListScripts(String listScripts) {
        this.listScripts = listScripts;
    }

    public String getListScripts() {
        return listScripts;
    }

    public void doFixIdGen(ActionEvent actionEvent) {
        try {
            ejbTest.checkTableIdGen();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Готово", "Обработка завершена.");
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка", "Не удалось проверить таблицу TABLEIDGEN: ", ex);
        }
    }

    /* Методы для корректной загрузки данных в инсталляции типовых документов */
    public List<SelectItem> obtainDocTypes() {
        List<SelectItem> ret = new ArrayList<>();
        List<PbDocumentType> lst = ejbDocType.findAll();
        for (PbDocumentType type : lst) {
            // The entity itself is the item value, and the selection binds back to selectedType.
            ret.add(new SelectItem(type, type.getVisibleValue()));
        }
        return ret;
    }

    public void setSelectedType(PbDocumentType selectedType) {
        this.selectedType = selectedType;
    }

    public PbDocumentType getSelectedType() {
        return selectedType;
    }

    /**
     * Creates the groups and fields dictionaries for the selected document type. Nothing is
     * created if either one already exists, so a type never ends up with only half of the pair.
     */
    public void createDicts(ActionEvent actionEvent) {
        if (selectedType == null) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Не выбран тип документа");
            return;
        }
        String groupsDictCode = DefaultViewMB.buildGroupsDictCode(selectedType);
        GlossaryList groupsDict = ejbGlossList.findOrNull(groupsDictCode);
        if (groupsDict != null) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Справочник " + groupsDictCode + " уже существует");
            return;
        }
        String fieldsDictCode = DefaultViewMB.buildFieldsDictCode(selectedType);
        GlossaryList fieldsDict = ejbGlossList.findOrNull(fieldsDictCode);
        if (fieldsDict != null) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Справочник " + fieldsDictCode + " уже существует");
            return;
        }

        // The check above means this call always creates the dictionary.
        groupsDict = ejbGlossList.createIfAbsent(new GlossaryList("Группы полей " + selectedType.getCode(), groupsDictCode, false));
        ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, groupsDict.getId(), "Код для сортировки", "String", "SortCode", false, null));
        ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, groupsDict.getId(), "Раскрыта ли группа изначально", "Boolean", "Disclosed", false, null));
        ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, groupsDict.getId(), "Количество столбцов в группе", "Integer", "QtyItemsInRow", false, null));

        // The default group must be stored before any field records, because each field refers to
        // its id.
        Glossary defaultGroup = new Glossary("default", groupsDict.getId(), null, "Все поля документа");
        // Per field type, the values go in these slots: String is the tenth, Boolean the eighth,
        // Integer the seventh.
        addValueToGlossaryRecord(defaultGroup, groupsDict, "SortCode", PbSystemData.getServerDate(), null, null, null, null, null, "z", null);
        addValueToGlossaryRecord(defaultGroup, groupsDict, "Disclosed", PbSystemData.getServerDate(), null, null, null, true, null, null, null);
        addValueToGlossaryRecord(defaultGroup, groupsDict, "QtyItemsInRow", PbSystemData.getServerDate(), null, null, 2, null, null, null, null);
        ejbGloss.createIfAbsent(defaultGroup, PbSystemData.getServerDate());

        // The fields dictionary comes after the groups dictionary, because its "Group" field
        // refers to the groups dictionary id.
        fieldsDict = ejbGlossList.createIfAbsent(new GlossaryList("Поля " + selectedType.getCode(), fieldsDictCode, false));
        ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, fieldsDict.getId(), "Группа", "OtherDict", "Group", false, groupsDict.getId()));
        ejbGlossList.addFieldIfAbsent(new GlossMetaData(false, fieldsDict.getId(), "Номер в группе", "Integer", "Number", false, null));

        List<PbDocumentFieldDescription> lstFlds = ejbDocType.findAllFields(selectedType.getId());
        for (PbDocumentFieldDescription fld : lstFlds) {
            // Every field of the type is placed in the default group, with the field code as the
            // record code.
            Glossary fldRec = new Glossary(fld.getFieldCode(), fieldsDict.getId(), null, fld.getFieldName());
            addValueToGlossaryRecord(fldRec, fieldsDict, "Group", PbSystemData.getServerDate(), null, null, null, null, null, null, defaultGroup.getId());
            ejbGloss.createIfAbsent(fldRec, PbSystemData.getServerDate());
        }
    }
}
