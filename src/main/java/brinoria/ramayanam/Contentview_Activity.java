/*
 * Shows one Ramayanam chapter, picked by the "sid" intent extra, as generated HTML in a WebView.
 * It also lets the reader bookmark the chapter, share its text, and adjust font size, line spacing
 * and day/night mode. onCreate reads the chapter rows through DataBaseHelper into rarraylist1,
 * then checks bookmark state in a separate "Favourite" database keyed by the chapter's sid.
 * Reading settings live in SharedPreference under "textsize", "textspacing" and "night_mode".
 * Every seekbar or switch change writes its preference and rebuilds the whole page from the first
 * list entry. The share dialog lists activities that accept a text/plain send and passes the
 * chosen one to share(), and both databases are closed in onDestroy.
 */
package brinoria.ramayanam;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Contentview_Activity extends AppCompatActivity {
    /**
     * Activities that accept a text/plain ACTION_SEND. It is refilled each time the share icon is
     * tapped and read by MyAdapter and by the dialog's item click handler.
     */
    private List<ResolveInfo> listApp;
    WebView webviewV;
    ImageView spopup, sabarroy, sbookmark, mode_img, share_icon;
    PopupWindow popupWindow;
    SeekBar seekBar1, seekBar2;
    SQLiteDatabase sqlDataBase;
    SharedPreference sp;
    SwitchCompat mode_switch;
    /**
     * Holds a "#"-prefixed colour for the font tag, whereas night_bg holds bare hex digits because
     * the HTML template adds the "#" itself; the two are always set together.
     */
    String fontColor;
    String night_bg;
    String tittle;
    /**
     * Story HTML of the loaded chapter, kept for share(), which turns it into plain text before
     * sending.
     */
    String Hkathai1;
    TextView tittleNametxt, textsize, textsize1, ctxt3;
    /**
     * 1 while the settings popup is treated as open, 0 otherwise; the popup's dismiss listener
     * resets it to 0.
     */
    int popupflag;
    Cursor cursor;
    /**
     * Starts as the chapter id from the intent, then is overwritten with the sid column of each
     * row read.
     */
    int sid;
    /**
     * The sid of the first loaded row. Storing it in FavouriteRamayanam.isFavourite is what marks
     * this chapter as bookmarked.
     */
    int fav_insert;
    DataBaseHelper dbh;
    /**
     * Rows matching the requested sid. Only index 0 is ever rendered, shared or bookmarked.
     */
    ArrayList<Ramayanamdata> rarraylist1 = new ArrayList<Ramayanamdata>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentview_);

        // Clearing the translucent flag and adding the system-bar-backgrounds flag lets the window
        // draw the status bar itself, which setStatusBarColor needs to take effect.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
