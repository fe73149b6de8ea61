/*
 * Steers an angle toward a target in 10° steps per call, taking the shorter way round. It then
 * turns the current angle and a speed into an x/y offset in GL units, which the caller reads from
 * offsetX and offsetY.
 */
package com.ixsavex.game.snake.module.game.physics;

import com.ixsavex.game.snake.module.game.render.GeometryUtils;

/**
 * Turns the angle toward a target angle in fixed steps and computes the movement offset.
 */
public class Heading {

    public float targetX, targetY;
    public float offsetX, offsetY;

    public float angle = 0f;
    public float targetAngle = 0f;
    public int steerMode = 1;

    public void setTargetAngle(float targetAngle) {
        this.targetAngle = targetAngle;
    }

    public void turnAndMove(float speed) {
        if (targetAngle != angle) {
            float diffAngle = Math.abs(this.targetAngle - this.angle);
            // turn by at most 10 degrees per call
            if (diffAngle > 0.17453292F) {
                int targetDirection = 0;
                // The direction picks the shorter arc and assumes both angles lie in [0, 2π). With
                // angle 0.1 and target 6.0 the gap exceeds π, so the step is negative and the
                // angle wraps to about 6.21.
                if (targetAngle > angle) {
                    targetDirection = diffAngle < Math.PI ? 1 : -1;
                } else {
                    targetDirection = diffAngle > Math.PI ? 1 : -1;
                }
                angle = angle + targetDirection * 0.17453292F;
                if (angle < 0)
                    angle += 2 * Math.PI;
                if (angle >= 2 * Math.PI)
                    angle -= 2 * Math.PI;
            } else {
                angle = targetAngle;
            }
        }
        // These offsets use the speed parameter.
        offsetX = (float) (speed * Math.cos(angle));
        offsetY = (float) (speed * Math.sin(angle));

        offsetX = GeometryUtils.pixelToGl(offsetX);
        offsetY = GeometryUtils.pixelToGl(offsetY);
    }
}
