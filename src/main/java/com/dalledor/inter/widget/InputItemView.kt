/*
 * Builds a form row from a title, a required marker, an edit field, a unit label and a right-side
 * image, set up either from XML attributes or through setter methods. Every constructor path ends
 * in initEditText, which installs one TextWatcher that forwards each edit to whichever listener is
 * current. The setText, setHint and addTextChangedListener methods replace that listener rather
 * than adding new watchers. The field editStr holds the last text set. When the user empties the
 * field, the watcher reports editStr instead of an empty string.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible

import com.dalledor.inter.R

import kotlinx.android.synthetic.main.view_input_item.view.*

/**
 * 带左右标题 或者 左边标题 右边输入
 */
class InputItemView : RelativeLayout {

    var title: String? = null
    var hint: String? = null
    // Holds the last text pushed in by a setter or the input_text attribute; afterTextChanged
    // falls back to it when the field is emptied.
    var editStr: String? = null
    var unit: String? = null
    var isInput = true//是否能编辑
    var need = false//是否必填
    // Only one listener is held, and each method that takes a callback overwrites it.
    var listener: InputItemListener? = null
    // In initView, codes 1, 2 and 3 select number, phone and decimal input; 0 and any other value
    // keep the layout's own input type.
    var inputType = 0//edittext 属性
    // A value of -1 means no limit; initView adds a LengthFilter only for values of 0 or more.
    var inputLength = -1//最大输入长度

    // Built in code, the layout is inflated without reading any attributes.
    constructor(mContext: Context) : super(mContext) {
        LayoutInflater.from(context).inflate(R.layout.view_input_item, this, true)
        initEditText()
    }

