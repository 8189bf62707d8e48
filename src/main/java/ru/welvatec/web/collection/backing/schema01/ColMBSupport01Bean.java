package ru.welvatec.web.collection.backing.schema01;

import javax.ejb.Stateless;

@Stateless
public class ColMBSupport01Bean implements ColMBSupport01 {
}
