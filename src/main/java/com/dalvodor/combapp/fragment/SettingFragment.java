/*
 * Builds the "me" tab. It binds a profile header and a set of setting rows, and every row click
 * opens another activity. Login state and user data are read from the shared StaticData, which the
 * login and profile screens also use. The expert value decides which professional rows show, but
 * only once, when the view is created. onResume rereads the login flag and the user to refresh the
 * name, avatar and row container each time the tab returns. The avatar is loaded with Glide from
 * the server base path plus the user's image path, with a placeholder shown until it loads.
 */
package com.dalvodor.combapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvodor.combapp.activity.AppLoginActivity;
import com.dalvodor.combapp.activity.AppSettingActivity;
import com.dalvodor.combapp.activity.BecomeProfessionalActivity;
import com.dalvodor.combapp.activity.BindPayAccountActivity;
import com.dalvodor.combapp.activity.MyMoneyManagerActivity;
import com.dalvodor.combapp.activity.MyOrderListActivity;
import com.dalvodor.combapp.activity.MyProfessionTakingOrderActivity;
import com.dalvodor.combapp.activity.MyProfessionalReleaseActivity;
import com.dalvodor.combapp.activity.MyRecordActivity;
import com.dalvodor.combapp.activity.NotifyCenterActivity;
import com.dalvodor.combapp.activity.PersonInfoActivity;
import com.dalvodor.combapp.activity.ProfessionPersonInfoActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.ui.DalvodorSettingView;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

public class SettingFragment extends BaseFragment {
    private static final String TAG = "SettingFragment";
    private TextView tv_fsh_login;
    private RoundImageView iv_fsh_logo;


    /**
     * Each of these rows gets its own listener in initViews. Three of them (become,
     * professioncenter, takingorder) also have their visibility set from the user's expert value.
     */
    private DalvodorSettingView wsv_fsh_setting, wsv_fsh_mymoney, wsv_fsh_myrelease, wsv_fsh_become,
            wsv_fsh_myrecord, wsv_fsh_myorder, wsv_fsh_professioncenter,
            wsv_fsh_notify, wsv_fsh_takingorder;

    private LinearLayout ll_fsh_setting;
    private Activity mActivity;

