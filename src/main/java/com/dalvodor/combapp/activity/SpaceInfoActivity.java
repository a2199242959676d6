/*
 * Shows the details of one rentable space, named by the spaceId extra, and lets a logged-in user
 * go on to order it. onCreate binds the views and starts a background thread that fetches JSON
 * with HttpConnect.doGet, parses it into spaceBean with Gson and sends message 1 to handlerInfo.
 * On the main thread, handlerInfo fills in the texts, the six office-size rows, the free-resource
 * grid, the title bar and the image carousel. The carousel is a ViewPager whose adapter reports
 * Integer.MAX_VALUE pages, and ImageHandler advances it every five seconds; the page-change
 * callbacks pause it, resume it and resync its position. onDestroy empties ImageHandler's queue so
 * the self-repeating advance stops.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvodor.combapp.R;
import com.dalvodor.combapp.entity.SpaceBean;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.lang.ref.WeakReference;

/**
 * Implementing OnPageChangeListener lets the pager's drag and selection events steer the carousel
 * timer held in ImageHandler.
 */
public class SpaceInfoActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewGroup group;
    private ViewPager viewPager;
    /**
     * One ImageView per image URL, built once in initImageViewpager; the adapter hands out the
     * same view for every pager position with the same remainder.
     */
    private ImageView[] mImageViews;
    /**
     * Relative image paths from spaceBean; each one is appended to the server base URL when it is
     * loaded.
     */
    private String[] imgUrlArray;
    private TextView allnums;
    private TextView poi;
    private LinearLayout ll_asi_size;
    private LayoutInflater layoutInflater;
    private RoundImageView iv_asi_logo;
    private TextView tv_asi_content;
    private TextView tv_asi_username;
    private LinearLayout ll_asi_freecontent;
    private SpaceBean spaceBean;
    private TextView title;
    //影响图片轮播的线程通信
    private ImageHandler handler = new ImageHandler(new WeakReference<SpaceInfoActivity>(this));
    /**
     * Read and cleared by ImageHandler. The first time it finds an update already queued, it keeps
     * that update; after that, queued updates are removed before the new message is handled.
     */
    public boolean isStart = true;
    private CharSequence titleName = "名称";
    /**
     * spaceId, space_name and img_url come from the launching intent and are passed unchanged to
     * SpaceOrderActivity.
     */
    private String spaceId="";
    private String space_name="";
    private String img_url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_info);
        // The launching intent must carry extras, since getExtras() is dereferenced directly;
        // getString gives null for any key that is absent.
        Bundle bundle=this.getIntent().getExtras();
        spaceId=bundle.getString("spaceId");
        space_name=bundle.getString("space_name");
        img_url=bundle.getString("img_url");
        group = (ViewGroup) findViewById(R.id.vg_asi);
        viewPager = (ViewPager) findViewById(R.id.vp_asi);
        ll_asi_freecontent = (LinearLayout) findViewById(R.id.ll_asi_freecontent);
        save = (Button) findViewById(R.id.btn_asi_save);
        tv_asi_content = (TextView) findViewById(R.id.tv_asi_content);
        tv_asi_username = (TextView) findViewById(R.id.tv_asi_username);
        tv_asi_address = (TextView) findViewById(R.id.tv_asi_address);
        tv_asi_time = (TextView) findViewById(R.id.tv_asi_time);
        tv_asi_usernameinfo = (TextView) findViewById(R.id.tv_asi_usernameinfo);
        allnums = (TextView) findViewById(R.id.tv_asi_allnums);
        poi = (TextView) findViewById(R.id.tv_asi_poi);
        iv_asi_logo = (RoundImageView) findViewById(R.id.iv_asi_logo);
        ll_asi_size = (LinearLayout) findViewById(R.id.ll_asi_size);
        layoutInflater = LayoutInflater.from(getApplicationContext());

        // Ordering is gated on StaticData.isLive. spaceBean is serialized as it is at click time,
        // so it is still null if the fetch has not finished parsing.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StaticData.isLive) {
                    Toast.makeText(SpaceInfoActivity.this, "请登录后再操作", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(SpaceInfoActivity.this, SpaceOrderActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putString("spaceId",spaceId);
                    bundle.putString("space_name",space_name);
                    bundle.putString("img_url", img_url);
                    bundle.putSerializable("spaceBean",spaceBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //根据之前存储的获取spaceId获取具体信息
        new Thread() {
            String str;
            @Override
            public void run() {
                try {
                    // spaceId is concatenated into the query string as it is, with no encoding.
                    str = HttpConnect.doGet("http://www.spaceshare.example/SpaceShareSystem/houseInfo.action?space_id=" + spaceId);
                    Gson gson = new Gson();
                    spaceBean = gson.fromJson(str, SpaceBean.class);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = str;
                    handlerInfo.sendMessage(message);
                    Log.e("--", "getSpaceInfo" + str);
                } catch (Exception e) {
                }
            }
        }.start();

    }

    private Button save;
    private TextView tv_asi_address;
    private TextView tv_asi_time;
    private TextView tv_asi_usernameinfo;
    /**
     * 处理单个空间详情数据UI交互的子线程结果
     */
    private Handler handlerInfo = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A reply that arrives after the user has left the page is dropped.
            if (msg.what == 1 && !isFinishing()) {
                // The image list is copied into an array sized from the same list;
                // initImageViewpager relies on it being set here.
                imgUrlArray = spaceBean.getImages().toArray(new String[spaceBean.getImages().size()]);
                //初始化标题栏名称以及用户名等文字数据
                titleName = UnicodeUtil.unicodeToString(spaceBean.getSpace_name());
                tv_asi_username.setText(UnicodeUtil.unicodeToString(spaceBean.getUsername()));
                tv_asi_content.setText(UnicodeUtil.unicodeToString(spaceBean.getIntroduction()));
                //初始化套餐大小和起价等信息
                initSizeInfo();
                initTitleBar();
                Glide.with(SpaceInfoActivity.this)
                        .load("http://www.spaceshare.example/SpaceShareSystem/" + spaceBean.getImage_url())
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher)
                        .crossFade()
                        .into(iv_asi_logo);
                tv_asi_usernameinfo.setText(UnicodeUtil.unicodeToString(spaceBean.getUsername()));
                tv_asi_time.setText(spaceBean.getTime());
                tv_asi_address.setText(UnicodeUtil.unicodeToString(spaceBean.getAddress()));
                initFreeRes();
                // Runs last because it needs imgUrlArray and also starts the carousel timer.
                initImageViewpager();
            }
            return false;
        }
    });

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.back_img);
        title = (TextView) findViewById(R.id.title_tv);
        title.setText(titleName);
        back.setVisibility(View.VISIBLE);
        // The back arrow is hidden by default in the title layout only as far as this call makes
        // it visible; tapping it closes the page.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化免费资源信息
     */
    private void initFreeRes() {
        // Builds two centred horizontal rows: four items on top and three below. Each row's icon
        // and label arrays are parallel and indexed by the same loop counter, so the loop bounds
        // must match their lengths.
        LinearLayout freeLayout1 = new LinearLayout(getApplicationContext());
        freeLayout1.setOrientation(LinearLayout.HORIZONTAL);
        freeLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] top = {
                R.mipmap.space_res1,
                R.mipmap.space_res2,
                R.mipmap.space_res3,
                R.mipmap.space_res4};
        String[] topString = {
                "休闲区",
                "免费WIFI",
                "免费酒水",
                "复印打印"};
        int[] bottom = {
                R.mipmap.space_res5,
                R.mipmap.space_res6,
                R.mipmap.space_res7};
        String[] bottomString = {
                "会议室",
                "电话间",
                "免费咖啡"};
        /**
         * 排序一排四个
         * */
        for (int i = 0; i < 4; i++) {
            LinearLayout ll = new LinearLayout(getApplicationContext());

            // Inflating with a null root discards the item root's XML layout parameters; the row
            // applies its own defaults when the item is added.
            ll = (LinearLayout) layoutInflater.inflate(R.layout.free_resource_item, null);
            ImageView iv = (ImageView) ll.findViewById(R.id.iv_fri_logo);
            TextView tv = (TextView) ll.findViewById(R.id.tv_fri_logoname);
            iv.setImageDrawable(getResources().getDrawable(top[i]));
            tv.setText(topString[i]);

            freeLayout1.addView(ll);
        }
        // params1 (full width, wrapped height) is shared by both rows when they are appended to
        // ll_asi_freecontent.
        ll_asi_freecontent.addView(freeLayout1, params1);

        LinearLayout freeLayout2 = new LinearLayout(getApplicationContext());
        freeLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
        freeLayout2.setOrientation(LinearLayout.HORIZONTAL);
        /**
         * 排序一排三个
         * */
        for (int i = 0; i < 3; i++) {
            LinearLayout ll = new LinearLayout(getApplicationContext());
            ll = (LinearLayout) layoutInflater.inflate(R.layout.free_resource_item, null);
            ImageView iv = (ImageView) ll.findViewById(R.id.iv_fri_logo);
            TextView tv = (TextView) ll.findViewById(R.id.tv_fri_logoname);
            iv.setImageDrawable(getResources().getDrawable(bottom[i]));
            tv.setText(bottomString[i]);
            freeLayout2.addView(ll);
        }
        ll_asi_freecontent.addView(freeLayout2, params1);
    }

    private int[] spaceSizesNum;
    private double[] spaceSizesPrice;

    /**
     * 初始化不同大小的空间信息并显示
     */
    private void initSizeInfo() {
        // Index i holds the room for i + 1 people. For example, i = 2 shows "3人独立办公室" with
        // three_num remaining and three_price.
        spaceSizesNum = new int[]{
                spaceBean.getOne_num(),
                spaceBean.getTwo_num(),
                spaceBean.getThree_num(),
                spaceBean.getFour_num(),
                spaceBean.getFive_num(),
                spaceBean.getSix_num()};
        // Prices are doubles, so string concatenation prints a whole price such as 1500 as
        // "1500.0".
        spaceSizesPrice = new double[]{
                spaceBean.getOne_price(),
                spaceBean.getTwo_price(),
                spaceBean.getThree_price(),
                spaceBean.getFour_price(),
                spaceBean.getFive_price(),
                spaceBean.getSix_price()};
        for (int i = 0; i < 6; i++) {
            new LinearLayout(getApplicationContext());
            LinearLayout layoutSize = (LinearLayout) layoutInflater.inflate(R.layout.space_size_item, null);
            TextView sizeTextView = (TextView) layoutSize.findViewById(R.id.tv_ssi_size1);
            TextView numTextView = (TextView) layoutSize.findViewById(R.id.tv_ssi_num);
            TextView priceTextView = (TextView) layoutSize.findViewById(R.id.tv_ssi_price);
            sizeTextView.setTextColor(Color.BLACK);
            numTextView.setTextColor(Color.BLACK);
            priceTextView.setTextColor(Color.BLACK);
            sizeTextView.setText((i + 1) + "人独立办公室");
            numTextView.setText("剩余" + spaceSizesNum[i] + "个");
            priceTextView.setText(spaceSizesPrice[i] + "／人／月");
            // Rows are appended in capacity order, so calling this again would add a second set of
            // six rows.
            ll_asi_size.addView(layoutSize);
        }
    }

    /**
     * 初始化viewpager图片轮播控件
     */
    private void initImageViewpager() {
        // allnums shows "/N" next to poi's current number; with four images this reads like "1/4".
        allnums.setText("/" + imgUrlArray.length);
        mImageViews = new ImageView[imgUrlArray.length];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(SpaceInfoActivity.this);
            mImageViews[i] = imageView;
            Glide.with(SpaceInfoActivity.this)
                    .load("http://www.spaceshare.example/SpaceShareSystem/" + imgUrlArray[i])
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(imageView);
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(SpaceInfoActivity.this);
        // Starting at length × 100 leaves room to swipe backwards at once, and the remainder is 0,
        // so the first image shows. For example, four images give position 400, and 400 % 4 = 0.
        // The listener is registered first so this jump reaches onPageSelected.
        viewPager.setCurrentItem(mImageViews.length * 100);
        // Queues the first automatic advance five seconds after the images are set up.
        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
    }


    @Override
    protected void onDestroy() {
        // Clearing every message of the carousel handler, including the delayed update it reposts
        // to itself, ends the loop before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 显示当前图片的序号
     */
    private void showImageIndex(int selectItems) {
        // The index is zero-based, so 1 is added for display.
        poi.setText((selectItems + 1) + "");
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

        // The cases match ViewPager's scroll states: 1 dragging, 2 settling, 0 idle. Dragging
        // sends MSG_KEEP_SILENT, whose handling can drop the queued advance, and reaching idle
        // queues a fresh one.
        switch (arg0) {
            case 1:// 手势滑动，空转状态
                handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                break;
            case 2:// 界面切换中（已经放开手指了）
                break;
            case 0:// 滑动结束，即切换完毕或者加载完毕
                // 开始下次计时

                handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // The raw pager position is sent, not the image index, because ImageHandler increments it
        // and passes it straight back to setCurrentItem.
        handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, arg0, 0));
        // The remainder maps the position to an image. For example, position 401 with four images
        // gives 1, and "2" is shown.
        showImageIndex(arg0 % mImageViews.length);
    }

    /**
     * 轮播图片的线程处理Handler.
     */
    private class ImageHandler extends Handler {

        /**
         * 请求更新显示的View。
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 请求暂停轮播。
         */
        protected static final int MSG_KEEP_SILENT = 2;
        /**
         * 请求恢复轮播。
         */
        protected static final int MSG_BREAK_SILENT = 3;
        /**
         * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
         * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
         * 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
         */
        protected static final int MSG_PAGE_CHANGED = 4;

        //轮播间隔时间
        protected static final long MSG_DELAY = 5000;

        //使用弱引用避免Handler泄露.这里的泛型参数可以不是Activity，也可以是Fragment等
        private WeakReference<SpaceInfoActivity> weakReference;
        /**
         * Holds a pager position, not an image index; it grows by one on each advance and is
         * overwritten by MSG_PAGE_CHANGED.
         */
        private int currentItem = 0;

        /**
         * The activity is held weakly, but this inner class still holds it too; onDestroy removes
         * the delayed carousel messages so that they do not keep a finished activity alive.
         */
        protected ImageHandler(WeakReference<SpaceInfoActivity> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already have been collected, in which case no UI is touched.
            SpaceInfoActivity activity = weakReference.get();
            if (activity == null) {
                //Activity已经回收，无需再处理UI了
                return;
            }
            //检查消息队列并移除未发的消息，这主要是避免在复杂环境下消息出现重复等问题。
            if (handler.hasMessages(ImageHandler.MSG_UPDATE_IMAGE)) {
                if (isStart) {
                    isStart = false;
                    Log.e("--", "receive message true" + msg.what);
                } else {
                    activity.handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
                    Log.e("--", "receive message false" + msg.what);
                }
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // The page after currentItem is selected; that selection fires onPageSelected,
                    // which sends the same value back through MSG_PAGE_CHANGED.
                    currentItem++;
                    activity.viewPager.setCurrentItem(currentItem);
                    //准备下次播放
                    activity.handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                // Resumes play by queuing a single delayed advance.
                case MSG_BREAK_SILENT:
                    activity.handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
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
            // The page count is effectively endless, and each position maps to an image by
            // position % mImageViews.length, which gives the looping carousel. That modulo needs
            // at least one image, so a space without images has no pages.
            return mImageViews.length == 0 ? 0 : Integer.MAX_VALUE;
        }


        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == o;
        }

        /**
         * Views are never detached, so each ImageView stays inside the pager once it has been
         * added.
         */
        @Override
        public void destroyItem(View container, int position,
                                Object object) {
        }


        @Override
        public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
            // An ImageView that already has a parent makes addView throw an IllegalStateException.
            // The exception is swallowed and the view is still returned, so the same view serves
            // again.
            try {
                ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);//添加页卡

            } catch (Exception e) {
            }
            // The position is mapped to its image view. For example, position 402 with four images
            // returns mImageViews[2].
            return mImageViews[position % mImageViews.length];
        }

    }
}
