/*
 * Builds the GL index buffers for one floor of the map: it copies the precomputed index array of
 * each item into the matching buffer in GLData, skipping items that fail a visibility test, and
 * stores how many shorts each buffer now holds. Polygons and strokes are filtered by style alpha
 * or by selected and highlighted destinations. Icons are spread over one buffer per atlas, and the
 * graph array is copied whole. Labels are also moved: each one's screen position comes from the
 * current camera, its vertices in the text vertex buffer are shifted to match, and overlap with a
 * paired label decides whether it is drawn. Allocate must run, and each per-item array must be
 * filled in the floor's item order, before any Make method.
 */
package com.symetix.main.androidlib.controls;

import android.graphics.Color;

import com.symetix.model.MapData;
import com.symetix.model.geometry.MapIcon;
import com.symetix.model.geometry.Polygon;
import com.symetix.model.geometry.Stroke;
import com.symetix.model.geometry.Text;

public class Indexator {
	/**
	 * One index array per item, found by the item's position in the floor's polygons, strokes,
	 * lines, texts or icons array; the Make methods count that position while walking the floor
	 * arrays.
	 */
	short[][] iconsind, textsind;
	short[][] polyind, strokeind, linesind;
	short[] graphind;

	/**
	 * Creates only the outer arrays, so each entry stays null until set; the sizes must equal the
	 * floor's item counts or the Make methods index past the end.
	 */
	public void Allocate(int npolys, int nstrokes, int nlines, int nicons, int ntexts) {

		polyind = new short[npolys][];
		strokeind = new short[nstrokes][];
		linesind = new short[nlines][];
		textsind = new short[ntexts][];
		iconsind = new short[nicons][];
	}

	/**
	 * A polygon is copied when its style's alfP flag is set or its destination is marked in
	 * selectdest or highdest; a negative destIndex skips both lookups. Kept arrays are packed from
	 * 0, so kept polygons with 6 and 12 indices give indPolCnt 18. The backing array of indPol
	 * must hold every kept index.
	 */
	public void MakePolyIndexes(int floornum, GLData gldata, MapData mapdata, boolean[] selectdest,
			boolean[] highdest) {
		int k = 0;
		short indices[] = gldata.data.indPol.array();

		int cnt = -1;
		for (Polygon p : mapdata.floors[floornum].polygons) {
			cnt++;
			if (mapdata.polyStyles[p.style].alfP == true || ((p.destIndex >= 0) && (selectdest[p.destIndex] == true))
					|| ((p.destIndex >= 0) && (highdest[p.destIndex] == true))) {
				System.arraycopy(polyind[cnt], 0, indices, k, polyind[cnt].length);
				k += polyind[cnt].length;

			}

		}
		gldata.data.indPolCnt = k;
	}

	public void MakeLineStrokeIndexes(int floornum, GLData gldata, MapData mapdata, boolean[] selectdest,
			boolean[] highdest) {
		int k = 0;
		short indices[] = gldata.data.indStroke.array();

		int cnt = -1;

		for (Stroke s : mapdata.floors[floornum].lines) {
			cnt++;
			// Color.alpha returns the top byte of the ARGB colour, 0..255, so lines with alpha 0
			// or 1 are left out.
			if (Color.alpha(mapdata.lineStyles[s.style].strokeNS_RGBA) > 1) {
				System.arraycopy(linesind[cnt], 0, indices, k, linesind[cnt].length);
				k += linesind[cnt].length;
			}
		}
		gldata.data.indStrokeCnt = k;

		indices = gldata.data.indStroke.array();

		// k is not reset, so strokes are appended after the lines in the same buffer and the count
		// stored below covers both.
		cnt = -1;
		for (Stroke s : mapdata.floors[floornum].strokes) {
			cnt++;
			// Strokes take their colour from the polygon style. They are also kept when their
			// destination is selected or highlighted, even if that colour is transparent.
			if ((Color.alpha(mapdata.polyStyles[s.style].strokeNS) > 1) || ((s.destid >= 0) && (selectdest[s.destid]))
					|| ((s.destid >= 0) && (highdest[s.destid]))) {
				System.arraycopy(strokeind[cnt], 0, indices, k, strokeind[cnt].length);
				k += strokeind[cnt].length;
			}
		}
		gldata.data.indStrokeCnt = k;
	}

	/**
	 * Passes offsetonly false, so every label large enough is moved and may be indexed.
	 */
	public void MakeTextIndexes(int floornum, GLData gldata, Controller control, MapData mapdata) {
		MakeTextIndexes(floornum, gldata, control, mapdata, false);
	}

