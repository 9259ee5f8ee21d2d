package com.symetix.main.worldfood;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.symetix.main.androidlib.controls.BubbleClickListener;
import com.symetix.main.androidlib.controls.Controller;
import com.symetix.main.androidlib.controls.FromToBubbleClickListener;
import com.symetix.main.androidlib.controls.SurfaceChangedListener;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.engine.AnimThread;
import com.symetix.main.androidlib.engine.GLView;
import com.symetix.main.androidlib.engine.TextureHolder;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.androidlib.megacontrols.lists.MegaList;
import com.symetix.main.deeng.sql.SelectCompanyInfo;
import com.symetix.main.worldfood.ScreenHolder.ModeData;
import com.symetix.utils.archive.zip.ZipDecompressor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class DEEngActivity extends FragmentActivity {
	static String MAINMALLNAME = "M3G352LQLC";
	static String MAPMODE = "release";
	GLView view;

	String MAINDIR;
	String MAPSDIR;
	NotificationManager notificationManager;

	HeaderPanel headerPanel;
	View ll_route;
	private DataBaseSupporter myDbHelper;

	String mallname = null;

	ScreenHolder screenholder = new ScreenHolder();
	Controller control = new Controller(this, myR);
	boolean isFromCompList = false;

	/**
	 * Build.VERSION.SDK is a string on these API levels. Level 5 (Eclair) is the first with
	 * multi-pointer MotionEvent methods.
	 */
	boolean hasMultiTouch = Integer.parseInt(Build.VERSION.SDK) >= 5;

	AnimThread animTread;
	TextureHolder textureholder;

	double multiX1, multiY1, multiX2, multiY2;
	double oldmultiX1, oldmultiY1, oldmultiX2, oldmultiY2;
	int lastcnt = 0;
	int isFavMenuVisible = 0;
	boolean rollback = false;

	MegaList spisok_mega_list;

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static class WrapNew {
		public static int getPointerCount(MotionEvent e) {
			return e.getPointerCount();
		}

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
		return new OnTouchListener() {
			@TargetApi(Build.VERSION_CODES.ECLAIR)
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				// The short-circuit means WrapNew is never touched when hasMultiTouch is false;
				// every event is then treated as a single touch.
				if (!hasMultiTouch || (hasMultiTouch && (WrapNew.getPointerCount(event)==1))) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					
					if (event.getAction()== MotionEvent.ACTION_DOWN || event.getAction()== MotionEvent.ACTION_UP ) {
						writelog("userEvent|touch|"+((event.getAction()== MotionEvent.ACTION_DOWN)?"down|":"up|") + x + "|" + y);
					}
					animTread.ProcessClickEvent(x, y, event);
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					// Setting 1 forces the next two-finger event to take a fresh baseline instead
					// of zooming against stale positions.
					lastcnt = 1;
				} else {

					if (WrapNew.getPointerCount(event)==2) {
						int action = event.getAction();
						int pointerIndex = 0;

						int actionCode = action & WrapNew.getACTION_MASK();
						if (actionCode == WrapNew.getACTION_POINTER_DOWN() || actionCode == WrapNew.getACTION_POINTER_UP()) {
							// With two pointers the index is 0 or 1, so (pointerIndex + 1) % 2
							// picks the other finger. For example, action 0x0106 masks to
							// ACTION_POINTER_UP (6), and 0x0106 >> 8 gives index 1, so finger 0 is
							// passed on.
							pointerIndex = (action >> WrapNew.getACTION_POINTER_ID_SHIFT());
						}

						animTread.ProcessSecondFinger((int) WrapNew.getX(event, ((pointerIndex + 1) % 2)),
								(int) WrapNew.getY(event, ((pointerIndex + 1) % 2)));

						if ((actionCode == WrapNew.getACTION_POINTER_DOWN())
								|| (actionCode == WrapNew.getACTION_POINTER_UP()))
							lastcnt = 1;
						boolean needlite = true;

						// The baseline distance is refreshed on the first two-finger event and on
						// every pointer down or up. A zoom ratio is only computed between two
						// consecutive two-finger move events, so the first frame after a finger
						// lands never jumps.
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

							double D = Math.sqrt(
									(multiX1 - multiX2) * (multiX1 - multiX2) + (multiY1 - multiY2) * (multiY1 - multiY2));
							double oldD = Math.sqrt((oldmultiX1 - oldmultiX2) * (oldmultiX1 - oldmultiX2)
									+ (oldmultiY1 - oldmultiY2) * (oldmultiY1 - oldmultiY2));
							oldmultiX1 = multiX1;
							oldmultiY1 = multiY1;
							oldmultiX2 = multiX2;
							oldmultiY2 = multiY2;
							// The ratio is D / oldD. For example, fingers 100 px apart that move
							// to 120 px give ZoomMult(1.2). Baselines under 3 px are skipped so a
							// near-zero divisor cannot produce a huge ratio.
							if (!(oldD < 3))
								control.ZoomMult((float) (D / oldD), needlite);
						}
						
						// When a finger lifts, a last ratio-1 call is made with needlite false.
						if (actionCode == WrapNew.getACTION_POINTER_UP()) {
							control.ZoomMult(1f,false);
						}
					}

				}
				
				// Consuming every event keeps the following MOVE and UP events coming to this
				// listener.
				return true;
			}

		};

	}

	public long getcurrenttimestamp(String mapname) {

		String directory = MAINDIR + MAPSDIR;
		String s = "";
		try {
			FileInputStream fin = new FileInputStream(directory + mapname + "/bin/TIMER");

			BufferedReader bin = new BufferedReader(new InputStreamReader(fin));

			s = bin.readLine();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("MY", "checktimestamp: " + s);
		// If TIMER is missing or unreadable, s stays "". An empty file makes readLine return null.
		// Both make parseLong throw, and the exception reaches the caller.
		return Long.parseLong(s);

	}

	/**
	 * Returns 0 if the timestamps are equal, 1 if the server one is newer, -1 if the local one is
	 * newer, and 2 if either value cannot be read or parsed.
	 */
	public int checktimestamp(String mapname, String servertimestamp) {
		try {
			long s = getcurrenttimestamp(mapname);
			long pars = Long.parseLong(servertimestamp);
			Log.d("MY", "checktimestamp: " + servertimestamp + " " + s);
			if (pars == s) {
				return 0;
			} else {
				if (pars > s)
					return 1;
				else
					return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}

	}

	public void copyFromAssets() {
		try {
			// With the constants above this builds "M3G352LQLC-android-1.1.0-release.mp3". The
			// same name is used for the copy under MAINDIR + MAPSDIR, which overwrites any earlier
			// copy.
			String zipname = MAINMALLNAME + "-android-" + "1.1.0" + "-" + MAPMODE + ".mp3";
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

	public void unzipmap(String zippath, String mappath) {
		// The old tree is removed first so no files from a previous map survive next to the newly
		// extracted ones.
		deleteDir(new File(mappath));
		new File(mappath).mkdirs();
		extractData(zippath, mappath);
	}

	/**
	 * Recursive delete. It stops at the first child that cannot be deleted and returns false,
	 * leaving the rest in place. A plain file is just deleted.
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

	public void makedialog(String msg) {

		Dialog dialog = new Dialog(DEEngActivity.this);
		dialog.setContentView(R.layout.closedialog);
		// Not cancelable, so Back cannot dismiss it; the only way out is the button, which ends
		// the process.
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

	public void myfinish() {
		// Logging may fail here, but closelog and the notification cleanup must still run before
		// exit.
		try {
			writelog("quit");
		} catch (Exception e) {
		}
		closelog();
		if (notificationManager != null)
			notificationManager.cancelAll();
		// Notifications are cancelled first because they outlive the process otherwise.
		System.exit(0);
	}

	public void selectmall(String mapname) {
		mallname = mapname + "/bin/";
		SwitchToMapTask myasybctask = new SwitchToMapTask();
		myasybctask.ctx = this;

		myasybctask.execute(mallname);
	}

	public void initall() {
		setactions();

		// The previous thread and GL view are torn down before new ones are created, so the layout
		// holds only one map view at a time.
		if (animTread != null)
			animTread.stopIt();

		if (view != null) {
			RelativeLayout fl = (RelativeLayout) findViewById(R.id.rl_map_mega);
			control.view.onPause();
			fl.removeView(view);
			control.view = null;
			view = null;
		}

		view = new GLView(this, control.gldata, new SurfaceChangedListener() {
			@Override
			public void SetScreenWH(int width, int height) {
				writelog("specific|android|control.SetScreenWH|"+width+"|"+height);
				control.SetScreenWH(width, height);
				// Every camera gets the new surface size, not only the active one.
				for (int i = 0; i < control.gldata.cam.length; i++) {
					control.gldata.cam[i].screenWidth = width;
					control.gldata.cam[i].screenHeight = height;
				}
			}

		}, textureholder);

		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		view.setOnTouchListener(onMyTouch());

		control.setView(view);

		animTread = new AnimThread(control, view);
		RelativeLayout fl = (RelativeLayout) findViewById(R.id.rl_map_mega);
		fl.addView(view);
		control.needrefresh = true;

		control.setonbubbleclicklistener(new BubbleClickListener() {
			@Override
			public void ViewProfile(int dest) {
				SelectCompanyInfo s = new SelectCompanyInfo(dest);
				SQLiteCursor c = myDbHelper.select(s);
				// More than one row opens the company list for this destination. Exactly one row
				// opens that company's info from columns 1 and 2. No rows does nothing.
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

	public void setfromtoatform(int type, int dest) {
		// Type 1 sets the route start; any other value sets the end. If routing throws, a toast is
		// shown, but the button text and layout are still updated.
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

			// -2 means no start point is set. Otherwise both branches move the camera to the start
			// destination's floor.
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

	public void showtoast(String message, int durationEnum) {
		Toast toast = Toast.makeText(getApplicationContext(), message, durationEnum);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean fl = false;
		writelog("specific|android|onKeyDown|"+keyCode+"|"+event.getAction());
		switch (keyCode) {
		// Back is always consumed here; other keys return false so the system handles them.
		case KeyEvent.KEYCODE_BACK:
			fl = true;
			ViewFlipper f = (ViewFlipper) findViewById((R.id.newsFlipper));
			// A flipper page pushed on top is popped and removed before the screen history is
			// rolled back.
			if (f != null && f.getChildCount() > 1) {
				headerPanel.setVisibility(View.VISIBLE);
				f.showPrevious();
				f.removeViewAt(1);
			} else {
				// The counter is decremented only when leaving screen index 3 while it is 1.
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
		return fl;
	}

	public void savescroll() {
		// Nothing is stored while rolling back, so the restored position is not overwritten.
		if (!rollback) {
			ModeData modedata = screenholder.GetScreenLight();
			modedata.scroll = 0;
			modedata.scroll2 = 0;
			if ((spisok_mega_list != null) && (spisok_mega_list.lv != null)) {
				ListView lv = spisok_mega_list.lv;
				// The first visible position plus the top child's pixel offset lets the list be
				// restored to the exact scroll position.
				modedata.scroll = lv.getFirstVisiblePosition();
				if (null != lv.getChildAt(0))
					modedata.scroll2 = lv.getChildAt(0).getTop();
				if (modedata.mode == MyCModes.M_POISK) {
					// Filter text is saved only for the search mode.
					EditText et = (EditText) findViewById(R.id.filter_panel_et);
					modedata.filter = et.getText().toString();
				}
			}
		}
	}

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

}
