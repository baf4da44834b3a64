/*
 * Holds one rectangle centred on the origin and draws it with the renderer's shader, optionally
 * sampling a color texture and an alpha texture. init builds the four corner positions in a direct
 * float buffer. When isVBO is set, init copies them into a GL buffer object and drops the client
 * copy, so draw picks its position source by isVBO. The setters turn packed ARGB ints into float
 * arrays that draw sends as uniforms. draw reads its matrices and attribute handles from the
 * shared renderer, so callers set renderer.mMatrix before each draw, and both init and draw need
 * the renderer's GL context to be current.
 */
package com.fenrovo.gl20;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Quad {
	public GL20Renderer renderer;

	/**
	 * Each color is kept twice: the packed int for change detection and normalized RGBA floats for
	 * the shader. Both start at 0, which is transparent black, so a first setter call with 0 has
	 * nothing to update.
	 */
	private float[] color = { 0.0f, 0.0f, 0.0f, 0.0f };
	private float[] backColor = { 0.0f, 0.0f, 0.0f, 0.0f };
	private float[] overlayColor = { 0.0f, 0.0f, 0.0f, 0.0f };
	private int colorInt, backColorInt, overlayColorInt;

	public Texture texture;
	public Texture alpha;

	private FloatBuffer vertices;

	public float width;
	public float height;

	/**
	 * When true, the positions live only in the GL buffer vboVertices, and vertices is null after
	 * init.
	 */
	private boolean isVBO;
	
	private int vboVertices;

	public Quad(float width, float height, boolean isVBO, GL20Renderer r) {
		init(0, null, width, height, isVBO, r);
	}

	public Quad(int texture, float width, float height, boolean isVBO, GL20Renderer r) {
		init(texture, null, width, height, isVBO, r);
	}

	public Quad(Bitmap bitmap, float width, float height, boolean isVBO, GL20Renderer r) {
		init(0, bitmap, width, height, isVBO, r);
	}
	
	public Quad(Image i, boolean isVBO, GL20Renderer r) {
		init(i.resourceId, null, i.width, i.height, isVBO, r);
	}

	/**
	 * The texture object is created only when a bitmap or a resource id is given, so a plain quad
	 * draws its color. A bitmap wins over a resource id.
	 */
	public void init(int textureResourceId, Bitmap bitmap, float width, float height, boolean isVBO, GL20Renderer r) {
		this.renderer = r;
		this.isVBO = isVBO;

		this.width = width;
		this.height = height;

		setupVertices();
		
		if (isVBO)
			setupVerticesVBO();

		// texture is created here on bank 0, matching sampler unit 0 set in draw; alpha is never
		// created here and must be assigned by the caller.
		if (bitmap != null || textureResourceId != 0)
			texture = new Texture(r);
		if (bitmap != null)
			texture.loadTexture(bitmap, false);
		else if (textureResourceId != 0)
			texture.loadTexture(textureResourceId);
	}

	public void clearTextures() {
		if (texture != null) {
			texture.delete();
			texture = null;
		}

		if (alpha != null) {
			alpha.delete();
			alpha = null;
		}
	}

	public void setColor(int color) {
		// Example: 0x80FF0000 gives {1.0, 0.0, 0.0, about 0.502}, since alpha is 128 / 255.
		if (colorInt != color) {
			colorInt = color;
			this.color[0] = Color.red(colorInt) / 255.0f;
			this.color[1] = Color.green(colorInt) / 255.0f;
			this.color[2] = Color.blue(colorInt) / 255.0f;
			this.color[3] = Color.alpha(colorInt) / 255.0f;
		}
	}

	public void setBackColor(int backColor) {
		if (backColorInt != backColor) {
			backColorInt = backColor;
			this.backColor[0] = Color.red(backColorInt) / 255.0f;
			this.backColor[1] = Color.green(backColorInt) / 255.0f;
			this.backColor[2] = Color.blue(backColorInt) / 255.0f;
			this.backColor[3] = Color.alpha(backColorInt) / 255.0f;
		}
	}

	public void setOverlayColor(int overlayColor) {
		if (overlayColorInt != overlayColor) {
			overlayColorInt = overlayColor;
			this.overlayColor[0] = Color.red(overlayColorInt) / 255.0f;
			this.overlayColor[1] = Color.green(overlayColorInt) / 255.0f;
			this.overlayColor[2] = Color.blue(overlayColorInt) / 255.0f;
			this.overlayColor[3] = Color.alpha(overlayColorInt) / 255.0f;
		}
	}

	public void draw() {

		// An attribute pointer records whichever buffer is bound when it is set, so positions must
		// be set up before the texture-coordinate buffer is bound below. With a VBO the last
		// argument is a byte offset; otherwise it is the client buffer itself.
		if (isVBO) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboVertices);
			GLES20.glVertexAttribPointer(renderer.shadePosition, 3, GLES20.GL_FLOAT, false, 0, 0);
		}
		else {
			vertices.position(0);
			GLES20.glVertexAttribPointer(renderer.shadePosition, 3, GLES20.GL_FLOAT, false, 0, vertices);
		}
		GLES20.glEnableVertexAttribArray(renderer.shadePosition);

		// Texture coordinates come from the renderer's shared quadTextureCoords buffer, so every
		// textured quad uses the same mapping over its four corners.
		if (texture != null || alpha != null) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, renderer.quadTextureCoords);

			GLES20.glEnableVertexAttribArray(renderer.mTextureCoordinateHandle);
			GLES20.glVertexAttribPointer(renderer.mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
		}

		GLES20.glUniform4f(renderer.shadeColor, color[0], color[1], color[2], color[3]);
		GLES20.glUniform4f(renderer.shadeBackColor, backColor[0], backColor[1], backColor[2], backColor[3]);
		GLES20.glUniform4f(renderer.shadeOverlayColor, overlayColor[0], overlayColor[1], overlayColor[2], overlayColor[3]);

		if (texture != null) {
			GLES20.glUniform1f(renderer.shadeUseTexture, 1.0f);
			// Sampler units are fixed: texture is read from unit 0 and alpha from unit 1, so alpha
			// must be a Texture created with bank 1 for its binding to reach the alpha sampler.
			GLES20.glUniform1i(renderer.mTextureUniformHandle, 0);
			texture.setActiveTexture();
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id);
		} else {
			GLES20.glUniform1f(renderer.shadeUseTexture, 0.0f);
		}

		if (alpha != null) {
			GLES20.glUniform1f(renderer.shadeUseAlphaTexture, 1.0f);
			GLES20.glUniform1i(renderer.mAlphaTextureUniformHandle, 1);
			alpha.setActiveTexture();
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alpha.id);
		} else {
			GLES20.glUniform1f(renderer.shadeUseAlphaTexture, 0.0f);
		}

		// Alpha blending (src*srcAlpha + dst*(1-srcAlpha)) is set and enabled on every draw, so
		// blend state changed elsewhere does not carry over.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable(GLES20.GL_BLEND);

		// This multiplies the view matrix by the model matrix, and stores the
		// result in the MVP matrix
		// (which currently contains model * view).
		// Multiply the modelview matrix by the projection matrix, and store the
		// result in the MVP matrix
		// (which now contains model * view * projection).
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.vMatrix, 0, renderer.mMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.pMatrix, 0, renderer.mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.shadeMVPMatrix, 1, false, renderer.mvpMatrix, 0);

		// As a strip, the four corners form two triangles, vertices 0-1-2 and 1-2-3, which
		// together cover the rectangle.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		// Leaving no array buffer bound keeps a later non-VBO quad's client pointer from being
		// read as an offset into a buffer.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

	}

	private void setupVertices() {
		// Four vertices of 3 floats at 4 bytes each is 48 bytes, held in direct storage in native
		// byte order so GL can read it.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * 4 * 3);
		byteBuf.order(ByteOrder.nativeOrder());
		vertices = byteBuf.asFloatBuffer();

		vertices.position(0);
		// Corners go top-left, top-right, bottom-left, bottom-right at z 0; width 2 and height 1
		// give (-1,0.5), (1,0.5), (-1,-0.5), (1,-0.5).
		vertices.put(width * .5f * -1.0f);
		vertices.put(height * .5f * 1.0f);
		vertices.put(0);	
		vertices.put(width * .5f * 1.0f);
		vertices.put(height * .5f * 1.0f);
		vertices.put(0);
		vertices.put(width * .5f * -1.0f);
		vertices.put(height * .5f * -1.0f);
		vertices.put(0);
		vertices.put(width * .5f * 1.0f);
		vertices.put(height * .5f * -1.0f);
		vertices.put(0);

		vertices.position(0);
	}
	
	private void setupVerticesVBO() {
		int[] tmpVBO = new int[1];
		GLES20.glGenBuffers(1, tmpVBO, 0);
		vboVertices = tmpVBO[0];

		vertices.position(0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboVertices);
		// capacity() counts floats, so 12 floats times 4 is the 48 bytes allocated.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.capacity() * 4, vertices, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		// The client copy is released after upload, which is why draw never touches vertices on
		// the VBO path.
		vertices.clear();		
		vertices = null;
	}
}
