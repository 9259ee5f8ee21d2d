package com.symetix.main.worldfood;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.engine.TextureHolder;
import com.symetix.main.androidlib.megacontrols.DisplayControl;
import com.symetix.main.androidlib.megacontrols.Filter;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.androidlib.megacontrols.lists.MegaList;
import com.symetix.main.deeng.sql.SelectAds;
import com.symetix.main.deeng.sql.SelectFilter1;
import com.symetix.main.deeng.sql.SelectFilter2;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DEEngActivity extends FragmentActivity
{		
    static String MAINMALLNAME = "M3G352LQLC";
    
    static String MAPMODE = "release";
    
    static String logfilename;
    
    DisplayControl maindisplaycontrol;
	private DataBaseSupporter myDbHelper;
	TextureHolder textureholder;
	private ViewPager mPager;
	private PageControlView mPageControl;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
    private Animation slideRightOut;
	
    String androidid,SDCARD,MAPSDIR,TEMPDIR,MAINDIR;
    

    MegaList spisok_mega_list;
    WebView webview;
    View ll_route, filterpanel, ll_info, floorpanel;
    /**
     * This is the cat_id of the category with category_type 6, and it is 0 until loaded.
     */
    int rootParentId;    
    
    
    HeaderPanel headerPanel;

    int lognum = 0;    
        
	Context maincnt;
    
    public class MenuPageAdapter extends FragmentStatePagerAdapter {
    	public MenuPageAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int arg0) {			
			// Position 0 gives MenuFragment1; every other position gives MenuFragment2.
			return ( arg0 == 0 )?(new MenuFragment1()):(new MenuFragment2());
		}

		@Override
		public int getCount() {
			return 2;
		}
    } 
    
	
	/**
	 * One row of the ads query. company_id -1 marks an ad that links to href instead of a company.
	 */
	public class Ad {
		int company_id;
		int event_id;
		String company_name;
		int ad_id;
		int position;
		String image_file;
		String href;
	}
	
	private ArrayList<Ad> ads;

	
    /**
     * params[0] is a file name relative to external storage. It is downloaded by POST with the
     * saved password, written there, then shown in the web view.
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
				// The canonical-path check rejects names that resolve outside external storage,
				// such as ones containing "..". The trailing separator stops a sibling directory
				// whose name merely starts with the same path from passing.
				if (!target.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator))
					throw new IOException("Invalid file name: " + params[0]);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://materials.example//file/files/"+params[0]);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				SharedPreferences pref;
				pref = getSharedPreferences("Atom", MODE_PRIVATE);
				String s = pref.getString("materials_pass", "");
				nameValuePairs.add(new BasicNameValuePair("password", s));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpClient.execute(httpPost);
				InputStream in = response.getEntity().getContent();
				FileOutputStream o = new FileOutputStream(target);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer ))>0) {
					o.write(buffer, 0, length);
				}
				// Images are wrapped in an HTML page, other files are opened directly
				String html = "<html><body><img src=\""+params[0]+"\"></img></body></html>";
				// The suffix test is case-insensitive and has no dot, so any name ending in those
				// letters counts as an image.
				if ( params[0].toLowerCase().endsWith("png") || params[0].toLowerCase().endsWith("jpeg") || params[0].toLowerCase().endsWith("jpg"))
					webview.loadDataWithBaseURL("file:///" + Environment.getExternalStorageDirectory()+"/", html, "text/html", "UTF-8", null);
				else
					webview.loadUrl("file:///" + Environment.getExternalStorageDirectory()+"/"+params[0]);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always 0; failures are only logged.
			return 0;
		}
	}
    
    private class LoadInfoData extends AsyncTask<String, Integer, Integer> {
    	
    	String temp = "";
    	/**
    	 * Both entries start empty so the retry loop below always runs at least once.
    	 */
    	String exch[] = {"",""};

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// This runs on the UI thread after publishProgress(1), so the temperature is shown
			// before the exchange rates are fetched.
			TextView tv = (TextView)findViewById(R.id.temp);
			tv.setText(temp+Character.toString((char)8451));	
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
				temp = parser.parseTemparatureURL(getResources().getString(R.string.temprature_site));
				publishProgress(1);
				// Retry until at least one exchange rate is received
				while ( exch[0].equals("") && exch[1].equals(""))
					exch = parser.parseExchangeURL(getResources().getString(R.string.exchange_site));
			} catch(Exception e) {
				e.printStackTrace();
			} 
			// onPostExecute ignores this result and reads exch directly.
			return null; 
		}
	}
    
    public class AdsAdapter extends FragmentPagerAdapter {
		
    	public AdsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			// The fragment receives the position, which indexes into ads.
			return new SlideFragment(arg0);
		}
	
    }
    
    private class InitAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

    	/**
    	 * ctx must be assigned before execute(), because onPreExecute builds the dialog from it.
    	 */
    	Context ctx;

		@Override
		protected void onPreExecute() {		    
		    dialog = new ProgressDialog(ctx);
		    dialog.setMessage((String)getResources().getText(R.string.preparemap));
		    dialog.setIndeterminate(true);
		    // Back cannot dismiss the dialog; the cancel listener runs only if the dialog is
		    // cancelled from code.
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
			// The layout is inflated only after the background work, and every findViewById below
			// depends on it.
			setContentView(R.layout.main);
			maindisplaycontrol = (DisplayControl) findViewById(R.id.cell_maindisplaycontrol);
			maindisplaycontrol.setAnimations(slideLeftIn, slideLeftOut, slideRightIn, slideRightOut);
			headerPanel = (HeaderPanel)findViewById(R.id.header_panel);
			ll_route = (View) findViewById(R.id.ll_route);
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
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setWebViewClient(new MyWebViewClient());
            webview.setWebChromeClient(new WebChromeClient() {
            	@Override
                public void onProgressChanged(WebView view, int newProgress) {     
                }            
            });
			
			filterpanel = (View)findViewById(R.id.filter_panel);
			ll_info = (View)findViewById(R.id.ll_info);
			
			floorpanel = (View)findViewById(R.id.ln_zoom2);
			
			setmode(MyCModes.M_SPLASH);

			
			// Cursors, labels and preference keys pair up by index: the first of each is day, the
			// second is category.
			filter=new Filter(new SQLiteCursor[]{(myDbHelper.select(new SelectFilter1())),(myDbHelper.select(new SelectFilter2()))},
					new String[]{getResources().getString(R.string.select_day), getResources().getString(R.string.select_category)}, new String[]{"day_filter","theme_filter"});
			filter.generate(((LinearLayout)findViewById(R.id.test_ll_filter)),
					maincnt, R.layout.alib_filter_label, R.layout.alib_filter_checkbox, R.id.filter_item_category_list_iv_spec1, R.id.filter_item_category_list_iv_spec2, R.id.filter_item_category_list_iv_spec3, R.id.filter_item_category_list_iv_spec4);			
			selectmall(MAINMALLNAME);
			
			ads = new ArrayList<Ad>();
			LinearLayout adsLayout = (LinearLayout)findViewById(R.id.adsLayout);
			adsLayout.removeAllViews();
			// Sizes are given in dp and scaled to pixels. At density 2.0 each ad is 130x100 px
			// with a 20 px top margin.
			final float sf = getResources().getDisplayMetrics().density;		
			SQLiteCursor c = myDbHelper.select((new SelectAds()).getSelectRequest());
			if ( c != null ) {								
				while ( c.moveToNext() ) {
					Ad a = new Ad();
					// Column order follows SelectAds: name, ad id, position, image, company id,
					// event id, href.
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
					LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams((int)(65*sf),(int)(50*sf));
					pa.topMargin = (int)(10*sf);
					iv.setImageBitmap(BitmapFactory.decodeFile(MAINDIR+MAPSDIR+
							MAINMALLNAME+"/data/ads/"+a.image_file));
					adsLayout.addView(iv,pa);
					ads.add(a);
				}
			}
			
			// AdsAdapter reads ads.size(), so it is created only after ads is filled.
			AdsAdapter adp = new AdsAdapter(getSupportFragmentManager());
			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(adp);
			mPageControl = (PageControlView) findViewById(R.id.pageControlView1);
	        // The indicator count must be set after the cursor loop, since it equals the number of
	        // loaded ads.
	        mPageControl.setNoOfPages(ads.size());
	        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) 
				{
					mPager.setCurrentItem(arg0);                
					mPageControl.setCurrentPage(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {					
				}
	        });

	        mPager.setCurrentItem(0);
	        mPageControl.setCurrentPage(0);
			
			
			// The first row's cat_id becomes rootParentId. With a null cursor it stays 0.
			SQLiteCursor cr = myDbHelper.select("select cat_id from categories where category_type=6");
			if ( cr != null ) {				
				cr.moveToFirst();
				rootParentId = cr.getInt(0);
			}
			loadAddBanner();
			
			
			
			final ViewPager menu = (ViewPager) findViewById(R.id.menu);
	        menu.setAdapter(new MenuPageAdapter(getSupportFragmentManager()));
	        final PageControlView mPageControl2 = (PageControlView) findViewById(R.id.pageControlView2);
	        mPageControl2.setNoOfPages(2);
	        menu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) 
				{
					menu.setCurrentItem(arg0);                
					mPageControl2.setCurrentPage(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {					
				}
	        });

	        menu.setCurrentItem(0);
	        mPageControl2.setCurrentPage(0);	
		}

		@Override
		protected Integer doInBackground(String... params) {

			
			// SDCARD ends with "/", and the other paths are built by plain concatenation onto it.
			SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			MAINDIR = SDCARD+(String)getResources().getText(R.string.maindirzzz);
			MAPSDIR = (String)getResources().getText(R.string.mapdirzzz);
			TEMPDIR = MAINDIR+(String)getResources().getText(R.string.tempdirzzz);
			
							
			File file = new File(MAINDIR);
			// The directories must exist before the .nomedia files and TextureHolder use them.
			file.mkdirs();
			
			File file1 = new File(MAINDIR+MAPSDIR);
			file1.mkdirs();
			
			File file2 = new File(TEMPDIR);
			file2.mkdirs();
			
			try {							
				// Empty .nomedia files keep the media scanner from indexing these directories.
				FileOutputStream fos = new FileOutputStream (MAINDIR+".nomedia");
				fos.close();
				
				FileOutputStream fos1 = new FileOutputStream (MAINDIR+MAPSDIR+".nomedia");
				fos1.close();
						
			} catch (IOException e){e.printStackTrace();}	
			
			textureholder = new TextureHolder(TEMPDIR);
			
			androidid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);  			
			// spec.pgm holds the run counter used to name the log file
			try {			
				// If the counter file is missing or unreadable, lognum stays 0, so the first run
				// writes 1.
				BufferedReader in = new BufferedReader( new FileReader(MAINDIR+"spec.pgm"));
	            String line = in.readLine();
	            int t = Integer.parseInt(line);
	            lognum = t;
	            in.close();
			} catch (Exception e){e.printStackTrace();}	
			
			try {			
				// The counter is bumped on every start, and the log name below reuses the same
				// value. A stored 4 becomes 5, and the log becomes "<androidid>_5lg.pgm".
				BufferedWriter out = new BufferedWriter(	new FileWriter(MAINDIR+"spec.pgm"));
				out.write(String.valueOf(lognum+1));
			    out.close();
			} catch (Exception e){e.printStackTrace();}
			
			logfilename = MAINDIR+androidid+"_"+(lognum+1)+"lg.pgm";
			openlog(logfilename);
			
			
			// Results 1 and 2 both trigger a copy from assets.
			int checkres = checktimestamp(MAINMALLNAME, "1347004614487");
			if ( (checkres==2) || (checkres==1) ) {
				Log.d("MY","needcopy from assets");
				copyFromAssets();
			}
			File zipfile = new File(MAINDIR+MAPSDIR+MAINMALLNAME+"-android-"+"1.1.0"+"-"+MAPMODE+".mp3");
			// The archive is deleted after unpacking, so later starts skip this step.
			if ( zipfile.exists() ) {
				Log.d("MY","need unzip");
				unzipmap(MAINDIR+MAPSDIR+MAINMALLNAME+"-android-"+"1.1.0"+"-"+MAPMODE+".mp3",MAINDIR+MAPSDIR+MAINMALLNAME);
				zipfile.delete();
			}
			// The database is opened last, after any copy or unpack above has placed its files.
			opendb();
			return 0;
		}
    }

	
	/**
	 * The filter stays null until InitAsyncTask.onPostExecute builds it.
	 */
	Filter filter=null;

}
