package ru.welvatec.preloan.smev;

import javax.ejb.Stateless;

@Stateless
public class SmevConnectorBean implements SmevConnector {
}
