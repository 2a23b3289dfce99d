// Stand-in for the JNI seam of the SDK's native call engine, a native library the tree does not
// hold. Plain Java: no library is loaded, the listener that takes the engine's callbacks is kept,
// and every call to the engine returns null, as no engine answers.
package vulture.module.call.sdk;

public class CallSdkJni {

    public interface JniListener {
        String onJniMessage(String function, String json);
    }

    private static JniListener listener;

    public static void setListener(JniListener jniListener) {
        listener = jniListener;
    }

    public static String invokeSdk(String method, String json) {
        return null;
    }

    public static byte[] takePictureBySourceId(String sourceId) {
        return null;
    }
}
