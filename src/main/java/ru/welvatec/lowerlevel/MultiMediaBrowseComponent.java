package ru.welvatec.lowerlevel;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.application.FacesMessage;
import javax.faces.component.EditableValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.sql.rowset.serial.SerialBlob;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.model.UploadedFile;

import ru.welvatec.MultiMediaDAO;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.transport.PbTransportUtils;

/**
 * The files of a document and of the documents related to it (the cards' multimedia browser): listed by parent
 * (MultiMediaDAO), opened through pbmultimediaservlet, attached (the file input "upload") to the document or to one
 * of the related documents and deleted, unless read-only. The documents it shows are kept in the component's
 * transport: the beans that clear it (PbTransportUtils.clear by this class's name) or raise forceRefresh make it
 * read the document and the related documents (a map's keys or a list) again. After a file is attached or deleted
 * pbDoOnScanChange is called with this component.
 */
public class MultiMediaBrowseComponent extends RichDeclarativeComponent {

	private static final String DOCS = "docs";
	private static final String TARGET = "target";
	private static final String FILE_INPUT = "upload";

	private transient List<FileItem> files;

	public PbDocument getPbDoc() {
		return (PbDocument) outer(() -> getAttributes().get("pbDoc"));
	}

	public void setPbDoc(PbDocument attr) {
		getAttributes().put("pbDoc", attr);
	}

	/** The related documents: a Map whose keys they are (the beans' docsRelatedForScanList) or a Collection. */
	public Object getRelatedDocs() {
		return outer(() -> getAttributes().get("relatedDocs"));
	}

	public void setRelatedDocs(Object attr) {
		getAttributes().put("relatedDocs", attr);
	}

	public Boolean getPbReadOnly() {
		return Boolean.TRUE.equals(outer(() -> getAttributes().get("PbReadOnly")));
	}

	public void setPbReadOnly(Boolean attr) {
		getAttributes().put("PbReadOnly", attr);
	}

	public Boolean getForceRefresh() {
		return (Boolean) outer(() -> getAttributes().get("forceRefresh"));
	}

	public void setForceRefresh(Boolean attr) {
		getAttributes().put("forceRefresh", attr);
	}

	public MethodExpression getPbDoOnScanChange() {
		return (MethodExpression) getAttributes().get("pbDoOnScanChange");
	}

	public void setPbDoOnScanChange(MethodExpression attr) {
		getAttributes().put("pbDoOnScanChange", attr);
	}

	/** The documents whose files are shown, by id: the document first, then the related ones. */
	@SuppressWarnings("unchecked")
	public Map<Long, String> getDocs() {
		Map<String, Object> transport = PbTransportUtils.obtainComponentTransport(this);
		Map<Long, String> docs = (Map<Long, String>) transport.get(DOCS);
		Boolean force = getForceRefresh();
		if (docs == null || Boolean.TRUE.equals(force)) {
			docs = new LinkedHashMap<>();
			addDoc(docs, getPbDoc());
			Object related = getRelatedDocs();
			Collection<?> relatedDocs = related instanceof Map ? ((Map<?, ?>) related).keySet() : (Collection<?>) related;
			if (relatedDocs != null)
				for (Object doc : relatedDocs)
					addDoc(docs, (PbDocument) doc);
			transport.put(DOCS, docs);
			files = null;
			ValueExpression ve = getValueExpression("forceRefresh");
			if (force != null && ve != null)
				outer(() -> {
					ELContext elContext = FacesContext.getCurrentInstance().getELContext();
					if (!ve.isReadOnly(elContext))
						ve.setValue(elContext, Boolean.FALSE);
					return null;
				});
		}
		return docs;
	}

	private static void addDoc(Map<Long, String> docs, PbDocument doc) {
		if (doc != null && doc.getId() != null)
			docs.put(doc.getId(), doc.getType().getVisibleValue() + " " + doc.getId());
	}

	/** The documents a file can be attached to. */
	public List<SelectItem> getTargets() {
		List<SelectItem> ret = new ArrayList<>();
		for (Map.Entry<Long, String> doc : getDocs().entrySet())
			ret.add(new SelectItem(doc.getKey(), doc.getValue()));
		return ret;
	}

	/** The document the next file is attached to; the component's document until another is chosen. */
	public Long getTargetId() {
		Long target = (Long) PbTransportUtils.obtainComponentTransport(this).get(TARGET);
		if (target == null || !getDocs().containsKey(target))
			target = getDocs().isEmpty() ? null : getDocs().keySet().iterator().next();
		return target;
	}

