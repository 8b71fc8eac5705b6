/*
 * Connects LoginActivity's annotated fields to views of its layout and routes the reset and login
 * buttons to the activity's reset() and login() methods. The constructor looks each id up under
 * the given root and assigns the cast view to the matching field; unbind() reverses this by
 * nulling every field and detaching both click listeners. A binding can be unbound once; the
 * second call throws.
 */
package com.galtevel.playersuc;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View resetView;
  private View loginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The one-argument form uses the window's decor view as the root, so it only finds the views
    // after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing, so a layout change fails at bind time rather than as a later null.
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'reset'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
    // The button views are kept so unbind() can remove their listeners.
    resetView = view;
    // DebouncingOnClickListener drops extra clicks arriving in quick succession, so a double tap
    // does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.pbFree = Utils.findRequiredViewAsType(source, R.id.pb_free_test, "field 'pbFree'", ProgressBar.class);
    target.btnFreeTest = Utils.findRequiredViewAsType(source, R.id.btn_free_test, "field 'btnFreeTest'", Button.class);
    target.statementCheck = Utils.findRequiredViewAsType(source, R.id.statement_check, "field 'statementCheck'", AppCompatCheckBox.class);
    target.statementTV = Utils.findRequiredViewAsType(source, R.id.statement, "field 'statementTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind() throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode = null;
    target.btnReset = null;
    target.btnLogin = null;
    target.pb = null;
    target.pbFree = null;
    target.btnFreeTest = null;
    target.statementCheck = null;
    target.statementTV = null;

    // Detaching the listeners drops their references to the activity along with the fields above.
    resetView.setOnClickListener(null);
    resetView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
