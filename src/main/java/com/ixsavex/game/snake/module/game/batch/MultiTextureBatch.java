/*
 * Draws batches of textured quads, two triangles per quad, with a shader program that can sample
 * several textures at once, one per texture unit. The constructor builds the program and allocates
 * position and texture-coordinate storage for maxAmount quads, and bindTextures then uploads the
 * textures and looks up one sampler uniform for each. Each frame a caller takes the float array
 * from reserve, writes xyz positions into it, calls uploadVertices, then calls drawBody, drawHead
 * or drawTail. Texture coordinates are written once when storage is allocated and are the same for
 * every quad, so only positions change from frame to frame. reserve must come before
 * uploadVertices, because it sets the vertex count and may replace both arrays.
 */
package com.ixsavex.game.snake.module.game.batch;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ixsavex.game.snake.base.SkApplication;
import com.ixsavex.game.snake.module.game.render.BitmapHelper;
import com.ixsavex.game.snake.module.game.render.MatrixHelper;
import com.ixsavex.game.snake.module.game.render.ShaderUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import snake.io.slither.R;

public class MultiTextureBatch {
    public static int[] BODY_TEXTURES = new int[]{
            R.drawable.body1,R.drawable.body2,R.drawable.body3,R.drawable.body4,R.drawable.body5,
            R.drawable.body6,R.drawable.body7,R.drawable.body8,R.drawable.body1,R.drawable.body2,
    };
    ByteBuffer vertexBytes;
    ByteBuffer texCoordBytes;
    private float[] vertices;
    float[] texCoords;
    private int program;
    /**
     * Texture i goes on unit i, because bindAllTextures indexes this table by position in
     * textureIds, so the table caps how many textures one draw can use at ten.
     */
    private int[] textureUnits = new int[]{
    GLES20.GL_TEXTURE0,GLES20.GL_TEXTURE1,GLES20.GL_TEXTURE2,GLES20.GL_TEXTURE3,GLES20.GL_TEXTURE4,
    GLES20.GL_TEXTURE5,GLES20.GL_TEXTURE6,GLES20.GL_TEXTURE7,GLES20.GL_TEXTURE8,GLES20.GL_TEXTURE9,};
    private int[] samplerLocs = new int[10];
    /**
     * Holds ten zero ids until bindTextures replaces it with an array sized to the textures it is
     * given.
     */
    private int[] textureIds = new int[10];
    private int positionLoc;
    private int texCoordLoc;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private int mvpLoc;
    private int renderTagLoc;

    /**
     * Vertices drawn by drawBody, six times the quad count last passed to reserve.
     */
    private int vertexCount;
    /**
     * Vertex slots allocated: vertices holds capacity * 3 floats and texCoords holds capacity * 2.
     */
    private int capacity;

    public MultiTextureBatch(int maxAmount) {
        // Six vertices per quad, so maxAmount 100 gives 600 slots, 1800 position floats and 1200
        // texture-coordinate floats.
        capacity = 6 * maxAmount;
        initProgram();
        allocateVertices(capacity);
        allocateTexCoords(capacity);
    }

    private void initProgram() {
        program = ShaderUtils.createProgram(
                ShaderUtils.loadAssetText("multi_texture_vertex.sh", SkApplication.getInstance().getResources()),
                ShaderUtils.loadAssetText("multi_texture_frag.sh", SkApplication.getInstance().getResources()));
        // Uniform and attribute locations are looked up once here, and every draw call reuses
        // them.
        mvpLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // Receives the renderTag argument of each draw method.
        renderTagLoc = GLES20.glGetUniformLocation(program, "uRender_tag");
    }

    // Each entry is either a Bitmap or a drawable resource id
    public void bindTextures(Object[] textures) {
        // Any entry that is not a Bitmap is cast to Integer and unboxed, so any other type throws
        // ClassCastException and a null entry throws NullPointerException.
        int length = textures.length;
        textureIds = new int[length];
        for (int i = 0; i < length; i++) {
            Object obj = textures[i];
            if (obj instanceof Bitmap) {
                textureIds[i] = loadBitmapTexture((Bitmap) obj);
            } else {
                textureIds[i] = loadResourceTexture((Integer) obj);
            }
            // Entry i is matched to the uniform named usTexture followed by i, so the third entry
            // uses usTexture2, which bindAllTextures later sets to unit 2.
            samplerLocs[i] = GLES20.glGetUniformLocation(program, "usTexture" + i);
        }
    }

