/*
 * Shows a progress dialog whose content view is inflated up front by a nested builder, so its
 * message can be set both before and after the dialog is built. The builder collects the view, an
 * optional theme and a cancel flag; build() picks the themed or default constructor, and onCreate
 * installs the view and applies the flag.
 */
package com.garleria.corelibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garleria.corelibrary.R;

public class CustomProgressDialog extends Dialog {
    private View mDialogView;
    private boolean cancelTouchOutside;
    private AnimationDrawable animationDrawable;

    public CustomProgressDialog(Builder builder) {
        super(builder.context);
        mDialogView = builder.mDialogView;
        cancelTouchOutside = builder.cancelTouchOutside;
    }

    /**
     * Reached only through build() when a theme was set; it copies the same two builder fields as
     * the public constructor.
     */
    private CustomProgressDialog(Builder builder, int themeResId) {
        super(builder.context, themeResId);
        mDialogView = builder.mDialogView;
        cancelTouchOutside = builder.cancelTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
        // One flag drives both outside-touch and back-key cancelling, so false leaves the dialog
        // to be closed only from code.
        setCanceledOnTouchOutside(cancelTouchOutside);
        setCancelable(cancelTouchOutside);
    }

    /**
     * 为对话框设置message
     */
    public void setMessage(String txt) {
        // The text view is looked up on each call, so a layout without tv_content makes this a
        // silent no-op.
        TextView tv_tips = mDialogView.findViewById(R.id.tv_content);
        if (tv_tips != null) {
            tv_tips.setText(txt);
        }
    }

    public static final class Builder {
        Context context;
        private View mDialogView;
        /**
         * build() checks for -1 and falls back to the constructor without a theme id.
         */
        private int resStyle = -1;// 默认为-1，使用默认主题
        private boolean cancelTouchOutside;

        public Builder(Context context) {
            this.context = context;
            // 获取自定的dialog布局
            mDialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_progress, null);
        }

        /**
         * 设置style
         */
        public Builder setTheme(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        /**
         * 为对话框设置message
         */
        public Builder setMessage(String txt) {
            TextView tv_tips = mDialogView.findViewById(R.id.tv_content);
            if (tv_tips != null) {
                tv_tips.setText(txt);
            }
            return this;
        }

        public Builder cancelTouchOutside(boolean touchOutside) {
            cancelTouchOutside = touchOutside;
            return this;
        }

        public CustomProgressDialog build() {
            if (resStyle != -1) {
                return new CustomProgressDialog(this, resStyle);// 主题样式
            } else {
                return new CustomProgressDialog(this);// 默认主题
            }
        }
    }
}
