/*
 * Builds a text-label bubble bitmap from four bitmap pieces and computes vertex and texture
 * coordinates for drawing it as two triangles anchored at a destination point. Create sizes the
 * bubble from the measured string, composes it inside a power-of-two bitmap, keeps two copies in
 * btextures and then calls zoom. zoom maps the destination through the camera into the space where
 * camera inputs 0 and 3182 or 2199 span the axes, and writes six vertices; Scale later rescales
 * them around the anchor. bubblepieces must be filled before Create, and Scale needs values stored
 * by zoom.
 */
package com.symetix.main.androidlib.bubbles;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.symetix.main.androidlib.controls.NNCamera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GotoBubble {

	public Bitmap []		bubblepieces	= new Bitmap[4];				// To complete bubble, tails included
	/**
	 * Filled by Create: index 0 is a mutable copy and index 1 the composed bitmap itself.
	 */
	public Bitmap [] 		btextures       = new Bitmap[2];
	public boolean			needcreatebubble= false;
	public boolean			needshowbubble	= false;

	/**
	 * Destination point; zoom passes it through the camera's TransformX and TransformY.
	 */
	public int				destinationx	= 0;
	public int				destinationy	= 0;
	
	public int				enddestx		= 0;
	public int				enddesty		= 0;
	
	public int				floor			= -1;
	public int				destfloor		= -1;
	public String			bubblestring	= "";
	/**
	 * Rectangle and anchor in the mapped space, set by zoom and read by Scale; until zoom runs
	 * they are 0, so Scale would place all six vertices at the origin.
	 */
	public float			origx			= 0;
	public float			origy			= 0;
	public float			origw			= 0;
	public float			origh			= 0;
	public float			origcx			= 0;
	public float			origcy			= 0;
	/**
	 * Screen-space top-left of the bubble, truncated to int by zoom.
	 */
	public int				bubblex			= 0;
	public int				bubbley			= 0;
	public int				bubblewidth		= 0;
	public int				bubbleheight	= 0;
	public boolean			textureload		= false;
	public boolean			isFocused		= false;
	public FloatBuffer 		vertexcoord;
	public FloatBuffer 		texturecoord;

	public GotoBubble()
	{
		// 72 bytes hold 18 floats, an x, y, z triple for each of six vertices.
		ByteBuffer vbb = ByteBuffer.allocateDirect(12*6);
		vbb.order(ByteOrder.nativeOrder());
		vertexcoord = vbb.asFloatBuffer();

		// 48 bytes hold 12 floats, a u, v pair for each of the same six vertices.
		ByteBuffer tbb = ByteBuffer.allocateDirect(8*6);
		tbb.order(ByteOrder.nativeOrder());
		texturecoord = tbb.asFloatBuffer();
	}

	public void zoom(NNCamera cam)
	{
		float zcx = cam.TransformX(0);
		float zcy = cam.TransformY(0);
		float tcx = 3182f;
		float tcy = 2199f;
		float zcx2 = cam.TransformX(tcx);
		float zcy2 = cam.TransformY(tcy);
		float bcx = cam.TransformX(destinationx);
		float bcy = cam.TransformY(destinationy);
		// Maps screen values back linearly: if TransformX(0)=100 and TransformX(3182)=1691, a bcx
		// of 300 gives (200/1591)*3182 = 400. Equal transforms of 0 and tcx make the results
		// infinite or NaN.
		float obx = (bcx-zcx)/(zcx2-zcx)*tcx;
		float oby = (bcy-zcy)/(zcy2-zcy)*tcy;
		// The bubble is centred horizontally on the destination, and its bottom edge sits 11
		// pixels below it. bubblewidth/2 is integer division.
		float x = (bcx-bubblewidth/2);
		float y = (bcy-bubbleheight+11);
		bubblex = (int)x;
		bubbley = (int)y;
		float xx = (x-zcx)/(zcx2-zcx)*tcx;
		float yy = (y-zcy)/(zcy2-zcy)*tcy;
		// Equal to x + bubblewidth and y + bubbleheight, the bottom-right corner.
		float x_ = bubblewidth+bcx-bubblewidth/2;
		float y_ = bubbleheight+bcy-bubbleheight+11;
		float xx_= (x_-zcx)/(zcx2-zcx)*tcx;
		float yy_= (y_-zcy)/(zcy2-zcy)*tcy;
		origx = xx;
		origy = yy;
		origw = xx_-xx;
		origh = yy_-yy;
		origcx= obx;
		origcy= oby;
		// Triangles are LT, RT, LB and LB, RT, RB, all at z 0. Create's texture coordinates follow
		// the same order.
		vertexcoord.put(0, xx);vertexcoord.put(1, yy);vertexcoord.put(2, 0);							//	L T back
		vertexcoord.put(3, xx_);vertexcoord.put(4, yy);vertexcoord.put(5, 0);							//	R T back
		vertexcoord.put(6, xx);vertexcoord.put(7, yy_);vertexcoord.put(8, 0);							//	L B back
		
		vertexcoord.put(9, xx);vertexcoord.put(10, yy_);vertexcoord.put(11, 0);							//	L B first
		vertexcoord.put(12, xx_);vertexcoord.put(13, yy);vertexcoord.put(14, 0);							//	R T first
		vertexcoord.put(15, xx_);vertexcoord.put(16, yy_);vertexcoord.put(17, 0);							//	R B second
	}
	
	/**
	 * Scales the rectangle stored by zoom() about the destination point. 0 collapses it to that
	 * point and 1 restores it.
	 */
	public void Scale(float zoom)
	{
		// Each corner becomes anchor + zoom*(corner - anchor): with origcx 400, origx 350 and zoom
		// 0.5, x becomes 375.
		vertexcoord.put(0, origcx+zoom*(origx-origcx));vertexcoord.put(1, origcy+zoom*(origy-origcy));vertexcoord.put(2, 0);							//	L T back
		vertexcoord.put(3, origcx+zoom*((origx+origw)-origcx));vertexcoord.put(4, origcy+zoom*(origy-origcy));vertexcoord.put(5, 0);				//	R T back
		vertexcoord.put(6, origcx+zoom*(origx-origcx));vertexcoord.put(7, origcy+zoom*((origy+origh)-origcy));vertexcoord.put(8, 0);				//	L B back
		
		vertexcoord.put(9, origcx+zoom*(origx-origcx));vertexcoord.put(10, origcy+zoom*((origy+origh)-origcy));vertexcoord.put(11, 0);				//	L B first
		vertexcoord.put(12, origcx+zoom*((origx+origw)-origcx));vertexcoord.put(13, origcy+zoom*(origy-origcy));vertexcoord.put(14, 0);				//	R T first
		vertexcoord.put(15, origcx+zoom*((origx+origw)-origcx));vertexcoord.put(16, origcy+zoom*((origy+origh)-origcy));vertexcoord.put(17, 0);		//	R B second
	}

    /**
     * Spreads the highest set bit into every lower bit, then adds one: 100 becomes 99, then 127,
     * then 128. 64 stays 64, 0 returns 0, and inputs above 2^30 overflow to Integer.MIN_VALUE.
     */
    private int roundUpPower2(int x) {
        x = x - 1;
        x = x | (x >> 1);
        x = x | (x >> 2);
        x = x | (x >> 4);
        x = x | (x >> 8);
        x = x | (x >> 16);
        return x + 1;
    }

	public void Create(NNCamera cam)
	{
		Paint				mPaint;
		Canvas				mCanvas;

		mPaint	=	new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);

		// Piece widths other than 32, 41 or 62 keep Paint's default text size.
		if(bubblepieces[0].getWidth() == 32)			mPaint.setTextSize(11);
		else if(bubblepieces[0].getWidth() == 41)		mPaint.setTextSize(15);
		else if(bubblepieces[0].getWidth() == 62)
			mPaint.setTextSize(22);

		int textwidth	= (int)(mPaint.measureText(bubblestring));
		int textheight	= (int)(mPaint.getFontSpacing());

		// The text area is never narrower than the centre piece, so that piece always fits.
		if(textwidth < bubblepieces[0].getWidth())		textwidth = (bubblepieces[0].getWidth());
		// Left edge, one pixel of padding, text, one pixel, then right edge. Piece 3 is drawn at
		// bubblewidth minus piece 2's width, so both are taken as equally wide. Example: edges 10,
		// text 60 gives 82.
		bubblewidth		=	bubblepieces[2].getWidth()+1+textwidth+1 + bubblepieces[2].getWidth();
		bubbleheight	=	bubblepieces[0].getHeight();

        // An 82-pixel width gives a 128-pixel texture; the unused area stays transparent after
        // eraseColor(0).
        int bubbletexturewidth = roundUpPower2(bubblewidth);
        int bubbletextureheight = roundUpPower2(bubbleheight);

        Bitmap newbubble	=	Bitmap.createBitmap(bubbletexturewidth, bubbletextureheight, Config.ARGB_8888);

		mCanvas 		= 		new Canvas(newbubble);

        newbubble.eraseColor(0);
		
		mCanvas.drawBitmap(bubblepieces[2], 0, 0, mPaint);
		mCanvas.drawBitmap(bubblepieces[3], bubblewidth - bubblepieces[2].getWidth(), 0, mPaint);

		mCanvas.drawBitmap(bubblepieces[0], (bubblewidth-bubblepieces[0].getWidth())/2, 0, mPaint);
		
		// Piece 1 is drawn at each pixel column between the left edge and the centre piece, and
		// likewise on the right.
		for(int i = bubblepieces[2].getWidth();i< (bubblewidth-bubblepieces[0].getWidth())/2 ;i++)
			mCanvas.drawBitmap(bubblepieces[1], i , 0, mPaint);
		
		for(int i =(bubblewidth-bubblepieces[0].getWidth())/2+bubblepieces[0].getWidth();i<bubblewidth-bubblepieces[2].getWidth() ;i++)
			mCanvas.drawBitmap(bubblepieces[1], i , 0, mPaint);
			
		// Centres the text in the top 45/57 of piece 3's height: height 57 and textheight 15 give
		// texttop 15, baseline 30.
		int texttop	=	(bubblepieces[3].getHeight()*45/57 - textheight)/2;
		mPaint.setColor(Color.BLACK);
		int dif = 0;
		// A black copy one pixel right and down is drawn before the white text, so it shows as a
		// shadow.
		mCanvas.drawText(bubblestring,  bubblepieces[2].getWidth() + dif + 1 + 1, texttop + textheight + 1, mPaint);
		mPaint.setColor(Color.WHITE);
		mCanvas.drawText(bubblestring,  bubblepieces[2].getWidth() + dif + 1, texttop + textheight, mPaint);

        btextures[0]		=	newbubble.copy(Config.ARGB_8888,true);
        btextures[1]		=	newbubble;

		textureload		=	false;

		// Must follow the size computation, because zoom reads bubblewidth and bubbleheight.
		zoom(cam);

		// The fraction of the texture the bubble fills, e.g. 82/128 = 0.640625.
		float texturex	=	(float)bubblewidth/(float)bubbletexturewidth;
		float texturey  =   (float)bubbleheight/(float)bubbletextureheight;

		texturecoord.put(0, 0.0f);	texturecoord.put(1, 0.0f);						//1
		texturecoord.put(2, texturex);	texturecoord.put(3, 0.0f);							//2
		texturecoord.put(4, 0.0f);texturecoord.put(5, texturey);							//3

		texturecoord.put(6, 0.0f);texturecoord.put(7, texturey);							//3
		texturecoord.put(8, texturex);texturecoord.put(9, 0.0f);							//2
		texturecoord.put(10, texturex);texturecoord.put(11, texturey);						//4
		
		needcreatebubble=	true;
	}
}
