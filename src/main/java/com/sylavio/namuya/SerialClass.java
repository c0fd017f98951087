package com.sylavio.namuya;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.sylavio.namuya.common.ClientClass;
import com.sylavio.namuya.common.ResultClass;

/**
 * The licence registration. Asks the user on ConstClass._MAIN for the serial key and sends it, with
 * the wlan0 MAC and the app name, to the licence server as "auth". Only an accepted key is stored
 * under "SERIAL"; a refusal is told and the key is asked for again.
 */
public class SerialClass {

    public SerialClass() {
        final EditText etSerial = new EditText(ConstClass._MAIN);
        new AlertDialog.Builder(ConstClass._MAIN)
                .setTitle("인증")
                .setMessage("시리얼 키를 입력하세요.")
                .setView(etSerial)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> register(UtilClass.toStr(etSerial.getText())))
                .show();
    }

    private void register(String serial) {
        try {
            String params = serial + "〃" + MainActivity.getMacAddress() + "〃" + ConstClass.APP_NAME;
            ResultClass result = ClientClass.sendMessage(params, "auth");
            if (!result.mError) {
                PreferenceManager.getDefaultSharedPreferences(ConstClass._MAIN).edit().putString("SERIAL", serial).commit();
                return;
            }
            UtilClass.ShowMessage("인증에 실패하였습니다. (" + result.mResult + ")");
        } catch (Exception e) {
            UtilClass.showMessage(UtilClass.toErrorStr(e));
        }
        new SerialClass();
    }
}
