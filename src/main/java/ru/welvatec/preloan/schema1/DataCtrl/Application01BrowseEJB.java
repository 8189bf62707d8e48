package ru.welvatec.preloan.schema1.DataCtrl;

import javax.ejb.Local;

@Local
public interface Application01BrowseEJB {
}
