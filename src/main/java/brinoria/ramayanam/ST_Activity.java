/*
 * Shows one notification's content in a WebView: a message over four characters long that starts
 * with "http" is loaded as a page, and any other message is wrapped in an HTML page that uses a
 * bundled font. onCreate opens two private SQLite databases and creates their tables if they are
 * absent. It then reads the title, message and row id from the intent extras, wires the copy,
 * share and close buttons, and finally marks that row as closed. For link messages, link_data_get
 * downloads the page on a worker thread and passes the text back through a Handler to the UI
 * thread, which copies or shares it. The back callback returns to MainActivity when the launching
 * intent set "Noti_add" to 1.
 */
package brinoria.ramayanam;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ST_Activity extends AppCompatActivity {

    WebView content_view;
    AppCompatButton btn_close;
    AppCompatImageView save_but, close_but;
    /**
     * Share targets from the most recent showAllShareApp call. The list click listeners index into
     * it by row position.
     */
    List<ResolveInfo> listApp;
    PackageManager pManager;
    SharedPreference sharedPreference = new SharedPreference();
    /**
     * Table in myDB that holds the notification rows. onCreate's final update sets isclose on one
     * of them.
     */
    String tablenew = "noti_cal";
    String title = "", message = "";
    String str_title = "";
    /**
     * Row id taken from the "idd" extra. It stays 0 when the intent has no extras.
     */
    int show_id = 0;
    /**
     * myDB holds noti_cal and notify_mark, and myDB1 holds notify_saved. Both are opened in
     * onCreate and closed in onDestroy.
     */
    SQLiteDatabase myDB, myDB1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_lay);


        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));


        // Permits every operation on this thread, including disk and network access from the main
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        myDB = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        myDB1 = openOrCreateDatabase("myDB1", Context.MODE_PRIVATE, null);
        pManager = getPackageManager();

        // IF NOT EXISTS lets each launch run these statements without touching rows that already
        // exist.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS " + tablenew + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) DEFAULT 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        myDB.execSQL("CREATE TABLE IF NOT EXISTS notify_mark (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id integer);");
        myDB1.execSQL("CREATE TABLE IF NOT EXISTS notify_saved (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id integer,title VARCHAR,message VARCHAR);");


        content_view = findViewById(R.id.web);
        content_view.getSettings().setDomStorageEnabled(true);


        // Moves the interstitial counter one step each time this screen opens; see
        // showAdWithDelay.
        showAdWithDelay();

        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // Day keys use the day, the abbreviated month name and a four-digit year. The month name
        // follows the default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
        String formattedDate = df.format(c);

        System.out.println("current date==" + formattedDate);

        // Going back one day and formatting with the same pattern gives exactly the key written on
        // the previous day, so removeInt can match it.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, -1);
        String yesterday_date = df.format(date.getTime());
        System.out.println("yesterday date==" + df.format(date.getTime()));

        // Mark today's date once and drop yesterday's key
        if (sharedPreference.getInt(ST_Activity.this, formattedDate) == 0) {
            sharedPreference.putInt(this, formattedDate, 1);
            if (sharedPreference.getInt(ST_Activity.this, yesterday_date) != 0) {
                sharedPreference.removeInt(this, yesterday_date);
            }
        }

        // Without extras, title and message keep their empty-string defaults. With extras, a
        // missing "title" or "message" key yields null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int idd = extras.getInt("idd");
            // Stored here so the back callback can later decide whether to reopen MainActivity.
            sharedPreference.putInt(this, "Noti_add", extras.getInt("Noti_add"));
            title = extras.getString("title");
            message = extras.getString("message");
            show_id = idd;
            str_title = title;
        }

        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        content_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        TextView StickyBody = findViewById(R.id.sticky);
        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        StickyBody.setText("" + str_title);
        content_view.getSettings().setJavaScriptEnabled(true);
        // Built before the null check below, so a null message appears as the word "null" in the
        // body. The @font-face rule loads baamini.ttf from the app assets.
        String text = "<!DOCTYPE html><html><head><style> body { font-size:20px; } table { font-size:20px; <font face='bamini'> }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') }</style></head><body><br><br><br>" + message + "</body></html>";

        if (message != null) {

            if (message.length() > 4) {

                String msg = "" + message.substring(0, 4);

                if (msg.equals("http")) {
                    content_view.loadUrl("" + message);
                } else {
                    content_view.loadDataWithBaseURL("", "" + text, "text/html", "utf-8", null);
                }
            } else {
                content_view.loadDataWithBaseURL("", "" + text, "text/html", "utf-8", null);
            }

        } else {
            content_view.loadDataWithBaseURL("", "" + text, "text/html", "utf-8", null);
        }


        content_view.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse("" + url));
                    startActivity(intent);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }


            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                try {
                    // Opens a progress dialog at each page start; onPageFinished dismisses it
                    // through Utililty's static mProgress.
                    Utililty.mProgress(ST_Activity.this, "ஏற்றுகிறது. காத்திருக்கவும்", true).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {

                try {
                    Utililty.mProgress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.onPageFinished(view, url);
            }

            // Load errors are ignored, and nothing is shown to the user.
            @Override
            public void onReceivedError(WebView view, int errorCode, String
                    description, String failingUrl) {
            }


        });

        // The callback is tied to this activity's lifecycle. Both the system back action and
        // btn_close end up in handleOnBackPressed.
        getOnBackPressedDispatcher().addCallback(this, callback);


        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(v -> {

            // Dispatching back instead of calling finish makes the close button behave exactly
            // like system back, including the return to MainActivity.
            getOnBackPressedDispatcher().onBackPressed();

        });

        FloatingActionButton fab_share = findViewById(R.id.fab_share);
        FloatingActionButton fab_copy = findViewById(R.id.fab_copy);

        // The floating button shows an image, so the label is drawn into a bitmap. The txt_25
        // dimension is used as the text size in pixels.
        Bitmap b = textAsBitmap("நகல்", getResources().getDimension(R.dimen.txt_25), Color.WHITE);
        fab_copy.setImageBitmap(b);

        fab_copy.setOnClickListener(v -> {

            String stringshare = "" + message;
            System.out.println("stringshare == :" + stringshare);

            // Link messages are fetched and copied through link_data_get in mode 1. Other messages
            // lose their HTML tags, go through convertToTamil with mode 0, get the title in front,
            // and are placed between two copies of the app's share banner.
            if (stringshare.startsWith("http")) {
                link_data_get(message, 1);
            } else {
                String txt = Html.fromHtml("" + message).toString();
                String tex = CodetoTamilUtil.convertToTamil(0, txt);
                String rtext = str_title + "\n" + tex;

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text label", "இராமாயணம் செயலி வழியாக பகிரப்பட்டது..!\n" + "\n" + "https://goo.gl/7us7bX" + "\n\n" + rtext + "இராமாயணம் செயலி வழியாக பகிரப்பட்டது..!\n" + "\n" + "https://goo.gl/7us7bX");
                clipboard.setPrimaryClip(clip);

                Utililty.toast_center(ST_Activity.this, "தகவல் நகலெடுக்கப்பட்டது");


            }
        });


        fab_share.setOnClickListener(v -> {

            String txt1 = Html.fromHtml("" + message).toString();
            // Unlike copy, this tests the HTML-stripped text for the "http" prefix. Mode 0 makes
            // link_data_get open the share dialog after downloading.
            if (txt1.startsWith("http")) {

                link_data_get(message, 0);

            } else {
                final String txt = Html.fromHtml("" + message).toString();
                final String tex = CodetoTamilUtil.convertToTamil(0, txt);
                final String rtext = str_title + "\n" + tex;

                // Lists every activity that accepts a text/plain ACTION_SEND. Tapping row arg2
                // shares with listApp.get(arg2), which lines up because the adapter was given the
                // same list. If listApp is null, the dialog still opens, but with no adapter.
                final Dialog openDialog = new Dialog(ST_Activity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

                openDialog.setContentView(R.layout.share_dialog);

                ListView list = openDialog.findViewById(R.id.share_list);

                listApp = showAllShareApp();
                if (listApp != null) {
                    list.setAdapter(new MyAdapter(ST_Activity.this, pManager, listApp));
                    System.out.println("FinalResult for share ==" + rtext);
                    list.setOnItemClickListener((arg0, arg1, arg2, arg3) -> {
                        share(listApp.get(arg2), rtext);
                        openDialog.dismiss();
                    });
                }
                openDialog.show();

            }

        });

        save_but = findViewById(R.id.save_but);
        close_but = findViewById(R.id.close_but);

        save_but.setVisibility(View.GONE);
        close_but.setVisibility(View.GONE);

        // Marks the displayed row as closed. With no extras, show_id is 0, which no
        // AUTOINCREMENT-assigned id takes.
        myDB.execSQL("update " + tablenew + " set isclose='1' where id='" + show_id + "'");

    }


    /**
     * When "Noti_add" reads 1, the flag is reset to 0 before MainActivity is started with
     * CLEAR_TOP, which clears activities above an existing MainActivity in the task. Any other
     * value just finishes this screen.
     */
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {


            if (sharedPreference.getInt(ST_Activity.this, "Noti_add") == 1) {

                sharedPreference.putInt(getApplicationContext(), "Noti_add", 0);

                Intent intent = new Intent(ST_Activity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                ST_Activity.this.finish();

            } else {
                ST_Activity.this.finish();
            }

        }
    };

    /**
     * Downloads URL on a new thread and posts the text to a Handler built on the caller's looper.
     * It must therefore be called from a looper thread; otherwise requireNonNull throws. anInt 1
     * copies the cleaned page text to the clipboard, and any other value opens the share dialog
     * with it.
     */
    public void link_data_get(final String URL, int anInt) {
        // A one-element array lets the worker thread and the handler share a mutable result while
        // the captured variable stays effectively final.
        final String[] fi_result = {""};
        Utililty.mProgress(ST_Activity.this, "Loading... Please Wait...", false).show();

        final Handler handler1 = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            public void handleMessage(Message msg) {
                Runnable myRunnable = new Runnable() {
                    public void run() {

                        Utililty.mProgress.dismiss();
                        try {

                            System.out.println("linkkkk : " + fi_result[0]);

                            // The tel anchors lose "href=" first, so the next replace leaves them
                            // alone. Every remaining "<a href=" becomes a space so link targets
                            // survive as plain text. "&lang" is escaped as "%26lang" so fromHtml
                            // does not read it as a character entity, and it is restored
                            // afterwards.
                            fi_result[0] = fi_result[0].replace("<a href=tel:", "<a tel:");
                            fi_result[0] = fi_result[0].replace("<a href=", " ");
                            System.out.println("linkkkkxyz : " + fi_result[0]);
                            fi_result[0] = fi_result[0].replace("&lang", "%26lang");
                            String take_data_value = "";
                            String[] take_split1 = message.split("data=");
                            if (take_split1 != null) {
                                if (take_split1.length > 1) {
                                    String[] take_split2 = take_split1[1].split(" ");
                                    take_data_value = "" + " \n" + take_split2[0];
                                }
                            }

                            if (fi_result[0] != null) {


                                if (anInt == 1) {
                                    String stringcopy = Html.fromHtml("" + fi_result[0]).toString();
                                    stringcopy = stringcopy.replace("%26lang", "&lang");
                                    // The rewritten anchors leave "/>" and ">" in the text after
                                    // fromHtml, so both are turned into spaces.
                                    stringcopy = stringcopy.replace("/>", " ").replace(">", " ");
                                    String rtext1 = str_title + "\n" + "\n" + stringcopy + take_data_value;
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    // This clipboard path shows no confirmation toast, unlike the
                                    // plain-message copy.
                                    ClipData clip = ClipData.newPlainText("Logical Reasoning", rtext1 + "\n\n" + "\n" + "https://goo.gl/PoYZD5");
                                    clipboard.setPrimaryClip(clip);
                                } else {
                                    String finalResult = Html.fromHtml("" + fi_result[0]).toString();
                                    finalResult = finalResult.replace("%26lang", "&lang");
                                    finalResult = finalResult.replace("/>", " ").replace(">", " ");
                                    finalResult = str_title + "\n" + "\n" + finalResult + take_data_value;

                                    final Dialog openDialog1 = new Dialog(ST_Activity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);

                                    openDialog1.setContentView(R.layout.share_dialog);

                                    ListView list = openDialog1.findViewById(R.id.share_list);

                                    listApp = showAllShareApp();
                                    if (listApp != null) {
                                        list.setAdapter(new MyAdapter(ST_Activity.this, pManager, listApp));
                                        final String finalResult1 = finalResult;
                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                                                share(listApp.get(arg2), finalResult1);
                                                openDialog1.dismiss();

                                            }
                                        });
                                    }
                                    openDialog1.show();

                                }


                            }
                        } catch (Exception e) {
                            // Any exception while building or sharing the text ends in a "Try
                            // again..." toast.
                            System.out.println("linkkkk : " + e);
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    Utililty.toast_center(ST_Activity.this, "Try again...");

                                }
                            });
                        }
                    }
                };

                runOnUiThread(myRunnable);
            }
        };
        Thread t = new Thread() {
            public void run() {

                // Blank lines are skipped and the others are joined with no separator. For
                // example, lines "a", "", "b" give "ab".
                StringBuffer response = new StringBuffer("");

                try {
                    URL obj = new URL(URL);
                    try (BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    obj.openStream()))) {
                        String inputLine;

                        while ((inputLine = in.readLine()) != null) {
                            if (inputLine.trim().length() != 0)
                                response.append(inputLine);

                            System.out.println("linkkkk : " + response.toString());
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("linkkkk : " + e);
                    // Nothing is copied or shared from a page that could not be read.
                    runOnUiThread(() -> {
                        Utililty.mProgress.dismiss();
                        Utililty.toast_center(ST_Activity.this, "Try again...");
                    });
                    return;
                }

                // The result is stored before the message is sent, so the handler always reads the
                // complete text.
                fi_result[0] = response.toString();
                System.out.println("linkkk=== " + Html.fromHtml(fi_result[0]));
                System.out.println("linkkk123=== " + fi_result[0]);
                handler1.sendEmptyMessage(0);
            }
        };
        t.start();
    }


    private void splashscreen_dialog() {
        // Full-screen dialog that touches and the back key cannot cancel. A Handler on the current
        // looper dismisses it after 6000 ms.
        final Dialog openDialog = new Dialog(ST_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        openDialog.setContentView(R.layout.activity_introscreen);
        openDialog.setCanceledOnTouchOutside(false);
        openDialog.setCancelable(false);
        int SPLASH_TIME_OUT = 6000;
        Handler mHandler = new Handler(Looper.myLooper());
        mHandler.postDelayed(() -> openDialog.dismiss(), SPLASH_TIME_OUT);

        openDialog.show();
    }

    /**
     * Cycles the stored counter through 0, 1, 2, 0: a value of 2 resets it to 0, and any other
     * value is incremented. For example, 1 becomes 2 and the next visit makes it 0. Only the
     * counter changes here.
     */
    private void showAdWithDelay() {
        System.out.println("======bbb showAdWithDelay " + sharedPreference.getInt(ST_Activity.this, "noti_intertial_show"));

        if (sharedPreference.getInt(ST_Activity.this, "noti_intertial_show") == 2) {
            sharedPreference.putInt(ST_Activity.this, "noti_intertial_show", 0);
        } else {
            sharedPreference.putInt(ST_Activity.this, "noti_intertial_show", sharedPreference.getInt(ST_Activity.this, "noti_intertial_show") + 1);
        }

    }

    /**
     * Runs the text through convertToTamil again and wraps it between two share banners. For the
     * one special-cased package, the second setAction leaves ACTION_VIEW with a send URI that
     * carries the URL-encoded body, and setData clears the type set just before it. Every other
     * app gets an explicit ACTION_SEND aimed at the chosen ResolveInfo's component.
     */
    private void share(ResolveInfo app, String args) {

        String msg = args;
        msg = CodetoTamilUtil.convertToTamil(0, "" + msg);
        String shareBody = "இராமாயணம் செயலி வழியாக பகிரப்பட்டது..!\n" + "\n" + "https://goo.gl/7us7bX" + "\n\n" + msg + "\n\n" + "இராமாயணம் செயலி வழியாக பகிரப்பட்டது..!\n" + "\n" + "https://goo.gl/7us7bX";
        if (app.activityInfo.packageName.equals("com.whatsapp")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, str_title);
            sendIntent.setPackage("com.whatsapp");
            String url = "whatsapp://send?text=" + Uri.encode(shareBody);
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(url));
            startActivity(sendIntent);
        } else {
            Intent sendIntent2 = new Intent();
            sendIntent2.setAction(Intent.ACTION_SEND);
            sendIntent2.putExtra(Intent.EXTRA_SUBJECT, str_title);
            sendIntent2.putExtra(Intent.EXTRA_TEXT, shareBody);
            sendIntent2.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
            sendIntent2.setType("text/*");

            startActivity(sendIntent2);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Intent resolution ignores extras, so the sample text does not change which activities match
     * a text/plain ACTION_SEND. pManager is refreshed here as well.
     */
    private List<ResolveInfo> showAllShareApp() {

        final Intent intent = new Intent(
                Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT,
                "This is my text to send.");
        intent.setType("text/plain");
        pManager = getPackageManager();
        List<ResolveInfo> resInfos = pManager.queryIntentActivities(intent, 0);

        return resInfos;

    }

    /**
     * The bitmap is sized to the text. Width is measureText truncated to int, and height is ascent
     * plus descent. For example, ascent -20 and descent 5 give baseline 20 and height 25. Empty
     * text gives width 0, which createBitmap rejects with IllegalArgumentException.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));

        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.0f);
        int height = (int) (baseline + paint.descent() + 0.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog before closing the two databases that onCreate opened.
        Utililty.loadingDialogdismiss();
        myDB.close();
        myDB1.close();
        super.onDestroy();
    }

}
