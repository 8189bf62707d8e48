package ru.welvatec.cbr.pskUpdateController;

import javax.ejb.Local;

@Local
public interface PskUpdateController {
}
