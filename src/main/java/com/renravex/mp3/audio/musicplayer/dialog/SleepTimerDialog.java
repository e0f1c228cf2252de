/*
 * Full-screen dialog for choosing a sleep timer of off, 10, 20, 30 or 60 minutes, or a custom
 * count typed in. Each choice is a string tag: updateSelection turns a tag into the highlighted
 * row, the label colors and the minutes field. The row listeners then store the tag under
 * "_tag_timer_" and restart SleepTimer with minutes converted to milliseconds. The constructor's
 * setContentView call builds everything, including loadSettings and bindListeners, so views exist
 * before any listener runs. dismiss detaches the text watcher.
 */
package com.renravex.mp3.audio.musicplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.util.DisplayUtils;
import com.renravex.mp3.audio.musicplayer.R;
import com.android.audio.player.util.PreferenceHelper;
import com.renravex.mp3.audio.musicplayer.timer.SleepTimer;

public class SleepTimerDialog  extends Dialog {

    private ImageView ivNotOpen;
    private ImageView ivMinutes10;
    private ImageView ivMinutes20;
    private ImageView ivMinutes30;
    private ImageView ivMinutes60;
    private ImageView ivCustom;

    private EditText editCustom;

    private TextView tvTimeOff;
    private TextView tvTime10;
    private TextView tvTime20;
    private TextView tvTime30;
    private TextView tvTime60;

    /**
     * Set only by updateSelection for the fixed tags and by the text watcher for custom input; the
     * "-1" tag leaves it unchanged.
     */
    private int minutes = 0;
    private boolean extraAction = false;

    /**
     * Starts at "0" and is not taken from the saved setting, so it only changes when a row or the
     * custom field is tapped, or minutes are typed.
     */
    private String selectedTag = "0";


