/*
 * Builds a per-frame GL pass for media3 that keeps the frame size and draws a full-frame quad
 * through the adjustment shader. toGlShaderProgram compiles the program once and sets the quad
 * vertices. Each drawFrame then binds the input texture, applies the held crop state as uniforms
 * and draws, and release frees the base textures and then the program. When the state is inactive,
 * isNoOp reports the pass as doing nothing.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.util.GlProgram;
import androidx.media3.common.util.GlUtil;
import androidx.media3.common.util.Size;
import androidx.media3.effect.BaseGlShaderProgram;
import androidx.media3.effect.GlEffect;
import androidx.media3.effect.GlShaderProgram;

/**
 * The adjustment values as a media3 video effect: every frame is drawn through the same shader as
 * the photo preview (ConfigProvider.ADJUSTMENT_SHADER), with the values set as its uniforms.
 */
public final class AdjustmentEffect implements GlEffect {
    /**
     * Maps the corner positions from the -1..1 clip range to 0..1 texture coordinates, so corner
     * (-1, -1) gives (0, 0) and (1, 1) gives (1, 1).
     */
    private static final String VERTEX_SHADER = "attribute vec4 aFramePosition;\n"
            + "varying highp vec2 textureCoordinate;\nvoid main() {\n  gl_Position = aFramePosition;\n"
            + "  textureCoordinate = (aFramePosition.xy + 1.0) / 2.0;\n}\n";

    public final CropState cropState;

    public AdjustmentEffect(CropState cropState) {
        // Builds its own CropState from the argument rather than keeping the caller's instance.
        this.cropState = new CropState(cropState);
    }

    @Override
    public GlShaderProgram toGlShaderProgram(Context context, boolean useHdr) throws VideoFrameProcessingException {
        final GlProgram program;
        try {
            // GL errors from compiling or linking are rethrown as media3's processing exception,
            // the only checked type this method declares.
            program = new GlProgram(VERTEX_SHADER, ConfigProvider.ADJUSTMENT_SHADER);
        } catch (GlUtil.GlException e) {
            throw new VideoFrameProcessingException(e);
        }
        // The normalized bounds are the four corners of the whole frame, which drawFrame's
        // triangle strip uses.
        program.setBufferAttribute("aFramePosition", GlUtil.getNormalizedCoordinateBounds(),
                GlUtil.HOMOGENEOUS_COORDINATE_VECTOR_SIZE);
        // The 1 is the texture pool capacity, so the pass holds one output frame at a time.
        return new BaseGlShaderProgram(useHdr, 1) {
            @Override
            public Size configure(int inputWidth, int inputHeight) {
                return new Size(inputWidth, inputHeight);
            }

            @Override
            public void drawFrame(int inputTexId, long presentationTimeUs) throws VideoFrameProcessingException {
                try {
                    program.use();
                    // The sampler reads the input frame from texture unit 0.
                    program.setSamplerTexIdUniform("inputImageTexture", inputTexId, 0);
                    EditorUtils.applyEditParamsToProgram(program, cropState);
                    program.bindAttributesAndUniforms();
                    // Four vertices as a triangle strip cover the frame with two triangles.
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    GlUtil.checkGlError();
                } catch (GlUtil.GlException e) {
                    // Passing presentationTimeUs ties the failure to the frame being drawn.
                    throw new VideoFrameProcessingException(e, presentationTimeUs);
                }
            }

            @Override
            public void release() throws VideoFrameProcessingException {
                // The base class is released first, then the program is deleted.
                super.release();
                try {
                    program.delete();
                } catch (GlUtil.GlException e) {
                    throw new VideoFrameProcessingException(e);
                }
            }
        };
    }

    @Override
    public boolean isNoOp(int inputWidth, int inputHeight) {
        return !cropState.isActive();
    }
}
