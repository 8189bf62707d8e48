package ru.welvatec.clients;

/**
 * The property of a client in the schema-06 cards: the ClientProperty01 component under its own class, whose
 * transport the schema-06 debt card clears (DebtEdit06MB) when the debtor's property changes.
 */
public class ClientProperty06Component extends ClientProperty01Component {
}
