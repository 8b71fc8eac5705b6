/*
 * Inflates the update layout and shows the build's own version name at once. Once showVersionInfo
 * receives server data, it shows the server's version name and sets the button text to say whether
 * an update is waiting. Newer means a strictly larger versionCode than the installed build's, and
 * only then does a click open the update URL with a view intent.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtevel.playersuc.BuildConfig;
import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.VersionInfo;

/**
 * Settings panel: the installed and the server's version; the button opens the update's URL when
 * the server's version is newer.
 */
public class SoftwareUpdateView extends FrameLayout implements Container, View.OnClickListener {

    private TextView tvServer;
    private Button btnUpdate;
    /**
     * Null until showVersionInfo runs. Until then isNewer is false and clicks do nothing.
     */
    private VersionInfo versionInfo;

    public SoftwareUpdateView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.software_update_layout, this);
        TextView tvCurrent = findViewById(R.id.tv_version_current);
        tvCurrent.setText(getResources().getString(R.string.current_version, BuildConfig.VERSION_NAME));
        tvServer = findViewById(R.id.tv_version_server);
        btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);
    }

    public void showVersionInfo(VersionInfo info) {
        versionInfo = info;
        tvServer.setText(getResources().getString(R.string.server_version, info.versionName));
        btnUpdate.setText(isNewer() ? R.string.update_now : R.string.up_to_date);
    }

    private boolean isNewer() {
        // Compares version codes, not names. A server code of 12 against an installed 11 counts as
        // newer, while equal codes do not.
        return versionInfo != null && versionInfo.versionCode > BuildConfig.VERSION_CODE;
    }

    public View getBtn() {
        return btnUpdate;
    }

    @Override
    public void onClick(View v) {
        if (isNewer()) {
            // The URL goes to whichever app handles a view intent for it.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.updateUrl)));
        }
    }

    @Override
    public void getFocus() {
        // Focus goes straight to the update button.
        btnUpdate.requestFocus();
    }
}
