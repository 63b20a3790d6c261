/*
 * Serves as the entry screen. It applies the stored "theme" preference as the app-wide night mode
 * before any layout is inflated. When launched with the "skipAuth" extra, it goes straight to
 * MainActivity and finishes. Otherwise it shows a pulsing logo and starts SplashRouteTask on a
 * background thread.
 */
package com.dortevan.etdroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.preference.PreferenceManager;

import app.ui.tasks.SplashRouteTask;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

public class SplashActivity extends AppCompatActivity {
    // Fields
    public static final int defaultFlag = 0;


    // Overridden methods
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context appContext = getApplicationContext();

        // The flag value 0 is the same as Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = appContext
                .getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(appContext),
                        defaultFlag);
        String currentTheme = sharedPreferences.getString("theme", "Автоматическая");

        WeakReference<BottomNavigationView> navigationView = MainActivity.navigationView;    // touches MainActivity so its class is initialized

        int themeFlag;
        // Any unknown stored value falls through to following the system setting, the same as
        // "Автоматическая".
        switch (currentTheme) {
            case "Светлая":
                themeFlag = AppCompatDelegate.MODE_NIGHT_NO;
                break;

            case "Тёмная":
                themeFlag = AppCompatDelegate.MODE_NIGHT_YES;
                break;

            case "Автоматическая":
            default:
                themeFlag = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
        }

        // Set before setContentView so that this screen is inflated in the chosen mode as well.
        AppCompatDelegate.setDefaultNightMode(themeFlag);

        // skipping splash screen if called from notifications
        Intent intent = getIntent();
        // The extra is set by the notification that MarksNotificationsReceiver posts. finish
        // removes the splash from the back stack, so Back does not return to it.
        if (intent != null) {
            boolean skipAuth = intent.getBooleanExtra("skipAuth", false);
            if (skipAuth) {
                Intent mainActivityIntent = new Intent(appContext, MainActivity.class);
                startActivity(mainActivityIntent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                return;
            }
        }

        setContentView(R.layout.splash_screen);

        View spinnerImage = findViewById(R.id.image_splash);
        // The scale goes from 1 to 1.15 about the image centre, lasts 1 second each way and
        // reverses forever, so the logo pulses between 100% and 115%.
        Animation animation = new ScaleAnimation(1f, 1.15f, 1f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        spinnerImage.startAnimation(animation);

        // Started last, after the animation is running, and given both the activity and the
        // application context.
        new Thread(new SplashRouteTask(this, appContext)).start();
    }
}
