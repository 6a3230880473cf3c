/*
 * Runs the login screen: three login-related fragments share one container and are switched by
 * hiding every created fragment and showing the chosen one. On creation it clears the cached login
 * data in the "LoginData" preferences and resets the application's user to an empty one carrying
 * only the device id. When a login response arrives, SaveUserInfoToLocalCache parses its JSON into
 * loginUser, makes it the application's user if the uid differs, passes uid, device id and sid to
 * MessageBuilder, and persists the profile. The device id is generated once and kept in
 * "LocalConfig".
 */
package com.vallaria.tok.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.fragment.login.DoLoginFragment;
import com.vallaria.tok.activity.fragment.login.LoginForgotFragment;
import com.vallaria.tok.activity.fragment.login.LoginRegNewFragment;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.service.socketService.model.MessageBuilder;
import com.vallaria.tok.utils.DeviceIdUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private String TAG = LoginActivity.class.getSimpleName();

    /**
     * Filled by SaveUserInfoToLocalCache; it becomes the application's user only when its uid
     * differs from the current one.
     */
    public UserInfo loginUser;
    // fragment data
    private FragmentManager fm = null ;
    private FragmentTransaction transaction = null ;
    private DoLoginFragment loginToFragment =null;
    private LoginForgotFragment loginForgotFragment =null;
    private LoginRegNewFragment loginRegNewFragment =null;
    public Button btn1 = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginUser = new UserInfo();
        fm = getSupportFragmentManager();
        setDefaultFragment();
        setTitle("登录界面");
        /**首先清理缓存的用户信息*/
        CleanLocalUserCache();
    }

    /**
     * The login fragment is added to the container only on the first call; later calls reuse it.
     * LoadLastLogin runs on every call, before the transaction commits.
     */
    public void setDefaultFragment(){
        transaction = fm.beginTransaction();
        if(loginToFragment == null){
            loginToFragment = new DoLoginFragment();
            transaction.add(R.id.login_fragment, loginToFragment);
        }
        loginToFragment.LoadLastLogin();
        // The hide must come before show, since hideFragment also hides the target fragment; the
        // later show wins, leaving exactly one fragment visible.
        hideFragment(transaction);
        transaction.show(loginToFragment);
        transaction.commit();
    }
    public void showForgotFragment() {
        // Uses a local transaction rather than the field, so the field keeps the one from
        // setDefaultFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(loginForgotFragment == null){
            loginForgotFragment = new LoginForgotFragment();
            transaction.add(R.id.login_fragment,loginForgotFragment);
        }
        hideFragment(transaction);
        transaction.show(loginForgotFragment);
        transaction.commit();
    }
    public void showRegFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(loginRegNewFragment == null){
            loginRegNewFragment = new LoginRegNewFragment();
            transaction.add(R.id.login_fragment,loginRegNewFragment);
        }
        hideFragment(transaction);
        transaction.show(loginRegNewFragment);
        transaction.commit();
    }
    /**
     * Fragments never created are still null and are skipped.
     */
    private void hideFragment(FragmentTransaction transaction){
        if(loginToFragment != null){
            transaction.hide(loginToFragment);
        }
        if(loginForgotFragment != null){
            transaction.hide(loginForgotFragment);
        }
        if(loginRegNewFragment != null){
            transaction.hide(loginRegNewFragment);
        }
    }
    /**
     * Finishing removes the login screen, so Back from MainActivity does not return here.
     */
    public void ShowMainActivity() {
        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }
    /**
     * Only sets result code 2001 with the "loginRet" extra; it neither starts an activity nor
     * finishes this one.
     */
    public void showMainActivity(String loginRet){
        Intent intent = new Intent();
        intent.putExtra("loginRet",loginRet);
        setResult(2001, intent);
    }

    /**
     * 保存用户登录信息（存在）
     * @param response 用户登录信息
     */
    public void SaveUserInfoToLocalCache(String response){
        SharedPreferences preferences;
        SocApplication myApp = (SocApplication) getApplication();
        try {
            // Expects "content" with a nested "user" object. Any missing key throws JSONException,
            // which is caught, so fields already set stay in loginUser and nothing is saved.
            JSONObject json = new JSONObject(response);
            JSONObject content = json.getJSONObject("content");
            JSONObject user = content.getJSONObject("user");
            Log.d(TAG,content.toString());
            loginUser.setDevId(GetDeviceUUid());
            loginUser.setUid(content.getLong("uid"));
            loginUser.setName(content.getString("nickName"));
            loginUser.setSid(content.getString("sid"));
            loginUser.setSex(user.getString("sex"));
            String strBirth = content.getString("birthday");
            // getString turns a JSON null into the text "null", so that text is checked as well;
            // birthday is then left unchanged.
            if(null != strBirth &&!"null".equals(strBirth)){
                loginUser.setBirthday( strBirth );
            }
            String headUrl = user.getString("headUrl");
            String picUrl = content.getString("picUrl");
            // user.headUrl is preferred and content.picUrl is the fallback; for example, headUrl
            // "null" with picUrl "a.png" gives "a.png", and if both are empty, "undefined" or
            // "null" the result is "".
            if(!"".equals(headUrl) &&!"undefined".equals(headUrl) && !"null".equals(headUrl)){
                loginUser.setHeadUrl(headUrl);
            }else {
                if("".equals(picUrl) || "undefined".equals(picUrl) || "null".equals(picUrl)) {
                    loginUser.setHeadUrl("");
                }else{
                    loginUser.setHeadUrl(content.getString("picUrl"));
                }
            }

            // When the uid matches, the application's existing user object is kept, so the values
            // saved below come from it, not from this response.
            if(!loginUser.uid.equals(myApp.loginUser.uid)){
                myApp.loginUser = loginUser;
                MessageBuilder.InitParam(myApp.loginUser.getUid(),myApp.loginUser.getDevId(),myApp.loginUser.getSid());
            }

            preferences = getSharedPreferences("LoginData", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("uid",myApp.loginUser.getUid());
            editor.putString("nickName",myApp.loginUser.getName());
            editor.putString("sid",myApp.loginUser.getSid());
            editor.putString("headUrl",myApp.loginUser.getHeadUrl());
            editor.putString("sex",myApp.loginUser.getSex());
            editor.putString("birthday",myApp.loginUser.getBirthday());
            // commit writes synchronously before MessageBuilder is initialised again with the
            // application user's values.
            editor.commit();
            MessageBuilder.InitParam(myApp.loginUser.getUid(),myApp.loginUser.getDevId(),myApp.loginUser.getSid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the cached "uuid" from "LocalConfig"; on first use it asks DeviceIdUtil for one and
     * stores it, so later calls return the same value.
     */
    public String GetDeviceUUid() {
        SharedPreferences preferences;
        SocApplication myApp = (SocApplication) getApplication();
        preferences = getSharedPreferences( "LocalConfig", MODE_PRIVATE);
        String uuid = preferences.getString("uuid","");
        if(uuid ==null || "".equals(uuid)){
            preferences = getSharedPreferences("LocalConfig", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            uuid = DeviceIdUtil.getDeviceId(this.getApplicationContext());
            editor.putString("uuid", uuid);
            editor.commit();
            Log.i(TAG, "created uuid :"+myApp.loginUser.getUid()+" "+uuid);
        }
        return uuid;
    }

    /**
     * uid is removed while the string fields are set to "" instead of removed, so they still read
     * back as empty strings.
     */
    public void CleanLocalUserCache() {
        SharedPreferences preferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("uid");
        editor.putString("nickName", "");
        editor.putString("sid", "");
        editor.putString("headUrl","");
        editor.putString("sex","");
        editor.putString("birthday","");
        editor.commit();
        SocApplication myApp = (SocApplication) getApplication();
        // The fresh user must exist before GetDeviceUUid, because its log line reads the
        // application user's uid.
        myApp.loginUser = new UserInfo();
        myApp.loginUser.setDevId(GetDeviceUUid());
    }
}
