package unnamed;

import android.graphics.ImageDecoder;
import android.util.Size;

/**
 * Shrinks the decoded image so that its longer side is at most maxSize (4000x3000 at 2560 gives
 * 2560x1920); smaller images keep their size.
 */
public final class DecodeHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int maxSize;

    public DecodeHeaderListener(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        Size size = info.getSize();
        int maxDim = Math.max(size.getWidth(), size.getHeight());
        if (maxSize > 0 && maxDim > maxSize) {
            float scale = (float) maxSize / maxDim;
            decoder.setTargetSize(Math.max(1, Math.round(size.getWidth() * scale)),
                    Math.max(1, Math.round(size.getHeight() * scale)));
        }
    }
}
