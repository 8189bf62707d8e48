package ru.welvatec.abs;

import javax.ejb.Stateless;

@Stateless
public class ABSUtilsBean implements ABSUtils {
}
