package gpuimage;

import android.opengl.GLES20;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The beauty editor's GPU filter. It smooths the skin by level and, once a face is given
 * (setFaceCount), resizes the eyes, nose and mouth and slims the face around the landmark points
 * it is handed. Points are normalised to 0..1 of the image (x to the right, y down), radii in image
 * heights. Setters may be called from any thread; their values reach the shader at the next draw.
 */
public class BeautifyFilterImage extends GPUImageFilter {

    /**
     * Each output pixel picks where it samples the photo, so a warp moves uv opposite to how the
     * image appears. resize with amount > 0 samples nearer the centre and enlarges the feature; at
     * size 1 the centre samples at 0.7 of the distance, about 1.4 times larger. Each step takes
     * the uv of the step before, so slimming runs first and the eyes, nose and mouth are measured
     * at already moved positions. A radius of 0 or less turns its step off through falloff, and GL
     * holds a uniform at 0 until it is sent. faceCount is a float tested against 0.5. The mouth
     * radius is 0.65 of the mouth's width in image heights: a width of 0.2 gives 0.13. Smoothing
     * takes 5x5 samples 2 texels apart. Its weight exp(-40·|d|²) gives 1 for the same colour and
     * about 0.30 when each channel differs by 0.1.
     */
    public static final String BEAUTIFY_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelSize;\n"
            + "uniform float aspectRatio;\n"
            + "uniform float faceCount;\n"
            + "uniform float smoothStrength;\n"
            + "uniform float slimStrength;\n"
            + "uniform float eyeSize;\n"
            + "uniform float noseSize;\n"
            + "uniform float mouthSize;\n"
            + "uniform vec2 eyeLeft;\n"
            + "uniform vec2 eyeRight;\n"
            + "uniform vec2 eyeRadius;\n"
            + "uniform vec2 noseMiddle;\n"
            + "uniform vec2 noseLeft;\n"
            + "uniform vec2 noseRight;\n"
            + "uniform vec2 noseRadius;\n"
            + "uniform vec2 mouthL;\n"
            + "uniform vec2 mouthLM;\n"
            + "uniform vec2 mouthM;\n"
            + "uniform vec2 mouthRM;\n"
            + "uniform vec2 mouthR;\n"
            + "uniform vec2 faceLeft;\n"
            + "uniform vec2 faceRight;\n"
            + "uniform float faceRadius;\n"
            + "uniform vec2 chinTop;\n"
            + "uniform vec2 chinBottom;\n"
            + "uniform float chinRadius;\n"
            // 1 at c, falling to 0 at distance r (measured with x in image heights)
            + "float falloff(vec2 p, vec2 c, float r) {\n"
            + "  float d = length((p - c) * vec2(aspectRatio, 1.0));\n"
            + "  return (r <= 0.0 || d >= r) ? 0.0 : 1.0 - d * d / (r * r);\n"
            + "}\n"
            // scales the picture about c within r: amount > 0 enlarges, < 0 shrinks
            + "vec2 resize(vec2 p, vec2 c, float r, float amount) {\n"
            + "  return c + (p - c) * (1.0 - amount * falloff(p, c, r));\n"
            + "}\n"
            // moves the picture around 'from' toward 'to' by amount of their distance
            + "vec2 pull(vec2 p, vec2 from, vec2 to, float r, float amount) {\n"
            + "  float k = falloff(p, from, r);\n"
            + "  return p - (to - from) * amount * k * k;\n"
            + "}\n"
            + "void main() {\n"
            + "  vec2 uv = textureCoordinate;\n"
            + "  if (faceCount > 0.5) {\n"
            + "    vec2 faceCentre = (faceLeft + faceRight) * 0.5;\n"
            + "    uv = pull(uv, faceLeft, faceCentre, faceRadius, slimStrength);\n"
            + "    uv = pull(uv, faceRight, faceCentre, faceRadius, slimStrength);\n"
            + "    uv = pull(uv, chinBottom, chinTop, chinRadius, slimStrength);\n"
            + "    uv = resize(uv, eyeLeft, eyeRadius.x, eyeSize * 0.3);\n"
            + "    uv = resize(uv, eyeRight, eyeRadius.y, eyeSize * 0.3);\n"
            + "    uv = resize(uv, noseMiddle, (noseRadius.x + noseRadius.y) * 0.5, noseSize * 0.2);\n"
            + "    uv = pull(uv, noseLeft, noseMiddle, noseRadius.x * 0.5, -noseSize * 0.2);\n"
            + "    uv = pull(uv, noseRight, noseMiddle, noseRadius.y * 0.5, -noseSize * 0.2);\n"
            + "    vec2 mouthCentre = (mouthL + mouthLM + mouthM + mouthRM + mouthR) / 5.0;\n"
            + "    float mouthRadius = 0.65 * length((mouthR - mouthL) * vec2(aspectRatio, 1.0));\n"
            + "    uv = resize(uv, mouthCentre, mouthRadius, mouthSize * 0.3);\n"
            + "  }\n"
            + "  vec4 colour = texture2D(inputImageTexture, uv);\n"
            + "  if (smoothStrength > 0.0) {\n"
            // neighbours of a like colour are averaged, so edges (eyes, lips, hair) stay sharp
            + "    vec3 sum = vec3(0.0);\n"
            + "    float weights = 0.0;\n"
            + "    for (int i = -2; i <= 2; i++) {\n"
            + "      for (int j = -2; j <= 2; j++) {\n"
            + "        vec3 c = texture2D(inputImageTexture, uv + vec2(float(i), float(j)) * texelSize * 2.0).rgb;\n"
            + "        vec3 d = c - colour.rgb;\n"
            + "        float w = exp(-dot(d, d) * 40.0);\n"
            + "        sum += c * w;\n"
            + "        weights += w;\n"
            + "      }\n"
            + "    }\n"
            + "    colour.rgb = mix(colour.rgb, sum / weights, smoothStrength);\n"
            + "  }\n"
            + "  gl_FragColor = colour;\n"
            + "}";

