package ru.welvatec.backing;

import java.io.Serializable;

/**
 * The announcement to every user shown in the header of the main page; the service page edits it
 * through PbApplicationContext.
 */
public class GlobalAnnouncementsMB implements Serializable {

	private static final long serialVersionUID = 1L;
}
