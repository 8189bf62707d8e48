package ru.welvatec.expiredPassport;

import javax.ejb.Local;

@Local
public interface ExpiredPassportController {
}
