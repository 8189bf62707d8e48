package ru.welvatec.preloan.bki;

import javax.ejb.Local;

import ru.welvatec.entity.Glossary;

/**
 * The automatic upload to a credit bureau, switched on and off in the bureau's record (AutoUpload).
 */
@Local
public interface BKIUpload {

	/** "Включена" or "Выключена", with who switched it last. */
	String obtainTimerStatus(String bkiCode);

	/** Switches the bureau's automatic upload on when it is off and off when it is on. */
	void turnOnOff(Glossary user, String bkiCode);
}
