package ru.welvatec.web.glossary;

import javax.ejb.Stateless;

@Stateless
public class HistoryEditSupportBean implements HistoryEditSupport {
}
