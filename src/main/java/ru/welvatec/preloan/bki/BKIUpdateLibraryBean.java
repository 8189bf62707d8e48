/*
 * Reports whether the bki external service is active and whether a client type code is listed in a
 * general option.
 */
package ru.welvatec.preloan.bki;

import java.util.Arrays;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.preloan.external.ExternalServiceClient;

@Stateless(name = "BKIUpdateLibrary")
public class BKIUpdateLibraryBean implements BKIUpdateLibrary {

	static final String OPTION_CLIENT_TYPES = "BkiUpdateClientTypes";

	@EJB
	private GlossaryController ejbGloss;

	@Override
	public Boolean obtainServiceActivity() {
		return ExternalServiceClient.isActive(BKILibraryBean.SERVICE);
	}

	@Override
	public Boolean obtainUpdateClientActivity(String clientTypeCode) {
		String types = ejbGloss.obtainGeneralOptionVal(OPTION_CLIENT_TYPES);
		// The option is split on commas or semicolons, with any spaces around them: " FL, UL ;IP"
		// gives FL, UL, IP. A missing option gives false.
		return types != null && Arrays.asList(types.trim().split("\\s*[,;]\\s*")).contains(clientTypeCode);
	}
}
