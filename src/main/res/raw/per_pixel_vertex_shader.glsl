// Overlay planes: a textured, tinted quad placed by the model-view-projection matrix. Vertices
// flagged in a_NoMatrixPt (w = 1) are already placed and only go through u_DefMatrix.
uniform mat4 u_MVPMatrix;
uniform mat4 u_DefMatrix;

attribute vec4 a_Position;
attribute vec4 a_Color;
attribute vec2 a_TexCoordinate;
attribute vec4 a_NoMatrixPt;

varying vec4 v_Color;
varying vec2 v_TexCoordinate;

void main() {
    v_Color = a_Color;
    v_TexCoordinate = a_TexCoordinate;
    vec4 placed = u_DefMatrix * vec4(a_Position.xyz, 1.0);
    gl_Position = mix(u_MVPMatrix * a_Position, placed, a_NoMatrixPt.w);
}
