/*
 * Process-wide state for the app. In onCreate it stores itself and the application context in
 * static fields, sets global defaults for the picker widget library and records the screen size in
 * pixels. It also holds the logged-in user and location objects that activities read and change,
 * as ContentEditActivity does with loginUser. The static fields are set only in onCreate, so a
 * read before then gets null or 0.
 */
package com.vallaria.tok;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.vallaria.tok.activity.base.PickerDialog;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.entity.YoLocation;

import org.jaaksi.pickerview.dialog.IGlobalDialogCreator;
import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.util.Util;
import org.jaaksi.pickerview.widget.DefaultCenterDecoration;
import org.jaaksi.pickerview.widget.PickerView;

public class SocApplication extends Application {
    public static String appType = "simple|liveroom";
    private static SocApplication instance;
    public static Context mContext;
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    public UserInfo loginUser = new UserInfo();
    public YoLocation loc = new YoLocation();

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and mContext must be set before the init calls, which run in order and use this
        // Application as their context.
        instance = this;
        mContext = getApplicationContext();
        initDefaultPicker();
        initScreenSize();

    }
    //单例模式中获取唯一的Application实例
    public static SocApplication getInstance() {

        // Returns null if it is called before onCreate has run.
        return instance;

    }

    /**
     * Writes static defaults into the picker library classes. Only pickers built after this call
     * pick them up, which is why it runs in onCreate.
     */
    private void initDefaultPicker() {
        PickerView.sDefaultVisibleItemCount = 5;
        PickerView.sDefaultItemSize = 50;
        PickerView.sDefaultIsCirculation = false;
        PickerView.sOutTextSize = 18;
        PickerView.sCenterTextSize = 18;
        PickerView.sCenterColor = Color.RED;
        PickerView.sOutColor = Color.GRAY;

        // dip2px scales by the display density and the cast truncates. At density 2.0, 20 dp gives
        // 40 px on every side.
        int padding = (int) Util.dip2px(this, 20);
        BasePicker.sDefaultPaddingRect = new Rect(padding, padding, padding, padding);
        BasePicker.sDefaultPickerBackgroundColor = Color.WHITE;
        BasePicker.sDefaultCanceledOnTouchOutside = false;
        // Each picker dialog the library builds with the default creator is a new PickerDialog.
        BasePicker.sDefaultDialogCreator = new IGlobalDialogCreator() {
            @Override
            public IPickerDialog create(Context context) {
                return new PickerDialog();
            }
        };
        DefaultCenterDecoration.sDefaultLineWidth = 1;
        DefaultCenterDecoration.sDefaultLineColor = Color.RED;
        int hMargin = (int) Util.dip2px(this, 10);
        int vMargin = (int) Util.dip2px(this, 2);
        // The vertical margins are negative. At density 3.0, hMargin is 30 and vMargin is 6,
        // giving Rect(30, -6, 30, -6).
        DefaultCenterDecoration.sDefaultMarginRect = new Rect(hMargin, -vMargin, hMargin, -vMargin);

    }
    /**
     * Reads the display metrics once, at startup, into the static fields.
     */
    private void initScreenSize() {

        Context context = getApplicationContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
    }

}
