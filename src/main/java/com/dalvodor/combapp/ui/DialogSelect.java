/*
 * A single-choice list dialog. onCreate inflates one row per option string and shows the check
 * image only on the row whose index equals pos. Each row's clickable layout takes its index as its
 * view id, and taps are forwarded to the LeaveDialogListener. The listener can therefore read the
 * choice from v.getId(). The dialog neither closes itself nor moves the check mark when a row is
 * tapped.
 */
package com.dalvodor.combapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;

public class DialogSelect extends Dialog implements View.OnClickListener {
    /**
     * 初始化参数（标题，选项）
     */
    private TextView tvTitle;
    private String title;
    private String strItem[];
    /**
     * The index of the pre-checked option. A value outside 0..length-1 leaves no row checked.
     */
    private int pos = 0;

    private ImageView[] ivItem;

    /** 上下文对象 */
    private Context context;

    /** 初始化数组 */
    private LinearLayout linearLayouts[];

    /** 自定义dialog的监听方法 */
    private LeaveDialogListener listener;

    /**
     * Sets no title, items or listener. onCreate reads all three, so only the full constructor
     * leaves the dialog ready to show.
     */
    protected DialogSelect(Context context) {
        super(context);
    }

    public DialogSelect(Context context, int theme,
                        LeaveDialogListener listener, String title, String[] item, int pos) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.strItem = item;
        this.pos = pos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_select);
        tvTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        initDialogList(strItem);
        getWindow().setGravity(Gravity.CENTER); // 定义对话框相对窗口的位置
    }

    /**
     * Because each row's id is its index, tapping the third row gives v.getId() == 2.
     */
    @Override
    public void onClick(View v) {
        // 用于控制接口改变
        listener.onClick(v);
    }

    private View initView(String name, int pos) {

        // Inflated without a parent, so the item's root layout params are ignored. Sizing comes
        // from lp when the row is added.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_item,
                null);

        TextView nameTextView = (TextView) view.findViewById(R.id.tv_dialog_item);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_dialog_item);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.iv_dialog_item);
        // Only the matching row's image is made visible. The other rows keep the visibility set in
        // the item layout.
        if (pos == this.pos) {
            imageView.setVisibility(View.VISIBLE);
        }
        nameTextView.setText(name);
        // Row ids run from 0 to n-1 in option order.
        layout.setId(pos);
        layout.setOnClickListener(this);
        return view;
    }

    /**
     * 初始化dialog列表方法
     * @param item_name 选项的字符数组
     */
    private void initDialogList(String[] item_name) {
        // Each option is wrapped in its own LinearLayout. The wrappers are kept in this array,
        // sized to the option count.
        linearLayouts = new LinearLayout[item_name.length];
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ly_diglog_long);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < item_name.length; i++) {
            linearLayouts[i] = new LinearLayout(context);
            linearLayouts[i].addView(initView(item_name[i], i), lp);
            mainLayout.addView(linearLayouts[i]);
        }
    }

    // 创建接口
    public interface LeaveDialogListener {
        void onClick(View v);
    }

}
