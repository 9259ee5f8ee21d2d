/*
 * Holds a set of Android resource ids passed in by the caller as public int fields: drawables,
 * strings, layouts and view ids. The fields can be set all at once through the full constructor,
 * or one by one after the empty constructor.
 */
package com.symetix.main.androidlib.controls;

public class MyCustomR {
	/**
	 * The prefix of each field tells what kind of id it holds, drawable_, string_, layout_ or id_,
	 * matching the groups of an Android R class.
	 */
	public int drawable_texture2;
	public int drawable_bubble_anchor;
	public int drawable_bubble_background;
	public int drawable_bubble_left;
	public int drawable_bubble_right;
	public int drawable_bubble_info_s_new;
	public int drawable_bubble_info_ns_new;
	public int drawable_item_pin_red;
	public int drawable_item_pin_blue;
	public int string_calcway;
	public int string_noway;
	public int string_fromhere;
	public int string_tohere;
	public int layout_myspinner;
	public int id_spinnerValue;
	public int string_parking;
	public int layout_spisok_item_simple;
	public int id_itemsimple;
	public int layout_spisok_item_skidki;
	public int id_itemskidka;
	public int id_itemshop;
	public int layout_spisok_item_malls;
	public int id_itemprojectname;
	public int id_itemchanges;
	public int string_tagobjectname;
	public int string_tagobjectsuf1;
	public int string_tagobjectsuf2;
	public int string_tagobjectsuf3;
	public int layout_spisok_item_big;
	public int id_itemsmalltv1;
	public int id_itemsmalltv2;
	public int layout_listitem_small;
	public int id_list_item_title;
	
	/**
	 * Each argument is stored as given, without checks, in the same order as the fields. Every
	 * parameter is an int, so two ids passed in swapped order still compile and only show when the
	 * wrong resource turns up on screen.
	 */
	public MyCustomR (
			int drawable_texture2
			,int drawable_bubble_anchor
			,int drawable_bubble_background
			,int drawable_bubble_left
			,int drawable_bubble_right
			,int drawable_bubble_info_s_new
			,int drawable_bubble_info_ns_new
			,int drawable_item_pin_red
			,int drawable_item_pin_blue
			,int string_calcway
			,int string_noway
			,int string_fromhere
			,int string_tohere
			,int layout_myspinner
			,int id_spinnerValue
			,int string_parking
			,int layout_spisok_item_simple
			,int id_itemsimple
			,int layout_spisok_item_skidki
			,int id_itemskidka
			,int id_itemshop
			, int layout_spisok_item_malls
			, int id_itemprojectname
			, int id_itemchanges
			, int string_tagobjectname
			, int string_tagobjectsuf1
			, int string_tagobjectsuf2
			, int string_tagobjectsuf3
			, int layout_spisok_item_big
			, int id_itemsmalltv1
			, int id_itemsmalltv2
			,int layout_listitem_small
			,int id_list_item_title
			)
	{
		this.drawable_texture2 = drawable_texture2;
		this.drawable_bubble_anchor = drawable_bubble_anchor;
		this.drawable_bubble_background = drawable_bubble_background;
		this.drawable_bubble_left = drawable_bubble_left;
		this.drawable_bubble_right = drawable_bubble_right;
		this.drawable_bubble_info_s_new = drawable_bubble_info_s_new;
		this.drawable_bubble_info_ns_new = drawable_bubble_info_ns_new;
		this.drawable_item_pin_red = drawable_item_pin_red;
		this.drawable_item_pin_blue = drawable_item_pin_blue;
		this.string_calcway = string_calcway;
		this.string_noway = string_noway;
		this.string_fromhere = string_fromhere;
		this.string_tohere = string_tohere;
		this.layout_myspinner = layout_myspinner;
		this.id_spinnerValue = id_spinnerValue;
		this.string_parking = string_parking;
		this.layout_spisok_item_simple = layout_spisok_item_simple;
		this.id_itemsimple = id_itemsimple;
		this.layout_spisok_item_skidki = layout_spisok_item_skidki;
		this.id_itemskidka = id_itemskidka;
		this.id_itemshop = id_itemshop;
		this.layout_spisok_item_malls = layout_spisok_item_malls;
		this.id_itemprojectname = id_itemprojectname;
		this.id_itemchanges = id_itemchanges;
		this.string_tagobjectname = string_tagobjectname;
		this.string_tagobjectsuf1 = string_tagobjectsuf1;
		this.string_tagobjectsuf2 = string_tagobjectsuf2;
		this.string_tagobjectsuf3 = string_tagobjectsuf3;
		this.layout_spisok_item_big = layout_spisok_item_big;
		this.id_itemsmalltv1 = id_itemsmalltv1;
		this.id_itemsmalltv2 = id_itemsmalltv2;
		this.layout_listitem_small = layout_listitem_small;
		this.id_list_item_title= id_list_item_title;
		
	}

	/**
	 * Leaves every id at 0, which Android never uses as a resource id, so each field that is
	 * needed must be set before use.
	 */
	public MyCustomR()
	{

	}

	
	
	
}
