/*
 * Hands a user's tasks to another user and gives them back, keeping the state in USER add fields.
 * transferUserTasks finds the user's documents through findTasks and moves each one with move. It
 * records their ids as a comma list in TransferredTasks, then sets FlagTemporaryAbsence and
 * TemporaryResponsible. returnUserTasks reads that list back, moves the documents still held by
 * the substitute, and clears all three fields. Role checks compare the role sets that
 * PbMainSingleton returns for user codes.
 */
package ru.welvatec.users.schema1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.system01.PbMainSingleton;

@Stateless
public class UsersGeneralLogicBean implements UsersGeneralLogic {

	static final String RESPONSIBLE = "Responsible";

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private PbMainSingleton ejbMainSingleton;

	/** The documents of every type with the field Responsible whose responsible is the user. */
	private List<PbDocument> findTasks(Long userId) {
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocumentType type : ejbDocType.findAll())
			if (ejbDocType.findField(type.getCode(), RESPONSIBLE) != null)
				ret.addAll(ejbDoc.find(type.getCode()).where().state().ne("DELETED").and().field(RESPONSIBLE).eq(userId)
						.dontCheckAccess().getAll());
		return ret;
	}

	private void move(PbDocument doc, Long responsibleId) {
		ejbDoc.obtainFields(doc);
		ejbDoc.putFieldValue(doc, RESPONSIBLE, responsibleId);
		// The document's own current state code is passed as the target state.
		ejbWorkFlow.moveStateAutomat(doc, doc.getState().getCode(), null);
	}

	@Override
	public Integer transferUserTasks(Long userId, Long newResponsibleId) {
		Glossary user = ejbGloss.find(userId, PbSystemData.getServerDate());
		// A null flag counts as present, so a user never handed over passes this check.
		if (Boolean.TRUE.equals(user.obtainAddFieldValue("FlagTemporaryAbsence")))
			throw new BusinessLogicException("Задачи пользователя " + user.getVisibleValue() + " уже переданы");
		if (!canTransferUserTasks(user, ejbGloss.find(newResponsibleId, PbSystemData.getServerDate())))
			throw new BusinessLogicException("Задачи нельзя передать пользователю без ролей пользователя " + user.getVisibleValue());
		List<String> moved = new ArrayList<>();
		for (PbDocument doc : findTasks(userId)) {
			move(doc, newResponsibleId);
			// Ids are collected in the order moved; documents 15 and 27 are stored as "15,27".
			moved.add(doc.getId().toString());
		}
		ejbGloss.putAddFieldValue(user, "FlagTemporaryAbsence", true);
		ejbGloss.putAddFieldValue(user, "TemporaryResponsible", newResponsibleId);
		ejbGloss.putAddFieldValue(user, "TransferredTasks", String.join(",", moved));
		ejbGloss.edit(user, PbSystemData.getServerDate());
		return moved.size();
	}

	@Override
	public Integer returnUserTasks(Long userId) {
		Glossary user = ejbGloss.find(userId, PbSystemData.getServerDate());
		Long substituteId = user.obtainAddFieldValue("TemporaryResponsible");
		String transferred = user.obtainAddFieldValue("TransferredTasks");
		int count = 0;
		if (transferred != null && !transferred.isEmpty()) {
			// A set, so an id listed twice is looked up once.
			Set<Long> ids = new HashSet<>();
			for (String id : transferred.split(","))
				ids.add(Long.valueOf(id.trim()));
			for (PbDocument doc : ejbDoc.find(ids, null)) {
				Long current = doc.obtainDictField(RESPONSIBLE);
				// A document whose responsible was changed away from the substitute since the
				// hand-over stays where it is and is not counted. When no substitute is recorded,
				// every listed document comes back.
				if (substituteId == null || substituteId.equals(current)) {
					move(doc, userId);
					count++;
				}
			}
		}
		// The fields are reset even when nothing was given back, so the user is marked present in
		// every case.
		ejbGloss.putAddFieldValue(user, "FlagTemporaryAbsence", false);
		ejbGloss.putAddFieldValue(user, "TemporaryResponsible", null);
		ejbGloss.putAddFieldValue(user, "TransferredTasks", null);
		ejbGloss.edit(user, PbSystemData.getServerDate());
		return count;
	}

	@Override
	public Boolean canTransferUserTasks(Glossary oldResponsible, Glossary newResponsible) {
		// containsAll lets the new user have extra roles; an old user with no roles can be handed
		// to anyone.
		return ejbMainSingleton.obtainUserRoles(newResponsible.getCode())
				.containsAll(ejbMainSingleton.obtainUserRoles(oldResponsible.getCode()));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void filterUsersByRole(List list, Date date, String roles) {
		// For "ADMIN, CLERK" the wanted set is {ADMIN, CLERK}: a user with {CLERK, AUDIT} stays,
		// while a user with {AUDIT} is removed.
		Set<String> wanted = new HashSet<>();
		for (String role : Arrays.asList(roles.split(",")))
			wanted.add(role.trim());
		for (Iterator<Glossary> it = list.iterator(); it.hasNext();) {
			// retainAll works on a copy, leaving the collection the singleton returned unchanged.
			Set<String> userRoles = new HashSet<>(ejbMainSingleton.obtainUserRoles(it.next().getCode()));
			userRoles.retainAll(wanted);
			if (userRoles.isEmpty())
				it.remove();
		}
	}
}
