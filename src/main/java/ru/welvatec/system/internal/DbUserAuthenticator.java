/*
 * Checks a login's password against the hash stored in PBUSERENT and reads the login's groups from
 * PBUSERGROUP, which also serve as its roles. Each query opens its own connection through
 * ConnectionProvider and closes it when done, and any SQLException is rethrown through
 * AuthErrors.queryFailed.
 */
package ru.welvatec.system.internal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.enterprise.context.ApplicationScoped;

@ApplicationScoped
public class DbUserAuthenticator implements UserRepository, RoleProvider {

  @Override
  public boolean checkPassword(String login, String password) {
    // For an unknown login this is null, and matches then compares a SHA-256 string with null, so
    // the check fails.
    String passwordBd = loadPasswordHash(login);
    return PasswordHasher.matches(password, passwordBd);
  }

  private String loadPasswordHash(String login) {
    try {
      final String sql = "SELECT PASSWORD FROM PBUSERENT WHERE USERNAME = ?";
      try(final Connection conn = ConnectionProvider.openConnection();
          PreparedStatement ps = conn.prepareStatement(sql)) {

        ps.setString(1, login);
        try(ResultSet rs = ps.executeQuery()) {
          // Only the first row is read, so duplicate usernames are not detected.
          if(rs.next()) {
            return rs.getString(1);
          }
        }
      }

      return null;
    } catch (SQLException e) {
      throw AuthErrors.queryFailed(e);
    }
  }

  @Override
  public Set<String> getGroups(String login) {
    try {
      final String sql = "SELECT GROUPNAME FROM PBUSERGROUP WHERE USERNAME = ?";
      try (final Connection conn = ConnectionProvider.openConnection();
          PreparedStatement ps = conn.prepareStatement(sql)
      ) {
        ps.setString(1, login);
        try (ResultSet rs = ps.executeQuery()){
          // A login with no groups yields an empty set, not null.
          final Set<String> groups = new HashSet<>();
          while (rs.next()) {
            groups.add(rs.getString(1));
          }

          return groups;
        }
      }
    } catch (SQLException e) {
      throw AuthErrors.queryFailed(e);
    }
  }

  /** Роли пользователя — его группы. */
  @Override
  public Collection<String> findRoles(String login) {
    // Returns the same new HashSet built by getGroups on each call.
    return getGroups(login);
  }
}
