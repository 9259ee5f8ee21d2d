/*
 * Builds a textured quad for a bubble bitmap anchored at a map point. Create copies
 * bubblepieces[0] into a power-of-two ARGB bitmap, calls zoom to place the quad, fills the texture
 * coordinates and sets needcreatebubble for whatever code reads that flag. zoom puts the quad's
 * bottom-center on (destinationx, destinationy) and maps the camera's screen positions back into a
 * 3182 by 2199 space. Scale later rescales that saved quad about its anchor without needing the
 * camera.
 */
package com.symetix.main.androidlib.bubbles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.symetix.main.androidlib.controls.NNCamera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PinBubble {
    public int[] btextureids;
    public Bitmap[] bubblepieces=new Bitmap[1];
    public Bitmap[] btextures=new Bitmap[1];
    public FloatBuffer vertexcoord, texturecoord;
    public boolean needcreatebubble=false, needshowbubble=false;
    public int destinationx=0, destinationy=0, floor;
    public float origx=0, origy=0, origw=0, origh=0, origcx=0, origcy=0;
    public int bubblex=0, bubbley=0, bubblewidth=0, bubbleheight=0;
    public boolean textureload=false, isFocused = false;

    public PinBubble(){
        // 6 vertices of 3 floats each is 18 floats, which is 72 bytes; the texture buffer holds 6
        // pairs, which is 12 floats or 48 bytes.
        ByteBuffer bb=ByteBuffer.allocateDirect(72);
        bb.order(ByteOrder.nativeOrder());
        vertexcoord=bb.asFloatBuffer();
        bb=ByteBuffer.allocateDirect(48);
        bb.order(ByteOrder.nativeOrder());
        texturecoord=bb.asFloatBuffer();
    }

    /**
     * Places the quad relative to the camera's transforms of (0,0) and (3182,2199). A screen value
     * s maps back as (s-x0)/(x2-x0)*3182. For example, with x0=100 and x2=1691, s=895.5 gives
     * 1591. This needs x2!=x0 and y2!=y0. It reads bubblewidth and bubbleheight, so those must be
     * set first.
     */
    public void zoom(NNCamera cam){
        float x0=cam.TransformX(0);
        float y0=cam.TransformY(0);
        float x2=cam.TransformX(3182);
        float y2=cam.TransformY(2199);

        float bcx=cam.TransformX(destinationx);
        float bcy=cam.TransformY(destinationy);
        float obx=(bcx-x0)/(x2-x0)*3182;
        float oby=(bcy-y0)/(y2-y0)*2199;
        //x,y
        float x=bcx-bubblewidth/2;
        float y=bcy-bubbleheight;
        bubblex=(int)x;
        bubbley=(int)y;
        float xx=(x-x0)/(x2-x0)*3182;
        float yy=(y-y0)/(y2-y0)*2199;
        //x`,y`
        float x_=bubblewidth+bcx-bubblewidth/2;
        // This reduces to bcy, so the bottom edge lies on the anchor.
        float y_=bubbleheight+bcy-bubbleheight;
        float xx_=(x_-x0)/(x2-x0)*3182;
        float yy_=(y_-y0)/(y2-y0)*2199;
        // сохранение
        origx=xx;
        origy=yy;
        origw=xx_-xx;
        origh=yy_-yy;
        origcx=obx;
        origcy=oby;
        int j=0;
        // There are two triangles: (top-left, top-right, bottom-left) and (bottom-left, top-right,
        // bottom-right). The order must match the texture coordinates that Create writes.
        vertexcoord.put(j++, xx);
        vertexcoord.put(j++, yy);
        vertexcoord.put(j++, 0.0f);
        vertexcoord.put(j++, xx_);
        vertexcoord.put(j++, yy);
        vertexcoord.put(j++, 0.0f);
        vertexcoord.put(j++, xx);
        vertexcoord.put(j++, yy_);
        vertexcoord.put(j++, 0.0f);
        vertexcoord.put(j++, xx);
        vertexcoord.put(j++, yy_);
        vertexcoord.put(j++, 0.0f);
        vertexcoord.put(j++, xx_);
        vertexcoord.put(j++, yy);
        vertexcoord.put(j++, 0.0f);
        vertexcoord.put(j++, xx_);
        vertexcoord.put(j++, yy_);
        vertexcoord.put(j, 0.0f);
    }

    /**
     * Scales the quad saved by zoom() about the anchor (origcx, origcy). A zoom of 1 gives back
     * zoom()'s vertices, and 0.5 halves each corner's distance to the anchor.
     */
    public void Scale(float zoom){
        int j=0;
        vertexcoord.put(j++, (origx-origcx)*zoom+origcx);
        vertexcoord.put(j++, (origy-origcy)*zoom+origcy);
        vertexcoord.put(j++, 0.0f);
        vertexcoord.put(j++, (origx+origw-origcx)*zoom+origcx);
        vertexcoord.put(j++, (origy-origcy)*zoom+origcy);
        vertexcoord.put(j++, 0.0f);
        vertexcoord.put(j++, (origx-origcx)*zoom+origcx);
        vertexcoord.put(j++, (origy+origh-origcy)*zoom+origcy);
        vertexcoord.put(j++, 0.0f);
        vertexcoord.put(j++, (origx-origcx)*zoom+origcx);
        vertexcoord.put(j++, (origy+origh-origcy)*zoom+origcy);
        vertexcoord.put(j++, 0.0f);
        vertexcoord.put(j++, (origx+origw-origcx)*zoom+origcx);
        vertexcoord.put(j++, (origy-origcy)*zoom+origcy);
        vertexcoord.put(j++, 0.0f);
        vertexcoord.put(j++, (origx+origw-origcx)*zoom+origcx);
        vertexcoord.put(j++, (origy+origh-origcy)*zoom+origcy);
        vertexcoord.put(j, 0.0f);
    }

    /**
     * Smears the highest set bit of x-1 into every lower bit, then adds 1. For example, 100
     * becomes 99, then 127, then 128. An exact power such as 64 stays 64, and 0 gives 0.
     */
    public int roundUpPower2(int x) {
        x = x - 1;
        x = x | (x >> 1);
        x = x | (x >> 2);
        x = x | (x >> 4);
        x = x | (x >> 8);
        x = x | (x >> 16);
        return x + 1;
    }

    /**
     * bubblepieces[0] must be set. Its width and height are stored before zoom(), which reads them.
     */
    public void Create(NNCamera cam){

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // get the perfect size for bubble texture
        bubblewidth=bubblepieces[0].getWidth();
        bubbleheight=bubblepieces[0].getHeight();
        // The texture is padded up to power-of-two sides. A 100x50 piece gets a 128x64 texture.
        int bubbletexturewidth=roundUpPower2(bubblewidth);
        int bubbletextureheight=roundUpPower2(bubbleheight);

        // draw the bubble piece onto the texture bitmap
        Bitmap newbubble= Bitmap.createBitmap(bubbletexturewidth, bubbletextureheight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(newbubble);
        // Clears the padding to transparent, so that only the piece's own pixels are visible.
        newbubble.eraseColor(0x00000000);
        mCanvas.drawBitmap(bubblepieces[0], 0, 0, mPaint);
        btextures[0]=newbubble;
        // Marks the new bitmap as not yet loaded, since btextures[0] has just been replaced.
        textureload=false;

        zoom(cam);

        int j=0;
        // The coordinates cover only the used part of the padded texture. A width of 100 in a
        // 128-wide texture gives u1=0.78125.
        float u0=0, v0=0, u1=(float)bubblewidth/(float)bubbletexturewidth, v1=(float)bubbleheight/(float)bubbletextureheight;
        texturecoord.put(j++, u0);
        texturecoord.put(j++, v0);
        texturecoord.put(j++, u1);
        texturecoord.put(j++, v0);
        texturecoord.put(j++, u0);
        texturecoord.put(j++, v1);
        texturecoord.put(j++, u0);
        texturecoord.put(j++, v1);
        texturecoord.put(j++, u1);
        texturecoord.put(j++, v0);
        texturecoord.put(j++, u1);
        texturecoord.put(j, v1);

        // now we can create our bubble texture
        needcreatebubble=true;
    }
}
