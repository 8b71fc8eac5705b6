/*
 * Runs a renewal purchase screen. It loads products for a stored token, lets the user pick a
 * product and currency, then runs the payment path chosen in a dialog. The card path posts the
 * form to the server and may open RenewWebUrlActivity for a redirect, then fetches the new code.
 * The Stripe path turns the card into a Stripe token first. The PayPal path loads a server page
 * into the WebView or confirms a PayPal SDK result. The selection fields, userIp and static
 * paymentType feed every request, while the static dialog and timer fields carry loading, results
 * and resubmission guarding.
 */
package com.galtevel.playersuc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alihafizji.library.CreditCardEditText;
import com.galtevel.playersuc.application.Config;
import com.galtevel.playersuc.model.Currency;
import com.galtevel.playersuc.model.MonthOne;
import com.galtevel.playersuc.model.NewCodeEntry;
import com.galtevel.playersuc.model.OnLinePaypalResult;
import com.galtevel.playersuc.model.PaypalHtmlSuccessResult;
import com.galtevel.playersuc.model.ProductInfoNew;
import com.galtevel.playersuc.model.RenewGatewayItem;
import com.galtevel.playersuc.model.RenewProductsNew;
import com.galtevel.playersuc.model.RenewResult;
import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.paypal.PayPalHelper;
import com.galtevel.playersuc.paypal.PayPalInfo;
import com.galtevel.playersuc.util.AccountUtil;
import com.galtevel.playersuc.util.AppUtil;
import com.galtevel.playersuc.util.GToast;
import com.galtevel.playersuc.util.KeyUtils;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.util.SP;
import com.galtevel.playersuc.widget.PaymentResultView;
import com.galtevel.playersuc.widget.RenewGridView;
import com.github.mmin18.widget.FlexLayout;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * The panels are switched only by visibility: productLayout holds the grid and currency spinner,
 * creditLayout the card form used by both card-based paths, paypal_v the PayPal name form, and
 * webview_v the hosted payment page.
 */
public class RenewProductActivity extends AppCompatActivity {
    @BindView(R.id.fullname_add)
    EditText fullname_add;
    @BindView(R.id.lastname_add)
    EditText lastname_add;
    @BindView(R.id.address_add)
    EditText address_add;
    @BindView(R.id.city_ed)
    EditText city_ed;
    @BindView(R.id.state_add)
    EditText state_add;
    @BindView(R.id.coutry_add)
    EditText coutry_add;

    @BindView(R.id.email_add)
    EditText emailAddress;
    @BindView(R.id.phone_add)
    EditText phone_add;
    /**
     * The number is read through getCreditCardNumber rather than getText, and that value is what
     * the checksum check and both card requests receive.
     */
    @BindView(R.id.credit_num)
    CreditCardEditText creditCardEditText;
    @BindView(R.id.expiry_month)
    AppCompatSpinner spinnerMonth;
    @BindView(R.id.expiry_year)
    AppCompatSpinner spinnerYear;
    /**
     * These defaults stand until a spinner selection callback stores the chosen entry. Both
     * strings are later fed to Integer.parseInt, so spinner entries must be numeric.
     */
    String expiryMonth = "01";
    String expiryYear = "1990";
    @BindView(R.id.cvs_eidt)
    EditText csvEdit;
    @BindView(R.id.first_name_edit)
    EditText firstName;

    @BindView(R.id.credit_info_new)
    FlexLayout creditLayout;
    @BindView(R.id.product_layout)
    LinearLayout productLayout;

    @BindView(R.id.paypal_v)
    FlexLayout paypal_v;
    @BindView(R.id.paypal_first_name)
    EditText paypal_first_name;
    @BindView(R.id.paypal_last_name)
    EditText paypal_last_name;
    @BindView(R.id.paypal_email)
    EditText paypal_email;
    @BindView(R.id.paypal_next_ok)
    Button paypal_next_ok;

    @BindView(R.id.renew_layout)
    com.galtevel.playersuc.widget.RenewGridView renewGridView;

    @BindView(R.id.next_ok)
    Button confimButton;

    @BindView(R.id.currency_spin)
    AppCompatSpinner spinner;

    @BindView(R.id.webview_v)
    FlexLayout webview_v;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Stays empty until getNetIp succeeds. A grid click with it still empty shows the loading
     * dialog and refetches the IP instead of opening the payment-type dialog.
     */
    String userIp = "";

    /**
     * Every request reassigns this one field, so onDestroy disposes only the most recent
     * subscription.
     */
    private Disposable mSubscription;
    /**
     * productName, pSku, pPcs and cCurrency stay empty until a grid item is clicked. creditStep
     * and showPaypalV do nothing while any is empty. pPcs is the value the PayPal confirmation
     * flow stores as product_price.
     */
    private String productName = "";
    private String pSku = "";
    private String pPcs = "";
    private String cCurrency = "";
    /**
     * Gateway status strings copied from the product response. The type dialog treats "1" as
     * enabled, and each stays null when the response has no usable entry.
     */
    String eccpayStatus;
    String paypalStatus;
    String stripeStatus;
    /**
     * Loaded once in initListener. It is reused for every slide-out of the WebView panel,
     * triggered by the cancel URL and by back.
     */
    private Animation animation;
    /**
     * Set by the type dialog: 0 and 2 both open the card form, and onNextOkClick sends 2 to Stripe
     * and anything else to the server card post; 1 opens the PayPal form. Being static, the last
     * choice carries over into later instances of this activity.
     */
    private static int paymentType = 0;

    /**
     * Static dialog state shared by showResult, showPayPalResult and hideResult. The dismiss
     * listener nulls resultDialog, so the next showResult builds a fresh dialog.
     */
    private static Dialog resultDialog;
    private static PaymentResultView paymentResultView;

