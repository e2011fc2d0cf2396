/*
 * Small value object whose byte type and boolean flag serve several uses. FlagListener receives
 * the flag through onEnabledChanged for type 4 and through onActiveChanged for every other type.
 * Type 0 also formats the flag in toString. Type 8 instances are built by parsing the first bytes
 * of an ObuParser entry payload, and type 2 is the shared lazy instance. Static helpers also check
 * whether a password preference is set and open PasswordActivity.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.PasswordActivity;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.container.ObuParser;

import java.nio.ByteBuffer;

public final class ProtocolState implements ProtocolReader, ProtocolWriter {

    /**
     * Filled by getInstance on its first call and reused afterwards.
     */
    public static ProtocolState cachedInstance;
    /**
     * Type 0 constants for the two flag values.
     */
    public static final ProtocolState TRUE_STATE = new ProtocolState((byte) 0, true);
    public static final ProtocolState FALSE_STATE = new ProtocolState((byte) 0, false);
    public boolean flag;
    public final byte type;

    /**
     * Reads the first min(4, remaining) bytes through a read-only view, so the original buffer's
     * position is left unchanged. E.g. 10 remaining bytes give 4 bytes (32 bits), while 2 give 16
     * bits. Each header combination it does not handle throws EntryException.
     */
    public ProtocolState(ObuParser.SequenceHeader header, ObuParser.Obu entry) throws EntryException {
        super();
        this.type = (byte) 8;

        int entryType = entry.type;
        ByteBuffer byteBuffer = entry.payload;
        boolean isPaletted = true;
        Assertions.checkArgument(entryType == 6 || entryType == 3);

        int payloadSize = byteBuffer.remaining();
        int readLength = Math.min(4, payloadSize);

        byte[] paletteData = new byte[readLength];
        ByteBuffer paletteBuffer = byteBuffer.asReadOnlyBuffer();
        paletteBuffer.get(paletteData);

        ParsableBitArray bitStream = new ParsableBitArray(paletteData, readLength);
        // A reduced still picture header is rejected before any bit is read.
        if (header.reducedStillPictureHeader) {
            throw new EntryException();
        }
        // A leading 1 bit ends parsing with flag false. A 0 bit goes on to the 2-bit paletteType
        // and the mipEnabled bit.
        isPaletted = !bitStream.readBit();
        if (isPaletted) {
            int paletteType = bitStream.readBits(2);

            boolean mipEnabled = bitStream.readBit();
            if (header.decoderModelInfoPresentFlag) {
                throw new EntryException();
            }

            // With mipEnabled clear, parsing stops here and flag stays true.
            if (mipEnabled) {
                boolean hasMips = true;
                // hasMips is read only for paletteType 1 and 2; for 0 and 3 it stays true.
                if (paletteType != 3 && paletteType != 0) {
                    hasMips = bitStream.readBit();
                }

                bitStream.skipBit();
                // Parsing continues only when seqForceScreenContentTools is set. If its bit is 1,
                // seqForceIntegerMv must also be set, and one more bit is skipped.
                if (header.seqForceScreenContentTools) {
                    if (bitStream.readBit()) {
                        if (header.seqForceIntegerMv) {
                            bitStream.skipBit();
                        } else {
                            throw new EntryException();
                        }
                    }
                } else {
                    throw new EntryException();
                }

                if (header.frameIdNumbersPresentFlag) {
                    throw new EntryException();
                }

                if (paletteType != 3) {
                    bitStream.skipBit();
                }

                // Skips exactly orderHintBits bits, e.g. 7 skips 7.
                int skipBitCount = header.orderHintBits;
                bitStream.skipBits(skipBitCount);

                // hasMips can be false only for types 1 and 2, and type 2 is excluded here, so
                // these 3 bits are skipped only for type 1 with hasMips clear.
                if (paletteType != 2 && paletteType != 0 && !hasMips) {
                    bitStream.skipBits(3);
                }

                // For types 1 and 2, flag is whether the next 8 bits are non-zero, e.g. 0x00 gives
                // false and 0x05 gives true. Types 0 and 3 give true.
                if (paletteType != 3 && paletteType != 0) {
                    int scalarCount = bitStream.readBits(8);
                    if (scalarCount != 0) {
                        isPaletted = true;
                    } else {
                        isPaletted = false;
                    }
                } else {
                    isPaletted = true;
                }
            }
        }

        this.flag = isPaletted;
    }

    /**
     * Creates a type 2 instance with flag true on the first call and returns that same instance
     * afterwards.
     */
    public static ProtocolState getInstance() {
        ProtocolState state = cachedInstance;
        if (state == null) {
            byte mode = (byte) 2;
            ProtocolState constructed = new ProtocolState(mode);
            constructed.flag = true;
            cachedInstance = state = constructed;
        }
        return state;
    }

    /**
     * XOR with true negates isEmpty, so this is true only for a non-empty stored password. A
     * missing preference yields null, which TextUtils.isEmpty treats as empty.
     */
    public static boolean isPasswordSet() {
        String mutex = MultiTypeHolder.altInstance.getStringPref("prefPassword", null);
        return TextUtils.isEmpty(mutex) ^ true;
    }
    
    public ProtocolState(byte b) {
      this.type = b;
    }
    
    public ProtocolState(byte b, boolean z) {
      this.type = b;
      this.flag = z;
    }

    /**
     * The current lock mode is sent as a string extra. The result returns to the activity's
     * onActivityResult under request code 107.
     */
    public static void launchPasswordActivity(BaseActivity baseActivity) {
        SettingsUtil instance = SettingsUtil.instance;
        instance.getClass();
        int lockMode = SettingsUtil.getLockMode();
        int defaultFlags = PasswordActivity.DEFAULT_FLAGS;
        int flags = 536936448;
        Intent intent = new Intent(baseActivity, PasswordActivity.class);
        intent.putExtra("extra_password_type", CursorUtils2.lockModeToString(lockMode));
        intent.addFlags(flags);
        baseActivity.startActivityForResult(intent, 107);
    }

    @Override
    public final void apply(Object obj) {
      byte b = this.type;
      FlagListener listener = (FlagListener) obj;
      switch (b) {
        case 4:
          listener.onEnabledChanged(this.flag);
          return;
      } 
      listener.onActiveChanged(this.flag);
    }
    
    @Override
    public final String toString() {
      StringBuilder stringBuilder;
      byte b = this.type;
      switch (b) {
        case 0:
          // Prints the negation of flag, so TRUE_STATE shows
          // "IncorrectFragmentation{expected=false}". 33 is the length of the fixed text and
          // presizes the builder.
          String str = String.valueOf(!this.flag);
          stringBuilder = new StringBuilder(33 + str.length());
          return stringBuilder.append("IncorrectFragmentation{expected=").append(str).append("}").toString();
      } 
      return super.toString();
    }
}
