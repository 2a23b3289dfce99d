/*
 * Caches a downloaded welcome image in a "welcome" folder under the external cache dir when
 * external storage is mounted, and under the internal cache dir otherwise. downloadWelcomeImage
 * writes to a temporary path and on success renames the file to the final path. It then points the
 * stored WelcomeOperation's image1 at that path through DatabaseAccessor. On failure the temporary
 * file is removed. The constructor runs init, which sets cacheDir, the base of every path method.
 */
package com.valvirex.sdk.business;

import android.content.Context;
import android.os.Environment;

import com.valvirex.sdk.rest.model.WelcomeOperation;

import java.io.File;
import java.net.URL;

import net.http.HttpClient;
import net.http.HttpDownloader;
import net.http.response.HttpResponse;

public class WelcomeImageManager {
    private final  String DEFAULT_IMAGE_NAME = "welcome_image_file";
    private DatabaseAccessor mDatabaseAccessor;
    private File cacheDir;
    public WelcomeImageManager(Context context, DatabaseAccessor databaseAccessor) {
        mDatabaseAccessor = databaseAccessor;
        init(context);
    }
    public void init(Context context){
        File cacheBaseDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            cacheBaseDir = context.getExternalCacheDir();
        }
        else{
            cacheBaseDir = context.getCacheDir();
        }
        cacheDir = new File(cacheBaseDir, "welcome");
        if (!cacheDir.exists()){
            // mkdir creates only the last folder, so the chosen base cache dir must already exist.
            cacheDir.mkdir();
        }
    }
    public String getCacheDir() {
        return cacheDir.getAbsolutePath();
    }
    public void downloadWelcomeImage(URL url) {
        HttpDownloader.download(url, getTmpFileName(),
                new HttpClient.HttpCallback() {
                @Override
                public void onException(Exception e) {
                    deleteTmpFile();
                    e.printStackTrace();
                }

                @Override
                public void onDone(HttpResponse response) {
                    File tmp = new File(getTmpFileName());
                    if (tmp.exists()) { // 存在，说明下载成功,重命名tmp文件
                        tmp.renameTo(new File(getWelcomeFileName()));
                        WelcomeOperation welcomeOperation = mDatabaseAccessor.queryWelcomeOperation();
                        // With no stored operation the image stays on disk, but no record points
                        // to it.
                        if (welcomeOperation != null) {
                            welcomeOperation.setImage1(getWelcomeFileName());
                            mDatabaseAccessor.createOrUpdateWelcomeOperation(welcomeOperation);
                        }
                    }
                }
            });
    }
    public String getTmpFileName() {
        // The name is appended straight to the directory path with no separator; for a cacheDir of
        // /c/welcome the result is /c/welcomewelcome_image_file.tmp.
        return cacheDir.getAbsolutePath() + DEFAULT_IMAGE_NAME + ".tmp";
    }

    public String getWelcomeFileName() {
        return cacheDir.getAbsolutePath() + DEFAULT_IMAGE_NAME;
    }

    public void deleteWelcomeFile() {
        File file = new File(getWelcomeFileName());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Called from the download failure callback so that a partial download is not left behind.
     */
    private void deleteTmpFile() {
        File file = new File(getTmpFileName());
        if (file.exists()) {
            file.delete();
        }
    }
}
