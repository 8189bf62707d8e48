package ru.welvatec.preloan.bki.adapter.parse;

import javax.ejb.Stateless;

@Stateless
public class BKIParseBean implements BKIParse {
}
