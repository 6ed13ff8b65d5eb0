// Blended overlay: the overlay's texture coordinate, and a second one into the environment
// texture, turned by a_Rotation (radians) about a_mid, scaled by a_scale and moved by a_Move.
uniform mat4 u_MVPMatrixX;

attribute vec4 a_PositionX;
attribute vec4 a_ColorX;
attribute vec2 a_TexCoordinateX;
attribute vec2 a_TexCoordinate2X;
attribute float a_Rotation;
attribute vec2 a_Move;
attribute vec2 a_mid;
attribute float a_scale;

varying vec4 v_ColorX;
varying vec2 v_TexCoordinateX;
varying vec2 v_TexCoordinate2X;

void main() {
    v_ColorX = a_ColorX;
    v_TexCoordinateX = a_TexCoordinateX;
    vec2 offset = a_TexCoordinate2X - a_mid;
    float c = cos(a_Rotation);
    float s = sin(a_Rotation);
    v_TexCoordinate2X = a_mid + a_Move + mat2(c, s, -s, c) * offset * a_scale;
    gl_Position = u_MVPMatrixX * a_PositionX;
}
