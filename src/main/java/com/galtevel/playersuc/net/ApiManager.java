/*
 * Each request builds a fresh Retrofit service and wraps its Observable, so work runs on the io
 * scheduler and results arrive on the Android main thread. The base URL comes from three layers: a
 * field of the IPEntry handed to init, then a URL saved in SP under a per-service key, then the
 * primary routing host. Only the routing look-up uses host(route), which init_standby_1,
 * init_standby_2 and setHosts switch. The static hosts, route and entry are shared by every
 * caller. Until init runs, entry is an empty IPEntry, so every other call falls back to SP or the
 * primary host.
 */
package com.galtevel.playersuc.net;

import android.content.res.Resources;
import android.text.TextUtils;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.core.App;
import com.galtevel.playersuc.model.Auth;
import com.galtevel.playersuc.model.CatList;
import com.galtevel.playersuc.model.CatSeriesList;
import com.galtevel.playersuc.model.Chans;
import com.galtevel.playersuc.model.Epg;
import com.galtevel.playersuc.model.EpgResult;
import com.galtevel.playersuc.model.IPEntry;
import com.galtevel.playersuc.model.Listings;
import com.galtevel.playersuc.model.MovieInfo;
import com.galtevel.playersuc.model.NewCodeEntry;
import com.galtevel.playersuc.model.OnLinePaypalResult;
import com.galtevel.playersuc.model.PwdInfo;
import com.galtevel.playersuc.model.RenewProductsNew;
import com.galtevel.playersuc.model.RenewResult;
import com.galtevel.playersuc.model.UserInfo;
import com.galtevel.playersuc.model.VersionInfo;
import com.galtevel.playersuc.model.VodChans;
import com.galtevel.playersuc.util.SP;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The server calls. Each Observable is subscribed on io and delivers on the main thread. The routing
 * look-up goes to the routing host chosen by init_standby_*; every other call goes to the URL of the
 * entry given to init, else the one LoginActivity stored, else the primary routing host.
 */
public class ApiManager {
    /** Routing hosts (primary, standby 1, standby 2), from config.xml on first use. */
    private static String[] hosts;
    /**
     * Index into hosts used only by getNetIp3: 0 at start and after setHosts, 1 or 2 once a
     * standby is picked.
     */
    private static int route;
    /**
     * Starts with every field null, so service() takes the SP and primary-host fallbacks until
     * init replaces it.
     */
    private static IPEntry entry = new IPEntry();
    /**
     * One OkHttpClient is shared by every Retrofit built below, so connections and threads are
     * pooled across all calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void init(IPEntry ipEntry) {
        // Replaces the whole entry; any field left empty sends that service back to its SP key,
        // then to the primary host.
        entry = ipEntry;
    }

    /** For tests: other routing hosts (null: those of config.xml), starting again at the primary. */
    public static void setHosts(String... routeHosts) {
        // Passing null makes the next host() call reload the three hosts from resources; an array
        // given here needs an entry at every route index later used.
        hosts = routeHosts;
        route = 0;
    }

    public static void init_standby_1() {
        // Affects only the routing look-up; the other services keep their own URLs.
        route = 1;
    }

    public static void init_standby_2() {
        route = 2;
    }

    private static String host(int i) {
        // Resolved lazily on first use, so App.sContext must be set before any call that reaches
        // host().
        if (hosts == null) {
            Resources r = App.sContext.getResources();
            hosts = new String[]{r.getString(R.string.route_host), r.getString(R.string.route_host_standby_1),
                    r.getString(R.string.route_host_standby_2)};
        }
        return hosts[i];
    }

    /** The service on url, else on the URL stored under key, else on the primary host. */
    private static <T> T service(Class<T> c, String url, String key) {
        // Falls back in order: the given url, then SP under key, then the primary host; getNetIp3
        // passes a null key but always has a host url.
        if (TextUtils.isEmpty(url)) url = SP.get(key);
        if (TextUtils.isEmpty(url)) url = host(0);
        return new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(c);
    }

