/*
 * Downloads a media feed, lists its items under date separators and opens a video page for a
 * tapped item. onCreate starts loadInBackgroundData, which replaces contentArrayList and
 * mSeparatorsSet, fills them from the feed's item elements off the main thread, then binds
 * MyCustomAdapter again, or shows an error and closes if nothing was read. The adapter and each
 * Media_Details page read those two shared fields. A tapped row adds a Media_Details page to the
 * ViewFlipper and shows it; its back button steps back and removes the page.
 */
package com.symetix.main.worldfood;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.symetix.main.androidlib.database.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MediaActivity extends Activity implements OnClickListener {
	Runnable UpdateTimer;
	ListView mediaList;
	/**
	 * Entries in display order; each separator is the same Media_list_DS object as the item that
	 * follows it.
	 */
	ArrayList<Media_list_DS> contentArrayList;
	Context context;
	MyCustomAdapter adapter;
	/**
	 * Indices in contentArrayList that are date separators.
	 */
	TreeSet<Integer> mSeparatorsSet;
	ImageLoader imageloader;
	Handler handlerTimer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.media_layout);
		context = this;
		adapter = new MyCustomAdapter(context);
		mediaList = (ListView) findViewById(R.id.media_list);
		handlerTimer = new Handler();
		// Bound here, before any Media_Details page is added, so this lookup finds the activity's
		// own back button rather than a page's.
		findViewById(R.id.back).setOnClickListener(this);
		mediaList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes contentArrayList directly, separators included. Separators are
				// disabled in isEnabled, so only item rows arrive here.
				Media_Details newItem = new Media_Details(MediaActivity.this,
						position, ((ViewFlipper) findViewById(R.id.mediaFlipper)));
				((ViewFlipper) findViewById(R.id.mediaFlipper))
						.addView(newItem);
				((ViewFlipper) findViewById(R.id.mediaFlipper)).showNext();
			}

		});
		contentArrayList = new ArrayList<Media_list_DS>();
		mSeparatorsSet = new TreeSet<Integer>();
		mediaList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		new loadInBackgroundData().execute();
		// Assigned before getView can need it: onPostExecute, which binds the adapter, runs later
		// on this same thread.
		imageloader = new ImageLoader(context);
	}

	class MyCustomAdapter extends BaseAdapter {
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
		String imgPath;
		Context mContext;
		float scale = getResources().getDisplayMetrics().scaledDensity;

		public MyCustomAdapter(Context _context) {
			mContext = _context;
		}

		public void addItem(final Media_list_DS item) {
			contentArrayList.add(item);
		}

		/**
		 * Records the new entry's index as a separator position; it is called before addItem so
		 * the separator sits above its item.
		 */
		public void addSeparatorItem(final Media_list_DS item) {
			contentArrayList.add(item);
			// save separator position
			mSeparatorsSet.add(contentArrayList.size() - 1);
		}

		/**
		 * Example: dates A, A, B give entries sepA, A, A, sepB, B, so the set is {0, 3} and those
		 * positions draw as separators.
		 */
		public int getItemViewType(int position) {
			return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR
					: TYPE_ITEM;
		}

		/**
		 * Two types make the list hand each getView a recycled row of the same type.
		 */
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		public int getCount() {
			return contentArrayList.size();
		}

		public Object getItem(int position) {
			return contentArrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Separators are disabled, so they cannot be tapped or selected.
		 */
		public boolean isEnabled(int position) {

			boolean enabled = false;

			int type = getItemViewType(position);
			switch (type) {
			case TYPE_ITEM:
				enabled = true;
				break;

			case TYPE_SEPARATOR:

				enabled = false;
				break;
			}

			return enabled;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = convertView;

			// Both types inflate the same layout and share one holder; each branch below sets the
			// visibility of every part it uses, so one row can show either type.
			if (convertView == null) {
				view = inflater.inflate(R.layout.media_list_adapter, null);
				ViewHolder holder = new ViewHolder();

				holder.mediaHeading = (TextView) view
						.findViewById(R.id.media_heading);
				holder.mediaDate = (TextView) view.findViewById(R.id.media_date);
				holder.mediaImage = (ImageView) view
						.findViewById(R.id.media_image);
				view.setTag(holder);
			}
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_ITEM:

				ViewHolder holder = (ViewHolder) view.getTag();

				holder.mediaDate.setVisibility(View.GONE);
				holder.mediaImage.setVisibility(View.VISIBLE);
				RelativeLayout mediaLayout = (RelativeLayout) view
						.findViewById(R.id.description_view);
				mediaLayout.setVisibility(View.VISIBLE);
				view.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.item_tab));
				mediaLayout.setPadding(0, 0, 0, 5);
				Media_list_DS content = contentArrayList.get(position);
				holder.mediaHeading.setText(content.mediaHeading);
				holder.mediaImage.setTag(content.mediaImageURL);
				imageloader.DisplayImage(content.mediaImageURL,
						MediaActivity.this, holder.mediaImage);


				break;

			case TYPE_SEPARATOR:

				ViewHolder holder2 = (ViewHolder) view.getTag();
				Media_list_DS mediaItem = contentArrayList.get(position);
				// A separator row shows only the date of the item after it.
				holder2.mediaDate.setVisibility(View.VISIBLE);
				holder2.mediaDate.setText(mediaItem.mediaDate);
				holder2.mediaImage.setVisibility(View.GONE);
				RelativeLayout mediaLayout2 = (RelativeLayout) view
						.findViewById(R.id.description_view);
				mediaLayout2.setVisibility(View.GONE);

				break;
			}

			return view;

		}

		class ViewHolder {
			TextView mediaHeading;
			TextView mediaDate;
			ImageView mediaImage;
		}
	}

	/**
	 * Loads the feed; the pre and post steps run on the main thread, the load itself on a worker
	 * thread.
	 */
	public class loadInBackgroundData extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(MediaActivity.this);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();
			// Both lists are replaced before loading starts, and the list lets go of the adapter
			// while the background task fills them; onPostExecute binds it again.
			mediaList.setAdapter(null);
			contentArrayList = new ArrayList<Media_list_DS>();
			mSeparatorsSet = new TreeSet<Integer>();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Media_list_DS mediaItem;
			
			// These entity references are swapped for plain words before parsing, so the parser
			// keeps them as text rather than turning them into characters.
			String xml = XMLfunctions.getXML(MediaActivity.this, "media",
					getResources().getString(R.string.moblexpo_media))
					.replace("&#xD;", "and_hash").replace("&lt;", "opening_brace")
					.replace("&gt;", "closing_brace");

			Element element;
			NodeList nodes = XMLfunctions.XMLfromString(xml).getElementsByTagName("item");
			System.out.println("records  = " + xml);
			// Formats dates as weekday, day and short month, for example "Tue, 5 Mar" in an
			// English locale; the default locale is used.
			String pattern = "E, d MMM";
			// Starts as a value no formatted date equals, so the first item always gets a
			// separator.
			String lastDate = "asdfghjkl";
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			for (int i = 0; i < nodes.getLength(); i++) {

				mediaItem = new Media_list_DS();
				element = (Element) nodes.item(i);
				mediaItem.mediaHeading = XMLfunctions.getValue(element,
						"title");
				mediaItem.mediaDescription = XMLfunctions.getValue(element,
						"description");
				// A missing or unparseable pubDate makes Date throw IllegalArgumentException; the
				// item is then listed with an empty date.
				try {
					Date pubDate = new Date(XMLfunctions.getValue(element,
							"pubDate"));
					mediaItem.mediaDate = dateFormat.format(pubDate);
				} catch (IllegalArgumentException e) {
					mediaItem.mediaDate = "";
				}

				mediaItem.mediaImageURL = XMLfunctions.getValue(element,
						"media:thumbnail");
				mediaItem.mediaVideoURL = XMLfunctions.getValue(element,
				"media:content");

				// Only consecutive items are compared, so a separator appears each time the
				// formatted day changes in feed order; the same day seen again after another day
				// gets a second separator. Adjacent items with an empty date share one empty
				// separator.
				if (mediaItem.mediaDate.equals(lastDate)) {
					adapter.addItem(mediaItem);
				} else {
					lastDate = mediaItem.mediaDate;
					adapter.addSeparatorItem(mediaItem);
					adapter.addItem(mediaItem);
				}

			}
			// Always true; onPostExecute checks the list size instead.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			pd.cancel();
			// An empty feed shows an error whose OK button closes the activity.
			if (contentArrayList.size() < 1) {
				showErrorDialogActivityFinish("News cannot be loaded.");
			} else {
				mediaList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public class Media_Details extends LinearLayout implements OnClickListener {
		Context context;
		int mediaPosition;
		ViewFlipper viewFlipper;
		WebView webview;
		InputMethodManager inputManager;

		@SuppressLint("SetJavaScriptEnabled")
		public Media_Details(Context context, int position, ViewFlipper vf) {
			super(context);
			this.context = context;
			inflate(context, R.layout.media_details, this);
			viewFlipper = vf;
			this.mediaPosition = position;
			Button btn = (Button) findViewById(R.id.back);
			btn.setOnClickListener(this);
			inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			Media_list_DS content = contentArrayList.get(mediaPosition);
			
			webview= (WebView) findViewById(R.id.media_video);
	
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setLoadsImagesAutomatically(true);
			webview.setBackgroundColor(Color.BLACK);
			webview.getSettings().setRenderPriority(RenderPriority.HIGH);
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.getSettings().setPluginsEnabled(true);

			webview.getSettings()
					.setUserAgentString(
							"Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.36 (KHTML, like Gecko) Chrome/13.0.766.0 Safari/534.36");

			
			
			// The URL must contain "v/" and then the id, up to a "?" if it has one:
			// "…/v/abc123?version=3" and "…/v/abc123" both give "abc123".
			int index = content.mediaVideoURL.indexOf("v/");
			// The appended "?" makes sure the next line finds one, so substring always has an end
			// index.
			String tempid = content.mediaVideoURL.substring(index+2) + "?";
			String videoid = tempid.substring(0, tempid.indexOf("?"));
			// The id is URL-encoded and placed in an iframe embed page sized 265 by 170 pixels.
			String  source =
					"<html><head>"
					+"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
					+"</head><body><iframe width=\"265px\" height=\"170px\" src=\"http://www.youtube.com/embed/"
					+ Uri.encode(videoid)
					+ "\" frameborder=\"0\"></iframe></p></body></html>";

			webview.loadData(source, "", "utf-8");

			TextView tv = (TextView) findViewById(R.id.media_heading);
			tv.setText(content.mediaHeading);
			tv = (TextView) findViewById(R.id.media_description);
			// The description is HTML and is shown with its markup rendered.
			tv.setText(Html.fromHtml(content.mediaDescription));

		}

		/**
		 * Calls WebView.onPause through reflection; if the method cannot be found or called, the
		 * error is printed and the caller carries on.
		 */
		public void pauseVideo(WebView wv) {
			System.out.println("---------Pause video----------------");
			try {
				Class.forName("android.webkit.WebView")
						.getMethod("onPause", (Class[]) null)
						.invoke(wv, (Object[]) null);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Removing the page after stepping back keeps pages from piling up in the flipper, since
		 * every tap on a row adds a new one; the keyboard is hidden first.
		 */
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back:
				inputManager.hideSoftInputFromWindow(this.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				viewFlipper.showPrevious();
				pauseVideo(webview);
				viewFlipper.removeView(this);
				break;

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows when the activity returns to the front.
		adapter.notifyDataSetChanged();

	}

	/**
	 * Shows msg in a dialog that cannot be dismissed by Back or outside taps; its OK button closes
	 * both the dialog and the activity.
	 */
	public void showErrorDialogActivityFinish(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(msg);
		alertbox.setCancelable(false);
		alertbox.setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				});

		alertbox.show();
	}
}
