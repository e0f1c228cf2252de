/*
 * Base for centered, untitled dialogs. onCreate inflates the subclass's layout through the
 * overridden setContentView, which sizes the window to 90 percent of screen width and clears the
 * background. It then calls initViews so subclasses can look up their views.
 */
package com.renravex.mp3.audio.musicplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    protected TypedMarker holder = null;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /**
     * 指定布局Id
     *
     * @return 布局控件Id
     */
    abstract int getLayoutId();

    abstract void initViews();

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Must come before super.setContentView, since Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a 1080-pixel-wide screen gives a 972-pixel dialog.
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9f);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // 背景色 透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    @Override
    public void dismiss() {
        holder = null;
        super.dismiss();
    }


}
