/*
 * Converts loaded map data into the vertex, color and texture-coordinate buffers held by GLData,
 * plus per-floor index arrays in Indexator, ready for triangle drawing. PrepareFullData drives the
 * work: it hands each Indexator its floor's element counts, resets the buffers, then fills
 * polygons, outline strokes, polylines, texts and icons in that order. Each step takes its first
 * vertex index from the current buffer position, so the indices it stores are absolute. Strokes
 * and polylines share one vertex buffer and one color texture. The glyph atlas and line texture
 * are written once as PNG files in a cache directory and reused when present, while
 * PrepareGraphMain separately rebuilds the route band from a path of graph nodes, splitting it
 * where the floor changes.
 */
package com.symetix.main.androidlib.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.symetix.io.basictypes.DataReader;
import com.symetix.io.basictypes.DataWriter;
import com.symetix.io.basictypes.Deleter;
import com.symetix.main.androidlib.engine.MRect;
import com.symetix.model.MapData;
import com.symetix.model.geometry.ImageStyle;
import com.symetix.model.geometry.MapIcon;
import com.symetix.model.geometry.Polygon;
import com.symetix.model.geometry.Stroke;
import com.symetix.model.geometry.Text;
import com.symetix.model.geometry.math.mPoint;
import com.symetix.model.geometry.math.mVector;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds only static methods and constants; every result is written into the GLData, Data,
 * Indexator and map model objects passed in.
 */
public class Converter {
  /**
   * Width in pixels of the generated line texture; stroke and line texture u coordinates divide a
   * column position by it, so each palette slot's columns map into the 0–1 range.
   */
  public static final int TEXTURE_SIZE = 32;
  public static final int TEXTURE_SMALL_SIZE = 32;

  /**
   * Appends the components in order; callers later divide a buffer's position by 3, or by 2 for
   * coordinate buffers, to get the next vertex index.
   */
  private static final void PutPoint(FloatBuffer fb, float x, float y, float z) {
    fb.put(x);
    fb.put(y);
    fb.put(z);
  }

  private static final void PutPoint(FloatBuffer fb, float x, float y) {
    fb.put(x);
    fb.put(y);
  }

  /**
   * Appends every polygon's triangles, floor by floor, to the shared triangle buffers with one
   * RGBA color per vertex, and stores each polygon's vertex indices in polyind at the polygon's
   * position in its floor array. The index arrays must already be prepared by Allocate, and
   * vertextodrawTR and colorsTR must have room for every vertex or put throws
   * BufferOverflowException.
   */
  public static void PreparePolygons(MapData mapdata, GLData gldata, Indexator indexator[]) {
    for (int floornum = 0; floornum < mapdata.floors.length; floornum++) {
      int cnt = -1;
      for (Polygon p : mapdata.floors[floornum].polygons) {
        cnt++;
        int color = mapdata.polyStyles[p.style].fillNS;
        // Components are scaled from 0–255 to 0–1. A fillNS color whose alpha is below 0.1, that
        // is 25 or less out of 255, is replaced by the style's fillS color before splitting.
        float tt = 1.0f / 255.0f;
        if (Color.alpha(color) * tt < 0.1f)
          color = mapdata.polyStyles[p.style].fillS;
        float red = Color.red(color) * tt;
        float green = Color.green(color) * tt;
        float blue = Color.blue(color) * tt;
        float alpha = Color.alpha(color) * tt;
        // Depth grows with layer: layer 0 gets 200, layer 1 gets 400, and strokes and lines add
        // 100, so they sit between their layer and the next. The cast to short holds for layers up
        // to 162, since (162 + 1) * 200 = 32600.
        short z = (short) ((p.layernum + 1) * 200);
        switch (p.type) {
          // Vertices are already grouped in threes; each group is copied as one triangle, so the
          // indices simply count up from pos.
          case 4: {
            // pos is the index of the first vertex about to be written, since each vertex takes
            // three components; the same step opens all three cases.
            int pos = gldata.data.vertextodrawTR.position() / 3;
            for (int i = 0; i < p.vertecies.length / 3; i++) {
              gldata.data.vertextodrawTR.put(p.vertecies[i * 3 + 0].x);
              gldata.data.vertextodrawTR.put(p.vertecies[i * 3 + 0].y);
              gldata.data.vertextodrawTR.put(z);
              gldata.data.vertextodrawTR.put(p.vertecies[i * 3 + 1].x);
              gldata.data.vertextodrawTR.put(p.vertecies[i * 3 + 1].y);
              gldata.data.vertextodrawTR.put(z);
              gldata.data.vertextodrawTR.put(p.vertecies[i * 3 + 2].x);
              gldata.data.vertextodrawTR.put(p.vertecies[i * 3 + 2].y);
              gldata.data.vertextodrawTR.put(z);
              gldata.data.colorsTR.put(red);
              gldata.data.colorsTR.put(green);
              gldata.data.colorsTR.put(blue);
              gldata.data.colorsTR.put(alpha);
              gldata.data.colorsTR.put(red);
              gldata.data.colorsTR.put(green);
              gldata.data.colorsTR.put(blue);
              gldata.data.colorsTR.put(alpha);
              gldata.data.colorsTR.put(red);
              gldata.data.colorsTR.put(green);
              gldata.data.colorsTR.put(blue);
              gldata.data.colorsTR.put(alpha);
            }
            // One index per vertex; index values are shorts, so they are only correct while the
            // shared buffer holds fewer than 32768 vertices.
            indexator[floornum].polyind[cnt] = new short[p.vertecies.length];
            for (int i = 0; i < p.vertecies.length / 3; i++) {
              indexator[floornum].polyind[cnt][i * 3 + 0] = (short) (i * 3 + pos + 0);
              indexator[floornum].polyind[cnt][i * 3 + 1] = (short) (i * 3 + pos + 1);
              indexator[floornum].polyind[cnt][i * 3 + 2] = (short) (i * 3 + pos + 2);
            }
          }
          break;
          // Consecutive-triple layout: five vertices starting at pos 10 give triangles (10,11,12),
          // (11,12,13), (12,13,14), which is (5 - 2) * 3 = 9 indices.
          case 5: {
            int pos = gldata.data.vertextodrawTR.position() / 3;
            for (int i = 0; i < p.vertecies.length; i++) {
              gldata.data.vertextodrawTR.put(p.vertecies[i].x);
              gldata.data.vertextodrawTR.put(p.vertecies[i].y);
              gldata.data.vertextodrawTR.put(z);
              gldata.data.colorsTR.put(red);
              gldata.data.colorsTR.put(green);
              gldata.data.colorsTR.put(blue);
              gldata.data.colorsTR.put(alpha);
            }
            // Needs at least two vertices: two give an empty array, one gives a negative size and
            // NegativeArraySizeException.
            indexator[floornum].polyind[cnt] = new short[(p.vertecies.length - 2) * 3];
            int t = 0;
            for (int i = 0; i < p.vertecies.length - 2; i++) {
              indexator[floornum].polyind[cnt][t++] = (short) (pos + i);
              indexator[floornum].polyind[cnt][t++] = (short) (pos + i + 1);
              indexator[floornum].polyind[cnt][t++] = (short) (pos + i + 2);
            }
          }
          break;
          // Every triangle shares the first vertex: five vertices starting at pos 10 give
          // (10,11,12), (10,12,13), (10,13,14).
          case 6: {
            int pos = gldata.data.vertextodrawTR.position() / 3;
            for (int i = 0; i < p.vertecies.length; i++) {
              gldata.data.vertextodrawTR.put(p.vertecies[i].x);
              gldata.data.vertextodrawTR.put(p.vertecies[i].y);
              gldata.data.vertextodrawTR.put(z);
              gldata.data.colorsTR.put(red);
              gldata.data.colorsTR.put(green);
              gldata.data.colorsTR.put(blue);
              gldata.data.colorsTR.put(alpha);
            }
            indexator[floornum].polyind[cnt] = new short[(p.vertecies.length - 2) * 3];
            int t = 0;
            for (int i = 0; i < p.vertecies.length - 2; i++) {
              indexator[floornum].polyind[cnt][t++] = (short) (pos + 0);
              indexator[floornum].polyind[cnt][t++] = (short) (pos + i + 1);
              indexator[floornum].polyind[cnt][t++] = (short) (pos + i + 2);
            }
          }
        }
      }
    }
  }

