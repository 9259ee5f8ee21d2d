package com.symetix.main.worldfood;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.symetix.main.androidlib.controls.Controller;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.deeng.sql.SelectCatNameByCatId;
import com.symetix.main.deeng.sql.SelectDestIdByNameId;
import com.symetix.main.deeng.sql.SelectSingleCompanyInfo;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.TreeSet;

public class DEEngActivity extends FragmentActivity {

	Controller control = new Controller(this, myR);

	ArrayList<News_list_DS> contentArrayList;

    HeaderPanel headerPanel;

    private DataBaseSupporter myDbHelper;

	public class MenuFragment1 extends Fragment {

		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState){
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
	 * Position 0 shows MenuFragment1, and every other position shows MenuFragment2. Only two pages
	 * are reported.
	 */
	public class MenuPageAdapter extends FragmentStatePagerAdapter{

		public MenuPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			if(arg0==0){
				return (Fragment) new MenuFragment1();
			}else{
				return (Fragment) new MenuFragment2();
			}
		}

		@Override
		public int getCount() {			
			return 2;
		}		
	}

    TreeSet<Integer> mSeparatorsSet;


    /**
     * Separator rows live in the same list as news rows. mSeparatorsSet records their indexes, so
     * the list must only grow by appending or those indexes stop matching.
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

        /**
         * Unlike addSeparatorItem, this does not call notifyDataSetChanged, so the caller must
         * refresh the list after adding items.
         */
        public void addItem(final News_list_DS item) {
              contentArrayList.add(item);
        }

        public void addSeparatorItem(final News_list_DS item) {
              contentArrayList.add(item);
              // The new separator's index is the last position in the list. With 3 items already
              // present, it is 3.
              mSeparatorsSet.add(contentArrayList.size() - 1);
              notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
              return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        /**
         * Two view types make ListView recycle separator rows only as separators and news rows
         * only as news rows.
         */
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
        
        /**
         * Separator rows cannot be clicked or selected.
         */
        @Override
        public boolean isEnabled(int position)
        {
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

              // Both row types inflate the same layout. Each branch below sets every view's
              // visibility again, because a recycled row keeps the state it was last given.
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
                         News_list_DS content = (News_list_DS) contentArrayList.get(position);
                         // The heading view shows newsTime, and the description view shows
                         // newsHeading.
                         holder1.newsHeading.setText(content.newsTime);
                         holder1.newsDescription.setText(content.newsHeading);
                         holder1.newsDate.setText(content.newsDate);
                         break;

                   case TYPE_SEPARATOR:
                         ViewHolder holder = (ViewHolder) v.getTag();
                         News_list_DS content1 = (News_list_DS) contentArrayList.get(position);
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
	 * Loads materials for the key given in params[0], so execute needs at least one argument.
	 */
	private class LoadMaterials extends AsyncTask<String, Integer, Integer> {
		 
		 ProgressDialog pd;
		 ArrayList<MaterialsData> list;
		
		 protected void onPreExecute() {
			 // The list starts out non-null. If the parse throws, it stays empty, so the error
			 // dialog below appears only when the parser itself returns null.
			 list = new ArrayList<MaterialsData>();
			 findViewById(R.id.newsprogressBar).setVisibility(View.VISIBLE);
		 }
		 
		 protected void onPostExecute(Integer result) {
			 findViewById(R.id.newsprogressBar).setVisibility(View.GONE);
		 	if(list!=null){
		 		ListView l = (ListView)findViewById(R.id.news_list);
		 		MaterialsAdapter ad = new MaterialsAdapter(DEEngActivity.this, list);
		 		l.setAdapter(ad);
		 		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						
						MaterialsData d = list.get(position);

						// The tapped position indexes the same list the adapter was built from.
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
						// After the dialog is closed, a Back key press is sent to leave the
						// screen.
						dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					}
				});
				dialog.show();
		 	}
		 }
		 
