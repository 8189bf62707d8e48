package ru.welvatec.cbr.portal;

import javax.ejb.Stateless;

@Stateless
public class CbrPortalLogicBean implements CbrPortalLogic {
}
