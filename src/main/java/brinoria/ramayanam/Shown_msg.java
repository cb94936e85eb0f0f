/*
 * Displays a title and a message, taken from the launching intent's extras, in a window with no
 * title bar, then returns to MainActivity. The OK button and the back callback run the same steps.
 * If the "Noti_add" preference is 1, it is reset to 0. This screen then finishes and MainActivity
 * starts, so the flag changes only what is stored, not where the user goes.
 */
package brinoria.ramayanam;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

public class Shown_msg extends AppCompatActivity{
    SharedPreference sharedPreference;

    /**
     * Registered in onCreate after sharedPreference is assigned, so the field is set by the time a
     * back press reaches this handler.
     */
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if(sharedPreference.getInt(Shown_msg.this, "Noti_add") == 1){
                sharedPreference.putInt(getApplicationContext(), "Noti_add", 0);
                Intent intent = new Intent(Shown_msg.this, MainActivity.class);
                finish();
                startActivity(intent);
            }else {
                Intent intent = new Intent(Shown_msg.this, MainActivity.class);
                finish();
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shown_msg);

        // Taps outside the window do not close it, which leaves the button and the back press as
        // the only ways out.
        setFinishOnTouchOutside(false);
        sharedPreference = new SharedPreference();

        Bundle bundle = getIntent().getExtras();
        String message = bundle.getString("message");
        String title = bundle.getString("title");

        AppCompatButton button = findViewById(R.id.button1);
        button.setText("Ok");

        getOnBackPressedDispatcher().addCallback(this, callback);

        TextView txtTitle = findViewById(R.id.textView1);
        TextView txtMsg = findViewById(R.id.textView2);
        // Concatenating with "" shows a missing extra as the text "null".
        txtTitle.setText(""+title);
        txtMsg.setText(""+message);
        button.setOnClickListener(v -> {
            if(sharedPreference.getInt(Shown_msg.this, "Noti_add") == 1){
                sharedPreference.putInt(getApplicationContext(), "Noti_add", 0);
                Intent intent = new Intent(Shown_msg.this, MainActivity.class);
                finish();
                startActivity(intent);
            }else {
                Intent intent = new Intent(this, MainActivity.class);
                finish();
                startActivity(intent);
            }
        });

    }

}
