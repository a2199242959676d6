/*
 * Shows spaces for the selected city in a pull-to-refresh list, with an image carousel as the list
 * header and a pop-up menu of shortcuts. Pages of LOAD_COUNTS items are requested by offset on
 * background threads. Each thread posts one Message, and the handler merges it into list on the UI
 * thread. The city list is fetched once, when the views are built, and feeds the city picker, and
 * picking a city reloads from offset 0. The carousel is built once from StaticData.spaceImage when
 * the views are created.
 */
package com.dalvodor.combapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.dalvodor.combapp.activity.MyReleaseActivity;
import com.dalvodor.combapp.activity.MySpaceOrderActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.ReleaseSpaceActivity;
import com.dalvodor.combapp.adapter.SpaceHomeListAdapter;
import com.dalvodor.combapp.entity.CityInfoBean;
import com.dalvodor.combapp.entity.SpaceBean;
import com.dalvodor.combapp.ui.DialogSelect;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.util.ArrayList;

/**
 * 空间首页：所选城市的空间列表，上方为空间轮播图
 */
public class SpaceHomeFragment extends BaseFragment implements XListView.IXListViewListener, ViewPager.OnPageChangeListener {
	private static final String TAG = "SpaceHomeFragment";
	private static final String SPACE_URL = "http://www.server.example/SpaceShareSystem/space.action";
	private static final String GETCITY_URL = "http://www.server.example/SpaceShareSystem/findCityAll.action";
	/**
	 * Page size, and also the step added to loadDataIndex on each load-more.
	 */
	private static int LOAD_COUNTS = 10;
	private Activity mActivity;
	private TextView city;
	private RelativeLayout ll_fsh1;
	private XListView listView;
	private SpaceHomeListAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed only in the handler, on the UI thread.
	 */
	private ArrayList<SpaceBean> list = new ArrayList<SpaceBean>();
	private ArrayList<CityInfoBean> cityInfoBeans = new ArrayList<CityInfoBean>();
	/**
	 * Empty until the city list arrives, so a picker opened earlier has nothing to choose from.
	 */
	private String[] cityStrings = new String[0];
	/**
	 * Index of the current city in cityStrings. It is set by the picker, and again when the city
	 * list arrives and a name matches the shown city.
	 */
	private int cityPos = 0;
	/**
	 * Offset of the next page request; 0 means the first page.
	 */
	private int loadDataIndex = 0;
	private DialogSelect dialog;
	// 轮播图
	private ViewPager viewPager;
	private ViewGroup group;
	private TextView tv_sih_title;
	/**
	 * One indicator dot per slide, kept in the same order as mImageViews.
	 */
	private ImageView[] tips;
	private ImageView[] mImageViews;

