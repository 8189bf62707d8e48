/*
 * Tests the users' task-management page bean. Confirming a transfer marks ivanov absent with
 * petrov as his temporary responsible and moves his ACTIVE task to petrov; the candidates for the
 * new responsible are pruned by role. setUp gives USER the absence flag, transferred-tasks and
 * TemporaryResponsible fields, and assigns roles: ivanov Cleric, petrov Cleric and Cashier. It
 * also creates one Task for ivanov and registers a transactional UsersGeneralLogic,
 * UsersBrowse01Bean and PbUserControllerBean in CDI. Each test puts the page into pageFlow under
 * its name before reading its table model, then selects ivanov's row.
 */
package ru.welvatec.backing.users;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;
import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.security.PbUserControllerBean;
import ru.welvatec.users.TemporalEntity.UserManagementItem;
import ru.welvatec.users.schema1.UsersGeneralLogic;
import ru.welvatec.users.schema1.UsersGeneralLogicBean;
import ru.welvatec.users.schema1.DataCtrl.UsersBrowse01Bean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * Users' task management: a user's absence is saved with the temporary responsible chosen, who
 * gets the user's tasks; the list shows the absence and the responsible; the responsible is chosen
 * among the other users who have the user's roles.
 */
class UsersTaskManagementListMBTest {

	private FrontOfficeWorld world;
	private Map<String, Object> pageFlow;
	private Glossary ivanov;
	private Glossary petrov;
	private PbDocument task;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		// The USER list's fields are declared in two calls; the second adds TemporaryResponsible
		// pointing at USER records.
		world.list("USER", "FlagTemporaryAbsence:Boolean", "TransferredTasks:String");
		world.list("USER", "TemporaryResponsible:OtherDict:USER");
		ivanov = world.record("USER", "ivanov");
		petrov = world.record("USER", "petrov");
		world.userRoles.put("ivanov", new HashSet<>(Arrays.asList("Cleric")));
		// petrov holds every role ivanov has plus Cashier, which makes him a candidate; sidorov in
		// the second test has no roles at all.
		world.userRoles.put("petrov", new HashSet<>(Arrays.asList("Cleric", "Cashier")));
		world.type("Task", Arrays.asList("ACTIVE"), "PbAdmin", "Responsible:Dict:USER");
		// The one ACTIVE task, with ivanov as responsible, is the one the transfer must move to
		// petrov.
		task = world.newDoc("Task", null, "ACTIVE", "Responsible", ivanov.getId());
		UsersGeneralLogicBean users = JpaTestSupport.inject(new UsersGeneralLogicBean(), world.gloss, world.doc, world.docType,
				world.workFlow, world.user);
		((TestCdi) CDI.current()).add(JpaTestSupport.transactional(world.em, UsersGeneralLogic.class, users)).add(JpaTestSupport.inject(new UsersBrowse01Bean(), world.gloss))
				.add(JpaTestSupport.inject(new PbUserControllerBean(), world.em, world.gloss, world.user));
		pageFlow = world.faces("/usersTaskManagement.jspx");
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	private UserManagementItem row(UsersTaskManagementListMB page, Glossary user) {
		// Finds the table row of the user by id; get() throws NoSuchElementException if the user
		// is not listed.
		return page.getTableModel().getOriginalData().stream().filter(i -> i.getId().equals(user.getId())).findFirst().get();
	}

	@Test
	void anAbsenceIsSavedWithItsTemporaryResponsible() {
		UsersTaskManagementListMB page = new UsersTaskManagementListMB();
		// Put into pageFlow before getTableModel is first called on it.
		pageFlow.put("UsersTaskManagementListMB", page);
		page.getTableModel().setSelectedRowKey(row(page, ivanov).getKey(), false);
		// btnName names the transfer button, and the new responsible is petrov's id.
		page.setBtnName("transferTasksButton");
		page.setNewResponsible(petrov.getId());
		page.setControlPopUpTransfer(new RichPopup());
		// Confirming with "OK" performs the transfer for the selected row.
		page.onTransfer(new DialogEvent(new RichPopup(), DialogEvent.Outcome.ok));

		// The row is looked up again after the transfer to see the flag and responsible the list
		// now shows.
		UserManagementItem absent = row(page, ivanov);
		assertEquals(true, absent.getFlagTemporaryAbsence());
		assertEquals(petrov.getId(), absent.getTemporaryResponsible().getId());
		// The task is read again from the store, so the check sees the saved responsible rather
		// than the in-memory document.
		assertEquals(petrov.getId(), world.read(task.getId()).obtainFieldValue("Responsible"));
	}

	@Test
	void theNewResponsibleIsChosenAmongTheOthersHavingTheUsersRoles() {
		Glossary sidorov = world.record("USER", "sidorov");
		UsersTaskManagementListMB page = new UsersTaskManagementListMB();
		pageFlow.put("UsersTaskManagementListMB", page);
		page.getTableModel().setSelectedRowKey(row(page, ivanov).getKey(), false);
		List<Glossary> users = new ArrayList<>(Arrays.asList(ivanov, petrov, sidorov));
		// Prunes the list in place. Of ivanov, petrov and sidorov, ivanov goes as the absent user
		// himself and sidorov because he has none of ivanov's roles, leaving only petrov.
		page.filterNewResponsible(users, null, page.getFilterParameter());
		assertEquals(Arrays.asList(petrov.getId()), users.stream().map(Glossary::getId).collect(Collectors.toList()));
	}
}
