package ru.welvatec.fias;

import javax.ejb.Stateless;

@Stateless
public class PbAddressControllerBean implements PbAddressController {
}
