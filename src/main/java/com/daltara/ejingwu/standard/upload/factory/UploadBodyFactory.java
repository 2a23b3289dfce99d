/*
 * Wraps a RequestBody in a ProgressRequestBody, so the given listener hears of progress as the
 * body is written.
 */
package com.daltara.ejingwu.standard.upload.factory;

import okhttp3.RequestBody;

import com.daltara.ejingwu.standard.upload.body.ProgressRequestBody;
import com.daltara.ejingwu.standard.upload.listener.ProgressListener;

public class UploadBodyFactory {

    public static ProgressRequestBody create(RequestBody requestBody, ProgressListener listener) {
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, listener);
        return progressRequestBody;
    }
}
