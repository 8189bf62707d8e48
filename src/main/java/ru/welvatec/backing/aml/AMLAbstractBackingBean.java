/*
 * Builds AML client reports and account statements on the server and hands the bytes to the
 * browser. doAnaliticReport merges a graph report and a scoring-details report into one PDF, and
 * doActivityScoringReport fills a DOCX template and converts it to PDF. downloadClientAccReports
 * turns Base64 statements from the client logic bean into one file or a ZIP archive. The private
 * helpers choose the file type and the file name, so the format string and the
 * single-versus-archive choice pass through them. Failures in the two report methods are rewrapped
 * as BusinessLogicException with a fixed message, while empty input is reported to the user as a
 * JSF info message.
 */
package ru.welvatec.backing.aml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.faces.application.FacesMessage;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.lang.StringUtils;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.control.te.PbAnalyticReportData;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.install.FileType;
import ru.welvatec.media.Media;
import ru.welvatec.media.MediaHelper;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.reports.ReportOutputType;
import ru.welvatec.reports.ReportTypeValue;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.transport.PbTransportUtils;

/**
 * Базовый класс бэк-бинов для мониторинга Клиент-Клиент
 */
public abstract class AMLAbstractBackingBean extends PbAbstractWebBeanWithTransport {

    /**
     * Report EJBs are obtained through the transport utility when the bean is constructed:
     * ejbReportHelper supplies the concrete report builders used below, and ejbReportsController
     * does the DOCX filling and the PDF conversion.
     */
    protected ReportHelper ejbReportHelper = PbTransportUtils.getEjb(ReportHelper.class);
    protected ReportsController ejbReportsController = PbTransportUtils.getEjb(ReportsController.class);
    /**
     * Source of the account statements, returned as a map from file-name stem to Base64 file
     * content.
     */
    private ClientsGeneralLogic ejbClientLogic = PbUtils.lookupEjb(ClientsGeneralLogic.class);

    private String reportURL;                   // ссылка для скачивания отчета

