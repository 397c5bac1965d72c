/*
 * Shows one printer as a grid cell: status icons, a name and an IP colored by state, and an
 * animated checking label. bindData picks the visuals first, with the unable flag taking priority
 * over the status code. It then sets the name, adding the current-device suffix when the printer's
 * IP matches this device's local IPv4 address. The view fields are package-private and are left
 * unset here; GridItemPrinterStatus_ assigns them after inflation and then calls init(), so
 * bindData must not run before that.
 */
package com.eldalin.print.main.statusPage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.lib.NetWorkUtil;
import com.eldalin.print.PrintApplication;
import com.eldalin.print.R;
import com.eldalin.print.common.entity.basic.AdapterView;
import com.eldalin.print.common.entity.bean.PrinterStatusInfo;

public class GridItemPrinterStatus extends LinearLayout implements AdapterView<PrinterStatusInfo> {

    ImageView ivSubscript;
    ImageView ivStatus;
    TextView tvChecking;
    TextView tvName;
    TextView tvIp;

    public GridItemPrinterStatus(Context context,  AttributeSet attrs){
        super(context, attrs);
    }

    public GridItemPrinterStatus(Context context){
        super(context);
    }

    public GridItemPrinterStatus(Context context,  AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called by the subclass once the children are bound, so they stack vertically.
     */
    void init(){
        setOrientation(VERTICAL);
    }

	@Override
	public void bindData(int index, PrinterStatusInfo info) {
		// A disabled printer gets the unable icons and disconnected colors whatever its status
		// code, and any running check animation is stopped.
		if(info.isUnable()){
			stopLoadingAnimation(tvChecking);
			ivSubscript.setImageResource(R.drawable.printer_unable);
			ivStatus.setImageResource(R.drawable.printer_unable_img);
			tvName.setTextColor(getResources().getColor(R.color.printer_status_text_disconnected));
			tvIp.setTextColor(getResources().getColor(R.color.printer_status_text_disconnected));
		}else{
			// Any status other than -1 and 1 falls through to the disconnected look; for example,
			// the 7 that PrinterStatusPage assigns on timeout lands in the default branch.
			switch (info.getStatus()) {
			case -1://检查打印机中
				ivSubscript.setImageDrawable(null);
				ivStatus.setImageResource(R.drawable.printer_status_icon_blank);
				startLoadingAnimation(tvChecking);
				tvName.setTextColor(getResources().getColor(R.color.printer_status_text_normal));
				tvIp.setTextColor(getResources().getColor(R.color.printer_status_text_normal));
				break;
			case 1: //正常
				stopLoadingAnimation(tvChecking);
				ivSubscript.setImageDrawable(null);
				ivStatus.setImageResource(R.drawable.printer_status_icon_normal);
				tvName.setTextColor(getResources().getColor(R.color.printer_status_text_normal));
				tvIp.setTextColor(getResources().getColor(R.color.printer_status_text_normal));
				break;
			default: //未连接
				stopLoadingAnimation(tvChecking);
				ivSubscript.setImageResource(R.drawable.printer_status_subscript_disconnected);
				ivStatus.setImageResource(R.drawable.printer_status_icon_disconnected);
				tvName.setTextColor(getResources().getColor(R.color.printer_status_text_disconnected));
				tvIp.setTextColor(getResources().getColor(R.color.printer_status_text_disconnected));
				break;
			}
		}
		
		// The suffix is added only on exact string equality; TextUtils.equals also counts two
		// nulls as equal, so a null local address and a null printer IP would still add it.
		String displayName = info.getPrinterName();
		if(TextUtils.equals(NetWorkUtil.getLocalIpv4Address(PrintApplication.getInstance()), 
				info.getPrinterIp())){
			displayName += PrintApplication.getInstance().getString(R.string.current_device);
		}
		
		tvName.setText(displayName);
		tvIp.setText(info.getPrinterIp());
	}
	
	public void startLoadingAnimation(TextView view){
		view.setVisibility(View.VISIBLE);
        // Requires the label's left compound drawable to be an AnimationDrawable: another type
        // throws ClassCastException here, and a missing drawable fails on start().
        AnimationDrawable animDraw = (AnimationDrawable)view.getCompoundDrawables()[0];
        animDraw.start();
	}
	
	public void stopLoadingAnimation(TextView view){
		AnimationDrawable animDraw = (AnimationDrawable)view.getCompoundDrawables()[0];
        // Checking isRunning first lets every bind call this, even when no animation was started.
        if(animDraw.isRunning()){
            animDraw.stop();
        }
        view.setVisibility(View.GONE);
	}

	@Override
	public View getView() {
		// Returns the item itself, so the adapter uses this layout directly as the cell view.
		return GridItemPrinterStatus.this;
	}
}