    /**
     * Field initializers, including watcher, have run by the time this body calls setContentView,
     * so bindListeners registers a non-null watcher.
     */
    public SleepTimerDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.layout_timer_dialog);
    }

    @Override
    public void setContentView( @LayoutRes int layoutResID) {
        // Has to precede super.setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width and height both come from DisplayUtils, so the dialog covers the screen instead of
        // floating like BaseDialog's 90-percent windows.
        lp.width = DisplayUtils.getScreenWidth(getContext());
        lp.height = DisplayUtils.getScreenHeight(getContext());
        getWindow().setAttributes(lp);
        // Unlike BaseDialog, the window gets an opaque fill, which then spans the whole screen
        // area set above.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2a2d33")));

        // These lookups must finish before loadSettings, since updateSelection touches every view
        // fetched here.
        ivNotOpen = (ImageView) findViewById(R.id.tagNotOpen);
        ivMinutes10 = (ImageView) findViewById(R.id.tagMinutes_10);
        ivMinutes20 = (ImageView) findViewById(R.id.tagMinutes_20);
        ivMinutes30 = (ImageView) findViewById(R.id.tagMinutes_30);
        ivMinutes60 = (ImageView) findViewById(R.id.tagMinutes_60);
        ivCustom = (ImageView) findViewById(R.id.custom);

        editCustom = (EditText) findViewById(R.id.editText);



        tvTimeOff = (TextView) findViewById(R.id.time_off);
        tvTime10 = (TextView) findViewById(R.id.time_10);
        tvTime20 = (TextView) findViewById(R.id.time_20);
        tvTime30 = (TextView) findViewById(R.id.time_30);
        tvTime60 = (TextView) findViewById(R.id.time_60);

        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.timer_title);
        // Closes only while showing, so a tap that arrives during dismissal does nothing.
        findViewById(R.id.backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowing()){
                    dismiss();
                }
            }
        });

        // The saved tag is shown first and listeners are attached afterwards, so restoring the
        // selection starts no timer and saves nothing.
        loadSettings();
        bindListeners();
    }

    private void loadSettings() {
        // Defaults to "0", the time_off row, when nothing was saved.
        String tag = PreferenceHelper.getInstance().getString(getContext().getApplicationContext(), "_tag_timer_", "0");
        updateSelection(tag);

        //extra action
        extraAction = PreferenceHelper.getInstance().getBoolean(getContext().getApplicationContext(), "_tag_timer_extra_action_", true);
    }

    //由标签更新选择
    private void updateSelection(String tag) {

        // Every row indicator is cleared first, so exactly one ends up selected whichever branch
        // below runs.
        ivNotOpen.setSelected(false);
        ivMinutes10.setSelected(false);
        ivMinutes20.setSelected(false);
        ivMinutes30.setSelected(false);
        ivMinutes60.setSelected(false);
        ivCustom.setSelected(false);


        // Each fixed tag sets minutes to its number and selects its row. That row's label gets
        // color A1 while the other four labels get A3.
        if (tag.equals("0")) {

            minutes = 0;
            ivNotOpen.setSelected(true);
            tvTimeOff.setTextColor(getContext().getResources().getColor(R.color.A1));
            tvTime10.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime20.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime30.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime60.setTextColor(getContext().getResources().getColor(R.color.A3));

        } else if (tag.equals("10")) {

            minutes = 10;
            ivMinutes10.setSelected(true);
            tvTimeOff.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime10.setTextColor(getContext().getResources().getColor(R.color.A1));
            tvTime20.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime30.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime60.setTextColor(getContext().getResources().getColor(R.color.A3));

        } else if (tag.equals("20")) {

            minutes = 20;
            ivMinutes20.setSelected(true);
            tvTimeOff.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime10.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime20.setTextColor(getContext().getResources().getColor(R.color.A1));
            tvTime30.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime60.setTextColor(getContext().getResources().getColor(R.color.A3));

        } else if (tag.equals("30")) {

            minutes = 30;
            ivMinutes30.setSelected(true);
            tvTimeOff.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime10.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime20.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime30.setTextColor(getContext().getResources().getColor(R.color.A1));
            tvTime60.setTextColor(getContext().getResources().getColor(R.color.A3));

        } else if (tag.equals("60")) {

            minutes = 60;
            ivMinutes60.setSelected(true);
            tvTimeOff.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime10.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime20.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime30.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime60.setTextColor(getContext().getResources().getColor(R.color.A1));

        } else if (tag.equals("-1")) {

            // The custom tag only marks the custom row: minutes and the five label colors keep
            // their previous values, so the watcher has to set minutes itself.
            ivCustom.setSelected(true);

        } else {

            // Any unrecognised saved tag falls back to the same state as "0".
            minutes = 0;
            ivNotOpen.setSelected(true);
            tvTimeOff.setTextColor(getContext().getResources().getColor(R.color.A1));
            tvTime10.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime20.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime30.setTextColor(getContext().getResources().getColor(R.color.A3));
            tvTime60.setTextColor(getContext().getResources().getColor(R.color.A3));
        }
    }

    private void bindListeners() {
        // Each fixed row repeats one sequence: record the tag, let updateSelection set minutes,
        // save the tag, then pause, set the duration and start the timer. minutes must be updated
        // before setDuration reads it; for example, the 30 row gives 30*60*1000 = 1,800,000 ms.
        findViewById(R.id.layoutNotOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTag = "0";
                updateSelection(selectedTag);
                PreferenceHelper.getInstance().putValue(getContext().getApplicationContext(), "_tag_timer_", selectedTag);
                // The off row still runs pause, setDuration(0) and start, like the other rows.
                SleepTimer.getInstance().pause();
                SleepTimer.getInstance().setDuration(minutes*60*1000);
                SleepTimer.getInstance().start();

            }
        });

        findViewById(R.id.layoutMinutes_10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTag = "10";
                updateSelection(selectedTag);
                PreferenceHelper.getInstance().putValue(getContext().getApplicationContext(), "_tag_timer_", selectedTag);
                SleepTimer.getInstance().pause();
                SleepTimer.getInstance().setDuration(minutes*60*1000);
                SleepTimer.getInstance().start();

            }
        });

        findViewById(R.id.layoutMinutes_20).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedTag = "20";
                updateSelection(selectedTag);
                PreferenceHelper.getInstance().putValue(getContext().getApplicationContext(), "_tag_timer_", selectedTag);
                SleepTimer.getInstance().pause();
                SleepTimer.getInstance().setDuration(minutes*60*1000);
                SleepTimer.getInstance().start();

            }
        });

        findViewById(R.id.layoutMinutes_30).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTag = "30";
                updateSelection(selectedTag);
                PreferenceHelper.getInstance().putValue(getContext().getApplicationContext(), "_tag_timer_", selectedTag);

                SleepTimer.getInstance().pause();
                SleepTimer.getInstance().setDuration(minutes*60*1000);
                SleepTimer.getInstance().start();

            }
        });

        findViewById(R.id.layoutMinutes_60).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTag = "60";
                updateSelection(selectedTag);
                PreferenceHelper.getInstance().putValue(getContext().getApplicationContext(), "_tag_timer_", selectedTag);

                SleepTimer.getInstance().pause();
                SleepTimer.getInstance().setDuration(minutes*60*1000);
                SleepTimer.getInstance().start();

            }
        });

        // Tapping the custom row or its field only marks the custom choice; nothing is saved and
        // the timer is not touched until minutes are typed.
        findViewById(R.id.custom_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTag = "-1";
                updateSelection(selectedTag);
            }
        });

        editCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTag = "-1";
                updateSelection(selectedTag);
            }
        });


    // Kept in a field so dismiss can remove this same watcher instance.
    editCustom.addTextChangedListener(watcher);
    }
    /**
     * Only afterTextChanged acts: each parsed number is clamped to 0..720, then the custom tag is
     * stored and the timer restarted.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null){
                return;
            }
            try{
                if (editable.equals("")) return;
                // Empty, non-numeric or int-overflowing text throws NumberFormatException here and
                // is caught below, so the timer stays as it was.
                int val = Integer.valueOf(editable.toString());
                //判断参数合法性
                if (val < 0) {
                    // setText fires this watcher again with the clamped text, so the nested call
                    // saves and restarts first, then this call repeats them with the same value.
                    val = 0;
                    editCustom.setText(0 + "");
                } else if (val > 720) {
                    // The cap of 720 minutes means minutes*60*1000 peaks at 43,200,000 ms, well
                    // within int range.
                    val = 720;
                    editCustom.setText(val + "");
                }
                // Typed minutes mark the custom choice, whichever row was chosen before.
                selectedTag = "-1";
                updateSelection(selectedTag);
                // For example, typing 45 gives setDuration 45*60*1000 = 2,700,000 ms.
                minutes = val;
                PreferenceHelper.getInstance().putValue(getContext().getApplicationContext(), "_tag_timer_", selectedTag);
                SleepTimer.getInstance().pause();
                SleepTimer.getInstance().setDuration(minutes*60*1000);
                SleepTimer.getInstance().start();
            }catch (NumberFormatException e){
                // ignore
            }
        }
    };

    @Override
    public void dismiss() {
        // Detaches the watcher before closing, so later text changes in editCustom no longer reach
        // the timer.
        if (editCustom!=null && watcher!=null){
            editCustom.removeTextChangedListener(watcher);
        }
        super.dismiss();
    }

}
