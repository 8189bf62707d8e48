package ru.welvatec.abs;

import javax.ejb.Stateless;

@Stateless
public class QueryABSBean implements QueryABS {
}
