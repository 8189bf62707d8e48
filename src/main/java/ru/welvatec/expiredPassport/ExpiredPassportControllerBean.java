package ru.welvatec.expiredPassport;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
public class ExpiredPassportControllerBean implements ExpiredPassportController {

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@Override
	public Boolean isExpired(String series, String number) {
		return !em.createQuery("select p.id from ExpiredPassport p where p.series = :series and p.number = :number", Long.class)
				.setParameter("series", ExpiredPassport.digits(series)).setParameter("number", ExpiredPassport.digits(number))
				.setMaxResults(1).getResultList().isEmpty();
	}
}
