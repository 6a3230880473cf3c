/*
 * Drives a two-field account form whose layout, control ids and three messages come from the
 * constructor, so the register page can reuse it with its own layout and request. The submit
 * button checks both fields and calls Send. The reply comes back on the main-thread handler as
 * 1001. On failure it shows the failure text; on success it shows the success text, stores the
 * account as the last one used and returns the host to its default page. The back button returns
 * to the default page directly.
 */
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

/// 找回密码: 为账号设新密码; 成功后回到登录页并填好账号. 注册页 LoginRegNewFragment 用同一表单
public class LoginForgotFragment extends Fragment implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    View rootView;
    EditText accountEt;
    EditText passwordEt;
    String account = "";
    /// 表单的布局和控件 id; 提示: 账号或密码未填, 失败, 成功
    final int layoutId, accountId, passwordId, btnId, backId;
    final String emptyText, failText, doneText;

    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001 && isAdded()) {
                FormReturn((String) msg.obj);
            }
        }
    };

    /**
     * Fragments are recreated through the public no-argument constructor, which fixes the
     * forgot-password layout and texts.
     */
    public LoginForgotFragment() {
        this(R.layout.login_fragment_forgot, R.id.forgot_account, R.id.forgot_password, R.id.forgot_btn, R.id.forgot_back,
                "请输入账号和新密码", "重置密码失败", "密码已重置, 请登录");
    }

    /**
     * Package-private, so callers in this package, such as the register page, can supply other ids
     * and texts.
     */
    LoginForgotFragment(int layoutId, int accountId, int passwordId, int btnId, int backId,
                        String emptyText, String failText, String doneText) {
        this.layoutId = layoutId;
        this.accountId = accountId;
        this.passwordId = passwordId;
        this.btnId = btnId;
        this.backId = backId;
        this.emptyText = emptyText;
        this.failText = failText;
        this.doneText = doneText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        accountEt = rootView.findViewById(accountId);
        passwordEt = rootView.findViewById(passwordId);
        rootView.findViewById(btnId).setOnClickListener(this);
        rootView.findViewById(backId).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnId) {
            // Stored in the field so FormReturn saves the account of the latest submission, not
            // whatever is in the box when the reply comes.
            account = accountEt.getText().toString().trim();
            String password = passwordEt.getText().toString();
            if ("".equals(account) || "".equals(password)) {
                Toast.makeText(getActivity(), emptyText, Toast.LENGTH_SHORT).show();
                return;
            }
            Send(account, password);
        } else if (v.getId() == backId) {
            ((LoginActivity) getActivity()).setDefaultFragment();
        }
    }

    /// 发出表单, 应答为 1001
    void Send(String account, String password) {
        // Resets the password by default. Subclasses override Send to issue a different request
        // while keeping the same reply handling.
        HttpUserInfoGetHandler.ResetPassword(account, password, uiHandler, 1001);
    }

    private void FormReturn(String reply) {
        Log.i(TAG, "reply: " + reply);
        try {
            JSONObject jsonObject = new JSONObject(reply);
            // A missing code reads as -1 and counts as failure, and the server's msg is preferred
            // over failText.
            if (JSONToolUtil.GetInt(jsonObject, "code", -1) != 0) {
                Toast.makeText(getActivity(), JSONToolUtil.GetString(jsonObject, "msg", failText), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), failText, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getActivity(), doneText, Toast.LENGTH_SHORT).show();
        getActivity().getSharedPreferences("LocalConfig", Context.MODE_PRIVATE).edit()
                .putString("lastAccount", account).commit();
        // Cleared before switching pages, so coming back to this form does not show the old
        // password.
        passwordEt.setText("");
        ((LoginActivity) getActivity()).setDefaultFragment();
    }
}
