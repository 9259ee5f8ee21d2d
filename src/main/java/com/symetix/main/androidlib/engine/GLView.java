/*
 * Wraps a GLSurfaceView with an 8-bit-per-channel RGBA configuration and a GLRenderer built from
 * the same context, data, listener and texture holder the view keeps in its fields. The surface
 * callbacks only log and then delegate to the superclass. onResume also resumes the renderer after
 * the base class resumes.
 */
package com.symetix.main.androidlib.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import com.symetix.main.androidlib.controls.GLData;
import com.symetix.main.androidlib.controls.SurfaceChangedListener;

//OGLview
public class GLView extends GLSurfaceView {
    
	public GLRenderer renderer;
	public Context context;
	public GLData gldata;
	public SurfaceChangedListener listener;
	public TextureHolder textureholder;
	
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    	Log.d("VIEW", "GLview surf changed"+w+" "+h); 
        super.surfaceChanged(holder, format, w, h);
    }    
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    	Log.d("VIEW", "GLview surf created");
        super.surfaceCreated(holder);
    }    

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	
    	Log.d("VIEW", "GLview surf destroyed");
        super.surfaceDestroyed(holder);
    }    
    
   	public GLView(Context context,GLData gldata,SurfaceChangedListener listener,TextureHolder textureholder  )
    {
        super(context );
        // Asks for 8 bits each of red, green, blue and alpha with no depth or stencil buffer, and
        // sets the surface format to RGBA_8888 to match.
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        
        Log.d("VIEW", "Glview constructor");
        this.context=context;
        this.gldata=gldata;
        this.listener=listener;
        this.textureholder=textureholder;
        renderer=new GLRenderer(context,gldata,listener,textureholder);
        // GLSurfaceView needs the config chooser set before setRenderer, and setRenderer starts
        // the render thread.
        setRenderer(renderer);
    }
    
    @Override
    public void onResume() {
    	Log.d("VIEW", "Glview onresume");
    	super.onResume();
    	renderer.resume();
    }
    
    @Override
    public void onPause() {
    	Log.d("VIEW", "Glview onpause");
    	super.onPause();
    }
    
}
