/*
 * Shows a refreshable, paged list of experts for the chosen city, topped by a header with an
 * auto-rotating image carousel and category shortcuts. initViews starts the background requests:
 * getCityJson fills the city choices, and initData resets paging and calls loadData. loadData's
 * worker thread fetches one page and posts it to handlerLoadData, tagged with the offset and city
 * position it asked for. handlerLoadData drops outdated replies, gathers pages in tempList and
 * copies them into list, the list given to the adapter. The carousel is built once its own request
 * succeeds; it is then driven by ImageHandler messages, which onDestroyView clears.
 */
package com.dalvodor.combapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.MoreProfessionTypesActivity;
import com.dalvodor.combapp.activity.MyTopicManagerActivity;
import com.dalvodor.combapp.activity.ProfessionSelectTypeInfoActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SearchTopsActivity;
import com.dalvodor.combapp.adapter.ProfessionHomeListAdapter;
import com.dalvodor.combapp.entity.CityInfoBean;
import com.dalvodor.combapp.entity.ProfessionBean;
import com.dalvodor.combapp.ui.DialogSelect;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProfessionalFragment extends BaseFragment implements XListView.IXListViewListener,ViewPager.OnPageChangeListener {
	private static final String TAG = "ProfessionalFragment";
	private static final String PROINFO_URL = "http://www.server.example/SpaceShareSystem/queryForExpert.action";
	private static final String GETCITY_URL ="http://www.server.example/SpaceShareSystem/findCityAll.action";
	private Activity mActivity;
	/**
	 * Page size sent as maxResult and the step by which loadDataIndex moves; being static it is
	 * shared by all instances and is set to 5 in initViews.
	 */
	private static int LOAD_COUNTS;
	private ArrayList<CityInfoBean> cityInfoBeans = new ArrayList<CityInfoBean>();
	/**
	 * Offset of the most recently requested page, sent as firstResult; 0 means the first page.
	 */
	private int loadDataIndex;
	private LinearLayout ll_fph_addressselect,ll_fph_select01,ll_fph_select02,ll_fph_select03,
	ll_fph001,ll_pih_more,ll_pih_001,ll_pih_002,ll_pih_003;
	private TextView title, city,tv_pih_title;
	/**
	 * Static, so the chosen city index is shared across instances and kept when the fragment is
	 * recreated; it also tags each page request so that replies for another city are dropped.
	 */
	private static int cityPos=0;
	private DialogSelect dialog;
	private RelativeLayout ll_fph1;
	private static String cityName="";
	private String[] cityStrings;
	// 刷新资源数据的Listview以及adapter
	private XListView listView1;
	private ProfessionHomeListAdapter adapter1;
	/**
	 * list is the collection handed to the adapter; tempList holds every page received since the
	 * last reset.
	 */
	private ArrayList<ProfessionBean> list = new ArrayList<ProfessionBean>();
	private ArrayList<ProfessionBean> tempList = new ArrayList<ProfessionBean>();
	/**
	 * Loading dialog shared by overlapping requests: loadData creates it only when null, and
	 * handlerLoadData dismisses and nulls it when a reply is kept.
	 */
	private Dialog dialog1;
	private LayoutInflater layoutInflater;
	// 首页广告图片
	private ImageView[] mImageViews;
	// 图片地址
	private String[] imgUrlArray;
	private ImageView[] tips;
	/**
	 * Carousel timer, created with the fragment; it drives viewPager, and its messages are removed
	 * in onDestroyView.
	 */
	private ImageHandler handler = new ImageHandler();
	/**
	 * Cleared by ImageHandler the first time it finds an advance already queued; after that,
	 * queued advances are removed instead.
	 */
	public boolean isStart = true;
	private ViewGroup group;
	private ViewPager viewPager;
	/**
	 * Category names passed to ProfessionSelectTypeInfoActivity; the three header shortcuts open
	 * it at indices 0, 1 and 2.
	 */
	private String[] mStrings = { "理财", "健身", "摄影" };
	/**
	 * Carousel titles, filled in initViews in the same order as the images, so one index selects
	 * both.
	 */
	private ArrayList<String> titles = new ArrayList<String>();

	public static ProfessionalFragment newInstance() {
		ProfessionalFragment professionalFragment = new ProfessionalFragment();
		return professionalFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_professional_home, container, false);
		return view;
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

	private void initTitleBar(View view){
		title = (TextView) view.findViewById(R.id.title_tv2);
		city = (TextView) view.findViewById(R.id.left_tv2);
		// Starts with the value stored under select_city; onResume reads it again each time the
		// fragment returns.
		city.setText(StaticData.getSPData(mActivity, "select_city"));
		ll_fph_addressselect = (LinearLayout)view.findViewById(R.id.ll_fph_addressselect);
		ImageView right = (ImageView) view.findViewById(R.id.right_img2);

		title.setText("行家");
		ll_fph_addressselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeCity();
			}
		});
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // The right icon toggles ll_fph1 between shown and gone.
				 if(ll_fph1.getVisibility()==View.VISIBLE){
					 ll_fph1.setVisibility(View.GONE);
				 }else{
					 ll_fph1.setVisibility(View.VISIBLE);
				 }
			}
		});
	}
	private void changeCity(){
		// Opens a picker over cityStrings with the current cityPos preselected; choosing a city
		// stores it and reloads from the first page.
		dialog = new DialogSelect(mActivity, R.style.dialog_select,
				new DialogSelect.LeaveDialogListener() {

					@Override
					public void onClick(View view) {
						int id = view.getId();
						// The clicked view's id is used as the index into cityStrings, so the
						// dialog must give its options ids 0 to n-1 in the same order as the city
						// list.
						cityName = cityStrings[id];
						cityPos = id;
						city.setText(cityStrings[cityPos]);
						// initData clears both lists before its request returns, so notifying
						// right after empties the shown list at once; the new page arrives later
						// through handlerLoadData.
						initData();
						adapter1.notifyDataSetChanged();
						dialog.cancel();
					}
				}, "选择城市", cityStrings, cityPos);
		dialog.show();
	}
	private void initViews(View view) {
		// Paging starts over on each new view: page size 5, offset 0.
		LOAD_COUNTS = 5;
		loadDataIndex = 0;
		ll_fph1 = (RelativeLayout)view.findViewById(R.id.ll_fph1);
		ll_fph_select01 = (LinearLayout)view.findViewById(R.id.ll_fph_select01);
		ll_fph_select03= (LinearLayout)view.findViewById(R.id.ll_fph_select03);
		ll_fph001= (LinearLayout)view.findViewById(R.id.ll_fph001);
		layoutInflater = LayoutInflater.from(mActivity);
		listView1 = (XListView) view.findViewById(R.id.list_fph);
		// Fresh lists are made before the adapter below is built on list.
		list = new ArrayList<ProfessionBean>();
		tempList = new ArrayList<ProfessionBean>();
		initTitleBar(view);
		getCityJson();
		// Starts the first page request on a worker thread; the result comes back as a message to
		// handlerLoadData.
		initData();
		// 加载轮播图标题
		for(int i=0;i<StaticData.professionImage.size();i++){
			titles.add(UnicodeUtil.unicodeToString(StaticData.professionImage.get(i).getTitle()));
		}

		LinearLayout professionlistHeader = (LinearLayout) layoutInflater.inflate(R.layout.profession_info_header, null);
		ll_pih_more  = (LinearLayout) professionlistHeader.findViewById(R.id.ll_pih_more);
		ll_pih_001 = (LinearLayout) professionlistHeader.findViewById(R.id.ll_pih_001);
		ll_pih_002 = (LinearLayout) professionlistHeader.findViewById(R.id.ll_pih_002);
		ll_pih_003 = (LinearLayout) professionlistHeader.findViewById(R.id.ll_pih_003);
		group = (ViewGroup) professionlistHeader.findViewById(R.id.vg_pih);
		viewPager = (ViewPager) professionlistHeader.findViewById(R.id.vp_pih);
		tv_pih_title = (TextView) professionlistHeader.findViewById(R.id.tv_pih_title);


		// The reply body is not read here; success only sends 1111, and handlerLoadData then
		// builds the carousel from StaticData.professionImage. The 1112 sent on failure has no
		// case in handlerLoadData, so after a failed request the carousel is not built.
		new Thread() {
			@Override
			public void run() {
				Message message =new Message();
				try {
					String url = "http://www.server.example/SpaceShareSystem/getExpertRollPic.action?firstResult=0&maxResult=5";
					HttpConnect.doGet(url);
					message.what=1111;
					handlerLoadData.sendMessage(message);
				} catch (Exception e) {
					message.what=1112;
					handlerLoadData.sendMessage(message);
				}
			}
		}.start();

		adapter1 = new ProfessionHomeListAdapter(mActivity, list);
		listView1.setPullLoadEnable(true);
		listView1.setAdapter(adapter1);
		// The header holding the carousel and the shortcuts is added as the list's header view, so
		// it scrolls with the list.
		listView1.addHeaderView(professionlistHeader);
		listView1.setXListViewListener(this);
		listView1.setFocusable(false);

		ll_pih_001.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent  =new Intent(mActivity,ProfessionSelectTypeInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("rctvStrs", mStrings);
				bundle.putInt("rctvPoi", 0);
				bundle.putString("title", "分类");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_pih_002.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent  =new Intent(mActivity,ProfessionSelectTypeInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("rctvStrs", mStrings);
				bundle.putInt("rctvPoi", 1);
				bundle.putString("title", "分类");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_pih_003.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent  =new Intent(mActivity,ProfessionSelectTypeInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("rctvStrs", mStrings);
				bundle.putInt("rctvPoi", 2);
				bundle.putString("title", "分类");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_pih_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mActivity,MoreProfessionTypesActivity.class));
			}
		});
		// Search and topic management need StaticData.isLive to be true; otherwise only a toast is
		// shown.
		ll_fph_select01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StaticData.isLive){
					Toast.makeText(mActivity, "请登录后再操作", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(mActivity, SearchTopsActivity.class);
					startActivity(intent);
				}

			}
		});
		ll_fph_select03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StaticData.isLive){
					Toast.makeText(mActivity, "请登录后再操作", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(mActivity, MyTopicManagerActivity.class);
					startActivity(intent);
				}
			}
		});
		ll_fph001.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
	/**
	 * Both indicators are stopped because the same reply handler serves refreshes and load-more
	 * requests.
	 */
	private void onLoadFinish() {
		listView1.stopRefresh();
		listView1.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// initData clears tempList and list again, so a full refresh always restarts at offset 0
		// for the current city.
		tempList = new ArrayList<ProfessionBean>();
		list.clear();
		initData();
		adapter1.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// Example: after the first page, the offset moves from 0 to 5 and the request asks for
		// firstResult=5&maxResult=5; if that page comes back empty or fails, handlerLoadData moves
		// it back to 0.
		loadDataIndex += LOAD_COUNTS;
		loadData();
	}

	// 设置成员变量的初始值
	private void initData() {
		// Resets paging and empties both lists, then requests the first page for the current
		// cityPos.
		loadDataIndex = 0;
		tempList.clear();
		list.clear();
		loadData();
	}

	/**
	 * Receives page results (1 for data, 2 for empty or failed) and the carousel signal 1111.
	 * Example of the staleness check: a load-more sent with arg1 5, whose reply comes after a
	 * refresh has reset loadDataIndex to 0, has 5 != 0 and is ignored.
	 */
	private Handler handlerLoadData = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A page asked for before a refresh, a load-more or another city was chosen is dropped.
			if ((msg.what == 1 || msg.what == 2) && (msg.arg1 != loadDataIndex || msg.arg2 != cityPos)) {
				return false;
			}
			switch (msg.what) {
			case 1:
				// Results accumulate in tempList across load-more calls; list is then replaced with
				// the whole tempList, so each page adds to what is already shown.
				if (msg.arg1 == 0) {
					tempList.clear();
				}
				// msg.obj is the list Gson built in loadData for this page.
				tempList.addAll((ArrayList<ProfessionBean>) msg.obj);
				Log.e("--", tempList.size() + "templistsize");
				// list is emptied and refilled in place rather than reassigned, so it stays the
				// same object that was given to the adapter.
				list.removeAll(list);
				list.addAll(0, tempList);
				adapter1.notifyDataSetChanged();
				Log.e("--", list.size() + "afterlistsize");
				onLoadFinish();
				if (dialog1 != null) {
					dialog1.dismiss();
					dialog1 = null;
				}
				break;
			case 2:
				Log.e("--", "no more");
				// The page not got is asked again on the next load-more.
				if (loadDataIndex > 0) {
					loadDataIndex -= LOAD_COUNTS;
				}
				onLoadFinish();
				if (dialog1 != null) {
					dialog1.dismiss();
					dialog1 = null;
				}
				break;
			case 1111:
				// A view already destroyed gets no carousel, whose timer nothing would stop.
				if (getView() != null) {
					initImageViewpager();
				}
				break;
			}
			return false;
		}
	});

	private void loadData() {
		// A request already in progress keeps its dialog, so only one is shown however many loads
		// overlap.
		if (dialog1 == null) {
			dialog1 = LoadingDialog.createLoadingDialog(mActivity, "正在加载",
					false);
			dialog1.show();
		}
		// The offset and city position are copied now, so the reply carries the values of this
		// request; the handler compares them with the current ones.
		final int first = loadDataIndex;
		final int pos = cityPos;
		new Thread() {
			@Override
			public void run() {
				try {
					// The city sent is the text currently shown in the title bar, encoded with
					// UnicodeUtil.stringToUnicode and read inside the worker thread.
					String url = PROINFO_URL+"?firstResult="+first+"&maxResult="+LOAD_COUNTS+"&city="+UnicodeUtil.stringToUnicode(city.getText().toString());
					String str = HttpConnect.doGet(url);
					// A body of exactly [] means no more results; any other body is parsed as a
					// JSON array of ProfessionBean.
					if (str.equals("[]")) {
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = first;
						msg.arg2 = pos;
						handlerLoadData.sendMessage(msg);
					} else {
						Gson gson = new Gson();
						Type listType = new TypeToken<List<ProfessionBean>>(){}.getType(); 
						Log.e("nimabi", "str::"+str);
						ArrayList<ProfessionBean>  page=gson.fromJson(str, listType);
						Log.e("--", "hehe" + page.size());
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = first;
						msg.arg2 = pos;
						msg.obj = page;
						handlerLoadData.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = first;
					msg.arg2 = pos;
					handlerLoadData.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Fetches the city list on a worker thread and keeps it in cityInfoBeans. It copies the list
	 * into a new StaticData.cityInfoBeans list and builds cityStrings with one name per city, in
	 * the same order.
	 */
	private void getCityJson() {
		new Thread() {
			String str = "";

			@Override
			public void run() {
				try {
					str = HttpConnect.doGet(GETCITY_URL);
					Log.e("--", "getCity" + str);
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<CityInfoBean>>() {
					}.getType();

					cityInfoBeans = gson.fromJson(str, listType);
					StaticData.cityInfoBeans = new ArrayList<CityInfoBean>();
					for(CityInfoBean cb:cityInfoBeans){
						StaticData.cityInfoBeans.add(cb);
					}
					// cityStrings is filled only after the city request succeeds; until then, or
					// if it fails, it stays null.
					cityStrings = new String[cityInfoBeans.size()];
					for (int i = 0; i < cityInfoBeans.size(); i++) {
						cityStrings[i] = cityInfoBeans.get(i).getCity();
					}
					// With an empty city list this get(0) throws and is caught, but cityStrings
					// has already been set to an empty array by then.
					Log.e("--", cityInfoBeans.get(0).getCity());
				} catch (Exception e) {
					Log.e("--", "home error");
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
	/**
	 * Builds the carousel from StaticData.professionImage: one indicator dot and one Glide-loaded
	 * ImageView per image. Each URL is the server base path plus the entry's image_url.
	 */
	private void initImageViewpager() {
		ArrayList<String> imgUrlArrayTemp = new ArrayList<String>();
		for(int i=0;i<StaticData.professionImage.size();i++){
			imgUrlArrayTemp.add("http://www.server.example/SpaceShareSystem/"+StaticData.professionImage.get(i).getImage_url());
		}

		imgUrlArray = imgUrlArrayTemp.toArray(new String[imgUrlArrayTemp.size()]);
		tips = new ImageView[imgUrlArray.length];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(mActivity);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			// Only the first dot starts focused, matching the first image shown.
			if (i == 0) {
				tips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
			}
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams1.leftMargin = 5;
			layoutParams1.rightMargin = 5;
			group.addView(imageView, layoutParams1);
		}

		mImageViews = new ImageView[imgUrlArray.length];

		for (int i = 0; i < mImageViews.length; i++) {
			ImageView iv = new ImageView(mActivity);
			mImageViews[i] = iv;
			Glide.with(mActivity).load("" + imgUrlArray[i])
					.centerCrop()
					.placeholder(R.mipmap.ic_launcher)
					.crossFade()
					.into(iv);
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(this);
		// Starting far from position 0 lets the user swipe backwards; with 3 images it starts at
		// item 300, and 300 % 3 = 0 shows the first image.
		viewPager.setCurrentItem(mImageViews.length * 100);
		// Queues the first automatic advance, 5000 ms later.
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
				ImageHandler.MSG_DELAY);
	}

	/**
	 * Presents the few images as an almost endless row: getCount is Integer.MAX_VALUE, and every
	 * position maps to mImageViews[position % length].
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Nothing is removed here, so each ImageView stays attached to the pager once it has been
		 * added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(final View container,
				final int position) {
			// The same ImageView serves every position with the same remainder. addView on a view
			// that already has a parent throws IllegalStateException; this catch swallows it, and
			// the view is still returned below.
			try {
				((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);

			} catch (Exception e) {
			}
			try {

				return mImageViews[position % mImageViews.length];
			} catch (Exception e) {
				return 0;
			}
		}
	}

	/**
	 * ViewPager 滑动事件监听
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Coming to rest queues the next automatic advance after MSG_DELAY. Starting a drag sends
		// MSG_KEEP_SILENT, which does nothing in its own case but lets ImageHandler drop any
		// queued advance.
		switch (arg0) {
		case ViewPager.SCROLL_STATE_IDLE:
			handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
					ImageHandler.MSG_DELAY);
			break;

		case ViewPager.SCROLL_STATE_DRAGGING:

			handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the position within the pager's huge range. It is sent to ImageHandler so the
		// timer continues from the page actually shown, and its remainder picks the dot and the
		// title.
		handler.sendMessage(Message.obtain(handler,
				ImageHandler.MSG_PAGE_CHANGED, arg0, 0));
		setImageBackground(arg0 % mImageViews.length);
	}

	/**
	 * selectItems must be in 0..tips.length-1; tips and titles are both built from
	 * StaticData.professionImage in the same order.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
			}
		}
		tv_pih_title.setText(""+titles.get(selectItems));
	}
	/**
	 * 自定义Handler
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
		 * 则应该播放的是第一页，如果继续按照原来的第二页播放，则导致从末页再滑动到第一页时，
		 * 会出现跳页的现象。
		 */
		protected static final int MSG_PAGE_CHANGED = 4;
		// 轮播间隔时间
		protected static final long MSG_DELAY = 5000;
		private WeakReference<MainActivity> weakReference;
		private int currentItem = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Whenever a message arrives while an advance is already queued, all queued advances
			// are removed, except the first time, when only isStart is cleared; handling
			// MSG_UPDATE_IMAGE then queues one new advance.
			if (handler.hasMessages(ImageHandler.MSG_UPDATE_IMAGE)) {
				if (isStart) {
					isStart = false;
					Log.e("--", "receive message true" + msg.what);
				} else {
					handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
					Log.e("--", "receive message false" + msg.what);
				}
			}
			switch (msg.what) {

			case MSG_UPDATE_IMAGE:
				// Advances from the last recorded page, which MSG_PAGE_CHANGED keeps in step with
				// swipes, and schedules the next advance.
				currentItem++;
				viewPager.setCurrentItem(currentItem);
				handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
						ImageHandler.MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				break;
			case MSG_BREAK_SILENT:
				handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
						ImageHandler.MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The carousel posts itself again every MSG_DELAY; a new view starts it anew.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		// Picks up a city stored under select_city while the fragment was away; cityPos is not
		// changed here.
		city.setText(StaticData.getSPData(mActivity, "select_city"));
		super.onResume();
	}
}
