/*
 * Drives the tabs model through rebuilds against a mutable applicant list. The anonymous subclass
 * feeds every refresh from that list, so each step edits the list and then calls refresh to
 * rebuild the tabs. After each step the test checks the selected tab's code, the client data
 * behind it or its entry in the parameters map.
 */
package ru.welvatec.tabs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.tabs.preloan.LoanAppTabsModel;

/**
 * The tabs of a loan application: a tab per applicant after the fixed ones, the selection kept across
 * a rebuild, and a client's tab asked for before it exists selected once it does.
 */
class LoanAppTabsModelTest {

	/**
	 * Read by getAllClientData on each refresh; adding or clearing entries shows in the tabs only
	 * after the next refresh.
	 */
	private final List<CoApplicant> applicants = new ArrayList<>();

	/**
	 * Only the client data source is real; icon, header and description return null for each
	 * applicant, so the test relies on tab codes alone.
	 */
	private final LoanAppTabsModel model = new LoanAppTabsModel("flow", null, false) {
		private static final long serialVersionUID = 1L;

		@Override
		public Collection<CoApplicant> getAllClientData() {
			return applicants;
		}

		@Override
		public String getClientTabIcon(CoApplicant actualDocument) {
			return null;
		}

		@Override
		public String getClientTabHeader(CoApplicant actualDocument) {
			return null;
		}

		@Override
		public String getClientTabDescr(CoApplicant actualDocument) {
			return null;
		}
	};

	/**
	 * The document's type code decides which kind of client tab the applicant gets: ClientNatural
	 * or ClientJudical in this test.
	 */
	private static CoApplicant applicant(long id, String typeCode) {
		PbDocument doc = new PbDocument(id, null, new PbDocumentType(typeCode, typeCode), null, null, Collections.emptyList());
		return new CoApplicant("Заемщик", doc, null, null, false);
	}

	@Test
	void selectionFollowsTheApplicantAcrossRebuilds() {
		applicants.add(applicant(1, PreloanConfig.DOC_CODE_CLIENT));
		model.refresh();
		assertEquals("MainInfo", model.getSelectedTab().getCode());
		// Index 2 means two tabs precede the first applicant's tab.
		assertEquals("ClientNatural", model.getTabs().get(2).getCode());

		model.selectUnderwrightTab();
		assertEquals("Underwright", model.getSelectedTab().getCode());

		applicants.add(applicant(2, PreloanConfig.DOC_CODE_JUDICAL_ENTITY));
		// The request names a new object with an id not yet shown as a tab, so Underwright stays
		// selected until refresh finds applicant 2.
		model.selectRepeatableTab("ClientJudical", applicant(2, PreloanConfig.DOC_CODE_JUDICAL_ENTITY));
		assertEquals("Underwright", model.getSelectedTab().getCode());
		model.refresh();
		assertEquals("ClientJudical", model.getSelectedTab().getCode());
		// The selected tab is also published in the parameters map under selectedTab, as the same
		// object.
		assertSame(model.getSelectedTab(), model.getParameters().get("selectedTab"));

		// With applicant 1 gone, the selection still follows applicant 2 by its document id.
		applicants.clear();
		applicants.add(applicant(2, PreloanConfig.DOC_CODE_JUDICAL_ENTITY));
		model.refresh();
		assertEquals(Long.valueOf(2), model.getSelectedClientData().getDoc().getId());
		model.selectClientTab(2L);
		// Once no applicant remains, the selected client tab has nothing to follow and the
		// selection falls back to MainInfo.
		applicants.clear();
		model.refresh();
		assertEquals("MainInfo", model.getSelectedTab().getCode());
	}
}
