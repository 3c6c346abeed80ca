/*
 * Base class for fragments that load their content lazily and share two prompt dialogs and a
 * reusable Toast. The host activity is captured in onAttach, which runs before onCreate, so the
 * dialogs built in onCreate have a context. Visibility changes reported through setUserVisibleHint
 * set isVisible and route either to onVisible, which calls the subclass's lazyLoad, or to
 * onInvisible. errorDialog sends the user to LoginActivity in a fresh task; hintDialog only closes
 * itself.
 */
package com.ww.luzhoutong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ww.luzhoutong.LoginActivity;
import com.ww.luzhoutong.view.CustomDialog;

public abstract class BaseFragment extends Fragment {
    protected boolean isVisible;

    protected Activity _this;
    private Toast mToast = null;
    public CustomDialog errorDialog;
    public CustomDialog hintDialog;

    /**
     * 在这里实现Fragment数据的缓加载.
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // At this point getUserVisibleHint returns the value that was just passed to super.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorDialog = new CustomDialog(_this);
        errorDialog.setMessage("请重新登陆");
        // The dialog cannot be cancelled, so the only way out is its button, which restarts at
        // login.
        errorDialog.setCancel(false);
        errorDialog.setListener(new CustomDialog.onClickButtonListener() {

            @Override
            public void onClickButton(int tag) {
                Intent intent = new Intent(_this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back cannot return
                // to this screen; finish() closes the host as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                _this.finish();
            }
        });
        errorDialog.setTitle("提示");

        hintDialog = new CustomDialog(_this);
        hintDialog.setListener(new CustomDialog.onClickButtonListener() {
            @Override
            public void onClickButton(int tag) {
                hintDialog.dismiss();
            }
        });
        hintDialog.setTitle("提示");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _this = activity;
    }

    /**
     * 可见
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
    }

    /**
     * 延迟加载
     * 子类必须重写此方法
     */
    protected abstract void lazyLoad();

    /**
     * 显示Toast
     *
     * @param text Toast内容
     */
    public void showToast(String text) {
        // A single Toast is kept and only its text is replaced, so rapid calls update the visible
        // message instead of queueing several.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 取消Toast显示
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
