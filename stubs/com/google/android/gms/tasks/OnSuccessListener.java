// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): told when a Task succeeds.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
