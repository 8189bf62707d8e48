package ru.welvatec.collection.schema1;

import javax.ejb.Local;

@Local
public interface CollectionGeneralLogic {
}
