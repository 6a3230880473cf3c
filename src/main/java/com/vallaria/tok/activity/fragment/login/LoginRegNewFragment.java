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

/// 注册新账号; 成功后回到登录页并填好账号
public class LoginRegNewFragment extends Fragment implements View.OnClickListener {
    private static String TAG = "LoginRegNewFragment";
    View rootView;
    EditText accountEt;
    EditText passwordEt;
    EditText nickNameEt;
    String account = "";

    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001 && isAdded()) {
                RegisterReturn((String) msg.obj);
            }
        }
    };

    public LoginRegNewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_fragment_reg_new, container, false);
        accountEt = rootView.findViewById(R.id.reg_account);
        passwordEt = rootView.findViewById(R.id.reg_password);
        nickNameEt = rootView.findViewById(R.id.reg_nickname);
        rootView.findViewById(R.id.reg_btn).setOnClickListener(this);
        rootView.findViewById(R.id.reg_back).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_btn:
                account = accountEt.getText().toString().trim();
                String password = passwordEt.getText().toString();
                if ("".equals(account) || "".equals(password)) {
                    Toast.makeText(getActivity(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                HttpUserInfoGetHandler.UserRegister(account, password, nickNameEt.getText().toString().trim(), uiHandler, 1001);
                break;
            case R.id.reg_back:
                ((LoginActivity) getActivity()).setDefaultFragment();
                break;
        }
    }

    private void RegisterReturn(String reply) {
        Log.i(TAG, "register: " + reply);
        try {
            JSONObject jsonObject = new JSONObject(reply);
            if (JSONToolUtil.GetInt(jsonObject, "code", -1) != 0) {
                Toast.makeText(getActivity(), JSONToolUtil.GetString(jsonObject, "msg", "注册失败"), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getActivity(), "注册成功, 请登录", Toast.LENGTH_SHORT).show();
        getActivity().getSharedPreferences("LocalConfig", Context.MODE_PRIVATE).edit()
                .putString("lastAccount", account).commit();
        passwordEt.setText("");
        ((LoginActivity) getActivity()).setDefaultFragment();
    }
}
