package ru.welvatec.preloan.fns.smev;

import javax.ejb.Stateless;

@Stateless
public class SmevFNSBean implements SmevFNS {
}
