package com.symetix.main.worldfood;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import com.symetix.main.androidlib.controls.Controller;
import com.symetix.main.androidlib.controls.MyCustomR;
import com.symetix.main.androidlib.controls.SurfaceChangedListener;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.engine.AnimThread;
import com.symetix.main.androidlib.engine.GLView;
import com.symetix.main.androidlib.engine.TextureHolder;
import com.symetix.main.androidlib.megacontrols.DisplayControl;
import com.symetix.main.androidlib.megacontrols.Filter;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.androidlib.megacontrols.lists.MegaList;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TreeSet;

public class DEEngActivity extends FragmentActivity{
	String SDCARD;
	String MAPSDIR;
	String MAINDIR;
	String TEMPDIR;
	String SERVERNAME;
	
	static final String INNERMAPTIMESTAMP="1347004614487";
	static final String MAPFORMATVERSION="1.1.0";
	static final String LOGFORMATVERSION="1.1";
	static final String LOCATION_ID="M3G352LQLC";
	
	static final boolean NEEDMOREBANNERSANDMONEY=false;
	
	public static int CATEGORY_RESTROOMS=18;
    public static int CATEGORY_FOOD=12;
    public static int CATEGORY_HOTELS=22;
    public static int CATEGORY_MUSEUMS=21;
    public static int CATEGORY_THEATERS=20;
    public static int CATEGORY_BANKS=8;
    public static int CATEGORY_TAXI=23;
    public static int CATEGORY_SUPERMARKETS=19;    
	
	static String logfilename;
	static boolean DEBUGMODE=false;
	static String MAPMODE="release";
	static BufferedWriter mylog;
	static boolean islogopened=false;
	AnimThread animTread;
	Context maincnt;
	GLView view;
	MyCustomR myR=GenR();
    TextureHolder textureholder;
    /**
     * Field initializers run in declaration order, so myR must stay declared above this line or
     * the Controller would be built with a null myR.
     */
    Controller control=new Controller(this, myR);
    ScreenHolder screenholder=new ScreenHolder();
    boolean BADDATE=false;
    String VERSIONNAME="";
    int VERSIONCODE=0;
    int lognum=0;
    /**
     * Static, so the value chosen in the language dialog outlives this activity instance within
     * the process.
     */
    static String MAINMALLNAME="M3G352LQLC";
    
    MegaList spisok_mega_list;

	Notification notification; 
	NotificationManager notificationManager; 
	
	private ViewPager mPager; 
	private PageControlView mPageControl;
	
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	
	
	
    public class Ad {
        int ad_id; 
        int event_id; 
        String image_file; 
        String href; 
        int position; 
        int company_id;
        String company_name; 
    }
    
	/**
	 * Shows the tab bar, resets all five buttons to their normal icons and their cells to
	 * transparent, then highlights tab 0 to 4; any other value leaves none highlighted.
	 */
	private void setSelectedTab(int tab){
    	findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);
    	findViewById(R.id.tab_bar_btn_1).setBackgroundResource(R.drawable.button_tab_menu);
    	findViewById(R.id.tab_bar_btn_2).setBackgroundResource(R.drawable.button_tab_search);
        findViewById(R.id.tab_bar_btn_3).setBackgroundResource(R.drawable.button_tab_events);
        findViewById(R.id.tab_bar_btn_4).setBackgroundResource(R.drawable.button_tab_map);
        findViewById(R.id.tab_bar_btn_5).setBackgroundResource(R.drawable.button_tab_catalog);
        
        findViewById(R.id.tablayout1).setBackgroundColor(0);
        findViewById(R.id.tablayout2).setBackgroundColor(0);
        findViewById(R.id.tablayout3).setBackgroundColor(0);
        findViewById(R.id.tablayout4).setBackgroundColor(0);
        findViewById(R.id.tablayout5).setBackgroundColor(0);
        
