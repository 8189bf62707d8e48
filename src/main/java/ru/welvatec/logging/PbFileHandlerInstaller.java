package ru.welvatec.logging;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.Singleton;
import javax.ejb.Startup;

/**
 * Attaches a PbFileHandler to logger ru.welvatec when the application starts (unless one is
 * attached already), so that the log viewer finds the application's log files, and takes it off
 * when the application stops. The folder is the system property pb.log.dir (default: folder pb-logs
 * of the temporary folder); files are closed at 10 MB.
 */
@Singleton
@Startup
public class PbFileHandlerInstaller {

	private static final long MAX_FILE_SIZE = 10L * 1024 * 1024;

	private PbFileHandler handler;

	@PostConstruct
	public void install() {
		Logger logger = Logger.getLogger("ru.welvatec");
		for (Handler h : logger.getHandlers())
			if (h instanceof PbFileHandler)
				return;
		String dir = System.getProperty("pb.log.dir", new File(System.getProperty("java.io.tmpdir"), "pb-logs").getPath());
		handler = new PbFileHandler(new File(dir), MAX_FILE_SIZE);
		logger.addHandler(handler);
	}

	@PreDestroy
	public void uninstall() {
		if (handler != null) {
			Logger.getLogger("ru.welvatec").removeHandler(handler);
			handler.close();
		}
	}
}
