/*
 * Builds a bottom bar of three tabs and shows the matching fragment in the center layout when a
 * tab is tapped. Each fragment is created the first time its tab is chosen; after that it is only
 * hidden and shown. currentIndex carries over between setTabSelection calls, so the previous tab
 * can be deselected and its fragment hidden. When StaticData.isLive is set, a background thread
 * fetches the user's info. It passes the result to the main-thread handler, which stores it in
 * StaticData.user.
 */
package com.dalvodor.combapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvodor.combapp.entity.UserInfo;
import com.dalvodor.combapp.fragment.ProfessionalFragment;
import com.dalvodor.combapp.fragment.SettingFragment;
import com.dalvodor.combapp.fragment.SpaceHomeFragment;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

/**
 * 主页面：底部三个标签（行家、空间、我）
 */
public class MainActivity extends FragmentActivity {
    private int[] tabIcons = {R.drawable.bg_menu_profession, R.drawable.bg_menu_space, R.drawable.bg_menu_mine};
    private TextView[] tabs = new TextView[3];
    private Fragment[] fragments = new Fragment[3];
    /**
     * -1 means no tab has been chosen yet, so the first setTabSelection call has nothing to hide.
     */
    private int currentIndex = -1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only loadUserInfo sends what 1, and the parsed UserInfo arrives in obj. This runs on
            // the main thread because the handler is created there.
            if (msg.what == 1) {
                StaticData.user = (UserInfo) msg.obj;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout tabWidget = (LinearLayout) findViewById(R.id.tab_widget);
        String[] labels = getResources().getStringArray(R.array.bottom_bar_labels);
        for (int i = 0; i < tabs.length; i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
            tabs[i] = (TextView) item.findViewById(R.id.item_name);
            tabs[i].setText(labels[i]);
            tabs[i].setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[i], 0, 0);
            // The tab's index is stored as its tag, so the same kind of click listener can tell
            // which tab was tapped.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection((Integer) v.getTag());
                }
            });
            // A width of 0 with weight 1 splits the bar into three equal parts.
            tabWidget.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // The first call finds currentIndex at -1 and creates the first fragment.
        setTabSelection(StaticData.PROFESSIONAL_FRAGMENT_INDEX);

        if (StaticData.isLive) {
            loadUserInfo();
        }
        // Only a stored value exactly equal to "yes" opens the notification center on top of the
        // main page.
        if (StaticData.getSPData(this, "isNotify").equals("yes")) {
            startActivity(new Intent(this, NotifyCenterActivity.class));
        }
    }

    private void setTabSelection(int index) {
        // Tapping the tab that is already shown does nothing, so its fragment is not hidden and
        // shown again.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            tabs[currentIndex].setSelected(false);
            tabs[currentIndex].setTextColor(getResources().getColor(R.color.text_small));
            transaction.hide(fragments[currentIndex]);
        }
        // Any index that matches neither named constant gets SettingFragment.
        if (fragments[index] == null) {
            if (index == StaticData.PROFESSIONAL_FRAGMENT_INDEX) {
                fragments[index] = ProfessionalFragment.newInstance();
            } else if (index == StaticData.SUBSCRIPTION_FRAGMENT_INDEX) {
                fragments[index] = SpaceHomeFragment.newInstance();
            } else {
                fragments[index] = SettingFragment.newInstance();
            }
            // The fragment is added once and then kept in fragments[], so it keeps its state
            // across tab switches instead of being rebuilt.
            transaction.add(R.id.center_layout, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        // Selection state and theme color mark the new tab; the old one was reset above, so only
        // one tab is highlighted.
        tabs[index].setSelected(true);
        tabs[index].setTextColor(getResources().getColor(R.color.app_theme));
        currentIndex = index;
    }

    /**
     * 登录后取得用户信息
     */
    private void loadUserInfo() {
        // The network request runs off the main thread, and its result reaches the UI only through
        // handler.
        new Thread() {
            public void run() {
                try {
                    String result = HttpConnect.doGet("http://www.host.example/SpaceShareSystem/findUserInfo.action");
                    UserInfo user = new Gson().fromJson(result, UserInfo.class);
                    // Nothing is sent when parsing gives null or when any exception is thrown, so
                    // StaticData.user keeps its old value.
                    if (user != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = user;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
