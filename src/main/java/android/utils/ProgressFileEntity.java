/*
 * Stores the ProgressListener passed to its constructor; listeners receive progress as an int
 * through onProgress.
 */
package android.utils;

import java.io.File;

public class ProgressFileEntity
{
    private OutputStreamProgress outstream;
    private ProgressListener progressListener;
    
    public ProgressFileEntity(File file, String contentType, ProgressListener listener)
    {
        this.progressListener = listener;
    }
    
    public interface ProgressListener
    {
        void onProgress(int process);
    }
}
