/*
 * Builds a callout that shows two strings side by side, paints it into three power-of-two ARGB
 * bitmaps, and fills the direct float buffers that draw it as a two-triangle textured quad. Create
 * measures the strings with bubblepieces[0]'s text size, assembles the frame from the four pieces
 * in bubblepieces, draws a plain, a left-red and a right-red text variant, then calls zoom and
 * Scale(0.5150312f) to fill vertexcoord and texturecoord. zoom places the quad above the
 * destination point through the camera and saves the rectangle that Scale reuses. bubblepieces
 * must be filled before Create, and zoom depends on the bubble size that Create sets.
 */
package com.symetix.main.androidlib.bubbles;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.symetix.main.androidlib.controls.NNCamera;
import com.symetix.model.geometry.Text;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FromToBubble {

	/**
	 * Pieces by their use in Create: 0 is the centre piece that also sets height and text size, 1
	 * is a filler tiled one pixel at a time, 2 is the left end, 3 is the right end.
	 */
	public Bitmap[] bubblepieces = new Bitmap[4];
	/**
	 * Same frame in each; index 0 has both strings white, 1 has the left string red, 2 has the
	 * right string red.
	 */
	public Bitmap[] btextures = new Bitmap[3];
	public int[] btextureids;
	public boolean needcreatebubble = false;
	public boolean needshowbubble = false;
	public Text bubbleText = null;
	public int destination;

	public int destinationx = 0;
	public int destinationy = 0;

	public String bubblestring = "";
	public String leftstring = "";
	public String rightstring = "";

	/**
	 * Set by Create to the left string's width plus 10, the middle of the 20-pixel gap measured
	 * from where the text starts.
	 */
	public int left = 0;
	
	public FloatBuffer vertexcoord;
	public FloatBuffer texturecoord;
	
	/**
	 * Quad rectangle and destination point in zoom()'s fixed 3182 by 2199 space, kept so Scale can
	 * rebuild the vertices without the camera.
	 */
	public float origx = 0;
	public float origy = 0;
	public float origw = 0;
	public float origh = 0;
	public float origcx = 0;
	public float origcy = 0;
	
	/**
	 * Top-left corner in camera-transformed coordinates, truncated to int.
	 */
	public int bubblex = 0;
	public int bubbley = 0;
	
	public int bubblewidth = 0;	
	public int bubbleheight = 0;
	
	public boolean textureload = false;
	
	public int isFocused = 0;

	public FromToBubble()
	{
        // 72 bytes hold 18 four-byte floats and 48 bytes hold 12, so each buffer holds exactly one
        // quad.
        ByteBuffer byteBuf;    
        
        // 6 vertices * 3 floats
        byteBuf = ByteBuffer.allocateDirect(24 * 3);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexcoord = byteBuf.asFloatBuffer();
    
        // 6 vertices * 2 floats
        byteBuf = ByteBuffer.allocateDirect(12 * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        texturecoord = byteBuf.asFloatBuffer();	
	}
	
	public void zoom(NNCamera cam)
	{
		// The camera images of 0 and of magX/magY fix a linear map back into the fixed space: p
		// maps to (p - x0) / (x2 - x0) * magX, so the camera must send the two points to different
		// places.
		float x0 = cam.TransformX(0);
		float y0 = cam.TransformY(0);
		float magX = 3182.0f;
		float magY = 2199.0f;
		float x2 = cam.TransformX(magX);
		float y2 = cam.TransformY(magY);
				
		float bcx = cam.TransformX(destinationx);
		float bcy = cam.TransformY(destinationy);
		//this one is center of the bubble at bitmap coord
		float obx = (bcx - x0) / (x2 - x0) * magX;		
		float oby = (bcy - y0) / (y2 - y0) * magY;				

		// The bubble is centred horizontally on the destination and its bottom edge sits 11 pixels
		// below it. bubblewidth / 2 is integer division, so a width of 101 shifts left by 50.
		float x = bcx - bubblewidth / 2;
		float y = bcy - bubbleheight + 11;
		bubblex = (int) x;
		bubbley = (int) y;
		//this one is left top coord of the bubble at bitmap coord
		x = (x - x0) / (x2 - x0) * magX;
		y = (y - y0) / (y2 - y0) * magY;
		
		// Works out to x + bubblewidth and bcy + 11, the opposite corner before mapping.
		float x_ = bubblewidth + bcx - bubblewidth / 2;
		float y_ = bubbleheight + bcy - bubbleheight + 11;				
		//this one is right bottom coord of the bubble at bitmap coord		
		x_ = (x_ - x0) / (x2 - x0) * magX;
		y_ = (y_ - y0) / (y2 - y0) * magY;		

		origx = x ;
		origy = y ;
		origw = x_ - x; 
		origh = y_ - y;	
		origcx = obx;
		origcy = oby;
		int index = 0;

		// Two triangles, (x,y),(x_,y),(x,y_) and (x,y_),(x_,y),(x_,y_). Scale and the texture
		// coordinates must use this same corner order.
		vertexcoord.put(index++,x);vertexcoord.put(index++,y);vertexcoord.put(index++,0);
		vertexcoord.put(index++,x_);vertexcoord.put(index++,y);vertexcoord.put(index++,0);
		vertexcoord.put(index++,x);vertexcoord.put(index++,y_);vertexcoord.put(index++,0);

		vertexcoord.put(index++,x);vertexcoord.put(index++,y_);vertexcoord.put(index++,0);
		vertexcoord.put(index++,x_);vertexcoord.put(index++,y);vertexcoord.put(index++,0);
		vertexcoord.put(index++,x_);vertexcoord.put(index++,y_);vertexcoord.put(index++,0);
	}
	
	/**
	 * Scales the rectangle saved by zoom() about the destination point, so call zoom() first. A zoom
	 * of 1 gives back zoom()'s vertices.
	 */
	public void Scale(float zoom)
	{
		// Each corner becomes (p - c) * zoom + c. With origx 100, origcx 150 and zoom 0.5, x
		// becomes 125, so the destination point stays fixed while the quad shrinks toward it.
		int index = 0;
		vertexcoord.put(index++,(origx-origcx)*zoom + origcx);vertexcoord.put(index++,(origy-origcy)*zoom + origcy);vertexcoord.put(index++,0);
		vertexcoord.put(index++,(origx+origw-origcx)*zoom + origcx);vertexcoord.put(index++,(origy-origcy)*zoom + origcy);vertexcoord.put(index++,0);				
		vertexcoord.put(index++,(origx-origcx)*zoom + origcx);vertexcoord.put(index++,(origy+origh-origcy)*zoom + origcy);vertexcoord.put(index++,0);		
		
		vertexcoord.put(index++,(origx-origcx)*zoom + origcx);vertexcoord.put(index++,(origy+origh-origcy)*zoom + origcy);vertexcoord.put(index++,0);
		vertexcoord.put(index++,(origx+origw-origcx)*zoom + origcx);vertexcoord.put(index++,(origy-origcy)*zoom + origcy);vertexcoord.put(index++,0);
		vertexcoord.put(index++,(origx+origw-origcx)*zoom + origcx);vertexcoord.put(index++,(origy+origh-origcy)*zoom + origcy);vertexcoord.put(index++,0);
	}
	
	private int roundUpPower2(int val) {

        // ORing in right shifts of val - 1 sets every bit below its highest one, and adding 1
        // gives the next power of two: 100 becomes 99, then 127, then 128. An exact power such as
        // 64 stays 64, because 63 is already all ones.
        val = 
                (val - 1) | 
                ((val - 1) >> 1);
        val = 
            val | (val >> 2);
        val = 
            val | (val >> 4);
        val =
            val | (val >> 8);
        val =
            val | (val >> 16);

		return val + 1;
	}

	
	public void Create(NNCamera cam, String directory)
	{
				
		Paint bubblestringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bubblestringPaint.setStyle(Paint.Style.FILL);
		bubblestringPaint.setColor(Color.WHITE);
	
		// Any other width of piece 0 keeps Paint's default text size.
		switch(bubblepieces[0].getWidth())
		{
		case 32:bubblestringPaint.setTextSize(11);break;
		case 41:bubblestringPaint.setTextSize(15);break;
		case 62:bubblestringPaint.setTextSize(22);break;		
		}
		
		// Left width, a 20-pixel gap and right width, widened to at least piece 0 so the centre
		// piece always fits.
		int bubbletextwidth = (int)bubblestringPaint.measureText(leftstring) + 10 +10; // gap between left and right strings
		bubbletextwidth += (int)bubblestringPaint.measureText(rightstring);
		
		int bubbletextheight = (int)bubblestringPaint.getFontSpacing();
		if (bubbletextwidth < bubblepieces[0].getWidth())
		{
			bubbletextwidth = bubblepieces[0].getWidth();			
		}
				
		// One pixel of padding lies on each side of the text between the end pieces.
		bubblewidth = bubblepieces[2].getWidth()+1+bubbletextwidth+1+bubblepieces[3].getWidth();			
		bubbleheight = bubblepieces[0].getHeight();

		// The drawing starts at the texture's top-left and the rest stays transparent, and kx and
		// ky below cover only the drawn part.
		int bubbletexturewidth = roundUpPower2(bubblewidth); 
		int bubbletextureheight = roundUpPower2(bubbleheight);
	
		Bitmap newbubble = Bitmap.createBitmap(bubbletexturewidth,bubbletextureheight, Config.ARGB_8888);
		Canvas mCanvas = new Canvas(newbubble);
		
		newbubble.eraseColor(0x00000000); // clear to transparent

		//outer pieces
		mCanvas.drawBitmap(bubblepieces[2],0,0, bubblestringPaint);
		// The right end is placed using piece 2's width, which fits only when both end pieces are
		// equally wide.
		mCanvas.drawBitmap(bubblepieces[3],bubblewidth-bubblepieces[2].getWidth(),0, bubblestringPaint);
		//center
		mCanvas.drawBitmap(bubblepieces[0],(bubblewidth-bubblepieces[0].getWidth())/2,0, bubblestringPaint);
		
		// Fills the gap between the left end and the centre piece, then between the centre piece
		// and the right end.
		for(int i = bubblepieces[2].getWidth(); i < (bubblewidth-bubblepieces[0].getWidth())/2; i++)
		mCanvas.drawBitmap(bubblepieces[1],i,0, bubblestringPaint);

		for(int i = (bubblewidth-bubblepieces[0].getWidth())/2 + bubblepieces[0].getWidth(); i < bubblewidth-bubblepieces[2].getWidth(); i++)
		mCanvas.drawBitmap(bubblepieces[1],i,0, bubblestringPaint);

		// Three mutable copies of the same frame, one per text colouring.
		btextures[0] = newbubble.copy(Config.ARGB_8888, true);
		btextures[1] = newbubble.copy(Config.ARGB_8888, true);
		btextures[2] = newbubble.copy(Config.ARGB_8888, true);
		
		int dif = (int)bubblestringPaint.measureText(leftstring) + 10 + 10; // gap between left and right strings		
		left = dif - 10;
		
		// Centres the text line in the top 45/57 of the end-piece height. With a height of 57 and
		// a spacing of 15, texttop is (45 - 15) / 2 = 15 and the baseline sits at 30.
		int texttop = (bubblepieces[3].getHeight()*45/57 - bubbletextheight)/2;
		
		Canvas tCanvas = new Canvas(btextures[0]);
		bubblestringPaint.setColor(Color.BLACK);
		// Each string is drawn first in black, one pixel right and down, then in its colour over
		// it, which leaves a drop shadow.
		tCanvas.drawText(leftstring, bubblepieces[2].getWidth() + 1 + 1 , texttop + bubbletextheight + 1, bubblestringPaint);
		bubblestringPaint.setColor(Color.WHITE);
		tCanvas.drawText(leftstring, bubblepieces[2].getWidth() + 1, texttop + bubbletextheight, bubblestringPaint);			
		bubblestringPaint.setColor(Color.BLACK);
		tCanvas.drawText(rightstring, bubblepieces[2].getWidth() + dif + 1 + 1 , texttop + bubbletextheight + 1, bubblestringPaint);
		bubblestringPaint.setColor(Color.WHITE);
		tCanvas.drawText(rightstring, bubblepieces[2].getWidth() + dif + 1, texttop + bubbletextheight, bubblestringPaint);
		
		//left string highlighted in red
		Canvas gCanvas = new Canvas(btextures[1]);		
		bubblestringPaint.setColor(Color.BLACK);
		gCanvas.drawText(leftstring, bubblepieces[2].getWidth() + 1 + 1 , texttop + bubbletextheight + 1, bubblestringPaint);
		bubblestringPaint.setColor(Color.RED);
		gCanvas.drawText(leftstring, bubblepieces[2].getWidth() + 1 , texttop + bubbletextheight, bubblestringPaint);			
		bubblestringPaint.setColor(Color.BLACK);
		gCanvas.drawText(rightstring, bubblepieces[2].getWidth() + dif + 1 + 1 , texttop + bubbletextheight + 1, bubblestringPaint);
		bubblestringPaint.setColor(Color.WHITE);
		gCanvas.drawText(rightstring, bubblepieces[2].getWidth() + dif + 1, texttop + bubbletextheight, bubblestringPaint);

		//right string highlighted in red
		Canvas rCanvas = new Canvas(btextures[2]);		
		bubblestringPaint.setColor(Color.BLACK);
		rCanvas.drawText(leftstring, bubblepieces[2].getWidth() + 1 + 1 , texttop + bubbletextheight + 1, bubblestringPaint);
		bubblestringPaint.setColor(Color.WHITE);
		rCanvas.drawText(leftstring, bubblepieces[2].getWidth() + 1 , texttop + bubbletextheight, bubblestringPaint);			
		bubblestringPaint.setColor(Color.BLACK);
		rCanvas.drawText(rightstring, bubblepieces[2].getWidth() + dif + 1 + 1 , texttop + bubbletextheight + 1, bubblestringPaint);
		bubblestringPaint.setColor(Color.RED);
		rCanvas.drawText(rightstring, bubblepieces[2].getWidth() + dif + 1, texttop + bubbletextheight, bubblestringPaint);

		// Cleared each time btextures is replaced.
		textureload = false;
		
		// Must come after bubblewidth and bubbleheight are set above, because zoom sizes the quad
		// from them.
		zoom(cam);
	
		int index = 0;
		
		// Fraction of the power-of-two texture that holds the bubble. A width of 150 in a 256
		// texture gives kx of about 0.586.
		float kx = (float)bubblewidth/bubbletexturewidth;
		float ky = (float)bubbleheight/bubbletextureheight;
				
		// Corners follow the vertex order (x,y), (x_,y), (x,y_), (x,y_), (x_,y), (x_,y_).
		texturecoord.put(index++,0);texturecoord.put(index++,0);
		texturecoord.put(index++,kx);texturecoord.put(index++,0);
		texturecoord.put(index++,0);texturecoord.put(index++,ky);
		texturecoord.put(index++,0);texturecoord.put(index++,ky);
		texturecoord.put(index++,kx);texturecoord.put(index++,0);
		texturecoord.put(index++,kx);texturecoord.put(index++,ky);
 
		Scale(0.5150312f);
		
		// Set only after both buffers and all three bitmaps have been filled.
		needcreatebubble = true;
	}	
	
}
