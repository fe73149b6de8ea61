package com.ixsavex.game.snake.module.game.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixsavex.game.snake.module.game.render.DisplayUtils;

import snake.io.slither.R;

/**
 * How one skin draws a snake. The sprite arrays go to a snake's MultiTextureBatch, where a vertex
 * tag t samples texture t - 1: Snake writes the name tag with 1, the head with 2, the tail with 3
 * and body colour i with bodyTags[i]. A batch has ten texture units, so a skin has at most seven
 * body colours.
 */
public class Skin {
    /**
     * Render tag of body colour i: the textures after the name tag, head and tail.
     */
    public static final int[] bodyTags = new int[]{4, 5, 6, 7, 8, 9, 10};

    /**
     * Texture of every part while the shield is on.
     */
    private static final int SHIELD_TEXTURE = R.drawable.node13;

    public int id;
    public int head;
    public int tail;
    /**
     * The body colours, one texture each. EffectGroup also scatters them as the pieces a dead snake
     * leaves.
     */
    public Integer[] extraBodies;
    public int bodyCount;
    /**
     * Index of the node texture (FoodRenderer) of the food a fast snake sheds.
     */
    public int foodIndex;
    /**
     * Tail half-sizes in radii; the tail sits (tailHalfLength + 0.9) radii behind the last part.
     */
    public float tailHalfWidth = 1f;
    public float tailHalfLength = 1f;
    /**
     * Head half-sizes in radii; the head sits headDistance radii ahead of the first part.
     */
    public float headHalfWidth = 1.2f;
    public float headHalfLength = 1.2f;
    public float headDistance = 0.3f;
    /**
     * Passed to the multi texture shader as uRender_tag: turns the textures by this many radians.
     */
    public float angle = 0f;

    public Skin(int id, int head, int tail, Integer[] bodies, int foodIndex) {
        this.id = id;
        this.head = head;
        this.tail = tail;
        this.extraBodies = bodies;
        this.bodyCount = bodies.length;
        this.foodIndex = foodIndex;
    }

    public Object[] getExtraBodies() {
        return extraBodies;
    }

    /**
     * Name tag Bitmap (the player's in yellow, bots' in white), head, tail, body colours.
     */
    public Object[] getSpriteData(String name, boolean bot) {
        Object[] sprites = new Object[3 + bodyCount];
        sprites[0] = nameTag(name, bot ? Color.WHITE : Color.YELLOW);
        sprites[1] = head;
        sprites[2] = tail;
        System.arraycopy(extraBodies, 0, sprites, 3, bodyCount);
        return sprites;
    }

    /**
     * The same layout as getSpriteData, every part in the shield texture and the name in cyan.
     */
    public Object[] getShieldSprites(String name) {
        Object[] sprites = new Object[3 + bodyCount];
        sprites[0] = nameTag(name, Color.CYAN);
        for (int i = 1; i < sprites.length; i++) {
            sprites[i] = SHIELD_TEXTURE;
        }
        return sprites;
    }

    private static Bitmap nameTag(String name, int color) {
        if (name == null) {
            name = "";
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DisplayUtils.dpToPx(12));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(name)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(name, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
