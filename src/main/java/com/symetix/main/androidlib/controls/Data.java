/*
 * Holds the preallocated geometry and index storage for triangles, colors, lines, text, icons and
 * the graph, together with their counts and textures. Each FloatBuffer is a direct, native-order
 * buffer that is created once here. GLData.ResetBuffers rewinds their positions rather than
 * reallocating them. The index ShortBuffers are ordinary heap buffers, and each has a separate
 * count field.
 */
package com.symetix.main.androidlib.controls;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class Data {

    public FloatBuffer tr, trc, vertextodrawTR, colorsTR, linesvertex, linescoord, iconsvertex, iconscoord, graphvertex, graphcoord;
    public ArrayList<FloatBuffer> textvertextodraw = new ArrayList<>(), texturecoord=new ArrayList<>();
    public float backgroundcolor[]=new float[4];
    /**
     * The heap index buffers are fixed in size: 10,000 shorts for the graph, 15,000 for polygons
     * and 40,000 for strokes. The indIcons array and the textures arrays start out null.
     */
    public ShortBuffer indGraph = ShortBuffer.allocate(10_000), indIcons[];
    public int indGraphCnt=0, indIconsCnt[], trcnt, textures[];
    public boolean enablegraph=false;
    /**
     * This is a 10 by 10,000 int table that is allocated up front.
     */
    public int textsize[][] = new int [10][100*100];
    public ShortBuffer indPol = ShortBuffer.allocate(15_000);
    public int indPolCnt=0;
    public ShortBuffer indStroke=ShortBuffer.allocate(40_000);
    public int indStrokeCnt=0;
    public ArrayList<ShortBuffer> indTexts=new ArrayList<>();
    public ArrayList<Integer> indTextsCnt=new ArrayList<>();
    public int textureids[], allcnt=0;

    public Bitmap alpatexture=null, linetexture=null;
    public Bitmap iconstexture[]=null;

    public int iconscnt=0, textsnum=0;
    public boolean textureflag=false, candoublecclick=true, needreset=false, dataexist=false;

    public Data () {
        // 160,000 bytes, which is 40,000 floats. colorsTR has the same size.
        ByteBuffer bb=ByteBuffer.allocateDirect(4*4*10*100*10);
        bb.order(ByteOrder.nativeOrder());
        vertextodrawTR=bb.asFloatBuffer();

        bb=ByteBuffer.allocateDirect(4*4*10*100*10);
        bb.order(ByteOrder.nativeOrder());
        colorsTR=bb.asFloatBuffer();

        // 240,000 bytes, or 60,000 floats, for both the line vertices and the line coordinates.
        bb=ByteBuffer.allocateDirect(6*4*10*100*10);
        bb.order(ByteOrder.nativeOrder());
        linesvertex=bb.asFloatBuffer();

        bb=ByteBuffer.allocateDirect(6*4*10*100*10);
        bb.order(ByteOrder.nativeOrder());
        linescoord=bb.asFloatBuffer();

        // The first text buffer holds 32,000 vertices of 3 floats, which is 384,000 bytes. Its
        // partner holds 2 floats per vertex for the same 32,000 vertices.
        bb= ByteBuffer.allocateDirect(4*3*10*100*32);
        bb.order(ByteOrder.nativeOrder());
        textvertextodraw.add(bb.asFloatBuffer());
        bb= ByteBuffer.allocateDirect(4*2*10*100*32);
        bb.order(ByteOrder.nativeOrder());
        texturecoord.add(bb.asFloatBuffer());

        // 40,000 bytes, which is 10,000 floats. The icon and graph buffers below have the same
        // size.
        bb=ByteBuffer.allocateDirect(4*10*100*10);
        bb.order(ByteOrder.nativeOrder());
        iconsvertex=bb.asFloatBuffer();

        bb=ByteBuffer.allocateDirect(4*10*100*10);
        bb.order(ByteOrder.nativeOrder());
        iconscoord=bb.asFloatBuffer();

        bb=ByteBuffer.allocateDirect(4*10*100*10);
        bb.order(ByteOrder.nativeOrder());
        graphvertex=bb.asFloatBuffer();

        bb=ByteBuffer.allocateDirect(4*10*100*10);
        bb.order(ByteOrder.nativeOrder());
        graphcoord=bb.asFloatBuffer();

        // 3,000 floats for tr and 4,000 floats for trc.
        bb=ByteBuffer.allocateDirect(4*3*10*100);
        bb.order(ByteOrder.nativeOrder());
        tr=bb.asFloatBuffer();

        bb=ByteBuffer.allocateDirect(4*4*10*100);
        bb.order(ByteOrder.nativeOrder());
        trc=bb.asFloatBuffer();

        // The text lists start with one entry each: a count of 0, and an 85,000-short index buffer
        // that lines up with the first vertex buffer.
        indTextsCnt.add(0);
        ShortBuffer sb=ShortBuffer.allocate(10_000*8+5000);
        indTexts.add(sb);

    }

    /**
     * Both getters index cam with gldata.camnum. That value starts at -1, so a camera must be
     * selected first.
     */
    public float GetRotX(GLData gldata) { return gldata.cam[gldata.camnum].rotx; }
    public float GetRotY(GLData gldata) { return gldata.cam[gldata.camnum].roty; }

}
