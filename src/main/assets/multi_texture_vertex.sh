// aPosition is (x, y, render tag). uRender_tag turns the texture about its centre by that many
// radians (Skin.angle; 0 leaves it as it is).
uniform mat4 uMVPMatrix;
uniform float uRender_tag;
attribute vec3 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;
varying float vTag;

void main() {
    gl_Position = uMVPMatrix * vec4(aPosition.xy, 0.0, 1.0);
    float c = cos(uRender_tag);
    float s = sin(uRender_tag);
    vec2 t = aTextureCoord - 0.5;
    vTextureCoord = vec2(c * t.x - s * t.y, s * t.x + c * t.y) + 0.5;
    vTag = aPosition.z;
}
