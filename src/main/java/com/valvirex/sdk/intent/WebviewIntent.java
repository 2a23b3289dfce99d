/*
 * An Intent subclass that adds no members, so it behaves exactly like a plain Intent.
 */
package com.valvirex.sdk.intent;

import android.content.Intent;

public class WebviewIntent extends Intent{
}
