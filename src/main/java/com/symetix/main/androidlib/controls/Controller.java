/*
 * Connects map data (MapData) with render state (GLData plus one Indexator per floor) and turns
 * touches, rotate keys, zoom requests and selections into camera, highlight and bubble changes,
 * setting needrefresh whenever something visible changes. SwitchToMap must run first: it loads the
 * map, builds a camera and an Indexator for each floor, sizes the selection arrays and sets
 * loaded, which ProcessClickEvent checks before acting. A tap goes through SelectElement, which
 * uses GetSelectId to hit-test the floor, repaints the highlight through RePainter, rebuilds
 * indexes and creates a bubble plus animations. DoAnim then advances those animations one step per
 * call. Picking both route ends through SetFromHere and SetToHere runs the path search, graph
 * building and floor-change bubbles, and most state changes happen inside synchronized(gldata)
 * blocks so they do not interleave with other code that locks the same object.
 */
package com.symetix.main.androidlib.controls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.symetix.main.androidlib.bubbles.GotoBubble;
import com.symetix.main.androidlib.bubbles.PinBubble;
import com.symetix.main.androidlib.bubbles.PinColors;
import com.symetix.main.androidlib.controls.anim.BubbleAnimation;
import com.symetix.main.androidlib.controls.anim.InertionMoveToAnimation;
import com.symetix.main.androidlib.controls.anim.MoveToAnimation;
import com.symetix.main.androidlib.controls.anim.SelectAnimation;
import com.symetix.main.androidlib.controls.anim.ZoomAnimation;
import com.symetix.main.androidlib.engine.GLView;
import com.symetix.model.Destination;
import com.symetix.model.MapData;
import com.symetix.model.geometry.ImageStyle;
import com.symetix.model.geometry.MapIcon;
import com.symetix.model.geometry.Point;
import com.symetix.model.geometry.Stroke;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Construction only stores the context and resource holder; setView and SwitchToMap must run
 * before the input and selection methods, because cameras, indexator and the selection arrays stay
 * null until then.
 */
public class Controller {

  /**
   * Callbacks set through the setters below; bubbleclick, FromTobubbleclick and scan-mode
   * SelectElement call them without a null check, so they must be registered before those paths
   * run.
   */
  BubbleClickListener bubblelistener;
  FromToBubbleClickListener fromtobubblelistener;
  PointClickListener pointclicklistener;
  public Context context;
  public GLView view;
  /**
   * gldata doubles as the lock object for nearly all camera, bubble and index changes in this
   * class.
   */
  public MapData mapdata = new MapData();
  public GLData gldata = new GLData();
  /**
   * Indexed by floor number, which is also the camera index gldata.camnum; created in SwitchToMap
   * with one entry per floor.
   */
  public Indexator[] indexator;
  /**
   * Only used by gotobubbleclick, which passes it the floor the user jumped to.
   */
  SurfaceChangedListener newlistener = null;
  /**
   * Supplies the drawable and string resource ids used for bubble pieces, dialog text and the
   * from/to labels.
   */
  public MyCustomR myR;

  /**
   * Action codes accepted by ProcessClickEvent.
   */
  public static final byte MOTIONEVENT_ACTION_DOWN = 0;
  public static final byte MOTIONEVENT_ACTION_MOVE = 1;
  public static final byte MOTIONEVENT_ACTION_UP = 2;

  /**
   * Codes accepted by ProcessRotateEvent; their values do not overlap the motion codes.
   */
  public static final byte ROTATEEVENT_X_UP = 3;
  public static final byte ROTATEEVENT_X_DOWN = 4;
  public static final byte ROTATEEVENT_Y_UP = 5;
  public static final byte ROTATEEVENT_Y_DOWN = 6;
  public static final byte ROTATEEVENT_CENTRE = 7;

  /**
   * When true, SelectElement reports the tapped map coordinate to pointclicklistener and does not
   * select anything.
   */
  public boolean scanmode = false;

  public String directory;
  public String mapname;
  public boolean editmode = false;

  /**
   * All three are indexed by destination id and sized to mapdata.destinations in SwitchToMap;
   * oldselectdest keeps the previous selection so its highlight can be removed.
   */
  public boolean[] selectdest;
  public boolean[] highdest;
  public boolean[] oldselectdest;

  /**
   * Graph node indices of the last path from mapdata.findWay, consumed by
   * Converter.PrepareGraphMain and makegotobubbles.
   */
  public int[] route;

  /**
   * Defaults used until SetScreenWH reports the real surface; they drive pixel-to-camera
   * conversion and the on-screen fit of bubbles.
   */
  public int screenWidth = 320;
  public int screenHeight = 340;
  /**
   * Static, so this value is shared by every Controller instance, unlike oldY, newX and newY.
   */
  private static int oldX = 0;
  private int oldY = 0, newX = 0, newY = 0, firstX = 0, firstY = 0;

  /**
   * Highlight alpha: reset to 0 on each new selection, then copied from SelectAnimation each
   * DoAnim pass and handed to RePainter.SelectPolygons.
   */
  public int superalpha;
  private final float angle = 1.0f;
  /**
   * Factor per ZoomIn/ZoomOut step; a zoom of 0.01 animates to 0.02 on ZoomIn or 0.005 on ZoomOut.
   */
  public final float zoomStep = 2.0f;

  public Controller(Context context, MyCustomR myR) {
    this.context = context;
    this.myR = myR;
  }

  public void setonnewclick(SurfaceChangedListener listener) {
    newlistener = listener;
  }

  public void setView(GLView view) {
    this.view = view;
  }

  /**
   * Values stored here are used by later pan and zoom calculations, which divide pixel deltas by
   * half of screenWidth.
   */
  public void SetScreenWH(int width, int height) {
    this.screenWidth = width;
    this.screenHeight = height;
    Log.d("VIEW", screenWidth + " " + screenHeight);
  }

  public void setonbubbleclicklistener(BubbleClickListener listener) {
    bubblelistener = listener;
  }

  public void setonfromtobubbleclicklistener(FromToBubbleClickListener listener) {
    fromtobubblelistener = listener;
  }

  public void setonpointclick(PointClickListener listener) {
    pointclicklistener = listener;
  }

  /**
   * Selects with thefrom = 1, so a long press opens the from/to bubble rather than the info
   * bubble, and then recomputes destid from the same point.
   */
  public void LongClick(int x, int y) {
    SelectElement(x, y, 1);
    Log.d("view", x + " " + y + " " + destid);
    destid = GetSelectId(x, y);
    Log.d("view", x + " " + y + " " + destid);
  }

