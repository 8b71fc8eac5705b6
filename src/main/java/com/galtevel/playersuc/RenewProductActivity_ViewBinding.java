/*
 * Looks up each view by id inside the source view, casts it and stores it in a field of
 * RenewProductActivity, then attaches click listeners that call the activity's handler methods.
 * The four clickable views are also kept here, because unbind needs them to remove the listeners.
 * target is set in the constructor and cleared by unbind, so it marks whether the bindings are
 * live, and a second unbind throws. Fields and listeners must be bound before the activity uses
 * them and cleared before the views are dropped.
 */
package com.galtevel.playersuc;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alihafizji.library.CreditCardEditText;
import com.galtevel.playersuc.widget.RenewGridView;
import com.github.mmin18.widget.FlexLayout;

/**
 * Binds RenewProductActivity's 25 views and its four click handlers (next, PayPal next, previous, PayPal
 * previous). A required view missing from the layout makes the findRequired calls throw at bind time.
 */
public class RenewProductActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are cleared.
   */
  private RenewProductActivity target;
  /**
   * These four are kept only so unbind can detach their listeners.
   */
  private View paypalNextOkView;
  private View nextOkView;
  private View previousView;
  private View paypalPreviousView;

  @UiThread
  public RenewProductActivity_ViewBinding(RenewProductActivity target) {
    // Uses the window's decor view as the root, so ids are found anywhere in the activity's
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RenewProductActivity_ViewBinding(final RenewProductActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or only a listener.
    View view;
    // Each required lookup throws when the id is missing from source or the view has another type,
    // and the quoted text names the field in the message.
    target.fullname_add = Utils.findRequiredViewAsType(source, R.id.fullname_add, "field 'fullname_add'", EditText.class);
    target.lastname_add = Utils.findRequiredViewAsType(source, R.id.lastname_add, "field 'lastname_add'", EditText.class);
    target.address_add = Utils.findRequiredViewAsType(source, R.id.address_add, "field 'address_add'", EditText.class);
    target.city_ed = Utils.findRequiredViewAsType(source, R.id.city_ed, "field 'city_ed'", EditText.class);
    target.state_add = Utils.findRequiredViewAsType(source, R.id.state_add, "field 'state_add'", EditText.class);
    target.coutry_add = Utils.findRequiredViewAsType(source, R.id.coutry_add, "field 'coutry_add'", EditText.class);
    // The field name differs from its id, email_add.
    target.emailAddress = Utils.findRequiredViewAsType(source, R.id.email_add, "field 'emailAddress'", EditText.class);
    target.phone_add = Utils.findRequiredViewAsType(source, R.id.phone_add, "field 'phone_add'", EditText.class);
    target.creditCardEditText = Utils.findRequiredViewAsType(source, R.id.credit_num, "field 'creditCardEditText'", CreditCardEditText.class);
    target.spinnerMonth = Utils.findRequiredViewAsType(source, R.id.expiry_month, "field 'spinnerMonth'", AppCompatSpinner.class);
    target.spinnerYear = Utils.findRequiredViewAsType(source, R.id.expiry_year, "field 'spinnerYear'", AppCompatSpinner.class);
    // The id is spelled cvs_eidt in the layout and must stay that way here.
    target.csvEdit = Utils.findRequiredViewAsType(source, R.id.cvs_eidt, "field 'csvEdit'", EditText.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name_edit, "field 'firstName'", EditText.class);
    target.creditLayout = Utils.findRequiredViewAsType(source, R.id.credit_info_new, "field 'creditLayout'", FlexLayout.class);
    target.productLayout = Utils.findRequiredViewAsType(source, R.id.product_layout, "field 'productLayout'", LinearLayout.class);
    target.paypal_v = Utils.findRequiredViewAsType(source, R.id.paypal_v, "field 'paypal_v'", FlexLayout.class);
    target.paypal_first_name = Utils.findRequiredViewAsType(source, R.id.paypal_first_name, "field 'paypal_first_name'", EditText.class);
    target.paypal_last_name = Utils.findRequiredViewAsType(source, R.id.paypal_last_name, "field 'paypal_last_name'", EditText.class);
    target.paypal_email = Utils.findRequiredViewAsType(source, R.id.paypal_email, "field 'paypal_email'", EditText.class);
    // Found and cast in two steps because the same view also receives the click listener below.
    view = Utils.findRequiredView(source, R.id.paypal_next_ok, "field 'paypal_next_ok' and method 'onPalpayNextOkClick'");
    target.paypal_next_ok = Utils.castView(view, R.id.paypal_next_ok, "field 'paypal_next_ok'", Button.class);
    paypalNextOkView = view;
    // The debouncing listener drops a repeated tap that comes before clicks are enabled again, so
    // a double press calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPalpayNextOkClick();
      }
    });
    target.renewGridView = Utils.findRequiredViewAsType(source, R.id.renew_layout, "field 'renewGridView'", RenewGridView.class);
    // The id next_ok is bound to the field confimButton.
    view = Utils.findRequiredView(source, R.id.next_ok, "field 'confimButton' and method 'onNextOkClick'");
    target.confimButton = Utils.castView(view, R.id.next_ok, "field 'confimButton'", Button.class);
    nextOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextOkClick();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.currency_spin, "field 'spinner'", AppCompatSpinner.class);
    target.webview_v = Utils.findRequiredViewAsType(source, R.id.webview_v, "field 'webview_v'", FlexLayout.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    // previous only needs a listener, so it is looked up without casting and has no field.
    view = Utils.findRequiredView(source, R.id.previous, "method 'onPreviosClick'");
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviosClick();
      }
    });
    // Like previous, paypal_previous only gets a listener and has no field.
    view = Utils.findRequiredView(source, R.id.paypal_previous, "method 'onPaypalPreviosClick'");
    paypalPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaypalPreviosClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RenewProductActivity target = this.target;
    // A second call fails here rather than touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the bindings count as gone even if a later line throws.
    this.target = null;

    // Nulling every field stops the activity from holding views after unbind.
    target.fullname_add = null;
    target.lastname_add = null;
    target.address_add = null;
    target.city_ed = null;
    target.state_add = null;
    target.coutry_add = null;
    target.emailAddress = null;
    target.phone_add = null;
    target.creditCardEditText = null;
    target.spinnerMonth = null;
    target.spinnerYear = null;
    target.csvEdit = null;
    target.firstName = null;
    target.creditLayout = null;
    target.productLayout = null;
    target.paypal_v = null;
    target.paypal_first_name = null;
    target.paypal_last_name = null;
    target.paypal_email = null;
    target.paypal_next_ok = null;
    target.renewGridView = null;
    target.confimButton = null;
    target.spinner = null;
    target.webview_v = null;
    target.webview = null;

    // The listeners capture target, so removing them stops the views from keeping the activity
    // alive.
    paypalNextOkView.setOnClickListener(null);
    paypalNextOkView = null;
    nextOkView.setOnClickListener(null);
    nextOkView = null;
    previousView.setOnClickListener(null);
    previousView = null;
    paypalPreviousView.setOnClickListener(null);
    paypalPreviousView = null;
  }
}
