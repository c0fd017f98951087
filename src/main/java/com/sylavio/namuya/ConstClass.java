package com.sylavio.namuya;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the whole app: the running board, its views, the in-memory log and the
 * addresses of the order server and the licence server.
 */
public class ConstClass {
    /** The running board; set first in MainActivity.onCreate. */
    public static MainActivity _MAIN;
    public static LayoutInflater _INFLATER;
    public static FrameLayout flyOrderView;
    public static FrameLayout fLayout;
    /** Lines shown by SettingActivity's log button; MainActivity.addToLog keeps at most 69. */
    public static List<String> Log = new ArrayList<>();

    public static String APP_NAME = "NAMUYA";
    public static String _TIME_OUT_MESSAGE = "서버 응답 시간이 초과되었습니다.";
    public static String app_id = "com.sylavio.namuya";
    public static String app_os = "android";
    public static String ver = "1.0";
    /** The licence server. The real address is not known: this machine, where stubs/LicenceServer answers. */
    public static String _WCF_SERVER = "http://localhost:8090/";
    /** TCP port on which the POS sends its orders. */
    public static int _PORT = 9001;
}
