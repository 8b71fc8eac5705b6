/*
 * Common parent of the activities shown here; adds nothing to AppCompatActivity.
 */
package com.galtevel.playersuc.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
