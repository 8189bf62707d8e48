package ru.welvatec.preloan.fsfm.cb550p.rejection;

import javax.ejb.Stateless;

@Stateless
public class Cb550pRejectionControllerBean implements Cb550pRejectionController {
}
