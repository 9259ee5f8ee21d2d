/*
 * Application subclass whose onCreate only prints a log line.
 */
package com.symetix.main.androidlib.engine;

import android.app.Application;

public class MyApplication extends Application{
	
	 @Override
	 public void onCreate() {
		 
		 System.out.println("Myapplication oncreate");
	     
	 }
}
