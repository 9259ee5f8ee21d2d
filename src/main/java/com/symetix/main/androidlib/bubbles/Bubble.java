package com.symetix.main.androidlib.bubbles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.symetix.main.androidlib.controls.NNCamera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Bubble class to handle bubbles.
 */
public class Bubble {

    public Bitmap[] bubblepieces = new Bitmap[6];  // image pieces the bubble is assembled from
    public Bitmap[] btextures = new Bitmap[2];     // bubble textures without and with the overlay piece
    public int[] btextureids;
    public boolean needcreatebubble = false;// flag to create or not create a bubble
    public boolean needshowbubble = false;  // flag to show or not show a bubble
    public String bubbleText = null;
    public int destination;
    public int destinationx = 0;            // coordinates the bubble points to
    public int destinationy = 0;
    public String bubblestring = "";        // the string displayed on the bubble

    // bubble rectangle in map coordinates

    public float origx = 0.0f;              // original x
    public float origy = 0.0f;              // original y
    public float origw = 0.0f;              // original width
    public float origh = 0.0f;              // original height
    public float origcx = 0.0f;             // original anchor point
    public float origcy = 0.0f;             // original anchor point

    public int bubblex = 0;					// bubble top-left x
    public int bubbley = 0;					// bubble top-left y
    public int bubblewidth = 0;				// bubble width
    public int bubbleheight = 0;			// bubble height
    public FloatBuffer vertexcoord;			// vertex of square where the bubble is displayed.
    public FloatBuffer texturecoord;		// texture coordinates of bubble
    public boolean textureload = false;		// textureload flag
    public boolean isFocused = false;


    /**
     * Create FloatBuffers for vertex and texture coordinates
     */
    public Bubble() {
        ByteBuffer tmp;

        // 72 bytes hold 18 floats: six vertices (two triangles) of x, y, z.
        tmp = ByteBuffer.allocateDirect(12 * 2 * 3);

        tmp.order(ByteOrder.nativeOrder());
        vertexcoord = tmp.asFloatBuffer();

        // 48 bytes hold 12 floats: six vertices of u, v.
        tmp = ByteBuffer.allocateDirect(8 * 2 * 3);

        tmp.order(ByteOrder.nativeOrder());
        texturecoord = tmp.asFloatBuffer();
    }

    /**
     *
     * Computes the bubble quad from the camera and the destination point.
     * @param cam The camera to use
     */
    public void zoom(NNCamera cam) {
        // Inverts the camera linearly through map points (0,0) and (x1,y1). With x0 = 100 and x2 =
        // 1100, screen x 600 maps to 0.5 * 3182 = 1591.
        float x0 = cam.TransformX(0);
        float y0 = cam.TransformY(0);
        float x1 = 3182;
        float y1 = 2199;
        float x2 = cam.TransformX(x1);
        float y2 = cam.TransformY(y1);

        // A][B
        // C][D

        float bcx = cam.TransformX(destinationx);
        float bcy = cam.TransformY(destinationy);
        float obx = (bcx - x0) / (x2 - x0) * x1;
        float oby = (bcy - y0) / (y2 - y0) * y1;

        // A
        float x = bcx - bubblewidth / 2;
        // The bottom edge sits 11 pixels below the destination, and x above centres the bubble
        // horizontally on it.
        float y = bcy - bubbleheight + 11;
        bubblex = (int) x;
        bubbley = (int) y;
        float xx = (x - x0) / (x2 - x0) * x1;
        float yy = (y - y0) / (y2 - y0) * y1;
        // D
        float x_ = bubblewidth + bcx - bubblewidth / 2;
        float y_ = bubbleheight + bcy - bubbleheight + 11;
        float xx_ = (x_ - x0) / (x2 - x0) * x1;
        float yy_ = (y_ - y0) / (y2 - y0) * y1;

        origx = xx;
        origy = yy;
        origw = xx_ - xx;
        origh = yy_ - yy;

        origcx = obx;
        origcy = oby;

        // Vertices form triangles A, B, C and C, B, D. Scale and the texture coordinates use the
        // same order.
        int t = 0;
        vertexcoord.put(t++, xx);
        vertexcoord.put(t++, yy);
        vertexcoord.put(t++, 0);

        // B
        vertexcoord.put(t++, xx_);
        vertexcoord.put(t++, yy);
        vertexcoord.put(t++, 0);

        vertexcoord.put(t++, xx);
        vertexcoord.put(t++, yy_);
        vertexcoord.put(t++, 0);

        vertexcoord.put(t++, xx);
        vertexcoord.put(t++, yy_);
        vertexcoord.put(t++, 0);

        vertexcoord.put(t++, xx_);
        vertexcoord.put(t++, yy);
        vertexcoord.put(t++, 0);

        vertexcoord.put(t++, xx_);
        vertexcoord.put(t++, yy_);
        vertexcoord.put(t++, 0);
    }

