package ru.welvatec;

import javax.ejb.Stateless;

@Stateless
public class SystemWorksBean implements SystemWorks {
}
