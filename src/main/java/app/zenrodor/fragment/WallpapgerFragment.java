/*
 * Builds a UCropFragment that crops the given URI as a wallpaper. The output goes to a temporary
 * file, with the item type set to NORMAL and the wallpaper flag set in the arguments.
 */
package app.zenrodor.fragment;

import android.net.Uri;
import android.os.Bundle;

import app.zenrodor.resource.ItemType;
import app.zenrodor.util.FileUtils;

import com.yalantis.ucrop.UCropFragment;

import java.io.File;

public class WallpapgerFragment extends UCropFragment {
    public static WallpapgerFragment getInstance(Uri dataUri) {
        WallpapgerFragment fragment = new WallpapgerFragment();
        Bundle bundle = new Bundle();

        // the source
        final File output = FileUtils.generateTempFile();
        bundle.putParcelable("com.yalantis.ucrop.InputUri", dataUri);
        bundle.putParcelable("extra_output_uri", Uri.fromFile(output));
        bundle.putString("com.yalantis.ucrop.ItemType", String.valueOf(ItemType.NORMAL));

        // wall paper
        bundle.putBoolean("com.yalantis.ucrop.Wallpaper", true);
        fragment.setArguments(bundle);
        return fragment;
    }
}
