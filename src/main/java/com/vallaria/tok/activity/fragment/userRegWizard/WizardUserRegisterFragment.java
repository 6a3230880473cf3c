/*
 * Profile step of a registration wizard. initView fills nickname, sex, birthday and head picture
 * from the logged-in user held by the application. It asks the server for a random nickname when
 * none is stored, and for a location based on the IP address. Every reply comes back on uiHandler
 * under a request code: 1001 nickname, 1007 location, 1002 save result, 1003 refreshed user
 * record. A save chains 1002 into a fetch of the user record, which the host activity caches
 * before the activity finishes. The birthday picker is built once in init and opened from onClick
 * through ShowTimerPicker.
 */
package com.vallaria.tok.activity.fragment.userRegWizard;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.UserRegisterWizardActivity;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.entity.YoLocation;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.handler.HttpUserInfoPostHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.picker.TimePicker;
import org.jaaksi.pickerview.widget.PickerView;
import org.json.JSONException;
import org.json.JSONObject;

public class WizardUserRegisterFragment extends PickerBaseFragment
        implements View.OnClickListener, TimePicker.OnTimeSelectListener {

    String TAG = WizardUserRegisterFragment.class.getSimpleName();

    /**
     * Shared by display and parsing, so text written here always reads back, e.g. a birthday shown
     * as 1999-07-04. SimpleDateFormat is not thread-safe; the uses in this class all run on the
     * main thread.
     */
    public static final DateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private TimePicker mTimePicker;

    ImageView birthdaySelect, headImage;
    EditText birthdayEdit, nickName, professionEt;
    RadioButton boyRB, girlRB;
    /**
     * Set once in initView. The default birthday (20 years back) and the picker's range (70 years
     * back up to here) are both measured from it.
     */
    Date now;
    Button profileSave;

    UserRegisterWizardActivity parentActivity;
    /**
     * Stays null until a 1007 reply with code "0" arrives; saves made before then carry no
     * location.
     */
    YoLocation location;

    public WizardUserRegisterFragment() {
    }
    private WizardUserRegisterViewModel mViewModel;

    public static WizardUserRegisterFragment newInstance() {
        return new WizardUserRegisterFragment();
    }

    /**
     * Path appended to the picture host both when loading the image and when sent as picUrl on
     * save.
     */
    String headPic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wizard_user_fragment;
    }

    @Override
    protected void initView(View view) {
        // Requires the host to be UserRegisterWizardActivity, or the cast throws.
        parentActivity = (UserRegisterWizardActivity) this.getActivity();
        now = new Date();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        // Calendar.add keeps month and day and clamps where needed, so February 29 becomes
        // February 28 twenty years earlier.
        nowCal.add(Calendar.YEAR, -20);
        Date defaultDate = nowCal.getTime();

        headImage = view.findViewById(R.id.welcome_head_pic);
        birthdaySelect = view.findViewById(R.id.welcome_select_birthday);
        birthdayEdit = view.findViewById(R.id.welcome_birthday_edit);
        // Only a default; replaced below when the user already has a birthday.
        birthdayEdit.setText(sSimpleDateFormat.format(defaultDate.getTime()));

        birthdaySelect.setOnClickListener(this);

        nickName = view.findViewById(R.id.welcome_edit_nickname);
        boyRB = view.findViewById(R.id.welcome_radio_boy);
        boyRB.setOnClickListener(this);

        girlRB = view.findViewById(R.id.welcome_radio_girl);
        girlRB.setOnClickListener(this);

        profileSave = view.findViewById(R.id.welcome_profile_save);
        profileSave.setOnClickListener(this);

        professionEt = view.findViewById(R.id.welcome_profession_edit);

        SocApplication appContext = (SocApplication) mActivity.getApplication();
        // A null or empty headUrl falls back to the neutral default, which the sex buttons in
        // onClick may later swap.
        if (appContext.loginUser.headUrl == null || "".equals(appContext.loginUser.headUrl))
            this.headPic = AppConstants.PIC_DEFAULT_N;

        else
            this.headPic = appContext.loginUser.headUrl;

        Glide.with(this).load("http://userpic.example" + this.headPic).into(headImage);

        // Sex codes: "1" checks boy and "2" checks girl. Any other value leaves both unchecked,
        // and SaveUserProfile then refuses to save.
        if ("1".equals(appContext.loginUser.sex))
            boyRB.setChecked(true);
        else if ("2".equals(appContext.loginUser.sex))
            girlRB.setChecked(true);

        if (appContext.loginUser.birthday != null && !"".equals(appContext.loginUser.birthday))
            this.birthdayEdit.setText(appContext.loginUser.birthday);

        // Without a stored name the field stays empty until the 1001 reply fills in a random
        // nickname.
        if (appContext.loginUser.name == null || "".equals(appContext.loginUser.name)) {
            HttpUserInfoGetHandler.GetRandNickName("1", uiHandler, 1001);
        } else
            this.nickName.setText(appContext.loginUser.name);


        // Must run after now is set, because the picker range is derived from it.
        init();

        // The reply is stored in location for the next save. A save made before it arrives sends
        // an empty location.
        HttpUserInfoGetHandler.GetUserLocationByIP(uiHandler, 1007);
    }

    /**
     * Writes the picked date back as yyyy-MM-dd, which ShowTimerPicker parses again to preselect
     * it next time.
     */
    @Override
    public void onTimeSelect(TimePicker picker, Date date) {
        birthdayEdit.setText(sSimpleDateFormat.format(date));
    }

    /**
     * Builds the picker once. Its range runs from 70 years before now up to now, so a future
     * birthday can't be picked. The formatter adds a suffix character to the year and month
     * columns and leaves other columns to the default.
     */
    private void init() {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        nowCal.add(Calendar.YEAR, -70);
        Date startDate = nowCal.getTime();
        // 7: year, month and day columns
        mTimePicker = new TimePicker.Builder(mActivity, 7, this)
                .setRangDate(startDate.getTime(), now.getTime())
                .setTimeMinuteOffset(20)
                .setInterceptor(new BasePicker.Interceptor() {
                    @Override
                    public void intercept(PickerView pickerView, LinearLayout.LayoutParams params) {
                        // Three rows are visible per column.
                        pickerView.setVisibleItemCount(3);
                        int pickerType = (int) pickerView.getTag();
                    }
                })
                .setFormatter(new TimePicker.DefaultFormatter() {
                    @Override
                    public CharSequence format(TimePicker picker, int type, int position, long num) {
                        // 1: year column
                        if (type == 1) {
                            return num + "年";
                        }
                        // 2: month column
                        if (type == 2) {
                            return String.format("%d月", num);
                        }
                        return super.format(picker, type, position, num);
                    }
                })
                .create();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Every reply carries its raw JSON text in msg.obj and the request code in msg.what.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String strRet = (String) msg.obj;
            Log.i("mTestHandler", msg.what + " " + strRet);
            switch (msg.what) {
                case 1001:
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(strRet);
                        int code = jsonObject.getInt("code");

                        // Code 0 carries the nickname in data; any other code shows the server's
                        // content text.
                        if (code == 0) {
                            String rand_name = jsonObject.getString("data");
                            nickName.setText(rand_name);
                        } else {
                            String content = jsonObject.getString("content");
                            Toast.makeText(parentActivity, "接口错误:" + content, Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {
                        // A malformed reply is only logged, and the nickname field stays as it
                        // was.
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    JSONObject resultObj;
                    try {
                        resultObj = new JSONObject(strRet);
                        int ret = resultObj.getInt("code");
                        // The saved profile isn't reused. The full user record is fetched again
                        // with the session's uid and sid, and its reply is handled under 1003.
                        if (ret == 0) {
                            //用户信息保存成功.
                            SocApplication appContext = (SocApplication) mActivity.getApplication();
                            HttpUserInfoGetHandler.GetUserInfoBySid(appContext.loginUser.uid + "",
                                    appContext.loginUser.sid, uiHandler, 1003);
                        } else {
                            Toast.makeText(parentActivity, "更新接口错误.", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1003:
                    // The reply is cached as received, with no code check, and then the whole
                    // wizard activity closes.
                    parentActivity.SaveUserInfoToLocalCache(strRet);
                    mActivity.finish();
                    break;
                case 1007:
                    // Both start empty. If parsing fails, locStatus stays "" and the check below
                    // shows the error toast.
                    JSONObject jsonLocation = new JSONObject();
                    String locStatus = "";

                    try {
                        JSONObject locationObj = new JSONObject(strRet);
                        locStatus = locationObj.getString("code");
                        jsonLocation = locationObj.getJSONObject("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each field is read in its own try. getString throws JSONException for a
                    // missing key, so the catch skips just that field and keeps the rest.
                    if ("0".equals(locStatus)) {
                        location = new YoLocation();
                        try {
                            if (jsonLocation.getString("country") != null)
                                location.setCountry(jsonLocation.getString("country"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            if (jsonLocation.getString("province") != null) {
                                location.setProvince(jsonLocation.getString("province"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            if (jsonLocation.getString("city") != null) {
                                location.setCity(jsonLocation.getString("city"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            if (jsonLocation.getString("city") != null)
                                location.setCity(jsonLocation.getString("city"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // getString also succeeds on an object value, so an object cityInfo passes
                        // this check. Its lng and lat are then narrowed to float, which keeps
                        // about 7 significant digits, e.g. 116.40739 stays close but may lose its
                        // last digit.
                        try {
                            if (jsonLocation.getString("cityInfo") != null) {
                                JSONObject cityObj = jsonLocation.getJSONObject("cityInfo");
                                Float lng = (float) cityObj.getDouble("lng");
                                Float lat = (float) cityObj.getDouble("lat");
                                location.setLat(lat);
                                location.setLng(lng);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Also reached when the reply couldn't be parsed at all.
                        Toast.makeText(parentActivity, "接口错误.", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the form into a new UserInfo, taking uid and sid from the logged-in user, and posts
     * it. The reply goes to 1002. Location is attached only if a 1007 reply has already produced
     * one.
     */
    public void SaveUserProfile() {
        UserInfo userInfo = new UserInfo();
        SocApplication appContext = (SocApplication) mActivity.getApplication();
        userInfo.uid = appContext.loginUser.uid;
        userInfo.sid = appContext.loginUser.sid;
        userInfo.name = nickName.getText().toString();
        userInfo.birthday = birthdayEdit.getText().toString();
        userInfo.profession = professionEt.getText().toString();
        userInfo.picUrl = this.headPic;

        String sex = "1";
        // Boy checked gives "1", otherwise girl checked gives "2". With neither checked, a toast
        // shows and no request is sent.
        if (!boyRB.isChecked()) {
            if (girlRB.isChecked()) {
                sex = "2";
            } else {
                Toast.makeText(mActivity.getBaseContext(), "请选择性别", Toast.LENGTH_LONG).show();
                return;
            }
        }


        userInfo.sex = sex;
        try {
            if (location != null) userInfo.setLocation(location);
            HttpUserInfoPostHandler.SaveUserProfile(userInfo, uiHandler, 1002);
        } catch (Exception e) {
            // Errors while building or sending the request are only logged; the form stays open
            // with no message to the user.
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_select_birthday:
                ShowTimerPicker();
                break;
            case R.id.welcome_profile_save:
                SaveUserProfile();
                break;
            case R.id.welcome_radio_boy:
                // isSelected reads the View's selected state, which is separate from its checked
                // state.
                if (!boyRB.isSelected()) {
                    // Clears the other button by hand so at most one sex stays checked.
                    girlRB.setChecked(false);
                    // The head picture follows the sex only while it is a default, e.g.
                    // PIC_DEFAULT_N or PIC_DEFAULT_GIRL becomes PIC_DEFAULT_BOY. A user's own
                    // picture is left alone.
                    if (AppConstants.PIC_DEFAULT_GIRL.equals(this.headPic)
                            || AppConstants.PIC_DEFAULT_N.equals(this.headPic)) {
                        this.headPic = AppConstants.PIC_DEFAULT_BOY;
                        Glide.with(this).load("http://userpic.example" + this.headPic).into(headImage);
                    }
                }
                break;

            case R.id.welcome_radio_girl:
                // Mirror of the boy case: clears boy and swaps a default picture to
                // PIC_DEFAULT_GIRL.
                if (!girlRB.isSelected()) {
                    boyRB.setChecked(false);
                    if (AppConstants.PIC_DEFAULT_BOY.equals(this.headPic)
                            || AppConstants.PIC_DEFAULT_N.equals(this.headPic)) {
                        this.headPic = AppConstants.PIC_DEFAULT_GIRL;
                        Glide.with(this).load("http://userpic.example" + this.headPic).into(headImage);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the picker on the date currently in the text field.
     */
    public void ShowTimerPicker() {
        // The picker is null only if init hasn't run yet.
        if (mTimePicker == null) {
            Toast.makeText(mActivity, "请先选择type", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // SimpleDateFormat is lenient by default, so month 13 rolls into January of the next
            // year. Text that doesn't parse is logged, and the picker opens on its own current
            // selection.
            Date birthday = sSimpleDateFormat.parse(birthdayEdit.getText().toString());
            mTimePicker.setSelectedDate(birthday.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mTimePicker.show();
    }
}
