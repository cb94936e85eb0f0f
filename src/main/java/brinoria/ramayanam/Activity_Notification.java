/*
 * Shows the notifications stored in the local SQLite table noti_cal as a list, newest first, and
 * lets the user open a row or pick rows to delete. setada reads the table into parallel arrays and
 * a list of maps that back CustomAdapter, and it runs again after each delete. Tapping a row
 * outside selection mode marks it opened (isclose 1) and starts ST_Activity. Selection mode is
 * held in shared fields: chk_val, long_val, chk_all, chkd_val, checkBoxState and the SQL fragment
 * checkk_val. The toolbar menu handlers, the back key and the row listeners all edit these fields
 * and switch menu items on and off through _menu.
 */
package brinoria.ramayanam;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({"deprecation", "FieldCanBeLocal"})
public class Activity_Notification extends AppCompatActivity {
    ListView listView;
    LayoutInflater inflater;
    SQLiteDatabase myDB;
    // 1 after setada finds no rows, 0 otherwise, and the refresh action enters selection mode only
    // while it is 0.
    int listEmpty = 0;
    String tablenew = "noti_cal";
    // These arrays all have one slot per row. setada fills them in the same order as
    // notifications, so index i in any array matches list position i.
    String[] title;
    String[] message,bm;
    String[] urll;
    String[] msgType,ntype;
    String[] msgTime;
    // 1 for rows that have been opened. getView picks the row background from it, and a tap
    // outside selection mode sets it in both the array and the table.
    int[] isclose;
    // Backing list of the adapter. Each map copies one row under the keys idd, title, isclose,
    // msgTime, message, bm, msgType, ntype, urll and ismarkk.
    ArrayList<HashMap<String, Object>> notifications;
    RelativeLayout txtNoNotification;
    CustomAdapter adapter;
    private SharedPreference sharedPreference;
    // Id feeds the select-all action, which builds checkk_val from every entry. setada fills every
    // ismarkk slot with 0.
    int[] Id, ismarkk;
    // One flag per entry of notifications, indexed by list position. It is replaced with a fresh
    // array whenever selection mode or the list changes.
    boolean[] checkBoxState;
    // List position of the row that was long-pressed. It is read only while long_val is true.
    int chkd_val = 0;
    // Null until onCreateOptionsMenu runs. Every handler that shows or hides toolbar items reads
    // through it.
    private Menu _menu = null;
    // chk_val is true while selection mode is on and the checkboxes show. long_val means the mode
    // was entered by a long press. chk_all means select-all is active, which makes the delete
    // action clear the whole table.
    Boolean chk_val = false, long_val = false, chk_all = false;
    // Selected rows as SQL terms, each " or id='N'" appended in tap order, e.g. " or id='9' or
    // id='4'". Unticking removes that exact term, and a long press starts it afresh with its row.
    // An empty string means nothing is selected, and the delete action then does nothing.
    String checkk_val = "";
    // Source of the random badge colours in getView.
    private final ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_view);
        // Lifts the thread policy, so the database queries in this class can run on the UI thread
        // without StrictMode flagging them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreference = new SharedPreference();
        // The handle stays open for the life of the activity and is closed in onDestroy.
        myDB = this.openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        // The date and time columns are stored separately, and setada joins them into msgTime with
        // a comma.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS " + tablenew
                + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) DEFAULT "
                + 0
                + ",type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");

        myDB.execSQL("CREATE TABLE IF NOT EXISTS notify_mark (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id integer);");
        Toolbar mToolbar = findViewById(R.id.app_bar);
        mToolbar.setTitle("அறிவிப்புகள்");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("அறிவிப்புகள்");
        txtNoNotification = findViewById(R.id.txtNoNotification);
        listView = findViewById(R.id.listView1);
        // Runs after txtNoNotification and listView are found, because setada sets their
        // visibility.
        setada();
    }

    // Asks for confirmation and then deletes rows. id_val is the selection string from checkk_val.
    // A dd_val of 0 deletes only the ids named in it, and any other value deletes every row.
    public void delet_fun(String id_val, final int dd_val) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.nodate_dia);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button btnSet = dialog.findViewById(R.id.btnSet);
        Button btnOk = dialog.findViewById(R.id.btnok);
        AppCompatTextView headTxt = dialog.findViewById(R.id.head_txt);
        AppCompatTextView edit = dialog.findViewById(R.id.editText1);
        btnSet.setText("ஆம்");
        btnOk.setText("இல்லை");
        headTxt.setVisibility(View.GONE);
        if (dd_val == 0) {
            edit.setText("தேர்வு செய்யப்பட்ட பதிவை நீக்க வேண்டுமா?");
        } else {
            edit.setText("அனைத்து அறிவிப்புகளையும் நீக்க வேண்டுமா?");
        }
        // The yes button does all the work. The no button only closes the dialog and leaves the
        // selection as it was.
        btnSet.setOnClickListener(v -> {
            sharedPreference.removeString(Activity_Notification.this, "imgURL" + id_val);
            try {
                if (dd_val == 0) {
                    // substring(4) drops the leading " or ", so " or id='9' or id='4'" becomes the
                    // clause "id='9' or id='4'".
                    myDB.execSQL("DELETE FROM noti_cal WHERE " + id_val.substring(4));
                    Cursor rest = myDB.rawQuery("SELECT * FROM " + tablenew + " ORDER BY id DESC", null);
                    int restCount = rest.getCount();
                    rest.close();
                    // When the table is now empty, the refresh item is hidden too, because there
                    // is nothing left to select. Otherwise refresh stays visible so selection mode
                    // can be entered again.
                    if (restCount == 0) {
                        MenuItem set = _menu.findItem(R.id.action_delete);
                        MenuItem refresh = _menu.findItem(R.id.action_refresh);
                        MenuItem all = _menu.findItem(R.id.action_all);
                        MenuItem no = _menu.findItem(R.id.action_no);
                        set.setVisible(false);
                        no.setVisible(false);
                        all.setVisible(false);
                        refresh.setVisible(false);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setDisplayShowHomeEnabled(false);
                    } else {
                        MenuItem set = _menu.findItem(R.id.action_delete);
                        MenuItem refresh = _menu.findItem(R.id.action_refresh);
                        MenuItem all = _menu.findItem(R.id.action_all);
                        MenuItem no = _menu.findItem(R.id.action_no);
                        set.setVisible(false);
                        no.setVisible(false);
                        all.setVisible(false);
                        refresh.setVisible(true);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setDisplayShowHomeEnabled(false);
                    }
                } else {
                    // Select-all removes the whole table without reading the id list.
                    myDB.execSQL("DELETE FROM noti_cal");
                    MenuItem set = _menu.findItem(R.id.action_delete);
                    MenuItem refresh = _menu.findItem(R.id.action_refresh);
                    MenuItem all = _menu.findItem(R.id.action_all);
                    MenuItem no = _menu.findItem(R.id.action_no);
                    set.setVisible(false);
                    no.setVisible(false);
                    all.setVisible(false);
                    refresh.setVisible(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Clearing every selection flag before setada means the rebuilt list draws with the
            // checkboxes hidden.
            checkk_val = "";
            chk_val = false;
            long_val = false;
            chk_all = false;
            chkd_val = 0;
            setada();
            dialog.dismiss();
        });
        btnOk.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    // Reloads all notifications newest first (highest id at position 0) into parallel arrays and
    // the notifications maps, then installs a new adapter. With no rows, only the visibility and
    // listEmpty change, and the earlier arrays and adapter are kept.
    public void setada() {
        Cursor c = myDB.rawQuery("SELECT * FROM " + tablenew + " ORDER BY id DESC", null);
        if (c.getCount() == 0) {
            txtNoNotification.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            listEmpty = 1;
        } else {
            listEmpty = 0;
            txtNoNotification.setVisibility(View.GONE);
            notifications = new ArrayList<>();
            Id = new int[c.getCount()];
            ismarkk = new int[c.getCount()];
            isclose = new int[c.getCount()];
            title = new String[c.getCount()];
            message = new String[c.getCount()];
            msgType = new String[c.getCount()];
            msgTime = new String[c.getCount()];
            bm = new String[c.getCount()];
            urll = new String[c.getCount()];
            ntype = new String[c.getCount()];
            // Cursor position i goes into slot i of every array, which keeps the arrays and
            // notifications in step.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                int column = c.getColumnIndexOrThrow("id");
                Id[i] = c.getInt(column);
                ismarkk[i] = 0;
                column = c.getColumnIndexOrThrow("title");
                title[i] = c.getString(column);
                column = c.getColumnIndexOrThrow("message");
                message[i] = c.getString(column);
                column = c.getColumnIndexOrThrow("type");
                msgType[i] = c.getString(column);
                column = c.getColumnIndexOrThrow("isclose");
                isclose[i] = c.getInt(column);
                column = c.getColumnIndexOrThrow("bm");
                bm[i] = c.getString(column);
                column = c.getColumnIndexOrThrow("url");
                urll[i] = c.getString(column);
                column = c.getColumnIndexOrThrow("ntype");
                ntype[i] = c.getString(column);
                column = c.getColumnIndexOrThrow("date");
                msgTime[i] = c.getString(column);
                column = c.getColumnIndexOrThrow("time");
                // For example, date D and time "14:05" become "D,14:05". getView later splits the
                // value at the comma.
                msgTime[i] += "," + c.getString(column);
                final HashMap<String, Object> notification = new HashMap<>();
                notification.put("idd", Id[i]);
                notification.put("title", title[i]);
                notification.put("isclose", isclose[i]);
                notification.put("msgTime", msgTime[i]);
                notification.put("message", message[i]);
                notification.put("bm", bm[i]);
                notification.put("msgType", msgType[i]);
                notification.put("ntype", ntype[i]);
                notification.put("urll", urll[i]);
                notification.put("ismarkk", ismarkk[i]);
                notifications.add(notification);
            }
            // A new all-false array, sized to the new list, so flags left over from the earlier
            // list cannot reach the wrong rows.
            checkBoxState = new boolean[notifications.size()];
            adapter = new CustomAdapter(this, R.layout.notify_item, notifications);
            listView.setAdapter(adapter);
        }
        c.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Turns a 24-hour "H:MM" string into 12-hour form with AM or PM. Only the hour is parsed, and
    // the minute text is kept as given. So "13:07" becomes "01:07 PM", and "00:05" becomes "12:05
    // AM". The input needs a colon and a numeric hour, or split or parseInt throws.
    public String convert_str(String workingTime) {
        String[] dateParts = workingTime.split(":");
        int hour = Integer.parseInt(dateParts[0]);
        String minute = dateParts[1];
        String timeSet;
        if (hour >= 12) {
            hour -= 12;
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }
        // Both midnight and noon reach here as 0. "12:30" becomes 0 with PM and shows as "12:30
        // PM".
        if (hour == 0) hour = 12;
        String reminderTime = String.valueOf(hour);
        if (reminderTime.length() == 1) reminderTime = "0" + reminderTime;
        reminderTime += ":" + minute + " " + timeSet;

        return reminderTime;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Saved so the other handlers can reach the toolbar items after the menu is built.
        _menu = menu;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // With nothing selected, delete does nothing. When select-all is active, dd_val 1
                // clears the whole table.
                if (!checkk_val.equals("")) {
                    if (chk_all) {
                        delet_fun(checkk_val, 1);
                    } else {
                        delet_fun(checkk_val, 0);
                    }
                }
                return true;
            // The up arrow leaves selection mode. Because chk_val is set to false first, the if
            // below always takes the else branch, which gives a blank checkbox array.
            case android.R.id.home:
                MenuItem set = _menu.findItem(R.id.action_delete);
                MenuItem refresh = _menu.findItem(R.id.action_refresh);
                MenuItem all = _menu.findItem(R.id.action_all);
                MenuItem no = _menu.findItem(R.id.action_no);
                set.setVisible(false);
                all.setVisible(false);
                no.setVisible(false);
                refresh.setVisible(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                checkk_val = "";
                chk_val = false;
                long_val = false;
                chkd_val = 0;
                chk_all = false;
                if (chk_val) {
                    checkBoxState = new boolean[notifications.size()];
                    for (int i = 0; i < notifications.size(); i++) {
                        if (long_val) {
                            checkBoxState[i] = chkd_val == i;
                        } else {
                            checkBoxState[i] = chk_all;
                        }
                    }
                } else {
                    checkBoxState = new boolean[notifications.size()];
                }
                adapter.notifyDataSetChanged();
                return true;
            // The refresh item enters selection mode when the list has rows. It shows delete and
            // select-all and turns on the up arrow.
            case R.id.action_refresh:
                if (listEmpty == 0) {
                    item.setVisible(false);
                    MenuItem set1 = _menu.findItem(R.id.action_delete);
                    MenuItem refresh1 = _menu.findItem(R.id.action_all);
                    MenuItem no1 = _menu.findItem(R.id.action_no);
                    set1.setVisible(true);
                    refresh1.setVisible(true);
                    no1.setVisible(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    checkk_val = "";
                    chk_val = true;
                    long_val = false;
                    chkd_val = 0;
                    // Every path that shows refresh again (up arrow, back key and delete) sets
                    // chk_all to false, so each box starts unticked here.
                    if (chk_val) {
                        checkBoxState = new boolean[notifications.size()];
                        for (int i = 0; i < notifications.size(); i++) {
                            if (long_val) {
                                checkBoxState[i] = chkd_val == i;
                            } else {
                                checkBoxState[i] = chk_all;
                            }
                        }
                    } else {
                        checkBoxState = new boolean[notifications.size()];
                    }
                    adapter.notifyDataSetChanged();
                }
                return true;
            // Select-all marks every row and swaps the select-all item for the clear-selection
            // item.
            case R.id.action_all:
                MenuItem set2 = _menu.findItem(R.id.action_delete);
                MenuItem refresh2 = _menu.findItem(R.id.action_refresh);
                MenuItem all2 = _menu.findItem(R.id.action_all);
                MenuItem no2 = _menu.findItem(R.id.action_no);
                set2.setVisible(true);
                no2.setVisible(true);
                all2.setVisible(false);
                refresh2.setVisible(false);
                checkk_val = "";
                // Id {9, 4} gives " or id='9' or id='4'". This is non-empty, so the delete action
                // is enabled, and chk_all routes it to a full-table delete.
                for (int j : Id) {
                    checkk_val += " or id='" + j + "'";
                }
                chk_all = true;
                chk_val = true;
                long_val = false;
                checkBoxState = new boolean[notifications.size()];
                for (int i = 0; i < notifications.size(); i++) {
                    checkBoxState[i] = true;
                }
                adapter.notifyDataSetChanged();
                return true;
            // Clear-selection empties checkk_val and unticks every box, but stays in selection
            // mode.
            case R.id.action_no:
                MenuItem set3 = _menu.findItem(R.id.action_delete);
                MenuItem refresh3 = _menu.findItem(R.id.action_refresh);
                MenuItem no3 = _menu.findItem(R.id.action_no);
                MenuItem all3 = _menu.findItem(R.id.action_all);
                set3.setVisible(true);
                all3.setVisible(true);
                no3.setVisible(false);
                refresh3.setVisible(false);
                checkk_val = "";
                chk_all = false;
                chk_val = true;
                long_val = false;
                checkBoxState = new boolean[notifications.size()];
                for (int i = 0; i < notifications.size(); i++) {
                    checkBoxState[i] = false;
                }
                adapter.notifyDataSetChanged();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Back leaves selection mode the same way the up arrow does. Outside selection mode it closes
    // the activity. Either way it returns true, so the key press is consumed here.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (chk_val) {
                    MenuItem set = _menu.findItem(R.id.action_delete);
                    MenuItem refresh = _menu.findItem(R.id.action_refresh);
                    MenuItem all = _menu.findItem(R.id.action_all);
                    MenuItem no = _menu.findItem(R.id.action_no);
                    set.setVisible(false);
                    all.setVisible(false);
                    no.setVisible(false);
                    refresh.setVisible(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    checkk_val = "";
                    chk_val = false;
                    long_val = false;
                    chkd_val = 0;
                    chk_all = false;
                    if (chk_val) {
                        checkBoxState = new boolean[notifications.size()];
                        for (int i = 0; i < notifications.size(); i++) {
                            if (long_val) {
                                checkBoxState[i] = chkd_val == i;
                            } else {
                                checkBoxState[i] = chk_all;
                            }
                        }
                    } else {
                        checkBoxState = new boolean[notifications.size()];
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Runs each time the menu is prepared, and returning true keeps the menu shown.
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        onDelete();
        return true;
    }

    // Hides the refresh item whenever the table has no rows, so selection mode cannot be entered
    // on an empty list.
    public void onDelete() {
        Cursor cursor = myDB.rawQuery("SELECT * FROM " + tablenew + " ORDER BY id DESC", null);
        if (cursor.getCount() == 0) {
            MenuItem set = _menu.findItem(R.id.action_refresh);
            set.setVisible(false);
        }
        cursor.close();
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate, so no query can run after this.
        myDB.close();
        super.onDestroy();
    }

    // Binds each map in notifications to a notify_item row, using a ViewHolder stored in the view
    // tag to avoid repeated findViewById calls.
    private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, Object>> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only a newly inflated view gets a holder. A recycled view reuses the holder in its
            // tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notify_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView1 = convertView.findViewById(R.id.textView1);
                viewHolder.time_txt = convertView.findViewById(R.id.time_txt);
                viewHolder.badge = convertView.findViewById(R.id.cunt);
                viewHolder.chbk = convertView.findViewById(R.id.checkk);
                convertView.setTag(viewHolder);
            } else viewHolder = (ViewHolder) convertView.getTag();

            View finalConvertView = convertView;
            // Checkbox visibility follows chk_val, so every row in the list is either selectable
            // or not at the same time.
            if (!chk_val) {
                viewHolder.chbk.setVisibility(View.GONE);
            } else {
                viewHolder.chbk.setVisibility(View.VISIBLE);
            }
            int color = mColorGenerator.getRandomColor();
            // The badge shows the 1-based position, so row 0 reads "1". A new random colour is
            // picked on every bind.
            TextDrawable drawable = TextDrawable.builder().buildRoundRect(position + 1 + "", color, 15);
            viewHolder.badge.setImageDrawable(drawable);
            // Restores the tick from the shared array, because a recycled view may still show
            // another row's state.
            viewHolder.chbk.setChecked(checkBoxState[position]);
            viewHolder.textView1.setText("" + notifications.get(position).get("bm"));
            // ml[0] is the date and ml[1] the time, so "D,14:05" shows as D followed by "02:05
            // PM".
            String[] ml = notifications.get(position).get("msgTime").toString().split(",");
            String t = convert_str(ml[1]);
            Log.e("timeeee", ml[1] + "hai" + t);
            viewHolder.time_txt.setText(ml[0] + "     " + t);
            // By the time this listener runs, the box has already toggled, so isChecked gives the
            // new state. The listener adds or removes that row's term in checkk_val.
            viewHolder.chbk.setOnClickListener(v -> {
                chk_all = false;
                CheckBox cb = (CheckBox) v;
                MenuItem set = _menu.findItem(R.id.action_delete);
                MenuItem refresh = _menu.findItem(R.id.action_refresh);
                MenuItem all = _menu.findItem(R.id.action_all);
                MenuItem no = _menu.findItem(R.id.action_no);
                set.setVisible(true);
                no.setVisible(false);
                all.setVisible(true);
                refresh.setVisible(false);
                if (cb.isChecked()) {
                    checkBoxState[position] = true;
                    checkk_val += " or id='" + notifications.get(position).get("idd") + "'";
                } else {
                    checkBoxState[position] = false;
                    // The term ends with a quote, so removing " or id='1'" does not touch " or
                    // id='12'".
                    checkk_val = checkk_val.replace(" or id='" + notifications.get(position).get("idd") + "'", "");
                }
            });
            // Rows with isclose 1 get a white background, and all other rows get a tinted one.
            if (isclose[position] == 1) {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#B2DFDB"));
            }
            convertView.setOnClickListener(v -> {
                chk_all = false;
                // A visible checkbox means selection mode is on, so the tap toggles the row
                // instead of opening it.
                if (viewHolder.chbk.getVisibility() == View.VISIBLE) {
                    MenuItem set = _menu.findItem(R.id.action_delete);
                    MenuItem refresh = _menu.findItem(R.id.action_refresh);
                    MenuItem all = _menu.findItem(R.id.action_all);
                    MenuItem no = _menu.findItem(R.id.action_no);
                    set.setVisible(true);
                    no.setVisible(false);
                    all.setVisible(true);
                    refresh.setVisible(false);
                    // A tap on the row does not toggle its checkbox, so the box is set by hand
                    // here and checkBoxState and checkk_val are kept in step with it.
                    AppCompatCheckBox chk_pos = finalConvertView.findViewById(R.id.checkk);
                    if (!chk_pos.isChecked()) {
                        chk_pos.setChecked(true);
                        checkBoxState[position] = true;
                        checkk_val += " or id='" + notifications.get(position).get("idd") + "'";
                    } else {
                        chk_pos.setChecked(false);
                        checkBoxState[position] = false;
                        checkk_val = checkk_val.replace(" or id='" + notifications.get(position).get("idd") + "'", "");
                    }
                } else {
                    // The row is marked opened in memory and in the table before ST_Activity
                    // starts. The notify call redraws it with the white background.
                    isclose[position] = 1;
                    myDB.execSQL("update " + tablenew + " set isclose='1' where id='" + notifications.get(position).get("idd") + "'");
                    adapter.notifyDataSetChanged();
                    Intent i = new Intent(Activity_Notification.this, ST_Activity.class);
                    i.putExtra("message", (String) notifications.get(position).get("message"));
                    // The title extra is the bm text, the same text the row shows, not the title
                    // column.
                    i.putExtra("title", (String) notifications.get(position).get("bm"));
                    i.putExtra("idd", ((Integer) notifications.get(position).get("idd")).intValue());
                    i.putExtra("Noti_add", 0);
                    startActivity(i);
                }
            });
            // A long press starts selection mode with only this row selected. Any earlier
            // selection is dropped.
            convertView.setOnLongClickListener(v -> {
                MenuItem set = _menu.findItem(R.id.action_delete);
                MenuItem refresh = _menu.findItem(R.id.action_refresh);
                MenuItem all = _menu.findItem(R.id.action_all);
                MenuItem no = _menu.findItem(R.id.action_no);
                set.setVisible(true);
                all.setVisible(true);
                refresh.setVisible(false);
                no.setVisible(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                checkk_val = " or id='" + notifications.get(position).get("idd") + "'";
                chk_val = true;
                long_val = true;
                chk_all = false;
                chkd_val = position;
                checkBoxState[position] = true;
                if (chk_val) {
                    // long_val is true here, so the rebuilt array ticks only the pressed row,
                    // chkd_val, whose id alone was set as checkk_val above.
                    checkBoxState = new boolean[notifications.size()];
                    for (int i = 0; i < notifications.size(); i++) {
                        if (long_val) {
                            checkBoxState[i] = chkd_val == i;
                        } else {
                            checkBoxState[i] = chk_all;
                        }
                    }
                } else {
                    checkBoxState = new boolean[notifications.size()];
                }
                adapter.notifyDataSetChanged();
                // Returning true consumes the long press, so no click follows on release.
                return true;
            });
            return convertView;
        }

        /**
         * Holds the views of one row layout, so getView can bind without searching the view tree.
         */
        private class ViewHolder {
            ImageView badge;
            TextView textView1, time_txt;
            AppCompatCheckBox chbk;
        }
    }
}
