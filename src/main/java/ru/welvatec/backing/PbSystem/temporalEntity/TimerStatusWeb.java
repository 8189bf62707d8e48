/*
 * Immutable snapshot of one timer's state for display: description, info text, whether it is
 * running, last start and end times, and an optional next fire time. Equality ignores info and
 * nextTimeout.
 */
package ru.welvatec.backing.PbSystem.temporalEntity;

import java.sql.Timestamp;
import java.util.Objects;

public class TimerStatusWeb {
    private final String descr;
    private final String info;
    private final boolean inProgress;
    private final Timestamp dateStart;
    private final Timestamp dateEnd;
    private final Timestamp nextTimeout;

    /**
     * Delegates with nextTimeout null, which means no scheduled firing.
     */
    public TimerStatusWeb(String descr, String info, boolean inProgress, Timestamp dateStart, Timestamp dateEnd) {
        this(descr, info, inProgress, dateStart, dateEnd, null);
    }

    /**
     * nextTimeout: when the timer fires next, null when it is not scheduled.
     */
    public TimerStatusWeb(String descr, String info, boolean inProgress, Timestamp dateStart, Timestamp dateEnd,
                          Timestamp nextTimeout) {
        this.nextTimeout = nextTimeout;
        this.descr = descr;
        this.inProgress = inProgress;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.info = info;
    }

    public String getDescr() {
        return descr;
    }

    public String getInfo() {
        return info;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public Timestamp getDateStart() {
        return dateStart;
    }

    public Timestamp getDateEnd() {
        return dateEnd;
    }

    public Timestamp getNextTimeout() {
        return nextTimeout;
    }

    /**
     * Compares descr, inProgress, dateStart and dateEnd only, so two statuses that differ just in
     * info or nextTimeout are equal. hashCode uses the same four fields, which keeps the two
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a subclass instance never equals a TimerStatusWeb.
        if (o == null || getClass() != o.getClass()) return false;
        TimerStatusWeb status = (TimerStatusWeb)o;
        return inProgress == status.inProgress &&
                Objects.equals(descr, status.descr) &&
                Objects.equals(dateStart, status.dateStart) &&
                Objects.equals(dateEnd, status.dateEnd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(descr, inProgress, dateStart, dateEnd);
    }
}
