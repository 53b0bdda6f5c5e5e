/*
 * Holds process-wide settings state. init stores the context only on its first call and opens the
 * "user-info" preferences file. It then builds the UserSetting snapshot from that file.
 */
package com.norlavio.pro.ui.tools.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class Setting {

    static Context ctx;
    private static Setting instance;

    public static SharedPreferences prefsUserInfo;
    static SharedPreferences prefs;
    static  boolean isNoPic=false;

    public static int PAGE_SIZE=10;



    public static void init(Context applicationContext) {
        if (ctx == null) {
            ctx = applicationContext;
            prefsUserInfo = applicationContext.getSharedPreferences("user-info", Context.MODE_PRIVATE);
            // Must come after prefsUserInfo is assigned, because the UserSetting constructor reads
            // it.
            UserSetting.init();


        }
    }

    public static boolean isNoPic() {
        return isNoPic;
    }

}
