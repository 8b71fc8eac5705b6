/*
 * Re-exports Constant.HAS_NEW_CODE in the application package.
 */
package com.galtevel.playersuc.application;

import com.galtevel.playersuc.util.Constant;

public class Config {
    public static final String HAS_NEW_CODE = Constant.HAS_NEW_CODE;
}
