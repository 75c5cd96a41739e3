/*
 * Same callback shape as AsyncCompleteBlock, but Parcelable, so an implementation can travel
 * inside a Bundle.
 */
package com.taltetro.commom;

import android.os.Parcelable;

/**
 * Completion block that can be put into a fragment's arguments Bundle.
 */
public interface AsyncCompleteBlockWithParcelable<T> extends Parcelable {
    void onComplete(boolean success, T data, String message);
}