    /**
     * Scales the bubble quad around its anchor point
     * @param zoom The value of zoom to apply
     */
    public void Scale(float zoom) {
        // Each coordinate becomes (v - c) * zoom + c about the anchor. Zoom 1 gives the original
        // rectangle; origx 100 with origcx 150 at zoom 0.5 gives 125. Needs zoom() to have set
        // orig*.
        int t = 0;

        // A
        vertexcoord.put(t++, (origx - origcx) * zoom + origcx);
        vertexcoord.put(t++, (origy - origcy) * zoom + origcy);
        vertexcoord.put(t++, 0);

        // B
        vertexcoord.put(t++, (origx + origw - origcx) * zoom + origcx);
        vertexcoord.put(t++, (origy - origcy) * zoom + origcy);
        vertexcoord.put(t++, 0);

        // C
        vertexcoord.put(t++, (origx - origcx) * zoom + origcx);
        vertexcoord.put(t++, (origy + origh - origcy) * zoom + origcy);
        vertexcoord.put(t++, 0);

        // C
        vertexcoord.put(t++, (origx - origcx) * zoom + origcx);
        vertexcoord.put(t++, (origy + origh - origcy) * zoom + origcy);
        vertexcoord.put(t++, 0);

        // B
        vertexcoord.put(t++, (origx + origw - origcx) * zoom + origcx);
        vertexcoord.put(t++, (origy - origcy) * zoom + origcy);
        vertexcoord.put(t++, 0);

        // D
        vertexcoord.put(t++, (origx + origw - origcx) * zoom + origcx);
        vertexcoord.put(t++, (origy + origh - origcy) * zoom + origcy);
        vertexcoord.put(t++, 0);
    }

    /**
     * Copies the top set bit into all lower bits, then adds 1: 100 gives 128, 128 stays 128, 0
     * gives 0.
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

    /**
     * Builds the bubble textures
     * @param cam The camera to use
     * @param ToLoadDirectory The directory the rendered bubble is saved to.
     */
    public void Create(NNCamera cam, String ToLoadDirectory) {

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFFFFFF);

        // text size depends on the size of the bubble pieces

        switch (bubblepieces[0].getWidth()) {
            // All six bubblepieces must be set. Text size follows the width of piece 0; other
            // widths keep the Paint default.
            case 32:
                mPaint.setTextSize(11f);
                break;
            case 41:
                mPaint.setTextSize(15f);
                break;
            case 62:
                mPaint.setTextSize(22f);
                break;
            default:
                break;
        }


        int textwidth = (int) mPaint.measureText(bubblestring);
        int textheight = (int) mPaint.getFontSpacing();

        // The text area is at least as wide as piece 0, plus room for piece 4.
        if (textwidth < bubblepieces[0].getWidth())
            textwidth = bubblepieces[0].getWidth();

        textwidth = textwidth + bubblepieces[4].getWidth();

        bubblewidth = bubblepieces[2].getWidth() + 1 + textwidth + 1
                + bubblepieces[3].getWidth();
        bubbleheight = bubblepieces[0].getHeight();

        // Rounded up to powers of two, so width 150 gets a 256 texture. widthp then samples only
        // the used 150/256.
        int bubbletexturewidth = roundUpPower2(bubblewidth);
        int bubbletextureheight = roundUpPower2(bubbleheight);

