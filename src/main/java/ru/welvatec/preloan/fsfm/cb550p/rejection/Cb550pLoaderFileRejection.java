package ru.welvatec.preloan.fsfm.cb550p.rejection;

import java.io.Serializable;

public class Cb550pLoaderFileRejection implements Serializable {

	private static final long serialVersionUID = 1L;
}
