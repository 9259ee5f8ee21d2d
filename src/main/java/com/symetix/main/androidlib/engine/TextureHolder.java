/*
 * Stores bitmaps as PNG files in a directory and maps each name to its file so the bitmap can be
 * decoded again later. add writes name.png and records it; get decodes that file from disk on
 * every call.
 */
package com.symetix.main.androidlib.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class TextureHolder {
	
	public class TextureData{
		public int id;
		public String filename;
		
		public TextureData(int id,String filename){
			this.id=id;
			this.filename=filename;
		}
	}
  
	public String dir;
	
	public HashMap<String, TextureData> storage=new HashMap<String, TextureData>();
	
	public TextureHolder(String dir){
		this.dir=dir;
	}
	
	public void add(String name,Bitmap bmp){
	
		Log.d("HOLD", "put "+name);
		storage.put(name, new TextureData(0,name+".png"));
		try {
			// dir is joined to the name directly, so it must end with a path separator.
			FileOutputStream out = new FileOutputStream(dir+name+".png");
			// PNG is lossless, so the quality argument 0 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 0, out);
			out.close();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
	
	public Bitmap get(String name){
		Log.d("HOLD", "get "+name);		
		// The name must have been added first; otherwise storage.get returns null.
		return BitmapFactory.decodeFile(dir+storage.get(name).filename);
	}
	
	
}
