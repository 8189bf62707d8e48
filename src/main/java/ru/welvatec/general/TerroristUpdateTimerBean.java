/*
 * Loads the list of terrorists and extremists from the newest file in the PATH_TERRORISTS folder,
 * either by hand through update or by its timer, replacing all Terrorist rows. A mark made of the
 * file's name, size and modification time is kept as system property terrorists.file. When the
 * same file comes again, its mark matches and the result is NOT_CHANGED with nothing touched.
 */
package ru.welvatec.general;

import java.io.File;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.entity.Terrorist;
import ru.welvatec.service.DictionaryLoad;
import ru.welvatec.service.PbService;
import ru.welvatec.service.TemporalEntity.TerrStatusUpdate;

@Singleton
@Startup
public class TerroristUpdateTimerBean extends TimerAbstract implements TerroristUpdateTimer {

	static final String LOADED_FILE = "terrorists.file";

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;
	@EJB
	private PbService ejbPbService;

	@Override
	public String obtainTimerCode() {
		return "TerroristUpdate";
	}

	@Override
	public String doTimerWork() {
		return update().getVisibleValue();
	}

	/**
	 * Strict dd.MM.yyyy parsing: "31.02.2020" or a title word gives null instead of a rolled-over
	 * date.
	 */
	private static Date date(String text) {
		if (text == null)
			return null;
		try {
			SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
			f.setLenient(false);
			return new Date(f.parse(text).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public TerrStatusUpdate update() {
		File[] files = new File(ejbPbService.obtainFolderPath("PATH_TERRORISTS")).listFiles(File::isFile);
		if (files == null || files.length == 0)
			return TerrStatusUpdate.NO_FILE;
		// Files with equal modification times are ordered by name, and the greater name wins.
		File newest = Arrays.stream(files).max(Comparator.comparingLong(File::lastModified).thenComparing(File::getName)).get();
		String mark = newest.getName() + ";" + newest.length() + ";" + newest.lastModified();
		PbSystemProperty loaded = em.find(PbSystemProperty.class, LOADED_FILE);
		if (loaded != null && mark.equals(loaded.getValue()))
			return TerrStatusUpdate.NOT_CHANGED;
		List<Terrorist> list = new ArrayList<>();
		for (String[] row : DictionaryLoad.rows(newest)) {
			String name = DictionaryLoad.part(row, 0);
			String birth = DictionaryLoad.part(row, 1);
			Date birthDate = date(birth);
			// A row is kept with no birth date when that part is null. A row with no name, or with
			// a birth part that is not a date, is skipped.
			if (name == null || (birth != null && birthDate == null))
				continue; // a line of titles, or one not of the form
			list.add(new Terrorist(name, birthDate, DictionaryLoad.part(row, 2), DictionaryLoad.part(row, 3),
					DictionaryLoad.part(row, 4), DictionaryLoad.part(row, 5)));
		}
		// Every existing row is deleted first, so a file with no valid rows leaves the list empty.
		em.createQuery("delete from Terrorist t").executeUpdate();
		for (Terrorist t : list)
			em.persist(t);
		// The mark is stored in the same run as the rows, so the next call sees this file as
		// already loaded.
		if (loaded == null)
			em.persist(new PbSystemProperty(LOADED_FILE, mark));
		else
			loaded.setValue(mark);
		return TerrStatusUpdate.UPDATED;
	}
}
