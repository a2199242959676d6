/*
 * A numeric keypad view for entering a decimal amount. It has digits 1-9 in three rows and a last
 * row of ".", "0" and a clear key. Every key press edits one static string shared by all
 * instances, which hosts read through getDoubleString after each doKey callback. The keys enforce
 * the input rules: no leading zero, at most one point, and no point as the first character. They
 * also allow at most two digits after the point. Key sizes are derived from the screen width.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.utils.DimenUtils;

import java.util.ArrayList;

public class DoubleInputView extends LinearLayout {
    private DoubleInputInterface doubleInputInterface;
    /**
     * Static, so all keypads share one value. Constructing or rebuilding any instance empties it
     * because init resets it.
     */
    private static String doubleString = "";
    private int mCount;
    private Paint mPaint;
    private ArrayList<Integer> numList;
    private Rect mBounds;
    private Context mContext;
    /**
     * Set once a point has been added. From then on, digit keys count toward doubleNum.
     */
    private boolean isXiaoshu=false;
    /**
     * Counts digit presses after the point, including rejected ones. Only counts 1 and 2 append,
     * which allows two decimal places.
     */
    private int doubleNum=0;
    public DoubleInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init(context);
    }

    public static String getDoubleString(){
        return doubleString;
    }

    /**
     * Rebuilds the keys and empties the shared string, with the decimal flag and digit count reset.
     */
    public void reBuild(){
        // Needed because init appends its rows again; without this the keys would appear twice.
        this.removeAllViews();
        isXiaoshu=false;
        doubleNum=0;
        init(mContext);
    }

    public void setInputInterface(DoubleInputInterface doubleInputInterface){
        this.doubleInputInterface=doubleInputInterface;
    }

    private void init(Context context) {

        doubleString="";
        // Holds 1..9, so numList.get(i*3+j) fills the rows 1 2 3 / 4 5 6 / 7 8 9.
        numList=new ArrayList<Integer>();
        for(int i=0;i<9;i++){
            numList.add(i+1);
        }


        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();//取得手机高度

        final int password_input_hight = (DimenUtils.dip2px(context, 10)*2+width) / 6;//定义显示输入内容格子的高度
        final int password_input_width = width / 6;//定义显示输入内容格子的宽度
        // On a screen 1080 px wide each key is 360 px wide and 180 px tall.
        final int password_key_width = width / 3;//定义按键的宽度
        final int password_key_hight = password_key_width / 2;//定义按键的高度
        final int password_tip_hight = password_key_width / 3;//定义提示行的高度

        //设置垂直布局
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout.LayoutParams params_password_input = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, password_input_hight);//定义显示输入内容那一行的参数

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(password_key_width, password_key_hight);//定义按键的参数

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, password_tip_hight);//定义提示行的参数


        //前3行
        for (int i = 0; i < 3; i++) {

            //每一行的布局
            LinearLayout layout1 = new LinearLayout(context);
            layout1.setOrientation(LinearLayout.HORIZONTAL);

            //每行三个数字按键
            for (int j = 0; j < 3; j++) {
                View view = inflater.inflate(R.layout.passinput_item, null);
                TextView itemName = (TextView) view.findViewById(R.id.pass);
                itemName.setText(""+String.valueOf(numList.get(i*3+j)));
                final int selectNum=numList.get(i*3+j);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isXiaoshu){
                            // A string that is empty or numerically zero is replaced rather than
                            // appended to. So "0" then 5 gives "5", while "7" then 3 gives "73".
                            if(doubleString.length()>0&&Double.parseDouble(doubleString)!=0){
                                doubleString=doubleString+selectNum;
                                // doKey carries no value; the host reads getDoubleString.
                                // setInputInterface must be called before any key is pressed.
                                doubleInputInterface.doKey();
                            }else{
                                doubleString="";
                                doubleString=doubleString+selectNum;
                                doubleInputInterface.doKey();
                            }
                        }else {
                            // Incremented before the check. So "12." followed by 4, 5 and 6 gives
                            // "12.45", and the third digit is dropped.
                            doubleNum++;
                            if(doubleNum<3){
                                doubleString=doubleString+selectNum;
                                doubleInputInterface.doKey();
                            }
                        }
                    }
                });
                //每次添加一个按键
                layout1.addView(view, params1);
            }
            //添加这一行
            addView(layout1);
        }

        //最后一行：小数点、0、清除
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);

        for (int j = 0; j < 3; j++) {
            View view = inflater.inflate(R.layout.passinput_item, null);
            TextView itemName = (TextView) view.findViewById(R.id.pass);
            if (j == 0) {
                itemName.setText(".");
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The point is accepted only once and never first: "" then "." does
                        // nothing, and "3" then "." gives "3.".
                        if(!isXiaoshu&&!doubleString.equals("")){
                            isXiaoshu=true;
                            doubleString=doubleString+".";
                            doubleInputInterface.doKey();
                        }
                    }
                });
            } else if (j == 1) {
                itemName.setText("0");
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isXiaoshu){
                            // Blocks "00": "" then 0 gives "0", and "10" then 0 gives "100".
                            if(!doubleString.equals("0")){
                                doubleString=doubleString+"0";
                                doubleInputInterface.doKey();
                            }
                        }else {
                            doubleNum++;
                            if(doubleNum<3){
                                doubleString=doubleString+"0";
                                doubleInputInterface.doKey();
                            }
                         }
                        }
                });

            } else if (j == 2) {
                itemName.setText("清除");
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing also resets the point flag and the decimal counter, so a new
                        // number starts with the full set of rules.
                        doubleString="";
                        doubleInputInterface.doKey();
                        doubleNum=0;
                        isXiaoshu=false;
                    }
                });
            }
            layout2.addView(view, params1);
        }
        addView(layout2);
    }

    public interface DoubleInputInterface{
        void doKey();
        void cancleAction();
    }
}
