precision mediump float;
// A vertex with render tag t samples usTexture(t - 1); MultiTextureBatch binds texture i to unit i.
uniform sampler2D usTexture0;
uniform sampler2D usTexture1;
uniform sampler2D usTexture2;
uniform sampler2D usTexture3;
uniform sampler2D usTexture4;
uniform sampler2D usTexture5;
uniform sampler2D usTexture6;
uniform sampler2D usTexture7;
uniform sampler2D usTexture8;
uniform sampler2D usTexture9;
varying vec2 vTextureCoord;
varying float vTag;

void main() {
    float t = floor(vTag + 0.5);
    if (t < 1.5) {
        gl_FragColor = texture2D(usTexture0, vTextureCoord);
    } else if (t < 2.5) {
        gl_FragColor = texture2D(usTexture1, vTextureCoord);
    } else if (t < 3.5) {
        gl_FragColor = texture2D(usTexture2, vTextureCoord);
    } else if (t < 4.5) {
        gl_FragColor = texture2D(usTexture3, vTextureCoord);
    } else if (t < 5.5) {
        gl_FragColor = texture2D(usTexture4, vTextureCoord);
    } else if (t < 6.5) {
        gl_FragColor = texture2D(usTexture5, vTextureCoord);
    } else if (t < 7.5) {
        gl_FragColor = texture2D(usTexture6, vTextureCoord);
    } else if (t < 8.5) {
        gl_FragColor = texture2D(usTexture7, vTextureCoord);
    } else if (t < 9.5) {
        gl_FragColor = texture2D(usTexture8, vTextureCoord);
    } else {
        gl_FragColor = texture2D(usTexture9, vTextureCoord);
    }
}
