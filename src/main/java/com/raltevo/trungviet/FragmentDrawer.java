/*
 * Builds the navigation drawer: a switch that turns the clipboard translation service on or off,
 * menu rows that launch other screens or intents, and a drawer toggle tied to the host's toolbar.
 * The switch state lives in default SharedPreferences under TranslatorConfig.clipboardSettingKey.
 * onCreateView and onResume read it into the switch, and the switch listener writes it and starts
 * or stops ClipboadListenerService. The host calls setUp once its views exist. Store links try a
 * market: URI first and fall back to a web page when no app can handle it.
 */
package com.raltevo.trungviet;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bktranslator.enlishthai.R;

public class FragmentDrawer extends Fragment {

    private static String TAG = FragmentDrawer.class.getSimpleName();

    private static String[] menuTitles = null;
    SwitchCompat clipboardSwitch;
    private View containerView;
    private DrawerCallback callback;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    private void setupClipboardSwitch(View rootView) {
        LinearLayout clipboardLayout = rootView.findViewById(R.id.menu_clipboard);
        clipboardSwitch = rootView.findViewById(R.id.tv_clipboard);
        // getActivity() is called before any null check; the switch setup therefore assumes the fragment is
        // attached.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor edit = prefs.edit();

        // The starting state comes from the stored preference, which is false when it has never
        // been set.
        clipboardSwitch.setChecked(prefs.getBoolean(TranslatorConfig.clipboardSettingKey, false));
        // The listener is attached after the initial setChecked, so restoring the stored value
        // does not start or stop the service; the setChecked in onResume does fire it, but only
        // when the stored value differs from the switch.
        clipboardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch itself rather than the isChecked argument; both hold the same
                // value here.
                if (clipboardSwitch.isChecked()) {
                    //Ko dc hoat dong o ung dung khac khi chua cap quyen

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and above without overlay permission, a dialog offers the
                        // system permission screen. The code does not wait for the answer: the
                        // preference is saved and the service started right after the dialog is
                        // shown.
                        if (!Settings.canDrawOverlays(getActivity())) {

                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            builder.setTitle("Thông báo").setMessage("Để sử dụng tính năng này bạn cấp cấp quyền cho ứng dụng ở phần cài đặt!")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

                                            startActivity(intent);
                                        }
                                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
                        }
                    }

                    // commit() writes synchronously, so the value is already stored when onResume
                    // reads it back.
                    edit.putBoolean(TranslatorConfig.clipboardSettingKey, true).commit();
                    Intent svc = new Intent(getActivity(), ClipboadListenerService.class);
                    getActivity().startService(svc);
                } else {
                    edit.putBoolean(TranslatorConfig.clipboardSettingKey, false).commit();
                    Intent svc = new Intent(getActivity(), ClipboadListenerService.class);
                    // Stopping the service runs its onDestroy, which removes the clipboard
                    // listener.
                    getActivity().stopService(svc);
                }
            }
        });
    }

    public void setCallback(DrawerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Brings the switch back in line with the stored value each time the fragment resumes, for
        // example after returning from the permission settings screen; clipboardSwitch is set in
        // onCreateView, which runs before this.
        clipboardSwitch.setChecked(prefs.getBoolean(TranslatorConfig.clipboardSettingKey, false));
    }

    /**
     * Must be called after the host activity has its views, because the container is looked up
     * through getActivity().
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        // The two string resources are the accessibility descriptions for the open and closed
        // drawer states.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // invalidateOptionsMenu is called only on API 12 and above, so the options menu is
                // rebuilt each time the drawer opens or closes.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    FragmentDrawer.this.getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    FragmentDrawer.this.getActivity().invalidateOptionsMenu();
                }
            }
        };
        this.drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so it runs after the drawer layout has settled its open or closed
        // state, keeping the toolbar icon in step with the drawer.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                FragmentDrawer.this.drawerToggle.syncState();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The switch is set up first; each menu row below is looked up in rootView and given a
        // click handler that starts an activity.
        setupClipboardSwitch(rootView);
        LinearLayout rateLayout = rootView.findViewById(R.id.menu_rate);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getActivity().getPackageName();
                // A market: URI opens a store app; when none is installed, startActivity throws
                // ActivityNotFoundException and the store's web page for the same package id is
                // opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        LinearLayout shareBooklayout = rootView.findViewById(R.id.menu_share_book);
        shareBooklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a web sharer URL whose parameter is this app's store web page, built from
                // the package name.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                                + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                startActivity(intent);
            }
        });
        LinearLayout storeLayout = rootView.findViewById(R.id.menu_store);
        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same market-then-web fallback, here searching by publisher name instead of a
                    // package id.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:" + "Example+Publisher")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/developer?id=" + "Example+Publisher")));
                }
            }
        });
        LinearLayout historyLayout = rootView.findViewById(R.id.menu_history);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), HistoryActivity.class);
                startActivity(i);
            }
        });

        TextView privacyPolicy = rootView.findViewById(R.id.tv_privacy);
        // Html.fromHtml underlines the label so it reads as a link; the click handler opens the
        // policy page in a browser.
        privacyPolicy.setText(Html.fromHtml("<u>Privacy Policy</u>"));
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy-policy/translator/en.html")));
            }
        });

        LinearLayout engLayout = rootView.findViewById(R.id.menu_english);
        engLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same market-then-web fallback, for a fixed package id rather than this app's
                // own.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.example.learnthaienglish")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + "com.example.learnthaienglish")));
                }
            }
        });
        return rootView;
    }

    public interface DrawerCallback {
    }
}
