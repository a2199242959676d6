/*
 * Launch screen that branches on a stored isFirst flag. On later launches it shows one welcome
 * image with a skip link and opens the login screen after two seconds. On the first launch it
 * shows a swipeable five-image guide, and the last image reveals a button to continue. In both
 * cases a worker thread fetches two lists of rolling-picture entries as JSON and stores them in
 * StaticData. The guide pages come from ImagePagerAdapter, and ImageHandler keeps the current page
 * number and handles the page-update messages that the page listener posts.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.R;
import com.dalvodor.combapp.entity.AdvertImageBean;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppWelcomeActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ImageView iv_aaw_welcome;
    private TextView ship, tv_aaw_tiyan;
    /**
     * 定时任务执行切换
     */
    private ImageHandler handler = new ImageHandler(new WeakReference<AppWelcomeActivity>(this));
    /**
     * 图片资源id
     */
    private int[] imgIdArray;
    /**
     * 存放轮播图的集合
     */
    private ImageView[] mImageViews;
    /**
     * Read and cleared by ImageHandler the first time it finds an update message already queued.
     */
    public boolean isStart = true;
    /**
     * Schedules the two-second jump to login; it is cancelled on skip and in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_welcome);
        imgIdArray = new int[]{R.mipmap.start_photo1, R.mipmap.start_photo2,
                R.mipmap.start_photo3, R.mipmap.start_photo4,
                R.mipmap.start_photo5};
        viewPager = ((ViewPager) findViewById(R.id.vp_aaw));
        iv_aaw_welcome = ((ImageView) findViewById(R.id.iv_aaw_welcome));
        ship = ((TextView) findViewById(R.id.tv_aaw_ship));

        tv_aaw_tiyan = ((TextView) findViewById(R.id.tv_aaw_tiyan));
        // Any extras on the launching intent store isNotify as yes; a launch without extras stores
        // no.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Log.e("---", "空");
            StaticData.setSPData(this, "isNotify", "no");
        } else {
            Log.e("---", "非空");
            StaticData.setSPData(this, "isNotify", "yes");
        }

        // A blank notify value is treated as never set and defaulted to off, so the settings
        // screen's on/off check finds a known value.
        if (StaticData.getSPData(getApplicationContext(), "notify").equals("")) {
            StaticData.setSPData(getApplicationContext(), "notify", "off");
            Log.e("---", "zheshi 没值");
        }else {
            Log.e("---", "zheshi 有值");
        }
        // Both requests finish before either list changes, so a failed request leaves both
        // StaticData lists as they were. Each list is cleared only after its own JSON parses, and
        // any exception is dropped.
        new Thread() {
            public void run() {
                String spaceString;
                try {

                    spaceString = HttpConnect.doGet("http://www.server.example/SpaceShareSystem/getSpaceRollPic.action");
                    String professionString = HttpConnect.doGet("http://www.server.example/SpaceShareSystem/getExpertRollPic.action");
                    Gson gson = new Gson();
                    Type lt = new TypeToken<List<AdvertImageBean>>() {
                    }.getType();
                    ArrayList<AdvertImageBean> space = gson.fromJson(
                            spaceString, lt);
                    StaticData.spaceImage.clear();
                    for (AdvertImageBean advertImageBean : space) {
                        StaticData.spaceImage.add(advertImageBean);
                    }
                    Gson professionGson = new Gson();
                    Type professionType = new TypeToken<List<AdvertImageBean>>() {
                    }.getType();
                    ArrayList<AdvertImageBean> profession = professionGson.fromJson(
                            professionString, professionType);
                    StaticData.professionImage.clear();
                    for (AdvertImageBean advertImageBean : profession) {
                        StaticData.professionImage.add(advertImageBean);
                    }

                } catch (Exception e) {
                }


            }
        }.start();

        timer = new Timer();
        // Opens login and finishes this screen. It runs on the Timer's background thread, two
        // seconds after scheduling.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                startActivity(new Intent(AppWelcomeActivity.this,
                        AppLoginActivity.class));
                AppWelcomeActivity.this.finish();
            }
        };

        // Skip opens login, sets isFirst to 1, and cancels the timer so the scheduled task cannot
        // open login a second time.
        ship.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppWelcomeActivity.this,
                        AppLoginActivity.class));
                StaticData.setSPData(getApplicationContext(), "isFirst", "1");
                timer.cancel();
                AppWelcomeActivity.this.finish();
            }
        });
        // Continue button on the guide's last page. It records isFirst as 1 so the next launch
        // takes the short welcome path.
        tv_aaw_tiyan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppWelcomeActivity.this,
                        AppLoginActivity.class));
                StaticData.setSPData(getApplicationContext(), "isFirst", "1");
                AppWelcomeActivity.this.finish();
            }
        });
        // isFirst equal to 1 means the guide has been seen: show the still image and skip link and
        // start the 2000 ms timer. Otherwise the guide pager is built and no timer task is
        // scheduled.
        if (StaticData.getSPData(getApplicationContext(), "isFirst").equals(
                "1")) {
            viewPager.setVisibility(View.GONE);
            tv_aaw_tiyan.setVisibility(View.GONE);
            iv_aaw_welcome.setVisibility(View.VISIBLE);
            ship.setVisibility(View.VISIBLE);
            timer.schedule(task, 2000);
        } else {
            initImageViewpager();
            viewPager.setVisibility(View.VISIBLE);
            tv_aaw_tiyan.setVisibility(View.GONE);
            iv_aaw_welcome.setVisibility(View.GONE);
            ship.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending task from opening login after this activity is gone, for example when
        // the user backs out within two seconds. This also runs on the guide path, where nothing
        // was scheduled.
        timer.cancel();
        super.onDestroy();
    }

    private void initImageViewpager() {


        // One ImageView per resource id, created once and reused for every adapter position.
        mImageViews = new ImageView[imgIdArray.length];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            mImageViews[i] = imageView;
            imageView.setBackgroundResource(imgIdArray[i]);
        }

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(this);
        // The pager starts at 5 * 100 = 500 so the user can swipe backwards a long way. Since 500
        // % 5 = 0, the first image shows.
        viewPager.setCurrentItem((mImageViews.length) * 100);

    }

    //当viewPager中页面的状态发生改变时调用
    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Dragging (state 1) posts MSG_KEEP_SILENT, which queues no new update; the other states
        // do nothing.
        switch (arg0) {
            case 1://手势拖动中
                handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                break;
            case 2://界面切换中
                break;
            case 0://滑动结束，即切换完毕或者加载完毕
                break;
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reports the absolute position so ImageHandler's currentItem follows manual swipes.
        handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
        setImageBackground(position % mImageViews.length);
        // Index 4 is the fifth and last image. For example, position 504 gives 504 % 5 = 4, so the
        // continue button shows there and is hidden on every other page.
        if (position % mImageViews.length == 4) {
            tv_aaw_tiyan.setVisibility(View.VISIBLE);
        } else {
            tv_aaw_tiyan.setVisibility(View.GONE);
        }

    }

    private void setImageBackground(int selectItems) {

    }


    //分发消息的handler类
    private class ImageHandler extends Handler {

        /**
         * Message codes: update advances the page and re-posts itself, keep-silent posts nothing,
         * break-silent restarts the cycle after MSG_DELAY, and page-changed stores arg1 as the
         * current page.
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;

        //轮播间隔时间
        protected static final long MSG_DELAY = 5000;

        //弱引用持有Activity
        private WeakReference<AppWelcomeActivity> weakReference;
        /**
         * Absolute pager position. It is incremented before each automatic move and overwritten by
         * MSG_PAGE_CHANGED.
         */
        private int currentItem = 0;

        protected ImageHandler(WeakReference<AppWelcomeActivity> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns early once the activity has been collected, so no view is touched.
            AppWelcomeActivity activity = weakReference.get();
            if (activity == null) {
                //Activity已经回收，无需再处理UI了
                return;

            }
            //检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
            if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                if (isStart) {
                    isStart = false;
                    Log.e("--", "receive message true" + msg.what);
                } else {
                    activity.handler.removeMessages(MSG_UPDATE_IMAGE);
                    Log.e("--", "receive message false" + msg.what);
                }


            }

            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Advances one page, for example from 500 to 501, and schedules the next step
                    // 5000 ms later.
                    currentItem++;
                    activity.viewPager.setCurrentItem(currentItem);
                    activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    //记录当前的页号，避免播放的时候页面显示不正确。
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A count of Integer.MAX_VALUE makes the pager appear endless; positions are mapped
            // onto the five views with modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the ImageView itself, so an identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(View container, int position) {
            // addView throws when the view already has a parent, which happens when a position
            // maps to a view that is still attached. The exception is dropped and that same view
            // is returned.
            try {
                ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            } catch (Exception e) {
            }

            return mImageViews[position % mImageViews.length];
        }

    }
}
