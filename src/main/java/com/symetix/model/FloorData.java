/*
 * Loads one map floor from its binary .nmf file and serves element picks on it. loadFloor reads
 * the shared platform header, floor size and background, then five sections in fixed order:
 * strokes, polygons, lines, icons and texts. Each section is a 16-bit count and that many records,
 * closed by a zero short checked by DataValidator. selectElement delegates to quadTree, which
 * loadFloor does not build, so it must be set before selecting.
 */
package com.symetix.model;

import com.symetix.io.basictypes.DataReader;
import com.symetix.model.geometry.MapIcon;
import com.symetix.model.geometry.Polygon;
import com.symetix.model.geometry.Stroke;
import com.symetix.model.geometry.Text;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FloorData {

	private static final String STAGE_FILE_EXTENSION = "nmf";

	String file_name;
	public String floor_name;

	public int width, height, background;
	int floor_no, floor_type, start_x, start_y, start_zoom;

	public Polygon[] polygons;
	
	public Stroke[] lines, strokes;
	
	public MapIcon[] icons;
	
	public Text[] texts;
	
	public QuadTree quadTree;
	
	public final short floorNum;
	
	public FloorData(short floorNum) {
		this.floorNum = floorNum;
	}

	public short getPolygonDestinationIndex(int polygonId){
		// An id past the end gives -1.
		if(polygonId<polygons.length){
				return polygons[polygonId].destIndex;
		}
		return -1;
	}
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getBackground() {   
		return background;
	}

	public void loadFloor(String directory, String projectName) throws IOException {
		// Path is directory + projectName + "/" + file_name + ".nmf", so directory needs its
		// trailing separator; "/maps/" with "expo" and floor1 gives "/maps/expo/floor1.nmf".
		FileInputStream fin = new FileInputStream(directory+projectName+"/"+file_name+"."+STAGE_FILE_EXTENSION);
		// The file's first int, read straight from fin, sets the buffer size for everything after
		// it.
		BufferedInputStream buf = new BufferedInputStream(fin, DataReader.readInt(fin));
		DataValidator.validateSharedPlatform(buf);
		width = DataReader.readInt(buf);
		height = DataReader.readInt(buf);
		background = DataReader.readColorRGBA(buf);
		// Read only to advance past the field before the block end.
		@SuppressWarnings("unused")
		short groupsNum = DataReader.readShort(buf);
		DataValidator.validateBlockEnd(buf);

		int size = DataReader.readShort(buf);
		strokes = new Stroke[size];
		for(int i=0;i<size;i++) {
			strokes[i] = Stroke.read(true, Stroke.STROKE, buf);	
		}
		DataValidator.validateBlockEnd(buf);

		size = DataReader.readShort(buf);
		polygons = new Polygon[size];
		for(int i=0;i<size;i++){
			polygons[i] = Polygon.read(buf);
		}
		DataValidator.validateBlockEnd(buf);

		size = DataReader.readShort(buf);
		lines = new Stroke[size];
		for(int i=0;i<size;i++) {
			lines[i] = Stroke.read(false, Stroke.LINE, buf);	
		}
		DataValidator.validateBlockEnd(buf);

		size = DataReader.readShort(buf);
		icons = new MapIcon[size];
		for(int i=0;i<size;i++){
			icons[i] = MapIcon.read(buf);
		}
		DataValidator.validateBlockEnd(buf);

		size = DataReader.readShort(buf);
		texts = new Text[size];
		for(int i=0;i<size;i++){
			texts[i] = Text.read(buf);
		}
		DataValidator.validateBlockEnd(buf);

		@SuppressWarnings("unused")
		short qtreeCount=DataReader.readShort(buf);

		DataValidator.validateBlockEnd(buf);
		buf.close();
		fin.close();
	}


	public void dispose(){
	}

	public short selectElement(int zoom, int x, int y)
	{
		// Casts the quad tree result to short.
		return (short)quadTree.selectElement(zoom, x, y, polygons, true);
	}

}
