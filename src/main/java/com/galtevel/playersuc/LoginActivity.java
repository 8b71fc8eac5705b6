/*
 * Handles code entry and login: the Login button, once the statement flag in SP is set, sends the
 * lowercased code to ApiManager.getNetIp3, retrying on two standby domains on error. A returned
 * IPEntry is copied field by field into SP and configures ApiManager, and for type "003" leads to
 * ApiManager.login, with a second login endpoint on error and a new-code request for status 105 or
 * 109. Success stores the code and a joined status string, then opens RequestAllChanActivity; each
 * failure ends in a toast. The ProgressBar pb doubles as a busy flag that blocks key input.
 */
package com.galtevel.playersuc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtevel.playersuc.base.BaseActivity;
import com.galtevel.playersuc.model.Auth;
import com.galtevel.playersuc.model.IPEntry;
import com.galtevel.playersuc.model.NewCodeEntry;
import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.util.Constant;
import com.galtevel.playersuc.util.CountryUitl;
import com.galtevel.playersuc.util.DBManager;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.util.SP;
import com.galtevel.playersuc.util.ScreenUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.EOFException;
import java.util.Locale;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.pb_free_test)
    ProgressBar pbFree;
    @BindView(R.id.btn_free_test)
    Button btnFreeTest;
    /**
     * Holds only the most recent request; each step of the chain overwrites it from inside the
     * previous step's callback, when that earlier request has already finished.
     */
    private Disposable mSubscription;
    @BindView(R.id.statement_check)
    AppCompatCheckBox statementCheck;
    @BindView(R.id.statement)
    TextView statementTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Prefills the field with the code saved by the last successful login; reset() stores an
        // empty code, which skips this.
        String active_code = SP.get("active_code");
        if (!TextUtils.isEmpty(active_code)) {
            etCode.setText(active_code);
        }
        initStatement();

    }




    private void initStatement() {
        statementTV.setText(getString(R.string.state_all,getString(R.string.app_name)));
        // The checkbox state is restored before the listener below is attached, so this setChecked
        // does not write the flag back to SP.
        if (SP.get(Constant.STATEMENT_CHECK,0) == 1){
            statementCheck.setChecked(true);
        }else {
            statementCheck.setChecked(false);
        }
        statementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is persisted immediately as 1 or 0; login() reads it from SP, not from
                // the checkbox.
                SP.put(Constant.STATEMENT_CHECK,isChecked ? 1 : 0);
            }
        });
        statementCheck.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused checkbox gets a highlight drawable; losing focus clears the background
                // entirely rather than restoring an earlier one.
                if (hasFocus){
                    statementCheck.setBackgroundResource(R.drawable.btn_bg_selected_box);
                }else {
                    ViewCompat.setBackground(statementCheck, null);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the login spinner shows, every key, Back included, is consumed, so the screen
        // cannot be left mid-request; hideProgress and onStop are what release it.
        if (pb.getVisibility() == View.VISIBLE) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.btn_login)
    public void login() {
        // Without the accepted statement flag nothing is sent and only a toast appears.
        if (SP.get(Constant.STATEMENT_CHECK,0) != 1){
            Toast.makeText(this, R.string.statent_alter, Toast.LENGTH_SHORT).show();
            return;
        }
        // Locale.US keeps lowercasing independent of the device language, so the same typed code
        // maps to the same string; an empty field is ignored without feedback.
        String code = etCode.getText().toString().toLowerCase(Locale.US);
        if (!TextUtils.isEmpty(code)) {
            checkEnterCode(code);
        }
    }




    /**
     * First step of the lookup chain: the primary domain is tried, and an error falls through to
     * standby_1_checkCode and then standby_2_checkCode.
     */
    private void checkEnterCode(final String code) {
        showProgress();
        mSubscription = ApiManager.getNetIp3(code)
                .subscribe(new Consumer<IPEntry>() {
                    @Override
                    public void accept(IPEntry ipEntry) throws Exception {
                        initIPEntry(ipEntry, code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.e("检查code出错尝试切换域名检查：" + throwable);
                        standby_1_checkCode(code);
                    }
                });
    }
    /**
     * 使用备用域名检查code;切换到备用1域名
     */
    private void standby_1_checkCode(final String code) {
        // ApiManager is switched before the identical getNetIp3 request is issued again.
        ApiManager.init_standby_1();
        mSubscription = ApiManager.getNetIp3(code)
                .subscribe(new Consumer<IPEntry>() {
                    @Override
                    public void accept(IPEntry ipEntry) throws Exception {
                        initIPEntry(ipEntry, code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.e("检查code出错尝试切换域名检查：" + throwable);
                        standby_2_checkCode(code);
                    }
                });
    }

    /**
     * 使用备用域名检查code;切换到备用2域名
     */
    private void standby_2_checkCode(final String code) {
        ApiManager.init_standby_2();
        mSubscription = ApiManager.getNetIp3(code)
                .subscribe(new Consumer<IPEntry>() {
                    @Override
                    public void accept(IPEntry ipEntry) throws Exception {
                        initIPEntry(ipEntry, code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.e("没有备用的域名了,可能是网络问题：" + throwable);
                        // Only after both standby domains fail is the spinner hidden and a network
                        // error reported.
                        hideProgress();
                        handleLoginFailed(getString(R.string.check_network));
                    }
                });
    }

    private void initIPEntry(IPEntry ipEntry, String code) {
        // A null entry is treated like a network failure.
        if (ipEntry == null) {
            hideProgress();
            handleLoginFailed(getString(R.string.check_network));
            return;
        }

        IPEntry entry = ipEntry;
        // Each field is saved only when non-empty, so a blank value in this response leaves the
        // value stored earlier under that key in place.
        if (!TextUtils.isEmpty(entry.countryCode)) SP.put("countryCode", entry.countryCode);
        if (!TextUtils.isEmpty(entry.countryName)) SP.put("countryName", entry.countryName);
        if (!TextUtils.isEmpty(entry.city)) SP.put("countryCity", entry.city);
        if (!TextUtils.isEmpty(entry.postcode)) SP.put("countryPostcode", entry.postcode);
        if (!TextUtils.isEmpty(entry.stats)) SP.put("countryStats", entry.stats);
        if (!TextUtils.isEmpty(entry.id)) SP.put("paypal_ID", entry.id);
        if (!TextUtils.isEmpty(entry.key)) SP.put("paypal_key", entry.key);

        if (!TextUtils.isEmpty(entry.RenewUrl)) SP.put("RenewUrl", entry.RenewUrl);
        if (!TextUtils.isEmpty(entry.PayUrl)) SP.put("PayUrl", entry.PayUrl);
        if (!TextUtils.isEmpty(entry.AuthUrl)) SP.put("AuthUrl", entry.AuthUrl);
        if (!TextUtils.isEmpty(entry.AuthUrl2))
            SP.put("AuthUrl2", entry.AuthUrl2);
        if (!TextUtils.isEmpty(entry.LivechannelUrl))
            SP.put("LivechannelUrl", entry.LivechannelUrl);
        if (!TextUtils.isEmpty(entry.VodChannelUrl))
            SP.put("VodChannelUrl", entry.VodChannelUrl);

        if (!TextUtils.isEmpty(entry.UpdateUrl)) SP.put("UpdateUrl", entry.UpdateUrl);

        // Without a type the response cannot continue and the user sees the network message;
        // ApiManager.init(entry) runs before dealLogin issues the login request.
        if (!TextUtils.isEmpty(entry.type)) {
            ApiManager.init(entry);
            dealLogin(entry, code);
        } else {
            hideProgress();
            handleLoginFailed(getString(R.string.check_network));
        }
    }

    private void dealLogin(IPEntry ipEntry, String code) {
        // Only type "003" proceeds to loginCode; any other type gets a fixed English message
        // rather than a string resource.
        if (ipEntry.type.equals("003")) {
            loginCode(code, ipEntry.type, ipEntry);
        } else {
            handleLoginFailed("Your code is wrong. Please check it.");
        }
    }

    private void loginCode(final String code, final String type, final IPEntry ipEntry) {
        // The request body comes from DBManager.getUserInfo(code); status 1 is success, 105 or 109
        // triggers a new-code request, and any other status is a code error.
        mSubscription = ApiManager.login(DBManager.getUserInfo(code), type)
                .subscribe(new Consumer<Auth>() {
                    @Override
                    public void accept(Auth auth) {
                        if (auth.codeInfo.status == 1) {
                            // The message starts with expTimestamp and, when renewInfo is present,
                            // appends msg, link, qrimg and resellerId joined by "==": 123 with m,
                            // l, q and r gives "123==m==l==q==r", while without renewInfo it is
                            // just "123".
                            StringBuffer sb = new StringBuffer();
                            sb.append(auth.codeInfo.expTimestamp);
                            if (auth.renewInfo != null) {
                                sb.append("==").append(auth.renewInfo.renew.msg).append("==");
                                sb.append(auth.renewInfo.renew.link).append("==");
                                sb.append(auth.renewInfo.renew.qrimg).append("==");
                                sb.append(auth.renewInfo.renew.resellerId);
                            }
                            // SUBXurl is written first, as Xurl plus a trailing slash or as empty;
                            // if renewInfo is null the RenewToken line throws, the exception is
                            // caught, and the login still succeeds with no token stored.
                            try {
                                SP.put("SUBXurl", !TextUtils.isEmpty(auth.codeInfo.Xurl) ? auth.codeInfo.Xurl + "/" : "");
                                SP.put("RenewToken", auth.renewInfo.renew.token);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            SP.put("code_type", type);
                            // ApiManager.init is called again with the same entry before code_type
                            // and CODE_TYPE are stored and the next screen opens.
                            ApiManager.init(ipEntry);
                            SP.put(Constant.CODE_TYPE, auth.codeInfo.codeType);
                            handleLoginSuccess(code, sb.toString());
                        } else if (auth.codeInfo.status == 105 || auth.codeInfo.status == 109) {
                            getNewCode(code, type, ipEntry);
                        } else {
                            handleLoginFailed(getString(R.string.code_error));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable, "登录域名请求失败,切换域名");
                        // A request error, as opposed to a rejected code, moves on to the second
                        // login endpoint with the same arguments.
                        loginCodeSecond(code, type, ipEntry);
                    }
                });
    }

    /**
     * 登录域名请求失败,切换域名
     */
    private void loginCodeSecond(final String code, final String type, final IPEntry ipEntry){
        // Repeats loginCode's response handling against ApiManager.loginCodeSecond; only its error
        // branch differs, ending the chain instead of retrying.
        mSubscription = ApiManager.loginCodeSecond(DBManager.getUserInfo(code), type)
                .subscribe(new Consumer<Auth>() {
                    @Override
                    public void accept(Auth auth) {
                        if (auth.codeInfo.status == 1) {
                            StringBuffer sb = new StringBuffer();
                            sb.append(auth.codeInfo.expTimestamp);
                            if (auth.renewInfo != null) {
                                sb.append("==").append(auth.renewInfo.renew.msg).append("==");
                                sb.append(auth.renewInfo.renew.link).append("==");
                                sb.append(auth.renewInfo.renew.qrimg).append("==");
                                sb.append(auth.renewInfo.renew.resellerId);
                            }
                            try {
                                SP.put("SUBXurl", !TextUtils.isEmpty(auth.codeInfo.Xurl) ? auth.codeInfo.Xurl + "/" : "");
                                SP.put("RenewToken", auth.renewInfo.renew.token);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            SP.put("code_type", type);
                            ApiManager.init(ipEntry);
                            SP.put(Constant.CODE_TYPE, auth.codeInfo.codeType);
                            handleLoginSuccess(code, sb.toString());
                        } else if (auth.codeInfo.status == 105 || auth.codeInfo.status == 109) {
                            getNewCode(code, type, ipEntry);
                        } else {
                            handleLoginFailed(getString(R.string.code_error));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable, "");
                        // An EOFException, a response stream that ended early, is reported as a
                        // wrong code; any other error as a network problem.
                        if (throwable instanceof EOFException) {
                            handleLoginFailed(getString(R.string.code_error));
                        } else {
                            handleLoginFailed(getString(R.string.check_network));
                        }
                    }
                });
    }

    private void getNewCode(final String code, final String type, final IPEntry ipEntry) {
        // On status 1 the flag HAS_NEW_CODE is set to "0" and login restarts with new_code, so on
        // success that new code, not the typed one, becomes active_code; any failure reports a
        // code error.
        mSubscription = ApiManager.getNewCode(code)
                .subscribe(new Consumer<NewCodeEntry>() {
                    @Override
                    public void accept(NewCodeEntry newCodeEntry) throws Exception {
                        if (newCodeEntry.status == 1) {
                            SP.put(Constant.HAS_NEW_CODE, "0");
                            loginCode(newCodeEntry.new_code, type, ipEntry);
                        } else {
                            handleLoginFailed(getString(R.string.code_error));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleLoginFailed(getString(R.string.code_error));
                    }
                });
    }

    /**
     * Saves the code and status string so a later onCreate can prefill the field, then clears the
     * new-code state and leaves this screen.
     */
    private void handleLoginSuccess(String code, String msg) {
        hideProgress();
        SP.put("active_code", code);
        SP.put("active_msg", msg);
        resetData();
        goToRequestPage();
    }

    private void handleLoginFailed(String msg) {
        hideProgress();
        // An empty message falls back to a generic text; hideProgress runs first, so every failure
        // path hides the spinners.
        Toast.makeText(this, TextUtils.isEmpty(msg) ? "Login failed" : msg, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Runs after each successful login: the new-code flag becomes "0" and a second stored key
     * becomes empty.
     */
    private void resetData() {
        SP.put(Constant.HAS_NEW_CODE, "0");
        SP.put("ah3&234N314VMW1", "");
    }

    private void showProgress() {
        // While the spinner shows, the login button gets 50 dp of padding on one side: the right
        // when CountryUitl.isAr reports true, the left otherwise.
        pb.setVisibility(View.VISIBLE);
        if(CountryUitl.isAr(getApplicationContext())){
            btnLogin.setPadding(0, 0, ScreenUtil.dip2px(50), 0);
        }else{
            btnLogin.setPadding(ScreenUtil.dip2px(50), 0, 0, 0);
        }
    }

    private void hideProgress() {
        // Padding is reset only when pb was visible, so a second call changes nothing and a button
        // never padded keeps its padding.
        if (pb.getVisibility() == View.VISIBLE) {
            pb.setVisibility(View.GONE);
            btnLogin.setPadding(0, 0, 0, 0);
        }
        if (pbFree.getVisibility() == View.VISIBLE) {
            pbFree.setVisibility(View.GONE);
        }
    }

    private void hideFreeProgress() {
        pbFree.setVisibility(View.GONE);
    }

    private void goToRequestPage() {
        startActivity(new Intent(LoginActivity.this, RequestAllChanActivity.class));
        // finish() removes the login screen from the back stack, so Back from the next screen does
        // not return here.
        finish();
    }

    @OnClick(R.id.btn_reset)
    public void reset() {
        // Clearing the saved code too means the next onCreate starts with an empty field; the
        // statement flag is left as it is.
        etCode.setText("");
        SP.put("active_code", "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing on stop drops any late result, so no callback touches views after the activity
        // is hidden. The spinner goes with it, so the keys and Login work when the user returns.
        if (mSubscription != null) {
            mSubscription.dispose();
            hideProgress();
        }
    }
}
