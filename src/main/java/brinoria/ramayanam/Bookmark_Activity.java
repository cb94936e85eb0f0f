/*
 * Lists the bookmarked stories by title and opens the reader on the one tapped. onCreate wires the
 * views and opens two databases: the private "Favourite" database that holds the bookmarked ids,
 * and the story database through DataBaseHelper. onResume rebuilds rarraylist and the adapter's
 * titles in the same loop, so list position i and rarraylist element i always name the same story.
 * The click listener relies on that pairing.
 */
package brinoria.ramayanam;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the stories whose sid Contentview_Activity stored in FavouriteRamayanam, newest first.
 */
public class Bookmark_Activity extends AppCompatActivity {
    ListView listView;
    SQLiteDatabase sqlDataBase;
    DataBaseHelper dbh;
    /**
     * Kept parallel to the adapter's titles; a story is added only when its row is found in
     * ramatable1.
     */
    ArrayList<Ramayanamdata> rarraylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtittle_);
        TextView tittleNametxt = findViewById(R.id.tittleNametxt);
        tittleNametxt.setText("விருப்பமானவை");
        findViewById(R.id.sabarroy).setOnClickListener(v -> finish());
        listView = findViewById(R.id.recyclerView_sub);
        // Nothing in this activity creates the FavouriteRamayanam table, so the query in onResume
        // needs the table to exist already.
        sqlDataBase = openOrCreateDatabase("Favourite", MODE_PRIVATE, null);
        dbh = new DataBaseHelper(this);
        listView.setOnItemClickListener((parent, view, i, id) -> {
            Intent intent = new Intent(this, Contentview_Activity.class);
            // The tapped story's sid, kandam and thalaippu go to Contentview_Activity as the
            // extras sid, tittle_key and thalaippu.
            intent.putExtra("sid", rarraylist.get(i).getSid());
            intent.putExtra("tittle_key", rarraylist.get(i).getKandam());
            intent.putExtra("thalaippu", rarraylist.get(i).getThalaippu());
            startActivity(intent);
        });
    }

    // Reloads on every return, so a bookmark removed in the reader leaves the list.
    @Override
    protected void onResume() {
        super.onResume();
        // Without this clear, each return to the screen would append the bookmarks again, and
        // positions would drift away from the titles.
        rarraylist.clear();
        ArrayList<String> titles = new ArrayList<>();
        // The isFavourite column holds the story's sid. Ordering by id descending puts the highest
        // id first.
        Cursor favourites = sqlDataBase.rawQuery("select isFavourite from FavouriteRamayanam order by id desc", null);
        while (favourites.moveToNext()) {
            Cursor story = dbh.getReadableDatabase().rawQuery("select * from ramatable1 where sid = ?", new String[]{favourites.getString(0)});
            // A bookmark with no matching story row is skipped in both lists. For example,
            // bookmarks 7, 3 and 9 with no row for 3 give two rows: 7, then 9.
            if (story.moveToFirst()) {
                Ramayanamdata data = new Ramayanamdata(story.getInt(story.getColumnIndexOrThrow("sid")),
                        story.getString(story.getColumnIndexOrThrow("kandam")),
                        story.getString(story.getColumnIndexOrThrow("thalaippu")), null, null, null);
                rarraylist.add(data);
                titles.add(data.getThalaippu());
            }
            story.close();
        }
        favourites.close();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // An empty result still gets an adapter, which clears the old rows, and then shows a
        // centred toast.
        if (titles.isEmpty()) {
            Utililty.toast_center(this, "விருப்பமானவை எதுவும் இல்லை");
        }
    }
}