	public void setTargetId(Long targetId) {
		PbTransportUtils.obtainComponentTransport(this).put(TARGET, targetId);
	}

	/** The files of the documents (those not marked deleted), read once a request. */
	public List<FileItem> getFiles() {
		Map<Long, String> docs = getDocs();
		if (files == null) {
			files = new ArrayList<>();
			MultiMediaDAO dao = PbUtils.lookupEjb(MultiMediaDAO.class);
			for (Map.Entry<Long, String> doc : docs.entrySet()) {
				List<MultiMedia> docFiles = dao.findByParent(doc.getKey());
				docFiles.sort(Comparator.comparing(MultiMedia::getId));
				for (MultiMedia mm : docFiles)
					if (!Boolean.TRUE.equals(mm.getDeleted()))
						files.add(new FileItem(doc.getKey(), doc.getValue(), mm));
			}
		}
		return files;
	}

	/** Stores the file of the file input under the chosen document. */
	public void attach(ActionEvent actionEvent) {
		EditableValueHolder input = (EditableValueHolder) findComponent(FILE_INPUT);
		UploadedFile uploaded = (UploadedFile) input.getValue();
		if (uploaded == null || uploaded.getLength() <= 0) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Выберите файл для прикрепления");
			return;
		}
		Long targetId = getTargetId();
		if (getPbReadOnly() || targetId == null) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Файл можно прикрепить только к сохранённому документу");
			return;
		}
		try (InputStream in = uploaded.getInputStream()) {
			String contentType = uploaded.getContentType();
			if (contentType == null || contentType.isEmpty())
				contentType = FacesContext.getCurrentInstance().getExternalContext().getMimeType(uploaded.getFilename());
			PbUtils.lookupEjb(PbDocumentController.class).createMultiMedia(new SerialBlob(in.readAllBytes()), targetId,
					contentType == null ? "application/octet-stream" : contentType, uploaded.getFilename());
		} catch (IOException | SQLException ex) {
			JSFUtils.logError("Ошибка при загрузке файла", "Ошибка при загрузке файла", ex);
			return;
		}
		input.resetValue();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Файл " + uploaded.getFilename() + " прикреплён");
		scanChanged();
	}

	/** Opens the file (attribute mmid) of the document (idsourceshow) in a new window. */
	public void open(ActionEvent actionEvent) {
		Long docId = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
		Long mmId = (Long) actionEvent.getComponent().getAttributes().get("mmid");
		String url = JSFUtils.obtainUrl() + "pbmultimediaservlet?pbid=" + docId + "&mmid=" + mmId;
		JSFUtils.executeScript("window.open(\"" + url + "\",\"\",\"location=0,status=1,scrollbars=1,menubar=1\");");
	}

	/** Deletes the file (attribute mmid). */
	public void delete(ActionEvent actionEvent) {
		if (getPbReadOnly())
			return;
		Long mmId = (Long) actionEvent.getComponent().getAttributes().get("mmid");
		PbDocumentController ejbDoc = PbUtils.lookupEjb(PbDocumentController.class);
		MultiMedia mm = ejbDoc.findMultiMedia(mmId);
		if (mm == null || !getDocs().containsKey(mm.getParentId()))
			return;
		ejbDoc.removeMultiMedia(mm);
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Файл " + mm.getFileName() + " удалён");
		scanChanged();
	}

	private void scanChanged() {
		files = null;
		RequestContext.getCurrentInstance().partialUpdateNotify(this);
		MethodExpression me = getPbDoOnScanChange();
		if (me != null)
			outer(() -> me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { this }));
	}

	private Object outer(Supplier<Object> expression) {
		return JSFUtils.evaluateOutside(this, expression);
	}

	/** A file of one of the documents. */
	public static class FileItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private final Long docId;
		private final String docName;
		private final Long id;
		private final String fileName;
		private final String contentType;

		FileItem(Long docId, String docName, MultiMedia mm) {
			this.docId = docId;
			this.docName = docName;
			this.id = mm.getId();
			this.fileName = mm.getFileName();
			this.contentType = mm.getContentType();
		}

		public Long getDocId() {
			return docId;
		}

		public String getDocName() {
			return docName;
		}

		public Long getId() {
			return id;
		}

		public String getFileName() {
			return fileName;
		}

		public String getContentType() {
			return contentType;
		}
	}
}
