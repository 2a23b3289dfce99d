package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime's ThrowableExtension, which the desugar tool injects into
 * builds and no registry serves. Only the members the code calls.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void printStackTrace(Throwable throwable, java.io.PrintWriter writer) {
        throwable.printStackTrace(writer);
    }
}
