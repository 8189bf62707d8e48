/*
 * Checks the portal messages page using beans with the portal and KYC logic and the risk, message,
 * file and client types. The test creates an active client, a finished KYC_RISK message, a stored
 * text file and a file record under that message. It then builds the page, selects the message's
 * row and confirms the re-save dialog. Finally it queries the risk records under the client for
 * the level and message id loaded from the file.
 */
package ru.welvatec.backing.cbr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.cbr.portal.CbrKycLogicBean;
import ru.welvatec.cbr.portal.CbrPortalLogicBean;
import ru.welvatec.cbr.portal.CbrPortalTask;
import ru.welvatec.web.cbr.temporalEntity.CbrMessageItem;
import testsupport.TestFaces;

/**
 * The messages of the Bank of Russia's portal: a finished message of clients' risk levels is listed
 * with its file, and re-saving its data loads the level of the file's INN into that client.
 */
class CBRPortalMessagesMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new CbrPortalLogicBean(), new CbrKycLogicBean());
		beans.list("CBRRiskLevel");
		beans.record("CBRRiskLevel", "2");
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "FINISHED", "DELETED");
		beans.type("CbrPortalMessage", states, "Task:String", "MsgId:String");
		beans.type("CbrPortalFile", states, "IdMultiMedia:MultiMediaId");
		beans.type("CbrRisk", states, "RiskLevel:Dict:CBRRiskLevel", "RiskDate:Date", "MsgId:String");
		beans.type("Client", states, "INN:String");
		beans.type("JudicalEntity", states, "INN:String");
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	/**
	 * Values come as name and value pairs, and an odd count fails with
	 * ArrayIndexOutOfBoundsException; creation and moveStateAutomat run in one transaction.
	 */
	private PbDocument doc(String type, Long parentId, String state, Object... values) {
		Map<String, Object> fields = new HashMap<>();
		for (int i = 0; i < values.length; i += 2)
			fields.put((String) values[i], values[i + 1]);
		return beans.tx(() -> beans.workFlow.moveStateAutomat(beans.doc.initiate(type, parentId, fields), state, null));
	}

	@Test
	void aRiskMessageIsListedAndItsDataLoaded() throws Exception {
		PbDocument client = doc("Client", null, "ACTIVE", "INN", "7701234567");
		PbDocument message = doc("CbrPortalMessage", null, "FINISHED", "Task", CbrPortalTask.KYC_RISK.name(), "MsgId", "KYC-1");
		// The single line holds the client's INN and the code of the CBRRiskLevel record made in
		// setup, separated by a semicolon.
		SerialBlob text = new SerialBlob("7701234567;2\n".getBytes(StandardCharsets.UTF_8));
		// The blob is stored as multimedia owned by the message, and the file record below refers
		// to its id.
		Long file = beans.tx(() -> beans.doc.createMultiMedia(text, message.getId(), "text/plain", "kyc.csv").getId());
		doc("CbrPortalFile", message.getId(), "CREATED", "IdMultiMedia", file);

		CBRPortalMessagesMB page = new CBRPortalMessagesMB();
		// The page lists its messages on construction, and the only message is its first row.
		CbrMessageItem item = page.getModel().getOriginalData().get(0);
		assertEquals(CbrPortalTask.KYC_RISK, item.getTask());
		assertEquals(1, item.getFiles().size());
		page.getModel().setSelectedRowKey(item.getKey(), false);
		// Re-saving is checked after the row is selected.
		assertEquals(true, page.getCanReSaveData());

		// The button name is set before the dialog event so that the OK outcome runs the re-save.
		page.setBtnName("btnReSave");
		page.setActionPopup(new RichPopup());
		beans.run(() -> page.onActionPopup(new DialogEvent(new RichPopup(), DialogEvent.Outcome.ok)));

		// Risks are looked up as children of the client, so the load has to place them under the
		// client that matches the INN.
		List<PbDocument> risks = beans.doc.find("CbrRisk").where().parent().eq(client.getId()).readAllFields().getAll();
		assertEquals(1, risks.size());
		assertEquals(beans.gloss.find("CBRRiskLevel", "2").getId(), risks.get(0).obtainDictField("RiskLevel"));
		assertEquals("KYC-1", risks.get(0).obtainStringFieldValue("MsgId"));
	}
}
