// Plain stand-in for the StartApp ad SDK's Ad, written from this app's calls: the type handed to
// AdEventListener.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
