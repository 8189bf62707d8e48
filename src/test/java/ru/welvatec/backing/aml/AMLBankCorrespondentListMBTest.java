/*
 * Creates a legal entity from the credit organisations' list and saves its card, then checks that
 * the list shows it. The ClientRoles record BankCorrespondent names the document type
 * BankCorrespondentRole through DocTypeCode. The list is opened in one faces context and its new
 * client is saved in a second one, which receives the list's roles as clientRoleCodes. Both the
 * page construction and the save run inside transactions given by beans.
 */
package ru.welvatec.backing.aml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.ReportHelperBean;
import ru.welvatec.abs.ABSUtilsBean;
import ru.welvatec.abs.QueryABSBean;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.collection.schema1.CollectionGeneralLogicBean;
import ru.welvatec.deutsche.DeutscheCommonLogicBean;
import ru.welvatec.preloan.integrum.IntegrumLibraryBean;
import ru.welvatec.preloan.kontur.KonturLibraryBean;
import ru.welvatec.preloan.spark.SparkLibraryBean;
import ru.welvatec.reports.ReportsControllerBean;
import ru.welvatec.web.aml.temporalEntity.AMLClientItem;
import ru.welvatec.web.clients.ClientsMBSupportBean;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01Bean;
import testsupport.TestFaces;

/**
 * The credit organisations: a legal entity made by "Новый" of their list is given the list's role (BankCorrespondent)
 * when its card is saved, so the list holds it.
 */
class AMLBankCorrespondentListMBTest {

	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(new ClientsGeneralLogicBean(), new CollectionGeneralLogicBean(), new ColMBSupport01Bean(),
				new ABSUtilsBean(), new QueryABSBean(), new DeutscheCommonLogicBean(), new ReportHelperBean(),
				new ReportsControllerBean(), new SparkLibraryBean(), new IntegrumLibraryBean(), new KonturLibraryBean(),
				new ClientsMBSupportBean());
		beans.list("AMLSettings", "Value:String");
		beans.list("ClientRoles", "DocTypeCode:String");
		// The role's DocTypeCode must name the type declared below, so the role has a document
		// type.
		beans.record("ClientRoles", "BankCorrespondent", "DocTypeCode", "BankCorrespondentRole");
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "DELETED");
		beans.type("JudicalEntity", states, "NameShort:String", "INN:String", "OGRN:String", "AMLCheckStatus:String",
				"IsSuspicious:Boolean", "IsRespectable:Boolean");
		beans.type("BankCorrespondentRole", states);
	}

	@AfterEach
	void tearDown() {
		if (faces != null)
			faces.close();
		beans.close();
	}

	/**
	 * Reads the list's rows in a transaction and keeps only their names.
	 */
	private List<String> names(AMLClientListMB list) {
		return beans.tx(() -> list.getData()).stream().map(AMLClientItem::getName).collect(Collectors.toList());
	}

	@Test
	void aCreditOrganisationMadeInItsListIsListedThere() {
		AMLBankCorrespondentListMB list = beans.tx(AMLBankCorrespondentListMB::new);
		// Registers the list under the name the card side looks it up by.
		faces = beans.faces("AMLClientListMB", list);
		// "Новый" returns "editOld" and leaves the made document selected.
		assertEquals("editOld", beans.tx(list::addNewClient));
		PbDocument made = list.getSelectedDoc();

		faces.close();
		// The list's roles are passed to the card, so saving gives the client the
		// BankCorrespondent role.
		faces = beans.faces("client", made, "CreateNew", false, "clientRoleCodes", list.getFilterParams().getListRoles());
		AMLClientEditMB card = beans.tx(AMLClientEditMB::new);
		card.getDoc().put("NameShort", "Банк-Альфа");
		beans.run(() -> card.doSave(null));

		// The list reads its data again and now holds exactly the saved entity.
		assertEquals(Arrays.asList("Банк-Альфа"), names(list));
	}
}
