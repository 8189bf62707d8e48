/*
 * Keeps the read-log switch and its optional password as PbSystemProperty rows looked up by key,
 * and opens the menu glossaries to every active role through GlossaryController.
 */
package ru.welvatec.PbSystem;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.GlossaryController;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.exception.BusinessLogicException;

@Stateless
public class GeneralSystemLogicBean implements GeneralSystemLogic {

	static final String READ_LOG_ON = "readlog.on";
	static final String READ_LOG_PASSWORD = "readlog.password";

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@EJB
	private GlossaryController ejbGloss;

	@Override
	public Boolean getReadLogOn() {
		PbSystemProperty prop = em.find(PbSystemProperty.class, READ_LOG_ON);
		// A missing row, or any value other than "true" ignoring case, reads as off.
		return prop != null && Boolean.parseBoolean(prop.getValue());
	}

	@Override
	public void switchReadLogOn(Boolean on, String password) {
		PbSystemProperty stored = em.find(PbSystemProperty.class, READ_LOG_PASSWORD);
		// The password is checked only when a stored row with a non-null value exists; without
		// one, any password, null included, is accepted.
		if (stored != null && stored.getValue() != null && !Objects.equals(stored.getValue(), password))
			throw new BusinessLogicException("Неверный пароль");
		PbSystemProperty prop = em.find(PbSystemProperty.class, READ_LOG_ON);
		// Creates the row on first use; otherwise it changes the managed entity, which the
		// container's transaction writes at commit.
		if (prop == null)
			em.persist(new PbSystemProperty(READ_LOG_ON, String.valueOf(Boolean.TRUE.equals(on))));
		else
			prop.setValue(String.valueOf(Boolean.TRUE.equals(on)));
	}

	@Override
	public void giveMenuAccessToAllRoles() {
		Set<String> roles = new HashSet<>();
		for (Glossary role : ejbGloss.findAllActive("ROLESACC"))
			roles.add(role.getCode());
		// Every record of the MenuFolder and MenuItem glossaries gets the same set of active role
		// codes.
		for (String dict : new String[] { "MenuFolder", "MenuItem" })
			for (Glossary record : ejbGloss.findAll(dict))
				ejbGloss.updateAccess(record.getId(), roles);
	}
}
