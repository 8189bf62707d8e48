/*
 * Task list variant of CollectionTasksMB that fixes several column flags, widens the set of
 * manager roles and reads a date flag and the sort order from extra fields of the user's position
 * glossary entry.
 */
package ru.welvatec.backing.collection.schema06;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.backing.collection.schema01.CollectionTasksMB;
import ru.welvatec.entity.Glossary;

public class CollectionTasks06MB extends CollectionTasksMB {

	public CollectionTasks06MB() {
		super();
	}

	@Override
	public Boolean getIsCollectionRuk() {
		// The user counts as a manager with any of the listed roles or as an admin.
		return ejbMainSingleton.isUserInRoles("CollectionRUK, CollectionTORUK, CollectionUSRRBOOSRUK, CollectionUSRRBOOSRUKPORTF, TORUK") || ejbMainSingleton.isAdmin();
	}
	
	@Override
	public Boolean getShowTime() {
		return false;
	}
	
	@Override
	public Boolean getShowPlanDate() {
		return true;
	}
	
	@Override
	public String getResponsibleRoles() {
		return null;
	}
	

	@Override
	public Boolean getShowDate() {
		Glossary position = obtainUserPosition();
		// A null position or a missing TasksShowDate field both give false; a present value must
		// be a Boolean, or the cast fails.
		Boolean ret = position == null ? false : 
						position.obtainAddFieldValue("TasksShowDate") == null ? false :
										((Boolean) position.obtainAddFieldValue("TasksShowDate")).booleanValue();
		return ret.booleanValue();
	}
	
	public Long getTaskDocumentId() {
		return obtainSelectedId();
	}

	@Override
	protected String getSortFieldName() {
		Glossary position = obtainUserPosition();
		// The position's TasksSortFieldName is used when it is not blank; a null position or a
		// blank value falls back to "type,datePlan".
		String ret = position == null ? null : (String) obtainUserPosition().obtainAddFieldValue("TasksSortFieldName");
		if (StringUtils.isNoneBlank(ret))
			return ret;
		return "type,datePlan";
	}

	@Override
	public Boolean getColumnSaldoRendered() {
		return false;
	}
	
}
