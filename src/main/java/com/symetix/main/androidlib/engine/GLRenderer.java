/*
 * Draws a 2D map scene with OpenGL ES 1.x for a GLSurfaceView, reading all geometry, textures and
 * camera state from a shared GLData object. onSurfaceCreated generates the bubble texture names
 * and marks every bubble texture as not yet uploaded. onSurfaceChanged sets the viewport and
 * projection and re-zooms visible bubbles to the new size. onDrawFrame, holding the GLData lock,
 * first uploads any pending bitmaps through the TextureHolder cache, then draws the layers in
 * order: polygons, strokes, text, icons, graph, marker bubbles and coloured pins. The camera index
 * camnum picks the pan and zoom in use and which floor's markers appear, and resume() or a new
 * surface makes the map textures reload on the next frame.
 */
package com.symetix.main.androidlib.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import com.symetix.main.androidlib.bubbles.PinBubble;
import com.symetix.main.androidlib.bubbles.PinColors;
import com.symetix.main.androidlib.controls.GLData;
import com.symetix.main.androidlib.controls.SurfaceChangedListener;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLRenderer implements GLSurfaceView.Renderer {
	
	
	/**
	 * Log tag for the frames-per-second report written at the end of each frame.
	 */
	private static final String TAG = "GLRenderer";
	/**
	 * Scene state shared with other code; onDrawFrame reads it only while holding its monitor.
	 */
	private GLData gldata;
	/**
	 * Receives the surface width and height whenever the surface changes size.
	 */
	private SurfaceChangedListener listener;
	
	/**
	 * Width divided by height, e.g. 1080x1920 gives 0.5625, so the visible y range becomes about
	 * -1.78 to 1.78.
	 */
	private float ratio;
	/**
	 * String-keyed bitmap cache: the first upload for a key stores that bitmap, and later uploads
	 * for the same key use the stored one instead.
	 */
	private TextureHolder textureholder;
	
	/**
	 * Frames counted since fpsStartTime; both are reset roughly once a second by onDrawFrame.
	 */
	private long numFrames;
	private long fpsStartTime;
	private long startTime;
	
	/**
	 * Only stores its collaborators; no GL call can happen here, because the GL context exists
	 * only inside the surface callbacks.
	 */
	GLRenderer (Context context, GLData gldata, SurfaceChangedListener listener, TextureHolder textureholder) {
		this.gldata = gldata;
		this.listener = listener;
		this.textureholder = textureholder;
		Log.d("VIEW", "Glrenderer constructor");
	}

	/**
	 * Column-major matrix that negates y. glMultMatrixf applies it to whatever matrix mode is
	 * current. On the first frame after onSurfaceChanged that mode is the projection, so the flip
	 * stays there. On later frames the mode is modelview, and the following glLoadIdentity
	 * discards it.
	 */
	private float[] flipY ={
	        1.0f, 0.0f, 0.0f, 0.0f,
	        0.0f, -1.0f, 0.0f, 0.0f,
	        0.0f, 0.0f, 1.0f, 0.0f,
	        0.0f, 0.0f, 0.0f, 1.0f,
	}; 
	
	/**
	 * When true and the map's textureflag is set, the next frame generates fresh names for the
	 * text, line and icon textures and uploads them.
	 */
	private boolean needload = true;
	/**
	 * Ensures bubble and goto texture names are generated only once for the life of this renderer
	 * object.
	 */
	private boolean generated = false;

	/**
	 * Called when a GL context is created or recreated, at which point earlier uploads are gone.
	 * The method therefore clears every textureload flag and sets needload, so onDrawFrame uploads
	 * everything again.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		startTime = System.currentTimeMillis();
        fpsStartTime = startTime;
        numFrames = 0;
		// Array sizes match how many images each bubble owns: two for the focus states of bubble,
		// three for fromtobubble, and one for each of the others.
		if (!generated) {
			gldata.bubble.btextureids = new int[2];
			gldata.fromtobubble.btextureids = new int[3];
			gldata.bubblefromhere.btextureids = new int[1];
			gldata.bubbletohere.btextureids = new int[1];
			gldata.bubbleyellow.btextureids = new int[1];
			gldata.bubblegreen.btextureids = new int[1];
			gl.glGenTextures(2, gldata.bubble.btextureids, 0);
			gl.glGenTextures(3, gldata.fromtobubble.btextureids, 0);
			gl.glGenTextures(1, gldata.bubblefromhere.btextureids, 0);
			gl.glGenTextures(1, gldata.bubbletohere.btextureids, 0);
			gl.glGenTextures(1, gldata.bubbleyellow.btextureids, 0);
			gl.glGenTextures(1, gldata.bubblegreen.btextureids, 0);
			// One name per slot of the whole gotobubles array, while uploading and drawing use
			// only the first bubblescnt entries.
			gldata.gototextures = new int [gldata.gotobubles.length];
			gl.glGenTextures(gldata.gotobubles.length, gldata.gototextures, 0);
			generated = true;
		}
		
		// Clearing these flags is what triggers the re-upload: each upload block in onDrawFrame
		// runs only while its flag is false.
		gldata.bubbletohere.textureload = false;
		gldata.bubblefromhere.textureload = false;
		gldata.fromtobubble.textureload = false;
		gldata.bubble.textureload = false;
		gldata.bubbleyellow.textureload = false;
		gldata.bubblegreen.textureload = false;
		needload = true;
		for (int i = 0; i < gldata.bubblescnt; i++) {
			gldata.gotobubles[i].textureload = false;
		}
		Log.d("VIEW", "Glrenderer onsurfaceCreated");
	}
	
	/**
	 * Pixel count of the surface, e.g. 720x1280 gives 921600, so buf gets 3686400 bytes at four
	 * bytes per pixel.
	 */
	int size = 0;
	ByteBuffer buf;
	
	/**
	 * Runs after onSurfaceCreated and on every size change. It recomputes bubble geometry for the
	 * new size and rebuilds the projection.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		size = w * h;	
		buf = ByteBuffer.allocateDirect(size * 4);
		buf.order(ByteOrder.nativeOrder());

		Log.d("VIEW", "Glrenderer onsurfaceChanged");
		
		// Tells the listener the new size before the bubbles below are re-zoomed against the
		// cameras.
		listener.SetScreenWH(w, h);
		
		// The from-here and to-here bubbles use the camera of their own floor, while bubble and
		// fromtobubble use the current camera. Goto bubbles are re-zoomed only when the graph
		// layer is on.
		if (gldata.bubbletohere.needshowbubble)
			gldata.bubbletohere.zoom(gldata.cam[gldata.bubbletohere.floor]);
		if (gldata.bubblefromhere.needshowbubble)
			gldata.bubblefromhere.zoom(gldata.cam[gldata.bubblefromhere.floor]);
		if (gldata.bubble.needshowbubble)
			gldata.bubble.zoom(gldata.cam[gldata.camnum]);
		if (gldata.fromtobubble.needshowbubble)
			gldata.fromtobubble.zoom(gldata.cam[gldata.camnum]);
		if (gldata.data.enablegraph) {
			for (int i = 0; i < gldata.bubblescnt; i ++)
				gldata.gotobubles[i].zoom(gldata.cam[gldata.gotobubles[i].floor]);
		}
		
		// Pin lists can be missing for a colour, so a null list is skipped; every listed pin is
		// zoomed with the current camera.
		for (PinColors color : PinColors.values()) {
			List<PinBubble> bubbles = gldata.pins_coloured.get(color);
			if (bubbles != null) {
				for (PinBubble bubble : bubbles) {
					bubble.zoom(gldata.cam[gldata.camnum]);
				}
			}
		}
		
		Log.d("VIEW", "Glrenderer onsurfaceChanged OK");
		// The orthographic box spans x from -1 to 1 and y from -1/ratio to 1/ratio, so one unit is
		// the same length on both axes. Frames draw at z = -300, which lies between the near plane
		// 0.01 and the far plane 1000.
		gl.glViewport(0, 0, w, h);
		ratio = (float) w / h;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-1.0f, 1.0f, -1.0f/ratio, 1.0f/ratio, 0.01f, 1000f);

		// Logs the GL extension, version and renderer strings and also writes them to a file. An
		// IOException is only printed, so the surface change still completes.
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		String version = gl.glGetString(GL10.GL_VERSION);
		String vendor  = gl.glGetString(GL10.GL_RENDERER);
		Log.d("VIEW", extensions + " " + version + " " + vendor);
		
		FileWriter os;
		try {
			os = new FileWriter("/sdcard/NN/infoinfo.txt");
			BufferedWriter mylog = new BufferedWriter(os);
			mylog.write(extensions + " " + version + " " + vendor);
			mylog.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		

	}
	
	/**
	 * Forces the map textures (text, lines, icons) to reload on the next frame; the bubble flags
	 * are left as they are.
	 */
	public void resume() {
		needload = true;
	}

	/**
	 * Each frame runs in two stages: lazy texture uploads, then drawing. Everything happens inside
	 * synchronized(gldata), so other code holding the same lock cannot change buffers in the
	 * middle of a frame. When camnum is -1 the method returns before clearing or drawing anything.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (gldata) {
		if (gldata.camnum == -1) return;
			
		// btextureids[0] is drawn normally and btextureids[1] when the bubble is focused.
		if (!gldata.bubble.textureload && gldata.bubble.needcreatebubble){

			// Every upload block follows the same steps: bind the name, take the cached bitmap for
			// the key or cache this one, upload it as mip level 0 with linear filtering, recycle
			// it, and finally set textureload so the block does not run again.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.bubble.btextureids[0]);
			Bitmap bmp = gldata.bubble.btextures[0];
			if (textureholder.storage.containsKey("bubble0")){
				bmp =  textureholder.get("bubble0");
			}else{			
				textureholder.add("bubble0", bmp);
			}
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
				
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			bmp.recycle();
				
			bmp = gldata.bubble.btextures[1];
			if (textureholder.storage.containsKey("bubble1")){
				bmp =  textureholder.get("bubble1");
			}else{			
				textureholder.add("bubble1", bmp);
			}
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.bubble.btextureids[1]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
				
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			bmp.recycle();
						
			gldata.bubble.textureload=true;
		}
			
		// Three images are uploaded here because drawing picks one of them by the integer
		// isFocused: 0, 1, or anything else.
		if (!gldata.fromtobubble.textureload && gldata.fromtobubble.needcreatebubble){
			Bitmap bmp = gldata.fromtobubble.btextures[0];
			if (textureholder.storage.containsKey("fromto0")){
				bmp =  textureholder.get("fromto0");
			}else{			
				textureholder.add("fromto0", bmp);
			}

			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.fromtobubble.btextureids[0]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			bmp.recycle();

			bmp = gldata.fromtobubble.btextures[1];
			if (textureholder.storage.containsKey("fromto1")){
				bmp =  textureholder.get("fromto1");
			}else{			
				textureholder.add("fromto1", bmp);
			}

			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.fromtobubble.btextureids[1]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			bmp.recycle();

			bmp = gldata.fromtobubble.btextures[2];
			if (textureholder.storage.containsKey("fromto2")){
				bmp =  textureholder.get("fromto2");
			}else{			
				textureholder.add("fromto2", bmp);
			}
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.fromtobubble.btextureids[2]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			bmp.recycle();
			gldata.fromtobubble.textureload=true;
		}
		
		// A single image; it is drawn only on the bubble's own floor, and red pins reuse it.
		if (!gldata.bubblefromhere.textureload && gldata.bubblefromhere.needcreatebubble) {
			Bitmap bmp = gldata.bubblefromhere.btextures[0];
			if (textureholder.storage.containsKey("fromhere0")){
				bmp =  textureholder.get("fromhere0");
			}else{			
				textureholder.add("fromhere0", bmp);
			}
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.bubblefromhere.btextureids[0]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			bmp.recycle();
			gldata.bubblefromhere.textureload=true;
		}
				
		// A single image; it is drawn only on the bubble's own floor, and blue pins reuse it.
		if (!gldata.bubbletohere.textureload && gldata.bubbletohere.needcreatebubble) {
	
			Bitmap bmp = gldata.bubbletohere.btextures[0];
			if (textureholder.storage.containsKey("tohere0")){
				bmp =  textureholder.get("tohere0");
			}else{			
				textureholder.add("tohere0", bmp);
			}

			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.bubbletohere.btextureids[0]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
			bmp.recycle();
			gldata.bubbletohere.textureload = true;
		}
		
		// Uploaded only so the yellow pins have a texture; this bubble is never drawn on its own.
		if (!gldata.bubbleyellow.textureload && gldata.bubbleyellow.needcreatebubble) {
	
			Bitmap bmp = gldata.bubbleyellow.btextures[0];
			if (textureholder.storage.containsKey("yellow_pin0")){
				bmp =  textureholder.get("yellow_pin0");
			}else{			
				textureholder.add("yellow_pin0", bmp);
			}

			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.bubbleyellow.btextureids[0]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
			bmp.recycle();
			gldata.bubbleyellow.textureload = true;
		}

		// Uploaded only so the green pins have a texture.
		if (!gldata.bubblegreen.textureload && gldata.bubblegreen.needcreatebubble) {
	
			Bitmap bmp = gldata.bubblegreen.btextures[0];
			if (textureholder.storage.containsKey("green_pin0")) {
				bmp =  textureholder.get("green_pin0");
			} else {			
				textureholder.add("green_pin0", bmp);
			}

			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.bubblegreen.btextureids[0]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
			bmp.recycle();
			gldata.bubblegreen.textureload = true;
		}
		
		// The flags of gotobubles[0] gate the whole batch, so all bubblescnt goto images upload
		// together into gototextures[i], keyed "bubbles" plus the index.
		if (gldata.bubblescnt > 0) {
		if (!gldata.gotobubles[0].textureload && gldata.gotobubles[0].needcreatebubble) {
			for (int i = 0; i < gldata.bubblescnt; i++) {
				Bitmap bmp = gldata.gotobubles[i].btextures[0];
				if (textureholder.storage.containsKey("bubbles" + i)){
					bmp =  textureholder.get("bubbles" + i);
				} else {			
					textureholder.add("bubbles" + i, bmp);
				}

				gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.gototextures[i]);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);			
				gldata.gotobubles[i].textureload = true;
			}
		}
		}
		
		// New texture names are generated on every reload. textureids[0] holds the alpha image used
		// for text, and textureids[1] the line image used for strokes and the graph.
		if (gldata.data.textureflag && needload) {
			
			gldata.data.textureids = new int[2];
			gl.glGenTextures(2, gldata.data.textureids, 0);
			Bitmap bmp = gldata.data.alpatexture;
			if (textureholder.storage.containsKey("alpha")) {
				bmp =  textureholder.get("alpha");
			} else{			
				textureholder.add("alpha", bmp);
			}
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.data.textureids[0]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
						
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
			bmp.recycle();
					
			bmp = gldata.data.linetexture;
			if (textureholder.storage.containsKey("lines")) {
				bmp =  textureholder.get("lines");
			} else{			
				textureholder.add("lines", bmp);
			}
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.data.textureids[1]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
							
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
			bmp.recycle();
			
			// Icon names are regenerated together with the map textures, one per icon. A null
			// bitmap leaves its name without an image. Clamp-to-edge wrapping keeps texels from
			// the opposite edge out of the icon borders.
			gldata.data.textures = new int[gldata.data.iconscnt];
			gl.glGenTextures(gldata.data.iconscnt, gldata.data.textures, 0);
			for (int i = 0; i < gldata.data.iconscnt; i ++) {
				bmp = gldata.data.iconstexture[i];
				if (bmp != null) {
					if (textureholder.storage.containsKey("icon" + i)){
						bmp =  textureholder.get("icon" + i);
					} else {			
						textureholder.add("icon" + i, bmp);
					}
					gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.data.textures[i]);
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
					bmp.recycle();
				}
			}
			
			// Cleared only inside this block, so while textureflag is false the reload stays
			// pending.
			needload = false;
		}
		
			
	       
	        
		// Must come before the modelview setup below; see flipY for which matrix it actually
		// changes.
		gl.glMultMatrixf(flipY, 0);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		
		
		
		// Clears to the scene's RGBA background colour; depth testing is off, so layers stack in
		// draw order.
		gl.glClearColor(gldata.data.backgroundcolor[0], gldata.data.backgroundcolor[1],
				gldata.data.backgroundcolor[2], gldata.data.backgroundcolor[3]);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		
		gl.glLoadIdentity();
		// Camera transform: the pan offsets are multiplied by zoom and y is negated, e.g. difX 10
		// at zoom 2 gives a shift of 20. The z scale of 0.001 flattens any depth in the vertex
		// data.
		gl.glTranslatef (gldata.cam[gldata.camnum].difX*gldata.cam[gldata.camnum].zoom, -gldata.cam[gldata.camnum].difY*gldata.cam[gldata.camnum].zoom,-300f);
		
		gl.glScalef(gldata.cam[gldata.camnum].zoom, gldata.cam[gldata.camnum].zoom, 0.001f);
		// The map layers are drawn only when map data exists; bubbles and pins below are drawn
		// either way.
		if (gldata.data.dataexist) {
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			
			// Filled polygons use per-vertex colours and ordinary alpha blending.
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

			// Rebuilds the buffers before their pointers are passed to GL, so this frame draws the
			// rebuilt data.
			if (gldata.data.needreset) {
				gldata.ResetBuffers();
			}
					
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, gldata.data.colorsTR);							
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);		
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gldata.data.vertextodrawTR);	
			// indPolCnt is an index count, not a triangle count: three indices per triangle,
			// stored as unsigned shorts.
			gl.glDrawElements(GL10.GL_TRIANGLES, gldata.data.indPolCnt, GL10.GL_UNSIGNED_SHORT, gldata.data.indPol);
			
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
					
			// Textured layers switch to ONE, ONE_MINUS_SRC_ALPHA, the blend that suits the
			// premultiplied-alpha bitmaps GLUtils uploads.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.data.textureids[1]);

			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
									
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, gldata.data.linescoord);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gldata.data.linesvertex);
			
			// Strokes use the line texture, with their own coordinate, vertex and index buffers.
			gl.glDrawElements(GL10.GL_TRIANGLES, gldata.data.indStrokeCnt, GL10.GL_UNSIGNED_SHORT, gldata.data.indStroke);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			// Text resets the modelview to just a translation by newTdx and newTdy, with no zoom
			// scale, so glyphs keep their size whatever the zoom is.
			gl.glLoadIdentity();
			gl.glTranslatef (gldata.newTdx, gldata.newTdy, -300f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.data.textureids[0]);
			
			// Each text chunk is drawn from the same index in texturecoord, textvertextodraw,
			// indTextsCnt and indTexts, so these four lists must stay the same length.
			for (int i = 0; i < gldata.data.textvertextodraw.size(); i++) {
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, gldata.data.texturecoord.get(i));
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gldata.data.textvertextodraw.get(i));
				
				gl.glDrawElements(GL10.GL_TRIANGLES, gldata.data.indTextsCnt.get(i), GL10.GL_UNSIGNED_SHORT, gldata.data.indTexts.get(i));
			}
			
			// Restores the camera pan and zoom for icons, because the text pass replaced the
			// modelview matrix.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glTranslatef (gldata.cam[gldata.camnum].difX*gldata.cam[gldata.camnum].zoom, -gldata.cam[gldata.camnum].difY*gldata.cam[gldata.camnum].zoom,-300f);
			gl.glScalef(gldata.cam[gldata.camnum].zoom, gldata.cam[gldata.camnum].zoom, 0.001f);
			
			
									
			// All icons share one vertex and one coordinate array; each icon binds its own texture
			// and draws its own index range from indIcons[i].
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gldata.data.iconsvertex);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, gldata.data.iconscoord);
			
			for (int i = 0; i < gldata.data.iconscnt; i ++) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.data.textures[i]);
				gl.glDrawElements(GL10.GL_TRIANGLES, gldata.data.indIconsCnt[i], GL10.GL_UNSIGNED_SHORT, gldata.data.indIcons[i]);
			}
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			
			gl.glDisable(GL10.GL_BLEND);
			
			// The graph layer reuses the line texture and runs only when the graph is enabled.
			if (gldata.data.enablegraph) {
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
								
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gldata.data.graphvertex);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, gldata.data.graphcoord);
						
				gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.data.textureids[1]);
						
				gl.glDrawElements(GL10.GL_TRIANGLES, gldata.data.indGraphCnt, GL10.GL_UNSIGNED_SHORT, gldata.data.indGraph);
						
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);	
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisable(GL10.GL_TEXTURE_2D);
				gl.glDisable(GL10.GL_BLEND);
			}
		}
					
		// Bubbles are drawn last, under the camera transform, so they appear over the map. Each is
		// a six-vertex quad made of two triangles.
		if (gldata.bubble.textureload && gldata.bubble.needshowbubble){
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_TEXTURE_2D);
					
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
									
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gldata.bubble.vertexcoord);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, gldata.bubble.texturecoord);
			// The boolean isFocused picks the second image; otherwise the first is used.
			if (gldata.bubble.isFocused)
				gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.bubble.btextureids[1]);
			else 
				gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.bubble.btextureids[0]);
			gl.glDrawArrays(GL10.GL_TRIANGLES,0,6);
					
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_BLEND);
		}
				
		if (gldata.fromtobubble.textureload && gldata.fromtobubble.needshowbubble) {
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_TEXTURE_2D);
					
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
									
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gldata.fromtobubble.vertexcoord);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, gldata.fromtobubble.texturecoord);
			
			// An integer focus state chooses among the three images; any value other than 0 or 1
			// shows the third.
			if (gldata.fromtobubble.isFocused == 0)
				gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.fromtobubble.btextureids[0]);
			else if (gldata.fromtobubble.isFocused == 1)
				gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.fromtobubble.btextureids[1]);
			else
				gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.fromtobubble.btextureids[2]);

			gl.glDrawArrays(GL10.GL_TRIANGLES,0,6);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_BLEND);
		}
				
		// Drawn only while the current camera index equals the bubble's floor.
		if (gldata.bubblefromhere.textureload && gldata.bubblefromhere.needshowbubble
				&& gldata.camnum == gldata.bubblefromhere.floor) {
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_TEXTURE_2D);
				
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gldata.bubblefromhere.vertexcoord);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, gldata.bubblefromhere.texturecoord);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.bubblefromhere.btextureids[0]);
			gl.glDrawArrays(GL10.GL_TRIANGLES,0,6);
					
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_BLEND);

		}
				
		if (gldata.bubbletohere.textureload && gldata.bubbletohere.needshowbubble 
				&& gldata.camnum == gldata.bubbletohere.floor) {
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_TEXTURE_2D);
					
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
									
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gldata.bubbletohere.vertexcoord);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, gldata.bubbletohere.texturecoord);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.bubbletohere.btextureids[0]);
			gl.glDrawArrays(GL10.GL_TRIANGLES,0,6);
					
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_BLEND);
		}

		// Gated by the graph flag and by the flags of gotobubles[0]; inside the loop, each goto
		// bubble is then drawn only on its own floor.
		if (gldata.bubblescnt > 0) {
			if (gldata.data.enablegraph && gldata.gotobubles[0].textureload && gldata.gotobubles[0].needshowbubble) {
			
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glEnable(GL10.GL_TEXTURE_2D);
			
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			
				for (int i = 0; i < gldata.bubblescnt; i++) {
					if (gldata.camnum == gldata.gotobubles[i].floor) {
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gldata.gotobubles[i].vertexcoord);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, gldata.gotobubles[i].texturecoord);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, gldata.gototextures[i]);
						gl.glDrawArrays(GL10.GL_TRIANGLES,0,6);
					}
				}
			
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

				gl.glDisable(GL10.GL_TEXTURE_2D);
				gl.glDisable(GL10.GL_BLEND);
			}
		}
		
		// The first pin of a colour decides whether that whole colour is shown. All pins of one
		// colour share a single texture borrowed from a bubble: red from the from-here bubble,
		// blue from the to-here bubble, and yellow and green from their own bubbles.
		for (PinColors color : PinColors.values()) {
			List<PinBubble> bubbles = gldata.pins_coloured.get(color);
			if (bubbles != null && bubbles.size() > 0 && bubbles.get(0).needshowbubble) {
				// Stays -1 only for a colour not handled in the switch.
				int textureid = -1;
				switch (color) {
					case RED: {
					textureid = gldata.bubblefromhere.btextureids[0];
					break;
				}
					case BLUE: {
					textureid = gldata.bubbletohere.btextureids[0];
					break;
				}
					case YELLOW: {
						textureid = gldata.bubbleyellow.btextureids[0];
						break;
				}
					case GREEN: {
						textureid = gldata.bubblegreen.btextureids[0];
						break;
					}
				}

				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glEnable(GL10.GL_TEXTURE_2D);

				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

				for (PinBubble bubble : bubbles) {
					if (gldata.camnum == bubble.floor) {
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bubble.vertexcoord);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, bubble.texturecoord);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, textureid);
						gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
					}
				}

				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

				gl.glDisable(GL10.GL_TEXTURE_2D);
				gl.glDisable(GL10.GL_BLEND);
			}
		}

		// Averages over windows longer than a second, e.g. 45 frames in 1500 ms logs 30 fps, then
		// starts a new window.
		numFrames++;
		long elapsed = System.currentTimeMillis() - fpsStartTime;
		if (elapsed > 1000) {
			float fps = (numFrames * 1000.0f) / elapsed;
			Log.d(TAG,
					"Frames per second: " + fps + " (" + numFrames
					+ " frames in " + elapsed + " ms)");
			fpsStartTime = System.currentTimeMillis();
			numFrames = 0;
		}
		
		}
	}
	
	/**
	 * Returns an attribute list holding only the EGL_NONE terminator, which places no constraints
	 * on the EGL configuration.
	 */
	public int[] getConfigSpec() {
        int[] configSpec = { EGL10.EGL_NONE };
        return configSpec;
	}
		
}