	public static SpaceHomeFragment newInstance() {
		return new SpaceHomeFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_space_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		((TextView) view.findViewById(R.id.title_tv1)).setText("空间");
		city = (TextView) view.findViewById(R.id.left_tv1);
		// The saved city name becomes the city filter that loadData sends.
		city.setText(StaticData.getSPData(mActivity, "select_city"));
		ll_fsh1 = (RelativeLayout) view.findViewById(R.id.ll_fsh1);
		view.findViewById(R.id.ll_fsh_addressselect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCity();
			}
		});
		view.findViewById(R.id.right_tv1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shortcut menu button toggles the overlay between shown and gone.
				ll_fsh1.setVisibility(ll_fsh1.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		ll_fsh1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the overlay outside the menu closes it.
				ll_fsh1.setVisibility(View.GONE);
			}
		});
		// 菜单本身可点击，点在菜单上不会关闭菜单
		view.findViewById(R.id.ll_fsh001).setOnClickListener(null);
		view.findViewById(R.id.ll_fsh_select01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passes whatever cities have arrived so far; if the fetch has not finished, the
				// list is still empty.
				bundle.putSerializable("citys", cityInfoBeans);
				open(ReleaseSpaceActivity.class, bundle);
			}
		});
		view.findViewById(R.id.ll_fsh_select02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(MySpaceOrderActivity.class, null);
			}
		});
		view.findViewById(R.id.ll_fsh_select03).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(MyReleaseActivity.class, null);
			}
		});

		View header = LayoutInflater.from(mActivity).inflate(R.layout.space_info_header, null);
		viewPager = (ViewPager) header.findViewById(R.id.vp_sih);
		group = (ViewGroup) header.findViewById(R.id.vg_sih);
		tv_sih_title = (TextView) header.findViewById(R.id.tv_sih_title);
		listView = (XListView) view.findViewById(R.id.list_fsh);
		listView.addHeaderView(header);
		adapter = new SpaceHomeListAdapter(mActivity, list);
		listView.setAdapter(adapter);
		// Enables pull-up loading, which calls onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setFocusable(false);
		// The carousel is built synchronously from cached data, while the city list is fetched in
		// the background.
		initImageViewpager();
		getCityJson();
	}

	// 快捷入口都需要登录
	private void open(Class<?> cls, Bundle bundle) {
		// The menu closes before the login check, so it hides even when the action is refused.
		ll_fsh1.setVisibility(View.GONE);
		if (!StaticData.isLive) {
			Toast.makeText(mActivity, "请登录后再操作", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(mActivity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	private void changeCity() {
		dialog = new DialogSelect(mActivity, R.style.dialog_select,
				new DialogSelect.LeaveDialogListener() {
					@Override
					public void onClick(View view) {
						// The clicked view's id is used directly as the index into cityStrings.
						cityPos = view.getId();
						city.setText(cityStrings[cityPos]);
						// Changing city restarts at offset 0, and the first reply clears the old
						// city's items.
						initData();
						dialog.cancel();
					}
				}, "选择城市", cityStrings, cityPos);
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 回到此页时重新加载，刚发布的空间也能看到
		initData();
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		// Example: after two load-mores the offset is 20, so the request asks for items from 20
		// with a maximum of 10.
		loadDataIndex += LOAD_COUNTS;
		loadData();
	}

	private void initData() {
		// Only resets the offset; list itself is cleared when a reply with arg1 0 arrives.
		loadDataIndex = 0;
		loadData();
	}

	private void loadData() {
		// The offset is captured, so the reply reports which page it answers even if loadDataIndex
		// changes meanwhile.
		final int first = loadDataIndex;
		// The city text goes through UnicodeUtil.stringToUnicode before being appended to the
		// query.
		final String url = SPACE_URL + "?firstResult=" + first + "&maxResult=" + LOAD_COUNTS
				+ "&city=" + UnicodeUtil.stringToUnicode(city.getText().toString());
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String str = HttpConnect.doGet(url);
					ArrayList<SpaceBean> page = new Gson().fromJson(str,
							new TypeToken<ArrayList<SpaceBean>>() {}.getType());
					// A null parse result takes the failure path, so the handler never adds a null
					// page.
					msg.what = page == null ? 2 : 1;
					msg.arg1 = first;
					msg.obj = page;
				} catch (Exception e) {
					msg.what = 2;
				}
				// One message per request, so the refresh and load-more indicators are always
				// stopped.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void getCityJson() {
		new Thread() {
			@Override
			public void run() {
				try {
					String str = HttpConnect.doGet(GETCITY_URL);
					ArrayList<CityInfoBean> cities = new Gson().fromJson(str,
							new TypeToken<ArrayList<CityInfoBean>>() {}.getType());
					// If the parse gives null or the request throws, nothing is posted and the
					// picker keeps its previous choices.
					if (cities != null) {
						handler.sendMessage(Message.obtain(handler, 3, cities));
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * what 1 carries a page (with its offset in arg1), what 2 means the page failed, and what 3
	 * carries the city list.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 第一页替换列表，之后的页追加
				if (msg.arg1 == 0) {
					list.clear();
				}
				// Example: a reply with arg1 0 and 10 items replaces the list; a reply with arg1
				// 10 appends, giving 20.
				list.addAll((ArrayList<SpaceBean>) msg.obj);
				adapter.notifyDataSetChanged();
				onLoadFinish();
				break;
			case 2:
				onLoadFinish();
				break;
			case 3:
				// If no city name matches the shown text, cityPos keeps its previous value.
				cityInfoBeans = (ArrayList<CityInfoBean>) msg.obj;
				cityStrings = new String[cityInfoBeans.size()];
				for (int i = 0; i < cityInfoBeans.size(); i++) {
					cityStrings[i] = cityInfoBeans.get(i).getCity();
					if (cityStrings[i].equals(city.getText().toString())) {
						cityPos = i;
					}
				}
				break;
			}
		}
	};

	/**
	 * Stops both indicators, because it is not tracked which one started the load.
	 */
	private void onLoadFinish() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Builds one dot and one image per cached slide. Glide loads each image from the server path
	 * plus image_url, with the launcher icon as placeholder.
	 */
	private void initImageViewpager() {
		int count = StaticData.spaceImage.size();
		tips = new ImageView[count];
		mImageViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			tips[i] = new ImageView(mActivity);
			// Dots are 10 by 10 with 5 on each side; LayoutParams sizes are pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.leftMargin = 5;
			params.rightMargin = 5;
			group.addView(tips[i], params);
			mImageViews[i] = new ImageView(mActivity);
			mImageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(mActivity)
					.load("http://www.server.example/SpaceShareSystem/" + StaticData.spaceImage.get(i).getImage_url())
					.centerCrop()
					.placeholder(R.mipmap.ic_launcher)
					.crossFade()
					.into(mImageViews[i]);
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(this);
		// With no slides, nothing is selected and the title stays unset, because onPageSelected
		// would index an empty list.
		if (count > 0) {
			onPageSelected(0);
		}
	}

	/**
	 * Serves the prebuilt views. instantiateItem returns the view itself as the page key, so
	 * isViewFromObject compares by identity.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImageViews[position]);
			return mImageViews[position];
		}

		/**
		 * The view is removed from the pager but kept in mImageViews, so it can be added again
		 * later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Highlights the dot at position and shows that slide's title after
	 * UnicodeUtil.unicodeToString.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tips.length; i++) {
			tips[i].setBackgroundResource(i == position ? R.mipmap.page_indicator_focused
					: R.mipmap.page_indicator_unfocused);
		}
		tv_sih_title.setText(UnicodeUtil.unicodeToString(StaticData.spaceImage.get(position).getTitle()));
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}
