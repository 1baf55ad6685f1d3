/*
 * Shows a bottom-anchored dialog listing the user's bank cards, loaded from the server, and lets
 * them pick one or choose to add a new card. onCreate sets the frameless style, onActivityCreated
 * sizes and positions the window and applies the optional "cancelable" argument, and onViewCreated
 * attaches the list, starts the request and wires the buttons. Each button reports to
 * dialogListener with a code (0 cancel, 1 add, 2 next with the chosen card) and then dismisses.
 * mData is the list the adapter shows, and both request callbacks clear and refill it and decide
 * whether the add controls are visible.
 */
package com.dalledor.inter.ui.wallet.bank.dialog

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.kt.baselib.fragment.BaseDialogFragment
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible
import com.dalledor.inter.R
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.wallet.bank.adapter.SelectBankDialogAdapter
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.wrapContent

class SelectBankDialog : BaseDialogFragment<BankInfoBean>() {

    /**
     * Shared between the fragment and the adapter: it is cleared on every response and handed back
     * to the adapter, so the adapter keeps pointing at this same list.
     */
    val mData: ArrayList<BankInfoBean> by lazy { arrayListOf<BankInfoBean>() }
    val adapter: SelectBankDialogAdapter by lazy {
        SelectBankDialogAdapter(mData)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window stretches to full width, wraps its content's height and sits at the bottom of
        // the screen.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // When the "cancelable" key is present, its value controls both back-press and
        // outside-touch cancelling. Without the key, only outside-touch cancelling is turned on
        // and back-press keeps the dialog's default.
        if (arguments != null && arguments!!.containsKey("cancelable")) {
            val cancelable = arguments?.getBoolean("cancelable") ?: true
            dialog?.setCanceledOnTouchOutside(cancelable)
            dialog?.setCancelable(cancelable)
        } else {
            dialog?.setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_selectbank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initData()
        initClick()
    }

    private fun initClick() {
        requireView().findViewById<TextView>(R.id.dialog_selectbank_cancel).onClick {
            dialogListener?.onClick(0,null)
            // Allowing state loss lets the dismiss go through even after the host's state has been
            // saved, where a plain dismiss would throw.
            this@SelectBankDialog.dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.dialog_selectbank_add).onClick {
            dialogListener?.onClick(1,null)
            this@SelectBankDialog.dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.dialog_selectbank_next).onClick {
            // A pos of -1 means no card is selected, so the user is told to choose a bank card and
            // the dialog stays open. A null pos passes this check and sends code 2 with null data.
            if (adapter.pos == -1) {
                Toast.makeText(requireActivity(), "请选择银行卡", Toast.LENGTH_SHORT).show()
            } else {
                dialogListener?.onClick(2,adapter.pos?.let { adapter.getItemData(it) })
                this@SelectBankDialog.dismissAllowingStateLoss()
            }
        }
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.dialog_selectbank_recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.dialog_selectbank_recyclerView).adapter = adapter
    }

    private fun initData() {
        // Posts an empty body to the card-list endpoint; the result arrives in the subscriber
        // below.
        val listObservable = Api.get()
            .post("driver/bankcard/bankCardList", emptyMap())

        listObservable.defaultScheduler()
            .subscribe(object : RespSubscriber<List<BankInfoBean>>(this, true) {

                override fun showToast(): Boolean = true

                override fun onSuccess(resp: Resp<List<BankInfoBean>>?, msg: String?) {

                    // Adding a card is only offered while fewer than 3 cards are bound by the driver
                    val selfBoundCount = resp?.data?.filter {
                        (it?.addTypeName == "司机自绑")
                    }?.size ?: 0
                    // Example: four cards, three marked "司机自绑", gives selfBoundCount 3. All four
                    // cards are listed, but the add controls are hidden.
                    val data: List<BankInfoBean>? = resp?.data
                    mData.clear()
                    // A null or empty data list leaves mData empty, so the dialog shows no cards.
                    if (data != null && data.size > 0)
                        mData.addAll(data)
                    if (selfBoundCount < 3) {
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_add).visible()
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_addicon).visible()
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_addtext).visible()
                        // This select view is looked up in the dialog's own layout and toggled
                        // together with the add controls.
                        requireView().findViewById<TextView>(R.id.item_selectbank_select).visible()
                    } else {
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_add).gone()
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_addicon).gone()
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_addtext).gone()
                        requireView().findViewById<TextView>(R.id.item_selectbank_select).gone()
                    }
                    // Reassigns the same list instance, then does a full refresh because the whole
                    // contents may have changed.
                    adapter.mData = mData
                    adapter.notifyDataSetChanged()

                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // Logs after the base subscriber's own error handling has run.
                    Log.e("utils", "code = $code , msg = $msg ")
                    // With the count fixed at 0, the first branch is taken. After a failed load
                    // the list is empty and adding a card is still offered.
                    val selfBoundCount = 0
                    mData.clear()
                    if (selfBoundCount < 3) {
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_add).visible()
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_addicon).visible()
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_addtext).visible()
                        requireView().findViewById<TextView>(R.id.item_selectbank_select).visible()
                    } else {
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_add).gone()
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_addicon).gone()
                        requireView().findViewById<TextView>(R.id.dialog_selectbank_addtext).gone()
                        requireView().findViewById<TextView>(R.id.item_selectbank_select).gone()
                    }
                    adapter.mData = mData
                    adapter.notifyDataSetChanged()

                }

            })

    }

}
