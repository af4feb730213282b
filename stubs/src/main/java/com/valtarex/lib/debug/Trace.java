/*
 * Stand-in for the maker's logging library, written from what the plug-in calls; it hands on to
 * java.util.logging.
 */
package com.valtarex.lib.debug;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class Trace
{
    private static final Logger m_logger = Logger.getLogger("com.valtarex.trace");

    private static FileHandler m_fileHandler;

    public static void logInfo(String context, String message)
    {
        m_logger.info(context + ": " + message);
    }

    public static void logError(String context, String message)
    {
        m_logger.severe(context + ": " + message);
    }

    public static void logError(String context, String message, Throwable cause)
    {
        m_logger.log(Level.SEVERE, context + ": " + message, cause);
    }

    /**
     * From now on the log goes to the named file (appended to) instead of the console, from the
     * given level on (INFO when null).
     */
    public static synchronized void startLogging(String fileName, Level level)
    {
        try
        {
            if (m_fileHandler != null)
            {
                m_logger.removeHandler(m_fileHandler);
                m_fileHandler.close();
            }
            m_fileHandler = new FileHandler(fileName, true);
            m_fileHandler.setFormatter(new SimpleFormatter());
            m_logger.addHandler(m_fileHandler);
            m_logger.setUseParentHandlers(false);
            m_logger.setLevel(level == null ? Level.INFO : level);
        }
        catch (IOException e)
        {
            m_logger.log(Level.SEVERE, "Trace: cannot log to " + fileName, e);
        }
    }
}
