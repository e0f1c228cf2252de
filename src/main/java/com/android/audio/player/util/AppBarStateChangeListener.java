package com.android.audio.player.util;

import android.support.design.widget.AppBarLayout;

/**
 * Turns an AppBarLayout's raw offset into the collapse fraction and a simple state. The fraction is
 * verticalOffset / totalScrollRange: 0 when fully expanded and -1 when fully collapsed (the offset
 * runs negative as the bar collapses). The state is reported only when it changes.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so the first offset callback always reports the state it finds.
     */
    private State currentState = State.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // A bar that cannot scroll never leaves the expanded position.
        onOffsetFractionChanged(totalScrollRange == 0 ? 0f : (float) verticalOffset / totalScrollRange);

        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= totalScrollRange) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    /**
     * Called on every offset change with the collapse fraction, 0 expanded to -1 collapsed.
     */
    public abstract void onOffsetFractionChanged(float offset);

    /**
     * Called when the bar becomes expanded, collapsed, or moves in between (IDLE).
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
