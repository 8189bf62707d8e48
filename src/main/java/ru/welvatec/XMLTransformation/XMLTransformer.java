package ru.welvatec.XMLTransformation;

import javax.ejb.Local;

@Local
public interface XMLTransformer {
}
