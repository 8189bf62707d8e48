package ru.welvatec.backing.general;

import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;

import org.apache.myfaces.trinidad.component.UIXTable;
import org.apache.myfaces.trinidad.context.RequestContext;

import oracle.adf.view.rich.component.rich.RichPopup;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.State;
import ru.welvatec.jsf.JSFUtils;

/**
 * Helpers of the component backing beans: move checks, edit panels, selection, error reports.
 */
public final class PbCompositeUtils {

	private static final Logger logger = Logger.getLogger("ru.welvatec");

	private PbCompositeUtils() {
	}

	/**
	 * True when the component is editable, the document is chosen and the user may move it to the
	 * state.
	 */
	public static Boolean testCanMove(Boolean readOnly, PbDocumentController ejbDoc, Long docId,
			PbDocumentWorkFlowWeb ejbWorkFlow, String stateCode) {
		if (Boolean.TRUE.equals(readOnly) || docId == null)
			return false;
		PbDocument doc = ejbDoc.find(docId, Collections.emptyList());
		State to = PbUtils.lookupEjb(PbDocumentTypeController.class).findStateOrNull(doc.getTypD(), stateCode);
		return to != null && ejbWorkFlow.hasStepAccess(doc.getState(), to);
	}

	/**
	 * As testCanMove with the state code, for a target state already found.
	 */
	public static Boolean testCanMove(State to, Boolean readOnly, PbDocumentController ejbDoc, Long docId,
			PbDocumentWorkFlowWeb ejbWorkFlow) {
		if (Boolean.TRUE.equals(readOnly) || docId == null || to == null)
			return false;
		return ejbWorkFlow.hasStepAccess(ejbDoc.find(docId, Collections.emptyList()).getState(), to);
	}

	/**
	 * Shows either the edit panel (edit) or the panels of the list, and re-renders them.
	 */
	public static void switchEditMode(boolean edit, UIComponent externalPanel, UIComponent editPanel,
			UIComponent tablePanel) {
		show(editPanel, edit);
		show(externalPanel, !edit);
		show(tablePanel, !edit);
	}

	private static void show(UIComponent panel, boolean visible) {
		if (panel == null)
			return;
		panel.getAttributes().put("visible", visible);
		RequestContext.getCurrentInstance().addPartialTarget(panel);
	}

	/** True when the table has a selected row (that row, when a key is given). */
	public static Boolean isSelected(UIXTable table, Object rowKey) {
		if (table == null || table.getSelectedRowKeys() == null)
			return false;
		return rowKey == null ? table.getSelectedRowKeys().getSize() > 0 : table.getSelectedRowKeys().contains(rowKey);
	}

	/**
	 * Reports an error of a component bean's action: logs it with the bean, document and method, shows
	 * its message, and closes the popup the action came from.
	 */
	public static void workAroundErr(Exception ex, String source, Long docId, RichPopup popup, String method) {
		logger.log(Level.SEVERE, source + "." + method + ", документ id = " + docId, ex);
		Throwable cause = PbUtils.obtainCause(ex);
		JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при обработке",
				cause == null ? String.valueOf(ex) : cause.getMessage()));
		if (popup != null)
			popup.cancel();
	}
}
