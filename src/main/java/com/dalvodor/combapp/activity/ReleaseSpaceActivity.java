/*
 * Collects the details of a new space and passes them on as a SpaceBean to UploadSpaceImgActivity.
 * The details are name, real name, city, address, description and six price and quantity pairs.
 * The city picker lists the city names from the CityInfoBean list the caller must pass as the
 * "citys" extra. On submit every numeric field is parsed, and if any parse fails no screen is
 * opened and a toast asks for complete input. Otherwise the next screen is started and this form
 * closes.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.entity.CityInfoBean;
import com.dalvodor.combapp.entity.SpaceBean;
import com.dalvodor.combapp.ui.DialogSelect;

import java.util.ArrayList;

/**
 * 发布空间界面
 */
public class ReleaseSpaceActivity extends Activity {
	//空间名称
	private EditText et_ars_spacename;
	//真实名称
	private EditText et_ars_truename;
	//所在城市
	private TextView tv_ars_city;
	//城市列表
	private DialogSelect dialog;
	/**
	 * Static, so the last chosen city index and name outlive this activity, and the picker opens
	 * on that index the next time any instance shows it.
	 */
	private static int tablePos = 0;
	private static String tableName = "";
	/**
	 * City names in the same order as cityInfoBeans, so an index into one matches the other.
	 */
	private String tableStrings[];
	//地址
	private EditText et_ars_address;
	//空间介绍
	private EditText et_ars_content;
	//费用与数量
	private EditText et_ars_priceone, et_ars_numsone;
	private EditText et_ars_pricetwo, et_ars_numstwo;
	private EditText et_ars_pricethree, et_ars_numsthree;
	private EditText et_ars_pricefour, et_ars_numsfour;
	private EditText et_ars_pricefive, et_ars_numsfive;
	private EditText et_ars_pricesix, et_ars_numssix;
	//空间对象
	private SpaceBean spaceBean;
	private ArrayList<CityInfoBean> cityInfoBeans = new ArrayList<CityInfoBean>();
	//提交按钮
	private Button btn_ars_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_space);

		tv_ars_city = (TextView)findViewById(R.id.tv_ars_city);
		btn_ars_commit = (Button)findViewById(R.id.btn_ars_commit);
		et_ars_spacename = (EditText)findViewById(R.id.et_ars_spacename);
		et_ars_truename = (EditText)findViewById(R.id.et_ars_truename);
		et_ars_address = (EditText)findViewById(R.id.et_ars_address);
		et_ars_priceone = (EditText)findViewById(R.id.et_ars_priceone);
		et_ars_numsone = (EditText)findViewById(R.id.et_ars_numsone);
		et_ars_pricetwo = (EditText)findViewById(R.id.et_ars_pricetwo);
		et_ars_numstwo = (EditText)findViewById(R.id.et_ars_numstwo);
		et_ars_pricethree = (EditText)findViewById(R.id.et_ars_pricethree);
		et_ars_numsthree = (EditText)findViewById(R.id.et_ars_numsthree);
		et_ars_pricefour = (EditText)findViewById(R.id.et_ars_pricefour);
		et_ars_numsfour = (EditText)findViewById(R.id.et_ars_numsfour);
		et_ars_pricefive = (EditText)findViewById(R.id.et_ars_pricefive);
		et_ars_numsfive = (EditText)findViewById(R.id.et_ars_numsfive);
		et_ars_pricesix = (EditText)findViewById(R.id.et_ars_pricesix);
		et_ars_numssix = (EditText)findViewById(R.id.et_ars_numssix);
		et_ars_content = (EditText)findViewById(R.id.et_ars_content);
		
		// The "citys" extra is required; the name array is sized from it, so an empty list gives a
		// picker with no entries.
		cityInfoBeans = (ArrayList<CityInfoBean>) getIntent().getExtras().getSerializable("citys");
		tableStrings = new String[cityInfoBeans.size()];
		for (int i = 0; i < cityInfoBeans.size(); i++) {
			tableStrings[i] = cityInfoBeans.get(i).getCity();
		}
		
		tv_ars_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog = new DialogSelect(ReleaseSpaceActivity.this,
						R.style.dialog_select, new DialogSelect.LeaveDialogListener() {
							@Override
							public void onClick(View view) {
								// The clicked view's id is used as the index into tableStrings, so
								// DialogSelect must give each option its position as its id.
								int vid = view.getId();
								tableName = tableStrings[vid];
								tablePos = vid;
								tv_ars_city.setText(tableName);
								dialog.cancel();
							}
						}, "选择城市", tableStrings, tablePos);
				dialog.show();
			}
		});
		
		initTitleBar();
		
		btn_ars_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				publishPlace();
			}
		});
	}
	
	/**
	 * 发布空间
	 */
	private void publishPlace() {
		try {
			// The price and quantity fields are parsed in order one to six; an empty or
			// non-numeric field throws NumberFormatException, which the catch turns into the
			// toast, so no bean is built or sent.
			spaceBean = new SpaceBean(0, 0, "", "", "",
					et_ars_spacename.getText().toString(), et_ars_truename.getText().toString(),
					tv_ars_city.getText().toString(), et_ars_address.getText().toString(),
					et_ars_content.getText().toString(), 9, "", 0, 0,
					Double.parseDouble(et_ars_priceone.getText().toString()), Integer.parseInt(et_ars_numsone.getText().toString()), 
					Double.parseDouble(et_ars_pricetwo.getText().toString()), Integer.parseInt(et_ars_numstwo.getText().toString()),
					Double.parseDouble(et_ars_pricethree.getText().toString()), Integer.parseInt(et_ars_numsthree.getText().toString()), 
					Double.parseDouble(et_ars_pricefour.getText().toString()), Integer.parseInt(et_ars_numsfour.getText().toString()),
					Double.parseDouble(et_ars_pricefive.getText().toString()), Integer.parseInt(et_ars_numsfive.getText().toString()), 
					Double.parseDouble(et_ars_pricesix.getText().toString()),Integer.parseInt(et_ars_numssix.getText().toString()), 0, 0, 
					new ArrayList<>());
			
			Intent intent = new Intent(ReleaseSpaceActivity.this, UploadSpaceImgActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("spaceBean", spaceBean);
			intent.putExtras(bundle);
			startActivity(intent);
			// Closes the form after starting the upload screen, so going back from there does not
			// return here.
			finish();
		}
		catch (Exception e) {
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(this.getApplicationContext(), "请输入完整信息", 1).show();
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("发布空间");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ReleaseSpaceActivity.this.finish();
			}
		});
	}
}