    	switch (tab) {
    		case 0:
    			findViewById(R.id.tab_bar_btn_1).setBackgroundResource(R.drawable.button_tab_menu_active);
    			findViewById(R.id.tablayout1).setBackgroundResource(R.drawable.tabbar_active);
    		break;
    		case 1:
    			findViewById(R.id.tab_bar_btn_2).setBackgroundResource(R.drawable.button_tab_search_active);
    			findViewById(R.id.tablayout2).setBackgroundResource(R.drawable.tabbar_active);
        	break;
    		case 2:
    			findViewById(R.id.tab_bar_btn_3).setBackgroundResource(R.drawable.button_tab_events_active);
    			findViewById(R.id.tablayout3).setBackgroundResource(R.drawable.tabbar_active);
        	break;
    		case 3:
    			findViewById(R.id.tab_bar_btn_4).setBackgroundResource(R.drawable.button_tab_map_active);
    			findViewById(R.id.tablayout4).setBackgroundResource(R.drawable.tabbar_active);
        	break;
    		case 4:
    			findViewById(R.id.tab_bar_btn_5).setBackgroundResource(R.drawable.button_tab_catalog_active);
    			findViewById(R.id.tablayout5).setBackgroundResource(R.drawable.tabbar_active);
        	break;
    	}
    }
    
	
    HeaderPanel headerPanel;
    
	View ll_route;
	View ll_info;
	
	View filterpanel;
	View floorpanel;
	
	/**
	 * Called from a field initializer before onCreate; it passes only resource ids, which are
	 * compile-time constants.
	 */
	public MyCustomR GenR()   {
		MyCustomR myR=new MyCustomR(R.drawable.texture2,
							R.drawable.bubble_anchor,
							R.drawable.bubble_background,
							R.drawable.bubble_left,
							R.drawable.bubble_right,
							R.drawable.bubble_info_s_new,
							R.drawable.bubble_info_ns_new,
							R.drawable.item_pin_red,
							R.drawable.item_pin_blue,
							R.string.calcway,
							R.string.noway,
							R.string.fromhere,
							R.string.tohere,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0);
		return myR;
	}
	
	
	private DataBaseSupporter myDbHelper;
	ArrayList<News_list_DS> contentArrayList;
	private ArrayList<Ad> ads;
	
	String androidid;
	
	String language_selected="en";
	String DB_NAME ="db.ru";
	String mallname=null;
	
	int rootParentId;
	
	boolean isFromCompList=false;
	boolean isLangDialogShown=false;

    /**
     * Build.VERSION.SDK is the API level as a string; multi-touch is assumed from level 5 on.
     */
    boolean hasMultiTouch=(Integer.parseInt(Build.VERSION.SDK)>=5);
    int lastcnt=0;

	String webViewFirstPage="";

    DisplayControl maindisplaycontrol;
    Filter filter=null;
    double multiX1;
    double multiY1;
    double multiX2;
    double multiY2;
    double oldmultiX1;
    double oldmultiY1;
    double oldmultiX2;
    double oldmultiY2;
    
    private boolean saveToStack=true;
    boolean isOnGlobalSearchList=false;
    int isFavMenuVisible=0;
    boolean rollback=false;
    boolean isEditVisible=true;

    TreeSet<Integer> mSeparatorsSet;

    int current_company_position=-1;
    int current_schedule_position=-1;
    WebView webview;

	/** Called when the activity is first created. */	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        maincnt=this;
        setContentView(R.layout.sc_splash);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        
        
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);

        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        
        SERVERNAME=(String) getResources().getText(R.string.updateserv1);

        try
        {
        	PackageInfo manager = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        	//application is debuggable in manifest file?
        	VERSIONNAME=manager.versionName;
        	VERSIONCODE=manager.versionCode;
	        ApplicationInfo myAppInfo = manager.applicationInfo;
	        // FLAG_DEBUGGABLE is set when the manifest marks the app debuggable.
	        if((myAppInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
	           DEBUGMODE=true;
	        else
	           DEBUGMODE=false;
        }
        catch(PackageManager.NameNotFoundException e1)
        {
        	// On failure VERSIONNAME stays "" and VERSIONCODE stays 0.
        	DEBUGMODE=false;
        }
        if (DEBUGMODE) {
        	MAPMODE="debug";
        }
        else {
        	MAPMODE="debug";
        }
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        }
        // Without mounted external storage only the notice is shown; no language is chosen and
        // initialisation never starts.
        if (!mExternalStorageAvailable) {
            makedialog((String)getResources().getText(R.string.insertcard));
        }
        else {
        	DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton){
        			// Database name, language and mall name are set before doInitAtAsyncTask is
        			// called, so the init already sees the chosen language.
        			DB_NAME ="db.en";
        			language_selected="en";
        			// The static mall name gains a language suffix, e.g. "M3G352LQLC" becomes
        			// "M3G352LQLCen".
        			MAINMALLNAME="M3G352LQLCen";
					Locale locale = new Locale("en"); 
					// setDefault changes the locale for the whole process, and updateConfiguration
					// makes later resource lookups return strings for that language.
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        			doInitAtAsyncTask();
        			isLangDialogShown=false;      		
        		}
        	};
        	DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton){
        			DB_NAME ="db.ru";
        			MAINMALLNAME="M3G352LQLCru";
        			language_selected="ru";
					Locale locale = new Locale("ru"); 
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        			doInitAtAsyncTask();
        			isLangDialogShown=false;
        		}
        	};
        	// setButton and setButton2 are deprecated, hence the suppression on onCreate; they add
        	// the first and second buttons.
        	AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
        	dlg.setMessage("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u044f\u0437\u044b\u043a:");
        	dlg.setButton("English", listener1);
        	dlg.setButton2("P\u0443\u0441\u0441\u043a\u0438\u0439", listener2);
        	dlg.show();
        	// Back cancels the dialog and finishes the activity, so leaving without a language
        	// never starts init; other keys are not consumed.
        	dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        	@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						finish();
						handled = true;
					}
					return handled;
				}
			});
        }
    }
	
	public void openlog(String filename) {
		try {
			// FileOutputStream without append truncates an existing file, and text waits in a
			// 1024-char buffer until flush or close.
			mylog=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename),"utf8"),1024);
	        writelog("");
	        writelog("specific|android|SXIANYE00Teng|DE-ENG");
	        writelog("specific|android|"+Build.BRAND+"|"+Build.DEVICE+"|"+Build.PRODUCT+"|"+Build.VERSION.RELEASE);
	        writelog("specific|android|versionname|"+VERSIONNAME+"|versioncode|"+VERSIONCODE+"|version_map"+MAPFORMATVERSION+"|version_log"+LOGFORMATVERSION);
	        writelog("start");
	        
	        // Any exception above is only printed, leaving islogopened false.
	        islogopened=true;
	        
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	// Only builds the timestamp; the message itself is not written anywhere.
	public static void writelog(String s) {
		try
		{
			long time=System.currentTimeMillis();
			String format=DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Safe to call when the log never opened; if close throws, islogopened stays true.
	 */
	public void closelog() {
		try {
			if (mylog!=null) {
				mylog.close();
				islogopened=false;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Swaps in a fresh GL surface on the same controller data; does nothing while no view exists
     * yet.
     */
    public void DeleteAndAddGlView() {
    	if (view!=null) {
			RelativeLayout fl=(RelativeLayout)findViewById(R.id.rl_map_mega);
			// The old surface is paused before it leaves the layout, then both references are
			// cleared so nothing keeps drawing to it.
			control.view.onPause();
			fl.removeView(view);
			control.view=null;
			view=null;
			
			view=new GLView(getApplicationContext(), control.gldata,
		            new SurfaceChangedListener() {
		                @Override
		                public void SetScreenWH(int W, int H) {
		                	DEEngActivity.writelog("specific|android|control.SetScreenWH|"+W+"|"+H);
		                    control.SetScreenWH(W,H);
		                    // Every camera gets the new size, not only the active one, so
		                    // switching cameras after a resize keeps the right aspect.
		                    for (int i=0;i<control.gldata.cam.length;i++) {
		                        control.gldata.cam[i].screenWidth=W;
		                        control.gldata.cam[i].screenHeight=H;
		                    }
		                    headerPanel.setVisibility(View.VISIBLE);
		                    headerPanel.bringToFront();
		                }
		            },textureholder);
		    // With RENDERMODE_WHEN_DIRTY a frame is drawn only on request, so the animation thread
		    // must be pointed at this view.
		    view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			view.setOnTouchListener(onMyTouch());
	
			// The controller and animation thread get the new view before it joins the layout.
			control.setView(view);
			animTread.ChangeView(view);

			RelativeLayout fl1=(RelativeLayout)findViewById(R.id.rl_map_mega);
			fl1.addView(view);
			// addView puts the surface on top, so the zoom and route panels are raised again or
			// they would be hidden behind it.
			findViewById(R.id.ln_zoom).bringToFront();
			findViewById(R.id.ll_route).bringToFront();
    	}
    }
}
