package com.zalsabex.user.gccAuto.global;

import android.os.Build;

/**
 * App-wide settings and the session held in memory: the preference file and key names, the API
 * token of the logged-in user, the request codes, and the LANGUAGE the API is asked to answer in.
 */
public class GlobalVariables {

    public static GlobalVariables instance = new GlobalVariables();

    public static GlobalVariables getInstance() {
        return instance;
    }

    public enum LANGUAGE {
        ENGLISH("en"), ARABIC("ar");

        private final String code;

        LANGUAGE(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    public final String SHARED_PREFERENCE_KEY = "SHARED_PREFERENCE_KEY";
    public final String SHARED_PREFERENCE_SELECTED_LANGUAGE = "SHARED_PREFERENCE_SELECTED_LANGUAGE";
    public final String SHARED_PREFERENCE_GUID = "SHARED_PREFERENCE_GUID";

    public final int REQUEST_CODE_FOR_ADD_ADDRESS = 101;
    public final int PLACE_PICKER_REQUEST = 102;

    public String SHARED_PREFERENCE_TOKEN = "";
    public String SHARED_PREFERENCE_PROFILE = "";
    public String USER_IS_VERIFIED = "0";
    public String device = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    public String mobileNumber = "";
    public boolean allowNotification_Status = true;
    public boolean enableLocation_Status = true;

    public void setSHARED_PREFERENCE_TOKEN(String token) {
        SHARED_PREFERENCE_TOKEN = token;
    }

    public void setSHARED_PREFERENCE_PROFILE(String profile) {
        SHARED_PREFERENCE_PROFILE = profile;
    }
}
