package unnamed;

import androidx.media3.effect.RgbMatrix;

import filter.BrannanFilter;
import filter.ColorMatrixPreset;
import filter.EarlybirdFilter;
import filter.I1977Filter;
import filter.InkwellFilter;
import filter.LomoFilter;
import filter.LordKelvinFilter;
import filter.NashvilleFilter;
import filter.ValenciaFilter;
import filter.WaldenFilter;
import filter.XproIIFilter;

/**
 * The editor's filter presets. Photos draw them through GPUImage (createFilter), videos through a
 * media3 colour matrix with the same values (toVideoEffect). A null preset means no filter.
 */
public enum TextureHandle {
    I_1977,
    I_BRANNAN,
    I_EARLYBIRD,
    I_INKWELL,
    I_LOMO,
    I_LORDKELVIN,
    I_NASHVILLE,
    I_VALENCIA,
    I_WALDEN,
    I_XPROII;

    /** A new GPUImage filter for this preset; a filter instance serves one GPUImage at a time. */
    public final ColorMatrixPreset createFilter() {
        switch (this) {
            case I_1977: return new I1977Filter();
            case I_BRANNAN: return new BrannanFilter();
            case I_EARLYBIRD: return new EarlybirdFilter();
            case I_INKWELL: return new InkwellFilter();
            case I_LOMO: return new LomoFilter();
            case I_LORDKELVIN: return new LordKelvinFilter();
            case I_NASHVILLE: return new NashvilleFilter();
            case I_VALENCIA: return new ValenciaFilter();
            case I_WALDEN: return new WaldenFilter();
            default: return new XproIIFilter();
        }
    }

    /** The preset as a media3 effect for the preview player and the Transformer export. */
    public final RgbMatrix toVideoEffect() {
        final float[] matrix = createFilter().toColumnMajor();
        return (presentationTimeUs, useHdr) -> matrix;
    }
}
