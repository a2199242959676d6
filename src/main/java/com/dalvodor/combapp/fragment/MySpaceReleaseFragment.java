/*
 * Paged list of the user's published spaces, shown in a pull-to-refresh XListView. initData starts
 * from offset 0 and onLoadMore steps firstPoi by LOAD_COUND. loadData then fetches that page on a
 * thread and decodes it with Gson. Every reply carries its requested offset in arg1. The Handler
 * ignores any reply whose offset no longer equals firstPoi; otherwise offset 0 replaces the list,
 * later pages append, and empty or failed pages roll firstPoi back.
 */
package com.dalvodor.combapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.adapter.SpaceHomeListAdapter;
import com.dalvodor.combapp.entity.SpaceBean;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.ui.XListView.IXListViewListener;
import com.dalvodor.combapp.utils.HttpConnect;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MySpaceReleaseFragment extends BaseFragment implements IXListViewListener{

    
    private static final String TAG = "MySpaceReleaseFragment";
    /**
     * Page size, sent as maxResult and used as the step between offsets.
     */
    private static int LOAD_COUND = 10;
    private XListView listView;
    private Activity mActivity;
    private SpaceHomeListAdapter adapter;
    private Dialog dialog;
    /**
     * Offset of the newest page requested. The Handler compares each reply against it.
     */
    private int firstPoi = 0;
    private ArrayList<SpaceBean> list = new ArrayList<SpaceBean>();
    /**
     * Bound to the thread that creates the fragment, so list and adapter are changed only there.
     */
    private Handler handler = new Handler(){
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            // 刷新前请求的页已过时，丢弃
            if (msg.arg1 != firstPoi) {
                // Suppose load-more sets firstPoi to 10 and a refresh then sets it to 0. The late
                // reply with arg1 10 no longer matches and is dropped, so it cannot append to the
                // fresh list.
                return;
            }
            switch (msg.what) {
            case 1:
                // 第一页替换列表，之后的页追加
                if (msg.arg1 == 0) {
                    list.clear();
                }
                list.addAll((ArrayList<SpaceBean>) msg.obj);
                adapter.notifyDataSetChanged();
                onLoadFinish();
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case 2:
                // 加载更多失败或没有数据时退回索引，下次仍请求这一页
                if (msg.arg1 > 0) {
                    // A failed page at 20 sets firstPoi to 10, so the next load-more asks for 20
                    // again. Offset 0 needs no rollback.
                    firstPoi = msg.arg1 - LOAD_COUND;
                }
                onLoadFinish();
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            default:
                break;
            }
        }
    };
    
    public static MySpaceReleaseFragment newInstance() {
        MySpaceReleaseFragment f = new MySpaceReleaseFragment();
        return f;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myspace, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    /**
     * The adapter is built over the same list instance the Handler changes, so that list must not
     * be reassigned.
     */
    private void initViews(View view) {
        listView = (XListView)view.findViewById(R.id.list_myspace);
        adapter = new SpaceHomeListAdapter(mActivity, list);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setFocusable(false);
        initData();
    }
    
    /**
     * Stops both the refresh and the load-more animation, since either kind of request may have
     * started it.
     */
    private void onLoadFinish() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }
    
    @Override
    public void onRefresh() {
        initData();
    }
    
    @Override
    public void onLoadMore() {
        firstPoi = firstPoi + LOAD_COUND;
        loadData();
    }
    
    private void initData(){
        firstPoi = 0;
        loadData();
    }
    
    private void loadData(){
        if(dialog == null){
            dialog = LoadingDialog.createLoadingDialog(mActivity, "正在加载", false);
            dialog.show();
        }
        // Captures the offset now so the reply can be matched against firstPoi later.
        final int first = firstPoi;
        new Thread(){
            @Override
            public void run() {
                Message message = new Message();
                message.arg1 = first;
                String str;
                ArrayList<SpaceBean> latlist;
                try {
                    str = HttpConnect.doGet("http://www.app-server.example/SpaceShareSystem/selfSpacePublish.action" + "?firstResult=" +first + "&maxResult=" + LOAD_COUND);
                    // A literal empty array means no more rows and is reported as failure,
                    // triggering the rollback.
                    if(str.equals("[]")){
                        message.what = 2;
                        handler.sendMessage(message);
                    }else{
                        Gson gson = new Gson();
                        // 用TypeToken来获取一个数组链表格式的原始类型对象
                        Type listType = new TypeToken<List<SpaceBean>>() {
                        }.getType();
                        latlist = gson.fromJson(str, listType);
                        message.obj = latlist;
                        // A null result from Gson, for example on empty text, is also treated as
                        // failure.
                        message.what = latlist == null ? 2 : 1;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Errors post what 2 with the same offset, so the dialog closes and the
                    // rollback rule applies.
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }
    
    private void initDisplay() {
        
    }
    
    @Override
    public String getFragmentName() {
        return TAG;
    }

}
