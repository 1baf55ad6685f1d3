/*
 * Base activity that hosts requests as a RequestHelper. A request bound through onBindHelper joins
 * one composite disposable and may show a single shared progress dialog, which onRequestFinish or
 * errorToast dismiss. Cancelling that dialog finishes the page unless a subclass overrides
 * finishWhenCancelDialog. onDestroy dismisses the dialog, disposes every bound request and
 * unregisters from EventBus, so all of them end with the page. The immersion bar helper is created
 * in onCreate, so subclasses call super first.
 */
package cn.kt.baselib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import cn.kt.baselib.R;
import cn.kt.baselib.net.RequestHelper;
import cn.kt.baselib.widget.ProgressDialog;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 页面基类：请求的宿主（加载框、错误提示、页面关闭时取消请求），沉浸式状态栏，EventBus 注册
 */
public class BaseActivity extends AppCompatActivity implements RequestHelper {

    /**
     * Disposed once in onDestroy; RxJava disposes anything added after that at once instead of
     * keeping it.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected ImmersionBar immersionBar;

    /**
     * Created on the first showDialog and reused, so later calls only update its message and
     * cancel behaviour.
     */
    private ProgressDialog dialog;

    private long showTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
    }

    public Activity getAct() {
        return this;
    }

    /**
     * 注册 EventBus，页面销毁时注销
     */
    public void initEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void showDialog() {
        showDialog("加载中...", true);
    }

    public void showDialog(String msg, boolean canCancel) {
        if (isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this, R.style.Theme_ProgressDialog);
        }
        dialog.setCanceledOnTouchOutside(canCancel);
        // Replaced on every call; when the dialog is cancelled, finishWhenCancelDialog decides
        // whether the page closes.
        dialog.setOnCancelListener(d -> {
            if (finishWhenCancelDialog()) {
                finish();
            }
        });
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 加载框被取消时是否关闭页面
     */
    public boolean finishWhenCancelDialog() {
        return true;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    public void showToast(String msg) {
        // 2 秒内只提示一次
        if (System.currentTimeMillis() - showTime < 2000) {
            return;
        }
        showTime = System.currentTimeMillis();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBindHelper(Disposable disposable, boolean isShowLog) {
        compositeDisposable.add(disposable);
        if (isShowLog) {
            showDialog();
        }
    }

    @Override
    public void onRequestFinish(boolean isShowLog) {
        if (isShowLog) {
            dismissDialog();
        }
    }

    @Override
    public void errorToast(String msg) {
        dismissDialog();
        // Not throttled, unlike showToast; String.valueOf turns a null message into the text
        // "null".
        Toast.makeText(this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        compositeDisposable.dispose();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
