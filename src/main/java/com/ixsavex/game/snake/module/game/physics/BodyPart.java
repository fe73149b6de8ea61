/*
 * Stores one body part as a centre, an angle, its owning snake and the four corners of a square;
 * layout rebuilds the corners and angle, and corners 2 and 3 always mirror corners 0 and 1 through
 * the centre.
 */
package com.ixsavex.game.snake.module.game.physics;

/**
 * A single body part of a snake — a quadrilateral with 4 corner points.
 */
public class BodyPart {
    public float centerX, centerY;
    public float corner0X, corner0Y;
    public float corner1X, corner1Y;
    public float corner2X, corner2Y;
    public float corner3X, corner3Y;
    public Snake owner;
    public float angle;

    /**
     * Compute the 4 quadrilateral corners from rotation.
     */
    public void layout(float radius, float centerX, float centerY, float angle) {
        this.angle = angle;
        // The centre fields are not written here; callers set them first. A half-diagonal of r√2
        // at ±45° around angle + 270° gives a square of side 2r, so angle 0 yields corners (r,
        // −r), (r, r), (−r, r), (−r, −r) relative to the centre.
        float halfDiag = (float) (radius * Math.sqrt(2));
        float baseAngle = (float) (angle + 3 * Math.PI / 2);

        float dx1 = (float) (halfDiag * Math.cos((float) (baseAngle + Math.PI / 4)));
        float dy1 = (float) (halfDiag * Math.sin((float) (baseAngle + Math.PI / 4)));
        float dx2 = (float) (halfDiag * Math.cos((float) (baseAngle + 3 * Math.PI / 4)));
        float dy2 = (float) (halfDiag * Math.sin((float) (baseAngle + 3 * Math.PI / 4)));

        this.corner0X = centerX + dx1;
        this.corner0Y = centerY + dy1;
        this.corner1X = centerX + dx2;
        this.corner1Y = centerY + dy2;
        this.corner2X = centerX - dx1;
        this.corner2Y = centerY - dy1;
        this.corner3X = centerX - dx2;
        this.corner3Y = centerY - dy2;
    }
}
