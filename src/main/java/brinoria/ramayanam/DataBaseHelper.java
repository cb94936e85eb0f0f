/*
 * Serves the story database through SQLiteOpenHelper once createDataBase has copied the file from
 * the assets into the app's database path. The copy has to happen before the first
 * getReadableDatabase call. Otherwise the helper creates an empty version 1 file whose onCreate
 * adds no tables, and createDataBase then finds that file and skips the copy.
 */
package brinoria.ramayanam;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The story database, bundled in the assets and copied into place by createDataBase.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ramayanam.db";
    private final Context context;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    // Copies the bundled database unless it is already in place.
    public void createDataBase() throws IOException {
        File db = context.getDatabasePath(DB_NAME);
        // An existing file is kept as it is, even if the asset inside the app has changed.
        if (db.exists()) {
            return;
        }
        db.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(db)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }

    /**
     * The SQL runs exactly as given, with no bound arguments.
     */
    public Cursor getQry(String query) {
        return getReadableDatabase().rawQuery(query, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
