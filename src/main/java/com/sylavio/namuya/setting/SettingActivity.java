/*
 * Screen for editing the display settings kept in the "SETTING" preferences: auto-delete time,
 * call blink time, image interval, melody choice and three text colors. The three times are loaded
 * into text fields and written only by Save or by the exit dialog. The melody spinner and the
 * color pickers write their preference as soon as a choice is made. The screen also shows the
 * device's first non-loopback IPv4 address, the serial key from the default preferences, and on
 * demand the shared log list. Errors go through toastMessage, which also logs them on the main
 * screen.
 */
package com.sylavio.namuya.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylavio.namuya.ConstClass;
import com.sylavio.namuya.R;
import com.sylavio.namuya.UtilClass;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingActivity extends AppCompatActivity
{
    private static final String TAG = "SettingActivity";
    EditText etAutoDeleteTime, etCallBlinkTime, etLog,etImageInterval;
    /**
     * Values as loaded in onCreate. The exit dialog passes them to UtilClass.toInt as defaults for
     * the three time fields.
     */
    private int getAutoDelTime, getCallBlinkTime, melodyType, getImageInterval;
    Button btnSave, btnAppExit, btnLogShow;
    TextView tvSerial, tvIpAddr;

    private ListView readExcelListView = null;
    /**
     * Set by the first onItemSelected call; only calls after that are saved as a melody choice.
     */
    private boolean activityOnlyOpenRun = false;

    Spinner soundSpn;
    private String deviceName, command_ending;

    static Toast toastWait;

    private ImageView imgBlinktextColor,imgNomaltextColor,imgMenutextColor;
    private int blinkTextPaletteColor,nomalTextPaletteColor,nomalMenuPaletteColor;
    /**
     * Starting color for every picker dialog. Each OK overwrites it, so the next dialog opens on
     * the last color chosen, whichever swatch that was for.
     */
    int color = Color.YELLOW;

    private String[] cornerNumberValue = {"RF"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so that the inflated layout uses the full-screen, no-title
        // theme.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.activity_setting);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try
        {

            SharedPreferences getPref = getSharedPreferences("SETTING", MODE_PRIVATE);
            // The spinner listener below captures this editor and reuses it for every melody save.
            final SharedPreferences.Editor editor = getPref.edit();

            // Fixed defaults apply until a value has been stored: 60, 10 and 5 for the times,
            // melody index 0, and fixed ARGB values for the three swatches.
            getAutoDelTime = getPref.getInt("AUTO_DELETE_TIME", 60);
            getCallBlinkTime = getPref.getInt("CALL_BLINK_TIME", 10);
            melodyType = getPref.getInt("melodyType", 0);
            getImageInterval = getPref.getInt("IMAGE_INTERVAL_TIME", 5);
            blinkTextPaletteColor = getPref.getInt("blinkTextPaletteColor", 0xFFFF001E);
            nomalTextPaletteColor = getPref.getInt("nomalTextPaletteColor", 0xFF0910CC);
            nomalMenuPaletteColor = getPref.getInt("nomalMenuPaletteColor", 0xFF2B1201);


            etAutoDeleteTime = findViewById(R.id.etAutoDeleteTime);
            etCallBlinkTime = findViewById(R.id.etCallBlinkTime);
            etImageInterval = findViewById(R.id.etImageInterval);

            imgBlinktextColor = findViewById(R.id.imgBlinktextColor);
            imgNomaltextColor = findViewById(R.id.imgNomaltextColor);
            imgMenutextColor = findViewById(R.id.imgMenuTextColor);

            // Appending "" turns the int into text. setText with a bare int would treat it as a
            // string resource id.
            etAutoDeleteTime.setText(getAutoDelTime  + "");
            etCallBlinkTime.setText(getCallBlinkTime  + "");
            etImageInterval.setText(getImageInterval  + "");
            imgBlinktextColor.setBackgroundColor(blinkTextPaletteColor);
            imgNomaltextColor.setBackgroundColor(nomalTextPaletteColor);
            imgMenutextColor.setBackgroundColor(nomalMenuPaletteColor);

            btnSave = findViewById(R.id.btnSave);
            btnSave.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The fields are checked in order and only the first empty one is reported.
                    // Nothing is saved until all three hold text.
                    if (etAutoDeleteTime.getText().toString().length() == 0)
                    {
                        Toast toast =Toast.makeText(getApplicationContext(), "Please insert AutoDeleteTime", Toast.LENGTH_SHORT);
                        toast.show();
                        // Enlarges the message by taking the first child of the toast's view as
                        // its TextView and setting it to 40sp.
                        ViewGroup group = (ViewGroup) toast.getView();
                        TextView messageTextView = (TextView) group.getChildAt(0);
                        messageTextView.setTextSize(40);
                    }
                    else if (etCallBlinkTime.getText().toString().length() == 0)
                    {
                        Toast toast =Toast.makeText(getApplicationContext(), "Please insert CallBlinkTime", Toast.LENGTH_SHORT);
                        toast.show();
                        ViewGroup group = (ViewGroup) toast.getView();
                        TextView messageTextView = (TextView) group.getChildAt(0);
                        messageTextView.setTextSize(40);
                    }
                    else if (etImageInterval.getText().toString().length() == 0)
                    {
                        Toast toast =Toast.makeText(getApplicationContext(), "Please insert ImageInterval", Toast.LENGTH_SHORT);
                        toast.show();
                        ViewGroup group = (ViewGroup) toast.getView();
                        TextView messageTextView = (TextView) group.getChildAt(0);
                        messageTextView.setTextSize(40);
                    }
                    else
                    {
                        SharedPreferences getPref = getSharedPreferences("SETTING", MODE_PRIVATE);
                        SharedPreferences.Editor editor = getPref.edit();

                        // Integer.parseInt throws on text that is not a whole number. All three
                        // parses run before commit, so a bad field leaves every stored value
                        // unchanged.
                        editor.putInt("AUTO_DELETE_TIME", Integer.parseInt(etAutoDeleteTime.getText().toString()));
                        editor.putInt("CALL_BLINK_TIME", Integer.parseInt(etCallBlinkTime.getText().toString()));
                        editor.putInt("IMAGE_INTERVAL_TIME", Integer.parseInt(etImageInterval.getText().toString()));
                        // commit writes synchronously, so the values are on disk before finish
                        // closes the screen.
                        editor.commit();

                        finish();

                        // Built with the application context, so the toast still shows after
                        // finish has been called.
                        Toast toast =Toast.makeText(getApplicationContext(), "저장 되었습니다..", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        ViewGroup group = (ViewGroup) toast.getView();
                        TextView messageTextView = (TextView) group.getChildAt(0);
                        messageTextView.setTextSize(30);
                    }
                }
            });


            btnAppExit = findViewById(R.id.btnAppExit);
            btnAppExit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setTitle("Exit");
                    builder.setMessage("\nExit the app?\n")
                            .setCancelable(false)
                            .setPositiveButton("Exit",
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            SharedPreferences getPref = getSharedPreferences("SETTING", MODE_PRIVATE);
                                            final SharedPreferences.Editor editor = getPref.edit();

                                            // A cleared field keeps the stored time.
                                            editor.putInt("AUTO_DELETE_TIME", UtilClass.toInt(etAutoDeleteTime.getText(), getAutoDelTime));
                                            editor.putInt("CALL_BLINK_TIME", UtilClass.toInt(etCallBlinkTime.getText(), getCallBlinkTime));
                                            editor.putInt("IMAGE_INTERVAL_TIME", UtilClass.toInt(etImageInterval.getText(), getImageInterval));
                                            editor.commit();
                                            // commit above runs synchronously first because
                                            // killProcess ends the process at once, and no later
                                            // write would happen.
                                            moveTaskToBack(true); // 태스크를 백그라운드로 이동
                                            finish(); // 액티비티 종료
                                            android.os.Process.killProcess(android.os.Process.myPid());    // 앱 프로세스 종료

                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    final AlertDialog alert = builder.create();
                    alert.show();
                    // The dialog's message view exists only after show, so the 35sp size is set
                    // here and not on the builder.
                    TextView messageText = alert.findViewById(android.R.id.message);
                    messageText.setTextSize(35);

                    Window window = alert.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    // Fixed pixel size of 800 by 500; x and y of 0 leave the dialog at its default
                    // gravity position with no offset.
                    wlp.x = 0;
                    wlp.y = 0;
                    wlp.width = 800;
                    wlp.height = 500;
                    window.setAttributes(wlp);
                }
            });


            soundSpn = findViewById(R.id.spnSound);

            ArrayAdapter<CharSequence> soundAdapter = ArrayAdapter.createFromResource(this, R.array.sound_name, android.R.layout.simple_spinner_item);
            soundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            soundSpn.setAdapter(soundAdapter);
            // The stored melodyType is used directly as a spinner position, so it is an index into
            // the sound_name array.
            soundSpn.setSelection(melodyType);

            soundSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // the first call comes from the initial setSelection and is not saved
                    if (activityOnlyOpenRun) {
                        // Uses the editor from onCreate and commits right away, so a melody choice
                        // is stored even if Save is never pressed.
                        editor.putInt("melodyType", position);
                        editor.commit();
                    }
                    activityOnlyOpenRun = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            tvIpAddr = findViewById(R.id.tvIpAddr);
            // getIpAddress returns null when no address is found, which shows as "IP address :
            // null".
            tvIpAddr.setText("IP address : " + getIpAddress());

            // The serial comes from the main screen's default preferences, not from "SETTING"; if
            // none is stored the label shows "KEY : " with nothing after it.
            SharedPreferences getPref2 = PreferenceManager.getDefaultSharedPreferences(ConstClass._MAIN);
            String serial = getPref2.getString("SERIAL", "");

            tvSerial = findViewById(R.id.tvSerial);
            tvSerial.setText("KEY : " + serial);

            etLog = findViewById(R.id.etLog);
            // Hidden at start; the log toggle button shows or hides it.
            etLog.setVisibility(EditText.GONE);

            btnLogShow = findViewById(R.id.btnLogShow);
            btnLogShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (etLog.getVisibility() == EditText.GONE){
                        etLog.setVisibility(EditText.VISIBLE);
                        // The log text is copied in only when the panel is opened, so entries
                        // added while it stays open do not appear until it is hidden and shown
                        // again.
                        updateLog();
                    }
                    else
                    {
                        etLog.setVisibility(EditText.GONE);
                    }
                }
            });

        }
        catch (Exception ex)
        {
            toastMessage(ex.getMessage());
        }
    }

    /**
     * Walks the interfaces in the order the system lists them and returns the first IPv4 address
     * that is not loopback, skipping IPv6 addresses. On a device with several interfaces, the
     * address shown follows that order. Returns null when no such address exists, or after
     * toasting a SocketException from the enumeration.
     */
    public String getIpAddress()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        if (inetAddress instanceof Inet4Address)
                        {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            toastMessage(ex.getMessage());
        }
        return null;
    }

    private void updateLog()
    {
        try
        {
            String s = "";
            // Each entry is followed by a newline, so entries "a" and "b" give "a\nb\n".
            for (String t : ConstClass.Log)
                s = s + t + "\n";
            etLog.setText(s);
        }
        catch (Exception ex)
        {
            toastMessage(ex.getMessage());
        }
    }

    /**
     * Logs the message with an "Err_" prefix, then shows it as a long, centered, 40sp toast kept
     * in the static toastWait. Any exception here is swallowed, so reporting an error never throws
     * back to the caller.
     */
    public void toastMessage(final String msg)
    {
        try
        {
            ConstClass._MAIN.addToLog("Err_" + msg);
            toastWait = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
            toastWait.setGravity(Gravity.CENTER, 0, 0);
            toastWait.show();

            ViewGroup group = (ViewGroup) toastWait.getView();
            TextView messageTextView = (TextView) group.getChildAt(0);
            messageTextView.setTextSize(40);
        }
        catch (Exception ex)
        {
        }
    }

    public void onSetupButtonClick(View v)
    {
        try
        {
            // Picks the picker code from the clicked view's id: 1 for blink text, 4 for menu text,
            // 3 for normal text. Any other id does nothing.
            switch (v.getId()){
                case R.id.imgBlinktextColor:
                    openDialog(1);
                    break;
                case R.id.imgMenuTextColor:
                    openDialog(4);
                    break;
                case R.id.imgNomaltextColor:
                    openDialog(3);
                    break;
            }
        }
        catch (Exception ex)
        {
            toastMessage(ex.getMessage());
        }
    }

    /**
     * Opens an AmbilWarna picker at the shared color with alpha editing off. whichColor selects
     * which swatch and preference key the OK button updates.
     */
    void openDialog(final int whichColor)
    {
        try
        {
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, false, new AmbilWarnaDialog.OnAmbilWarnaListener()
            {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    Toast.makeText(getApplicationContext(), "ok", Toast.LENGTH_SHORT).show();
                    // The parameter hides the field, so the field is set through
                    // SettingActivity.this so the next dialog starts from this pick.
                    SettingActivity.this.color = color;


                    // A fresh editor for each OK; each branch below commits only its own key.
                    SharedPreferences getPref = getSharedPreferences("SETTING", MODE_PRIVATE);
                    final SharedPreferences.Editor editor = getPref.edit();

                    // 색깔 변경
                    if (whichColor == 1){
                        imgBlinktextColor.setBackgroundColor(color);
                        blinkTextPaletteColor = color;
                        editor.putInt("blinkTextPaletteColor", blinkTextPaletteColor);
                        editor.commit();
                    }
                    else if (whichColor == 3){
                        imgNomaltextColor.setBackgroundColor(color);
                        nomalTextPaletteColor = color;
                        editor.putInt("nomalTextPaletteColor", nomalTextPaletteColor);
                        editor.commit();
                    }
                    else if (whichColor == 4){
                        imgMenutextColor.setBackgroundColor(color);
                        nomalMenuPaletteColor = color;
                        editor.putInt("nomalMenuPaletteColor", nomalMenuPaletteColor);
                        editor.commit();
                    }
                }
            });
            dialog.show();
        }
        catch (Exception ex)
        {
            toastMessage(ex.getMessage());
        }
    }
}