  /**
   * Turns each closed outline into a band of width w drawn as textured triangles. For each vertex
   * it computes a miter offset, emits two vertices on either side, and indexes quads between
   * consecutive vertex pairs, including the pair that closes the loop. Vertices go to linesvertex
   * and texture coordinates to linescoord, which PrepareLines continues afterward, so stroke and
   * line indices share one numbering.
   */
  public static void PrepareStrokes(MapData mapdata, GLData gldata, Indexator indexator[], HashMap<Integer, Integer> hashmap) {
    for (int floornum = 0; floornum < mapdata.floors.length; floornum++) {
      int cnt = -1;
      for (Stroke st : mapdata.floors[floornum].strokes) {
        cnt++;
        // First vertex index of this stroke in linesvertex; all indices stored below are absolute.
        int indpos = gldata.data.linesvertex.position() / 3;
        int color = mapdata.polyStyles[st.style].strokeNS;
        // Each palette slot owns two texture columns, so slot k gives pos 2k + 1 and u = (2k + 1)
        // / 32, the boundary between its two columns; slot 3 gives u = 7/32 = 0.21875. The color
        // must be a key of hashmap, or unboxing the null result throws NullPointerException.
        int pos = hashmap.get(color) * 2 + 1;
        // Strokes sit 100 above their layer's polygons: layer 0 polygons at 200, its strokes at
        // 300.
        short z = (short) ((st.layernum + 1) * 200 + 100);
        // Width in map units: strength 150 gives w = 150 / 100 * 2 = 3, so each side reaches 1.5
        // from the outline; style 13 takes its width from style 12 instead.
        float w = mapdata.polyStyles[st.style].strength / 100.0f * 2.0f;
        if (st.style == 13)
          w = mapdata.polyStyles[st.style - 1].strength / 100.0f * 2.0f;
        int n = st.vertecies.length;
        float vv_x[] = new float[n];
        float vv_y[] = new float[n];
        // Closed outline: the neighbour before vertex 0 is the last vertex, and the neighbour
        // after the last is vertex 0.
        for (int i = 0; i < n; i++) {
          // get vectors
          float x1, y1;
          float x2, y2;
          float x3, y3;
          if (i - 1 >= 0) {
            x1 = st.vertecies[i - 1].x;
            y1 = st.vertecies[i - 1].y;
          } else {
            x1 = st.vertecies[n - 1].x;
            y1 = st.vertecies[n - 1].y;
          }
          x2 = st.vertecies[i].x;
          y2 = st.vertecies[i].y;
          if (i + 1 <= n - 1) {
            x3 = st.vertecies[i + 1].x;
            y3 = st.vertecies[i + 1].y;
          } else {
            x3 = st.vertecies[0].x;
            y3 = st.vertecies[0].y;
          }
          // v1 and v2 are the incoming and outgoing edges rotated by 90 degrees, that is the edge
          // normals, then scaled to unit length. Two equal consecutive points give zero length, an
          // infinite scale and NaN coordinates.
          float v1_x = (y1 - y2);
          float v1_y = (x2 - x1);
          float v2_x = (y2 - y3);
          float v2_y = (x3 - x2);
          float len = v1_x * v1_x + v1_y * v1_y;
          len = (float) (1.0 / Math.sqrt(len));
          v1_x *= len;
          v1_y *= len;
          len = v2_x * v2_x + v2_y * v2_y;
          len = (float) (1.0 / Math.sqrt(len));
          v2_x *= len;
          v2_y *= len;

          // The normalised sum of the two normals points along the corner's bisector.
          float v_x = v1_x + v2_x;
          float v_y = v1_y + v2_y;
          len = v_x * v_x + v_y * v_y;
          len = (float) (1.0 / Math.sqrt(len));
          v_x *= len;
          v_y *= len;

          // These three lines compute cross = v1.x * v2.y - v1.y * v2.x; its sign says which way
          // the outline turns here and chooses which way the bisector points.
          v2_x *= v1_y;
          v2_y *= v1_x;
          float cross = v2_y - v2_x;

          if (cross < 0) {
            vv_x[i] = v_x;
            vv_y[i] = v_y;
          } else {
            vv_x[i] = -v_x;
            vv_y[i] = -v_y;
          }

          // Dividing by the dot product with -v1 stretches the bisector so its component across
          // the incoming edge is 1, keeping the band equally wide on both edges. On a straight run
          // t is 1 and the vector stays a unit normal; at a right angle t has magnitude about
          // 0.707 and the vector grows to about 1.414, the miter length.
          float b_x = -v1_x;
          float b_y = -v1_y;
          float c_x = vv_x[i];
          float c_y = vv_y[i];
          float t = b_x * c_x + b_y * c_y;
          c_x = c_x / t;
          c_y = c_y / t;
          vv_x[i] = c_x;
          vv_y[i] = c_y;

        }

        // Emits two vertices per outline vertex, so vertex i of this stroke lands at indpos + 2i
        // (offset +w/2 along its miter) and indpos + 2i + 1 (offset -w/2).
        for (int i = 0; i < n; i++) {
          // get points
          float p1_x, p1_y;
          float p2_x, p2_y;
          float vv1_x, vv1_y;
          float v2_x, v2_y;

          p1_x = st.vertecies[i].x;
          p1_y = st.vertecies[i].y;
          vv1_x = vv_x[i];
          vv1_y = vv_y[i];
          if (i + 1 <= n - 1) {
            p2_x = st.vertecies[i + 1].x;
            p2_y = st.vertecies[i + 1].y;
            v2_x = vv_x[i + 1];
            v2_y = vv_y[i + 1];
          } else {
            p2_x = st.vertecies[0].x;
            p2_y = st.vertecies[0].y;
            v2_x = vv_x[0];
            v2_y = vv_y[0];
          }
          float t = w / 2.0f;
          float p00_x = p1_x + vv1_x * t;
          float p00_y = p1_y + vv1_y * t;
          float p10_x = p1_x - vv1_x * t;
          float p10_y = p1_y - vv1_y * t;

          // точки положим сами
          gldata.data.linesvertex.put(p00_x);
          gldata.data.linesvertex.put(p00_y);
          gldata.data.linesvertex.put(z);
          gldata.data.linesvertex.put(p10_x);
          gldata.data.linesvertex.put(p10_y);
          gldata.data.linesvertex.put(z);
          // то не точки, тут мы задаем координаты текстуры
          gldata.data.linescoord.put(pos / (float) TEXTURE_SIZE);
          gldata.data.linescoord.put(0.0f);
          gldata.data.linescoord.put(pos / (float) TEXTURE_SIZE);
          gldata.data.linescoord.put(1.0f);
        }

        // Six indices per vertex: the first six join the last pair to the first pair to close the
        // loop, the rest join pair i-1 to pair i. Three vertices at indpos 0 give 0,1,4, 4,5,1,
        // then 2,3,0, 0,1,3, then 4,5,2, 2,3,5.
        indexator[floornum].strokeind[cnt] = new short[st.vertecies.length * 6];
        int t = 0;
        indexator[floornum].strokeind[cnt][t++] = (short) (indpos + 0);
        indexator[floornum].strokeind[cnt][t++] = (short) (indpos + 1);
        indexator[floornum].strokeind[cnt][t++] = (short) (indpos - 2 + st.vertecies.length * 2);
        indexator[floornum].strokeind[cnt][t++] = (short) (indpos - 2 + st.vertecies.length * 2);
        indexator[floornum].strokeind[cnt][t++] = (short) (indpos - 1 + st.vertecies.length * 2);
        indexator[floornum].strokeind[cnt][t++] = (short) (indpos + 1);
        for (int i = 1; i < st.vertecies.length; i++) {
          indexator[floornum].strokeind[cnt][t++] = (short) (i * 2 + indpos);
          indexator[floornum].strokeind[cnt][t++] = (short) (i * 2 + indpos + 1);
          indexator[floornum].strokeind[cnt][t++] = (short) (i * 2 + indpos - 2);
          indexator[floornum].strokeind[cnt][t++] = (short) (i * 2 + indpos - 2);
          indexator[floornum].strokeind[cnt][t++] = (short) (i * 2 + indpos - 1);
          indexator[floornum].strokeind[cnt][t++] = (short) (i * 2 + indpos + 1);
        }
      }
    }
  }

