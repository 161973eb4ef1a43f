/*
 * Common activity shell. onCreate registers a connectivity receiver, lets the subclass prepare
 * through initContent, then sets a base layout chosen by the subclass's NavigationMode, and
 * finally binds the content frame and progress bar. Subclasses hear connectivity changes through
 * onNetworkChanged with a message resource id. The receiver is unregistered in onDestroy.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import art.luxury.widgets.textview.TextViewMainFont;

import app.util.NetworkChecker;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public TextViewMainFont titleView;
    public Context activity;
    public FrameLayout contentFrame;

    /**
     * Runs for each connectivity broadcast, passing the connected or disconnected message id; the
     * default onNetworkChanged ignores it.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkChecker.isNetworkConnected()) {
                onNetworkChanged(R.string.msg_network_connected);
            } else
                onNetworkChanged(R.string.msg_network_notify);
        }
    };

    public void setupBackNavigation() {
        // Needs setupToolbar to have installed the toolbar as action bar first; tapping the
        // navigation icon finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.this.finish();
            }
        });
    }

    public abstract void initContent();

    /**
     * The current layout must contain a toolbar with a tb_tv_title view; the action bar title is
     * blanked so only titleView shows text.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.tb_tv_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.color_text_toolbar));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
    }

    public final void bindViews() {
        contentFrame = findViewById(R.id.content_main);
        progressBar = findViewById(R.id.progress);
    }

    public void registerNetworkReceiver() {
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Works only after setupToolbar; in NONE mode titleView is null.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void onNetworkChanged(int msgId) {

    }

    public abstract NavigationMode getNavigationMode();

    /**
     * NAVI and NORMAL use the same layout and differ only in the back button; NONE sets no toolbar
     * at all.
     */
    public final void applyLayout() {
        if (getNavigationMode() == NavigationMode.MENU_LEFT) {
            setContentView(R.layout._base_drawer);
            setupToolbar();
        } else if (getNavigationMode() == NavigationMode.NAVI) {
            setContentView(R.layout._base_nav);
            setupToolbar();
            setupBackNavigation();
        } else if (getNavigationMode() == NavigationMode.NORMAL) {
            setContentView(R.layout._base_nav);
            setupToolbar();
        } else if (getNavigationMode() == NavigationMode.NONE) {
            setContentView(R.layout._base_content);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        registerNetworkReceiver();
        // initContent runs before any content view is set, so views cannot be looked up there.
        initContent();
        applyLayout();
        // Last because content_main and progress exist only once the base layout is set.
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    public enum NavigationMode {
        NAVI,
        NORMAL,
        MENU_LEFT,
        NONE
    }
}
