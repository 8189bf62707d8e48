package ru.welvatec.expiredPassport;

import javax.ejb.Stateless;

@Stateless
public class ExpiredPassportControllerBean implements ExpiredPassportController {
}
