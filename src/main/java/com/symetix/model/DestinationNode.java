/*
 * Builds the destination tree: a root, category and other inner nodes, with Destination leaves.
 * Each node has fixed-size child and parent arrays sized when it is built, and addChild fills the
 * first free child slot and links the child back through addParent. read rebuilds the tree from a
 * preorder stream, looking up leaves in an array of Destinations that must already be loaded.
 */
package com.symetix.model;

import com.symetix.io.basictypes.DataReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DestinationNode{
	//0-root type, 1-category type, 2-destination type
	public static final byte ROOT_TYPE = 0;
	public static final byte CATEGORY_TYPE = 1;
	public static final byte DESTINATION_TYPE = 2;
	
	public static final byte SHOPS=100;
	public static final byte FOOD=101;
	public static final byte ENTERTAINMENT=102;
	public static final byte RESTROOMS=103;
	public static final byte EXITS=104;
	public static final byte TRANSPORTS=105;
	public static final byte BANKING=106;
	public static final byte CATEGORY=10;
	
	public final byte type;
	public final short nameId;
	
	/**
	 * Sized once in the constructor and null when the size is zero or negative; empty slots are
	 * null.
	 */
	private final DestinationNode[] childs;
	private final DestinationNode[] parents;
	
	public DestinationNode(byte type, short nameId, short chSize, short pSize)
	{
		this.type = type;
		this.nameId = nameId;
		if(chSize > 0)
			childs = new DestinationNode[chSize];
		else
			childs = null;
		if (pSize >0)
			parents = new DestinationNode[pSize];
		else
			parents = null;
		// Slots are already null after allocation; with a positive pSize the loop leaves them
		// null.
		for(int i=0; i<pSize; i++) 
		{
			parents[i] = null;
		}
	}
	
	public DestinationNode(byte type, short chSize, short pSize)
	{
		this.type = type;
		this.nameId = -1;
		if(chSize > 0)
			childs = new DestinationNode[chSize];
		else
			childs = null;
		if (pSize >0)
			parents = new DestinationNode[pSize];
		else
			parents = null;
		for(int i=0; i<pSize; i++) 
		{
			parents[i] = null;
		}
	}
	
	/**
	 * Does nothing when there is no child array or every slot is taken.
	 */
	public void addChild(DestinationNode child){
		if(this.childs != null) 
		{
			for(int i=0; i<childs.length; i++) 
			{
				if(childs[i] == null) 
				{
					childs[i] = child;
					child.addParent(this);
					return;
				}
			}
			// TODO trigger error
		}
	}
	
	public void addParent(DestinationNode parent) 
	{
		if(this.parents != null) {
			for(int i=0; i<parents.length; i++) 
			{
				if(parents[i] == null) 
				{
					parents[i] = parent;
					return;
				}
			}
			// TODO trigger error
		}
	}
	
	/**
	 * Copies the filled slots into a new array, so parents [A, null] becomes [A]; without a parent
	 * array it returns null.
	 */
	public DestinationNode[] getParents() 
	{
		if(parents != null) 
		{
			DestinationNode[] ret;
			int counter=0;
			for(int i=0; i<parents.length; i++) 
			{
				if(parents[i] != null)
				{
					counter++;
				}
			}
			ret = new DestinationNode[counter];
			counter = 0;
			for(int i=0; i<parents.length; i++) 
			{
				if(parents[i] != null) 
				{
					ret[counter] = parents[i];
					counter ++;
				}
			}
			return ret;
		}
		return null;
	}
	
	/**
	 * Returns the internal array itself, including null slots, or null when the node was built
	 * with no children.
	 */
	public DestinationNode[] getChilds() 
	{
		return childs;
	}
	
	/**
	 * Reads one type byte and then the node's fields. For the root that is a child count, for a
	 * category its name id, two skipped fields and a child count, and for a destination a 16-bit
	 * index into destinations plus two bytes that are discarded. Each child subtree follows, read
	 * by recursion in order.
	 */
	public static DestinationNode read(Destination[] destinations, InputStream in) throws IOException{
		byte[] buf=new byte[2];
		
		byte type = (byte)in.read();
		DestinationNode node = null;
		short childsSize = 0;

		if (type == DestinationNode.ROOT_TYPE){
			new DataInputStream(in).readFully(buf);
			childsSize = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
			// The root has no name and no parent slots.
			node = new DestinationNode(type, (short)-1, childsSize, (short)0);
		} else if (type == DestinationNode.CATEGORY_TYPE){
			new DataInputStream(in).readFully(buf);
			short nameId = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));			
			// skip polygon index and graph node count
			DataReader.readInt(in);
			DataReader.readShort(in);
			new DataInputStream(in).readFully(buf);
			childsSize = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
			node = new DestinationNode(type, nameId, childsSize, (short)1);
		} else if (type == DestinationNode.DESTINATION_TYPE) {
			new DataInputStream(in).readFully(buf);
			int destIndex = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));	
			new DataInputStream(in).readFully(buf);
			// Destination nodes read no child count, so childsSize stays 0 and no subtree follows
			// them.
			node = destinations[destIndex];
	
		} else {
			new DataInputStream(in).readFully(buf);
			childsSize = (short)(((buf[0]&0xff)<<8) | (buf[1]&0xff));
			// Unknown types get a nameId of -1 and one parent slot, like a category.
			node = new DestinationNode(type, childsSize, (short)1);
		}
		
		for(int i=0;i<childsSize;i++)
		{
			node.addChild(read(destinations, in));
		}
		
		return node;
	}
}
