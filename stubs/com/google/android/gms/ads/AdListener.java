// Stand-in for the ads service's listener: the two methods that Main overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void c() {
    }
}