	/**
	 * Unlike the other overload, a label whose centre falls outside -1..1 horizontally or outside
	 * -ylimit..ylimit vertically is marked visible but is neither moved nor indexed.
	 */
	public void MakeTextIndexes(int floornum, GLData gldata, Controller control, MapData mapdata, boolean offsetonly, float ylimit) {
		// Other code that locks the same gldata cannot interleave with the vertex moves and count
		// updates.
		synchronized (gldata) {
			int k = 0;
			int listpos = 0;
			short indices[] = gldata.data.indTexts.get(listpos).array();

			int cnt = -1;
			if (Math.abs(gldata.cam[gldata.camnum].zoom - (float) gldata.cam[gldata.camnum].maxzoom) < 0.000001)
				;

			// Because every flag is cleared first, the pair test sees as visible only labels
			// handled earlier in this pass, so of two overlapping paired labels the earlier one
			// wins.
			for (Text t : mapdata.floors[floornum].texts) {
				t.visible = false;
			}
			for (Text t : mapdata.floors[floornum].texts) {
				t.visible = false;
				// Texts that share a listpos must be contiguous. On each change the finished
				// list's count is stored and filling restarts at 0 in the next list's buffer, so a
				// list met twice loses its first count.
				if (t.listpos != listpos) {
					gldata.data.indTextsCnt.set(listpos, k);
					k = 0;
					listpos = t.listpos;
					indices = gldata.data.indTexts.get(listpos).array();
				}
				cnt++;

				// Padding in pixels is turned into these units by doubling it and dividing by half
				// the screen width: 10 px on a 1080 px screen gives 20 / 540 ≈ 0.037.
				float labelw = t.width * gldata.cam[gldata.camnum].zoom;
				float labelh = t.height * gldata.cam[gldata.camnum].zoom;
				// skip labels whose area on screen is too small for the text
				if ((labelw < t.megarectw + (float) mapdata.textStyles[t.style_no].horizontal_padding * 2
						/ (control.screenWidth * 0.5f))
						|| (labelh < t.megarecth + (float) mapdata.textStyles[t.style_no].vertical_padding * 2
								/ (control.screenWidth * 0.5f))) {
				} else {

					float x = t.x;
					float y = t.y;
					float scx = gldata.cam[gldata.camnum].TransformX(x);
					float scy = gldata.cam[gldata.camnum].TransformYNEW(y);
					// Alignment 0 adds the padding to the pixel anchor and 1 subtracts it; any
					// other value leaves the anchor as it is.
					switch (mapdata.textStyles[t.style_no].horizontal_alignment) {
					case 0:
						scx += mapdata.textStyles[t.style_no].horizontal_padding;
						break;
					case 1:
						scx -= mapdata.textStyles[t.style_no].horizontal_padding;
						break;
					}
					switch (mapdata.textStyles[t.style_no].vertical_alignment) {
					case 0:
						scy += mapdata.textStyles[t.style_no].vertical_padding;
						break;
					case 1:
						scy -= mapdata.textStyles[t.style_no].vertical_padding;
						break;
					}
					// Pixels become -1..1 units: scx 810 on a 1080 px screen gives (810 - 540) /
					// 540 = 0.5.
					float newdx = (scx - gldata.cam[gldata.camnum].screenWidth / 2)
							/ (gldata.cam[gldata.camnum].screenWidth / 2);
					float newdy = (scy - gldata.cam[gldata.camnum].screenHeight / 2)
							/ (gldata.cam[gldata.camnum].screenHeight / 2);
					float nnx = 0.0f;
					float nny = 0.0f;
					// The centre moves by half the spare room between the text rectangle and the
					// box. A label that passed the size test has labelw above megarectw, so
					// megarectw 0.2 and labelw 0.3 give nnx -0.05 for alignment 0 and 0.05 for 1.
					switch (mapdata.textStyles[t.style_no].horizontal_alignment) {
					case 0:
						nnx = (t.megarectw - labelw) * 0.5f;
						break;
					case 1:
						nnx = (t.megarectw - labelw) * (-0.5f);
						break;
					}
					switch (mapdata.textStyles[t.style_no].vertical_alignment) {
					case 0:
						nny = (t.megarecth - labelh) * 0.5f;
						break;
					case 1:
						nny = (t.megarecth - labelh) * (-0.5f);
						break;
					}
					// The offset is rotated by the label's angle in degrees so it runs along the
					// label.
					float cosa = (float) Math.cos((t.angle / 180.0f) * Math.PI);
					float sina = (float) Math.sin((t.angle / 180.0f) * Math.PI);
					newdx += cosa * nnx - sina * nny;
					newdy += sina * nnx + cosa * nny;

					if ((newdx < -1) || (newdx > 1) || (newdy < (-1) * ylimit) || (newdy > 1 * ylimit)) {
						t.visible = true;
					} else {

						if (textsind[cnt].length != 0) {
							int fst;
							// Each vertex is three floats, so the smaller of the first two indices
							// times 3 is the offset of the first vertex's x.
							if (textsind[cnt][0] < textsind[cnt][1])
								fst = textsind[cnt][0];
							else
								fst = textsind[cnt][1];
							fst *= 3;

							// Taking t.lastdx off that stored x gives where the block was last
							// placed; dx and dy are how far it must move to reach newdx and newdy.
							float lastdx = gldata.data.textvertextodraw.get(listpos).get(fst) - t.lastdx;
							float lastdy = gldata.data.textvertextodraw.get(listpos).get(fst + 1) - t.lastdy;

							float dx = (newdx - lastdx);
							float dy = (newdy - lastdy);
							// With offsetonly set, only the shift of the first label reaching this
							// point is stored, and nothing is moved or counted.
							gldata.newTdx = dx;
							gldata.newTdy = dy;
							if (offsetonly == true)
								return;
							boolean willbedrawflag = true;

							// The box in device units is kept on the Text so that later labels in
							// this pass can test against it.
							t.left = (newdx - t.megarectw * 0.5f);
							t.right = (t.megarectw * 0.5f + newdx);
							t.top = (t.megarecth * 0.5f + newdy);
							t.bottom = (newdy - t.megarecth * 0.5f);

							// hide the label if it overlaps its visible paired label
							if (t.text_pair_num != -1) {
								// A pair whose visible flag is false, whether hidden or not yet
								// reached, never blocks this label.
								Text pt = mapdata.floors[floornum].texts[t.text_pair_num];

								if ((t.right < pt.left) || (t.left > pt.right) || (t.bottom > pt.top)
										|| (t.top < pt.bottom) 
										||	(pt.visible == false) 
										) {
								} else {
									willbedrawflag = false;
								}
							}
							// Here visible means drawn; the five-argument overload marks a label
							// visible even when its pair hides it.
							if (willbedrawflag == true) {
								t.visible = true;
							}

							int first;
							int last;

							if (textsind[cnt][0] < textsind[cnt][1])
								first = textsind[cnt][0];
							else
								first = textsind[cnt][1];

							last = textsind[cnt].length;
							// first is the smaller of the first two indices and last the larger of the
							// last two. The vertices first..last are treated as one block, which needs
							// at least two indices. For example, 40,41 ... 46,47 gives 8 vertices,
							// or 24 floats.
							if (textsind[cnt][last - 1] > textsind[cnt][last - 2])
								last = textsind[cnt][last - 1];
							else
								last = textsind[cnt][last - 2];

							// move the label's vertices from their last position to the new one
							gldata.data.textvertextodraw.get(listpos).position(first * 3);
							// The whole block first..last is read in one call; the loop shifts
							// only x and y and leaves z as stored.
							float[] tempf = new float[(last - first + 1) * 3];

							gldata.data.textvertextodraw.get(listpos).get(tempf);

							for (int i = first; i <= last; i++) {
								int st = (i - first) * 3;
								tempf[st] += dx;
								tempf[st + 1] += dy;
							}
							// get advanced the buffer position, so it is reset before the block is
							// written back in place.
							gldata.data.textvertextodraw.get(listpos).position(first * 3);
							gldata.data.textvertextodraw.get(listpos).put(tempf);

							if (willbedrawflag == true) {

								if (gldata.data.textsize[floornum][cnt] > 0.06D / gldata.cam[gldata.camnum].zoom) {
								}

								// Vertices move even for a hidden label, but only drawn labels add
								// their indices, packed from k.
								System.arraycopy(textsind[cnt], 0, indices, k, textsind[cnt].length);
								k += textsind[cnt].length;
							}
						}
					}
				}
			}
			// Stores the count for the last list, or for list 0 when the floor has no texts.
			gldata.data.indTextsCnt.set(listpos, k);
		}

	}

