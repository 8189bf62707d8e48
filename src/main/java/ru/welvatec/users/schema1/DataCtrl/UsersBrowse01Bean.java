/*
 * Builds the rows of the user list: each active USER record at the date, its away flag and the
 * user who has its tasks.
 */
package ru.welvatec.users.schema1.DataCtrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.entity.Glossary;
import ru.welvatec.users.TemporalEntity.UserManagementItem;

@Stateless
public class UsersBrowse01Bean implements UsersBrowse01 {

	@EJB
	private GlossaryController ejbGloss;

	@Override
	public List<UserManagementItem> findUserManagementItem(Date date) {
		List<UserManagementItem> ret = new ArrayList<>();
		for (Glossary user : ejbGloss.findAllActive("USER", date)) {
			Long substituteId = user.obtainAddFieldValue("TemporaryResponsible");
			// A missing away flag counts as not away. The substitute is looked up at the same
			// date, and stays null when TemporaryResponsible is empty.
			ret.add(new UserManagementItem(user, Boolean.TRUE.equals(user.obtainAddFieldValue("FlagTemporaryAbsence")),
					substituteId == null ? null : ejbGloss.find(substituteId, date)));
		}
		return ret;
	}
}
