package ru.welvatec.cbr;

import javax.ejb.Local;

@Local
public interface BankSeekController {
}
