/*
 * Hosts the side menu as a horizontal row of panels. The row starts with a LeftMenuView, and the
 * listeners registered on that menu append further panels for settings, EPG, VOD lists and series.
 * A containers list mirrors the child views in order, so D-pad handling can look up the focused
 * panel and move focus to its neighbour, and onItemSelected trims both the list and the views
 * together. Channel, VOD and setting choices are published as EventBus messages. Locked VOD items
 * ask for a password before the movie-info dialog and before playback. A DelayTask hides the menu
 * after 8 seconds, and key presses and touches restart that countdown.
 */
package com.galtevel.playersuc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.Chan;
import com.galtevel.playersuc.model.ChanAndVodMessage;
import com.galtevel.playersuc.model.ChangeVedioLayout;
import com.galtevel.playersuc.model.DecodeMessage;
import com.galtevel.playersuc.model.Epg;
import com.galtevel.playersuc.model.EpgProgrammeInfo;
import com.galtevel.playersuc.model.MovieInfo;
import com.galtevel.playersuc.model.PwdInfo;
import com.galtevel.playersuc.model.RefashMessage;
import com.galtevel.playersuc.model.VodChan;
import com.galtevel.playersuc.model.VodChans;
import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.util.Constant;
import com.galtevel.playersuc.util.CountryUitl;
import com.galtevel.playersuc.util.DBManager;
import com.galtevel.playersuc.util.DelayTask;
import com.galtevel.playersuc.util.GToast;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.util.SP;
import com.galtevel.playersuc.util.ScreenUtil;
import com.galtevel.playersuc.widget.media.LeftMenuView;
import com.galtevel.playersuc.widget.media.OptionEntry;
import com.galtevel.playersuc.widget.media.VodChanViewNew;
import com.galtevel.playersuc.widget.media.VodMovieView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SUBMenuView extends LinearLayout {

    public static final String TAG = "SUBMenuView";
    private LeftMenuView menuView;
    private List<Chan> mChans;
    private Chan mchan;
    private VodChan mVodChan;
    private List<VodChan> mVodChans;
    /**
     * Panels in the same left-to-right order as the child views, with menuView at index 0. Every
     * addView of a panel is paired with containers.add, and every removal with containers.remove,
     * because focus moves resolve neighbours by their index here.
     */
    private List<Container> containers = new ArrayList<>();
    /**
     * Latest network request for movie info or credentials. Each new request overwrites it, and
     * onItemSelected disposes it when panels are trimmed.
     */
    private Disposable subscription;
    /**
     * Index into containers of the panel that show() focuses when a child already holds focus. It
     * is -1 until first set, and the D-pad and series handlers set it to 0 or 1.
     */
    private int mPosition = -1;
    private DelayTask visiableTask = new DelayTask();
    private LiveCacheView liveCacheView;
    private LiveChanEpgView liveChanEpgView;

    /**
     * Error handler for the credential lookup in requestMovieInfo; it only shows a network error
     * toast.
     */
    Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            GToast.show(R.string.network_error);
        }
    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        L.i("submenu onVisibilityChanged: " + visibility);
    }
    public SUBMenuView(Context context) {
        this(context, null);
    }

    public SUBMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SUBMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        initSubView();
    }

    /**
     * Builds the fixed-width, full-height menuView as the first panel and registers its three
     * listeners. Every later panel is added by those listeners, not here.
     */
    private void initSubView() {
        menuView = new LeftMenuView(getContext());
        final int menuWidth = getResources().getDimensionPixelSize(R.dimen.menu_width);
        menuView.setLayoutParams(new ViewGroup.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        containers.add(menuView);
        addView(menuView);

        menuView.setOnLeftMenuAction(new LeftMenuView.OnLeftMenuViewAction() {
            @Override
            public void onChanSelect(Chan chan, List<Chan> chans) {
                setVisibility(View.GONE);
                mChans = chans;
                mchan = chan;
                menuView.initChans(mchan, mChans);
                mVodChan = null;
                mVodChans = null;
                menuView.intiVodChans(null, null);
                sendEvent(chan);

            }

            @Override
            public void onVodSelect(VodChan chan) {
                setVisibility(View.GONE);
                onVodChanSelected(chan);

            }
        });

        menuView.setAddMenuListener(new LeftMenuView.AddSubMenu() {
            @Override
            public void addMenu(Container container) {
                L.e("menuView addMenu: " + container);
                containers.remove(container);
                removeView((View) container);
                containers.add(container);
                addView((View) container);

                if (container instanceof FontSetView) {
                    ((FontSetView) container).setOnitemClick(new FontSetView.OnItemClick() {
                        @Override
                        public void OnClick(final int position) {
                            // The font choice is posted 500 ms after the click, not at once,
                            // carrying the clicked position.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new RefashMessage(position));
                                }
                            }, 500);
                        }
                    });
                } else if (container instanceof DecodeSetView) {
                    ((DecodeSetView) container).setOnitemClick(new DecodeSetView.OnItemClick() {
                        @Override
                        public void OnClick(int position) {
                            EventBus.getDefault().post(new DecodeMessage(position));
                        }
                    });

                } else if (container instanceof ScreenSetView) {
                    ((ScreenSetView) container).setOnitemClick(new ScreenSetView.OnItemClick() {
                        @Override
                        public void OnClick(int position) {
                            EventBus.getDefault().post(new ChangeVedioLayout(position));
                        }
                    });
                } else if (container instanceof EPGSetView) {

                }
            }

            @Override
            public void addMenuView(Container container, List<List<Epg>> epgChannels) {
                L.i("epg data size : " + epgChannels.size());

                LiveCacheView liveCacheView = (LiveCacheView) container;

                containers.remove(container);
                removeView(liveCacheView);

                liveCacheView.setEPGData(epgChannels);
                addView(liveCacheView);
                containers.add(container);
                // The item action is attached only when there is EPG data, so an empty panel
                // reacts to no choice.
                if(epgChannels!=null&&epgChannels.size()>0){
                    liveCacheView.setAction(new LiveCacheView.Action() {
                        @Override
                        public void onItemChoose(final Epg epg) {
                            // The base URL comes from preferences. When it is empty, codeType
                            // "008" or "002" selects one default portal and any other codeType
                            // selects the other. The catch-up URL is then built from the chosen
                            // EPG entry, the stored credentials and the stored channel id.
                            String Xurl = SP.get("SUBXurl");
                            L.e("服务器获取的XURL：" + Xurl);
                            //当服务器没有请求到对应的XURL的时候
                            if (SP.get("codeType").equals("008") || SP.get("codeType").equals("002")) {
                                if (TextUtils.isEmpty(Xurl)) {
                                    Xurl = "http://portal-b.example:80/";
                                }
                            } else {
                                if (TextUtils.isEmpty(Xurl)) {
                                    Xurl = "http://portal-a.example:8000/";
                                }
                            }
                            L.e("判断需要的XURL：" + Xurl);
                            String url_will_play = ApiManager.creatCacheUpUrl(epg, Xurl,  SP.get("username_has", ""), SP.get("ah3&234N314VMW1", ""), Integer.parseInt(SP.get("channelId")));
                            long minute = (Long.decode(epg.getStop_timestamp()) - Long.decode(epg.getStart_timestamp())) / 60;

                            VodChan vodChan = new VodChan();
                            vodChan.setChannelUrl(url_will_play);
                            vodChan.setChannelTitle(epg.getTitle());
                            // Both the URL and this id parse the stored "channelId" string, so a
                            // missing or non-numeric value throws here.
                            vodChan.setChannelId(Long.parseLong(SP.get("channelId")));

                            // The catch-up item is published as type 1 with a VodChan, the same
                            // form onVodChanSelected uses. Live channels use type 0.
                            EventBus.getDefault().post(new ChanAndVodMessage(1, null, vodChan));
                        }

                        @Override
                        public void onFavorite() {

                        }

                        @Override
                        public void onBackClick() {
                        }

                        @Override
                        public void onLock() {

                        }
                    });
                }

            }

            @Override
            public void beforAdd() {
                onItemSelected(containers.indexOf(menuView));
            }
        });

        menuView.setAddVodListener(new LeftMenuView.AddSubMenuVod() {
            // These hold the series and live-EPG panels currently shown, so the next call of the
            // same kind can remove the old one first.
            VodSeriesView seriesView = null;
            LiveChanEpgView liveEpgView = null;
            @Override
            public void addLiveMenu(Container container, List<EpgProgrammeInfo> epgSeries) {
                L.e("显示epg的view：" + container);
                if(liveEpgView!=null){
                    removeView(liveEpgView);
                    containers.remove(liveEpgView);
                    liveEpgView=null;
                }
                // A null container or an empty programme list only clears the previous live-EPG
                // panel and adds nothing.
                if(container!=null&&epgSeries!=null&&epgSeries.size()>0){
                    liveEpgView = (LiveChanEpgView)container;
                    addView(liveEpgView);
                    containers.add(container);
                }
            }

            @Override
            public void addMenu(Container container, final VodChans vodChans) {
                VodChanViewNew vodChanView = (VodChanViewNew) container;
                addView(vodChanView);
                containers.add(container);
                vodChanView.setOnAction(new VodChanViewNew.OnAction() {
                    @Override
                    public void onItemClick(int adapterPosition) {
                        // The adapter position indexes vodChans.channels directly, so the adapter
                        // order must match that list.
                        onVodItemClick(vodChans.channels.get(adapterPosition));
                    }

                    @Override
                    public void onItemLongClick(int adapterPosition) {
                        showFavoriteAndLockDialog(vodChans.channels.get(adapterPosition),vodChanView);
                    }
                });
            }


            @Override
            public void addSeriesView(Container container, List<VodChan> vodChans) {
                if (container instanceof VodSeriesView){
                    if(seriesView!=null){
                        removeView(seriesView);
                        containers.remove(seriesView);
                        seriesView=null;
                    }

                    seriesView = (VodSeriesView) container;
                    addView(seriesView);
                    containers.add(container);
                    seriesView.setAction(new VodSeriesView.Action() {
                        @Override
                        public void onItemChoose(VodChan vodChan) {
                            // Setting 1 makes the next show() focus the panel at index 1 of
                            // containers.
                            mPosition = 1;
                            onVodChanChoose(vodChan);
                        }
                    });
                }

            }

            @Override
            public void beforAdd() {
                onItemSelected(containers.indexOf(menuView));
            }

            @Override
            public void beforAddSeries() {
                onItemSelected(containers.indexOf(menuView));
            }
        });
    }

    /**
     * Keeps panels 0 through position and drops the rest from both the views and containers, then
     * cancels any pending request. Example: with 4 children and position 1, removeViews(2, 2)
     * leaves two. A position of -1, from indexOf on a missing panel, removes every child and
     * empties the list.
     */
    private void onItemSelected(int position) {
        removeViews(position + 1, getChildCount() - position - 1);
        containers = containers.subList(0, position + 1);
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }

    }

    /**
     * Shows movie details in a dialog sized to 68% by 63.3% of the screen; at 1920x1080 that is
     * 1305x683. The info request starts before the dialog is shown and fills the view when it
     * returns. Enter, D-pad centre or the view's play action all start playback through
     * onVodChanChoose and close the dialog.
     */
    private void showFilmsInfoDialogN(final VodChan vodChan) {

        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);

        VodMovieView vodMovieView = new VodMovieView(getContext());
        requestMovieInfo(vodChan, vodMovieView);
        dialog.setContentView(vodMovieView);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout((int) (ScreenUtil.getScreenWidth() * 0.68), (int) (ScreenUtil.getScreenHeight() * 0.633));
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handle = false;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        handle = true;
                        onVodChanChoose(vodChan);
                        dialog.dismiss();
                    default:
                        break;
                }
                return handle;
            }
        });

        vodMovieView.setAction(new VodMovieView.Action() {
            @Override
            public void onPlay() {
                onVodChanChoose(vodChan);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * A locked item needs the password view to report onEnter before its details open. An unlocked
     * item opens them directly.
     */
    private void onVodItemClick(final VodChan vodChan) {
        if (vodChan.isLock) {
            final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);

            LockPasswordView lockPasswordView = new LockPasswordView(getContext());
            dialog.setContentView(lockPasswordView);
            dialog.show();

            lockPasswordView.setAction(new LockPasswordView.Action() {
                @Override
                public void onEnter() {
                    L.d("on enter");
                    dialog.dismiss();
                    showFilmsInfoDialogN(vodChan);
                }
            });

        } else {
            showFilmsInfoDialogN(vodChan);
        }


    }

    /**
     * The dialog starts with the item's current favorite and lock flags. Its choices are applied
     * by FavoriteLockAction to this item and redrawn in the given list view.
     */
    private void showFavoriteAndLockDialog(VodChan vodChan,VodChanViewNew vodChanViewNew){
        FavoriteLockDialog favoriteLockDialog = new FavoriteLockDialog(getContext(),vodChan.isFavorite,vodChan.isLock);
        favoriteLockDialog.show();
        favoriteLockDialog.setOnItemClick(new FavoriteLockAction(this,vodChan, vodChanViewNew));
    }



    /**
     * Uses the stored username and password when both are present. Otherwise it first looks them
     * up by the stored activation code, saves them, and then requests the movie info. A null reply
     * from the lookup leaves the dialog without data.
     */
    private void requestMovieInfo(VodChan vodChan, VodMovieView vodMovieView) {
        String active_code = SP.get("active_code");
        String active_password = SP.get("ah3&234N314VMW1", "");
        String username = SP.get("username_has", "");
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(active_password)) {
            getMovieInfomation(username, active_password, vodChan, vodMovieView);
        } else {
            subscription = ApiManager.getCodePwd(active_code).subscribe(new Consumer<PwdInfo>() {
                @Override
                public void accept(PwdInfo pwdInfo) throws Exception {
                    if (pwdInfo != null) {
                        SP.put("username_has", pwdInfo.getCodename());
                        SP.put("ah3&234N314VMW1", pwdInfo.getCodepass());
                        getMovieInfomation(pwdInfo.getCodename(), pwdInfo.getCodepass(), vodChan, vodMovieView);
                    }
                }
            }, errorConsumer);

        }

    }


    private void getMovieInfomation(String username, String password, final VodChan vodChan, final VodMovieView vodMovieView) {

        // The VOD id is the channel's Long id narrowed to int.
        subscription = ApiManager.getXtreamMovieInfo(username, password, "get_vod_info", vodChan.channelId.intValue())
                .subscribe(new Consumer<MovieInfo>() {
                    @Override
                    public void accept(MovieInfo movieInfo) throws Exception {
                        // The reply is tagged with the chosen channel and its title before the
                        // view receives it, so the view's play action can refer back to this item.
                        movieInfo.setVodChan(vodChan);
                        movieInfo.setMovieName(vodChan.channelTitle);
                        vodMovieView.setData(movieInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GToast.show(R.string.network_error);
                    }
                });
    }

    public void loadToPosition() {
        if (menuView != null) {
            menuView.loadToPosition();
        }
    }

    /**
     * Schedules hiding 8000 ms later through visiableTask, the same task that cancelHide and hide
     * cancel.
     */
    public void delayHide() {
        visiableTask.cancelAndDelayRun(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 8 * 1000);
    }

    public void cancelHide() {
        visiableTask.cancel();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        delayHide();
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Showing a menu that is already visible does nothing, not even restarting the countdown.
     */
    public void show() {
        if (getVisibility() == View.VISIBLE) {
            return;
        }

        setVisibility(VISIBLE);
        delayHide();
        View v = getFocusedChild();
        L.i("SUBMenuView position : " + mPosition + " v is " + v);
        // With no focused child, the last panel in containers gets focus.
        if (v == null) {
            containers.get(containers.size() - 1).getFocus();
        } else {
            // mPosition is clamped so it names an existing panel: -1 becomes 0, and 1 or more
            // becomes 0 when only menuView remains. It is also forced to 0 when
            // Constant.focusPosition is 1 and a VOD item is current.
            if (mPosition == -1) {
                mPosition = 0;
            }
            if (getChildCount() == 1 && mPosition >= 1) {
                mPosition = 0;
            }
            if (Constant.focusPosition == 1 && mVodChan != null) {
                mPosition = 0;
            }
            L.i("SUBMenuView position-- : " + mPosition);
            containers.get(mPosition).getFocus();
        }


    }

    public void hide() {
        visiableTask.cancel();
        setVisibility(View.GONE);
    }

    public OptionEntry getOptionData() {
        if (menuView != null) {
            return menuView.getOptionsData();
        }
        return null;
    }

    public void loadOptionPosition(int position) {
        if (menuView != null) {
            menuView.setOptionPosition(position);
        }
    }

    /**
     * Sets the current live channel and list without posting an event, unlike onUp, onDown and
     * onSelect.
     */
    public void initChans(Chan chan, List<Chan> chans) {
        this.mchan = chan;
        this.mChans = chans;
        menuView.initChans(chan, chans);
    }

    public void initVodChans(VodChan vodChan, List<VodChan> vodChans) {
        this.mVodChan = vodChan;
        this.mVodChans = vodChans;
        menuView.intiVodChans(vodChan, vodChans);
    }


    /**
     * Steps to the previous live channel and wraps from the first to the last. Example: with 5
     * channels, index 3 goes to 2 and index 0 goes to 4. If the current channel is not in the
     * list, nothing happens.
     */
    public void onUp() {
        if (mChans == null || mchan == null) {
            return;
        }

        int index = mChans.indexOf(mchan);
        L.i("mChans.size :" + mChans.size() + "current index : " + index);
        if (index == -1) {
            return;
        } else if (index > 0 && index < mChans.size()) {
            mchan = mChans.get(index - 1);
        } else {
            mchan = mChans.get(mChans.size() - 1);
        }
        menuView.initChans(mchan, mChans);
        sendEvent(mchan);
    }

    /**
     * Steps to the next channel and wraps from the last to the first. Example: with 5 channels,
     * index 4 goes to 0.
     */
    public void onDown() {
        if (mChans == null || mchan == null) {
            return;
        }

        int index = mChans.indexOf(mchan);
        L.i("mChans.size :" + mChans.size() + "current index : " + index);
        if (index == -1) {
            return;
        } else if (index < mChans.size() - 1 && index >= 0) {
            mchan = mChans.get(index + 1);
        } else {
            mchan = mChans.get(0);
        }
        menuView.initChans(mchan, mChans);
        sendEvent(mchan);
    }

    /**
     * Remembers the title under "last_channel" and publishes the channel as message type 0.
     */
    private void sendEvent(Chan chan) {
        SP.put("last_channel", chan.channelTitle);
        EventBus.getDefault().post(new ChanAndVodMessage(0, chan, null));
    }

    /**
     * number is 1-based, so 3 selects mChans.get(2). Zero, negative or values past the list size
     * are ignored.
     */
    public void onSelect(int number) {
        if (mChans == null) {
            return;
        }
        if (number <= 0 || number > mChans.size()) {
            return;
        }
        mchan = mChans.get(number - 1);
        menuView.initChans(mchan, mChans);
        sendEvent(mchan);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        L.i("SUBMenuView dispatchKeyEvent KeyEventCode : " + event.getKeyCode());
        onKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                L.i("SubMenuView KeyEvent LEFT & containers.size : " + containers.size());
                if (!CountryUitl.isAr(getContext())){
                    View focused = getFocusedChild();
                    if ((focused != null) && (focused instanceof Container)) {
                        mPosition = 0;
                        // With only menuView present, LEFT goes to default handling. Otherwise
                        // focus moves to the panel after the focused one and the key is consumed.
                        // On the last panel it falls through to super.
                        if((focused instanceof LeftMenuView) && getChildCount() == 1){
                            return super.dispatchKeyEvent(event);
                        }else{
                            mPosition = 1;
                            int index = containers.indexOf(focused);
                            if (index >= 0 && index < containers.size() - 1) {
                                containers.get(index + 1).getFocus();
                                return true;
                            }
                        }
                    }
                }else{
                    View focused = getFocusedChild();
                    if ((focused != null) && (focused instanceof Container)) {
                        if((focused instanceof LeftMenuView) && getChildCount() == 1){
                            mPosition = 0;
                            return super.dispatchKeyEvent(event);
                        }else{
                            // Every path in this branch returns the default dispatch, so LEFT
                            // never leaves a series panel here.
                            if(focused instanceof VodSeriesView){
                                mPosition = 1;
                                VodSeriesView vodSeriesView = (VodSeriesView) focused;
                                int seasonPos = vodSeriesView.getGvPosition();
                                int episodePos = vodSeriesView.getRvFocusedPos();
                                if ((seasonPos == 0) || (seasonPos == 6) || (seasonPos == 12) ||(seasonPos == 18)){
                                    if((episodePos == -1) || (episodePos == 0)){
                                        return super.dispatchKeyEvent(event);
                                    }else {
                                        return super.dispatchKeyEvent(event);
                                    }
                                }else{
                                    return super.dispatchKeyEvent(event);
                                }
                            }else if(focused instanceof LiveCacheView){
                                // At the first row, or with no row focused (position 0 or below),
                                // focus returns to the previous panel and the key is consumed.
                                // Otherwise setRV is called and the key continues to default
                                // handling.
                                liveCacheView = (LiveCacheView)focused;
                                int focusedPos = liveCacheView.getRvFocusedPos();
                                L.i("current epg rv id:"+focusedPos);
                                // onItemSelected(index) keeps the current panel and drops only the
                                // ones after it. Example: with [menu, cache, X] and index 1, focus
                                // goes to menu and X is removed.
                                if(focusedPos<=0){
                                    int index = containers.indexOf(focused);
                                    L.e("当前焦点所在View的索引 index："+index);
                                    if (index > 0) {
                                        containers.get(index - 1).resumeFocus();
                                        onItemSelected(index);
                                    }
                                    return true;
                                }else {
                                    liveCacheView.setRV();
                                }
                            }else if(focused instanceof LiveChanEpgView){
                                liveChanEpgView = (LiveChanEpgView)focused;
                                L.i("LiveChanEpgView isFocused: "+liveChanEpgView.isFocused());
                                // The previous-panel move happens only when the live-EPG view
                                // itself holds focus. Otherwise the key goes to default handling.
                                if(liveChanEpgView.isFocused()){
                                    int index = containers.indexOf(focused);
                                    L.e("当前焦点所在View的索引 index："+index);
                                    if (index > 0) {
                                        containers.get(index - 1).resumeFocus();
                                        onItemSelected(index);
                                    }
                                    return true;
                                }
                            }
                            return super.dispatchKeyEvent(event);
                        }
                    }

                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                // BACK hides the menu and is consumed, without cancelling the pending hide task.
                setVisibility(View.GONE);
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // In the Arabic layout, RIGHT focuses the panel after the focused one but still
                // falls through to default handling at the end.
                L.i("SubMenuView KeyEvent RIGHT & containers.size : " + containers.size());
                //阿语版
                if (CountryUitl.isAr(getContext())){
                    L.e("************SubMenuView KeyEvent RIGHT getFocusedChild*************");
                    View focused = getFocusedChild();
                    L.e("SubMenuView KeyEvent RIGHT View: "+focused+" , "+(focused instanceof Container));
                    if ((focused != null) && (focused instanceof Container)) {
                        mPosition = 0;
                        L.e("SubMenuView KeyEvent RIGHT getChildCount: "+getChildCount()+" , "+(focused instanceof LeftMenuView));
                        if((focused instanceof LeftMenuView) && getChildCount() == 1){
                            //只有一级菜单，直接返回super.dispatchKeyEvent
                            return super.dispatchKeyEvent(event);
                        }else{
                            mPosition = 1;
                            //不只是一级菜单
                            int index = containers.indexOf(focused);
                            L.e("要跳转的View的索引AA："+index+" < "+containers.size());
                            if (index >= 0 && index < containers.size() - 1) {
                                //正常范围类
                                L.e("设置下一个View获得焦点：");
                                containers.get(index + 1).getFocus();
                            }
                        }
                    }
                }else{
                    View focused = getFocusedChild();
                    if ((focused != null) && (focused instanceof Container)) {
                        if((focused instanceof LeftMenuView) && getChildCount() == 1){
                            //只有一级菜单，直接返回super.dispatchKeyEvent
                            mPosition = 0;
                            return super.dispatchKeyEvent(event);
                        }else{
                            //不只是一级菜单
                            if(focused instanceof VodSeriesView){
                                // In a series panel, RIGHT leaves the panel only when the season
                                // position is 0, 6, 12 or 18 and the episode position is -1 or 0.
                                // Every other combination stays inside the panel through default
                                // handling.
                                mPosition = 1;
                                VodSeriesView vodSeriesView = (VodSeriesView) focused;
                                int seasonPos = vodSeriesView.getGvPosition();
                                int episodePos = vodSeriesView.getRvFocusedPos();
                                if ((seasonPos == 0) || (seasonPos == 6) || (seasonPos == 12) ||(seasonPos == 18)){
                                    if((episodePos != -1) && (episodePos != 0)){
                                        //当集数选项不为第一项，由集数选项跳转到剧集选项
                                        return super.dispatchKeyEvent(event);
                                    }

                                }else{
                                    //由剧集选项跳转到相应季选项
                                    return super.dispatchKeyEvent(event);
                                }


                            }
                            // Focus moves back to the previous panel, and only panels after the
                            // current one are dropped. With index 0 nothing moves and the key goes
                            // to default handling.
                            mPosition = 0;
                            //其他组件
                            int index = containers.indexOf(focused);
                            L.e("要跳转的View的索引："+index);
                            if (index > 0) {
                                containers.get(index - 1).resumeFocus();
                                onItemSelected(index);
                                return true;
                            }
                        }
                    }

                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * D-pad, centre, menu and back keys normally restart the countdown. While menuView's root menu
     * position is 4, the same keys cancel it instead and report false, so the menu stays open. Any
     * other key leaves the countdown as it is.
     */
    private boolean isHandleKeyCode(int keyCode) {
        boolean handle = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                handle = true;
                break;
            default:
                break;
        }
        if (handle && menuView != null && menuView.getRootMenuPosition() == 4) {
            cancelHide();
            return false;
        }

        return handle;
    }

    private void onKeyEvent(KeyEvent event) {
        if (isHandleKeyCode(event.getKeyCode())) {
            delayHide();
        }
    }


    /**
     * The menu hides before any password check, so a locked item shows its password dialog over
     * the player.
     */
    private void onVodChanChoose(final VodChan vodChan) {
        this.setVisibility(View.GONE);
        if (vodChan.isLock) {
            final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);

            LockPasswordView lockPasswordView = new LockPasswordView(getContext());
            dialog.setContentView(lockPasswordView);
            dialog.show();

            lockPasswordView.setAction(new LockPasswordView.Action() {
                @Override
                public void onEnter() {
                    dialog.dismiss();
                    onVodChanSelected(vodChan);
                }
            });
        } else {
            onVodChanSelected(vodChan);
        }


    }

    /**
     * Switches the selection from live to VOD. The live list is cleared, and the sibling list is
     * loaded from the database by category. A type of "movie" loads movies and any other type
     * loads series, and a null type throws at equals.
     */
    private void onVodChanSelected(VodChan vodChan) {
        SP.put("last_channel", vodChan.channelTitle);

        mchan = null;
        mChans = null;
        menuView.initChans(null, null);

        mVodChan = vodChan;
        String channelType = vodChan.getChannelType();
        mVodChans = channelType.equals("movie") ? DBManager.getVodChanList(vodChan.getCatId().longValue(), "movie") : DBManager.getVodChanList(vodChan.getCatId().longValue(), "series");

        menuView.intiVodChans(mVodChan, mVodChans);

        // Published as type 1 with the VodChan, matching the catch-up path.
        EventBus.getDefault().post(new ChanAndVodMessage(1, null, vodChan));
    }

    /**
     * Hides the menu and removes every child view, including menuView.
     */
    private void refreshViews() {
        setVisibility(View.GONE);
        removeAllViews();

    }
}
