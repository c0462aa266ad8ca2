/*
 * Draws the input texture inside a circle centred on the texture and fills everything outside it
 * with opaque white. The ratio given to the constructor is kept in a field and uploaded in onInit,
 * once its uniform location is known. After that, setHeightWidthRatio updates both the field and
 * the uniform.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

public class CircleFilter extends BaseFilter {
    /**
     * Scaling y by heightWidthRatio measures distance in width units, so the shape stays round
     * when the ratio is the output's height divided by its width. step gives 0 inside radius 0.49
     * and 1 at or beyond it, and mix then picks the texture or white. With ratio 1, coordinate
     * (0.99, 0.5) is 0.49 away and turns white.
     */
    protected static final String CIRCLE_FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "uniform samplerExternalOES inputImageTexture;\n" +
                    "uniform highp float heightWidthRatio;\n" +
                    "void main() {\n" +
                    "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    vec4 background = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                    "    highp float distance = distance(vec2(textureCoordinate.x, textureCoordinate.y * heightWidthRatio), vec2(0.5, 0.5 * heightWidthRatio));\n" +
                    "    highp float factor = step(0.49, distance);\n" +
                    "    gl_FragColor = mix(textureColor, background, factor);\n" +
                    "}";

    /**
     * Same mask for sampler2D textures.
     */
    protected static final String CIRCLE_FRAGMENT_SHADER_2D =
            "varying highp vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform highp float heightWidthRatio;\n" +
                    "void main() {\n" +
                    "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    vec4 background = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                    "    highp float distance = distance(vec2(textureCoordinate.x, textureCoordinate.y * heightWidthRatio), vec2(0.5, 0.5 * heightWidthRatio));\n" +
                    "    highp float factor = step(0.49, distance);\n" +
                    "    gl_FragColor = mix(textureColor, background, factor);\n" +
                    "}";
    /**
     * Kept so that onInit can upload the ratio given before initialisation.
     */
    private float mHeightWidthRatio;
    private int mHeightWidthRatioLocation;

    public CircleFilter(BaseGLUtils.TextureType textureType) {
        // Defaults to a ratio of 1, a circle in texture coordinates.
        this(textureType, 1);
    }

    @Override
    public void onInit() {
        super.onInit();
        mHeightWidthRatioLocation = getLocationOfUniform("heightWidthRatio");
        // Re-uploads the stored ratio now that the location is valid.
        setHeightWidthRatio(mHeightWidthRatio);
    }

    public void setHeightWidthRatio(float heightWidthRatio) {
        mHeightWidthRatio = heightWidthRatio;
        setFloat(mHeightWidthRatioLocation, mHeightWidthRatio);
    }
    public CircleFilter(BaseGLUtils.TextureType textureType, float heightWidthRatio) {
        String fragment;
        String vertex = "uniform mat4 vertexMatrix;\n" +
                "uniform mat4 textureMatrix;\n" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = vertexMatrix * position;\n" +
                "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
                "}";
        if (textureType == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES) {
            fragment = CIRCLE_FRAGMENT_SHADER_OES;
        } else {
            fragment = CIRCLE_FRAGMENT_SHADER_2D;
        }
        setShaderString(vertex, fragment);
        // Only stored here; the uniform is written in onInit.
        mHeightWidthRatio = heightWidthRatio;
    }
}
