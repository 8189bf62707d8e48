package ru.welvatec.general.DataCtrl;

import javax.ejb.Local;

@Local
public interface GeneralBrowses {
}
