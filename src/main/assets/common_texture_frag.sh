precision mediump float;
// Left at its default, texture unit 0, which TextureBatch binds.
uniform sampler2D sTexture;
varying vec2 vTextureCoord;

void main() {
    gl_FragColor = texture2D(sTexture, vTextureCoord);
}
