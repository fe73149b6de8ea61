/*
 * Writes one quad as two triangles into an interleaved array of x, y, colour floats, 18 floats
 * from offsetIndex per call, with every position multiplied by the current GameConfig.scale.
 */
package com.ixsavex.game.snake.module.game.physics;

public class VertexBuilder {
  /**
   * Builds a rectangle centred on the point, with corners at (±w, ±h) rotated by deltaAngle + 3π/2
   * via atan(h/w) and the diagonal length. Example: deltaAngle π/2 makes that a full turn, so v1 =
   * (x+w, y+h), v2 = (x−w, y+h), v3 = (x+w, y−h), v4 = (x−w, y−h); w and h are half sizes.
   */
  public static void writeTriangleVertices(float[] vertices, int offsetIndex, float pointX, float pointY,
      float w, float h, float deltaAngle, float color) {
    float scale = GameConfig.scale;
    float baseAngle = (float) (deltaAngle + (Math.PI * 3 / 2));
    float acos = (float) Math.atan(h / w);
    float hypotenuse = (float) Math.sqrt(w * w + h * h);
    double v1 = acos + baseAngle;
    float cos1 = (float) (hypotenuse * Math.cos(v1));
    float sin1 = (float) (hypotenuse * Math.sin(v1));
    double v2 = (float) (Math.PI - acos + baseAngle);
    float cos2 = (float) (hypotenuse * Math.cos(v2));
    float sin2 = (float) (hypotenuse * Math.sin(v2));
    float v1_x = (pointX + cos1) * scale;
    float v1_y = (pointY + sin1) * scale;
    float v2_x = (pointX + cos2) * scale;
    float v2_y = (pointY + sin2) * scale;
    float v3_x = (pointX - cos2) * scale;
    float v3_y = (pointY - sin2) * scale;
    float v4_x = (pointX - cos1) * scale;
    float v4_y = (pointY - sin1) * scale;
    // Triangles v2-v4-v3 and v3-v1-v2.
    vertices[offsetIndex] = v2_x;
    vertices[offsetIndex + 1] = v2_y;
    vertices[offsetIndex + 2] = color;

    vertices[offsetIndex + 3] = v4_x;
    vertices[offsetIndex + 4] = v4_y;
    vertices[offsetIndex + 5] = color;

    vertices[offsetIndex + 6] = v3_x;
    vertices[offsetIndex + 7] = v3_y;
    vertices[offsetIndex + 8] = color;

    vertices[offsetIndex + 9] = v3_x;
    vertices[offsetIndex + 10] = v3_y;
    vertices[offsetIndex + 11] = color;

    vertices[offsetIndex + 12] = v1_x;
    vertices[offsetIndex + 13] = v1_y;
    vertices[offsetIndex + 14] = color;

    vertices[offsetIndex + 15] = v2_x;
    vertices[offsetIndex + 16] = v2_y;
    vertices[offsetIndex + 17] = color;
  }

  /**
   * Here w and h are full sizes: acos holds half of w and hypotenuse half of h, and the rectangle
   * is axis-aligned with no rotation.
   */
  public static void writeRectVertices(float[] vertices, int offsetIndex, float pointX, float pointY, float w, float h,
      float color) {
    float acos = w / 2;
    float hypotenuse = h / 2;
    float scale = GameConfig.scale;
    float left = (pointX - acos) * scale;
    float right = (pointX + acos) * scale;
    float top = (pointY + hypotenuse) * scale;
    float bottom = (pointY - hypotenuse) * scale;
    // Triangles top-left, bottom-left, bottom-right and bottom-right, top-right, top-left.
    vertices[offsetIndex] = left;
    vertices[offsetIndex + 1] = top;
    vertices[offsetIndex + 2] = color;

    vertices[offsetIndex + 3] = left;
    vertices[offsetIndex + 4] = bottom;
    vertices[offsetIndex + 5] = color;

    vertices[offsetIndex + 6] = right;
    vertices[offsetIndex + 7] = bottom;
    vertices[offsetIndex + 8] = color;

    vertices[offsetIndex + 9] = right;
    vertices[offsetIndex + 10] = bottom;
    vertices[offsetIndex + 11] = color;

    vertices[offsetIndex + 12] = right;
    vertices[offsetIndex + 13] = top;
    vertices[offsetIndex + 14] = color;

    vertices[offsetIndex + 15] = left;
    vertices[offsetIndex + 16] = top;
    vertices[offsetIndex + 17] = color;
  }
}
