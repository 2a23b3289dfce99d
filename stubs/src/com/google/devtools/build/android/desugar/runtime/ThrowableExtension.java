package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime's ThrowableExtension, which the desugar tool injects into
 * builds and no registry serves. Only the member the code calls.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