    private static <T> Observable<T> on(Observable<T> o) {
        // Returns a cold Observable: no request is sent until a caller subscribes.
        return o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static RenewService pay() {
        // Every payment call (card, Stripe, online PayPal, PayPal confirmation) goes to the same
        // PayUrl host.
        return service(RenewService.class, entry.PayUrl, "PayUrl");
    }

    private static XtreamService xtream() {
        // IPEntry has no field for this host, so the Xtream calls always use SP "SUBXurl", else
        // the primary host.
        return service(XtreamService.class, null, "SUBXurl");
    }

    public static Observable<IPEntry> getNetIp3(String code) {
        // The look-up goes to whichever routing host route currently selects, and never to the
        // URLs in entry.
        return on(service(IPService.class, host(route), null).getNetIp3(code));
    }

    /** type ("003") has no parameter in the call. */
    public static Observable<Auth> login(UserInfo user, String type) {
        // Sends the device language code from the default locale, for example "en";
        // loginCodeSecond differs only in using AuthUrl2.
        return on(service(LiveService.class, entry.AuthUrl, "AuthUrl").login(user.code, Locale.getDefault().getLanguage()));
    }

    public static Observable<Auth> loginCodeSecond(UserInfo user, String type) {
        return on(service(LiveService.class, entry.AuthUrl2, "AuthUrl2").login(user.code, Locale.getDefault().getLanguage()));
    }

    public static Observable<NewCodeEntry> getNewCode(String oldCode) {
        // The code sync and the product list both use RenewUrl, not the payment host.
        return on(service(RenewService.class, entry.RenewUrl, "RenewUrl").syncCode(oldCode));
    }

    public static Observable<RenewProductsNew> getRenewProductsByToken(String token) {
        return on(service(RenewService.class, entry.RenewUrl, "RenewUrl").getRenewSKU(token));
    }

    public static Observable<RenewResult> getRenewPostUrlNew(String userToken, String holder_name, String product_price,
            String order_quantity, String currency, String old_code, String order_no, String product_model,
            String product_name, String ip_address, String customers_f_name, String customers_l_name, String telephone,
            String customers_street_address, String customers_city, String customers_postcode, String customers_state,
            String customers_country, String customers_email_address, String c_number, String cvv_number,
            String c_expiry_month, String c_expiry_year) {
        // The card and customer fields are forwarded unchanged and in the same order to PayUrl.
        return on(pay().getRenewPostUrlNew(userToken, holder_name, product_price, order_quantity, currency, old_code,
                order_no, product_model, product_name, ip_address, customers_f_name, customers_l_name, telephone,
                customers_street_address, customers_city, customers_postcode, customers_state, customers_country,
                customers_email_address, c_number, cvv_number, c_expiry_month, c_expiry_year));
    }

    public static Observable<RenewResult> sendPaymentData(String userToken, String product_price, String order_quantity,
            String currency, String old_code, String order_no, String product_model, String product_name,
            String ip_address, String email, String stripeToken, String GatewayType, String GatewayMethod,
            String holder_name, String customers_city, String customers_postcode, String customers_state,
            String customers_country) {
        // Forwards the gateway token, type and method with the order fields, in the same order, to
        // PayUrl.
        return on(pay().getStripeRenewPostUrlNew(userToken, product_price, order_quantity, currency, old_code, order_no,
                product_model, product_name, ip_address, email, stripeToken, GatewayType, GatewayMethod, holder_name,
                customers_city, customers_postcode, customers_state, customers_country));
    }

    /** products: the one ordered product as a JSON array. */
    public static Observable<OnLinePaypalResult> getOnLinePayplPostUrlNew(String userToken, String holder_name,
            String product_price, String order_quantity, String currency, String old_code, String orders_id,
            String product_model, String product_name, String ip_address, String customer_firstname,
            String customer_lastname, String customer_email_address) {
        // With model "M", name "N", price "9.99", quantity "1" and currency "USD", the extra field
        // becomes
        // [{"product_model":"M","product_name":"N","product_price":"9.99","order_quantity":"1","currency":"USD"}];
        // the same values are also sent as separate parameters.
        JsonObject product = new JsonObject();
        product.addProperty("product_model", product_model);
        product.addProperty("product_name", product_name);
        product.addProperty("product_price", product_price);
        product.addProperty("order_quantity", order_quantity);
        product.addProperty("currency", currency);
        JsonArray products = new JsonArray();
        products.add(product);
        return on(pay().onLinePaypalApi(userToken, holder_name, product_price, order_quantity, currency, old_code,
                orders_id, product_model, product_name, ip_address, customer_firstname, customer_lastname,
                customer_email_address, products.toString()));
    }

    /**
     * Sends the PayPal payment id (pay_id) with the order fields to PayUrl.
     */
    public static Observable<RenewResult> getPaypalRenewPostUrlNew(String userToken, String product_price,
            String order_quantity, String currency, String old_code, String order_no, String product_model,
            String product_name, String ip_address, String pay_id) {
        return on(pay().getPaypalRenewPostUrlNew(userToken, product_price, order_quantity, currency, old_code, order_no,
                product_model, product_name, ip_address, pay_id));
    }

    public static Observable<PwdInfo> getCodePwd(String code) {
        return on(xtream().getPwd(code));
    }

    public static Observable<MovieInfo> getXtreamMovieInfo(String username, String password, String action, int vodId) {
        // The numeric vodId is sent as its decimal text.
        return on(xtream().getVodChanXMovieInfo(username, password, action, String.valueOf(vodId)));
    }

    public static Observable<Listings> getXtreamEpg(String username, String password, String action, String streamId) {
        return on(xtream().getLiveChanXEPG(username, password, action, streamId));
    }

    public static Observable<EpgResult> getAllEpg(String username, String password) {
        // Uses its own service interface but the same "SUBXurl" base as the other Xtream calls.
        return on(service(XtreamAllEpgService.class, null, "SUBXurl").getAllEpg(username, password));
    }

    public static Observable<VersionInfo> getVersionInfo() {
        // The version check uses UpdateUrl, separate from the other hosts.
        return on(service(UpdateService.class, entry.UpdateUrl, "UpdateUrl").getVersionInfo());
    }

    public static Observable<CatList> getLiveCatList(String code) {
        // The live category list and the full live channel list share the LivechannelUrl host.
        return on(service(GetSUBLiveService.class, entry.LivechannelUrl, "LivechannelUrl").getLiveCatList(code));
    }

    public static Observable<Chans> getAllLiveChanList(String code) {
        return on(service(GetSUBLiveService.class, entry.LivechannelUrl, "LivechannelUrl").getAllLievChanList(code));
    }

    private static VodService vod() {
        // Films, film categories and series categories all use the VodChannelUrl host.
        return service(VodService.class, entry.VodChannelUrl, "VodChannelUrl");
    }

    public static Observable<CatList> getVodCatList(String code) {
        return on(vod().getCatList(code, 2L));
    }

    public static Observable<CatSeriesList> getSeriesCatList(String code) {
        return on(vod().getSeriesCatList(code, 1L));
    }

    public static Observable<VodChans> getAllVodChanList(String code) {
        return on(vod().getAllVodChanList(code));
    }

    /**
     * The Xtream time-shift playlist of a programme: xurl/timeshift/user/pass/minutes/yyyy-MM-dd:HH-mm/channelId.m3u8,
     * the length worked out from the programme's timestamps.
     */
    public static String creatCacheUpUrl(Epg epg, String xurl, String username, String password, int channelId) {
        // Integer division drops leftover seconds: start "1000" and stop "4600" give 3600 / 60 =
        // 60 minutes, and stop "1090" gives 1. Long.decode throws NumberFormatException on
        // non-numeric text.
        long minutes = (Long.decode(epg.getStop_timestamp()) - Long.decode(epg.getStart_timestamp())) / 60;
        String s = epg.getStart();
        // Cuts start "yyyy-MM-dd 20:30:00" into "yyyy-MM-dd:20-30", dropping the seconds; start
        // must be at least 16 characters long. xurl is joined directly with "timeshift/", so it
        // must end with "/".
        return xurl + "timeshift/" + username + "/" + password + "/" + minutes + "/" + s.substring(0, 10) + ":"
                + s.substring(11, 13) + "-" + s.substring(14, 16) + "/" + channelId + ".m3u8";
    }
}
