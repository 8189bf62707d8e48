package ru.welvatec.preloan.schema2;

import javax.ejb.Stateless;

@Stateless
public class ScoringBean implements Scoring {
}
