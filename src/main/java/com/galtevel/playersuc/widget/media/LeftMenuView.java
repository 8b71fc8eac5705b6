/*
 * Builds the vertical left-hand menu of the player and drives its D-pad focus. A root row of six
 * sections (live, films, catch-up, favourites, settings, search) sits on top, and choosing one
 * appends an option row, a list, or both below it, while side panels are handed to the AddSubMenu
 * and AddSubMenuVod callbacks. The containers list mirrors the child views in order, so
 * onItemSelected trims both together before a section or category is rebuilt. Channel, category
 * and VOD data are read from DBManager on the RxJava io scheduler and rendered on the main thread,
 * and the shared subscription field holds the latest such load. Final choices leave the view
 * through OnLeftMenuViewAction, after a password dialog for locked items.
 */
package com.galtevel.playersuc.widget.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtevel.playersuc.LoginActivity;
import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.model.CatSeries;
import com.galtevel.playersuc.model.CatUtils;
import com.galtevel.playersuc.model.Chan;
import com.galtevel.playersuc.model.ChanContainer;
import com.galtevel.playersuc.model.Epg;
import com.galtevel.playersuc.model.EpgProgrammeInfo;
import com.galtevel.playersuc.model.Listings;
import com.galtevel.playersuc.model.Menu;
import com.galtevel.playersuc.model.MovieInfo;
import com.galtevel.playersuc.model.PwdInfo;
import com.galtevel.playersuc.model.RefashEPGMessage;
import com.galtevel.playersuc.model.UserInfo;
import com.galtevel.playersuc.model.VersionInfo;
import com.galtevel.playersuc.model.VodChan;
import com.galtevel.playersuc.model.VodChanContainer;
import com.galtevel.playersuc.model.VodChans;
import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.util.Constant;
import com.galtevel.playersuc.util.DBManager;
import com.galtevel.playersuc.util.GToast;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.util.SP;
import com.galtevel.playersuc.util.ScreenUtil;
import com.galtevel.playersuc.widget.AutoStartView;
import com.galtevel.playersuc.widget.Container;
import com.galtevel.playersuc.widget.DaysRemainingView;
import com.galtevel.playersuc.widget.DecodeSetView;
import com.galtevel.playersuc.widget.EPGSetView;
import com.galtevel.playersuc.widget.FavoriteLockDialog;
import com.galtevel.playersuc.widget.FontSetView;
import com.galtevel.playersuc.widget.LiveCacheView;
import com.galtevel.playersuc.widget.LiveChanEpgView;
import com.galtevel.playersuc.widget.LockPasswordView;
import com.galtevel.playersuc.widget.MenuView;
import com.galtevel.playersuc.widget.OptionsView;
import com.galtevel.playersuc.widget.RootMenuView;
import com.galtevel.playersuc.widget.ScreenSetView;
import com.galtevel.playersuc.widget.SoftwareUpdateView;
import com.galtevel.playersuc.widget.UseTutorialView;
import com.galtevel.playersuc.widget.VodSeriesView;
import com.github.mmin18.widget.FlexLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements Container itself so the enclosing screen can call getFocus and resumeFocus on the
 * whole menu; updateView, getSelection and hideIndicator do nothing here, and getSelection always
 * returns 0.
 */
public class LeftMenuView extends LinearLayout implements Container{
    public static final String TAG = "LeftMenuView";
    /**
     * Index of the chosen root section, matching the switch in onMenuSelect: 0 live, 1 films, 2
     * catch-up, 3 favourites, 4 settings, 5 search. dispatchKeyEvent, resumeFocus, getOptionsData
     * and setOptionPosition all branch on it.
     */
    public int rootMenuPosition = 0;
    /**
     * Channel currently playing, set by initChans or by a selection; getCategoryPosition and
     * addChansView use it to preselect its category and row.
     */
    private Chan mchan;
    /**
     * The list the playing channel came from; addChansView compares its first channel id with a
     * new list to tell whether it is the same category.
     */
    private List<Chan> mChans;
    private List<VodChan> mVodChans;
    /**
     * Index into containers of the row that should take focus: 0 root menu, 1 option row, 2 list.
     * getFocus reads it, and the key handling and list builders keep it in step.
     */
    private int innerPosition = 0;
    private RootMenuView menuView;
    private AddSubMenu subMenu;
    /**
     * Live categories sorted by name, cached after the first load so that later visits to the live
     * section skip the database.
     */
    private List<Cat> category;
    /**
     * Categories behind the option row of the films or catch-up section; each of those sections
     * rebuilds it when it is opened.
     */
    private List<Cat> vodCategroy;
    private List<Integer> categroyUpdate = new ArrayList<>();
    /**
     * Index into category shown on the live option row; left and right wrap around at both ends.
     */
    private int currentId = 0;
    private OptionsView optionsView;
    private OnLeftMenuViewAction onAction;
    /**
     * Handle for catch-up EPG and credential requests, kept apart from subscription so that
     * selecting another catch-up channel cancels only these.
     */
    private Disposable mDisposition;

    /**
     * Parallel to the child views, one Container per row in the same order. onItemSelected cuts
     * both at the same index, so every addView must be paired with containers.add in the same
     * order.
     */
    private List<Container> containers = new ArrayList<>();
    /**
     * isInEditMode is true in a layout preview, where the database is not read and this stays
     * null.
     */
    private UserInfo userInfo = isInEditMode() ? null : DBManager.getUserInfo();
    AddSubMenuVod addVodDetail;
    private VodChan mVodChan;
    /**
     * Index into the catch-up categories; it is kept between visits and reset to 0 when the list
     * has shrunk below it.
     */
    int vodCacheUpCurrentId = 0;
    /**
     * Index into vodCategroy for the films section: 0 is Films and 1 is Series.
     */
    private int vodCurrentId = 0;

    public LeftMenuView(Context context) {
        this(context, null);
    }

    public LeftMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setAddMenuListener(AddSubMenu subMenu){
        this.subMenu = subMenu;
    }
    public void setAddVodListener(LeftMenuView.AddSubMenuVod subMenu){
        this.addVodDetail = subMenu;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // The root menu is built once here; every section is added later below it.
        initRootMenu();
    }

    private void initRootMenu() {
        List<Menu> menus = new ArrayList<>();
        // Six entries in fixed order; the position each one gets is the section number that
        // onMenuSelect switches on.
        menus.add(getMenu(R.string.live_channels,R.drawable.live_normal,R.drawable.live_select,R.drawable.live_focus));
        menus.add(getMenu(R.string.vod_films,R.drawable.vod_normal,R.drawable.vod_select,R.drawable.vod_focus));
        menus.add(getMenu(R.string.catch_up,R.drawable.catchup_normal,R.drawable.catchup_select,R.drawable.catchup_focus));
        menus.add(getMenu(R.string.favorite,R.drawable.favorite_normal,R.drawable.favorite_select,R.drawable.favorite_focus));
        menus.add(getMenu(R.string.settings,R.drawable.settings_normal,R.drawable.settings_select,R.drawable.settings_focus));
        menus.add(getMenu(R.string.search,R.drawable.search_normal,R.drawable.search_select,R.drawable.search_focus));

        menuView = new RootMenuView(getContext());
        menuView.setMenu(menus);
        menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The root menu is always containers index 0, the only row that onItemSelected keeps when
        // a section is chosen.
        containers.add(menuView);
        addView(menuView);

        menuView.setOnMenuListener(new RootMenuView.OnMenuListener() {
            @Override
            public void onMenuClick(int position) {
                L.i("onItemClick");
                // A click rebuilds the section in the same way as moving onto it.
                onMenuSelect(position);
            }


            @Override
            public void onMenuSelect(int position) {
                // Clears the side panel first, then removes every row below the root menu before
                // the chosen section adds its own.
                if(subMenu != null){
                    subMenu.beforAdd();
                }
                onItemSelected(containers.indexOf(menuView));
                rootMenuPosition = position;
                // Focus restarts on the root menu for the new section.
                innerPosition = 0;
                L.i("LeftMenu listene onFouceChange position : " + rootMenuPosition);
                switch (position){
                    case 0://直播
                       // 200 is the parent id passed to DBManager.getCats for the live categories.
                       addLiveOptionsView(200);
                        break;
                    case 1://影视
                       addVodView();
                        break;
                    case 2://回看
                        addVodViewCacheUp();
                        break;
                    case 3://我喜欢
                        addFavoriteView();
                        break;
                    case 4://设置
                        addSettingsView();
                        break;
                    case 5://搜索
                        addSearchView();
                        break;
                }
            }

        });
    }

    private void addLiveOptionsView(long parentId) {
        // Uses the cached sorted list when it has entries; otherwise loads, sorts and caches it
        // before building the rows.
        if(category != null && category.size() > 0){
            addLiveOptionsView(category);
        }else{
            // The load runs on the io thread, and the callback on the main thread adds views; the
            // handle becomes subscription, so choosing another section disposes it.
            subscription = Observable.just(parentId)
                    .flatMap(new Function<Long, ObservableSource<List<Cat>>>() {
                        @Override
                        public ObservableSource<List<Cat>> apply(Long aLong) throws Exception {
                            return Observable.just(DBManager.getCats(aLong));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Cat>>() {
                        @Override
                        public void accept(List<Cat> cats) throws Exception {
                            // Sorted once, so the cached category order matches what the option
                            // row shows on every later visit.
                            List<Cat> categroySort = sortByATZ(cats);
                            category = categroySort;
                            addLiveOptionsView(categroySort);
                        }
                    }, emptyAction);
        }
    }

    private void addLiveOptionsView(final List<Cat> cats) {
        // Starts on the category of the playing channel, or 0. cats must not be empty, since
        // cats.get(currentId) runs next.
        currentId = getCategoryPosition(cats);
        L.i("currentID : " + currentId);

        // One OptionsView is reused across sections; it is re-added after onItemSelected has
        // removed it from the layout.
        if(optionsView == null){
            optionsView = new OptionsView(getContext());
        }
        optionsView.setOption(cats.get(currentId).getCategoryName());
        optionsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen._56dp)));
        addView(optionsView);
        containers.add(optionsView);
        // Builds the channel list for the start category asynchronously; it is appended below the
        // option row when the load finishes.
        addLiveOptionAndChansView(currentId,cats);

