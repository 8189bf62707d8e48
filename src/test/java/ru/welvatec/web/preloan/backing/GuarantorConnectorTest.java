/*
 * Adds the IdClientJudical and IdCredit fields to the application-client connector type. Each test
 * then makes an application, a person and an unsaved connector that names the person in both
 * IdClientJudical and IdClient with the guarantor status. saveOneGuarantorConn saves that
 * connector for a credit item of id 42. The test checks the stored connector and the guarantor ids
 * gathered on the credit item.
 */
package ru.welvatec.web.preloan.backing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.preloan.TemporalEntity.JudicalAppCreditItem;

/**
 * A guarantor of a legal entity's credit (schema 04) saved from the credit's card: a person typed in the guarantor's
 * input keeps only its IdClient and joins the credit's guarantors the card lists.
 */
class GuarantorConnectorTest {

	private PreloanBeans beans;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		beans.tx(() -> {
			// Both fields are persisted as PbDocId descriptions in a transaction before any
			// connector is saved.
			Long connector = beans.docType.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR).getId();
			beans.em.persist(new PbDocumentFieldDescription(connector, "IdClientJudical", "Юридическое лицо", "PbDocId", null, false));
			beans.em.persist(new PbDocumentFieldDescription(connector, "IdCredit", "Кредит", "PbDocId", null, false));
			return null;
		});
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	@Test
	void aPersonGuarantorKeepsItsClientAndJoinsTheCredit() {
		Map<String, Object> v = new HashMap<>();
		v.put("Nomer", "2024-9");
		PbDocument app = beans.tx(() -> beans.workFlow.moveState(
				beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, v, PreloanBeans.DAY), "CREATED", null));
		PbDocument person = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null,
				Collections.singletonMap("FamilyName", "Иванов"), PreloanBeans.DAY), "CREATED", null));
		Map<String, Object> c = new HashMap<>();
		// The guarantor status is the 2Poruchitel record of ZAYAVSTAT.
		c.put("Status", beans.gloss.find("ZAYAVSTAT", "2Poruchitel").getId());
		c.put("IdClientJudical", person.getId());
		c.put("IdClient", person.getId());
		// The connector is only initiated; saveOneGuarantorConn is given CREATED as the state to
		// save it in.
		PbDocument connector = beans.doc.initiate(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR, app.getId(), c, PreloanBeans.DAY);
		JudicalAppCreditItem credit = new JudicalAppCreditItem();
		// Only the id is set on the credit item; the saved connector's IdCredit is expected to
		// hold it.
		credit.setId(42L);

		beans.tx(() -> {
			beans.support.saveOneGuarantorConn(credit, connector, "CREATED");
			return null;
		});

		PbDocument saved = beans.doc.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR).where().parent().eq(app.getId())
				.readAllFields().getSingle();
		assertEquals(person.getId(), saved.obtainFieldValue("IdClient"));
		// The saved connector has no IdClientJudical, as the guarantor is a person.
		assertNull(saved.obtainFieldValue("IdClientJudical"));
		assertEquals(Long.valueOf(42), saved.obtainFieldValue("IdCredit"));
		assertEquals(Collections.singletonList(person.getId()), credit.getGuarantorIds());
	}
}
