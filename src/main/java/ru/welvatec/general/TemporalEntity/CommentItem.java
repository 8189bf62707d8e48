package ru.welvatec.general.TemporalEntity;

import java.sql.Timestamp;

import ru.welvatec.compositeitem.ItemParent;

/**
 * A comment on a document (a document Comment under it, FINISHED): who wrote it, when and what.
 */
public class CommentItem extends ItemParent {

	private static final long serialVersionUID = 1L;

	private Long authorId;
	private String authorName;
	private Timestamp time;
	private String comment;

	public CommentItem() {
	}

	public CommentItem(Long commentDocId, Long authorId, String authorName, Timestamp time, String comment) {
		super(commentDocId);
		this.authorId = authorId;
		this.authorName = authorName;
		this.time = time;
		this.comment = comment;
	}

	/** The id of the comment's document. */
	public Long getCommentDocId() {
		return getId();
	}

	public Long getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public Timestamp getTime() {
		return time;
	}

	public String getComment() {
		return comment;
	}
}
