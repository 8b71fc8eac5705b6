/*
 * Builds a film info panel in code: a poster ImageView beside a vertical column of title, length,
 * plot and a Play button. setData fills the texts and starts a fetch of the poster bitmap on the
 * io scheduler, delivering it on the main thread, and onDetachedFromWindow disposes that fetch.
 * Play clicks go to the Action listener, if one is set.
 */
package com.galtevel.playersuc.widget.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.MovieInfo;
import com.galtevel.playersuc.net.getAgentInfo;

import java.util.concurrent.Callable;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A film's info for its dialog: poster (fetched off the main thread), title, length, plot and a Play button.
 * setData fills it when the info arrives.
 */
public class VodMovieView extends LinearLayout {
    private final ImageView poster;
    private final TextView title, length, plot;
    private final Button play;
    private Action action;
    private Disposable posterLoad;

    public VodMovieView(Context context) {
        super(context);
        setBackgroundColor(0xF0101820);
        // Sixteen density-independent pixels in device pixels, truncated; at density 2.0 that is
        // 32.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        poster = new ImageView(context);
        poster.setScaleType(ImageView.ScaleType.FIT_START);
        // Weights 1 and 2 over zero widths split the row one third poster, two thirds info.
        addView(poster, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        info.setPadding(pad, 0, 0, 0);
        addView(info, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        title = text(info, 22);
        length = text(info, 16);
        plot = text(info, 16);
        // Zero height with weight 1 lets the plot take the column's spare height, which pushes
        // Play to the bottom.
        plot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        play = new Button(context);
        play.setText(R.string.play);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) action.onPlay();
            }
        });
        info.addView(play);
    }

    private TextView text(LinearLayout parent, int sp) {
        TextView view = new TextView(getContext());
        // setTextSize with one argument takes scaled pixels, so the numbers passed in are sp.
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        parent.addView(view);
        return view;
    }

    public void setData(MovieInfo movieInfo) {
        title.setText(movieInfo.getMovieName());
        // Without an info block only the title changes; length, plot and poster keep what they
        // showed before.
        if (movieInfo.info != null) {
            length.setText(movieInfo.info.duration);
            plot.setText(movieInfo.info.plot);
            final String url = movieInfo.info.movie_image;
            if (!TextUtils.isEmpty(url)) {
                posterLoad = Maybe.fromCallable(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        // Runs on an io thread; if it returns null the Maybe completes without a
                        // value and the poster stays as it was.
                        return getAgentInfo.getURLimage(url);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        poster.setImageBitmap(bitmap);
                    }
                });
            }
        }
        // Puts focus on Play so the remote's OK starts the film once the info is shown.
        play.requestFocus();
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the fetch so a bitmap that arrives after the view leaves the window is not set on
        // it.
        if (posterLoad != null) posterLoad.dispose();
    }

    public interface Action {
        void onPlay();
    }
}
