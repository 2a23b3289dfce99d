/*
 * Fixed names for the SDK log folder and file; both getters always return the same constants.
 */
package android.log;

/**
 * Where the SDK writes its log: a folder in public external storage and a file in it.
 */
public class LogSettings
{
    private static final String FOLDER_NAME = "sdklog";
    private static final String FILE_NAME = "sdk.log";

    public static String getFolderName()
    {
        return FOLDER_NAME;
    }

    public static String getFileName()
    {
        return FILE_NAME;
    }
}
