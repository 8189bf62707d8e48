package ru.welvatec.PbDocument.writer;

import java.util.ArrayList;
import java.util.List;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.MoveStatePars;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;

/**
 * Saves the changed fields of many documents, keeping each in its state: the documents written are
 * saved together, in one transaction, when the writer is closed.
 */
public class PbDocWriter implements AutoCloseable {

	private final PbDocumentWorkFlowWeb workFlow;
	private final List<MoveStatePars> pending = new ArrayList<>();

	public PbDocWriter(PbDocumentWorkFlowWeb workFlow) {
		this.workFlow = workFlow;
	}

	public void write(PbDocument doc) {
		pending.add(new MoveStatePars(doc, doc.getState().getCode()));
	}

	@Override
	public void close() {
		if (!pending.isEmpty()) {
			List<MoveStatePars> batch = new ArrayList<>(pending);
			pending.clear();
			workFlow.moveState(batch);
		}
	}
}
