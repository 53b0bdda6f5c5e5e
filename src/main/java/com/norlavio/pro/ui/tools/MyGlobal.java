package com.norlavio.pro.ui.tools;

import android.os.Environment;

//全局源文件
public class MyGlobal {
    //图片本地保存路径
    public static final String mLocalSavePath = Environment.getExternalStorageDirectory()+"/SyncImage/";
    
}
