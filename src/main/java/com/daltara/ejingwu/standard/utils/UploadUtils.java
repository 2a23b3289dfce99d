package com.daltara.ejingwu.standard.utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.network.ServerSetting;
import com.daltara.ejingwu.standard.oss.OssUploader;
import com.daltara.ejingwu.standard.upload.factory.UploadBodyFactory;
import com.daltara.ejingwu.standard.upload.listener.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadUtils {
    /**
     * Selects which worker MyAsyncTask.doInBackground calls.
     */
    public static final int ALIYUN_TYPE = 0, OKHTTP_TYPE = 1;
    private static final int UPLOAD_SUCCESS = 0;
    private static final int UPLOAD_PROCESS = 2;
    private static final int UPLOAD_FAILED = 1;
    /**
     * A batch succeeds when this reaches the number of items; it counts both pre-uploaded items
     * and confirmed uploads.
     */
    private int uploadSize;//上传的数量
    private int failSize;//失败的数量
    private long totalSize;
    /**
     * Uses Handler's no-argument constructor, so the thread that constructs UploadUtils must have
     * a Looper, and all listener calls run on it.
     */
    private final MyHandler handler = new MyHandler(UploadUtils.this);
    private OnUploadListener mOnUploadListener;

    public UploadUtils(OnUploadListener onUploadListener) {
        mOnUploadListener = onUploadListener;
    }

    /**
     * Runs on the handler's thread. msg.obj is the item list for success and a boxed Long byte
     * count for progress; failure messages carry no object.
     */
    private void toDoMsg(Message msg) {
        switch (msg.what) {
            case UPLOAD_SUCCESS:
                List<UploadFileInfo> list = (List<UploadFileInfo>) msg.obj;
                mOnUploadListener.onUploadSuccess(list);
                break;
            case UPLOAD_FAILED:
                mOnUploadListener.onUploadFail();
                break;
            case UPLOAD_PROCESS:
                long process = (long) msg.obj;
                LogUtils.i("UploadUtils", "handler..." + process + "/" + totalSize);
                mOnUploadListener.onUploadProcess(process, totalSize);
                break;
        }
    }

    /**
     * 上传文件到阿里云
     *
     * @param totalList 待上传的文件列表
     */
    public void uploadFilesByAliyunoss(List<UploadFileInfo> totalList) {
        uploadFilesByAliyunoss(totalList, false);
    }

    /**
     * 上传文件到阿里云
     *
     * @param totalList    待上传的文件列表
     * @param isCompressed 是否进行压缩
     */
    public void uploadFilesByAliyunoss(List<UploadFileInfo> totalList, boolean isCompressed) {
        // 200 is passed unchanged as maxSize to ImageUtils.compressFile.
        uploadFilesByAliyunoss(totalList, isCompressed, 200);
    }

    /**
     * 上传文件到阿里云
     *
     * @param totalList    待上传的文件列表
     * @param isCompressed 是否进行压缩
     * @param maxSize      压缩尺寸
     */
    public void uploadFilesByAliyunoss(List<UploadFileInfo> totalList, boolean isCompressed, int maxSize) {
        OssUploader uploader = OssUploader.getInstance();
        // The empty check runs on the caller's thread before any task starts, so a null or empty
        // list throws here rather than reaching the listener.
        uploadSize = 0;
        if (totalList != null && totalList.size() != 0) {
            new MyAsyncTask(ALIYUN_TYPE, totalList, isCompressed, maxSize, uploader).execute();
        } else {
            throw new NullPointerException("totalList can not be null or totalList.size()==0");
        }
    }

    /* ---------------------------------------------------------------------------------------------------------------
     * ----------------------------------------------阿里云,压缩图片上传----------------------------------------------
     * --------------------------------------------------------------------------------------------------------------*/
    private synchronized void uploadAndCompressByAliyun(final List<UploadFileInfo> totalList, final boolean isCompressed, int maxSize, final
    OssUploader uploader) {
        // Item count, not bytes; it shadows the field of the same name.
        final int totalSize = totalList.size();
        // Each item with a path is handed to uploader.upload, whose callbacks may arrive after
        // this loop ends. Success is therefore posted by whichever point sees uploadSize reach the
        // count: a callback or the check after the loop.
        for (int i = 0; i < totalList.size(); i++) {
            String path = totalList.get(i).getPath();
            String url = totalList.get(i).getUploadUrl();
            if (!TextUtils.isEmpty(path)) {
                String tempPath = null;
                String tempUrl = path;
                if (isCompressed) {
                    // The temporary copy goes in the original's folder under the name "temp" +
                    // current thread time + ".jpg"; fileCompress returns the path that is then
                    // uploaded.
                    tempPath = path.substring(0, path.lastIndexOf("/") + 1) + "temp" + SystemClock.currentThreadTimeMillis()
                            + ".jpg";
                    tempUrl = fileCompress(path, tempPath, maxSize);
                }
                // Text after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". It is both the
                // object key and the last segment of the URL stored on the item.
                String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                // The item's URL is set before the upload runs, so it is already filled in when a
                // later callback reports success or failure.
                totalList.get(i).setUploadUrl("http://upload-bucket.oss.example/" + fileName);
                final String finalTempPath = tempPath;
                final String finalTempUrl = tempUrl;
                // The source file is tempUrl, which is the compressed copy when compression ran
                // and the original path otherwise.
                uploader.upload(new PutObjectRequest("upload-bucket", fileName, tempUrl), new OssUploader.UploadCallback() {
                    @Override
                    public void onUploadFileSuccess(PutObjectRequest ossRequest, PutObjectResult ossResult) {
                        uploadSize++;
                        // remove the temporary compressed copy once it has been uploaded
                        if (!TextUtils.isEmpty(finalTempPath) &&
                                !TextUtils.isEmpty(finalTempUrl) &&
                                finalTempPath.equals(finalTempUrl) &&
                                isCompressed) {
                            new File(finalTempPath).delete();
                        }
                        // The success message carries totalList with the URLs set before upload.
                        if (uploadSize == totalSize)
                            handler.obtainMessage(UPLOAD_SUCCESS, totalList).sendToTarget();
                    }

                    @Override
                    public void onUploadFileFailed(PutObjectRequest ossRequest, Exception e) {
                        // Each failed file posts its own failure, so the listener can hear
                        // onUploadFail more than once in one batch.
                        handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
                    }

                    @Override
                    public void onUploadProcess(PutObjectRequest ossRequest, long currentSize, long totalSize) {
                        // The OSS callback gives the byte size of one file, so progress restarts
                        // for every file instead of spanning the batch.
                        UploadUtils.this.totalSize = totalSize;
                        handler.obtainMessage(UPLOAD_PROCESS, currentSize).sendToTarget();
                    }
                });
            } else if (!TextUtils.isEmpty(url)) {
                // The item already has an upload URL, so it counts as done without sending
                // anything.
                uploadSize++;
            } else {
                // An item with neither a path nor a URL.
                failSize++;
            }
        }
        // Covers batches in which no item has a path, which succeed at once. If any item failed,
        // failure is posted here even though uploads for the other items have started and may
        // still send messages.
        if (uploadSize == totalSize) {
            handler.obtainMessage(UPLOAD_SUCCESS, totalList).sendToTarget();
        } else {
            if (failSize > 0)
                handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
        }
    }

    private String fileCompress(String existPath, String targetPath, int maxSize) {
        return ImageUtils.compressFile(existPath, targetPath, maxSize);
    }
    /* ---------------------------------------------------------------------------------------------------------------
     * ----------------------------------------------阿里云,压缩图片上传完毕------------------------------------------
     * --------------------------------------------------------------------------------------------------------------*/


    /**
     * 上传文件到自己的服务器
     *
     * @param totalList 上传文件的路径,
     * @param uploadUrl 上传的接口
     */
    public void uploadFilesByOkHttp(List<UploadFileInfo> totalList, String uploadUrl) {
        // Sends without compressing.
        uploadFilesByOkHttp(totalList, uploadUrl, false);
    }

    /**
     * 上传文件到自己的服务器
     *
     * @param totalList    上传文件的路径,
     * @param uploadUrl    上传的接口
     * @param isCompressed 是否进行压缩
     */
    public void uploadFilesByOkHttp(List<UploadFileInfo> totalList, String uploadUrl, boolean isCompressed) {
        // 200 is the default maxSize passed to ImageUtils.compressFile.
        uploadFilesByOkHttp(totalList, uploadUrl, isCompressed, 200);
    }

    /**
     * 上传文件到自己的服务器
     *
     * @param totalList    上传文件的路径,
     * @param uploadUrl    上传的接口
     * @param isCompressed 是否进行压缩
     * @param maxSize      压缩尺寸
     */
    public void uploadFilesByOkHttp(List<UploadFileInfo> totalList, String uploadUrl, boolean isCompressed, int maxSize) {
        // Both counters are reset before the batch starts.
        uploadSize = 0;
        failSize = 0;
        if (totalList != null && totalList.size() != 0) {
            new MyAsyncTask(OKHTTP_TYPE, totalList, uploadUrl, isCompressed, maxSize).execute();
        } else {
            throw new NullPointerException("totalList is null or totalList.size()==0");
        }
    }

    /* ---------------------------------------------------------------------------------------------------------------
     * ----------------------------------------------自己服务器,压缩图片上传------------------------------------------
     * --------------------------------------------------------------------------------------------------------------*/
    private synchronized void uploadAndCompressByOkhttp(int requestType, final List<UploadFileInfo> totalList, String uploadPicUrl, final boolean
            isCompressed, int maxSize) {
        final int totalSize = totalList.size();
        // Each batch builds a new client with a 5 s connect timeout, a 10 s read timeout and a 60
        // s write timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        // A form-data body that starts with the fixed field os=android, ahead of the file parts.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("os", "android");
        // Slot i holds the file sent for item i: the compressed copy or the original. A null slot
        // marks an item that was not sent, and onResponse skips it when matching the server data.
        final String[] tempPathArr = new String[totalSize];
        for (int i = 0; i < totalSize; i++) {
            UploadFileInfo info = totalList.get(i);
            String path = info.getPath();
            String url = info.getUploadUrl();
            if (!TextUtils.isEmpty(path)) {
                String tempUrl = path;
                if (isCompressed) {
                    String tempPath = path.substring(0, path.lastIndexOf("/") + 1) + "temp" + System.currentTimeMillis() + ".jpg";
                    tempUrl = fileCompress(path, tempPath, maxSize);
                    tempPathArr[i] = tempPath;
                } else {
                    tempPathArr[i] = path;
                }
                File file = new File(tempUrl);
                // Parts are named "name0", "name1", … by position in the list. No media type is
                // given.
                builder.addFormDataPart("name" + i, file.getName(), RequestBody.create(null, file));
            } else if (!TextUtils.isEmpty(url)) {
                uploadSize++;
            } else {
                failSize++;
            }
        }
        // Decided before any request is made. If every item was already uploaded, success is
        // posted. If any item lacked both path and URL, failure is posted. Otherwise one request
        // carries every item that has a path.
        if (uploadSize == totalSize) {
            handler.obtainMessage(UPLOAD_SUCCESS, totalList).sendToTarget();
        } else if (failSize > 0) {
            handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
        } else {
            MultipartBody multipartBody = builder.build();
            ProgressListener listener = new ProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    // contentLength covers the whole multipart body, so here progress spans the
                    // batch.
                    UploadUtils.this.totalSize = contentLength;
                    LogUtils.i("UploadUtils", "uploading..." + bytesRead + "/" + UploadUtils.this.totalSize);
                    handler.obtainMessage(UPLOAD_PROCESS, bytesRead).sendToTarget();
                }
            };
            RequestBody body = UploadBodyFactory.create(multipartBody, listener);
            Request request = new Request.Builder().url(ServerSetting.url(uploadPicUrl)).post(body).build();
            // enqueue returns at once. OkHttp calls back on its own threads, which is why results
            // go through the handler.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.d("UploadUtils", e != null ? e.getMessage() : "onFailure");
                    handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The whole body is read as a string; text that is not JSON throws into
                        // the catch.
                        String result = response.body().string();
                        LogUtils.d("UploadUtils", result);
                        // Elements of "data" are matched in order to the items that were sent, so the
                        // server must answer in the order of the list. A longer array throws here,
                        // which falls into the catch below.
                        JSONArray dataArray = new JSONObject(result).optJSONArray("data");
                        // If "data" is missing or empty, nothing is counted, and the check at the
                        // end posts failure.
                        if (dataArray != null && dataArray.length() > 0) {
                            // i walks the items and d walks the data entries; only sent items use
                            // up an entry. E.g. tempPathArr [p0, null, p2] pairs data[0] with item
                            // 0 and data[1] with item 2.
                            for (int i = 0, d = 0; d < dataArray.length(); i++) {
                                if (tempPathArr[i] == null) continue;
                                JSONObject object = dataArray.getJSONObject(d++);
                                UploadFileInfo info = totalList.get(i);
                                // the server keys each returned url by the uploaded file name without extension
                                String filename = FileUtils.getFileName(tempPathArr[i]);
                                // Name up to its first '.', e.g. "temp123.jpg" gives "temp123". A
                                // name with no '.' makes substring throw, which ends in the catch.
                                String key = filename.substring(0, filename.indexOf("."));
                                if (object.has(key)) {
                                    String uploadUrl = object.optString(key);
                                    // Escaped "\/" sequences in the returned URL become
                                    // File.separator.
                                    info.setUploadUrl(uploadUrl.replace("\\/", File.separator));
                                }
                                if (!TextUtils.isEmpty(tempPathArr[i]) && !TextUtils.isEmpty(key)) {
                                    String filename1 = FileUtils.getFileName(tempPathArr[i]);
                                    String key1 = filename1.substring(0, filename1.indexOf("."));
                                    // key1 comes from the same path as key, so the two match
                                    // whenever this is reached, and deletion depends only on
                                    // isCompressed. A slot holds the original only when
                                    // compression is off, so only temp copies are deleted.
                                    if (key.equals(key1) && isCompressed) {
                                        File file = new File(tempPathArr[i]);
                                        file.delete();
                                    }
                                }
                                // Every matched data entry counts as uploaded, even when its
                                // object lacks the key.
                                uploadSize++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After an exception, execution still reaches the count check below, which
                        // posts a second message.
                        handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
                    }
                    // uploadSize is now the pre-uploaded items plus the matched data entries.
                    if (uploadSize == totalSize) {
                        handler.obtainMessage(UPLOAD_SUCCESS, totalList).sendToTarget();
                    } else
                        handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
                }
            });
        }
    }
	/* ---------------------------------------------------------------------------------------------------------------
     * ---------------------------------------------自己服务器,压缩图片上传完毕-----------------------------------------
	 * --------------------------------------------------------------------------------------------------------------*/

    public interface OnUploadListener {
        void onUploadSuccess(List<UploadFileInfo> list);

        void onUploadFail();

        void onUploadProcess(long currentSize, long totalSize);
    }

    /**
     * Clamps size to the range 0 to total and appends a whole-number percentage, e.g. prefix "Up",
     * size 50 and total 200 give "Up (25%)" in a locale that formats percents that way.
     */
    public static String getProcessString(String prefix, long size, long total) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(prefix))
            buffer.append(prefix);
        long s = size < 0 ? 0 : size;
        long tempSize = s > total ? total : s;
        buffer.append(String.format(" (%s)", parsePercent((double) tempSize / total)));
        return buffer.toString();
    }


    /**
     * Drops pending messages only; uploads already started keep running, and their later messages
     * are still posted.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds UploadUtils weakly, so queued messages do not keep it alive. A message that arrives
     * after it was collected is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UploadUtils> mUploadUtils;

        private MyHandler(UploadUtils uploadUtils) {
            mUploadUtils = new WeakReference<>(uploadUtils);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mUploadUtils.get() != null)
                mUploadUtils.get().toDoMsg(msg);
        }

    }


    /**
     * Whole-number percent with one to three integer digits, e.g. 0.25 becomes "25%".
     */
    private static String parsePercent(double value) {
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMaximumIntegerDigits(3);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMinimumIntegerDigits(1);
        return numberFormat.format(value);
    }

    /**
     * Carries one batch's arguments onto a background thread. The OSS constructor fills
     * uploadController and the OkHttp one fills uploadUrl, and only doInBackground does any work.
     */
    private class MyAsyncTask extends AsyncTask {
        private int uploadType;
        private List<UploadFileInfo> totalList;
        private String uploadUrl;
        private boolean isCompressed;
        private int maxSize;
        private OssUploader uploadController;


        private MyAsyncTask(int requestType, List<UploadFileInfo> totalList, boolean isCompressed, int maxSize, OssUploader uploadController) {
            uploadType = requestType;
            this.totalList = totalList;
            this.isCompressed = isCompressed;
            this.maxSize = maxSize;
            this.uploadController = uploadController;
        }

        private MyAsyncTask(int requestType, List<UploadFileInfo> totalList, String uploadUrl, boolean isCompressed, int
                maxSize) {
            uploadType = requestType;
            this.totalList = totalList;
            this.isCompressed = isCompressed;
            this.maxSize = maxSize;
            this.uploadUrl = uploadUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object[] params) {
            // The worker methods are synchronized on UploadUtils, so two batches run their setup
            // one after the other. Network callbacks run outside that lock.
            if (uploadType == ALIYUN_TYPE) {
                uploadAndCompressByAliyun(totalList, isCompressed, maxSize, uploadController);
            } else if (uploadType == OKHTTP_TYPE) {
                uploadAndCompressByOkhttp(OKHTTP_TYPE, totalList, uploadUrl, isCompressed, maxSize);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
