package brinoria.ramayanam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The last screen when leaving: shows the app's picture for a moment, then closes the app.
 */
public class exit_screen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introscreen);
        new Handler(Looper.myLooper()).postDelayed(this::finishAffinity, 1500);
    }
}
