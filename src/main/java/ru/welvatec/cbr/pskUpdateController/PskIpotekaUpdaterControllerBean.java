package ru.welvatec.cbr.pskUpdateController;

import javax.ejb.Stateless;

@Stateless
public class PskIpotekaUpdaterControllerBean implements PskIpotekaUpdaterController {
}
