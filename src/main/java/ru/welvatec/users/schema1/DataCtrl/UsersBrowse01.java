package ru.welvatec.users.schema1.DataCtrl;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.users.TemporalEntity.UserManagementItem;

/**
 * The lists of the users' screens.
 */
@Local
public interface UsersBrowse01 {

	/** The users active at the date, with whether they are away and who has their tasks. */
	List<UserManagementItem> findUserManagementItem(Date date);
}
