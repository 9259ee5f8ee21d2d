/*
 * Holds one map destination and reads it from a binary stream of big-endian 16-bit values and
 * single bytes. read decodes the level, a tagged parameter list, categories, the map objects that
 * draw the destination, its position and its graph nodes, then builds an immutable Destination. It
 * is a DestinationNode with no child or parent slots, so it can sit as a leaf in the category
 * tree.
 */
package com.symetix.model;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Destination extends DestinationNode{
	
	public static final byte POLYGON_TYPE = 0;
	public static final byte ICON_TYPE 	= 1;
	
	public final int level_num;
	/**
	 * pavilion_name, destination_name and description_text are ids that stay -1 when their
	 * parameter is absent from the stream.
	 */
	public final int pavilion_name;
	public final int destination_name;
	public final int description_text;
	public final byte visible;
	public final byte branded;
	public final int categories_num;
	public final byte[] object_type;
	public final int[] object_index;
	public final int x,y;
	public final int[] graf_nodes;
	public int main_node;
	/**
	 * Starts at 100, the value of SHOPS.
	 */
	public byte cattype=100;
	
	public int getNameId(){
		// Uses the destination name when present and falls back to the pavilion name.
		return destination_name!=-1?destination_name:pavilion_name;
	}
	
	public Destination(short nameId, int level_num,
			int pavilion_name, int destination_name, int description_text,
			byte visible, byte branded, int categories_num, byte[] object_type,
			int[] object_index, int x, int y, int[] graf_nodes, int main_node) {
		// Zero child and parent sizes make both arrays null, so addChild and addParent on a
		// Destination do nothing.
		super(DESTINATION_TYPE, nameId, (short)0, (short)0);
		this.level_num = level_num;
		this.pavilion_name = pavilion_name;
		this.destination_name = destination_name;
		this.description_text = description_text;
		this.visible = visible;
		this.branded = branded;
		this.categories_num = categories_num;
		this.object_type = object_type;
		this.object_index = object_index;
		this.x = x;
		this.y = y;
		this.graf_nodes = graf_nodes;
		this.main_node = main_node;
	}


	
	public static Destination read(short nameId, InputStream in) throws IOException{
		byte[] buf=new byte[2];
		
		// A new DataInputStream on each read does not lose bytes, since DataInputStream adds no
		// buffering; readFully throws EOFException if two bytes are not available.
		new DataInputStream(in).readFully(buf);
		// Combines two bytes big-endian and casts to short, so 0x01 0x02 gives 258 and 0xFF 0xFF
		// gives -1.
		short level_num = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
		int pavilion_name=-1, destination_name=-1, description_text=-1;
		byte visible=0, branded=0;
		
		new DataInputStream(in).readFully(buf);
		short parameters_num = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
		// Each parameter starts with a 16-bit type; types 0 to 2 carry a 16-bit id, 3 and 4 a
		// single byte.
		for(int i=0;i<parameters_num;i++){
			new DataInputStream(in).readFully(buf);
			short parameter_type = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
			switch (parameter_type){
			case 0:
				new DataInputStream(in).readFully(buf);			
				pavilion_name = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
				break;
			case 1:
				new DataInputStream(in).readFully(buf);			
				destination_name = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
				break;
			case 2:
				new DataInputStream(in).readFully(buf);			
				description_text = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
				break;
			case 3:
				// in.read returns -1 at end of stream, which the cast turns into byte -1.
				visible = (byte)in.read();
				break;
			case 4:
				branded = (byte)in.read();
				break;
			// Unknown types read nothing beyond the type word.
			default:
				break;
			}
		}
		
		new DataInputStream(in).readFully(buf);
		short categories_num = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));	
		new DataInputStream(in).readFully(buf);
		short object_num = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
		byte[] object_type=new byte[object_num];
		int[] object_index=new int[object_num];
		// Each object is a type byte, such as POLYGON_TYPE or ICON_TYPE, followed by a 16-bit
		// index.
		for(int i=0;i<object_num;i++){
			object_type[i]=(byte)in.read();
			new DataInputStream(in).readFully(buf);
			object_index[i]=(short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
		}
		new DataInputStream(in).readFully(buf);
		int x = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
		new DataInputStream(in).readFully(buf);
		int y = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
		new DataInputStream(in).readFully(buf);
		int graf_nodes_num = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
		int[] graf_nodes=new int[graf_nodes_num];
		for(int i=0;i<graf_nodes.length;i++){
			new DataInputStream(in).readFully(buf);
			graf_nodes[i]=(short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
		}
		int main_node=-1;
		// The main node is stored only when there are at least two graph nodes; otherwise it is
		// -1.
		if(graf_nodes.length>1){
			new DataInputStream(in).readFully(buf);
			main_node = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
		}

		return new Destination(
				nameId, level_num, 
				pavilion_name, destination_name,
				description_text, visible,
				branded, categories_num, 
				object_type,  object_index, 
				x, y, 
				graf_nodes, main_node
				
				);
	}
}
