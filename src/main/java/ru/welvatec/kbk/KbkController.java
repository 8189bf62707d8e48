package ru.welvatec.kbk;

import javax.ejb.Local;

@Local
public interface KbkController {
}
