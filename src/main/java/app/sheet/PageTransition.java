/*
 * Runs a timed full-screen page transition on OpenGL ES 2.0 by drawing textured triangles through
 * one shared shader program. The program's uniforms hold a perspective projection, a rotation
 * matrix and an origin offset. The expected order is configure and setBitmaps, then setViewport on
 * the GL thread, then start, then draw once per frame. setViewport compiles the program, looks up
 * uniform and attribute locations, uploads both bitmaps as textures and creates the vertex buffer.
 * Each draw computes progress from elapsed wall-clock time and passes per-frame work to onFrame,
 * which subclasses override and feed through drawTriangles with six-float vertices built by the
 * static geometry helpers. Once progress reaches 1, the next frame draws a flat quad, deletes the
 * buffer, textures and program, and marks the transition finished.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PageTransition {
    /**
     * Bytes per float: 32 / 8 = 4, used to turn float counts and offsets into byte sizes for GL.
     */
    private static int floatSize = Float.SIZE / Byte.SIZE;

    /**
     * Set by update once progress reaches 1; the next update then runs the closing frame and tears
     * down GL objects.
     */
    private boolean restart = false;
    protected boolean ready = false;
    /**
     * Fraction of duration elapsed, recomputed on each update; it is not capped, so onFrame can
     * see values above 1 on the last ordinary frame.
     */
    float progress;
    /**
     * Same millisecond units as System.currentTimeMillis, because progress divides elapsed
     * milliseconds by it: with 1000, progress is 0.5 after 500 ms.
     */
    float duration;
    long startTime;
    long lastTime;
    /**
     * Stored by configure but not read in this class, so its meaning belongs to subclasses.
     */
    int direction;
    /**
     * Texture names for fromBitmap (slot 0) and toBitmap (slot 1), filled by setViewport and
     * deleted together in the closing frame.
     */
    int[] textures = new int[2];
    /** Vertex buffer object. */
    private int[] vertexBuffer = new int[1];
    /**
     * Sent as the z component of the origin uniform; the local aspect in setViewport shadows it,
     * so the uniform gets -1 whatever the view size.
     */
    protected static int aspect = -1;

    /**
     * Floats per vertex: x, y, z, then u, v, then a per-vertex alpha, matching the three attribute
     * pointers in drawTriangles.
     */
    protected static int vertexStride = 6;
    /**
     * Default 512 until setViewport stores the real size.
     */
    int viewWidth = 512;
    int viewHeight = 512;
    /** OpenGL handles to our program uniforms, indexed by UniformIndex constant minus one. */
    int[] uniformLocations = new int[UniformIndex.count - 1];
    /** Locations of vertexCoords, vertexTexture and vertexAlpha. */
    private int[] attribLocations = new int[3];

    /** Matrices. */
    Matrix4 baseMatrix;
    /**
     * Current rotation uniform value, rebuilt from baseMatrix in setViewport and in the closing
     * frame.
     */
    Matrix4 transform;
    private Bitmap fromBitmap;
    private Bitmap toBitmap;
    /**
     * Once true, draw only clears the screen.
     */
    protected boolean finished = false;
    /**
     * Cleared by start so the next drawTriangles sets the three attribute pointers again; this
     * class never sets it true, so only subclasses can use it to skip that step.
     */
    protected boolean attribsBound = false;
    private int program;
    public static boolean checkErrors = true;

    /**
     * Euclidean length of the first three components; for {3, 4, 0} it returns 5.
     */
    private static double vectorLength(float[] a) {
        return Math.sqrt(Math.pow(a[0], 2.0) + Math.pow(a[1], 2.0) + Math.pow(a[2], 2.0));
    }

    /**
     * Scales a 3-vector to unit length, recomputing the length for each component: {3, 4, 0}
     * becomes {0.6, 0.8, 0}, and a zero vector divides by zero and yields NaN components.
     */
    private static float[] normalize(float[] a) {
        float[] b = new float[3];
        b[0] = (float)(a[0] / vectorLength(a));
        b[1] = (float)(a[1] / vectorLength(a));
        b[2] = (float)(a[2] / vectorLength(a));
        return b;
    }

    /**
     * Reads data as rows of four, with the translation in slots 3, 7 and 11 and the fourth row
     * ignored, so no perspective divide happens; with the identity in data it returns p unchanged.
     */
    protected static float[] transformPoint(float[] p, Matrix4 m) {
        float[] ret = new float[3];
        ret[0] = p[0] * m.data[0] + p[1] * m.data[1] + p[2] * m.data[2] + m.data[3];
        ret[1] = p[0] * m.data[4] + p[1] * m.data[5] + p[2] * m.data[6] + m.data[7];
        ret[2] = p[0] * m.data[8] + p[1] * m.data[9] + p[2] * m.data[10] + m.data[11];
        return ret;
    }

    /**
     * Builds a perspective projection in column-major order for upload with transpose false. s is
     * the cotangent of half the vertical field of view; x is scaled by s / aspect and y by s.
     * Slots 10 and 14 map depth between near n and far f, and slot 11 set to -1 copies -z into w,
     * so GL's divide shrinks distant points. For fovy 90, s is 1; the negative aspect that
     * setViewport passes makes slot 0 negative and flips x.
     */
    private Matrix4 perspective(float fovy, float aspect, float n, float f) {
        Matrix4 m = new Matrix4(this);
        float rad = (float) (fovy * (Math.PI / 180));
        float s = (float)(1.0 / Math.tan(rad / 2));
        m.data[0] = s / aspect;
        m.data[1] = 0;
        m.data[2] = 0;
        m.data[3] = 0;
        m.data[4] = 0;
        m.data[5] = s;
        m.data[6] = 0;
        m.data[7] = 0;
        m.data[8] = 0;
        m.data[9] = 0;
        m.data[10] = -(f + n) / (f - n);
        m.data[11] = -1;
        m.data[12] = 0;
        m.data[13] = 0;
        m.data[14] = (-2 * f * n) / (f - n);
        m.data[15] = 0;
        return m;
    }

    /**
     * Centre (0, 0), radius 1 and angle pi / 2 give about (0, 1).
     */
    protected static float[] pointOnCircle(float cx, float cy, float radius, float angleInRadians) {
        float x = (float) (cx + radius * Math.cos(angleInRadians));
        float y = (float) (cy + radius * Math.sin(angleInRadians));
        float[] result = {x, y};
        return result;
    }

    // The centre arguments are ignored; points are taken around the origin.
    protected static float[] pointOnCylinder(float cx, float cy, float radius, float angleInRadians, float depth) {
        // Radius 2, angle 0 and depth 0.5 give {2, 0, 0.5}, a position ready to pass to
        // concatVertex.
        float x = (float) (0.0 + radius * Math.cos(angleInRadians));
        float y = (float) (0.0 + radius * Math.sin(angleInRadians));
        float[] result = {x, y, depth};
        return result;
    }

    /**
     * Packs one vertex: p1's values, then p2's, then f in the next slot. The two arrays together
     * must hold at most five values, since vertex has six slots and writing past them throws. A 3D
     * position, a 2D texture coordinate and an alpha fill it exactly.
     */
    protected static float[] concatVertex(float[] p1, float[] p2, float f) {
        float[] vertex = new float[vertexStride];
        int j = 0;
        for (int i = 0; i < p1.length; i++) {
            vertex[j++] = p1[i];
        }
        for (int i = 0; i < p2.length; i++) {
            vertex[j++] = p2[i];
        }
        vertex[j] = f;
        return vertex;
    }

    /**
     * Returns m1 × m2 for column-major matrices. Each slot c*4 + r is the dot product of row r of
     * m1 (slots r, r+4, r+8, r+12) with column c of m2 (slots c*4 to c*4+3). Neither input is
     * changed.
     */
    private Matrix4 multiply(Matrix4 m1, Matrix4 m2) {
        Matrix4 ret = new Matrix4(this);

        ret.data[0] = m1.data[0] * m2.data[0] + m1.data[4] * m2.data[1] + m1.data[8] * m2.data[2] + m1.data[12] * m2.data[3];
        ret.data[4] = m1.data[0] * m2.data[4] + m1.data[4] * m2.data[5] + m1.data[8] * m2.data[6] + m1.data[12] * m2.data[7];
        ret.data[8] = m1.data[0] * m2.data[8] + m1.data[4] * m2.data[9] + m1.data[8] * m2.data[10] + m1.data[12] * m2.data[11];
        ret.data[12] = m1.data[0] * m2.data[12] + m1.data[4] * m2.data[13] + m1.data[8] * m2.data[14] + m1.data[12] * m2.data[15];

        ret.data[1] = m1.data[1] * m2.data[0] + m1.data[5] * m2.data[1] + m1.data[9] * m2.data[2] + m1.data[13] * m2.data[3];
        ret.data[5] = m1.data[1] * m2.data[4] + m1.data[5] * m2.data[5] + m1.data[9] * m2.data[6] + m1.data[13] * m2.data[7];
        ret.data[9] = m1.data[1] * m2.data[8] + m1.data[5] * m2.data[9] + m1.data[9] * m2.data[10] + m1.data[13] * m2.data[11];
        ret.data[13] = m1.data[1] * m2.data[12] + m1.data[5] * m2.data[13] + m1.data[9] * m2.data[14] + m1.data[13] * m2.data[15];

        ret.data[2] = (m1.data[2] * m2.data[0]) + (m1.data[6] * m2.data[1]) + (m1.data[10] * m2.data[2]) + (m1.data[14] * m2.data[3]);
        ret.data[6] = (m1.data[2] * m2.data[4]) + (m1.data[6] * m2.data[5]) + (m1.data[10] * m2.data[6]) + (m1.data[14] * m2.data[7]);
        ret.data[10] = (m1.data[2] * m2.data[8]) + (m1.data[6] * m2.data[9]) + (m1.data[10] * m2.data[10]) + (m1.data[14] * m2.data[11]);
        ret.data[14] = (m1.data[2] * m2.data[12]) + (m1.data[6] * m2.data[13]) + (m1.data[10] * m2.data[14]) + (m1.data[14] * m2.data[15]);

        ret.data[3] = (m1.data[3] * m2.data[0]) + (m1.data[7] * m2.data[1]) + (m1.data[11] * m2.data[2]) + (m1.data[15] * m2.data[3]);
        ret.data[7] = (m1.data[3] * m2.data[4]) + (m1.data[7] * m2.data[5]) + (m1.data[11] * m2.data[6]) + (m1.data[15] * m2.data[7]);
        ret.data[11] = (m1.data[3] * m2.data[8]) + (m1.data[7] * m2.data[9]) + (m1.data[11] * m2.data[10]) + (m1.data[15] * m2.data[11]);
        ret.data[15] = (m1.data[3] * m2.data[12]) + (m1.data[7] * m2.data[13]) + (m1.data[11] * m2.data[14]) + (m1.data[15] * m2.data[15]);

        return ret;
    }

    /**
     * Builds a rotation by a radians about the normalised axis u, laid out column-major as the
     * standard axis-angle matrix with no translation. For a = 0, s and C are both 0, so any
     * non-zero axis gives the identity. A zero-length axis gives NaN entries through normalize.
     */
    protected final Matrix4 axisRotation(float a, float[] u) {
        Matrix4 m = new Matrix4(this);

        float[] v = normalize(u);
        float s = (float) Math.sin(a);
        float c = (float) Math.cos(a);
        float C = 1 - c;
        m.data[0] = c + C * v[0] * v[0];
        m.data[1] = C * v[0] * v[1] + v[2] * s;
        m.data[2] = C * v[0] * v[2] - v[1] * s;
        m.data[3] = 0;

        m.data[4] = C * v[0] * v[1] - v[2] * s;
        m.data[5] = c + C * v[1] * v[1];
        m.data[6] = C * v[1] * v[2] + v[0] * s;
        m.data[7] = 0;

        m.data[8] = C * v[0] * v[2] + v[1] * s;
        m.data[9] = C * v[1] * v[2] - v[0] * s;
        m.data[10] = c + C * v[2] * v[2];
        m.data[11] = 0;

        m.data[12] = 0;
        m.data[13] = 0;
        m.data[14] = 0;
        m.data[15] = 1;

        return m;
    }

    /**
     * Post-multiplies m1 by the rotation, so vertices are rotated before m1 applies; with m1 the
     * identity and a = 0, as in setViewport and the closing frame, the result is the identity.
     */
    final Matrix4 rotate(Matrix4 m1, float a, float[] axis) {
        return multiply(m1, axisRotation(a, axis));
    }

    /**
     * Computes the cubic ease 3x^2(1 - x) + x^3, equal to 3x^2 - 2x^3, clamped to 0 below 0 and to
     * 1 above 1. x = 0.5 gives 0.375 + 0.125 = 0.5, and x = 0.25 gives 0.140625 + 0.015625 =
     * 0.15625.
     */
    protected static float smoothStep(float x) {
        float y = (float) (3 * Math.pow(x, 2) * (1 - x) + Math.pow(x, 3));
        if (x >= 1) {
            y = 1;
        } else if (x <= 0) {
            y = 0;
        }
        return y;
    }

    /**
     * Turns a 1-based type into an effect through TransitionTypeMap.cases[type - 1]: type 1 reads
     * cases[0], which holds 1, and returns a SpinningQuadsEffect. A type outside the array throws
     * ArrayIndexOutOfBoundsException, and a slot left at 0 reaches default and returns null, so
     * callers must handle null.
     */
    public static PageTransition create(int transitionType) {
        switch (TransitionTypeMap.cases[transitionType - 1]) {
            case 1:
                return new SpinningQuadsEffect();
            case 2:
                return new WaveBarsEffect();
            case 3:
                return new StreakEffect();
            case 4:
                return new CrossfadeEffect();
            case 5:
                return new GridWipeEffect();
            case 6:
                return new ShapeRenderer2();
            case 7:
                return new DissolveRenderer();
            case 8:
                return new LayeredBarsEffect();
            case 9:
                return new CrossFadeRenderer();
            case 10:
                return new HexGlowEffect();
            case 11:
                return new PageTurnRenderer();
            case 12:
                return new OrbitalSpiralEffect();
            case 13:
                return new WobbleGridEffect();
            default:
                return null;
        }
    }

    /**
     * Only stores the values; it must run before draw, because update divides by duration.
     */
    public final void configure(float duration, int direction) {
        this.direction = direction;
        this.duration = duration;
    }

    /**
     * Resets the clock so progress starts again at 0 and clears finished so draw resumes updating.
     * restart is already false after a closing frame, because progress is reset to 0 before the
     * final check. The glDisable call needs the GL context current.
     */
    public final void start() {
        startTime = System.currentTimeMillis();
        lastTime = startTime;
        this.attribsBound = false;
        this.finished = false;
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Links both shaders into program and makes it current; this must happen before setViewport
     * sets any uniform, because glUniform calls act on the current program.
     */
    private void initProgram() {
        // Negates x, divides y by the aspect uniform, applies the rotation matrix, adds origin,
        // then projects with modelView; with the negative aspect from setViewport, the division
        // also flips y.
        int vs = GLViewRenderer.compileShader(GLES20.GL_VERTEX_SHADER, "" +
                "precision mediump float;" +
                "precision lowp int;" +
                "uniform float aspect;" +
                "uniform mat4 modelView;" +
                "uniform mat4 rotation;" +
                "uniform vec4 origin;" +
                "attribute highp vec4 vertexCoords;" +
                "attribute vec2 vertexTexture;" +
                "attribute float vertexAlpha;" +
                "varying vec2 v_texCoord;" +
                "varying float v_texAlpha;" +
                "void main(void)" +
                "{" +
                    "    v_texAlpha = vertexAlpha;" +
                    "    v_texCoord = vertexTexture;" +
                    "    vec4 coords = vec4(-vertexCoords.x, vertexCoords.y / aspect, vertexCoords.z, 1.0);" +
                    "    vec4 position = (rotation * coords) + origin;" +
                    "    gl_Position = modelView * position;" +
                "}");

        // Multiplies the texture sample by the per-vertex alpha, then scales its alpha by the
        // alpha uniform; brightness adds brightness times that alpha to every channel.
        int fs = GLViewRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, "" +
                "precision mediump float;" +
                "precision lowp int;" +
                "uniform sampler2D u_map;" +
                "uniform float brightness;" +
                "uniform float alpha;" +
                "varying vec2 v_texCoord;" +
                "varying float v_texAlpha;" +
                "varying lowp vec4 colorOut;" +
                "void main(void)" +
                "{" +
                    "    vec4 fColor = v_texAlpha * texture2D(u_map, v_texCoord);" +
                    "    fColor.a =  fColor.a * alpha;" +
                    "    gl_FragColor = fColor + vec4(brightness * fColor.a);" +
                "}");

        program = GLES20.glCreateProgram();
        GLViewRenderer.checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vs);
        GLViewRenderer.checkGlError("glAttachShader");
        GLES20.glAttachShader(program, fs);
        GLViewRenderer.checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        GLViewRenderer.checkGlError("glLinkProgram");
        // Shaders can be flagged for deletion straight after linking, since GL keeps them while
        // they are attached to program.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        GLES20.glUseProgram(program);
        GLViewRenderer.checkGlError("glUseProgram");
    }

    /**
     * Uploads a bitmap as a new 2D texture with nearest filtering and clamped edges and returns
     * its name; the texture is left bound to GL_TEXTURE_2D.
     */
    private static int loadTexture(Bitmap bitmap) {
        int[] tid = new int[1];
        GLES20.glGenTextures(1, tid, 0);
        GLViewRenderer.checkGlError("glGenTextures");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tid[0]);
        GLViewRenderer.checkGlError("glBindTexture");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLViewRenderer.checkGlError("glTexParameteri");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLViewRenderer.checkGlError("glTexParameteri");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLViewRenderer.checkGlError("glTexParameteri");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLViewRenderer.checkGlError("glTexParameteri");
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLViewRenderer.checkGlError("texImage2D");
        return tid[0];
    }

    /**
     * Uploads vertices, vertexStride floats each, into the single vertex buffer and draws count
     * vertices of the given primitive with one texture. The buffer contents are replaced on every
     * call, so one buffer serves every draw in a frame. setViewport must have created the buffer
     * first.
     */
    final void drawTriangles(int type, float[] vertices, int count, int texture) {
        // glBufferData reads direct, native-order memory; 24 floats take 24 × 4 = 96 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(vertices).position(0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer[0]);
        GLViewRenderer.checkGlError("glBindBuffer");
        // GL_STREAM_DRAW hints that the data is used for few draws before being replaced.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * floatSize, buffer, GLES20.GL_STREAM_DRAW);
        GLViewRenderer.checkGlError("glBufferData");

        // Attribute pointers refer to the buffer bound when they are set, so they are set here
        // while vertexBuffer is bound. The stride is 6 × 4 = 24 bytes; position starts at byte 0,
        // texture coordinates at byte 12 and alpha at byte 20.
        if (!attribsBound) {
            GLES20.glEnableVertexAttribArray(attribLocations[0]);
            GLViewRenderer.checkGlError("glEnableVertexAttribArray");
            GLES20.glVertexAttribPointer(attribLocations[0], 3, GLES20.GL_FLOAT, false, vertexStride * floatSize, 0);
            GLViewRenderer.checkGlError("glVertexAttribPointer");
            GLES20.glEnableVertexAttribArray(attribLocations[1]);
            GLViewRenderer.checkGlError("glEnableVertexAttribArray");
            GLES20.glVertexAttribPointer(attribLocations[1], 2, GLES20.GL_FLOAT, false, vertexStride * floatSize, 3 * floatSize);
            GLViewRenderer.checkGlError("glVertexAttribPointer");
            GLES20.glEnableVertexAttribArray(attribLocations[2]);
            GLViewRenderer.checkGlError("glEnableVertexAttribArray");
            GLES20.glVertexAttribPointer(attribLocations[2], 1, GLES20.GL_FLOAT, false, vertexStride * floatSize, 5 * floatSize);
            GLViewRenderer.checkGlError("glVertexAttribPointer");
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLViewRenderer.checkGlError("glBindTexture");
        GLES20.glDrawArrays(type, 0, count);
        GLViewRenderer.checkGlError("glDrawArrays");
        // Unbinding the texture and buffer leaves no binding for the next GL caller to inherit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLViewRenderer.checkGlError("glBindTexture");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLViewRenderer.checkGlError("glBindBuffer");
    }

    /**
     * Caps v at 1 and leaves lower values as they are: 1.5 gives 1 and -0.2 stays -0.2.
     */
    static float clampToOne(float v) {
        return (float) Math.min(v, 1.0);
    }

    /**
     * Index 2 writes elements 12 to 17, so vertexData needs at least (index + 1) × 6 elements.
     */
    protected static void writeVertex(float[] vertexData, int index, float[] vertex) {
        int offset = index * vertexStride;
        for (int i = 0; i < vertexStride; i++) {
            vertexData[i + offset] = vertex[i];
        }
    }

    /**
     * Hook for subclasses, called once per update; restart is true only on the closing frame, just
     * before this class draws its flat quad and frees GL objects.
     */
    protected void onFrame(boolean restart) {}

    /**
     * Needs the GL context current; once finished is set, it only clears the colour and depth
     * buffers.
     */
    protected final void draw() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);
        if (!finished) {
            update();
        }
    }

    /**
     * Advances by wall-clock time. With duration 1000 and 1500 ms elapsed, progress is 1.5,
     * onFrame(false) still runs and restart is set. The next call takes the closing branch, draws
     * the plain quad, deletes the buffer, both textures and the program, and sets finished.
     */
    private void update() {
        progress = (System.currentTimeMillis() - startTime) / duration;

        if (restart) {
            // Reset so that the closing frame reports 0 and the check at the end cannot set
            // restart again.
            progress = 0.0f;
            restart = false;

            onFrame(true);

            // Full-screen quad as a triangle strip: corners (-1,-1), (1,-1), (-1,1) and (1,1) at z
            // 0, with matching texture coordinates and alpha 1.
            float[] planeVertexData = {
                    -1, -1, 0, 0, 0, 1,
                    1, -1, 0, 1, 0, 1,
                    -1, 1, 0, 0, 1, 1,
                    1, 1, 0, 1, 1, 1
            };
            float[] axis = {0, 0, 1};
            // A zero-angle rotation of the identity resets the rotation uniform to the identity,
            // replacing whatever rotation a subclass set.
            transform = rotate(baseMatrix, 0, axis);
            GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.rotation - 1], 1, false, transform.data, 0);
            GLViewRenderer.checkGlError("glUniformMatrix4fv");
            GLES20.glUniform4f(uniformLocations[UniformIndex.origin - 1], 0, 0, PageTransition.aspect, 1);
            GLViewRenderer.checkGlError("glUniform4f");
            // Drawn before the deletes below, because the buffer and texture must still exist when
            // glDrawArrays runs.
            drawTriangles(GLES20.GL_TRIANGLE_STRIP, planeVertexData, 4, textures[0]);

            GLES20.glDeleteBuffers(1, vertexBuffer, 0);
            GLViewRenderer.checkGlError("glDeleteBuffers");
            GLES20.glDeleteTextures(2, textures, 0);
            GLViewRenderer.checkGlError("glDeleteTextures");
            GLES20.glDeleteShader(0);
            GLViewRenderer.checkGlError("glDeleteShader");
            GLES20.glDeleteShader(0);
            GLViewRenderer.checkGlError("glDeleteShader");
            GLES20.glDeleteProgram(program);
            GLViewRenderer.checkGlError("glDeleteProgram");

            finished = true;

        } else {
            onFrame(false);
        }
        // Checked after onFrame, so the last ordinary frame is still drawn before teardown.
        if (progress >= 1f) {
            restart = true;
        }
    }

    /**
     * Only stores the bitmaps; setViewport uploads them, so this must be called before setViewport
     * to have any effect.
     */
    public final void setBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        this.fromBitmap = bitmap1;
        this.toBitmap = bitmap2;
    }

    /**
     * Sets the GL viewport, then builds everything drawing needs: the program, all uniform and
     * attribute locations, the projection, the identity rotation, the origin, the vertex buffer
     * and both textures.
     */
    final void setViewport(int x, int y, int width, int height) {
        viewWidth = width;
        viewHeight = height;

        GLES20.glViewport(x, y, viewWidth, viewHeight);

        initProgram();

        // If the linker dropped a uniform, its location comes back as -1, and GL ignores glUniform
        // calls to -1.
        uniformLocations[UniformIndex.aspect - 1] = GLES20.glGetUniformLocation(program, "aspect");
        GLViewRenderer.checkGlError("glGetUniformLocation");
        uniformLocations[UniformIndex.modelView - 1] = GLES20.glGetUniformLocation(program, "modelView");
        GLViewRenderer.checkGlError("glGetUniformLocation");
        uniformLocations[UniformIndex.brightness - 1] = GLES20.glGetUniformLocation(program, "brightness");
        GLViewRenderer.checkGlError("glGetUniformLocation");
        uniformLocations[UniformIndex.alpha - 1] = GLES20.glGetUniformLocation(program, "alpha");
        GLViewRenderer.checkGlError("glGetUniformLocation");
        uniformLocations[UniformIndex.origin - 1] = GLES20.glGetUniformLocation(program, "origin");
        GLViewRenderer.checkGlError("glGetUniformLocation");
        uniformLocations[UniformIndex.rotation - 1] = GLES20.glGetUniformLocation(program, "rotation");
        GLViewRenderer.checkGlError("glGetUniformLocation");
        attribLocations[0] = GLES20.glGetAttribLocation(program, "vertexCoords");
        GLViewRenderer.checkGlError("glGetAttribLocation");
        attribLocations[1] = GLES20.glGetAttribLocation(program, "vertexTexture");
        GLViewRenderer.checkGlError("glGetAttribLocation");
        attribLocations[2] = GLES20.glGetAttribLocation(program, "vertexAlpha");
        GLViewRenderer.checkGlError("glGetAttribLocation");

        // Negative height-to-width ratio: a 1080 × 1920 portrait view gives about -1.778 and a
        // square view gives -1.
        float aspect = -(float) viewHeight / viewWidth;
        GLES20.glUniform1f(uniformLocations[UniformIndex.aspect - 1], aspect);
        GLViewRenderer.checkGlError("glUniformMatrix4fv");

        // The square case keeps 90. A 1920 × 1080 landscape view (aspect -0.5625) gives 166.24 -
        // 45 = 121.24, and the 1080 × 1920 portrait view gives 6.02 + 45.34 × 1.778 ≈ 86.6.
        float fov = 90;
        if (aspect > -1 ) {
            fov = (float) (166.24 + 80 * aspect);
        }
        if (aspect < -1) {
            fov = (float) (6.02 + -45.34 * aspect);
        }

        // Near 0.1 and far 100 bound the depth range of the projection.
        Matrix4 perspectiveMatrix = perspective(fov, aspect, 0.1f, 100f);
        GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.modelView - 1], 1, false, perspectiveMatrix.data, 0);
        GLViewRenderer.checkGlError("glUniformMatrix4fv");

        // Identity matrix; every rotation built for the rotation uniform starts from it.
        baseMatrix = new Matrix4(this);
        baseMatrix.data = new float[]{
                1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1};
        float[] axis = {0, 0, 1};
        transform = rotate(baseMatrix, 0, axis);
        GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.rotation - 1], 1, false, transform.data, 0);
        GLViewRenderer.checkGlError("glUniformMatrix4fv");
        GLES20.glUniform4f(uniformLocations[UniformIndex.origin - 1], 0, 0, PageTransition.aspect, 1);
        GLViewRenderer.checkGlError("glUniform4f");
        // Creates the single vertex buffer that drawTriangles refills for every draw; it must
        // exist before the drawTriangles call below.
        GLES20.glGenBuffers(1, vertexBuffer, 0);
        GLViewRenderer.checkGlError("glGenBuffers");

        float[] planeVertexData = {
                -1, -1, 0, 0, 0, 1,
                1, -1, 0, 1, 0, 1,
                -1, 1, 0, 0, 1, 1,
                1, 1, 0, 1, 1, 1
        };

        // If fromBitmap is null, textures[0] keeps its earlier value; toBitmap is uploaded on
        // every call.
        if (fromBitmap != null) {
            textures[0] = loadTexture(fromBitmap);
        }
        textures[1] = loadTexture(toBitmap);

        drawTriangles(GLES20.GL_TRIANGLES, planeVertexData, 4, textures[0]);
    }
}
