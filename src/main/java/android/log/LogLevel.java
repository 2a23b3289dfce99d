/*
 * Each level carries Android's Log priority number; Debug is 3, the value of Log.DEBUG.
 */
package android.log;

/**
 * Log levels by the values Android's Log gives them.
 */
public enum LogLevel
{
    LogLevel_Debug(3);

    private int value;

    private LogLevel(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