    /**
     * Creates a texture from a drawable with nearest minification, linear magnification and edge
     * clamping, then uploads the decoded bitmap as level 0. No mipmaps are built, which the
     * non-mipmap minification filter allows. The texture is left bound on whichever unit is
     * active.
     */
    private int loadResourceTexture(int resId) {
        int[] temp = new int[1];
        GLES20.glGenTextures(1, temp, 0);
        int textureId = temp[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, BitmapHelper.getBitmap(resId), 0);
        return textureId;
    }

    /**
     * Works the same way as loadResourceTexture, but uploads a Bitmap the caller already holds.
     */
    private int loadBitmapTexture(Bitmap bitmap) {
        int[] temp = new int[1];
        GLES20.glGenTextures(1, temp, 0);
        int textureId = temp[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureId;
    }

    /**
     * Returns the backing array itself, which has 18 floats per quad and may be longer than
     * needed. After growth it is a new zero-filled array, so callers must fetch it again each
     * frame.
     */
    public float[] reserve(int amount) {
        ensureCapacity(amount);
        return vertices;
    }

    private void ensureCapacity(int amount) {
        // Capacity grows by the required amount, not to it: with 600 slots, amount 150 needs 900
        // slots, so capacity becomes 1500.
        int requiredVertices = 6 * amount;
        if (requiredVertices > capacity) {
            capacity += requiredVertices;
            // Texture coordinates must grow together with positions, because each draw reads
            // vertexCount entries from both buffers.
            allocateTexCoords(capacity);
            allocateVertices(capacity);
        }
        // Set whether or not storage grew, so amount 0 gives a vertex count of 0.
        vertexCount = requiredVertices;
    }

    public void uploadVertices() {
        ((Buffer) vertexBuffer).clear();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }

    public void drawBody(float renderTag) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, MatrixHelper.getRotatedMvpMatrix(), 0);
        // Each vertex is three floats (stride 12 bytes) and each texture coordinate is two floats
        // (stride 8 bytes).
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glUniform1f(renderTagLoc, renderTag);
        bindAllTextures();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

    // Draws only the last quad
    public void drawHead(float renderTag) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, MatrixHelper.getRotatedMvpMatrix(), 0);
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glUniform1f(renderTagLoc, renderTag);
        bindAllTextures();
        // Needs at least one reserved quad, because the first index is vertexCount - 6.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, vertexCount - 6, 6);
    }

    // Draws every quad except the last one
    public void drawTail(float renderTag) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, MatrixHelper.getRotatedMvpMatrix(), 0);
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glUniform1f(renderTagLoc, renderTag);
        bindAllTextures();
        // With 5 quads, vertexCount is 30, so this draws 24 vertices from 0 and drawHead draws the
        // 6 vertices from 24.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount - 6);
    }

    private void bindAllTextures() {
        // Sets each sampler uniform to the number of the unit its texture is bound on.
        for (int i = 0; i < textureIds.length; i++) {
            GLES20.glActiveTexture(textureUnits[i]);
            GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(samplerLocs[i], i);
        }
    }

    private void allocateVertices(int length) {
        vertices = new float[length * 3];
        // The buffer is a direct buffer in native byte order so GL can read it through a client
        // pointer, with 4 bytes per float.
        vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexBytes.asFloatBuffer();
    }

    private void allocateTexCoords(int length) {
        texCoords = new float[length * 2];
        int len = texCoords.length;
        // Each 12-float block gives one quad's six uv pairs: (0,0), (0,1), (1,1), (1,1), (1,0),
        // (0,0).
        for (int i = 0; i < len; i += 12) {
            // 0,1 --- 1,1
            // |        |
            // 0,0 --- 1,0
            // 上下翻转
            texCoords[i] = 0;
            texCoords[i + 1] = 0;
            texCoords[i + 2] = 0;
            texCoords[i + 3] = 1;
            texCoords[i + 4] = 1;
            texCoords[i + 5] = 1;

            texCoords[i + 6] = 1;
            texCoords[i + 7] = 1;
            texCoords[i + 8] = 1;
            texCoords[i + 9] = 0;
            texCoords[i + 10] = 0;
            texCoords[i + 11] = 0;
        }
        texCoordBytes = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordBytes.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordBytes.asFloatBuffer();
        // Texture coordinates are uploaded only here and are rewound to 0 for
        // glVertexAttribPointer.
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);
    }

}
