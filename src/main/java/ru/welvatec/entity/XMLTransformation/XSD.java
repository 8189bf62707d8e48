package ru.welvatec.entity.XMLTransformation;

import java.sql.Blob;

import javax.persistence.Entity;
import javax.persistence.Table;

import ru.welvatec.entity.PbCodedData;

/**
 * An XML schema (an .xsd file), stored under the name of its file.
 */
@Entity
@Table(name = "XSD")
public class XSD extends PbCodedData {

	private static final long serialVersionUID = 1L;

	public XSD() {
	}

	public XSD(String code, Blob data) {
		super(code, data);
	}
}
