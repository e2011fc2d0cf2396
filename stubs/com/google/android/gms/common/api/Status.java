// Stand-in for Google Play services (com.google.android.gms.common.api): the status of a call.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class Status implements Parcelable {
    public static final Status RESULT_SUCCESS = new Status(CommonStatusCodes.SUCCESS);
    public static final Status RESULT_INTERRUPTED = new Status(CommonStatusCodes.INTERRUPTED);
    public static final Status RESULT_INTERNAL_ERROR = new Status(CommonStatusCodes.INTERNAL_ERROR);
    public static final Status RESULT_TIMEOUT = new Status(CommonStatusCodes.TIMEOUT);
    public static final Status RESULT_CANCELED = new Status(CommonStatusCodes.CANCELED);

    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent resolution;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public boolean isSuccess() {
        return statusCode <= CommonStatusCodes.SUCCESS;
    }

    public boolean isCanceled() {
        return statusCode == CommonStatusCodes.CANCELED;
    }

    public boolean isInterrupted() {
        return statusCode == CommonStatusCodes.INTERRUPTED;
    }

    @NonNull
    public Status getStatus() {
        return this;
    }

    /**
     * Equality and hashCode here ignore resolution, so two statuses that differ only in it are
     * equal, unlike the library's Status, which also compares it.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Status && ((Status) o).statusCode == statusCode
                && (statusMessage == null ? ((Status) o).statusMessage == null : statusMessage.equals(((Status) o).statusMessage));
    }

    @Override
    public int hashCode() {
        return statusCode * 31 + (statusMessage == null ? 0 : statusMessage.hashCode());
    }

    @NonNull
    @Override
    public String toString() {
        return "Status{statusCode=" + (statusMessage != null ? statusMessage : CommonStatusCodes.getStatusCodeString(statusCode))
                + ", resolution=" + resolution + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(statusMessage);
        dest.writeParcelable(resolution, flags);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            int code = source.readInt();
            String message = source.readString();
            PendingIntent resolution = source.readParcelable(PendingIntent.class.getClassLoader());
            return new Status(code, message, resolution);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