    public static SettingFragment newInstance() {
        SettingFragment settingFragment = new SettingFragment();
        return settingFragment;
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
        View view = inflater.inflate(R.layout.fragment_setting_home, container,
                false);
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

    private void initViews(View view) {
        tv_fsh_login = (TextView) view.findViewById(R.id.tv_fsh_login);
        iv_fsh_logo = (RoundImageView) view.findViewById(R.id.iv_fsh_logo);


        wsv_fsh_setting = (DalvodorSettingView) view.findViewById(R.id.wsv_fsh_setting);
        wsv_fsh_mymoney = (DalvodorSettingView) view.findViewById(R.id.wsv_fsh_mymoney);
        wsv_fsh_myrelease = (DalvodorSettingView) view.findViewById(R.id.wsv_fsh_myrelease);
        wsv_fsh_become = (DalvodorSettingView) view.findViewById(R.id.wsv_fsh_become);
        wsv_fsh_myrecord = (DalvodorSettingView) view.findViewById(R.id.wsv_fsh_myrecord);
        wsv_fsh_myorder = (DalvodorSettingView) view.findViewById(R.id.wsv_fsh_myorder);
        wsv_fsh_professioncenter = (DalvodorSettingView) view.findViewById(R.id.wsv_fsh_professioncenter);
        wsv_fsh_notify = (DalvodorSettingView) view.findViewById(R.id.wsv_fsh_notify);
        wsv_fsh_takingorder = (DalvodorSettingView) view.findViewById(R.id.wsv_fsh_takingorder);

        ll_fsh_setting = (LinearLayout) view.findViewById(R.id.ll_fsh_setting);

        // The title is set before the state-dependent parts, so it shows even if reading the user
        // fails below.
        initTitleBar(view);

        try {
            // "2" hides the become row and shows the professional center and taking-order rows;
            // "0" and "1" do the reverse. Any other value leaves the layout defaults as they are.
            if (StaticData.user.getExpert().equals("2")) {
                wsv_fsh_become.setVisibility(View.GONE);
                wsv_fsh_professioncenter.setVisibility(View.VISIBLE);
                wsv_fsh_takingorder.setVisibility(View.VISIBLE);
                Log.e("---", "shenheing");
            } else if (StaticData.user.getExpert().equals("1")) {
                wsv_fsh_become.setVisibility(View.VISIBLE);
                wsv_fsh_professioncenter.setVisibility(View.GONE);
                wsv_fsh_takingorder.setVisibility(View.GONE);
                Log.e("---", "yijinshihuiyuan");
            } else if (StaticData.user.getExpert().equals("0")) {
                wsv_fsh_become.setVisibility(View.VISIBLE);
                wsv_fsh_professioncenter.setVisibility(View.GONE);
                wsv_fsh_takingorder.setVisibility(View.GONE);
                Log.e("---", "haimeichenghuiyuan");
            }

        } catch (Exception e) {
            // Reached when reading the expert value throws, for example a NullPointerException
            // when StaticData.user or its expert value is null. Only the become row is hidden; the
            // other two rows keep their layout defaults.
            wsv_fsh_become.setVisibility(View.GONE);
            Log.e("---", "error");
        }


        // Logged out: the header reads "login", the row container is hidden, and Glide gets the
        // bare base path, so the placeholder stands in. Logged in: the account is decoded with
        // UnicodeUtil.unicodeToString and the container is shown. onResume repeats this same
        // block.
        if (StaticData.isLive == false) {
            tv_fsh_login.setText("登录");

            ll_fsh_setting.setVisibility(View.GONE);


            Glide.with(mActivity).load("http://www.app-host.example/SpaceShareSystem/").centerCrop()
                    .placeholder(R.mipmap.mine_logo).crossFade()
                    .into(iv_fsh_logo);

        } else {
            tv_fsh_login.setText(UnicodeUtil.unicodeToString(StaticData.user
                    .getAccount()));

            ll_fsh_setting.setVisibility(View.VISIBLE);


            Glide.with(mActivity).load("http://www.app-host.example/SpaceShareSystem/" + StaticData.user.getImage_url()).centerCrop()
                    .placeholder(R.mipmap.mine_logo).crossFade()
                    .into(iv_fsh_logo);

        }


        tv_fsh_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // When logged out, the host activity is finished after the login screen starts, so
                // the user does not return to it with Back. When logged in, the user goes to their
                // profile instead.
                if (StaticData.isLive == false) {
                    startActivity(new Intent(mActivity,
                            AppLoginActivity.class));
                    mActivity.finish();
                } else {
                    startActivity(new Intent(mActivity,
                            PersonInfoActivity.class));
                }

            }
        });

        wsv_fsh_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mActivity,
                        AppSettingActivity.class));

            }
        });

        wsv_fsh_become.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // "1" shows the under-review toast, "2" does nothing, and "0" opens
                // BecomeProfessionalActivity. Any other value also does nothing.
                if (StaticData.user.getExpert().equals("1")) {
                    Toast.makeText(mActivity, "正在审核中，请等待审核结果", Toast.LENGTH_LONG).show();
                } else if (StaticData.user.getExpert().equals("2")) {

                } else if (StaticData.user.getExpert().equals("0")) {

                    startActivity(new Intent(mActivity,
                            BecomeProfessionalActivity.class));

                }


            }
        });

        wsv_fsh_takingorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mActivity,
                        MyProfessionTakingOrderActivity.class));

            }
        });

        wsv_fsh_myrelease.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mActivity,
                        MyProfessionalReleaseActivity.class));

            }
        });

        wsv_fsh_myorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mActivity,
                        MyOrderListActivity.class));

            }
        });

        wsv_fsh_myrecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mActivity,
                        MyRecordActivity.class));

            }
        });

        wsv_fsh_mymoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A pay value of exactly "exist" opens the money manager; any other value sends
                // the user to bind a pay account first.
                if (StaticData.user.getPay().equals("exist")) {
                    startActivity(new Intent(mActivity,
                            MyMoneyManagerActivity.class));
                } else {
                    startActivity(new Intent(mActivity,
                            BindPayAccountActivity.class));
                }


            }
        });


        iv_fsh_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same targets as the login text, except that the host activity is not finished
                // when going to login.
                if (StaticData.isLive == false) {
                    startActivity(new Intent(mActivity,
                            AppLoginActivity.class));

                } else {
                    startActivity(new Intent(mActivity,
                            PersonInfoActivity.class));
                }

            }
        });


        wsv_fsh_professioncenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This mirrors the become row: "2" opens the professional profile, "1" shows the
                // under-review toast, and "0" or any other value does nothing.
                if (StaticData.user.getExpert().equals("1")) {
                    Toast.makeText(mActivity, "正在审核中，请等待审核结果", Toast.LENGTH_LONG).show();
                } else if (StaticData.user.getExpert().equals("2")) {
                    startActivity(new Intent(mActivity,
                            ProfessionPersonInfoActivity.class));
                } else if (StaticData.user.getExpert().equals("0")) {
                }


            }
        });

        wsv_fsh_notify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mActivity,
                        NotifyCenterActivity.class));


            }
        });


    }

    private void initTitleBar(View view) {
        // title_tv comes from the inflated fragment layout, so this lookup needs the view from
        // onViewCreated.
        TextView titleText = (TextView) view.findViewById(R.id.title_tv);

        titleText.setText("我");
    }

    /**
     * Called from onActivityCreated after initViews has run; it has no body.
     */
    private void initDisplay() {

    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onResume() {

        // This refreshes the header and row container every time the tab returns, for example
        // after logging in elsewhere. It relies on initViews having bound the views earlier in the
        // lifecycle. The expert-based row visibility is not recomputed here.
        if (StaticData.isLive == false) {
            tv_fsh_login.setText("登录");

            ll_fsh_setting.setVisibility(View.GONE);


            Glide.with(mActivity).load("http://www.app-host.example/SpaceShareSystem/").centerCrop()
                    .placeholder(R.mipmap.mine_logo).crossFade()
                    .into(iv_fsh_logo);


        } else {
            tv_fsh_login.setText(UnicodeUtil.unicodeToString(StaticData.user
                    .getAccount()));

            ll_fsh_setting.setVisibility(View.VISIBLE);


            Glide.with(mActivity).load("http://www.app-host.example/SpaceShareSystem/" + StaticData.user.getImage_url()).centerCrop()
                    .placeholder(R.mipmap.mine_logo).crossFade()
                    .into(iv_fsh_logo);
        }
        Log.e("---", "onresume");
        // The superclass call comes after the refresh rather than first, so the refresh runs
        // before the base resume logic.
        super.onResume();
    }

}
