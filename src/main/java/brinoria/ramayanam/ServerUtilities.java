/*
 * Registers or updates a device token on a remote server by posting JSON through
 * HttpHandler.makeServiceCall, then records the outcome in SharedPreference. gcmpost sends the
 * token, email, app version, Android release and stored screen metrics. gcmupdate sends the
 * version, the token and the Android ID in the "email" field. Both keep the reply in shared static
 * fields and parse it as a JSON array; a null reply leaves the preferences unchanged.
 */
package brinoria.ramayanam;

import android.content.Context;
import android.net.ParseException;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerUtilities {
    /**
     * Shared by both methods, so concurrent calls overwrite each other's reply.
     */
    private static String result;
    private static JSONArray jArray;

    static void gcmpost(final String regId, String email, final String versionName, final int versionCode, final Context context) {
        SharedPreference sharedPreference = new SharedPreference();
        HttpHandler sh = new HttpHandler();

        JSONObject jsonparam = new JSONObject();
        // A failed put is only printed, so a partly filled object is still sent.
        try {
            jsonparam.put("email", email);
            jsonparam.put("regId", regId);
            jsonparam.put("vname", versionName);
            jsonparam.put("vcode", "" + versionCode);
            jsonparam.put("andver", "" + Build.VERSION.RELEASE);
            jsonparam.put("sw", "" + context.getResources().getString(R.string.screen_identification));

            String asw = sharedPreference.getString(context, "smallestWidth");
            jsonparam.put("asw", asw);

            String w = sharedPreference.getString(context, "widthPixels");
            jsonparam.put("w", w);

            String h = sharedPreference.getString(context, "heightPixels");
            jsonparam.put("h", h);

            String d = sharedPreference.getString(context, "density");
            jsonparam.put("d", d);

            System.out.println("regId1 : " + regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        result = sh.makeServiceCall("https://api.example/appgcm/gcmramayanam/register.php", jsonparam);

        System.out.println("response : " + result);

        try {
            System.out.println("ERROR----" + result);
            if (result == null) {
                System.out.println("ERROR----" + result + "1");
            } else {
                System.out.println("ERROR----" + result + "2");
                jArray = new JSONArray(result);
                System.out.println("result---/" + result);
                // Each element overwrites "isvalid", so the last element wins: elements with
                // isvalid 1 then 0 leave 0. An empty array changes nothing, and a missing
                // "isvalid" throws JSONException, which ends the loop.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);

                    int isvalid = jsonObject.getInt("isvalid");
                    sharedPreference.putInt(context, "isvalid", isvalid);
                    sharedPreference.putInt(context, "vcode", Utililty.versioncode_get(context));
                    sharedPreference.putInt(context, "fcm_update", Utililty.versioncode_get(context));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("ERROR----" + result + "3");
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("ERROR----" + result + "4");
        }
    }


    static void gcmupdate(final Context context, final String versionName, final int versionCode, final String regId) {
        final SharedPreference sharedPreference = new SharedPreference();

        HttpHandler sh = new HttpHandler();

        JSONObject jsonparam = new JSONObject();
        try {

            jsonparam.put("vname", versionName);
            jsonparam.put("vcode", Integer.toString(versionCode));
            // Note the key "regid", in lower case, where gcmpost uses "regId".
            jsonparam.put("email", "" + Utililty.android_id(context));
            jsonparam.put("regid", regId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        result = sh.makeServiceCall("https://api.example/appgcm/gcmramayanam/update.php", jsonparam);

        System.out.println("response : " + result);

        try {
            System.out.println("ERROR----" + result);
            if (result == null) {
                System.out.println("ERROR----" + result + "1");
            } else {
                System.out.println("ERROR----" + result + "2");
                jArray = new JSONArray(result);
                System.out.println("result---/" + result);
                // Each element is only fetched, and getJSONObject throws if it is not an object.
                // An empty array leaves "fcm_update" unset.
                for (int j = 0; j < jArray.length(); j++) {
                    jArray.getJSONObject(j);
                    sharedPreference.putInt(context, "fcm_update", Utililty.versioncode_get(context));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("ERROR----" + result + "3");
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("ERROR----" + result + "4");
        }
    }

}
