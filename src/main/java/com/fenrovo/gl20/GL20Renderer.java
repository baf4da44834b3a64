/*
 * Runs a GLES 2.0 scene for a GLSurfaceView. onSurfaceCreated sets the view matrix and links the
 * shader program, caching its uniform and attribute locations in public handle fields.
 * onSurfaceChanged sets the viewport and projection and, on a real size change, calls init to
 * build the sprite list, the command queue and the shared texture-coordinate buffer. Each
 * onDrawFrame goes through draw, which ticks (frame timing, queued commands, sprite ticks) and
 * then clears and draws every sprite in list order. release stops the background loader.
 */
package com.fenrovo.gl20;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL20Renderer implements GLSurfaceView.Renderer {
	
	/**
	 * Used here only to read raw shader resources; release sets it to null.
	 */
	public Context context;
	public Random rand;
	public int width;
	public int height;
	public float density = 1f;
	public float aspect;
	/**
	 * Frame-time factor of the last frame: elapsed milliseconds divided by 16.6666, so 1.0 means
	 * one 60 fps frame.
	 */
	public double ctf;
	/**
	 * Smoothed copy of ctf, moving one sixth of the way toward it each tick.
	 */
	public double tf;
	/**
	 * ARGB color int that draw splits into channels for glClearColor; init resets it to black.
	 */
	public int clearColor;
	
	/**
	 * Running sum of tf, i.e. elapsed time counted in 60 fps frames.
	 */
	public double tfcounter;

	// registered items
	public GL20Settings s;
	/**
	 * Ticked and drawn in list order each frame; init replaces the list, so sprites added before a
	 * size change are dropped.
	 */
	public ArrayList<Sprite> sprites;
	
	// some common handles
	public int quadTextureCoords;
	public int shadeMVPMatrix;
	public int shadePosition;
	public int shadeUseAlphaTexture;
	public int shadeUseTexture;
	public int shadeColor;
	public int shadeBackColor;
	public int shadeOverlayColor;
	public int mTextureCoordinateHandle;
	public int mTextureDataHandle;
	public int mTextureUniformHandle;
	public int mAlphaTextureUniformHandle;
	
	// for texture loading
	public BackgroundThread bt;
	
	// command queue
	public Runnable[] commands;
	
	// matrices
	public float[] vMatrix = new float[16];
	/**
	 * pMatrix is set in onSurfaceChanged and vMatrix in onSurfaceCreated; mMatrix and mvpMatrix
	 * are not written in this class.
	 */
	public float[] pMatrix = new float[16];
	public float[] mMatrix = new float[16];
	public float[] mvpMatrix = new float[16];
	
	
	// convenience
	public void setContext(Context c){
		context = c;
	}

	// interface
	public void registerSettings(GL20Settings s){
		this.s = s;
	}

	// init
	public void init(){
		
		setupQuadTextureCoords();
		
		rand = new Random();
		
		sprites = new ArrayList<Sprite>();
		
		clearColor = Color.BLACK;
		
		// Fixed 100 slots, where null marks a free slot; recreating the array drops any command
		// not yet run.
		commands = new Runnable[100];
		
	}

	// convenience
	public void addCommand(Runnable r){
		// Takes the first free slot; requires init to have run, since commands is null before it.
		for(int i=0; i<commands.length; i++){
			if(commands[i] == null){
				commands[i] = r;
				return;
			}
		}
		// The command is dropped, not kept for later.
		Log.w("gl20", "command queue was full");
	}

	// general use
	public void touch(float x, float y){}
	/**
	 * These input hooks are empty here and do nothing unless a subclass overrides them.
	 */
	public void doubleTap(float x, float y){}
	public void down(float x, float y){}
	public void up(float x, float y){}
	public void swipe(float x, float y, float distanceX, float distanceY){}
	public void changeOffset(float offset, float offsetStep){}
	
	// texture
	public int getMaxSize(){ return 1024; }
	
	
	private int bmTimes;
	private long bmStartTime = SystemClock.uptimeMillis();
	private final int bmCycle = 60;
	/**
	 * Logs fps every bmCycle calls, dividing the uptime since the last log by bmCycle.
	 */
	private void benchmark(){
		bmTimes++;
		if(bmTimes == bmCycle){
			long now = SystemClock.uptimeMillis();
			// Example: 60 frames in 1000 ms gives 16 ms after integer division and logs 62.5 fps.
			long ms = (now - bmStartTime) / bmCycle;
			float fps = 1000f / ms;
			Log.d("gl20", "fps: " + fps);
			bmTimes = 0;
			
			bmStartTime = SystemClock.uptimeMillis();
		}
		
	}
	
	
	/**
	 * Zero until the first tick, so the first ctf is huge and caught by the clamp below.
	 */
	private long lastUpdate;
	public void tick(){
		
		benchmark();
		
		// Example: 33 ms since the last frame gives ctf of about 2.0.
		ctf = (SystemClock.uptimeMillis() - lastUpdate) / 16.6666f;
		// Gaps over 100 frames (about 1.7 s), such as the first frame, count as one normal frame.
		if(ctf > 100) ctf = 1.0;
		// Example: tf 1.0 and ctf 2.0 give (5 + 2) / 6, about 1.17, so one slow frame nudges tf
		// rather than making it jump.
		tf = (tf * 5 + this.ctf) / 6;
		lastUpdate = SystemClock.uptimeMillis();
		
		tfcounter += tf;
		
		// asynchronous commands
		for(int i=0; i<commands.length; i++){
			// Each slot is cleared after its run, so a command runs once; one queued while this
			// loop runs may run this tick or the next, depending on the slot it takes.
			if(commands[i] != null){
				commands[i].run();
				commands[i] = null;
			}
		}
		
		// tick all sprites
		for(Sprite s : sprites)
			s.tick();
	}
	
	public void onDrawFrame(GL10 gl) { draw(); }
	public void draw(){
		
		// Timing, commands and sprite updates happen before the clear, so a command can change
		// clearColor or the sprites for this same frame.
		tick();

		GLES20.glClearColor(
				(float)Color.red(clearColor) / 255, 
				(float)Color.green(clearColor) / 255, 
				(float)Color.blue(clearColor) / 255, 
				(float)Color.alpha(clearColor) / 255
			);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		// draw the sprites
		for(Sprite s : sprites)
			s.draw();
		
	}
	
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		Log.d("gl20", "onSurfaceCreated");
		
		// Draw overwrites this each frame from clearColor.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		
		// Eye just in front of the origin at z 0.001, looking down negative z toward (0, 0, -5)
		// with y up.
		android.opengl.Matrix.setLookAtM(vMatrix, 0, 0.0f, 0.0f, 0.001f, 0f, 0f, -5f, 0f, 1.0f, 0.0f);
		
		// Runs on each surface creation, since a new GL context loses earlier programs and
		// handles.
		loadProgram();

	}
	
	/**
	 * Same steps as loadProgram with the default shaders, but it leaves shadeUseAlphaTexture,
	 * shadeUseTexture and mAlphaTextureUniformHandle untouched.
	 */
	public void loadProgramXXX(){
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, readResourceFile(R.raw.vs_default));
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, this.readResourceFile(R.raw.fs_default));
		int mProgram = GLES20.glCreateProgram();  					// create empty OpenGL ES Program
		GLES20.glAttachShader(mProgram, vertexShader);   			// add the vertex shader to program
		GLES20.glAttachShader(mProgram, fragmentShader); 			// add the fragment shader to program
		GLES20.glLinkProgram(mProgram);                				// create OpenGL ES program executables

		shadeMVPMatrix = GLES20.glGetUniformLocation(mProgram, "u_MVPMatrix");
		shadePosition = GLES20.glGetAttribLocation(mProgram, "a_Position");
		shadeColor = GLES20.glGetUniformLocation(mProgram, "color");
		shadeBackColor = GLES20.glGetUniformLocation(mProgram, "backColor");
		shadeOverlayColor = GLES20.glGetUniformLocation(mProgram, "overlayColor");
		mTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "u_Texture");
		mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "a_TexCoordinate");
		GLES20.glUseProgram(mProgram);    // Add program to OpenGL environment
	}

	public void loadProgram(){
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, readResourceFile(R.raw.vs_alpha_cut));
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, this.readResourceFile(R.raw.fs_alpha_cut));
		int mProgram = GLES20.glCreateProgram();  					// create empty OpenGL ES Program
		GLES20.glAttachShader(mProgram, vertexShader);   			// add the vertex shader to program
		GLES20.glAttachShader(mProgram, fragmentShader); 			// add the fragment shader to program
		GLES20.glLinkProgram(mProgram);                				// create OpenGL ES program executables
		// The locations below belong to this program; any name the shaders lack yields -1.
		GLES20.glUseProgram(mProgram);    // Add program to OpenGL environment



		shadeMVPMatrix = GLES20.glGetUniformLocation(mProgram, "u_MVPMatrix");
		shadePosition = GLES20.glGetAttribLocation(mProgram, "a_Position");
		shadeColor = GLES20.glGetUniformLocation(mProgram, "color");
		shadeBackColor = GLES20.glGetUniformLocation(mProgram, "backColor");
		shadeOverlayColor = GLES20.glGetUniformLocation(mProgram, "overlayColor");

		shadeUseAlphaTexture = GLES20.glGetUniformLocation(mProgram, "useAlpha");
		shadeUseTexture = GLES20.glGetUniformLocation(mProgram, "useTexture");

		mTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "u_Texture");
		mAlphaTextureUniformHandle = GLES20.glGetUniformLocation(mProgram, "u_AlphaTexture");
		mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "a_TexCoordinate");
	}
	
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		Log.d("gl20", "onSurfaceChanged");
		
		// Equal sizes skip all of this, so the sprites and queue survive; the first call differs
		// because width and height start at 0.
		if(width != this.width || height != this.height){
			Log.d("gl20", "initializing");

			this.width = width;
			this.height = height;
			
			GLES20.glViewport(0, 0, width, height);
			
			// Example: 1080 by 1920 gives 0.5625, so the frustum spans x from -0.5625 to 0.5625
			// and y from -1 to 1 at the near plane 1, out to 500.
			aspect = (float) width / height;
			android.opengl.Matrix.frustumM(pMatrix, 0, -aspect, aspect, -1f, 1f, 1, 500);
			
			// Needs the GL context current, as init creates the texture-coordinate buffer.
			init();
		}
		
	}
	
	/**
	 * Returns the shader handle without reading its compile status.
	 */
	public static int loadShader(int type, String shaderCode){
		int shader = GLES20.glCreateShader(type);
		// add the source code to the shader and compile it
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);
		return shader;
	}
	
	public void release(){
		Log.d("glwallpaper", "GLRenderer.release()");
		context = null;
		
		try {
			// Unpausing wakes a waiting worker, so that it sees running and ends. The catch covers
			// bt never being set.
			bt.running = false;
			bt.unpause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public String readResourceFile(int id){

		try {
			InputStream inputStream = context.getResources().openRawResource(id);
		    BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
		    StringBuilder total = new StringBuilder();
		    for (String line = r.readLine(); line != null; line = r.readLine()) {
		        // readLine strips line ends, so each line gets a newline back and the shader
		        // source keeps its line structure.
		        total.append(line + "\n");
		    }
		    r.close();
		    return total.toString();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// Reached on any read failure, including a null context after release.
		return null;
		
	}
	
	/**
	 * Creates the GL buffer of four (u, v) corner pairs, 8 floats or 32 bytes, and keeps its id in
	 * quadTextureCoords; each call from init makes a fresh buffer.
	 */
	public void setupQuadTextureCoords(){
		// vertex
		float[] quad = {0,0,1,0,0,1,1,1};
		// Direct, native-order buffer as glBufferData needs; the quad array only sets its size,
		// and the puts below write the values.
		FloatBuffer fbquad = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fbquad.position(0);
		fbquad.put(0);	fbquad.put(0);
		fbquad.put(1);	fbquad.put(0);
		fbquad.put(0);	fbquad.put(1);
		fbquad.put(1);	fbquad.put(1);
		fbquad.position(0);
		
		// upload the buffers
		int[] buffers = new int[1];
		GLES20.glGenBuffers(1, buffers, 0);
		quadTextureCoords = buffers[0];
		fbquad.position(0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadTextureCoords);
		// capacity() counts floats, so multiplying by 4 gives the 32 bytes.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, fbquad.capacity() * 4, fbquad, GLES20.GL_STATIC_DRAW);
		// Unbinding keeps later vertex-pointer calls from reading this buffer by accident.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		// clear only resets the position; the data already lives in GL memory.
		fbquad.clear();
	}

	
}
