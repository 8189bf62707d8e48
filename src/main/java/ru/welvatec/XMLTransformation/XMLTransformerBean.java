package ru.welvatec.XMLTransformation;

import javax.ejb.Stateless;

@Stateless
public class XMLTransformerBean implements XMLTransformer {
}