    // Both attribute constructors inflate the layout and then apply the XML values through
    // initView.
    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet) {
        initView(mAttributeSet)
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(mContext, mAttributeSet, defStyleAttr) {
        initView(mAttributeSet)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(mContext, mAttributeSet, defStyleAttr, defStyleRes) {
        initView(mAttributeSet)
    }

    /**
     * 右侧图片及其点击事件
     */
    fun setUnitImage(type: Int, imageId: Int, function: () -> Unit) {
        view_input_rightimage.drawDrawable(type, imageId)
        view_input_rightimage.setOnClickListener {
            function()
        }

    }

    // Also stores editString in editStr, so if the field is later cleared the callback receives
    // editString rather than an empty string.
    fun setHint(editString: String, function: (String) -> Unit) {
        editStr = editString
        findViewById<EditText>(R.id.view_input_edit).hint = editStr
        this.listener = object : InputItemListener {
            override fun textChanged(textStr: String) {
                function(textStr)
            }
        }
    }

    fun setText(title: String, editString: String, isHint: Boolean = false, function: (String) -> Unit) {
        if (title.isNotEmpty()) {
            this.title = title
            view_input_title.text = title
        }
        if (!isHint) {
            editStr = editString
            // The watcher fires here with the listener from before this call; the new callback is
            // installed below, so it does not receive this text.
            view_input_edit.setText(editStr)
        } else {
            // Hint mode applies only when no hint exists yet, so an XML hint or an earlier hint
            // from this method wins.
            if (hint.isNullOrEmpty()) {
                hint = editString
                view_input_edit.hint = hint

            }
        }
        this.listener = object : InputItemListener {
            override fun textChanged(textStr: String) {
                function(textStr)
            }
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The EditText handles its own clicks, so l is attached to it as well, or taps on the
        // field would not reach l.
        view_input_edit.setOnClickListener(l)
        super.setOnClickListener(l)
    }

    fun setText(editString: String, isHint: Boolean = false, function: (String) -> Unit) {
        // Unlike the titled overload, editStr changes even in hint mode, and the hint field stays
        // unset, so a later call can replace this hint again.
        editStr = editString
        if (!isHint) {
            view_input_edit.setText(editStr)
        } else {
            if (hint.isNullOrEmpty()) {
                view_input_edit.hint = editStr
            }
        }
        this.listener = object : InputItemListener {
            override fun textChanged(textStr: String) {
                function(textStr)
            }
        }
    }

    fun getText(): String {
        return view_input_edit.text.toString()
    }

    /**
     * 带TextChange
     */
    fun addTextChangedListener(function: (String) -> Unit) {
        this.listener = object : InputItemListener {
            override fun textChanged(textStr: String) {
                function(textStr)
            }
        }
    }

    fun setText(editString: String, isEnabled: Boolean = true) {
        // Disabling affects only the EditText; the setText below still notifies the current
        // listener.
        view_input_edit.isEnabled = isEnabled
        editStr = editString
        view_input_edit.setText(editStr)
    }

    fun setText(editString: String, listener: InputItemListener) {
        editStr = editString
        // Assigned before setText, so this listener is called at once with editString.
        this.listener = listener
        view_input_edit.setText(editStr)
    }

    fun setUnitStr(unit: String) {
        view_input_unit.text = unit
    }

    private fun initView(attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_input_item, this, true)
        val arr = context.obtainStyledAttributes(attrs, R.styleable.view_certification)
        title = arr.getString(R.styleable.view_certification_input_title)
        hint = arr.getString(R.styleable.view_certification_input_hint)
        editStr = arr.getString(R.styleable.view_certification_input_text)
        unit = arr.getString(R.styleable.view_certification_input_unit)
        need = arr.getBoolean(R.styleable.view_certification_input_need, false)
        isInput = arr.getBoolean(R.styleable.view_certification_input_isInput, true)
        inputType = arr.getInt(R.styleable.view_certification_input_type, 0)
        inputLength = arr.getInt(R.styleable.view_certification_input_length, -1)

        // The attribute values are read before any view is touched, so the input type and filter
        // are in place before the initial text is set.
        when (inputType) {
            1 -> {
                findViewById<EditText>(R.id.view_input_edit).inputType = InputType.TYPE_CLASS_NUMBER
            }
            2 -> {
                findViewById<EditText>(R.id.view_input_edit).inputType = InputType.TYPE_CLASS_PHONE
            }
            3 -> {
                findViewById<EditText>(R.id.view_input_edit).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
        }
        //输入长度控制
        if (inputLength > -1) {
            // For example, input_length=11 caps the field at 11 characters, and 0 admits none.
            findViewById<EditText>(R.id.view_input_edit).filters = arrayOf(InputFilter.LengthFilter(inputLength))
        }
        if (!isInput) {
            // Removing the key listener and focus blocks typing, while setText from code still
            // changes the text.
            findViewById<EditText>(R.id.view_input_edit).keyListener = null
            findViewById<EditText>(R.id.view_input_edit).isFocusable = false
        }
        if (need)
            findViewById<TextView>(R.id.view_input_need).visible()
        else
            findViewById<TextView>(R.id.view_input_need).gone()
        findViewById<TextView>(R.id.view_input_title).text = title
        findViewById<EditText>(R.id.view_input_edit).hint = hint
        // The text is set before initEditText adds the watcher, so the attribute text is not
        // reported to any listener.
        findViewById<EditText>(R.id.view_input_edit).setText(editStr)
        if (!unit.isNullOrEmpty())
            findViewById<TextView>(R.id.view_input_unit).text = unit
        initEditText()
    }

    private fun initEditText() {
        findViewById<EditText>(R.id.view_input_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val textStr: String?
                if (s.isNullOrEmpty()) {
                    textStr = editStr
                    if (hint.isNullOrEmpty())
                        findViewById<EditText>(R.id.view_input_edit).hint = editStr
                } else {
                    textStr = s.toString()
                }
                // With no listener set, the edit is dropped; a null editStr is reported as an
                // empty string.
                listener?.textChanged(textStr ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    interface InputItemListener {

        /** Input change listener
         * @param textStr
         */
        fun textChanged(textStr: String)
    }

}
