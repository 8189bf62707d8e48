package ru.welvatec.web.aml;

import javax.ejb.Local;

@Local
public interface AMLSupport {
}
