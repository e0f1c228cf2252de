/*
 * Builds and shows a fixed-size dialog that lists favourites and each saved folder as groups of
 * music, handed with the given track to GroupAdapter. The adapter's dismiss callback closes the
 * dialog and then asks the adapter to clear that callback. The ok button opens a second dialog for
 * naming a new folder. A valid name is saved through FolderManager and added to the adapter as an
 * empty group, and the list is then refreshed. All of this runs in the constructor, so creating
 * the object shows the dialog.
 */
package com.android.audio.player.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.audio.player.AppResources;
import com.android.audio.player.a.AdapterCallback;
import com.android.audio.player.a.GroupAdapter;
import com.android.audio.player.bean.Music;
import com.android.audio.player.folder.FolderItem;
import com.android.audio.player.folder.FolderManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlaylistDialog {

    AdapterCallback adapterListener = null;

    public PlaylistDialog(View v, Music m) {
        // The list from getFolders is changed in place: index 0 becomes a favourite entry. That
        // entry's group gets getFavorites, and every other folder gets its own music.
        ArrayList<FolderItem> folderList = FolderManager.getInstance().getFolders(v.getContext().getApplicationContext());
        folderList.add(0, new FolderItem(v.getContext().getString(AppResources.StringResources.favourite)));
        // LinkedHashMap keeps insertion order, so favourites stay first and folders follow in
        // getFolders order. A folder whose name equals an earlier key replaces that group's music
        // but keeps its position.
        final Map<String, ArrayList<Music>> groups = new LinkedHashMap<>();
        for (int i = 0; i < folderList.size(); i++) {
            if (i == 0) {
                groups.put(folderList.get(i).getName(
                        ), FolderManager.getInstance().getFavorites(v.getContext().getApplicationContext()));
            } else {
                groups.put(folderList.get(i).getName(
                        ), FolderManager.getInstance().getFolderMusic(v.getContext().getApplicationContext(), folderList.get(i).getName()));
            }
        }
        final GroupAdapter adapter = new GroupAdapter(groups, m);

        View dialogView = LayoutInflater.from(v.getContext()).inflate(AppResources.LayoutResources.dialog_music_list_layout, null, false);
        final Dialog dialog = new Dialog(v.getContext());
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER_VERTICAL; // 设置重力
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setWindowAnimations(AppResources.StyleResources.bottomDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);

        // At density 3.0, 310 dp gives 930 + 0.5 = 930.5, which the cast truncates to 930 px.
        int width = (int) DisplayUtils.dipToPx(v.getContext(), 310);
        int height = (int) DisplayUtils.dipToPx(v.getContext(), 308);
        dialog.getWindow().setLayout(width, height);

        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(AppResources.IdResources.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
        // The isShowing check skips dismiss when cancel, the back key or an outside touch has
        // already closed the dialog.
        adapter.setDismissListener(new AdapterCallback() {
            @Override
            public void onDismiss() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                adapter.clearDismissListener();
            }
        });

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        dialog.findViewById(AppResources.IdResources.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // This button picks nothing itself; each click builds a fresh new-folder dialog.
        dialog.findViewById(AppResources.IdResources.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Dialog newFolderDialog = new Dialog(v.getContext());
                newFolderDialog.setContentView(AppResources.LayoutResources.dialog_new_folder_layout);
                final EditText et = (EditText) newFolderDialog.findViewById(AppResources.IdResources.edittext);
                et.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Index 2 is the right-hand compound drawable, used as a clear button;
                        // with none set, the touch is left alone.
                        Drawable drawable = et.getCompoundDrawables()[2];
                        if (drawable == null) {
                            return false;
                        }
                        if (event.getAction() != MotionEvent.ACTION_UP) {
                            return false;
                        }
                        // A release within the icon's width of the right padding edge clears the
                        // text: with width 600, padding 20 and icon 48, any x above 532 clears it.
                        if (event.getX() > et.getWidth() - et.getPaddingRight() - drawable.getIntrinsicWidth()) {
                            et.setText("");
                        }

                        // Returning false in every branch keeps the EditText's own touch handling,
                        // such as cursor placement and focus.
                        return false;
                    }
                });
                newFolderDialog.findViewById(AppResources.IdResources.ok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the name is checked, so after a rejected name
                        // the user must reopen it to try again.
                        newFolderDialog.dismiss();
                        String str = et.getText().toString().trim();
                        // A name is rejected if it is empty after trimming, if FolderManager
                        // already has it, or if it equals the favourite label. The favourite label
                        // would collide with the first group's key in the map.
                        if (str.equals("") || FolderManager.getInstance().folderExists(v.getContext().getApplicationContext(), str) || str.equals(v.getContext().getString(AppResources.StringResources.favourite))) {
                            Toast.makeText(v.getContext(), AppResources.StringResources.empty_exist_tip, Toast.LENGTH_LONG).show();
                        } else {
                            FolderManager.getInstance().addFolder(v.getContext().getApplicationContext(), str);
                            if (adapter != null) {
                                // groupKeys is a separate array copied from the key set, so it
                                // must be rebuilt after the put or the new folder would not
                                // appear.
                                adapter.groups.put(str, new ArrayList<Music>());
                                adapter.groupKeys = adapter.groups.keySet().toArray();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                newFolderDialog.findViewById(AppResources.IdResources.cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        newFolderDialog.dismiss();
                    }
                });

                newFolderDialog.show();
            }
        });

        dialog.show();
    }
}