		 protected Integer doInBackground(String... params) {
			try {
				String loginurl = getResources().getString(R.string.material_login)+"email="+getResources().getString(R.string.email)+"&pass="+getResources().getString(R.string.password);
				SAXMLParser parser = new SAXMLParser();
				
			    list = parser.parseMaterialURL(loginurl,getResources().getString(R.string.material_site),params[0]);

			    Log.d("Response", "------------");

			} catch (Exception e) {
				e.printStackTrace();
			}
		// The result is always null, and onPostExecute does not use it.
		return null;
		 }
	}

	/**
	 * One detail page inside the ViewFlipper. news_position indexes contentArrayList, the same
	 * list the news adapter shows, separator entries included.
	 */
	public class NewsInDetails extends LinearLayout implements View.OnClickListener{

		Context context;
		ViewFlipper viewFlipper;
		int news_position;
		InputMethodManager inputManager;

	public NewsInDetails(Context context, int position, ViewFlipper vf){
			super(context);

			this.context = context;

			inflate(context, R.layout.news_in_detail, this);
			 viewFlipper = vf;
			 news_position = position;
			 Button btn = (Button)findViewById(R.id.back);
			 // Because the back button is hidden here, the R.id.back case runs only if the button
			 // is made visible elsewhere.
			 btn.setVisibility(View.INVISIBLE);
			 Button btn1 = (Button)findViewById(R.id.next_news);
			 btn1.setOnClickListener(this);
			 Button btn2 = (Button)findViewById(R.id.prev_news);
			 btn2.setOnClickListener(this);
			 Button btn3= (Button)findViewById(R.id.news_twitter);
			 btn3.setOnClickListener(this);

			 inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
             new News_list_DS();
             News_list_DS content = (News_list_DS) contentArrayList.get(position);
             TextView t = (TextView)findViewById(R.id.news_date);
             t.setText(content.newsDate);
            t = (TextView)findViewById(R.id.news_heading);
            t.setText(content.newsHeading);
            t = (TextView)findViewById(R.id.news_description);
            t.setText(Html.fromHtml(content.newsEncoaded));
		}

		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.back:
				inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				headerPanel.setVisibility(View.VISIBLE);
				viewFlipper.showPrevious();
				// The flipper goes back first, then this page is removed, so the earlier page is
				// still shown.
				viewFlipper.removeView(this);
				break;
			case R.id.next_news:
						TextView t;
					 int temp = news_position+1;
					 // Past the last entry, the click does nothing.
					 if(contentArrayList.size() > temp){
					  News_list_DS content = (News_list_DS) contentArrayList.get(temp);
					  t = (TextView)findViewById(R.id.news_heading);
					  t.setText(content.newsHeading);
					 t = (TextView)findViewById(R.id.news_description);
					 t.setText(Html.fromHtml(content.newsEncoaded));
					 news_position = temp;
					 }
					 break;
			case R.id.prev_news:
					int temp1 = news_position - 1;
					 // Before the first entry, the click does nothing.
					 if(temp1 >= 0){
					  News_list_DS content = (News_list_DS) contentArrayList.get(temp1);
					 TextView t1 = (TextView)findViewById(R.id.news_heading);
					  t1.setText(content.newsHeading);
					 t1 = (TextView)findViewById(R.id.news_description);
					  t1.setText(Html.fromHtml(content.newsEncoaded));
					  news_position = temp1;
					}
					break;
			case R.id.news_twitter:
						  // newsLink is appended to the tweet URL as it is.
						  News_list_DS content = (News_list_DS) contentArrayList.get(news_position);
					 	 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?status="+content.newsLink));
					 	 startActivity(browserIntent);
					 	 break;
			}
		}
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself and lets this branch
			// act instead. The final return false lets the WebView load any URL no prefix matches.
			if(url.startsWith("file:///local_pavilion/")) // shows the destination on the map
		    {
				try {
					// UTF-8 is a charset every Java runtime must support, so this catch is not
					// expected to run.
					url = URLDecoder.decode(url, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String name_id = url.replace("file:///local_pavilion/", "");
				if(name_id.contains("/")){
					String names[] = name_id.split("/");
					name_id = names[0];
				}
				
				  SQLiteCursor cursor = myDbHelper.select( new SelectDestIdByNameId(name_id));
				  cursor.moveToFirst();
				  // If no destination matches the name, nothing happens, but the URL is still
				  // consumed.
				  if (cursor.getCount() > 0 ) {
					// The id is used directly as an index into control.mapdata.destinations.
					Integer dest = cursor.getInt(0);
				    // The map mode is switched to the destination's level before moving to it and
				    // zooming in.
				    setmode(MyCModes.M_MAP,control.mapdata.destinations[dest].level_num);
					control.GoToDest(dest,control.mapdata.destinations[dest].level_num);
					control.SetZoom(3f);
			    }
				return true;
				
		    }else if(url.startsWith("file:///local_cat/")) // shows the category list
			{
				// parseInt throws NumberFormatException for anything after the prefix that is not
				// an integer, such as a trailing slash.
				Integer cat_id = Integer.parseInt(url.replace("file:///local_cat/", ""));
				SQLiteCursor cursor = myDbHelper.select(new SelectCatNameByCatId(cat_id));
				cursor.moveToFirst();
				// This assumes the category id exists, since getString(0) reads the first row.
				setmode(MyCModes.M_CATEGORY_LIST, cat_id, cursor.getString(0));
				
				return true;
			}else if(url.startsWith("file:///add_to_fav/")) // adds the company to favourites
			{
				Integer comp_id = Integer.parseInt(url.replace("file:///add_to_fav/", ""));
				// comp_id is a parsed Integer, so only its decimal digits are concatenated into
				// the SQL.
				SQLiteCursor c = myDbHelper.select("Select * from comp_fav where comp_id="+comp_id);
				
				boolean isAdded = false;
				if(c!=null && c.getCount() > 0){
					isAdded = true;
				}
				
				// The insert is skipped when a row already exists, which keeps one favourite row
				// per company.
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
				
				// This keeps one favourite row per event, in the same way as companies.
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
	
				SQLiteCursor cursor = myDbHelper.select(new SelectSingleCompanyInfo(comp_id));
	               cursor.moveToFirst();
	              // The first two columns of the company row are passed to sendMail along with the
	              // id.
	              sendMail(comp_id,cursor.getString(0), cursor.getString(1));

				   return true;
			}else if(url.startsWith("file:///show_on_map")) { //show on map

	              show_on_map();
				   return true;
			}else if(url.startsWith("file:///outdoor/")) { //open geo coordinates in an external app
				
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
  }