    /** Uniform name to its value (one float, or a vec2). */
    private final Map<String, float[]> uniforms = new ConcurrentHashMap<>();

    /**
     * Each strength uniform gets a value here. Points and radii are sent only once they are set.
     */
    public BeautifyFilterImage() {
        super(NO_FILTER_VERTEX_SHADER, BEAUTIFY_FRAGMENT_SHADER);
        setFaceCount(0);
        setSmoothLevel(0);
        setEyeSize(0f);
        setNoseSize(0f);
        setMouthSize(0f);
    }

    /** 0 draws no face change; the landmark points below are used once it is 1. */
    public void setFaceCount(int faceCount) {
        // Sent as a float, so any count of 1 or more turns the face changes on.
        uniforms.put("faceCount", new float[] {faceCount});
    }

    /** Level 0 (off) to 10 (full): skin smoothing, with a light face slimming that grows with it. */
    public void setSmoothLevel(int level) {
        // Clamped, so level 15 gives 1.0 and -3 gives 0. Slimming is a tenth of that: level 10
        // moves the face sides 0.1 of the way toward its centre.
        float strength = Math.max(0, Math.min(level, 10)) / 10f;
        uniforms.put("smoothStrength", new float[] {strength});
        uniforms.put("slimStrength", new float[] {strength * 0.1f});
    }

    /** -1 (smaller) to 1 (larger); 0 leaves the eyes as they are. */
    public void setEyeSize(float size) {
        // Not clamped. The shader scales this by 0.3.
        uniforms.put("eyeSize", new float[] {size});
    }

    /** -1 (smaller) to 1 (larger); 0 leaves the nose as it is. */
    public void setNoseSize(float size) {
        uniforms.put("noseSize", new float[] {size});
    }

    /** -1 (smaller) to 1 (larger); 0 leaves the mouth as it is. */
    public void setMouthSize(float size) {
        uniforms.put("mouthSize", new float[] {size});
    }

    /**
     * The array is stored, not copied, so a later change to it reaches the next draw. It must hold
     * two values: the length picks float or vec2.
     */
    public void setEyeLeft(float[] point) { uniforms.put("eyeLeft", point); }

    public void setEyeRight(float[] point) { uniforms.put("eyeRight", point); }

    /** Left and right eye radius. */
    public void setEyeRadius(float[] radii) { uniforms.put("eyeRadius", radii); }

    public void setNoseMiddle(float[] point) { uniforms.put("noseMiddle", point); }

    public void setNoseLeft(float[] point) { uniforms.put("noseLeft", point); }

    public void setNoseRightPoints(float[] point) { uniforms.put("noseRight", point); }

    /** Radius around the left and the right nose wing. */
    public void setNoseRadius(float[] radii) { uniforms.put("noseRadius", radii); }

    public void setMouthL(float[] point) { uniforms.put("mouthL", point); }

    public void setMouthLM(float[] point) { uniforms.put("mouthLM", point); }

    public void setMouthM(float[] point) { uniforms.put("mouthM", point); }

    public void setMouthRM(float[] point) { uniforms.put("mouthRM", point); }

    public void setMouthR(float[] point) { uniforms.put("mouthR", point); }

    public void setFaceLeft(float[] point) { uniforms.put("faceLeft", point); }

    public void setFaceRight(float[] point) { uniforms.put("faceRight", point); }

    /**
     * A float uniform, so this takes a one-element array.
     */
    public void setFaceRadius(float[] radius) { uniforms.put("faceRadius", radius); }

    public void setChinTop(float[] point) { uniforms.put("chinTop", point); }

    public void setChinBottom(float[] point) { uniforms.put("chinBottom", point); }

    /**
     * A float uniform, so this takes a one-element array.
     */
    public void setChinRadius(float[] radius) { uniforms.put("chinRadius", radius); }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in uv units: 1024 wide gives about 0.00098.
        uniforms.put("texelSize", new float[] {1f / width, 1f / height});
        // The shader multiplies x by this to measure in image heights. 1024x768 gives 1.333.
        uniforms.put("aspectRatio", new float[] {(float) width / height});
    }

    @Override
    protected void onDrawArraysPre() {
        // Called from the draw. Iterating a ConcurrentHashMap never throws while a setter puts,
        // and a value put during the loop reaches this draw or the next. A name the shader lacks
        // gives location -1, which GL ignores.
        for (Map.Entry<String, float[]> uniform : uniforms.entrySet()) {
            int location = GLES20.glGetUniformLocation(getProgram(), uniform.getKey());
            float[] value = uniform.getValue();
            // One value is sent as a float. Otherwise the first two are sent as a vec2.
            if (value.length == 1) {
                GLES20.glUniform1f(location, value[0]);
            } else {
                GLES20.glUniform2f(location, value[0], value[1]);
            }
        }
    }
}
