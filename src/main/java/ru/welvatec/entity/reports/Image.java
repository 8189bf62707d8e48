package ru.welvatec.entity.reports;

import java.sql.Blob;

import javax.persistence.Entity;
import javax.persistence.Table;

import ru.welvatec.entity.PbCodedData;

/**
 * An image of reports (a .jpg file), stored under the name of its file.
 */
@Entity
@Table(name = "REPORTIMAGE")
public class Image extends PbCodedData {

	private static final long serialVersionUID = 1L;

	public Image() {
	}

	public Image(String code, Blob data) {
		super(code, data);
	}
}
