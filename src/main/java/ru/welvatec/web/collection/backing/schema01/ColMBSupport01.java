package ru.welvatec.web.collection.backing.schema01;

import javax.ejb.Local;

@Local
public interface ColMBSupport01 {
}
