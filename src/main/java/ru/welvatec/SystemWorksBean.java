/*
 * Marks an application update as confirmed. The required scripts not yet run are checked first;
 * then the required versions are stored and a note of the confirming time and user is written to a
 * system property.
 */
package ru.welvatec;

import java.text.SimpleDateFormat;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.install.Script;
import ru.welvatec.preloan.InstallLibrary;
import ru.welvatec.service.PbService;
import ru.welvatec.system01.PbMainSingleton;

@Stateless
public class SystemWorksBean implements SystemWorks {

	static final String CONFIRMED = "update.confirmed";

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;
	@EJB
	private InstallLibrary ejbInstall;
	@EJB
	private PbService ejbService;
	@EJB
	private PbMainSingleton ejbMainSingleton;

	@Override
	public void confirmUpdateComplete() {
		StringBuilder left = new StringBuilder();
		// Joins the pending script names with commas, so scripts A and B give "A, B"; any pending
		// name blocks confirmation before anything is stored.
		for (Script s : ejbInstall.obtainOnlyNewRequiredScripts())
			left.append(left.length() > 0 ? ", " : "").append(s.obtainName());
		if (left.length() > 0)
			throw new BusinessLogicException("Обновление не завершено: не прогнаны обязательные скрипты %s", left);
		ejbService.storeRequiredVersions();
		String note = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(PbSystemData.getServerDate()) + " "
				+ ejbMainSingleton.obtainCurrentUserCode() + " (сборка от "
				+ new SimpleDateFormat("dd.MM.yyyy HH:mm").format(GlossaryRepositoryBean.APPROX_DEPLOY_DATE) + ")";
		// Creates the property on the first confirmation, else overwrites the value of the managed
		// entity, which is saved when the transaction commits.
		PbSystemProperty p = em.find(PbSystemProperty.class, CONFIRMED);
		if (p == null)
			em.persist(new PbSystemProperty(CONFIRMED, note));
		else
			p.setValue(note);
	}
}
