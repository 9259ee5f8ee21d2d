/*
 * Holds a text style's font size, three RGBA colours, two alignments and two paddings, decoded by
 * read from a stream in a fixed order.
 */
package com.symetix.model.geometry;

import com.symetix.io.basictypes.DataReader;

import java.io.IOException;
import java.io.InputStream;

public class TextStyle
{
	public final int fontsize;
	public final int u_text_color;
	public final int s_text_color;
	public final int h_text_color;
	public final short vertical_padding;
	public final short horizontal_padding;
	public final short vertical_alignment;
	public final short horizontal_alignment;
	
	public TextStyle(int f_s,int u_c,int s_c,int h_c,short al_v,short al_h,short pd_v,short pd_h)
	{
		fontsize = f_s;
		u_text_color=u_c;
		s_text_color=s_c;
		h_text_color=h_c;
		vertical_alignment=al_v;
		horizontal_alignment=al_h;
		vertical_padding=pd_v;
		horizontal_padding=pd_h;
	}
	
	/**
	 * The stream gives five shorts (font size, vertical and horizontal alignment, vertical and
	 * horizontal padding) and then three colours; this order differs from the constructor's
	 * parameters, so arguments are passed by position.
	 */
	public static TextStyle read(InputStream stream) throws IOException
	{
		short f_s=DataReader.readShort(stream);
		short al_v=DataReader.readShort(stream);
		short al_h=DataReader.readShort(stream);
		short pd_v=DataReader.readShort(stream);
		short pd_h=DataReader.readShort(stream);		
		

		int u_c = DataReader.readColorRGBA(stream);
		int s_c = DataReader.readColorRGBA(stream);
		int h_c = DataReader.readColorRGBA(stream);		

		return new TextStyle(f_s,u_c,s_c,h_c,al_v,al_h,pd_v,pd_h);
	}

}
