// Blended overlay: the overlay over the environment texture by the overlay's alpha, tinted by
// the vertex colour. u_DevWH is the device's width and height, for texture coordinates that
// fall outside the screen.
precision mediump float;

uniform sampler2D u_TextureX;
uniform sampler2D u_Texture2X;
uniform vec2 u_DevWH;

varying vec4 v_ColorX;
varying vec2 v_TexCoordinateX;
varying vec2 v_TexCoordinate2X;

void main() {
    vec4 overlay = texture2D(u_TextureX, v_TexCoordinateX);
    vec2 env = clamp(v_TexCoordinate2X, 0.5 / u_DevWH, 1.0 - 0.5 / u_DevWH);
    vec4 environment = texture2D(u_Texture2X, env);
    gl_FragColor = v_ColorX * vec4(mix(environment.rgb, overlay.rgb, overlay.a), 1.0);
}
