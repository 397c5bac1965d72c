/*
 * Lists every known printer in a grid and tracks whether each one is reachable. init() builds the
 * adapter and the list, then starts a background task that waits for the application's print
 * content queue and loads all printer devices. Each device becomes a PrinterStatusInfo in the
 * checking state, and PrinterManager is asked to check the enabled ones. Results arrive as
 * PrinterStatusChangedEvent on the event bus and update matching entries by IP, while a handler
 * message queued five seconds after each check marks any entry still checking as status 7.
 * onDestroyView cancels the task and drops pending handler messages.
 */
package com.eldalin.print.main.statusPage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.entity.action.BusEvents;
import com.eldalin.print.common.entity.basic.BasicFragment;
import com.eldalin.print.common.entity.basic.EsayAdapter;
import com.eldalin.print.common.entity.bean.PrinterDevice;
import com.eldalin.print.common.entity.bean.PrinterStatusInfo;
import com.eldalin.print.manager.PrinterManager;

import java.util.ArrayList;
import java.util.List;

public class PrinterStatusPage extends BasicFragment {
	
	GridView mGridView;
	
	private List<PrinterStatusInfo> printerStatusInofs;
	private EsayAdapter<PrinterStatusInfo,GridItemPrinterStatus_> mGridAdapter;

	AsyncTask task;
	private Handler handler = null;
	
	/**
	 * Relies on mGridView being bound beforehand; the subclass guarantees this by calling init()
	 * from onViewChanged right after the lookup.
	 */
	void init(){
		mGridAdapter = new EsayAdapter<PrinterStatusInfo,GridItemPrinterStatus_>(getActivity()) {};
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj == null) {
					return;
				} else {
					PrinterStatusInfo printerStatusInfo = (PrinterStatusInfo) msg.obj;
					// still checking after the timeout: mark as disconnected
					if (printerStatusInfo.getStatus() == -1) {
						// Matching is by IP, so every entry that shares the timed-out printer's
						// address is changed.
						for (PrinterStatusInfo info : printerStatusInofs) {
							if (info.getPrinterIp().equals(printerStatusInfo.getPrinterIp())) {
								info.setStatus(7);
							}
						}
						mGridAdapter.notifyDataSetChanged();
					}
				}
			}
			
		};
		
		// A fresh list is created on each init and shared by reference with the adapter, so later
		// add and setStatus calls appear once notifyDataSetChanged runs.
		printerStatusInofs = new ArrayList<PrinterStatusInfo>();
		mGridAdapter.setList(printerStatusInofs);
		mGridView.setAdapter(mGridAdapter);
		
		
		task = new AsyncTask<Void, Void, List<PrinterDevice>>(){

			@Override
			protected List<PrinterDevice> doInBackground(Void... params) {
				// Polls every 200 ms until the queue reports ready; an interrupt, such as the one
				// sent by cancel(true) in onDestroyView, ends the wait with null.
				do {
				    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return null;
                    }
                } while (!PrintApplication.getInstance().isPrintContentQueueReady());

				return PrinterManager.getInstance().getAllPrinterDevices(PrintApplication.getInstance());
			}

			@Override
			protected void onPostExecute(List<PrinterDevice> devices) {
				super.onPostExecute(devices);
				// The view may have been destroyed while the task ran, and in that case there is
				// no live grid to fill.
				if(getView() == null){
					return;
				}
				if(devices == null){
					return;
				}
				for(PrinterDevice info : devices){
					PrinterStatusInfo statusInfo = new PrinterStatusInfo();
					statusInfo.setPrinterIp(info.getAddress());
					statusInfo.setPrinterName(info.getDeviceName());
					statusInfo.setStatus(-1);
					// A print kind of 2 maps to device type 1 and any other kind to 0. An enable
					// flag of 2 marks the printer unable, and a null flag leaves it enabled.
					statusInfo.setPrintDeviceType(info.getPrintKind()==2?1:0);
					statusInfo.setUnable(info.getEnableFlag()!=null?info.getEnableFlag().equals(2):false);
					printerStatusInofs.add(statusInfo);
				}
				mGridAdapter.notifyDataSetChanged();
				
				for(PrinterStatusInfo statusInfo : printerStatusInofs){
					// Disabled printers get no check and no timeout, so their status stays -1
					// beneath the unable display.
					if(statusInfo.isUnable()){
						continue;
					}
					PrinterManager.getInstance().checkPrinterStatus(statusInfo);
					// msg.obj is the list entry itself, so after 5000 ms the handler reads
					// whatever status the event callback has set by then.
					handler.sendMessageDelayed(Message.obtain(handler, 0, statusInfo), 5000);
				
				}
			}
		}.execute();
	}
	
	public void onEventMainThread(BusEvents.PrinterStatusChangedEvent event) {
		PrinterStatusInfo printerStatusInfo = event.getInfo();
		for(PrinterStatusInfo info : printerStatusInofs){
			if(info.getPrinterIp().equals(printerStatusInfo.getPrinterIp())){
				info.setStatus(printerStatusInfo.getStatus());
			}
		}
		mGridAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerEventBus();
	}
	
	@Override
	public void onDestroyView() {
		if(task != null){
			task.cancel(true);
			task = null;
		}
		if(handler != null){
			// Passing null removes every pending timeout message, so none of them touches the
			// adapter after the view is gone.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}
	
}
