/*
 * Signs the user in with account and password. The login button sends the request, and the reply
 * comes back on the main-thread handler as message 1001. On success the fragment stores the
 * account as the last one used, hands the reply to LoginActivity to cache and open the main
 * screen, then finishes the activity. The other two buttons ask the host to switch to the
 * forgot-password or register page, so the fragment works only inside LoginActivity.
 */
package com.vallaria.tok.activity.fragment.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.LoginActivity;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.utils.JSONToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/// 账号密码登录; 成功后保存登录信息, 以 2001 返回主界面
public class DoLoginFragment extends Fragment implements View.OnClickListener {
    private static String TAG = "DoLoginFragment";
    View rootView;
    EditText accountEt;
    EditText passwordEt;
    /// 上次登录的账号 (LocalConfig lastAccount)
    String lastAccount = "";

    /**
     * The handler is created on the main thread, so replies are handled there. isAdded drops any
     * reply that arrives after the fragment has left its activity, when getActivity would be null.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001 && isAdded()) {
                LoginReturn((String) msg.obj);
            }
        }
    };

    public DoLoginFragment() {
    }

    /// 读出上次的账号; LoginActivity 在添加本页之前就会调用, 这时还没有视图
    public void LoadLastLogin() {
        SharedPreferences sharedPreferences = SocApplication.mContext.getSharedPreferences("LocalConfig", Context.MODE_PRIVATE);
        lastAccount = sharedPreferences.getString("lastAccount", "");
        // Before onCreateView the fields are null, so only lastAccount is set and onCreateView
        // puts it in the box later. Once a view exists, the box is refilled and the password
        // cleared.
        if (accountEt != null) {
            accountEt.setText(lastAccount);
            passwordEt.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_fragment_do_login, container, false);
        accountEt = rootView.findViewById(R.id.login_account);
        passwordEt = rootView.findViewById(R.id.login_password);
        accountEt.setText(lastAccount);
        rootView.findViewById(R.id.login_btn).setOnClickListener(this);
        rootView.findViewById(R.id.login_to_forgot).setOnClickListener(this);
        rootView.findViewById(R.id.login_to_reg).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        LoginActivity loginActivity = (LoginActivity) getActivity();
        switch (v.getId()) {
            case R.id.login_btn:
                DoLogin();
                break;
            case R.id.login_to_forgot:
                loginActivity.showForgotFragment();
                break;
            case R.id.login_to_reg:
                loginActivity.showRegFragment();
                break;
        }
    }

    public void DoLogin() {
        // The account is trimmed but the password is sent as typed, so spaces in a password count.
        String account = accountEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        if ("".equals(account) || "".equals(password)) {
            Toast.makeText(getActivity(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the request so LoginReturn can save the account that was actually tried.
        lastAccount = account;
        HttpUserInfoGetHandler.UserLogin(account, password, uiHandler, 1001);
    }

    private void LoginReturn(String reply) {
        Log.i(TAG, "login: " + reply);
        try {
            JSONObject jsonObject = new JSONObject(reply);
            // A missing code reads as -1, so only an explicit code 0 is success; the server's msg
            // is shown when present.
            if (JSONToolUtil.GetInt(jsonObject, "code", -1) != 0) {
                Toast.makeText(getActivity(), JSONToolUtil.GetString(jsonObject, "msg", "登录失败"), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The account is saved only after success, so a failed try keeps the previous last
        // account.
        getActivity().getSharedPreferences("LocalConfig", Context.MODE_PRIVATE).edit()
                .putString("lastAccount", lastAccount).commit();
        LoginActivity loginActivity = (LoginActivity) getActivity();
        loginActivity.SaveUserInfoToLocalCache(reply);
        loginActivity.showMainActivity(reply);
        loginActivity.finish();
    }
}
