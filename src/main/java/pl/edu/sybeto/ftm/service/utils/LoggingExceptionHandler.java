package pl.edu.sybeto.ftm.service.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs an exception that ended a thread, which would otherwise go to standard error only.
 */
public class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(LoggingExceptionHandler.class);

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        log.error("Uncaught exception in thread " + thread.getName(), e);
    }
}
