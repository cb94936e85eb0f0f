package brinoria.ramayanam

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

class SplashScreen : AppCompatActivity() {
    private val handler = Handler(Looper.myLooper()!!)

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introscreen);

        // After 2000 ms, shows MainActivity and finishes, so Back does not return to the splash.
        handler.postDelayed({
            val i = Intent(this, MainActivity::class.java);
            startActivity(i);
            finish();
        },2000);
    }

    // Back during the splash leaves the app, so the pending start of MainActivity is dropped.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
