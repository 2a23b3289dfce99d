/*
 * Receives each SDK log line together with its LogLevel.
 */
package android.log;

/**
 * Takes the SDK's log lines, each with its level.
 */
public interface ISdkLog
{
    void log(LogLevel logLevel, String content);
}
