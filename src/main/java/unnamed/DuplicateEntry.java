/*
 * Holds a key and the two values found for it, and builds, without throwing, the
 * IllegalArgumentException that reports the clash.
 */
package unnamed;

public final class DuplicateEntry {
        public final Object key;
        public final Object firstValue;
        public final Object secondValue;

        public DuplicateEntry(Object key, Object firstValue, Object secondValue) {
            this.key = key;
            this.firstValue = firstValue;
            this.secondValue = secondValue;
        }

        public final IllegalArgumentException duplicateKeyException() {
            Object key = this.key;
            String keyText = String.valueOf(key);
            String firstText = String.valueOf(this.firstValue);
            String keyTextAgain = String.valueOf(key);
            String secondText = String.valueOf(this.secondValue);
            int keyLength = keyText.length();
            int firstLength = firstText.length();
            int keyAgainLength = keyTextAgain.length();
            int secondLength = secondText.length();
            // The capacity is sized for the whole message: 33 covers the 32-character prefix plus
            // the first =, 5 is the joiner " and ", and 1 is the second =.
            StringBuilder builder = new StringBuilder(keyLength + 33 + firstLength + 5 + keyAgainLength + 1 + secondLength);
            AlbumTypes.appendAll(builder, "Multiple entries with same key: ", keyText, "=", firstText);
            String message = CursorUtils2.finish(builder, " and ", keyTextAgain, "=", secondText);
            return new IllegalArgumentException(message);
        }
    }
