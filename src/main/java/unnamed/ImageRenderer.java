/*
 * Draws a bitmap with OpenGL ES on its own EGL state. updateVertexBuffer turns the output size,
 * the image's aspect scale and an optional region into a clip-space quad. release frees the GL
 * objects, then detaches and destroys the EGL surface, context and display. Both read fields set
 * from outside: width, height, scale, regionRect and the GL ids.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public final class ImageRenderer {
    public final Context context;
    public EglState eglState;
    public Bitmap bitmap;
    public RectF cropRect;
    public RectF regionRect;
    /**
     * Image aspect ratio, width over height. A value of 0 or less selects the full-frame quad.
     */
    public float scale = 1f;
    public boolean isEnabled = true;
    public boolean isReleased;
    public boolean hasFrame;
    public int width;
    public int height;
    public int programId;
    public int[] textureIds = new int[0];
    public int frameBufferId;
    public TextureHandle inputTexture;
    public CropState outputTexture;
    public CropState previousTexture;
    public final FloatBuffer vertexBuffer = MediaUtils.toFloatBuffer(MediaUtils.VERTEX_COORDS);
    public final FloatBuffer textureCoordBuffer = MediaUtils.toFloatBuffer(
            MediaUtils.TEXTURE_COORDS
    );
    public FilterRenderTargets renderTarget = FilterRenderTargets.createRenderTarget(null);

    public ImageRenderer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Fits the image into the frame by its aspect scale and, when a sub-region is set,
     * zooms that region to fill the frame. The quad is written in clip-space coordinates.
     */
    public final void updateVertexBuffer() {
        // Any non-positive size or scale falls back to the quad covering the whole frame.
        if (!(width <= 0 || height <= 0 || scale <= 0f)) {

            float totalWidth = (float) width;
            float totalHeight = (float) height;

            float finalWidth;
            float finalHeight;
            // Fits by the relatively wider side. For example, a 1000 by 500 frame (ratio 2) with
            // scale 4 gives 1000 by 250, centred as (0, 125, 1000, 375).
            if (scale > totalWidth / totalHeight) {
                finalWidth = totalWidth;
                finalHeight = totalWidth / scale;
            } else {
                finalHeight = totalHeight;
                finalWidth = scale * totalHeight;
            }
            RectF baseRect = new RectF(
                    (totalWidth - finalWidth) / 2f,
                    (totalHeight - finalHeight) / 2f,
                    (finalWidth + totalWidth) / 2f,
                    (finalHeight + totalHeight) / 2f
            );
            RectF renderRect = new RectF(baseRect);
            // Null or empty regions are ignored, and so are regions at least 0.999 wide and tall,
            // which count as the whole image.
            boolean applyCrop = regionRect != null
                    && !regionRect.isEmpty()
                    && regionRect.width() > 0f && regionRect.height() > 0f
                    && (regionRect.width() < 0.999f || regionRect.height() < 0.999f);
            if (applyCrop) {
                RectF cropRectPx = new RectF(
                        baseRect.left + baseRect.width() * regionRect.left,
                        baseRect.top + baseRect.height() * regionRect.top,
                        baseRect.left + baseRect.width() * regionRect.right,
                        baseRect.top + baseRect.height() * regionRect.bottom
                );
                // The region is given as fractions of the fitted rect, and the larger factor makes
                // it fill the frame in both axes. Region (0, 0, 0.5, 1) maps to (0, 125, 500,
                // 375), and zoom = max(1000 / 500, 500 / 250) = 2.
                float zoom = Math.max(totalWidth / cropRectPx.width(), totalHeight / cropRectPx.height());
                float centerX = totalWidth / 2f;
                float centerY = totalHeight / 2f;

                float cropCenterX = (cropRectPx.left + cropRectPx.right) / 2f;
                float cropCenterY = (cropRectPx.top + cropRectPx.bottom) / 2f;
                float baseTranslateX = centerX - cropCenterX;
                float baseTranslateY = centerY - cropCenterY;
                float subtracted1 = CursorUtils2.lerp(baseRect.left, centerX, zoom, centerX);
                float translate1X = baseTranslateX * zoom;
                float subtracted2 = CursorUtils2.lerp(baseRect.top, centerY, zoom, centerY);
                float translate1Y = baseTranslateY * zoom;
                // Edges scale about the frame centre and then shift by translate times zoom, which
                // moves the region's centre onto the frame centre: right = (1000 - 500) * 2 + 500
                // + 250 * 2 = 2000.
                float interpolate3 = (baseRect.right - centerX) * zoom + centerX + translate1X;
                float interpolate4 = (baseRect.bottom - centerY) * zoom + centerY + translate1Y;

                renderRect = new RectF(
                        subtracted1 + translate1X,
                        subtracted2 + translate1Y,
                        interpolate3,
                        interpolate4
                );
            }

            // Maps pixels to clip space. x goes from 0..width to -1..1, and y is flipped so the
            // pixel top becomes +1. A right edge of 2000 becomes 3, beyond the visible edge, which
            // produces the zoom.
            float leftNdc = renderRect.left / totalWidth * 2f - 1f;
            float rightNdc = renderRect.right / totalWidth * 2f - 1f;
            float topNdc = 1f - renderRect.top / totalHeight * 2f;
            float bottomNdc = 1f - renderRect.bottom / totalHeight * 2f;
            // Corner order is bottom-left, bottom-right, top-left, top-right, the same as the
            // fallback quad.
            float[] vertices = new float[]{
                    leftNdc, bottomNdc,
                    rightNdc, bottomNdc,
                    leftNdc, topNdc,
                    rightNdc, topNdc
            };

            // Rewinds both before and after writing, so readers start at the first vertex.
            vertexBuffer.position(0);
            vertexBuffer.put(vertices).position(0);
            return;
        }

        float[] fallback = new float[]{
                -1f, -1f,
                1f, -1f,
                -1f, 1f,
                1f, 1f
        };
        vertexBuffer.position(0);
        vertexBuffer.put(fallback).position(0);
    }

    public final void release() {
        EglState state = eglState;
        // Does nothing without EGL state. eglState is nulled at the end, so a second call returns
        // here.
        if (state == null) return;
        // The context is made current first because GL delete calls act on the current context.
        EGL14.eglMakeCurrent(
                (EGLDisplay) state.display,
                (EGLSurface) state.surface,
                (EGLSurface) state.surface,
                (EGLContext) state.context
        );

        MediaUtils.deleteTexture(frameBufferId);
        frameBufferId = 0;
        for (int textureId : textureIds) {
            MediaUtils.deleteTexture(textureId);
        }
        textureIds = new int[0];
        if (programId != 0) {
            GLES20.glDeleteProgram(
                    programId
            );
            programId = 0;
        }

        EGLDisplay display = (EGLDisplay) state.display;
        // Unbinds the surface and context before destroying them and terminating the display.
        EGL14.eglMakeCurrent(
                display,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT
        );

        EGL14.eglDestroySurface(
                display,
                (EGLSurface) state.surface
        );
        EGL14.eglDestroyContext(
                display,
                (EGLContext) state.context
        );
        EGL14.eglTerminate(
                display
        );
        eglState = null;
    }
}
