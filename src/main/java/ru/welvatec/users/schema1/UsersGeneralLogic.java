package ru.welvatec.users.schema1;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.entity.Glossary;

/**
 * The users' tasks: the documents whose field Responsible is the user. While a user is away
 * (USER add field FlagTemporaryAbsence) the tasks are with another user (TemporaryResponsible) and
 * the handed documents are noted (TransferredTasks) to give them back.
 */
@Local
public interface UsersGeneralLogic {

	/** Hands the user's open tasks to the other user and marks the user away; the number of documents handed. */
	Integer transferUserTasks(Long userId, Long newResponsibleId);

	/** Gives the user back the tasks handed over and marks the user present; the number of documents given back. */
	Integer returnUserTasks(Long userId);

	/** True when the new user has every role of the old one, so can do the old one's tasks. */
	Boolean canTransferUserTasks(Glossary oldResponsible, Glossary newResponsible);

	/** Keeps in the list (records of glossary USER) the users having one of the roles (comma separated). */
	void filterUsersByRole(List list, Date date, String roles);
}
