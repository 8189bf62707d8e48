/*
 * Checks the bank-accounts component against in-memory test beans. The test creates a client in
 * CREATED inside a transaction and mounts the component under the faces view root with that
 * client. It adds one account, edits the account's number in the component's list, and saves. It
 * then queries the stored account documents by parent.
 */
package ru.welvatec.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AmlTestBeans;
import testsupport.TestFaces;

/**
 * A client's bank accounts in their component: an account added is stored under the client in ACTIVE, and a number
 * changed in the list is saved.
 */
class ClientBankAccounts01ComponentTest {

	/**
	 * Both fields are rebuilt by setUp for each test and closed by tearDown.
	 */
	private AmlTestBeans beans;
	private TestFaces faces;

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans();
		beans.list("BankList");
		beans.type("Client", Arrays.asList("CREATED", "ACTIVE"), "FamilyName:String");
		// The account type's states include ACTIVE, the state the added account is expected to
		// reach.
		beans.type(ClientBankAccounts01Component.DOC_CODE, Arrays.asList("ACTIVE", "CLOSEDBANK", "DELETED"),
				"Account:String", "Bank:Dict:BankList");
		faces = beans.faces();
	}

	@AfterEach
	void tearDown() {
		// Closes in the reverse order of creation: faces first, then the beans they were built
		// from.
		faces.close();
		beans.close();
	}

	@Test
	void anAccountAddedIsStoredUnderTheClientAndAChangedNumberSaved() {
		PbDocument client = beans.tx(() -> beans.workFlow.moveStateAutomat(
				beans.doc.initiate("Client", null, Collections.singletonMap("FamilyName", "Иванов")), "CREATED", null));
		ClientBankAccounts01Component component = new ClientBankAccounts01Component();
		component.setId("bankAccounts");
		faces.viewRoot().getChildren().add(component);
		component.setClient(client);
		component.setNewAccount("40817810000000000001");

		// add and save are called with a null event argument, each wrapped by beans.run.
		beans.run(() -> component.add(null));
		// List entries are maps keyed by field name. The number stored by add ends in 01 and is
		// replaced here by one ending in 99, so the final assertion shows that save wrote the
		// edit.
		component.getAccounts().get(0).put("Account", "40817810000000000099");
		beans.run(() -> component.save(null));

		// Reads every field of the account documents whose parent is the client. A size of 1 shows
		// that save updated the added account rather than storing a second one.
		List<PbDocument> stored = beans.doc.find(ClientBankAccounts01Component.DOC_CODE).where().parent().eq(client.getId())
				.readAllFields().getAll();
		assertEquals(1, stored.size());
		assertEquals("ACTIVE", stored.get(0).getState().getCode());
		assertEquals("40817810000000000099", stored.get(0).obtainFieldValue("Account"));
	}
}
