/*
 * Uploads objects to Alibaba Cloud OSS through one lazily created client and reports progress,
 * success and failure to a callback the caller supplies. The constructor sets up logging, request
 * signing, timeouts, concurrency and retries once. upload then attaches a progress listener to the
 * request and starts an asynchronous put whose completion is forwarded to the callback.
 */
package com.daltara.ejingwu.standard.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;

public class OssUploader {
    private OSS ossClient;
    private static OssUploader instance;
    /**
     * Built lazily on the first call. The constructor reads the context from DaltaraApplicationLike,
     * so that must be available before the first call.
     */
    public static OssUploader getInstance() {
        if (instance == null) {
            synchronized (OssUploader.class) {
                if (instance == null) {
                    instance = new OssUploader();
                }
            }
        }
        return instance;
    }

    private OssUploader() {
        // Turns on the SDK's own logging for all of this client's operations.
        com.alibaba.sdk.android.oss.common.OSSLog.enableLog();
        // Signs each request's content locally with OSSUtils.sign and the access key pair given
        // here, instead of fetching a token from a server.
        com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider c = new com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return OSSUtils.sign("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", content);
            }
        };
        // 客户端配置
        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        // 15 000 ms for both connecting and socket reads.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        // At most 5 requests run at once, and a failed request is retried up to 2 more times.
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // Uses the application context, so the client does not keep an activity alive.
        ossClient = new OSSClient(DaltaraApplicationLike.getInstance().getAppContext(), "oss-cn-hangzhou.aliyuncs.com", c, conf);
    }

    public void upload(PutObjectRequest request, final UploadCallback callback) {
        // The listener is set before the put starts so that progress from the first bytes reaches
        // the callback; each update is also logged.
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                callback.onUploadProcess(request, currentSize, totalSize);
            }
        });
        ossClient.asyncPutObject(request, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                callback.onUploadFileSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                // Client and service errors are checked separately, so if both are set,
                // onUploadFileFailed is called twice, once with each.
                if (clientException != null) {
                    callback.onUploadFileFailed(request, clientException);
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(clientException);
                }
                if (serviceException != null) {
                    callback.onUploadFileFailed(request, serviceException);
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Implemented by callers of upload. onUploadProcess may be called many times before a single
     * success call or up to two failure calls.
     */
    public interface UploadCallback {
        void onUploadProcess(PutObjectRequest request, long currentSize, long totalSize);
        void onUploadFileSuccess(PutObjectRequest request, PutObjectResult result);
        void onUploadFileFailed(PutObjectRequest request, Exception exception);
    }
}
