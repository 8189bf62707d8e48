/*
 * Maps a service code to one of the four injected service libraries. The match is exact and
 * case-sensitive.
 */
package ru.welvatec.preloan.external;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.fns.smev.SmevFNS;
import ru.welvatec.preloan.integrum.IntegrumLibrary;
import ru.welvatec.preloan.kontur.KonturLibrary;
import ru.welvatec.preloan.spark.SparkLibrary;

@Stateless(name = "ExternalServiceSelector")
public class ExternalServiceSelectorBean implements ExternalServiceSelector {

	@EJB
	private SparkLibrary ejbSpark;
	@EJB
	private IntegrumLibrary ejbIntegrum;
	@EJB
	private KonturLibrary ejbKontur;
	@EJB
	private SmevFNS ejbSmevFns;

	@Override
	public ExternalServiceLibrary obtainServiceByCode(String serviceCode) {
		// A null code is turned into "" so the switch does not throw NullPointerException. It
		// falls to the default instead and raises BusinessLogicException.
		switch (serviceCode == null ? "" : serviceCode) {
		case "SPARK":
			return ejbSpark;
		case "INTEGRUM":
			return ejbIntegrum;
		case "KONTUR":
			return ejbKontur;
		case "SMEV_FNS":
			return ejbSmevFns;
		default:
			throw new BusinessLogicException("Неизвестный внешний сервис %s", serviceCode);
		}
	}
}
