package ru.welvatec.entity.XMLTransformation;

import java.sql.Blob;

import javax.persistence.Entity;
import javax.persistence.Table;

import ru.welvatec.entity.PbCodedData;

/**
 * An XSL transformation (an .xslt file), stored under the code its descriptor names.
 */
@Entity
@Table(name = "XSLT")
public class XSLT extends PbCodedData {

	private static final long serialVersionUID = 1L;

	public XSLT() {
	}

	public XSLT(String code, Blob data) {
		super(code, data);
	}
}
