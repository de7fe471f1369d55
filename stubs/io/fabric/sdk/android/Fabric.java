// Stand-in for the Fabric crash-reporting host: it keeps the kits it is given and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    static Object[] kits;

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}
