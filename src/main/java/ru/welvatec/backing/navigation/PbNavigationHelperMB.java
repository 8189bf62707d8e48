package ru.welvatec.backing.navigation;

import java.io.Serializable;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.enterprise.context.SessionScoped;
import javax.inject.Named;

/**
 * The session's pages waiting to be opened in new tabs: a page puts a target before it opens the
 * tab, and the new tab's main window takes the oldest target.
 */
@Named("pbNavigationHelperMB")
@SessionScoped
public class PbNavigationHelperMB implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AtomicLong counter = new AtomicLong();
	private final NavigableMap<Long, PbNavigationTarget> targets = new TreeMap<>();

	public NavigableMap<Long, PbNavigationTarget> getTargets() {
		return targets;
	}

	public void putTarget(PbNavigationTarget target) {
		synchronized (targets) {
			targets.put(counter.incrementAndGet(), target);
		}
	}
}
