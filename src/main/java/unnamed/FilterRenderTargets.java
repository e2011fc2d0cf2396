package unnamed;

import java.util.Locale;

/**
 * The fragment shader and extra texture resources that draw one filter preset in the preview's
 * GL program (MediaUtils.createProgram supplies the vertex shader). A preset is a colour matrix,
 * so it needs no extra textures; no preset gives a plain copy.
 */
public final class FilterRenderTargets {
    public final String shaderSource;
    public final int[] resourceIds;

    public FilterRenderTargets(String shaderSource, int[] resourceIds) {
        this.shaderSource = shaderSource;
        this.resourceIds = resourceIds;
    }

    public static FilterRenderTargets createRenderTarget(TextureHandle filter) {
        if (filter == null) {
            return new FilterRenderTargets("precision highp float;\nvarying highp vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\nvoid main() {\n"
                    + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n", new int[0]);
        }
        // Row-major rows become a GLSL mat4 read as colour * matrix, as in GPUImage's colour
        // matrix filter.
        float[] rows = filter.createFilter().rows;
        StringBuilder matrix = new StringBuilder("mat4(");
        for (int i = 0; i < 16; i++) {
            if (i > 0) matrix.append(", ");
            matrix.append(String.format(Locale.US, "%.4f", rows[i]));
        }
        matrix.append(")");
        return new FilterRenderTargets("precision highp float;\nvarying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\nvoid main() {\n"
                + "  vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  vec4 color = vec4(source.rgb, 1.0) * " + matrix + ";\n"
                + "  gl_FragColor = vec4(clamp(color.rgb, 0.0, 1.0), source.a);\n}\n", new int[0]);
    }
}
