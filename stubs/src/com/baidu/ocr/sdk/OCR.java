// Stand-in for the Baidu OCR SDK's OCR (com.baidu.ocr.sdk), which no registry serves; the
// recognition runs on Baidu's servers, which can't be had. It issues the app's access token and
// checks what it is given (a token, a card side, an image file that decodes), answering on the
// main thread as the SDK does. A readable card is read by the tesseract command (Debian's
// tesseract-ocr, chi_sim and eng) on another thread: the 18-character number, and on the front
// the name after 姓名 and the address after 住址. A field it could not read stays null, which
// the callers report as a failed recognition.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OCR {

    private static final Pattern ID_NUMBER = Pattern.compile("(?<![0-9])[0-9]{17}[0-9Xx](?![0-9])");

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccessToken accessToken;

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * The context argument is ignored here, and the token is a random string made on the device.
     * The SDK instead gets its token from Baidu's servers using the app's credentials.
     */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        accessToken = new AccessToken(UUID.randomUUID().toString().replace("-", ""));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(accessToken);
            }
        });
    }

    public void recognizeIDCard(final IDCardParams params, final OnResultListener<IDCardResult> listener) {
        final File image = params.getImageFile();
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
        if (error != null) {
            answer(listener, null, error);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    answer(listener, read(image, "front".equals(params.getIdCardSide())), null);
                } catch (IOException | InterruptedException e) {
                    answer(listener, null, new OCRError("recognize error: " + e.getMessage()));
                }
            }
        }).start();
    }

    private void answer(final OnResultListener<IDCardResult> listener, final IDCardResult result, final OCRError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResult(result);
                }
            }
        });
    }

    private static IDCardResult read(File image, boolean front) throws IOException, InterruptedException {
        Process tesseract = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "chi_sim+eng")
                .redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(tesseract.getInputStream(), "UTF-8"))) {
            for (String line; (line = out.readLine()) != null; ) {
                // tesseract may put spaces between the characters of a line
                lines.add(line.replaceAll("\\s+", ""));
            }
        }
        if (tesseract.waitFor() != 0) {
            throw new IOException("tesseract failed: " + lines);
        }
        String name = null;
        String idNumber = null;
        String address = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            Matcher number = ID_NUMBER.matcher(line);
            if (idNumber == null && number.find()) {
                idNumber = number.group().toUpperCase();
            }
            if (front && name == null && line.contains("姓名")) {
                String text = line.substring(line.indexOf("姓名") + 2);
                name = text.isEmpty() ? null : text;
            }
            if (front && address == null && line.contains("住址")) {
                // the address runs on over the next lines, up to the number's own label
                String text = line.substring(line.indexOf("住址") + 2);
                for (int j = i + 1; j < lines.size() && !lines.get(j).contains("公民身份号码")
                        && !ID_NUMBER.matcher(lines.get(j)).find(); j++) {
                    text += lines.get(j);
                }
                address = text.isEmpty() ? null : text;
            }
        }
        return new IDCardResult(name, idNumber, address);
    }
}