	/**
	 * Works like the six-argument overload but skips the on-screen test. Every label large enough
	 * is moved and marked visible, and it is indexed unless its pair hides it. Width is tested
	 * before the height is worked out.
	 */
	public void MakeTextIndexes(int floornum, GLData gldata, Controller control, MapData mapdata, boolean offsetonly) {
		synchronized (gldata) {
			int k = 0;
			int listpos = 0;
			short indices[] = gldata.data.indTexts.get(listpos).array();

			int cnt = -1;
			if (Math.abs(gldata.cam[gldata.camnum].zoom - (float) gldata.cam[gldata.camnum].maxzoom) < 0.000001)
				;

			for (Text t : mapdata.floors[floornum].texts) {
				t.visible = false;
			}
			for (Text t : mapdata.floors[floornum].texts) {

				if (t.listpos != listpos) {
					gldata.data.indTextsCnt.set(listpos, k);
					k = 0;
					listpos = t.listpos;
					indices = gldata.data.indTexts.get(listpos).array();
				}
				cnt++;

				float labelw = t.width * gldata.cam[gldata.camnum].zoom;
				float padding = (float) mapdata.textStyles[t.style_no].horizontal_padding * 2
						/ (control.screenWidth * 0.5f);
				if ( (labelw < t.megarectw + padding)) {
				} else {
					float labelh = t.height * gldata.cam[gldata.camnum].zoom;
					float padding1 = (float) mapdata.textStyles[t.style_no].vertical_padding * 2
							/ (control.screenWidth * 0.5f);
					if ( (labelh < (t.megarecth + padding1))) {
					} else {

						float x = t.x;
						float y = t.y;
						float scx = gldata.cam[gldata.camnum].TransformX(x);
						float scy = gldata.cam[gldata.camnum].TransformYNEW(y);
						switch (mapdata.textStyles[t.style_no].horizontal_alignment) {
						case 0:
							scx += mapdata.textStyles[t.style_no].horizontal_padding;
							break;
						case 1:
							scx -= mapdata.textStyles[t.style_no].horizontal_padding;
							break;
						}
						switch (mapdata.textStyles[t.style_no].vertical_alignment) {
						case 0:
							scy += mapdata.textStyles[t.style_no].vertical_padding;
							break;
						case 1:
							scy -= mapdata.textStyles[t.style_no].vertical_padding;
							break;
						}
						float newdx = (scx - gldata.cam[gldata.camnum].screenWidth / 2)
								/ (gldata.cam[gldata.camnum].screenWidth / 2);
						float newdy = (scy - gldata.cam[gldata.camnum].screenHeight / 2)
								/ (gldata.cam[gldata.camnum].screenHeight / 2);
						float nnx = 0.0f;
						float nny = 0.0f;
						switch (mapdata.textStyles[t.style_no].horizontal_alignment) {
						case 0:
							nnx = (t.megarectw - labelw) * 0.5f;
							break;
						case 1:
							// Alignment 1 adds the padding to the spare room before halving:
							// megarectw 0.2, labelw 0.3 and padding 0.04 give (0.2 - 0.3 + 0.04) *
							// -0.5 = 0.03.
							nnx = (t.megarectw - labelw + padding) * (-0.5f);
							break;
						}
						
						switch (mapdata.textStyles[t.style_no].vertical_alignment) {
						case 0:
							nny = (t.megarecth - labelh) * 0.5f;
							break;
						case 1:
							nny = (t.megarecth - labelh + padding1) * (-0.5f);
							break;
						}
						float cosa = (float) Math.cos((t.angle / 180.0f) * Math.PI);
						float sina = (float) Math.sin((t.angle / 180.0f) * Math.PI);
						newdx += cosa * nnx - sina * nny;
						newdy += sina * nnx + cosa * nny;

						if (textsind[cnt].length != 0) {
							int fst;
							if (textsind[cnt][0] < textsind[cnt][1])
								fst = textsind[cnt][0];
							else
								fst = textsind[cnt][1];
							fst *= 3;

							float lastdx = gldata.data.textvertextodraw.get(listpos).get(fst) - t.lastdx;
							float lastdy = gldata.data.textvertextodraw.get(listpos).get(fst + 1) - t.lastdy;

							float dx = (newdx - lastdx);
							float dy = (newdy - lastdy);
							gldata.newTdx = dx;
							gldata.newTdy = dy;
							// Returning here also skips every indTextsCnt update, so the counts
							// keep their old values.
							if (offsetonly == true)
								return;
							boolean willbedrawflag = true;

							t.left = (newdx - t.megarectw * 0.5f);
							t.right = (t.megarectw * 0.5f + newdx);
							t.top = (t.megarecth * 0.5f + newdy);
							t.bottom = (newdy - t.megarecth * 0.5f);

							if (t.text_pair_num != -1) {
								Text pt = mapdata.floors[floornum].texts[t.text_pair_num];

								if ((t.right < pt.left) || (t.left > pt.right) || (t.bottom > pt.top)
										|| (t.top < pt.bottom)
										|| (pt.visible == false)
										) {
								} else {
									willbedrawflag = false;
								}
							}

							// This is set before the overlap result is used, so a hidden label
							// still counts as visible to later labels, and a later overlapping
							// pair is hidden too.
							t.visible = true;

							int first;
							int last;

							if (textsind[cnt][0] < textsind[cnt][1])
								first = textsind[cnt][0];
							else
								first = textsind[cnt][1];

							last = textsind[cnt].length;
							if (textsind[cnt][last - 1] > textsind[cnt][last - 2])
								last = textsind[cnt][last - 1];
							else
								last = textsind[cnt][last - 2];

							gldata.data.textvertextodraw.get(listpos).position(first * 3);
							float[] tempf = new float[(last - first + 1) * 3];

							gldata.data.textvertextodraw.get(listpos).get(tempf);

							for (int i = first; i <= last; i++) {
								int st = (i - first) * 3;
								tempf[st] += dx;
								tempf[st + 1] += dy;
							}
							gldata.data.textvertextodraw.get(listpos).position(first * 3);
							gldata.data.textvertextodraw.get(listpos).put(tempf);

							if (willbedrawflag == true) {

								if (gldata.data.textsize[floornum][cnt] > 0.06D / gldata.cam[gldata.camnum].zoom) {
								}

								 System.arraycopy(textsind[cnt], 0, indices, k,
								 textsind[cnt].length);
								 k += textsind[cnt].length;

							}
						}
					}
				}
			}
			gldata.data.indTextsCnt.set(listpos, k);
		}

	}

