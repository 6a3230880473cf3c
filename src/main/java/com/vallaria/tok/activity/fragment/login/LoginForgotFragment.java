package com.vallaria.tok.activity.fragment.login;

import android.content.Context;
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
import com.vallaria.tok.activity.LoginActivity;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;
import com.vallaria.tok.utils.JSONToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/// 找回密码: 为账号设新密码; 成功后回到登录页并填好账号
public class LoginForgotFragment extends Fragment implements View.OnClickListener {
    private static String TAG = "LoginForgotFragment";
    View rootView;
    EditText accountEt;
    EditText passwordEt;
    String account = "";

    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001 && isAdded()) {
                ResetReturn((String) msg.obj);
            }
        }
    };

    public LoginForgotFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_fragment_forgot, container, false);
        accountEt = rootView.findViewById(R.id.forgot_account);
        passwordEt = rootView.findViewById(R.id.forgot_password);
        rootView.findViewById(R.id.forgot_btn).setOnClickListener(this);
        rootView.findViewById(R.id.forgot_back).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_btn:
                account = accountEt.getText().toString().trim();
                String password = passwordEt.getText().toString();
                if ("".equals(account) || "".equals(password)) {
                    Toast.makeText(getActivity(), "请输入账号和新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                HttpUserInfoGetHandler.ResetPassword(account, password, uiHandler, 1001);
                break;
            case R.id.forgot_back:
                ((LoginActivity) getActivity()).setDefaultFragment();
                break;
        }
    }

    private void ResetReturn(String reply) {
        Log.i(TAG, "reset: " + reply);
        try {
            JSONObject jsonObject = new JSONObject(reply);
            if (JSONToolUtil.GetInt(jsonObject, "code", -1) != 0) {
                Toast.makeText(getActivity(), JSONToolUtil.GetString(jsonObject, "msg", "重置密码失败"), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), "重置密码失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getActivity(), "密码已重置, 请登录", Toast.LENGTH_SHORT).show();
        getActivity().getSharedPreferences("LocalConfig", Context.MODE_PRIVATE).edit()
                .putString("lastAccount", account).commit();
        passwordEt.setText("");
        ((LoginActivity) getActivity()).setDefaultFragment();
    }
}
