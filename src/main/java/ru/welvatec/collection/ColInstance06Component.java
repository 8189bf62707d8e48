package ru.welvatec.collection;

/**
 * The instances of a schema-06 legal case (CollectionLegalCase), in the legal case component ColLegalCase06MB edits; ColLegalCase06MB forgets their state (PbTransportUtils.clear) when the case changes, and its doChangeInstanceDoc is the callback. The members are those of ColInstance01Component.
 */
public class ColInstance06Component extends ColInstance01Component {
}
