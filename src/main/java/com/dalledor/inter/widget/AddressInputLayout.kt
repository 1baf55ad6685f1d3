/*
 * Wraps an inflated address edit text in a LinearLayout, so callers set, read and watch its text
 * through this view instead of reaching the inner field. Constructors that receive an AttributeSet
 * run initView, which inflates the layout and then overrides the field's text, hint, color, size
 * and bold style from the item styleable. onClick attaches one callback to both the container and
 * the field; a tap on the field also takes focus and opens the soft keyboard.
 */
package com.dalledor.inter.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.core.widget.addTextChangedListener
import com.dalledor.inter.R
import kotlinx.android.synthetic.main.widget_addressinput.view.*
import org.jetbrains.anko.textColor

/**
 * @Description 城市地址输入框
 */
class AddressInputLayout : LinearLayout {
    /** This constructor inflates the layout without reading any attributes. */
    constructor(mContext: Context) : super(mContext) {
        LayoutInflater.from(context).inflate(R.layout.widget_addressinput, this, true)
    }
    var isFirstDesc=true

    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet) {
        initView(mAttributeSet)
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(
        mContext,
        mAttributeSet,
        defStyleAttr
    ) {
        initView(mAttributeSet)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        mContext,
        mAttributeSet,
        defStyleAttr,
        defStyleRes
    ) {
        initView(mAttributeSet)
    }

    @SuppressLint("ResourceAsColor")
    private fun initView(attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.widget_addressinput, this, true)
        // An empty string, a color of 0, a size of 0 or false means the layout's own value stays.
        val arr = context.obtainStyledAttributes(attrs, R.styleable.item)
        val textStr = arr.getString(R.styleable.item_item_text)
        val hint = arr.getString(R.styleable.item_item_hint)
        val textColor = arr.getColor(R.styleable.item_item_textColor, 0)
        // getDimension returns pixels, which is why the size is later applied with
        // COMPLEX_UNIT_PX; a 14sp attribute on a 3x density screen arrives as 42f and is not
        // scaled a second time.
        val textSize = arr.getDimension(R.styleable.item_item_textSize, 0f)
        val isTextBold = arr.getBoolean(R.styleable.item_item_textBold, false)
        if (!textStr.isNullOrEmpty()) {
            view_addressinput_editText.setText(textStr)
        }
        if (!hint.isNullOrEmpty()) {
            view_addressinput_editText.hint = hint
        }
        if (textColor != 0) {
            view_addressinput_editText.textColor = textColor
        }
        if (textSize != 0f) {
            view_addressinput_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        if (isTextBold) {
            // This replaces the whole typeface with the default bold one, so a font family set in
            // the layout is not kept.
            view_addressinput_editText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        arr.recycle()

    }

    /**
     * Calling this again replaces both listeners, since a view keeps only one click listener.
     */
    fun onClick(next: () -> Unit) {
        setOnClickListener { next() }
        view_addressinput_editText.setOnClickListener {
            next()
            view_addressinput_editText.isFocusable = true
            view_addressinput_editText.isFocusableInTouchMode = true
            view_addressinput_editText.requestFocus()
            view_addressinput_editText.requestFocusFromTouch()
            // 弹出软键盘
            val inputManager =
                view_addressinput_editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as
                        InputMethodManager
            // showSoftInput acts only on a focused view, which the focus requests above provide.
            inputManager.showSoftInput(
                view_addressinput_editText, 0
            )
        }
    }

    fun setText(text: String) {
        view_addressinput_editText.setText(text)
        // The cursor moves to the end, so after setText("Main Street") the caret sits at index 11.
        view_addressinput_editText.setSelection(text.length)
    }
    fun setHint(text: String) {
        view_addressinput_editText.hint=text
    }

    /**
     * Each call adds another watcher instead of replacing the last one, so every registered
     * callback runs after each edit.
     */
    fun setTextChangedListener(next:  (Editable?) -> Unit){
       view_addressinput_editText.addTextChangedListener (afterTextChanged={
            next(it)

        })
    }

    fun getText(): String {
        // Leading and trailing whitespace is dropped, so a field holding only spaces reads as an
        // empty string.
        return view_addressinput_editText.text.toString().trim()
    }

}
