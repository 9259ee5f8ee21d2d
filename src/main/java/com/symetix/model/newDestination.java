/*
 * Describes a destination stored as a DestinationNode of DESTINATION_TYPE: a locale, a level,
 * typed parameters, a category count, typed object references, a position, its graph node indices
 * and a main node. read pulls these from the stream in that order and passes them to the
 * constructor, which keeps the given arrays as they are.
 */
package com.symetix.model;

import com.symetix.io.basictypes.DataReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class newDestination extends DestinationNode {
	public final String locale;
	public final int level_num;
	public final int[] parameter_type;
	public final int[] content;
	public final int categories_num;
	public final int[] object_type;
	public final int[] object_index;
	/**
	 * Neither the constructor nor read sets this field, so it stays 100 unless assigned elsewhere.
	 */
	public byte cattype = 100;
	public final int x;
	public final int y;
	
	public final int[] graf_nodes;
	public int main_node;
	
	public final static byte POLYGON_TYPE = 0;
	public final static byte ICON_TYPE = 1;
	

	public newDestination(short nameIndex, String locale, int level_num, int[] parameter_type, int[] content,
				int categories_num, int[] object_type, int[] object_index, int x, int y, int[] grafNodes, int mainNode) {
		// Passes DESTINATION_TYPE, the caller's nameIndex and two zero shorts to the superclass.
		super(DESTINATION_TYPE, nameIndex, (short) 0, (short) 0);
		this.locale = locale;
		this.level_num = level_num;
		this.parameter_type = parameter_type;
		this.content = content;
		this.categories_num = categories_num;
		this.object_type = object_type;
		this.object_index = object_index;
		this.x = x;
		this.y = y;
		this.graf_nodes = grafNodes;
		this.main_node = mainNode;
	}

	
	public static newDestination read(short nameIndex, InputStream inStream) throws IOException {
		byte[] buf = new byte[2];
		
		String locale = DataReader.readString(inStream);
		int level_num = DataReader.readShort(inStream);
		int parameters_num = DataReader.readShort(inStream);
		int[] parameter_type = new int[parameters_num];
		int[] content = new int[parameters_num];
		for (int i = 0; i < parameters_num; i++) {
			parameter_type[i] = DataReader.readShort(inStream);
			// Parameter type 3 stores its content as one unsigned byte (0 to 255, or -1 at end of
			// stream); every other type stores a short.
			if ((parameter_type[i]) == 3)
				content[i] = inStream.read(); 
			else content[i] = DataReader.readShort(inStream);
		}
		int categories_num = DataReader.readShort(inStream);
		int objects_num = DataReader.readShort(inStream);
		int[] object_type = new int[objects_num];
		int[] object_index = new int[objects_num];
		for (int i = 0; i < objects_num; i++) {
			// Each object is written as two shorts, its type first, then its index.
			object_type[i] = DataReader.readShort(inStream);
			object_index[i] = DataReader.readShort(inStream);			
		}
		new DataInputStream(inStream).readFully(buf);
		// Decoded by hand as a big-endian short, so the result is sign-extended into the int.
		int x = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		new DataInputStream(inStream).readFully(buf);
		int y = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		new DataInputStream(inStream).readFully(buf);
		// A negative count makes the allocation throw, and zero leaves graf_nodes empty.
		int grafNodesNum = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		int[] grafNodesIndex = new int[grafNodesNum];
		for (int i = 0; i < grafNodesIndex.length; i++){
			new DataInputStream(inStream).readFully(buf);
			grafNodesIndex[i] = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		}
		int mainNode = 0;
		// the main node is only stored when there is more than one graph node
		if (grafNodesIndex.length > 1){
			new DataInputStream(inStream).readFully(buf);
			mainNode = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		}
		return new newDestination (nameIndex, locale, level_num, parameter_type, content, 
				categories_num, object_type, object_index, x, y, grafNodesIndex, mainNode);
	}
}
