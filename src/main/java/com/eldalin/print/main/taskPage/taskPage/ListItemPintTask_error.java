/*
 * Shows one failed print task as a list row and lets the user reprint or delete it after a
 * confirmation dialog. bindData copies fields of a PrintInfo into the row's text views and keeps
 * the record in data, which the dialog handlers read when the user confirms. The text view fields
 * and the call to init come from ListItemPintTask_error_ once its layout is inflated, so bindData,
 * onReprint and onDelete depend on that step having run first. Reprint passes the record's
 * identifier to PrinterService through startService, and delete removes the stored record by that
 * same identifier through DBManager.
 */
package com.eldalin.print.main.taskPage.taskPage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.print.R;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.entity.basic.AdapterView;
import com.eldalin.print.common.util.DateTimeUtil;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.main.common.view.CommonDialog;
import com.eldalin.print.main.common.view.CommonDialogView;
import com.eldalin.print.service.PrinterService;

public class ListItemPintTask_error extends LinearLayout implements AdapterView<PrintInfo> {

    private final String TAG = ListItemPintTask_error.class.getSimpleName();

    /**
     * Holds the dialog opened most recently. Each confirm handler dismisses whatever this field
     * points to at that moment, so opening a second dialog replaces the reference to the first
     * one.
     */
    private Dialog mCurrentDialog;
    TextView mItem_1;
    TextView mItem_2;
    TextView mItem_3;
    TextView mItem_4;
    TextView mItem_5;
    TextView mItem_zhuotai;
    TextView mItem_orderTime;

    private PrintInfo data;

    public ListItemPintTask_error(Context context) {
        super(context);
    }

    public ListItemPintTask_error(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemPintTask_error(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Styles the row. Child views are blocked from taking focus, so focus stays on the row itself
     * rather than on a text view or button inside it.
     */
    void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.margin_10);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void bindData(int position, PrintInfo data) {
        // Alternates the row shading by position: odd positions (1, 3, ...) get opaque white, and
        // even positions (0, 2, ...) get the other shade.
        if (position%2 == 1) {
            setBackgroundColor(0xFFFFFFFF);
        }else {
            setBackgroundColor(0xFFfbfcfe);
        }
        // The dialog handlers read this field only when confirm is pressed. If bindData runs again
        // before that, they act on the newer record.
        this.data = data;
        // A null or empty order number is written as empty text, so text from an earlier bind does
        // not remain in the view.
        if (!TextUtils.isEmpty(data.getOrderNum())){
            this.mItem_1.setText(data.getOrderNum());
        }else {
            this.mItem_1.setText("");
        }
        this.mItem_2.setText(data.getSerialNumber());
        this.mItem_3.setText(data.getTicketName());
        this.mItem_4.setText(data.getPrinterName());
        // When no fault cause is recorded, a fallback notice string from resources is shown
        // instead.
        if (TextUtils.isEmpty(data.getFaultCause())){
            this.mItem_5.setText(getContext().getString(R.string.notice_info_ticket_output_error));
        }else {
            this.mItem_5.setText(data.getFaultCause());
        }

        this.mItem_zhuotai.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(data.getTradeTableName())){
            this.mItem_zhuotai.setText(data.getTradeTableName());
        }else {
            this.mItem_zhuotai.setText("");
        }
        this.mItem_orderTime.setVisibility(VISIBLE);
        // Only a positive timestamp is formatted. Null, 0 or a negative value clears the field;
        // for example, an order time of 0 leaves the text empty.
        if (null != data.getOrderTime() && data.getOrderTime() > 0){
            this.mItem_orderTime.setText(DateTimeUtil.formatDateDataTime(data.getOrderTime()));
        }else {
            this.mItem_orderTime.setText("");
        }

    }

    /**
     * Opens a confirm/cancel dialog. The log entry and the reprint request happen only on confirm.
     */
    void onReprint(View view) {
        mCurrentDialog = new CommonDialog(getContext())
                .setTitle(getResources().getString(R.string.reprint_ticket))
                .showConfirm().showCancel().setOnConfirmClickListener(new CommonDialogView.OnConfirmClickListener() {
                    @Override
                    public void OnConfirm() {
                        LogUtil.i("PrinterServer", "uuid:" + data.getUuid() + "; orderNum:" + data.getOrderNum() + "; identifier:" +
                                data.getIndentifer() + "; ticketName:" +data.getTicketName()+ "; printerIP:" + data.getIp() + ";info:重新打印这张小票" +
                                        "; position:ListItemPintTask_error->onReprint;");
                        // The intent carries only the record's identifier, not the record itself.
                        Intent intent = PrinterService.getRunPrinterTaskByTokenIntent(getContext(), data.getIndentifer());
                        getContext().startService(intent);
                        mCurrentDialog.dismiss();
                    }
                });

        mCurrentDialog.show();
    }

    void onDelete(View view) {
        mCurrentDialog = new CommonDialog(getContext())
                .setTitle(getResources().getString(R.string.del_ticket))
                .showConfirm().showCancel().setOnConfirmClickListener(new CommonDialogView.OnConfirmClickListener() {
                    @Override
                    public void OnConfirm() {
                        // A null record skips the log entry and the delete, but the dialog is
                        // still dismissed.
                        if (null != data){
                            LogUtil.i("PrinterServer", "uuid:" + data.getUuid() + "; orderNum:" + data.getOrderNum() + "; identifier:" +
                                    data.getIndentifer() + "; ticketName:" +data.getTicketName()+ "; printerIP:" + data.getIp() + ";info:删除打印小票" +
                                    "; position:ListItemPintTask_error->onDelete;");
                            // Deletes the stored record keyed by its identifier. This view's
                            // contents are left as they are.
                            DBManager.getDefault().getPrintInfoService().delete(data.getIndentifer());
                        }
                        mCurrentDialog.dismiss();
                    }
                });

        mCurrentDialog.show();
    }

    @Override
    public View getView() {
        return this;
    }
}
