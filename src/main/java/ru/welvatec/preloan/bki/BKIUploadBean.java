package ru.welvatec.preloan.bki;

import javax.ejb.Stateless;

@Stateless
public class BKIUploadBean implements BKIUpload {
}
