/*
 * Runs an order-call display: the newest four orders, each a number with up to six menu and
 * quantity pairs, fill a two-by-two grid, the newest number blinks, and a sound or a queued number
 * playback marks each arrival. goShow is the entry for an order; it merges a repeated number into
 * its existing entry, moves it to the front, saves the list to preferences and starts the blink
 * and lifetime timers, whose ticks run on the main thread. callList and callListTime are parallel
 * lists (order and remaining seconds) shared by goShow, the auto-delete tick, the display and the
 * saved copy that onCreate restores. Beside the grid, a one-second timer cycles images and videos
 * from a directory on external storage. Errors go to a toast, an in-memory list and a daily log
 * file, and after creation a stored serial plus the wlan0 address are sent to a server whose
 * answer can lead to a new SerialClass.
 */
package com.sylavio.namuya;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavio.namuya.common.ClientClass;
import com.sylavio.namuya.common.HJException;
import com.sylavio.namuya.common.ResultClass;
import com.sylavio.namuya.network.ServerClass;
import com.sylavio.namuya.setting.SettingActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MainActivity extends AppCompatActivity {
    /**
     * Root of primary external storage; the background image, slideshow directory and daily log
     * file paths are all built by appending to it.
     */
    public static final String ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Four order cells inflated by makeDisp; cell x shows callList.get(x), so cell 0 (top left)
     * holds the newest order.
     */
    View[] view = new View[4];
    int ii = 0;
    /**
     * Each TextView array below is indexed by cell 0..3 and filled by makeDisp; the six menu and
     * quantity pairs map to an order's Menu1..Menu6 and MenuQuantity1..MenuQuantity6.
     */
    TextView[] tvNumber = new TextView[4];
    TextView[] tvMenu1 = new TextView[4];
    TextView[] tvMenuQuantity1 = new TextView[4];
    TextView[] tvMenu2 = new TextView[4];
    TextView[] tvMenuQuantity2 = new TextView[4];
    TextView[] tvMenu3 = new TextView[4];
    TextView[] tvMenuQuantity3 = new TextView[4];
    TextView[] tvMenu4 = new TextView[4];
    TextView[] tvMenuQuantity4 = new TextView[4];
    TextView[] tvMenu5 = new TextView[4];
    TextView[] tvMenuQuantity5 = new TextView[4];
    TextView[] tvMenu6 = new TextView[4];
    TextView[] tvMenuQuantity6 = new TextView[4];

    /**
     * Orders on screen, newest first, capped at four by goShow. callListTime holds the seconds
     * left for the entry at the same index, so every add or remove must touch both lists at the
     * same index or lifetimes shift onto the wrong orders.
     */
    List<ItemOrder> callList = new ArrayList<>();
    List<Integer> callListTime = new ArrayList<>();
    /**
     * Scratch lists for merging menus in goShow: names and their quantities, kept index-aligned
     * and cleared at the start of each merge.
     */
    List<String> callMerge = new ArrayList<>();
    List<String> callMergeNo = new ArrayList<>();

    /**
     * Both Handlers are created with the activity on the main thread, so the timer tasks post
     * their work there and may touch views and the order lists.
     */
    final Handler autoDeleteHandler = new Handler();
    /**
     * A java.util.Timer runs its tasks on its own background thread; once cancelled in onDestroy
     * it rejects any further schedule call.
     */
    Timer autoDeleteTimer = new Timer();
    /**
     * Null whenever no countdown is scheduled; goShow and onCreate start one only when it is null,
     * and stopAutoDeleteTimerTask resets it to null.
     */
    TimerTask mAutoDeleteTimerTask;
    final Handler blinkHandler = new Handler();
    Timer blinkTimer = new Timer();
    /**
     * Same null-means-idle rule as the auto-delete task; goShow starts blinking only when it is
     * null.
     */
    TimerTask mBlinkTimerTask;

    Timer playTimer = new Timer();
    TimerTask mPlayTimerTask;
    /**
     * File names only, not paths, filled by setPlayList in sorted order; the play tick joins each
     * with the slideshow directory.
     */
    List<String> playList = new ArrayList<>();
    /**
     * Blink phase: true means the next blink tick shows the number in the blink color, false means
     * it hides it.
     */
    boolean isViewShow = true;
    /**
     * Seconds a new order stays listed (setting AUTO_DELETE_TIME, default 60), read in onResume
     * and given to each order as it arrives in goShow.
     */
    private int getAutoDelTime;
    /**
     * Number of blink cycles for the newest number (default 10); one cycle is two 500 ms ticks, so
     * 10 gives about ten seconds of blinking.
     */
    private int getCallBlinkTime;
    /**
     * Seconds an image stays on screen before the slideshow advances (default 5); videos ignore it
     * and advance on completion.
     */
    private int getImageInterval;
    private String path = null;
    /**
     * True when the current slideshow item is done, set by the video completion listener or by the
     * image interval; the play tick shows the next item only while it is true and then clears it.
     */
    private boolean isContentFinish = true;
    /**
     * Index in playList of the next item to show; wraps to 0 after the last.
     */
    private int playIndex = 0;
    /**
     * Seconds counted by the play tick since the current image appeared; capped at
     * getImageInterval + 1, the value it is pinned to while a video plays.
     */
    int playCnt = 0;
    /**
     * Count of every entry in the slideshow directory, media or not, set by setPlayList; onCreate
     * starts the play timer only when it is above zero.
     */
    int contentFileLength = 0;

    LayoutInflater layoutInflater;
    /**
     * Colors as ARGB ints from the SETTING preferences: blink color for the newest number, normal
     * color for numbers, and normal color for menu text.
     */
    private int blinkTextPaletteColor;
    private int nomalTextPaletteColor;
    private int nomalMenuPaletteColor;
    /**
     * 0 plays sound 0 for each order at once; 1 queues the order number for numberPlayerThread;
     * any other value plays nothing.
     */
    private int melodyType;
    Button btnSetup;
    LinearLayout mainLyt;
    /**
     * Blink cycles completed for the top number; goShow resets it to 0 so a new arrival blinks for
     * the full count.
     */
    private int blinkCnt;
    TextToSpeech tts;
    ImageView ivPlayImage;
    VideoView videoView;
    Sound sound;

    /**
     * Slideshow directory relative to ROOT_DIRECTORY; the trailing slash lets a file name be
     * appended directly.
     */
    private static final String SAVE_DIRECTORY_NAME = "Download/";
    private static final String BACK_DIRECTORY_NAME = "Pictures/";


    /**
     * Order numbers waiting to be played; a concurrent queue because goShow offers while
     * numberPlayerThread polls on its own thread.
     */
    private Queue<String> numberQueue = new ConcurrentLinkedQueue<>();
    /** The number-player thread started in onCreate; onDestroy ends it. */
    Thread numberPlayerThread;
    /**
     * Most recent toast from any toastMessage helper; each call replaces it.
     */
    static Toast toastWait;


    /**
     * Builds the grid, starts the server, player thread and slideshow, then restores saved orders;
     * all of it sits in one try, so a failure part-way skips every later step and only shows E1
     * with the message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must precede setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        try{
        // Set first: the toast helpers, the permission result handler and initProc use
        // ConstClass._MAIN as their Context.
        ConstClass._MAIN = this;
        ConstClass._INFLATER = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ConstClass.flyOrderView = findViewById(R.id.flyOrderView);
        ConstClass.fLayout = findViewById(R.id.fLayout);
        mainLyt = findViewById(R.id.mainLyt);

        layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        btnSetup = findViewById(R.id.btnSetup);
        ivPlayImage = findViewById(R.id.ivPlayImage);

        // The dialog does not block, so the permission check further down sees only permissions
        // granted before this launch; a grant made in the dialog reaches the slideshow and
        // background only on a later onCreate.
        permissionSet();

        sound = new Sound(MainActivity.this);
        // Must run before callNumberDisplay, which writes into the TextView arrays this fills.
        makeDisp();

        new ServerClass().startServer();

        // plays queued order numbers one after another
        numberPlayerThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Checks the queue continuously without sleeping, and checks for interruption only
                // between plays.
                while (!isInterrupted()) {
                    // Only this thread removes items, so poll after a non-null peek returns that
                    // same number.
                    if (numberQueue.peek() != null) {
                        sound.playSound(numberQueue.poll());
                    }
                }
            }
        };

        numberPlayerThread.start();



        videoView = findViewById(R.id.videoView);
        videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mediaPlayer) {
                // Lets the next play tick advance past the finished video.
                isContentFinish = true;
            }
        });
        videoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            public boolean onError(android.media.MediaPlayer mediaPlayer, int i, int i1) {
                Log.d("TAG","==============> release");
                // Returning false leaves the error to VideoView's own handling, which shows an
                // error dialog when attached to a window and calls the completion listener above
                // when that dialog is dismissed.
                mediaPlayer.reset();
                return false;
            }
        });

        btnSetup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Settings changed there are read back in onResume when this activity returns to
                // the front.
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        int readPermissionResult = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissionResult = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Both storage permissions are needed before reading the slideshow directory and the
        // background image.
        if (writePermissionResult == PackageManager.PERMISSION_GRANTED && readPermissionResult == PackageManager.PERMISSION_GRANTED) {
            setPlayList();
            setImage();
        }
        // contentFileLength stays 0 when setPlayList was skipped or failed, so no play timer
        // starts; a directory holding only non-media files still starts it, and the tick then
        // idles because playList is empty.
        if (contentFileLength>0){
            doPlayTimerTask();
        }

        // Orders saved by backData; restoring them here keeps the list across restarts.
        SharedPreferences sharedPreferences = getSharedPreferences("ORDER", MODE_PRIVATE);

        Gson gson = new Gson();
        String orderListJson = sharedPreferences.getString("orderList", null);
        String orderTimeJson = sharedPreferences.getString("orderTime", null);
        // TypeToken keeps the element types, so Gson builds ItemOrder and Integer lists rather
        // than generic maps and doubles.
        Type orderListType = new TypeToken<ArrayList<ItemOrder>>() {
        }.getType();
        Type orderTimeType = new TypeToken<ArrayList<Integer>>() {
        }.getType();

        // Both lists are required because they are read together index by index.
        if (orderListJson != null && orderTimeJson != null) {

            SharedPreferences prefs = MainActivity.this.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
            // Read here because callNumberDisplay runs next, before onResume loads the colors;
            // left at 0 the text colors would be fully transparent.
            blinkTextPaletteColor = prefs.getInt("blinkTextPaletteColor", 0xFFFF001E);
            nomalTextPaletteColor = prefs.getInt("nomalTextPaletteColor", 0xFF0910CC);
            nomalMenuPaletteColor = prefs.getInt("nomalMenuPaletteColor", 0xFF2B1201);

            callList = gson.fromJson(orderListJson, orderListType);
            // Remaining seconds are what backData last saved; it runs only when an order is added
            // or removed, not on each countdown tick, so restored lifetimes can be longer than
            // what was left at shutdown.
            callListTime = gson.fromJson(orderTimeJson, orderTimeType);
            // Called on the main thread, so runOnUiThread inside it draws at once.
            callNumberDisplay();

            // Resumes counting down the restored entries.
            if (mAutoDeleteTimerTask == null)
                doAutoDeleteTimerTask();
        }
        toastMessage1("START!");

        }catch(Exception e) {
            toastMessage("E1"+e.getMessage());
        }
    }

    /**
     * Shows a confirm dialog only when either storage permission is missing; declining shows a
     * toast and closes the activity with finish, accepting requests both with request code 1.
     */
    public void permissionSet(){
        try{
        int readPermissionResult = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissionResult = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermissionResult != PackageManager.PERMISSION_GRANTED || readPermissionResult != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(MainActivity.this);
            alertdialog.setTitle("권한이 필요합니다.")
                    .setMessage("어플을 사용하기 위해서는 권한이 필요합니다. 계속하시겠습니까?")
                    .setPositiveButton("예", (dialog, which) -> {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    })
                    .setNegativeButton("아니오", (dialog, which) -> {
                        Toast.makeText(MainActivity.this, "권한 설정을 취소했습니다.", Toast.LENGTH_SHORT).show();
                        finish();
                    })
                    .show();
        }
        }catch(Exception e) {
            toastMessage("E2"+e.getMessage());
        }
    }

    /**
     * Handles request code 1 from permissionSet; other codes are ignored.
     */
    @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        switch(requestCode)
        {
            case 1:
               try{
                // Only the first result, for READ_EXTERNAL_STORAGE, is checked; either way this
                // only shows a toast and loads nothing.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(ConstClass._MAIN, "권한을 승인 완료", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(ConstClass._MAIN, "권한 거부", Toast.LENGTH_LONG).show();
                }
                }catch(Exception e) {
                    toastMessage("E2-1"+e.getMessage());
                }
            break;
        }
    }

    /**
     * Builds a 2x2 grid of order cells in tlyOrderView1 and keeps references to every text view so
     * callNumberDisplay can fill them without lookups.
     */
    public void makeDisp() {
        try{
        TableLayout tablelayout = findViewById(R.id.tlyOrderView1);
        // Clears any earlier grid so repeated calls do not stack rows.
        tablelayout.removeAllViewsInLayout();
        for (int x = 0; x < 4; x++) {
            // Inflated without a parent, so the cell root's own layout params are dropped; the
            // TableRow params below size it instead.
            view[x] = ConstClass._INFLATER.inflate(R.layout.layout_order_list, null);
            tvNumber[x] = view[x].findViewById(R.id.tvNumber);
            tvMenu1[x] = view[x].findViewById(R.id.tvMenu1);
            tvMenuQuantity1[x] = view[x].findViewById(R.id.tvMenuQuantity1);
            tvMenu2[x] = view[x].findViewById(R.id.tvMenu2);
            tvMenuQuantity2[x] = view[x].findViewById(R.id.tvMenuQuantity2);
            tvMenu3[x] = view[x].findViewById(R.id.tvMenu3);
            tvMenuQuantity3[x] = view[x].findViewById(R.id.tvMenuQuantity3);
            tvMenu4[x] = view[x].findViewById(R.id.tvMenu4);
            tvMenuQuantity4[x] = view[x].findViewById(R.id.tvMenuQuantity4);
            tvMenu5[x] = view[x].findViewById(R.id.tvMenu5);
            tvMenuQuantity5[x] = view[x].findViewById(R.id.tvMenuQuantity5);
            tvMenu6[x] = view[x].findViewById(R.id.tvMenu6);
            tvMenuQuantity6[x] = view[x].findViewById(R.id.tvMenuQuantity6);
        }

        TableRow tableRow = new TableRow(this);
        // Weight 1.0 on each cell and each row gives four equal quarters: cells 0 and 1 on top, 2
        // and 3 below.
        tableRow.addView(view[0], new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        tableRow.addView(view[1], new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        tablelayout.addView(tableRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        tableRow = new TableRow(this);
        tableRow.addView(view[2], new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        tableRow.addView(view[3], new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        tablelayout.addView(tableRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }catch(Exception e) {
            toastMessage("E3"+e.getMessage());
        }
    }

    /**
     * Puts an arriving order at the top of the list; a number already listed is merged and moved
     * up rather than shown twice, then the list is trimmed to four, redrawn, saved, and blink,
     * countdown and sound are started.
     */
    public void goShow(ItemOrder item) {
        try {
        boolean search = false;
        int i = 0;
        // Finds the index i of an entry with the same number; i ends at callList.size() when none
        // matches and is used only when search is true.
        for (ItemOrder items : callList) {
            if (items.No.equals(item.No)) {
                search = true;
                break;
            }
            i++;
        }
        // Set true below only when a repeated number arrives with Menu1 and no other menu, for
        // example order 12 holding A, then 12 arriving with just B; callNumberDisplay then shows
        // the top cell's first menu in red.
        isHasMenu = false;
        if (search) {

            callMerge.clear();
            callMergeNo.clear();

            // The new order's menus go first, skipping nulls, so gaps close up: Menu1 null and
            // Menu2 X puts X first.
            if (item.Menu1 != null) {
                callMerge.add(item.Menu1);
                callMergeNo.add(item.MenuQuantity1);
                isHasMenu = true;
            }
            if (item.Menu2 != null) {
                callMerge.add(item.Menu2);
                callMergeNo.add(item.MenuQuantity2);
                isHasMenu = false;
            }
            if (item.Menu3 != null) {
                callMerge.add(item.Menu3);
                callMergeNo.add(item.MenuQuantity3);
                isHasMenu = false;
            }
            if (item.Menu4 != null) {
                callMerge.add(item.Menu4);
                callMergeNo.add(item.MenuQuantity4);
                isHasMenu = false;
            }
            if (item.Menu5 != null) {
                callMerge.add(item.Menu5);
                callMergeNo.add(item.MenuQuantity5);
                isHasMenu = false;
            }
            if (item.Menu6 != null) {
                callMerge.add(item.Menu6);
                callMergeNo.add(item.MenuQuantity6);
                isHasMenu = false;
            }


            // Then the old entry's non-null menus are appended, except those equal to the new
            // order's Menu1, which is the only name compared against.
            if (callList.get(i).Menu1 != null && !callList.get(i).Menu1.equals(item.Menu1)) {
                callMerge.add(callList.get(i).Menu1);
                callMergeNo.add(callList.get(i).MenuQuantity1);
            }
            if (callList.get(i).Menu2 != null && !callList.get(i).Menu2.equals(item.Menu1)) {
                callMerge.add(callList.get(i).Menu2);
                callMergeNo.add(callList.get(i).MenuQuantity2);
            }
            if (callList.get(i).Menu3 != null && !callList.get(i).Menu3.equals(item.Menu1)) {
                callMerge.add(callList.get(i).Menu3);
                callMergeNo.add(callList.get(i).MenuQuantity3);
            }
            if (callList.get(i).Menu4 != null && !callList.get(i).Menu4.equals(item.Menu1)) {
                callMerge.add(callList.get(i).Menu4);
                callMergeNo.add(callList.get(i).MenuQuantity4);
            }
            if (callList.get(i).Menu5 != null && !callList.get(i).Menu5.equals(item.Menu1)) {
                callMerge.add(callList.get(i).Menu5);
                callMergeNo.add(callList.get(i).MenuQuantity5);
            }
            if (callList.get(i).Menu6 != null && !callList.get(i).Menu6.equals(item.Menu1)) {
                callMerge.add(callList.get(i).Menu6);
                callMergeNo.add(callList.get(i).MenuQuantity6);
            }

            // Writes the merged names back into the new order's slots in order, up to six; merged
            // entries beyond the sixth are dropped. Example: new B plus old A and C gives Menu1 B,
            // Menu2 A, Menu3 C.
            for(int j=0;j<callMerge.size();j++){
                if (j == 0) {
                    item.Menu1 = callMerge.get(0);
                    item.MenuQuantity1 = callMergeNo.get(0);

                } else if (j == 1) {
                    item.Menu2 = callMerge.get(1);
                    item.MenuQuantity2 = callMergeNo.get(1);

                } else if (j == 2) {
                    item.Menu3 = callMerge.get(2);
                    item.MenuQuantity3 = callMergeNo.get(2);

                } else if (j == 3) {
                    item.Menu4 = callMerge.get(3);
                    item.MenuQuantity4 = callMergeNo.get(3);

                } else if (j == 4) {
                    item.Menu5 = callMerge.get(4);
                    item.MenuQuantity5 = callMergeNo.get(4);

                } else if (j == 5) {
                    item.Menu6 = callMerge.get(5);
                    item.MenuQuantity6 = callMergeNo.get(5);
                }
            }
            // The old entry leaves both lists at the same index before the merged order is
            // inserted at the front.
            callList.remove(i);
            callListTime.remove(i);
        }
        callList.add(0, item);
        // Each arrival, merged or not, starts with the full lifetime.
        callListTime.add(0, getAutoDelTime);
        // At most one order is added per call, so removing index 4 once keeps the list at four;
        // the dropped entry is the oldest.
        if((callList.size()>4)) {
            callList.remove(4);
            callListTime.remove(4);
        }

        callNumberDisplay();

        // Saved on every arrival so a restart restores the current list.
        backData();
        // Restarts the blink count; an already running blink task simply continues against the
        // reset count.
        blinkCnt = 0;
        if (mBlinkTimerTask == null)
            doBlinkTimerTask();

        if (mAutoDeleteTimerTask == null)
            doAutoDeleteTimerTask();
        // Sound 0 is played right away on the calling thread; queued numbers are played one after
        // another by numberPlayerThread.
        if(melodyType==0){
            sound.playSound(0);
        }else if(melodyType==1){
        numberQueue.offer(item.No);
        }
        }catch(Exception e) {
            toastMessage("E4"+e.getMessage());
        }
    }
    /**
     * Serializes both lists as JSON into the ORDER preferences under the keys onCreate reads back;
     * apply updates memory at once and writes to disk in the background.
     */
    private void backData() {
        try{
        SharedPreferences sharedPreferences = getSharedPreferences("ORDER", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();

        String orderListJson = gson.toJson(callList);
        String orderTimeJson = gson.toJson(callListTime);
        editor.putString("orderList", orderListJson);
        editor.putString("orderTime", orderTimeJson);

        editor.apply();
        }catch(Exception e) {
            toastMessage("E5"+e.getMessage());
        }
    }

    /**
     * Sets the screen background from BACK_IMAGE with a .PNG, .JPG or .JPEG extension in the
     * Pictures directory; all three are checked in that order and each one found replaces the
     * last, so JPEG wins when several exist.
     */
    private void setImage() {
        try {

            File imgFile = new File(path = ROOT_DIRECTORY + "/Pictures/BACK_IMAGE.PNG");
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(getResources(), myBitmap);
                mainLyt.setBackground(drawable);


            }

			File imgFile2 = new File(path = ROOT_DIRECTORY + "/Pictures/BACK_IMAGE.JPG");
            if (imgFile2.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile2.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(getResources(), myBitmap);
                mainLyt.setBackground(drawable);
            }
			
			File imgFile3 = new File(path = ROOT_DIRECTORY + "/Pictures/BACK_IMAGE.JPEG");
            if (imgFile3.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile3.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(getResources(), myBitmap);
                mainLyt.setBackground(drawable);
            }

			
        } catch (Exception e) {
            toastMessage2("E10: " + e.getMessage());
        }
    }

    /**
     * Reads the slideshow directory into playList, keeping only names with an image or MP4
     * extension.
     */
    private void setPlayList() {
        try{
        File[] listFiles;

        File file = new File(ROOT_DIRECTORY + "/" + SAVE_DIRECTORY_NAME);

        // listFiles returns null when the directory is missing or unreadable; sort then throws,
        // the catch reports E6, and playList and contentFileLength keep their earlier values.
        listFiles = file.listFiles();

        // Files are ordered by path string, character by character: 01.jpg, 10.mp4, 2.png.
        Arrays.sort(listFiles);

        playList.clear();
        contentFileLength = listFiles.length;

        for (int i = 0; i < listFiles.length; i++) {
            // Extensions are matched anywhere in the name and only in all-lower or all-upper case,
            // so a.Jpg is skipped.
            if (listFiles[i].getName().contains(".png")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".jpg")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".jpeg")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".gif")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".bmp")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".mp4")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".PNG")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".JPG")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".JPEG")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".GIF")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".BMP")) {
                playList.add(listFiles[i].getName());
            } else if (listFiles[i].getName().contains(".MP4")) {
                playList.add(listFiles[i].getName());
            }
        }
        }catch(Exception e) {
            toastMessage("E6"+e.getMessage());
        }
    }

    /**
     * Schedules a tick every second, first after 500 ms, whose body runs on the main thread
     * because it changes views; each tick counts seconds and, once the current item is finished,
     * shows playList[playIndex] and advances the index.
     */
    public void doPlayTimerTask() {
        mPlayTimerTask = new TimerTask() {
            @Override
            public void run() {
                ConstClass._MAIN.runOnUiThread(new Runnable() {
                    public void run() {
                    try{
                        // Example with interval 5: showing an image sets playCnt to 0; five ticks
                        // later it reaches 5, the item is marked finished and that same tick shows
                        // the next one, so each image stays five seconds.
                        if (playCnt < getImageInterval + 1) {
                            playCnt++;
                        }
                        if (playCnt == getImageInterval) {
                            isContentFinish = true;

                        }
                        if (isContentFinish && playList.size() > 0) {
                            String playUrl = playList.get(playIndex);
                            if (playUrl.contains(".mp4") || playUrl.contains(".MP4")) {

                                videoView.setVisibility(View.VISIBLE);
                                ivPlayImage.setVisibility(View.INVISIBLE);

                                path = ROOT_DIRECTORY + "/" + SAVE_DIRECTORY_NAME + playUrl;
                                videoView.setVideoPath(path);
                                videoView.setMediaController(new MediaController(MainActivity.this));
                                videoView.requestFocus();
                                videoView.start();

                                // Holding playCnt at interval + 1 stops the increment and never
                                // matches the interval, so only the completion listener ends a
                                // video.
                                playCnt = getImageInterval + 1;

                            } else {

                                videoView.setVisibility(View.GONE);
                                ivPlayImage.setVisibility(View.VISIBLE);
                                path = ROOT_DIRECTORY + "/" + SAVE_DIRECTORY_NAME + playUrl;
                                File imgFile = new File(path);
                                if (imgFile.exists()) {
                                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    Drawable drawable = new BitmapDrawable(getResources(), myBitmap);


                                    ivPlayImage.setBackground(drawable);

                                    // Starts this image's interval count.
                                    playCnt = 0;
                                } else {
                                    // A missing file counts as shown for all but one tick, so
                                    // the next tick moves on.
                                    playCnt = getImageInterval - 1;
                                }
                            }

                            // Wraps to the start after the last item.
                            playIndex++;
                            if (playList.size() == playIndex) {
                                playIndex = 0;
                            }
                            // Cleared so nothing new is shown until the interval or a video
                            // completion sets it again.
                            isContentFinish = false;
                        }
                    }catch(Exception e) {
                        toastMessage2("E7"+e.getMessage());
                    }
                    }
                });
            }
        };
        playTimer.schedule(mPlayTimerTask, 500, 1000);
    }

    /**
     * Cancels the slideshow task and clears the reference; the timer itself stays usable, so
     * doPlayTimerTask can schedule again.
     */
    public void stopPlayTimerTask() {
        try{
        if (mPlayTimerTask != null) {
            mPlayTimerTask.cancel();
            mPlayTimerTask = null;
        }
        }catch(Exception e) {
            toastMessage2("E8"+e.getMessage());
        }
    }
    /**
     * Set by goShow, read by callNumberDisplay to color the top cell's first menu red.
     */
    boolean isHasMenu=false;
    /**
     * Redraws all four cells from callList: clears every text, writes each order into the cell
     * matching its index in normal colors, then gives the top number the blink color.
     * runOnUiThread runs it at once on the main thread and posts it from any other thread.
     */
    private void callNumberDisplay() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int ii = 0; ii < 4; ii++) {
                        // Cells beyond the list length stay blank, for example the bottom row when
                        // only two orders remain.
                        tvNumber[ii].setText("");

                        tvMenu1[ii].setText("");
                        tvMenuQuantity1[ii].setText("");
                        tvMenu2[ii].setText("");
                        tvMenuQuantity2[ii].setText("");
                        tvMenu3[ii].setText("");
                        tvMenuQuantity3[ii].setText("");
                        tvMenu4[ii].setText("");
                        tvMenuQuantity4[ii].setText("");
                        tvMenu5[ii].setText("");
                        tvMenuQuantity5[ii].setText("");
                        tvMenu6[ii].setText("");
                        tvMenuQuantity6[ii].setText("");
                    }
                    Log.d("~~~~~~~~TAG~~~~~~~~","BackcallList.size : "+callList.size());
                    int ii = 0;
                    // Relies on at most four orders, since the cell arrays have four slots; goShow
                    // keeps to that cap.
                    for (ItemOrder item : callList) {
                        tvNumber[ii].setText(item.No);
                        tvNumber[ii].setTextColor(nomalTextPaletteColor);

                        // A null menu or quantity is shown as empty text.
                        tvMenu1[ii].setText(item.Menu1);
                        tvMenu1[ii].setTextColor(nomalMenuPaletteColor);
                        tvMenuQuantity1[ii].setText(item.MenuQuantity1);
                        tvMenuQuantity1[ii].setTextColor(nomalMenuPaletteColor);

                        tvMenu2[ii].setText(item.Menu2);
                        tvMenu2[ii].setTextColor(nomalMenuPaletteColor);
                        tvMenuQuantity2[ii].setText(item.MenuQuantity2);
                        tvMenuQuantity2[ii].setTextColor(nomalMenuPaletteColor);

                        tvMenu3[ii].setText(item.Menu3);
                        tvMenu3[ii].setTextColor(nomalMenuPaletteColor);
                        tvMenuQuantity3[ii].setText(item.MenuQuantity3);
                        tvMenuQuantity3[ii].setTextColor(nomalMenuPaletteColor);

                        tvMenu4[ii].setText(item.Menu4);
                        tvMenu4[ii].setTextColor(nomalMenuPaletteColor);
                        tvMenuQuantity4[ii].setText(item.MenuQuantity4);
                        tvMenuQuantity4[ii].setTextColor(nomalMenuPaletteColor);

                        tvMenu5[ii].setText(item.Menu5);
                        tvMenu5[ii].setTextColor(nomalMenuPaletteColor);
                        tvMenuQuantity5[ii].setText(item.MenuQuantity5);
                        tvMenuQuantity5[ii].setTextColor(nomalMenuPaletteColor);

                        tvMenu6[ii].setText(item.Menu6);
                        tvMenu6[ii].setTextColor(nomalMenuPaletteColor);
                        tvMenuQuantity6[ii].setText(item.MenuQuantity6);
                        tvMenuQuantity6[ii].setTextColor(nomalMenuPaletteColor);

                        ii++;
                    }
                    // Applied even when the list is empty; the number text is blank then.
                    tvNumber[0].setTextColor(blinkTextPaletteColor);

                    if (isHasMenu) {
                        tvMenu1[0].setTextColor(Color.RED);
                        tvMenuQuantity1[0].setTextColor(Color.RED);
                    } else {
                        tvMenu1[0].setTextColor(nomalMenuPaletteColor);
                        tvMenuQuantity1[0].setTextColor(nomalMenuPaletteColor);
                    }
                }
            });
        }catch(Exception e) {
            toastMessage("E9"+e.getMessage());
        }
    }

    /**
     * Centered long toast with 60sp text; the size is set on the first child of the toast's own
     * view.
     */
    public void toastMessage3(String msg) {
        toastWait = Toast.makeText(ConstClass._MAIN, msg, Toast.LENGTH_LONG);

        toastWait.setGravity(Gravity.CENTER, 0, 0);
        toastWait.show();


        ViewGroup group = (ViewGroup) toastWait.getView();
        TextView messageTextView = (TextView) group.getChildAt(0);

        messageTextView.setTextSize(60);
    }
    /**
     * Same as toastMessage3 but with 40sp text.
     */
    public void toastMessage1(String msg) {
        toastWait = Toast.makeText(ConstClass._MAIN, msg, Toast.LENGTH_LONG);

        toastWait.setGravity(Gravity.CENTER, 0, 0);
        toastWait.show();

        ViewGroup group = (ViewGroup) toastWait.getView();
        TextView messageTextView = (TextView) group.getChildAt(0);
        messageTextView.setTextSize(40);
    }

    /**
     * Records the message in the in-memory log and the daily file, then shows it at the bottom of
     * the screen.
     */
    public void toastMessage(String msg) {
        addToLog(" msg_" + msg);
        writeLog(msg);
        toastWait = Toast.makeText(ConstClass._MAIN, msg, Toast.LENGTH_LONG);

        toastWait.setGravity(Gravity.BOTTOM, 0, 0);
        toastWait.show();
    }

    /**
     * Logging only, with no toast; the per-second play tick and the timer helpers report their
     * errors through this.
     */
    public void toastMessage2(String msg) {
        addToLog(" msg_" + msg);
        writeLog(msg);
    }

    /**
     * Appends a time-stamped entry to ConstClass.Log; once the list holds 69, each add reaches 70
     * and the oldest entry is removed again.
     */
    @SuppressLint("SimpleDateFormat")
    public void addToLog(String msg) {
        try {
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm:ss");
            String formatDate = sdfNow.format(date);
            if (msg.length() > 0) {
                ConstClass.Log.add(formatDate + ": " + msg);
            }
            if (ConstClass.Log.size() >= 70) {
                ConstClass.Log.remove(0);
            }
        } catch (Exception e) {
        	toastMessage("E10" + e.getMessage());
        }
    }

    private boolean isWritingLog = false;
    void writeLog(String message) {
        // Reporting a failure here calls toastMessage, which calls writeLog again: that inner call
        // writes nothing, so the report is not written to the file that just failed.
        if (isWritingLog) return;
        isWritingLog = true;
        try {
            Date today = Calendar.getInstance().getTime();
            SimpleDateFormat formatLogDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String LogDate = formatLogDate.format(today);

            SimpleDateFormat formatLogTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String LogTime = formatLogTime.format(today);


            // One file per day under Pictures, named by the current day's yyyyMMdd.
            String path =  ROOT_DIRECTORY + "/Pictures/log_" + LogDate + ".txt";

            File file = new File(path);

            // The first line of a new file uses " => " between time and message, later lines " :
            // "; both open the file in append mode.
            if (!file.exists()) {
                try {
                    file.createNewFile();

                    BufferedWriter bfw = new BufferedWriter(new FileWriter(path, true));
                    bfw.write(LogTime + " => " + message);
                    bfw.write("\n");
                    bfw.flush();
                    bfw.close();
                } catch (FileNotFoundException e) {
					toastMessage("E13" + e.getMessage());
                } catch (IOException e) {
                    toastMessage("E14" + e.getMessage());
                }
            } else {
                try {
                    BufferedWriter bfw = new BufferedWriter(new FileWriter(path, true));
                    bfw.write(LogTime + " : " + message);
                    bfw.write("\n");
                    bfw.flush();
                    bfw.close();
                } catch (FileNotFoundException e) {
                    toastMessage("E15" + e.getMessage());
                } catch (IOException e) {
                    toastMessage("E16" + e.getMessage());
                }
            }
        } catch (Exception e1) {
            toastMessage("E11" + e1.getMessage());
        } finally {
            // Released even after a failure so the next message is logged.
            isWritingLog = false;
        }
    }
    /**
     * Counts down every listed order once a second, starting after 600 ms, on the main thread
     * through autoDeleteHandler.
     */
    public void doAutoDeleteTimerTask() {
        try {
            mAutoDeleteTimerTask = new TimerTask() {
                @Override
                public void run() {
                    autoDeleteHandler.post(new Runnable() {
                        public void run() {
                            try {
                                // Each tick decrements entries in order until it meets one at 0,
                                // removes that one, saves and redraws, and stops for this tick, so
                                // later entries are not decremented that tick. Example: [3, 0, 0]
                                // becomes [2, 0], then [1]. An order given 60 seconds is removed
                                // on about the 61st tick.
                                for (int i = 0; i < callListTime.size(); i++) {
                                    if (callListTime.get(i) > 0) {
                                        callListTime.set(i, callListTime.get(i) - 1);
                                    } else {
                                        callList.remove(i);
                                        callListTime.remove(i);
                                        backData();
                                        callNumberDisplay();
                                        Log.d("~~~~~~~~TAG~~~~~~~~","remove : " + i);
                                        break;
                                    }
                                }
                                // Stops when nothing is left; goShow starts a new task on the next
                                // arrival.
                                if (callListTime.size() == 0) {
                                    Log.d("~~~~~~~~TAG~~~~~~~~","remove : timer");
                                    stopAutoDeleteTimerTask();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastMessage(e.getMessage());
                            }
                        }
                    });
                }
            };
            autoDeleteTimer.schedule(mAutoDeleteTimerTask, 600, 1000);
        } catch (Exception e) {
            toastMessage2("E12" + e.getMessage());
        }
    }

    public void stopAutoDeleteTimerTask() {
        try {
            if (mAutoDeleteTimerTask != null) {
                mAutoDeleteTimerTask.cancel();
                mAutoDeleteTimerTask = null;
            }
        } catch (Exception e) {
            toastMessage2("E13" + e.getMessage());
        }
    }

    /**
     * Every 500 ms, starting after 500 ms, alternates the top number between the blink color and
     * transparent; blinkCnt counts the transparent phases.
     */
    public void doBlinkTimerTask() {
        try {
            mBlinkTimerTask = new TimerTask() {

                @Override
                public void run() {
                    blinkHandler.post(new Runnable() {
                        public void run() {
                            try {
                                if (isViewShow) {
                                    isViewShow = false;
                                    // Example with CALL_BLINK_TIME 10: ten show phases and ten
                                    // hide phases, about ten seconds, then the number takes the
                                    // normal color and the task stops; with a setting of 0 the
                                    // first tick does just that.
                                    if (getCallBlinkTime > blinkCnt) {
                                        tvNumber[0].setTextColor(blinkTextPaletteColor);
                                    }
                                } else {
                                    isViewShow = true;
                                    if (getCallBlinkTime > blinkCnt) {
                                        tvNumber[0].setTextColor(Color.TRANSPARENT);
                                        blinkCnt++;
                                    }
                                }
                                if (blinkCnt == getCallBlinkTime) {
                                    tvNumber[0].setTextColor(nomalTextPaletteColor);
                                }

                                if (blinkCnt == getCallBlinkTime)
                                    stopBlinkTimerTask();
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastMessage(e.getMessage());
                            }
                        }
                    });
                }
            };
            blinkTimer.schedule(mBlinkTimerTask, 500, 500);
        } catch (Exception e) {
            toastMessage2("E14" + e.getMessage());
        }
    }

    /**
     * Cancels the blink task and clears the reference so goShow can start a new one.
     */
    public void stopBlinkTimerTask() {
        try {
            if (mBlinkTimerTask != null) {
                mBlinkTimerTask.cancel();
                mBlinkTimerTask = null;
            }
        } catch (Exception e) {
            toastMessage2("E15" + e.getMessage());
        }
    }

    /**
     * Reloads all settings each time the activity comes to the front, so edits in SettingActivity
     * apply on return; a new lifetime applies only to orders arriving afterwards, and resetting
     * playCnt restarts the current image's interval.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
        try {
            SharedPreferences prefs = MainActivity.this.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
            getAutoDelTime = prefs.getInt("AUTO_DELETE_TIME", 60);
            getCallBlinkTime = prefs.getInt("CALL_BLINK_TIME", 10);
            getImageInterval = prefs.getInt("IMAGE_INTERVAL_TIME", 5);
            melodyType = prefs.getInt("melodyType", 0);
            blinkTextPaletteColor = prefs.getInt("blinkTextPaletteColor", 0xFFFF001E);
            nomalTextPaletteColor = prefs.getInt("nomalTextPaletteColor", 0xFF0910CC);
            nomalMenuPaletteColor = prefs.getInt("nomalMenuPaletteColor", 0xFF2B1201);
            playCnt = 0;
        } catch (Exception e) {
			toastMessage("E16" + e.getMessage());
        }
    }


    /**
     * Ends what onCreate started for this instance: the three timers and the number-player
     * thread. The order server stays; it hands orders to ConstClass._MAIN, the newest instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer.cancel discards every scheduled task and ends the timer's thread.
        autoDeleteTimer.cancel();
        blinkTimer.cancel();
        playTimer.cancel();
        if (numberPlayerThread != null) numberPlayerThread.interrupt();
    }

    /**
     * Stops and shuts down the text-to-speech engine when one has been assigned; onStop runs each
     * time the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        }catch(Exception e) {
            toastMessage("E17"+e.getMessage());
        }
    }

    /**
     * initProc runs here, after onCreate has completed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initProc();
    }

    /**
     * Checks the stored serial at startup: with none stored it goes straight to SerialClass;
     * otherwise it sends serial, wlan0 address and ConstClass.APP_NAME as a boot message and
     * reacts to the error answers.
     */
    private void initProc() {
        try {
        String serial = PreferenceManager.getDefaultSharedPreferences(ConstClass._MAIN).getString("SERIAL", "");
        Log.d("SERIAL","SERIAL value : "+serial);
        if (UtilClass.isNull(serial)) {
            Log.d("SERIAL", "등록1: " + serial);
            new SerialClass();

            return;
        } else {
            try {

                String macAddr = getMacAddress();
                if (UtilClass.isNull(macAddr)) {
                    throw new HJException("기기의 인터넷 정보가 없습니다.");
                }
                // Fields are joined by the 〃 character in the order serial, MAC address, app name.
                String params = serial + "〃" + macAddr + "〃" + ConstClass.APP_NAME;
                ResultClass result = ClientClass.sendMessage(params,"boot");

                // Only error results are examined: "false" and "used" lead to SerialClass, "used"
                // after clearing the stored serial, and the server-connection failure answer shows
                // a large toast first; any other error value does nothing more.
                if (result.mError) {
                    if (result.mResult.equals("false")) {
                        Log.d("SERIAL", "등록2 : " + serial);
                        new SerialClass();
                    } else if (result.mResult.equals("used")) {
                        Log.d("SERIAL", "등록3 : " + serial);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ConstClass._MAIN).edit();
                        editor.putString("SERIAL", "");
                        // Both write the cleared serial; commit writes synchronously.
                        editor.apply();
                        editor.commit();
                        new SerialClass();
                    } else if (result.mResult.equals("서버연결실패")) {
                        toastMessage3("서버 접속에 실패하였습니다. 인증 후 사용하세요!");
						new SerialClass();
                    }
                }

                // Logged for every outcome that did not throw, including the error branches above.
                Log.d("SERIAL", "성공 : " + serial);
            } catch (Exception e) {
                UtilClass.showMessage(UtilClass.toErrorStr(e));
            }
        }
        }catch(Exception e) {
            toastMessage("E18"+e.getMessage());
        }
    }

    /**
     * The wlan0 hardware address as "AA:BB:CC:DD:EE:FF", or "" when there is none.
     */
    static String getMacAddress() throws Exception {
        // Stays empty unless an interface named wlan0, in any case, reports a hardware address.
        String macAddr = "";
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface nif : interfaces) {
            if (nif.getName().equalsIgnoreCase("wlan0")) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null)
                    continue;
                else {
                    StringBuilder buf = new StringBuilder();
                    for (byte b : mac) {
                        // Two uppercase hex digits and a colon per byte; the final colon is
                        // removed below, so bytes 0x0A and 0xFF give 0A:FF.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0)
                        buf.deleteCharAt(buf.length() - 1);
                    macAddr = buf.toString().trim();
                    break;
                }
            }
        }
        return macAddr;
    }
}