  /**
   * Like PrepareStrokes but for open polylines: there are no wrap-around neighbours, the end
   * points get a plain perpendicular offset, and only n - 1 segments are indexed. It appends to
   * the same linesvertex and linescoord buffers right after the strokes and reads its styles from
   * lineStyles.
   */
  public static void PrepareLines(MapData mapdata, GLData gldata, Indexator indexator[], HashMap<Integer, Integer> hashmap) {
    for (int floornum = 0; floornum < mapdata.floors.length; floornum++) {
      int cnt = -1;
      for (Stroke st : mapdata.floors[floornum].lines) {
        cnt++;
        int indpos = gldata.data.linesvertex.position() / 3;
        // strokeNS_RGBA is the palette key, looked up in the same map as stroke colors; a missing
        // key throws NullPointerException on unboxing.
        int color = mapdata.lineStyles[st.style].strokeNS_RGBA;
        int pos = hashmap.get(color) * 2 + 1;
        short z = (short) ((st.layernum + 1) * 200 + 100);
        float w = mapdata.lineStyles[st.style].strength / 100.0f * 2.0f;
        int n = st.vertecies.length;
        float vv_x[] = new float[n];
        float vv_y[] = new float[n];
        // Interior points only; the two blocks below handle the ends. Those blocks read points 1
        // and n - 2, so every line needs at least two points, and with exactly two this loop does
        // not run.
        for (int i = 1; i < n - 1; i++) {
          // get vectors
          float x1, y1;
          float x2, y2;
          float x3, y3;
          x1 = st.vertecies[i - 1].x;
          y1 = st.vertecies[i - 1].y;
          x2 = st.vertecies[i].x;
          y2 = st.vertecies[i].y;
          x3 = st.vertecies[i + 1].x;
          y3 = st.vertecies[i + 1].y;
          // v1 is the incoming direction and v2 the outgoing direction reversed, both normalised
          // next.
          float v1_x = x2 - x1, v1_y = y2 - y1;
          float v2_x = x2 - x3, v2_y = y2 - y3;
          float len = v1_x * v1_x + v1_y * v1_y;
          len = (float) (1.0 / Math.sqrt(len));
          v1_x *= len;
          v1_y *= len;
          len = v2_x * v2_x + v2_y * v2_y;
          len = (float) (1.0 / Math.sqrt(len));
          v2_x *= len;
          v2_y *= len;
          // Rotating v1 by +90 degrees and v2 by -90 degrees turns both into the left-hand normal
          // of their own edge, so their sum is the corner bisector.
          float t = v1_x;
          v1_x = -v1_y;
          v1_y = t;
          t = v2_x;
          v2_x = v2_y;
          v2_y = -t;
          float v_x = v1_x + v2_x;
          float v_y = v1_y + v2_y;
          len = v_x * v_x + v_y * v_y;
          len = (float) (1.0 / Math.sqrt(len));
          v_x *= len;
          v_y *= len;
          v1_x *= v2_y;
          v1_y *= v2_x;
          // cross = n1.x * n2.y - n1.y * n2.x; a negative value keeps the bisector, any other
          // value flips it.
          float cross = v1_x - v1_y;
          if (cross < 0) {
            vv_x[i] = v_x;
            vv_y[i] = v_y;
          } else {
            vv_x[i] = -v_x;
            vv_y[i] = -v_y;
          }
          // The normal
          float b_x = y2 - y1;
          float b_y = -x2 + x1;
          len = b_x * b_x + b_y * b_y;
          len = (float) (1.0 / Math.sqrt(len));
          b_x *= len;
          b_y *= len;
          float c_x = vv_x[i];
          float c_y = vv_y[i];
          // Unlike PrepareStrokes, this multiplies by the dot product with the incoming edge's
          // unit right-hand normal instead of dividing, so the offset shrinks at corners: straight
          // runs keep length 1, a right-angle corner gets length about 0.707.
          float t1 = b_x * c_x + b_y * c_y;
          c_x *= t1;
          c_y *= t1;
          vv_x[i] = c_x;
          vv_y[i] = c_y;
        }
        {
          // Start cap: the unit right-hand normal of the first segment, halved, so the first point
          // spans w/4 to each side instead of the w/2 a straight interior point gets.
          float x1 = st.vertecies[0].x;
          float y1 = st.vertecies[0].y;
          float x2 = st.vertecies[1].x;
          float y2 = st.vertecies[1].y;
          float v1_x = (y2 - y1);
          float v1_y = (-x2 + x1);
          float len = v1_x * v1_x + v1_y * v1_y;
          len = (float) (1.0 / Math.sqrt(len));
          v1_x *= len;
          v1_y *= len;
          vv_x[0] = v1_x * 0.5f;
          vv_y[0] = v1_y * 0.5f;
        }
        {
          // End cap: the same halved normal, taken from the last segment.
          float x1 = st.vertecies[n - 2].x;
          float y1 = st.vertecies[n - 2].y;
          float x2 = st.vertecies[n - 1].x;
          float y2 = st.vertecies[n - 1].y;
          float v1_x = (y2 - y1);
          float v1_y = (-x2 + x1);
          float len = v1_x * v1_x + v1_y * v1_y;
          len = (float) (1.0 / Math.sqrt(len));
          v1_x *= len;
          v1_y *= len;
          vv_x[n - 1] = v1_x * 0.5f;
          vv_y[n - 1] = v1_y * 0.5f;
        }

        // Emits the two offset vertices and their texture coordinates per point, laid out as in
        // PrepareStrokes: point i at indpos + 2i and indpos + 2i + 1.
        for (int i = 0; i < n; i++) {
          // get points
          float p1_x, p1_y;
          float vv1_x, vv1_y;

          p1_x = st.vertecies[i].x;
          p1_y = st.vertecies[i].y;
          vv1_x = vv_x[i];
          vv1_y = vv_y[i];
          float t = w / 2;
          float p00_x = p1_x + vv1_x * t;
          float p00_y = p1_y + vv1_y * t;
          float p10_x = p1_x - vv1_x * t;
          float p10_y = p1_y - vv1_y * t;

          // точки положим сами
          gldata.data.linesvertex.put(p00_x);
          gldata.data.linesvertex.put(p00_y);
          gldata.data.linesvertex.put(z);
          gldata.data.linesvertex.put(p10_x);
          gldata.data.linesvertex.put(p10_y);
          gldata.data.linesvertex.put(z);
          // то не точки, тут мы задаем координаты текстуры
          gldata.data.linescoord.put(pos / (float) TEXTURE_SIZE);
          gldata.data.linescoord.put(0.0f);
          gldata.data.linescoord.put(pos / (float) TEXTURE_SIZE);
          gldata.data.linescoord.put(1.0f);
        }

        // Two triangles per segment join pair i-1 to pair i; there is no closing segment, so n
        // points give (n - 1) * 6 indices.
        indexator[floornum].linesind[cnt] = new short[(st.vertecies.length - 1) * 6];
        int t = 0;
        for (int i = 1; i < st.vertecies.length; i++) {
          indexator[floornum].linesind[cnt][t++] = (short) (i * 2 + indpos);
          indexator[floornum].linesind[cnt][t++] = (short) (i * 2 + indpos + 1);
          indexator[floornum].linesind[cnt][t++] = (short) (i * 2 + indpos - 2);
          indexator[floornum].linesind[cnt][t++] = (short) (i * 2 + indpos - 2);
          indexator[floornum].linesind[cnt][t++] = (short) (i * 2 + indpos - 1);
          indexator[floornum].linesind[cnt][t++] = (short) (i * 2 + indpos + 1);
        }
      }
    }
  }

