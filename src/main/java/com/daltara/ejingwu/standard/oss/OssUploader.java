package com.daltara.ejingwu.standard.oss;

import android.util.Log;

import com.a.a.a.a.a.b_2;
import com.a.a.a.a.b.b.e;
import com.a.a.a.a.c_2;
import com.a.a.a.a.d.i;
import com.a.a.a.a.d.j;
import com.a.a.a.a.d_2;
import com.a.a.a.a.e_2;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;

/**
 * Process-wide singleton. Every upload goes through the one ossClient built in the constructor.
 */
public class OssUploader {
    private c_2 ossClient;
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

    /**
     * Private, so instances come only from getInstance.
     */
    private OssUploader() {
        com.a.a.a.a.b.c_2.a();
        com.a.a.a.a.b.a.c_2 c = new com.a.a.a.a.b.a.c_2() {
            @Override
            public String a(String content) {
                return e.a("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", content);
            }
        };
        // 客户端配置
        com.a.a.a.a.a_2 conf = new com.a.a.a.a.a_2();
        conf.c(15 * 1000);
        conf.b(15 * 1000);
        conf.a(5);
        conf.d(2);
        ossClient = new d_2(DaltaraApplicationLike.getInstance().getAppContext(), "oss-cn-hangzhou.aliyuncs.com", c, conf);
    }

    /**
     * callback must be non-null, because every outcome calls into it. The progress listener is
     * attached to the request before it is handed to ossClient.
     */
    public void upload(i request, final UploadCallback callback) {
        request.a(new b_2<i>() {
            @Override
            public void a(i request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Forwards byte counts unchanged. For example, 512 of 2048 bytes arrives as
                // currentSize 512 and totalSize 2048.
                callback.onUploadProcess(request, currentSize, totalSize);
            }
        });
        ossClient.a(request, new com.a.a.a.a.a.a_2<i, j>() {
            @Override
            public void a(i request, j result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.b());
                Log.d("RequestId", result.a());
                callback.onUploadFileSuccess(request, result);
            }

            @Override
            public void a(i request, com.a.a.a.a.b_2 clientException, e_2 serviceException) {
                if (clientException != null) {
                    callback.onUploadFileFailed(request, clientException);
                    com.c.a.a.a.a.a.a_2.a(clientException);
                }
                if (serviceException != null) {
                    callback.onUploadFileFailed(request, serviceException);
                    // 服务异常
                    Log.e("ErrorCode", serviceException.b());
                    Log.e("RequestId", serviceException.c());
                    Log.e("HostId", serviceException.d());
                    Log.e("RawMessage", serviceException.e());
                }
            }
        });
    }

    /**
     * Every method receives the request, so one callback can serve several uploads.
     */
    public interface UploadCallback {
        void onUploadProcess(i request, long currentSize, long totalSize);
        void onUploadFileSuccess(i request, j result);
        void onUploadFileFailed(i request, Exception exception);
    }
}
