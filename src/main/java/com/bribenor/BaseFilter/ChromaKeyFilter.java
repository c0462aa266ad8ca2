/*
 * Removes a key colour from an input texture on the GPU. The fragment shader measures each pixel's
 * chroma distance from the key, averaged over a 3x3 neighbourhood. It turns that distance into
 * alpha and into a blend toward grey for spill, then applies gamma, contrast and brightness. The
 * constructor picks the shader for the texture type, and onInit resolves every uniform location
 * and then calls each setter once with defaults. Each public setter clamps its argument, keeps it
 * in a field and converts it into the uniform value the shader expects, writing through a location
 * stored by onInit.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

public class ChromaKeyFilter extends BaseFilter {
    /**
     * Shader for ordinary 2D textures. The texel is first multiplied by color, then
     * ProcessChromaKey subtracts similarity from the averaged distance. With similarity 0.4,
     * smoothness 0.08 and spill 0.1, an averaged distance of 0.44 gives baseMask 0.04, so alpha is
     * scaled by 0.5^1.5 ≈ 0.35. The same distance gives spillVal 0.4^1.5 ≈ 0.25, so the colour
     * becomes about 75% luma grey plus 25% original. Distances at or below similarity give alpha
     * 0.
     */
    protected static final String CHROMA_KEY_FRAGMENT_SHADER_2D =
            "precision highp float;\n" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform mat4 yuv_mat;\n" +
                    "uniform vec4 color;\n" +
                    "uniform float contrast;\n" +
                    "uniform float brightness;\n" +
                    "uniform float gamma;\n" +
                    "uniform vec4 key_rgb;\n" +
                    "uniform vec2 chroma_key;\n" +
                    "uniform vec2 pixel_size;\n" +
                    "uniform float similarity;\n" +
                    "uniform float smoothness;\n" +
                    "uniform float spill;\n" +
                    "vec4 CalcColor(vec4 rgba) {\n" +
                    "    return vec4(pow(rgba.rgb, vec3(gamma, gamma, gamma)) * contrast + brightness, rgba.a);\n" +
                    "}\n" +
                    "float GetChromaDist(vec3 rgb) {\n" +
                    "    vec4 yuvx = yuv_mat * vec4(rgb.rgb, 1.0);\n" +
                    "    return distance(chroma_key, yuvx.yz);\n" +
                    "}\n" +
                    "vec4 SampleTexture(vec2 uv) {\n" +
                    "    return texture2D(inputImageTexture, uv);\n" +
                    "}\n" +
                    "float GetBoxFilteredChromaDist(vec3 rgb, vec2 texCoord) {\n" +
                    "    float distVal = GetChromaDist(rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord - pixel_size).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord - vec2(pixel_size.x, 0.0)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord - vec2(pixel_size.x, -pixel_size.y)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord - vec2(0.0, pixel_size.y)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord + vec2(0.0, pixel_size.y)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord + vec2(pixel_size.x, -pixel_size.y)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord + vec2(pixel_size.x, 0.0)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord + pixel_size).rgb);\n" +
                    "    return distVal / 9.0;\n" +
                    "}\n" +
                    "vec4 ProcessChromaKey(vec4 rgba, vec2 uv) {\n" +
                    "    float chromaDist = GetBoxFilteredChromaDist(rgba.rgb, uv);\n" +
                    "    float baseMask = chromaDist - similarity;\n" +
                    "    float fullMask = pow(clamp(baseMask / smoothness, 0.0, 1.0), 1.5);\n" +
                    "    float spillVal = pow(clamp(baseMask / spill, 0.0, 1.0), 1.5);\n" +
                    "    rgba.a *= fullMask;\n" +
                    "    float desat = (rgba.r * 0.2126 + rgba.g * 0.7152 + rgba.b * 0.0722);\n" +
                    "    rgba.rgb = clamp(vec3(desat, desat, desat), 0.0, 1.0) * (1.0 - spillVal) + rgba.rgb * spillVal;\n" +
                    "    return CalcColor(rgba);\n" +
                    "}\n" +
                    "void main() {\n" +
                    "    vec4 rgba = texture2D(inputImageTexture, textureCoordinate) * color;\n" +
                    "    gl_FragColor = ProcessChromaKey(rgba, textureCoordinate);\n" +
                    "}";

    /**
     * Same processing as the 2D shader, but it samples through samplerExternalOES, which needs the
     * extension line first. The nine samples in GetBoxFilteredChromaDist are the pixel and its
     * eight neighbours one pixel_size step away, so pixel_size must match the source resolution
     * for the average to stay local.
     */
    protected static final String CHROMA_KEY_FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision highp float;\n" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "uniform samplerExternalOES inputImageTexture;\n" +

                    "uniform mat4 yuv_mat;\n" +     // Magic YUV matrix
                    "uniform vec4 color;\n" +       // Layer color
                    "uniform float contrast;\n" +   // [-1, 1] Layer contrast
                    "uniform float brightness;\n" + // [-1, 1] Layer brightness
                    "uniform float gamma;\n" +      // [-1, 1] Layer gamma
                    "uniform vec4 key_rgb;\n" +     // Color to remove
                    "uniform vec2 chroma_key;\n" +  // UV value of removed color
                    "uniform vec2 pixel_size;\n" +  // Pixel size for sampling
                    "uniform float similarity;\n" + // [0, 1] Chroma Key Similarity
                    "uniform float smoothness;\n" + // [0, 1] Chroma Key Smoothness
                    "uniform float spill;\n" +      // [0, 1] Chroma Key Spill Suppression

                    // Apply color transformation (Gamma + Contrast + Brightness)
                    "vec4 CalcColor(vec4 rgba) {\n" +
                    "    return vec4(pow(rgba.rgb, vec3(gamma, gamma, gamma)) * contrast + brightness, rgba.a);\n" +
                    "}\n" +

                    // Calculate U&V chroma distance
                    "float GetChromaDist(vec3 rgb) {\n" +
                    "    vec4 yuvx = yuv_mat * vec4(rgb.rgb, 1.0);\n" +
                    "    return distance(chroma_key, yuvx.yz);\n" +
                    "}\n" +
                    "vec4 SampleTexture(vec2 uv) {\n" +
                    "    return texture2D(inputImageTexture, uv);\n" +
                    "}\n" +
                    // Calculate U&V chroma distance with box filter
                    "float GetBoxFilteredChromaDist(vec3 rgb, vec2 texCoord) {\n" +
                    "    float distVal = GetChromaDist(rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord - pixel_size).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord - vec2(pixel_size.x, 0.0)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord - vec2(pixel_size.x, -pixel_size.y)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord - vec2(0.0, pixel_size.y)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord + vec2(0.0, pixel_size.y)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord + vec2(pixel_size.x, -pixel_size.y)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord + vec2(pixel_size.x, 0.0)).rgb);\n" +
                    "    distVal += GetChromaDist(SampleTexture(texCoord + pixel_size).rgb);\n" +
                    "    return distVal / 9.0;\n" +
                    "}\n" +

                    // Perform Chroma Key processing and return the output color
                    "vec4 ProcessChromaKey(vec4 rgba, vec2 uv) {\n" +
                    "    float chromaDist = GetBoxFilteredChromaDist(rgba.rgb, uv);\n" +
                    "    float baseMask = chromaDist - similarity;\n" +
                    "    float fullMask = pow(clamp(baseMask / smoothness, 0.0, 1.0), 1.5);\n" +
                    "    float spillVal = pow(clamp(baseMask / spill, 0.0, 1.0), 1.5);\n" +
                    "    rgba.a *= fullMask;\n" +
                    "    float desat = (rgba.r * 0.2126 + rgba.g * 0.7152 + rgba.b * 0.0722);\n" +
                    "    rgba.rgb = clamp(vec3(desat, desat, desat), 0.0, 1.0) * (1.0 - spillVal) + rgba.rgb * spillVal;\n" +
                    "    return CalcColor(rgba);\n" +
                    "}\n" +

                    "void main() {\n" +
                    "    vec4 rgba = texture2D(inputImageTexture, textureCoordinate) * color;\n" +
                    "    gl_FragColor = ProcessChromaKey(rgba, textureCoordinate);\n" +
                    "}";

    /**
     * User-facing values after clamping: opacity is a 0-100 percentage, contrast, brightness and
     * gamma lie in [-1, 1], key channels in 0-255, and similarity, smoothness and spill in 1-1000.
     * The shader receives converted values, not these.
     */
    private int mOpacity;
    private float mContrast, mBrightness;
    private int mRed, mGreen, mBlue;
    private int mSimilarity, mSmoothness, mSpill;
    private float mGamma;

    /**
     * Uniform locations filled by onInit; every setter uploads through one of them.
     */
    private int mYuvMatLocation;
    private int mColorLocation;
    private int mContrastLocation;
    private int mBrightnessLocation;
    private int mGammaLocation;
    private int mKeyRgbLocation;
    private int mChromaKeyLocation;
    private int mPixelSizeLocation;
    private int mSimilarityLocation;
    private int mSmoothnessLocation;
    private int mSpillLocation;

    // RGB to YUV matrix to calculate UV coordinates
    private float[] mYuvMat = {
            0.182586F, -0.100644F,  0.439216F, 0.0F, // Column 1
            0.614231F, -0.338572F, -0.398942F, 0.0F, // Column 2
            0.062007F,  0.439216F, -0.040274F, 0.0F, // Column 3
            0.062745F,  0.501961F,  0.501961F, 1.0F  // Column 4
    };

    /**
     * Sets no shader strings, unlike the public constructor.
     */
    protected ChromaKeyFilter() {}

    /**
     * Integer clamp for the 0-255, 0-100 and 1-1000 ranges; because max is applied last, max wins
     * if the bounds ever cross.
     */
    private static int clamp(int val, int min, int max)
    {
        return Math.min(max, Math.max(min, val));
    }

    /**
     * Float variant used for the [-1, 1] colour controls.
     */
    private static float clamp(float val, float min, float max)
    {
        return Math.min(max, Math.max(min, val));
    }

    @Override
    public int init(BaseFilterListener listener) {
        return super.init(listener);
    }

    @Override
    public void onInit() {
        // Locations are looked up after the base initialisation and before any setter runs,
        // because each setter below writes through one of them.
        super.onInit();
        mYuvMatLocation = getLocationOfUniform("yuv_mat");
        mColorLocation = getLocationOfUniform("color");
        mContrastLocation = getLocationOfUniform("contrast");
        mBrightnessLocation = getLocationOfUniform("brightness");
        mGammaLocation = getLocationOfUniform("gamma");
        mKeyRgbLocation = getLocationOfUniform("key_rgb");
        mChromaKeyLocation = getLocationOfUniform("chroma_key");
        mPixelSizeLocation = getLocationOfUniform("pixel_size");
        mSimilarityLocation = getLocationOfUniform("similarity");
        mSmoothnessLocation = getLocationOfUniform("smoothness");
        mSpillLocation = getLocationOfUniform("spill");

        // Uploaded once here; setKeyColor repeats the same multiplication on the CPU, so a change
        // to mYuvMat affects both the pixels and the key.
        setUniformMatrix4f(mYuvMatLocation, mYuvMat);

        // Defaults after conversion: full opacity, contrast factor 1, brightness 0, gamma exponent
        // 1, a green key, pixel size from source 0, similarity 0.4, smoothness 0.08 and spill 0.1.
        setOpacity(100);
        setContrast(0.0f);
        setBrightness(0.0f);
        setGamma(0.0f);
        setKeyColorType("green");
        // Uses the inherited listener's size for source 0; setSourceSize ignores a non-positive
        // width or height.
        setSourceSize(mListener.onGetSourceWidth(0), mListener.onGetSourceHeight(0));
        setSimilarity(400);
        setSmoothness(80);
        setColorSpillReduction(100);
    }

    public void setBrightness(float brightness)
    {
        // Clamp brightness to -1.0 to 1.0
        mBrightness = clamp(brightness, -1.0f, 1.0f);
        // Halved, so the shader adds between -0.5 and 0.5 after contrast; for example, 0.4 becomes
        // 0.2.
        float brightnessValue = mBrightness * 0.5f;
        setFloat(mBrightnessLocation, brightnessValue);
        return;
    }

    public void setColorSpillReduction(int amount)
    {
        // Clamp amount to 1 to 1000
        mSpill = ChromaKeyFilter.clamp(amount, 1, 1000);
        // Maps 1-1000 to 0.001-1.0; the lower clamp keeps the shader's division by spill away from
        // zero.
        float spillValue = (float)mSpill / 1000.0f;
        setFloat(mSpillLocation, spillValue);
        return;
    }

    public void setContrast(float contrast)
    {
        // Clamp contrast to -1.0 to 1.0
        mContrast = clamp(contrast, -1.0f, 1.0f);
        // Maps [-1, 1] to a multiplier in [0.5, 2], with 0 giving 1; -0.5 gives 1/1.5 ≈ 0.667 and
        // 0.5 gives 1.5, so equal steps either side are reciprocal.
        float contrastValue;
        if (mContrast < 0.0f)
            contrastValue = 1.0f / ((-mContrast) + 1.0f);
        else
            contrastValue = 1.0f + mContrast;
        setFloat(mContrastLocation, contrastValue);
        return;
    }

    public void setGamma(float gamma)
    {
        // Clamp gamma to -1.0 to 1.0
        mGamma = clamp(gamma, -1.0f, 1.0f);
        // Becomes the exponent in CalcColor. -1 gives 2, so 0.5 becomes 0.25; 1 gives 0.5, so 0.25
        // becomes 0.5; 0 gives 1 and leaves colours unchanged.
        float gammaValue;
        if (mGamma < 0.0f)
            gammaValue = (-mGamma) + 1.0f;
        else
            gammaValue = 1.0f / (mGamma + 1.0f);
        setFloat(mGammaLocation, gammaValue);
        return;
    }

    public void setKeyColor(int r, int g, int b)
    {
        // Clamp rgb to 0 to 255
        mRed = ChromaKeyFilter.clamp(r, 0, 255);
        mGreen = ChromaKeyFilter.clamp(g, 0, 255);
        mBlue = ChromaKeyFilter.clamp(b, 0, 255);

        // Set key_rgb uniform
        float[] color = {(float)mRed / 255.0f, (float)mGreen / 255.0f,
                (float)mBlue / 255.0f, 1.0f};
        setFloatVec4(mKeyRgbLocation, color);

        // Calculate chroma_key uniform value with key_rgb and yuv_mat
        float[] chroma_key = new float[2];
        float rgb[] = color;
        float yuv_mat[] = mYuvMat;
        // Second and third rows of the column-major mYuvMat times (r, g, b, 1), which is the same
        // yz the shader takes from yuv_mat * vec4(rgb, 1.0), so key and pixels are compared in one
        // space. For green (0, 1, 0) this gives 0.163389 and 0.103019.
        chroma_key[0] = rgb[0] * yuv_mat[1] + rgb[1] * yuv_mat[5] +
                rgb[2] * yuv_mat[9] + rgb[3] * yuv_mat[13];
        chroma_key[1] = rgb[0] * yuv_mat[2] + rgb[1] * yuv_mat[6] +
                rgb[2] * yuv_mat[10] + rgb[3] * yuv_mat[14];
        setFloatVec2(mChromaKeyLocation, chroma_key);
        return;
    }

    public void setKeyColorType(String keyColor)
    {
        // Only these three names are recognised; any other string leaves the key unchanged, and a
        // null argument throws NullPointerException.
        if (keyColor.equals("green"))
            setKeyColor(0, 255, 0);
        else if (keyColor.equals("blue"))
            setKeyColor(0, 99, 255);
        else if (keyColor.equals("magenta"))
            setKeyColor(255, 0, 255);

        return;
    }

    public void setOpacity(int opacity)
    {
        // Clamp opacity to 0-100
        mOpacity = ChromaKeyFilter.clamp(opacity, 0, 100);
        // Only alpha varies: main multiplies the sampled texel by this vector, so 50 halves alpha
        // before keying and leaves rgb untouched.
        float[] color = {1.0f, 1.0f, 1.0f, mOpacity / 100.0f};
        setFloatVec4(mColorLocation, color);
        return;
    }

    public void setSimilarity(int similarity)
    {
        // Clamp similarity to 1-1000
        mSimilarity = ChromaKeyFilter.clamp(similarity, 1, 1000);
        // Scaled to 0.001-1.0 and subtracted from the averaged chroma distance; pixels within that
        // distance become fully transparent.
        float similarityValue = (float)mSimilarity / 1000.0f;
        setFloat(mSimilarityLocation, similarityValue);
        return;
    }

    public void setSmoothness(int smoothness)
    {
        // Clamp smoothness to 1-1000
        mSmoothness = ChromaKeyFilter.clamp(smoothness, 1, 1000);
        // Scaled to 0.001-1.0; it is the width of the alpha ramp beyond similarity, and the lower
        // clamp keeps that divisor non-zero.
        float smoothValue = (float)mSmoothness / 1000.0f;
        setFloat(mSmoothnessLocation, smoothValue);
        return;
    }

    public void setSourceSize(int width, int height)
    {
        // Non-positive sizes are ignored and the previous pixel_size stays; 1920x1080 gives steps
        // of about 0.000521 and 0.000926.
        if (width > 0 && height > 0)
        {
            float[] pixelSize = {1.0f / width, 1.0f / height};
            setFloatVec2(mPixelSizeLocation, pixelSize);
        }
        return;
    }

    @Override
    public void setTransparent(boolean transparent, BaseGLUtils.BlendSrcType blendSrcType) {
        // Always passes BLEND_SRC_ALPHA, whatever blend source the caller asked for.
        super.setTransparent(transparent, BaseGLUtils.BlendSrcType.BLEND_SRC_ALPHA);
    }

    public ChromaKeyFilter(BaseGLUtils.TextureType textureType) {
        String fragment;
        // Transforms positions by vertexMatrix and texture coordinates by textureMatrix before
        // passing them to the fragment shader.
        String vertex = "uniform mat4 vertexMatrix;\n" +
                "uniform mat4 textureMatrix;\n" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = vertexMatrix * position;\n" +
                "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
                "}";
        // Any texture type other than TEXTURE_EXTERNAL_OES gets the sampler2D shader.
        if (textureType == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES) {
            fragment = CHROMA_KEY_FRAGMENT_SHADER_OES;
        } else {
            fragment = CHROMA_KEY_FRAGMENT_SHADER_2D;
        }
        setShaderString(vertex, fragment);
    }
}
