/*
 * A single screen plays one of three loaded sounds when the main button is tapped, picking the
 * clip from a stored position of 1, 2 or 3. Three switch images set that position: a tap writes it
 * to private preferences and, if it changed, cross-fades the images so only the chosen one shows.
 * At start the stored value, defaulting to 2, sets each image's alpha directly. The sound pool and
 * banner ad are built in onCreate and released in onDestroy.
 */
package com.teldetec.uwubutton;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseApp;

public class MainActivity extends AppCompatActivity {

    /**
     * Built in spInit with room for ten simultaneous streams, and set to null once released in
     * onDestroy.
     */
    SoundPool sp;
    AdView adView;
    ImageButton rateus_btn;

    //shared values
    public static final String prefs_key = "prefs";
    public static final String pos = "pos";
    /**
     * Assigned in spInit before any listener exists, so putInt can read it on its first line.
     */
    SharedPreferences preferences;

    /**
     * Alpha marks the selected position, with 1 on the chosen image and 0 on the other two.
     */
    ImageView switch1,switch2,switch3;
    ImageView uwubtn;
    ObjectAnimator fadeIn, fadeOut;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseApp.initializeApp(this);



        spInit();

        //admob banners
        adView = findViewById(R.id.ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



    }

    //shared settings
    private void putInt(int new_pos) {
        // Looked up before the write, because once apply runs the stored value is already the new
        // one.
        var prev_view = checkPrevious(preferences.getInt(pos, 2));

        int prev = preferences.getInt(pos, 2);
        // Reopens the same prefs file, and apply updates the in-memory values at once, so the read
        // below returns new_pos.
        preferences = getSharedPreferences(prefs_key, MODE_PRIVATE);
        var editor = preferences.edit();
        editor.putInt(pos, new_pos);
        editor.apply();

        var new_view = checkNew(preferences.getInt(pos, 2));
        Log.d("putInt", "prev is:"+prev+", new is:"+preferences.getInt(pos,2));

        animInit(new_view,prev_view);
    }

    /**
     * Maps 1, 2 or 3 to its switch image; any other value gives null.
     */
    private ImageView checkNew(int pos) {
        ImageView tap_switch = null;

        switch (pos) {
            case 1:
                tap_switch = switch1;
                break;
            case 2:
                tap_switch = switch2;
                break;
            case 3:
                tap_switch = switch3;
                break;
        }
        return tap_switch;
    }
        /**
         * Same mapping as checkNew, used for the position stored before the tap.
         */
        private ImageView checkPrevious(int pos) {
            ImageView tap_switch = null;

            switch (pos) {
                case 1:
                    tap_switch = switch1;
                    break;
                case 2:
                    tap_switch = switch2;
                    break;
                case 3:
                    tap_switch = switch3;
                    break;
            }
            return tap_switch;
        }


    /**
     * Tapping switch 3 while 2 is stored fades switch3 from 0 to 1 and switch2 from 1 to 0
     * together. Tapping the switch already selected gives equal views, which are only logged.
     */
    private void animInit(View new_view, View prev_view) {

        if(new_view != prev_view) {
            // A 1 ms duration makes the swap look instant.
            fadeIn = ObjectAnimator.ofFloat(new_view, "alpha", 0f, 1f).setDuration(1);
            fadeOut = ObjectAnimator.ofFloat(prev_view, "alpha", 1f, 0f).setDuration(1);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(fadeIn,fadeOut);
            animSet.start();
        }
        else
        {
            Log.d("FROM ANIM",new_view.toString() + prev_view.toString());
        }
    }



    private void spInit() {

        preferences = getSharedPreferences(prefs_key, MODE_PRIVATE);

        //switches init
        switch1 = findViewById(R.id.switch1);
        switch1.setOnClickListener((view) -> {

            putInt(1);
        });

        switch2 = findViewById(R.id.switch2);
        switch2.setOnClickListener((view) -> {
                putInt(2);
        });

        switch3 = findViewById(R.id.switch3);
        switch3.setOnClickListener((view) -> {
            putInt(3);
        });

        //switch ui
        switch (preferences.getInt(pos,2)) {
            case 1:switch1.setAlpha(1f);switch2.setAlpha(0f);switch3.setAlpha(0f);
                break;
            case 2:switch1.setAlpha(0f);switch2.setAlpha(1f);switch3.setAlpha(0f);
                break;
            case 3:switch1.setAlpha(0f);switch2.setAlpha(0f);switch3.setAlpha(1f);
                break;
        }

        AudioAttributes attributes  = new AudioAttributes.Builder().build();
        sp = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(attributes).build();

        // These ids are captured by the button listener below.
        int sound_id_default = sp.load(this,R.raw.uwu,1);
        int sound_id_loud = sp.load(this,R.raw.uwuloud,1);
        int sound_id_extra_loud = sp.load(this,R.raw.uwuextraloud,1);

        uwubtn = findViewById(R.id.uwubtn);
        uwubtn.setOnClickListener((view) -> {

            // Read on every tap, so a switch change applies from the next tap. Position 1 plays
            // the loud clip, 2 the default and 3 the extra loud.
            switch (preferences.getInt(pos, 2)) {

                case 1: {
                    // Full left and right volume, priority 0, loop 0 so it plays once, and rate 1
                    // for normal speed.
                    sp.play(sound_id_loud, 1, 1, 0,0,1);
                    Log.d("LOG_SOUND 1: ", "switch_position is: " + preferences.getInt(pos, 2)+ "SOUND ID: "+sound_id_loud);
                }break;
                case 2: {
                    sp.play(sound_id_default, 1, 1, 0,0,1);
                    Log.d("LOG_SOUND 2: ", "switch_position is: " + preferences.getInt(pos, 2)+ "SOUND ID: "+sound_id_default);
                }break;
                case 3: {
                    sp.play(sound_id_extra_loud, 1, 1, 0,0,1);
                    Log.d("LOG_SOUND 3: ", "switch_position is: " + preferences.getInt(pos, 2)+ "SOUND ID: "+sound_id_extra_loud);
                }break;
            }
        });


        rateus_btn = findViewById(R.id.rateus_btn);
        rateus_btn.setOnClickListener(e ->{
            // If no activity can open the link, the exception is logged instead of crashing the
            // screen.
            try{
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.teldetec.uwubutton")));
            }catch (Exception ex) {
                Log.e("RATEUS_BTN", "Failed:" + ex.getMessage());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();



    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check stops a second release of the pool.
        if(sp != null) {
            sp.release();
            sp = null;
        }
        adView.destroy();

    }
}
