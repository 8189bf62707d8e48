package ru.welvatec.users.TemporalEntity;

import java.io.Serializable;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A row of the list of users whose tasks can be handed over: the user (record of glossary USER), whether the user is away, and who has the user's tasks meanwhile.
 */
public class UserManagementItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private Glossary user;
	private Boolean flagTemporaryAbsence;
	private Glossary temporaryResponsible;

	public UserManagementItem(Glossary user, Boolean flagTemporaryAbsence, Glossary temporaryResponsible) {
		this.user = user;
		this.flagTemporaryAbsence = flagTemporaryAbsence;
		this.temporaryResponsible = temporaryResponsible;
	}

	public Glossary getUser() {
		return user;
	}

	public Boolean getFlagTemporaryAbsence() {
		return flagTemporaryAbsence;
	}

	public Glossary getTemporaryResponsible() {
		return temporaryResponsible;
	}

	public Long getId() {
		return user.getId();
	}

	@Override
	public Object getKey() {
		return user.getId();
	}
}
