/*
 * One-button alert built by Builder: build hands the Builder itself to the new dialog,
 * onCreateDialog reads title, text and button label from it, and onStart sets the window width
 * from mWidthDp converted to pixels while keeping the current height. The button has no listener,
 * so clicking it only dismisses the dialog.
 */
package com.sysaro.msdk.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import com.startobj.util.device.SODensityUtil;

/**
 * 单按钮提示框
 */
public class SingleDialog extends DialogFragment {
    /**
     * The Builder is held by reference, so changes made to it before the dialog is created still
     * show up.
     */
    private Builder mBuilder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(mBuilder.mTitle)
                .setMessage(mBuilder.mContent)
                .setPositiveButton(mBuilder.mConfirmText, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog window exists; only the width changes, the
        // height stays as the window already has it.
        getDialog().getWindow().setLayout(SODensityUtil.dip2px(getActivity(), mBuilder.mWidthDp), getDialog().getWindow().getAttributes().height);
    }

    /**
     * 界面状态已保存时也能显示
     */
    public void showAllowingStateLoss(Activity activity) {
        // Commits with state loss allowed, so showing after onSaveInstanceState does not throw;
        // the fragment is added under the tag SingleDialog.
        activity.getFragmentManager().beginTransaction().add(this, "SingleDialog").commitAllowingStateLoss();
    }

    public static class Builder {
        private String mTitle;
        private String mContent;
        private String mConfirmText;
        private int mWidthDp;

        /**
         * The context is accepted but not kept.
         */
        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            mConfirmText = confirmText;
            return this;
        }

        public Builder setWidthDp(int widthDp) {
            mWidthDp = widthDp;
            return this;
        }

        public SingleDialog build() {
            SingleDialog dialog = new SingleDialog();
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
