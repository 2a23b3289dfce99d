/*
 * Bottom navigation bar: a vertical LinearLayout with a one-pixel grey top line above a horizontal
 * RadioGroup of NavButtons. initTabWidgets builds one button per ContentValues entry, and
 * markTabWidget updates a button's badge by its position. setCurTab records the previous and new
 * index and switches the TabHost given to setCurTabPageHost, if one is set.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.util.List;

/**
 * 底部导航
 *
 */
public class NavTabWidget extends LinearLayout {

	public static final String REDDOTNUM="red_dot_number";//角标的数量
	public static final String BACKRESID="backgroud_resource_id";//背景资源id
	public static final String TITLE="title";//标题

	private int curTabIdx;

	/**
	 * Holds curTabIdx from just before the latest setCurTab call.
	 */
	private int preTabIdx;

	private TabHost tabHost;

	private int tabCount;

	private RadioGroup tabWidgetContainer;

	public NavTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NavTabWidget(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setBackgroundColor(Color.parseColor("#fff7f7f7"));
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setOrientation(LinearLayout.VERTICAL);
		View top=new View(context);
		// A one-pixel-high view drawn as the grey line across the top of the bar.
		LayoutParams params= new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		top.setLayoutParams(params);
		top.setBackgroundColor(Color.parseColor("#ffb2b2b2"));
		this.addView(top);
		tabWidgetContainer=new RadioGroup(context);
		tabWidgetContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tabWidgetContainer.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(tabWidgetContainer);
	}

	public void setCurTabPageHost(TabHost tabHost){
		this.tabHost=tabHost;
	}

	/**
	 * 设置当前的选项卡
	 */
	public void setCurTab(int curTab) {
		preTabIdx = curTabIdx;
		curTabIdx = curTab;
		// Without a TabHost, only the two indices are updated.
		if (tabHost != null) {
			tabHost.setCurrentTab(curTab);
		}
	}

	/**
	 * Each entry must carry an integer under BACKRESID. Buttons are appended and never cleared, so
	 * a second call adds buttons after the first set.
	 */
	public void initTabWidgets(List<ContentValues> cvs){
		tabCount =cvs.size();
		if(tabCount>0){
			for(int i=0;i<tabCount;i++){
				ContentValues cv=cvs.get(i);
				NavButton tw=new NavButton(getContext());
				//设置背景资源
				tw.setBackgroundResource(cv.getAsInteger(BACKRESID));
				//设置角标
				Integer number =cv.getAsInteger(REDDOTNUM);
				// A missing or zero badge count leaves the button's default of 0.
				if(number !=null&& number!=0){
					tw.setRedDotNum(number);
				}
				tabWidgetContainer.addView(tw);
			}
		}

	}

	public void markTabWidget(int index,int number){
		// index follows the order of the list passed to initTabWidgets, counting from 0. An index
		// with no button makes getChildAt return null.
		NavButton tw=(NavButton)tabWidgetContainer.getChildAt(index);
		tw.markRedDot(number);
	}
}
