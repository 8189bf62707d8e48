package ru.welvatec.preloan.bbr;

import javax.ejb.Stateless;

@Stateless
public class BBRExcelImportBean implements BBRExcelImport {
}
