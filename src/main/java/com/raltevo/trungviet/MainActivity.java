package com.raltevo.trungviet;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bktranslator.enlishthai.R;

/**
 * The launcher screen: a toolbar, the navigation drawer and the translator.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Second half of CryptoUtil's key, after ClipboadListenerService.apiKey.
     */
    public static String tempCode = "enth";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), toolbar);
    }
}
