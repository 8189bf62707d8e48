package ru.welvatec.preloan.fsfm.cb550p.rejection;

import javax.ejb.Local;

@Local
public interface Cb550pRejectionController {
}