//add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
//finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // The settings popup is inflated once. Its seekbars, switch and labels below are looked up
        // on popupView, because findViewById on the activity layout would not find them.
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater1.inflate(R.layout.customs_diolog1, null);
        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tittleNametxt = findViewById(R.id.tittleNametxt);
        sbookmark = findViewById(R.id.sbookmark);
        spopup = findViewById(R.id.spopup);
        sabarroy = findViewById(R.id.sabarroy);
        share_icon = findViewById(R.id.share_icon);
        webviewV = findViewById(R.id.webviewV);
        // JavaScript is enabled and caching is off; the page is always supplied as a string rather
        // than fetched.
        webviewV.getSettings().setJavaScriptEnabled(true);
        webviewV.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webviewV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Day colours are the starting point; the night_mode preference overrides them a few lines
        // below.
        fontColor = "";
        night_bg = "ffffff";
        webviewV.setBackgroundColor(Color.parseColor("#ffffff"));
        webviewV.setBackgroundColor(Color.parseColor("#ffffff"));
        // Bookmarks are kept in a separate app-private database opened directly here, independent
        // of the story database behind DataBaseHelper.
        sqlDataBase = openOrCreateDatabase("Favourite", MODE_PRIVATE, null);
        dbh = new DataBaseHelper(Contentview_Activity.this);
        // Without extras, sid stays 0 and tittle stays null, so the title text is cleared.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sid = bundle.getInt("sid");
            tittle = bundle.getString("tittle_key");
        }
        seekBar1 = popupView.findViewById(R.id.size_seekbar);
        seekBar2 = popupView.findViewById(R.id.space_seekbar);
        mode_switch = popupView.findViewById(R.id.modSwitch);
        mode_img = popupView.findViewById(R.id.mode_img);
        textsize = popupView.findViewById(R.id.btxtsize);
        textsize1 = popupView.findViewById(R.id.btxtspace);
        ctxt3 = popupView.findViewById(R.id.ctxt3);
        sp = new SharedPreference();
        // Night mode gives a black background "000000" with a white font; day mode gives a white
        // background "ffffff" with a black font.
        if (sp.getBoolean(getApplicationContext(), "night_mode")) {
            night_bg = "000000";
            fontColor = "#ffffff";
            webviewV.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            night_bg = "ffffff";
            fontColor = "#000000";
            webviewV.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Back presses, including the one sabarroy triggers, go through callback, so an open popup
        // closes before the activity finishes.
        getOnBackPressedDispatcher().addCallback(this, callback);

        tittleNametxt.setText(tittle);
        sabarroy.setOnClickListener(view -> {
            getOnBackPressedDispatcher().onBackPressed();
        });
        // The popup can also be closed by an outside touch or by back, so resetting popupflag here
        // keeps the next spopup tap opening it again.
        popupWindow.setOnDismissListener(() -> {
            popupWindow.dismiss();
            popupflag = 0;
        });
        try {
            // Every ramatable1 row with this sid becomes a Ramayanamdata in rarraylist1. Any
            // exception is printed and swallowed, leaving whatever rows were already added.
            cursor = dbh.getQry("select * from ramatable1 where sid='" + sid + "'");
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        sid = cursor.getInt(cursor.getColumnIndexOrThrow("sid"));
                        String kandam = cursor.getString(cursor.getColumnIndexOrThrow("kandam"));
                        String thalaippu = cursor.getString(cursor.getColumnIndexOrThrow("thalaippu"));
                        String kathai = cursor.getString(cursor.getColumnIndexOrThrow("kathai"));
                        String image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                        String is_bookmark = cursor.getString(cursor.getColumnIndexOrThrow("is_bookmark"));

                        Ramayanamdata ramayanamdata = new Ramayanamdata(sid, kandam, thalaippu, kathai, image, is_bookmark);
                        rarraylist1.add(ramayanamdata);
                        System.out.println("ramayanadata:" + sid);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("====array size " + rarraylist1.size());
        // From here on only the first matched row is used, for display, for sharing (Hkathai1) and
        // for the bookmark key.
        String Hkathai = rarraylist1.get(0).getKathai();
        // Stored text size and line spacing, both in px, which go straight into the page CSS.
        int int_textsize = sp.getInt(getApplicationContext(), "textsize");
        int textspace = sp.getInt(getApplicationContext(), "textspacing");

        seekBar1.setMax(10);
        seekBar2.setMax(10);

        Hkathai1 = rarraylist1.get(0).getKathai();
        fav_insert = rarraylist1.get(0).getSid();

        // The bookmark icon is filled when FavouriteRamayanam has a row whose isFavourite equals
        // this chapter's sid, and outlined otherwise.
        Cursor cursor = sqlDataBase.rawQuery("select * from FavouriteRamayanam where isFavourite = '" + fav_insert + "'", null);
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            sbookmark.setBackgroundResource(R.drawable.bookmark);
        } else {
            sbookmark.setBackgroundResource(R.drawable.bookmark_outline);
        }
        cursor.close();

        // The CSS sets font-size and line-height in px, the body gets bgcolor from night_bg, and
        // the story HTML is wrapped in a font tag coloured by fontColor. Example: size 16, spacing
        // 24 in night mode gives body{font-size:16px; LINE-HEIGHT:24px} on bgcolor=#000000 with
        // white text. The asset base URL lets relative references inside the story resolve against
        // the app's assets.
        String style = "<style> body{font-size:" + int_textsize + "px; LINE-HEIGHT:" + textspace + "px } </style>";
        String heading1 = "<!DOCTYPE html><head>" + style + " </head><body bgcolor=#" + night_bg + "><font color=" + fontColor + ">" + Hkathai + "</font></div></body></html>";
        if (sp.getBoolean(getApplicationContext(), "night_mode"))
            webviewV.loadDataWithBaseURL("file:///android_asset/", heading1, "text/html", "utf-8", null);
        else
            webviewV.loadDataWithBaseURL("file:///android_asset/", heading1, "text/html", "utf-8", null);

        // Opens a dialog listing share targets; tapping one passes its ResolveInfo to share and
        // closes the dialog.
        share_icon.setOnClickListener(view -> {
            Dialog dialog = new Dialog(Contentview_Activity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
            dialog.setContentView(R.layout.share_dialog);
            ListView listView = dialog.findViewById(R.id.share_list);

            // Re-queried on every tap so the list matches the apps installed at that moment.
            listApp = showAllShareApp();
            if (listApp != null) {
                listView.setAdapter(new MyAdapter());
                listView.setOnItemClickListener((adapterView, view2, i, l) -> {
                    share(listApp.get(i));
                    dialog.dismiss();
                });
            }

            dialog.show();
        });

        // Popup controls are set from the stored preferences before their listeners are attached
        // further down, so these setChecked and setProgress calls do not write preferences or
        // reload the page.
        mode_switch.setChecked(sp.getBoolean(getApplicationContext(), "night_mode"));
        if (sp.getBoolean(getApplicationContext(), "night_mode")) {
            mode_img.setImageResource(R.drawable.night_mode);
            ctxt3.setText("வாசிப்பு முறை - இரவு");
        } else {
            mode_img.setImageResource(R.drawable.daymode_icon);
            ctxt3.setText("வாசிப்பு முறை - பகல்");
        }
        // Seekbar positions 0..10 map to text sizes 12..22 px, so progress = size - 12; a stored
        // 16 shows as position 4. SeekBar clamps values outside 0..max.
        int savedSize = sp.getInt(getApplicationContext(), "textsize");
        seekBar1.setMax(10);
        seekBar1.setProgress(savedSize - 12);
        textsize.setText(savedSize + "");

        // Spacing 20..30 px maps to positions 0..10; a stored 24 shows as position 4.
        int savedSpacing = sp.getInt(getApplicationContext(), "textspacing");
        seekBar2.setMax(10);
        seekBar2.setProgress(savedSpacing - 20);
        textsize1.setText(savedSpacing + "");


        // Toggles the bookmark. An existing row causes every row with this sid to be deleted and
        // the icon to go to outline. Otherwise one row is inserted and the icon is filled, and a
        // Tamil toast confirms either change.
        sbookmark.setOnClickListener(view -> {

            Cursor bookmarkCursor = sqlDataBase.rawQuery("select * from FavouriteRamayanam where isFavourite = '" + fav_insert + "'", null);
            bookmarkCursor.moveToFirst();
            if (bookmarkCursor.getCount() != 0) {
                sqlDataBase.execSQL("Delete from FavouriteRamayanam where isFavourite = '" + fav_insert + "'");
                sbookmark.setBackgroundResource(R.drawable.bookmark_outline);
                Toast.makeText(Contentview_Activity.this, "விருப்பமானவற்றிலிருந்து நீக்கப்பட்டது", Toast.LENGTH_SHORT).show();
            } else {
                sqlDataBase.execSQL("Insert into FavouriteRamayanam (isFavourite) values ('" + fav_insert + "')");
                sbookmark.setBackgroundResource(R.drawable.bookmark);
                Toast.makeText(Contentview_Activity.this, "விருப்பமானவற்றில் சேர்க்கப்பட்டது", Toast.LENGTH_SHORT).show();
            }
            bookmarkCursor.close();
        });

        // The background drawable plus outside-touchable lets a touch outside close the popup,
        // which fires the dismiss listener. popupflag then decides whether this tap closes the
        // popup or opens it.
        spopup.setOnClickListener(view -> {
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(view);
            if (popupflag == 1) {
                popupWindow.dismiss();
                popupflag = 0;
            } else {
                popupWindow.showAsDropDown(view);
                popupflag = 1;
            }
        });

        // Listener for text size. It fires for user drags only, since the initial progress was set
        // before it was attached.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // Turns the position back into px by adding 12, so position 6 is saved as 18 px.
                progress = progresValue + 12;
                sp.putInt(getApplicationContext(), "textsize", progress);
                textsize.setText(progress + "");
                String Hkathai = rarraylist1.get(0).getKathai();
                // Both size and spacing are read back from preferences so that re-rendering keeps
                // the other setting unchanged.
                String style = "<style> body{font-size:" + sp.getInt(getApplicationContext(), "textsize") + "px; LINE-HEIGHT:" + sp.getInt(getApplicationContext(), "textspacing") + "px } </style>";
                String heading1 = "<!DOCTYPE html><head>" + style + " </head><body bgcolor=#" + night_bg + "><font color=" + fontColor + ">" + Hkathai + "</font></div></body></html>";
                if (sp.getBoolean(getApplicationContext(), "night_mode"))
                    webviewV.loadDataWithBaseURL("file:///android_asset/", heading1, "text/html", "utf-8", null);
                else
                    webviewV.loadDataWithBaseURL("file:///android_asset/", heading1, "text/html", "utf-8", null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Listener for line spacing. It saves the value and rebuilds the page the same way the
        // text-size listener does.
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

                // Position 3 becomes a 23 px line height.
                progress = progresValue + 20;
                sp.putInt(getApplicationContext(), "textspacing", progress);
                textsize1.setText(progress + "");
                String Hkathai = rarraylist1.get(0).getKathai();
                String style = "<style> body{font-size:" + sp.getInt(getApplicationContext(), "textsize") + "px; LINE-HEIGHT:" + sp.getInt(getApplicationContext(), "textspacing") + "px } </style>";
                String heading1 = "<!DOCTYPE html><head>" + style + " </head><body bgcolor=#" + night_bg + "><font color=" + fontColor + ">" + Hkathai + "</font></div></body></html>";
                if (sp.getBoolean(getApplicationContext(), "night_mode"))
                    webviewV.loadDataWithBaseURL("file:///android_asset/", heading1, "text/html", "utf-8", null);
                else
                    webviewV.loadDataWithBaseURL("file:///android_asset/", heading1, "text/html", "utf-8", null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Saves the new mode, updates the icon and the Tamil label, then recomputes colours from
        // the stored preference and rebuilds the page with the current size and spacing.
        mode_switch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                sp.putBoolean(getApplicationContext(), "night_mode", true);
                mode_img.setImageResource(R.drawable.night_mode);
                ctxt3.setText("வாசிப்பு முறை - இரவு");
                if (sp.getBoolean(getApplicationContext(), "night_mode")) {
                    night_bg = "000000";
                    fontColor = "#ffffff";
                    webviewV.setBackgroundColor(Color.parseColor("#000000"));
                } else {
                    night_bg = "ffffff";
                    fontColor = "#000000";
                    webviewV.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                String kathai = rarraylist1.get(0).getKathai();
                String modeStyle = "<style> body{font-size:" + sp.getInt(getApplicationContext(), "textsize") + "px; LINE-HEIGHT:" + sp.getInt(getApplicationContext(), "textspacing") + "px } </style>";
                String modeHtml = "<!DOCTYPE html><head>" + modeStyle + " </head><body bgcolor=#" + night_bg + "><font color=" + fontColor + ">" + kathai + "</font></div></body></html>";
                if (sp.getBoolean(getApplicationContext(), "night_mode"))
                    webviewV.loadDataWithBaseURL("file:///android_asset/", modeHtml, "text/html", "utf-8", null);
                else
                    webviewV.loadDataWithBaseURL("file:///android_asset/", modeHtml, "text/html", "utf-8", null);
            } else {
                // The day branch does the same work: it stores false, so the colour check below
                // picks the white background and black font.
                sp.putBoolean(getApplicationContext(), "night_mode", false);
                mode_img.setImageResource(R.drawable.daymode_icon);
                ctxt3.setText("வாசிப்பு முறை - பகல்");
                String kathai = rarraylist1.get(0).getKathai();
                int modeTextsize = sp.getInt(getApplicationContext(), "textsize");
                int int_textspaces = sp.getInt(getApplicationContext(), "textspacing");
                if (sp.getBoolean(getApplicationContext(), "night_mode")) {
                    night_bg = "000000";
                    fontColor = "#ffffff";
                    webviewV.setBackgroundColor(Color.parseColor("#000000"));
                } else {
                    night_bg = "ffffff";
                    fontColor = "#000000";
                    webviewV.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                String modeStyle = "<style> body{font-size:" + modeTextsize + "px; LINE-HEIGHT:" + int_textspaces + "px } </style>";
                String modeHtml = "<!DOCTYPE html><head>" + modeStyle + " </head><body bgcolor=#" + night_bg + "><font color=" + fontColor + ">" + kathai + "</font></div></body></html>";
                if (sp.getBoolean(getApplicationContext(), "night_mode"))
                    webviewV.loadDataWithBaseURL("file:///android_asset/", modeHtml, "text/html", "utf-8", null);
                else
                    webviewV.loadDataWithBaseURL("file:///android_asset/", modeHtml, "text/html", "utf-8", null);
            }
        });

        // Returning true consumes every long press, which suppresses the WebView's default
        // long-press handling such as text selection.
        webviewV.setOnLongClickListener(view -> true);
    }

    /**
     * The share text is Hkathai1 converted to plain text, with the same fixed promotional message
     * before and after it. One package is special-cased to receive the text in a send URI; any
     * other target gets ACTION_SEND with EXTRA_TEXT.
     */
    private void share(ResolveInfo info) {

        String s = "\n\n" + Html.fromHtml("" + Hkathai1);

        if (info.activityInfo.packageName.equals("com.whatsapp")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "அமுதாவின் இராமாயணம்...");
            Uri uri = Uri.parse("whatsapp://send?text=" + "இந்த இராமாயண காவியத்தை படித்து பயன்பெற கீழுள்ள லிங்க் யை கிளிக் செய்யவும்..!\n\nhttps://goo.gl/7us7bX\n\n" + s + "\n\n" + "இந்த இராமாயண காவியத்தை படித்து பயன்பெற கீழுள்ள லிங்க் யை கிளிக் செய்யவும்..!\n\nhttps://goo.gl/7us7bX");
            // This replaces the ACTION_SEND set above, so the intent actually started views the
            // send URI; the subject extra simply rides along.
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(uri);
            startActivity(sendIntent);
        } else {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "அமுதாவின் இராமாயணம்...");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "இந்த இராமாயண காவியத்தை படித்து பயன்பெற கீழுள்ள லிங்க் யை கிளிக் செய்யவும்..!\n\nhttps://goo.gl/7us7bX\n\n" + s + "\n\n" + "இந்த இராமாயண காவியத்தை படித்து பயன்பெற கீழுள்ள லிங்க் யை கிளிக் செய்யவும்..!\n\nhttps://goo.gl/7us7bX");
            // Targeting the chosen activity's exact component opens that app directly, without a
            // system chooser.
            sendIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            sendIntent.setType("text/*");
            startActivity(sendIntent);
        }
    }

    /**
     * Asks PackageManager for every activity that handles ACTION_SEND of text/plain. The extra
     * text plays no part in matching, and the list comes back empty if nothing matches.
     */
    private List<ResolveInfo> showAllShareApp() {
        final Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        intent.setType("text/plain");
        final PackageManager pm = getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        return activityList;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog left by Utililty, then closes the Favourite database and
        // DataBaseHelper. The listeners above that query sqlDataBase must not run after this.
        super.onDestroy();
        Utililty.loadingDialogdismiss();
        sqlDataBase.close();
        dbh.close();
    }

    /**
     * Enabled from construction. Back first closes the settings popup if it is showing, and only
     * finishes the activity when it is not.
     */
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                finish();
            }
        }
    };

    /**
     * Feeds listApp to the share dialog's ListView, and must be created after listApp is filled.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Used to load each target's icon and label.
         */
        PackageManager pm = getPackageManager();

        public MyAdapter() {

        }

        @Override
        public int getCount() {
            return listApp.size();
        }

        @Override
        public Object getItem(int position) {
            return listApp.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler picks the target by position i, not by
            // id.
            return 0;
        }

        /**
         * Row views are recycled: a new row is inflated only when convertView is null, and its
         * child views are cached in a ViewHolder stored as the tag. Each call rebinds icon, label
         * and package name for the given position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_share_app,
                        parent, false);
                holder.ivLogo = convertView.findViewById(R.id.iv_logo);
                holder.tvAppName = convertView.findViewById(R.id.tv_app_name);
                holder.tvPackageName = convertView.findViewById(R.id.tv_app_package_name);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            ResolveInfo info = listApp.get(position);

            holder.ivLogo.setImageDrawable(info.loadIcon(pm));
            holder.tvAppName.setText(info.loadLabel(pm));
            holder.tvPackageName.setText(info.activityInfo.packageName);
            return convertView;
        }

    }

    /**
     * Caches one share row's child views so getView avoids repeated lookups.
     */
    static class ViewHolder {
        ImageView ivLogo;
        TextView tvPackageName;
        TextView tvAppName;
    }
}
