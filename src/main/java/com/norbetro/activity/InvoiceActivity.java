/*
 * Lets the user choose whether an invoice is needed, type its content and return that choice to
 * the calling screen as a result. The caller's "isNeed" and "content" extras set the radio
 * buttons, the visibility of the content panel and the text field. Checking a radio button shows
 * or hides the panel. The OK button validates, then returns RESULT_OK with isNeed 1 and the
 * trimmed content, or with isNeed 0 and no content. The back area finishes without setting any
 * result.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.norbetro.R;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout _rl_left;
    private RadioGroup _rb_group;
    private RadioButton _rb_invoice_no;
    private RadioButton _rb_invoice_yes;
    private EditText _et_invoice_content;
    private Button _btn_ok;
    private LinearLayout _ll_invoice_content;

    //标记是否需要发票
    private int _isNeed = 0;
    /**
     * Text for the content field passed in by the caller; when it is null or empty the field keeps
     * its layout text.
     */
    private String _content = null;

    @Override
    public void logicDispose() {
        if (getIntent() != null && getIntent().hasExtra("isNeed")) {
            _isNeed = getIntent().getIntExtra("isNeed", 0);
        }
        if (getIntent() != null && getIntent().hasExtra("content")) {
            _content = getIntent().getStringExtra("content");
        }
        // initViews writes to the bound views, so initView must already have run when this is
        // reached.
        initViews();
    }

    private void initViews() {
        if (_isNeed == 1) {
            _rb_invoice_no.setChecked(false);
            _rb_invoice_yes.setChecked(true);
            _ll_invoice_content.setVisibility(View.VISIBLE);
        } else {
            _rb_invoice_no.setChecked(true);
            _rb_invoice_yes.setChecked(false);
            _ll_invoice_content.setVisibility(View.GONE);
        }
        // The text is filled in even when no invoice is selected. For example, isNeed 0 with
        // content "ABC" fills the hidden field, and switching to yes shows "ABC".
        if (!StringUtils.isEmpty(_content)) {
            _et_invoice_content.setText(_content);
        }
    }


    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_invoice);
    }

    @Override
    public void initView() {
        _rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        _rb_group = (RadioGroup) findViewById(R.id.rb_group);
        _rb_invoice_no = (RadioButton) findViewById(R.id.rb_invoice_no);
        _rb_invoice_yes = (RadioButton) findViewById(R.id.rb_invoice_yes);
        _et_invoice_content = (EditText) findViewById(R.id.et_invoice_content);
        _btn_ok = (Button) findViewById(R.id.btn_ok);
        _ll_invoice_content = (LinearLayout) findViewById(R.id.ll_invoice_content);
    }

    @Override
    public void listener() {
        _btn_ok.setOnClickListener(this);
        _rl_left.setOnClickListener(this);
        _rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                switch (id) {
                    case R.id.rb_invoice_no:
                        _ll_invoice_content.setVisibility(View.GONE);
                        break;
                    case R.id.rb_invoice_yes:
                        _ll_invoice_content.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.btn_ok:
                goBack();
                break;
        }
    }

    private boolean check() {
        boolean isSus = true;
        // The content is trimmed before the test, so text made only of spaces counts as empty.
        // With no invoice selected, the check always passes.
        if (_rb_invoice_yes.isChecked() && StringUtils.isEmpty(_et_invoice_content.getText().toString().trim())) {
            Utils.showToast(this, "发票内容不能为空");
            isSus = false;
        }
        return isSus;
    }

    private void goBack() {
        if (check()) {
            if (_rb_invoice_yes.isChecked()) {
                Intent intent = new Intent();
                intent.putExtra("isNeed", 1);
                intent.putExtra("content", _et_invoice_content.getText().toString().trim());
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("isNeed", 0);
                setResult(RESULT_OK, intent);
            }

            finish();
        }
    }

}
