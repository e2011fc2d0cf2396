/*
 * Builds a UCropFragment for cropping a media file. The arguments carry the media, the source file
 * URI, a new JPG output URI and the item type. The decoded bitmap is handed to the BitmapEditUtils
 * singleton.
 */
package app.zenrodor.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import app.zenrodor.model.Media;
import app.zenrodor.util.BitmapEditUtils;
import app.zenrodor.util.FileUtils;

import com.yalantis.ucrop.UCropFragment;

import java.io.File;

public class CropPhotoFragment extends UCropFragment {
    public static CropPhotoFragment getInstance(Media media) {
        CropPhotoFragment fragment = new CropPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_media", media);

        // the source
        File filePath = new File(media.getPath());
        // The output file is produced by FileUtils from the source path, so the crop result is
        // written to a new file.
        final File output = FileUtils.getUniqueFileJPG(filePath);
        bundle.putParcelable("com.yalantis.ucrop.InputUri", Uri.fromFile(filePath));
        bundle.putParcelable("extra_output_uri", Uri.fromFile(output));
        bundle.putString("com.yalantis.ucrop.ItemType", String.valueOf(media.getItemType()));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoadedBitmap(Bitmap bitmap) {
        // Stores the loaded bitmap in the shared BitmapEditUtils instance for other code to read.
        BitmapEditUtils.getInstance().setBitmap(bitmap);
    }
}
