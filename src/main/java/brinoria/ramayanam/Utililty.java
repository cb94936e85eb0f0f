/*
 * Static helpers shared across screens: progress and loading dialogs, substring extraction, app
 * version lookup, connectivity checks, device identifiers and toasts. The two dialog helpers keep
 * their dialog in a static field, so only the most recent one can be reached later. In particular,
 * loadingDialog must run before loadingDialogdismiss can close anything. The other helpers hold no
 * state and work only from their arguments and the platform.
 */
package brinoria.ramayanam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class Utililty {
    /**
     * Overwritten by each mProgress call, so it points only at the last dialog created.
     */
    public static ProgressDialog mProgress;
    public static Dialog Loading_dialog;
    public static String Noti_Banner_New = "YOUR_NOTI_BANNER_UNIT_ID";
    public static String Noti_Ins_Exit = "YOUR_NOTI_INTERSTITIAL_EXIT_UNIT_ID";
    public static String Activity_Banner = "YOUR_ACTIVITY_BANNER_UNIT_ID";
    public static String Activity_INS = "YOUR_ACTIVITY_INTERSTITIAL_UNIT_ID";
    public static String App_Exit_Ins = "YOUR_APP_EXIT_INTERSTITIAL_UNIT_ID";

    /**
     * Creates and returns the dialog without showing it; callers must call show, and cancel
     * decides whether back or outside taps close it.
     */
    public static ProgressDialog mProgress(Context context, String msg, Boolean cancel) {
        mProgress = new ProgressDialog(context);
        mProgress.setMessage(msg);
        mProgress.setCancelable(cancel);
        return mProgress;
    }

    // Collects every substring enclosed between open and close, or null if there is none
    public static ArrayList<String> substringsBetween(String str, String open, String close) {
        if (str != null && !TextUtils.isEmpty(open) && !TextUtils.isEmpty(close)) {
            int strLen = str.length();
            System.out.println("strlen " + strLen);
            if (strLen == 0) {
                return null;
            } else {
                int closeLen = close.length();
                System.out.println("closeLen " + closeLen);
                int openLen = open.length();
                System.out.println("openLen " + openLen);
                ArrayList<String> list = new ArrayList<>();

                int end;
                // end is declared outside the loop because the update step needs it: the next
                // search starts just past the last close marker. Trace with "a[b]c[d]", "[" and
                // "]": first match gives "b" with end 3, pos becomes 4; second gives "d" with end
                // 7, pos becomes 8, which fails 8 < 7. Markers do not nest, since each open pairs
                // with the first close after it.
                for (int pos = 0; pos < strLen - closeLen; pos = end + closeLen) {
                    int start = str.indexOf(open, pos);
                    System.out.println("start1" + start);
                    if (start < 0) {
                        break;
                    }

                    start += openLen;
                    end = str.indexOf(close, start);
                    System.out.println("end " + end);
                    // An open marker with no close after it ends the search, keeping any earlier
                    // matches.
                    if (end < 0) {
                        break;
                    }

                    list.add(str.substring(start, end));
                    System.out.println("list " + list);
                }

                // Callers get null rather than an empty list, so they must check for null.
                return list.isEmpty() ? null : list;
            }
        } else {
            return null;
        }
    }

    /**
     * Shows a full-screen translucent dialog that neither back nor outside taps can close, so the
     * caller must later call loadingDialogdismiss.
     */
    public static void loadingDialog(Activity activity) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") @SuppressWarnings(
                "RedundantSuppression")
        View dialogView = layoutInflater.inflate(R.layout.loading_dialog, null);
        // Stored statically so loadingDialogdismiss can reach it; calling this twice replaces the
        // reference and the first dialog can no longer be closed here.
        Loading_dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Loading_dialog.setContentView(dialogView);
        Loading_dialog.setCanceledOnTouchOutside(false);
        Loading_dialog.setCancelable(false);
        Loading_dialog.show();
    }

    /**
     * Safe to call when nothing was shown; exceptions from dismiss, such as after the activity
     * window has gone, are swallowed.
     */
    public static void loadingDialogdismiss() {
        if (Loading_dialog != null) {
            if (Loading_dialog.isShowing()) {
                try {
                    Loading_dialog.dismiss();
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Reads the app's own package info with no extra flags and returns its integer version code.
     */
    public static int versioncode_get(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionCode;
    }

    /**
     * Same lookup as versioncode_get, returning the display version name instead.
     */
    public static String versionname_get(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    public static void toast_normal(Context context, String msg) {
        // Concatenating with "" turns a null msg into the text "null" instead of throwing.
        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23 the active network's capabilities are checked; only Wi-Fi or cellular
        // transport counts, so ethernet, or no active network, gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager == null) {
                return false;
            }
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        } else {
            if (connectivityManager == null) {
                return false;
            }
            // Before API 23 the deprecated NetworkInfo type check is used, with the same Wi-Fi or
            // mobile rule.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) return networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    /**
     * Left-pads single-character strings with a zero, for example "7" becomes "07"; "12" and ""
     * come back unchanged.
     */
    public static String pad(String c) {
        if (c.length() == 1) {
            return "0" + c;
        } else {
            return c;
        }
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string for this device.
     */
    public static String android_id(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String product = Build.PRODUCT;
        // Joins four build fields with hyphens in the form manufacturer-model-brand-product.
        return manufacturer + "-" + model + "-" + brand + "-" + product;
    }

    public static void toast_center(Context context, String msg) {
        Toast toast = Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT);
        // Centers the toast on screen with no offset, unlike toast_normal, which keeps the default
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
