/*
 * Reads the FINISHED Comment documents under a document and turns each into a CommentItem with its
 * author's name, time and text, then sorts them newest first.
 */
package ru.welvatec.general.DataCtrl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.general.TemporalEntity.CommentItem;
import ru.welvatec.general.Utility;

@Stateless(name = "GeneralBrowses")
public class GeneralBrowsesBean implements GeneralBrowses {

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@EJB
	private Utility ejbUtility;

	@Override
	public List<CommentItem> listComments(PbDocument doc) {
		List<CommentItem> ret = new ArrayList<>();
		// Returns an empty list for an unsaved document, or when no Comment document type is
		// defined, instead of querying an unknown type.
		if (doc == null || doc.getId() == null || ejbDocType.findOrNull("Comment") == null)
			return ret;
		for (PbDocument c : ejbDoc.find("Comment").where().parent().eq(doc.getId()).and().state().eq("FINISHED")
				.readAllFields().getAll()) {
			// With no author, both the id and the name stay null and no name lookup is made.
			Long author = c.obtainDictField("Author");
			ret.add(new CommentItem(c.getId(), author, author == null ? null : ejbUtility.obtainUserName(author),
					c.obtainDateTimeField("Time"), c.obtainStringField("Comment")));
		}
		// Times 10:00, null and 12:00 sort as 12:00, 10:00, null.
		ret.sort(Comparator.comparing(CommentItem::getTime, Comparator.nullsLast(Comparator.reverseOrder())));
		return ret;
	}
}
