/*
 * A custom title bar inflates a shared layout into itself and exposes a title, a left back icon,
 * and a right area holding either one text button or one or two icons. Title text and background
 * color come from XML attributes in the two-argument constructor, which is also where the child
 * views are bound. The show methods toggle visibility and attach click listeners on those views.
 */
package com.talveria.app.ui.base.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talveria.app.R;

public class MTitleBar extends LinearLayout {



    private RelativeLayout common_layout;
    private ImageView leftButton,rightImg,rightImgTwo;
    private TextView rightText;
    private TextView titleView;
    /**
     * Used only for inflating in initView, and set only by the two-argument constructor.
     */
    private Context context;

    private String title;
    private int backgroundColor;

    public MTitleBar(Context context)
    {
        super(context);
    }



    public MTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.title_bar);
        title = typedArray.getString(R.styleable.title_bar_tb_title);
        // The background falls back to the white color resource when the attribute is absent. When
        // the title attribute is absent, the title stays null and initView leaves the text view
        // untouched.
        backgroundColor = typedArray.getColor(R.styleable.title_bar_tb_background, getResources().getColor(R.color.white));
        // Recycled once both values are copied into fields, as TypedArray requires.
        typedArray.recycle();

        // initView reads title and backgroundColor, so it has to run after they are set; all show
        // methods depend on the views it binds.
        initView();
    }

    public MTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }



    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's views directly to the bar.
        inflater.inflate(R.layout.base_common_title, this);
        titleView=findViewById(R.id.titlebar_title);
        common_layout=findViewById(R.id.common_layout);
        leftButton=findViewById(R.id.leftButton);
        rightImg=findViewById(R.id.rightImg);
        rightImgTwo=findViewById(R.id.rightImgTwo);
        rightText=findViewById(R.id.rightText);


        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        common_layout.setBackgroundColor(backgroundColor);

    }


    public void setBackGround(int color){
        common_layout.setBackgroundColor(color);
    }


    public void showBackButton(int id, View.OnClickListener listener){
                leftButton.setVisibility(View.VISIBLE);
                // Ids of 100 or less keep the layout's default back icon; only larger ids replace
                // it.
                if(id>100){
                    leftButton.setImageDrawable(getResources().getDrawable(id));
                }
                leftButton.setOnClickListener(listener);
    }

    public void showTitle(int id){
        try {
            titleView.setVisibility(View.VISIBLE);
            // Exceptions such as an unknown id are caught and dropped, leaving the previous text
            // in place.
            titleView.setText(getResources().getString(id));
        }catch (Exception e){

        }

    }

    public void showTitle(String title){
        try {
            // Empty or null text is ignored, keeping the previous title.
            if(!TextUtils.isEmpty(title)){
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }catch (Exception e){

        }

    }

    public void showRightButton(int id, View.OnClickListener listener){
        showRightButton(getResources().getString(id),listener);
    }

    public void showRightButton(String text, View.OnClickListener listener){
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
        // The text button and the icons share the right area, so both icons are hidden.
        rightImg.setVisibility(View.GONE);
        rightImgTwo.setVisibility(View.GONE);
        // A null listener keeps whatever listener the text button already had.
        if(listener!=null){
            rightText.setOnClickListener(listener);
        }
    }

    public void showRightIcon(int id, View.OnClickListener listener){
        rightText.setVisibility(View.GONE);
        rightImg.setVisibility(View.VISIBLE);
        rightImgTwo.setVisibility(View.GONE);
        rightImg.setImageDrawable(getResources().getDrawable(id));
        // Unlike showRightButton, a null listener here replaces the previous one.
        rightImg.setOnClickListener(listener);
    }

    public void showRightIconTwo(int id, int idTwo, View.OnClickListener listener, View.OnClickListener listener2){
        rightText.setVisibility(View.GONE);
        rightImg.setVisibility(View.VISIBLE);
        rightImgTwo.setVisibility(View.VISIBLE);
        rightImg.setImageDrawable(getResources().getDrawable(id));
        rightImgTwo.setImageDrawable(getResources().getDrawable(idTwo));
        rightImg.setOnClickListener(listener);
        rightImgTwo.setOnClickListener(listener2);
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public TextView getRightButton(){
        return rightText;
    }

}
