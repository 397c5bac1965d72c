/*
 * Vertical layout holding the title, message and buttons. Its fields are package-private, so
 * CommonDialog sets the owning dialog and the confirm listener directly; the click methods forward
 * confirm to that listener and dismiss the dialog on cancel or close.
 */
package com.eldalin.print.main.common.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of CommonDialog: title, message, and confirm / cancel / close buttons; confirm and
 * cancel stay hidden until the dialog shows them.
 */
public class CommonDialogView extends LinearLayout {

    /**
     * Called with no arguments when confirm is tapped.
     */
    public interface OnConfirmClickListener {
        void OnConfirm();
    }

    TextView mTitle;
    TextView mMessage;
    View mConfirmButton;
    View mCancelButton;
    View mCloseButton;

    /**
     * Must be set before cancel or close is tapped, because both call dismiss on it; CommonDialog
     * sets it in its constructor.
     */
    Dialog dialog;
    OnConfirmClickListener onConfirmClickListener;

    public CommonDialogView(Context context) {
        super(context);
        // Each constructor forces vertical orientation after super, overriding any orientation
        // given in XML.
        setOrientation(VERTICAL);
    }

    public CommonDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CommonDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    void onConfirmClick() {
        // With no listener set, tapping confirm does nothing and the dialog stays open.
        if (onConfirmClickListener != null) {
            onConfirmClickListener.OnConfirm();
        }
    }

    void onCancelClick() {
        dialog.dismiss();
    }

    void onCloseClick() {
        dialog.dismiss();
    }
}
