/*
 * Wraps each subclass in a shared layout that holds an ad container, passes lifecycle events to
 * AdManager, and refreshes a banner ad while the activity is started. onStart posts message 100 to
 * the handler, which shows the banner and then reposts itself every 45 seconds until onStop or
 * onDestroy removes it. onStart may also show a full ad when AdPolicy allows one. Subclasses
 * supply their views through setupViews.
 */
package com.android.audio.player.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.audio.player.AppResources;
import com.android.audio.player.ad.AdPolicy;
import com.android.audio.player.util.FlipAnimation;
import com.android.client.AdManager;

public abstract class BaseActivity extends AppCompatActivity {

    private FrameLayout adContainer;

    private FlipAnimation flipAnimation = null;
    /**
     * Message 100 drives the banner loop. The exception is caught before the repost, so a failing
     * banner still keeps the 45000 ms cycle running.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    showAdView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                messageHandler.sendEmptyMessageDelayed(100, 45000L);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.init(this, new AdManager.AdCallback());
        setContentView(AppResources.LayoutResources.base);
        adContainer = (FrameLayout) findViewById(AppResources.IdResources.ad_container);
    }


    /**
     * Does nothing when AdManager returns no banner. The banner is detached from any earlier
     * parent first, because a View that already has a parent cannot be added to another ViewGroup.
     */
    private void showAdView() {
        View bannerView = AdManager.getBannerView("default");
        if (null == bannerView) {
            return;
        }
        if (flipAnimation == null) {
            flipAnimation = new FlipAnimation();
            flipAnimation.setRepeatCount(0);
        }

        adContainer.startAnimation(flipAnimation);

        adContainer.removeAllViews();
        if (bannerView != null && bannerView.getParent() != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeAllViews();
        }
        adContainer.addView(bannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.onStart();

        // Starts the banner cycle at once rather than after the first 45 second delay.
        messageHandler.sendEmptyMessage(100);

        if (AdPolicy.shouldShowAd()) {
            AdManager.showAd("default");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.onStop();
        // Removing message 100 stops the loop, and the next onStart restarts it.
        if (null != messageHandler) {
            messageHandler.removeMessages(100);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        AdManager.onDestroy();
        super.onDestroy();
        if (null != messageHandler) {
            messageHandler.removeMessages(100);
            messageHandler = null;
        }
    }


    protected abstract void setupViews();

}
