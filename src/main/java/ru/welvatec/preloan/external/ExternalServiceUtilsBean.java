/*
 * Answers whether documents of a type are compared with external-service data by looking the type
 * code up in the ControlDocExternalServicesData glossary.
 */
package ru.welvatec.preloan.external;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.entity.Glossary;

@Stateless(name = "ExternalServiceUtils")
public class ExternalServiceUtilsBean implements ExternalServiceUtils {

	static final String DOC_CONTROL_DICT = "ControlDocExternalServicesData";

	@EJB
	private GlossaryController ejbGloss;

	@Override
	public Boolean isDocControlled(String docTypeCode) {
		Glossary rec = ejbGloss.findOrNull(DOC_CONTROL_DICT, docTypeCode);
		// Gives false when there is no record or when its Active value is null or anything but
		// Boolean.TRUE, so the result is never null.
		return rec != null && Boolean.TRUE.equals(rec.obtainAddFieldValue("Active"));
	}
}
