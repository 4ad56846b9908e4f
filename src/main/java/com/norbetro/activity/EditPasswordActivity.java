/*
 * Password change screen. After checkInput validates the three fields, it passes the trimmed old
 * and new passwords to the inherited editPasswordAndLogin. On success the returned string is saved
 * as the current user through ApplicationEx, RESULT_OK is returned to the caller and the screen
 * closes; on failure nothing happens.
 */
package com.norbetro.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.controler.activitycontroller.EditPasswordActivityControler;
import com.norbetro.uitls.FormatUtils;
import com.norbetro.uitls.Utils;

/**
 * 修改密码  页面
 */
public class EditPasswordActivity extends EditPasswordActivityControler{
    
    /**
     * Holds the old password despite its name, as the toast in checkInput shows.
     */
    private EditText _edt_code;
    private EditText _edt_pwd;
    private EditText _edt_pwd_confirm;
    private Button _btn_login;
    private RelativeLayout _rl_left;
    
    private String _phone;
    private String _code;
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rl_left:
            finish();
            break;
        case R.id.btn_login:
            if (checkInput()) {
                // Only the old and new passwords are sent; the confirmation field is used for
                // validation only.
                editPasswordAndLogin(_edt_code.getText().toString().trim(), _edt_pwd.getText().toString().trim(), new RegistAndLoginListener() {
                    
                    @Override
                    public void onFailure() {
                        
                    }
                    
                    @Override
                    public void onSuccess(String result) {
                        ApplicationEx.getInstance().saveUser(result);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_edit_pwd);
    }
    
    @Override
    public void initView() {
        _edt_code = (EditText)findViewById(R.id.edt_code);
        _edt_pwd = (EditText)findViewById(R.id.edt_pwd);
        _edt_pwd_confirm = (EditText)findViewById(R.id.edt_pwd_confirm);
        _rl_left = (RelativeLayout)findViewById(R.id.rl_left);
        _btn_login = (Button)findViewById(R.id.btn_login);
    }
    
    @Override
    public void listener() {
        _btn_login.setOnClickListener(this);
        _rl_left.setOnClickListener(this);
    }
    
    @Override
    public void logicDispose() {
        
    }
    
    /**
     * Checks run in order and stop at the first failure with a toast. The old password must be
     * present, then the new password must be present and accepted by FormatUtils.isSuitable1. The
     * confirmation must pass the same two checks, and finally both new fields must be equal.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(_edt_code.getText().toString().toString())) {
            Utils.showToast(this, "请输入原密码");
            return false;
        }
        if (TextUtils.isEmpty(_edt_pwd.getText().toString().toString())) {
            Utils.showToast(this, "请输入密码");
            return false;
        }
        if (!FormatUtils.isSuitable1(_edt_pwd.getText().toString().trim())) {
            Utils.showToast(this, "密码为6-20位字母、数字或其组合");
            return false;
        }
        if (TextUtils.isEmpty(_edt_pwd_confirm.getText().toString().toString())) {
            Utils.showToast(this, "请再次输入密码");
            return false;
        }
        if (!FormatUtils.isSuitable1(_edt_pwd_confirm.getText().toString().trim())) {
            Utils.showToast(this, "密码为6-20位字母、数字或其组合");
            return false;
        }
        // Compares untrimmed text, while the format checks and the request use trimmed text, so
        // "abc123 " and "abc123" count as different here.
        if (!_edt_pwd.getText().toString().equals(_edt_pwd_confirm.getText().toString())) {
            Utils.showToast(this, "两次密码不一致");
            return false;
        }
        Log.e("_code", _code + "\n" + _phone);
        return true;
    }

    
    
    
}
