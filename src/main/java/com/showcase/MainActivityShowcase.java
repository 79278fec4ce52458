package com.showcase;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixnobex.main.Home;
import com.ixnobex.main.Login;
import com.ixnobex.main.R;

/**
 * First-run showcase, opened by MainActivity once a language is chosen. It shows a few pages about
 * the app in the chosen language ("language" preferences, key "language"); Next steps through
 * them, and Skip or the last page opens Login. A signed-in user (userid_ixnobex_app set) goes
 * straight to Home, and once the pages have been seen later launches go straight to Login.
 */
public class MainActivityShowcase extends Activity {

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang;
    TextView showcase_title, showcase_text;
    Button showcase_skip, showcase_next;

    int[] titles, texts;
    int nextLabel, startLabel;
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

        String userid = sh_Pref.getString("userid_ixnobex_app", "");
        if (!userid.equals("")) {
            Intent i = new Intent(MainActivityShowcase.this, Home.class);
            startActivity(i);
            finish();
            return;
        }
        if (sh_Pref.getBoolean("showcase_seen", false)) {
            openLogin();
            return;
        }

        setContentView(R.layout.activity_showcase);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lang = sh_Pref.getString("language", "");

        showcase_title = (TextView) findViewById(R.id.showcase_title);
        showcase_text = (TextView) findViewById(R.id.showcase_text);
        showcase_skip = (Button) findViewById(R.id.showcase_skip);
        showcase_next = (Button) findViewById(R.id.showcase_next);

        LoadTexts();

        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("page", 0);
        }
        showPage();

        showcase_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });

        showcase_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page < titles.length - 1) {
                    page++;
                    showPage();
                } else {
                    openLogin();
                }
            }
        });
    }

    /**
     * Picks the page texts for the chosen language; any name other than Telugu or Hindi gives
     * English.
     */
    public void LoadTexts() {
        switch (lang) {
            case "తెలుగు":
                titles = new int[]{R.string.showcase_title1_telugu, R.string.showcase_title2_telugu, R.string.showcase_title3_telugu};
                texts = new int[]{R.string.showcase_text1_telugu, R.string.showcase_text2_telugu, R.string.showcase_text3_telugu};
                showcase_skip.setText(R.string.showcase_skip_telugu);
                nextLabel = R.string.showcase_next_telugu;
                startLabel = R.string.showcase_start_telugu;
                break;
            case "हिंदी":
                titles = new int[]{R.string.showcase_title1_hindi, R.string.showcase_title2_hindi, R.string.showcase_title3_hindi};
                texts = new int[]{R.string.showcase_text1_hindi, R.string.showcase_text2_hindi, R.string.showcase_text3_hindi};
                showcase_skip.setText(R.string.showcase_skip_hindi);
                nextLabel = R.string.showcase_next_hindi;
                startLabel = R.string.showcase_start_hindi;
                break;
            default:
                titles = new int[]{R.string.showcase_title1_english, R.string.showcase_title2_english, R.string.showcase_title3_english};
                texts = new int[]{R.string.showcase_text1_english, R.string.showcase_text2_english, R.string.showcase_text3_english};
                showcase_skip.setText(R.string.showcase_skip_english);
                nextLabel = R.string.showcase_next_english;
                startLabel = R.string.showcase_start_english;
                break;
        }
    }

    private void showPage() {
        showcase_title.setText(titles[page]);
        showcase_text.setText(texts[page]);
        // On the last page Next becomes the button that opens Login.
        showcase_next.setText(page == titles.length - 1 ? startLabel : nextLabel);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
    }

    /**
     * Marks the showcase as seen and opens Login, which reads the language from the same
     * preferences and needs no extras.
     */
    private void openLogin() {
        toEdit = sh_Pref.edit();
        toEdit.putBoolean("showcase_seen", true);
        toEdit.apply();
        Intent i = new Intent(MainActivityShowcase.this, Login.class);
        startActivity(i);
        finish();
    }
}
