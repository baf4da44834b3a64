precision mediump float;

uniform vec4 color;
uniform vec4 backColor;
uniform vec4 overlayColor;
uniform float useTexture;
uniform float useAlpha;
uniform sampler2D u_Texture;
uniform sampler2D u_AlphaTexture;
varying vec2 v_TexCoordinate;

void main() {
	vec4 c = color;
	if (useTexture > 0.5)
		c *= texture2D(u_Texture, v_TexCoordinate);
	// Quad's strip winds clockwise, so GL takes a tile's front for its back face.
	if (gl_FrontFacing)
		c = backColor;
	c.rgb = mix(c.rgb, overlayColor.rgb, overlayColor.a);
	if (useAlpha > 0.5)
		c.a *= texture2D(u_AlphaTexture, v_TexCoordinate).a;
	gl_FragColor = c;
}
