/*
 * Reads and toggles a bureau's automatic upload flag, which is kept in additional fields of its
 * BKI glossary record together with who changed it last.
 */
package ru.welvatec.preloan.bki;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;

@Stateless(name = "BKIUpload")
public class BKIUploadBean implements BKIUpload {

	@EJB
	private GlossaryController ejbGloss;

	@Override
	public String obtainTimerStatus(String bkiCode) {
		Glossary bki = ejbGloss.find("BKI", bkiCode);
		String state = Boolean.TRUE.equals(bki.obtainAddFieldValue("AutoUpload")) ? "Включена" : "Выключена";
		Object by = bki.obtainAddFieldValue("AutoUploadUser");
		// When no user is recorded, only the state word is returned.
		return by == null ? state : state + " (" + by + ")";
	}

	@Override
	public void turnOnOff(Glossary user, String bkiCode) {
		Glossary bki = ejbGloss.find("BKI", bkiCode);
		// A null or non-Boolean AutoUpload counts as off and becomes true; TRUE becomes false.
		ejbGloss.putAddFieldValue(bki, "AutoUpload", !Boolean.TRUE.equals(bki.obtainAddFieldValue("AutoUpload")));
		// A null user clears AutoUploadUser, so the status then shows no name.
		ejbGloss.putAddFieldValue(bki, "AutoUploadUser", user == null ? null : user.getVisibleValue());
		ejbGloss.edit(bki, PbSystemData.getServerDate());
	}
}
