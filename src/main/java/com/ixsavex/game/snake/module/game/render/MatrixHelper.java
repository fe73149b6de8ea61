/*
 * Holds one shared camera: a view matrix and eye position from setCamera, and an orthographic
 * projection from setProjection. multiplyMVP combines these with a model matrix into one
 * model-view-projection matrix. setCamera and setProjection must run before multiplyMVP, and
 * initRotationMatrix must run before getRotatedMvpMatrix.
 */
package com.ixsavex.game.snake.module.game.render;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MatrixHelper {

    private static float[] rotationMatrix;

    private static float[] projectionMatrix = new float[16];
    private static float[] viewMatrix = new float[16];
    private static float[] mvpMatrix = new float[16];

    static float [][] matrixPool = new float[10][16];
    static int counter = 0;

    /**
     * Twelve bytes, room for the three eye coordinates as floats (3 × 32 bits / 8).
     */
    static ByteBuffer eyeByteBuffer = ByteBuffer.allocateDirect(3 * Float.SIZE / 8);
    static float[] eyePosition = new float[3];
    static ByteBuffer tempByteBuffer = ByteBuffer.allocateDirect(3 * Float.SIZE / 8);
    public static FloatBuffer eyeBuffer;
    public static float[] origin = new float[]{0f, 0f, 0f};

    public static void initRotationMatrix() {
        rotationMatrix = new float[16];
        // A rotation of 0 degrees, so this sets the identity matrix.
        Matrix.setRotateM(rotationMatrix, 0, 0f, 1f, 0f, 0f);
    }

    public static void setCamera(float eyeX, float eyeY, float eyeZ, float lookX, float lookY, float lookZ,
                                 float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);
        eyePosition[0] = eyeX;
        eyePosition[1] = eyeY;
        eyePosition[2] = eyeZ;
        eyeByteBuffer.clear();
        // Native byte order lets GL read the buffer directly. The float view is rebuilt on each
        // call and rewound to 0 so readers start at x.
        eyeByteBuffer.order(ByteOrder.nativeOrder());
        eyeBuffer = eyeByteBuffer.asFloatBuffer();
        eyeBuffer.put(eyePosition);
        eyeBuffer.position(0);
    }

    public static void setProjection(float left, float right,
                                     float bottom, float top,
                                     float near, float far) {
        Matrix.orthoM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    public static float[] multiplyMVP(float[] modelMatrix) {
        // multiplyMM leaves the result undefined when it overlaps an input, so the view-model
        // product goes to a matrix of the pool.
        Matrix.multiplyMM(matrixPool[0], 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, matrixPool[0], 0);
        // Every call returns the same array, so a caller must use or copy it before the next call
        // overwrites it.
        return mvpMatrix;
    }

    public static float[] getRotatedMvpMatrix() {
        return multiplyMVP(rotationMatrix);
    }
}