    /**
     * Runs the analytic calculation first, then stops with an info message if the document's INN
     * is empty. Otherwise the graph and scoring parts of the result feed two Jasper reports, which
     * become one PDF shown as AnalyticReport.pdf.
     */
    public void doAnaliticReport(PbDocument doc) {
        PbAnalyticReportData controlGraphCalcResult = ejbControlFacade.doAnalyticReport(doc);
        try {
            if (PbUtils.isStringEmpty(doc.obtainStringField("INN"))) {
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "У выбранного клиента не заполнено поле ИНН", "У выбранного клиента не заполнено поле ИНН");
                JSFUtils.addMessage(null, msg);
                return;
            }

            /* Формируем сводный отчет из 2-х типов - граф и скоринговые карты */
            List<JasperPrint> lstReports = new ArrayList<JasperPrint>();
            JasperPrint analiticReport = ejbReportHelper.getAMLAnaliticClientReport().obtainReportJasper(controlGraphCalcResult.getGraph(), doc);
            JasperPrint report = ejbReportHelper.getAMLScoringDetails().obtainReportDetailsJasper(doc, controlGraphCalcResult.getScoring(), getIsAdmin());
            lstReports.add(analiticReport);
            lstReports.add(report);

            // List order decides page order, so the graph report comes before the scoring details.
            ByteArrayOutputStream outPdf = PbMultimediaServlet.urlMergeReportsToOnePDFStream(lstReports);
            MediaHelper.getInstance().show(Media.pdf(outPdf.toByteArray(), "AnalyticReport.pdf"));
        } catch (Exception e) {
            // Any exception from building, merging or showing the reports is rewrapped, with the
            // cause kept.
            throw new BusinessLogicException("Ошибка при формировании отчета", e);
        }
    }


    /**
     * Скоринговая карта контрагента. Отчет о скоринге контрагента
     *
     * @param client Документ контрагент
     * @param detailsMode показывать детализацию - да / нет
     */
    public void doActivityScoringReport(PbDocument client, Boolean detailsMode) {
        try {
            // Field values are loaded into the client document first, because both the report data
            // and the file name below read from it.
            ejbDoc.obtainFields(client);

            // генерим xdoc-отчет
            Object reportData = ejbReportHelper.getAMLScoringReport().obtainReportData(client, PbSystemData.getServerDate(), "ClientActivityReport", detailsMode);
            ByteArrayOutputStream outDocx = new ByteArrayOutputStream();
            // The DOCX is produced in memory from the AMLActivityScoringReport template and then
            // converted, so the browser only receives the PDF.
            ejbReportsController.fillReportXDocReport("AMLActivityScoringReport", reportData, outDocx);
            ByteArrayOutputStream outPdf = ejbReportsController.convertDocxToPDF(new ReportTypeValue(outDocx, ReportOutputType.DOCX)).getOut();

            // передаем в браузер
            String name = "ActivityScoring" + (PbUtils.isStringEmpty(client.obtainStringFieldValue("INN")) ? "" : "_" + client.obtainStringFieldValue("INN") + "_");
            MediaHelper.getInstance().show(Media.pdf(outPdf.toByteArray(), name));

        } catch (Exception e) {
            throw new BusinessLogicException("Ошибка при формировании отчета", e);
        }
    }


    public void setReportURL(String reportURL) {
        this.reportURL = reportURL;
    }

    public String getReportURL() {
        return reportURL;
    }

    /*
      Методы, связанные с загрузкой выписки по счетам Клиента
    */

    public void downloadClientAccReports(PbDocument client, Date dateFrom, Date dateTo, String format) throws IOException {
        Map<String, String> reportsMap = ejbClientLogic.obtainClientAccountReports(client, dateFrom, dateTo, format);

        String fileName = "";
        Base64.Decoder decBase64 = Base64.getDecoder();

        // Exactly one statement is sent as a plain file, several are zipped, and none produces
        // only an info message.
        if (reportsMap.size() == 1) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            for (Map.Entry<String, String> entry: reportsMap.entrySet()) {
                // The loop runs once here, so buffer holds one decoded file and fileName comes
                // from its key; for example, key acc1 with format PDF gives acc1.pdf.
                buffer.write(decBase64.decode(entry.getValue().getBytes()));
                fileName = getDownloadFileNameForClientAccRep(entry.getKey(), false, format);
            }

            InputStream inputStream = new ByteArrayInputStream(buffer.toByteArray());
            ReportHelperWeb.addExternalReport(inputStream, fileName, getFileTypeForClientAccRep(false, format).getMime());
        } else if (reportsMap.size() > 1) {
            // Не рассматривать кириллицу как UTF-8
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(buffer, Charset.forName("cp866"));

            for (Map.Entry<String, String> entry: reportsMap.entrySet()) {
                // Entry names use the statement format's extension, not zip. Because isArchive is
                // false here, an unknown format throws before any entry is written.
                zos.putNextEntry(new ZipEntry(getDownloadFileNameForClientAccRep(entry.getKey(), false, format)));
                byte[] buf = decBase64.decode(entry.getValue().getBytes());
                zos.write(buf, 0, buf.length);
                zos.closeEntry();
            }

            // Closing finishes the archive and writes its central directory into buffer; reading
            // buffer before this would give an incomplete ZIP.
            zos.close();
            InputStream inputStream = new ByteArrayInputStream(buffer.toByteArray());
            // The archive is named after the client, for example stem ab_cd gives ab_cd.zip
            // whatever the statement format.
            fileName = getDownloadFileNameForClientAccRep(obtainFilePrefixForArchiveClientAccRep(client), true, format);
            ReportHelperWeb.addExternalReport(inputStream, fileName, getFileTypeForClientAccRep(true, format).getMime());
        } else {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
                    "Загрузка выписки по счетам клиента",
                    "Не найдено счетов клиента отвечающим заданным параметрам поиска. Попробуйте изменить параметры запроса");
            JSFUtils.addMessage(null, msg);
        }
    }

    /**
     * Takes its extension from getFileTypeForClientAccRep, so it throws for an unknown format
     * unless isArchive is true.
     */
    private String getDownloadFileNameForClientAccRep(String prefix, Boolean isArchive, String fileFormatAccReport) {
        return prefix + "." + getFileTypeForClientAccRep(isArchive, fileFormatAccReport).getExtension();
    }

    /**
     * Builds a file-name stem from the client's full name. A blank name gives client; otherwise
     * the name is trimmed and lowercased, and each character other than a digit, a Latin or
     * Cyrillic letter or a space becomes an underscore, so '  Ab-Cd ' gives ab_cd.
     */
    private String obtainFilePrefixForArchiveClientAccRep(PbDocument client) {
        String prefix = ejbUtility.obtainFIO(client);
        if (StringUtils.isBlank(prefix)) {
            prefix = "client";
        } else {
            prefix = prefix.trim();
            prefix = prefix.toLowerCase();
            prefix = prefix.replaceAll("[^\\da-zA-Zа-яёА-ЯЁ ]", "_");
        }

        return prefix;
    }

    /**
     * The archive flag takes priority over the format. Otherwise the format must equal XLSX or PDF
     * exactly, with case counting, or BusinessLogicException is thrown. isArchive is unboxed, so
     * null would throw NullPointerException.
     */
    private FileType getFileTypeForClientAccRep(Boolean isArchive, String fileFormatAccReport) {
        if (isArchive) {
            return FileType.ZIP;
        } else if ("XLSX".equals(fileFormatAccReport)) {
            return FileType.XLSX;
        } else if ("PDF".equals(fileFormatAccReport)) {
            return FileType.PDF;
        } else {
            throw new BusinessLogicException("Задан неизвестный формат файла для загрузки выписки по счетам клиента");
        }
    }
}
