package ru.welvatec;

import java.sql.Timestamp;

/**
 * Times of the running application.
 */
public final class GlossaryRepositoryBean {

	/** When the application was deployed (as near as can be known: when this class was loaded). */
	public static final Timestamp APPROX_DEPLOY_DATE = new Timestamp(System.currentTimeMillis());

	private GlossaryRepositoryBean() {
	}
}
