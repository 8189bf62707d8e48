package ru.welvatec.timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The timers of the application, registered by their implementations when they start, by code.
 */
public final class PbTimerTaskStorage {

	private static final PbTimerTaskStorage INSTANCE = new PbTimerTaskStorage();

	private final Map<String, PbTimerTask> tasks = new ConcurrentHashMap<String, PbTimerTask>();

	private PbTimerTaskStorage() {
	}

	public static PbTimerTaskStorage getInstance() {
		return INSTANCE;
	}

	/** Registers the task, in place of a task of the same code. */
	public void register(PbTimerTask task) {
		tasks.put(task.getCode(), task);
	}

	public void unregister(String code) {
		tasks.remove(code);
	}

	/** The task of the code; null when no implementation of it has started. */
	public PbTimerTask findByCode(String code) {
		return code == null ? null : tasks.get(code);
	}

	public List<PbTimerTask> findAll() {
		return new ArrayList<PbTimerTask>(tasks.values());
	}
}
