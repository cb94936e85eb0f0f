/*
 * Runs the app's home screen. It lists six chapter entries in a one-column RecyclerView, hosts the
 * navigation drawer actions, and handles the exit sequence on back presses. onCreate wires
 * everything in order: it seeds first-run preferences and opens the two SQLite databases, whose
 * notification table drives the bell badge refreshed in onResume. It also starts the
 * privacy-consent, notification-permission, install-referrer and update checks. Most state
 * persists through the shared sp helper, while the rating flag is also written through a separate
 * MyPref editor. Dialog dismiss listeners chain the rate, feedback and exit dialogs together
 * through the feedcheck flag.
 */
package brinoria.ramayanam

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.os.StrictMode
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory

import org.json.JSONException
import org.json.JSONObject

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * The activity acts as its own drawer item listener and as the install-referrer callback, so
 * onCreate passes this to both setNavigationItemSelectedListener and startConnection.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, InstallReferrerStateListener {

    lateinit var recyclerView: RecyclerView
    /**
     * Holds the six chapter rows built in onCreate, and the adapter is created over this same
     * list.
     */
    var tarray = ArrayList<Tittledata>()
    var tittleAdapter: TittleAdapter? = null
    lateinit var count: TextView
    var bell: ImageView? = null
    /**
     * Set to 1 once either button on the rating dialog is used. The rating dialog's dismiss
     * listener shows the exit confirmation only while it is still 0, and the feedback dialog's
     * dismiss listener leaves the activity only when it is 1.
     */
    var feedcheck: Int = 0
    var pref: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    lateinit var seekBar1: SeekBar
    lateinit var seektextview1: TextView
    var mode_switch: SwitchCompat? = null
    var mode_img: ImageView? = null
    lateinit var seekBar2: SeekBar
    lateinit var seektextview2: TextView
    var feedratedialog: Dialog? = null
    lateinit var ctxt3: TextView
    var drawer: DrawerLayout? = null
    var database: SQLiteDatabase? = null
    var appUpdateManager: AppUpdateManager? = null
    var appPackageName = ""
    /**
     * These three hold the values of the first three ampersand-separated referrer parts. They stay
     * empty when the referrer has fewer parts and are then sent as empty strings.
     */
    var source = ""
    var medium = ""
    var comp = ""
    /**
     * Registered in onCreate before the activity starts, as registerForActivityResult requires;
     * askNotificationPermission launches it.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    var dialog: Dialog? = null
    var dialog1: Dialog? = null
    /**
     * Becomes 1 only when the agree text on the first privacy dialog is tapped, which tells that
     * dialog's dismiss listener to record consent.
     */
    var first_privacy: Int = 0
    /**
     * Counts back presses made while the drawer is closed. It is never reset, so after the first
     * such press every later one goes to the rating or exit path.
     */
    var back_flag: Int = 0
    var mRegistrationBroadcastReceiver: BroadcastReceiver? = null
    var mydb: SQLiteDatabase? = null
    var mReferrerClient: InstallReferrerClient? = null

    /**
     * An open drawer takes priority and is simply closed. Otherwise the first press only warns
     * with a toast, and a later press either offers the rating dialog or leaves through exit_dia,
     * depending on the stored rating flag.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (drawer!!.isDrawerOpen(GravityCompat.START)) {
                drawer!!.closeDrawer(GravityCompat.START)
            } else if (back_flag == 0) {
                back_flag++
                sp.putInt(applicationContext, "ratecheckval1", 0)
                Utililty.toast_normal(this@MainActivity, "செயலியை விட்டு வெளியேற மீண்டும் அழுத்தவும்")
            } else {
                if (sp.getInt(this@MainActivity, "ratecheckval1") == 0) {
                    ratefun()
                } else {
                    exit_dia()
                }
            }
        }
    }

    /**
     * Setup order matters here: the layout and toolbar come first, the preference helper is set
     * before any preference read, and the permission launcher is registered before the privacy
     * gate, which may launch it. The databases are opened before onResume reads the notification
     * table.
     */
    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Detects every thread-policy violation on the main thread but only logs it, so disk or
        // network work here is reported rather than stopped.
        val policy: StrictMode.ThreadPolicy = StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build()
        StrictMode.setThreadPolicy(policy)

        println("android_id : " + Utililty.android_id(this))
        pref = applicationContext.getSharedPreferences("MyPref", AppCompatActivity.MODE_PRIVATE)
        editor = pref!!.edit()

        // Tied to this activity's lifecycle, so the callback is removed automatically when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        recyclerView = findViewById(R.id.recyclerView)
        // Replaces the companion-object helper with a fresh instance each time this activity is
        // created.
        sp = SharedPreference()
        println("deviceid===" + Utililty.android_id(this))
        // A span count of 1 makes the grid behave as a single vertical column of chapter cards.
        recyclerView.layoutManager = GridLayoutManager(this, 1)
        tarray.add(Tittledata(R.drawable.baalagandam, "பால காண்டம்", "திருமாலின் ராம அவதாரம்"))
        tarray.add(Tittledata(R.drawable.ayothya_gandam, "அயோத்திய காண்டம்", "இராமன் சீதை கல்யாணம்"))
        tarray.add(Tittledata(R.drawable.aranya_gandam, "ஆரண்ய காண்டம்", "பரதன் குகனை சந்தித்தல்!"))
        tarray.add(Tittledata(R.drawable.kiskindha_gandam, "கிஷ்கிந்த காண்டம்", "சுக்ரீவனை தேடி செல்லுதல்"))
        tarray.add(Tittledata(R.drawable.sundhara_gandam, "சுந்தரகாண்டம்", "அனுமன் இலங்கையை நோக்கி செல்லுதல்!"))
        tarray.add(Tittledata(R.drawable.yuddha_kandam, "யுத்த காண்டம்", "இலங்கை செல்ல அணை கட்டுதல்!..."))
        tittleAdapter = TittleAdapter(tarray, applicationContext)
        recyclerView.adapter = tittleAdapter

        // Screen metrics are recorded on every launch, so the stored values follow the current
        // display.
        smallestWidth()

        // The callback reacts only to a grant; a refusal is silently ignored.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                Snackbar.make(findViewById<View>(android.R.id.content).rootView, "Notification permission granted successfully", Snackbar.LENGTH_LONG).show()
            }
        }

        // Until consent is stored, the privacy dialog is shown and it asks for the notification
        // permission itself when dismissed. Once consent exists, the permission is requested
        // directly. The isShowing check avoids stacking a second privacy dialog over one already
        // visible.
        if (sp.getInt(this, "pp_verification") == 0) {
            if (dialog1 != null) {
                if (!dialog1!!.isShowing) {
                    first_time_privacy()
                }
            } else {
                first_time_privacy()
            }
        } else {
            askNotificationPermission()
        }

        // On the very first launch, stores the current epoch milliseconds as text.
        // app_update_manager1 later measures the review delay from this value.
        if (sp.getString(this, "review_time") == "") {
            val date: Long = Calendar.getInstance().timeInMillis

            sp.putString(this, "review_time", "" + date)
        }
        // The key carries the current day, so the first open of each day only marks the day. Any
        // later open on the same day runs the update and review check.
        if (sp.getInt(this, "open" + get_curday()) == 0) {
            sp.putInt(this, "open" + get_curday(), 1)
        } else {
            app_update_manager1()
        }

        // The receiver body is empty. It is registered in onResume and unregistered in onPause, so
        // both calls always find a non-null receiver.
        mRegistrationBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        }
        // The first-run defaults of 12 and 20 equal the offsets the settings sliders add to their
        // progress, which puts both sliders at position 0.
        if (sp.getInt(applicationContext, "ft") == 0) {
            sp.putInt(applicationContext, "textsize", 12)
            sp.putInt(applicationContext, "textspacing", 20)

            sp.putInt(applicationContext, "ft", 1)
        }


        bell = findViewById(R.id.bell)
        count = findViewById(R.id.count);

        // Two separate database files are used: Favourite for favourites and myDB for the
        // notification list read by update_noti_count.
        database = openOrCreateDatabase("Favourite", Context.MODE_PRIVATE, null);
        mydb = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);


        // update_noti_count counts only the rows whose isclose column is 0.
        mydb!!.execSQL("CREATE TABLE IF NOT EXISTS noti_cal (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);")

        database!!.execSQL("Create Table If Not Exists FavouriteRamayanam(id Integer Not Null Primary Key AUTOINCREMENT,isFavourite Varchar)")

        drawer = findViewById(R.id.drawer_layout)
        // The toggle links the toolbar's hamburger icon to the drawer. syncState sets the icon to
        // match the drawer's current open or closed state.
        val toggle: ActionBarDrawerToggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer!!.addDrawerListener(toggle);
        toggle.syncState();

        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this);

        bell!!.setOnClickListener { startActivity(Intent(this, Activity_Notification::class.java)) }

        // The referrer is looked up only until a successful connection stores referrerCheck as 1
        // in onInstallReferrerSetupFinished.
        if (sp.getInt(this, "referrerCheck") == 0) {
            mReferrerClient = InstallReferrerClient.newBuilder(this).build()
            mReferrerClient!!.startConnection(this)
        }

        val versionCode = Utililty.versioncode_get(this)
        // Runs only when a vcode has been stored and the version recorded under fcm_update differs
        // from the installed one. The call is made on a plain background thread, so the main
        // thread is not blocked.
        if (sp.getInt(this, "vcode") != 0 && sp.getInt(this, "fcm_update") != versionCode) {
            val regId = sp.getString(this, "regId")
            object : Thread() {
                override fun run() {
                    ServerUtilities.gcmupdate(this@MainActivity, Utililty.versionname_get(this@MainActivity), versionCode, regId)
                }
            }.start()
        }

        // The header is inflated in code, and its version label is filled from the installed
        // version name.
        var headerview:View=navigationView.inflateHeaderView(R.layout.nav_header_main)
        var version:TextView=headerview.findViewById(R.id.version)
        version.text = "Version : " + Utililty.versionname_get(this)

    }

    /**
     * Builds a day key without zero padding. Calendar.MONTH is zero-based, hence the plus one, so
     * the fifth day of the third month gives "5/3/" followed by the year.
     */
    private fun get_curday(): String {
        val c = Calendar.getInstance()
        var month2: Int = c.get(Calendar.MONTH)
        var year2: Int = c.get(Calendar.YEAR)
        var day2: Int = c.get(Calendar.DATE)
        return "" + day2 + "/" + (month2 + 1) + "/" + year2
    }

    /**
     * Asks the review manager for a review flow and, if the request succeeds, launches it over
     * this activity.
     */
    fun inapp_review_dialog() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                var flow = if (reviewInfo != null) {
                    manager.launchReviewFlow(this, reviewInfo)
                } else {
                    null
                }
                // Marking review_complete stops app_update_manager1 from requesting the review
                // again on later launches.
                flow!!.addOnCompleteListener { _ ->
                    sp.putString(this, "review_complete", "review_completed")
                }
            }
        }
    }

    // #################SPLASH SCREEN##################################

    private fun splashscreen_dialog() {

        // A full-screen translucent dialog that cannot be cancelled by touch or back press; only
        // the delayed task closes it.
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.activity_introscreen)

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        // After 6000 ms the splash closes and the same privacy gate as in onCreate runs. Using
        // Looper.myLooper() means this must be called on a thread that has a looper, such as the
        // main thread.
        Handler(Looper.myLooper()!!).postDelayed({
            if (dialog.isShowing) {
                dialog.dismiss()
            }

            if (sp.getInt(this, "pp_verification") == 0) {
                if (dialog1 != null) {
                    if (!dialog1!!.isShowing) {
                        first_time_privacy()
                    }
                } else {
                    first_time_privacy()
                }
            }
        }, 6000)
        dialog.show()
    }

    // ############### App_Update ##################

    private fun app_update_manager1() {
        // The stored manager is reused later by the update flow inside the success listener.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        var appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
        // An immediate update takes priority. The review prompt is considered only when no such
        // update is available or allowed.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE // For a flexible update, use AppUpdateType.FLEXIBLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)

            ) {
                try {
                    // Request code 200 is the value that onActivityResult checks to report a
                    // failed or cancelled update.
                    appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 200)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            } else if (sp.getString(this, "review_complete") == "" && sp.getString(this, "review_time") != "") {
                val currentTimestamp = sp.getString(this, "review_time")
                val cal = currentTimestamp.toLong()
                val time: Long = Calendar.getInstance().timeInMillis
                // Formatting both instants as a day string and parsing them back drops the time of
                // day, so the difference counts calendar days.
                val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                val currentDate = dateFormat.format(time)
                val thatDate = dateFormat.format(cal)
                var dayCount: Long = 0
                try {
                    // For example, a timestamp taken late on day 1 and a check early on day 11
                    // parse to midnights ten days apart, which gives a dayCount of 10. A parse
                    // failure leaves dayCount at 0, so no review is shown.
                    dayCount = TimeUnit.DAYS.convert(dateFormat.parse(currentDate).getTime() - dateFormat.parse(thatDate).getTime(), TimeUnit.MILLISECONDS)
                    println("new Version $dayCount")
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // The review is offered only once at least ten days have passed since the first
                // launch and a network is available.
                if (dayCount.toInt() >= 10) {
                    println("new Version 1 $dayCount")
                    if (Utililty.isNetworkAvailable(this)) {
                        inapp_review_dialog()
                    }
                }

            }


        }
    }

    // ############### App_Update_complete ##################

    fun update_noti_count() {
        // Counts the notifications still marked open. An empty cursor gives a count of 0.
        val selectQuery = "select * from noti_cal where isclose='0'"
        val cursor = mydb!!.rawQuery(selectQuery, null)
        cursor.moveToFirst()
        val count1: Int
        if (cursor.count != 0) {
            count1 = cursor.count
        } else {
            count1 = 0
        }
        cursor.close()
        // 0 hides the badge, 1 to 9 show the number, and anything above 9, such as 12, shows "9+".
        if (count1 == 0) {
            count.visibility = View.GONE

        } else if (count1 > 9) {
            count.visibility = View.VISIBLE
            count.text = "9+"
            count.setTextColor(Color.WHITE)
        } else {
            count.visibility = View.VISIBLE
            count.text = "" + count1;
            count.setTextColor(Color.WHITE)
        }
        // Tapping the badge opens the same notification screen as the bell.
        count.setOnClickListener { startActivity(Intent(this, Activity_Notification::class.java)) }
    }


    override fun onResume() {
        super.onResume()

        // Rebinds the adapter on every resume, so the list redraws when the user returns from
        // another screen.
        recyclerView.adapter = tittleAdapter
        // Paired with the unregister call in onPause, so the receiver is registered only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver!!, IntentFilter("registrationComplete"))

        update_noti_count()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver!!)
        super.onPause()
    }

    override fun onDestroy() {
        // Both databases were opened in onCreate and are closed here, once the activity is
        // finished with them.
        database!!.close()
        mydb!!.close()
        super.onDestroy()
    }

    fun smallestWidth() {
        // getMetrics refills the metrics object from the default display, overwriting the values
        // taken from resources.
        val metrics: DisplayMetrics = getResources().displayMetrics
        windowManager.defaultDisplay.getMetrics(metrics)

        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        val scaleFactor: Float = metrics.density
        // Pixels are divided by the density to get dp. For example, 1080 by 2340 pixels at density
        // 3.0 gives 360 by 780 dp, so the smallest width is 360.
        val widthDp = widthPixels / scaleFactor
        val heightDp = heightPixels / scaleFactor
        val smallestWidth = Math.min(widthDp, heightDp)


        println("Width Pixels : " + widthPixels)
        println("Height Pixels : " + heightPixels)
        println("Dots per inch : " + metrics.densityDpi)
        println("Scale Factor : " + scaleFactor)
        println("Smallest Width : " + smallestWidth)

        // All four values are stored as strings, so readers must parse them back into numbers.
        sp.putString(applicationContext, "smallestWidth", "" + smallestWidth)
        sp.putString(applicationContext, "widthPixels", "" + widthPixels)
        sp.putString(applicationContext, "heightPixels", "" + heightPixels)
        sp.putString(applicationContext, "density", "" + metrics.densityDpi)
    }

    override public fun onNavigationItemSelected(item: MenuItem): Boolean {

        // Each drawer entry either opens a screen or builds a dialog on the spot. Unknown ids fall
        // through to the shared drawer close below.
        when (item.itemId) {

            R.id.nav_camera -> {
                val intent = Intent(this, Bookmark_Activity::class.java);

                startActivity(intent);
            }

            R.id.nav_manage -> {
                // The settings dialog is rebuilt every time it is chosen, and the view fields are
                // reassigned to the new dialog's views.
                dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

                dialog!!.setContentView(R.layout.customs_dialog);
                dialog!!.setCancelable(true);
                dialog!!.setCanceledOnTouchOutside(true);

                seektextview1 = dialog!!.findViewById(R.id.sizetext)
                seektextview2 = dialog!!.findViewById(R.id.sizetext1)
                seekBar1 = dialog!!.findViewById(R.id.size_seekbar)
                seekBar2 = dialog!!.findViewById(R.id.space_seekbar)
                ctxt3 = dialog!!.findViewById(R.id.ctxt3)
                mode_switch = dialog!!.findViewById(R.id.modSwitch)
                mode_img = dialog!!.findViewById(R.id.mode_img)

                // The switch and its image are set before the listener is attached, so restoring
                // the saved state does not write the preference back.
                mode_switch!!.isChecked = sp.getBoolean(applicationContext, "night_mode");
                if (sp.getBoolean(applicationContext, "night_mode") == true) {

                    mode_img!!.setImageResource(R.drawable.night_mode);
                    ctxt3.text = "வாசிப்பு முறை - இரவு"
                } else {
                    mode_img!!.setImageResource(R.drawable.daymode_icon);
                    ctxt3.text = "வாசிப்பு முறை - பகல்"

                }

                val width = sp.getInt(applicationContext, "textsize")
                // Each slider covers 10 steps above a base value: text size runs from 12 to 22 and
                // spacing from 20 to 30. For example, a stored size of 15 puts the slider at 3.
                seekBar1.max = 10
                seekBar1.progress = width - 12
                seektextview1.text = ("" + width)
                val space = sp.getInt(applicationContext, "textspacing")
                seekBar2.max = 10
                seekBar2.progress = space - 20
                seektextview2.text = ("" + space)


                // Each move immediately stores the base plus progress. For example, dragging to 7
                // stores a text size of 19, with no confirm step.
                seekBar1.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        var progress = progress
                        progress += 12
                        sp.putInt(applicationContext, "textsize", progress)

                        seektextview1.text = ("" + progress)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {

                    }
                })

                seekBar2.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        var progress = progress
                        progress += 20
                        sp.putInt(applicationContext, "textspacing", progress)

                        seektextview2.text = ("" + progress)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {

                    }
                })

                // Saves the reading mode as soon as the switch flips, and swaps the icon and label
                // to match.
                mode_switch!!.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {

                        sp.putBoolean(applicationContext, "night_mode", true);
                        mode_img!!.setImageResource(R.drawable.night_mode);
                        ctxt3.text = "வாசிப்பு முறை - இரவு"
                    } else {

                        sp.putBoolean(applicationContext, "night_mode", false);
                        mode_img!!.setImageResource(R.drawable.daymode_icon);
                        ctxt3.text = "வாசிப்பு முறை - பகல்"
                    }
                }
                dialog!!.show();

            }

            // Shares plain text through the system chooser. The HTML-converted promo line is
            // appended after the description, followed by the download link.
            R.id.shareapp -> {
                val intent = Intent(Intent.ACTION_SEND)
                val app_content = Html.fromHtml("இராமாயண காவியத்தை படித்து இறையருள் பெற  கீழ்க்கண்ட லிங்கை கிளிக் செய்து இலவசமாக இராமாயணம் அப்ளிகேசனை டவுன்லோட்  செய்யுங்கள்!!! ").toString()
                intent.type = "text/*"
                intent.putExtra(Intent.EXTRA_SUBJECT, "இராமாயணம்")
                intent.putExtra(Intent.EXTRA_TEXT, "இராமாயணம் அக்கால சமூகத்தை விவரிக்கின்றது. சிறந்த வேலையாள், சிறந்த தம்பி, சிறந்த மனைவி, சிறந்த அரசன் போன்றோர் எப்படி இருக்க வேண்டும் என்பதையும், பரந்த பேரரசுகள், அடுத்த அரசர்களாக வரவிருக்கும் இளவரசர்களின் வாழ்க்கை, தாய்மாருக்கும் மாற்றாந் தாய்களுக்கும் இடையிலான போட்டி, உடன்பிறந்தோருக்கு இடையிலான அன்புப் பிணைப்பும் விசுவாசமும், இளவரசிகளை மணம் முடிப்பதற்கான போட்டிகள் போன்றவைகளும், நெறிமுறைகளைக் கடைப்பிடிக்கும் ஒரு மனிதன், ஒரு தலைவனாக எவ்வாறு நடந்துகொள்கிறான் என்பதையும், நிலைமைகளை ஒன்றுபோல எதிர்கொண்டு சமயத்துக்குத் தக்கபடி நடந்து, தனது சொந்தத் துன்பங்கள் முதலியனவற்றுக்கும் அப்பால் குடிமக்களை எவ்வாறு வழிநடத்துகிறான் என்பதையும் காட்டுகிறது.  இதுமட்டுமின்றி தீமையை ஒழித்து நீதியை நிலை நாட்டுவதற்காக மனிதனாகத் தனது ஏழாவது அவதாரத்தை எடுத்த திருமாலின் கதையான இராமயணத்தை முழுதான எளிய நடையில் படித்து அறவாழ்வில் வெற்றி பெறுங்கள்!\n\n" + "இராமனின் பயணத்தில் பங்குகொள்ள இராமாயணம் படியுங்கள்!\n\n" + app_content + "\n\nhttps://goo.gl/7us7bX")
                startActivity(Intent.createChooser(intent, "Share using"))
            }

            // Opens the Play Store web page for this package. Any failure, such as having no
            // handler for the link, is only logged.
            R.id.rateus -> {
                try {
                    appPackageName = getPackageName();
                    println("PackageName :" + appPackageName)
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)))
                } catch (anfe: Exception) {
                    anfe.printStackTrace();
                    println()
                }
            }

            // The privacy page opens only when a network is available; otherwise a short toast is
            // shown instead.
            R.id.privacy_policy -> {

                if (Utililty.isNetworkAvailable(this)) {
                    startActivity(Intent(this, Privacy_Policy::class.java));
                } else {
                    Toast.makeText(this, "இணையதள இணைப்பு இல்லை!!!", Toast.LENGTH_SHORT).show();
                }

            }

            R.id.feedback -> feedBack()
            R.id.noticon -> {
                startActivity(Intent(this, Activity_Notification::class.java));
            }
        }

        // Every selection closes the drawer and reports the item as handled.
        drawer!!.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the rating prompt used on exit. Both buttons set feedcheck before dismissing, so the
     * dismiss listener does not show the exit confirmation for them.
     */
    fun ratefun() {
        val feed = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        feed.setContentView(R.layout.feed)
        val fbk: Button = feed.findViewById(R.id.button2)
        val no: Button = feed.findViewById(R.id.button1)

        // Stores the rating flag through the MyPref editor with a synchronous commit, then opens
        // the store listing through a market link.
        fbk.setOnClickListener(View.OnClickListener {

            feedcheck = 1;
            editor!!.putInt("ratecheckval1", 1);
            editor!!.commit();
            feed.dismiss();

            try {
                val appPackageName = getPackageName();
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)))
            } catch (anfe: Exception) {
                anfe.printStackTrace();
                println()
            }

        })

        // Declining leads to the feedback dialog. Because feedcheck is already 1, dismissing that
        // dialog later leaves the activity.
        no.setOnClickListener({
            editor!!.putInt("ratecheckval1", 1);
            editor!!.commit();
            feedcheck = 1;
            feed.dismiss();
            feedBack();
        })

        // Reached with feedcheck still 0 only when the prompt is closed some other way, such as a
        // back press or an outside touch. In that case a yes/no confirmation is shown, and yes
        // leaves through exit_dia.
        feed.setOnDismissListener {
            if (feedcheck == 0) {

                val exit = Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                exit.requestWindowFeature(Window.FEATURE_NO_TITLE)
                exit.setContentView(R.layout.ad_exitdailog);
                exit.setCanceledOnTouchOutside(false);
                val yes: Button = exit.findViewById(R.id.btn_yes);
                val no: Button = exit.findViewById(R.id.btn_no);
                val ques: AppCompatTextView = exit.findViewById(R.id.editText1);

                ques.text= "தாங்கள் வெளியேற விரும்புகிறீர்களா?"
                yes.text = "ஆம்"
                no.text= "இல்லை"
                exit.show();
                yes.setOnClickListener(View.OnClickListener {
                    exit.dismiss()
                    exit_dia()
                })

                no.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        exit.dismiss()
                    }
                })
            }
        }
        // The flag is read from the MyPref preferences. Once it has been set, the prompt is
        // skipped and the activity exits directly.
        if (pref!!.getInt("ratecheckval1", 0) == 0) {
            feed.show();
        } else {
            exit_dia();
        }
    }

    /**
     * Posts the feedback form to the server. It does network work, so feedBack calls it from a
     * background thread.
     */
    fun send_feedback(feedback: String?, email1: String) {

        val url = "https://www.app-server.example/apps/appfeedback.php"

        var sh = HttpHandler()

        var feedENC: String = "";

        try {
            // A failed encoding falls back to an empty feedback body rather than aborting the
            // send.
            feedENC = URLEncoder.encode(feedback, "UTF-8");
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace();
            feedENC = "";
        }

        val apppackagename: String = "RAMAYANAM";


        val nameValuePairs: MutableList<HashMap<String, String>> = ArrayList();
        val nvp = HashMap<String, String>();

        nvp.put("type", apppackagename);
        // The device id is appended after two newlines, so each message can be traced to the
        // device that sent it.
        nvp.put("feedback", feedENC + "\n\n" + Utililty.android_id(this));
        nvp.put("email", email1);
        nvp.put("vcode", "" + Utililty.versioncode_get(this));
        val manu = Utililty.getDeviceName()
        nvp.put("model", manu)
        nameValuePairs.add(nvp);

        // The response is only printed; nothing reads it or reports it to the user.
        val jsonStr: String? = sh.makeServiceCall(url, nameValuePairs);

        println("response : " + jsonStr);

    }

    /**
     * Opens the exit screen and finishes this activity, so returning from it does not come back
     * here.
     */
    fun exit_dia() {
        startActivity(Intent(this, exit_screen::class.java))
        finish();
    }

    // ################ Feedback & Rating ###############

    private fun feedBack() {
        // Builds a new feedback dialog on each call. It is used both from the drawer, with
        // feedcheck at 0, and from the rating decline path, with feedcheck at 1.
        feedratedialog = Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
        feedratedialog!!.setContentView(R.layout.feedback)
        // Keeps the soft keyboard visible while the dialog is open, so typing can start at once.
        feedratedialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val send: Button = feedratedialog!!.findViewById(R.id.send)
        val editfb: EditText = feedratedialog!!.findViewById(R.id.edtfbk)
        val eml: EditText = feedratedialog!!.findViewById(R.id.email)
        val pp_link: TextView = feedratedialog!!.findViewById(R.id.textLink)

        val pp_lnk = Paint()
        pp_lnk.color = Color.BLUE
        pp_link.text = "* தனியுரிமை கொள்கை\n(Privacy Policy)"
        pp_link.setPaintFlags(pp_lnk.color)
        pp_link.setTextColor(pp_lnk.color)
        pp_link.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        // Hides the keyboard before leaving for the privacy page. The page opens only when a
        // network is available.
        pp_link.setOnClickListener { v: View? ->
            val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(send.windowToken, 0)
            if (Utililty.isNetworkAvailable(this)) {
                startActivity(Intent(this, Privacy_Policy::class.java))
            } else {
                Utililty.toast_center(this, "இணைய சேவையை சரிபார்க்கவும்...")
            }
        }

        editfb.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Trims leading and trailing characters at or below the space code only to decide whether
        // anything was typed; the untrimmed text is what gets sent.
        send.setOnClickListener {
            val fbkContent: String = editfb.getText().toString()
            var startP = 0
            // For example, with "  hi " endP starts at 4. startP moves past the two leading spaces
            // to 2, the loop then switches to the end and drops one trailing space to reach 3, and
            // it stops on "i", giving "hi". An all-space or empty input gives an empty result.
            var endP = fbkContent.length - 1
            var selecting = true
            var temp = true
            for (i in 0..endP) {
                if (selecting) {
                    temp = fbkContent[startP].code <= ' '.code
                } else {
                    temp = fbkContent[endP].code <= ' '.code
                }
                if (selecting) {
                    if (!temp) {              //if not a white space
                        selecting = false
                    } else {
                        startP++
                    }
                } else {
                    if (!temp) {
                        break
                    } else {
                        endP--
                    }
                }
            }
            val result: CharSequence = fbkContent.subSequence(startP, endP + 1)
            if (result.toString().length == 0) {
                Utililty.toast_center(this, "கருத்துக்களை பதிவிடவும், நன்றி");
            } else if (Utililty.isNetworkAvailable(this)) {
                // The handler only receives the empty message posted after sending, and it takes
                // no action on it.
                val msgContent: Handler = object : Handler(Looper.myLooper()!!) {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                    }
                }
                // Sends the feedback off the main thread
                object : Thread() {
                    override fun run() {
                        send_feedback(editfb.text.toString(), eml.text.toString())
                        msgContent.sendEmptyMessage(0)
                    }
                }.start()
                val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(send.windowToken, 0)

                // The thank-you toast and the dismiss happen right after the thread starts,
                // without waiting for the server's reply.
                Utililty.toast_normal(this, "தங்களின் கருத்துக்கள் ஏற்கப்பட்டது, நன்றி")
                feedratedialog!!.dismiss()
            } else {
                Utililty.toast_center(this, "இணைய சேவையை சரிபார்க்கவும்...")
            }
        }

        feedratedialog!!.show()
        // Attached after show, but it still fires on later dismissals. It exits only when
        // feedcheck is 1, which is the case when the dialog came from the rating decline path.
        feedratedialog!!.setOnDismissListener {
            if (feedcheck == 1) {
                exit_dia();
            }
        }
    }

    // ################## First Privacy ###############

    fun first_time_privacy() {

        // A full-screen consent dialog shown at launch until consent has been stored.
        dialog1 = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        dialog1!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog1!!.setContentView(R.layout.activity_first_privacy);

        dialog1!!.show()

        // With cancelling disabled, tapping the agree text is the only control in the dialog that
        // dismisses it.
        dialog1!!.setCancelable(false)

        val privacy_txt = dialog1!!.findViewById<TextView>(R.id.privacy_txt)
        val agree_txt = dialog1!!.findViewById<TextView>(R.id.agree_txt)
        privacy_txt.setOnClickListener({
            if (Utililty.isNetworkAvailable(this)) {
                startActivity(Intent(this, Privacy_Policy::class.java))
            } else {
                Toast.makeText(applicationContext, "இணையதள சேவையை சரிபார்க்கவும்..", Toast.LENGTH_SHORT).show()
            }
        })

        agree_txt.setOnClickListener({
            first_privacy = 1
            dialog1!!.dismiss()
        })
        // Consent is stored only when the user agreed. The notification permission is requested on
        // every dismissal of this dialog.
        dialog1!!.setOnDismissListener {
            if (first_privacy == 1) {

                sp.putInt(this, "pp_verification", 1);
            }
            askNotificationPermission()
        }
    }

    /**
     * Request code 200 comes from the immediate update flow, and any result other than OK shows a
     * retry toast.
     */
    override public fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode != RESULT_OK) {
            Utililty.toast_center(this, "Update Failed.... Please try again")
        }
    }


    /**
     * Requests POST_NOTIFICATIONS only if it is not already granted. The launcher's callback
     * confirms a grant with a snackbar.
     */
    private fun askNotificationPermission() {
        // Only needed on API level 33 (TIRAMISU) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Handles the referrer connection result. Only OK reads the referrer details, marks the check
     * done and posts them to the server; every other code is only logged. The connection is closed
     * at the end in all cases.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        println("onInstallReferrerSetupFinished")
        println("InstallReferrerClient responseCode $responseCode")
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                // Set before reading the details, so the lookup is not repeated on later launches
                // even if reading fails.
                sp.putInt(this, "referrerCheck", 1)
                println("Install Referrer conneceted... Successfully")
                println("Install Referrer conneceted..." + mReferrerClient!!.isReady)
                try {
                    val response = mReferrerClient!!.installReferrer
                    if (response != null) {
                        val referrerUrl = response.installReferrer
                        val referrerClickTime = response.referrerClickTimestampSeconds
                        val appInstallTime = response.installBeginTimestampSeconds
                        val instantExperienceLaunched = response.googlePlayInstantParam

                        println("=== ReferrerDetails $referrerUrl")
                        println("=== ReferrerDetails $referrerClickTime")
                        println("=== ReferrerDetails $appInstallTime")
                        println("=== ReferrerDetails $instantExperienceLaunched")


                        if (referrerUrl != null) {
                            if (referrerUrl.isNotEmpty()) {
                                // Splits on ampersands and keeps the text after the first equals
                                // sign of each of the first three parts. For example,
                                // "utm_source=a&utm_medium=b&utm_campaign=c" gives a, b and c. A
                                // part without an equals sign is kept whole, because indexOf
                                // returns -1 and the substring then starts at 0.
                                val array: Array<String> = referrerUrl.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                for (i in array.indices) {
                                    when (i) {
                                        0 -> {
                                            source = array[i].substring(array[i].indexOf("=") + 1)
                                            println("Referrer===$source")
                                        }
                                        1 -> {
                                            medium = array[i].substring(array[i].indexOf("=") + 1)
                                            println("Referrer===$medium")
                                        }
                                        2 -> {
                                            comp = array[i].substring(array[i].indexOf("=") + 1)
                                            println("Referrer===$comp")
                                        }
                                    }
                                }
                            }

                            // Builds the JSON body from the parsed values, the app tag and the
                            // device id, then sends it.
                            val sh1 = HttpHandler()
                            val json = JSONObject()
                            try {
                                json.put("app", "RAMAYANAM")
                                json.put("ref", "" + source)
                                json.put("mm", "" + medium)
                                json.put("cn", "" + comp)
                                json.put("email", Utililty.android_id(this))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                println("ERROR----" + e.message)

                            }

                            val jsonStr1: String? = sh1.makeServiceCall("https://app-server.example/apps/referrer.php", json);
                            println("response : " + jsonStr1)
                        } else {
                            println("=== Referrer URL NULL")
                        }
                    } else {
                        println("=== Referrer Details NULL")
                    }
                } catch (e1: RemoteException) {
                    e1.printStackTrace()
                    println("=== error " + e1.message)
                }
            }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                println("FEATURE_NOT_SUPPORTED")
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                println("SERVICE_UNAVAILABLE")
            }
            InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> {
                println("DEVELOPER_ERROR")
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> {
                println("SERVICE_DISCONNECTED")
            }
            else -> {
                println("RESPONSE CODE NOT FOUND")
            }
        }
        // Closes the client after any response code, so an unsuccessful result is not retried in
        // this session.
        mReferrerClient!!.endConnection()
    }

    /**
     * Reconnects when the service drops. The result comes back through
     * onInstallReferrerSetupFinished again.
     */
    override fun onInstallReferrerServiceDisconnected() {
        println("onInstallReferrerServiceDisconnected")
        mReferrerClient!!.startConnection(this)
    }
    /**
     * sp lives in the companion object, so it is shared by every instance of this activity, and
     * onCreate replaces it with a new helper.
     */
    companion object {
        var sp: SharedPreference = SharedPreference()
        var layoutNative: LinearLayout? = null

    }
}
