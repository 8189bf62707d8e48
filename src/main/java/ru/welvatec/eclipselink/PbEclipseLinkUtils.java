package ru.welvatec.eclipselink;

import java.sql.Connection;

import javax.persistence.EntityManager;

import org.eclipse.persistence.jpa.JpaEntityManager;
import org.eclipse.persistence.sessions.server.ServerSession;
import org.eclipse.persistence.tools.schemaframework.SchemaManager;

/**
 * EclipseLink helpers shared by the DAO beans.
 */
public final class PbEclipseLinkUtils {

	private PbEclipseLinkUtils() {
	}

	/**
	 * The JDBC connection the entity manager works on. Inside a transaction this is the
	 * transaction's connection; it must not be closed by the caller.
	 */
	public static Connection unwrapConnection(EntityManager em) {
		return em.unwrap(Connection.class);
	}

	/**
	 * Creates the tables of the entity manager's persistence unit that are missing and adds the
	 * columns that are missing in the existing ones. Existing data is kept.
	 */
	public static void refreshTables(EntityManager em) {
		JpaEntityManager jpaEm = em.unwrap(JpaEntityManager.class);
		ServerSession session = jpaEm.getServerSession();
		SchemaManager manager = new SchemaManager(session);
		manager.extendDefaultTables(true);
	}
}
