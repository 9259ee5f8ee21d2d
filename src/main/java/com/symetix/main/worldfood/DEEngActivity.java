/*
 * Runs an indoor venue guide: a language dialog, then a background init that prepares
 * external-storage folders, the usage log and the map bundle, then a GL map with SQLite-backed
 * catalog, schedule, search, favourites, news and materials screens. Screens change only through
 * setmode, which records a ModeData entry through screenholder and rebuilds the visible panel;
 * Back and the header back button call rollback, which re-applies an entry taken from
 * screenholder. Startup runs in order: onCreate, a language listener, InitAsyncTask, selectmall
 * and SwitchToMapTask, initall, then SendLogTask, which chains the update check and the optional
 * DownloadMapTask. Views, the database helper, the controller and list positions live in fields
 * shared by all these steps.
 */
package com.symetix.main.worldfood;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.symetix.main.androidlib.bubbles.PinColors;
import com.symetix.main.androidlib.controls.BubbleClickListener;
import com.symetix.main.androidlib.controls.Controller;
import com.symetix.main.androidlib.controls.FromToBubbleClickListener;
import com.symetix.main.androidlib.controls.MyCustomR;
import com.symetix.main.androidlib.controls.SurfaceChangedListener;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.database.DataSetType;
import com.symetix.main.androidlib.database.Setter;
import com.symetix.main.androidlib.engine.AnimThread;
import com.symetix.main.androidlib.engine.GLView;
import com.symetix.main.androidlib.engine.TextureHolder;
import com.symetix.main.androidlib.megacontrols.DisplayControl;
import com.symetix.main.androidlib.megacontrols.Filter;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.androidlib.megacontrols.lists.ListMegaAdapter;
import com.symetix.main.androidlib.megacontrols.lists.MegaList;
import com.symetix.main.deeng.sql.SelectAds;
import com.symetix.main.deeng.sql.SelectCatNameByCatId;
import com.symetix.main.deeng.sql.SelectCategoriesAndMembers;
import com.symetix.main.deeng.sql.SelectChildrenCategCnt;
import com.symetix.main.deeng.sql.SelectCompanyInfo;
import com.symetix.main.deeng.sql.SelectDestIdByCompId;
import com.symetix.main.deeng.sql.SelectDestIdByEventId;
import com.symetix.main.deeng.sql.SelectDestIdByNameId;
import com.symetix.main.deeng.sql.SelectFavoriteCompanies;
import com.symetix.main.deeng.sql.SelectFavoriteEvents;
import com.symetix.main.deeng.sql.SelectFilter1;
import com.symetix.main.deeng.sql.SelectFilter2;
import com.symetix.main.deeng.sql.SelectInfoCategories;
import com.symetix.main.deeng.sql.SelectMembers;
import com.symetix.main.deeng.sql.SelectMembersForGlobalSearch;
import com.symetix.main.deeng.sql.SelectSchedule;
import com.symetix.main.deeng.sql.SelectScheduleInfo;
import com.symetix.main.deeng.sql.SelectSingleCompanyInfo;
import com.symetix.main.worldfood.ScreenHolder.ModeData;
import com.symetix.utils.archive.zip.ZipDecompressor;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DEEngActivity extends FragmentActivity{
	/**
	 * Storage roots, filled in InitAsyncTask.doInBackground and null before it. Every path in this
	 * class is built by plain concatenation, such as MAINDIR + MAPSDIR + MAINMALLNAME +
	 * "/data/html/", so each part must carry its own trailing separator. SDCARD gets its "/"
	 * there; the other parts come from string resources.
	 */
	String SDCARD;
	String MAPSDIR;
	String MAINDIR;
	String TEMPDIR;
	/**
	 * Read from a string resource in onCreate. The map download URL and the update-check URL both
	 * start with it.
	 */
	String SERVERNAME;
	
	/**
	 * Timestamp of the map bundle shipped in the assets. InitAsyncTask compares it with the TIMER
	 * file of the unpacked map. It copies the asset zip again when the bundled map is newer or
	 * when no local timestamp can be read.
	 */
	static final String INNERMAPTIMESTAMP="1347004614487";
	/**
	 * Part of the asset and download zip names, of the server URLs and of the log header, so the
	 * zip names on disk and on the server must use the same value.
	 */
	static final String MAPFORMATVERSION="1.1.0";
	static final String LOGFORMATVERSION="1.1";
	/**
	 * Location key put into the download URL, the update-check URL and the update zip name.
	 */
	static final String LOCATION_ID="M3G352LQLC";
	
	static final boolean NEEDMOREBANNERSANDMONEY=false;
	
	/**
	 * category_type values. btn_sc_menu_4_click appends them to a query on the categories table to
	 * find the cat_id and name for each info-menu button.
	 */
	public static int CATEGORY_RESTROOMS=18;
    public static int CATEGORY_FOOD=12;
    public static int CATEGORY_HOTELS=22;
    public static int CATEGORY_MUSEUMS=21;
    public static int CATEGORY_THEATERS=20;
    public static int CATEGORY_BANKS=8;
    public static int CATEGORY_TAXI=23;
    public static int CATEGORY_SUPERMARKETS=19;    
	
	/**
	 * Name of the log file opened for this run, built in InitAsyncTask from the device id, the run
	 * number and "lg.pgm".
	 */
	static String logfilename;
	/**
	 * Set in onCreate from the FLAG_DEBUGGABLE bit of the installed package. When true,
	 * DownloadMapTask also creates a changes folder in the map directory.
	 */
	static boolean DEBUGMODE=false;
	/**
	 * Last part of the asset zip name, the download zip name and the server URLs.
	 */
	static String MAPMODE="release";
	/**
	 * One writer shared by every caller of the static writelog, both on the UI thread and in the
	 * background tasks; null until openlog creates it.
	 */
	static BufferedWriter mylog;
	static boolean islogopened=false;
	/**
	 * Created in initall for each map view. The touch listener and DeleteAndAddGlView send events
	 * and view swaps to it.
	 */
	AnimThread animThread;
	Context maincnt;
	GLView view;
	/**
	 * Field initializers run in text order, so myR is built before the next lines pass it to the
	 * Controller. Moving control above this line would hand the Controller a null.
	 */
	MyCustomR myR=GenR();
    TextureHolder textureholder;
    Controller control=new Controller(this, myR);
    /**
     * Navigation history. setmode records each screen through SetScreen, savescroll writes list
     * positions into the entry GetScreenLight returns, and rollback re-applies the entry GetScreen
     * returns.
     */
    ScreenHolder screenholder=new ScreenHolder();
    boolean BADDATE=false;
    String VERSIONNAME="";
    int VERSIONCODE=0;
    int lognum=0;
    /**
     * Static, and reassigned by the language listeners, which append the language code. It names
     * the map folder, the asset zip and every html, icon and ad path, so it must be set before
     * InitAsyncTask runs.
     */
    static String MAINMALLNAME="M3G352LQLC";
    
    /**
     * The single list view shared by every list screen. The up, down, edit and show-all handlers
     * test which adapter it holds at the moment (ListMegaAdapter, MyAdapter, MyEventsAdapter or
     * GlobalSearchAdapter) to decide what they step through.
     */
    MegaList spisok_mega_list;

	/**
	 * Created by DownloadMapTask for its progress notification. myfinish cancels all notifications
	 * when the manager has been set.
	 */
	Notification notification; 
	NotificationManager notificationManager; 
	
	/**
	 * Banner pager and its page dots, set in InitAsyncTask.onPostExecute. The M_MENU branch of
	 * setmode hides both.
	 */
	private ViewPager mPager; 
	private PageControlView mPageControl;
	
	/**
	 * Loaded in onCreate and handed to maindisplaycontrol once the main layout exists, for its
	 * panel transitions.
	 */
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	
	
	
    /**
     * One advertisement row, read in InitAsyncTask.onPostExecute from SelectAds. Columns 0 to 6
     * hold, in order, the company name, ad id, position, image file, company id, event id and
     * link. The banner pager, the side strip and loadAddBanner all read the same list.
     */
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
	 * Shows the tab bar, draws all five buttons and their cells in their inactive look, then marks
	 * the one for tab. Values 0 to 4 map to tab_bar_btn_1 to tab_bar_btn_5, and any other value
	 * leaves all five inactive. Resetting first keeps at most one tab marked after any switch.
	 */
	private void setSelectedTab(int tab){
    	findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);
    	findViewById(R.id.tab_bar_btn_1).setBackgroundResource(R.drawable.button_tab_menu);
    	findViewById(R.id.tab_bar_btn_2).setBackgroundResource(R.drawable.button_tab_search);
        findViewById(R.id.tab_bar_btn_3).setBackgroundResource(R.drawable.button_tab_events);
        findViewById(R.id.tab_bar_btn_4).setBackgroundResource(R.drawable.button_tab_map);
        findViewById(R.id.tab_bar_btn_5).setBackgroundResource(R.drawable.button_tab_catalog);
        
        findViewById(R.id.tablayout1).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.tablayout2).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.tablayout3).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.tablayout4).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.tablayout5).setBackgroundColor(Color.TRANSPARENT);
        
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
    
	
    /**
     * Set in InitAsyncTask.onPostExecute. setmode and most click handlers use it, so none of them
     * may run before the main layout is inflated.
     */
    HeaderPanel headerPanel;
    
	/**
	 * Route panel of the map screen. setmode picks the map header style by its visibility, and
	 * setfromtoatform and the route header buttons show or hide it.
	 */
	View ll_route;
	View ll_info;
	
	View filterpanel;
	View floorpanel;
	
	/**
	 * Called by a field initializer, before onCreate, so it may use only resource ids, not views
	 * or any state set later.
	 */
	public MyCustomR GenR()   {
		return new MyCustomR(R.drawable.texture2,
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
                0);
	}
	
	
	/**
	 * Opened by opendb at the end of InitAsyncTask.doInBackground on the database file of the
	 * chosen language. Every list, profile and favourites query goes through it.
	 */
	private DataBaseSupporter myDbHelper;
	/**
	 * News rows of the current news list, separators included. loadInBackgroundData replaces the
	 * list before each load. MyCustomAdapter and NewsInDetails index it by list position, so those
	 * positions match the rows shown.
	 */
	ArrayList<News_list_DS> contentArrayList;
	/**
	 * Built in InitAsyncTask.onPostExecute. AdsAdapter takes its count from it and SlideFragment
	 * and the banner frames index it, so it must be filled before the pager adapter is set.
	 */
	private ArrayList<Ad> ads;
	
	/**
	 * Secure ANDROID_ID, read in InitAsyncTask. It starts every log file name, and SendLogTask
	 * picks files by it.
	 */
	String androidid;
	
	/**
	 * Set by the language dialog together with DB_NAME. It is used in the download and
	 * update-check URLs and passed to MediaActivity.
	 */
	String language_selected="en";
	String DB_NAME ="db.ru";
	String mallname=null;
	
	/**
	 * cat_id of the category with category_type 6, read in InitAsyncTask.onPostExecute. Catalog
	 * entry points pass it as the category id, and M_CATEGORY_LIST gives this root a different
	 * header style.
	 */
	int rootParentId;
	
	/**
	 * Set when a bubble click opens a list of several companies at one destination; Back clears
	 * it.
	 */
	boolean isFromCompList=false;
	boolean isLangDialogShown=false;

    /**
     * Multi-pointer MotionEvent calls exist from API 5 (ECLAIR) on, so the touch handler uses
     * WrapNew only when this is true.
     */
    boolean hasMultiTouch=(Integer.parseInt(Build.VERSION.SDK)>=Build.VERSION_CODES.ECLAIR);
    /**
     * State of the two-finger zoom. 1 means the next two-finger move only records a new baseline.
     * 2 means the stored positions hold the previous move, so a zoom ratio can be computed. The
     * initial 0 acts like 1.
     */
    int lastcnt=0;

	/**
	 * File name of the html page last opened by setmode or by a schedule step. The share button
	 * sends it to sendMail.
	 */
	String webViewFirstPage="";

    DisplayControl maindisplaycontrol;
    Filter filter=null;
    /**
     * Current (multi) and previous (oldmulti) positions of the two pointers used for pinch zoom.
     */
    double multiX1;
    double multiY1;
    double multiX2;
    double multiY2;
    double oldmultiX1;
    double oldmultiY1;
    double oldmultiX2;
    double oldmultiY2;
    
    /**
     * One-shot switch. When a handler sets it false, the next setmode shows its screen without
     * recording an entry and then sets it back to true.
     */
    private boolean saveToStack=true;
    /**
     * True while the global search list is shown. The filter text watcher then reruns the global
     * query instead of filtering the current adapter.
     */
    boolean isOnGlobalSearchList=false;
    /**
     * When setmode enters M_MENU, 0 shows the main menu and 1 the favourites menu.
     */
    int isFavMenuVisible=0;
    /**
     * True while rollback re-applies an earlier entry. setmode then skips savescroll and refreshes
     * the favourites counts, and clears the flag at its end.
     */
    boolean rollback=false;
    /**
     * Edit state of the favourites lists. It is true while the edit button shows its edit look and
     * the rows are not in delete mode.
     */
    boolean isEditVisible=true;

    /**
     * Positions in contentArrayList of the date separator rows, filled by
     * MyCustomAdapter.addSeparatorItem.
     */
    TreeSet<Integer> mSeparatorsSet;

    /**
     * Position of the opened company or event in its list. The list click handlers set one and
     * reset the other to -1. The header up and down buttons step through whichever one is set.
     */
    int current_company_position=-1;
    int current_schedule_position=-1;
    WebView webview;

	/** Called when the activity is first created. */	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// Every create starts again at the language dialog, so no saved state is handed on: the
    	// pager fragments are inner classes of this activity and cannot be re-instantiated.
    	super.onCreate(null);
        // maincnt keeps the activity as the Context for dialogs and tasks created later from inner
        // classes.
        maincnt=this;
        // The splash layout stays up while the language dialog and InitAsyncTask run;
        // InitAsyncTask replaces it with the main layout.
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
        	// The package info gives the version name and code written into the log header, and
        	// the debuggable flag.
        	PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        	//application is debuggable in manifest file?
        	VERSIONNAME=packageInfo.versionName;
        	VERSIONCODE=packageInfo.versionCode;
	        ApplicationInfo myAppInfo = packageInfo.applicationInfo;
	        if((myAppInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
	           DEBUGMODE=true;
	        else
	           DEBUGMODE=false;
        }
        catch(PackageManager.NameNotFoundException e1)
        {
        	DEBUGMODE=false;
        }
        if (DEBUGMODE) {
        	MAPMODE="debug";
        }
        else {
        	MAPMODE="debug";
        }
        // Maps, database, log and temporary files all live on external storage. Without a mounted
        // card nothing starts, and the only way on is the closing dialog.
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        }
        if (!mExternalStorageAvailable) {
            makedialog((String)getResources().getText(R.string.insertcard));
        }
        else {
        	// Each language listener sets the database file, the language code and the map name.
        	// It switches the default locale and the base context's configuration so resource
        	// strings come in that language. Only then does it start InitAsyncTask, whose dialog
        	// text and folder names are read from those resources.
        	DialogInterface.OnClickListener englishListener = new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton){
        			DB_NAME ="db.en";
        			language_selected="en";
        			MAINMALLNAME="M3G352LQLCen";
					Locale locale = new Locale("en"); 
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        			doInitAtAsyncTask();
        			isLangDialogShown=false;      		
        		}
        	};
        	DialogInterface.OnClickListener russianListener = new DialogInterface.OnClickListener() {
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
        	// The two positional buttons pick the language. Only the Back key is handled: it
        	// cancels the dialog and finishes the activity, so the app does not start without a
        	// choice.
        	AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
        	dlg.setMessage("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u044f\u0437\u044b\u043a:");
        	dlg.setButton("English", englishListener);
        	dlg.setButton2("P\u0443\u0441\u0441\u043a\u0438\u0439", russianListener);
        	dlg.show();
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
	
	/**
	 * Opens the given file for writing as UTF-8 with a 1024-character buffer, replacing any
	 * earlier content. It writes an empty line, product and device lines, the version line and
	 * "start". islogopened is set only if all of that succeeded. On failure the exception is
	 * printed, and if the writer was never created, writelog drops lines.
	 */
	public void openlog(String filename) {
		try {
			mylog=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename),"utf8"),1024);
	        writelog("");
	        writelog("specific|android|SXIANYE00Teng|DE-ENG");
	        writelog("specific|android|"+Build.BRAND+"|"+Build.DEVICE+"|"+Build.PRODUCT+"|"+Build.VERSION.RELEASE);
	        writelog("specific|android|versionname|"+VERSIONNAME+"|versioncode|"+VERSIONCODE+"|version_map"+MAPFORMATVERSION+"|version_log"+LOGFORMATVERSION);
	        writelog("start");
	        
	        islogopened=true;
	        
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	// Writes the message with its timestamp to the open log, or drops it while none is open.
	public static void writelog(String s) {
		try
		{
			long time=System.currentTimeMillis();
			// Each line reads milliseconds|date and time|message; kk is Android's 1 to 24 hour
			// field.
			String format=DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
			if (mylog!=null) {
				mylog.write(time+"|"+format+"|"+s);
				mylog.newLine();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closing flushes the buffered lines. mylog keeps pointing at the closed writer, so a later
	 * writelog gets an IOException that it only prints.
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
     * Swaps the GL map view for a new one on the same controller data and texture holder, and acts
     * only when a view exists. The old surface is paused and removed, and the new one gets the
     * touch listener. The controller and animation thread are pointed at it, and the zoom and
     * route panels are raised above it again. Its size callback also shows and raises the header
     * panel.
     */
    public void DeleteAndAddGlView() {
    	if (view!=null) {
			RelativeLayout fl=(RelativeLayout)findViewById(R.id.rl_map_mega);
			control.view.onPause();
			fl.removeView(view);
			control.view=null;
			view=null;
			
			// The new view is built on the application context, unlike the one in initall, which
			// uses the activity.
			view=new GLView(getApplicationContext(), control.gldata,
		            new SurfaceChangedListener() {
		                @Override
		                public void SetScreenWH(int W, int H) {
		                	DEEngActivity.writelog("specific|android|control.SetScreenWH|"+W+"|"+H);
		                    control.SetScreenWH(W,H);
		                    // Every camera takes the new surface size, so each one renders with
		                    // the current width and height.
		                    for (int i=0;i<control.gldata.cam.length;i++) {
		                        control.gldata.cam[i].screenWidth=W;
		                        control.gldata.cam[i].screenHeight=H;
		                    }
		                    headerPanel.setVisibility(View.VISIBLE);
		                    headerPanel.bringToFront();
		                }
		            },textureholder);
		    view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			view.setOnTouchListener(onMyTouch());
	
			control.setView(view);
			animThread.ChangeView(view);

			RelativeLayout fl1=(RelativeLayout)findViewById(R.id.rl_map_mega);
			fl1.addView(view);
			findViewById(R.id.ln_zoom).bringToFront();
			findViewById(R.id.ll_route).bringToFront();
    	}
    }

	/**
	 * Holds every call that exists only from API 5 on. The touch handler reaches the multi-pointer
	 * MotionEvent methods only through this class, and only when hasMultiTouch is true.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static class WrapNew {
		public static int getPointerCount(MotionEvent e) {
			return e.getPointerCount();
		}

		/**
		 * Returns the pointer id, widened to double.
		 */
		public static double getP(MotionEvent e, int i) {
			return e.getPointerId(i);
		}

		public static double getX(MotionEvent e, int i) {
			return e.getX(i);
		}

		public static double getY(MotionEvent e, int i) {
			return e.getY(i);
		}

		public static int getACTION_MASK() {
			return MotionEvent.ACTION_MASK;
		}

		public static int getACTION_POINTER_DOWN() {
			return MotionEvent.ACTION_POINTER_DOWN;
		}

		public static int getACTION_POINTER_UP() {
			return MotionEvent.ACTION_POINTER_UP;
		}

		public static int getACTION_POINTER_ID_SHIFT() {
			return MotionEvent.ACTION_POINTER_ID_SHIFT;
		}
	}

	/**
	 * Обработчик, ответственный за нажатие на карту
	 */
	public OnTouchListener onMyTouch() {
		// Returns the listener set on each GL map view. With one pointer, or on a device without
		// multi-touch, it sends the coordinates to animThread.ProcessClickEvent and logs down and
		// up. With two pointers it reports the other finger, then zooms by the change of finger
		// distance between moves. Every event is consumed, so three or more pointers do nothing.
		return new OnTouchListener() {
			@TargetApi(Build.VERSION_CODES.ECLAIR)
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				// Without multi-touch support every event takes the single-pointer path, so pinch
				// zoom is never attempted.
				if (!hasMultiTouch || (hasMultiTouch && (WrapNew.getPointerCount(event)==1))) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					
					// Only down and up go to the log; moves are passed on without logging.
					if (event.getAction()== MotionEvent.ACTION_DOWN || event.getAction()== MotionEvent.ACTION_UP ) {
						writelog("userEvent|touch|"+((event.getAction()== MotionEvent.ACTION_DOWN)?"down|":"up|") + x + "|" + y);
					}
					animThread.ProcessClickEvent(x, y, event);
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					// Any single-pointer event means the next two-finger move must take a new
					// baseline.
					lastcnt = 1;
				} else {

					if (WrapNew.getPointerCount(event)==2) {
						int action = event.getAction();
						int pointerIndex = 0;

						int actionCode = action & WrapNew.getACTION_MASK();
						if (actionCode == WrapNew.getACTION_POINTER_DOWN() || actionCode == WrapNew.getACTION_POINTER_UP()) {
							// For pointer down or up, the pointer index sits in the bits above the
							// action code. Example: the second finger going down gives index 1,
							// and (1 + 1) % 2 picks pointer 0, the finger that stayed, for
							// ProcessSecondFinger.
							pointerIndex = (action >> WrapNew.getACTION_POINTER_ID_SHIFT());
						}

						animThread.ProcessSecondFinger((int) WrapNew.getX(event, ((pointerIndex + 1) % 2)),
								(int) WrapNew.getY(event, ((pointerIndex + 1) % 2)));

						// A finger arriving or leaving makes the stored distance meaningless, so
						// the baseline is taken again on the next move.
						if ((actionCode == WrapNew.getACTION_POINTER_DOWN())
								|| (actionCode == WrapNew.getACTION_POINTER_UP()))
							lastcnt = 1;
						boolean needlite = true;

						// Any state other than 2, including the initial 0, only records positions.
						// The second consecutive two-finger move is the first one that zooms.
						if (lastcnt != 2) {
							
							oldmultiX1 = WrapNew.getX(event, 0);
							oldmultiY1 = WrapNew.getY(event, 0);
							oldmultiX2 = WrapNew.getX(event, 1);
							oldmultiY2 = WrapNew.getY(event, 1);
							if ((actionCode == WrapNew.getACTION_POINTER_DOWN())
									|| (actionCode == WrapNew.getACTION_POINTER_UP()))
								lastcnt = 1;
							else
								lastcnt = 2;

						} else if (lastcnt == 2) {
							multiX1 = WrapNew.getX(event, 0);
							multiY1 = WrapNew.getY(event, 0);
							multiX2 = WrapNew.getX(event, 1);
							multiY2 = WrapNew.getY(event, 1);

							// distance and oldDistance are the straight-line gaps between the two
							// pointers now and at the previous move.
							double distance = Math.sqrt(
									(multiX1 - multiX2) * (multiX1 - multiX2) + (multiY1 - multiY2) * (multiY1 - multiY2));
							double oldDistance = Math.sqrt((oldmultiX1 - oldmultiX2) * (oldmultiX1 - oldmultiX2)
									+ (oldmultiY1 - oldmultiY2) * (oldmultiY1 - oldmultiY2));
							// Moving the baseline to the current positions makes each ZoomMult
							// call a step ratio, so the steps multiply to the total change.
							oldmultiX1 = multiX1;
							oldmultiY1 = multiY1;
							oldmultiX2 = multiX2;
							oldmultiY2 = multiY2;
							// The ratio is distance / oldDistance. For example, fingers 100 px apart that move
							// to 120 px give ZoomMult(1.2). Baselines under 3 px are skipped so a
							// near-zero divisor cannot produce a huge ratio.
							if (!(oldDistance < 3))
								control.ZoomMult((float) (distance / oldDistance), needlite);
						}
						
						// After a finger lifts, a ratio of 1 without the lite flag asks for one
						// full redraw at the zoom reached.
						if (actionCode == WrapNew.getACTION_POINTER_UP()) {
							control.ZoomMult(1f,false);
						}
					}

				}
				
				return true;
			}

		};

	}

	/**
	 * Reads the first line of maps/<mapname>/bin/TIMER under MAINDIR and parses it as a long
	 * timestamp. checktimestamp and the update-check URL use it.
	 */
	public long getcurrenttimestamp(String mapname) {

		String directory = MAINDIR + MAPSDIR;
		String timestamp = "";
		try {
			FileInputStream fin = new FileInputStream(directory + mapname + "/bin/TIMER");

			BufferedReader bin = new BufferedReader(new InputStreamReader(fin));

			timestamp = bin.readLine();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("MY", "checktimestamp: " + timestamp);
		// If TIMER is missing or unreadable, timestamp stays "". An empty file makes readLine return null.
		// Both make parseLong throw, and the exception reaches the caller.
		return Long.parseLong(timestamp);

	}

	/**
	 * Compares the server value with the local map. It returns 0 when they are equal, 1 when the
	 * server is newer and -1 when the local map is newer. It returns 2 when either value can't be
	 * read or parsed, for example on a first run with no TIMER file. Example: server "200" against
	 * local 100 gives 1.
	 */
	public int checktimestamp(String mapname, String servertimestamp) {
		try {
			long localTimestamp = getcurrenttimestamp(mapname);
			long serverTimestamp = Long.parseLong(servertimestamp);
			Log.d("MY", "checktimestamp: " + servertimestamp + " " + localTimestamp);
			if (serverTimestamp == localTimestamp) {
				return 0;
			} else {
				if (serverTimestamp > localTimestamp)
					return 1;
				else
					return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}

	}

	/**
	 * Copies the bundled asset zip into the maps folder under the same name, in 1 KB chunks. The
	 * name is map name, "-android-", format version, "-", map mode and ".mp3". InitAsyncTask then
	 * looks for exactly this name to unpack it. On IOException only a trace is printed.
	 */
	public void copyFromAssets() {
		try {
			String zipname = MAINMALLNAME + "-android-" + MAPFORMATVERSION + "-" + MAPMODE + ".mp3";
			InputStream myInput = this.getAssets().open(zipname);

			String outFileName = MAINDIR + MAPSDIR + zipname;

			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.close();
			myInput.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the whole map folder first so no file of an older map survives, recreates it, then
	 * extracts the zip into it. If extraction fails, the folder stays empty or partial.
	 */
	public void unzipmap(String zippath, String mappath) {
		deleteDir(new File(mappath));
		new File(mappath).mkdirs();
		extractData(zippath, mappath);
	}

	/**
	 * Deletes children depth first and stops at the first file that can't be deleted, returning
	 * false with the rest left in place. A plain file is just deleted; a path that doesn't exist
	 * gives false.
	 */
	public boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	public void extractData(String from, String to) {
		try {
			ZipDecompressor.extract2(from, to);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking message dialog for states the app can't continue from. It can't be cancelled, and
	 * its only button ends the process through myfinish.
	 */
	public void makedialog(String msg) {

		Dialog dialog = new Dialog(DEEngActivity.this);
		dialog.setContentView(R.layout.closedialog);
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(R.id.tv_dialog_1);
		text.setText(msg);
		Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
		dialog.show();
	}

	/**
	 * Ends the app at once. It writes "quit", closes the log so buffered lines reach the file, and
	 * clears notifications. System.exit(0) then kills the process without the usual activity
	 * callbacks.
	 */
	public void myfinish() {
		try {
			writelog("quit");
		} catch (Exception e) {
		}
		closelog();
		if (notificationManager != null)
			notificationManager.cancelAll();
		System.exit(0);
	}

	/**
	 * mallname becomes "<map>/bin/", the subpath SwitchToMapTask passes to control.SwitchToMap.
	 * The map loads in the background, and initall runs when the load is done.
	 */
	public void selectmall(String mapname) {
		mallname = mapname + "/bin/";
		SwitchToMapTask task = new SwitchToMapTask();
		task.ctx = this;

		task.execute(mallname);
	}

	/**
	 * Runs on the UI thread after each map load. It binds the static buttons, stops the old
	 * animation thread and replaces the GL view. It then starts a new AnimThread on that view and
	 * installs the bubble and floor callbacks. control.setView comes before the AnimThread is
	 * built so both use the new view.
	 */
	public void initall() {
		setactions();

		if (animThread != null)
			animThread.stopIt();

		if (view != null) {
			RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.rl_map_mega);
			control.view.onPause();
			mapLayout.removeView(view);
			control.view = null;
			view = null;
		}

		view = new GLView(this, control.gldata, new SurfaceChangedListener() {
			@Override
			public void SetScreenWH(int width, int height) {
				writelog("specific|android|control.SetScreenWH|"+width+"|"+height);
				control.SetScreenWH(width, height);
				for (int i = 0; i < control.gldata.cam.length; i++) {
					control.gldata.cam[i].screenWidth = width;
					control.gldata.cam[i].screenHeight = height;
				}
			}

		}, textureholder);

		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		view.setOnTouchListener(onMyTouch());

		control.setView(view);

		animThread = new AnimThread(control, view);
		RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.rl_map_mega);
		mapLayout.addView(view);
		// needrefresh asks the controller to draw the first frame of the new view.
		control.needrefresh = true;

		control.setonbubbleclicklistener(new BubbleClickListener() {
			@Override
			public void ViewProfile(int dest) {
				SelectCompanyInfo s = new SelectCompanyInfo(dest);
				SQLiteCursor c = myDbHelper.select(s);
				c.moveToFirst();

				if (c.getCount() > 1) {
					String data = control.mapdata.strings[control.mapdata.destinations[dest].getNameId()];
					isFromCompList = true;
					setmode(MyCModes.M_COMPANY_LIST, data, dest);
					writelog("userEvent|bubbleClick|short|"+control.mapdata.strings[control.mapdata.destinations[dest].getNameId()]);
				} else if (c.getCount() > 0) {

					String data = c.getString(2);
					int comp_id = c.getInt(1);
					setmode(MyCModes.M_COMPANY_INFO, data, comp_id);

				}
			}
		});
		control.setonfromtobubbleclicklistener(new FromToBubbleClickListener() {

			@Override
			public void SetFromTo(int type, int dest) {
				setfromtoatform(type, dest);

			}

		});

		// the width argument carries the index of the selected floor
		control.setonnewclick(new SurfaceChangedListener() {
			@Override
			public void SetScreenWH(int width, int height) {
				TextView tv = (TextView) findViewById(R.id.tv_map_bot);
				tv.setText(control.mapdata.floors[width].floor_name);

			}

		});

	}

	/**
	 * Sets the route start when type is 1, and the end for any other type. A routing failure only
	 * shows a toast; the button text, clear button and route panel are still updated. When a start
	 * is set (fromdestid other than -2, which means unset), the map moves to its floor and centres
	 * on it, and the floor label follows.
	 */
	public void setfromtoatform(int type, int dest) {
		if (type == 1) {
			writelog("userEvent|bubbleClick|long|"+control.mapdata.strings[control.mapdata.destinations[dest].getNameId()]+"|-from");
			try {
				control.SetFromHere(dest);
			} catch (Exception e) {
				showtoast((String) getResources().getText(R.string.noway), Toast.LENGTH_SHORT);
			}

			Button btn = (Button) findViewById(R.id.btn_map_1);
			btn.setText(control.mapdata.strings[control.mapdata.destinations[dest].getNameId()]);
			btn.setTextColor(Color.BLACK);

			Button btn1 = (Button) findViewById(R.id.btn_map_2);

			btn1.setVisibility(View.VISIBLE);

			if (control.fromdestid != -2) {
				int fromdestid = control.fromdestid;
				control.SwitchToFloor(control.mapdata.destinations[fromdestid].level_num);
				control.GoToDest(fromdestid, control.mapdata.destinations[fromdestid].level_num);

				TextView tv = (TextView) findViewById(R.id.tv_map_bot);
				tv.setText(control.mapdata.floors[control.mapdata.destinations[fromdestid].level_num].floor_name);
			}
		} else {
			writelog("userEvent|bubbleClick|long|"+control.mapdata.strings[control.mapdata.destinations[dest].getNameId()]+"|-to");
			try {
				control.SetToHere(dest);
			} catch (Exception e) {
				showtoast((String) getResources().getText(R.string.noway), Toast.LENGTH_SHORT);
			}
			Button btn = (Button) findViewById(R.id.btn_map_3);
			btn.setText(control.mapdata.strings[control.mapdata.destinations[dest].getNameId()]);
			btn.setTextColor(Color.BLACK);

			Button btn1 = (Button) findViewById(R.id.btn_map_4);
			btn1.setVisibility(View.VISIBLE);
			if (control.fromdestid != -2) {
				int fromdestid = control.fromdestid;
				control.SwitchToFloor(control.mapdata.destinations[fromdestid].level_num);
				control.GoToDest(fromdestid, control.mapdata.destinations[fromdestid].level_num);

				TextView tv = (TextView) findViewById(R.id.tv_map_bot);
				tv.setText(control.mapdata.floors[control.mapdata.destinations[fromdestid].level_num].floor_name);
			}
		}
		ll_route.setVisibility(View.VISIBLE);
		ll_route.bringToFront();

		headerPanel.SetStyle((String) getResources().getText(R.string.route), true, true, false, false);

	}

	/**
	 * Toasts are centred on screen instead of the default bottom position.
	 */
	public void showtoast(String message, int durationEnum) {
		Toast toast = Toast.makeText(getApplicationContext(), message, durationEnum);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		writelog("specific|android|onKeyDown|"+keyCode+"|"+event.getAction());
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			ViewFlipper flipper = (ViewFlipper) findViewById((R.id.newsFlipper));
			if (flipper != null && flipper.getChildCount() > 1) {
				headerPanel.setVisibility(View.VISIBLE);
				flipper.showPrevious();
				flipper.removeViewAt(1);
			} else {
				if (isFavMenuVisible == 1) {
					if (screenholder.index == 3)
						isFavMenuVisible--;
				}
				rollback();

				if (isFromCompList) {
					isFromCompList = false;
				}
			}
			break;
		}
		return handled;
	}

	/**
	 * Stores the list position of the screen being left in the entry GetScreenLight returns. It
	 * keeps the first visible row and the pixel offset of that row's top, so setSelectionFromTop
	 * can restore the exact place. Example: row 12 scrolled 30 px up gives scroll 12 and scroll2
	 * -30. The search screen also keeps its filter text. Nothing is stored while rollback is set.
	 */
	public void savescroll() {
		if (!rollback) {
			ModeData modedata = screenholder.GetScreenLight();
			modedata.scroll = 0;
			modedata.scroll2 = 0;
			if ((spisok_mega_list != null) && (spisok_mega_list.lv != null)) {
				ListView lv = spisok_mega_list.lv;
				modedata.scroll = lv.getFirstVisiblePosition();
				if (null != lv.getChildAt(0))
					modedata.scroll2 = lv.getChildAt(0).getTop();
				if (modedata.mode == MyCModes.M_POISK) {
					EditText et = (EditText) findViewById(R.id.filter_panel_et);
					modedata.filter = et.getText().toString();
				}
			}
		}
	}

	/**
	 * Wraps the mode and its positional parameters in a new ModeData; each mode reads its own
	 * params by index.
	 */
	public void setmode(MyCModes mode, Object... params) {
		if (params.length > 0) {
			Log.d("MY", "" + params[0]);
		}
		ModeData md = screenholder.new ModeData(mode, params);
		setmode(md, null);
	}

	public void setmode(ModeData md) {
		setmode(md, null);
	}

	/**
	 * Central screen switch. reModeData is non-null only when rollback re-applies a list screen,
	 * and then supplies the scroll and filter to restore. Steps: save the leaving screen's
	 * position, merge map-on-map entries, record the entry unless saveToStack was cleared, then
	 * rebuild the panel for the mode.
	 */
	public void setmode(ScreenHolder.ModeData md, ScreenHolder.ModeData reModeData) {
		if (!rollback)
			savescroll();
		// consecutive map screens share a single stack entry
		if (md.mode == MyCModes.M_MAP)
			if (screenholder.GetScreenLight().mode == MyCModes.M_MAP)
				screenholder.index--;
		// The flag is reset right after, so suppressing the record affects only this call.
		if (saveToStack) {
			screenholder.SetScreen(md.mode, md.params);
		}
		saveToStack = true;
		switch (md.mode) {
			// The splash is shown without header and tab bar, as is the menu.
			case M_SPLASH:
				writelog("setmode" + "|" + "splash|");
				maindisplaycontrol.showPanel(MyCModes.SC_SPLASH);
				headerPanel.setVisibility(View.GONE);
				findViewById(R.id.tab_bar).setVisibility(View.GONE);
				break;
			// The menu hides header and tab bar. isFavMenuVisible picks between the main menu,
			// with its pages and banners, and the favourites menu.
			case M_MENU: {
				writelog("setmode" + "|" + "mainmenu|");
				maindisplaycontrol.showPanel(MyCModes.SC_MENU);
				headerPanel.setVisibility(View.GONE);
				findViewById(R.id.tab_bar).setVisibility(View.GONE);
				if (isFavMenuVisible == 0)  {
					findViewById(R.id.menu).setVisibility(View.VISIBLE);
					findViewById(R.id.favmenu).setVisibility(View.GONE);
					if (mPager != null)
						mPager.setVisibility(View.GONE);
					mPageControl.setVisibility(View.GONE);
					findViewById(R.id.adsLayout).setVisibility(View.GONE);

					findViewById(R.id.toplayout).setVisibility(View.VISIBLE);
					findViewById(R.id.divider).setVisibility(View.VISIBLE);
					findViewById(R.id.adsLayoutMain).setVisibility(View.VISIBLE);
					findViewById(R.id.pageControlView2).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.menu).setVisibility(View.GONE);
					findViewById(R.id.toplayout).setVisibility(View.GONE);
					findViewById(R.id.divider).setVisibility(View.GONE);
					findViewById(R.id.search).setVisibility(View.GONE);
					findViewById(R.id.adsLayout).setVisibility(View.GONE);
					findViewById(R.id.adsLayoutMain).setVisibility(View.GONE);
					findViewById(R.id.pageControlView2).setVisibility(View.GONE);
					findViewById(R.id.favmenu).setVisibility(View.VISIBLE);
					setSelectedTab(0);
					if (mPager != null)
						mPager.setVisibility(View.GONE);
					mPageControl.setVisibility(View.GONE);

					// btn_myprofile_click fills the favourite counts on the way in. Here they are
					// refreshed only when Back returns to this menu, since a deletion in a
					// favourites list may have changed them. A query with count(*) and no GROUP BY
					// gives one row, so column 1 is the count, 0 for an empty table.
					if (rollback) {
						SQLiteCursor c = myDbHelper.select("select distinct(comp_id),count(*) from comp_fav");
						if (c != null) {
							c.moveToFirst();
							RelativeLayout r = (RelativeLayout) findViewById(R.id.btn_fav_comps);
							((TextView) r.findViewById(R.id.fav_comp_tv)).setText(getResources().getString(R.string.fav_companies));
							((TextView) r.findViewById(R.id.fav_comp_cnt)).setText(""+c.getInt(1));
						}
						c = myDbHelper.select("select distinct(ev_id),count(*) from ev_fav");
						if (c != null) {
							c.moveToFirst();
							RelativeLayout r = (RelativeLayout) findViewById(R.id.btn_fav_events);
							((TextView) r.findViewById(R.id.fav_ev_tv)).setText(getResources().getString(R.string.fav_events));
							((TextView) r.findViewById(R.id.fav_ev_cnt)).setText(""+c.getInt(1));
						}
					}
				}
				break;
			}
			case M_MAP:
				// params[0] is the floor index. The floor's name is looked up in control.mapdata,
				// so the map must be loaded.
				int floornum = (Integer) md.params[0];
				writelog("setmode" + "|" + "map|" + "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9" + "|"
						+ control.mapdata.floors[floornum].floor_name);

				headerPanel.setVisibility(View.VISIBLE);
				setSelectedTab(3);

				maindisplaycontrol.showPanel(MyCModes.SC_MAP);
				// A visible route panel keeps the route header, so returning to the map during
				// route planning keeps it.
				if (ll_route.getVisibility() != View.VISIBLE) {
					headerPanel.SetStyle(
							(String) getResources().getText(R.string.map), true,
							false, false, true);
				} else {
					headerPanel.SetStyle(
							(String) getResources().getText(R.string.route),
							true, true, false, false);
				}

				// Yellow pins are cleared on every map entry. Callers that pin several places,
				// like btn_showall_click, add them after this call.
				control.cleanmanypins(PinColors.YELLOW);
				control.SwitchToFloor(floornum);
				TextView tv = (TextView) findViewById(R.id.tv_map_bot);
				tv.setText(control.mapdata.floors[floornum].floor_name);
				final View zoomControls = findViewById(R.id.ln_zoom);
				final View floorControls = findViewById(R.id.ln_zoom2);
				// The zoom and floor controls appear 200 ms later and are raised above the GL
				// view. The floor buttons show only when the map has more than one floor.
				floorControls.postDelayed(new Runnable() {
					@Override
					public void run() {
						zoomControls.setVisibility(View.VISIBLE);
						zoomControls.bringToFront();
						if (control.mapdata.floors.length > 1)
							floorControls.setVisibility(View.VISIBLE);
						floorControls.bringToFront();
					}
				}, 200);
				break;
			case M_FILTER:
				isOnGlobalSearchList = false;
				writelog("setmode" + "|" + "filter|");
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(getResources().getString(R.string.filter_events), true, false, false, false, false, false, true);
				maindisplaycontrol.showPanel(MyCModes.SC_FILTER);
				break;
			case M_CATEGORY_LIST: {
				writelog("setmode" + "|" + "categorylist|"
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9" + " "
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");

				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				headerPanel.setVisibility(View.VISIBLE);

				setSelectedTab(4);
				// params[0] is the category id (Integer) and params[1] the title. The category
				// title line is shown unless the title equals the catalog string.
				Integer categoryId = (Integer) md.params[0];
				if (categoryId.intValue() == rootParentId)
					headerPanel.SetStyle(
							getResources().getString(R.string.catalog),
							true, false, true, false);
				else
					headerPanel.SetStyle(
							getResources().getString(R.string.catalog),
							true, false, false, false);

				if (!((String) md.params[1]).equals(getResources().getString(
						R.string.catalog))) {
					((TextView) findViewById(R.id.category_title))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.category_title))
							.setText((String) md.params[1]);
				} else
					((TextView) findViewById(R.id.category_title))
							.setVisibility(View.GONE);

				/** Adv */
				View v = findViewById(R.id.ll_newbanners);
				if (categoryId.intValue() == rootParentId) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.GONE);
				}

				// set adv visibility

				v.setVisibility(View.GONE);
				// One query returns subcategories and companies with a shared headline column; the
				// three strings are the labels for its group headers.
				SQLiteCursor cursor = myDbHelper
						.select(new SelectCategoriesAndMembers(categoryId,
								(String) getResources().getText(
										R.string.allCompanyS),
								(String) getResources().getText(
										R.string.popularCompanyS),
								(String) getResources().getText(
										R.string.allCompanyS)));

				// directories and companies in one list (common field -
				// headline)
				refreshlist_category_list(cursor);

				// The show-on-map header button is offered only when this query for the category
				// returns rows.
				cursor = myDbHelper.select(new SelectChildrenCategCnt(categoryId));
				if (cursor.getCount() > 0) {
					findViewById(R.id.alib_header_panel_btn_showonmap)
							.setOnClickListener(btn_showall_click());
					headerPanel.setShowOnMApVisible();
				}

				// On Back the list returns to the stored row and pixel offset.
				if (reModeData != null) {
					spisok_mega_list.lv.setSelectionFromTop(reModeData.scroll,
							reModeData.scroll2);
				}
				filterpanel.setVisibility(View.GONE);
			}
			break;
			// Opens the current map's info.html in the web view. If the file is missing, it steps
			// back through rollback and shows a toast.
			case M_USEFUL_INFO:
				writelog("setmode" + "|" + "profile|"
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");

				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						(String) getResources().getText(R.string.info), true,
						false, false, false);
				ll_info.setVisibility(View.GONE);
				String filename = "info.html";
				String path = MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/"
						+ filename;
				String fullpath = "file:///" + path;
				if ((new File(path)).exists()) {
					webview.loadUrl(fullpath);
					webViewFirstPage = filename;
				} else {
					rollback();
					showtoast(
							(String) getResources().getText(R.string.noinfo), Toast.LENGTH_SHORT);
				}
				break;
			// Same as M_USEFUL_INFO, but with about.html and the about title.
			case M_O_VISTAVKE:
				writelog("setmode" + "|" + "profile|" + "\u00d4\u00f8\u03a9" + " "
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						(String) getResources().getText(R.string.about), true,
						false, false, false);
				ll_info.setVisibility(View.GONE);
				filename = "about.html";
				path = MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/"
						+ filename;
				fullpath = "file:///" + path;
				if ((new File(path)).exists()) {
					webview.loadUrl(fullpath);
					webViewFirstPage = filename;
				} else {
					rollback();
					showtoast(
							(String) getResources().getText(R.string.noinfo), Toast.LENGTH_SHORT);
				}
				break;
			// params[0] is the header title and params[2] the text for the filter field. params[1]
			// is the action mode handed to refreshlist_members_list: 0 opens a profile, 1 sets the
			// route start, and other values set the end.
			case M_POISK: {
				isOnGlobalSearchList = false;
				View v = findViewById(R.id.ll_newbanners);
				v.setVisibility(View.GONE);
				writelog("setmode" + "|" + "search|" + (String) md.params[0]);
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);

				// The action mode is also the first argument of SelectMembers, followed by the
				// three header labels.
				SQLiteCursor cursor = myDbHelper.select(new SelectMembers(
						(Integer) md.params[1], (String) getResources()
						.getText(R.string.allCompanyS),
						(String) getResources().getText(
								R.string.popularCompanyS),
						(String) getResources().getText(R.string.allCompanyS)));

				refreshlist_members_list(cursor, (Integer) md.params[1],
						((String) md.params[2]));

				// On Back the stored filter is applied to the adapter and put back in the field
				// before scrolling, so the stored row index refers to the filtered list.
				if (reModeData != null) {
					spisok_mega_list.getListAdapter().reset(reModeData.filter);
					EditText et = (EditText) findViewById(R.id.filter_panel_et);
					et.setText(reModeData.filter);
					spisok_mega_list.lv.setSelectionFromTop(reModeData.scroll,
							reModeData.scroll2);
				}

				filterpanel.setVisibility(View.VISIBLE);
			}
			break;
			// params[0] is the logged title and params[1] the company id; the header always shows
			// the catalog title. The up and down buttons get the company and schedule stepping
			// handlers. Callers from other lists replace these handlers after this call.
			case M_COMPANY_INFO:
				writelog("setmode" + "|" + "profile|" + (String) md.params[0] + "||none");
				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				Log.d("MY", "INFO: " + (String) md.params[0]);
				headerPanel.SetStyle(getResources().getString(
						R.string.catalog), true, false, false, false, false);

				headerPanel.setBVisible();
				headerPanel.findViewById(R.id.alib_header_panel_btn_up)
						.setOnClickListener(btn_header_panel_up_click());
				headerPanel.findViewById(R.id.alib_header_panel_btn_down)
						.setOnClickListener(btn_header_panel_down_click());
				// Column 0 of the company row is the html file name under the map's data/html
				// folder. It is also kept for the share button.
				SQLiteCursor cursor = myDbHelper.select(new SelectSingleCompanyInfo(
						(Integer) md.params[1]));
				cursor.moveToFirst();
				String filename1 = cursor.getString(0);
				fullpath = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME
						+ "/data/html/" + filename1;
				webview.loadUrl(fullpath);
				webViewFirstPage = filename1;
				break;
			// Lists the events matching the filter's WHERE condition. Callers wrap the call in try
			// and, when it throws, step back and show a toast.
			case M_SCHEDULE: {
				writelog("setmode" + "|" + "schedule|"
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				findViewById(R.id.ll_newbanners).setVisibility(View.GONE);
				findViewById(R.id.category_title).setVisibility(View.GONE);
				setSelectedTab(2);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						(String) getResources().getText(R.string.agenda), true,
						false, false, false, false, true);
				filterpanel.setVisibility(View.GONE);
				// filter is created in InitAsyncTask.onPostExecute before the map load starts, and
				// the schedule buttons are wired after that.
				cursor = myDbHelper.select(new SelectSchedule(filter
						.getWhereCondition()));

				refreshlist_schedule(cursor);

				if (reModeData != null) {
					spisok_mega_list.lv.setSelectionFromTop(reModeData.scroll,
							reModeData.scroll2);
				}
				if (filter != null) {
					// The filter may return a warning about its selection, which is shown as a
					// long toast.
					String message = filter.getWarning();
					if (message != null) {
						showtoast(message, Toast.LENGTH_LONG);
					}
				}
				break;
			}
			// params[0] is the title (null gives an empty one), and params[2] is the event id
			// whose html page is shown. params[1] holds the destination id but isn't read here.
			case M_SCHEDULE_INFO:
				writelog("setmode" + "|" + "profile|" + (String) md.params[0] + "||event");
				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				if (md.params[0] != null)
					headerPanel.SetStyle((String) md.params[0], true, false,
							false, false, false);
				else
					headerPanel.SetStyle("", true, false, false, false, false);
				headerPanel.setBVisible();
				headerPanel.findViewById(R.id.alib_header_panel_btn_up)
						.setOnClickListener(btn_header_panel_up_click());
				headerPanel.findViewById(R.id.alib_header_panel_btn_down)
						.setOnClickListener(btn_header_panel_down_click());
				cursor = myDbHelper.select(new SelectScheduleInfo(
						(Integer) md.params[2]));
				cursor.moveToFirst();
				String filename2 = cursor.getString(0);
				fullpath = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME
						+ "/data/html/" + filename2;
				webview.loadUrl(fullpath);
				webViewFirstPage = filename2;
				break;

			// Starts the global search with an empty search text; the text watcher reruns the
			// query as the user types. params[1] and params[2] are handed to
			// refreshlist_global_members_list.
			case M_GLOBAL_SEARCH_LIST: {

				isOnGlobalSearchList = true;
				View v = findViewById(R.id.ll_newbanners);
				v.setVisibility(View.GONE);
				filterpanel.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.category_title))
						.setVisibility(View.GONE);
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				headerPanel.setVisibility(View.VISIBLE);

				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);
				setSelectedTab(1);
				cursor = myDbHelper.select(new SelectMembersForGlobalSearch(""));
				refreshlist_global_members_list(cursor,
						(Integer) md.params[1], (String) md.params[2]);
				break;
			}
			// Shows favourite events with the edit button, in the MyEventsAdapter list built by
			// refreshlist_fav_schedule.
			case M_FAV_EVENTS_LIST: {
				writelog("setmode" + "|" + "schedule|"
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				findViewById(R.id.ll_newbanners).setVisibility(View.GONE);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						getResources().getString(R.string.fav), true,
						false, false, false);
				filterpanel.setVisibility(View.GONE);
				headerPanel.setEditVisible();
				// The cursor is moved to its first row before the adapter gets it.
				SQLiteCursor c = myDbHelper.select(
						new SelectFavoriteEvents());
				c.moveToFirst();
				refreshlist_fav_schedule(c, 0);

				if (reModeData != null) {
					spisok_mega_list.lv.setSelectionFromTop(reModeData.scroll,
							reModeData.scroll2);
				}
				if (filter != null) {
					String message = filter.getWarning();
					if (message != null) {
						showtoast(message, Toast.LENGTH_LONG);
					}
				}
				break;
			}
			// Shows favourite companies with the edit and show-on-map buttons. btn_showall_click
			// recognises this screen by its favourites header title.
			case M_FAV_COMPANIES_LIST: {
				filterpanel.setVisibility(View.GONE);
				findViewById(R.id.ll_newbanners).setVisibility(View.GONE);
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						getResources().getString(R.string.fav), true,
						false, false, false);
				headerPanel.setEditVisible();
				findViewById(R.id.alib_header_panel_btn_showonmap)
						.setOnClickListener(btn_showall_click());
				headerPanel.setShowOnMApVisible();
				cursor = myDbHelper.select(new SelectFavoriteCompanies());
				cursor.moveToFirst();
				refreshlist_company_list(cursor, 0);
				break;
			}
			// params[0] is the title and params[1] the destination id whose companies are listed,
			// as sent by the bubble handler in initall.
			case M_COMPANY_LIST: {
				filterpanel.setVisibility(View.GONE);
				findViewById(R.id.ll_newbanners).setVisibility(View.GONE);
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);
				cursor = myDbHelper.select(new SelectCompanyInfo(
						(Integer) md.params[1]));

				cursor.moveToFirst();
				refreshlist_company_list(cursor, 0);
				break;
			}
			// Weather and exchange rates are fetched in the background by LoadInfoData and filled
			// in when they arrive.
			case M_MENU_INFO: {
				new LoadInfoData().execute();
				maindisplaycontrol.showPanel(MyCModes.SC_MENU_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);
				setSelectedTab(0);
				break;
			}
			case M_NEWS: {
				// The empty adapter clears the old news list at once. btn_news_click starts
				// loadInBackgroundData right after this call to fill it.
				ListView l = (ListView) findViewById(R.id.news_list);
				l.setAdapter(new EmptyAdapter());

				maindisplaycontrol.showPanel(MyCModes.SC_NEWS);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);
				setSelectedTab(0);
				break;
			}
			// Opens CustomDialog for the materials password, with type 0 and request code 0.
			// onActivityResult either stores the password and starts LoadMaterials, or steps back.
			case M_MATERIALS: {
				ListView l = (ListView) findViewById(R.id.news_list);
				l.setAdapter(new EmptyAdapter());
				maindisplaycontrol.showPanel(MyCModes.SC_NEWS);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						getResources().getString(R.string.materials), true,
						false, false, false);

				// Until LoadMaterials fills it, the news list keeps the empty adapter set above.
				Intent LOGIN = new Intent(DEEngActivity.this,
						CustomDialog.class);
				LOGIN.putExtra("type", 0);
				startActivityForResult(LOGIN, 0);
				View v = findViewById(R.id.ll_newbanners);
				v.setVisibility(View.GONE);
				filterpanel.setVisibility(View.GONE);
				break;
			}
			// Opens CustomDialog with type 1 and request code 1; its result goes through
			// onActivityResult.
			case M_PARTICIPANTS: {
				Intent LOGIN = new Intent(DEEngActivity.this,
						CustomDialog.class);
				LOGIN.putExtra("type", 1);
				startActivityForResult(LOGIN, 1);
				View v = findViewById(R.id.ll_newbanners);
				v.setVisibility(View.GONE);
				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle(
								getResources().getString(
										R.string.participants), true, false,
								false, false);
				filterpanel.setVisibility(View.GONE);
				break;
			}
			case M_MENU_INFO_LIST: {
				View v = findViewById(R.id.ll_newbanners);
				v.setVisibility(View.GONE);
				findViewById(R.id.newsprogressBar)
						.setVisibility(View.GONE);
				filterpanel.setVisibility(View.GONE);
				maindisplaycontrol.showPanel(MyCModes.SC_NEWS);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);
				// params[1] is converted through toString, so either an Integer or a numeric
				// String works as the info category id.
				SQLiteCursor c = myDbHelper
						.select(new SelectInfoCategories(Integer
								.parseInt(md.params[1].toString()))
								.getSelectRequest());
				refreshlist_infocategories(c);
				break;
			}
			case M_MATERIAL_IMG: {
				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						getResources().getString(R.string.materials),
						true, false, false, false, false);
				// params[0] is the material file name that LoadMaterialImage downloads and shows.
				new LoadMaterialImage().execute(md.params[0].toString());
				break;
			}
			default:
				break;
		}
		// Cleared after every switch, including one started from rollback, so only the next
		// setmode sees the default state.
		rollback = false;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result code 0 stores the returned password, then loads materials with it. Every other
        // code, 1 included, and 0 with no data (the prompt closed without an answer) acts as a
        // Back press.
        if (resultCode == 0 && intent != null) {
            String password = intent.getStringExtra("pass");
            // The password goes to the "Atom" preferences, where LoadMaterialImage reads it for
            // each download.
            SharedPreferences settings = getSharedPreferences("Atom", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = settings.edit();
            ed.putString("materials_pass", password);
            ed.commit();


            new LoadMaterials().execute(password);
        } else if (resultCode == 1) {
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Binds the listeners of the main layout's static controls. initall calls it for each loaded
     * map, and setOnClickListener replaces any earlier listener on the same view.
     */
    public void setactions() {
        ImageView iv = (ImageView) findViewById(R.id.iv_splash);
        iv.setOnClickListener(iv_1_click());
        LinearLayout ll = (LinearLayout) findViewById(R.id.toplayout);
        // The top bar opens the about page and turns the header's show-on-map button into a link
        // that opens the venue position in an external map app.
        ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setmode(MyCModes.M_O_VISTAVKE);
                findViewById(R.id.alib_header_panel_btn_showonmap).setVisibility(View.VISIBLE);
                findViewById(R.id.alib_header_panel_btn_showonmap).setOnClickListener(
                        btn_about_map_click());

            }
        });
        RelativeLayout search = (RelativeLayout) findViewById(R.id.search);
        search.setOnClickListener(btn_search_click());
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.btn_fav_comps);
        rl.setOnClickListener(btn_fav_comps_click());
        RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.btn_fav_events);
        rl1.setOnClickListener(btn_fav_events_click());
        Button btn = (Button) findViewById(R.id.btn_map_zoomin);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.ZoomIn();
            }
        });
        Button btn1 = (Button) findViewById(R.id.btn_map_zoomout);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.ZoomOut();
            }
        });
        Button btn2 = (Button) findViewById(R.id.alib_header_panel_btn_1);
        btn2.setOnClickListener(btn_header_panel_1_click());
        btn2 = (Button) findViewById(R.id.alib_header_panel_btn_3);
        btn2.setOnClickListener(btn_header_panel_3_click());
        btn2 = (Button) findViewById(R.id.alib_header_panel_btn_2);
        btn2.setOnClickListener(btn_header_panel_2_click());

        btn2 = (Button) findViewById(R.id.alib_header_panel_btn_4);
        btn2.setOnClickListener(btn_header_panel_4_click());
        btn2 = (Button) findViewById(R.id.alib_header_panel_btn_5);
        btn2.setOnClickListener(btn_header_panel_5_click());
        btn2 = (Button) findViewById(R.id.alib_header_panel_btn_6);
        btn2.setOnClickListener(btn_header_panel_6_click());
        btn2 = (Button) findViewById(R.id.alib_header_panel_btn_7);
        btn2.setOnClickListener(btn_header_panel_7_click());
        btn2 = (Button) findViewById(R.id.alib_header_panel_btn_edit);
        btn2.setOnClickListener(btn_header_panel_edit_click());

        btn2 = (Button) findViewById(R.id.alib_header_panel_btn_up);
        btn2.setOnClickListener(btn_header_panel_up_click());
        btn2 = (Button) findViewById(R.id.alib_header_panel_btn_down);
        btn2.setOnClickListener(btn_header_panel_down_click());
        Button btnk = (Button) findViewById(R.id.btn_map_1);
        btnk.setOnClickListener(btn_map_1_click());
        btnk = (Button) findViewById(R.id.btn_map_2);
        btnk.setOnClickListener(btn_map_2_click());
        btnk = (Button) findViewById(R.id.btn_map_3);
        btnk.setOnClickListener(btn_map_3_click());
        btnk = (Button) findViewById(R.id.btn_map_4);
        btnk.setOnClickListener(btn_map_4_click());
        btnk = (Button) findViewById(R.id.btn_map_swap);
        btnk.setOnClickListener(btn_map_swap_click());
        btnk = (Button) findViewById(R.id.btn_map_bot_1);
        btnk.setOnClickListener(btn_map_bot_1_click());
        btnk = (Button) findViewById(R.id.btn_map_bot_2);
        btnk.setOnClickListener(btn_map_bot_2_click());
        btnk = (Button) findViewById(R.id.btn_bot_fromhere);
        btnk.setOnClickListener(btn_bot_fromhere_click());
        btnk = (Button) findViewById(R.id.btn_bot_tohere);
        btnk.setOnClickListener(btn_bot_tohere_click());
        btnk = (Button) findViewById(R.id.btn_bot_locate);
        btnk.setOnClickListener(btn_bot_locate_click());
        EditText etext = (EditText) findViewById(R.id.filter_panel_et);
        etext.addTextChangedListener(mytextwatcher());
        ImageButton ibtn = (ImageButton) findViewById(R.id.filter_panel_btn_cancel);
        ibtn.setOnClickListener(filter_panel_btn_cancel_click());

        btn2 = (Button) findViewById(R.id.alib_header_panel_btn_showonmap);
        btn2.setOnClickListener(btn_showall_click());
        btn2 = (Button) findViewById(R.id.tab_bar_btn_1);
        btn2.setOnClickListener(tab_bar_btn_click());
        btn2 = (Button) findViewById(R.id.tab_bar_btn_2);
        btn2.setOnClickListener(tab_bar_btn_click());
        btn2 = (Button) findViewById(R.id.tab_bar_btn_3);
        btn2.setOnClickListener(tab_bar_btn_click());
        btn2 = (Button) findViewById(R.id.tab_bar_btn_4);
        btn2.setOnClickListener(tab_bar_btn_click());
        btn2 = (Button) findViewById(R.id.tab_bar_btn_5);
        btn2.setOnClickListener(tab_bar_btn_click());


    }

    /**
     * Opens the global search in action mode 2 with an empty filter.
     */
    public View.OnClickListener btn_search_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setmode(MyCModes.M_GLOBAL_SEARCH_LIST, (String) (getResources().getText(R.string.search)), 2, "");
            }
        };
    }

    /**
     * Tab buttons. The menu tab steps back once, hides the keyboard and shows the main menu. The
     * events, map and catalog tabs switch screens without recording an entry; the search tab
     * records one. A failing schedule query steps back and shows a toast.
     */
    public View.OnClickListener tab_bar_btn_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.tab_bar_btn_1:
                        rollback();
                        EditText et = (EditText) findViewById(R.id.filter_panel_et);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        isFavMenuVisible = 0;
                        saveToStack = false;
                        setmode(MyCModes.M_MENU);
                        break;
                    case R.id.tab_bar_btn_2:
                        setmode(MyCModes.M_GLOBAL_SEARCH_LIST, (String) (getResources().getText(R.string.search)), 2, "");
                        break;
                    case R.id.tab_bar_btn_3:
                        try {
                            saveToStack = false;
                            setmode(MyCModes.M_SCHEDULE);
                        } catch (Exception e) {
                            rollback();
                            showtoast((String) getResources().getText(R.string.noinfo), Toast.LENGTH_SHORT);
                        }
                        break;
                    case R.id.tab_bar_btn_4:
                        saveToStack = false;
                        setmode(MyCModes.M_MAP, 0);
                        break;
                    case R.id.tab_bar_btn_5:
                        saveToStack = false;
                        setmode(MyCModes.M_CATEGORY_LIST, rootParentId, (String) (getResources().getText(R.string.catalog)));
                        break;

                }
            }
        };
    }

    /**
     * setmode clears the news list first, then the task loads the feed into it.
     */
    public View.OnClickListener btn_news_click() {
        return new View.OnClickListener() {

            public void onClick(View v) {
                setmode(MyCModes.M_NEWS, (String) (getResources().getText(R.string.news)), 2, "");
                new loadInBackgroundData().execute();
            }
        };
    }

    /**
     * MediaActivity gets the selected language code as the "Lang" extra.
     */
    public View.OnClickListener btn_media_click() {
        return new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(DEEngActivity.this, MediaActivity.class);
                intent.putExtra("Lang", language_selected);
                startActivity(intent);
            }
        };
    }

    /**
     * Opens the favourites menu and fills the favourite company and event counts. Each comes from
     * a count(*) query that returns one row, whose column 1 is the count.
     */
    public View.OnClickListener btn_myprofile_click() {

        return new View.OnClickListener() {

            public void onClick(View v) {
                isFavMenuVisible = 1;
                SharedPreferences settings;
                settings = getSharedPreferences("Atom", Context.MODE_PRIVATE);
                String materialsPass = settings.getString("materials_pass", "");
                materialsPass.equals("");
                setmode(MyCModes.M_MENU);
                SQLiteCursor c = myDbHelper.select("select distinct(comp_id),count(*) from comp_fav");
                if (c != null) {
                    c.moveToFirst();

                    RelativeLayout r = (RelativeLayout) findViewById(R.id.btn_fav_comps);
                    TextView tv = (TextView) r.findViewById(R.id.fav_comp_tv);
                    tv.setText(getResources().getString(R.string.fav_companies));
                    tv = (TextView) r.findViewById(R.id.fav_comp_cnt);
                    tv.setText("" + c.getInt(1));
                }
                c = myDbHelper.select("select distinct(ev_id),count(*) from ev_fav");
                if (c != null) {
                    c.moveToFirst();

                    RelativeLayout r = (RelativeLayout) findViewById(R.id.btn_fav_events);
                    TextView tv = (TextView) r.findViewById(R.id.fav_ev_tv);
                    tv.setText(getResources().getString(R.string.fav_events));
                    tv = (TextView) r.findViewById(R.id.fav_ev_cnt);
                    tv.setText("" + c.getInt(1));
                }

            }
        };
    }

    /**
     * Opens the favourites list only when at least one favourite company exists; otherwise the
     * click does nothing.
     */
    public View.OnClickListener btn_fav_comps_click() {
        return new View.OnClickListener() {

            public void onClick(View v) {
                SQLiteCursor cursor = myDbHelper.select(new SelectFavoriteCompanies());
                if (cursor != null && cursor.getCount() > 0) {
                    setmode(MyCModes.M_FAV_COMPANIES_LIST, "", "");
                }
            }
        };
    }

    public View.OnClickListener btn_materials_click() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                setmode(MyCModes.M_MATERIALS);

            }
        };
    }

    /**
     * Opens the meetings page in the external browser.
     */
    public View.OnClickListener btn_meetings_click() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://expo.example/mobile/matchmaking"));
                startActivity(browserIntent);

            }
        };
    }

    public View.OnClickListener btn_participants_click() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                setmode(MyCModes.M_PARTICIPANTS);

            }
        };
    }

    /**
     * Opens the favourite events only when there is at least one.
     */
    public View.OnClickListener btn_fav_events_click() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                SQLiteCursor cursor = myDbHelper.select(new SelectFavoriteEvents());
                if (cursor != null && cursor.getCount() > 0) {
                    setmode(MyCModes.M_FAV_EVENTS_LIST, "", "");
                }
            }
        };
    }

    /**
     * Opens a geo: URI with fixed coordinates in any app that handles map intents.
     */
    private View.OnClickListener btn_about_map_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = String.format("geo:%s,%s",
                        "55.754369", "37.625111");
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(intent);
            }
        };
    }

    /**
     * Pins every listed company on floor 0 of the map. For a normal list, column 7 of each cursor
     * row, reached through myposition, is the destination id. For the favourites list each company
     * id is looked up, and companies without a destination are left out; if none has one, a dialog
     * says so. setmode runs before makemanypins because entering the map clears yellow pins.
     */
    public View.OnClickListener btn_showall_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!headerPanel.getName().equalsIgnoreCase(getResources().getString(R.string.fav))) {
                    ListMegaAdapter ad = (ListMegaAdapter) spisok_mega_list.getListAdapter();
                    int count = ad.cursor.getCount();
                    int[] destids = new int[count];
                    for (int i = 0; i < count; i++) {
                        ad.myposition(i);
                        destids[i] = ad.cursor.getInt(7);
                    }
                    setmode(MyCModes.M_MAP, 0);
                    control.makemanypins(destids, PinColors.YELLOW);
                } else {
                    // favourites: look up the destination of every listed company
                    int j = 0;
                    MyAdapter ad = (MyAdapter) spisok_mega_list.getListAdapter();
                    int count = ad.companies.size();
                    java.util.ArrayList<Integer> dests = new java.util.ArrayList<Integer>();
                    for (int i = 0; i < count; i++) {
                        int comp_id = ad.companies.get(i).comp_id;
                        SQLiteCursor c = myDbHelper
                                .select(new SelectDestIdByCompId(comp_id));
                        if (c != null) {
                            c.moveToFirst();
                            if (c.getCount() > 0) {
                                dests.add(c.getInt(0));
                                j++;
                            }
                        }
                    }
                    int destids[] = new int[dests.size()];
                    for (int i = 0; i < dests.size(); i++)
                        destids[i] = dests.get(i);

                    if (j > 0) {
                        setmode(MyCModes.M_MAP, 0);
                        control.makemanypins(destids, PinColors.YELLOW);
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(
                                DEEngActivity.this).create();
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage(getResources().getString(R.string.comp_not_avbl));
                        dialog.setButton(getResources().getString(R.string.nono),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                        dialog.show();
                    }
                }
            }
        };
    }


    /**
     * Clearing the field triggers the text watcher, which clears the filter on the list.
     */
    public View.OnClickListener filter_panel_btn_cancel_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|" + headerPanel.getName() + "|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                EditText et = (EditText) findViewById(R.id.filter_panel_et);
                et.setText("");
            }
        };
    }

    /**
     * Filters as the user types. A field holding only one space is emptied, which runs this
     * callback again with empty text. On the global search list the whole query reruns with the
     * text. On other lists the current ListMegaAdapter filters itself and is set again.
     */
    public TextWatcher mytextwatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals(" "))
                    s.delete(0, 1);
                writelog("userEvent|typing|" + s.toString());
                if (!isOnGlobalSearchList) {
                    ListMegaAdapter adapter = (ListMegaAdapter) spisok_mega_list.getListAdapter();
                    adapter.reset("" + s);
                    spisok_mega_list.setListAdapter(adapter);
                } else {
                    //global search
                    SQLiteCursor cursor = myDbHelper.select(new SelectMembersForGlobalSearch("" + s));
                    refreshlist_global_members_list(cursor,
                            0, "");
                }
            }
        };
    }

    public View.OnClickListener btn_bot_locate_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_on_map();
            }
        };
    }

    /**
     * Shows the current company on the map. The company id is params[1] of the entry
     * GetScreenLight returns, so this works on screens whose params[1] is a company id, such as
     * M_COMPANY_INFO. With no destination a dialog says so, and destination -1 does nothing. After
     * 300 ms the map opens on the destination's floor, centres on it and zooms in three steps.
     */
    public void show_on_map()
    {
        writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
        int comp_id=(Integer) screenholder.GetScreenLight().params[1];

        SQLiteCursor c = myDbHelper.select(new SelectDestIdByCompId(comp_id));
        //check if no id
        if (c!= null) {
            if (c.getCount() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                AlertDialog dialog = builder.create();
                dialog.setTitle(R.string.app_name);
                dialog.setMessage(getResources().getString(R.string.comp_not_avbl));
                dialog.setButton(getResources().getString(R.string.nono), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
            //else go to here
            else {
                c.moveToFirst();
                final int destId = c.getInt(0);
                if (destId != -1) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            setmode(MyCModes.M_MAP, control.mapdata.destinations[destId].level_num);
                            control.GoToDest(destId, control.mapdata.destinations[destId].level_num);
                            control.ZoomIn();
                            control.ZoomIn();
                            control.ZoomIn();
                        }
                    }, 300);
                }
            }
        }
    }
    /**
     * Makes the current company the route start, using the same lookup as show_on_map. After 300
     * ms it calls setfromtoatform(1) and opens the map on the company's floor. setfromtoatform
     * runs first so the route panel is visible when setmode picks the header style.
     */
    public View.OnClickListener btn_bot_fromhere_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                int comp_id =(Integer) screenholder.GetScreenLight().params[1];
                SQLiteCursor c = myDbHelper.select(new SelectDestIdByCompId(comp_id));
                if (c!= null) {
                    if (c.getCount() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DEEngActivity.this);

                        AlertDialog dialog = builder.create();
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage(getResources().getString(R.string.comp_not_avbl));
                        dialog.setButton(getResources().getString(R.string.nono), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    } else {
                        c.moveToFirst();
                        final int destId = c.getInt(0);
                        if (destId != -1) {

                            v.postDelayed(new Runnable() {
                                public void run() {

                                    setfromtoatform(1, destId);

                                    setmode(MyCModes.M_MAP, control.mapdata.destinations[destId].level_num);

                                }
                            }, 300);
                        }
                    }
                }
            }
        };
    }
    /**
     * Same as the from-here button, but sets the route end with type 2.
     */
    public View.OnClickListener btn_bot_tohere_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                int comp_id =(Integer) screenholder.GetScreenLight().params[1];
                SQLiteCursor c = myDbHelper.select(new SelectDestIdByCompId(comp_id));
                if (c != null) {
                    if (c.getCount() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DEEngActivity.this);

                        AlertDialog dialog = builder.create();
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage(getResources().getString(R.string.comp_not_avbl));
                        dialog.setButton(getResources().getString(R.string.nono), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    } else {
                        c.moveToFirst();
                        final int destId = c.getInt(0);
                        if (destId != -1) {

                            v.postDelayed(new Runnable() {
                                public void run() {

                                    setfromtoatform(2, destId);

                                    setmode(MyCModes.M_MAP, control.mapdata.destinations[destId].level_num);

                                }
                            }, 300);
                        }
                    }
                }
            }
        };
    }

    /**
     * Moves one floor up and does nothing on the last floor. setmode then replaces the current map
     * entry instead of adding one.
     */
    public View.OnClickListener btn_map_bot_1_click()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFloorNum reports the floor the controller shows, so the buttons work
                // from wherever the map was left.
                int floornum=control.mapdata.getCurrentFloorNum();
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                if(floornum+1<control.mapdata.floors.length)
                {
                    floornum++;
                    setmode(MyCModes.M_MAP,floornum);
                }
            }
        };
    }
    /**
     * Moves one floor down and does nothing on floor 0.
     */
    public View.OnClickListener btn_map_bot_2_click()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                int floornum=control.mapdata.getCurrentFloorNum();
                if(floornum>0)
                {
                    floornum--;
                    setmode(MyCModes.M_MAP,floornum);
                }
            }
        };
    }
    /**
     * Swaps route start and end. Both are first set to -2 (unset), the route display is hidden and
     * the buttons are relabelled from the swapped pair. Then the end is set to the old start and
     * the start to the old end, and either failure shows a toast. Example: start 5 and end 9
     * become start 9 and end 5. The whole swap holds the gldata monitor, so code synchronising on
     * it never sees a half-swapped pair.
     */
    public View.OnClickListener btn_map_swap_click()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (control.gldata) {
                    writelog("userEvent|buttonClick|" + headerPanel.getName() + "|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                    // temp holds the end while start and end trade places.
                    int tempfrom=control.fromdestid;
                    int tempto=control.todestid;

                    int temp=tempto;
                    tempto=tempfrom;
                    tempfrom=temp;

                    control.fromdestid = -2;
                    control.todestid = -2;
                    control.gldata.data.enablegraph = false;
                    control.gldata.bubblefromhere.needshowbubble = false;
                    control.gldata.bubbletohere.needshowbubble = false;

                    Button btn;

                    btn = (Button) findViewById(R.id.btn_map_1);
                    if(tempfrom!=-2)
                    btn.setText(control.mapdata.strings[control.mapdata.destinations[tempfrom].getNameId()]);
                    else
                        btn.setText("");
                    btn = (Button) findViewById(R.id.btn_map_2);
                    if(tempfrom!=-2)
                    btn.setVisibility(View.VISIBLE);
                    else
                        btn.setVisibility(View.INVISIBLE);
                    btn = (Button) findViewById(R.id.btn_map_3);
                    if(tempto!=-2)
                    btn.setText(control.mapdata.strings[control.mapdata.destinations[tempto].getNameId()]);
                    else
                        btn.setText("");
                    btn = (Button) findViewById(R.id.btn_map_4);
                    if(tempto!=-2)
                    btn.setVisibility(View.VISIBLE);
                    else
                        btn.setVisibility(View.INVISIBLE);
                    try {
                        control.SetToHere(tempto);
                    } catch (Exception e) {
                        showtoast((String) getResources().getText(R.string.noway), Toast.LENGTH_SHORT);

                    }
                    if (control.fromdestid != -2) {
                        int dest = control.fromdestid;
                        control.SwitchToFloor(control.mapdata.destinations[dest].level_num);
                        control.GoToDest(dest, control.mapdata.destinations[dest].level_num);
                        TextView tv = (TextView) findViewById(R.id.tv_map_bot);
                        tv.setText(control.mapdata.floors[control.mapdata.destinations[dest].level_num].floor_name);

                    }
                    try {

                        control.SetFromHere(tempfrom);
                    } catch (Exception e) {
                        showtoast((String) getResources().getText(R.string.noway), Toast.LENGTH_SHORT);

                    }
                    if (control.fromdestid != -2) {
                        int dest = control.fromdestid;
                        control.SwitchToFloor(control.mapdata.destinations[dest].level_num);
                        control.GoToDest(dest, control.mapdata.destinations[dest].level_num);
                        TextView tv = (TextView) findViewById(R.id.tv_map_bot);
                        tv.setText(control.mapdata.floors[control.mapdata.destinations[dest].level_num].floor_name);
                    }
                    control.needrefresh=true;
                }
            }
        };
    }
    /**
     * Opens the search in action mode 1, so the chosen company becomes the route start.
     */
    public View.OnClickListener btn_map_1_click()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                setmode(MyCModes.M_POISK, (String) getResources().getText(R.string.fromhere), 1, "");
            }
        };
    }
    /**
     * Clears the route start: -2 marks it unset, the route and the start bubble are hidden, and a
     * redraw is requested.
     */
    public View.OnClickListener btn_map_2_click()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                control.fromdestid=-2;
                control.gldata.data.enablegraph=false;
                control.gldata.bubblefromhere.needshowbubble=false;
                control.needrefresh=true;
                Button btn;
                btn=(Button)findViewById(R.id.btn_map_1);
                btn.setText("");
                btn=(Button)findViewById(R.id.btn_map_2);
                btn.setVisibility(View.INVISIBLE);


            }
        };
    }
    /**
     * Opens the search in action mode 2, so the chosen company becomes the route end.
     */
    public View.OnClickListener btn_map_3_click()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                setmode(MyCModes.M_POISK, (String) getResources().getText(R.string.tohere), 2, "");
            }
        };
    }
    /**
     * Clears the route end the same way btn_map_2_click clears the start.
     */
    public View.OnClickListener btn_map_4_click()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                control.todestid=-2;
                control.gldata.data.enablegraph=false;
                control.gldata.bubbletohere.needshowbubble=false;
                control.needrefresh=true;
                Button btn;
                btn=(Button)findViewById(R.id.btn_map_3);
                btn.setText("");
                btn=(Button)findViewById(R.id.btn_map_4);
                btn.setVisibility(View.INVISIBLE);

            }
        };
    }
    /**
     * A tap on the splash image hides the splash cell and opens the main menu.
     */
    public View.OnClickListener iv_1_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.cell_splash).setVisibility(View.GONE);
                findViewById(R.id.cell_menu).setVisibility(View.VISIBLE);
                setmode(MyCModes.M_MENU);
            }
        };
    }

    public View.OnClickListener btn_sc_menu_1_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                setmode(MyCModes.M_MAP, 0);
            }
        };
    }

    public View.OnClickListener btn_sc_menu_2_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");

                setmode(MyCModes.M_CATEGORY_LIST, rootParentId, (String) getResources().getText(R.string.catalog));

               }
        };

    }

    public View.OnClickListener btn_sc_menu_3_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                try {
                    setmode(MyCModes.M_SCHEDULE);
                } catch (Exception e) {
                    rollback();
                    showtoast((String) getResources().getText(R.string.noinfo), Toast.LENGTH_SHORT);

                }
            }
        };
    }

	/**
	 * Fills the five info-menu buttons with the name and cat_id of each button's category type,
	 * keeping the cat_id in the button tag, then opens the info menu. The taxi button is hidden
	 * when no such category exists.
	 */
	public OnClickListener btn_sc_menu_4_click() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The category type number is appended to this text to form each query.
				String sql = "select cat_id,name from categories where category_type=";
				SQLiteCursor c;

				// ////// обновление заголовка и кнопок /////////
				// btn_food
				c = myDbHelper.select(sql + CATEGORY_FOOD);
				c.moveToFirst();
				Button b = (Button) findViewById(R.id.btn_food);
				b.setText(c.getString(1));
				b.setTag(c.getInt(0));
				b.setOnClickListener(btn_info_menu_click());

				// btn_hotels
				c = myDbHelper.select(sql + CATEGORY_HOTELS);
				c.moveToFirst();
				b = (Button) findViewById(R.id.btn_hotels);
				b.setText(c.getString(1));
				b.setTag(c.getInt(0));
				b.setOnClickListener(btn_info_menu_click());

				// btn_taxi
				c = myDbHelper.select(sql + CATEGORY_TAXI);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					b = (Button) findViewById(R.id.btn_taxi);
					b.setText(c.getString(1));
					b.setTag(c.getInt(0));
					b.setOnClickListener(btn_info_menu_click());
				} else {
					findViewById(R.id.btn_taxi).setVisibility(View.GONE);
				}

				// btn_supermarkets
				c = myDbHelper.select(sql + CATEGORY_SUPERMARKETS);
				c.moveToFirst();
				b = (Button) findViewById(R.id.btn_supermarkets);
				b.setText(c.getString(1));
				b.setTag(c.getInt(0));
				b.setOnClickListener(btn_info_menu_click());

				// btn_banks
				c = myDbHelper.select(sql + CATEGORY_BANKS);
				c.moveToFirst();
				b = (Button) findViewById(R.id.btn_banks);
				b.setText(c.getString(1));
				b.setTag(c.getInt(0));
				b.setOnClickListener(btn_info_menu_click());

				// ////////////////////////////////////////////
				setmode(MyCModes.M_MENU_INFO,
						(String) getResources().getText(R.string.menu_info), 0, "");

			}
		};
	}

	/**
	 * Opens the info list for the category whose id the button tag holds, titled with the button
	 * text.
	 */
	public OnClickListener btn_info_menu_click() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				String title = ((Button) v).getText().toString();

				// The tag holds the Integer set by btn_sc_menu_4_click; toString and parseInt turn
				// it back into an int.
				int category = Integer.parseInt(v.getTag().toString());
				setmode(MyCModes.M_MENU_INFO_LIST, title, category, "");

			}
		};
	}

	public OnClickListener btn_sc_menu_5_click() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				DEEngActivity.writelog("userEvent|buttonClick|"
						+ headerPanel.getName()
						+ "|\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
				setmode(MyCModes.M_O_VISTAVKE);
			}
		};
	}

	/**
	 * The header back button sends a Back key down, so it goes through onKeyDown like the hardware
	 * key.
	 */
	public OnClickListener btn_header_panel_1_click() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));

			}
		};
	}

	/**
	 * Steps back: gets an entry from screenholder.GetScreen and re-applies it with the rollback
	 * flag set. An M_NULL entry shows a toast on the first press and ends the app once toastshowed
	 * is set. Map, schedule, list, profile and material screens pass the entry twice, so setmode
	 * also gets it as reModeData for restoring scroll and filter.
	 */
	public void rollback() {
		rollback = true;

		ScreenHolder.ModeData md = screenholder.GetScreen();
		switch (md.mode) {
		case M_NULL:

			if (screenholder.toastshowed)
				myfinish();
			else {
				showtoast((String) getResources().getText(R.string.pressback),
						Toast.LENGTH_SHORT);
				screenholder.toastshowed = true;
			}

			break;
		case M_SPLASH:
			setmode(md);
			break;
		case M_MENU:
			setmode(md);
			break;
		case M_MAP:
			setmode(md, md);
			break;
		case M_SCHEDULE:
			setmode(md, md);
			break;
		case M_CATEGORY_LIST:
			setmode(md, md);
			break;
		case M_USEFUL_INFO:
			setmode(md);
			break;
		case M_O_VISTAVKE:
			setmode(md);
			break;
		case M_POISK:
			setmode(md, md);
			break;
		case M_COMPANY_INFO:
			setmode(md, md);
			break;
		case M_SCHEDULE_INFO:
			setmode(md, md);
			break;
		case M_FILTER:
			setmode(md);
			break;
		case M_FAV_COMPANIES_LIST:
			setmode(md, md);
			break;
		case M_FAV_EVENTS_LIST:
			setmode(md, md);
			break;
		case M_GLOBAL_SEARCH_LIST:
			setmode(md);
			break;
		case M_MENU_INFO:
			setmode(md);
			break;
		case M_NEWS:
			setmode(md);
			break;
		case M_MATERIALS:
			setmode(md);
			break;
		case M_PARTICIPANTS:
			setmode(md);
			break;
		case M_MENU_INFO_LIST:
			setmode(md);
			break;
		case M_MATERIAL_IMG:
			setmode(md, md);
			break;
		// M_COMPANY_LIST and any unlisted mode reach here, and Back then does nothing.
		default:
			break;
		}
	}

	/**
	 * Opens the search in action mode 0, so picking a company opens its profile.
	 */
	public OnClickListener btn_header_panel_3_click() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				isOnGlobalSearchList = false;

				DEEngActivity.writelog("userEvent|buttonClick|"
						+ headerPanel.getName()
						+ "|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
				setmode(MyCModes.M_POISK,
						(String) getResources().getText(R.string.search), 0, "");

			}
		};
	}

	/**
	 * Marks position as the current info entry and sets the header up and down buttons. Up is
	 * greyed and disabled at 0, down at the last entry, and both are enabled in between. It acts
	 * only when the news list holds an InfoCategoriesAdapter.
	 */
	public void initInfoUpandDown(int position) {
		ListView l;
		l = (ListView) findViewById(R.id.news_list);
		Adapter ad = l.getAdapter();
		if (ad instanceof InfoCategoriesAdapter) {
			InfoCategoriesAdapter adapter = (InfoCategoriesAdapter) ad;
			adapter.setCurrentSelected(position);

			// Position 0 is the first entry here, unlike the global search, where it is 1.
			if (position == 0) {
				headerPanel
						.findViewById(R.id.alib_header_panel_btn_up)
						.setBackgroundResource(R.drawable.browse_button_gray2);
				headerPanel.findViewById(R.id.alib_header_panel_btn_up)
						.setEnabled(false);

				headerPanel.findViewById(R.id.alib_header_panel_btn_down)
						.setBackgroundResource(R.drawable.browse_button_down);
				headerPanel.findViewById(R.id.alib_header_panel_btn_down)
						.setEnabled(true);
			} else {
				if (position == adapter.getCount() - 1) {
					headerPanel
							.findViewById(R.id.alib_header_panel_btn_down)
							.setBackgroundResource(
									R.drawable.browse_button_gray1);
					headerPanel.findViewById(R.id.alib_header_panel_btn_down)
							.setEnabled(false);

					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setBackgroundResource(R.drawable.browse_button_up);
					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setEnabled(true);

				} else {
					headerPanel.findViewById(R.id.alib_header_panel_btn_down)
							.setBackgroundResource(R.drawable.browse_button_down);
					headerPanel.findViewById(R.id.alib_header_panel_btn_down)
							.setEnabled(true);

					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setBackgroundResource(R.drawable.browse_button_up);
					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Steps to the previous info entry and shows its company page. The disabled up button at the
	 * first entry keeps the index from going below 0.
	 */
	public OnClickListener btn_info_up_click() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				ListView l;
				l = (ListView) findViewById(R.id.news_list);
				Adapter ad = l.getAdapter();
				if (ad instanceof InfoCategoriesAdapter) {
					InfoCategoriesAdapter adapter = (InfoCategoriesAdapter) ad;
					int currentSelected = adapter.getCurrentSelected();
					// The new index is stored in the adapter before the page loads, so the next
					// step starts from it.
					--currentSelected;
					adapter.setCurrentSelected(currentSelected);
					InfoCategoriesData d = adapter.getDataItem(currentSelected);

					initInfoUpandDown(currentSelected);

					headerPanel.SetStyle(getResources().getString(
							R.string.menu_info), true, false, false, false,
							false);
					headerPanel.setBVisible();

					SQLiteCursor htmlCursor;
					htmlCursor = myDbHelper.select(new SelectSingleCompanyInfo(
							d.comp_id));
					htmlCursor.moveToFirst();
					String htmlname = htmlCursor.getString(0); // html

					String htmlurl = "file:///" + MAINDIR + MAPSDIR
							+ MAINMALLNAME + "/data/html/" + htmlname;
					webview.loadUrl(htmlurl);

					return;

				}

			}
		};
	}

	/**
	 * Steps to the next info entry. The disabled down button at the last entry keeps the index in
	 * range.
	 */
	public OnClickListener btn_info_down_click() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				ListView l;
				l = (ListView) findViewById(R.id.news_list);
				Adapter ad = l.getAdapter();
				if (ad instanceof InfoCategoriesAdapter) {
					InfoCategoriesAdapter adapter = (InfoCategoriesAdapter) ad;
					int currentSelected = adapter.getCurrentSelected();
					++currentSelected;
					adapter.setCurrentSelected(currentSelected);
					InfoCategoriesData d = adapter.getDataItem(currentSelected);

					initInfoUpandDown(currentSelected);

					headerPanel.SetStyle(getResources().getString(
							R.string.menu_info), true, false, false, false,
							false);
					headerPanel.setBVisible();

					SQLiteCursor htmlCursor;
					htmlCursor = myDbHelper.select(new SelectSingleCompanyInfo(
							d.comp_id));
					htmlCursor.moveToFirst();
					String htmlname = htmlCursor.getString(0); // html

					String htmlurl = "file:///" + MAINDIR + MAPSDIR
							+ MAINMALLNAME + "/data/html/" + htmlname;
					webview.loadUrl(htmlurl);

					return;

				}

			}
		};
	}

	/**
	 * Sets the button state for global search stepping: position 1, not 0, counts as the first
	 * entry, and the last adapter position disables down.
	 */
	public void initGlobalUpandDown(int position) {

		ListMegaAdapter ad = spisok_mega_list.getListAdapter();

		if (ad instanceof GlobalSearchAdapter) {
			GlobalSearchAdapter adapter = (GlobalSearchAdapter) ad;
			adapter.setCurrentSelected(position);

			if (position == 1) {
				headerPanel
						.findViewById(R.id.alib_header_panel_btn_up)
						.setBackgroundResource(R.drawable.browse_button_gray2);
				headerPanel.findViewById(R.id.alib_header_panel_btn_up)
						.setEnabled(false);

				headerPanel.findViewById(R.id.alib_header_panel_btn_down)
						.setBackgroundResource(R.drawable.browse_button_down);
				headerPanel.findViewById(R.id.alib_header_panel_btn_down)
						.setEnabled(true);
			} else {
				if (position == adapter.getCount() - 1) {
					headerPanel
							.findViewById(R.id.alib_header_panel_btn_down)
							.setBackgroundResource(
									R.drawable.browse_button_gray1);
					headerPanel.findViewById(R.id.alib_header_panel_btn_down)
							.setEnabled(false);

					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setBackgroundResource(R.drawable.browse_button_up);
					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setEnabled(true);

				} else {
					headerPanel.findViewById(R.id.alib_header_panel_btn_down)
							.setBackgroundResource(R.drawable.browse_button_down);
					headerPanel.findViewById(R.id.alib_header_panel_btn_down)
							.setEnabled(true);

					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setBackgroundResource(R.drawable.browse_button_up);
					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Steps up in the global results and shows the page by entry type: 0 is a catalog company, 1
	 * an event and 2 an info company.
	 */
	public OnClickListener btn_global_up_click() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				ListMegaAdapter ad = spisok_mega_list.getListAdapter();
				if (ad instanceof GlobalSearchAdapter) {
					GlobalSearchAdapter adapter = (GlobalSearchAdapter) ad;
					int currentSelected = adapter.getCurrentSelected();
					--currentSelected;
					adapter.setCurrentSelected(currentSelected);
					GlobalSearchAdapter.GlobalSearchData d = adapter.getDataItem(currentSelected);

					if (d.snippet != null) {
						initGlobalUpandDown(currentSelected);

						SQLiteCursor htmlCursor;
						if (d.type == 0) {
							headerPanel.SetStyle(getResources().getString(
									R.string.catalog), true, false, false,
									false, false);
							headerPanel.setBVisible();
							htmlCursor = myDbHelper.select(new SelectSingleCompanyInfo(
									d.id));
							htmlCursor.moveToFirst();
							String htmlname = htmlCursor.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						} else if (d.type == 1) {
							htmlCursor = myDbHelper.select(new SelectScheduleInfo(d.id));
							htmlCursor.moveToFirst();
							String htmlname = htmlCursor.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						} else if (d.type == 2) {
							headerPanel.SetStyle(getResources().getString(
									R.string.menu_info), true, false, false,
									false, false);
							headerPanel.setBVisible();
							htmlCursor = myDbHelper.select(new SelectSingleCompanyInfo(
									d.id));
							htmlCursor.moveToFirst();
							String htmlname = htmlCursor.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						}

					} else if (currentSelected > 0) {
						// entries without a snippet are skipped
						onClick(v);
					} else {
						// none above has a snippet: back down to the first entry that has one
						btn_global_down_click().onClick(headerPanel.findViewById(R.id.alib_header_panel_btn_down));
					}
				}

			}
		};
	}

	/**
	 * Steps down in the global results; entry types are read as in btn_global_up_click.
	 */
	public OnClickListener btn_global_down_click() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				ListMegaAdapter ad = spisok_mega_list.getListAdapter();
				if (ad instanceof GlobalSearchAdapter) {
					GlobalSearchAdapter adapter = (GlobalSearchAdapter) ad;
					int currentSelected = adapter.getCurrentSelected();
					++currentSelected;
					adapter.setCurrentSelected(currentSelected);
					GlobalSearchAdapter.GlobalSearchData d = adapter.getDataItem(currentSelected);

					if (d.snippet != null) {
						initGlobalUpandDown(currentSelected);

						SQLiteCursor htmlCursor;
						if (d.type == 0) {
							headerPanel.SetStyle(getResources().getString(
									R.string.catalog), true, false, false,
									false, false);
							headerPanel.setBVisible();
							htmlCursor = myDbHelper.select(new SelectSingleCompanyInfo(
									d.id));
							htmlCursor.moveToFirst();
							String htmlname = htmlCursor.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						} else if (d.type == 1) {
							htmlCursor = myDbHelper.select(new SelectScheduleInfo(d.id));
							htmlCursor.moveToFirst();
							String htmlname = htmlCursor.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						} else if (d.type == 2) {
							headerPanel.SetStyle(getResources().getString(
									R.string.menu_info), true, false, false,
									false, false);
							headerPanel.setBVisible();
							htmlCursor = myDbHelper.select(new SelectSingleCompanyInfo(
									d.id));
							htmlCursor.moveToFirst();
							String htmlname = htmlCursor.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						}

					} else {
						// entries without a snippet are skipped
						onClick(v);
					}
				}

			}
		};
	}
	
	/**
	 * Sets the header up and down buttons for the company or event opened from a list, using
	 * whichever position is set.
	 */
	public void initUpandDown()
	{
		// Position 1 counts as the first row for both kinds here.
		if(current_company_position==1 || current_schedule_position==1)
    	{
			headerPanel.findViewById(R.id.alib_header_panel_btn_up).setEnabled(false);
			headerPanel.findViewById(R.id.alib_header_panel_btn_up).setBackgroundResource(R.drawable.browse_button_gray2);
    	}
		else
		{
			headerPanel.findViewById(R.id.alib_header_panel_btn_up).setEnabled(true);
			headerPanel.findViewById(R.id.alib_header_panel_btn_up).setBackgroundResource(R.drawable.browse_button_up);
		}
		
		int count = 0;
		ListMegaAdapter ad = spisok_mega_list.getListAdapter();
		
		if(current_company_position>-1 && current_schedule_position==-1)
		{				
			// MyAdapter rows run 0..getCount()-1. Other company lists run 1..getCount()-2 and are
			// positioned through myposition. With 5 cursor rows that is 0..4 versus 1..3. Schedule
			// rows, below, run 0..getCount()-1 of the adapter's shown rows.
			if(ad instanceof MyAdapter)
				count = ad.cursor.getCount()-1;
			else
				count = ad.cursor.getCount()-2;
			
			if(current_company_position>=count)
		    {
				headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_gray1);
		    	headerPanel.findViewById(R.id.alib_header_panel_btn_down).setEnabled(false);
		    }
			else
			{
				headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_down);
		    	headerPanel.findViewById(R.id.alib_header_panel_btn_down).setEnabled(true);	
			}
		}	
		else
		{		
			ad = spisok_mega_list.getListAdapter();
			count = ad.getCount()-1;
			if(current_schedule_position >= count)
			{
				headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_gray1);
		    	headerPanel.findViewById(R.id.alib_header_panel_btn_down).setEnabled(false);
		    }
			else
			{
				headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_down);
		    	headerPanel.findViewById(R.id.alib_header_panel_btn_down).setEnabled(true);	
			}
		}
	}
	
	/**
	 * Steps to the previous company or event of the list it was opened from. For companies it
	 * decrements, clamps at the first row (0 for MyAdapter, 1 otherwise) and disables up there. It
	 * then re-enables down, moves the cursor and opens that company's page. Example: from position
	 * 2 in a MyAdapter list, up goes to 1, then to 0 and greys the button.
	 */
	public View.OnClickListener btn_header_panel_up_click()
	{
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				int pos = -1;
				ListMegaAdapter ad = spisok_mega_list.getListAdapter();				
				if(current_company_position>-1 && current_schedule_position==-1)
			    {
					current_company_position--;			    	
					if(ad instanceof MyAdapter)
						pos = 0;
					else
						pos = 1;
					// A position at or below the first row is clamped to it, so repeated clicks
					// can't go lower.
					if(current_company_position<=pos)
				    {
						current_company_position = pos;	
						v.setBackgroundResource(R.drawable.browse_button_gray2);
						v.setEnabled(false);
				    }
					// Moving up always leaves a row below, so down is enabled again.
					if(current_company_position<ad.cursor.getCount())
				    {
				    	headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_down);
				    	headerPanel.findViewById(R.id.alib_header_panel_btn_down).setEnabled(true);	
				    }
					if(ad instanceof MyAdapter)
						ad.cursor.moveToPosition(current_company_position);
					else
						ad.myposition(current_company_position);
					String data;
					int company_id;
					// On the map panel the company id is read from column 7 and the title from
					// column 5. Otherwise the id comes from column 1 for MyAdapter and column 2
					// for other adapters.
					if (maindisplaycontrol.getCurrentPanel().equals(MyCModes.SC_MAP)) {
						data = ad.cursor.getString(7);
						company_id = Integer.parseInt(data);
						data = ad.cursor.getString(5);												
					}
					else {						
						if (ad instanceof MyAdapter) {
							company_id = Integer.parseInt(ad.cursor.getString(1));
							data = ad.cursor.getString(2);							
						} else {
							company_id = Integer.parseInt(ad.cursor.getString(2));
							data = ad.cursor.getString(5);
						}
					}	
					
					SQLiteCursor cursor = null;		
					cursor = myDbHelper.select(new SelectSingleCompanyInfo(company_id));
					cursor.moveToFirst();
					String fname = cursor.getString(0);					
					
					String str = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/" + fname;
					headerPanel.setBVisible();
					webview.loadUrl(str);					
			    }				
				
				else if(current_company_position==-1 && current_schedule_position>-1)
			    {
					ad = spisok_mega_list.getListAdapter();
					current_schedule_position--;
					
					// Schedule rows run from 0 in either adapter; a date row there is skipped below.
					pos = 0;
					
					if(current_schedule_position<=pos)
				    {
						current_schedule_position = pos;	
						v.setBackgroundResource(R.drawable.browse_button_gray2);    	
						v.setEnabled(false);
				    }
					if(current_schedule_position<ad.cursor.getCount())
					{
						headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_down);    	    	
						headerPanel.findViewById(R.id.alib_header_panel_btn_down).setEnabled(true);
					}
					
					ad.myposition(current_schedule_position);
					SQLiteCursor destCursor;
					String data;
					Integer schedule_id;		
					schedule_id = Integer.parseInt(ad.cursor.getString(1));
					data = ad.cursor.getString(3);				
					
					writelog("userEvent|listitemselect|schedule|" + headerPanel.getName() 
							+ "|" + data);
					
					String destData = "-1";
					try {
						destCursor = myDbHelper.select(new SelectDestIdByEventId(schedule_id));
						destCursor.moveToFirst();
						destData = destCursor.getString(0);
					} catch (Exception e) {
						
					}
					int destid = Integer.parseInt(destData);					
					SQLiteCursor cursor = null;		
					cursor = myDbHelper.select(new SelectScheduleInfo(schedule_id));
					cursor.moveToFirst();
					
					headerPanel.SetStyle(data, true, false, false, false, false);
					headerPanel.setBVisible();

					// An entry with no schedule page is skipped by repeating the step upward. The
					// call goes through this same listener with the up button as the view. At the
					// first row the step goes back down to the first entry with a page.
					if(cursor.getCount()>0)
					{
						String fname = cursor.getString(0);
						String str = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/" + fname;
						webview.loadUrl(str);
						webViewFirstPage = fname;	
					}
					else if(current_schedule_position > pos)
					{
						onClick(headerPanel.findViewById(R.id.alib_header_panel_btn_up));
					}
					else
						btn_header_panel_down_click().onClick(headerPanel.findViewById(R.id.alib_header_panel_btn_down));
			    }				
			}
		};
	}
	
	/**
	 * Steps to the next company or event. For companies the last row is getCount()-1 for MyAdapter
	 * and getCount()-2 otherwise, and down is disabled there. An event without a page is skipped
	 * by repeating the step.
	 */
	public View.OnClickListener btn_header_panel_down_click()
	{
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				int pos = -1;
				ListMegaAdapter ad = spisok_mega_list.getListAdapter();				
				if(current_company_position>-1 && current_schedule_position==-1)
			    {
					current_company_position++;
					if(ad instanceof MyAdapter)
						pos = ad.cursor.getCount()-1;
					else
						pos = ad.cursor.getCount()-2;
					// The clamp keeps the position on the last row.
					if(current_company_position >= pos)
				    {
				    	current_company_position = pos;
				    	v.setBackgroundResource(R.drawable.browse_button_gray1);
				    	v.setEnabled(false);
				    }
					
					if(current_company_position>0)
				    {
				    	headerPanel.findViewById(R.id.alib_header_panel_btn_up).setBackgroundResource(R.drawable.browse_button_up);
				    	headerPanel.findViewById(R.id.alib_header_panel_btn_up).setEnabled(true);
				    }
					if(ad instanceof MyAdapter)
						ad.cursor.moveToPosition(current_company_position);
					else
						ad.myposition(current_company_position);

					String data;
					int company_id;
					if (maindisplaycontrol.getCurrentPanel().equals(MyCModes.SC_MAP)) {
						data = ad.cursor.getString(7);
						company_id = Integer.parseInt(data);
						data = ad.cursor.getString(5);												
					}
					else {						
						if (ad instanceof MyAdapter) {
							company_id = Integer.parseInt(ad.cursor.getString(1));
							data = ad.cursor.getString(2);							
						} else {
							company_id = Integer.parseInt(ad.cursor.getString(2));
							data = ad.cursor.getString(5);
						}
					}	
					
					SQLiteCursor cursor = null;		
					cursor = myDbHelper.select(new SelectSingleCompanyInfo(company_id));
					cursor.moveToFirst();
					String fname = cursor.getString(0);					
					
					String str = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/" + fname;
					headerPanel.setBVisible();
					webview.loadUrl(str);
			    }				
				
				else if(current_company_position==-1 && current_schedule_position>-1)
			    {
					ad = spisok_mega_list.getListAdapter();
					current_schedule_position++;
					
					// The last shown row, in either adapter; the cursor also holds hidden date rows.
					pos = ad.getCount()-1;
					if(current_schedule_position >= pos)
				    {
						current_schedule_position = pos;	    	
				    	v.setBackgroundResource(R.drawable.browse_button_gray1);
				    	v.setEnabled(false);
				    }
					if(current_schedule_position>0)
					{
						headerPanel.findViewById(R.id.alib_header_panel_btn_up).setBackgroundResource(R.drawable.browse_button_up);
				    	headerPanel.findViewById(R.id.alib_header_panel_btn_up).setEnabled(true);
				    }
					
					// MyEventsAdapter rows match cursor rows one to one. Other schedule adapters
					// also hold date rows, which myposition maps around.
					if(ad instanceof MyEventsAdapter)
						ad.cursor.moveToPosition(current_schedule_position);
					else
						ad.myposition(current_schedule_position);
					SQLiteCursor destCursor;
					String data;
					Integer schedule_id;		
					schedule_id = Integer.parseInt(ad.cursor.getString(1));
					data = ad.cursor.getString(3);				
					
					writelog("userEvent|listitemselect|schedule|" + headerPanel.getName() 
							+ "|" + data);
					
					String destData = "-1";
					try {
						destCursor = myDbHelper.select(new SelectDestIdByEventId(schedule_id));
						destCursor.moveToFirst();
						destData = destCursor.getString(0);
					} catch (Exception e) {
						
					}
					int destid = Integer.parseInt(destData);					
					SQLiteCursor cursor = null;		
					cursor = myDbHelper.select(new SelectScheduleInfo(schedule_id));
					cursor.moveToFirst();
					
					headerPanel.SetStyle(data, true, false, false, false, false);
					headerPanel.setBVisible();

					if(cursor.getCount()>0)
					{
						String fname = cursor.getString(0);
						String str = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/" + fname;
						webview.loadUrl(str);
						webViewFirstPage = fname;	
					}
					else
					{
						onClick(headerPanel.findViewById(R.id.alib_header_panel_btn_down));
					}
			    }				
			}
		};
	}
	/**
	 * Toggles delete mode of the favourites list shown, whether MyAdapter or MyEventsAdapter, and
	 * swaps the button between its edit and done looks.
	 */
	public View.OnClickListener btn_header_panel_edit_click()
	{
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both adapter checks run, but the list holds only one adapter at a time.
				if(spisok_mega_list.getListAdapter() instanceof MyAdapter)
				{
					if(isEditVisible)
					{
						v.setBackgroundResource(R.drawable.sel_button_gotovo);
						isEditVisible = false;
						
						MyAdapter adapter = (MyAdapter) spisok_mega_list.getListAdapter();
						adapter.setFavoriteMode(true);
						adapter.notifyDataSetChanged();
					}
					else
					{
						v.setBackgroundResource(R.drawable.edit_button);
						isEditVisible = true;
						
						MyAdapter adapter = (MyAdapter) spisok_mega_list.getListAdapter();
						adapter.setFavoriteMode(false);
						adapter.notifyDataSetChanged();
					}
				}
				
				if(spisok_mega_list.getListAdapter() instanceof MyEventsAdapter)
				{
					if(isEditVisible)
					{
						v.setBackgroundResource(R.drawable.sel_button_gotovo);
						isEditVisible = false;
						
						MyEventsAdapter adapter = (MyEventsAdapter) spisok_mega_list.getListAdapter();
						adapter.setFavoriteMode(true);
						adapter.notifyDataSetChanged();
					}
					else
					{
						v.setBackgroundResource(R.drawable.edit_button);
						isEditVisible = true;
						
						MyEventsAdapter adapter = (MyEventsAdapter) spisok_mega_list.getListAdapter();
						adapter.setFavoriteMode(false);
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
	}
	
	/**
	 * Hides the route panel and gives the map its plain header.
	 */
	public View.OnClickListener btn_header_panel_2_click()
	{
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				writelog("userEvent|buttonClick|" + headerPanel.getName() 
						+ "|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");				
				ll_route.setVisibility(View.GONE);
				headerPanel.SetStyle((String)getResources().getText(R.string.map)
						, true, false, false, true);
			}
		};
	}
	
	/**
	 * Shows the route panel above the map and switches to the route header.
	 */
	public View.OnClickListener btn_header_panel_4_click()
	{
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				writelog("userEvent|buttonClick|" + headerPanel.getName() 
						+ "|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");				
				ll_route.setVisibility(View.VISIBLE);
				ll_route.bringToFront();
				headerPanel.SetStyle((String)getResources().getText(R.string.route)
						, true, true, false, false);
			}
		};
	}
	
	/**
	 * After confirmation, shares the page currently shown. sendMail gets company id 0, the html
	 * name in webViewFirstPage and the header title.
	 */
	public View.OnClickListener btn_header_panel_5_click()
	{
		return new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) 
				    {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	// The mail gets the html name of the page shown and the header title
				        	// as the company name.
				        	String fname  = webViewFirstPage;
				        	String companyName = headerPanel.getName();
				        	sendMail(0, fname, companyName);	        	
				            break;
				        }
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(maincnt);
				builder.setMessage((String)getResources().getText(R.string.sendinfo))
					.setPositiveButton((String)getResources().getText(R.string.yesyes),
							dialogClickListener)
					.setNegativeButton((String)getResources().getText(R.string.nono),
							dialogClickListener)
					.show();
			}
		};
	}
	
	public View.OnClickListener btn_header_panel_6_click() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setmode(MyCModes.M_FILTER);				
			}
		};
	}
	public View.OnClickListener btn_header_panel_7_click() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rollback();				
			}
		};
	}
	
	/**
	 * Builds the info entries from the cursor, taking company id, name and description from
	 * columns 0 to 2; moveToNext starts before the first row, so every row is read. A click marks
	 * the entry and opens the company page. It then replaces the up and down handlers that setmode
	 * set with the info handlers, which requires this order.
	 */
	public void refreshlist_infocategories(SQLiteCursor cursor)
	{
		ListView l = (ListView) findViewById(R.id.news_list);
		ArrayList<InfoCategoriesData> list = new ArrayList<InfoCategoriesData>();
		while (cursor.moveToNext()) {
			InfoCategoriesData d = new InfoCategoriesData();
			d.comp_id = cursor.getInt(0);
			d.name = cursor.getString(1);
			d.description = cursor.getString(2);
			list.add(d);
		}		
		InfoCategoriesAdapter ad = new InfoCategoriesAdapter(this, list);
		l.setAdapter(ad);
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The up and down state is set from the clicked position before the page opens.
				initInfoUpandDown(position);
				
				InfoCategoriesData d = list.get(position);				
				setmode(MyCModes.M_COMPANY_INFO, getResources().getString(R.string.menu_info), d.comp_id);
				
				headerPanel.findViewById(R.id.alib_header_panel_btn_up).setOnClickListener(
						btn_info_up_click());
				headerPanel.findViewById(R.id.alib_header_panel_btn_down).setOnClickListener(
						btn_info_down_click());
			}
	    });
	}

	/**
	 * Runs startup in the background. It is called after the language choice and again after a new
	 * map is downloaded.
	 */
	public void doInitAtAsyncTask()
	{
		InitAsyncTask task = new InitAsyncTask();
		task.ctx = maincnt;
		task.execute();

	}

	/**
	 * Empties the navigation history back to its root before a reload.
	 */
	public void clearNavHistory()
	{

		screenholder.cleartoroot();

	}

	/**
	 * Closes any open helper, then opens the database of the chosen language in the map's data
	 * folder, so a reload after a download doesn't keep the old file open. Failures are only
	 * printed.
	 */
	public void opendb()
	{

		try
		{

			if (myDbHelper != null)
			{
				myDbHelper.close();
			}

			// DataBaseSupporter gets the map's data folder and the file name of the chosen
			// language.
			myDbHelper = new DataBaseSupporter(this,MAINDIR+MAPSDIR+MAINMALLNAME+"/data/", DB_NAME);

			myDbHelper.openDataBase();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	

	}

	/**
	 * Asks before downloading. Yes starts DownloadMapTask with the zip name; no does nothing.
	 */
	public void downloadzip(final String zipname)
	{

		final Context ctx = this;

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				switch (which)
				{

					case DialogInterface.BUTTON_POSITIVE :

						DownloadMapTask task = new DownloadMapTask();
						task.ctx = ctx;
						task.execute(zipname);
						break;

					case DialogInterface.BUTTON_NEGATIVE :

						break;

				}

			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage((String) getResources().getText(R.string.newmapawailible)).setPositiveButton((String) getResources().getText(R.string.download), dialogClickListener).setNegativeButton((String) getResources().getText(R.string.nodownload), dialogClickListener).show();
		
	}



	
	public void refreshlist_schedule(SQLiteCursor scur)
	{

		// columnTypes and columnViewIds are matched to cursor columns by index and must have the same length as
		// the query's column list. A FAKE column is not shown and has 0 as its view id.
		DataSetType[] columnTypes;

		columnTypes = new DataSetType[7];

		columnTypes[0] = DataSetType.STRING_TO_CUTE_DATE; // datetime
		columnTypes[1] = DataSetType.FAKE; // ev_id
		columnTypes[2] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; // time
		columnTypes[3] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE;// name
		columnTypes[4] = DataSetType.FAKE; // plan_type
		columnTypes[5] = DataSetType.FAKE; // plan_entity_id
		columnTypes[6] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; //main company name

		int[] columnViewIds =
				{ R.id.list_item_schedule_part1_tv_date, 0, R.id.list_item_schedule_part2_tv_time, R.id.list_item_schedule_part2_tv_title, 0, 0, R.id.list_item_schedule_part2_tv_main_name};

		int[] partIds =
				{ R.id.list_item_schedule_part1, R.id.list_item_schedule_part2};

		String iconDir = MAINDIR+MAPSDIR+MAINMALLNAME;
		iconDir = iconDir + "/data/icons/";

		GetterImgLocal iconGetter = new GetterImgLocal(iconDir);

		// Rows have two parts, the date header and the event item; myposition maps a list position
		// to its cursor row.
		ListMegaAdapter adapter = new ListMegaAdapter(1, "", DEEngActivity.this, R.layout.list_item_schedule,
				scur, columnTypes, columnViewIds, partIds, iconGetter);

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(adapter);

		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long lp)
			{
				// A click positions the cursor through myposition, formats column 0 as a date for
				// the title, reads the event id from column 1 and looks up its destination.
				ListMegaAdapter listAdapter = ((ListMegaAdapter) parent.getAdapter());
				
				listAdapter.myposition(pos);
				
				String datetime = listAdapter.cursor.getString(0);
				try {
					datetime = Setter.getInstance().getDate(datetime);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String ev_id_text = listAdapter.cursor.getString(1);
				Integer ev_id = Integer.parseInt(ev_id_text);
				String ev_name = listAdapter.cursor.getString(3);

				DEEngActivity.writelog("userEvent|listitemselect|schedule|" + headerPanel.getName() + "|" +ev_name );

				// destination of the event, -1 if it has none
				String dest_id = "-1";
				try
				{
					// Any failure, such as an event without a destination row, leaves dest_id at
					// "-1".
					SQLiteCursor scur = myDbHelper.select(new SelectDestIdByEventId(ev_id));

					scur.moveToFirst();

					dest_id = scur.getString(0);

				}
				catch (Exception e)
				{
				}

				int did = Integer.parseInt(dest_id );
				
				// The position is stored before setmode so the up and down buttons start from the
				// clicked row.
				current_schedule_position = pos;
				current_company_position = -1;
				initUpandDown();
				// The event's title is the formatted date; the event id goes into params[2].
				setmode(MyCModes.M_SCHEDULE_INFO,datetime,did,ev_id);

			}
		});

	}

	/**
	 * Favourite events, with six columns and without the main company column of the schedule list.
	 * Mode 1 opens the list in delete mode.
	 */
	public void refreshlist_fav_schedule(SQLiteCursor scur, final int mode)
	{


		DataSetType[] columnTypes;

		columnTypes= new DataSetType[6];

		columnTypes[0] = DataSetType.STRING_TO_CUTE_DATE; // datetime
		columnTypes[1] = DataSetType.FAKE; // ev_id
		columnTypes[2] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; // time
		columnTypes[3] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE;// name
		columnTypes[4] = DataSetType.FAKE; // plan_type
		columnTypes[5] = DataSetType.FAKE; // plan_entity_id

		int[] columnViewIds =
				{ R.id.list_item_schedule_part1_tv_date, 0, R.id.list_item_schedule_part2_tv_time, R.id.list_item_schedule_part2_tv_title, 0, 0};

		int[] partIds =
				{ R.id.list_item_schedule_part1, R.id.list_item_schedule_part2};
		
		String iconDir = MAINDIR+MAPSDIR+MAINMALLNAME;


		iconDir = iconDir + "/data/icons/";

		GetterImgLocal iconGetter = new GetterImgLocal(iconDir);

		MyEventsAdapter adapter = new MyEventsAdapter(1, "", DEEngActivity.this, R.layout.list_item_schedule,
				scur, columnTypes, columnViewIds, partIds, 0, 0, 0, 0, iconGetter);
				
		// Delete mode is set before the list is shown, so a refresh after a deletion keeps the
		// edit state.
		if(mode == 1) adapter.setFavoriteMode(true);
		

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(adapter);
		
		
		// A deletion removes the row from ev_fav and rebuilds the list with mode 1, so delete mode
		// stays on after each deletion.
		adapter.setFavoritesDeleteListener(new MyEventsAdapter.FavoritesDeleteListener() {
			
			@Override
			public void onDeleteClicked(int id) {
				
				myDbHelper.exec("DELETE FROM ev_fav WHERE ev_id="+id);
				
				SQLiteCursor mcur = myDbHelper.select(new SelectFavoriteEvents());

				mcur.moveToFirst();
				
				refreshlist_fav_schedule(mcur,1);
				
			}
		});

		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long lp)
			{
				ListMegaAdapter listAdapter = ((ListMegaAdapter) parent.getAdapter());
				
				listAdapter.myposition(pos);
				String ev_id_text = listAdapter.cursor.getString(1);
				Integer ev_id = Integer.parseInt(ev_id_text);
				String ev_name = listAdapter.cursor.getString(3);

				DEEngActivity.writelog("userEvent|listitemselect|schedule|" + headerPanel.getName() + "|" +ev_name );

				// destination of the event, -1 if it has none
				String dest_id = "-1";
				try
				{
					SQLiteCursor scur = myDbHelper.select(new SelectDestIdByEventId(ev_id));

					scur.moveToFirst();

					dest_id = scur.getString(0);

				}
				catch (Exception e)
				{
				}

				int did = Integer.parseInt(dest_id );
				
				current_schedule_position = pos;
				current_company_position = -1;
				initUpandDown();
				setmode(MyCModes.M_SCHEDULE_INFO,ev_name,did,ev_id);

			}
		});

	}
	
	
	/**
	 * Company list over a MyAdapter; mode 1 opens it in delete mode. A click takes the company
	 * from the adapter's list at the clicked position, stores the position for up and down
	 * stepping and opens the profile.
	 */
	public void refreshlist_company_list(SQLiteCursor scur, final int mode)
	{

		MyAdapter adapter = new MyAdapter(maincnt, scur);
				
		
		if(mode == 1) adapter.setFavoriteMode(true);

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(adapter);
		
		// A deletion removes the company from comp_fav and reloads the favourites in delete mode.
		adapter.setFavoritesDeleteListener(new MyAdapter.FavoritesDeleteListener() {
			
			@Override
			public void onDeleteClicked(int id) {
				
				myDbHelper.exec("DELETE FROM comp_fav WHERE comp_id="+id);
				
				SQLiteCursor mcur = myDbHelper.select(new SelectFavoriteCompanies());

				mcur.moveToFirst();
				
				refreshlist_company_list(mcur,1);
				
			}
		});
		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MyAdapter companyAdapter = ((MyAdapter) parent.getAdapter());

				// The adapter's own list, not the cursor, gives the company at the clicked
				// position.
				MyAdapter.Company comp = companyAdapter.getCompaniesList().get(position);
				
				current_company_position = position;
				current_schedule_position = -1;
				initUpandDown();
				setmode(MyCModes.M_COMPANY_INFO,comp.name,comp.comp_id);

			}
		});

	
	}
	

	/**
	 * Category list with nine columns. On a click, place_type "6" opens the subcategory, with
	 * column 2 as id and column 5 as title. "4" or "2" opens the company profile, taking the id
	 * from column 7 on the map panel and from column 2 otherwise. "0" opens the all-companies
	 * search, and other values do nothing.
	 */
	public void refreshlist_category_list(SQLiteCursor scur)
	{
		DataSetType[] columnTypes;

		columnTypes = new DataSetType[9];

		columnTypes[0] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; // company_name
		columnTypes[1] = DataSetType.STRING_TO_HEADER_TEXTVIEW_CNT; // company_cnt///Заголовок с числом в кружке
		columnTypes[2] = DataSetType.FAKE; // comp_type
		columnTypes[3] = DataSetType.STRING_TO_TEXTVIEW_CNT; //tv_cnt///текст с числом в кружке
		columnTypes[4] = DataSetType.FAKE; // place_type
		columnTypes[5] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; // company_name///просто текст
		columnTypes[6] = DataSetType.STRING_TO_TEXTVIEW_MEDIUM; //tv_pavilion///просто текст
		columnTypes[7] = DataSetType.FAKE; // dest_id
		columnTypes[8] = DataSetType.STRING_TO_IMAGEVIEW_POPULAR;

		int[] columnViewIds =
				{ R.id.list_item_category_list_part1_tv_date, R.id.list_item_category_list_part1_tv_cnt, 0, R.id.list_item_category_list_part2_tv_cnt, 0, R.id.list_item_category_list_part2_tv_name, R.id.list_item_category_list_part2_tv_pavilion, 0, R.id.list_item_category_list_part2_iv_logo 

				};

		int[] partIds =
				{ R.id.list_item_category_list_part1, R.id.list_item_category_list_part2 };
	
		String iconDir = MAINDIR+MAPSDIR+MAINMALLNAME;
		iconDir = iconDir + "/data/icons/";

		GetterImgLocal iconGetter = new GetterImgLocal(iconDir);

		// Group code 2 and the two part ids give rows with a header part and an item part.
		ListMegaAdapter adapter = new ListMegaAdapter(2, "", DEEngActivity.this, R.layout.list_item_category_list,
				scur, columnTypes, columnViewIds, partIds, iconGetter);

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(adapter);

		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long lp)
			{
				ListMegaAdapter listAdapter = ((ListMegaAdapter) parent.getAdapter());
				

				Integer id;

				listAdapter.myposition(pos);
				String text1 = listAdapter.cursor.getString(2);// comp_type
				id = Integer.parseInt(text1);
				String text = listAdapter.cursor.getString(0);
				
				DEEngActivity.writelog("userEvent|listitemselect|categorylist|" + headerPanel.getName() + "|" +text );

				text = listAdapter.cursor.getString(2);// comp_type
				String place_type = listAdapter.cursor.getString(4);// place_type

				// place_type decides what a row is; its values are compared as strings.
				if (place_type.equals("6"))
				{
					text1 = listAdapter.cursor.getString(5); // real name

					setmode(MyCModes.M_CATEGORY_LIST, id, text1);

				}
				else if ((place_type.equals("4")) || (place_type.equals("2")))
				{
					int dest_id_int;

					if(maindisplaycontrol.getCurrentPanel().equals(MyCModes.SC_MAP))
					{
						String dest_id = listAdapter.cursor.getString(7); // dest id
						dest_id_int = Integer.parseInt(dest_id);

						text1 = listAdapter.cursor.getString(5); // company name
					}
					else
					{
						String dest_id = listAdapter.cursor.getString(2); // dest id
						dest_id_int = Integer.parseInt(dest_id);
						text1 = listAdapter.cursor.getString(5); // company name
					}
					
					current_company_position = pos;
					current_schedule_position = -1;
					initUpandDown();
					setmode(MyCModes.M_COMPANY_INFO,getResources().getString(R.string.catalog),dest_id_int);
				}
				else if (place_type.equals("0"))
				{
					setmode(MyCModes.M_POISK, (String) getResources().getText(R.string.allcompanies), 0, "");

				}

			}
		});

	}

	/**
	 * Global search results over a GlobalSearchAdapter. Only entries with a snippet respond to
	 * clicks. Each click opens the page for its type, then rebinds the header up and down buttons
	 * to the global stepping handlers, after setmode has set its own.
	 */
	public void refreshlist_global_members_list(SQLiteCursor scur, final int mode, final String title)
	{

		GlobalSearchAdapter ad = new GlobalSearchAdapter(this, scur);

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(ad);

		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				GlobalSearchAdapter searchAdapter = ((GlobalSearchAdapter) parent.getAdapter());

				GlobalSearchAdapter.GlobalSearchData data = searchAdapter.getDataItem(pos);

				// Entries without a snippet do nothing when clicked.
				if (data.snippet != null)
				{
					
					initGlobalUpandDown(pos);

					if (data.type == 0)
					{// компания-список мероприятий
						setmode(MyCModes.M_COMPANY_INFO, getResources().getString(R.string.catalog), data.id);
					
						headerPanel.findViewById(R.id.alib_header_panel_btn_up).setOnClickListener(btn_global_up_click());
						headerPanel.findViewById(R.id.alib_header_panel_btn_down).setOnClickListener(btn_global_down_click());
					}

					if (data.type == 1)
					{//мероприятие
						setmode(MyCModes.M_SCHEDULE_INFO, "",-1, data.id);
						
						headerPanel.findViewById(R.id.alib_header_panel_btn_up).setOnClickListener(btn_global_up_click());
						headerPanel.findViewById(R.id.alib_header_panel_btn_down).setOnClickListener(btn_global_down_click());
					}

					if (data.type == 2)
					{//компания-инфо
						setmode(MyCModes.M_COMPANY_INFO, getResources().getString(R.string.menu_info), data.id);
						
						headerPanel.findViewById(R.id.alib_header_panel_btn_up).setOnClickListener(btn_global_up_click());
						headerPanel.findViewById(R.id.alib_header_panel_btn_down).setOnClickListener(btn_global_down_click());
						
					}

				}

			}

		});

	}

	/**
	 * Member list for the search screen. columnViewIds 3 and 5 stay 0 from array creation,
	 * matching their FAKE types.
	 */
	public void refreshlist_members_list(SQLiteCursor scur, final int actionmode, final String title)
	{

		DataSetType[] columnTypes;

		columnTypes = new DataSetType[7];

		columnTypes[0] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; //no number///просто текст
		columnTypes[1] = DataSetType.STRING_TO_HEADER_TEXTVIEW_CNT; // company_cnt///Заголовок с числом в кружке
		columnTypes[2] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; // company_name///просто текст
		columnTypes[3] = DataSetType.FAKE; // comp_id
		columnTypes[4] = DataSetType.STRING_TO_TEXTVIEW_MEDIUM; //tv_pavilion///просто текст
		columnTypes[5] = DataSetType.FAKE; // dest_id
		columnTypes[6] = DataSetType.STRING_TO_IMAGEVIEW_POPULAR;

		int[] columnViewIds;
		columnViewIds = new int[7];

		columnViewIds[0] = R.id.list_item_category_list_part1_tv_date;
		columnViewIds[1] = R.id.list_item_category_list_part1_tv_cnt;
		columnViewIds[2] = R.id.list_item_category_list_part2_tv_name;
		columnViewIds[4] = R.id.list_item_category_list_part2_tv_pavilion;
		columnViewIds[6] = R.id.list_item_category_list_part2_iv_logo;

		int[] partIds =
				{ R.id.list_item_category_list_part1, R.id.list_item_category_list_part2 };
		
		String iconDir = MAINDIR+MAPSDIR+MAINMALLNAME;

		iconDir = iconDir + "/data/icons/";

		GetterImgLocal iconGetter = new GetterImgLocal(iconDir);

		ListMegaAdapter adapter = new ListMegaAdapter(2, "", DEEngActivity.this, R.layout.list_item_category_list,
				scur, columnTypes, columnViewIds, partIds, iconGetter);

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(adapter);

		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long lp)
			{
				ListMegaAdapter listAdapter = ((ListMegaAdapter) parent.getAdapter());

				// Column 1 is parsed before the branch, so a row whose column 1 isn't a number
				// throws here. Mode 0 opens the profile, with the company id from column 5. Other
				// modes use column 1 as the destination for setfromtoatform and return to the map
				// on the current floor.
				listAdapter.myposition(pos);
				String text1 = listAdapter.cursor.getString(1);
				String text = listAdapter.cursor.getString(2);

				Integer intval = Integer.parseInt(text1);

				if (actionmode == 0)
				{//полная информация,включая логотип
					intval = listAdapter.cursor.getInt(5);

					setmode(MyCModes.M_COMPANY_INFO , text, intval);

				}
				else
				{
					setfromtoatform(actionmode, intval);
					int floornum = control.mapdata.getCurrentFloorNum();
					setmode(MyCModes.M_MAP,floornum);
				}

			}
		});

		// Putting the title into the filter field runs the text watcher, which filters the new
		// adapter by that text; an empty title shows all rows.
		EditText et = (EditText) findViewById(R.id.filter_panel_et);
		et.setText(title);

	}

	public void sendlog(String id, int logNum)
	{

		// SendLogTask uploads and deletes the older logs, then starts the update check.
		SendLogTask task = new SendLogTask();
		task.ctx = this;
		// AsyncTask takes one parameter type, so logNum is sent as a string, for example 3 becomes
		// "3".
		task.execute(new String[]
			{ id, new Integer(logNum).toString() });

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the exit item acts, but every item is reported as handled.
		switch (item.getItemId())
		{

			case R.id.exit :
				myfinish();
				break;

		}

		return true;

	}
	
	
	

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);

		return true;
	}

	
	
	/**
	 * Builds a share intent whose subject is the app name and the company name, and whose text is
	 * a link built from the site string and comp_id. The chooser lets the user pick the sending
	 * app.
	 */
	private void sendMail(int comp_id, String fname, String companyName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, (String) this.getResources().getText(R.string.app_name) +": " + companyName);
		
		intent.putExtra(
				Intent.EXTRA_TEXT, 
				Html.fromHtml("<a href=\""+
						(String) getResources().getText(R.string.moblexpo_site) + 
						"M3G352LQLC/poi/"+comp_id+"\">"+(String) getResources().getText(R.string.moblexpo_site) + 
						"M3G352LQLC/poi/"+comp_id+"</a>") 
				);
		startActivity(Intent.createChooser(intent, "Select email application."));
	}
	
	/**
	 * Downloads a new map zip in the background with a progress notification, renames it to the
	 * name InitAsyncTask unpacks, and asks whether to open it now. Yes clears navigation and
	 * reruns init; no only says the map takes effect after a restart.
	 */
	private class DownloadMapTask extends AsyncTask<String, Integer, Integer> {
		String zipname;
		String mapname = MAINMALLNAME;
		Context ctx;

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {

			Log.d("ASYNC", "DownloadMapTask onprexec");

		}

		@Override
		protected void onPostExecute(Integer result) {
			// A failed download (result 1) offers nothing; the map in use stays.
			if (result != 0)
				return;
			Log.d("MY","new map downloaded");

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:

						clearNavHistory();
						doInitAtAsyncTask();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						showtoast((String) getResources().getText(
								R.string.afterrestart), Toast.LENGTH_LONG);
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage((String) getResources()
					.getText(R.string.mapdled))
					.setPositiveButton(
							(String) getResources().getText(R.string.open),
							dialogClickListener)
					.setNegativeButton(
							(String) getResources()
									.getText(R.string.notnow),
							dialogClickListener).show();

			Log.d("ASYNC", "DownloadMapTask onpostxec");
		}

		@Override
		protected void onCancelled() {

			Log.d("ASYNC", "DownloadMapTask onpcancelled");
		}

		@Override
		protected Integer doInBackground(String... params) {
			Log.d("ASYNC", "DownloadMapTask doninback");

			try {

				// Prepare intent which is triggered if the
				// notification is selected
				Intent intent = new Intent();
				// The notification's PendingIntent carries an empty Intent.
				PendingIntent pIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, intent, 0);

				// Build notification
				notification = new Notification(R.drawable.icon,
						(String) getResources().getText(R.string.dlmap),
						System.currentTimeMillis());
				notification.flags |= notification.flags;
				notification.contentView = new RemoteViews(
						getApplicationContext().getPackageName(),
						R.layout.progress_bar);
				notification.contentIntent = pIntent;
				notification.contentView.setProgressBar(
						R.id.status_progress, 100, 0, false);

				// Set notification to notification manager
				notificationManager = (NotificationManager) getApplicationContext()
						.getSystemService(
								Context.NOTIFICATION_SERVICE);
				notificationManager.notify(1,
						notification);

				notification.contentView.setProgressBar(
						R.id.status_progress, 100, 0, false);
				notification.contentView.setTextViewText(
						R.id.text_progress,
						(String) getResources().getText(
								R.string.newmapdl)
								+ Integer.toString(0));
				notificationManager.notify(1,
						notification);

				zipname = params[0];

				// The GET URL is built from the server, location, format version, language and map
				// mode. The request runs on the client that has just logged in, so the cookies
				// from that login go with it.
				String url = SERVERNAME
						+ LOCATION_ID + "/" + "android_hdpi" + "-"
						+ MAPFORMATVERSION + "-" + language_selected + "-" + MAPMODE;
					
				Log.d("REQ",url); 
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost1 = XMLfunctions.login(DEEngActivity.this, getResources()
						.getString(R.string.moblexpo_login));

				// The login reply body is consumed and discarded; only the cookies the login sets
				// are used afterwards.
				HttpResponse response1 = httpClient.execute(httpPost1);
				// Get hold of the response entity
				HttpEntity entity1 = response1.getEntity();
				entity1.consumeContent();

				HttpGet get = new HttpGet(url);
				HttpResponse response = httpClient.execute(get);
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();

				File path = new File(MAINDIR +MAPSDIR + mapname 
						+ "/");
				path.mkdirs(); // create folders where write files

				// The content length is cast to int for the progress bar and the percentages.
				int lengthOfFile = (int) httpEntity.getContentLength();
				// An empty body holds no map; it fails like any broken download.
				if (lengthOfFile == 0)
					throw new IOException("Empty map download");

				BufferedInputStream bis = new BufferedInputStream(is);
				Log.d("MY", MAINDIR +MAPSDIR + zipname);
				FileOutputStream fos = new FileOutputStream(MAINDIR
						+MAPSDIR + zipname);

				long total = 0;

				// The bar's maximum is the byte length, so its progress is the number of bytes
				// written.
				notification.contentView.setProgressBar(
						R.id.status_progress, lengthOfFile, 0,
						false);
				notification.contentView.setTextViewText(
						R.id.text_progress,
						(String) getResources().getText(
								R.string.newmapdl)
								+ Long.toString(total / lengthOfFile));
				notificationManager.notify(1,
						notification);

				int oldvalue = 0;

				byte[] buffer = new byte[1024];
				int n = 0;

				// read returns -1 only at the end of the stream, so the loop copies every byte.
				while (-1 != (n = bis.read(buffer))) {

					fos.write(buffer, 0, n);

					total += n;

					// Example: with a length of 1000 and 30 bytes written, newvalue is 3, and 0 +
					// 2 < 3 updates the notification, so updates come about every 3 percent.
					int newvalue = (int) (total * 100 / lengthOfFile);

					if (oldvalue + 2 < newvalue) { // update the notification only every few percent
						oldvalue = newvalue;

						notification.contentView.setProgressBar(
								R.id.status_progress, lengthOfFile,
								(int) total, false);
						notification.contentView.setTextViewText(
								R.id.text_progress,
								(String) getResources().getText(
										R.string.newmapdl)
										+ Long.toString(newvalue)
										+ "%");
						notificationManager.notify(1,
								notification);

					}

				}

				// A final update sets the bar and the text to 100 percent before the notification
				// is cleared.
				notification.contentView.setProgressBar(
						R.id.status_progress, lengthOfFile,
						(int) total, false);
				notification.contentView.setTextViewText(
						R.id.text_progress,
						(String) getResources().getText(
								R.string.newmapdl)
								+ Long.toString(100) + "%");
				notificationManager.notify(1,
						notification);

				bis.close();
				fos.close();

				notificationManager.cancelAll();

				// The ".mp3" name makes this the zip InitAsyncTask looks for. The name from
				// DownloadFilesListTask is the location id and the language code followed by the
				// "-android-" parts. MAINMALLNAME is that same location id plus the same language
				// code.
				File f = new File(MAINDIR +MAPSDIR + zipname);
				final File dst = new File(MAINDIR +MAPSDIR + zipname + ".mp3");
				f.renameTo(dst);

				// The empty .nomedia file keeps media scanners out of the map folder.
				FileOutputStream fosnomedia = new FileOutputStream(new File(MAINDIR +MAPSDIR + mapname + "/.nomedia"));
				fosnomedia.close();

				if (DEBUGMODE) {
					File tmp = new File(MAINDIR +MAPSDIR + mapname + "/changes/");
					tmp.mkdirs();
				}

			} catch (IOException e) {
				Log.d("LoadManager", "Error: " + e);
				// On any IOException the notification is removed and 1 is returned, which
				// onPostExecute ignores.
				notificationManager.cancelAll();
				return new Integer(1);
			}

			return new Integer(0);

		}
	}

	/**
	 * Checks the server for a newer map. It logs in, sends the local map timestamp, and offers a
	 * download when the JSON answer has "update" set to true. Any exception sets badresult, and no
	 * dialog appears.
	 */
	private class DownloadFilesListTask extends
			AsyncTask<String, Integer, Integer> {

		/**
		 * Set when the update check throws.
		 */
		boolean badresult = false;
		
		Context ctx;
		HttpClient httpclient; 

		boolean updateAvailable = false;
		ArrayList<String[]> templist;
		
		@Override
		protected void onPreExecute() {

			httpclient = new DefaultHttpClient();

		}

		@Override
		protected void onPostExecute(Integer result) {

			// updateAvailable is set in doInBackground only when the server's answer says so.
			if (updateAvailable) {
				
				// This name must equal the one InitAsyncTask unpacks once DownloadMapTask adds
				// ".mp3".
				String zipname = LOCATION_ID + language_selected
						+ "-" + "android" + "-" + MAPFORMATVERSION + "-" + MAPMODE;
				
				downloadzip(zipname);

			}

			super.onPostExecute(result);
		}

		/**
		 * Posts the login request, reads the whole reply and returns true only when the JSON
		 * "status" is "ok", in any case; any failure gives false.
		 */
		private boolean loginToServer() {
			boolean result = false;
			try {
				HttpPost httpPost = XMLfunctions.login(DEEngActivity.this, getResources()
						.getString(R.string.moblexpo_login));
				HttpResponse response = httpclient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				
				BufferedReader in = new BufferedReader(
						new InputStreamReader(
								entity.getContent()));
				String line;
				StringBuilder sb = new StringBuilder();
				
				while ((line = in.readLine()) != null) {

					sb.append(line + "\n");

				}

				String js = sb.toString();
				sb.delete(0, sb.length());

				// The reply must be a JSON object; a parse error is caught and gives false.
				JSONObject jobj = new JSONObject(js);				
				
				String _status = "";
				
				
				if (!jobj.isNull("status")) {
					_status = jobj.getString("status");
				}	
				
				if(_status.equalsIgnoreCase("ok"))
				{
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			Log.d("ASYNC", "DownloadFilesListTask doinback");

			templist = new ArrayList<String[]>();
			
			try {
				
				if (loginToServer()) 
				{					
					long elapsed=0;
					// The local timestamp goes into the URL path. If TIMER can't be read, the
					// exception skips the check.
					String url = SERVERNAME
							+ LOCATION_ID + "/" + "android_hdpi-"       
							+ MAPFORMATVERSION + "-" + language_selected + "-"  + MAPMODE + "/"
							+ getcurrenttimestamp(MAINMALLNAME)
							+ "/check";
					
					Log.d("REQ",url);
					HttpGet httpget = new HttpGet(url);					
										
					long startdownloadtime = System.currentTimeMillis();
					// Execute the request
					HttpResponse response;
					
					response = httpclient.execute(httpget);
					long stopdownloadtime = System.currentTimeMillis();
					
					elapsed=stopdownloadtime-startdownloadtime;
					
					Log.d("ASYNC",elapsed+"" );
					// Get hold of the response entity
					HttpEntity entity = response.getEntity();
					

					BufferedReader in = new BufferedReader(
							new InputStreamReader(
									entity.getContent()));
					String line;
					StringBuffer sb = new StringBuffer();
					while ((line = in.readLine()) != null) {

						sb.append(line + "\n");

					}
					
					in.close();

					String js = sb.toString();
					sb.delete(0, sb.length());

					JSONObject jobj = new JSONObject(js);

					String _update = "";

					// A missing or null "update" field leaves the flag false.
					if (!jobj.isNull("update")) {
						_update = jobj.getString("update");
					}
					
					if (_update
							.equalsIgnoreCase("true")) {
						updateAvailable = true;
					}					
					Log.d("REQ",templist.toString());
				}
				
			} catch (Exception e) {
				badresult = true;
				e.printStackTrace();
			} 

			return new Integer(0);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}		
	}
	
	/**
	 * Wires the four fixed banner frames. Frame n opens ad n-1 when that many ads exist. Otherwise
	 * it opens the buy-ads page from the map folder, or a dialog when that page is missing. The
	 * loop then puts each of the first four ad images in place of its frame's placeholder button.
	 */
	private void loadAddBanner()
	{
		FrameLayout addBtn1 = (FrameLayout) findViewById(R.id.addBanner1);
		FrameLayout addBtn2 = (FrameLayout) findViewById(R.id.addBanner2);
		FrameLayout addBtn3 = (FrameLayout) findViewById(R.id.addBanner3);
		FrameLayout addBtn4 = (FrameLayout) findViewById(R.id.addBanner4);
		
		View.OnClickListener listener = new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				
				
				// Each frame maps to one ad index; with fewer ads than frames, the extra frames
				// open the buy-ads page.
				switch (view.getId()) {
		        case R.id.addBanner1:
		        	if(ads.size() >= 1)
					{
		        		Ad ad = ads.get(0);
		        		loadAd(ad);
					}
					else
					{
						showBuyAds();
					}
		        	break;
		        case R.id.addBanner2:
		        	if(ads.size() >= 2)
					{
		        		Ad ad = ads.get(1);
		        		loadAd(ad);
					}
					else
					{
						showBuyAds();
					}
		        	break;
		        case R.id.addBanner3:
		        	if(ads.size() >= 3)
					{
		        		Ad ad = ads.get(2);
		        		loadAd(ad);
					}
					else
					{
						showBuyAds();
					}
		        	break;
		        case R.id.addBanner4:
		        	if(ads.size() >= 4)
					{
		        		Ad ad = ads.get(3);
		        		loadAd(ad);
					}
					else
					{
						showBuyAds();
					}
		        	break;
		        }
			}
			
			private void showBuyAds()
			{
				// buyads.html lives in the map folder root, not under data.
				String path_to_buyads = MAINDIR +MAPSDIR + MAINMALLNAME + "/buyads.html";				
				File adsFile = new File( path_to_buyads );
				if(adsFile.exists())
				{
					String url = "file:///" + path_to_buyads;
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
				else
				{
					final AlertDialog adDlg = new AlertDialog.Builder( DEEngActivity.this ).create();
					adDlg.setTitle(getResources().getString(R.string.attention));
					adDlg.setMessage(getResources().getString(R.string.noinfo));
					adDlg.setButton( getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							adDlg.dismiss();							
						}
					});
					adDlg.show();
				}
			}
			
			private void loadAd(Ad ad)
			{
				if(ad.company_id == -1)
				{
					String url = ad.href;
					if(!ad.href.startsWith("http://") && !ad.href.startsWith("https://"))
					{
						url = "http://" + url;
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
				else
				{
					setmode(MyCModes.M_COMPANY_INFO, ad.company_name, ad.company_id);
					headerPanel.SetStyle(ad.company_name, true, false, false, false, false);
				}
			}
		};
		
		addBtn1.setOnClickListener(listener);
		addBtn2.setOnClickListener(listener);
		addBtn3.setOnClickListener(listener);
		addBtn4.setOnClickListener(listener);
		
		// Only the first four ads get a frame; all ads appear in the pager and the side strip.
		for(int i=0;i<ads.size();i++)
		{
			Ad a = ads.get(i);
			// Each ad image is decoded from the map's data/ads folder.
			Bitmap image = BitmapFactory.decodeFile(MAINDIR +MAPSDIR + MAINMALLNAME + "/data/ads/" + a.image_file);

			if(i==0)
			{
				addBtn1.findViewById(R.id.banner1BT1).setVisibility(View.INVISIBLE);
				addBtn1.findViewById(R.id.banner1IM1).setVisibility(View.VISIBLE);
				((ImageButton) addBtn1.findViewById(R.id.banner1IM1)).setImageBitmap(image);
			}
			if(i==1)
			{
				addBtn2.findViewById(R.id.banner2BT2).setVisibility(View.INVISIBLE);
				addBtn2.findViewById(R.id.banner2IM2).setVisibility(View.VISIBLE);
				((ImageButton) addBtn2.findViewById(R.id.banner2IM2)).setImageBitmap(image);
			}
			if(i==2)
			{
				addBtn3.findViewById(R.id.banner3BT3).setVisibility(View.INVISIBLE);
				addBtn3.findViewById(R.id.banner3IM3).setVisibility(View.VISIBLE);
				((ImageButton) addBtn3.findViewById(R.id.banner3IM3)).setImageBitmap(image);
			}
			if(i==3)
			{
				addBtn4.findViewById(R.id.banner4BT4).setVisibility(View.INVISIBLE);
				addBtn4.findViewById(R.id.banner4IM4).setVisibility(View.VISIBLE);
				((ImageButton) addBtn4.findViewById(R.id.banner4IM4)).setImageBitmap(image);
			}
		}		
	}
	
	/**
	 * Shows a message whose button sends a Back key press, so the user steps back through
	 * rollback; the dialog itself can't be cancelled.
	 */
	public void showErrorDialogActivityFinish(String msg) {
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(msg);
		alertbox.setCancelable(false);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));
			}
		});
		alertbox.show();
	}
	
    /**
     * One SlideFragment per ad; the count is read from ads whenever the pager asks.
     */
    public class AdsAdapter extends FragmentPagerAdapter {

        public AdsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public Fragment getItem(int position) {            
        	return new SlideFragment(position);
        }

    }
    
    /**
     * Two menu pages: page 0 is MenuFragment1 and page 1 is MenuFragment2.
     */
    public class MenuPageAdapter extends FragmentStatePagerAdapter {
    	public MenuPageAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {			
			return ( position == 0 )?(new MenuFragment1()):(new MenuFragment2());
		}

		@Override
		public int getCount() {
			return 2;
		}
    }

	
    /**
     * Downloads a material file with the saved password and shows it. Image files are wrapped in
     * an html page; other files are opened by URL. The progress bar shows while the task runs.
     */
    private class LoadMaterialImage extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			findViewById(R.id.progressBar).setVisibility(View.GONE);
		}		
		
		@Override
		protected Integer doInBackground(String... params) {
			try {
				File baseDir = Environment.getExternalStorageDirectory();
				File target = new File(baseDir, params[0]);
				// The canonical-path check rejects names that resolve outside the external storage
				// directory, such as one starting with "../". The IOException is caught below, and
				// nothing is downloaded.
				if (!target.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator))
					throw new IOException("Invalid file name: " + params[0]);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// The file name is appended to the materials address, and the saved password goes
				// in the form body.
				HttpPost httpPost = new HttpPost("http://materials.example//file/files/"+params[0]);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				SharedPreferences pref;
				pref = getSharedPreferences("Atom", MODE_PRIVATE);
				String password = pref.getString("materials_pass", "");
				nameValuePairs.add(new BasicNameValuePair("password", password));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpClient.execute(httpPost);
				InputStream in = response.getEntity().getContent();
				// The bytes go to the checked target file in external storage, where the web view
				// then reads them.
				FileOutputStream out = new FileOutputStream(target);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer ))>0) {
					out.write(buffer, 0, length);
				}
				// Images are wrapped in an HTML page, other files are opened directly
				String html = "<html><body><img src=\""+params[0]+"\"></img></body></html>";
				// The web view is loaded on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if ( params[0].toLowerCase().endsWith("png") || params[0].toLowerCase().endsWith("jpeg") || params[0].toLowerCase().endsWith("jpg"))
							webview.loadDataWithBaseURL("file:///" + Environment.getExternalStorageDirectory()+"/", html, "text/html", "UTF-8", null);
						else
							webview.loadUrl("file:///" + Environment.getExternalStorageDirectory()+"/"+params[0]);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	}
    
    /**
     * Fetches temperature and exchange rates through SAXMLParser. The temperature appears through
     * onProgressUpdate as soon as it arrives, and the rates when the task ends.
     */
    private class LoadInfoData extends AsyncTask<String, Integer, Integer> {
    	
    	String temperature = "";
    	String exch[] = {"",""};

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			TextView tv = (TextView)findViewById(R.id.temp);
			tv.setText(temperature+Character.toString((char)8451));	
		}

		@Override
		protected void onPostExecute(Integer result) {		
			TextView tv = (TextView)findViewById(R.id.exchusd);
			tv.setText(exch[0]);				
			tv = (TextView)findViewById(R.id.excheur);
			tv.setText(exch[1]);		
		}

		@Override
		protected Integer doInBackground(String... params) {					
			try{	
				SAXMLParser parser = new SAXMLParser();
				// The temperature is published on its own, before the rate requests.
				temperature = parser.parseTemperatureURL(getResources().getString(R.string.temprature_site));
				publishProgress(1);
				// Retry, up to three tries, until at least one exchange rate is received
				for (int i = 0; i < 3 && exch[0].equals("") && exch[1].equals(""); i++)
					exch = parser.parseExchangeURL(getResources().getString(R.string.exchange_site));
			} catch(Exception e) {
				e.printStackTrace();
			} 
			return null; 
		}
	}
    
    /**
     * Startup: disk preparation and database opening in the background, then layout and screen
     * wiring on the UI thread.
     */
    private class InitAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

    	Context ctx;

		@Override
		protected void onPreExecute() {		    
		    // A spinner dialog that can't be cancelled covers the whole preparation; its cancel
		    // listener would end the app.
		    dialog = new ProgressDialog(ctx);
		    dialog.setMessage((String)getResources().getText(R.string.preparemap));
		    dialog.setIndeterminate(true);
		    dialog.setCancelable(false);
		    dialog.show();
		    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {		
				@Override
				public void onCancel(DialogInterface dialog) {
					myfinish();		
				}
			});			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {        
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.dismiss();			
			// Everything below runs after the main layout replaces the splash layout, since every
			// findViewById here needs it.
			setContentView(R.layout.main);
			maindisplaycontrol = (DisplayControl) findViewById(R.id.cell_maindisplaycontrol);
			maindisplaycontrol.setAnimations(slideLeftIn, slideLeftOut, slideRightIn, slideRightOut);
			headerPanel = (HeaderPanel)findViewById(R.id.header_panel);
			ll_route = findViewById(R.id.ll_route);
			spisok_mega_list = (MegaList)findViewById(R.id.spisok_mega_list);
			
			// Hide the soft keyboard of the filter field when the list is touched
			spisok_mega_list.lv.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {              
		                if(event.getAction() == MotionEvent.ACTION_DOWN){
		                    EditText et = (EditText)findViewById(R.id.filter_panel_et);
		                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                    imm.hideSoftInputFromWindow(et.getWindowToken(),0);
		                }         
						return false;
					}
				});
			spisok_mega_list.lv.setSelector(R.drawable.item_tab);
			
			
			webview = (WebView) findViewById(R.id.info_webview);
            // JavaScript is enabled for the venue html pages, and link clicks go to
            // MyWebViewClient.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setWebViewClient(new MyWebViewClient());
            webview.setWebChromeClient(new WebChromeClient() {
            	@Override
                public void onProgressChanged(WebView view, int newProgress) {     
                }            
            });
			
			filterpanel = findViewById(R.id.filter_panel);
			ll_info = findViewById(R.id.ll_info);
			
			floorpanel = findViewById(R.id.ln_zoom2);
			
			// The splash becomes the first recorded screen; SwitchToMapTask later switches to the
			// menu.
			setmode(MyCModes.M_SPLASH);

			
			// The event filter is built from two queries, day values and theme values, with their
			// labels and keys.
			filter=new Filter(new SQLiteCursor[]{(myDbHelper.select(new SelectFilter1())),(myDbHelper.select(new SelectFilter2()))},
					new String[]{getResources().getString(R.string.select_day), getResources().getString(R.string.select_category)}, new String[]{"day_filter","theme_filter"});
			filter.generate(((LinearLayout)findViewById(R.id.test_ll_filter)),
					maincnt, R.layout.alib_filter_label, R.layout.alib_filter_checkbox, R.id.filter_item_category_list_iv_spec1, R.id.filter_item_category_list_iv_spec2, R.id.filter_item_category_list_iv_spec3, R.id.filter_item_category_list_iv_spec4);			
			// Starts the background map load; the ad and menu setup below runs while the map
			// loads.
			selectmall(MAINMALLNAME);
			
			ads = new ArrayList<Ad>();
			LinearLayout adsLayout = (LinearLayout)findViewById(R.id.adsLayout);
			adsLayout.removeAllViews();
			final float density = getResources().getDisplayMetrics().density;		
			// Each ad row becomes an image in the side strip and an entry of ads, which the pager
			// below counts.
			SQLiteCursor c = myDbHelper.select((new SelectAds()).getSelectRequest());
			if ( c != null ) {								
				while ( c.moveToNext() ) {
					Ad a = new Ad();
					a.company_name = c.getString(0);
					a.ad_id = c.getInt(1);
					a.position = c.getInt(2);
					a.image_file = c.getString(3);
					a.company_id = c.getInt(4);
					a.event_id = c.getInt(5);
					a.href = c.getString(6);
					ImageView iv = new ImageView(DEEngActivity.this);
					iv.setTag(a);
					iv.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								// The Ad is read back from the view tag, so one listener serves
								// every image.
								Ad ad = (Ad)v.getTag();
								// company_id -1 marks an external link ad
								if ( ad.company_id == -1 ) {
									String url = ad.href;
									if ( !ad.href.startsWith("http://") && !ad.href.startsWith("https://"))
								         url = "http://" + url;
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(browserIntent);
								}
								else {
									setmode(MyCModes.M_COMPANY_INFO,ad.company_name,ad.company_id);
									headerPanel.SetStyle(ad.company_name, true, false, false, false, false);
								}
							}
						});
					// Each side-strip ad image is 65 by 50 dp with a 10 dp top margin, scaled by
					// screen density. On a 1.5 density screen that is 97 by 75 pixels.
					LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams((int)(65*density),(int)(50*density));
					adParams.topMargin = (int)(10*density);
					iv.setImageBitmap(BitmapFactory.decodeFile(MAINDIR+MAPSDIR+
							MAINMALLNAME+"/data/ads/"+a.image_file));
					adsLayout.addView(iv,adParams);
					ads.add(a);
				}
			}
			
			// The pager adapter is set after the ads list is complete.
			AdsAdapter adp = new AdsAdapter(getSupportFragmentManager());
			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(adp);
			mPageControl = (PageControlView) findViewById(R.id.pageControlView1);
	        mPageControl.setNoOfPages(ads.size());
	        // The page dots follow the page the user swipes to.
	        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) 
				{
					mPager.setCurrentItem(position);                
					mPageControl.setCurrentPage(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {					
				}

				@Override
				public void onPageScrollStateChanged(int state) {					
				}
	        });

	        mPager.setCurrentItem(0);
	        mPageControl.setCurrentPage(0);
			
			
			// Catalog root: the first category with category_type 6. rootParentId stays 0 if the
			// cursor is null.
			SQLiteCursor cr = myDbHelper.select("select cat_id from categories where category_type=6");
			if ( cr != null ) {				
				cr.moveToFirst();
				rootParentId = cr.getInt(0);
			}
			loadAddBanner();
			
			
			
			// The menu pager has two pages with their own dots.
			final ViewPager menu = (ViewPager) findViewById(R.id.menu);
	        menu.setAdapter(new MenuPageAdapter(getSupportFragmentManager()));
	        final PageControlView mPageControl2 = (PageControlView) findViewById(R.id.pageControlView2);
	        mPageControl2.setNoOfPages(2);
	        menu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) 
				{
					menu.setCurrentItem(position);                
					mPageControl2.setCurrentPage(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {					
				}

				@Override
				public void onPageScrollStateChanged(int state) {					
				}
	        });

	        menu.setCurrentItem(0);
	        mPageControl2.setCurrentPage(0);	
		}

		@Override
		protected Integer doInBackground(String... params) {

			
			// The folder paths are set here, before anything reads them.
			SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			MAINDIR = SDCARD+(String)getResources().getText(R.string.maindirzzz);
			MAPSDIR = (String)getResources().getText(R.string.mapdirzzz);
			TEMPDIR = MAINDIR+(String)getResources().getText(R.string.tempdirzzz);
			
							
			// mkdirs creates missing parents and does nothing for folders that exist.
			File mainDir = new File(MAINDIR);
			mainDir.mkdirs();
			
			File mapsDir = new File(MAINDIR+MAPSDIR);
			mapsDir.mkdirs();
			
			File tempDir = new File(TEMPDIR);
			tempDir.mkdirs();
			
			try {							
				// The .nomedia files keep these folders out of media scans.
				FileOutputStream fos = new FileOutputStream (MAINDIR+".nomedia");
				fos.close();
				
				FileOutputStream fos1 = new FileOutputStream (MAINDIR+MAPSDIR+".nomedia");
				fos1.close();
						
			} catch (IOException e){e.printStackTrace();}	
			
			// Textures go to the temp folder.
			textureholder = new TextureHolder(TEMPDIR);
			
			// The device id starts the log file name.
			androidid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);  			
			// spec.pgm holds the run counter used to name the log file
			try {			
				// spec.pgm holds the run counter. Example: if it holds 4, lognum is 4, 5 is
				// written back and this run logs to <id>_5lg.pgm. SendLogTask later sends every
				// <id>_ file except the one ending in 5lg.pgm. A missing file leaves lognum at 0.
				BufferedReader in = new BufferedReader( new FileReader(MAINDIR+"spec.pgm"));
	            String line = in.readLine();
	            lognum = Integer.parseInt(line);
	            in.close();
			} catch (Exception e){e.printStackTrace();}	
			
			try {			
				BufferedWriter out = new BufferedWriter(	new FileWriter(MAINDIR+"spec.pgm"));
				out.write(String.valueOf(lognum+1));
			    out.close();
			} catch (Exception e){e.printStackTrace();}
			
			logfilename = MAINDIR+androidid+"_"+(lognum+1)+"lg.pgm";
			// The log opens before the map check, so the map load and every later screen can log.
			openlog(logfilename);
			
			
			// A result of 2 (no readable TIMER, as on a first run) or 1 (bundled map newer) copies
			// the asset zip; 0 and -1 keep the unpacked map.
			int checkres = checktimestamp(MAINMALLNAME, INNERMAPTIMESTAMP);
			if ( (checkres==2) || (checkres==1) ) {
				Log.d("MY","needcopy from assets");
				copyFromAssets();
			}
			// Any zip of this name, whether copied from the assets or renamed by DownloadMapTask,
			// is unpacked over the map folder and then deleted, so it is unpacked only once.
			File zipfile = new File(MAINDIR+MAPSDIR+MAINMALLNAME+"-android-"+MAPFORMATVERSION+"-"+MAPMODE+".mp3");
			if ( zipfile.exists() ) {
				Log.d("MY","need unzip");
				unzipmap(MAINDIR+MAPSDIR+MAINMALLNAME+"-android-"+MAPFORMATVERSION+"-"+MAPMODE+".mp3",MAINDIR+MAPSDIR+MAINMALLNAME);
				zipfile.delete();
			}
			// The database is opened only after the map folder is final, since it lives in the
			// map's data folder.
			opendb();
			return 0;
		}
    }

	/**
	 * An inner, non-static fragment, so its buttons can use the activity's listener factories; it
	 * needs this activity instance to exist.
	 */
	public class MenuFragment1 extends Fragment {

		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState){
			// Inflated without a parent; the pager adds the view.
			View v =  inflater.inflate(R.layout.menu, null);
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.btn_my_profile);
			ll.setOnClickListener(btn_myprofile_click());

			LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.btn_sc_menu_1);
			ll1.setOnClickListener(btn_sc_menu_1_click());
			
			LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.btn_sc_menu_2);
			ll2.setOnClickListener(btn_sc_menu_2_click());
			
			LinearLayout ll3 = (LinearLayout) v.findViewById(R.id.btn_sc_menu_3);
			ll3.setOnClickListener(btn_sc_menu_3_click());
			
			LinearLayout ll4 = (LinearLayout) v.findViewById(R.id.search);
			ll4.setOnClickListener(btn_search_click());
			
			LinearLayout ll5 = (LinearLayout) v.findViewById(R.id.news_btn);
			ll5.setOnClickListener(btn_news_click());

			return v;			
		}
	}


	public class MenuFragment2 extends Fragment {

		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState){
			View v = inflater.inflate(R.layout.menu_page2, null);
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.btn_sc_menu_4);
			ll.setOnClickListener(btn_sc_menu_4_click());
			return v;
		}
	}


    /**
     * News adapter over contentArrayList with two row types. A position in mSeparatorsSet is a
     * date separator row, drawn with only the date and disabled for clicks. Any other position is
     * a news row showing its time and heading.
     */
    class MyCustomAdapter extends BaseAdapter {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;
        private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
        Context mContext;
        float scale = getResources().getDisplayMetrics().scaledDensity;
        String imgPath;

        public MyCustomAdapter(Context context) {
              mContext = context;
        }

        public void addItem(final News_list_DS item) {
              contentArrayList.add(item);
        }

        /**
         * A separator holds the same content object as the item after it; only its position in
         * mSeparatorsSet makes it a date row.
         */
        public void addSeparatorItem(final News_list_DS item) {
              contentArrayList.add(item);
              mSeparatorsSet.add(contentArrayList.size() - 1);
              notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
              return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
              return TYPE_MAX_COUNT;
        }

        @Override
        public int getCount() {
              return contentArrayList.size();
        }

        @Override
        public Object getItem(int position) {
              return contentArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
              return position;
        }
        
        @Override
        public boolean isEnabled(int position)
        {
        	// Separators report false, so clicks on date rows are ignored.
        	boolean isEnabled = true;
            int type = getItemViewType(position);
            switch(type)
            {
                case TYPE_ITEM:
                    isEnabled = true;
                    break;
                case TYPE_SEPARATOR:
                    isEnabled = false;
                    break;                    
            }
            return isEnabled;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
              View v = convertView;
              LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

              // Rows are recycled for both types, so each branch sets the visibility of every part
              // it uses.
              if (convertView == null) {
                   v = inflater.inflate(R.layout.news_list_adapter, null);

                   ViewHolder holder = new ViewHolder();
                   holder.newsHeading = (TextView) v.findViewById(R.id.news_heading);
                   holder.newsDescription = (TextView) v.findViewById(R.id.news_description);                   
                   holder.newsDate = (TextView) v.findViewById(R.id.news_date);
                   
                   v.setTag(holder);
              }

              int type = this.getItemViewType(position);
              switch (type) {
                   case TYPE_ITEM:
                         ViewHolder holder1 = (ViewHolder) v.getTag();
                         holder1.newsDate.setVisibility(View.GONE);
                         holder1.newsHeading.setVisibility(View.VISIBLE);
                         RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.description_view);
                         layout.setVisibility(View.VISIBLE);
                         v.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_tab));
                         layout.setPadding(0, 0, 0, 5);
                         View icon_img = v.findViewById(R.id.icon_news);
                         icon_img.setVisibility(View.VISIBLE);
                         News_list_DS content = contentArrayList.get(position);
                         // newsTime goes into the heading view and newsHeading into the
                         // description view.
                         holder1.newsHeading.setText(content.newsTime);
                         holder1.newsDescription.setText(content.newsHeading);
                         holder1.newsDate.setText(content.newsDate);
                         break;

                   case TYPE_SEPARATOR:
                         ViewHolder holder = (ViewHolder) v.getTag();
                         News_list_DS content1 = contentArrayList.get(position);
                         View icon_img1 = v.findViewById(R.id.icon_news);
                         icon_img1.setVisibility(View.GONE);
                         holder.newsDate.setVisibility(View.VISIBLE);
                         holder.newsDate.setText(content1.newsDate);
                         holder.newsHeading.setVisibility(View.GONE);
                         RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.description_view);
                         layout1.setVisibility(View.GONE);
                         break;
              }
              return v;
	  	}

           
	  	class ViewHolder {
              TextView newsHeading;
              TextView newsDescription;
              TextView newsDate;
	  	}

	}

	/**
	 * Loads the materials list with the given password. A null list from the parser shows a
	 * wrong-password dialog that steps back. An exception leaves the empty list from onPreExecute,
	 * so the list shows no rows.
	 */
	private class LoadMaterials extends AsyncTask<String, Integer, Integer> {
		 
		 ProgressDialog pd;
		 ArrayList<MaterialsData> list;
		
		 protected void onPreExecute() {
			 list = new ArrayList<MaterialsData>();
			 findViewById(R.id.newsprogressBar).setVisibility(View.VISIBLE);
		 }
		 
		 protected void onPostExecute(Integer result) {
			 findViewById(R.id.newsprogressBar).setVisibility(View.GONE);
		 	// list is null only when the parser returned null.
		 	if(list!=null){
		 		ListView l = (ListView)findViewById(R.id.news_list);
		 		MaterialsAdapter ad = new MaterialsAdapter(DEEngActivity.this, list);
		 		l.setAdapter(ad);
		 		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// A click opens that row's material file in M_MATERIAL_IMG.
						MaterialsData d = list.get(position);

						setmode(MyCModes.M_MATERIAL_IMG,d.fileName,"");
						
					}
				});

		 	}else{
		 		AlertDialog dialog = new AlertDialog.Builder(DEEngActivity.this).create();
				dialog.setTitle(R.string.app_name);
				dialog.setMessage(getResources().getString(R.string.incorrect_pass));
				dialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {			
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					}
				});
				dialog.show();
		 	}
		 }
		 
		 protected Integer doInBackground(String... params) {
			try {
				HttpPost login = XMLfunctions.login(DEEngActivity.this, getResources().getString(R.string.material_login));
				SAXMLParser parser = new SAXMLParser();
				
			    list = parser.parseMaterialURL(login,getResources().getString(R.string.material_site),params[0]);

			    Log.d("Response", "------------");

			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;
		 }
	}

	/**
	 * Full-text view of one news item, placed in the news flipper on top of the list. Next and
	 * previous move through contentArrayList without leaving the view.
	 */
	public class NewsInDetails extends LinearLayout implements View.OnClickListener{

		Context context;
		ViewFlipper viewFlipper;
		int news_position;
		InputMethodManager inputManager;

	public NewsInDetails(Context context, int position, ViewFlipper vf){
			super(context);

			this.context = context;

			// inflate adds the layout's views to this LinearLayout.
			inflate(context, R.layout.news_in_detail, this);
			 viewFlipper = vf;
			 news_position = position;
			 Button btn = (Button)findViewById(R.id.back);
			 btn.setVisibility(View.INVISIBLE);
			 Button btn1 = (Button)findViewById(R.id.next_news);
			 btn1.setOnClickListener(this);
			 Button btn2 = (Button)findViewById(R.id.prev_news);
			 btn2.setOnClickListener(this);
			 Button btn3= (Button)findViewById(R.id.news_twitter);
			 btn3.setOnClickListener(this);

			 inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
             // The item at position fills the date, heading and html description.
             News_list_DS content = contentArrayList.get(position);
             TextView t = (TextView)findViewById(R.id.news_date);
             t.setText(content.newsDate);
            t = (TextView)findViewById(R.id.news_heading);
            t.setText(content.newsHeading);
            t = (TextView)findViewById(R.id.news_description);
            t.setText(Html.fromHtml(content.newsEncoded));
		}

		/**
		 * The back button is hidden in the constructor; Back is handled by onKeyDown, which
		 * removes this page from the flipper.
		 */
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.back:
				inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				headerPanel.setVisibility(View.VISIBLE);
				viewFlipper.showPrevious();
				viewFlipper.removeView(this);
				break;
			case R.id.next_news:
						TextView t;
					 // Example: from the item at 2, with a separator at 3, next goes to 4.
					 int next = news_position+1;
					 // A date row repeats the entry after it and is skipped.
					 if(mSeparatorsSet.contains(next)) next++;
					 if(contentArrayList.size() > next){
					  News_list_DS content = contentArrayList.get(next);
					  t = (TextView)findViewById(R.id.news_heading);
					  t.setText(content.newsHeading);
					 t = (TextView)findViewById(R.id.news_description);
					 t.setText(Html.fromHtml(content.newsEncoded));
					 t = (TextView)findViewById(R.id.news_date);
					 t.setText(content.newsDate);
					 news_position = next;
					 }
					 break;
			case R.id.prev_news:
					// Stepping back over a separator lands on the item before it. From position 1,
					// just after the separator at 0, the index drops below 0 and nothing changes.
					int previous = news_position - 1;
					 if(mSeparatorsSet.contains(previous)) previous--;
					 if(previous >= 0){
					  News_list_DS content = contentArrayList.get(previous);
					 TextView t1 = (TextView)findViewById(R.id.news_heading);
					  t1.setText(content.newsHeading);
					 t1 = (TextView)findViewById(R.id.news_description);
					  t1.setText(Html.fromHtml(content.newsEncoded));
					 t1 = (TextView)findViewById(R.id.news_date);
					  t1.setText(content.newsDate);
					  news_position = previous;
					}
					break;
			case R.id.news_twitter:
						  News_list_DS content = contentArrayList.get(news_position);
					 	 // Opens a tweet compose page with the item's link.
					 	 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?status="+content.newsLink));
					 	 startActivity(browserIntent);
					 	 break;
			}
		}
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("file:///local_pavilion/")) // shows the destination on the map
		    {
				try {
					// The URL is decoded first so an encoded name id matches the database.
					url = URLDecoder.decode(url, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Only the part before the first slash is the name id; a name with no destination
				// does nothing.
				String name_id = url.replace("file:///local_pavilion/", "");
				if(name_id.contains("/")){
					String names[] = name_id.split("/");
					name_id = names[0];
				}
				
				  SQLiteCursor cursor = myDbHelper.select( new SelectDestIdByNameId(name_id));
				  cursor.moveToFirst();
				  if (cursor.getCount() > 0 ) {
					Integer dest = cursor.getInt(0);
				    // The map opens on the destination's floor, centres on it and zooms to 3.
				    setmode(MyCModes.M_MAP,control.mapdata.destinations[dest].level_num);
					control.GoToDest(dest,control.mapdata.destinations[dest].level_num);
					control.SetZoom(3f);
			    }
				return true;
				
		    }else if(url.startsWith("file:///local_cat/")) // shows the category list
			{
				// The category id after the prefix must be a number; the title comes from the
				// category's name.
				Integer cat_id = Integer.parseInt(url.replace("file:///local_cat/", ""));
				SQLiteCursor cursor = myDbHelper.select(new SelectCatNameByCatId(cat_id));
				cursor.moveToFirst();
				setmode(MyCModes.M_CATEGORY_LIST, cat_id, cursor.getString(0));
				
				return true;
			}else if(url.startsWith("file:///add_to_fav/")) // adds the company to favourites
			{
				Integer comp_id = Integer.parseInt(url.replace("file:///add_to_fav/", ""));
				SQLiteCursor c = myDbHelper.select("Select * from comp_fav where comp_id="+comp_id);
				
				// The favourite is inserted only when absent, so tapping twice keeps one row.
				boolean isAdded = false;
				if(c!=null && c.getCount() > 0){
					isAdded = true;
				}
				
				if(!isAdded){
					myDbHelper.insert("INSERT INTO comp_fav VALUES("+comp_id+")");					
				}
			
				return true;
				
			}else if(url.startsWith("file:///ev_add_to_fav/")) // adds the event to favourites
			{
				Integer ev_id = Integer.parseInt(url.replace("file:///ev_add_to_fav/", ""));
				
				SQLiteCursor c = myDbHelper.select("Select * from ev_fav where ev_id="+ev_id);
				
				boolean isAdded = false;
				if(c!=null && c.getCount() > 0){
					isAdded = true;
				}
				
				if(!isAdded){
					myDbHelper.insert("INSERT INTO ev_fav VALUES("+ev_id+")");					
				}
				
				return true;
			
			}else if (url.startsWith("http://") || url.startsWith("www") || url.startsWith("https://")) { //open external url
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				 startActivity(browserIntent);
				return true;
			}else if(url.startsWith("file:///send_mail/")) { //send mail to the company
				Integer comp_id = Integer.parseInt(url.replace("file:///send_mail/", ""));
	
				// Columns 0 and 1 of the company row go to sendMail.
				SQLiteCursor cursor = myDbHelper.select(new SelectSingleCompanyInfo(comp_id));
	               cursor.moveToFirst();
	              sendMail(comp_id,cursor.getString(0), cursor.getString(1));

				   return true;
			}else if(url.startsWith("file:///show_on_map")) { //show on map

	              // Uses the company of the entry GetScreenLight returns.
	              show_on_map();
				   return true;
			}else if(url.startsWith("file:///outdoor/")) { //open geo coordinates in an external app
				
				// The "lat,lon" text after the prefix becomes a geo: URI for an external map app.
				String str[] = url.replace("file:///outdoor/","").split(",") ;
				String uri = String.format("geo:%s,%s", str[0], str[1]);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(intent);
				   return true;
			}else if(url.startsWith("mailto:") || url.startsWith("tel:")) { //open mail or phone app
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				   return true;
			}
			return false;
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
	}
	
	/**
	 * Loads the news feed after logging in and builds the list with date separators. With no items
	 * it shows an error dialog that steps back.
	 */
	public class loadInBackgroundData extends AsyncTask<Void, Void, Boolean>
	{
		ArrayList<News_list_DS> newsdata;
		@Override
		protected void onPreExecute()
		{
			// The lists are recreated before loading so old news isn't mixed in, and the progress
			// bar shows.
			contentArrayList=new ArrayList<News_list_DS>();
			newsdata = new ArrayList<News_list_DS>();
			mSeparatorsSet = new TreeSet<Integer>();
			
			findViewById(R.id.newsprogressBar).setVisibility(View.VISIBLE);
		}
	    @Override
	    protected Boolean doInBackground(Void... params) {
	    	try {
	    		SAXMLParser parser = new SAXMLParser();
	    		// The login request and the news address go to the parser, which returns the
	    		// items.
	    		newsdata = parser.parseURL(XMLfunctions.login(DEEngActivity.this, getResources().getString(R.string.moblexpo_login)), getResources().getString(R.string.moblexpo_news));
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
			return null;
		}
	    @Override
	    protected void onPostExecute(Boolean success) {
	    	findViewById(R.id.newsprogressBar).setVisibility(View.GONE);
	    	if (newsdata.size() >= 1){
	    		MyCustomAdapter adapter = new MyCustomAdapter(DEEngActivity.this);
	    		int size = newsdata.size();
	    		// a separator row is added before the first item of each new date
	    		String lastDate = "date";
	    		// Example: dates A, A, B give separator A at 0, items at 1 and 2, separator B at 3
	    		// and the last item at 4, so mSeparatorsSet is {0, 3}.
	    		for (int i=0;i<size;i++){
	    			News_list_DS content = newsdata.get(i);
	    			if (content.newsDate.equals(lastDate)){
	    				adapter.addItem(content);
	    			} else {
	    				lastDate=content.newsDate;
	    				adapter.addSeparatorItem(content);
	    				adapter.addItem(content);
	    			}
	    		}
	    		ListView lv = (ListView) findViewById(R.id.news_list);
	    		lv.setAdapter(adapter);
	    		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    					headerPanel.setVisibility(View.GONE);
	    					// The detail view for the clicked position is added to the flipper and
	    					// shown; onKeyDown removes it again.
	    					NewsInDetails newItem = new NewsInDetails(DEEngActivity.this, position,((ViewFlipper)findViewById(R.id.newsFlipper)));
	    					((ViewFlipper)findViewById(R.id.newsFlipper)).addView(newItem);
	    					((ViewFlipper)findViewById(R.id.newsFlipper)).showNext();
	    				}
	    			});
	    	} else {
	    		showErrorDialogActivityFinish("News cannot be loaded.");
	    	}
	    	
	    }
	}
    
    /**
     * Uploads each older log file of this device as one form field and deletes it, whether or not
     * the upload succeeded, then starts the update check.
     */
    private class SendLogTask extends AsyncTask<String, Integer, Integer> {
		public Context ctx;

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.d("ASYNC", "SendLogTask onpostexec");
			DownloadFilesListTask task = new DownloadFilesListTask();
			task.ctx = ctx;
			task.execute();
			super.onPostExecute(result);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// params[1] is the current run number as text.
			String id = params[0];
			int logNum = Integer.parseInt(params[1]);
			String name = id + "_";
			File folder = new File(MAINDIR);
			// Looks at every file in the main folder.
			File[] list_of_files = folder.listFiles();
			for (File file : list_of_files) {
				// send every log of this id except the one currently being written
				if (file.getName().contains(name) && !file.getName().contains((logNum + 1) + "lg.pgm")) {
					File ftosend = new File(MAINDIR + file.getName());
					try {
						BufferedReader filetosend = new BufferedReader(new FileReader(MAINDIR + file.getName()));
						String stringtosend = "";
						String line = "";
						while ((line = filetosend.readLine()) != null) {
							stringtosend += "\r\n" + line;
						}

						HttpClient httpclient = new DefaultHttpClient();
						String host = "http://mapservice.example/";
						String program = "update/";
						String query = "query=LOG";
						String id_s = "id=" + id;
						String operation_system = "client=android";
						String version = "version=11";
						// The upload address carries query, device id, client and version
						// parameters.
						program = host + program + "?" + query + "&" + id_s + "&" + operation_system + "&" + version;
						HttpPost httppost = new HttpPost(program);

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("string", stringtosend));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
						httpclient.execute(httppost);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The delete runs after the try block, so it also happens when sending failed.
					ftosend.delete();
				}

			}
			return 0;
		}
	}

    
    /**
     * Loads the map in the background behind a cancellable spinner, and cancelling ends the app.
     * On success initall builds the map view, the menu is shown and log upload starts.
     */
    public class SwitchToMapTask extends AsyncTask<String, Integer, Integer> {

		ProgressDialog dialog;
		boolean badresult = false;

		Context ctx;

		@Override
		protected void onPreExecute() {
			// Unlike InitAsyncTask's dialog, this one can be cancelled.
			dialog = new ProgressDialog(ctx);
			dialog.setMessage((String) getResources().getText(R.string.preparemap));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					myfinish();
				}
			});
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.d("ASYNC", "SwitchToMapTask onpostexec");

			if (badresult) {
				makedialog("switch to map fail");
			} else {
				long startTime = System.currentTimeMillis();
				// initall runs only after the map data has loaded, since its view and listeners
				// use control.gldata and control.mapdata.
				initall();

				// The menu replaces the splash as the current screen.
				setmode(MyCModes.M_MENU);
                dialog.dismiss();
                super.onPostExecute(result);

				long endTime = System.currentTimeMillis();

				Log.d("PERF", "initall setmode1" + (endTime - startTime) + " ms");
                // Log upload starts only after the map screen is ready.
                sendlog(androidid, lognum);
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			Log.d("ASYNC", "SwitchToMapTask doinback");
			writelog("specific|android|control.SwitchToMap|" + MAINDIR + MAPSDIR + params[0]);
			// Loads the map data for the given subpath into control.
			control.SwitchToMap(MAINDIR, MAPSDIR, params[0]);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// larger map elements only on high-density screens
			control.mapdata.magicsize = 40;
			// magicsize is 40 on high-density screens and 20 on all others.
			if (metrics.densityDpi != DisplayMetrics.DENSITY_HIGH) {
				control.mapdata.magicsize = 20;
				Log.d("MY", "goto 20 size");
			}

			// The background colour is mid grey and fully opaque (RGBA 0.5, 0.5, 0.5, 1).
			control.gldata.data.backgroundcolor[0] = 0.5f;
			control.gldata.data.backgroundcolor[1] = 0.5f;
			control.gldata.data.backgroundcolor[2] = 0.5f;
			control.gldata.data.backgroundcolor[3] = 1f;

			// The views are changed on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					// With one floor the floor buttons are hidden; the label shows the name of
					// floor 0.
					if (control.mapdata.floors.length == 1) {
						floorpanel.setVisibility(View.GONE);
					}
					TextView tv = (TextView) findViewById(R.id.tv_map_bot);

					tv.setText(control.mapdata.floors[0].floor_name);
				}
			});

			writelog("maploaded|" + params[0]);

			Log.d("VIEW", control.gldata.data.vertextodrawTR.position() + " ");

			Log.d("VIEW", control.gldata.data.colorsTR.position() + " ");

			Log.d("VIEW", control.gldata.data.linesvertex.position() + " ");

			Log.d("VIEW", control.gldata.data.linescoord.position() + " ");
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}

    /**
     * One banner page. It shows ad mNum from ads and, on click, opens its link or profile like the
     * side-strip ads.
     */
    public class SlideFragment extends Fragment {

    	int mNum;

    	public SlideFragment(int num) {
    		Bundle args = new Bundle();
    		args.putInt("num", num);
    		setArguments(args);
    	}

    	@Override
    	public void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		// Without arguments the index falls back to 1.
    		mNum = getArguments() != null ? getArguments().getInt("num") : 1;

    	}

    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    		View v = inflater.inflate(R.layout.slide_fragment, container, false);
    		ImageView img = (ImageView)v.findViewById(R.id.slide);
    		// The image view's id becomes the ad index.
    		img.setId(mNum);
    		// AdsAdapter's count is ads.size(), so the pager asks only for indexes present in ads.
    		final Ad ad = ads.get(mNum);
    		img.setImageBitmap(BitmapFactory.decodeFile(MAINDIR+MAPSDIR+MAINMALLNAME+"/data/"+"ads/"+ad.image_file));
    		img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ads without a company open their link in the browser
					if (ad.company_id == -1){
						String url = ad.href;
						if (!(ad.href.startsWith("http://") || ad.href.startsWith("https://"))){
							url = "http://" + ad.href;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					} else {
						setmode(MyCModes.M_COMPANY_INFO, ad.company_name, ad.company_id);
						headerPanel.SetStyle(ad.company_name, true, false, false, false, false);
					}
					
					
				}
			});
    		
    		return v;
    	}

    	@Override
    	public void onActivityCreated(Bundle savedInstanceState) {
    		super.onActivityCreated(savedInstanceState);
    	}
    }
}
