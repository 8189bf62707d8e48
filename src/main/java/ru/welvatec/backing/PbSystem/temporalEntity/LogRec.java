/*
 * Mutable row describing one log entry for a table model. It holds the parsed parts of the entry
 * (time, level, logger, thread, source class and method, short and full message, stack trace)
 * together with the raw text in original. The row key comes from ind.
 */
package ru.welvatec.backing.PbSystem.temporalEntity;

import java.sql.Timestamp;

import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

public class LogRec implements PbTableModelItem {
    /**
     * Row index. It has no setter, so only the full constructor sets it, and getKey needs it
     * non-null.
     */
    private Integer ind;
    private Timestamp date;
    private LogLvl level;
    private String loggerName;
    private Integer threadId;
    private String sourceClassName;
    private String sourceMethodName;
    private String shortMessage;
    private String fullMessage;
    private String stackTrace;
    /**
     * Unparsed text of the entry, kept alongside the parsed parts.
     */
    private String original;

    /**
     * Leaves every field null, including ind.
     */
    public LogRec() {
    }

    /**
     * The parameter order differs from the field order: original comes second, right after ind.
     */
    public LogRec(Integer ind, String original, Timestamp date, LogLvl level, String loggerName, Integer threadId, String sourceClassName, String sourceMethodName, String shortMessage, String fullMessage, String stackTrace) {
        this.ind = ind;
        this.date = date;
        this.level = level;
        this.loggerName = loggerName;
        this.threadId = threadId;
        this.sourceClassName = sourceClassName;
        this.sourceMethodName = sourceMethodName;
        this.shortMessage = shortMessage;
        this.fullMessage = fullMessage;
        this.stackTrace = stackTrace;
        this.original = original;
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }

    public Timestamp getDate() {
        return date;
    }

    public void setLevel(LogLvl level) {
        this.level = level;
    }

    public LogLvl getLevel() {
        return level;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public void setThreadId(Integer threadId) {
        this.threadId = threadId;
    }

    public Integer getThreadId() {
        return threadId;
    }

    public void setSourceClassName(String sourceClassName) {
        this.sourceClassName = sourceClassName;
    }

    public String getSourceClassName() {
        return sourceClassName;
    }

    public void setSourceMethodName(String sourceMethodName) {
        this.sourceMethodName = sourceMethodName;
    }

    public String getSourceMethodName() {
        return sourceMethodName;
    }

    public void setShortMessage(String shortMessage) {
        this.shortMessage = shortMessage;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public void setFullMessage(String fullMessage) {
        this.fullMessage = fullMessage;
    }

    public String getFullMessage() {
        return fullMessage;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getOriginal() {
        return original;
    }

    /**
     * Returns the index as text, so ind 5 gives the key "5"; keys are unique only if the indexes
     * are.
     */
    public Object getKey() {
        return ind.toString();
    }
}
