package com.symetix.main.worldfood;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteCursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.main.androidlib.bubbles.PinColors;
import com.symetix.main.androidlib.controls.Controller;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.androidlib.megacontrols.lists.ListMegaAdapter;
import com.symetix.main.androidlib.megacontrols.lists.MegaList;
import com.symetix.main.deeng.sql.SelectDestIdByCompId;
import com.symetix.main.deeng.sql.SelectFavoriteCompanies;
import com.symetix.main.deeng.sql.SelectFavoriteEvents;
import com.symetix.main.deeng.sql.SelectMembersForGlobalSearch;

/**
 * Screen that switches between views through setmode; setactions wires every button, and
 * onActivityResult handles the materials password result.
 */
public class DEEngActivity extends FragmentActivity {

    Controller control = new Controller(this, myR);


    int rootParentId;
    private boolean saveToStack = true;
    private DataBaseSupporter myDbHelper;
    MegaList spisok_mega_list;
    String language_selected = "en";
    boolean isOnGlobalSearchList = false;
    HeaderPanel headerPanel;
    int isFavMenuVisible = 0;

    boolean rollback = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result code 0 stores the returned password, then loads materials with it. Every other
        // code, 1 included, acts as a Back press.
        if (resultCode == 0) {
            String password = intent.getStringExtra("pass");
            SharedPreferences settings = getSharedPreferences("Atom", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = settings.edit();
            ed.putString("materials_pass", password);
            // commit() writes synchronously, so the password is already saved under
            // "materials_pass" when LoadMaterials starts.
            ed.commit();


            new LoadMaterials().execute(password);
        } else if (resultCode == 1) {
            dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        } else
            dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Must run after the layout is set. Otherwise findViewById returns null and the first
     * setOnClickListener throws.
     */
    public void setactions() {
        ImageView iv = (ImageView) findViewById(R.id.iv_splash);
        iv.setOnClickListener(iv_1_click());
        LinearLayout ll = (LinearLayout) findViewById(R.id.toplayout);
        ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setmode(MyCModes.M_O_VISTAVKE);
                // This repoints the show-on-map header button to the about-map handler, replacing
                // btn_showall_click set further down in setactions. Whichever assignment runs last
                // wins.
                findViewById(R.id.alib_header_panel_btn_showonmap).setVisibility(View.VISIBLE);
                findViewById(R.id.alib_header_panel_btn_showonmap).setOnClickListener(
                        btn_about_map_click());

            }
        });
        RelativeLayout et = (RelativeLayout) findViewById(R.id.search);
        et.setOnClickListener(btn_search_click());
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

    public View.OnClickListener btn_search_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setmode(MyCModes.M_GLOBAL_SEARCH_LIST, (String) (getResources().getText(R.string.search)), 2, "");
            }
        };
    }

    public View.OnClickListener tab_bar_btn_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.tab_bar_btn_1:
                        // Returning to the menu undoes the current state, hides the keyboard
                        // opened for the filter field, and marks the menu as the non-favourites
                        // variant.
                        rollback();
                        EditText et = (EditText) findViewById(R.id.filter_panel_et);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        isFavMenuVisible = 0;
                        // The tab switches for 1, 3, 4 and 5 clear saveToStack just before
                        // setmode. The search tab (2) leaves it as it is.
                        saveToStack = false;
                        setmode(MyCModes.M_MENU);
                        break;
                    case R.id.tab_bar_btn_2:
                        setmode(MyCModes.M_GLOBAL_SEARCH_LIST, (String) (getResources().getText(R.string.search)), 2, "");
                        break;
                    case R.id.tab_bar_btn_3:
                        // If entering schedule mode throws, the state is rolled back and a short
                        // "no info" toast is shown instead.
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

    public View.OnClickListener btn_news_click() {
        return new View.OnClickListener() {

            public void onClick(View v) {
                setmode(MyCModes.M_NEWS, (String) (getResources().getText(R.string.news)), 2, "");
                // The news mode is set first, then the background load starts.
                new loadInBackgroundData().execute();
            }
        };
    }

    public View.OnClickListener btn_media_click() {
        return new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(DEEngActivity.this, MediaActivity.class);
                intent.putExtra("Lang", language_selected);
                startActivity(intent);
            }
        };
    }

    public View.OnClickListener btn_myprofile_click() {

        return new View.OnClickListener() {

            public void onClick(View v) {
                // Marks the menu as the favourites variant, the counterpart of tab 1 setting 0.
                isFavMenuVisible = 1;
                SharedPreferences settings;
                settings = getSharedPreferences("Atom", 0);
                String mtrls_pass = settings.getString("materials_pass", "");
                mtrls_pass.equals("");
                setmode(MyCModes.M_MENU);
                // An aggregate without GROUP BY always yields exactly one row, so moveToFirst
                // succeeds even on an empty table. Column 1 counts every row of comp_fav,
                // duplicates included; with 3 rows for 2 companies it shows 3.
                SQLiteCursor c = myDbHelper.select("select distinct(comp_id),count(*) from comp_fav");
                if (c != null) {
                    c.moveToFirst();

                    RelativeLayout r = (RelativeLayout) findViewById(R.id.btn_fav_comps);
                    TextView tv = (TextView) r.findViewById(R.id.fav_comp_tv);
                    tv.setText(getResources().getString(R.string.fav_companies));
                    tv = (TextView) r.findViewById(R.id.fav_comp_cnt);
                    tv.setText("" + c.getInt(1));
                }
                // Same one-row aggregate; column 1 is the total row count of ev_fav.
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

    public View.OnClickListener btn_fav_comps_click() {
        return new View.OnClickListener() {

            public void onClick(View v) {
                SQLiteCursor cursor = myDbHelper.select(new SelectFavoriteCompanies());
                // With no favourite companies the click does nothing.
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

    public View.OnClickListener btn_fav_events_click() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                SQLiteCursor cursor = myDbHelper.select(new SelectFavoriteEvents());
                // With no favourite events the click does nothing.
                if (cursor != null && cursor.getCount() > 0) {
                    setmode(MyCModes.M_FAV_EVENTS_LIST, "", "");
                }
            }
        };
    }

    private View.OnClickListener btn_about_map_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed latitude,longitude pair in a geo URI. startActivity throws
                // ActivityNotFoundException if no installed app handles geo URIs.
                String uri = String.format("geo:%s,%s",
                        "55.754369", "37.625111");
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(intent);
            }
        };
    }

    public View.OnClickListener btn_showall_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header name, compared ignoring case, decides the adapter type. The
                // favourites list must hold a MyAdapter and every other list a ListMegaAdapter, or
                // the cast throws.
                if (!headerPanel.getName().equalsIgnoreCase(getResources().getString(R.string.fav))) {
                    ListMegaAdapter ad = (ListMegaAdapter) spisok_mega_list.getListAdapter();
                    int count = ad.cursor.getCount();
                    int[] destids = new int[count];
                    for (int i = 0; i < count; i++) {
                        // Called before each read so that column 7 is taken from row i.
                        ad.myposition(i);
                        // Column 7 of the list cursor is passed to makemanypins as the destination
                        // id.
                        destids[i] = ad.cursor.getInt(7);
                    }
                    // Switches to the map first, then adds the pins.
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
                            // Companies without a destination are skipped, so destids can be
                            // shorter than the list. For example, 3 companies with 2 destinations
                            // give an array of 2.
                            if (c.getCount() > 0) {
                                dests.add(c.getInt(0));
                                j++;
                            }
                        }
                    }
                    int destids[] = new int[dests.size()];
                    for (int i = 0; i < dests.size(); i++)
                        destids[i] = dests.get(i);

                    // j always equals dests.size(). With no destinations at all, a dialog is shown
                    // instead of an empty map.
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


    public View.OnClickListener filter_panel_btn_cancel_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|" + headerPanel.getName() + "|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                EditText et = (EditText) findViewById(R.id.filter_panel_et);
                // Clearing the field fires afterTextChanged, which logs an empty "typing" event
                // and refilters with "".
                et.setText("");
            }
        };
    }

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
                // Only a text that is exactly one space is cleared; " a" is kept. Deleting from
                // the Editable re-enters this method with empty text before the outer call goes
                // on.
                if (s.toString().equals(" "))
                    s.delete(0, 1);
                writelog("userEvent|typing|" + s.toString());
                // Outside global search the current list is filtered in place. In global search
                // the members query runs again on every change.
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


}
