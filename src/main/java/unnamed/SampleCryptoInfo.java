/*
 * Holds the encryption parameters of one sample next to the MediaCodec.CryptoInfo that is handed
 * to the codec.
 */
package unnamed;

import android.media.MediaCodec;

public final class SampleCryptoInfo {

    public int[] encryptedData;
    public final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
    public byte mode;
    public int size;
    public byte[] key;
    public int numSubSamples;
    public int[] clearData;
    public byte[] iv;
    public int cryptoMode;
    public final CryptoPatternHolder cryptoInfoAdapter = new CryptoPatternHolder(cryptoInfo);

    public final void addClearBytes(int numBytes) {
        // Zero returns early, so a sample with no clear bytes allocates no array.
        if (numBytes == 0) {
            return;
        }

        // The one-element array is created once and shared with cryptoInfo, so later additions
        // show there without assigning it again; adding 16 and then 4 leaves 20.
        if (clearData == null) {
            clearData = new int[1];
            cryptoInfo.numBytesOfClearData = clearData;
        }

        clearData[0] += numBytes;
    }
}