  /**
   * Rebuilds all drawing data for a map: sets flags and background, prepares the index arrays,
   * resets buffers, fills geometry in a fixed order, loads or generates the cached textures in
   * precalcdir, and decodes the bubble and pin bitmaps whose resource ids come from myR.
   */
  public static void PrepareFullData(MapData mapdata, GLData gldata, Indexator indexator[], String precalcdir, Context context, MyCustomR myR) {
    // The whole rebuild runs under gldata's monitor, so other code that synchronizes on gldata
    // sees the data only before or after the full rebuild.
    synchronized (gldata) {
      gldata.data.needreset = true;
      gldata.data.dataexist = true;
      // Only floor 0's background color is used; its ARGB int is split into components scaled to
      // 0–1, so a red of 0x80 becomes 128 / 255 ≈ 0.502.
      int color = mapdata.floors[0].background;
      gldata.data.backgroundcolor[0] = Color.red(color) / 255.0f;
      gldata.data.backgroundcolor[1] = Color.green(color) / 255.0f;
      gldata.data.backgroundcolor[2] = Color.blue(color) / 255.0f;
      gldata.data.backgroundcolor[3] = Color.alpha(color) / 255.0f;

      // Allocate receives each floor's polygon, stroke, line, icon and text counts before any
      // Prepare step runs, since those steps store into polyind[cnt], strokeind[cnt] and the
      // others by position.
      for (int floornum = 0; floornum < mapdata.floors.length; floornum++)
        indexator[floornum].Allocate(mapdata.floors[floornum].polygons.length,
            mapdata.floors[floornum].strokes.length, mapdata.floors[floornum].lines.length,
            mapdata.floors[floornum].icons.length, mapdata.floors[floornum].texts.length);
      // Called once, before any step appends vertices, because every step derives its indices from
      // the buffers' current positions.
      gldata.ResetBuffers();
      for (int floornum = 0; floornum < mapdata.floors.length; floornum++)
        Log.d("POINTS", "floor=" + floornum + " map size: " + mapdata.floors[floornum].width + " " + mapdata.floors[floornum].height);
      long starttime = System.currentTimeMillis();
      PreparePolygons(mapdata, gldata, indexator);
      long endtime = System.currentTimeMillis();
      Log.d("PERF", "pre parepolygons in " + (starttime - endtime) + "ms");

      // The line texture is generated only when supertexture.png is not already in precalcdir;
      // otherwise the cached file is decoded as is.
      if (!Deleter.existFile(precalcdir + "/" + "supertexture" + ".png"))
        GenLineTexture(mapdata.hashmap, "texture2", "supertexture", precalcdir + "/", context, myR);
      gldata.data.linetexture = BitmapFactory.decodeFile(precalcdir + "/" + "supertexture" + ".png");
      starttime = System.currentTimeMillis();
      // Strokes must run before lines: both append to linesvertex, and each records indices from
      // the buffer position it finds.
      PrepareStrokes(mapdata, gldata, indexator, mapdata.hashmap);
      PrepareLines(mapdata, gldata, indexator, mapdata.hashmap);
      endtime = System.currentTimeMillis();
      Log.d("PERF", "prepare stroke and lines in " + (starttime - endtime) + "ms");

      starttime = System.currentTimeMillis();
      // An IOException while reading or writing the glyph cache is printed, leaving texts
      // unprepared or partly prepared while icons and bubbles are still set up.
      try {
        PrepareTextsNEW(mapdata, gldata.data, indexator, precalcdir);
      } catch (IOException e) {
        e.printStackTrace();
      }
      endtime = System.currentTimeMillis();
      Log.d("PERF", "prepare texts " + (starttime - endtime) + "ms");

      starttime = System.currentTimeMillis();
      PrepareIcons(mapdata, gldata, indexator);
      endtime = System.currentTimeMillis();
      Log.d("PERF", "prepare icons in " + (starttime - endtime) + "ms");
      gldata.data.textureflag = true;
      starttime = System.currentTimeMillis();
      // Slots 0–5 of the info bubble and 0–3 of the from/to bubble receive their pieces; each pin
      // uses slot 0 only.
      gldata.bubble.bubblepieces[0] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_anchor);
      gldata.bubble.bubblepieces[1] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_background);
      gldata.bubble.bubblepieces[2] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_left);
      gldata.bubble.bubblepieces[3] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_right);
      gldata.bubble.bubblepieces[4] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_info_s_new);
      gldata.bubble.bubblepieces[5] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_info_ns_new);
      gldata.fromtobubble.bubblepieces[0] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_anchor);
      gldata.fromtobubble.bubblepieces[1] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_background);
      gldata.fromtobubble.bubblepieces[2] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_left);
      gldata.fromtobubble.bubblepieces[3] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_bubble_right);
      gldata.bubblefromhere.bubblepieces[0] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_item_pin_red);
      gldata.bubbletohere.bubblepieces[0] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_item_pin_blue);
      {
        // The pin is copied into the top-left corner of a bitmap whose sides come from
        // roundUpPower2 of the pin's width and height; eraseColor(0) keeps the padding
        // transparent.
        gldata.bubbleyellow.bubblepieces[0] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_item_pin_blue);
        Paint mPaint;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int bubblewidth = gldata.bubbleyellow.bubblepieces[0].getWidth();
        int bubbleheight = gldata.bubbleyellow.bubblepieces[0].getHeight();
        int bubbletexturewidth = gldata.bubbleyellow.roundUpPower2(bubblewidth);
        int bubbletextureheight = gldata.bubbleyellow.roundUpPower2(bubbleheight);
        Bitmap newbubble = Bitmap.createBitmap(bubbletexturewidth, bubbletextureheight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(newbubble);
        newbubble.eraseColor(0);
        mCanvas.drawBitmap(gldata.bubbleyellow.bubblepieces[0], 0.0f, 0.0f, mPaint);

        gldata.bubbleyellow.btextures[0] = newbubble;
        gldata.bubbleyellow.textureload = false;
        gldata.bubbleyellow.needcreatebubble = true;
      }
      {
        // Same padded copy as the yellow bubble, built from the same drawable_item_pin_blue
        // resource.
        gldata.bubblegreen.bubblepieces[0] = BitmapFactory.decodeResource(context.getResources(), myR.drawable_item_pin_blue);
        Paint mPaint;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int bubblewidth = gldata.bubblegreen.bubblepieces[0].getWidth();
        int bubbleheight = gldata.bubblegreen.bubblepieces[0].getHeight();
        int bubbletexturewidth = gldata.bubblegreen.roundUpPower2(bubblewidth);
        int bubbletextureheight = gldata.bubblegreen.roundUpPower2(bubbleheight);
        Bitmap newbubble = Bitmap.createBitmap(bubbletexturewidth, bubbletextureheight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(newbubble);
        newbubble.eraseColor(0);
        mCanvas.drawBitmap(gldata.bubblegreen.bubblepieces[0], 0.0f, 0.0f, mPaint);

        gldata.bubblegreen.btextures[0] = newbubble;
        gldata.bubblegreen.textureload = false;
        gldata.bubblegreen.needcreatebubble = true;
      }
      endtime = System.currentTimeMillis();
      Log.d("PERF", "prepare bubblepieces" + (starttime - endtime) + "ms");
    }
  }

  /**
   * Writes one textured quad per icon, floor by floor, with texture coordinates taken from the
   * icon's image rectangle in its atlas, and records six indices per icon in iconsind. Atlas
   * bitmaps and per-atlas index buffers are copied from mapdata onto gldata.data, and these
   * assignments repeat on each floor pass.
   */
  public static void PrepareIcons(MapData mapdata, GLData gldata, Indexator indexator[]) {
    for (int floornum = 0; floornum < mapdata.floors.length; floornum++) {
      gldata.data.iconscnt = mapdata.iconscnt;
      gldata.data.iconstexture = new Bitmap[gldata.data.iconscnt];
      for (int i = 0; i < gldata.data.iconscnt; i++)
        gldata.data.iconstexture[i] = mapdata.iconstexture[i];
      gldata.data.allcnt = mapdata.iconscnt;
      gldata.data.indIcons = new ShortBuffer[mapdata.iconscnt];
      for (int i = 0; i < mapdata.iconscnt; i++)
        gldata.data.indIcons[i] = ShortBuffer.allocate(1000);
      int cnt = -1;
      for (MapIcon icon : mapdata.floors[floornum].icons) {
        cnt++;
        // First vertex of this icon's quad in iconsvertex, which keeps growing across floors.
        int indpos = gldata.data.iconsvertex.position() / 3;
        float cx = icon.x;
        float cy = icon.y;
        ImageStyle style = mapdata.imageStyles[icon.style];
        // The image is found by atlas file name plus image name, and below the atlas by file name
        // alone; a missing key makes unboxing throw NullPointerException.
        int imagenum = mapdata.HMiconimagename.get(style.NSfName + "/" + style.NSimName);
        // Icon sizes are stored in hundredths: w = 200 gives 2.0 map units, and a center x of 10
        // places the quad from 9 to 11.
        float w = icon.w * 0.01f;
        float h = icon.h * 0.01f;
        float x = cx - w / 2;
        // x, y is the quad's lower-left corner, the center minus half the size.
        float y = cy - h / 2;

        // non satured copy
        // left bottom
        PutPoint(gldata.data.iconsvertex, x + 0, y + 0, 0.0f);
        // right bottom
        PutPoint(gldata.data.iconsvertex, x + w, y + 0, 0.0f);
        // left top
        PutPoint(gldata.data.iconsvertex, x + 0, y + h, 0.0f);
        // right top
        PutPoint(gldata.data.iconsvertex, x + w, y + h, 0.0f);

        //coordinates
        int atlasnum = mapdata.HMiconfilename.get(style.NSfName);
        // Texture coordinates are the image's pixel rectangle divided by the atlas size: in a
        // 256-pixel-wide atlas, x = 64 and w = 32 give u from 0.25 to 0.375.
        float bigw = mapdata.iconstexture[atlasnum].getWidth();
        float bigh = mapdata.iconstexture[atlasnum].getHeight();
        // sp is an inset applied to every edge; at 0 the coordinates land exactly on the
        // rectangle's edges.
        float sp = 0;
        PutPoint(gldata.data.iconscoord, (mapdata.imageinfos[imagenum].x) / bigw + sp, (mapdata.imageinfos[imagenum].y) / bigh + sp);
        PutPoint(gldata.data.iconscoord, (mapdata.imageinfos[imagenum].x + mapdata.imageinfos[imagenum].w) / bigw - sp, (mapdata.imageinfos[imagenum].y) / bigh + sp);
        PutPoint(gldata.data.iconscoord, (mapdata.imageinfos[imagenum].x) / bigw + sp, (mapdata.imageinfos[imagenum].y + mapdata.imageinfos[imagenum].h) / bigh - sp);
        PutPoint(gldata.data.iconscoord, (mapdata.imageinfos[imagenum].x + mapdata.imageinfos[imagenum].w) / bigw - sp, (mapdata.imageinfos[imagenum].y + mapdata.imageinfos[imagenum].h) / bigh - sp);

        // Triangles (0,1,2) and (2,1,3) over the corner order left-bottom, right-bottom, left-top,
        // right-top cover the quad.
        indexator[floornum].iconsind[cnt] = new short[2 * 3];
        int t = 0;
        indexator[floornum].iconsind[cnt][t++] = (short) (indpos + 0);
        indexator[floornum].iconsind[cnt][t++] = (short) (indpos + 1);
        indexator[floornum].iconsind[cnt][t++] = (short) (indpos + 2);
        indexator[floornum].iconsind[cnt][t++] = (short) (indpos + 2);
        indexator[floornum].iconsind[cnt][t++] = (short) (indpos + 1);
        indexator[floornum].iconsind[cnt][t++] = (short) (indpos + 3);
      }
    }
  }

  /**
   * Height of num text lines at fontsize, using the paint's recommended line spacing.
   */
  private static final float CalcH(float fontsize, int num) {
    Paint mPaint = new Paint();
    mPaint.setTextSize(fontsize);
    return num * mPaint.getFontSpacing();
  }

  /**
   * Width in pixels of text[i] at fontsize.
   */
  private static final float CalcWBeta(float fontsize, String text[], int i) {
    Paint mPaint = new Paint();
    mPaint.setTextSize(fontsize);
    return mPaint.measureText(text[i]);
  }

  /**
   * Sums per-glyph widths from lens, looked up by each character's index in hashmap; every
   * character must be a key, or unboxing throws NullPointerException.
   */
  private static final float CalcLen(float lens[], HashMap<String, Integer> hashmap, String text) {
    float sum = 0;
    for (int i = 0; i < text.length(); i++)
      sum += lens[hashmap.get(text.substring(i, i + 1))];
    return sum;
  }

  /**
   * Lays out every text label as one textured quad per character, using a shared glyph atlas. The
   * atlas image and its .inf layout file are generated in dirname when either is missing; the
   * layout is then read back, and each label is split into lines, sized, aligned, rotated and
   * written into the current text batch, with six indices per character stored in textsind. The
   * atlas bitmap is decoded last into data.alpatexture.
   */
  public static void PrepareTextsNEW(MapData mapdata, Data data, Indexator indexator[], String dirname) throws IOException {
    long starttime = System.currentTimeMillis();
    if (!Deleter.existFile(dirname + "/" + "uniqueStrings" + ".inf") || !Deleter.existFile(dirname + "/" + "uniqueStrings" + ".png")) {
      GenTexture(mapdata, dirname + "/", GetUniq(mapdata), mapdata.magicsize, "uniqueStrings");
      Log.d("PERF", "prepare kill " + (System.currentTimeMillis() - starttime));
    }
    // Layout file format, in the order GenTexture writes it: the glyph string, the glyph count,
    // then x, y, width and height per glyph as ints.
    FileInputStream fin = new FileInputStream(dirname + "/" + "uniqueStrings" + ".inf");
    String uniqueString = DataReader.readString(fin);
    int glyphcount = DataReader.readInt(fin);
    float xlet[] = new float[glyphcount], ylet[] = new float[glyphcount], wlet[] = new float[glyphcount], hlet[] = new float[glyphcount];
    for (int i = 0; i < glyphcount; i++) {
      // Values are stored as tenths of a pixel, so 1234 reads back as 123.4.
      xlet[i] = DataReader.readInt(fin) * 0.1f;
      ylet[i] = DataReader.readInt(fin) * 0.1f;
      wlet[i] = DataReader.readInt(fin) * 0.1f;
      hlet[i] = DataReader.readInt(fin) * 0.1f;
    }
    fin.close();
    // Widths are remeasured at mapdata.magicsize, the size GenTexture is called with, and glyph k
    // is the k-th character of the stored string in both len and hashmap.
    float len[] = GetLens(uniqueString, mapdata.magicsize);
    HashMap<String, Integer> hashmap = GetHashMap(uniqueString);

    long starttime1 = System.currentTimeMillis();
    int listpos = 0;
    for (int floornum = 0; floornum < mapdata.floors.length; floornum++) {
      int cnt = -1;
      for (Text text : mapdata.floors[floornum].texts) {
        cnt++;
        // Vertex index where this label starts in the current batch; data.textvertextodraw must
        // already hold a batch at index 0.
        int indpos = data.textvertextodraw.get(listpos).position() / 3;
        // Each character takes four vertices, and a batch holds at most 32000, which keeps indices
        // within a short. At indpos 31990 a 5-character label needs 31990 + 20 = 32010 and moves
        // to a fresh batch starting at 0. The new vertex buffer holds 32000 vertices of 3 floats
        // of 4 bytes, and the coordinate buffer 32000 pairs of 2 floats.
        if (mapdata.strings[text.string_id].length() * 4 + indpos > 32000) {
          listpos++;
          ByteBuffer vertexbytes = ByteBuffer.allocateDirect(12 * 32000);
          vertexbytes.order(ByteOrder.nativeOrder());
          data.textvertextodraw.add(vertexbytes.asFloatBuffer());
          ByteBuffer coordbytes = ByteBuffer.allocateDirect(8 * 32000);
          coordbytes.order(ByteOrder.nativeOrder());
          data.texturecoord.add(coordbytes.asFloatBuffer());
          data.indTextsCnt.add(0);
          data.indTexts.add(ShortBuffer.allocate(85000));
          data.textvertextodraw.get(listpos).position(0);
          data.texturecoord.get(listpos).position(0);
          indpos = data.textvertextodraw.get(listpos).position() / 3;
        }
        // Stores which batch holds this label's vertices.
        text.listpos = listpos;
        // One slot per line: n division positions give n + 1 lines, which GenRectBetaNEW fills.
        String array[] = new String[text.divisions_position.length + 1];
        MRect rect[] = GenRectBetaNEW(mapdata, text, array);
        // The bounding box is centered on the origin, so the rotation below turns the label about
        // its own center.
        MRect megarect = GenMegaRectNEW(rect);
        text.megarectw = megarect.w;
        text.megarecth = megarect.h;

        // Records the first line's font size for this label.
        data.textsize[floornum][cnt] = rect[0].fontsize;

        // работаем с каждой строкой
        int numLet = 0;
        for (int i = 0; i < array.length; i++)
          numLet += array[i].length();

        // Lines start at the box's minimum y, and each one raises y by its own height.
        float y = megarect.y;
        int letterscount = 0;
        // The label angle is stored in degrees.
        float cosa = (float) Math.cos(text.angle / 180.0f * Math.PI);
        float sina = (float) Math.sin(text.angle / 180.0f * Math.PI);
        float cx = 0.0f, cy = 0.0f;

        for (int i = 0; i < array.length; i++) {
          float h = rect[i].h;
          String line = array[i];
          float x = megarect.x;
          switch (mapdata.textStyles[text.style_no].horizontal_alignment) {
            case 0:
              x += 0;
              break;
            case 1:
              x += megarect.w - rect[i].w;
              break;
            case 2:
              x += (megarect.w - rect[i].w) * 0.5f;
              break;
          }
          // Total of this line's glyph widths, used to share out the line's measured width.
          float realw = CalcLen(len, hashmap, line);
          for (int j = 0; j < line.length(); j++) {
            // новая буква
            letterscount++;
            int k = hashmap.get(line.substring(j, j + 1));
            float f = len[k] / realw;
            float w = rect[i].w * f;
            float xx, yy;
            // левый нижний
            xx = (x + 0 - cx) * cosa + (y + 0 - cy) * (-sina) + cx;
            yy = (x + 0 - cx) * sina + (y + 0 - cy) * cosa + cy;
            data.textvertextodraw.get(listpos).put(xx);
            data.textvertextodraw.get(listpos).put(yy);
            data.textvertextodraw.get(listpos).put(0.0f);
            // Set the deltas
            if (i == 0 && j == 0) {
              text.lastdx = xx - 0;
              text.lastdy = yy - 0;
            }

            // правый нижний
            xx = (x + w - cx) * cosa + (y + 0 - cy) * (-sina) + cx;
            yy = (x + w - cx) * sina + (y + 0 - cy) * cosa + cy;
            data.textvertextodraw.get(listpos).put(xx);
            data.textvertextodraw.get(listpos).put(yy);
            data.textvertextodraw.get(listpos).put(0.0f);
            // правый верхний
            xx = (x + w - cx) * cosa + (y + h - cy) * (-sina) + cx;
            yy = (x + w - cx) * sina + (y + h - cy) * cosa + cy;
            data.textvertextodraw.get(listpos).put(xx);
            data.textvertextodraw.get(listpos).put(yy);
            data.textvertextodraw.get(listpos).put(0.0f);
            // левый верхний
            xx = (x + 0 - cx) * cosa + (y + h - cy) * (-sina) + cx;
            yy = (x + 0 - cx) * sina + (y + h - cy) * cosa + cy;
            data.textvertextodraw.get(listpos).put(xx);
            data.textvertextodraw.get(listpos).put(yy);
            data.textvertextodraw.get(listpos).put(0.0f);

            // factor is 1/512, turning atlas pixel positions into 0–1 coordinates for the
            // 512-pixel-square atlas GenTexture draws. ylet is the bottom of the glyph's row in
            // bitmap pixels, where y grows downward, so the quad edge at y takes (ylet - hlet) /
            // 512 and the edge at y + h takes ylet / 512.
            float factor = 0.001953125f;
            // текстурная координата
            // левый нижний
            data.texturecoord.get(listpos).put(factor * xlet[k]);
            data.texturecoord.get(listpos).put(factor * (ylet[k] - hlet[k]));
            // правый нижний
            data.texturecoord.get(listpos).put(factor * (xlet[k] + wlet[k]));
            data.texturecoord.get(listpos).put(factor * (ylet[k] - hlet[k]));
            // правый верхний
            data.texturecoord.get(listpos).put(factor * (xlet[k] + wlet[k]));
            data.texturecoord.get(listpos).put(factor * ylet[k]);
            // левый верхний
            data.texturecoord.get(listpos).put(factor * xlet[k]);
            data.texturecoord.get(listpos).put(factor * ylet[k]);
            // The next character starts at this one's right edge.
            x += w;
          }
          y += h;
        }

        // (2 * 3) индексов на каждый символ, т.к. буквы рисуются парой треугольников
        indexator[floornum].textsind[cnt] = new short[letterscount * 6];
        int t = 0;
        // Per character, triangles (0,1,2) and (0,3,2) over lower-left, lower-right, upper-right,
        // upper-left: the second character of a label at indpos 8 uses 12,13,14 and 12,15,14.
        for (int i = 0; i < letterscount; i++) {
          indexator[floornum].textsind[cnt][t++] = (short) (i * 4 + indpos + 0);
          indexator[floornum].textsind[cnt][t++] = (short) (i * 4 + indpos + 1);
          indexator[floornum].textsind[cnt][t++] = (short) (i * 4 + indpos + 2);
          indexator[floornum].textsind[cnt][t++] = (short) (i * 4 + indpos + 0);
          indexator[floornum].textsind[cnt][t++] = (short) (i * 4 + indpos + 3);
          indexator[floornum].textsind[cnt][t++] = (short) (i * 4 + indpos + 2);
        }
      }
    }
    long endtime = System.currentTimeMillis();
    Log.d("VIEW", (starttime1 - endtime) + "");
    // Decodes the atlas image written by GenTexture, in this call or an earlier one.
    data.alpatexture = BitmapFactory.decodeFile(dirname + "/" + "uniqueStrings" + ".png");
  }

  /**
   * Builds the color texture for strokes and lines: two columns per palette slot, each row tinted
   * with the slot's RGB and with the alpha from column 0 of the drawable_texture2 resource, plus
   * two columns of a fixed route color at the right edge. The result is saved as resfilename.png
   * in dirname; parentfilename only appears in the log message.
   */
  private static void GenLineTexture(HashMap<Integer, Integer> palette, String parentfilename, String resfilename,
                                     String dirname, Context context, MyCustomR myR) {
    Bitmap mybmp = BitmapFactory.decodeResource(context.getResources(), myR.drawable_texture2);
    Log.d("REQ", dirname + parentfilename + ".png");
    // Width is fixed at 32 columns and height follows the source drawable. Slot k fills columns 2k
    // and 2k + 1, so slots must stay below 15: slot 15 would share columns 30 and 31, which the
    // route color overwrites, and higher slots fall outside the bitmap, where setPixel throws
    // IllegalArgumentException.
    int width = TEXTURE_SIZE, height = mybmp.getHeight();
    Bitmap newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Columns no slot fills stay fully transparent.
    newbmp.eraseColor(0);
    // general cycle on colors
    for (int color : palette.keySet()) {
      int pos = palette.get(color);
      pos *= 2;
      for (int i = 0; i < height; i++) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int newalpha;
        // Column 0 of the source gives each row's alpha, so every color fades the same way across
        // the band's width.
        newalpha = Color.alpha(mybmp.getPixel(0, i));
        newbmp.setPixel(pos, i, Color.argb(newalpha, red, green, blue));
        newbmp.setPixel(pos + 1, i, Color.argb(newalpha, red, green, blue));
      }
    }
    for (int i = 0; i < height; i++) {
      int newalpha = Color.alpha(mybmp.getPixel(0, i));
      // The route color's alpha is sharpened to 255 - (255 - a) * 4, clamped at 0: a = 200 gives
      // 35, a = 255 stays 255, and any a up to 191 ends at 0.
      newalpha = 0xFF - (0xFF - newalpha) * 4;
      if (newalpha < 0)
        newalpha = 0;
      // color 0xAA1EAA
      newbmp.setPixel(TEXTURE_SIZE - 1, i, Color.argb(newalpha, 0xAA, 0x1E, 0xAA));
      newbmp.setPixel(TEXTURE_SIZE - 2, i, Color.argb(newalpha, 0xAA, 0x1E, 0xAA));
    }

    FileOutputStream output;
    try {
      output = new FileOutputStream(dirname + resfilename + ".png");
      // PNG is lossless and the quality argument is ignored for it; any failure here is only
      // printed, so the file may not be written.
      newbmp.compress(Bitmap.CompressFormat.PNG, 1, output);
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The bitmap is released once saved; later code decodes the file instead.
    newbmp.recycle();
  }

  /**
   * Draws each glyph of text into a 512-pixel-square atlas row by row, records each glyph's
   * rectangle in filename.inf, and saves the image as filename.png in dirname. The record order is
   * what PrepareTextsNEW reads back.
   */
  private static void GenTexture(MapData mapdata, String dirname, String text, float fontsize, String filename) throws IOException {
    // space is both the horizontal gap between glyphs and the vertical gap between rows, in
    // pixels.
    int width = 512, space = 5;
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setStyle(Paint.Style.FILL);
    // Every glyph is drawn in the text color of text style 0.
    int textcolor = mapdata.textStyles[0].u_text_color;
    mPaint.setColor(textcolor);
    mPaint.setTextSize(fontsize);
    Paint.FontMetrics fm = mPaint.getFontMetrics();
    float height = mPaint.getFontSpacing();
    Bitmap mBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
    Canvas mCanvas = new Canvas(mBitmap);
    mBitmap.eraseColor(0);
    float lens[] = GetLens(text, fontsize);
    FileOutputStream fout = new FileOutputStream(dirname + filename + ".inf");
    DataWriter.writeString(text, fout);
    DataWriter.writeInt(text.length(), fout);
    int pos = 0, linenum = 0;
    // Each pass fills one row and advances pos past the characters it took.
    while (pos < text.length()) {
      linenum++;
      int oldpos = pos;
      float sum = 0;
      // take as many letters as fit into one row of the texture
      while (true) {
        // A glyph joins the row only while the widths so far, its own width and one gap per glyph
        // stay below 512: with 100 pixels used by 3 glyphs, a 20-pixel glyph needs 100 + 20 + 4 *
        // 5 = 140.
        if (pos >= text.length() || sum + lens[pos] + (pos - oldpos + 1) * space >= width)
          break;
        sum += lens[pos];
        pos++;
      }
      String substr = text.substring(oldpos, pos);
      float dx = 0;
      for (int i = 0; i < substr.length(); i++) {
        // Left bottom
        mCanvas.drawText(substr.substring(i, i + 1), dx, linenum * (space + height) - fm.descent, mPaint);
        dx += space + mPaint.measureText(substr.substring(i, i + 1));
        // Recorded x is the gaps before the glyph plus the measured width of the row's preceding
        // characters, y is the row's bottom line, and width and height are the glyph width and
        // line spacing, each multiplied by 10 and truncated to an int.
        DataWriter.writeInt((int) (10.0f * (i * space + mPaint.measureText(substr.substring(0, i)))), fout);
        DataWriter.writeInt((int) (10.0f * (linenum * (space + height))), fout);
        DataWriter.writeInt((int) (10.0f * mPaint.measureText(substr.substring(i, i + 1))), fout);
        DataWriter.writeInt((int) (10.0f * height), fout);
      }
    }
    fout.close();

    FileOutputStream output = new FileOutputStream(dirname + filename + ".png");
    mBitmap.compress(Bitmap.CompressFormat.PNG, 1, output);
    output.close();
    mBitmap.recycle();
  }

  /**
   * Collects each distinct character of every label on every floor in first-seen order: labels
   * "abba" and "bc" give "abc", and no labels give an empty string.
   */
  private static String GetUniq(MapData mapdata) {
    Set<String> set = new HashSet<String>();
    String uniqueString = "";
    for (int floornum = 0; floornum < mapdata.floors.length; floornum++) {
      for (Text text : mapdata.floors[floornum].texts) {
        String s = mapdata.strings[text.string_id];
        for (int i = 0; i < s.length(); i++) {
          if (!set.contains(s.substring(i, i + 1))) {
            uniqueString += s.substring(i, i + 1);
            set.add(s.substring(i, i + 1));
          }
        }
      }
    }
    return uniqueString;
  }

  /**
   * One measured width per character of s, in the same order, so index k matches glyph k.
   */
  private static float[] GetLens(String s, float fontsize) {
    float lens[] = new float[s.length()];
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setTextSize(fontsize);
    for (int i = 0; i < s.length(); i++) {
      lens[i] = mPaint.measureText(s.substring(i, i + 1));
    }
    return lens;
  }

  /**
   * Maps each one-character string to its position in s; the unique string used here means no key
   * repeats.
   */
  private static HashMap<String, Integer> GetHashMap(String s) {
    HashMap<String, Integer> map = new HashMap<String, Integer>();
    for (int i = 0; i < s.length(); i++)
      map.put(s.substring(i, i + 1), i);
    return map;
  }

  /**
   * Box as wide as the widest line and as tall as all lines at the first line's height, centered
   * on the origin: widths 4 and 6 at height 1 give x -3, y -1, w 6, h 2. An empty array throws on
   * data[0].
   */
  private static final MRect GenMegaRectNEW(MRect data[]) {
    float maxw = 0.0f;
    for (int i = 0; i < data.length; i++)
      if (data[i].w > maxw)
        maxw = data[i].w;
    float maxh = data[0].h * data.length;
    return new MRect((-0.5f) * maxw, (-0.5f) * maxh, maxw, maxh, 0);
  }

  /**
   * Splits the label string at its division positions into texts, which must have one more slot
   * than there are divisions, and returns one unpositioned rectangle per line in map units.
   */
  private static final MRect[] GenRectBetaNEW(MapData mapdata, Text text, String texts[]) {
    String s = mapdata.strings[text.string_id];
    int del = text.divisions_position.length;
    if (del != 0) {
      // The first piece ends before the first division and middle pieces run from one division to
      // the next; the last piece starts one character after the final division.
      texts[0] = s.substring(0, text.divisions_position[0]);
      for (int i = 1; i < del; i++)
        texts[i] = s.substring(text.divisions_position[i - 1], text.divisions_position[i]);
      texts[texts.length - 1] = s.substring(text.divisions_position[del - 1] + 1, s.length());
    }
    else
      texts[0] = s;

    // The style's font size is divided by 50 in integer arithmetic and pixel sizes by 300: a style
    // size of 1500 gives font size 30, and a line measuring 150 pixels gets width 0.5.
    int fontsize = mapdata.textStyles[text.style_no].fontsize / 50;
    MRect rects[] = new MRect[texts.length];
    for (int i = 0; i < texts.length; i++) {
      float w = CalcWBeta(fontsize, texts, i) / 300.0f;
      float h = CalcH(fontsize, 1) / 300.0f;
      rects[i] = new MRect(0.0f, 0.0f, w, h, fontsize);
    }

    return rects;
  }

  /**
   * Alternative layout with a fixed font size of 666, every rectangle as tall as all lines
   * together, and each line centered in the label's box at text.x, text.y; here the last piece
   * starts at the final division itself.
   */
  private static final MRect[] GenRectBeta(MapData mapdata, Text text, String texts[]) {
    String s = mapdata.strings[text.string_id];
    int del = text.divisions_position.length;
    if (del != 0) {
      texts[0] = s.substring(0, text.divisions_position[0]);
      for (int i = 1; i < del; i++)
        texts[i] = s.substring(text.divisions_position[i - 1], text.divisions_position[i]);
      texts[texts.length - 1] = s.substring(text.divisions_position[del - 1], s.length());
    } else
      texts[0] = s;
    int w;
    int h;
    int fontsize = 666;
    MRect rects[] = new MRect[texts.length];
    for (int i = 0; i < texts.length; i++) {
      // width
      w = (int) (CalcWBeta(fontsize, texts, i) + 1);
      // height
      h = (int) (CalcH(fontsize, texts.length) + 1);
      // center rect inside wanted rect
      int dx = (text.width - w) / 2;
      int dy = (text.height - h) / 2;
      // find up left corner
      float x1 = dx + text.x;
      float y1 = text.y + dy;
      rects[i] = new MRect(x1, y1, w, h, fontsize);
    }
    return rects;
  }

  /**
   * Builds the route band for a path of graph node indices. The path is cut into runs of
   * consecutive nodes on the same floor, and each run is drawn by PrepareGraph into the shared
   * graph buffers and indexed into that floor's graphind. graph must hold at least one node.
   */
  public static void PrepareGraphMain(int graph[], MapData mapdata, GLData gldata, Indexator[] indexator) {
    int floorvisit[] = new int[mapdata.floors.length];
    // floorvisit counts how many runs start on each floor: the first node's floor plus each floor
    // entered after a change.
    floorvisit[mapdata.grafNodes[graph[0]].floor]++;
    int floorchange = 0;
    for (int i = 1; i < graph.length; i++)
      if (mapdata.grafNodes[graph[i]].floor != mapdata.grafNodes[graph[i - 1]].floor) {
        floorchange++;
        floorvisit[mapdata.grafNodes[graph[i]].floor]++;
      }
    int nodecnt[] = new int[mapdata.floors.length];
    for (int i = 0; i < graph.length; i++) {
      nodecnt[mapdata.grafNodes[graph[i]].floor]++;
    }
    // A run of k nodes has k - 1 segments of six indices, so a floor needs (nodes - runs) * 6. For
    // floors A, A, B, B, B, A, floor A has 3 nodes in 2 runs and gets 6 indices, floor B has 3
    // nodes in 1 run and gets 12.
    for (int floornum = 0; floornum < mapdata.floors.length; floornum++) {
      if (nodecnt[floornum] != 0)
        indexator[floornum].graphind = new short[(nodecnt[floornum] - floorvisit[floornum]) * 6];
      else
        indexator[floornum].graphind = new short[0];
    }

    // The graph buffers are rewound so the new route replaces the previous one and vertex
    // numbering starts at 0.
    gldata.data.graphcoord.position(0);
    gldata.data.graphvertex.position(0);
    int nextslot[] = new int[mapdata.floors.length];
    {
      int last = 0, dif = 0;
      // cur scans forward while the floor matches that of the run's first node at last; when it
      // stops, graph[last..cur-1] is one run, or the tail of the path if the end was reached.
      for (int cur = 1; cur < graph.length; cur++) {
        while (mapdata.grafNodes[graph[cur]].floor == mapdata.grafNodes[graph[last]].floor) {
          cur++;
          if (cur >= graph.length)
            break;
        }
        int[] v = new int[cur - 1 - last + 1];
        System.arraycopy(graph, last, v, 0, cur - 1 - last + 1);
        // Each run becomes its own band. nextslot holds the next free slot in that floor's graphind, and
        // dif holds the first vertex index of this run in the shared graph buffers.
        PrepareGraph(v, mapdata, gldata, indexator, nextslot[mapdata.grafNodes[graph[last]].floor], dif);
        // Each node contributes two vertices.
        dif += v.length * 2;
        // to the next time
        nextslot[mapdata.grafNodes[graph[last]].floor] += (cur - 1 - last) * 6;
        // The next run begins at cur, and the loop's own increment starts its scan one node
        // further.
        last = cur - 1;
        last++;
      }
    }
  }

  /**
   * Draws one same-floor run as a band of fixed width, building per-node offsets in the same steps
   * as PrepareLines, and writes six indices per segment into the graphind of the run's floor from
   * slot t, offset by dif vertices. graph needs at least two nodes.
   */
  public static void PrepareGraph(int graph[], MapData mapdata, GLData gldata, Indexator[] indexator, int t, int dif) {
    // The band is 20 map units wide, and every vertex sits at depth 0.
    float w = 20.0f;
    short z = 0;
    int n = graph.length;
    mVector vv[] = new mVector[n];
    // Interior nodes: the bisector of the two rotated edge vectors, flipped by the cross-product
    // sign, as in PrepareLines.
    for (int i = 1; i < n - 1; i++) {
      // get vectors
      float x1, y1;
      float x2, y2;
      float x3, y3;
      x1 = mapdata.grafNodes[graph[i - 1]].x;
      y1 = mapdata.grafNodes[graph[i - 1]].y;
      x2 = mapdata.grafNodes[graph[i]].x;
      y2 = mapdata.grafNodes[graph[i]].y;
      x3 = mapdata.grafNodes[graph[i + 1]].x;
      y3 = mapdata.grafNodes[graph[i + 1]].y;
      mVector v1 = new mVector(x2 - x1, y2 - y1);
      mVector v2 = new mVector(x2 - x3, y2 - y3);
      v1.Norm();
      v2.Norm();
      mVector v11 = new mVector((-v1.vy), v1.vx);
      mVector v21 = new mVector(v2.vy, (-v2.vx));
      mVector v = v11.Plus(v21);
      v.Norm();
      if (v11.CrossProduct(v21) < 0) {
        vv[i] = v;
      } else {
        vv[i] = v.Reverse();
      }
      mVector b = new mVector(x2 - x1, y2 - y1);
      mVector b1 = new mVector(b.vy, (-b.vx));
      b1.Norm();
      mVector c = new mVector(vv[i].vx, vv[i].vy);
      // Here the bisector is scaled by 1 / b1.Scal(c), as PrepareStrokes divides, rather than
      // multiplied as in PrepareLines.
      c = c.Mult(1.0f / b1.Scal(c));
      vv[i] = c;
    }

    //compute boundary normals
    {
      // End nodes use the perpendicular of their segment without the 0.5 factor PrepareLines
      // applies to its ends.
      float x1 = mapdata.grafNodes[graph[0]].x, y1 = mapdata.grafNodes[graph[0]].y;
      float x2 = mapdata.grafNodes[graph[1]].x, y2 = mapdata.grafNodes[graph[1]].y;
      {
        mVector v1 = new mVector(x2 - x1, y2 - y1);
        mVector v2 = new mVector(v1.vy, (-v1.vx));
        v2.Norm();
        vv[0] = v2;
      }
    }
    {
      float x1 = mapdata.grafNodes[graph[n - 2]].x, y1 = mapdata.grafNodes[graph[n - 2]].y;
      float x2 = mapdata.grafNodes[graph[n - 1]].x, y2 = mapdata.grafNodes[graph[n - 1]].y;
      mVector v1 = new mVector(x2 - x1, y2 - y1);
      mVector v2 = new mVector(v1.vy, (-v1.vx));
      v2.Norm();
      vv[n - 1] = v2;
    }

    // Writes the pair for node i on each pass and, on the last pass, the pair for the final node
    // too, giving two vertices per node: node i at dif + 2i and dif + 2i + 1.
    for (int i = 0; i < n - 1; i++) {
      // get points
      float x1 = mapdata.grafNodes[graph[i]].x, y1 = mapdata.grafNodes[graph[i]].y;
      float x2 = mapdata.grafNodes[graph[i + 1]].x, y2 = mapdata.grafNodes[graph[i + 1]].y;
      mPoint p1 = new mPoint(x1, y1);
      mPoint p2 = new mPoint(x2, y2);

      mVector vv1 = vv[i];
      mVector vv2;
      if (i + 1 <= n - 1)
        vv2 = vv[i + 1];
      else
        vv2 = vv[0];

      // Half the width to each side of the node along its offset vector.
      mPoint p00 = p1.Plus(vv1.Mult(w / 2));
      mPoint p10 = p1.Plus(vv1.Mult(-w / 2));
      mPoint p01 = p2.Plus(vv2.Mult(w / 2));
      mPoint p11 = p2.Plus(vv2.Mult(-w / 2));

      PutPoint(gldata.data.graphvertex, p00.x, p00.y, z);
      PutPoint(gldata.data.graphvertex, p10.x, p10.y, z);
      // 0.96875 is 31/32. With a 32-pixel texture laid out as GenLineTexture writes it, this falls
      // between columns 30 and 31, the two columns holding the fixed route color, so linear
      // filtering samples only that color.
      PutPoint(gldata.data.graphcoord, 0.96875f, 0.0f);
      PutPoint(gldata.data.graphcoord, 0.96875f, 1.0f);

      if (i == n - 2) {
        PutPoint(gldata.data.graphvertex, p01.x, p01.y, z);
        PutPoint(gldata.data.graphvertex, p11.x, p11.y, z);
        PutPoint(gldata.data.graphcoord, 0.96875f, 0.0f);
        PutPoint(gldata.data.graphcoord, 0.96875f, 1.0f);
      }
    }

    // All nodes of a run share the floor of its first node.
    int floor = mapdata.grafNodes[graph[0]].floor;
    {
      for (int i = 1; i < graph.length; i++) {
        // Segment i joins pair i-1 to pair i with two triangles; t advances by six per segment,
        // matching the nextslot bookkeeping in PrepareGraphMain.
        indexator[floor].graphind[t++] = (short) (i * 2 + dif);
        indexator[floor].graphind[t++] = (short) (i * 2 + dif + 1);
        indexator[floor].graphind[t++] = (short) (i * 2 + dif - 2);
        indexator[floor].graphind[t++] = (short) (i * 2 + dif - 2);
        indexator[floor].graphind[t++] = (short) (i * 2 + dif - 1);
        indexator[floor].graphind[t++] = (short) (i * 2 + dif + 1);
      }
    }

  }
}
