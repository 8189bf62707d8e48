package ru.welvatec.lowerlevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.transport.PbTransportUtils;

/**
 * The comments (documents Comment) of a document and of the documents related to it, as the cards show them. The
 * comments read are kept in the page's transport until a bean clears this component's state
 * (PbTransportUtils.clear("ru.welvatec.lowerlevel.CommentListComponent")) after it added one.
 */
public class CommentListComponent extends RichDeclarativeComponent {

    public void setDocument(PbDocument attr) {
        getAttributes().put("document", attr);
    }

    public PbDocument getDocument() {
        return (PbDocument) getAttributes().get("document");
    }

    @SuppressWarnings("unchecked")
    public void setRelatedDocuments(List<PbDocument> attr) {
        getAttributes().put("relatedDocuments", attr);
    }

    @SuppressWarnings("unchecked")
    public List<PbDocument> getRelatedDocuments() {
        return (List<PbDocument>) getAttributes().get("relatedDocuments");
    }

    /** The comments not deleted of the document and its related documents, read once for the page. */
    @SuppressWarnings("unchecked")
    public List<PbDocument> getComments() {
        Map<String, Object> transport = PbTransportUtils.obtainComponentTransport(this);
        List<PbDocument> comments = (List<PbDocument>) transport.get("comments");
        if (comments == null) {
            List<Long> parents = new ArrayList<>();
            if (getDocument() != null && getDocument().getId() != null)
                parents.add(getDocument().getId());
            if (getRelatedDocuments() != null)
                for (PbDocument doc : getRelatedDocuments())
                    if (doc.getId() != null)
                        parents.add(doc.getId());
            comments = parents.isEmpty() ? new ArrayList<PbDocument>()
                    : PbTransportUtils.getEjb(PbDocumentController.class).find("Comment").where().state().ne("DELETED")
                            .and().parent().eq(parents).readAllFields().getAll();
            transport.put("comments", comments);
        }
        return comments;
    }
}