    private String usrFirstname = "";
    /**
     * Static, so one running countdown is shared by every instance of this activity and outlives
     * the one that started it.
     */
    static CountDownTimer countDownTimer = null;//按钮倒计时
    private long timeCount = 180000;//定时器时间设置3分钟

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_product);
        // Views must be bound before any listener, adapter or request below touches the annotated
        // fields.
        ButterKnife.bind(this);
         // Loads products with the saved renewal token, or the built-in fallback from
         // getCostomToken when none is saved.
         getProduct(getCostomToken());
        initListener();
        initDate();
        // Prefetches the public IP without any dialog. On failure userIp just stays empty, and the
        // next grid click retries with a loading dialog.
        getNetIp(false);
    }

    /**
     * Failure budget for getProduct, shared across its recursive retries and never reset.
     */
    int productRetryCount = 5;

    /**
     * Fetches renewable products and gateway settings. It fills the grid and currency spinner,
     * records which gateways are usable, saves their keys to SP, and starts the PayPal service
     * when a client id is present.
     */
    private void getProduct(final String token) {
        mSubscription = ApiManager.getRenewProductsByToken(token)
                .subscribe(new Consumer<RenewProductsNew>() {
                    @Override
                    public void accept(RenewProductsNew rpn) throws Exception {
                        // A missing response or any status other than 1 ends the screen at once,
                        // because nothing can be bought without product data.
                        if (rpn == null || rpn.status != 1) {
                            GToast.show(R.string.data_error);
                            finish();
                            return;
                        }
                        // Narrowed to the stored code_type and ordered longest validity first; see
                        // sortList.
                        final List<ProductInfoNew> productList = sortList(rpn.data);
                        if (productList.size() > 0) {
                            final ProductInfoNew pin = productList.get(0);
                            // The grid first shows prices in the first product's own currency.
                            renewGridView.setProductsNew(productList, pin.currency);

                            // Spinner entries come from the first product's price_by_currency
                            // list. If that product's currency is absent from the list, position 0
                            // is used.
                            int currencyPosition = findCurrencyPosition(pin.price_by_currency, pin.currency);

                            spinner.setAdapter(new SpinnerAdapter(RenewProductActivity.this, R.layout.item_spinner, pin.price_by_currency));
                            spinner.setSelection(currencyPosition);
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // position indexes the same price_by_currency list the adapter
                                    // shows, so the chosen currency code redraws every grid item
                                    // in that currency.
                                    Currency currency = pin.price_by_currency.get(position);
                                    renewGridView.setProductsNew(productList, currency.currency);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }

                        // A gateway's status is kept only when its entry exists with a non-empty
                        // status. PayPal and Stripe also need a non-empty client id or publishable
                        // key, which are saved to SP for later payment steps.
                        RenewGatewayItem eccpay = rpn.gateway_list.Eccpay;
                        if (eccpay != null && !TextUtils.isEmpty(eccpay.gateway_status)) {
                            eccpayStatus = eccpay.gateway_status;
                        }

                        RenewGatewayItem paypal = rpn.gateway_list.Paypal;
                        if (paypal != null && !TextUtils.isEmpty(paypal.gateway_status)) {
                            if (!TextUtils.isEmpty(paypal.paypal_client_id)) {
                                paypalStatus = paypal.gateway_status;
                                SP.put("paypal_ID", paypal.paypal_client_id);

                                L.e("key_method: " + paypal.key_method);
                                // key_method "live" in any letter case gives 1, and any other
                                // value gives 0; the result is passed to startPayPalService.
                                int isForReal = paypal.key_method.equalsIgnoreCase("live") ? 1 : 0;
                                PayPalHelper.getInstance().startPayPalService(RenewProductActivity.this, isForReal);
                            }
                        }

                        RenewGatewayItem stripe = rpn.gateway_list.Stripe;
                        if (stripe != null && !TextUtils.isEmpty(stripe.gateway_status)) {
                            if (!TextUtils.isEmpty(stripe.strip_publish_key)) {
                                stripeStatus = stripe.gateway_status;
                                SP.put("publishableKey", stripe.strip_publish_key);
                            }
                        }

                        L.i("支付信息 eccpayStatus："+ eccpayStatus);
                        L.i("支付信息 paypalStatus："+ paypalStatus + " ,paypal_ID："+ SP.get("paypal_ID"));
                        L.i("支付信息 stripeStatus："+ stripeStatus + " ,publishableKey："+ SP.get("publishableKey"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.i("获取RenewProducts数据异常:"+ throwable);
                        // The counter is tested before it is decremented. When each failure is
                        // handled after the previous decrement, failures at 5, 4, 3, 2 and 1
                        // reissue the request and the sixth shows the error and ends the activity.
                        if (productRetryCount > 0) {
                            getProduct(token);
                        } else {
                            GToast.show(R.string.get_renew_fail);
                            finish();
                        }
                        productRetryCount--;
                    }
                });
    }

    /**
     * Returns the index of the first exact currency-code match, or 0 when the list is null, empty
     * or has no match. For example, with codes USD, EUR, GBP, "EUR" gives 1 and "JPY" gives 0.
     */
    private int findCurrencyPosition(List<Currency> currencies, String currency) {
        if (null != currencies && currencies.size() > 0) {
            for (int i = 0; i < currencies.size(); i++) {
                Currency c = currencies.get(i);
                if (c.currency.equals(currency)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Keeps only products whose type maps to the stored code_type and sorts them by produc_valid,
     * highest first.
     */
    private List<ProductInfoNew> sortList(List<ProductInfoNew> list) {
        // Used only as a set of the distinct produc_type values; the stored values are ignored.
        Map<String, String> map = new HashMap<>();
        Map<String, List<ProductInfoNew>> buffer = new HashMap<>();
        for (ProductInfoNew product : list) {
            map.put(product.produc_type, "");
        }
        for (String key : map.keySet()) {
            List<ProductInfoNew> ps = new ArrayList<>();
            for (ProductInfoNew p : list) {
                // The filter compares each product's mapped code with SP code_type, not with key,
                // so every key receives the same filtered list.
                if (SP.get("code_type").equalsIgnoreCase(getProducType(p.produc_type))) {
                    ps.add(p);
                }
            }
            buffer.put(key, ps);
        }

        List<ProductInfoNew> products = null;
        try {
            // The list is looked up under the type name getRenewType derives from code_type. If no
            // product type matches, products is null, the sort throws, the exception is printed,
            // and null is returned.
            products = buffer.get(getRenewType());
            Collections.sort(products, new Comparator<ProductInfoNew>() {
                @Override
                public int compare(ProductInfoNew p1, ProductInfoNew p2) {
                    // produc_valid must parse as an integer. Values 3, 12 and 6 sort to 12, 6, 3.
                    // A parse failure is caught below, and the list is returned in whatever order
                    // it then holds.
                    int p1V = Integer.parseInt(p1.produc_valid);
                    int p2V = Integer.parseInt(p2.produc_valid);

                    return Integer.compare(p2V, p1V);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;

    }

    /**
     * Maps SP code_type to a product type name, as the inverse of getProducType: "003" gives the
     * name getProducType turns back into "003". Any unlisted code gives "".
     */
    private String getRenewType() {
        String type = "";
        String code_type = SP.get("code_type");
        if (code_type.equalsIgnoreCase("001")) {
            type = "QHDTV";
        } else if (code_type.equalsIgnoreCase("003")) {
            type = "SUBTV";
        } else if (code_type.equalsIgnoreCase("002")) {
            type = "IUDTV";
        } else if (code_type.equalsIgnoreCase("005")) {
            type = "DATOO";
        } else if (code_type.equalsIgnoreCase("004")) {
            type = "QHDTVPRO";
        } else if (code_type.equalsIgnoreCase("007")) {
            type = "ITHDTV";
        } else if (code_type.equalsIgnoreCase("009")) {
            type = "IUDPRO";
        } else if (code_type.equalsIgnoreCase("010")) {
            type = "QHDPLUS";
        } else if (code_type.equalsIgnoreCase("008")) {
            type = "NAUNTV";
        }
        return type;
    }


    /**
     * Prefills location fields from SP values and binds the expiry spinners to the MonthOne
     * arrays, storing each selection as a string.
     */
    private void initDate() {
        coutry_add.setText(SP.get("countryCode"));
        state_add.setText(SP.get("countryStats"));
        city_ed.setText(SP.get("countryCity"));
        spinnerMonth.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, MonthOne.month));
        spinnerYear.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, MonthOne.years));
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array given to the adapter, so expiryMonth always
                // holds one of its entries.
                expiryMonth = MonthOne.month[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                expiryYear = MonthOne.years[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Wires the grid clicks, keyboard "next" actions, the slide-out animation and the
     * WebViewClient that watches the hosted PayPal page.
     */
    private void initListener() {
        renewGridView.setOnAction(new RenewGridView.OnAction() {
            @Override
            public void onItemClick(int position, String pName, String pSKU, String pPCS, String cCurrency) {
                L.e("current select : " + position + " - " + pName + " - " + pSKU + " - " + pPCS + " - " + cCurrency);
                // Stores the clicked item's details for later requests. This is the only place the
                // four selection fields are written.
                productName = pName;
                pSku = pSKU;
                pPcs = pPCS;
                RenewProductActivity.this.cCurrency = cCurrency;

                // A payment cannot start without an IP, because every request sends userIp.
                // getNetIp(true) opens the type dialog itself once the IP arrives.
                if (TextUtils.isEmpty(userIp)) {
                    showResult(0, null);
                    getNetIp(true);
                } else {
                    showRenewTypeDialog();
                }
            }

            @Override
            public void onItemChange(int position) {

            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

        // The same listener serves all four fields and tells them apart by view id.
        csvEdit.setOnEditorActionListener(editorActionListener);
        creditCardEditText.setOnEditorActionListener(editorActionListener);
        firstName.setOnEditorActionListener(editorActionListener);
        paypal_first_name.setOnEditorActionListener(editorActionListener);

        animation = AnimationUtils.loadAnimation(RenewProductActivity.this, R.anim.webview_saleanimation);
        // Fill-after keeps the slid-out frame on screen until onAnimationEnd clears it and hides
        // the panels.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                L.i("onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                L.i("onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                L.i("onAnimationEnd");
                // Ends the slide-out by hiding the WebView and PayPal panels and returning to the
                // product grid, the same state the return-URL branch sets without animating.
                webview_v.clearAnimation();
                webview_v.setVisibility(View.GONE);
                paypal_v.setVisibility(View.GONE);
                paypal_v.clearFocus();
                productLayout.setVisibility(View.VISIBLE);
            }
        });
        // JavaScript is enabled so the hosted payment pages can run their scripts.
        webview.getSettings().setJavaScriptEnabled(true);//支持JS
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String pageEndLog = "跳转结束"+"+"+url;
                // A cancel page slides the WebView panel out with cookies and cache cleared. The
                // visibility check avoids replaying the animation when the panel is already gone.
                if (url.contains("/order/pc_cancel")) {
                    //取消页面
                    if (webview_v.getVisibility() == View.VISIBLE) {
                        AppUtil.focusV(webview, false, false);
                        clearWebViewCache();
                        webview_v.startAnimation(animation);
                    }
                }
                // A return page closes the panels at once, then reads the loaded HTML to find the
                // server's JSON result.
                if (url.contains("/order/pc_return")) {
                    //上传信息页面
                    if (webview_v.getVisibility() == View.VISIBLE) {
                        AppUtil.focusV(webview, false, false);
                        clearWebViewCache();
                        webview_v.clearAnimation();
                        webview_v.setVisibility(View.GONE);
                        paypal_v.setVisibility(View.GONE);
                        paypal_v.clearFocus();
                        productLayout.setVisibility(View.VISIBLE);
                    }
                    // evaluateJavascript hands back the result JSON-encoded, so the page markup
                    // arrives as a quoted string literal.
                    view.evaluateJavascript("document.getElementsByTagName('html')[0].innerHTML;",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // Gson decodes the quoted literal back into raw markup. A
                                    // script result of null decodes to null and is skipped.
                                    String inner = new Gson().fromJson(value, String.class);
                                    if (inner != null) {
                                        getHtmlContent("<html>" + inner + "</html>");
                                    }
                                }
                            });
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, so the cancel and return URLs
                // pass through onPageFinished above.
                view.loadUrl(url);
                return true;
            }
        });
    }

    // js通信接口
    public final class InJavaScriptLocalObj {
            /**
             * Receives page HTML from page script. Bridge methods run off the UI thread, and
             * getHtmlContent moves its work onto the WebView's thread with postDelayed.
             */
            @JavascriptInterface
        public void showSource(String html) {
                getHtmlContent(html);
        }

    }

    // 处理html
    private void getHtmlContent(final String html) {
        // Parses the text of the page's pre elements as a PaypalHtmlSuccessResult after a 500 ms
        // delay. A successful result opens the PayPal result dialog; anything else, including
        // parse errors, is dropped silently.
        L.MLog("网页内容",html);
        webview.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = Jsoup.parse(html);
                    // The result JSON is expected inside pre tags. The text of all pre elements is
                    // joined, so a page with several would break the parse.
                    Elements link = doc.getElementsByTag("pre");

                    Log.i("htmlResult:", link.text());

                    Gson gson = new Gson();
                    PaypalHtmlSuccessResult htmlResult = gson.fromJson(link.text(), PaypalHtmlSuccessResult.class);
                    if (htmlResult.isSuccessd()) {
                        showPayPalResult(1, htmlResult);
                    }
                } catch (Exception e) {

                }

            }
        },500);

    }


    /**
     * Removes session and persistent cookies, clears the cache including disk files, and clears
     * history, so the next hosted page starts without earlier session state.
     */
    public void clearWebViewCache() {
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
        cookieSyncMngr.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncMngr.sync();
        webview.clearCache(true);
        webview.clearHistory();
    }

    /**
     * Maps the keyboard "next" action to a focus target: CVV goes to the month spinner, card
     * number to CVV, and holder name to email.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.cvs_eidt:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        KeyUtils.HideKeyboard(v);
                        getFocuse(2);
                    }
                    break;
                case R.id.credit_num:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        getFocuse(1);
                    }
                    break;
                case R.id.first_name_edit:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        getFocuse(5);
                    }
                    break;
                case R.id.paypal_first_name:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        getFocuse(6);
                    }

                    break;
            }
            // Returns true for every action and field, so the default IME handling never runs for
            // these four fields.
            return true;
        }
    };


    /**
     * Focuses the view for an index: 0 card, 1 CVV, 2 month, 3 year, 4 full name, 5 email, 6
     * PayPal first name. Other values do nothing.
     */
    private void getFocuse(int position) {
        switch (position) {
            case 0://credit card edittext
                creditCardEditText.setFocusable(true);
                creditCardEditText.requestFocus();
                break;
            case 1://cvs edittext
                csvEdit.setFocusable(true);
                csvEdit.requestFocus();
                break;
            case 2://expiry date spinner
                spinnerMonth.setFocusable(true);
                spinnerMonth.requestFocus();
                break;
            case 3://expiry date spinner
                spinnerYear.setFocusable(true);
                spinnerYear.requestFocus();
                break;
            case 4://fullname adrress
                fullname_add.setFocusable(true);
                fullname_add.requestFocus();
                break;
            case 5://email addrress
                emailAddress.setFocusable(true);
                emailAddress.requestFocus();
                break;
            case 6://paypal first name
                paypal_first_name.setFocusable(true);
                paypal_first_name.requestFocus();
                break;
        }
    }

    /**
     * Accepts an expiry month equal to or after the current month. With expiryYear equal to the
     * current year and expiryMonth "03", it passes only while the current month is 03 or earlier;
     * any later year passes.
     */
    private boolean checkDate() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        String currentmonth = sdf.format(currentTime);
        String[] cur_date = currentmonth.split("-");
        int month = Integer.parseInt(expiryMonth);
        int year = Integer.parseInt(expiryYear);
        if (Integer.parseInt(cur_date[0]) < year) {
            return true;
        } else if (Integer.parseInt(cur_date[0]) == year) {
            if (Integer.parseInt(cur_date[1]) <= month) {
                return true;
            }
        }
        return false;
    }


    private boolean checkEmail(String email) {
        return email.contains("@") && email.contains(".") && email.lastIndexOf(".") > email.lastIndexOf("@");
    }

    /**
     * Check bank card id legitimacy effective
     *
     * @param bankCardId bankCardId
     * @return correct:true, error:false
     */
    public static boolean checkBankCardId(String bankCardId) {
        // Applies the Luhn checksum to 15 to 19 characters, scanning from the right.
        // "4111111111111111" passes: eight undoubled 1s make 8, seven doubled 1s make 14, and the
        // doubled 4 makes 8, so the sum of 30 ends in 0.
        if (null == bankCardId) {
            return false;
        }
        int length = bankCardId.length();
        if (length < 15 || length > 19) {
            return false;
        }

        int sum = 0;
        for (int i = 0; i < length; i++) {
            int number = Character.getNumericValue(bankCardId.charAt(length - 1 - i));
            // Every second digit from the right is doubled, and its two decimal digits are added.
            // A 7 becomes 14, which adds 1 + 4 = 5.
            if ((i + 1) % 2 == 0) {
                number *= 2;
                sum += number / 10 + number % 10;
            } else {
                sum += number;
            }
        }
        return sum % 10 == 0;
    }

    /**
     * Failure budget for the PayPal confirmation post. It is shared by its recursive retries,
     * tested before decrementing like productRetryCount, and never reset.
     */
    int webRetryCount = 5;

    /**
     * call credit card renew info by configure
     *
     * @param userFirstname
     * @param userLastname
     * @param emailAddress
     */
    private void setWebRenewPostUrl(String userFirstname, String userLastname, final String city, final String state, final String coutry, String emailAddress,
                                    String creditCardNumber, String creditCardCVV) {
        // Posts the card form to the server, with the confirm button disabled by the countdown
        // until the response or timeout. An empty redirectUrl means the result is final; otherwise
        // the page opens in RenewWebUrlActivity and its return triggers getNewCode.
        startTime();
        // The order number has second resolution, so two orders in the same second share a number.
        String orderNumber = getOrderNumber();

        // The leading values follow the order of PayPalInfo in requestPayPalRenewData: name, pPcs
        // as price, "1" as quantity, currency, the active code as old code, order number, pSku as
        // model and product name.
        mSubscription = ApiManager.getRenewPostUrlNew(getCostomToken(), userFirstname + " " + userLastname,
                pPcs, "1", cCurrency, (String) SP.get("active_code"), orderNumber, pSku, productName, userIp, userFirstname, userLastname, "",
                null, city, (String) SP.get("countryPostcode"), state, coutry, emailAddress, creditCardNumber, creditCardCVV, expiryMonth, expiryYear)
                .subscribe(new Consumer<RenewResult>() {
                    @Override
                    public void accept(RenewResult result) throws Exception {
                        L.e("信用卡续费接口，是否需要3d验证 redirectUrl：" + result.redirectUrl);
                        hideResult();
                        stopTime();
                        // The log text ties a non-empty redirectUrl to 3D verification. The page
                        // runs in RenewWebUrlActivity, and webUrlRequestCode routes its return to
                        // getNewCode.
                        if (TextUtils.isEmpty(result.redirectUrl)) {
                            showResult(1, result);
                        } else {
                            startActivityForResult(new Intent(RenewProductActivity.this, RenewWebUrlActivity.class).putExtra(RenewWebUrlActivity.EXTRA_URL, result.redirectUrl), webUrlRequestCode);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the loading dialog closes and the button is re-enabled. No
                        // retry is attempted, unlike the PayPal confirmation.
                        hideResult();
                        stopTime();
                        GToast.show(R.string.payment_failed);
                        L.e("续费新接口 throwable：" + throwable);
                    }
                });
    }

    /**
     * Returns the saved RenewToken, or a fixed built-in token when none is saved. It is static so
     * other classes can call it without an instance.
     */
    public static String getCostomToken() {
        return TextUtils.isEmpty((CharSequence) SP.get("RenewToken")) ? "dGlrZWRhbGxlQGdtYWlsLmNvbQ==" : (String) SP.get("RenewToken");
    }

    /**
     * True only when a renewal token has been saved; the fallback in getCostomToken does not
     * count.
     */
    public static boolean isRenewVisibility() {
        return !TextUtils.isEmpty(SP.get("RenewToken"));
    }

    /**
     * 显示PayPal的返回结果
     */
    private void showPayPalResult(int status, final PaypalHtmlSuccessResult result) {
        // Builds a new result dialog for a PayPal page result each time and stores it in the
        // static fields, replacing whatever showResult held. The key handling matches showResult.
        try {
            resultDialog = new Dialog(RenewProductActivity.this, R.style.DialogTheme);
            resultDialog.setCanceledOnTouchOutside(false);
            // The view gets the application context, while the dialog uses the activity.
            paymentResultView = new PaymentResultView(getApplicationContext());
            resultDialog.setContentView(paymentResultView);
            if (status == 1 && result != null) {
                paymentResultView.setPayPalResult(result);//请求成功
            }

            resultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only key-down of center or back is handled. EXECUTE_SUCCESS and CODE_FOUND
                    // close the dialog and the activity, and EXECUTE_FAIL closes just the dialog.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            // 确定键enter键
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_BACK:
                                //处理事件
                                if (result != null && !TextUtils.isEmpty(result.resultStatusCode)) {
                                    if (result.resultStatusCode.equalsIgnoreCase("EXECUTE_SUCCESS")) {//支付完毕
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    } else if (result.resultStatusCode.equalsIgnoreCase("CODE_FOUND")) {//支付完毕
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    } else if (result.resultStatusCode.equalsIgnoreCase("EXECUTE_FAIL")) {//支付失败
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                                // These two keys are consumed even with no result or an unknown
                                // code, so in that case the dialog cannot be closed by key.
                                return true;
                        }
                    }
                    return false;
                }
            });
            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the static reference makes the next showResult build a new dialog
                    // instead of reusing a dismissed one.
                    resultDialog = null;
                }
            });

            // Showing a dialog on a finishing activity would fail, so it is skipped then.
            if (!isFinishing() && !resultDialog.isShowing()) {
                resultDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转信用卡首页
     */
    private void creditStep() {
        // Switches to the card form only when a product has been selected; otherwise the product
        // panel stays as it is.
        if (!TextUtils.isEmpty(productName) && !TextUtils.isEmpty(pSku) && !TextUtils.isEmpty(pPcs) && !TextUtils.isEmpty(cCurrency)) {
            if (productLayout.getVisibility() == View.VISIBLE) {
                productLayout.setVisibility(View.GONE);
            }
            if (creditLayout.getVisibility() == View.GONE) {
                creditLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示PayPal信息页面
     */
    private void showPaypalV() {
        // Same selection guard as creditStep, but opens the PayPal name form.
        if (!TextUtils.isEmpty(productName) && !TextUtils.isEmpty(pSku) && !TextUtils.isEmpty(pPcs) && !TextUtils.isEmpty(cCurrency)) {
            if (productLayout.getVisibility() == View.VISIBLE) {
                productLayout.setVisibility(View.GONE);
            }
            if (paypal_v.getVisibility() == View.GONE) {
                    paypal_v.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 显示续费方式选择框
     */
    private void showRenewTypeDialog() {
        // Offers up to three payment buttons, with visibility from the gateway statuses gathered
        // in getProduct. A click dismisses the dialog, sets paymentType and opens the matching
        // form.
        final Dialog renewTypeDialog = new Dialog(this, R.style.DialogTheme);
        renewTypeDialog.setContentView(R.layout.dialog_renew_type);
        renewTypeDialog.setCanceledOnTouchOutside(false);
        Button btn1 = renewTypeDialog.findViewById(R.id.btn_renew_1);
        Button btn2 = renewTypeDialog.findViewById(R.id.btn_renew_2);
        Button btn3 = renewTypeDialog.findViewById(R.id.btn_renew_3);
        L.e("Eccpay 的 Key："+ eccpayStatus);
        // The first button is made visible only for status "1"; otherwise it keeps the visibility
        // set by the layout.
        if ("1".equals(eccpayStatus)) {
            btn1.setVisibility(View.VISIBLE);
        }
        L.e("PayPal 的 Key："+ paypalStatus +" , " + SP.get("paypal_ID"));
        if ("1".equals(paypalStatus) && TextUtils.isEmpty(SP.get("paypal_ID"))) {
        }
        // The PayPal button is made visible on every call, whatever paypalStatus holds.
        btn2.setVisibility(View.VISIBLE);
        L.e("Stripe 的 Key："+ stripeStatus + " , " + SP.get("publishableKey"));
        // The third button needs status "1" and a saved publishable key, and is hidden otherwise.
        btn3.setVisibility("1".equals(stripeStatus) && !TextUtils.isEmpty(SP.get("publishableKey")) ? View.VISIBLE : View.GONE);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the dialog never stays over the form it opens.
                renewTypeDialog.dismiss();
                switch (v.getId()) {
                    case R.id.btn_renew_1:
                        paymentType = 0;
                        creditStep();
                        break;
                    case R.id.btn_renew_2:
                        paymentType = 1;
                        showPaypalV();
                        break;
                    case R.id.btn_renew_3:
                        paymentType = 2;
                        creditStep();
                        break;
                }
            }
        };
        btn1.setOnClickListener(onClickListener);
        btn2.setOnClickListener(onClickListener);
        btn3.setOnClickListener(onClickListener);

        if (!isFinishing() && !renewTypeDialog.isShowing()) {
            renewTypeDialog.show();
        }
    }

    /**
     * 显示续费结果提示框
     *
     * @param dialogType   0 loading, 1 msg/error
     * @param paymentResut 正常或错误消息
     */
    private void showResult(int dialogType, final RenewResult paymentResut) {
        // Shows the shared loading/result dialog. Type 0 shows the view without a result, as a
        // loading state, and type 1 with a result fills it. An open dialog is reused, so a result
        // can replace the loading view in place.
        try {
            // paymentResultView is reset with a new dialog so a view attached to a dismissed
            // dialog is never reused.
            if (resultDialog == null) {
                resultDialog = new Dialog(RenewProductActivity.this, R.style.DialogTheme);
                paymentResultView = null;
            }
            resultDialog.setCanceledOnTouchOutside(false);
            if (paymentResultView == null) {
                paymentResultView = new PaymentResultView(getApplicationContext());
                resultDialog.setContentView(paymentResultView);
            }
            if (dialogType == 1 && paymentResut != null) {
                paymentResultView.setPaymentResult(paymentResut);//请求成功
            }

            // The key listener is replaced on every call, so it always acts on the latest result.
            resultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            // 确定键enter键
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_BACK:
                                //处理事件
                                if (paymentResut != null && !TextUtils.isEmpty(paymentResut.resultStatusCode)) {
                                    if (paymentResut.resultStatusCode.equalsIgnoreCase("EXECUTE_SUCCESS")) {//支付完毕
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    } else if (paymentResut.resultStatusCode.equalsIgnoreCase("CODE_FOUND")) {//支付完毕
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    } else if (paymentResut.resultStatusCode.equalsIgnoreCase("EXECUTE_FAIL")) {//支付失败
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                                return true;
                        }
                    }
                    return false;
                }
            });
            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resultDialog = null;
                }
            });

            if (!isFinishing() && !resultDialog.isShowing()) {
                resultDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏续费等待提示框
     */
    private void hideResult() {
        // Dismissing fires the dismiss listener, which nulls resultDialog for the next showResult.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    private String getOrderNumber() {
        // Formats the current time as yyyyMMddHHmmss, for example 14 digits. The fixed French
        // locale keeps digits Western regardless of the device locale.
        long currentTime = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.FRANCE);
        String dateString = sdf.format(currentTime);
        return dateString;
    }

    /**
     * 获取产品类型
     *
     * @param type
     * @return
     */
    private String getProducType(String type) {
        // Inverse of getRenewType: maps a product type name to its three-digit code, or "" when
        // unknown, matching letters in any case. type must not be null.
        String codeType = "";
        if (type.equalsIgnoreCase("QHDTV")) {
            codeType = "001";
        } else if (type.equalsIgnoreCase("SUBTV")) {
            codeType = "003";
        } else if (type.equalsIgnoreCase("IUDTV")) {
            codeType = "002";
        } else if (type.equalsIgnoreCase("DATOO")) {
            codeType = "005";
        } else if (type.equalsIgnoreCase("QHDTVPRO")) {
            codeType = "004";
        }else if (type.equalsIgnoreCase("ITHDTV")) {
            codeType = "007";
        }else if (type.equalsIgnoreCase("IUDPRO")) {
            codeType = "009";
        }else if (type.equalsIgnoreCase("QHDPLUS")) {
            codeType = "010";
        }else if (type.equalsIgnoreCase("NAUNTV")) {
            codeType = "008";
        }
        return codeType;
    }

    @Override
    protected void onDestroy() {
        // The PayPal service started in getProduct is stopped before teardown, and the WebView is
        // destroyed last, after the dialog and subscription are released.
        PayPalHelper.getInstance().stopPayPalService(RenewProductActivity.this);
        super.onDestroy();
        hideResult();
        // Only the latest request is disposed, because every request overwrites mSubscription.
        if (mSubscription != null) {
            mSubscription.dispose();
        }
        if (webview != null) {
            webview.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Drives D-pad movement on a TV-style remote. Up walks back from confirm to email, full
        // name, month, CVV and card, and from the grid to the currency spinner. Down walks
        // forward. Unhandled keys fall through to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // The spinner only takes focus while visible, so up from the grid does nothing
                // special when there is no spinner.
                if (renewGridView.hasFocus() && spinner.getVisibility() == View.VISIBLE) {//当前焦点在续费产品上
                    spinner.setFocusable(true);
                    spinner.requestFocus();
                    return true;
                }
                if (confimButton.isFocused()) {//当前焦点在确定按钮上
                    getFocuse(5);
                    return true;
                }
                if (emailAddress.isFocused()) {//当前焦点在邮箱上
                    getFocuse(4);
                    return true;
                }
                if (firstName.isFocused()) {//当前焦点在持卡人姓名上
                    getFocuse(2);
                    return true;
                }
                if (spinnerMonth.isFocused() || spinnerYear.isFocused()) {//当前焦点在年月上
                    getFocuse(1);
                    return true;
                }
                if (csvEdit.isFocused()) {//当前焦点在csv上
                    getFocuse(0);
                    return true;
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // renewGridView.getFocus hands focus to the grid's own item selection.
                if (spinner.isFocused() && renewGridView.getVisibility() == View.VISIBLE) {//当前焦点在币种上
                    renewGridView.getFocus();
                    return true;
                }

                if (creditCardEditText.isFocused()) {//当前焦点在creditcard上
                    getFocuse(1);
                    return true;
                }
                if (csvEdit.isFocused()) {//当前焦点在csv上
                    getFocuse(2);
                    return true;
                }
                if (spinnerMonth.isFocused() || spinnerYear.isFocused()) {//当前焦点在年月上
                    getFocuse(4);
                    return true;
                }
                if (firstName.isFocused() || lastname_add.isFocused()) {//当前焦点在姓名上
                    getFocuse(5);
                    return true;
                }

            }
        }
        // Keys not handled above, including back, reach the default handler, which calls
        // onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.next_ok)
    public void onNextOkClick() {
        // Acts only while the card form is visible. The button is disabled first so repeated
        // clicks cannot send twice while checks and the request run.
        if (creditLayout.getVisibility() == View.VISIBLE) {
            setButtonCanClick(false);
            String userFirstname = fullname_add.getText().toString().trim();
            String userLastname = lastname_add.getText().toString().trim();
            String address_0 = address_add.getText().toString().trim();
            String city = city_ed.getText().toString().trim();
            String state = state_add.getText().toString().trim();
            String coutry = coutry_add.getText().toString().trim();
            String emailAddress0 = emailAddress.getText().toString().trim();
            String phone = phone_add.getText().toString().trim();
            // Only this number and the text fields are checked here. The CVV is passed along as
            // typed, without trimming or validation.
            String creditCardNumber = creditCardEditText.getCreditCardNumber();
            String creditCardCVV = csvEdit.getText().toString();
            String firstName0 = firstName.getText().toString();
            //检测用户输入
            if ((!TextUtils.isEmpty(userFirstname))
                    && (!TextUtils.isEmpty(userLastname)) && (!TextUtils.isEmpty(state)) && (!TextUtils.isEmpty(coutry))
                    && (!TextUtils.isEmpty(emailAddress0)) && (!TextUtils.isEmpty(address_0)) && (!TextUtils.isEmpty(city))) {
                // Card checks run in order: checksum, then expiry, then email format. The first
                // failure shows its message and stops.
                if (checkBankCardId(creditCardNumber)) {//检测卡号是否正确
                    if (checkDate()) {//检测有效期
                        if (checkEmail(emailAddress0)) {//检测邮箱是否正确
                            // The loading dialog appears before either request. Stripe shows it
                            // again in sendStripeToken, which reuses the same dialog.
                            showResult(0, null);
                            usrFirstname = firstName0;
                            if (paymentType == 2) {
                                stripePayment(userFirstname, userLastname, city, state, coutry, emailAddress0, creditCardNumber,
                                        creditCardCVV);
                            } else {
                                setWebRenewPostUrl(userFirstname, userLastname, city, state, coutry, emailAddress0, creditCardNumber,
                                        creditCardCVV);
                            }
                            // The early return leaves the button disabled. The request paths
                            // re-enable it through stopTime or the countdown ending.
                            return;
                        } else {
                            Toast.makeText(this, getString(R.string.email_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.card_expired, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.card_wrong, Toast.LENGTH_SHORT).show();
                }
                // Any failed check re-enables the button so the user can correct the field and
                // retry.
                setButtonCanClick(true);
            } else {//提示用户输入
                setButtonCanClick(true);
                String info = getString(R.string.complete_data_error);
                // The hint names the first empty field among card number, CVV, holder name and
                // email, which differs from the required set. So when only an address field is
                // empty, the generic text is shown.
                if (TextUtils.isEmpty(creditCardNumber)) {
                    info = getString(R.string.card_number);
                } else if (TextUtils.isEmpty(creditCardCVV)) {
                    info = getString(R.string.card_csv);
                } else if (TextUtils.isEmpty(firstName0)) {
                    info = getString(R.string.hold_name);

                } else if (TextUtils.isEmpty(emailAddress0)) {
                    info = getString(R.string.email);
                }
                Toast.makeText(this, getString(R.string.need_enter) + " " + info, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.paypal_next_ok)
    public void onPalpayNextOkClick() {
        // Acts only while the PayPal form is visible. All three fields must be non-empty, and the
        // email format is not checked here.
        if (paypal_v.getVisibility() == View.VISIBLE) {
            String userPalpayFirstname = paypal_first_name.getText().toString().trim();
            String userPalpayLastname = paypal_last_name.getText().toString().trim();
            String paypalEmail = paypal_email.getText().toString().trim();
            //检测用户输入
            String info = getString(R.string.complete_data_error);
            // The first and last names are joined into one name for the request, and also sent
            // separately.
            if (!TextUtils.isEmpty(userPalpayFirstname) && !TextUtils.isEmpty(userPalpayLastname) && !TextUtils.isEmpty(paypalEmail)) {
                setOnLinePaypal(userPalpayFirstname, userPalpayLastname, paypalEmail);
            }  else {
                if (TextUtils.isEmpty(userPalpayFirstname) || TextUtils.isEmpty(userPalpayLastname)) {
                    info = getString(R.string.hold_name);
                } else if (TextUtils.isEmpty(paypalEmail)) {
                    info = getString(R.string.email);
                }
                Toast.makeText(this, getString(R.string.need_enter) + " " + info, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.previous)
    public void onPreviosClick() {
        // Returns from the card form to the grid. The selection fields keep their values for the
        // next attempt.
        if (creditLayout.getVisibility() == View.VISIBLE) {
            creditLayout.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.paypal_previous)
    public void onPaypalPreviosClick() {
        if (paypal_v.getVisibility() == View.VISIBLE) {
            paypal_v.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        L.e("***************返回了*****************:" + creditLayout.getVisibility());
        // Back steps out one level. The card form returns to the grid, and the PayPal form first
        // slides the hosted page out if it is open. Otherwise the activity finishes.
        if (creditLayout.getVisibility() == View.VISIBLE) {
            creditLayout.setVisibility(View.GONE);
        } else if (paypal_v.getVisibility() == View.VISIBLE) {
            if (webview_v.getVisibility() == View.VISIBLE) {
                AppUtil.focusV(webview, false, false);
                clearWebViewCache();
                // Returns early because onAnimationEnd hides the panels and shows the grid itself
                // once the slide-out ends.
                webview_v.startAnimation(animation);
                return;
            } else {
                paypal_v.setVisibility(View.GONE);
                paypal_v.clearFocus();
            }
        } else {
            // Finishes and returns so the grid is not made visible on a closing screen.
            finish();
            return;
        }
        productLayout.setVisibility(View.VISIBLE);

    }

    private void getNetIp(boolean showLoading) {

        // Fetches the page at ip_check_url on an io thread and takes its body text as the IP, then
        // delivers it on the main thread. With showLoading it also closes the loading dialog and
        // opens the type dialog or shows a network message.
        mSubscription = Observable.just(getString(R.string.ip_check_url))
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String url) throws Exception {
                        Document doc = Jsoup.connect(url).get();
                        // The whole body text is used as the IP, without parsing or trimming.
                        return Observable.just(doc.body().text());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String ip) {
                        userIp = ip;
                        L.i("获取IP usrNetIp："+userIp);
                        if (showLoading) {
                            hideResult();
                        }
                        // An empty body counts as failure, so the type dialog never opens without
                        // an IP.
                        if (!TextUtils.isEmpty(userIp)) {
                            if (showLoading) {
                                showRenewTypeDialog();
                            }
                        } else {
                            //显示获取ip失败
                            if (showLoading) {
                                GToast.show(R.string.check_network);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.e("获取IP throwable："+throwable);
                        // Without showLoading, as in the silent prefetch from onCreate, failures
                        // are only logged.
                        if (showLoading) {
                            hideResult();
                        }
                        if (showLoading) {
                            GToast.show(R.string.check_network);
                        }
                    }
                });

    }

    /**
     * Adapts the first product's currency list to the spinner, showing each entry's currency code.
     */
    public class SpinnerAdapter extends BaseAdapter {
        int layoutId;
        List<Currency> currencies;
        Context context;

        public SpinnerAdapter(Context context, int layoutId, List<Currency> currencyList) {
            this.context = context;
            this.layoutId = layoutId;
            this.currencies = currencyList;
        }

        @Override
        public int getCount() {
            return currencies.size();
        }

        @Override
        public Object getItem(int i) {
            return currencies.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are positions, and getItem returns the Currency at that index.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt;
            // The returned view is the TextView itself. Because that is what comes back as
            // convertView, the recycled branch casts it directly.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
                txt = convertView.findViewById(R.id.tv_item);
            } else {
                txt = (TextView) convertView;
            }

            txt.setText(currencies.get(position).currency);

            return txt;
        }
    }


    /**
     * activity side onActivityResult callback
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code of the redirect page always leads to the new-code lookup, whatever
        // resultCode says. Every other result goes to the PayPal helper.
        if (requestCode == webUrlRequestCode) {
            getNewCode();
        }else {
            requestPayPalRenewData(requestCode, resultCode, data);
        }
    }

    /**
     * Looks up the code issued for the active code after the redirect page, and turns the answer
     * into a RenewResult so showResult's key handling decides whether the activity closes.
     */
    private void getNewCode() {
        showResult(0, null);
        mSubscription = ApiManager.getNewCode((String) SP.get("active_code"))
                .subscribe(new Consumer<NewCodeEntry>() {
                    @Override
                    public void accept(NewCodeEntry newCodeEntry) throws Exception {
                        hideResult();
                        RenewResult result = new RenewResult();
                        // Status 1 is reported as EXECUTE_SUCCESS, so center or back then closes
                        // the activity. Any other status becomes EXECUTE_FAIL, which closes only
                        // the dialog.
                        if (newCodeEntry.status == 1) {
                            // Clears the HAS_NEW_CODE flag in SP once the new code is confirmed.
                            SP.put(Config.HAS_NEW_CODE,"0");
                            result.newCode = newCodeEntry.new_code;
                            result.oldCode = newCodeEntry.old_code;
                            result.resultStatusCode = "EXECUTE_SUCCESS";
                            result.payment_message = "Payment Success! (Your code will save in your box. also we will send one Confirm email to you.)";
                        } else {
                            result.newCode = newCodeEntry.new_code;
                            result.oldCode = newCodeEntry.old_code;
                            result.resultStatusCode = "EXECUTE_FAIL";
                            result.payment_message = "You can try again in other ways";
                        }
                        showResult(1, result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideResult();
                        // stopTime does nothing here unless a countdown is still running from the
                        // card post.
                        stopTime();
                        GToast.show(R.string.payment_failed);
                    }
                });
    }


    /**
     * 通过 Stripe 获取卡片 token
     */
    private void stripePayment(final String userFirstname, final String userLastname, final String city, final String state,
                               final String coutry, final String emailAddress, final String creditCardNumber,
                               final String creditCardCVV) {
        // Turns the card into a Stripe token with the saved publishable key and hands the token id
        // to sendStripeToken. Local validation failures show the first failing part.
        try {
            L.e("stripe 支付 publishableKey: "+ SP.get("publishableKey"));
            // Without a publishable key no token can be created, so the loading dialog closes and
            // a failure is shown.
            if (TextUtils.isEmpty(SP.get("publishableKey"))) {
                hideResult();
                GToast.show(R.string.payment_failed);
                return;
            }
            // The spinner strings become numbers here. A non-numeric entry throws and is caught at
            // the end.
            int month = Integer.parseInt(expiryMonth);
            int year = Integer.parseInt(expiryYear);

            Card carddata =
                    new Card(
                            creditCardNumber,
                            month,
                            year,
                            creditCardCVV);

            boolean validation = carddata.validateCard();
            if (validation) {
                Stripe stripe = new Stripe(this, (String) SP.get("publishableKey"));
                // createToken answers asynchronously through the callback. The loading dialog
                // stays up until onSuccess leads to the server result or onError closes it.
                stripe.createToken(
                        carddata,
                        new TokenCallback() {
                            @Override
                            public void onSuccess(Token token) {
                                L.e("stripe支付获取 token 成功 getId："+token.getId());
                                //Send stripe token to our server
                                sendStripeToken(token.getId(), userFirstname, userLastname, city, state,
                                        coutry, emailAddress, creditCardNumber,
                                        creditCardCVV);
                            }
                            @Override
                            public void onError(Exception error) {
                                hideResult();
                                L.e("stripe支付获取 token Error："+error.toString());
                                GToast.show(R.string.payment_failed);
                            }
                        }
                );
            } else if (!carddata.validateNumber()) {
                // Checks run in order number, expiry, CVC, and the first invalid part is reported.
                // If none fails on its own, the generic message is shown.
                GToast.show("The card number that you entered is invalid");
            }
            else if (!carddata.validateExpiryDate()) {
                GToast.show("The expiration date that you entered is invalid");
            }
            else if (!carddata.validateCVC()) {
                GToast.show("The CVC code that you entered is invalid");
            }
            else {
                GToast.show("The card details that you entered are invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将 Stripe token 发送到服务器
     */
    private void sendStripeToken(final String token, final String userFirstname, final String userLastname, final String city, final String state,
                                 final String coutry, final String emailAddress, final String creditCardNumber,
                                 final String creditCardCVV) {
        // Sends the Stripe token id with the order details. The countdown starts here, so the
        // Stripe path guards resubmission only after the token exists.
        showResult(0, null);
        startTime();//开始计时
        String orderNumber = getOrderNumber();
        final String userToken = getCostomToken();
        // Same order values as the card post, plus email, the token id and the fixed strings "2"
        // and "test" in the positions ApiManager.sendPaymentData expects.
        mSubscription = ApiManager.sendPaymentData(userToken, pPcs,
                "1",
                cCurrency,
                (String) SP.get("active_code"),
                orderNumber,
                pSku,
                productName,
                userIp, emailAddress, token, "2", "test", userFirstname + " " + userLastname, city, (String) SP.get("countryPostcode"), state, coutry)
                .subscribe(new Consumer<RenewResult>() {
                    @Override
                    public void accept(RenewResult paymentResut) throws Exception {
                        L.i("current payment result:" + paymentResut.resultMessage);
                        // On success the dialog content becomes the server result, which drives
                        // showResult's key handling. The countdown started above keeps running
                        // until it ends.
                        showResult(1, paymentResut);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.i(throwable + "");
                        hideResult();
                        stopTime();
                        GToast.show(R.string.payment_failed);
                    }
                });
    }

    /**
     * Request code for RenewWebUrlActivity. onActivityResult uses it to tell the redirect page
     * apart from PayPal SDK results.
     */
    private int webUrlRequestCode = 10080;


    /**
     * Asks the server for a hosted PayPal page and shows it in the WebView. From there the
     * WebViewClient's cancel and return URL handling takes over.
     */
    private void setOnLinePaypal(final String userPalpayFirstname, final String userPalpayLastame,
                                 final String paypalEmail) {
        // The countdown disables the confirm button for the card form, not paypal_next_ok, and it
        // is not stopped when this response arrives.
        startTime();//开始计时
        mSubscription = ApiManager.getOnLinePayplPostUrlNew(getCostomToken(), userPalpayFirstname + " " + userPalpayLastame,
                pPcs, "1",
                cCurrency, (String) SP.get("active_code"), getOrderNumber(), pSku, productName, userIp, userPalpayFirstname, userPalpayLastame, paypalEmail)
                .subscribe(new Consumer<OnLinePaypalResult>() {
                    @Override
                    public void accept(OnLinePaypalResult s) throws Exception {
                        Log.d("getOnLinePayplPostUrlNew data", s.toString());
                        // The page opens only when the result reports success and carries content.
                        // Otherwise nothing changes on screen.
                        if(s.isSuccessd()&& !TextUtils.isEmpty(s.payment_url)) {
                            webview_v.setVisibility(View.VISIBLE);
                            // payment_url is loaded as HTML markup, not navigated to as an
                            // address. The null base URL means its relative links have no base.
                            webview.loadDataWithBaseURL(null,
                                    s.payment_url, "text/html; charset=UTF-8", "utf-8", null);
                            AppUtil.focusV(webview, true, true);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("getOnLinePayplPostUrlNew Throwable", throwable.getMessage());
                        GToast.show(R.string.network_error);
                    }
                });

    }

    /**
     * Posts a confirmed PayPal SDK payment to the server. On success it removes the record
     * requestPayPalRenewData saved, so a record remains only when every retry fails.
     */
    private void setWebRenewPostUrl(final PayPalInfo payPalInfo) {

        mSubscription = ApiManager.getPaypalRenewPostUrlNew(payPalInfo.userToken, payPalInfo.product_price,
                payPalInfo.order_quantity, payPalInfo.currency,
                payPalInfo.old_code, payPalInfo.order_no, payPalInfo.product_model, payPalInfo.product_name, payPalInfo.ip_address, payPalInfo.pay_id)
                .subscribe(new Consumer<RenewResult>() {
                    @Override
                    public void accept(RenewResult result) throws Exception {
                        L.e("续费新接口 data："+ result.toString());
                        // The saved record is dropped only after the server accepts the
                        // confirmation.
                        AccountUtil.deletePayPalList(payPalInfo);
                        showResult(1, result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.e(webRetryCount +" 续费新接口 throwable："+ throwable);
                        // When the retries are used up, the loading dialog is replaced by the
                        // failure dialog, which closes the activity on center or back.
                        if (webRetryCount > 0) {
                            setWebRenewPostUrl(payPalInfo);
                        } else {
                            hideResult();
                            showRenewFailDialog();
                        }
                        webRetryCount--;
                    }
                });


    }

    /**
     * Hands an activity result to PayPalHelper. Only a confirmed payment starts the server post;
     * cancel and network errors are logged, and the other outcomes do nothing.
     */
    private void requestPayPalRenewData(final int requestCode, final int resultCode, final Intent data) {
        PayPalHelper.getInstance().confirmPayResult(RenewProductActivity.this, requestCode, resultCode, data, new PayPalHelper.DoResult() {

            @Override
            public void confirmSuccess(final String id) {
                L.e("支付成功 id："+ id);
                // Snapshots the current selection, a new order number and the payment id, so
                // retries send the same values even if the selection changes.
                final PayPalInfo payPalInfo = new PayPalInfo();
                payPalInfo.userToken = getCostomToken();
                payPalInfo.product_price = pPcs;
                payPalInfo.order_quantity = "1";
                payPalInfo.currency = cCurrency;
                payPalInfo.old_code = (String) SP.get("active_code");
                payPalInfo.order_no = getOrderNumber();
                payPalInfo.product_model = pSku;
                payPalInfo.product_name = productName;
                payPalInfo.ip_address = userIp;
                payPalInfo.pay_id = id;
                // Saved before posting, so the confirmation record exists while setWebRenewPostUrl
                // retries.
                AccountUtil.setPayPalList(payPalInfo);
                // The loading dialog stays up through all retries and closes on the result or on
                // the failure dialog.
                showResult(0, null);
                setWebRenewPostUrl(payPalInfo);
            }

            @Override
            public void confirmFuturePayment() {

            }

            @Override
            public void customerCanceled() {
                L.e("支付取消");
            }

            @Override
            public void invalidPaymentConfiguration() {

            }

            @Override
            public void confirmNetWorkError() {
                L.e("支付失败");
            }
        });

    }


    /**
     * Failure dialog for the PayPal confirmation post. Center or back closes it and the activity;
     * other keys pass through.
     */
    private void showRenewFailDialog() {
        final Dialog renewFailDialog = new Dialog(this, R.style.DialogTheme);
        renewFailDialog.setContentView(R.layout.dialog_renew_fail);
        renewFailDialog.setCanceledOnTouchOutside(false);
        renewFailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // 确定键enter键
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_BACK:
                            //处理事件
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                            return true;
                    }
                }
                return false;
            }
        });

        if (!isFinishing() && !renewFailDialog.isShowing()) {
            renewFailDialog.show();
        }
    }

    /**
     * Only clickability changes; the button can still take focus and show the countdown text.
     */
    private void setButtonCanClick(boolean canClick) {
        confimButton.setClickable(canClick);
    }

    /**
     * 超过重新获取支付地址的时间，结果返回前不能再次请求。
     */
    private void startTime() {
        setButtonCanClick(false);//在此按钮不能被点击，直到收到成功失败、或者3分钟时间到
        stopTime();//当按钮准备开始点击时，首先结束之前在倒计时
        // stopTime always leaves countDownTimer null, so a fresh 180-second timer starts every
        // time. If one was running, stopTime's reset has made the button clickable again.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(timeCount, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the remaining whole seconds, so the first tick of the 180-second timer
                    // shows the next label followed by "(179)" or "(180)", depending on tick
                    // timing.
                    confimButton.setText(getString(R.string.next) + "(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    setButtonCanClick(true);
                    confimButton.setText(getString(R.string.next));
                }
            }.start();
        }
    }

    private void stopTime() {
        if (countDownTimer != null) {
            // Calling onFinish directly runs its reset of clickability and label before cancel,
            // because cancel alone would skip onFinish.
            countDownTimer.onFinish();//先回调
            countDownTimer.cancel();
            countDownTimer = null;
            setButtonCanClick(true);
            confimButton.setText(getString(R.string.next));
        }
    }
}
