/*
 * Unchecked exception whose message appends the parcel's current data position and total size to
 * the given text.
 */
package unnamed;

import android.os.Parcel;

public final class ParcelException extends RuntimeException {

  public ParcelException(String methodName, Parcel parcel) {
    super(describe(methodName, parcel));
  }

  private static String describe(String message, Parcel parcel) {
    int pos = parcel.dataPosition();
    int size = parcel.dataSize();
    // Capacity adds the two labels' 13 and 6 characters to the digit counts. For example, "read"
    // with pos 8 and size 120 gives 4+13+1+6+3=27.
    StringBuilder sb =
        new StringBuilder(
            message.length() + 13 + String.valueOf(pos).length() + 6 + String.valueOf(size).length());
    sb.append(message).append(" Parcel: pos=").append(pos).append(" size=").append(size);
    return sb.toString();
  }
}
