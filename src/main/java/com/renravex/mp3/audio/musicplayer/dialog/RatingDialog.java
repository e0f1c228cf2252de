/*
 * Five-star rating dialog: each star tap records its index and repaints the stars up to it, and
 * the buttons close the dialog. Only the top rating, index 4, leads to the app's own store page
 * through StoreLauncher.openStore; any other rating ends in a thank-you toast.
 */
package com.renravex.mp3.audio.musicplayer.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renravex.mp3.audio.musicplayer.R;

public final class RatingDialog extends BaseDialog {


    /**
     * Index i here pairs with starViews[i] and with selectedStar value i, so the five entries map
     * to ratings 0 to 4.
     */
    private int[] starIds = {
            R.id.star_1,
            R.id.star_2,
            R.id.star_3,
            R.id.star_4,
            R.id.star_5,
    };

    private ImageView[] starViews = new ImageView[5];
    /**
     * Zero is also the first star's index, so pressing the positive button without tapping a star
     * takes the toast path.
     */
    private int selectedStar = 0;

    public RatingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    void initViews() {
        for (int i = 0; i < 5; i++) {
            starViews[i] = (ImageView) findViewById(starIds[i]);
            // Copied to a final local so each listener keeps its own index rather than the loop
            // counter.
            final int star = i;
            starViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    selectedStar = star;
                    for (int j = 0; j < 5; j++) {
                        // Stars up to the tapped one take the image for that count. For example,
                        // tapping index 2 gives stars 0 to 2 ic_star3 and marks them selected,
                        // while stars 3 and 4 are only deselected and keep whatever image they
                        // had.
                        if (j <= star) {
                            if (starViews[j] != null) {

                                if (star==0) {
                                    starViews[j].setImageResource(R.drawable.ic_star1);

                                }

                                if (star==1) {
                                    starViews[j].setImageResource(R.drawable.ic_star2);

                                }

                                if (star==2) {
                                    starViews[j].setImageResource(R.drawable.ic_star3);

                                }

                                if (star==3) {
                                    starViews[j].setImageResource(R.drawable.ic_star4);

                                }

                                if (star==4) {
                                    starViews[j].setImageResource(R.drawable.ic_star5);

                                }
                                starViews[j].setSelected(true);
                            }
                        } else {
                            if (starViews[j] != null)
                                starViews[j].setSelected(false);
                        }
                    }
                    // A five-star tap goes straight to the store and closes the dialog without
                    // waiting for the positive button.
                    if (selectedStar == 4) {
                        StoreLauncher.openStore(getContext(), getContext().getPackageName());
                        dismiss();
                    }

                }
            });

        }

        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedStar == 4) {
                    StoreLauncher.openStore(getContext(), getContext().getPackageName());
                    dismiss();
                } else {
                    Toast.makeText(getContext()," Thank You For Your Support", Toast.LENGTH_LONG).show();
                    dismiss();
                }

            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_parse;
    }


}
