package ru.welvatec.cbr;

import javax.ejb.Stateless;

@Stateless
public class BankSeekControllerBean implements BankSeekController {
}
