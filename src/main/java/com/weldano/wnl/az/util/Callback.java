package com.weldano.wnl.az.util;

/**
 * Answer of a call to the Dart side: the result as a string, or the failure message (which the
 * Dart side may leave null).
 */
public interface Callback {
    void onSuccess(String result);

    void onFailure(String message);
}
