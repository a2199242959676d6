/*
 * Shows a paged list of notifications fetched from a server, with pull-to-refresh and load-more.
 * Each load runs an HTTP GET on a new thread, parses the JSON with Gson and posts a Message whose
 * arg1 carries the offset it asked for. The handler, on the main thread, drops replies whose
 * offset no longer matches loadDataIndex, then replaces or appends rows and stops the list
 * animations. loadDataIndex is shared by the listener callbacks, loadData and the handler, and
 * LOAD_COUNTS must be set before the first load.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.adapter.MyNotifyListAdapter;
import com.dalvodor.combapp.entity.NotifyDataBean;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NotifyCenterActivity extends Activity implements
        XListView.IXListViewListener {

    private XListView listView;
    private MyNotifyListAdapter adapter;
    /**
     * The adapter holds this same list object, so rows are changed in place and the field is never
     * reassigned.
     */
    private ArrayList<NotifyDataBean> list = new ArrayList<NotifyDataBean>();
    /**
     * Non-null only while a loading dialog is showing; loadData creates one only when none exists,
     * and the handler dismisses and clears it.
     */
    private Dialog dialog;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_center);

        listView = (XListView) findViewById(R.id.list_anc);
        title = (TextView) findViewById(R.id.title_tv);

        // The page size is set before initData because loadData sends it as maxResult; being
        // static, it is shared by every instance.
        LOAD_COUNTS = 10;
        loadDataIndex = 0;

        initTitleBar();
        // The adapter must exist before initData, since the handler calls notifyDataSetChanged on
        // it.
        adapter = new MyNotifyListAdapter(NotifyCenterActivity.this, list);
        listView.setAdapter(adapter);
        initData();
        listView.setPullLoadEnable(true); // 设置可以Load加载更多
        listView.setXListViewListener(this); // 设置监听器
        listView.setFocusable(false);
    }

    /**
     * 停止loadMore和refresh动画
     */
    private void onLoadFinish() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * 设置当前正在加载的数据索引
     */
    private int loadDataIndex;
    private static int LOAD_COUNTS;

    private Handler handler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // A page asked for before a refresh is stale and dropped. The page is added here on the
            // main thread and the adapter told, so the list keeps its scroll position.
            if (msg.arg1 != loadDataIndex) {
                return;
            }
            if (msg.what == 1) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Offset 0 marks a refresh, so the old rows go first; at offset 20 the page is
                // instead appended after the first 20 rows.
                if (msg.arg1 == 0) {
                    list.clear();
                }
                list.addAll((ArrayList<NotifyDataBean>) msg.obj);
                adapter.notifyDataSetChanged();
                onLoadFinish();
            } else if (msg.what == 2) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // A failed or empty first page empties the list; a failed load-more moves the
                // offset back, so the next one asks for the same page.
                if (msg.arg1 == 0) {
                    list.clear();
                } else {
                    // For example, a load-more at offset 20 that fails sets the index back to 10,
                    // so the next load-more again asks for 20.
                    loadDataIndex = msg.arg1 - LOAD_COUNTS;
                }
                adapter.notifyDataSetChanged();
                onLoadFinish();
            }
        }

    };

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {
        // The offset advances before the request; the handler moves it back if the page fails.
        loadDataIndex += LOAD_COUNTS;// 更新加载索引
        loadData();

    }

    private void initData() {
        // A refresh restarts paging from the first row; its page replaces the list when it arrives.
        loadDataIndex = 0;
        loadData();
    }

    private void loadData() {
        // 加载框
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(
                    NotifyCenterActivity.this, "正在加载", true);
            dialog.show();
        }

        // Copied into a final local so the request and the message keep the offset as it was when
        // the load began, even if a refresh or load-more changes loadDataIndex meanwhile.
        final int first = loadDataIndex;
        new Thread() {
            public void run() {
                Message message = new Message();
                message.arg1 = first;
                String reDataJson;
                try {
                    reDataJson = HttpConnect
                            .doGet("http://www.app-server.example/SpaceShareSystem/findPushHistory.action?firstResult="
                                    + first
                                    + "&maxResult="
                                    + LOAD_COUNTS);
                    // An empty JSON array or an empty body is reported as a failure with no rows.
                    if (reDataJson.equals("[]")) {
                        message.what = 2;
                        handler.sendMessage(message);
                    } else if (reDataJson.equals("")) {
                        message.what = 2;
                        handler.sendMessage(message);
                    } else {
                        Gson gson;
                        gson = new Gson();
                        Type listType = new TypeToken<List<NotifyDataBean>>() {
                        }.getType();
                        ArrayList<NotifyDataBean> beans = gson.fromJson(reDataJson, listType);
                        // The page goes to the handler, which adds it on the main thread.
                        message.obj = beans;
                        // A null parse result counts as a failure, so the handler never adds a
                        // null page.
                        message.what = beans == null ? 2 : 1;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    // Any exception from the request or the parsing is also sent as a failure with
                    // the same offset, so the handler can clear the list or move the offset back.
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        }.start();

    }

    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.back_img);
        title.setText("我的通知");
        back.setVisibility(View.VISIBLE);
        // The title-bar back image closes through the overridden finish.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    public void finish() {
        // Any close through finish records "no" under "isNotify" before the activity ends.
        StaticData.setSPData(this, "isNotify", "no");
        super.finish();
    }
}
