/*
 * Lists the sections of one kandam, named by the "chapter" extra, as rows read from ramatable1,
 * each with its heading and an image loaded from assets, and opens Contentview_Activity for a
 * tapped row. The stored string "K" picks which of six int preferences, color1 to color6, holds
 * the position last tapped for the current kandam. That position is written on each tap, tinted
 * grey in the list and scrolled to. Rows are loaded once in onCreate and the adapter is attached
 * after a 500 ms delay. onResume reattaches it, so coming back from a section redraws the tint and
 * the scroll position.
 */
package brinoria.ramayanam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Subtittle_Activity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView recyclerView_sub;
    /**
     * Rows for the current kandam, filled once in onCreate; the adapter gets this same list, and
     * getView also reads rarraylist directly, so both see the same data.
     */
    ArrayList<Ramayanamdata> rarraylist = new ArrayList<>();
    TextView tittleNametxt;
    ImageView sabarroy;
    DataBaseHelper dbh;
    SharedPreference sp = new SharedPreference();
    Cursor cursor;
    /**
     * Stays empty when the intent has no extras, in which case the query below matches rows whose
     * kandam is the empty string.
     */
    String tittle = "";
    ListAdapter1 adapter1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtittle_);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(Subtittle_Activity.this, R.color.colorPrimaryDark));
        tittleNametxt = findViewById(R.id.tittleNametxt);
        sabarroy = findViewById(R.id.sabarroy);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            tittle = bundle.getString("chapter");
        }
        tittleNametxt.setText(tittle);

        dbh = new DataBaseHelper(this);
        // "movedb" makes createDataBase run until it succeeds. The flag is set only after a
        // completed copy, so a failed one is tried again at the next open.
        if (sp.getInt(getApplicationContext(), "movedb") == 0) {
            dbh = new DataBaseHelper(this);
            try {
                dbh.createDataBase();
                sp.putInt(getApplicationContext(), "movedb", 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        sabarroy.setOnClickListener(v -> {
            finish();
        });

        recyclerView_sub = findViewById(R.id.recyclerView_sub);
        // Single quotes in the kandam name are doubled so it stays one SQL string literal, e.g.
        // a'b becomes 'a''b'.
        cursor = dbh.getQry("select * from ramatable1 where kandam='" + String.valueOf(tittle).replace("'", "''") + "'");
        cursor.moveToFirst();
        // An empty result leaves rarraylist empty, so the adapter shows no rows.
        if (cursor.getCount() != 0) {
            rarraylist.clear();
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name; getColumnIndexOrThrow throws if the table
                    // lacks one of them.
                    int p_id      = cursor.getInt(cursor.getColumnIndexOrThrow("sid"));
                    String kandam = cursor.getString(cursor.getColumnIndexOrThrow("kandam"));
                    String thalaippu = cursor.getString(cursor.getColumnIndexOrThrow("thalaippu"));
                    String kathai = cursor.getString(cursor.getColumnIndexOrThrow("kathai"));
                    String image   = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                    String bookmark= cursor.getString(cursor.getColumnIndexOrThrow("is_bookmark"));

                    Ramayanamdata data = new Ramayanamdata(p_id, kandam,thalaippu,kathai,image,bookmark);
                    rarraylist.add(data);

                } while (cursor.moveToNext());
            } else {
                rarraylist.clear();
            }
        }

        // The adapter is built and the scroll applied on the main thread 500 ms after onCreate;
        // until then the list shows nothing.
        new Handler().postDelayed(() -> {
            adapter1 = new ListAdapter1(rarraylist, this);
            recyclerView_sub.setAdapter(adapter1);
            // scroll to the last opened item of the current kandam
            String color = sp.getString(Subtittle_Activity.this, "K");
            // Each K value maps to one key: BK to color1, AK to color2, AAK to color3, KK to
            // color4, SK to color5, YK to color6; any other value skips setSelection and leaves
            // the list at its top.
            if (color.equals("BK")) {
                recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color1"));
            } else if (color.equals("AK")) {
                recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color2"));
            } else if (color.equals("AAK")) {
                recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color3"));
            } else if (color.equals("KK")) {
                recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color4"));
            } else if (color.equals("SK")) {
                recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color5"));
            } else if (color.equals("YK")) {
                recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color6"));
            }
            adapter1.notifyDataSetChanged();
        }, 500);
        // The delayed task does not use the cursor, because every row was already copied into
        // rarraylist.
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        // Setting the adapter again makes the list rebuild every row, so a position stored by the
        // last tap is tinted and scrolled to when the user comes back from Contentview_Activity.
        recyclerView_sub.setAdapter(adapter1);

        String color = sp.getString(Subtittle_Activity.this, "K");
        if (color.equals("BK")) {
            recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color1"));
        } else if (color.equals("AK")) {
            recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color2"));
        } else if (color.equals("AAK")) {
            recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color3"));
        } else if (color.equals("KK")) {
            recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color4"));
        } else if (color.equals("SK")) {
            recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color5"));
        } else if (color.equals("YK")) {
            recyclerView_sub.setSelection(sp.getInt(getApplicationContext(), "color6"));
        }

        super.onResume();
    }

    /**
     * Binds rarraylist to the list as one detailcard row per entry, tinting the row whose position
     * matches the stored key for the current K.
     */
    private class ListAdapter1 extends BaseAdapter {
        Context context;
        ArrayList<Ramayanamdata> arrayList;
        Drawable drawable;

        public ListAdapter1(ArrayList<Ramayanamdata> arrayList, Subtittle_Activity context) {
            this.arrayList = arrayList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row data; code that needs the data reads
            // rarraylist.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call and convertView is ignored, so each row
            // starts from the layout's background and only the matching row gets the tint, with no
            // need to clear it from a reused view.
            @SuppressLint("ViewHolder") View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detailcard, null);

            LinearLayout cv = view.findViewById(R.id.cv);

            TextView txt = view.findViewById(R.id.thalaipputxt);
            ImageView imgview = view.findViewById(R.id.tittle_img);
            LinearLayout fb_native = view.findViewById(R.id.fbnative_ad);
            LinearLayout ramLayout = view.findViewById(R.id.ram);

            String color = sp.getString(Subtittle_Activity.this, "K");
            // Same K-to-key mapping as in onCreate; the row is tinted only when the stored
            // position equals i.
            if (color.equals("BK")) {
                if (sp.getInt(getApplicationContext(), "color1") == i) {
                    ramLayout.setBackgroundColor(Color.parseColor("#55333333"));
                }
            } else if (color.equals("AK")) {
                if (sp.getInt(getApplicationContext(), "color2") == i) {
                    ramLayout.setBackgroundColor(Color.parseColor("#55333333"));
                }
            } else if (color.equals("AAK")) {
                if (sp.getInt(getApplicationContext(), "color3") == i) {
                    ramLayout.setBackgroundColor(Color.parseColor("#55333333"));
                }
            } else if (color.equals("KK")) {
                if (sp.getInt(getApplicationContext(), "color4") == i) {
                    ramLayout.setBackgroundColor(Color.parseColor("#55333333"));
                }
            } else if (color.equals("SK")) {
                if (sp.getInt(getApplicationContext(), "color5") == i) {
                    ramLayout.setBackgroundColor(Color.parseColor("#55333333"));
                }
            } else if (color.equals("YK")) {
                if (sp.getInt(getApplicationContext(), "color6") == i) {
                    ramLayout.setBackgroundColor(Color.parseColor("#55333333"));
                }
            }

            // This local shadows the tittle field and is the heading passed on as "thalaippu" when
            // the row is tapped.
            String tittle = rarraylist.get(i).getThalaippu();
            txt.setText(tittle);
            // The sid rides on the view tag and is unboxed back to int in the click listener.
            cv.setTag(rarraylist.get(i).getSid());

            String tittle_key = rarraylist.get(i).getKandam();
            InputStream path;
            try {
                // The image column holds an asset file name; if the asset cannot be opened, the
                // trace is printed and the ImageView keeps its layout content.
                path = context.getAssets().open(rarraylist.get(i).getImg_id() + "");
                drawable = Drawable.createFromStream(path, null);
                path.close();
                imgview.setImageDrawable(drawable);
            } catch (IOException e) {
                e.printStackTrace();
            }

                // A tap records the row position for the current kandam, then starts
                // Contentview_Activity with the section's sid, its kandam as tittle_key and its
                // heading as thalaippu.
                ramLayout.setOnClickListener(v -> {
                    int sid = (int) cv.getTag();
                    Intent intent = new Intent(context, Contentview_Activity.class);
                    intent.putExtra("sid", sid);
                    intent.putExtra("tittle_key", tittle_key);
                    intent.putExtra("thalaippu", tittle);
                    String color1 = sp.getString(Subtittle_Activity.this, "K");
                    if (color1.equals("BK")) {
                        // Position i is an index into this list: tapping the third row while K is
                        // BK stores color1 = 2, so the next rebuild tints row 2 and
                        // setSelection(2) scrolls to it.
                        sp.putInt(getApplicationContext(), "color1", i);
                    } else if (color1.equals("AK")) {
                        sp.putInt(getApplicationContext(), "color2", i);
                    } else if (color1.equals("AAK")) {
                        sp.putInt(getApplicationContext(), "color3", i);
                    } else if (color1.equals("KK")) {
                        sp.putInt(getApplicationContext(), "color4", i);
                    } else if (color1.equals("SK")) {
                        sp.putInt(getApplicationContext(), "color5", i);
                    } else if (color1.equals("YK")) {
                        sp.putInt(getApplicationContext(), "color6", i);
                    }

                    context.startActivity(intent);
                });
            return view;
        }
    }
}
