/*
 * Startup singleton that prepares the log database once on deployment: it first ensures the
 * version control row exists, then passes its entity manager to PbEclipseLinkUtils.refreshTables.
 */
package ru.welvatec;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.eclipselink.PbEclipseLinkUtils;

/**
 * Инициализация БД
 */
@Startup
@Singleton(name = "LogInitDAO", mappedName = "Creds-LogDAO-LogInitDAO")
public class LogInitDAOBean implements LogInitDAO {

    @Resource
    SessionContext sessionContext;
    @PersistenceContext(unitName = "LogDAO")
    private EntityManager em;
    @EJB
    private LogDAO ejbLogDAO;

    /**
     * refreshVersion is called through the injected EJB reference, so its REQUIRES_NEW transaction
     * applies and commits before the table refresh starts.
     */
    @PostConstruct
    private void initDB (){
        ejbLogDAO.refreshVersion();
        PbEclipseLinkUtils.refreshTables(em);
    }

}
