/*
 * Receives the bytes written so far, the total length and whether writing has finished.
 */
package com.daltara.ejingwu.standard.upload.listener;

public interface ProgressListener {

    void onProgress(long written, long totalLength, boolean done);
}
