/*
 * Shows a still image through OpenGL ES on a TextureView. When the surface appears,
 * onSurfaceTextureAvailable creates an EGL context and window surface and keeps them in the
 * ImageRenderer; the image, filter, adjustment and crop setters store their input on that renderer
 * and call render. render uploads a new bitmap when hasFrame is set, rebuilds the shader program
 * and its extra textures when isEnabled is set, then draws one quad cropped by texture coordinates
 * and swaps buffers. isReleased selects the adjustment shader fed from a CropState rather than a
 * filter's shader.
 */
package app.zenrodor.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import unnamed.ConfigProvider;
import unnamed.CropState;
import unnamed.EditorUtils;
import unnamed.EglState;
import unnamed.FilterRenderTargets;
import unnamed.ImageRenderer;
import unnamed.MediaUtils;
import unnamed.TextureHandle;

public class GalleryFilterImageView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Holds all GL and image state shared by render, the surface callbacks and the setters.
     */
    public final ImageRenderer renderer;

    /**
     * Set when the surface appears and cleared when it is destroyed; render checks it first.
     */
    public boolean surfaceAvailable;
    /**
     * Width over height, used by onMeasure to derive the height.
     */
    public float aspectRatio = 1;

    public GalleryFilterImageView(Context context) {
        this(context, null);
    }

    public GalleryFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.renderer = new ImageRenderer(context);
        this.setSurfaceTextureListener(this);
    }

    public final void render() {
        if (!this.surfaceAvailable) {
            return;
        }
        final ImageRenderer renderer = this.renderer;
        FloatBuffer floatBuffer = renderer.textureCoordBuffer;
        EglState eglState = renderer.eglState;

        // Without EGL state render draws nothing, even when the surface is marked available.
        if (eglState != null) {
            // The context and surface are made current before any GL call, since the setters reach
            // here as well as the surface callbacks.
            EGL14.eglMakeCurrent((EGLDisplay) eglState.display, (EGLSurface) eglState.surface,
                    (EGLSurface) eglState.surface, (EGLContext) eglState.context);
            GLES20.glViewport(0, 0, renderer.width, renderer.height);
            // The old image texture is deleted first; a missing or recycled bitmap leaves
            // frameBufferId at 0, so the frame is only cleared.
            if (renderer.hasFrame) {
                MediaUtils.deleteTexture(renderer.frameBufferId);
                renderer.frameBufferId = 0;
                if (renderer.bitmap != null && !renderer.bitmap.isRecycled()) {
                    renderer.frameBufferId = MediaUtils.loadBitmapTexture(renderer.bitmap);
                }
                renderer.hasFrame = false;
            }
            if (renderer.isEnabled) {
                if (renderer.isReleased) {
                    // The adjustment state is copied to previousTexture, which is fed to the
                    // program's uniforms at draw time; it stays for a rebuild on a new surface.
                    renderer.previousTexture = renderer.outputTexture;
                } else {
                    renderer.renderTarget = FilterRenderTargets.createRenderTarget(renderer.inputTexture);
                }
                int oldTextureId;
                // The old program and extra textures are deleted before the new ones are built.
                if (renderer.programId != 0) {
                    GLES20.glDeleteProgram(renderer.programId);
                }

                int[] textureIds;
                for (int textureCount = (textureIds = renderer.textureIds).length, i = 0; i < textureCount; ++i) {
                    oldTextureId = textureIds[i];
                    MediaUtils.deleteTexture(oldTextureId);
                }
                // The adjustment shader is ConfigProvider's, which saving renders as well.
                String shaderSource = renderer.isReleased
                        ? ConfigProvider.ADJUSTMENT_SHADER
                        : (String) renderer.renderTarget.shaderSource;
                renderer.programId = MediaUtils.createProgram(shaderSource);
                if (renderer.isReleased) {
                    // The adjustment path has no extra textures.
                    renderer.textureIds = new int[0];
                } else {
                    final int[] resourceIds = (int[]) renderer.renderTarget.resourceIds;
                    renderer.textureIds = new int[resourceIds.length];
                    for (int j = 0; j < resourceIds.length; ++j) {
                        int[] targetIds = renderer.textureIds;
                        // Each extra resource is decoded, uploaded and recycled; a failed decode
                        // leaves texture 0 in its slot.
                        Bitmap resourceBitmap = BitmapFactory.decodeResource(renderer.context.getResources(), resourceIds[j]);
                        int textureId;
                        if (resourceBitmap == null) {
                            textureId = 0;
                        } else {
                            textureId = MediaUtils.loadBitmapTexture(resourceBitmap);
                            resourceBitmap.recycle();
                        }
                        targetIds[j] = textureId;
                    }
                }
                // Cleared so later renders reuse the program until a setter or a new surface asks
                // for a rebuild.
                renderer.isEnabled = false;
            }
            float right;
            float bottom;
            float coordLeft;
            float left;
            float top;
            // A crop rect is used only when it is non-null with positive width and height;
            // otherwise the full texture is shown.
            if (renderer.cropRect != null && !renderer.cropRect.isEmpty() && renderer.cropRect.width() > 0.0f && renderer.cropRect.height() > 0.0f) {
                // Clamp the crop coordinates to the [0, 1] texture range
                left = Math.max(0.0f, Math.min(1.0f, renderer.cropRect.left));
                top = Math.max(0.0f, Math.min(1.0f, renderer.cropRect.top));
                right = Math.max(0.0f, Math.min(1.0f, renderer.cropRect.right));
                bottom = Math.max(0.0f, Math.min(1.0f, renderer.cropRect.bottom));
            } else {
                left = 0.0f;
                top = 0.0f;
                right = 1.0f;
                bottom = 1.0f;
            }
            coordLeft = left;

            // Rewritten each frame; the buffer position is reset before and after the put so the
            // draw reads from the start.
            float[] dynamicTextureCoords;
            dynamicTextureCoords = new float[]{
                    // BL
                    coordLeft, bottom,
                    // BR
                    right, bottom,
                    // TL
                    coordLeft, top,
                    // TR
                    right, top
            };
            ((Buffer) floatBuffer).position(0);
            ((Buffer) floatBuffer.put(dynamicTextureCoords)).position(0);
            renderer.updateVertexBuffer();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Draws only when both a program and an image texture exist; otherwise the cleared
            // frame is swapped in.
            if (renderer.programId != 0 && renderer.frameBufferId != 0) {
                GLES20.glUseProgram(renderer.programId);
                // The image sits on unit 0, and extra textures go to inputImageTexture2, 3 and on,
                // on units 3, 4 and on: index 0 binds inputImageTexture2 to unit 3.
                MediaUtils.bindTextureToUniform("inputImageTexture", renderer.programId, renderer.frameBufferId, 0);

                for (int k = 0; k < renderer.textureIds.length; ++k) {
                    MediaUtils.bindTextureToUniform("inputImageTexture" + (k + 2), renderer.programId, renderer.textureIds[k], k + 3);
                }
                // Only the adjustment path loads edit parameters, from the CropState copy saved in
                // previousTexture.
                if (renderer.isReleased) {
                    EditorUtils.applyEditParamsToProgramId(renderer.programId, renderer.previousTexture);
                }
                MediaUtils.drawTexturedQuad(renderer.programId, renderer.vertexBuffer, floatBuffer);
                EglState drawState = renderer.eglState;
                EGL14.eglSwapBuffers((EGLDisplay) drawState.display, (EGLSurface) drawState.surface);
                return;
            }
            final EglState clearState = renderer.eglState;
            // Shows the frame cleared to the clear color set when the surface was created.
            EGL14.eglSwapBuffers((EGLDisplay) clearState.display, (EGLSurface) clearState.surface);
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (View.MeasureSpec.getMode(widthMeasureSpec) == 1073741824 && View.MeasureSpec.getMode(heightMeasureSpec) == 1073741824) {
            setMeasuredDimension(width, height);
            return;
        }
        if (width > 0 && this.aspectRatio > 0.0f) {
            height = Math.round(width / this.aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
        this.surfaceAvailable = true;
        final ImageRenderer renderer = this.renderer;
        // Releases the renderer's earlier state before building a context for the new surface.
        renderer.release();
        final EGLDisplay eglDisplay = EGL14.eglGetDisplay(0);
        final int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        final int[] configAttribs = {12352, 4, 12339, 4, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12344};
        final EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, 1, new int[1], 0);
        final EGLContext eglCreateContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{12440, 2, 12344}, 0);
        final EGLSurface eglCreateWindowSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surfaceTexture, new int[]{12344}, 0);
        final EglState eglState = new EglState(eglDisplay, eglCreateContext, eglCreateWindowSurface);
        EGL14.eglMakeCurrent(eglDisplay, eglCreateWindowSurface, eglCreateWindowSurface, eglCreateContext);
        renderer.eglState = eglState;
        // The stored size feeds the viewport set at each render.
        renderer.width = width;
        renderer.height = height;
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Forces the program and extra textures to be rebuilt in the new context on the render
        // that follows.
        renderer.isEnabled = true;
        this.render();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        this.surfaceAvailable = false;
        this.renderer.release();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
        final ImageRenderer renderer = this.renderer;
        renderer.width = width;
        renderer.height = height;
        final EglState eglState = renderer.eglState;
        if (eglState != null) {
            EGL14.eglMakeCurrent((EGLDisplay) eglState.display, (EGLSurface) eglState.surface,
                    (EGLSurface) eglState.surface, (EGLContext) eglState.context);
            GLES20.glViewport(0, 0, width, height);
            renderer.updateVertexBuffer();
        }
        this.render();
    }

    @Override
    public final void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {
    }

    /**
     * A null state is allowed; otherwise a copy is kept, so later changes by the caller do not
     * reach the drawn image. isEnabled makes the next render switch to the adjustment shader.
     */
    public void setAdjustmentState(final CropState cropState) {
        final ImageRenderer renderer = this.renderer;
        renderer.outputTexture = ((cropState == null) ? null : new CropState(cropState));
        renderer.isReleased = true;
        renderer.isEnabled = true;
        this.render();
    }

    public void setCropRect(final RectF rectF) {
        final ImageRenderer renderer = this.renderer;
        // The rect is copied; null shows the whole image.
        renderer.cropRect = ((rectF == null) ? null : new RectF(rectF));
        this.render();
    }

    public void setFilter(final TextureHandle textureHandle) {
        final ImageRenderer renderer = this.renderer;
        // Stored by reference; the next render builds the filter's render target and shader from
        // it.
        renderer.inputTexture = textureHandle;
        renderer.isReleased = false;
        renderer.isEnabled = true;
        this.render();
    }

    public void setImage(final Bitmap bitmap) {
        final ImageRenderer renderer = this.renderer;
        // Kept by reference and uploaded at the next render that has a surface; this view does not
        // recycle it.
        renderer.bitmap = bitmap;
        renderer.hasFrame = true;
        this.render();
    }

    public void setRatio(final float aspectRatio) {
        // Non-positive or unchanged ratios are ignored; a new one re-measures the view through
        // requestLayout.
        if (aspectRatio > 0.0f && this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            this.requestLayout();
        }
    }
}
