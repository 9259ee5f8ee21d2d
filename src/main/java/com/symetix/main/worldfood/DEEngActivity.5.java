package com.symetix.main.worldfood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteCursor;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.symetix.main.androidlib.controls.Controller;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.deeng.sql.SelectDestIdByCompId;

/**
 * Activity that wires button handlers to map, search, catalog and schedule modes. On the
 * Controller, -2 in fromdestid or todestid means no endpoint is set.
 */
public class DEEngActivity extends FragmentActivity {
    ScreenHolder screenholder = new ScreenHolder();

    private DataBaseSupporter myDbHelper;

    int rootParentId;

    Controller control=new Controller(this,myR);

    HeaderPanel headerPanel;


    boolean rollback=false;

    public void show_on_map()
    {
        writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
        // Precondition: the current screen's params[1] holds an Integer component id. Any other
        // type throws ClassCastException.
        int comp_id=(Integer) screenholder.GetScreenLight().params[1];

        SQLiteCursor c = myDbHelper.select(new SelectDestIdByCompId(comp_id));
        //check if no id
        if (c!= null) {
            // No row for this component means it has no place on the map, so the user gets a
            // one-button dialog instead.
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
                // Only the first row is used. A value of -1 means no destination, and nothing
                // happens.
                c.moveToFirst();
                final int destt = c.getInt(0);
                if (destt != -1) {
                    // The Handler binds to the calling thread's looper, so this must run on the UI
                    // thread. The map switch runs 300 ms later, after the current click returns.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The floor is switched before GoToDest so the view centres on a
                            // destination that is on the shown level.
                            setmode(MyCModes.M_MAP, control.mapdata.destinations[destt].level_num);
                            control.GoToDest(destt, control.mapdata.destinations[destt].level_num);
                            // Three ZoomIn steps give a close-up on the chosen place.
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
     * Same lookup as show_on_map, but the result becomes the route start (slot 1) instead of being
     * centred on.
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
                        final int destt = c.getInt(0);
                        if (destt != -1) {

                            // Posted through the clicked view rather than a new Handler. It still
                            // runs on the UI thread 300 ms later.
                            v.postDelayed(new Runnable() {
                                public void run() {

                                    // Slot 1 is the from end, matching btn_map_1_click, which
                                    // opens search with 1.
                                    setfromtoatform(1, destt);

                                    setmode(MyCModes.M_MAP, control.mapdata.destinations[destt].level_num);

                                }
                            }, 300);
                        }
                    }
                }
            }
        };
    }
    /**
     * Same as the from-here handler, but fills slot 2, the to end.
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
                        final int destt = c.getInt(0);
                        if (destt != -1) {

                            v.postDelayed(new Runnable() {
                                public void run() {

                                    // Slot 2 is the to end, matching btn_map_3_click, which opens
                                    // search with 2.
                                    setfromtoatform(2, destt);

                                    setmode(MyCModes.M_MAP, control.mapdata.destinations[destt].level_num);

                                }
                            }, 300);
                        }
                    }
                }
            }
        };
    }

    /**
     * Moves one floor up. The top floor is floors.length - 1. With 3 floors, a click on floor 2
     * changes nothing.
     */
    public View.OnClickListener btn_map_bot_1_click()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Moves one floor down and stops at floor 0.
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
    public View.OnClickListener btn_map_swap_click()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole swap runs under the gldata lock, so other code that locks gldata never
                // sees the half-swapped state where both ids are -2.
                synchronized (control.gldata) {
                    writelog("userEvent|buttonClick|" + headerPanel.getName() + "|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                    int tempfrom=control.fromdestid;
                    int tempto=control.todestid;

                    // Only the local copies are swapped. The controller fields are overwritten
                    // below by SetToHere and SetFromHere.
                    int temp=tempto;
                    tempto=tempfrom;
                    tempfrom=temp;

                    // Both endpoints are cleared before being set again, so SetToHere and
                    // SetFromHere each start with nothing selected. Any endpoint whose Set call
                    // throws stays at -2.
                    control.fromdestid = -2;
                    control.todestid = -2;
                    control.gldata.data.enablegraph = false;
                    control.gldata.bubblefromhere.needshowbubble = false;
                    control.gldata.bubbletohere.needshowbubble = false;

                    Button btn;

                    btn = (Button) findViewById(R.id.btn_map_1);
                    // Labels and clear buttons are driven by the swapped values, not by whether
                    // the Set calls below succeed.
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
                    // A failed route to the new target only shows a toast. The swap carries on and
                    // the from side is still applied.
                    try {
                        control.SetToHere(tempto);
                    } catch (Exception e) {
                        showtoast((String) getResources().getText(R.string.noway), Toast.LENGTH_SHORT);

                    }
                    // After SetToHere, fromdestid is -2 unless SetToHere itself set it, so this
                    // block is normally skipped.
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
                    // Centres the map and floor label on the new start point, using whatever
                    // SetFromHere left in fromdestid.
                    if (control.fromdestid != -2) {
                        int dest = control.fromdestid;
                        control.SwitchToFloor(control.mapdata.destinations[dest].level_num);
                        control.GoToDest(dest, control.mapdata.destinations[dest].level_num);
                        TextView tv = (TextView) findViewById(R.id.tv_map_bot);
                        tv.setText(control.mapdata.floors[control.mapdata.destinations[dest].level_num].floor_name);
                    }
                    // Set last, once both endpoints and the UI are updated.
                    control.needrefresh=true;
                }
            }
        };
    }
    /**
     * Opens search to pick the start. Slot 1 tells the search screen which endpoint to fill.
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
     * Clears only the start point. The route graph is hidden because there is no longer a full
     * route.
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
                // btn_map_1 shows the start name and btn_map_2 is its clear button. An unset start
                // means blank text and a hidden clear button.
                btn=(Button)findViewById(R.id.btn_map_1);
                btn.setText("");
                btn=(Button)findViewById(R.id.btn_map_2);
                btn.setVisibility(View.INVISIBLE);


            }
        };
    }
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
     * Clears only the destination, mirroring btn_map_2_click with btn_map_3 and btn_map_4.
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
    public View.OnClickListener iv_1_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The splash cell is removed from layout (GONE), not just hidden, before the menu
                // mode is entered.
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
                // The map always opens on floor 0 from the menu.
                setmode(MyCModes.M_MAP, 0);
            }
        };
    }

    public View.OnClickListener btn_sc_menu_2_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");

                // The catalog starts at rootParentId. Its value must be set before this click.
                setmode(MyCModes.M_CATEGORY_LIST, rootParentId, (String) getResources().getText(R.string.catalog));

               }
        };

    }

    public View.OnClickListener btn_sc_menu_3_click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writelog("userEvent|buttonClick|"+headerPanel.getName()+"|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
                // If entering schedule mode throws, rollback() is called and a toast reports that
                // no data is available. The exception does not reach the click dispatcher.
                try {
                    setmode(MyCModes.M_SCHEDULE);
                } catch (Exception e) {
                    rollback();
                    showtoast((String) getResources().getText(R.string.noinfo), Toast.LENGTH_SHORT);

                }
            }
        };
    }

}
