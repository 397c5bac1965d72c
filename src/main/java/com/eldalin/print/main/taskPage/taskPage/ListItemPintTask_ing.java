/*
 * Shows one print task as a plain list row with no actions. bindData fills the order number,
 * serial number, ticket name and printer name from a PrintInfo. ListItemPintTask_ing_ assigns the
 * text view fields after inflation and calls init, so bindData depends on that happening first.
 */
package com.eldalin.print.main.taskPage.taskPage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.print.R;
import com.eldalin.print.common.db.entity.PrintInfo;

public class ListItemPintTask_ing extends LinearLayout implements com.eldalin.print.common.entity.basic.AdapterView<PrintInfo> {
    TextView mItem_1;
    TextView mItem_2;
    TextView mItem_3;
    TextView mItem_4;
    TextView mItem_5;
    View mItem_6;

    public ListItemPintTask_ing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListItemPintTask_ing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemPintTask_ing(Context context) {
        super(context);
    }


    /**
     * Lays the children out horizontally and centered, with the same vertical padding above and
     * below taken from a dimension resource.
     */
    void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.margin_10);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void bindData(int position, PrintInfo data) {
        // Striped rows: odd positions get opaque white and even positions get the alternate shade.
        if (position%2 == 1) {
            setBackgroundColor(0xFFFFFFFF);
        }else {
            setBackgroundColor(0xFFfbfcfe);
        }
        // A null or empty order number is cleared to empty text instead of keeping earlier
        // content.
        if (!TextUtils.isEmpty(data.getOrderNum())){
            this.mItem_1.setText(data.getOrderNum());
        }else {
            this.mItem_1.setText("");
        }
        this.mItem_2.setText(data.getSerialNumber());
        this.mItem_3.setText(data.getTicketName());
        this.mItem_4.setText(data.getPrinterName());
    }

    @Override
    public View getView() {
        return this;
    }
}
