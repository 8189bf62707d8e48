package ru.welvatec.web.preloan.backing;

import javax.ejb.Local;

@Local
public interface PlMBSupport01 {
}
