package oracle.adfinternal.controller.util;

import java.io.Serializable;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.share.logging.ADFLogger;

/**
 * A Lock held by a ViewController request.
 */
public class RequestLock implements Serializable {

  /**
   * Initialize logging.
   */
  private static final ADFLogger LOG = ControllerLogger.createADFLogger(RequestLock.class);

  /**
   * Fields are not transient, so a serialized lock keeps its locked state and holder.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Value of lockRequestNumber that represents an unlocked lock.
   */
  private static final long DEFAULT_REQ_NUM = -1;

  /**
   * Max. wait time to wait before checking if thread has timed out.
   * In milliseconds.
   */
  private static final long MAX_WAIT_TIME = 500L;

  /**
   * Elapsed time period after which we report how long we have been waiting.
   * In Nanoseconds.
   */
  private static final long LOG_REPORT_INTERVAL = 30L * 1000L * 1000L * 1000L;

  /**
   * All three fields are read and written only inside synchronized methods, under this object's
   * monitor.
   */
  private boolean mLocked = false;
  private long mHoldingRequestNumber = DEFAULT_REQ_NUM;
  private String mAcquiredThreadName = null;

  /**
   * @param requestNumber requesting thread's unique request number
   * @param maxWaitTime maximum wait time in seconds.
   * @return true if thread got the lock, false if thread timed
   *         out while waiting for the lock
   */
  public synchronized boolean lock(long requestNumber, long maxWaitTime) {
    boolean result = true;
    //
    // If this request already holds the lock then there is no point
    // in waiting for it.  Just fall through and execute the slice to
    // handle a nested inner request.
    //
    if ((requestNumber != mHoldingRequestNumber)) {
      long waitStartTime = System.nanoTime();                    //Start time
      // maxWaitTime is in seconds and is turned into an absolute nanosecond deadline. For example,
      // 30 becomes 30,000,000,000 ns after the start.
      long abortTime = waitStartTime + (maxWaitTime * 1000000000L); //Abort time
      long lastReportTime = waitStartTime;                       //Last reported time

      while (mLocked && result) {
        try {
          // The wait is capped at 500 ms so the deadline and logging are checked even without a
          // notify. The loop also absorbs spurious wakeups.
          wait(MAX_WAIT_TIME);
          if (mLocked) {
            if (LOG.isFine()) {
              long reportInterval = System.nanoTime() - lastReportTime;

              // Log periodically while we are waiting, so
              // that we know what is taking a long time.
              if (reportInterval >= LOG_REPORT_INTERVAL) {
                long now = System.nanoTime();
                long elapsedTime = now - waitStartTime;
                double waitSeconds = (double) elapsedTime / 1000000000L;
                String msg = String.format(
                                "ADFc: waiting for RequestLock, reqNum=%d, waitTime=%f, heldByReqNum=%d, acquiredByThread=%s",
                                                           requestNumber,
                                                           waitSeconds,
                                                           mHoldingRequestNumber,
                                                           mAcquiredThreadName);

                LOG.fine(msg);
                lastReportTime = now;
              }
            }

            // If we are still locked then check whether we have timed out.
            if (mLocked) {
              // The deadline is checked only after a wakeup, so a wait can overrun maxWaitTime by
              // up to 500 ms. Even a maxWaitTime of 0 waits once before giving up.
              if (System.nanoTime() >= abortTime) {
                result = false;
              }
            }

          }
        } catch (InterruptedException ie) {
          // An interrupted wait ends the attempt with a ControllerException rather than returning
          // false.
          throw (new ControllerException(ie));
        }
      }

      //If timeout has not occoured then register thread as notified
      if (result) {
        mLocked = true;
        mHoldingRequestNumber = requestNumber;
        mAcquiredThreadName = Thread.currentThread().getName();
      }
    }
    return result;
  }

  /**
   * Only the holding request may unlock. notifyAll wakes every waiter; one takes the lock and the
   * rest wait again.
   */
  public synchronized void unlock(long requestNumber) {
    if (!mLocked) {
      throw (new ControllerException(ExceptionKey.REQUEST_LOCK_NOT_LOCKED));
    }

    if (mHoldingRequestNumber != requestNumber) {
      throw (new ControllerException(ExceptionKey.REQUEST_LOCK_NOT_HELD_BY_CURRENT_REQUEST));
    }

    mLocked = false;
    mHoldingRequestNumber = DEFAULT_REQ_NUM;
    mAcquiredThreadName = null;
    notifyAll();
  }

  public synchronized boolean isLockedByRequest(long reqNum) {
    return (mLocked && (mHoldingRequestNumber == reqNum));
  }

  public synchronized boolean isLocked() {
    return mLocked;
  }

  public synchronized long getHoldingRequestNumber() {
    return mHoldingRequestNumber;
  }

  public synchronized String getAcquiredThreadName() {
    return mAcquiredThreadName;
  }
}
