/*
 * Reads and writes string values by code in PB_SYSTEM_PROPERTIES. Each call opens a new connection
 * from ConnectionProvider and closes it, with its statements and results, through
 * try-with-resources. Reading a missing code throws. Writing updates an existing row or inserts a
 * new one. SQLExceptions are turned into AuthErrors.database.
 */
package ru.welvatec.system.internal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.enterprise.context.ApplicationScoped;

@ApplicationScoped
public class SystemPropertyStore {

    public String getProperty(String code) {
        try (Connection connection = ConnectionProvider.openConnection();
                PreparedStatement statement = connection.prepareStatement("SELECT VALUE FROM PB_SYSTEM_PROPERTIES WHERE CODE = ?")) {
            statement.setString(1, code);
            try (ResultSet rows = statement.executeQuery()) {
                // If several rows share a code, the first row's value is returned. A missing code
                // throws propertyNotFound, but a stored SQL NULL comes back as null.
                if (rows.next()) {
                    return rows.getString(1);
                }
                throw AuthErrors.propertyNotFound();
            }
        } catch (SQLException e) {
            throw AuthErrors.database(e);
        }
    }

    public void setProperty(String code, String value) {
        try (Connection connection = ConnectionProvider.openConnection()) {
            // The existence check, then the UPDATE or INSERT, all run on the same connection.
            if (propertyExists(connection, code)) {
                try (PreparedStatement statement = connection.prepareStatement("UPDATE PB_SYSTEM_PROPERTIES SET VALUE = ? WHERE CODE = ?")) {
                    statement.setString(1, value);
                    statement.setString(2, code);
                    statement.executeUpdate();
                }
            } else {
                try (PreparedStatement statement = connection.prepareStatement("INSERT INTO PB_SYSTEM_PROPERTIES(CODE, VALUE) VALUES(?, ?)")) {
                    statement.setString(1, code);
                    statement.setString(2, value);
                    statement.executeUpdate();
                }
            }
        } catch (SQLException e) {
            throw AuthErrors.database(e);
        }
    }

    private boolean propertyExists(Connection connection, String code) throws SQLException {
        try (PreparedStatement query = connection.prepareStatement("SELECT 1 FROM PB_SYSTEM_PROPERTIES WHERE CODE = ?")) {
            query.setString(1, code);
            try (ResultSet rows = query.executeQuery()) {
                return rows.next();
            }
        }
    }
}
