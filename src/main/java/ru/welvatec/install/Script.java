package ru.welvatec.install;

import java.io.Serializable;

import ru.welvatec.install.scriptParams.ScriptParameters;

/**
 * A script of the application's update: a piece of work on the database run once by an administrator
 * in technological mode (InstallLibrary notes which scripts have run). A script may ask for
 * parameters (defineParameters), which the administrator gives before it runs.
 */
public abstract class Script implements Serializable {

	private static final long serialVersionUID = 1L;

	private ScriptParameters parameters;
	private boolean canBeRun = true;
	private String retMessage;

	/** The script's name: its class's simple name. */
	public String obtainName() {
		return getClass().getSimpleName();
	}

	/** What the script does, in a line. */
	public abstract String obtainShortDescription();

	/** True when the script must be run before the update is complete. */
	public boolean obtainIsRequired() {
		return false;
	}

	/**
	 * TRUE when the script must run before the documents and dictionaries are loaded, FALSE when after
	 * them, null when that does not matter (then obtainMustRunComment says when).
	 */
	public Boolean obtainMustRunBeforeLoadDocsAndDictionaries() {
		return null;
	}

	/** When to run the script, if neither before nor after the load of documents and dictionaries. */
	public String obtainMustRunComment() {
		return null;
	}

	/** Declares the script's parameters (none by default). */
	protected void defineParameters(ScriptParameters parameters) {
	}

	/** Makes the script's parameters anew; if that fails the script cannot be run. */
	public void initParameters() {
		parameters = new ScriptParameters();
		try {
			defineParameters(parameters);
			canBeRun = true;
		} catch (RuntimeException e) {
			canBeRun = false;
		}
	}

	public ScriptParameters getParameters() {
		return parameters;
	}

	public Boolean getCanBeRun() {
		return canBeRun;
	}

	/** What the last run reports (null when nothing). */
	public String obtainRetMessage() {
		return retMessage;
	}

	protected void setRetMessage(String retMessage) {
		this.retMessage = retMessage;
	}

	/** Does the script's work (InstallLibrary runs it in a transaction). */
	public abstract void run();
}
