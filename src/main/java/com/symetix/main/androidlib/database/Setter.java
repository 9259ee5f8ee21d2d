/*
 * Turns strings read from database rows into view content. getInstance(Context) creates the shared
 * instance once but reloads the static month and weekday name arrays from string resources on
 * every call, and those arrays must be loaded before any date is formatted. set chooses by
 * DataSetType how to fill, hide or show a TextView or ImageView, and getDate uses the same date
 * conversion.
 */
package com.symetix.main.androidlib.database;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.main.androidlib.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * general class that sets strings from DB to some graphical appropriate
 * prepares string taken from DB for screen output
 * 
 */
public final class Setter {

	/**
	 * Created on the first getInstance(Context) call and reused after that.
	 */
	private static Setter instance;

	public static String[] russianMon;

	public static String[] russianWeek;

	/**
	 * Set by the constructor; getInstance() without arguments checks it to see whether
	 * initialisation has happened.
	 */
	private static Context cntx = null;

	public Setter(Context context) {
		cntx = context;
	}

	// pass context
	public static Setter getInstance(Context context) {

		if (instance == null)
			instance = new Setter(context);

		// Filled on every call, even when the instance already exists.
		russianMon = new String[12];
		russianMon[0] = (String) context.getResources().getText(
				R.string.month_jan);
		russianMon[1] = (String) context.getResources().getText(
				R.string.month_feb);
		russianMon[2] = (String) context.getResources().getText(
				R.string.month_march);
		russianMon[3] = (String) context.getResources().getText(
				R.string.month_apr);
		russianMon[4] = (String) context.getResources().getText(
				R.string.month_may);
		russianMon[5] = (String) context.getResources().getText(
				R.string.month_june);
		russianMon[6] = (String) context.getResources().getText(
				R.string.month_july);
		russianMon[7] = (String) context.getResources().getText(
				R.string.month_aug);
		russianMon[8] = (String) context.getResources().getText(
				R.string.month_sept);
		russianMon[9] = (String) context.getResources().getText(
				R.string.month_okt);
		russianMon[10] = (String) context.getResources().getText(
				R.string.month_nov);
		russianMon[11] = (String) context.getResources().getText(
				R.string.month_dec);

		// Eight slots because DateFormatSymbols indexes weekdays by Calendar constants, Sunday
		// being 1 and Saturday 7, so slot 0 is not used for formatting.
		russianWeek = new String[8];
		russianWeek[0] = (String) context.getResources().getText(
				R.string.week_nop);
		russianWeek[1] = (String) context.getResources().getText(
				R.string.week_sunday);
		russianWeek[2] = (String) context.getResources().getText(
				R.string.week_monday);
		russianWeek[3] = (String) context.getResources().getText(
				R.string.week_tuesday);
		russianWeek[4] = (String) context.getResources().getText(
				R.string.week_wednesday);
		russianWeek[5] = (String) context.getResources().getText(
				R.string.week_thursday);
		russianWeek[6] = (String) context.getResources().getText(
				R.string.week_friday);
		russianWeek[7] = (String) context.getResources().getText(
				R.string.week_saturday);

		return instance;

	}

	public static Setter getInstance() throws Exception {

		if (cntx != null)
			return instance;
		else
			throw new Exception("context initialisation required first");
	}

	public static void set(String str2set, View view2set,
			DataSetType datasettype, IGetter getter) {
	};

	public String getDate(String dateorg)
	{
		// For example, 2011-04-27 parses to a Wednesday and formats as russianWeek[4], then 27,
		// then russianMon[3]. On a ParseException only the stack trace is printed and date stays
		// null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = formatter.parse(dateorg);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		DateFormatSymbols russSymbol = new DateFormatSymbols(Locale
				.getDefault());
		russSymbol.setMonths(russianMon);
		russSymbol.setWeekdays(russianWeek);
		// make text
		SimpleDateFormat sdf = new SimpleDateFormat("EEEEE, d MMMM",
				russSymbol);
		return sdf.format(date);
	}

	public void set(String str2set, View view2set, DataSetType datasettype,
			IGetter getter, ImageLoader imageLoader) {
		// A null view is ignored; otherwise the view must be the TextView or ImageView that its
		// case casts to.
		if (view2set == null)
			return;
		switch (datasettype) {
		case STRING_TO_TEXTVIEW_SIMPLE: {
			((TextView) view2set).setText(str2set);
			break;
		}
		case STRING_TO_TEXTVIEW_MEDIUM: {
			// Visibility is set both ways, so a view hidden for an empty value is shown again for
			// a later non-empty one.
			if (str2set.length() > 0) {
				view2set.setVisibility(View.VISIBLE);
				((TextView) view2set).setText(str2set);
			} else
				view2set.setVisibility(View.GONE);
			break;
		}
		case STRING_TO_TEXTVIEW_CNT: {
			// A value of "0" leaves the earlier text in place rather than clearing it.
			if (!str2set.equals("0")) {
				((TextView) view2set).setText(str2set);
			}
			break;
		}
		case STRING_TO_HEADER_TEXTVIEW_CNT: {
			// For example, 5 becomes (5).
			if (!str2set.equals("0")) {
				((TextView) view2set).setText("(" + str2set + ")");
			}
			break;
		}
		// Only the exact string true shows the image; INVISIBLE keeps its layout space.
		case STRING_TO_IMAGE_BLINK: {
			((ImageView) view2set)
					.setVisibility(str2set.equals("true") ? View.VISIBLE : View.INVISIBLE);
			break;
		}
		case STRING_TO_CUTE_DATE: {
			
			// Same conversion as getDate, written into the TextView.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = formatter.parse(str2set);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			DateFormatSymbols russSymbol = new DateFormatSymbols(Locale
					.getDefault());
			russSymbol.setMonths(russianMon);
			russSymbol.setWeekdays(russianWeek);
			// make text
			SimpleDateFormat sdf = new SimpleDateFormat("EEEEE, d MMMM",
					russSymbol);
			((TextView) view2set).setText(sdf.format(date));
			break;
		}
		case STRING_TO_IMAGEVIEW_POPULAR: {	
			ImageView iv = ((ImageView) view2set);
			// An empty path hides the image and skips the getter.
			if (str2set.length() == 0) {
				iv.setVisibility(View.GONE);
				break;
			} else {
				
				iv.setVisibility(View.VISIBLE);
				
				iv.setImageBitmap(getter.getBitmap(str2set));
			}
			break;
		}
		// STRING_TO_IMAGE_LOCAL and FAKE reach this branch and leave the view unchanged.
		default:
			break;
		}
	}
}