	/**
	 * Every icon is drawn. Its atlas comes from looking up its image style's file name in
	 * HMiconfilename, and a name that is not there throws NullPointerException on unboxing. The
	 * counts array is recreated with mapdata.iconscnt entries on each call, so each atlas count
	 * starts at zero and grows as icons are appended.
	 */
	public void MakeIconIndexes(int floornum, GLData gldata, MapData mapdata) {

		gldata.data.indIconsCnt = new int[mapdata.iconscnt];
		int cnt = -1;
		for (MapIcon mi : mapdata.floors[floornum].icons) {
			cnt++;
			int atlasnum = mapdata.HMiconfilename.get(mapdata.imageStyles[mi.style].NSfName);

			short indices[] = gldata.data.indIcons[atlasnum].array();
			System.arraycopy(iconsind[cnt], 0, indices, gldata.data.indIconsCnt[atlasnum], iconsind[cnt].length);

			gldata.data.indIconsCnt[atlasnum] += iconsind[cnt].length;

		}
		int sum = 0;
		for (int i = 0; i < gldata.data.iconscnt; i++) {
			sum += gldata.data.indIconsCnt[i];

		}
	}

	/**
	 * When the graph is disabled nothing is written and indGraphCnt keeps its previous value.
	 */
	public void MakeGraphIndexes(int floornum, GLData gldata, MapData mapdata) {
		if (gldata.data.enablegraph) {
			int k = 0;
			short indices[] = gldata.data.indGraph.array();

			System.arraycopy(graphind, 0, indices, k, graphind.length);
			k += graphind.length;
			gldata.data.indGraphCnt = k;

		}
	}

	/**
	 * selectdest and highdest need an entry for each destination index used by the floor's
	 * polygons and strokes.
	 */
	public void MakeAllIndexes(int floornum, GLData gldata, Controller control, MapData mapdata, boolean[] selectdest,
			boolean[] highdest) {

		MakePolyIndexes(floornum, gldata, mapdata, selectdest, highdest);
		MakeLineStrokeIndexes(floornum, gldata, mapdata, selectdest, highdest);

		// Uses offsetonly false, so every label is positioned and counted.
		MakeTextIndexes(floornum, gldata, control, mapdata);
		MakeIconIndexes(floornum, gldata, mapdata);
		MakeGraphIndexes(floornum, gldata, mapdata);

	}

}
