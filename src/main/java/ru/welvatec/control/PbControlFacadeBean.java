package ru.welvatec.control;

import javax.ejb.Stateless;

@Stateless
public class PbControlFacadeBean implements PbControlFacade {
}
