package ru.welvatec.general;

import javax.ejb.Local;

import ru.welvatec.service.TemporalEntity.TerrStatusUpdate;

/**
 * The update of the list of terrorists and extremists (Terrorist records), by hand or by its timer
 * (record TerroristUpdate of glossary Timers).
 */
@Local
public interface TerroristUpdateTimer {

	/**
	 * Replaces the list by the newest file of the folder of general option PATH_TERRORISTS, unless that
	 * file is the one loaded last: a text file of lines "full name;birth date (dd.MM.yyyy);document
	 * series;document number;INN;description" (empty parts allowed; a line whose birth date is not a date, such as a line of titles, is skipped).
	 */
	TerrStatusUpdate update();
}