        Bitmap newbubble = Bitmap.createBitmap(bubbletexturewidth,
                bubbletextureheight, Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(newbubble);

        newbubble.eraseColor(Color.TRANSPARENT);

        mCanvas.drawBitmap(bubblepieces[2], 0, 0, mPaint);

        mCanvas.drawBitmap(bubblepieces[3], bubblewidth
                - bubblepieces[3].getWidth(), 0, mPaint);

        mCanvas.drawBitmap(bubblepieces[0], (bubblewidth - bubblepieces[0]
                .getWidth()) / 2, 0, mPaint);

        // Piece 1 is stamped one column at a time to fill the gaps between the end caps and the
        // centred piece 0.
        for (int i = bubblepieces[2].getWidth(); i < (bubblewidth - bubblepieces[0]
                .getWidth()) / 2; i++)
            mCanvas.drawBitmap(bubblepieces[1], i, 0, mPaint);

        for (int i = (bubblewidth - bubblepieces[0].getWidth()) / 2
                + bubblepieces[0].getWidth(); i < bubblewidth
                - bubblepieces[3].getWidth(); i++)
            mCanvas.drawBitmap(bubblepieces[1], i, 0, mPaint);

        // Text is drawn black one pixel right and down, then white on top, giving a shadow.
        mPaint.setColor(0xFF000000);


        int iconwidth = bubblepieces[4].getWidth();
        // Integer arithmetic: heights 57 and 25 give (45 - 25) / 2 = 10.
        int icontop = ((bubblepieces[3].getHeight() * 45 / 57) - bubblepieces[4]
                .getHeight()) / 2;
        mCanvas.drawText(bubblestring, iconwidth + bubblepieces[3].getWidth()
                + 1 + 1, icontop + textheight + 1, mPaint);

        mPaint.setColor(0xFFFFFFFF);
        mCanvas.drawText(bubblestring, iconwidth + bubblepieces[3].getWidth()
                + 1, icontop + textheight, mPaint);

        mCanvas.drawBitmap(bubblepieces[4], bubblepieces[3].getWidth() + 1 + 1,
                icontop, mPaint);


        try {
            // No separator is added, so ToLoadDirectory must end with one. Write failures are only
            // printed, and the textures are still built.
            FileOutputStream output = new FileOutputStream(ToLoadDirectory
                    + "mycustombubble" + ".png");
            // Android ignores the quality argument for PNG.
            newbubble.compress(Bitmap.CompressFormat.PNG, 1, output);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Copied before piece 5 is drawn, so btextures[0] lacks the overlay and btextures[1] has
        // it.
        btextures[0] = newbubble.copy(Bitmap.Config.ARGB_8888, true);


        mCanvas.drawBitmap(bubblepieces[5],
                bubblepieces[3].getWidth() + 1 + 1, icontop, mPaint);

        btextures[1] = newbubble;

        textureload = false;

        // zoom() sets orig* and the anchor, which Scale reads below.
        zoom(cam);

        // Texture coordinates follow the vertex order A, B, C, C, B, D.
        int t1 = 0;

        float widthp = (float) bubblewidth / bubbletexturewidth;
        float heightp = (float) bubbleheight / bubbletextureheight;

        // A

        texturecoord.put(t1++, 0);
        texturecoord.put(t1++, 0);

        // B

        texturecoord.put(t1++, widthp);
        texturecoord.put(t1++, 0);

        // C

        texturecoord.put(t1++, 0);
        texturecoord.put(t1++, heightp);

        // C

        texturecoord.put(t1++, 0);
        texturecoord.put(t1++, heightp);

        // B

        texturecoord.put(t1++, widthp);
        texturecoord.put(t1++, 0);

        // D

        texturecoord.put(t1++, widthp);
        texturecoord.put(t1++, heightp);

        // Overwrites the vertices zoom() just wrote with the quad scaled about the anchor.
        Scale(0.51503124f);

        needcreatebubble = true;
    }
}