        optionsView.setOptionListener(new OptionsView.OptionListener() {
            @Override
            public void OnLeftOption() {
                // Wraps from the first category to the last: with 5 categories, currentId 0
                // becomes 5 and then 4 after the decrement.
                if(currentId < 1){
                    currentId = cats.size();
                }
                currentId--;
                optionsView.setOption(cats.get(currentId).getCategoryName());
                // Drops the old channel list and cancels its pending load before requesting the
                // new one.
                onItemSelected(containers.indexOf(optionsView));
                addLiveOptionAndChansView(currentId,cats);
            }

            @Override
            public void OnRightOption() {
                // Wraps from the last category to the first: with 5 categories, currentId 4 is
                // above 3, so it becomes -1 and then 0.
                if(currentId > cats.size()-2){
                    currentId = -1;
                }
                currentId++;
                optionsView.setOption(cats.get(currentId).getCategoryName());
                onItemSelected(containers.indexOf(optionsView));
                addLiveOptionAndChansView(currentId,cats);
            }
        });
    }

    private void addLiveOptionAndChansView(final int position,List<Cat> cats) {
        // Reads the channels of the category at position on the io thread and adds the list on the
        // main thread; a later onItemSelected disposes this handle, so a stale result does not add
        // a row.
        subscription = Observable.just(cats.get(position).getCategoryId().intValue())
                .flatMap(new Function<Integer, ObservableSource<List<Chan>>>() {
                    @Override
                    public ObservableSource<List<Chan>> apply(Integer catId) throws Exception {
                        return Observable.just(DBManager.getChans(catId.intValue()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Chan>>() {
                    @Override
                    public void accept(List<Chan> chans) throws Exception {
                        L.i("asyn show");
                        addChansView(chans,cats.get(position));
                    }
                },emptyAction);
    }

    private void addVodView() {
        // -1 means no film or series is playing, so neither branch below matches and vodCurrentId
        // keeps its last value.
        long parentId = -1;
        if(mVodChan != null){
            parentId = getParentIdPositions();
            L.i("current parent position:" + parentId);
        }
        // A playing item whose parent id is 201 starts on the Series entry at index 1, and one
        // with 202 starts on Films at index 0; any other parent id keeps the previous index.
        if(parentId == 201) {
            vodCurrentId = 1;
        } else if(parentId == 202) {
            vodCurrentId = 0;
        }

        // Two fixed entries; their parent ids, 202 and 201, decide in getVodData whether movie
        // categories or series categories are listed.
        vodCategroy = new ArrayList<>();
        vodCategroy.add(new Cat(2L, "Films", 202L, false, false));
        vodCategroy.add(new Cat(1L, "Series", 201L, false, false));
        if (optionsView == null) {
            optionsView = new OptionsView(getContext());
        }
        optionsView.setOption(vodCategroy.get(vodCurrentId).getCategoryName());
        optionsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen._56dp)));
        addView(optionsView);
        containers.add(optionsView);
        getVodData(vodCurrentId,vodCategroy);
        optionsView.setOptionListener(new OptionsView.OptionListener() {
            @Override
            public void OnLeftOption() {
                // Same wrap-around as the live row; with two entries, left from 0 goes to 1 and
                // right from 1 goes to 0.
                if (vodCurrentId < 1) {
                    vodCurrentId = vodCategroy.size();
                }
                // Cancels the pending load and clears the VOD side panel before switching, only
                // when that panel host is set.
                if (addVodDetail != null){
                    if (subscription != null){
                        subscription.dispose();
                        subscription = null;
                    }
                    addVodDetail.beforAdd();
                }
                vodCurrentId--;
                optionsView.setOption(vodCategroy.get(vodCurrentId).getCategoryName());
                onItemSelected(containers.indexOf(optionsView));
                getVodData(vodCurrentId, vodCategroy);
            }

            @Override
            public void OnRightOption() {
                if (vodCurrentId > vodCategroy.size() - 2) {
                    vodCurrentId = -1;
                }
                if (addVodDetail != null){
                    if (subscription != null){
                        subscription.dispose();
                        subscription = null;
                    }
                    addVodDetail.beforAdd();
                }
                vodCurrentId++;
                optionsView.setOption(vodCategroy.get(vodCurrentId).getCategoryName());
                onItemSelected(containers.indexOf(optionsView));
                getVodData(vodCurrentId, vodCategroy);

            }
        });
    }

    //回看
    private void addVodViewCacheUp() {
        // Catch-up categories are rebuilt on each visit from the channels returned by
        // DBManager.loadCacheUpData(0, -1).
        vodCategroy = new ArrayList<>();
        List<Chan> channels = DBManager.loadCacheUpData(0,-1);
        L.e("channels--------->" + channels);
        // getCacheUpPackage keeps the distinct categories of channels marked for archive, or gives
        // null when no channels came back.
        vodCategroy = getCacheUpPackage(channels);
        L.e("vodCategroy--------->" , vodCategroy);
        // With no archived category, nothing is added below the root menu and this section has no
        // option row.
        if(vodCategroy != null && vodCategroy.size() !=0){
            L.e(vodCategroy.size() + " <= " + vodCacheUpCurrentId );
            // If the remembered index is past the end of the list, it starts again from the first.
            if ( vodCategroy.size() <= vodCacheUpCurrentId){
                vodCacheUpCurrentId = 0;
            }

            if(optionsView == null){
                optionsView = new OptionsView(getContext());
            }
            optionsView.setLeftOrRightVisibility(true);
            optionsView.setOption(vodCategroy.get(vodCacheUpCurrentId).getCategoryName());
            optionsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen._56dp)));
            addView(optionsView);
            containers.add(optionsView);
            L.e("CatId--------->" ,vodCategroy.get(vodCacheUpCurrentId).getCategoryId().toString());

            // Builds the channel list for the chosen catch-up category; its rows fetch EPG data
            // when selected.
            setChannel(vodCacheUpCurrentId,vodCategroy);
            optionsView.setOptionListener(new OptionsView.OptionListener() {
                @Override
                public void OnLeftOption() {
                    // Same wrap-around as the other option rows, over the catch-up categories.
                    if (vodCacheUpCurrentId < 1) {
                        vodCacheUpCurrentId = vodCategroy.size();
                    }
                    if (addVodDetail != null){
                        if (subscription != null){
                            subscription.dispose();
                            subscription = null;
                        }
                        addVodDetail.beforAdd();
                    }
                    vodCacheUpCurrentId--;
                    optionsView.setOption(vodCategroy.get(vodCacheUpCurrentId).getCategoryName());
                    onItemSelected(containers.indexOf(optionsView));
                    L.e("CatId----OnLeftOption----->" ,vodCategroy.get(vodCacheUpCurrentId).getCategoryId().toString());
                    setChannel(vodCacheUpCurrentId,vodCategroy);
                }

                @Override
                public void OnRightOption() {
                    if (vodCacheUpCurrentId > vodCategroy.size() - 2) {
                        vodCacheUpCurrentId = -1;
                    }
                    if (addVodDetail != null){
                        if (subscription != null){
                            subscription.dispose();
                            subscription = null;
                        }
                        addVodDetail.beforAdd();
                    }
                    vodCacheUpCurrentId++;
                    optionsView.setOption(vodCategroy.get(vodCacheUpCurrentId).getCategoryName());
                    onItemSelected(containers.indexOf(optionsView));
                    L.e("CatId--------->" ,vodCategroy.get(vodCacheUpCurrentId).getCategoryId().toString());
                    setChannel(vodCacheUpCurrentId,vodCategroy);

                }
            });
        }

    }

    /**
     * Parses a fixed-layout time string and returns epoch seconds. Characters 0-13 are read as
     * yyyyMMddHHmmss, characters 14-15 are skipped, 16-17 are offset hours and 18 onward are
     * offset minutes. The offset is always
     * subtracted, whatever its sign. For example, offset digits "01" and "30" give 1*3600 + 30*60
     * = 5400 seconds taken off the local result. A string shorter than 19 characters throws
     * StringIndexOutOfBoundsException.
     */
    private long changeToSeconds(String time) {
        String year = time.substring(0, 4);
        String mon = time.substring(4, 6);
        String day = time.substring(6, 8);
        String hour = time.substring(8, 10);
        String minu = time.substring(10, 12);
        String seconds = time.substring(12, 14);
        String hourZone = time.substring(16, 18);
        String minuZone = time.substring(18);
        int secondsZone = Integer.parseInt(hourZone) * 60 * 60 + Integer.parseInt(minuZone) * 60;
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence mon - 1; the milliseconds left in the instance from
        // getInstance are dropped by the division by 1000.
        calendar.set(Integer.parseInt(year), Integer.parseInt(mon) - 1, Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(minu), Integer.parseInt(seconds));
        long epochSeconds = calendar.getTimeInMillis() / 1000;
        return epochSeconds - secondsZone;
    }

    /**
     * Groups archived programmes by day. The first ten characters of each non-empty start value
     * form the day key, and the TreeMap's reversed comparator orders keys in descending string
     * order. For each key, programmes whose start begins with it and whose has_archive is 1 form
     * one group, and days with no such programme are left out.
     */
    private List<List<Epg>> chargeTheData(List<Epg> epgs) {
        List<List<Epg>> dayGroups = new ArrayList<>();

        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj2.compareTo(obj1);
            }
        });
        for (Epg epg : epgs) {
            String start = epg.getStart();
            if (!TextUtils.isEmpty(start)) {
                map.put(start.substring(0, 10), "");
            }
        }
        for (String mapKey : map.keySet()) {
            List<Epg> subMessage = new ArrayList<>();
            for (Epg epg : epgs) {
                if (epg.getStart() != null && epg.getStart().startsWith(mapKey)) {
                    if (epg.getHas_archive() == 1) {
                        subMessage.add(epg);
                    }
                }
            }
            if (subMessage.size() > 0) {
                dayGroups.add(subMessage);
            }
        }
        if (dayGroups.size() > 4) {
            dayGroups = dayGroups.subList(0, 3);
        }
        return dayGroups;
    }

    /**
     * 通过毫秒时间戳获得时间 yyyy-MM-dd
     */
    private String formatProgramTime(long milliseconds) {
        // Uses the default locale and time zone, so a programme start and the current time are
        // compared as local dates.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(milliseconds);
    }


    /**
     * Keeps the programmes whose start falls on today's local date, sorts them by start time and
     * drops repeated start times; returns null when none start today.
     */
    private List<EpgProgrammeInfo> getEpgTimeData(List<EpgProgrammeInfo> epgData) {
        long currentTimeMillis = new Date().getTime();
        String datas = formatProgramTime(currentTimeMillis);
        List<EpgProgrammeInfo> epgListData = new ArrayList<>();
        for (int i = 0; i < epgData.size(); i++) {
            String epgStartTime = epgData.get(i).getStartTime();
            // changeToSeconds returns seconds, so this multiplies by 1000 before the value is
            // formatted as a date.
            long epgTime = changeToSeconds(epgStartTime) * 1000;
            String data = formatProgramTime(epgTime);
            if (data.equals(datas)) {
                epgListData.add(epgData.get(i));
            }
        }
        if (epgListData.size() > 0) {
            // Ascending by parsed start seconds; the difference in seconds is cast to int for the
            // comparator result.
            Collections.sort(epgListData, new Comparator<EpgProgrammeInfo>() {
                @Override
                public int compare(EpgProgrammeInfo obj1, EpgProgrammeInfo obj2) {
                    return (int) (changeToSeconds(obj1.getStartTime()) - changeToSeconds(obj2.getStartTime()));
                }
            });
        }else {
            return null;
        }
        L.e("要显示的epg列表epgListData：" + epgListData);

        // For each entry, later entries with an equal startTime string are removed, scanning from
        // the end so a removal does not shift indices still to be checked. Example: starts 10:00,
        // 10:00, 11:00 leave two entries.
        for (int i = 0; i < epgListData.size() - 1; i++) {
            for (int j = epgListData.size() - 1; j > i; j--) {
                if (epgListData.get(j).startTime.equals(epgListData.get(i).startTime)) {
                    epgListData.remove(j);
                }
            }
        }
        L.e("要显示的epg列表epgListData 去重：" + epgListData);
        return epgListData;
    }
    /**
     * Looks up programmes by channel title; null when the database has none for it or none start
     * today.
     */
    private List<EpgProgrammeInfo> getEpgListData(Chan chan) {
        List<EpgProgrammeInfo> epgData = DBManager.getEpgData(chan.channelTitle);
        L.i("从数据库查询title对应的epg列表: " + epgData);
        if (epgData != null && epgData.size() > 0) {
            return getEpgTimeData(epgData);
        }
        return null;
    }

    /**
     * Adds the live channel list as the last row. A click plays the channel, after a password for
     * locked ones; a long press opens the favourite and lock dialog; a selection shows today's EPG
     * when that is enabled.
     */
    private void addChansView(final List<Chan> chans,Cat cat) {
        final ChanViewNew chanView = new ChanViewNew(getContext());
        chanView.setShowIcon(true);
        chanView.setChannels(chans);
        addView(chanView);
        containers.add(chanView);

        chanView.setOnAction(new ChanViewNew.OnAction() {
            @Override
            public void onItemClick(int position) {
                onChanChoose(chans.get(position), chans);

            }

            @Override
            public void onItemLongClick(int position) {
                showFavoriteAndLockDialog(chans.get(position), chanView);
            }

            @Override
            public void onItemSelect(int position) {
                L.e("我是live频道：" + chans.get(position).channelTitle);

                // The epg_setting preference must be 1 for the EPG panel; with any other value a
                // selection only logs the title.
                int epg_setting = SP.get("epg_setting", 0);
                L.e("是否显示EPG信息：" + epg_setting);
                if (epg_setting == 1) {
                    initLiveEpgChanView(getEpgListData(chans.get(position)));
                }
            }

            @Override
            public void onLeftEvent() {
                L.e("addLiveOptionsView 按键 LEFT：" + liveEpgView);
                // liveEpgView stays null when the selected channel has no EPG for today. Only then
                // do left and right change the category from inside the channel list.
                if (null == liveEpgView) {
                    // Same wrap-around as the option row, applied to the cached category list,
                    // followed by a rebuild of the channel list.
                    if (currentId < 1) {
                        currentId = category.size();
                    }
                    currentId--;
                    optionsView.setOption(category.get(currentId).getCategoryName());
                    onItemSelected(containers.indexOf(optionsView));
                    addLiveOptionAndChansView(currentId, category);
                    optionsView.requestLeftFocuse();
                }
            }

            @Override
            public void onRightEvent() {
                L.e("addLiveOptionsView 按键 RIGHT：" + liveEpgView);
                if (null == liveEpgView) {
                    if (currentId > category.size() - 2) {
                        currentId = -1;
                    }
                    currentId++;
                    optionsView.setOption(category.get(currentId).getCategoryName());
                    onItemSelected(containers.indexOf(optionsView));
                    addLiveOptionAndChansView(currentId, category);
                    optionsView.requestRightFocuse();
                }
            }

        });

        // Only when this list is the one the playing channel came from, judged by equal first
        // channel ids, is the playing row highlighted. Both lists need at least one entry for this
        // check.
        if (mchan != null && chans.get(0).channelId.intValue() == mChans.get(0).channelId.intValue()) {
            // Runs 100 ms later, after the list has been added; innerPosition 2 then makes
            // getFocus land on this list.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // indexOf relies on Chan.equals; -1 leaves the list's own selection and
                    // innerPosition unchanged.
                    int indexOf = chans.indexOf(mchan);
                    L.i("find current position : " + indexOf);
                    if(indexOf >= 0) {
                        innerPosition = 2;
                        chanView.setPosition(indexOf);
                    }
                }
            }, 100);
        }

    }

    /**
     * -1 when no channel is playing; otherwise the playing channel's category id.
     */
    private long getChanCatIdPosition() {
        if(mchan == null)
            return -1;

        return mchan.getCatId();
    }

    /**
     * 获得当前影片的分类id
     * @return
     */
    private long getCatIdPositions() {
        // -1 when no VOD item is playing; addVodChanView and addVodChanSeriesView use this id to
        // find the row to highlight.
        if(mVodChan == null)
            return -1;
        return mVodChan.getCatId();
    }

    /**
     * Parent id of the playing VOD item's category: for a movie, from its Cat, giving 0 when the
     * category is missing or its parent is negative; for any other type, from its CatSeries. -1
     * when nothing is playing.
     */
    private long getParentIdPositions() {
        if(mVodChan == null)
            return -1;
        long id = mVodChan.getCatId();
        if(mVodChan.getChannelType().equals("movie")){
            Cat cat = DBManager.getCat(id);
            if(cat == null || cat.getParentId() < 0){
                return 0;
            }
            return cat.getParentId();
        }else{

            CatSeries catSerie = DBManager.getCatSerie(id);
            return catSerie.getParentId();
        }
    }

    /**
     * Index of the playing channel's category in categories, or 0 when nothing matches, including
     * when no channel is playing. Example: category ids 5, 9, 12 with the channel in 9 give 1.
     */
    private int getCategoryPosition(List<Cat> categories) {
        long category_id = getChanCatIdPosition();
        L.i("category_id : " + category_id);
        for(int i = 0; i < categories.size(); i ++){
            if(category_id == categories.get(i).getCategoryId())
                return i;
        }
        return 0;
    }

    /**
     * Adds the search view as the row below the root menu. Entering text searches channels, series
     * and VOD items, and the results drive playback or the series panel.
     */
    private void addSearchView() {
        final SearchChanView searchView = new SearchChanView(getContext());
        addView(searchView);
        containers.add(searchView);

        searchView.setSearchViewListener(new SearchChanView.SearchViewListener() {
            @Override
            public void onSearchEnter(String value) {
                // Fewer than two characters, null or an empty value, clear the results instead of
                // searching.
                if (TextUtils.isEmpty(value) || value.length() < 2){
                    searchView.setListData(new ArrayList<ChanContainer>());
                    return;
                }
                subscription = Observable.just(value)
                        .flatMap(new Function<String, ObservableSource<List<ChanContainer>>>() {
                            @Override
                            public ObservableSource<List<ChanContainer>> apply(String keyWord) throws Exception {
                                L.i("search chans searching");
                                // Results are ordered live channels first, then series categories,
                                // then VOD channels; onItemClick and onItemSelect dispatch on each
                                // entry's type.
                                List<Chan> chans = DBManager.searchChans(keyWord);
                                List<VodChan> vodChans = DBManager.searchVodChans(keyWord);
                                List<CatSeries> catSeries = DBManager.searchCats(keyWord);
                                List<ChanContainer> chanContainers = ChanContainer.convertChannel(chans);
                                List<ChanContainer> vodChanContainers = ChanContainer.convertVodCatSeries(catSeries);
                                chanContainers.addAll(vodChanContainers);
                                vodChanContainers = ChanContainer.convertVodChan(vodChans);
                                chanContainers.addAll(vodChanContainers);
                                return Observable.just(chanContainers);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<ChanContainer>>() {
                            @Override
                            public void accept(List<ChanContainer> chansContainers) throws Exception {
                                L.i("search chans size :" + chansContainers.size());
                                searchView.setListData(chansContainers);
                            }
                        });
            }

            @Override
            public void onItemClick(int position) {
                List<ChanContainer> chansContainers = searchView.getDataChans();
                // position is checked against the current results, which may have been replaced
                // since the list was drawn.
                if(chansContainers != null && chansContainers.size() > position){
                    final ChanContainer chanContainer = chansContainers.get(position);
                    if(chanContainer.getType().equals("movie")){
                        if(chanContainer.getVodChan() != null){
                            onVodItemClick(chanContainer.getVodChan());
                        }
                    }else if(chanContainer.getType().equals("chan")){
                        if(chanContainer.getChannel() != null){
                            final Chan channel = chanContainer.getChannel();
                            // Looks up the channel's whole category, so the listener receives the
                            // neighbouring channels as the playback list.
                            Observable.just(channel)
                                    .flatMap(new Function<Chan, ObservableSource<List<Chan>>>() {
                                        @Override
                                        public ObservableSource<List<Chan>> apply(Chan chan) throws Exception {
                                            return Observable.just(DBManager.getChans(chan.getCatId().longValue()));
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<List<Chan>>() {
                                        @Override
                                        public void accept(List<Chan> chanList) throws Exception {
                                            onChanChoose(channel, chanList);
                                        }
                                    });

                        }
                    }
                }
            }

            @Override
            public void onItemSelect(int position) {
                List<ChanContainer> chansContainers = searchView.getDataChans();
                if (chansContainers == null) return;
                if (chansContainers.size() <= position) return;
                ChanContainer chanContainer = chansContainers.get(position);
                String type = chanContainer.getType();
                // Each selection cancels any pending load and clears the side panel. After that,
                // only entries of type cat open a series panel, and a locked one opens nothing.
                if (subMenu != null){
                    if (subscription != null){
                        subscription.dispose();
                        subscription = null;
                    }
                    subMenu.beforAdd();
                }
                L.i("Search onItemClick type: " + type);
                if (TextUtils.isEmpty(type)) return;
                switch (type){
                    case "cat":
                        final CatSeries catSeries = chanContainer.getCatSeries();
                        if (catSeries != null){
                            if(!catSeries.isLock){
                                addSeriesView(catSeries.categoryId,"series");
                            }
                        }
                        break;
                }
            }

            @Override
            public void onItemLongClick(int position) {
                L.i("SearchChanView onItemLongClick: "+ position);

                // The view in searchContent is the Container redrawn after a favourite or lock
                // change.
                List<ChanContainer> chansContainers = searchView.getDataChans();
                ChanContainer chanContainer = chansContainers.get(position);
                showFavoriteAndLockDialogVod(chanContainer,searchView.searchContent);
            }
        });
    }

    /**
     * Loads the movies of a category on the io thread, reverses their order and hands them to
     * initVodChanView.
     */
    final void addVodChanView(final Long categoryId) {
        subscription = Observable.just(categoryId)
                .flatMap(new Function<Long, ObservableSource<List<VodChan>>>() {
                    @Override
                    public ObservableSource<List<VodChan>> apply(Long aLong) throws Exception {
                        return Observable.just(DBManager.getVodChan(aLong,"movie"));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VodChan>>() {
                    @Override
                    public void accept(List<VodChan> vodChannels) throws Exception {
                        Collections.reverse(vodChannels);
                        VodChans channels = new VodChans();
                        channels.channels = vodChannels;
                        initVodChanView(channels);
                    }
                }, emptyAction);
    }
    /**
     * Adds a list of VOD categories as the last row. When a film is playing, its category's row is
     * highlighted 100 ms later; the lookup uses DBManager.getCats(categoryId + 200), so the
     * top-level Films entry, id 2, reads parent 202.
     */
    private void addVodChanView(final List<Cat> vodChans, final Long categoryId) {
        final ChanViewNew vodChanView = new ChanViewNew(getContext());
        vodChanView.setShowIcon(false);
        vodChanView.setVodChan(vodChans);
        addView(vodChanView);
        containers.add(vodChanView);

        long catIdPositions = getCatIdPositions();
        if(mVodChan != null && mVodChan.getChannelType().equals(Constant.Movie)){
            List<Cat> cats = DBManager.getCats(categoryId + 200);
            Cat cat = DBManager.getCat(catIdPositions);
            final int position = cats.indexOf(cat);
            if(position != -1) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        L.i("add vodChanView setPosition");
                        vodChanView.setPosition(position);
                    }
                }, 100);
            }
        }

        vodChanView.setOnAction(new CatRowAction(this, categoryId, vodChans, vodChanView) {
            @Override
            public void onItemClick(final int position) {
                L.d("" + position);

                // Clicking a category loads its sub-categories. If it has some, another category
                // list is appended below; if it has none, its first movie is opened.
                subscription = Observable.just(vodChans.get(position).getCategoryId())
                        .flatMap(new Function<Long, ObservableSource<List<Cat>>>() {
                            @Override
                            public ObservableSource<List<Cat>> apply(Long aLong) throws Exception {
                                // A category with no sub-categories is treated as a leaf, and its
                                // first movie is opened directly, on the main thread.
                                List<Cat> cats = DBManager.getCats(aLong);
                                if (cats.size() == 0) {
                                    final List<VodChan> vodChannels = DBManager.getVodChan(aLong,"movie");
                                    if (vodChannels.size() > 0) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                onVodItemClick(vodChannels.get(0));
                                            }
                                        });
                                    }
                                }
                                return Observable.just(cats);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<Cat>>() {
                            @Override
                            public void accept(List<Cat> cats) throws Exception {
                                // The nested list is appended only when the loaded list has more
                                // entries than the clicked position.
                                if (cats.size() > position) {
                                    addVodChanView(cats, vodChans.get(position).getCategoryId());
                                }
                            }
                        }, emptyAction);
            }
        });
    }

    /**
     * Shows the activation code and its expiry, which getFormat builds from the active_msg
     * preference.
     */
    private void addDaysRemainingView() {
        DaysRemainingView daysRemainingView = new DaysRemainingView(getContext());
        daysRemainingView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_sub_width), ViewGroup.LayoutParams.MATCH_PARENT));
        daysRemainingView.setContent(SP.get("active_code"), getFormat(SP.get("active_msg")));
        if(subMenu != null)
            subMenu.addMenu(daysRemainingView);
    }

    private void addTutorialView() {
        UseTutorialView useTutorialView = new UseTutorialView(getContext());
        useTutorialView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_sub_width), ViewGroup.LayoutParams.MATCH_PARENT));
        if(subMenu != null)
            subMenu.addMenu(useTutorialView);
    }

    /**
     * Settings panels share one pattern: fixed width from menu_sub_width, full height, shown only
     * when a panel host is set.
     */
    private  void addDecodeSettingView() {
        DecodeSetView decodeSetView = new DecodeSetView(getContext());
        decodeSetView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_sub_width), ViewGroup.LayoutParams.MATCH_PARENT));
        if(subMenu != null)
            subMenu.addMenu(decodeSetView);
    }

    private void addEPGSettingView() {
        EPGSetView epgSetView = new EPGSetView(getContext());
        epgSetView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_sub_width), ViewGroup.LayoutParams.MATCH_PARENT));
        if(subMenu != null)
            subMenu.addMenu(epgSetView);
    }
    private void addFontSizeSettingView() {
        FontSetView fontSetView = new FontSetView(getContext());
        fontSetView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_sub_width), ViewGroup.LayoutParams.MATCH_PARENT));
        if(subMenu != null)
            subMenu.addMenu(fontSetView);
    }
    private void addLayoutView() {
        ScreenSetView screenSetView = new ScreenSetView(getContext());
        screenSetView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_sub_width), ViewGroup.LayoutParams.MATCH_PARENT));
        if(subMenu != null)
            subMenu.addMenu(screenSetView);
    }
    /**
     * Ignored unless the catch-up section is still selected, since the EPG reply arrives
     * asynchronously and the user may have moved on.
     */
    private void addLiveCacheView(List<List<Epg>> epg) {
        L.e("addLiveCacheView 当前选中的是：" + rootMenuPosition);
        if (rootMenuPosition != 2)
            return;
        LiveCacheView liveCacheView = new LiveCacheView(getContext());
        if (subMenu != null) {
            subMenu.beforAdd();
            subMenu.addMenuView(liveCacheView, epg);
        }
    }

    /**
     * LEFT on the focused check box returns focus to the last row of this menu; DOWN is swallowed
     * so that focus stays in the panel.
     */
    private void addAutoStartView() {
        AutoStartView autoStartView = new AutoStartView(getContext());
        autoStartView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_sub_width), ViewGroup.LayoutParams.MATCH_PARENT));
        if(subMenu != null)
            subMenu.addMenu(autoStartView);
        autoStartView.getBox().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && autoStartView.hasFocus()) {
                        Container container = containers.get(containers.size() - 1);
                        container.resumeFocus();
                        return true;
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Version info is requested at once and shown when it arrives; the request becomes
     * subscription, which a new settings selection disposes.
     */
    private void addAppUpdateView() {
        final SoftwareUpdateView updateView = new SoftwareUpdateView(getContext());
        subscription = ApiManager.getVersionInfo()
                .subscribe(new Consumer<VersionInfo>() {
                    @Override
                    public void accept(VersionInfo versionInfo) {
                        updateView.showVersionInfo(versionInfo);
                    }
                }, emptyAction);
        updateView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_sub_width), ViewGroup.LayoutParams.MATCH_PARENT));
        updateView.getBtn().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ){
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        Container container = containers.get(containers.size() - 1);
                        container.resumeFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        if(subMenu != null)
            subMenu.addMenu(updateView);
    }

    /**
     * Resolves the label from resources and passes the icons on to Menu in the given order.
     */
    public Menu getMenu(int string_rs, int ... icons) {
        return new Menu(getResources().getString(string_rs), icons);
    }

    /**
     * Fills the space below the root menu with the nine settings entries; their positions are the
     * cases in onMenuSelected.
     */
    private void addSettingsView() {
        MenuView settingsView = new MenuView(getContext());
        List<Menu> menus = new ArrayList<>();
        menus.add(getMenu(R.string.software_update, R.drawable.ic_update_n, R.drawable.ic_update_n, R.drawable.ic_update_f));
        menus.add(getMenu(R.string.days_remaining, R.drawable.ic_days_remaining_n, R.drawable.ic_days_remaining_n, R.drawable.ic_days_remaining_f));
        menus.add(getMenu(R.string.use_tutorial, R.drawable.ic_use_tutorial_n, R.drawable.ic_use_tutorial_n, R.drawable.ic_use_tutorial_f));
        menus.add(getMenu(R.string.factory_reset, R.drawable.ic_factory_reset_n, R.drawable.ic_factory_reset_n, R.drawable.ic_factory_reset_s));
        menus.add(getMenu(R.string.auto_start, R.drawable.ic_auto_start_n, R.drawable.ic_auto_start_n, R.drawable.ic_auto_start_f));
        menus.add(getMenu(R.string.font_size, R.drawable.ic_font_set_n, R.drawable.ic_font_set_n, R.drawable.ic_font_set_f));
        menus.add(getMenu(R.string.screen_size, R.drawable.screen_n, R.drawable.screen_n, R.drawable.screen_f));
        menus.add(getMenu(R.string.decoder, R.drawable.ic_decoder_n, R.drawable.ic_decoder_n, R.drawable.ic_decoder_f));
        menus.add(getMenu(R.string.epg_setting, R.drawable.dialog_show_epg, R.drawable.dialog_show_epg, R.drawable.dialog_show_epg));
        settingsView.setMenus(menus, false);

        settingsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(settingsView);
        containers.add(settingsView);
        settingsView.setMenuListener(new MenuView.OnMenuChange() {
            @Override
            public void onMenuClick(int position) {
                // Only Factory reset acts on a click, and only by opening a confirmation; the
                // other entries open their panel as soon as they are selected.
                if(position == 3){
                    showFactoryResetDialog();
                }
            }

            @Override
            public void onMenuSelected(int position) {
                // Clears the previous panel and cancels its request; nothing is disposed when
                // subMenu is null.
                if(subMenu != null){
                    subMenu.beforAdd();
                    if (subscription != null){
                        subscription.dispose();
                    }
                }
                switch (position){
                    case 0://App update
                        addAppUpdateView();
                        break;
                    case 1://days remaining
                        addDaysRemainingView();
                        break;
                    case 2://Use Tutorial
                        addTutorialView();
                        break;
                    // Factory reset has no panel; it waits for a click.
                    case 3://Factory Reset
                        break;
                    case 4://auto start
                        addAutoStartView();
                        break;
                    case 5:
                        addFontSizeSettingView();
                        break;
                    case 6:
                        addLayoutView();
                        break;
                    case 7:
                        addDecodeSettingView();
                        break;
                    case 8:
                        addEPGSettingView();
                        break;
                }
            }
        });
    }

    private void addFavoriteView() {
        // Favourites come straight from the database on each visit, as one list row.
        initContainer(DBManager.loadFavoriteChan());
    }

    /**
     * Distinct categories of the archived channels, in first-seen order, with duplicates detected
     * by Cat.equals. Returns null for null or empty input, and an empty list when no channel has
     * tv_archive 1.
     */
    public static List<Cat> getCacheUpPackage(List<Chan> chans) {
        List<Cat> cats = new ArrayList<>();
        if (chans != null && chans.size() > 0) {
            for (Chan chan : chans) {
                if (chan.tv_archive == 1) {
                    Cat cat = DBManager.loadCatByCatId(chan.catId);
                    if (cat != null && !cats.contains(cat)) {
                        cats.add(cat);
                    }
                }
            }
            return cats;
        }
        return null;
    }

    /**
     * Moves focus between rows on D-pad key-down events and keeps innerPosition in step; other
     * keys, key-up and unhandled cases go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        L.i("LeftMenuView dispatchKeyEvent KeyEventCode : " + event.getKeyCode());
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                L.i("LeftMenuView KeyEvent UP & containers.size : " + containers.size());
                View child =  getFocusedChild();
                if(child != null && child instanceof Container) {
                    // At the top of a list, UP hides the list indicator, clears the side panel and
                    // focuses the row above; the false result reports the key as not consumed.
                    if(child instanceof ChanViewNew){
                        ChanViewNew chanViewNew = ((ChanViewNew) child);
                        if(chanViewNew.getSelection() == 0){
                            chanViewNew.hideIndicator();
                            if(subMenu != null){
                                subMenu.beforAdd();
                            }
                            innerPosition = 1;
                            int index = containers.indexOf(child);
                            // The root menu at index 0 has no row above it.
                            if(index > 0){
                                Constant.isChange = false;
                                Container container = containers.get(index - 1);
                                container.resumeFocus();
                            }
                            return false;
                        }
                    }
                    // Inside a list, UP moves within it; innerPosition is set to 1 in catch-up and
                    // 2 elsewhere before the default dispatch moves the selection up.
                    if(child instanceof ChanViewNew && ((ChanViewNew) child).getSelection() > 0){
                        if(rootMenuPosition == 2){
                            innerPosition = 1;
                        } else {
                            innerPosition = 2;
                        }
                        return super.dispatchKeyEvent(event);
                    }
                    // Settings: on the first entry, UP clears the panel and hides the indicator,
                    // then falls through to the default dispatch; on other entries it moves within
                    // the menu.
                    if (rootMenuPosition == 4){
                        if (child instanceof MenuView){
                            MenuView menuView = (MenuView) child;
                            if (menuView.focusedPos == 0){
                                if(subMenu != null){
                                    subMenu.beforAdd();
                                }
                                menuView.hideIndicator();
                            } else {
                                innerPosition = 1;
                                return super.dispatchKeyEvent(event);
                            }
                        }
                    } else if (rootMenuPosition == 5){
                        if (child instanceof SearchChanView){
                            View search = ((SearchChanView) child).getFocusedChild();
                            if (!(search instanceof FlexLayout) && search instanceof ChanViewNew){
                                return super.dispatchKeyEvent(event);
                            }
                        }
                    } else {

                        // Other sections step back one row, focus the row above and cancel any
                        // pending load, consuming the key.
                        innerPosition--;
                        int index = containers.indexOf(child);

                        if(index > 0){
                            Constant.isChange = false;
                            Container container = containers.get(index - 1);
                            container.resumeFocus();
                            if (subscription != null){
                                subscription.dispose();
                            }
                            return true;
                        }
                    }

                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
                View child =  getFocusedChild();
                if(child != null && child instanceof Container) {
                    Container container = (Container) child;
                    // DOWN first resets innerPosition from the row type and then advances it, so
                    // from the option row it becomes 2.
                    if (container instanceof RootMenuView)
                        innerPosition = 0;

                    if(container instanceof  OptionsView)
                        innerPosition = 1;

                    int index = containers.indexOf(container);
                    // In search, moving to the next row consumes the key; elsewhere the same move
                    // returns false.
                    if(rootMenuPosition == 5 && index >= 0 && index < containers.size() - 1) {
                        innerPosition++;
                        Constant.isChange = false;
                        Container childView = containers.get(index + 1);
                        L.i("searchChanView index :" + (index + 1));
                        childView.getFocus();
                        return true;
                    }
                    // On the last row nothing moves and the key falls through to the default
                    // dispatch.
                    if(index >= 0 && index < containers.size() -1){
                        innerPosition = innerPosition + 1;
                        L.i("LeftMenuView KeyEvent Down & containers.size : " + containers.size() + "  innerPosition: " + innerPosition);
                        Constant.isChange = false;
                        Container childView = containers.get(index + 1);
                        childView.getFocus();
                        return false;
                    }
                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                View child =  getFocusedChild();
                if(child != null && child instanceof Container) {
                    Container container = (Container) child;
                    // LEFT and RIGHT on the option row set Constant.isChange and refocus that same
                    // row; LEFT is consumed and RIGHT is not.
                    if(container instanceof  OptionsView){
                        int index = containers.indexOf(container);
                        Constant.isChange = true;
                        Container childView = containers.get(index);
                        childView.getFocus();
                        L.i("LeftMenuView KeyEvent KEYCODE_DPAD_LEFT & containers.size : " + containers.size() + "  intex : " + index);
                        return true;
                    }
                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                View child =  getFocusedChild();
                if(child != null && child instanceof Container) {
                    Container container = (Container) child;
                    if(container instanceof  OptionsView){
                        int index = containers.indexOf(container);
                        Constant.isChange = true;
                        Container childView = containers.get(index);
                        childView.resumeFocus();
                        L.i("LeftMenuView KeyEvent KEYCODE_DPAD_RIGHT & containers.size : " + containers.size() + "  index : " + index);
                        return false;
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void getFocus() {
        // Focuses the row named by innerPosition, adjusted by the shared Constant.focusPosition: 0
        // forces the root menu, and 2 picks the list at index 2 when no VOD item is playing and
        // there are at least three rows, or the root menu when one is. Example: innerPosition 5
        // with three children is out of range and nothing is focused.
        int childCount = getChildCount();
        L.e("LeftMenuView getFocus innerPosition : " + innerPosition + " child count: " + childCount + " focusPosition: " +Constant.focusPosition);
        // A negative value, which repeated UP presses can leave behind, is clamped to the root
        // menu.
        if(innerPosition < 0)
            innerPosition = 0;
        if(innerPosition < childCount){
            if(Constant.focusPosition == 0){
                innerPosition = 0;
            }
            if (Constant.focusPosition == 2){
                if (mVodChan == null && childCount >= 3){
                    innerPosition = 2;
                }
                if (mVodChan != null){
                    innerPosition = 0;
                }
            }
            containers.get(innerPosition).getFocus();
        }

    }

    @Override
    public void resumeFocus() {
        // Resumes focus on the last row only when the section is fully built: three rows (root,
        // option row, list) for live, films and catch-up, and two (root, list) for favourites,
        // settings and search.
        L.i("LeftMenuView resumeFocus rootMenuPosition: " + rootMenuPosition + " containers.size(): " + containers.size());
        if (rootMenuPosition == 0 || rootMenuPosition == 1 || rootMenuPosition == 2) {
            if(containers.size() == 3) {
                Container container = containers.get(containers.size() - 1);
                container.resumeFocus();
            }
        } else if(rootMenuPosition == 3 || rootMenuPosition == 4 || rootMenuPosition == 5){
            if(containers.size() == 2) {
                Container container = containers.get(containers.size() - 1);
                container.resumeFocus();
            }
        }
    }

    @Override
    public void updateView() {

    }

    @Override
    public int getSelection() {
        return 0;
    }

    @Override
    public void hideIndicator() {

    }

    public int getRootMenuPosition(){
        return rootMenuPosition;
    }

    public void onSubMenuHide() {

        // Returns early when live categories are not loaded or no channel is known.
        if(category == null || category.size() <= 0){
            return;
        }

        if(mchan == null && mChans == null){
            return;
        }

        int playingPosition = getCategoryPosition(category);
        Constant.isChange = false;
        L.i("true position : " + playingPosition + "currentID: " + currentId);
        if(playingPosition == currentId){
            try {
                mChans.indexOf(mchan);
            } catch (NullPointerException e) {
                // ignored
            }
        }
    }

    /**
     * Stores the playing channel and its list; later menu builds use them to preselect the
     * category and row.
     */
    public void initChans(Chan mchan, List<Chan> mChans) {
        this.mchan = mchan;
        this.mChans = mChans;
    }
    /**
     * Stores the playing VOD item, which decides the starting Films or Series entry and the
     * highlighted rows.
     */
    public void intiVodChans(VodChan mVodChan, List<VodChan> mVodChans) {
        this.mVodChan = mVodChan;
        this.mVodChans = mVodChans;
    }
    public void loadToPosition() {
        if(menuView != null)
            menuView.setPosition();
    }

    // 移除选中容器之后的所有子视图
    private void onItemSelected(int position) {
        // Example: with rows at 0, 1 and 2, position 0 gives next 1, removes 3 - 0 - 1 = 2 views
        // and keeps containers 0..0. If the container is not found, indexOf gives -1 and every row
        // is removed. containers becomes a subList view of the old list, and the pending load is
        // disposed so that its result cannot add a row to the trimmed menu.
        int next = position + 1;
        removeViews(next, getChildCount() - position - 1);
        containers = containers.subList(0, next);
        if (subscription != null) {
            subscription.dispose();
        }
    }

   private void onChanChoose(final Chan mchan, final List<Chan> mChans) {
        // Locked channels need the password dialog first; the channel is selected only from its
        // onEnter callback.
        if(mchan.isLock) {
            final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
            LockPasswordView view = new LockPasswordView(getContext());
            dialog.setContentView(view);
            dialog.show();

            view.setAction(new LockPasswordView.Action() {
                @Override
                public void onEnter() {
                    dialog.dismiss();
                    onChanSelected(mchan, mChans);
                }
            });

        } else {
            onChanSelected(mchan,mChans);
        }

    }

    private void onChanSelected(Chan mchan, List<Chan> mChans) {
        // Does nothing without a listener; otherwise saves the title under last_channel and makes
        // this channel and list the current ones before notifying.
        if(onAction != null) {
            SP.put("last_channel", mchan.channelTitle);
            this.mchan = mchan;
            this.mChans = mChans;
            onAction.onChanSelect(mchan, mChans);
        }
    }

    private void onVodChanChoose(final VodChan mVodChan) {
        // Hides the whole menu before the password check or the selection.
        setVisibility(GONE);
        if(mVodChan.isLock) {
            final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
            LockPasswordView view = new LockPasswordView(getContext());
            dialog.setContentView(view);
            dialog.show();

            view.setAction(new LockPasswordView.Action() {
                @Override
                public void onEnter() {
                    dialog.dismiss();
                    onVodChanSelected(mVodChan);
                }
            });

        } else {
            onVodChanSelected(mVodChan);
        }
    }

    private void onVodChanSelected(final VodChan mVodChan) {
        if(onAction != null)
            onAction.onVodSelect(mVodChan);
    }

    public void setOnLeftMenuAction(OnLeftMenuViewAction onAction){
        this.onAction = onAction;
    }

    /**
     * Favourites mix three kinds. A channel plays with its category's channels as the list, a VOD
     * item goes through onVodItemClick, and a series category opens its episodes, after the
     * password when it is locked.
     */
    private void onFavoriteClick(List<ChanContainer> containers, int position) {
        Object object = containers.get(position).getChanOrCat();
        if(object instanceof Chan){
            final Chan mChan =(Chan) object;
            onChanChoose(mChan, DBManager.getChans(mChan.catId));
        }else if(object instanceof VodChan){
            onVodItemClick((VodChan) object);
        }else if(object instanceof CatSeries){
            final CatSeries catSeries = (CatSeries) object;
            if(!catSeries.isLock){
                addSeriesView(catSeries.categoryId,"series");
            }else {
                final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
                LockPasswordView view = new LockPasswordView(getContext());
                dialog.setContentView(view);
                dialog.show();
                view.setAction(new LockPasswordView.Action() {
                    @Override
                    public void onEnter() {
                        L.d("on enter");
                        dialog.dismiss();
                        addSeriesView(catSeries.categoryId,"series");
                    }
                });
            }
        }
    }

    private void onFavoriteLongClick(ChanContainer container, Container target) {
        showFavoriteAndLockDialogVod(container, target);
    }

    /**
     * Selecting a series category already opens its episodes, so a locked one asks for the
     * password on selection.
     */
    private void onFavoriteSelect(List<ChanContainer> containers, int position) {
        Object object = containers.get(position).getChanOrCat();
        if(object instanceof CatSeries){
            final CatSeries catSeries = (CatSeries) object;
            if(!catSeries.isLock){
                addSeriesView(catSeries.categoryId,"series");
            }else {
                final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
                LockPasswordView view = new LockPasswordView(getContext());
                dialog.setContentView(view);
                dialog.show();
                view.setAction(new LockPasswordView.Action() {
                    @Override
                    public void onEnter() {
                        L.d("on enter");
                        dialog.dismiss();
                        addSeriesView(catSeries.categoryId,"series");
                    }
                });
            }
        }
    }

    /**
     * Loads the VOD items of category id with the given type on the io thread and hands them to
     * initSeriesView.
     */
    final void addSeriesView(final Long id, final String type){
        L.i("current category :"+id + "--" + type);

        subscription = Observable.just(id)
                .flatMap(new Function<Long, ObservableSource<List<VodChan>>>() {
                    @Override
                    public ObservableSource<List<VodChan>> apply(Long aLong) throws Exception {
                      return Observable.just(DBManager.getVodChan(aLong,type));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VodChan>>() {
                    @Override
                    public void accept(List<VodChan> vodChannels) throws Exception {
                        VodChans channels = new VodChans();
                        channels.channels = vodChannels;
                        initSeriesView(channels);
                    }
                }, emptyAction);
    }

    private void initSeriesView(VodChans vodChannels) {
        // Empty lists show nothing. When the playing VOD item is in the list, its series and sets
        // values preselect season and episode, and must hold decimal integers for
        // Integer.parseInt.
        if (vodChannels.channels.size() > 0){
            VodSeriesView vodSeriesView = new VodSeriesView(getContext());
            if(vodChannels.channels.contains(mVodChan)) {
                vodSeriesView.setSeason(Integer.parseInt(mVodChan.getSeries()));
            }
            vodSeriesView.setData(vodChannels);
            if(vodChannels.channels.contains(mVodChan)) {
                vodSeriesView.setPositions(Integer.parseInt(mVodChan.getSets()));
            }
            // The panel is handed over only while focus is on a list or the search view, and only
            // when the VOD panel host is set.
            if (getFocusedChild() instanceof ChanViewNew || getFocusedChild() instanceof SearchChanView){
                if (addVodDetail != null) {
                    addVodDetail.addSeriesView(vodSeriesView,vodChannels.channels);
                }
            }
        }
    }

    /**
     * Null whenever the selected live channel has no EPG for today.
     */
    LiveChanEpgView liveEpgView = null;

    private void initLiveEpgChanView(List<EpgProgrammeInfo> epgProgrammeInfo) {
        if (epgProgrammeInfo != null && epgProgrammeInfo.size() > 0) {
            liveEpgView = new LiveChanEpgView(getContext());
            liveEpgView.setData(epgProgrammeInfo);
        } else {
            liveEpgView = null;
        }
        // The callback is called with a null view as well when there is nothing to show.
        if (addVodDetail != null) {
            addVodDetail.addLiveMenu(liveEpgView,epgProgrammeInfo);
        }
    }

    private void releaseObserver(){
        if(subscription != null)
            subscription.dispose();
    }

    /**
     * 添加左边列表
     * @param chanContainers
     */
    private void initContainer(List<ChanContainer> chanContainers){
        // Favourites list: click and select dispatch on the entry's kind, and left and right do
        // nothing here.
        final ChanViewNew chanView = new ChanViewNew(getContext());
        chanView.setShowIcon(true);
        chanView.setData(chanContainers);
        containers.add(chanView);
        addView(chanView);
        chanView.setOnAction(new ChanViewNew.OnAction() {
            @Override
            public void onItemClick(int position) {

                onFavoriteClick(chanContainers,position);

            }

            @Override
            public void onItemLongClick(int position) {

                onFavoriteLongClick(chanContainers.get(position) ,chanView);
            }

            @Override
            public void onItemSelect(int position) {
                // Clears the series panel before each selection, so moving off a series entry
                // leaves no stale episodes.
                if(addVodDetail!= null){
                    addVodDetail.beforAddSeries();
                }
                onFavoriteSelect(chanContainers,position);
            }

            @Override
            public void onLeftEvent() {

            }

            @Override
            public void onRightEvent() {

            }
        });
    }
    /**
     * Applies the dialog's choices to the container and redraws target. Locking is immediate,
     * while unlocking waits for the password; the EPG choice only posts a RefashEPGMessage(1) on
     * the default EventBus.
     */
    final void showFavoriteAndLockDialogVod(final ChanContainer container, final Container target){
        final FavoriteLockDialog dialog = new FavoriteLockDialog(getContext(), container.isFavorite(), container.isLock());
        dialog.show();
        dialog.setOnItemClick(new FavoriteLockDialog.OnAction() {
            @Override
            public void onEpg(boolean epg) {
                EventBus.getDefault().post(new RefashEPGMessage(1));
            }

            @Override
            public void onFavorite(boolean favorite) {
                container.setIsFavorite(favorite);
                target.updateView();
            }

            @Override
            public void onLock(boolean lock) {
                if(lock){
                    container.setIsLock(lock);
                    target.updateView();
                    return;

                }else{
                    final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
                    LockPasswordView view = new LockPasswordView(getContext());
                    dialog.setContentView(view);
                    dialog.show();
                    view.setAction(new LockPasswordView.Action() {
                        @Override
                        public void onEnter() {
                            L.d("on enter");
                            dialog.dismiss();
                            container.setIsLock(false);
                            target.updateView();
                        }
                    });
                }
            }
        });
    }
    /**
     * Live channel version; the dialog's actions go to ChanFavoriteLockAction, given this menu,
     * the channel and its list.
     */
    private void showFavoriteAndLockDialog(final Chan chan,final ChanViewNew chanViewNew){
        FavoriteLockDialog dialog = new FavoriteLockDialog(getContext(), chan.isFavorite, chan.isLock);
        dialog.show();
        dialog.setOnItemClick(new ChanFavoriteLockAction(this, chan, chanViewNew));
    }

    private void addEpgView(List<Epg> epg) {
        // Shown only while focus is on a channel list or the search view.
        EpgView epgView = new EpgView(getContext());
        epgView.setData(epg);
        View view = getFocusedChild();
        if(view instanceof ChanViewNew || view instanceof SearchChanView) {
            if(null != subMenu){
                subMenu.addMenu(epgView);
            }
        }
    }

    private void showFilmsInfoDialogN(final MovieInfo movieInfo) {
        // Movie details dialog sized to 68% of the screen width and 63.3% of its height. Center or
        // Enter, like the play action, passes the VOD item to the listener and closes the dialog.
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        VodMovieView vodMovieView = new VodMovieView(getContext());
        vodMovieView.setData(movieInfo);
        dialog.setContentView(vodMovieView);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout((int) (ScreenUtil.getScreenWidth() * 0.680), (int) (ScreenUtil.getScreenHeight() * 0.633));
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    onVodChanSelected(movieInfo.getVodChan());
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        vodMovieView.setAction(new VodMovieView.Action() {
            @Override
            public void onPlay() {
                onVodChanSelected(movieInfo.getVodChan());
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    private void initVodChanView(VodChans vodChannels) {
        // Highlights the playing VOD item when the list holds it, and passes the list to
        // addVodDetail only while focus is on a channel list.
        VodChanViewNew vodChanViewNew = new VodChanViewNew(getContext());
        vodChanViewNew.setData(VodChanContainer.convertVodChannel(vodChannels.channels));
        if(mVodChan != null) {
            int i = vodChannels.channels.indexOf(mVodChan);
            L.i("initVodChanView pos:"+i);
            if(i != -1) {
                vodChanViewNew.setPosition(i);
            }
        }
        View vodChanFocus = getFocusedChild();
        if(vodChanFocus instanceof ChanViewNew) {
            if(null != addVodDetail){
                addVodDetail.addMenu(vodChanViewNew,vodChannels);
            }
        }
    }

    private void onVodItemClick(final VodChan vodChan) {
        // Locked items need the password before their details are requested.
        if(vodChan.isLock){
            final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
            LockPasswordView view = new LockPasswordView(getContext());
            dialog.setContentView(view);
            dialog.show();

            view.setAction(new LockPasswordView.Action() {
                @Override
                public void onEnter() {
                    L.d("on enter");
                    dialog.dismiss();
                    requestMovieInfo(vodChan);
                }
            });

        }else {
            requestMovieInfo(vodChan);
        }
    }

    private void requestMovieInfo(final VodChan vodChan) {
        // Uses the account name and password cached in preferences. When either is empty, both are
        // fetched with the active code and cached, and the details request follows; a null reply
        // stops there.
        String user = SP.get("active_code");
        String username = SP.get("username_has","");
        String password = SP.get("ah3&234N314VMW1","");
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
            getMovieInfomation(username,password,vodChan);
        }else{
            subscription = ApiManager.getCodePwd(user)
                    .subscribe(new Consumer<PwdInfo>() {
                        @Override
                        public void accept(PwdInfo pwdInfo) throws Exception {
                            if(pwdInfo != null) {
                                SP.put("username_has", pwdInfo.getCodename());
                                SP.put("ah3&234N314VMW1", pwdInfo.getCodepass());
                                getMovieInfomation(pwdInfo.getCodename(),pwdInfo.getCodepass(),vodChan);
                            }

                        }
                    },emptyAction);

        }


    }

    /**
     * A failed lookup shows no dialog, only the network error toast.
     */
    private void getMovieInfomation(String username, String password, final VodChan vodChan) {
        // The reply is tagged with the VOD item and its title, so the dialog's play action passes
        // that item on.
        subscription = ApiManager.getXtreamMovieInfo(username, password, "get_vod_info",vodChan.channelId.intValue())
                .subscribe(new Consumer<MovieInfo>() {
                    @Override
                    public void accept(MovieInfo movieInfo) throws Exception {
                        movieInfo.setVodChan(vodChan);
                        movieInfo.setMovieName(vodChan.channelTitle);
                        showFilmsInfoDialogN(movieInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GToast.show(R.string.network_error);
                    }
                });
    }
    //请求频道回看EPG数据
    private void requestChanEpg(Chan chan, String username, String password) {
        // Fetches the channel's EPG table, groups archived programmes by day and shows the
        // catch-up panel when at least one day remains; as mDisposition, it is cancelled when
        // another catch-up channel is chosen.
        mDisposition = ApiManager.getXtreamEpg(username, password, "get_simple_data_table",chan.channelId.toString())
                .subscribe(new Consumer<Listings>() {
                    @Override
                    public void accept(Listings listings) throws Exception {
                        List<List<Epg>> epgs = chargeTheData(listings.epg_listings);
                        if (null != subMenu && null != epgs && epgs.size() > 0) {
                            addLiveCacheView(epgs);
                        }
                    }
                }, emptyAction);
    }
    private void setChannel(final int position, final List<Cat> cats) {
        // Loads the catch-up channels for the category at position and appends them as the list
        // row.
        final long catId = cats.get(position).getCategoryId();
        L.e("setChannel catId: " + catId);
        subscription = Observable.just(cats.get(position).getCategoryId())
                .flatMap(new Function<Long, ObservableSource<List<Chan>>>() {
                    @Override
                    public ObservableSource<List<Chan>> apply(Long aLong) throws Exception {
                        return Observable.just(DBManager.loadCacheUpData(1, catId));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Chan>>() {
                    @Override
                    public void accept(List<Chan> chans) throws Exception {
                        setVodChanView(chans, cats.get(position).categoryId);
                    }
                }, emptyAction);
    }
    private void setVodChanView(final List<Chan> channels,
                                 final long catId) {
        // Click and selection behave alike: each stores the channel id under channelId, cancels
        // the previous EPG request and starts a new one.
        final ChanViewNew vodChanView = new ChanViewNew(getContext());
        vodChanView.setShowIcon(false);
        vodChanView.setChannels(channels);
        addView(vodChanView);
        containers.add(vodChanView);
        vodChanView.setOnAction(new ChanViewNew.OnAction() {
            @Override
            public void onItemClick(int position) {
                String channelId = channels.get(position).getChannelId().toString();
                SP.put("channelId", channelId);
                if (null != mDisposition) {
                    mDisposition.dispose();
                }
                getSimpleEpgSUB(channels.get(position));
            }

            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onItemSelect(int position) {
                String channelId = channels.get(position).getChannelId().toString();
                SP.put("channelId", channelId);
                if (null != mDisposition) {
                    mDisposition.dispose();
                }
                getSimpleEpgSUB(channels.get(position));
            }

            @Override
            public void onLeftEvent() {

            }

            @Override
            public void onRightEvent() {

            }
        });
    }

    private void getSimpleEpgSUB(Chan chan) {
        // Reuses cached credentials when both are present; otherwise fetches them first.
        String username = SP.get("username_has","");
        String password = SP.get("ah3&234N314VMW1","");
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
            requestChanEpg(chan,username,password);
        }else{
            getPwd(chan);
        }

    }
    /**
     * Failures are logged and no EPG is shown.
     */
    private void getPwd(final Chan chan) {
        // The fetched credentials are cached before the EPG request, so later selections skip this
        // step.
        String user = SP.get("active_code");
        mDisposition = ApiManager.getCodePwd(user)
                .subscribe(new Consumer<PwdInfo>() {
                    @Override
                    public void accept(PwdInfo pwdInfo) throws Exception {
                        if (null != pwdInfo) {
                            SP.put("username_has", pwdInfo.getCodename());
                            SP.put("ah3&234N314VMW1", pwdInfo.getCodepass());
                            requestChanEpg(chan, pwdInfo.getCodename(), pwdInfo.getCodepass());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.i("" + throwable);
                    }
                });
    }
    private void getVodData(final int vodCurrentId, final List<Cat> vodCategroy) {
        // The entry with parent 202 (Films) lists movie categories from DBManager.getCats(202);
        // any other entry lists series categories from DBManager.getCatSeries(201). Raw types let
        // either branch feed the single subscribe call.
        Observable observable = null;
        Consumer consumer = null;
        if (vodCategroy.get(vodCurrentId).parentId.intValue() == 202) {
            observable = Observable.just(vodCategroy.get(vodCurrentId).parentId.intValue())
                    .flatMap(new Function<Integer, ObservableSource<List<Cat>>>() {
                        @Override
                        public ObservableSource<List<Cat>> apply(Integer integer) throws Exception {
                            if (integer == 202){
                                return Observable.just(DBManager.getCats(vodCategroy.get(vodCurrentId).parentId.longValue()));
                            }
                            List<CatSeries> catSeries = DBManager.getCatSeries(201L);
                            List<Cat> cat = CatUtils.CatSeries2Cat(catSeries);
                            return Observable.just(cat);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            consumer = new Consumer<List<Cat>>() {
                @Override
                public void accept(List<Cat> cats) throws Exception {
                    addVodChanView(cats, vodCategroy.get(vodCurrentId).categoryId);
                }
            };
        } else {
            observable = Observable.just(vodCategroy.get(vodCurrentId).parentId.intValue())
                    .flatMap(new Function<Integer, ObservableSource<List<CatSeries>>>() {
                        @Override
                        public ObservableSource<List<CatSeries>> apply(Integer integer) throws Exception {
                            return Observable.just(DBManager.getCatSeries(201L));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            consumer = new Consumer<List<CatSeries>>() {
                @Override
                public void accept(List<CatSeries> catSeries) throws Exception {
                    addVodChanSeriesView(catSeries, vodCategroy.get(vodCurrentId).categoryId);
                }
            };
        }
        subscription = observable.subscribe(consumer, emptyAction);
    }
    private void addVodChanSeriesView(final List<CatSeries> catSeries, final Long categoryId) {
        // Series category list row. A click on a locked entry does nothing beyond the base action;
        // otherwise sub-categories are shown if there are any, and with none the first series item
        // is opened.
        final ChanViewNew catSeriesView = new ChanViewNew(getContext());
        catSeriesView.setShowIcon(false);
        catSeriesView.setCatSeries(catSeries);
        addView(catSeriesView);
        containers.add(catSeriesView);

        long catIdPositions  = getCatIdPositions();
        L.i("add vodChanView catId:"+catIdPositions);

        catSeriesView.setOnAction(new CatSeriesRowAction(this, categoryId, catSeries, catSeriesView) {
            @Override
            public void onItemClick(int position) {
                super.onItemClick(position);
                if (catSeries.get(position).isLock) return;
                subscription = Observable.just(catSeries.get(position).getCategoryId())
                        .flatMap(new Function<Long, ObservableSource<List<Cat>>>() {
                            @Override
                            public ObservableSource<List<Cat>> apply(Long aLong) throws Exception {
                                List<Cat> cats = DBManager.getCats(aLong);
                                if (cats.size() == 0){
                                    List<VodChan> vodChannels = DBManager.getVodChan(aLong, Constant.Series);
                                    if (vodChannels.size() > 0){
                                        onVodItemClick(vodChannels.get(0));
                                    }
                                }
                                return Observable.just(cats);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<Cat>>() {
                            @Override
                            public void accept(List<Cat> cats) throws Exception {
                                if (cats.size() > 0){
                                    addVodChanView(cats,catSeries.get(position).getCategoryId());
                                }
                            }
                        }, emptyAction);
            }
        });
        // When a series is playing, its category is highlighted 100 ms later; categoryId + 200
        // gives 201 for the top-level Series entry, id 1.
        if (mVodChan != null && mVodChan.getChannelType().equals(Constant.Series)) {
            List<CatSeries> siblingSeries = DBManager.getCatSeries(categoryId + 200);
            CatSeries catSerie = DBManager.getCatSerie(catIdPositions);
            final int position = siblingSeries.indexOf(catSerie);
            if(position != -1) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        L.i("add vodChanView setPosition");
                        catSeriesView.setPosition(position);
                    }
                }, 100);
            }
        }
    }

    //恢复出厂设置
    private void showFactoryResetDialog() {
        // Yes clears the database, switches to the result view and closes the dialog 2 seconds
        // later; No just closes it.
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_reset);
        View btnYes = dialog.findViewById(R.id.btn_yes);
        View btnNo = dialog.findViewById(R.id.btn_no);
        final View content = dialog.findViewById(R.id.fl_content);
        final View result = dialog.findViewById(R.id.fl_result);
        View.OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_no) {
                    dialog.dismiss();
                } else if (id == R.id.btn_yes) {
                    DBManager.clearData();
                    content.setVisibility(GONE);
                    result.setVisibility(VISIBLE);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // the dismiss listener goes to the sign-in, once, unless Back has dismissed it already
                            dialog.dismiss();


                        }
                    }, 2000);
                }
            }
        };
        btnNo.setOnClickListener(onClick);
        btnYes.setOnClickListener(onClick);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // No, or Back before confirming, leaves the result view hidden, so the dialog
                // closes without going to sign-in.
                if (result.getVisibility() == VISIBLE) {
                    goToLogin();
                }
            }
        });
        dialog.show();
    }

    private void goToLogin() {
        // Starts the sign-in screen and finishes the host activity when the context is one.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(intent);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Implemented by the host to play a chosen channel with its list, or a chosen VOD item.
     */
    public interface OnLeftMenuViewAction{
        void onChanSelect(Chan mChan, List<Chan> mChans);
        void onVodSelect(VodChan vodChan);
    }

    /**
     * Side panel host for live, settings and catch-up panels; beforAdd is called to clear the
     * current panel before a new one is added.
     */
    public interface AddSubMenu{
        void addMenuView(Container container,List<List<Epg>> epgs);

        void addMenu(Container container);
        void beforAdd();
    }

    /**
     * Side panel host for VOD lists, series episodes and the live EPG; beforAddSeries is called
     * before each favourites selection.
     */
    public interface AddSubMenuVod{
        void addMenu(Container container, VodChans vodChans);
        void addSeriesView(Container container, List<VodChan> vodChans);
        void addLiveMenu(Container container, List<EpgProgrammeInfo> epg);
        void beforAdd();
        void beforAddSeries();
    }

    /**
     * Error handler shared by most loads: errors are only logged, so a failed load leaves the menu
     * without the new row.
     */
    private  Consumer<Throwable> emptyAction = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            L.e(throwable, "");
        }
    };

    /**
     * Handle of the most recent asynchronous load. Each load overwrites it, and onItemSelected,
     * key handling and option changes dispose it.
     */
    Disposable subscription;

    public OptionEntry getOptionsData(){
        // Categories and current index of the live or films option row, or null in other sections
        // or when that list is empty.
        if (rootMenuPosition == 0 || rootMenuPosition == 1) {
            if (rootMenuPosition == 0){
                if (category != null && category.size() >0){
                    return new OptionEntry(category, currentId);
                }
            }
            if (rootMenuPosition == 1){
                if (vodCategroy != null && vodCategroy.size() >0){
                    return new OptionEntry(vodCategroy,vodCurrentId);
                }
            }
        }
        return null;
    }
    /**
     * Orders categories by name, ignoring case. Each sorted name is mapped back to the first
     * category with that exact name that is not listed yet.
     */
    private List<Cat> sortByATZ(List<Cat> categroy) {
        List<Cat> newCategroy = new ArrayList<>();
        int size = categroy.size();
        String[] categroyName = new String[size]; // 从小到大
        for (int i = 0; i < categroy.size(); i++) {
            categroyName[i] = categroy.get(i).categoryName;
        }
        // CASE_INSENSITIVE_ORDER可以忽略大小写
        Arrays.sort(categroyName, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < size; i++) {
            String name = categroyName[i];
            for (int j = 0; j < categroy.size(); j++) {
                // The contains check lets two categories with the same name both be placed, in
                // input order.
                if (name.equals(categroy.get(j).categoryName) && !newCategroy.contains(categroy.get(j))) {
                    newCategroy.add(categroy.get(j));
                    break;
                }
            }
        }
        return newCategroy;
    }
    private String getFormat(String exp_date) {
        // Anything from the first == onward is dropped and the rest is parsed as epoch seconds.
        // For example, 86400==x gives 86400, that is 86,400,000 ms, formatted in the default time
        // zone; a non-numeric rest throws NumberFormatException.
        if (exp_date.contains("=="))
            exp_date = exp_date.split("==")[0];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date((long)Long.parseLong(exp_date) * 1000));
    }
    public void setOptionPosition(int position){
        // Jumps the live or films option row to position from outside, clearing the VOD side panel
        // first and rebuilding the list below; other sections are ignored.
        if (addVodDetail != null){
            if (subscription != null){
                subscription.dispose();
                subscription = null;
            }
            addVodDetail.beforAdd();
        }
        if (rootMenuPosition == 0){
            currentId = position;
            optionsView.setOption(category.get(currentId).getCategoryName());
            optionsView.requestLeftFocuse();
            onItemSelected(containers.indexOf(optionsView));
            addLiveOptionAndChansView(currentId,category);
        }else if(rootMenuPosition == 1){
            vodCurrentId = position;
            optionsView.setOption(vodCategroy.get(position).getCategoryName());
            optionsView.requestLeftFocuse();
            onItemSelected(containers.indexOf(optionsView));
            getVodData(vodCurrentId,vodCategroy);
        }
    }
}
