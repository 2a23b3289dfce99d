/*
 * Renders a string as a QR code Bitmap with ZXing. Both encodeString overloads pick a character
 * set, ask MultiFormatWriter for a QR BitMatrix with zero margin, and copy each module into an
 * ARGB_8888 pixel array: set modules take BLACK and the rest are transparent. One overload sizes
 * the code to half the screen's shorter side; the other takes the size from the caller. Either
 * returns null for null input or when encoding fails.
 */
package android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtil
{
    private static final int BLACK = 0xFF5F4139;

    // fully transparent white
    private static final int WHITE = 0x00ffffff;

    private static final int PADDING_SIZE_MIN = 1;

    /**
     * With a 1080 by 1920 display the shorter side is 1080, and the shift halves it to a requested
     * 540 by 540 code; the display lookup runs before the null check on str.
     */
    public Bitmap encodeString(Context context, String str)
    {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int zxing_width = Math.min(width, height);
        int qr_size = zxing_width >> 1;
        Bitmap bitmap = null;
        
        if (str == null)
        {
            return null;
        }
        
        // The character set is only set when the text needs it; otherwise ZXing's default encoding
        // applies.
        String encoding = guessAppropriateEncoding(str);
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(
                EncodeHintType.class);
        if (encoding != null)
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        
        // Margin
        hints.put(EncodeHintType.MARGIN, 0);
        
        BitMatrix result;
        try
        {
            result = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,
                    qr_size, qr_size, hints);
        } catch (IllegalArgumentException | com.google.zxing.WriterException iae)
        {
            // A string too long for a QR code or otherwise unencodable ends here with null rather
            // than an exception.
            return null;
        }
        // The matrix can be larger than requested, so the bitmap size comes from the matrix, not
        // from qr_size.
        int w = result.getWidth();
        int h = result.getHeight();
        
        int color = BLACK;
        
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            int offset = y * w;
            for (int x = 0; x < w; x++)
            {
                // Row-major layout: the pixel at column x of row y sits at index y * w + x,
                // matching the stride w given to setPixels.
                pixels[offset + x] = result.get(x, y) ? color : WHITE;
            }
        }
        
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

/**
 * Works like the display-sized overload, but the caller gives the side length in pixels for both
 * width and height.
 */
public Bitmap encodeString(String str, int demension)
    {
        Bitmap bitmap = null;
        if (str == null)
        {
            return null;
        }
        
        String encoding = guessAppropriateEncoding(str);
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(
                EncodeHintType.class);
        if (encoding != null)
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        
        // Margin
        hints.put(EncodeHintType.MARGIN, 0);
        boolean firstFlag = false;
        
        BitMatrix result;
        try
        {
            result = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,
                    demension, demension, hints);
        } catch (IllegalArgumentException | com.google.zxing.WriterException iae)
        {
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        
        int color = BLACK;
        
        // A new int array is all zeros, which is a fully transparent pixel, so only set modules
        // need writing.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                if (result.get(x, y))
                {
                    if (!firstFlag)
                    {
                        firstFlag = true;
                    }
                    
                    pixels[y * w + x] = color;
                }
            }
        }
        
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        
        return bitmap;
    }
    
    /**
     * Returns "UTF-8" as soon as any character is above 0xFF, since such characters fall outside a
     * single-byte set; "abc" or an empty string gives null, while "abc€" gives UTF-8.
     */
    private static String guessAppropriateEncoding(CharSequence contents)
    {
        for (int i = 0; i < contents.length(); i++)
        {
            if (contents.charAt(i) > 0xFF)
            {
                return "UTF-8";
            }
        }
        return null;
    }
}
