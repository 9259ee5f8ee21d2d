/*
 * Holds one text record decoded from a binary stream. read takes nine big-endian 16-bit values in
 * a fixed order and builds the object from them. It then fills the division positions and the pair
 * number, and reads one more byte only when the pair number is not -1. The other public mutable
 * fields are not set here and keep their initial values.
 */
package com.symetix.model.geometry;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Text {
	
	final public short style_no;
	final public short layernum;
	final public short angle;
	final public short string_id;
	/**
	 * Sized by the count passed to the constructor; read fills each slot from the stream.
	 */
	final public short[] divisions_position;
	
	public float lastdx=0.0f,lastdy=0.0f;
	public float megarectw=0.0f,megarecth=0.0f;
	
	public boolean visible=false;
	public float left=0.0f,right=0.0f,top=0.0f,bottom=0.0f;	
	public short x,y,width,height,text_pair_num;
	public byte category;
	public int listpos = 0;
	
	public Text(short st_no, short lay_no,
			short xx, short yy, short w, short h,
			short an, short st_id, short div_num){
		style_no=st_no;
		layernum=lay_no;
		x=xx;
		y=yy;
		width=w;
		height=h;	
		angle=an;
		string_id=st_id;
		divisions_position=new short[div_num];
	}
	

	public static Text read(InputStream stream) throws IOException 
	{		
			byte[] buf = new byte[2];
			
			new DataInputStream(stream).readFully(buf);
			// Each value is two bytes, high byte first, masked before combining so no sign
			// extension leaks in: 0x01,0x2C gives 300, and 0xFF,0xFE gives -2 after the cast to
			// short.
			short st_no=(short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
			new DataInputStream(stream).readFully(buf);
			short lay_no = (short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
			new DataInputStream(stream).readFully(buf);
			short xx=(short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
			new DataInputStream(stream).readFully(buf);
			short yy=(short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
			new DataInputStream(stream).readFully(buf);			
			short w =(short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
			new DataInputStream(stream).readFully(buf);
			short h =(short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
			new DataInputStream(stream).readFully(buf);
			short an =(short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
			new DataInputStream(stream).readFully(buf);
			short st_id=(short) (((0xff & buf[0]) << 8) | (0xff & buf[1])); //StringId
			new DataInputStream(stream).readFully(buf);
			short d_num=(short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));						
			Text text=new Text(st_no,lay_no,xx,yy,w,h,an, st_id, d_num);
			
			// A zero count reads nothing; a negative count has already failed with
			// NegativeArraySizeException in the constructor.
			for (int i=0;i<d_num;i++)
			{
				new DataInputStream(stream).readFully(buf);
				short position=(short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));						
				text.divisions_position[i]=position;
			}
			new DataInputStream(stream).readFully(buf);
			text.text_pair_num=(short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
			// -1 means no category byte follows, so the category is 0 and the stream does not
			// advance; at end of stream, stream.read returns -1, which the cast stores as -1.
			if(text.text_pair_num!=-1)
			{
				text.category=(byte) stream.read();
			}
			else
			{
				text.category=0;
			}
			return text;		
	}

	
}
