/*
 * Renders the adjustment values onto a bitmap with GPUImage, using ADJUSTMENT_SHADER as the
 * fragment shader. applyCropState makes its own CropState for the filter to read. Just before each
 * draw, an anonymous filter pushes that state into the shader's uniforms. The offscreen render
 * then runs once, and GPUImage's image is released.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Renders the adjustment values onto a bitmap with the same shader the photo preview draws
 * (GalleryFilterImageView), through GPUImage's offscreen renderer. The input is left as it is; the
 * result is a new bitmap, or the input itself when no value is set.
 */
public final class ConfigProvider {
    /**
     * Steps run in this order: exposure scales by 2^exposure, brightness is added, contrast
     * stretches around 0.5, saturation mixes with Rec. 709 luminance, then hue rotates. Shadows
     * lift dark pixels and highlights scale bright ones, each weighted by a smoothstep mask, and
     * the result is clamped with alpha kept. For example, a channel at 0.3 with exposure 1 becomes
     * 0.6, and contrast 1.5 then gives (0.6 - 0.5) * 1.5 + 0.5 = 0.65.
     */
    public static final String ADJUSTMENT_SHADER = "precision highp float;\nvarying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform lowp float brightness;\nuniform highp float exposure;\nuniform highp float contrast;\nuniform highp float saturation;\nuniform highp float hueAdjust;\nuniform highp float highlights;\nuniform highp float shadows;\n\nvec3 applyHue(vec3 color, float hueDegrees) {\n  float angle = radians(hueDegrees);\n  float s = sin(angle);\n  float c = cos(angle);\n  mat3 weights = mat3(\n    vec3(0.299, 0.587, 0.114),\n    vec3(0.299, 0.587, 0.114),\n    vec3(0.299, 0.587, 0.114));\n  mat3 hueRotation = mat3(\n    vec3(0.701, -0.587, -0.114),\n    vec3(-0.299, 0.413, -0.114),\n    vec3(-0.300, -0.588, 0.886)) * c +\n    mat3(\n    vec3(0.168, 0.330, -0.497),\n    vec3(-0.328, 0.035, 0.292),\n    vec3(1.250, -1.050, -0.203)) * s + weights;\n  return color * hueRotation;\n}\n\nvoid main() {\n  vec4 source = texture2D(inputImageTexture, textureCoordinate);\n  vec3 color = source.rgb;\n  color = color * pow(2.0, exposure);\n  color = color + vec3(brightness);\n  color = (color - vec3(0.5)) * contrast + vec3(0.5);\n  float luminance = dot(color, vec3(0.2126, 0.7152, 0.0722));\n  color = mix(vec3(luminance), color, saturation);\n  color = applyHue(color, hueAdjust);\n  luminance = dot(color, vec3(0.2126, 0.7152, 0.0722));\n  float shadowMask = 1.0 - smoothstep(0.0, 0.65, luminance);\n  color = mix(color, color + (1.0 - color) * shadows, shadowMask);\n  float highlightMask = smoothstep(0.35, 1.0, luminance);\n  color = mix(color, color * highlights, highlightMask);\n  gl_FragColor = vec4(clamp(color, 0.0, 1.0), source.a);\n}\n";

    private ConfigProvider() {
    }

    public static Bitmap applyCropState(Context context, Bitmap bitmap, CropState cropState) {
        // A null or recycled bitmap is also handed back untouched, so nothing is drawn from an
        // unusable source.
        if (EditorUtils.isEffectOff(cropState) || bitmap == null || bitmap.isRecycled()) return bitmap;
        // The filter reads this separate instance rather than the caller's object.
        final CropState state = new CropState(cropState);
        GPUImage gpuImage = new GPUImage(context.getApplicationContext());
        gpuImage.setFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, ADJUSTMENT_SHADER) {
            @Override
            protected void onDrawArraysPre() {
                // The uniforms are set here, after the program is bound, so they apply to the draw
                // that follows.
                EditorUtils.applyEditParamsToProgramId(getProgram(), state);
            }
        });
        Bitmap result = gpuImage.getBitmapWithFilterApplied(bitmap);
        gpuImage.deleteImage();
        // If rendering yields no bitmap, the caller still gets the unadjusted input.
        return result == null ? bitmap : result;
    }
}
