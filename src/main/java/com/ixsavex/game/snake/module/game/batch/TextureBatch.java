/*
 * Draws many quads that all share one texture, for example one kind of food sprite. The
 * constructor compiles a single-texture shader program, uploads the texture, and allocates storage
 * for maxAmount quads of six vertices each. Each frame a caller gets the position array from
 * getVertices, fills it, calls uploadVertices, then draw. Texture coordinates are fixed when
 * storage is allocated, so only positions change; getVertices must come first because it sets how
 * many vertices draw renders.
 */
package com.ixsavex.game.snake.module.game.batch;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ixsavex.game.snake.module.game.render.BitmapHelper;
import com.ixsavex.game.snake.module.game.render.MatrixHelper;
import com.ixsavex.game.snake.module.game.render.ShaderUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextureBatch {
    ByteBuffer vertexBytes;
    ByteBuffer texCoordBytes;
    private float[] vertices;
    float[] texCoords;
    private int program;
    private int textureId;
    private int positionLoc;
    private int texCoordLoc;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private int mvpLoc;
    private int vertexCount;
    private int capacity;
    private Context context;

    public TextureBatch(Context context, int textureResId, int maxAmount) {
        this.context = context;
        // Six vertices per quad; the 300 quads FoodRenderer asks for give 1800 slots.
        capacity = 6 * maxAmount;
        initProgram(context);
        loadTexture(textureResId);
        allocateVertices(capacity);
        allocateTexCoords(capacity);
    }

    private void initProgram(Context context) {
        program = ShaderUtils.createProgram(
                ShaderUtils.loadAssetText("common_texture_vertex.sh", context.getResources()),
                ShaderUtils.loadAssetText("common_texture_frag.sh", context.getResources()));
        // Locations are cached once and reused by every draw.
        mvpLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    /**
     * Each call makes a new texture and replaces textureId, so draw always uses the most recent
     * one.
     */
    public int loadTexture(int resId) {
        int[] temp = new int[1];
        GLES20.glGenTextures(1, temp, 0);
        textureId = temp[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, BitmapHelper.getBitmap(resId), 0);
        return textureId;
    }

    /**
     * Returns the live backing array, 18 floats per quad. After growth it is a new zero-filled
     * array.
     */
    public float[] getVertices(int amount) {
        ensureCapacity(amount);
        return vertices;
    }

    private void ensureCapacity(int amount) {
        int needed = 6 * amount;
        // Growth adds the needed slots to the current capacity: 1800 slots and 400 quads (2400
        // slots) give 4200.
        if (needed > capacity) {
            capacity += needed;
            allocateTexCoords(capacity);
            allocateVertices(capacity);
        }
        // Set even without growth, so the next draw renders exactly 6 * amount vertices.
        vertexCount = needed;
    }

    public void uploadVertices() {
        ((Buffer) vertexBuffer).clear();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }

    public void draw() {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, MatrixHelper.getRotatedMvpMatrix(), 0);
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        // No sampler uniform is set here; the texture is bound on unit 0.
        GLES20.glActiveTexture(GL10.GL_TEXTURE0);
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        // Draws from vertex 0, so a quad is drawn for each item the caller counted in getVertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

    private void allocateVertices(int length) {
        vertices = new float[length * 3];
        vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexBytes.asFloatBuffer();
    }

    private void allocateTexCoords(int length) {
        texCoords = new float[length * 2];
        int len = texCoords.length;
        // With FoodMesh's vertex order, the top-left corner gets (0,0), the bitmap's first row as
        // texImage2D uploads it, so the sprite appears upright.
        for (int i = 0; i < len; i += 12) {
            // 0,1 --- 1,1
            // |        |
            // 0,0 --- 1,0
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
        // Uploaded once here, then rewound so GL reads from the start.
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);
    }

}
