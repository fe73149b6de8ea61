/*
 * Builds GL ES 2.0 programs: compileShader compiles one stage, and createProgram compiles both
 * stages, attaches them and links them. Each returns 0 on any failure, after logging GL's info
 * log. checkGlError turns a pending GL error into an exception, and loadAssetText reads shader
 * source from assets with a cache keyed by path.
 */
package com.ixsavex.game.snake.module.game.render;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class ShaderUtils {
    /**
     * Maps an asset path to its text; a failed read stores null.
     */
    private static HashMap<String, String> stringCache = new HashMap<String, String>();

    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A failed compile logs the info log and deletes the shader, so the caller gets 0 and
            // no shader object is left behind.
            if (compiled[0] == 0) {
                Log.e("ES20_ERROR", "Could not compile shader " + shaderType + ":");
                Log.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        checkGlError("before vertexShader");
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        checkGlError("before pixelShader");
        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            // The already compiled vertex shader is deleted when the fragment stage fails.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return program;
        }
        checkGlError("before glAttachShader");
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader " + vertexSource);
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader " + fragmentSource);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the program is deleted and 0 is returned, the same signal as a compile
        // failure.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e("ES20_ERROR", "Could not link program: ");
            Log.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    public static void checkGlError(String op) {
        int error;
        // The throw inside the loop ends it at the first pending error, so only that one error is
        // logged and reported.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("ES20_ERROR", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public static String loadAssetText(String filePath, Resources resources) {
        String result = null;
        if (stringCache.containsKey(filePath)) {
            result = stringCache.get(filePath);
            // A cached null or empty string falls through, so a path that failed before is read
            // again.
            if (!TextUtils.isEmpty(result)) return  result;
        }

        try {
            InputStream is = resources.getAssets().open(filePath);
            ByteArrayOutputStream by = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                by.write(ch);
            }
            byte[] buff = by.toByteArray();
            by.close();
            is.close();
            result = new String(buff, "UTF-8");
            // CRLF line endings become LF, so the source text is the same whichever line ending
            // the asset was saved with.
            result = result.replaceAll("\\r\\n", "\n");

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        stringCache.put(filePath, result);
        return result;
    }
}
