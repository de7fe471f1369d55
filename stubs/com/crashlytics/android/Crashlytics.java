// Stand-in for the Crashlytics crash-reporting kit: a kit handed to Fabric.with, which reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
