package ru.welvatec;

import javax.ejb.Stateless;

@Stateless
public class TestBean implements Test {
}
