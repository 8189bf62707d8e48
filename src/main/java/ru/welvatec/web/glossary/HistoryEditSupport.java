package ru.welvatec.web.glossary;

import javax.ejb.Local;

@Local
public interface HistoryEditSupport {
}
