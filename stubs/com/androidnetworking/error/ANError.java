// Stand-in for Fast Android Networking's ANError, written from this app's calls: the failure given to onError.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(Throwable cause) {
        super(cause);
    }
}
