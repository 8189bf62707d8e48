package ru.welvatec.web.aml;

import javax.ejb.Stateless;

@Stateless
public class AMLSupportBean implements AMLSupport {
}
