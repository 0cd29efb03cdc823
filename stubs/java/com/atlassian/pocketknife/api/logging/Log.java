/*
 * Stand-in for the pocketknife logging facade: a logger per class, delegating to slf4j. Messages
 * take String.format arguments ("%s") or slf4j placeholders ("{}").
 */
package com.atlassian.pocketknife.api.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Log
{
    public enum LogLevel
    {
        TRACE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    private final Logger logger;

    private Log(final Logger logger)
    {
        this.logger = logger;
    }

    public static Log with(final Class<?> type)
    {
        return new Log(LoggerFactory.getLogger(type));
    }

    public void trace(final String message, final Object... args)
    {
        if (logger.isTraceEnabled())
        {
            logger.trace(format(message, args));
        }
    }

    public void debug(final String message, final Object... args)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(format(message, args));
        }
    }

    public void info(final String message, final Object... args)
    {
        logger.info(format(message, args));
    }

    public void warn(final String message, final Object... args)
    {
        logger.warn(format(message, args));
    }

    public void error(final String message, final Object... args)
    {
        Throwable cause = args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
        logger.error(format(message, args), cause);
    }

    /**
     * Logs the message as a warning; the exception's stack trace only at debug level.
     */
    public void warnDebug(final Throwable throwable, final String message, final Object... args)
    {
        logger.warn(format(message, args));
        logger.debug(String.valueOf(throwable.getMessage()), throwable);
    }

    /**
     * Logs the message as an error; the exception's stack trace only at debug level.
     */
    public void errorDebug(final Throwable throwable, final String message, final Object... args)
    {
        logger.error(format(message, args));
        logger.debug(String.valueOf(throwable.getMessage()), throwable);
    }

    public void exception(final Throwable throwable)
    {
        exception(throwable, LogLevel.ERROR);
    }

    public void exception(final Throwable throwable, final LogLevel level)
    {
        String message = String.valueOf(throwable.getMessage());
        switch (level)
        {
            case TRACE:
                logger.trace(message, throwable);
                break;
            case DEBUG:
                logger.debug(message, throwable);
                break;
            case INFO:
                logger.info(message, throwable);
                break;
            case WARN:
                logger.warn(message, throwable);
                break;
            default:
                logger.error(message, throwable);
        }
    }

    private static String format(final String message, final Object... args)
    {
        if (message == null || args.length == 0)
        {
            return message;
        }
        if (message.contains("{}"))
        {
            StringBuilder builder = new StringBuilder();
            int start = 0;
            int argument = 0;
            int index;
            while ((index = message.indexOf("{}", start)) >= 0 && argument < args.length)
            {
                builder.append(message, start, index).append(args[argument++]);
                start = index + 2;
            }
            return builder.append(message.substring(start)).toString();
        }
        try
        {
            return String.format(message, args);
        }
        catch (RuntimeException e)
        {
            return message;
        }
    }
}
