/*
 * Shared rendering state: one NNCamera per floor, the screen size, the bubble objects, the pin
 * lists grouped by color, and one Data buffer set. createcams has to run before any code reads
 * cam. ResetBuffers rewinds Data's float buffers so they can be refilled.
 */
package com.symetix.main.androidlib.controls;

import com.symetix.main.androidlib.bubbles.Bubble;
import com.symetix.main.androidlib.bubbles.FromToBubble;
import com.symetix.main.androidlib.bubbles.GotoBubble;
import com.symetix.main.androidlib.bubbles.PinBubble;
import com.symetix.main.androidlib.bubbles.PinColors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLData {
    /**
     * -1 means no camera has been selected yet, and indexing cam with it would fail.
     */
    public int camnum=-1;
    public NNCamera[] cam;
    public float screenWidth=1, screenHeight=1;
    public boolean select1=false;
    /**
     * Up to 20 goto bubbles can be stored, with bubblescnt counting how many are in use.
     * gototextures also has 20 slots.
     */
    public GotoBubble[] gotobubles=new GotoBubble[20];
    public int bubblescnt=0;
    public int[] gototextures=new int[20];
    public float angle=0.0f, newTdx=0, newTdy=0;
    public Data data=new Data();
    public Bubble bubble = new Bubble();
    public FromToBubble fromtobubble = new FromToBubble();
    public PinBubble bubblefromhere = new PinBubble(), bubbletohere = new PinBubble(), bubbleyellow = new PinBubble(), bubblegreen = new PinBubble();
    /**
     * Starts empty, with no list for any color.
     */
    public Map<PinColors, List<PinBubble>> pins_coloured = new HashMap<>();

    /**
     * Replaces any earlier camera array with one camera per floor, and gives each camera the same
     * screen size.
     */
    public void createcams (int floors, int width, int height) {
        cam=new NNCamera[floors];
        for (int cam_num = 0; cam_num < floors; cam_num++) cam [cam_num] = new NNCamera ();
        for (int cam_num = 0; cam_num < cam.length; cam_num++)
        {
            cam[cam_num].screenWidth=width;
            cam[cam_num].screenHeight=height;
        }
    }

    /**
     * Only sets position to 0 on the float buffers. Their contents and limits stay as they are,
     * and the index buffers and counts in Data are left untouched.
     */
    public void ResetBuffers () {
        data.vertextodrawTR.position (0);
        data.colorsTR.position (0);
        data.linesvertex.position (0);
        data.linescoord.position (0);
        for (int i = 0; i < data.textvertextodraw.size (); i++) data.textvertextodraw.get (i).position (0);
        for (int i = 0; i < data.texturecoord.size (); i++) data.texturecoord.get (i).position (0);
        data.iconsvertex.position (0);
        data.iconscoord.position (0);
        data.graphvertex.position (0);
        data.graphcoord.position (0);
    }


}
