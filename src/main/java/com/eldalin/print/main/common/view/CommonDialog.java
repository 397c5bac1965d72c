/*
 * Wraps a CommonDialogView in a Dialog and offers chained setters that write straight into the
 * view's package-private fields.
 */
package com.eldalin.print.main.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog around CommonDialogView, set up fluently.
 */
public class CommonDialog extends Dialog {

    private final CommonDialogView view;

    public CommonDialog(Context context) {
        super(context);
        // The view is built by CommonDialogView_.build and then handed this dialog, which its
        // cancel and close clicks dismiss.
        view = CommonDialogView_.build(context);
        view.dialog = this;
        setContentView(view);
    }

    /**
     * Each setter returns this, so calls can be chained before show.
     */
    public CommonDialog setTitle(String title) {
        view.mTitle.setText(title);
        return this;
    }

    public CommonDialog showConfirm() {
        view.mConfirmButton.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog showCancel() {
        view.mCancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Confirm does not dismiss the dialog; the listener has to call dismiss if the dialog should
     * close.
     */
    public CommonDialog setOnConfirmClickListener(CommonDialogView.OnConfirmClickListener listener) {
        view.onConfirmClickListener = listener;
        return this;
    }
}
