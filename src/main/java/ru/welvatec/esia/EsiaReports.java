package ru.welvatec.esia;

import javax.ejb.Local;

@Local
public interface EsiaReports {
}
