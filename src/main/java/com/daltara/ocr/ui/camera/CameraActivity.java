/*
 * A thin activity that only starts the system camera, aimed at a given file, and passes the
 * outcome back. contentType goes in with the launch intent and is returned unchanged on success,
 * so the caller can tell which side of the card the photo shows.
 */
package com.daltara.ocr.ui.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.daltara.ejingwu.standard.utils.CommonUtils;

import java.io.File;

/**
 * 身份证拍照：交给系统相机拍照，照片写到 "outputFilePath"。
 * 拍好后以 RESULT_OK 返回，结果里带回原来的 "contentType"（IDCardFront / IDCardBack）
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private String contentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read before the early return, so contentType is also set after the activity is
        // recreated, as it comes from the intent.
        contentType = getIntent().getStringExtra("contentType");
        if (savedInstanceState != null) {
            // When the activity is recreated, its capture request is still running, and starting a
            // second one would open another camera.
            return;
        }
        File outputFile = new File(getIntent().getStringExtra("outputFilePath"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getUriForFile(this, outputFile));
        // This lets the camera app write to the content URI made for outputFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // Without a camera app the caller gets RESULT_CANCELED at once.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK) {
                // The photo is not in the result data; it is in the file named by
                // "outputFilePath".
                setResult(RESULT_OK, new Intent().putExtra("contentType", contentType));
            } else {
                setResult(RESULT_CANCELED);
            }
            // Results for other request codes are ignored, and the activity stays open for them.
            finish();
        }
    }
}