  /**
   * Builds two bubbles for each step of the route that changes floor: one on the floor being left,
   * pointing to the next floor, and one on the next floor pointing back. For nodes on floors
   * 0,0,1,1,2 the changes sit at i = 2 and i = 4, so bubblescnt becomes 4, with bubbles 0 and 1
   * linking floors 0 and 1 and bubbles 2 and 3 linking floors 1 and 2.
   */
  public void makegotobubbles(int[] nodes) {
    // Drops the cached textures for the previous route's bubbles; this has to run before
    // bubblescnt is overwritten, because it uses the old count.
    for (int i = 0; i < gldata.bubblescnt; i++) {
      view.textureholder.storage.remove("bubbles" + i);
    }
    int cnt = 0;
    // The first pass only counts floor changes so bubblescnt is known; the second pass fills the
    // slots.
    for (int i = 1; i < nodes.length; i++) {
      if (mapdata.grafNodes[nodes[i]].floor != mapdata.grafNodes[nodes[i - 1]].floor) {
        cnt++;
      }
    }
    gldata.bubblescnt = cnt * 2;
    cnt = 0;
    for (int i = 1; i < nodes.length; i++) {
      if (mapdata.grafNodes[nodes[i]].floor != mapdata.grafNodes[nodes[i - 1]].floor) {
        int numfromfloor = mapdata.grafNodes[nodes[i - 1]].floor;
        int numtofloor = mapdata.grafNodes[nodes[i]].floor;

        gldata.gotobubles[cnt] = new GotoBubble();
        gldata.gotobubles[cnt].bubblepieces[0] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_anchor);
        gldata.gotobubles[cnt].bubblepieces[1] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_background);
        gldata.gotobubles[cnt].bubblepieces[2] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_left);
        gldata.gotobubles[cnt].bubblepieces[3] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_right);
        // The label names the floor the bubble leads to.
        gldata.gotobubles[cnt].bubblestring = "-> " + mapdata.floors[numtofloor].floor_name;
        gldata.gotobubles[cnt].floor = numfromfloor;
        gldata.gotobubles[cnt].destfloor = numtofloor;
        // destination is the node on the bubble's own floor, where it is anchored; enddest is the
        // node on the other floor, which gotobubbleclick centres the camera on.
        gldata.gotobubles[cnt].destinationx = mapdata.grafNodes[nodes[i - 1]].x;
        gldata.gotobubles[cnt].destinationy = mapdata.grafNodes[nodes[i - 1]].y;
        gldata.gotobubles[cnt].enddestx = mapdata.grafNodes[nodes[i]].x;
        gldata.gotobubles[cnt].enddesty = mapdata.grafNodes[nodes[i]].y;
        // Positioned with the camera of the floor it appears on, which is not necessarily the
        // floor currently shown.
        gldata.gotobubles[cnt].Create(gldata.cam[numfromfloor]);
        gldata.gotobubles[cnt].needshowbubble = true;
        gldata.gotobubles[cnt + 1] = new GotoBubble();
        gldata.gotobubles[cnt + 1].bubblepieces[0] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_anchor);
        gldata.gotobubles[cnt + 1].bubblepieces[1] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_background);
        gldata.gotobubles[cnt + 1].bubblepieces[2] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_left);
        gldata.gotobubles[cnt + 1].bubblepieces[3] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_right);
        gldata.gotobubles[cnt + 1].bubblestring = "-> " + mapdata.floors[numfromfloor].floor_name;
        gldata.gotobubles[cnt + 1].floor = numtofloor;
        gldata.gotobubles[cnt + 1].destfloor = numfromfloor;
        gldata.gotobubles[cnt + 1].destinationx = mapdata.grafNodes[nodes[i]].x;
        gldata.gotobubles[cnt + 1].destinationy = mapdata.grafNodes[nodes[i]].y;
        gldata.gotobubles[cnt + 1].enddestx = mapdata.grafNodes[nodes[i - 1]].x;
        gldata.gotobubles[cnt + 1].enddesty = mapdata.grafNodes[nodes[i - 1]].y;
        gldata.gotobubles[cnt + 1].Create(gldata.cam[numtofloor]);
        gldata.gotobubles[cnt + 1].needshowbubble = true;
        cnt += 2;
      }
    }

  }

  /**
   * Route start destination id; -2 means no start chosen.
   */
  public int fromdestid = -2;

  /**
   * Sets the route start and shows the start pin on that destination's floor unless dest is 12345
   * or -2. The path is searched synchronously on the caller's thread, and only once both ends are
   * set and differ. For example, from = 5 with to still -2 only hides the graph and requests a
   * redraw.
   */
  public void SetFromHere(int dest) throws Exception {
    gldata.data.enablegraph = false;
    fromdestid = dest;
    // Only a real destination id may index mapdata.destinations; the two special values hide the
    // pin.
    if ((dest != 12345) && (dest != -2)) {
      gldata.bubblefromhere.destinationx = mapdata.destinations[dest].x;
      gldata.bubblefromhere.destinationy = mapdata.destinations[dest].y;
      gldata.bubblefromhere.floor = mapdata.destinations[dest].level_num;
      gldata.bubblefromhere.Create(gldata.cam[mapdata.destinations[dest].level_num]);
      gldata.bubblefromhere.needshowbubble = true;
    } else {
      gldata.bubblefromhere.needshowbubble = false;
    }
    // With an end missing or both ends equal there is no route, so the graph stays disabled from
    // the start of this call.
    if ((fromdestid == -2) || (todestid == -2) || (fromdestid == todestid)) {
      gldata.data.enablegraph = false;
      needrefresh = true;
      return;
    }
    notasynkfindway();


  }

  public int todestid = -2;

  /**
   * Same as SetFromHere but for the route end, using bubbletohere and todestid; the route
   * condition is evaluated the same way, so calling the two in either order works.
   */
  public void SetToHere(int dest) throws Exception {
    gldata.data.enablegraph = false;
    todestid = dest;
    if ((dest != 12345) && (dest != -2)) {
      gldata.bubbletohere.destinationx = mapdata.destinations[dest].x;
      gldata.bubbletohere.destinationy = mapdata.destinations[dest].y;
      gldata.bubbletohere.floor = mapdata.destinations[dest].level_num;
      gldata.bubbletohere.Create(gldata.cam[mapdata.destinations[dest].level_num]);
      gldata.bubbletohere.needshowbubble = true;
    } else {
      gldata.bubbletohere.needshowbubble = false;
    }
    if ((fromdestid == -2) || (todestid == -2) || (fromdestid == todestid)) {
      gldata.data.enablegraph = false;
      needrefresh = true;
      return;
    }
    notasynkfindway();
  }

  /**
   * Background form of notasynkfindway: it runs the same steps in doInBackground while an
   * indeterminate progress dialog is shown, and reports any failure with a short centred toast.
   */
  private class FindWayTask extends AsyncTask<String, Integer, Integer> {
    ProgressDialog dialog;
    Context ctx;
    boolean badresult = false;

    @Override
    protected void onPreExecute() {
      dialog = new ProgressDialog(ctx);
      dialog.setMessage((String) context.getResources().getText(myR.string_calcway));
      dialog.setIndeterminate(true);
      dialog.setCancelable(true);
      dialog.show();
      // The cancel listener only prints a stack trace; it does not stop doInBackground.
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          try {
            throw new Exception();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }

    @Override
    protected void onPostExecute(Integer result) {
      Log.d("ASYNC", "FindWayTask onpostexec");
      dialog.dismiss();
      if (badresult) {
        Toast toast = Toast.makeText(ctx, (String) context.getResources().getText(myR.string_noway), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
      super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    /**
     * Any exception from the search or graph building sets badresult, which onPostExecute turns
     * into the no-way toast; the returned value is always 0.
     */
    @Override
    protected Integer doInBackground(String... params) {
      try {
        Log.d("ASYNC", "FindWayTask doinback");
        route = mapdata.findWay(fromdestid, todestid);
        Converter.PrepareGraphMain(route, mapdata, gldata, indexator);
        makegotobubbles(route);
        gldata.data.enablegraph = true;
        indexator[mapdata.getCurrentFloorNum()].MakeGraphIndexes(mapdata.getCurrentFloorNum(), gldata, mapdata);
        needrefresh = true;

      } catch (Exception e) {
        badresult = true;
      }
      return 0;
    }
  }

  /**
   * The order matters: findWay yields node indices, PrepareGraphMain turns them into drawable
   * graph data, makegotobubbles reads the same route, and enablegraph must be true before the
   * current floor's graph indexes are built. Other floors get their indexes when SwitchToFloor
   * calls MakeAllIndexes.
   */
  public void notasynkfindway() {
    Log.d("ASYNC", "FindWayTask doinback");
    route = mapdata.findWay(fromdestid, todestid);
    Converter.PrepareGraphMain(route, mapdata, gldata, indexator);
    makegotobubbles(route);
    gldata.data.enablegraph = true;
    indexator[mapdata.getCurrentFloorNum()].MakeGraphIndexes(mapdata.getCurrentFloorNum(), gldata, mapdata);
    needrefresh = true;
  }

  /**
   * Redraw request raised by almost every mutation in this class; nothing here sets it back to
   * false.
   */
  public boolean needrefresh = false;
  ZoomAnimation zoomanim = null;

  /**
   * Starts an animated zoom by zoomStep unless the camera is already at maxzoom. If a zoom
   * animation is still running, the new one runs from the current zoom to the old target times
   * zoomStep, so quick taps add up: with a target of 0.04 in flight, another tap aims at 0.08. The
   * target is not clamped here; ZoomMult clamps, but the animation does not.
   */
  public void ZoomIn() {
    synchronized (gldata) {
      if (gldata.cam[gldata.camnum].zoom < gldata.cam[gldata.camnum].maxzoom - 0.0001f) {
        if ((zoomanim != null) && (zoomanim.needanim)) {
          // If the running target already reached maxzoom, the running animation is left alone.
          if (zoomanim.endzoom < gldata.cam[gldata.camnum].maxzoom - 0.0001f) {
            zoomanim = new ZoomAnimation(System.currentTimeMillis(), gldata.cam[gldata.camnum].zoom, zoomanim.endzoom * zoomStep);
          }
        } else {
          zoomanim = new ZoomAnimation(System.currentTimeMillis(), gldata.cam[gldata.camnum].zoom, gldata.cam[gldata.camnum].zoom * zoomStep);
        }
        needrefresh = true;
      }
    }
  }

  /**
   * Pinch-style zoom that rebuilds the text indexes through the default overloads for the current
   * floor.
   */
  public void ZoomMult(float mult) {
    ZoomMult(mult, false);
  }

  /**
   * Multiplies the zoom and clamps it just inside (minzoom, maxzoom). For example, with maxzoom
   * 0.4, zoom 0.3 and mult 2 the result 0.6 becomes 0.3999. Every visible bubble and pin on the
   * current floor is then re-zoomed so it follows the map. newonly chooses the overloads that take
   * the screen aspect ratio.
   */
  public void ZoomMult(float mult, boolean newonly) {
    synchronized (gldata) {
      gldata.cam[gldata.camnum].zoom *= mult;
      if (gldata.cam[gldata.camnum].zoom > gldata.cam[gldata.camnum].maxzoom - 0.0001f) {
        gldata.cam[gldata.camnum].zoom = gldata.cam[gldata.camnum].maxzoom - 0.0001f;
      }
      if (gldata.cam[gldata.camnum].zoom < gldata.cam[gldata.camnum].minzoom + 0.0001f) {
        gldata.cam[gldata.camnum].zoom = gldata.cam[gldata.camnum].minzoom + 0.0001f;
      }
      // The info and from/to bubbles are re-zoomed without a floor check, because SwitchToFloor
      // hides them on every floor change.
      if (gldata.bubble.needshowbubble) {
        gldata.bubble.zoom(gldata.cam[gldata.camnum]);
      }
      if (gldata.fromtobubble.needshowbubble) {
        gldata.fromtobubble.zoom(gldata.cam[gldata.camnum]);
      }
      if ((gldata.bubblefromhere.needshowbubble) && (gldata.bubblefromhere.floor == gldata.camnum)) {
        gldata.bubblefromhere.zoom(gldata.cam[gldata.camnum]);
      }
      if ((gldata.bubbletohere.needshowbubble) && (gldata.bubbletohere.floor == gldata.camnum)) {
        gldata.bubbletohere.zoom(gldata.cam[gldata.camnum]);
      }
      for (int i = 0; i < gldata.bubblescnt; i++) {
        if (gldata.gotobubles[i].floor == gldata.camnum) {
          gldata.gotobubles[i].zoom(gldata.cam[gldata.camnum]);
        }
      }
      // Not every colour has a pin list; colours never filled or already cleaned are skipped.
      for (PinColors pc : PinColors.values()) {
        List<PinBubble> pins = gldata.pins_coloured.get(pc);
        if (pins == null) {
          continue;
        }
        for (PinBubble pin : pins) {
          if (pin.floor == gldata.camnum) {
            pin.zoom(gldata.cam[gldata.camnum]);
          }
        }
      }
      if (newonly) {
        indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, false, (float) screenHeight / (float) screenWidth);
        indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, true, (float) screenHeight / (float) screenWidth);
      } else {
        indexator[mapdata.getCurrentFloorNum()].MakeTextIndexes(mapdata.getCurrentFloorNum(), gldata, this, mapdata);
        indexator[mapdata.getCurrentFloorNum()].MakeTextIndexes(mapdata.getCurrentFloorNum(), gldata, this, mapdata, true);
      }
      needrefresh = true;
    }
  }

  /**
   * Mirror of ZoomIn: divides by zoomStep, stops at minzoom and chains onto a running animation's
   * target.
   */
  public void ZoomOut() {
    synchronized (gldata) {
      if (gldata.cam[gldata.camnum].zoom > gldata.cam[gldata.camnum].minzoom + 0.0001f) {

        if ((zoomanim != null) && (zoomanim.needanim)) {
          if (zoomanim.endzoom > gldata.cam[gldata.camnum].minzoom + 0.0001f) {
            zoomanim = new ZoomAnimation(System.currentTimeMillis(), gldata.cam[gldata.camnum].zoom, zoomanim.endzoom / zoomStep);
          }
        } else {
          zoomanim = new ZoomAnimation(System.currentTimeMillis(), gldata.cam[gldata.camnum].zoom, gldata.cam[gldata.camnum].zoom / zoomStep);
        }
        needrefresh = true;
      }
    }
  }

  /**
   * Set at the end of SwitchToMap; until then ProcessClickEvent ignores input.
   */
  public boolean loaded = false;

  /**
   * Loads a map and prepares one camera per floor, all under the gldata lock. For a floor 1000
   * units wide the camera starts at difX -500 with a pan range of -1450 to 450 on x, minzoom
   * 0.002, maxzoom 0.128 (64 times min) and a starting zoom of 0.004 (twice min).
   */
  public void SwitchToMap(String path, String pluginname, String name) {
    directory = path;
    mapname = name;
    synchronized (gldata) {
      long t = System.currentTimeMillis();
      mapdata.Load(path + pluginname, name);
      Log.d("PERF", "Load map in " + (System.currentTimeMillis() - t) + " ms");
      t = System.currentTimeMillis();
      gldata.createcams(mapdata.floors.length, screenWidth, screenHeight);
      for (int i = 0; i < mapdata.floors.length; i++) {
        // camnum is moved through each floor so SetDif and SetZoom, which always act on
        // cam[camnum], set up that floor's camera.
        gldata.camnum = i;
        // SetDif also records the value as the camera's initial offset.
        SetDif(-mapdata.floors[i].width / 2.f, mapdata.floors[i].height / 2.f);
        gldata.cam[gldata.camnum].mindifx = -mapdata.floors[i].width / 2.f * 2.9f;
        gldata.cam[gldata.camnum].maxdifx = -mapdata.floors[i].width / 2.f * -0.9f;
        gldata.cam[gldata.camnum].minzoom = 2.0f / mapdata.floors[i].width;
        gldata.cam[gldata.camnum].maxzoom = 2.0f / mapdata.floors[i].width * (float) (Math.pow(2, 6));
        //увеличение карты
        SetZoom(4.0f / mapdata.floors[i].width);
      }
      // The Indexators must exist before PrepareFullData, which receives the array.
      indexator = new Indexator[mapdata.floors.length];
      for (int i = 0; i < mapdata.floors.length; i++) {
        indexator[i] = new Indexator();
      }
      Converter.PrepareFullData(mapdata, gldata, indexator, path + pluginname + name, context, myR);
      // The selection arrays are sized only after the map is loaded, because their length is the
      // destination count.
      selectdest = new boolean[mapdata.destinations.length];
      highdest = new boolean[mapdata.destinations.length];
      oldselectdest = new boolean[mapdata.destinations.length];
      Log.d("PERF", "PrepareFullData in " + (System.currentTimeMillis() - t) + " ms");
      // The loop left camnum on the last floor; switching to floor 0 resets it and builds that
      // floor's indexes before loaded is set.
      SwitchToFloor(0);
      loaded = true;
      needrefresh = true;
    }
  }

  //переключение на этаж floornum
  public void SwitchToFloor(int floornum) {
    // Runs one DoAnim pass with time -1 while camnum still names the old floor, before anything is
    // switched.
    StopAnim();
    synchronized (gldata) {
      // The info and from/to bubbles are hidden on every floor change; route bubbles and pins stay
      // and are filtered by their floor field wherever they are drawn or zoomed.
      gldata.bubble.needshowbubble = false;
      gldata.fromtobubble.needshowbubble = false;
      mapdata.setCurrentFloor((short) floornum);
      gldata.camnum = floornum;
      // Rebuilds all indexes for the new floor with the current selection and highlight arrays,
      // then the text indexes.
      indexator[floornum].MakeAllIndexes(floornum, gldata, this, mapdata, selectdest, highdest);
      indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, true);
    }
    needrefresh = true;
    Log.d("VIEW", "switch to floor end");

  }

  //проверка на вхождение x,y в многоугольник
  public boolean Check(int x, int y, Point[] ri) {
    // Even-odd ray casting: each polygon edge that straddles the horizontal line through y and
    // crosses it left of x flips odd. For the square (0,0),(10,0),(10,10),(0,10) and the point
    // (5,5), only the left edge crosses left of 5, so the result is true. An empty array gives
    // false.
    boolean odd = false;
    int size = ri.length;
    int j = size - 1;
    for (int i = 0; i < size; i++) {
      Point t1 = ri[i];
      Point t2 = ri[j];
      // The half-open test (one end below y, the other at or above it) counts a shared vertex once
      // and skips horizontal edges, so the division below never divides by zero.
      if (((t1.y < y) && (t2.y >= y)) || ((t2.y < y) && (t1.y >= y))) {
        if (t1.x + (y - t1.y) * (t2.x - t1.x) / (t2.y - t1.y) < x) {
          odd = !odd;
        }
      }
      j = i;
    }
    return odd;
  }

  /**
   * Hit test for the info bubble in map units. The tap is mapped by linear interpolation between
   * the screen positions of the floor's corners (0,0) and (width,height); for example, if x 0 and
   * x 1000 map to screen 100 and 300, a tap at 200 gives 500. Only the top 49/70 of the bubble's
   * height counts, and edges themselves do not count.
   */
  public boolean isBubbleRegion(int x, int y) {
    synchronized (gldata) {
      if ((gldata.bubble != null) && (gldata.bubble.needshowbubble)) {
        float x0 = gldata.cam[gldata.camnum].TransformX(0);
        float y0 = gldata.cam[gldata.camnum].TransformY(0);
        float x2 = gldata.cam[gldata.camnum].TransformX(mapdata.floors[gldata.camnum].width);
        float y2 = gldata.cam[gldata.camnum].TransformY(mapdata.floors[gldata.camnum].height);
        float xx = (x - x0) / (x2 - x0) * mapdata.floors[gldata.camnum].width;
        float yy = (y - y0) / (y2 - y0) * mapdata.floors[gldata.camnum].height;
        if ((xx > gldata.bubble.origx) && (xx < gldata.bubble.origx + gldata.bubble.origw) && (yy > gldata.bubble.origy) && (yy < gldata.bubble.origy + gldata.bubble.origh / 70f * 49f)) {
          return true;
        } else return false;
      } else {
        return false;
      }
    }
  }


  /**
   * Same test as isBubbleRegion, applied to the from/to bubble.
   */
  public boolean isFromToBubbleRegion(int x, int y) {
    synchronized (gldata) {
      if ((gldata.fromtobubble != null) && (gldata.fromtobubble.needshowbubble)) {
        float x0 = gldata.cam[gldata.camnum].TransformX(0);
        float y0 = gldata.cam[gldata.camnum].TransformY(0);
        float x2 = gldata.cam[gldata.camnum].TransformX(mapdata.floors[gldata.camnum].width);
        float y2 = gldata.cam[gldata.camnum].TransformY(mapdata.floors[gldata.camnum].height);
        float xx = (x - x0) / (x2 - x0) * mapdata.floors[gldata.camnum].width;
        float yy = (y - y0) / (y2 - y0) * mapdata.floors[gldata.camnum].height;
        if ((xx > gldata.fromtobubble.origx) && (xx < gldata.fromtobubble.origx + gldata.fromtobubble.origw) && (yy > gldata.fromtobubble.origy) && (yy < gldata.fromtobubble.origy + gldata.fromtobubble.origh / 70f * 49f)) {
          return true;
        } else return false;
      } else {
        return false;
      }
    }
  }

  /**
   * Returns the index of the first route bubble on the current floor that contains the tap, or -1
   * when none does, when there are no route bubbles, or when the graph is disabled.
   */
  public int isGotoBubbleRegion(int x, int y) {

    synchronized (gldata) {
      if ((gldata.bubblescnt == 0) || (!gldata.data.enablegraph)) {
        return -1;
      }
      for (int i = 0; i < gldata.bubblescnt; i++) {
        if (gldata.gotobubles[i].floor != gldata.camnum) {
          continue;
        }
        float x0 = gldata.cam[gldata.camnum].TransformX(0);
        float y0 = gldata.cam[gldata.camnum].TransformY(0);
        float x2 = gldata.cam[gldata.camnum].TransformX(mapdata.floors[gldata.camnum].width);
        float y2 = gldata.cam[gldata.camnum].TransformY(mapdata.floors[gldata.camnum].height);
        float xx = (x - x0) / (x2 - x0) * mapdata.floors[gldata.camnum].width;
        float yy = (y - y0) / (y2 - y0) * mapdata.floors[gldata.camnum].height;
        if ((xx > gldata.gotobubles[i].origx) && (xx < gldata.gotobubles[i].origx + gldata.gotobubles[i].origw) && (yy > gldata.gotobubles[i].origy) && (yy < gldata.gotobubles[i].origy + gldata.gotobubles[i].origh / 70f * 49f)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Hands the selected destination id to the profile listener.
   */
  public void bubbleclick() {
    bubblelistener.ViewProfile(gldata.bubble.destination);
  }

  /**
   * type is passed to the listener unchanged, and the from/to bubble closes after the choice.
   */
  public void FromTobubbleclick(int type) {
    fromtobubblelistener.SetFromTo(type, gldata.fromtobubble.destination);
    gldata.fromtobubble.needshowbubble = false;
    needrefresh = true;
  }

  /**
   * Jumps to the other end of a floor change. The target floor's camera is shifted first so
   * enddest lands at the screen centre, then that floor is shown. Pixel offsets become camera
   * offsets by dividing by half the screen width and by the zoom: 160 px at width 320 and zoom
   * 0.01 gives 100. y is negated.
   */
  public void gotobubbleclick(int num) {
    synchronized (gldata) {
      int difx = (int) (screenWidth / 2 - gldata.cam[gldata.gotobubles[num].destfloor].TransformX(gldata.gotobubles[num].enddestx));
      int dify = (int) (screenHeight / 2 - gldata.cam[gldata.gotobubles[num].destfloor].TransformY(gldata.gotobubles[num].enddesty));
      gldata.cam[gldata.gotobubles[num].destfloor].difX += (difx - 0) / (screenWidth * 0.5f) / gldata.cam[gldata.gotobubles[num].destfloor].zoom;
      gldata.cam[gldata.gotobubles[num].destfloor].difY += -(dify - 0) / (screenWidth * 0.5f) / gldata.cam[gldata.gotobubles[num].destfloor].zoom;
      SwitchToFloor(gldata.gotobubles[num].destfloor);
      indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, true);
    }
    if (newlistener != null) {
      newlistener.SetScreenWH(gldata.gotobubles[num].destfloor, 0);
    }
    needrefresh = true;
  }

  /**
   * Last selected destination id; -2 means nothing is selected.
   */
  public int destid = -2;

  /**
   * Finds the destination under a screen point on the current floor. Strokes are tested as
   * polygons, then icons as boxes of their image size centred on the icon. A later match overrides
   * an earlier one, so icons win over strokes. Entries with id -1 are ignored, and -2 is returned
   * when nothing matches.
   */
  public int GetSelectId(int x, int y) {
    float x0 = gldata.cam[gldata.camnum].TransformX(0);
    float y0 = gldata.cam[gldata.camnum].TransformY(0);
    float x2 = gldata.cam[gldata.camnum].TransformX(mapdata.floors[mapdata.getCurrentFloorNum()].width);
    float y2 = gldata.cam[gldata.camnum].TransformY(mapdata.floors[mapdata.getCurrentFloorNum()].height);
    float xx = (x - x0) / (x2 - x0) * mapdata.floors[mapdata.getCurrentFloorNum()].width;
    float yy = (y - y0) / (y2 - y0) * mapdata.floors[mapdata.getCurrentFloorNum()].height;
    int thecurrentid = -2;
    for (Stroke s : mapdata.floors[mapdata.getCurrentFloorNum()].strokes) {
      if (Check((int) xx, (int) yy, s.vertecies)) {
        if (s.destid != -1) {
          thecurrentid = s.destid;
        }
      }
    }
    for (MapIcon icon : mapdata.floors[mapdata.getCurrentFloorNum()].icons) {
      ImageStyle istyle = mapdata.imageStyles[icon.style];
      int imagenum = mapdata.HMiconimagename.get(istyle.NSfName + "/" + istyle.NSimName);
      // The icon box is inclusive on all sides, unlike the strict bubble hit tests.
      float xpc = icon.x - mapdata.imageinfos[imagenum].w / 2;
      float ypc = icon.y - mapdata.imageinfos[imagenum].h / 2;
      float wpc = mapdata.imageinfos[imagenum].w;
      float hpc = mapdata.imageinfos[imagenum].h;
      int xxx = (int) xx;
      int yyy = (int) yy;
      if (xxx >= xpc && xxx <= xpc + wpc && yyy >= ypc && yyy <= ypc + hpc) {
        if (icon.destIndex != -1) {
          thecurrentid = icon.destIndex;
        }
      }
    }
    return thecurrentid;
  }

  /**
   * Selects a destination by id rather than by tap. It follows the info-bubble path of
   * SelectElement but centres the camera on the destination at once instead of animating the move;
   * the nested synchronized on gldata re-enters the lock already held.
   */
  public void GoToDest(int dest, int flags) {
    synchronized (gldata) {
      int destid = dest;
      Log.d("VIEW", "gotodest " + dest);
      superalpha = 0;
      // Only one destination is selected at a time: the old flags are saved for unpainting and
      // then cleared.
      for (int i = 0; i < selectdest.length; i++) {
        oldselectdest[i] = selectdest[i];
        selectdest[i] = false;
      }
      if (destid >= 0) {
        selectdest[destid] = true;
      }
      // Old highlights are removed before new strokes are painted, then the polygon and line
      // indexes for the current floor are rebuilt from the updated arrays.
      RePainter.UnSelectPolygons(gldata, mapdata, indexator, oldselectdest);
      RePainter.UnSelectStrokes(gldata, mapdata, indexator, oldselectdest);
      RePainter.SelectStrokes(gldata, mapdata, indexator, selectdest);
      indexator[mapdata.getCurrentFloorNum()].MakePolyIndexes(mapdata.getCurrentFloorNum(), gldata, mapdata, selectdest, highdest);
      indexator[mapdata.getCurrentFloorNum()].MakeLineStrokeIndexes(mapdata.getCurrentFloorNum(), gldata, mapdata, selectdest, highdest);
      needrefresh = true;
      if (destid != -2) {
        selectanim = new SelectAnimation(System.currentTimeMillis());
        bubbleanim = new BubbleAnimation(System.currentTimeMillis());
        // Removes the cached textures stored under bubble0 and bubble1 from the view's storage
        // before the bubble takes new text.
        view.textureholder.storage.remove("bubble0");
        view.textureholder.storage.remove("bubble1");
        gldata.bubble.bubblestring = mapdata.strings[mapdata.destinations[destid].getNameId()];
        gldata.bubble.destination = destid;
        gldata.bubble.bubbleText = null;
        gldata.bubble.bubbleText = mapdata.strings[mapdata.destinations[destid].getNameId()];
        gldata.bubble.destinationx = mapdata.destinations[destid].x;
        gldata.bubble.destinationy = mapdata.destinations[destid].y;
        if (gldata.bubble.bubbleText != null) {
          gldata.bubble.needcreatebubble = true;
          gldata.bubble.needshowbubble = true;
        } else {
          gldata.bubble.needcreatebubble = false;
          gldata.bubble.needshowbubble = false;
        }
        gldata.bubble.needcreatebubble = true;
        gldata.bubble.needshowbubble = true;
        // нужно ли создавать бабл
        if (gldata.bubble.needcreatebubble) {
          gldata.bubble.Create(gldata.cam[gldata.camnum], directory);
          // The screen offset from the bubble anchor to the centre is converted to camera units,
          // and any drag delta not yet applied is added as well.
          int difx = (int) (screenWidth / 2 - gldata.cam[gldata.camnum].TransformX(gldata.bubble.destinationx));
          int dify = (int) (screenHeight / 2 - gldata.cam[gldata.camnum].TransformY(gldata.bubble.destinationy));
          synchronized (gldata) {
            gldata.cam[gldata.camnum].difX += (difx - 0) / (screenWidth * 0.5f) / gldata.cam[gldata.camnum].zoom;
            gldata.cam[gldata.camnum].difY += -(dify - 0) / (screenWidth * 0.5f) / gldata.cam[gldata.camnum].zoom;
            gldata.cam[gldata.camnum].difX += (newX - oldX) / (screenWidth * 0.5f) / gldata.cam[gldata.camnum].zoom;
            gldata.cam[gldata.camnum].difY += -(newY - oldY) / (screenWidth * 0.5f) / gldata.cam[gldata.camnum].zoom;
            indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, true);
            // The bubble starts at scale 0.5150312; BubbleAnimation sets its scale on each DoAnim
            // pass.
            gldata.bubble.Scale(0.5150312f);
          }

        }
      } else {
        // No destination: the bubble and highlight animations stop and the bubble is hidden.
        if (bubbleanim != null) {
          bubbleanim.needanim = false;
        }
        gldata.bubble.needshowbubble = false;
        if (selectanim != null) {
          selectanim.needanim = false;
        }
      }
      Log.d("VIEW", "go to dest end");
    }
  }

  /**
   * Handles a tap. It returns the selected destination id (-2 for none), or 0 in scan mode.
   * thefrom 0 opens the info bubble and any other value opens the from/to bubble. Both bubbles are
   * hidden first so only one is ever shown. After a bubble is created, a MoveToAnimation pans the
   * map just enough to bring it fully on screen.
   */
  public int SelectElement(int x, int y, int thefrom) {
    synchronized (gldata) {
      if (!scanmode) {

        destid = GetSelectId(x, y);
        superalpha = 0;
        for (int i = 0; i < selectdest.length; i++) {
          oldselectdest[i] = selectdest[i];
          selectdest[i] = false;
        }
        if (destid >= 0) {
          selectdest[destid] = true;
        }

        RePainter.UnSelectPolygons(gldata, mapdata, indexator, oldselectdest);
        RePainter.UnSelectStrokes(gldata, mapdata, indexator, oldselectdest);
        RePainter.SelectStrokes(gldata, mapdata, indexator, selectdest);
        indexator[mapdata.getCurrentFloorNum()].MakePolyIndexes(mapdata.getCurrentFloorNum(), gldata, mapdata, selectdest, highdest);
        indexator[mapdata.getCurrentFloorNum()].MakeLineStrokeIndexes(mapdata.getCurrentFloorNum(), gldata, mapdata, selectdest, highdest);
        needrefresh = true;
        if (thefrom == 0) {
          gldata.bubble.needshowbubble = false;
          gldata.bubble.needcreatebubble = false;
          gldata.fromtobubble.needshowbubble = false;
          gldata.fromtobubble.needcreatebubble = false;
          if (destid != -2) {
            selectanim = new SelectAnimation(System.currentTimeMillis());
            bubbleanim = new BubbleAnimation(System.currentTimeMillis());
            view.textureholder.storage.remove("bubble0");
            view.textureholder.storage.remove("bubble1");

            gldata.bubble.bubblestring = mapdata.strings[mapdata.destinations[destid].getNameId()];
            gldata.bubble.destination = destid;
            gldata.bubble.bubbleText = null;
            gldata.bubble.bubbleText = mapdata.strings[mapdata.destinations[destid].getNameId()];
            gldata.bubble.destinationx = mapdata.destinations[destid].x;
            gldata.bubble.destinationy = mapdata.destinations[destid].y;
            if (gldata.bubble.bubbleText != null) {
              gldata.bubble.needcreatebubble = true;
              gldata.bubble.needshowbubble = true;
            } else {
              gldata.bubble.needcreatebubble = false;
              gldata.bubble.needshowbubble = false;
            }
            gldata.bubble.needcreatebubble = true;
            gldata.bubble.needshowbubble = true;
            // нужно ли создавать бабл
            if (gldata.bubble.needcreatebubble) {
              gldata.bubble.Create(gldata.cam[gldata.camnum], directory);
              // сдвиг, чтобы бабл целиком попал на экран
              int difx = 0, dify = 0;
              if (gldata.bubble.bubblex < 0) {
                difx += 0 - gldata.bubble.bubblex;
              }
              // Example: with screenWidth 320, bubblex 250 and bubblewidth 120, the bubble
              // overflows by 50, so difx is -50 and the map slides left by 50 pixels.
              if (gldata.bubble.bubblex + gldata.bubble.bubblewidth > screenWidth) {
                difx -= gldata.bubble.bubblex + gldata.bubble.bubblewidth - screenWidth;
              }
              if (gldata.bubble.bubbley < 0) {
                dify += 0 - gldata.bubble.bubbley;
              }
              if (gldata.bubble.bubbley + gldata.bubble.bubbleheight > screenHeight) {
                dify -= gldata.bubble.bubbley + gldata.bubble.bubbleheight - screenHeight;
              }
              // The animation runs from (0,0) to the needed shift; DoAnim applies it to the camera
              // step by step.
              movetoanim = new MoveToAnimation(System.currentTimeMillis(), 0, 0, difx, dify);
              gldata.bubble.Scale(0.5150312f);
            }
          } else {
            if (bubbleanim != null) {
              bubbleanim.needanim = false;
            }
            gldata.bubble.needshowbubble = false;
            if (selectanim != null) {
              selectanim.needanim = false;
            }

          }
        } else {
          gldata.bubble.needshowbubble = false;
          gldata.bubble.needcreatebubble = false;
          gldata.fromtobubble.needshowbubble = false;
          gldata.fromtobubble.needcreatebubble = false;
          if (destid != -2) {
            selectanim = new SelectAnimation(System.currentTimeMillis());
            bubbleanim = new BubbleAnimation(System.currentTimeMillis());

            gldata.fromtobubble.bubblestring = mapdata.strings[mapdata.destinations[destid].getNameId()];
            gldata.fromtobubble.destination = destid;
            gldata.fromtobubble.bubbleText = null;
            gldata.bubble.bubbleText = mapdata.strings[mapdata.destinations[destid].getNameId()];
            gldata.fromtobubble.destinationx = mapdata.destinations[destid].x;
            gldata.fromtobubble.destinationy = mapdata.destinations[destid].y;
            if (gldata.fromtobubble.bubbleText != null) {
              gldata.fromtobubble.needcreatebubble = true;
              gldata.fromtobubble.needshowbubble = true;
            } else {
              gldata.fromtobubble.needcreatebubble = false;
              gldata.fromtobubble.needshowbubble = false;
            }
            gldata.fromtobubble.needcreatebubble = true;
            gldata.fromtobubble.needshowbubble = true;
            // нужно ли создавать бабл
            if (gldata.fromtobubble.needcreatebubble) {
              // The left and right labels are set before Create so the bubble can be built with
              // them.
              gldata.fromtobubble.leftstring = (String) context.getResources().getText(myR.string_fromhere);
              gldata.fromtobubble.rightstring = (String) context.getResources().getText(myR.string_tohere);
              gldata.fromtobubble.Create(gldata.cam[gldata.camnum], directory);
              gldata.fromtobubble.leftstring = (String) context.getResources().getText(myR.string_fromhere);
              gldata.fromtobubble.rightstring = (String) context.getResources().getText(myR.string_tohere);

              // сдвиг, чтобы бабл целиком попал на экран
              int difx = 0, dify = 0;
              if (gldata.fromtobubble.bubblex < 0) {
                difx += 0 - gldata.fromtobubble.bubblex;
              }
              if (gldata.fromtobubble.bubblex + gldata.fromtobubble.bubblewidth > screenWidth) {
                difx -= gldata.fromtobubble.bubblex + gldata.fromtobubble.bubblewidth - screenWidth;
              }
              if (gldata.fromtobubble.bubbley < 0) {
                dify += 0 - gldata.fromtobubble.bubbley;
              }
              if (gldata.fromtobubble.bubbley + gldata.fromtobubble.bubbleheight > screenHeight) {
                dify -= gldata.fromtobubble.bubbley + gldata.fromtobubble.bubbleheight - screenHeight;
              }
              movetoanim = new MoveToAnimation(System.currentTimeMillis(), 0, 0, difx, dify);
              gldata.fromtobubble.Scale(0.5150312f);
            }
          } else {
            if (bubbleanim != null) {
              bubbleanim.needanim = false;
            }
            gldata.fromtobubble.needshowbubble = false;
            if (selectanim != null) {
              selectanim.needanim = false;
            }

          }
        }

      } else {
        // Scan mode only converts the tap to floor coordinates, with the same interpolation as
        // GetSelectId, and reports them.
        float x0 = gldata.cam[gldata.camnum].TransformX(0);
        float y0 = gldata.cam[gldata.camnum].TransformY(0);
        float x2 = gldata.cam[gldata.camnum].TransformX(mapdata.floors[mapdata.getCurrentFloorNum()].width);
        float y2 = gldata.cam[gldata.camnum].TransformY(mapdata.floors[mapdata.getCurrentFloorNum()].height);
        float xx = (x - x0) / (x2 - x0) * mapdata.floors[mapdata.getCurrentFloorNum()].width;
        float yy = (y - y0) / (y2 - y0) * mapdata.floors[mapdata.getCurrentFloorNum()].height;
        pointclicklistener.SetPoint(xx, yy);
        return 0;
      }
    }
    return destid;
  }

  /**
   * Animation state advanced by DoAnim; needanim marks an animation as running.
   */
  BubbleAnimation bubbleanim;
  SelectAnimation selectanim;
  MoveToAnimation movetoanim;
  public InertionMoveToAnimation inertionmovetoanim;

  /**
   * Single DoAnim pass with time -1; SwitchToFloor calls it before changing floors.
   */
  public void StopAnim() {
    DoAnim(-1);
  }

  /**
   * Per-frame step: advances each animation to curtime and applies its result to camera, highlight
   * or bubble scale. While zoom or move animations run, text indexes are rebuilt with the
   * overloads that take a ratio; once MakeAnim ends an animation that still has onwaytofinish set,
   * one pass with the default overloads runs and the flag is cleared.
   */
  public void DoAnim(long curtime) {
    synchronized (gldata) {
      if ((selectanim != null) && (selectanim.needanim)) {
        selectanim.MakeAnim(curtime);
        // The highlight is repainted with the new alpha, then the polygon and stroke indexes are
        // rebuilt so the change is drawn.
        superalpha = selectanim.superalpha;
        RePainter.SelectPolygons(gldata, mapdata, indexator, selectdest, superalpha);
        indexator[mapdata.getCurrentFloorNum()].MakePolyIndexes(mapdata.getCurrentFloorNum(), gldata, mapdata, selectdest, highdest);
        indexator[mapdata.getCurrentFloorNum()].MakeLineStrokeIndexes(mapdata.getCurrentFloorNum(), gldata, mapdata, selectdest, highdest);
        needrefresh = true;
      }
      if ((zoomanim != null) && (((zoomanim.needanim)) || (zoomanim.onwaytofinish))) {
        boolean newflag = true;
        zoomanim.MakeAnim(curtime);
        if (zoomanim.needanim) {
          gldata.cam[gldata.camnum].zoom = zoomanim.zoom;
          if (gldata.bubble.needshowbubble) {
            gldata.bubble.zoom(gldata.cam[gldata.camnum]);
          }
          if (gldata.fromtobubble.needshowbubble) {
            gldata.fromtobubble.zoom(gldata.cam[gldata.camnum]);
          }
          if ((gldata.bubblefromhere.needshowbubble) && (gldata.bubblefromhere.floor == gldata.camnum)) {
            gldata.bubblefromhere.zoom(gldata.cam[gldata.camnum]);
          }
          if ((gldata.bubbletohere.needshowbubble) && (gldata.bubbletohere.floor == gldata.camnum)) {
            gldata.bubbletohere.zoom(gldata.cam[gldata.camnum]);
          }
          for (int i = 0; i < gldata.bubblescnt; i++) {
            if (gldata.gotobubles[i].floor == gldata.camnum) {
              gldata.gotobubles[i].zoom(gldata.cam[gldata.camnum]);
            }
          }

          for (PinColors pc : PinColors.values()) {
            List<PinBubble> pins = gldata.pins_coloured.get(pc);
            if (pins == null) {
              continue;
            }
            for (PinBubble pin : pins) {
              if (pin.floor == gldata.camnum) {
                pin.zoom(gldata.cam[gldata.camnum]);
              }
            }
          }

          indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, false, (float) screenHeight / (float) screenWidth);
          indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, true, (float) screenHeight / (float) screenWidth);
          needrefresh = true;
          newflag = false;
        }
        // newflag still true means no zoom was applied in this pass, so this is the single
        // finishing pass.
        if ((newflag) && (zoomanim.onwaytofinish)) {
          zoomanim.onwaytofinish = false;
          zoomanim.needanim = false;
          indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata);
          indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, true);
          needrefresh = true;
        }

      }
      if ((movetoanim != null) && (((movetoanim.needanim)) || (movetoanim.onwaytofinish))) {
        boolean newflag = true;
        movetoanim.MakeAnim(curtime);
        if (movetoanim.needanim) {
          // movetoanim.difx and dify are the pixel amounts applied for this step and are converted
          // to camera units like a drag.
          gldata.cam[gldata.camnum].difX += movetoanim.difx / (screenWidth * 0.5f) / gldata.cam[gldata.camnum].zoom;
          gldata.cam[gldata.camnum].difY += -movetoanim.dify / (screenWidth * 0.5f) / gldata.cam[gldata.camnum].zoom;
          indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, false, 1.f);
          indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, true, 1.f);
          needrefresh = true;
          newflag = false;
        }
        if ((newflag) && (movetoanim.onwaytofinish)) {
          movetoanim.onwaytofinish = false;
          indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata);
          indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, true);
          needrefresh = true;
        }
        if ((movetoanim.difx != 0) || (movetoanim.dify != 0)) {
          needrefresh = true;
        }

        // The inertial pan is advanced only inside the movetoanim block, so it moves the camera
        // only on passes where movetoanim is running or finishing.
        if ((inertionmovetoanim != null) && (inertionmovetoanim.needanim)) {
          inertionmovetoanim.MakeAnim(curtime);
          gldata.cam[gldata.camnum].difX += inertionmovetoanim.difx / (screenWidth * 0.5f) / gldata.cam[gldata.camnum].zoom;
          gldata.cam[gldata.camnum].difY += -inertionmovetoanim.dify / (screenWidth * 0.5f) / gldata.cam[gldata.camnum].zoom;
          if ((inertionmovetoanim.difx != 0) || (inertionmovetoanim.dify != 0)) {
            needrefresh = true;
          }
        }


      }
      // One scale value drives both the info and the from/to bubble, whichever is shown.
      if ((bubbleanim != null) && (bubbleanim.needanim)) {
        bubbleanim.MakeAnim(curtime);
        if (gldata.bubble.needshowbubble) {
          gldata.bubble.Scale(bubbleanim.zoom);
        }
        if (gldata.fromtobubble.needshowbubble) {
          gldata.fromtobubble.Scale(bubbleanim.zoom);
        }
        needrefresh = true;
      }
    }
  }

  /**
   * The tapped point animates toward the screen centre while one zoom-in step starts.
   */
  public void DoubleClick(int xf, int yf) {
    needrefresh = true;
    movetoanim = new MoveToAnimation(System.currentTimeMillis(), xf, yf, screenWidth / 2, screenHeight / 2);
    ZoomIn();
  }

  /**
   * Focus only marks the bubble for a different look on redraw; the from/to bubble uses 0 for
   * none, 1 for the left half and 2 for the right half.
   */
  public synchronized void ProcessBubbleFocusIn() {
    synchronized (gldata) {
      gldata.bubble.isFocused = true;
    }
    needrefresh = true;
  }

  /**
   * The tap is mapped to floor x and compared with the bubble's midpoint: origx 100 and origw 80
   * give a midpoint of 140, so a tap at 150 focuses the right half (2).
   */
  public synchronized void ProcessFromToBubbleFocusIn(int x, int y) {
    synchronized (gldata) {
      float x0 = gldata.cam[gldata.camnum].TransformX(0);
      float x2 = gldata.cam[gldata.camnum].TransformX(mapdata.floors[gldata.camnum].width);
      float xx = (x - x0) / (x2 - x0) * mapdata.floors[gldata.camnum].width;
      if (xx > gldata.fromtobubble.origx + gldata.fromtobubble.origw / 2f) {
        gldata.fromtobubble.isFocused = 2;
      } else {
        gldata.fromtobubble.isFocused = 1;
      }
    }
    needrefresh = true;
  }

  public synchronized void ProcessBubbleFocusOut() {
    synchronized (gldata) {
      gldata.bubble.isFocused = false;
    }
    needrefresh = true;
  }

  public synchronized void ProcessFromToBubbleFocusOut() {
    synchronized (gldata) {
      gldata.fromtobubble.isFocused = 0;
    }
    needrefresh = true;
  }

  /**
   * Sliding window of the five latest MOVE samples, oldest in t1/x1/y1 and newest in t5/x5/y5.
   * DOWN zeroes the times but keeps the coordinates, so a zero time marks an empty slot.
   */
  public long t1 = 0, t2 = 0, t3 = 0, t4 = 0, t5 = 0;
  public int x1 = 0, x2 = 0, x3 = 0, x4 = 0, x5 = 0, y1 = 0, y2 = 0, y3 = 0, y4 = 0, y5 = 0;

  /**
   * Turns raw touch events into panning. Input is ignored until a map is loaded.
   */
  public synchronized void ProcessClickEvent(int x, int y, byte acttype) {
    if (!loaded) {
      return;
    }
    long curtime = System.currentTimeMillis();
    synchronized (gldata) {
      switch (acttype) {
        // Aligns old with new so the next gesture starts with no pending delta.
        case MOTIONEVENT_ACTION_UP:
          oldX = newX;
          oldY = newY;
          break;
        // A new touch cancels any inertial pan and clears the sample times.
        case MOTIONEVENT_ACTION_DOWN:
          inertionmovetoanim = null;
          t1 = 0;
          t2 = 0;
          t3 = 0;
          t4 = 0;
          t5 = 0;
          oldX = x;
          oldY = y;
          newX = x;
          newY = y;
          firstX = x;
          firstY = y;
          break;
        case MOTIONEVENT_ACTION_MOVE:
          t1 = t2;
          t2 = t3;
          t3 = t4;
          t4 = t5;
          t5 = curtime;
          x1 = x2;
          x2 = x3;
          x3 = x4;
          x4 = x5;
          x5 = x;
          y1 = y2;
          y2 = y3;
          y3 = y4;
          y4 = y5;
          y5 = y;
          // Panning starts only when the Manhattan distance from the first touch point exceeds 5
          // px, so a tap does not move the map. From DOWN at (100,100), a move to (103,102) gives
          // 5 and is ignored, while (104,102) gives 6 and pans. Once started, each move pans by
          // its delta from the previous point.
          if ((Math.abs(x - firstX) + Math.abs(y - firstY)) > 5) {
            newX = x;
            newY = y;
            // Like gotobubbleclick, both axes are divided by half the screen width, and y is
            // negated.
            gldata.cam[gldata.camnum].difX += (newX - oldX) / (screenWidth * 0.5f) / gldata.cam[gldata.camnum].zoom;
            gldata.cam[gldata.camnum].difY += -(newY - oldY) / (screenWidth * 0.5f) / gldata.cam[gldata.camnum].zoom;
            indexator[gldata.camnum].MakeTextIndexes(gldata.camnum, gldata, this, mapdata, true);
            oldX = newX;
            oldY = newY;
            needrefresh = true;
          }
          break;
      }
    }
  }

  /**
   * Each event changes the current camera's rotx or roty by 1.0, and CENTRE resets both to 0;
   * unknown codes still request a redraw.
   */
  public void ProcessRotateEvent(byte acttype) {
    synchronized (gldata) {
      switch (acttype) {
        case ROTATEEVENT_X_DOWN:
          gldata.cam[gldata.camnum].rotx -= 1.0f;
          break;
        case ROTATEEVENT_X_UP:
          gldata.cam[gldata.camnum].rotx += 1.0f;
          break;
        case ROTATEEVENT_Y_DOWN:
          gldata.cam[gldata.camnum].roty -= 1.0f;
          break;
        case ROTATEEVENT_Y_UP:
          gldata.cam[gldata.camnum].roty += 1.0f;
          break;
        case ROTATEEVENT_CENTRE:
          gldata.cam[gldata.camnum].rotx = 0;
          gldata.cam[gldata.camnum].roty = 0;
          break;
      }
      needrefresh = true;
    }
  }

  /**
   * Writes to cam[camnum] without locking and also stores the value as the initial offset;
   * SwitchToMap sets camnum before calling it.
   */
  public void SetDif(float difx, float dify) {
    gldata.cam[gldata.camnum].difX = difx;
    gldata.cam[gldata.camnum].difY = dify;
    gldata.cam[gldata.camnum].initdifx = difx;
    gldata.cam[gldata.camnum].initdify = dify;
  }

  /**
   * Sets the zoom directly, with no clamping to minzoom or maxzoom.
   */
  public void SetZoom(float zoom) {
    gldata.cam[gldata.camnum].zoom = zoom;
  }

  public void rotate(float angle) {
    synchronized (gldata) {
      gldata.angle = angle;
      needrefresh = true;
    }
  }

  /**
   * Reads a signal log and draws it as coloured triangles. Each record is a line "x y", a line
   * with count n, then n lines of a network name and an RSSI value, with the RSSI after the last
   * space. Parsing finishes before any triangle is written, so a malformed file is caught, printed
   * and adds nothing.
   */
  public void restore(String path) {
    try {
      synchronized (this.gldata) {
        BufferedReader mywifilog = new BufferedReader(new FileReader(path));
        String s;
        int cnt = 0;
        ArrayList<Integer> list_x = new ArrayList<Integer>();
        ArrayList<Integer> list_y = new ArrayList<Integer>();
        ArrayList<ArrayList<String>> list_networks = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<Integer>> list_rssi = new ArrayList<ArrayList<Integer>>();
        while ((s = mywifilog.readLine()) != null) {
          cnt++;
          String[] atoms = s.split(" ");
          int x = Integer.parseInt(atoms[0]);
          int y = Integer.parseInt(atoms[1]);
          list_x.add(x);
          list_y.add(y);
          int n = Integer.parseInt(mywifilog.readLine());
          ArrayList<String> list_t_networks = new ArrayList<String>();
          ArrayList<Integer> list_t_rssi = new ArrayList<Integer>();
          for (int i = 0; i < n; i++) {
            String t = mywifilog.readLine();
            int last_ = t.lastIndexOf(" ");
            String name = t.substring(0, last_ - 1);
            String rssi = t.substring(last_ + 1, t.length());
            list_t_networks.add(name);
            list_t_rssi.add(Integer.parseInt(rssi));
          }
          list_networks.add(list_t_networks);
          list_rssi.add(list_t_rssi);
          needrefresh = true;
        }
        mywifilog.close();

        // Gives each distinct network name an id in order of first appearance across all records.
        HashMap<String, Integer> hashmap = new HashMap<String, Integer>();
        int uniq = 0;
        for (int i = 0; i < list_networks.size(); i++) {
          for (int j = 0; j < list_networks.get(i).size(); j++) {
            if (!hashmap.containsKey(list_networks.get(i).get(j))) {
              hashmap.put(list_networks.get(i).get(j), uniq);
              uniq++;
            }
          }
        }
        // Colours repeat every 7 ids, so ids 0 and 7 share a colour.
        ArrayList<Integer> list = ColorGenerator.create(7);
        for (int i = 0; i < cnt; i++) {
          int x = list_x.get(i);
          int y = list_y.get(i);
          // A green triangle of 10 units marks each logged position; trcnt counts triangles, each
          // with three xyz vertices in tr and three rgba colours in trc.
          gldata.data.trcnt++;
          gldata.data.tr.put((float) x);
          gldata.data.tr.put((float) y);
          gldata.data.tr.put(0);
          gldata.data.tr.put((float) x + 10);
          gldata.data.tr.put((float) y);
          gldata.data.tr.put(0);
          gldata.data.tr.put((float) x);
          gldata.data.tr.put((float) y + 10);
          gldata.data.tr.put(0);
          gldata.data.trc.put(0);
          gldata.data.trc.put(1);
          gldata.data.trc.put(0);
          gldata.data.trc.put(1);
          gldata.data.trc.put(0);
          gldata.data.trc.put(1);
          gldata.data.trc.put(0);
          gldata.data.trc.put(1);
          gldata.data.trc.put(0);
          gldata.data.trc.put(1);
          gldata.data.trc.put(0);
          gldata.data.trc.put(1);


          for (int j = 0; j < list_networks.get(i).size(); j++) {
            String name = list_networks.get(i).get(j);
            // Bar height is 125 plus the RSSI: -70 gives 55, so the bar spans from y - 5 up to y -
            // 60, and bars for successive networks step 20 units to the right.
            int rssi = 125 + list_rssi.get(i).get(j);
            int cc = list.get(hashmap.get(name) % 7);
            float r = (float) Color.red(cc) / 255;
            float g = (float) Color.green(cc) / 255;
            float b = (float) Color.blue(cc) / 255;
            x = list_x.get(i);
            y = list_y.get(i) - 5;
            gldata.data.trcnt++;
            gldata.data.tr.put((float) x + j * 20);
            gldata.data.tr.put((float) y);
            gldata.data.tr.put(0);
            gldata.data.tr.put((float) x + 15 + j * 20);
            gldata.data.tr.put((float) y);
            gldata.data.tr.put(0);
            gldata.data.tr.put((float) x + 15 + j * 20);
            gldata.data.tr.put((float) y - rssi);
            gldata.data.tr.put(0);
            gldata.data.trc.put(r);
            gldata.data.trc.put(g);
            gldata.data.trc.put(b);
            gldata.data.trc.put(1);
            gldata.data.trc.put(r);
            gldata.data.trc.put(g);
            gldata.data.trc.put(b);
            gldata.data.trc.put(1);
            gldata.data.trc.put(r);
            gldata.data.trc.put(g);
            gldata.data.trc.put(b);
            gldata.data.trc.put(1);

          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Clearing the list also empties it for any other holder of the same list, and the colour is
   * then removed from the map.
   */
  public void cleanmanypins(PinColors color) {
    List<PinBubble> pins = gldata.pins_coloured.get(color);
    if (pins != null) {
      pins.clear();
    }
    gldata.pins_coloured.remove(color);
  }


  /**
   * Replaces all pins of one colour with one pin per destination id, skipping negative ids. Each
   * pin takes its bitmap and texture from the colour's template bubble and is placed at the
   * destination on that destination's floor, zoomed with that floor's camera.
   */
  public void makemanypins(int[] dests, PinColors color) {
    cleanmanypins(color);
    PinBubble template = null;
    switch (color) {
      case RED:
        template = gldata.bubblefromhere;
        break;
      case BLUE:
        template = gldata.bubbletohere;
        break;
      case GREEN:
        template = gldata.bubblegreen;
        break;
      case YELLOW:
        template = gldata.bubbleyellow;
        break;
    }
    int t, w, h;
    List<PinBubble> pins = new ArrayList<PinBubble>();
    for (int i = 0; i < dests.length; i++) {
      int dest = dests[i];
      if (dest > -1) {
        PinBubble bubble = new PinBubble();
        Destination thedest = mapdata.destinations[dest];
        bubble.destinationx = thedest.x;
        bubble.destinationy = thedest.y;
        bubble.floor = thedest.level_num;
        bubble.bubblepieces[0] = template.bubblepieces[0];
        bubble.bubblewidth = bubble.bubblepieces[0].getWidth();
        bubble.bubbleheight = bubble.bubblepieces[0].getHeight();
        t = 0;
        // tw and th are the parts of the texture size, as returned by roundUpPower2, that the
        // bitmap covers; a width of 40 against a texture width of 64 gives tw = 0.625.
        int bubbletexturewidth = bubble.roundUpPower2(bubble.bubblewidth);
        int bubbletextureheight = bubble.roundUpPower2(bubble.bubbleheight);
        bubble.btextures[0] = template.btextures[0];
        bubble.textureload = false;
        bubble.zoom(gldata.cam[bubble.floor]);
        t = 0;
        w = bubble.bubblewidth;
        h = bubble.bubbleheight;
        float tw = (float) w / bubbletexturewidth;
        float th = (float) h / bubbletextureheight;
        // Six (u,v) pairs, (0,0),(tw,0),(0,th),(0,th),(tw,0),(tw,th), cover the quad as two
        // triangles.
        bubble.texturecoord.put(t++, 0);
        bubble.texturecoord.put(t++, 0);
        bubble.texturecoord.put(t++, tw);
        bubble.texturecoord.put(t++, 0);
        bubble.texturecoord.put(t++, 0);
        bubble.texturecoord.put(t++, th);
        bubble.texturecoord.put(t++, 0);
        bubble.texturecoord.put(t++, th);
        bubble.texturecoord.put(t++, tw);
        bubble.texturecoord.put(t++, 0);
        bubble.texturecoord.put(t++, tw);
        bubble.texturecoord.put(t++, th);
        bubble.needshowbubble = true;
        pins.add(bubble);
      }

    }
    // Stores the new list under its colour; ZoomMult and DoAnim find pins through this map.
    gldata.pins_coloured.put(color, pins);
  }

}
