// Stand-in for the Baidu OCR SDK's OCR (com.baidu.ocr.sdk), which no registry serves; the
// recognition runs on Baidu's servers, which can't be had. It issues the app's access token and
// checks what it is given (a token, a card side, an image file that decodes), answering on the
// main thread as the SDK does. It reads no text: a readable card comes back with every field
// null, which the callers report as a failed recognition.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.util.UUID;

public class OCR {

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccessToken accessToken;

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        accessToken = new AccessToken(UUID.randomUUID().toString().replace("-", ""));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(accessToken);
            }
        });
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        File image = params.getImageFile();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (image != null && image.isFile()) {
            BitmapFactory.decodeFile(image.getPath(), bounds);
        }
        final OCRError error;
        if (accessToken == null) {
            error = new OCRError("access token not initialized");
        } else if (!"front".equals(params.getIdCardSide()) && !"back".equals(params.getIdCardSide())) {
            error = new OCRError("id_card_side must be front or back");
        } else if (image == null || !image.isFile()) {
            error = new OCRError("image file not found");
        } else if (bounds.outWidth <= 0) {
            error = new OCRError("image format error");
        } else {
            error = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResult(new IDCardResult(null, null, null));
                }
            }
        });
    }
}
