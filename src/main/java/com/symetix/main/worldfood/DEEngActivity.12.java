package com.symetix.main.worldfood;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.symetix.main.androidlib.controls.Controller;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DEEngActivity extends FragmentActivity {
	
	static String MAINMALLNAME = "M3G352LQLC";
	
	private ArrayList<Ad> ads;
	
	int lognum = 0;
	String MAPSDIR;
	String MAINDIR;
	
	String androidid;

	View floorpanel;

	Controller control = new Controller(this, myR);
	
	HeaderPanel headerPanel;
	
	ArrayList<News_list_DS> contentArrayList;
	
	TreeSet<Integer> mSeparatorsSet;
	
	public class loadInBackgroundData extends AsyncTask<Void, Void, Boolean>
	{
		ArrayList<News_list_DS> newsdata;
		@Override
		protected void onPreExecute()
		{
			// This runs on the UI thread and resets the lists and the separator set before each
			// load.
			contentArrayList=new ArrayList<News_list_DS>();
			newsdata = new ArrayList<News_list_DS>();
			mSeparatorsSet = new TreeSet<Integer>();
			
			findViewById(R.id.newsprogressBar).setVisibility(View.VISIBLE);
		}
	    @Override
	    protected Boolean doInBackground(Void... Params) {
	    	try {
	    		SAXMLParser parser = new SAXMLParser();
	    		newsdata = parser.parseURL(getResources().getString(R.string.moblexpo_login)+"email="+getResources().getString(R.string.email)+"&pass="+getResources().getString(R.string.password), getResources().getString(R.string.moblexpo_news));
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
			// This always returns null, so success must not be unboxed. onPostExecute decides by
			// newsdata instead.
			return null;
		}
	    @Override
	    protected void onPostExecute(Boolean success) {
	    	findViewById(R.id.newsprogressBar).setVisibility(View.GONE);
	    	// If parsing throws, newsdata is still the empty list made in onPreExecute, and the
	    	// error dialog is shown.
	    	if (newsdata.size() >= 1){
	    		MyCustomAdapter adapter = new MyCustomAdapter(DEEngActivity.this);
	    		int size = newsdata.size();
	    		// a separator row is added before the first item of each new date
	    		String temdat = "date";
	    		for (int i=0;i<size;i++){
	    			News_list_DS content = newsdata.get(i);
	    			if (content.newsDate.equals(temdat)){
	    				adapter.addItem(content);
	    			} else {
	    				temdat=content.newsDate;
	    				adapter.addSeparatorItem(content);
	    				adapter.addItem(content);
	    			}
	    		}
	    		ListView lv = (ListView) findViewById(R.id.news_list);
	    		lv.setAdapter(adapter);
	    		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	    					headerPanel.setVisibility(View.GONE);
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
     * These are static pass-throughs to MotionEvent multi-touch calls. getP widens the integer
     * pointer id to double.
     */
    public static class WrapNew {
		public static int getPointerCount(android.view.MotionEvent MEv) {
			return MEv.getPointerCount();
		}

		public static double getP(android.view.MotionEvent MEv, int PI) {
			return MEv.getPointerId(PI);
		}

		public static double getX(android.view.MotionEvent MEv, int PI) {
			return MEv.getX(PI);
		}

		public static double getY(android.view.MotionEvent MEv, int PI) {
			return MEv.getY(PI);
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
     * This task uploads the stored logs for an id, deletes them, then chains into
     * DownloadFilesListTask.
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
			// The file list download starts only after every matching log has been handled.
			DownloadFilesListTask myasybctask = new DownloadFilesListTask();
			myasybctask.ctx = ctx;
			myasybctask.execute();
			super.onPostExecute(result);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String id = params[0];
			// params[0] is the id and params[1] must parse as an int, or a NumberFormatException
			// is thrown.
			int t = Integer.parseInt(params[1]);
			String name = id + "_";
			File folder = new File(MAINDIR);
			// MAINDIR must name an existing directory ending in a separator. listFiles returns
			// null otherwise, and the paths below join it with no separator.
			File[] list_of_files = folder.listFiles();
			for (File file : list_of_files) {
				// send every log of this id except the one currently being written
				if (file.getName().contains(name) && !file.getName().contains((t + 1) + "lg.pgm")) {
					File ftosend = new File(MAINDIR + file.getName());
					try {
						BufferedReader filetosend = new BufferedReader(new FileReader(MAINDIR + file.getName()));
						String stringtosend = "";
						String temp = "";
						while ((temp = filetosend.readLine()) != null) {
							// Every line gets "\r\n" in front of it, so the body starts with a
							// line break. Lines "a" and "b" become "\r\na\r\nb".
							stringtosend += "\r\n" + temp;
						}

						HttpClient httpclient = new DefaultHttpClient();
						String host = "http://mapservice.example/";
						String program = "update/";
						String query = "query=LOG";
						String id_s = "id=" + id;
						String operation_system = "client=android";
						String version = "version=11";
						// The id, client and version go in the query string. The log text goes in
						// the body as the UTF-8 form field "string".
						program = host + program + "?" + query + "&" + id_s + "&" + operation_system + "&" + version;
						HttpPost httppost = new HttpPost(program);

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("string", stringtosend));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
						httpclient.execute(httppost);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The file is deleted after the attempt even when reading or posting threw.
					ftosend.delete();
				}

			}
			return 0;
		}
	}

    
    public class SwitchToMapTask extends AsyncTask<String, Integer, Integer> {

		ProgressDialog dialog;
		boolean badresult = false;

		/**
		 * ctx must be set before execute(), because onPreExecute builds the dialog from it.
		 */
		Context ctx;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ctx);
			dialog.setMessage((String) getResources().getText(R.string.preparemap));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog calls myfinish.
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
				long t = System.currentTimeMillis();
				initall();

				setmode(MyCModes.M_MENU);
                dialog.dismiss();
                super.onPostExecute(result);

				long t2 = System.currentTimeMillis();

				Log.d("PERF", "initall setmode1" + (t2 - t) + " ms");
                // Logs are sent only after the map is initialised, the mode is set and the dialog
                // is dismissed.
                sendlog(androidid, lognum);
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			Log.d("ASYNC", "SwitchToMapTask doinback");
			// The attempt is logged before SwitchToMap, so it is recorded even if the switch
			// throws.
			writelog("specific|android|control.SwitchToMap|" + MAINDIR + MAPSDIR + params[0]);
			control.SwitchToMap(MAINDIR, MAPSDIR, params[0]);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// larger map elements only on high-density screens
			control.mapdata.magicsize = 40;
			// Only a density of exactly 240 keeps 40. Every other value, higher ones included,
			// falls back to 20.
			if (metrics.densityDpi != 240) {
				control.mapdata.magicsize = 20;
				Log.d("MY", "goto 20 size");
			}

			// This sets an opaque mid-grey background (RGBA 0.5, 0.5, 0.5, 1).
			control.gldata.data.backgroundcolor[0] = 0.5f;
			control.gldata.data.backgroundcolor[1] = 0.5f;
			control.gldata.data.backgroundcolor[2] = 0.5f;
			control.gldata.data.backgroundcolor[3] = 1f;

			if (control.mapdata.floors.length == 1) {
				floorpanel.setVisibility(View.GONE);
			}
			TextView tv = (TextView) findViewById(R.id.tv_map_bot);

			// This needs at least one floor. With exactly one floor, the floor panel above is
			// hidden.
			tv.setText(control.mapdata.floors[0].floor_name);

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
    		// With no arguments the slide falls back to 1. mNum indexes ads, so it must be below
    		// ads.size().
    		mNum = getArguments() != null ? getArguments().getInt("num") : 1;

    	}

    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    		View v = inflater.inflate(R.layout.slide_fragment, container, false);
    		ImageView img = (ImageView)v.findViewById(R.id.slide);
    		img.setId(mNum);
    		final Ad ad = ads.get(mNum);
    		// Ad images are read from MAINDIR + MAPSDIR + MAINMALLNAME + "/data/ads/".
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
						// Ads tied to a company open its info screen and put its name in the
						// header.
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

    public class Ad{
    	int ad_id;
    	int event_id;
    	int position;
    	String image_file;
    	String href;
    	int company_id;
    	String company_name;
    	
    	
    }

}
