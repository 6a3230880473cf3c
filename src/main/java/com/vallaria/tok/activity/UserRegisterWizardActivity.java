/*
 * Hosts the profile-completion form as a platform fragment over the whole content area. It also
 * offers a method that copies a server profile reply into the shared login user and then mirrors
 * that user into the "LoginData" preferences.
 */
package com.vallaria.tok.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.fragment.userRegWizard.WizardUserRegisterFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善用户资料向导: 承载 WizardUserRegisterFragment, 保存成功后由它关闭。
 */
public class UserRegisterWizardActivity extends AppCompatActivity {
    private String TAG = UserRegisterWizardActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("完善资料");
        // Adds the fragment only on a fresh start, because after recreation the restored fragment
        // is already attached.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, WizardUserRegisterFragment.newInstance())
                    .commit();
        }
    }

    /**
     * 保存服务器返回的用户信息到当前用户和本地缓存
     * @param response 用户信息 {content:{uid,nickName,birthday,picUrl,user:{sex,headUrl}}}
     */
    public void SaveUserInfoToLocalCache(String response) {
        SocApplication myApp = (SocApplication) getApplication();
        try {
            // Any missing key or bad JSON throws and jumps to the catch. Setters that already ran
            // stay applied on the login user, but nothing is written to preferences.
            JSONObject json = new JSONObject(response);
            JSONObject content = json.getJSONObject("content");
            JSONObject user = content.getJSONObject("user");
            Log.d(TAG, content.toString());
            myApp.loginUser.setName(content.getString("nickName"));
            myApp.loginUser.setSex(user.getString("sex"));
            String strBirth = content.getString("birthday");
            // org.json returns the text "null" for a JSON null, so such a birthday leaves the old
            // value in place.
            if (null != strBirth && !"null".equals(strBirth)) {
                myApp.loginUser.setBirthday(strBirth);
            }
            String headUrl = user.getString("headUrl");
            String picUrl = content.getString("picUrl");
            // headUrl wins and picUrl is the fallback. When both are empty, "undefined" or "null",
            // the existing head URL is kept. For example, headUrl "" and picUrl "a.jpg" set the
            // head to "a.jpg".
            if (!"".equals(headUrl) && !"undefined".equals(headUrl) && !"null".equals(headUrl)) {
                myApp.loginUser.setHeadUrl(headUrl);
            } else if (!"".equals(picUrl) && !"undefined".equals(picUrl) && !"null".equals(picUrl)) {
                myApp.loginUser.setHeadUrl(picUrl);
            }

            // uid and sid are not read from the reply; they are written from whatever the login
            // user already holds.
            SharedPreferences.Editor editor = getSharedPreferences("LoginData", MODE_PRIVATE).edit();
            editor.putLong("uid", myApp.loginUser.getUid());
            editor.putString("nickName", myApp.loginUser.getName());
            editor.putString("sid", myApp.loginUser.getSid());
            editor.putString("headUrl", myApp.loginUser.getHeadUrl());
            editor.putString("sex", myApp.loginUser.getSex());
            editor.putString("birthday", myApp.loginUser.getBirthday());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
