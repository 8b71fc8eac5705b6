/*
 * request() zips five API calls, so saving starts only after all five have answered, and any one
 * failure fails the whole batch. The outcome is posted as a SyncEvent that this same activity
 * receives. Success opens the player, and failure shows a Retry button that runs request() again.
 */
package com.galtevel.playersuc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtevel.playersuc.base.BaseActivity;
import com.galtevel.playersuc.model.CatList;
import com.galtevel.playersuc.model.CatSeriesList;
import com.galtevel.playersuc.model.Chans;
import com.galtevel.playersuc.model.VodChans;
import com.galtevel.playersuc.model.event.SyncEvent;
import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.util.DBManager;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.util.SP;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function5;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads the live categories and channels, the film categories, the series and the films and
 * episodes of the stored code into the database, reports with a SyncEvent, then opens MainActivity.
 */
public class RequestAllChanActivity extends BaseActivity {

    private ProgressBar pb;
    private TextView tvMsg;
    private Button btnRetry;
    /**
     * The running download chain; onDestroy disposes it.
     */
    private Disposable mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_all_chan);
        pb = findViewById(R.id.pb);
        tvMsg = findViewById(R.id.tv_msg);
        btnRetry = findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
        // Registered before the first request, so the SyncEvent it posts has a receiver.
        EventBus.getDefault().register(this);
        request();
    }

    private void request() {
        // Each attempt resets the screen to its loading state and hides Retry.
        pb.setVisibility(View.VISIBLE);
        tvMsg.setText(R.string.loading_lists);
        btnRetry.setVisibility(View.GONE);
        // All five calls use the same stored active code.
        String code = SP.get("active_code");
        // zip waits for one reply from each call and combines them in this order, so a failure in
        // any call skips the save.
        mSubscription = Observable.zip(ApiManager.getLiveCatList(code), ApiManager.getAllLiveChanList(code),
                ApiManager.getVodCatList(code), ApiManager.getSeriesCatList(code), ApiManager.getAllVodChanList(code),
                // the replies arrive on the main thread: the saving is handed on to io
                new Function5<CatList, Chans, CatList, CatSeriesList, VodChans, Runnable>() {
                    @Override
                    public Runnable apply(final CatList live, final Chans chans, final CatList vod,
                                          final CatSeriesList series, final VodChans vodChans) {
                        // The save is wrapped in a Runnable so zip only collects the replies and
                        // does no database work.
                        return new Runnable() {
                            @Override
                            public void run() {
                                DBManager.saveAll(live.data, chans.data, vod.data, series.data, vodChans.channels);
                            }
                        };
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Runnable, Boolean>() {
                    @Override
                    public Boolean apply(Runnable save) {
                        // An exception thrown while saving goes to the error consumer, which then
                        // reports SYNC_FAILED.
                        save.run();
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ok) {
                        // Success is posted as an event rather than handled here, so onSyncEvent
                        // handles success and failure in one place.
                        EventBus.getDefault().post(new SyncEvent(SyncEvent.SYNC_SUCCESS));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable, "download failed");
                        EventBus.getDefault().post(new SyncEvent(SyncEvent.SYNC_FAILED));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(SyncEvent event) {
        if (event.isSuccess()) {
            // finish() takes this screen off the back stack, so Back in the player does not come
            // back to the download.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            pb.setVisibility(View.GONE);
            tvMsg.setText(R.string.check_network);
            btnRetry.setVisibility(View.VISIBLE);
            // Focus goes to Retry so the remote can press it straight away.
            btnRetry.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mSubscription != null) {
            // Disposing stops the chain, so a late reply neither saves nor posts an event.
            mSubscription.dispose();
        }
        super.onDestroy();
    }
}
