package ru.welvatec.backing.users;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;
import javax.faces.component.UIOutput;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.output.RichPanelCollection;
import oracle.adf.view.rich.event.DialogEvent;
import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.preloan.schema1.preloanGeneralLogicBean;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * Electronic credit committees: a committee without members (none chosen), or without its chairman, is refused with a
 * message and not made; with the members, head and clerk the page offers, it is saved and listed with them; its short
 * name changed alone is saved too; a refused save is dropped on closing, and a new committee takes no stored one's code.
 * A member of as many committees as MaxComitteesPerUser is offered for no other. A later membership change is
 * overwritten on the conflict's "OK"; a committee deleted is listed no more from the date, and its code stays taken.
 */
class ELCManagementMBTest {

	private FrontOfficeWorld world;
	private Map<String, Object> pageFlow;
	private Glossary ivanov;
	private Glossary petrov;
	private Glossary sidorova;
	private preloanGeneralLogic elcLogic;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		world.list("GENERALOPTIONS", "OPTIONVALUE:String");
		world.record("GENERALOPTIONS", "MaxComitteesPerUser", "OPTIONVALUE", "1");
		world.list("USERPOSITION");
		world.record("USERPOSITION", "ElcCleric");
		world.list("USER");
		ivanov = world.record("USER", "ivanov");
		petrov = world.record("USER", "petrov");
		sidorova = world.record("USER", "sidorova");
		world.userRoles.put("ivanov", new HashSet<>(Arrays.asList("PreLoanELC")));
		world.userRoles.put("petrov", new HashSet<>(Arrays.asList("PreLoanELC")));
		world.userRoles.put("sidorova", new HashSet<>(Arrays.asList("Cleric")));
		world.list("ELCREDCOM", "SHORTNAME:String", "FULLNAMEEKK:String", "PROLOCUTOR:OtherDict:USER", "CLERC:OtherDict:USER");
		world.list("ElcMembers", "User:OtherDict:USER", "Elc:OtherDict:ELCREDCOM", "Active:Boolean");
		// by date, as ElcMembers.xml and ELCREDCOM.xml have them
		world.tx(() -> world.em.createQuery("update GlossMetaData m set m.chronical = true where m.fieldCode in "
				+ "('Active', 'PROLOCUTOR', 'CLERC')").executeUpdate());
		preloanGeneralLogicBean logic = JpaTestSupport.inject(new preloanGeneralLogicBean(), world.gloss, world.doc,
				world.docType, world.workFlow, world.user);
		elcLogic = JpaTestSupport.transactional(world.em, preloanGeneralLogic.class, logic);
		((TestCdi) CDI.current()).add(elcLogic);
		pageFlow = world.faces("/elcManagement.jspx");
		// the messages of the committee edited
		RichPanelGroupLayout messages = new RichPanelGroupLayout();
		messages.setId("sms1");
		world.faces().viewRoot().getChildren().add(messages);
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	private static List<Glossary> values(List<SelectItem> items) {
		return items.stream().map(i -> (Glossary) i.getValue()).collect(Collectors.toList());
	}

	private ELCManagementMB newPage() {
		ELCManagementMB page = new ELCManagementMB();
		pageFlow.put("ELCManagementMB", page);
		RichPanelGroupLayout edit = new RichPanelGroupLayout();
		edit.setId("panelEdit");
		RichPanelCollection table = new RichPanelCollection();
		table.setId("pc1");
		RichPopup conflict = new RichPopup();
		conflict.setId("conflictPopup");
		RichPanelStretchLayout outer = new RichPanelStretchLayout();
		outer.setId("elc");
		world.faces().viewRoot().getChildren().addAll(Arrays.asList(edit, table, conflict, outer));
		page.setPanelEdit(edit);
		page.setPanelForTable(table);
		page.setConflictPopup(conflict);
		page.setPanelVneshn(outer);
		return page;
	}

	private static void changeDate(ELCManagementMB page, Date dat) {
		page.listenChangeDate(new ValueChangeEvent(new UIOutput(), page.getDat(), new java.sql.Date(dat.getTime())));
	}

