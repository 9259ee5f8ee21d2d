/*
 * Reads an indexed vertex list from a stream: a short index, a short count, and then that many
 * short vertex values.
 */
package com.symetix.model;

import com.symetix.io.basictypes.DataReader;

import java.io.IOException;
import java.io.InputStream;

public class IndVertex {
	public final short index;
	public final short[] vertecies;
	
	public IndVertex(short index, short size) {
		this.index = index;
		this.vertecies = new short[size];
	}
	
	public static IndVertex read(InputStream in) throws IOException{

		short index = DataReader.readShort(in);		
		short size = DataReader.readShort(in);
		
		IndVertex indVertex = new IndVertex(index, size);
		
		for(int i = 0; i < size; i++) {
			indVertex.vertecies[i] = DataReader.readShort(in);
		}
		
		return indVertex;
	}
}
