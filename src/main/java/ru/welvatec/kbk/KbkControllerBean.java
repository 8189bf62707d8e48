package ru.welvatec.kbk;

import javax.ejb.Stateless;

@Stateless
public class KbkControllerBean implements KbkController {
}
