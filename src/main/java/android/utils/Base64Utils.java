/*
 * Turns Base64 text into a string, returning a fallback instead of throwing.
 */
package android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Base64Utils
{
    /**
     * The UTF-8 text that the Base64 string encodes, or dflt for null or for input that is not
     * Base64.
     */
    public static String decode(String encoded, String dflt)
    {
        if (encoded == null)
        {
            return dflt;
        }
        // Base64.decode signals malformed input with IllegalArgumentException, which the catch
        // below turns into dflt.
        try
        {
            // Bytes that are not valid UTF-8 are not rejected; the String constructor replaces
            // them with U+FFFD.
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            return dflt;
        }
    }
}
