package ru.welvatec.aml;

import javax.ejb.Local;

@Local
public interface PurposeLogic {
}