	@Test
	void aCommitteeIsSavedWithItsMembersHeadAndClerk() {
		ELCManagementMB page = newPage();
		page.doCreate(null);
		ELCManagementMB.ElComitteeItem item = page.getEditItem();
		item.setComitteeCode("EKK1");
		item.setComitteeVisibleValue("Комитет 1");
		// none chosen in the page's list of members
		item.setSelectedElcMembers(null);
		page.doSave(null);
		assertTrue(world.faces().context().getMessageList().stream()
				.anyMatch(m -> m.getDetail().contains("не может быть пустым")));
		assertTrue(page.getSelectedElcUsers().isEmpty());

		List<Glossary> members = values(page.getAllUsers());
		assertEquals(Arrays.asList("ivanov", "petrov"), members.stream().map(Glossary::getCode).sorted().collect(Collectors.toList()));
		item.setSelectedElcMembers(members);
		// members but no chairman: refused, no committee made
		page.doSave(null);
		assertTrue(world.faces().context().getMessageList().stream()
				.anyMatch(m -> m.getDetail().contains("председатель")));
		assertNull(world.gloss.findOrNull("ELCREDCOM", "EKK1"));
		item.setElcHead(ivanov);
		item.setElcCleric(values(page.getAvailableClercUsers()).get(0));
		page.doSave(null);

		Glossary saved = world.gloss.find("ELCREDCOM", "EKK1");
		assertEquals(ivanov.getId(), saved.obtainAddFieldValue("PROLOCUTOR"));
		assertEquals(sidorova.getId(), saved.obtainAddFieldValue("CLERC"));
		ELCManagementMB.ElComitteeItem listed = page.getTableModel().getOriginalData().get(0);
		assertEquals("Комитет 1", listed.getComitteeVisibleValue());
		assertEquals(2, listed.getSelectedElcMembers().size());

		// reopened from the list, its short name alone changed and saved; its own members are offered in its form
		page.getTableModel().setSelectedRowKey(listed.getKey(), false);
		page.setEditItem(listed);
		page.doEdit(null);
		assertEquals(2, page.getAllUsers().size());
		page.setShortName("ЭКК 1");
		page.doSave(null);
		assertEquals("ЭКК 1", world.gloss.find("ELCREDCOM", "EKK1").obtainAddFieldValue("SHORTNAME"));

		// a save refused, then "Закрыть": the committee shows its stored code and names again
		page.doEdit(null);
		page.getEditItem().setComitteeCode("EKK9");
		page.setShortName("Черновик");
		page.getEditItem().setSelectedElcMembers(null);
		page.doSave(null);
		page.doCancel(null);
		assertEquals("EKK1", page.getEditItem().getComitteeCode());
		assertEquals("ЭКК 1", page.getShortName());
		// a new committee takes no stored committee's code, nor a member of as many committees as the setting allows
		page.doCreate(null);
		assertThrows(ValidatorException.class, () -> page.validateElcCode(null, null, "EKK1"));
		assertTrue(page.getAllUsers().isEmpty());
		// the date changed while it is open, then closed unsaved: the committee chosen in the list is the one edited
		Date today = page.getDat();
		changeDate(page, new Date(today.getTime() + 86400000L));
		page.doCancel(null);
		assertEquals(false, page.getIsEditMode());
		assertEquals("EKK1", page.getEditItem().getComitteeCode());
		changeDate(page, new Date(today.getTime() - 86400000L));
		assertTrue(page.getTableModel().getOriginalData().isEmpty());
	}

	@Test
	void aLaterMembershipChangeIsOverwrittenOnTheConflictsOkAndADeletedCommitteeEndsAtItsDate() {
		ELCManagementMB page = newPage();
		RichPopup popup = page.getConflictPopup();
		Date today = page.getDat();
		Date later = new Date(today.getTime() + 4 * 86400000L);
		page.doCreate(null);
		page.getEditItem().setComitteeCode("EKK3");
		page.getEditItem().setComitteeVisibleValue("Комитет 3");
		page.getEditItem().setSelectedElcMembers(Arrays.asList(ivanov));
		page.getEditItem().setElcHead(ivanov);
		page.doSave(null);
		// petrov joins at a later date
		changeDate(page, later);
		page.setEditItem(page.getTableModel().getOriginalData().get(0));
		page.doEdit(null);
		page.getEditItem().setSelectedElcMembers(Arrays.asList(ivanov, petrov));
		page.doSave(null);
		// saved today, the committee conflicts with the later change; "OK" overwrites it
		changeDate(page, today);
		page.setEditItem(page.getTableModel().getOriginalData().get(0));
		page.doEdit(null);
		page.getEditItem().setElcCleric(sidorova);
		page.doSave(null);
		assertTrue(page.getIsEditMode());
		page.onUpdateConflict(new DialogEvent(popup, DialogEvent.Outcome.ok));
		assertFalse(page.getIsEditMode());
		changeDate(page, later);
		ELCManagementMB.ElComitteeItem listed = page.getTableModel().getOriginalData().get(0);
		assertEquals(Arrays.asList(ivanov), listed.getSelectedElcMembers());
		assertEquals(sidorova, listed.getElcCleric());

		// deleted at the later date: listed no more from it, its code stays taken and its member is free
		page.setEditItem(listed);
		page.onDelete(new DialogEvent(popup, DialogEvent.Outcome.ok));
		assertTrue(page.getTableModel().getOriginalData().isEmpty());
		assertNull(page.getEditItem());
		page.doCreate(null);
		assertThrows(ValidatorException.class, () -> page.validateElcCode(null, null, "EKK3"));
		assertEquals(2, page.getAllUsers().size());
		page.doCancel(null);
		changeDate(page, today);
		assertEquals(Arrays.asList(ivanov), page.getTableModel().getOriginalData().get(0).getSelectedElcMembers());
	}

	@Test
	void anApplicationOnTheCommitteeGetsAVoteOfEachMemberThatTheMemberMayTake() {
		Glossary comittee = world.record("ELCREDCOM", "EKK2");
		world.record("ElcMembers", "m1", "User", ivanov.getId(), "Elc", comittee.getId(), "Active", true);
		world.type("LoanApplication", Arrays.asList("CREATED", "ELC"), "PreLoanELC", "Elc:Dict:ELCREDCOM");
		world.type("ELC", Arrays.asList("CREATED", "FINISHED", "DELETED"), "PreLoanELC", "Responsible:Dict:USER");
		PbDocument application = world.newDoc("LoanApplication", null, "ELC", "Elc", comittee.getId());

		elcLogic.synchronizeElcDocs(new Date());

		List<PbDocument> votes = world.doc.find("ELC").where().parent().eq(application.getId()).readAllFields().getAll();
		assertEquals(1, votes.size());
		// the application card lets the member whose vote it is (field Responsible) edit and finish it
		assertEquals(ivanov.getId(), votes.get(0).obtainFieldValue("Responsible"));
	}
}
