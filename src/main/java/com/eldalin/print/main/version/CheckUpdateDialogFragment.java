/*
 * Shows a fullscreen dialog that cannot be dismissed by back or outside taps. It fetches a list of
 * print versions from the server and lists them, marking the entry that matches an installed
 * companion app. onViewCreated attaches an empty adapter and starts getUpdateList, which runs the
 * request on an I/O thread and fills the adapter on the main thread. The version to match is taken
 * from another package's version name with its first segment lowered by five. If that package is
 * missing, this app's own version is used. Each row's download button installs an APK already on
 * disk or starts a download.
 */
package com.eldalin.print.main.version;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.R;
import com.eldalin.print.common.http.HttpManager;
import com.eldalin.print.common.util.AppUtils;
import com.eldalin.print.common.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新 DialogFragment
 */
public class CheckUpdateDialogFragment extends DialogFragment {

    private static final String TAG = "CheckUpdateDialogFragment";

    private View listEmpty;
    private ListView listView;
    private CheckUpdateAdapter checkUpdateAdapter;

    /**
     * Kept so that onDestroy can cancel a request that has not finished yet.
     */
    private Disposable getUpdateDisposable;


    /**
     * Stores title and detail in the arguments bundle under the keys "Title" and "Detail".
     */
    public static CheckUpdateDialogFragment newInstance(String title, String detail) {
        Bundle args = new Bundle();
        args.putSerializable("Title", title);
        args.putSerializable("Detail", detail);
        CheckUpdateDialogFragment fragment = new CheckUpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window w = dialog.getWindow();
        // 全屏
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog can then close only through the close button's dismiss().
        setCancelable(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout frameLayout = new FrameLayout(inflater.getContext());

        // With a root given and no attach flag, inflate attaches the layout to frameLayout and
        // returns frameLayout, so the findViewById calls search the whole inflated tree.
        View root = inflater.inflate(R.layout.check_update_dialog, frameLayout);

        listView = root.findViewById(R.id.cu_list);
        listEmpty = root.findViewById(R.id.cu_empty);
        // Hidden until a successful response assigns it as the list's empty view, so "empty" is
        // not shown while loading.
        listEmpty.setVisibility(View.GONE);

        View btnClose = root.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(v -> dismiss());


        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter exists before the request starts, so the success callback only has to fill
        // it.
        checkUpdateAdapter = new CheckUpdateAdapter();
        listView.setAdapter(checkUpdateAdapter);

        getUpdateList();


    }

    private void getUpdateList() {

        int app = 3;

        // Computed on the calling thread before the subscription is made, and sent with the
        // request.
        String printVersionName = getMatchPrintVersionName(getActivity());

        getUpdateDisposable = HttpManager.getInstance().getErpApiService()
                .getPrintUpdateList(app, printVersionName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(printVersionResp -> {
                    // The response can arrive after the fragment is detached. Then getActivity()
                    // is null and no views or context are touched.
                    if (getActivity() == null) {
                        return;
                    }

                    // A code of 0 counts as success. Any other code shows the server's msg as a
                    // toast.
                    if (printVersionResp.code == 0) {

                        // Recomputed here so that rows whose versionName equals this value get the
                        // recommend badge.
                        String versionSymbol = getMatchPrintVersionName(getActivity());
                        checkUpdateAdapter.setData(printVersionResp.data, versionSymbol);
                        checkUpdateAdapter.notifyDataSetChanged();

                        listView.setEmptyView(listEmpty);
                    } else {
                        ToastUtil.showShortToast(PrintApplication.getInstance(), printVersionResp.msg);
                    }

                }, throwable -> {
                    // Network and parsing errors surface only as a toast of the throwable's
                    // message, and the list stays unfilled.
                    ToastUtil.showShortToast(PrintApplication.getInstance(), throwable.getMessage());
                });

    }

    /**
     * 获取与Print匹配的版本号
     */
    private String getMatchPrintVersionName(Context context) {

        // For example, "7.2.1" splits into ["7","2","1"], becomes ["2","2","1"] and is joined to
        // "2.2.1". A name with fewer than three parts, such as "7.2", is returned unchanged.
        String appVersionName = getAppVersionName(context, "com.eldalin.calm");

        if (appVersionName != null) {
            String[] appVersionNameArr = appVersionName.split("\\.");

            if (appVersionNameArr != null && appVersionNameArr.length >= 3) {
                appVersionNameArr[0] = String.valueOf(Integer.valueOf(appVersionNameArr[0]) - 5);
            }

            return TextUtils.join(".", appVersionNameArr);
        }

        // Reached only when the other package's version name is null, for example when it is not
        // installed.
        return getAppVersionName(getActivity(), getActivity().getPackageName());
    }


    /**
     * Returns null for an empty package name, for a package the manager cannot find (the exception
     * is swallowed) or for null package info.
     */
    public static String getAppVersionName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return null;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            return pi == null ? null : pi.versionName;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing stops the pending callbacks from running against a destroyed fragment.
        if (getUpdateDisposable != null && !getUpdateDisposable.isDisposed()) {
            getUpdateDisposable.dispose();
        }
    }

    /**
     * Binds PrintVersionResp.DataBean rows. versionSymbol decides which row carries the recommend
     * badge.
     */
    class CheckUpdateAdapter extends BaseAdapter {

        String versionSymbol;

        List<PrintVersionResp.DataBean> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PrintVersionResp.DataBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a row only when the list has no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.check_update_dialog_item, parent, false);
            }

            final PrintVersionResp.DataBean item = getItem(position);

            // Only the first row shows the title header.
            convertView.findViewById(R.id.cn_title).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // The badge needs an exact string match, so a null versionSymbol hides it on every
            // row.
            convertView.findViewById(R.id.cu_recommend).setVisibility( versionSymbol == null|| !versionSymbol.equals(item.versionName)?
                    View.GONE : View.VISIBLE);

            TextView versionTv = convertView.findViewById(R.id.cu_version);
            TextView contentTv = convertView.findViewById(R.id.cu_content);

            versionTv.setText(item.versionName);
            contentTv.setText(item.versionDesc);

            // The listener is reset on every bind so that a recycled row downloads its current
            // item, not the one it was first built for.
            convertView.findViewById(R.id.cu_download).setOnClickListener(v -> {
                handlerDownload(getActivity(), item.versionUrl);
            });

            return convertView;
        }


        private void handlerDownload(Activity activity, String url) {
            // The local file is derived from the URL. An existing file is installed directly and
            // skips the download.
            File file = DownloadApkDialog.createDownloadFile(url);

            // 判断文件是否存在
            if (file.exists()) {
                AppUtils.installAPK(activity, Uri.fromFile(file).toString());
                return;
            }

            // 不存在，开始下载
            DownloadApkDialog.createDownload(activity, url, true, null).star();

        }

        /**
         * Replaces the previous items rather than appending. data must be non-null, and the caller
         * must call notifyDataSetChanged afterwards.
         */
        public void setData(List<PrintVersionResp.DataBean> data, String versionSymbol) {
            this.versionSymbol = versionSymbol;

            items.clear();
            items.addAll(data);
        }
    }

}
