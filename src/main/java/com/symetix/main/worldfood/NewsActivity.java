/*
 * Loads news entries in a background task, shows them in a list grouped under date header rows,
 * and opens a swipe-free detail page for a tapped entry. loadInBackgroundData creates the shared
 * contentArrayList and mSeparatorsSet in onPreExecute, fetches and parses the feed off the UI
 * thread, and fills them through the adapter in onPostExecute. MyCustomAdapter and NewsInDetails
 * both index contentArrayList by list position, so header entries count as positions. A tap pushes
 * a NewsInDetails view onto the ViewFlipper, and that view's back button pops and removes it.
 */
package com.symetix.main.worldfood;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.TreeSet;

public class NewsActivity extends Activity implements View.OnClickListener {

	ListView newsList;
	MyCustomAdapter adapter;
	/**
	 * Rows in display order, header entries included, so a ListView position indexes it directly;
	 * replaced with a new list in onPreExecute.
	 */
	ArrayList<News_list_DS> contentArrayList;
	/**
	 * Indices into contentArrayList that render as date headers; getItemViewType decides a row's
	 * type by looking the position up here.
	 */
	TreeSet<Integer> mSeparatorsSet;
	Handler handlerTimer;
	Runnable UpdateTimer;

	Context context;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_layout);

		context = this;

		adapter = new MyCustomAdapter(context);

		newsList = (ListView) findViewById(R.id.news_list);
		findViewById(R.id.back).setOnClickListener(this);

		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Header rows are disabled in isEnabled, so only item positions arrive here. Each
				// tap adds a fresh detail view and flips to it; that view removes itself on back.
				NewsInDetails newItem = new NewsInDetails(NewsActivity.this,
						position, (ViewFlipper) findViewById(R.id.newsFlipper));
				((ViewFlipper) findViewById(R.id.newsFlipper)).addView(newItem);
				((ViewFlipper) findViewById(R.id.newsFlipper)).showNext();
			}
		});

		// Load Background Data
		new loadInBackgroundData().execute();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// contentArrayList already exists here because execute() in onCreate runs onPreExecute
		// synchronously before onResume.
		adapter.notifyDataSetChanged();
	}

	/**
	 * The dialog can't be cancelled, so the Ok button is the only exit and it also finishes the
	 * activity.
	 */
	public void showErrorDialogActivityFinish(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(msg);
		alertbox.setCancelable(false);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}

		});
		alertbox.show();
	}

	// Custom Adapter
	class MyCustomAdapter extends BaseAdapter {

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		/**
		 * getViewTypeCount must exceed the largest type value, so types 0 and 1 give 2.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
		String imgPath;
		float scale;
		Context mContext;

		{
			// Runs before the constructor body and reads the outer activity's resources.
			scale = getResources().getDisplayMetrics().scaledDensity;
		}

		public MyCustomAdapter(Context context) {
			mContext = context;
		}

		/**
		 * Adds without notifying; onPostExecute notifies once after the whole batch.
		 */
		public void addItem(final News_list_DS item) {
			contentArrayList.add(item);
		}

		/**
		 * Stores the new entry's index as a header, e.g. the very first entry added gets index 0.
		 */
		public void addSeparatorItem(final News_list_DS item) {
			contentArrayList.add(item);
			mSeparatorsSet.add(contentArrayList.size() - 1);
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR
					: TYPE_ITEM;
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
		public boolean isEnabled(int position) {
			// Header rows return false, which also keeps them from reaching the item click
			// listener.
			boolean enabled = false;
			int rowType = getItemViewType(position);
			switch (rowType) {
			case TYPE_ITEM:
				enabled = true;
				break;
			}
			return enabled;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			LayoutInflater inflater = (LayoutInflater) NewsActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Both row types share one layout and holder, so a recycled view of either type is
			// reused and every visibility that differs between types is set again below.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.news_list_adapter, null);

				ViewHolder holder = new ViewHolder();
				holder.newsHeading = (TextView) vi
						.findViewById(R.id.news_heading);
				holder.newsDescription = (TextView) vi
						.findViewById(R.id.news_description);
				holder.newsDate = (TextView) vi.findViewById(R.id.news_date);
				vi.setTag(holder);
			}

			int type = getItemViewType(position);

			switch (type) {
			case TYPE_ITEM: {
				ViewHolder holder = (ViewHolder) vi.getTag();
				// Item rows hide their date because the header row above them shows it.
				holder.newsDate.setVisibility(View.GONE);

				holder.newsHeading.setVisibility(View.VISIBLE);

				RelativeLayout ll_description = (RelativeLayout) vi
						.findViewById(R.id.description_view);
				ll_description.setVisibility(View.VISIBLE);
				vi.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.item_tab));
				ll_description.setPadding(0, 0, 0, 5);

				News_list_DS content = contentArrayList.get(position);
				holder.newsHeading.setText(content.newsHeading);
				holder.newsDescription.setText(content.newsDescription);
				holder.newsDate.setText(content.newsDate);
			}
				break;

			// Header rows show only the date and must hide heading and description that a recycled
			// item view may have left visible.
			case TYPE_SEPARATOR: {
				ViewHolder holder = (ViewHolder) vi.getTag();
				News_list_DS content = contentArrayList.get(position);
				holder.newsDate.setVisibility(View.VISIBLE);
				holder.newsDate.setText(content.newsDate);
				holder.newsHeading.setVisibility(View.GONE);
				RelativeLayout ll_description = (RelativeLayout) vi
						.findViewById(R.id.description_view);
				ll_description.setVisibility(View.GONE);
			}
				break;
			}

			return vi;
		}

		class ViewHolder {
			TextView newsHeading, newsDescription, newsDate;

		}
	}

	public class NewsInDetails extends LinearLayout implements View.OnClickListener {

		Context context;
		ViewFlipper viewFlipper;
		int news_position;
		InputMethodManager inputManager;

		@SuppressWarnings("deprecation")
		public NewsInDetails(Context context, int position, ViewFlipper vf) {
			super(context);
			this.context = context;
			// Inflates into this layout, so the findViewById calls below search this view's
			// children rather than the activity's.
			inflate(context, R.layout.news_in_detail, this);
			viewFlipper = vf;
			news_position = position;

			Button back = (Button) findViewById(R.id.back);
			back.setOnClickListener(this);
			Button next = (Button) findViewById(R.id.next_news);
			next.setOnClickListener(this);
			Button previous = (Button) findViewById(R.id.prev_news);
			previous.setOnClickListener(this);

			Button twitter = (Button) findViewById(R.id.news_twitter);
			twitter.setOnClickListener(this);

			// Getting the InputMethodManager
			this.inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// The position indexes contentArrayList, the same list the adapter shows.
			News_list_DS content = contentArrayList.get(position);
			TextView heading = (TextView) findViewById(R.id.news_heading);
			heading.setText(content.newsHeading);
			TextView description = (TextView) findViewById(R.id.news_description);
			description.setText(Html.fromHtml(content.newsEncoded));

		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back:
				// Hiding the KeyBoard.
				this.inputManager.hideSoftInputFromWindow(getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Shows the previous child before removing this view, so pages don't pile up in
				// the flipper across repeated opens.
				viewFlipper.showPrevious();
				viewFlipper.removeView(this);
				break;
			case R.id.next_news:
				// Steps one entry at a time through contentArrayList, header entries included; at
				// the end nothing changes, e.g. with 5 entries and position 4, newPosition 5 fails
				// the check.
				int newPosition = news_position + 1;
				if (contentArrayList.size() > newPosition) {
					News_list_DS content = contentArrayList.get(newPosition);
					TextView heading = (TextView) findViewById(R.id.news_heading);
					heading.setText(content.newsHeading);
					TextView description = (TextView) findViewById(R.id.news_description);
					description.setText(Html.fromHtml(content.newsEncoded));
					news_position = newPosition;
				}
				break;
			case R.id.prev_news:
				newPosition = news_position - 1;
				// At index 0 the tap does nothing and news_position stays 0.
				if (newPosition >= 0) {
					News_list_DS content = contentArrayList.get(newPosition);
					TextView heading = (TextView) findViewById(R.id.news_heading);
					heading.setText(content.newsHeading);
					TextView description = (TextView) findViewById(R.id.news_description);
					description.setText(Html.fromHtml(content.newsEncoded));
					news_position = newPosition;
				}
				break;
			case R.id.news_twitter:
				// Appends the current entry's link to a tweet-compose address and opens it with an
				// ACTION_VIEW intent.
				News_list_DS content = contentArrayList.get(news_position);
				// Opening link in built in browser.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://twitter.com/intent/tweet?status="
								+ content.newsLink));
				startActivity(browserIntent);
				break;

			default:
				break;
			}

		}

	}

	// Background Task.
	public class loadInBackgroundData extends
			AsyncTask<Void, Void, Boolean> {

		/**
		 * Starts empty in onPreExecute so onPostExecute can read its size even when doInBackground
		 * caught an exception.
		 */
		ArrayList<News_list_DS> newsdata;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(NewsActivity.this);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();
			// Gives the activity and adapter fresh lists on the UI thread before background work
			// starts.
			contentArrayList = new ArrayList<News_list_DS>();
			newsdata = new ArrayList<News_list_DS>();
			mSeparatorsSet = new TreeSet<Integer>();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				SAXMLParser parser = new SAXMLParser();

				// The login request comes from XMLfunctions.login and the feed address from string
				// resources; parseURL sends both on one client.
				newsdata = parser.parseURL(
						
						XMLfunctions.login(NewsActivity.this, getResources().getString(R.string.moblexpo_login)),
							
						getResources().getString(R.string.moblexpo_news)
						);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		// after execution
		@Override
		protected void onPostExecute(Boolean success) {

			pd.cancel();
			// No parsed items, whether from an empty feed or a failed fetch, ends the activity
			// through the dialog.
			if (newsdata.size() < 1) {
				showErrorDialogActivityFinish("News cannot be loaded.");
			} else {
				int size = newsdata.size();
				// Sentinel date so the first entry opens a header unless its date text is
				// literally "date". Trace: dates A, A, B give rows header A, A, A, header B, B.
				String lastDate = "date";

				for (int i = 0; i < size; i++) {
					News_list_DS content = newsdata.get(i);
					if (content.newsDate.equals(lastDate)) {
						// Same date as the previous entry, so it joins the current group without a
						// new header.
						adapter.addItem(content);
					} else {
						lastDate = content.newsDate;
						// A new date adds the entry twice: once as a header row, then as an item
						// row.
						adapter.addSeparatorItem(content);
						adapter.addItem(content);
					}

				}

				// Attached only after filling, so the list first appears with all rows.
				newsList.setAdapter(adapter);

				adapter.notifyDataSetChanged();
			}
		}
	}

}
