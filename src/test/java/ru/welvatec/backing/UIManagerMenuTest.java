/*
 * Builds the main menu with UIManager from the MenuFolder and MenuItem glossaries, with a security
 * bean whose user is never anonymous and a fake faces context on the main window view. The access
 * helper stores which ROLESACC roles may use a record, and beans.user.roles sets the current
 * user's roles. A UIManager is built after those roles are set, and each test builds a new one
 * when the roles change. Folders are ordered by Order: Settings2 (1) before Loans (2).
 */
package ru.welvatec.backing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.context.ExternalContextWrapper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbSystem.GeneralSystemLogicBean;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.deutsche.DeutscheCommonLogicBean;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.schema1.preloanGeneralLogicBean;
import ru.welvatec.system.internal.SecurityBean;
import testsupport.FakeFacesContext;

/**
 * The main menu: folders and items (glossaries MenuFolder and MenuItem) shown by the roles that may
 * use them, in their order, narrowed by the filter text.
 */
class UIManagerMenuTest {

	private AmlTestBeans beans;
	private FakeFacesContext faces;
	private Glossary folder1;
	private Glossary folder2;
	private Glossary itemA;
	private Glossary itemB;
	private Glossary itemC;

	@BeforeEach
	void setUp() {
		// Overridden so the menu is built for a signed-in user.
		beans = new AmlTestBeans(new GeneralSystemLogicBean(), new DeutscheCommonLogicBean(), new preloanGeneralLogicBean(),
				new SecurityBean() {
					@Override
					public boolean isAnonymous() {
						return false;
					}
				});
		// An external context that wraps nothing, enough for a view named mainWindow.jspx.
		faces = FakeFacesContext.install(new ExternalContextWrapper(null) {
		}, FakeFacesContext.view("/mainWindow.jspx"));
		beans.list("MenuFolder", "Order:Integer");
		beans.list("MenuItem", "Parent:OtherDict", "Order:Integer");
		beans.list("ROLESACC");
		beans.record("ROLESACC", "TO");
		beans.record("ROLESACC", "RUK");
		folder1 = beans.record("MenuFolder", "Loans", "Order", 2);
		folder2 = beans.record("MenuFolder", "Settings2", "Order", 1);
		// Loans holds LOANAPPLICATIONLIST (order 1) and LOANCALCULATOR (2); Settings2 holds
		// SERVICE.
		itemA = beans.record("MenuItem", "LOANAPPLICATIONLIST", "Parent", folder1.getId(), "Order", 1);
		itemB = beans.record("MenuItem", "LOANCALCULATOR", "Parent", folder1.getId(), "Order", 2);
		itemC = beans.record("MenuItem", "SERVICE", "Parent", folder2.getId(), "Order", 1);
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	private void access(Glossary record, String... roles) {
		// Replaces a record's roles with the given set inside a unit of work; repeated roles
		// collapse.
		beans.run(() -> beans.gloss.updateAccess(record.getId(), new HashSet<>(Arrays.asList(roles))));
	}

	private static List<String> codes(List<Glossary> records) {
		return records.stream().map(Glossary::getCode).collect(Collectors.toList());
	}

	@Test
	void eachUserSeesTheFoldersAndItemsOfItsRolesInTheirOrder() {
		access(folder1, "TO", "RUK");
		access(folder2, "RUK");
		access(itemA, "TO");
		access(itemB, "RUK");
		access(itemC, "RUK");

		beans.user.roles("TO");
		UIManager manager = new UIManager();
		// TO has Loans but not Settings2, and of Loans' items only LOANAPPLICATIONLIST.
		assertEquals(List.of("Loans"), codes(manager.getFolders()));
		assertEquals(List.of("LOANAPPLICATIONLIST"), codes(manager.obtainItems(manager.getFolders().get(0))));

		beans.user.roles("RUK");
		UIManager ruk = new UIManager();
		// RUK has both folders, in Order; index 1 is Loans, where only LOANCALCULATOR is RUK's.
		assertEquals(List.of("Settings2", "Loans"), codes(ruk.getFolders()));
		assertEquals(List.of("LOANCALCULATOR"), codes(ruk.obtainItems(ruk.getFolders().get(1))));

		// The lowercase "calc" still leaves LOANCALCULATOR rendered, while Settings2, whose only
		// item SERVICE does not match, is hidden.
		ruk.setMenuFilterText("calc");
		assertTrue(ruk.isItemRendered(ruk.obtainItems(ruk.getFolders().get(1)).get(0)));
		assertFalse(ruk.isFolderRendered(ruk.getFolders().get(0)));
		ruk.setMenuFilterText("нет такого");
		// A filter that matches nothing shows the empty-menu text.
		assertTrue(ruk.getIsEmptyMenuTextRendered());
	}

	@Test
	void withNoAccessSetTheMenuIsOpenedToEveryRole() {
		beans.user.roles("TO");
		UIManager manager = new UIManager();
		// With no access stored, a TO user gets every folder in order; the read runs in a
		// transaction.
		assertEquals(List.of("Settings2", "Loans"), codes(beans.tx(manager::getFolders)));
		assertEquals(List.of("LOANAPPLICATIONLIST", "LOANCALCULATOR"), codes(manager.obtainItems(manager.getFolders().get(1))));
		// After that read, SERVICE is recorded for both roles, RUK and TO.
		assertEquals(List.of("RUK", "TO"), beans.gloss.findAllRolesHavingAccess(itemC.getId()).stream().sorted()
				.collect(Collectors.toList()));
	}
}
