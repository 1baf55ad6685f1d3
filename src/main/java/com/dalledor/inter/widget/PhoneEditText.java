package com.dalledor.inter.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 手机号输入框：按 3-4-4 以空格分隔显示（138 1234 5678），getPhoneText() 取去掉空格的号码
 */
public class PhoneEditText extends EditText implements TextWatcher {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private OnPhoneEditTextChangeListener listener;
    private boolean formatting = false;

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        // 11 位号码加 2 个空格
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        addTextChangedListener(this);
    }

    /**
     * 去掉空格后的手机号
     */
    public String getPhoneText() {
        return getText().toString().replaceAll("[^0-9]", "");
    }

    public void setOnPhoneEditTextChangeListener(OnPhoneEditTextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) return;
        String phone = s.toString().replaceAll("[^0-9]", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            if (i == 3 || i == 7) sb.append(' ');
            sb.append(phone.charAt(i));
        }
        String formatted = sb.toString();
        if (!formatted.equals(s.toString())) {
            // 光标保持在原来的第 n 个数字之后
            int cursor = getSelectionEnd();
            int digits = 0;
            for (int i = 0; i < Math.min(cursor, s.length()); i++) {
                if (Character.isDigit(s.charAt(i))) digits++;
            }
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            int pos = 0;
            while (pos < formatted.length() && digits > 0) {
                if (Character.isDigit(formatted.charAt(pos))) digits--;
                pos++;
            }
            setSelection(Math.min(pos, getText().length()));
        }
        if (listener != null) {
            listener.onTextChange(phone, PHONE.matcher(phone).matches());
        }
    }

    public interface OnPhoneEditTextChangeListener {
        /**
         * @param phone     去掉空格的号码
         * @param isMatched 是否为 11 位有效手机号
         */
        void onTextChange(String phone, boolean isMatched);
    }
}
