package ru.welvatec.general.DataCtrl;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.general.TemporalEntity.CommentItem;

/**
 * Lists shared by the screens of several areas.
 */
@Local
public interface GeneralBrowses {

	/** The comments on the document (its FINISHED children of type Comment), newest first. */
	List<CommentItem> listComments(PbDocument doc);
}
