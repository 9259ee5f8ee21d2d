package com.symetix.main.worldfood;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.Toast;
import com.symetix.main.androidlib.engine.GLView;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DEEngActivity extends FragmentActivity {

	static String MAINMALLNAME = "M3G352LQLC";

	String MAINDIR;
	String MAPSDIR;
	String SERVERNAME;

	Notification notification;
	NotificationManager notificationManager;

	String language_selected = "en";
	HeaderPanel headerPanel;
	GLView view;

	static boolean DEBUGMODE = false;
	static String MAPMODE = "release";
	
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
			Log.d("MY","new map downloaded");

			Context cnt = ctx;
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

			AlertDialog.Builder builder = new AlertDialog.Builder(cnt);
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

				String adres = SERVERNAME
						+ "M3G352LQLC" + "/" + "android_hdpi" + "-"
						+ "1.1.0" + "-" + language_selected + "-" + MAPMODE;
					
				Log.d("REQ",adres); 
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpPost1 = new HttpGet((String) getResources()
						.getString(R.string.moblexpo_login)
						+ "email="
						+ getResources().getString(R.string.email)  +
						"&pass="
						+ getResources().getString(R.string.password) );

				HttpResponse response1 = httpClient.execute(httpPost1);
				// Get hold of the response entity
				HttpEntity entity1 = response1.getEntity();

				HttpGet get = new HttpGet(adres);
				HttpResponse response = httpClient.execute(get);
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();

				File path = new File(MAINDIR +MAPSDIR + mapname 
						+ "/");
				path.mkdirs(); // create folders where write files

				int lenghtOfFile = (int) httpEntity.getContentLength();

				BufferedInputStream bis = new BufferedInputStream(is);
				Log.d("MY", MAINDIR +MAPSDIR + zipname);
				FileOutputStream fos = new FileOutputStream(MAINDIR
						+MAPSDIR + zipname);

				long total = 0;

				notification.contentView.setProgressBar(
						R.id.status_progress, lenghtOfFile, 0,
						false);
				notification.contentView.setTextViewText(
						R.id.text_progress,
						(String) getResources().getText(
								R.string.newmapdl)
								+ Long.toString(total / lenghtOfFile));
				notificationManager.notify(1,
						notification);

				int oldvalue = 0;

				byte[] buffer = new byte[1024];
				int n = 0;

				while (-1 != (n = bis.read(buffer))) {

					fos.write(buffer, 0, n);

					total += n;

					int newvalue = (int) (total * 100 / lenghtOfFile);

					if (oldvalue + 2 < newvalue) { // update the notification only every few percent
						oldvalue = newvalue;

						notification.contentView.setProgressBar(
								R.id.status_progress, lenghtOfFile,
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

				notification.contentView.setProgressBar(
						R.id.status_progress, lenghtOfFile,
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

				File f = new File(MAINDIR +MAPSDIR + zipname);
				final File dst = new File(MAINDIR +MAPSDIR + zipname + ".mp3");
				f.renameTo(dst);

				FileOutputStream fosnomedia = new FileOutputStream(new File(MAINDIR +MAPSDIR + mapname + "/.nomedia"));
				fosnomedia.close();

				if (DEBUGMODE) {
					File tmp = new File(MAINDIR +MAPSDIR + mapname + "/changes/");
					tmp.mkdirs();
				}

			} catch (IOException e) {
				Log.d("LoadManager", "Error: " + e);
				notificationManager.cancelAll();

			}

			return new Integer(0);

		}
	}

	private class DownloadFilesListTask extends
			AsyncTask<String, Integer, Integer> {

		/**
		 * Set when the update check throws.
		 */
		boolean badresult = false;
		
		Context ctx;
		HttpClient httpclient; 

		boolean isDownlaod = false;
		ArrayList<String[]> templist;
		
		@Override
		protected void onPreExecute() {

			httpclient = new DefaultHttpClient();

		}

		@Override
		protected void onPostExecute(Integer result) {

			if (isDownlaod) {
				
				String adres = "M3G352LQLC" + language_selected
						+ "-" + "android" + "-" + "1.1.0" + "-" + MAPMODE;
				
				downloadzip(adres);

			}

			super.onPostExecute(result);
		}

		private boolean loginToServer() {
			boolean result = false;
			try {
				HttpGet httpget =new HttpGet((String) getResources()
						.getString(R.string.moblexpo_login)
						+ "email="
						+ getResources().getString(R.string.email)  +
						"&pass="
						+ getResources().getString(R.string.password) );
				HttpResponse response = httpclient.execute(httpget);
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
					long rez=0;
					String adres = SERVERNAME
							+ "M3G352LQLC" + "/" + "android_hdpi-"       
							+ "1.1.0" + "-" + language_selected + "-"  + MAPMODE + "/"
							+ getcurrenttimestamp(MAINMALLNAME)
							+ "/check";
					
					Log.d("REQ",adres);
					HttpGet httpget = new HttpGet(adres);					
										
					long startdownloadtime = System.currentTimeMillis();
					// Execute the request
					HttpResponse response;
					
					response = httpclient.execute(httpget);
					long stopdownloadtime = System.currentTimeMillis();
					
					rez=stopdownloadtime-startdownloadtime;
					
					Log.d("ASYNC",rez+"" );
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

					if (!jobj.isNull("update")) {
						_update = jobj.getString("update");
					}
					
					if (_update
							.equalsIgnoreCase("true")) {
						isDownlaod = true;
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

	private ArrayList<Ad> ads;
	
	public class Ad
	{
		int ad_id;
		int event_id;
		int position;
		String image_file;
		String href;
		int company_id;
		String company_name;
	}
	
	private void loadAddBanner()
	{
		FrameLayout addBtn1 = (FrameLayout) findViewById(R.id.addBanner1);
		FrameLayout addBtn2 = (FrameLayout) findViewById(R.id.addBanner2);
		FrameLayout addBtn3 = (FrameLayout) findViewById(R.id.addBanner3);
		FrameLayout addBtn4 = (FrameLayout) findViewById(R.id.addBanner4);
		
		View.OnClickListener listener = new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				
				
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
						public void onClick(DialogInterface arg0, int arg1) {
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
		
		for(int i=0;i<ads.size();i++)
		{
			Ad a = ads.get(i);
			Bitmap image = BitmapFactory.decodeFile(MAINDIR +MAPSDIR + MAINMALLNAME + "/data/ads/" + a.image_file);

			if(i==0)
			{
				((Button) addBtn1.findViewById(R.id.banner1BT1)).setVisibility(View.INVISIBLE);
				((ImageButton) addBtn1.findViewById(R.id.banner1IM1)).setVisibility(View.VISIBLE);
				((ImageButton) addBtn1.findViewById(R.id.banner1IM1)).setImageBitmap(image);
			}
			if(i==1)
			{
				((Button) addBtn2.findViewById(R.id.banner2BT2)).setVisibility(View.INVISIBLE);
				((ImageButton) addBtn2.findViewById(R.id.banner2IM2)).setVisibility(View.VISIBLE);
				((ImageButton) addBtn2.findViewById(R.id.banner2IM2)).setImageBitmap(image);
			}
			if(i==2)
			{
				((Button) addBtn3.findViewById(R.id.banner3BT3)).setVisibility(View.INVISIBLE);
				((ImageButton) addBtn3.findViewById(R.id.banner3IM3)).setVisibility(View.VISIBLE);
				((ImageButton) addBtn3.findViewById(R.id.banner3IM3)).setImageBitmap(image);
			}
			if(i==3)
			{
				((Button) addBtn4.findViewById(R.id.banner4BT4)).setVisibility(View.INVISIBLE);
				((ImageButton) addBtn4.findViewById(R.id.banner4IM4)).setVisibility(View.VISIBLE);
				((ImageButton) addBtn4.findViewById(R.id.banner4IM4)).setImageBitmap(image);
			}
		}		
	}
	
	public void showErrorDialogActivityFinish(String msg) {
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(msg);
		alertbox.setCancelable(false);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));
			}
		});
		alertbox.show();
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
        public Fragment getItem(int position) {            
        	return new SlideFragment(position);
        }

    }	
}
