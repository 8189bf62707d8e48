package ru.welvatec.control;

import javax.ejb.Local;

@Local
public interface PbControlFacade {
}
