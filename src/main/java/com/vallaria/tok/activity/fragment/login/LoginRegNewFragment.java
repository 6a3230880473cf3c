/*
 * Reuses the forgot-password form logic with register ids and texts, replacing only the request.
 */
package com.vallaria.tok.activity.fragment.login;

import android.widget.EditText;

import com.vallaria.tok.R;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;

/// 注册新账号; 成功后回到登录页并填好账号. 表单同找回密码页, 另有昵称
public class LoginRegNewFragment extends LoginForgotFragment {

    public LoginRegNewFragment() {
        super(R.layout.login_fragment_reg_new, R.id.reg_account, R.id.reg_password, R.id.reg_btn, R.id.reg_back,
                "请输入账号和密码", "注册失败", "注册成功, 请登录");
    }

    @Override
    void Send(String account, String password) {
        // The nickname is read and trimmed at send time. It is not checked for emptiness, so a
        // blank one is sent as an empty string.
        EditText nickNameEt = rootView.findViewById(R.id.reg_nickname);
        HttpUserInfoGetHandler.UserRegister(account, password, nickNameEt.getText().toString().trim(), uiHandler, 1001);
    }
}
