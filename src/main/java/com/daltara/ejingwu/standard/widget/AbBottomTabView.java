/*
 * Hosts a horizontal strip of clickable tabs under a paging area of fragments, with a thin divider
 * line between them. Tab labels, fragments and optional icons are kept in three parallel lists.
 * Icons come either as one per tab or as an unselected/selected pair per tab. Every add or remove
 * updates those lists, tells the pager adapter, then rebuilds the tab views and reselects a valid
 * index. Taps on tabs and swipes in the pager both end in setCurrentItem, which keeps tab colours,
 * icons and the visible page in step.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.AbFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbBottomTabView extends LinearLayout{

	//Tab布局
	private LinearLayout mTabLayout = null; 
	/**
	 * Holds each tab's TextView in tab order, so that setTabPadding can reach them after the tabs
	 * are built.
	 */
	private ArrayList<TextView> tabItemList = null;

	//pager布局
	private ArrayList<Fragment> pagerItemList = null;
	/**
	 * Labels by tab position; notifyTabDataSetChanged reads one entry per adapter page, so this
	 * must be at least as long as the fragment list.
	 */
	private List<String> tabItemTextList = null;
	/**
	 * Either empty, one icon per tab, or two per tab (unselected at 2*i, selected at 2*i+1); the
	 * code picks the layout by comparing this size with the tab count.
	 */
	private List<Drawable> tabItemDrawableList = null;

	//滑动监听
	private android.support.v4.view.ViewPager.OnPageChangeListener mListener;

	//当前选中
	private int mSelectedTabIndex = 0;

	private AbFragmentPagerAdapter mFragmentPagerAdapter = null;
	private ViewPager mViewPager;

	/**
	 * -1 means no selected-tab background is applied and unselected tabs keep theirs.
	 */
	private int tabBackgroundResource = -1;
	private int tabTextSize = 15;
	private int tabTextColor = 0xFF000000;
	private int tabSelectColor = 0xFFFFFFFF;

	private Context context;

	//是否不能滑动 true:不能 false:可滑动
	private boolean notSlide ;

	public AbBottomTabView(Context context,AttributeSet attrs) {
		super(context,attrs);

		this.context = context;
		setOrientation(LinearLayout.VERTICAL);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbBottomTabView);
		// Index 0 is the first attribute in the AbBottomTabView styleable; when true a
		// NoScrollViewPager is used instead of a swipeable ViewPager.
		notSlide = a.getBoolean(0, false);
		a.recycle();

		//Tab Layout
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		mTabLayout.setGravity(Gravity.CENTER);

		View lineView = new View(context); 
		lineView.setBackgroundColor(Color.parseColor("#ffe3e4e5"));


		//pager view
		if(notSlide){
			mViewPager = new NoScrollViewPager(context);
		}else{
			mViewPager = new ViewPager(context);
		}
		// The pager needs an id so the fragment manager can attach the adapter's fragments to it.
		mViewPager.setId(R.id.my_view_pager);

		pagerItemList = new ArrayList<Fragment>();
		//添加ViewPager、分割线和Tab布局
		addView(mViewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,1));
		addView(lineView,new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,1));
		addView(mTabLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		tabItemList = new ArrayList<TextView>();
		tabItemTextList = new ArrayList<String>();
		tabItemDrawableList = new ArrayList<Drawable>();
		if(!(this.context instanceof FragmentActivity)){
		}
		// The context must be a FragmentActivity, because the adapter needs its support
		// FragmentManager.
		FragmentManager fragmentManager = ((FragmentActivity) this.context).getSupportFragmentManager();

		mFragmentPagerAdapter = new AbFragmentPagerAdapter(fragmentManager,pagerItemList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Keeps up to four pages on each side of the current one alive instead of destroying them.
		mViewPager.setOffscreenPageLimit(4);
	}


	/**
	 * Applies the selected style to tab `item` and the normal style to every other tab, then shows
	 * that page without animation. With three tabs and six icons, selecting tab 1 uses icon 3 for
	 * it and icons 0 and 4 for the others. With three icons, only the selected tab's icon is set,
	 * and the others keep theirs. A value of -1 on an empty view matches no tab.
	 */
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;

		int tabCount = mTabLayout.getChildCount();

		for(int i=0;i<tabCount;i++){
			// Every child is created by addTab, so the cast holds.
			AbTabItemView tabView = (AbTabItemView) mTabLayout.getChildAt(i);
			boolean isSelected = (i == item);
			tabView.setSelected(isSelected);
			if (isSelected) {
				tabView.setTabTextColor(tabSelectColor);
				if(tabBackgroundResource != -1){
					tabView.setTabBackgroundResource(tabBackgroundResource);
				}

				if(tabItemDrawableList.size() >= tabCount*2){
					tabView.setTabCompoundDrawables(null, tabItemDrawableList.get(mSelectedTabIndex*2+1), null, null);
				}else if(tabItemDrawableList.size() >= tabCount){
					tabView.setTabCompoundDrawables(null, tabItemDrawableList.get(mSelectedTabIndex), null, null);
				}
				// When this runs from onPageSelected, the pager is already on this page, so
				// selecting it again does not report a new selection and the round trip ends.
				mViewPager.setCurrentItem(item,false);
			}else{
				if(tabBackgroundResource != -1){
					tabView.setBackgroundDrawable(null);
				}
				if(tabItemDrawableList.size() >= tabCount*2){
					tabView.setTabCompoundDrawables(null, tabItemDrawableList.get(i*2), null, null);
				}
				tabView.setTabTextColor(tabTextColor);
			}

		}

	}

	/**
	 * Shared by all tab views; the index stored in each tab by init decides which page to show.
	 */
	private OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			AbTabItemView tabView = (AbTabItemView)view;
			setCurrentItem(tabView.getIndex());
		}
	};


	public void setOnPageChangeListener(
			android.support.v4.view.ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}


	/**
	 * Mirrors the pager's events to the listener set through setOnPageChangeListener, after first
	 * updating the tab styles on selection.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mListener != null) {
				mListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (mListener != null) {
				mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			setCurrentItem(position);
			if (mListener != null) {
				mListener.onPageSelected(position);
			}
		}

	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	/**
	 * @param tabBackgroundResource the tabBackgroundResource to set
	 */
	public void setTabBackgroundResource(int tabBackgroundResource) {
		this.tabBackgroundResource = tabBackgroundResource;
	}

	/***
	 * 设置Tab查询控件布局的背景
	 * @param resId
	 */
	public void setTabLayoutBackgroundResource(int resId) {
		mTabLayout.setBackgroundResource(resId);
	}

	/***
	 * 设置Tab查询控件布局的背景
	 * @param color
	 */
	public void setTabBackgroundColor(int color) {
		mTabLayout.setBackgroundColor(color);
	}

	/**
	 * @return the tabTextSize
	 */
	public int getTabTextSize() {
		return tabTextSize;
	}


	/**
	 * @param tabTextSize the tabTextSize to set
	 */
	public void setTabTextSize(int tabTextSize) {
		this.tabTextSize = tabTextSize;
	}


	/**
	 * @param tabTextColor the tabTextColor to set
	 */
	public void setTabTextColor(int tabTextColor) {
		this.tabTextColor = tabTextColor;
	}

	/**
	 * @param color the tabSelectColor to set
	 */
	public void setTabSelectColor(int color) {
		this.tabSelectColor = color;
	}

	private void addTab(String text,int index){
		addTab(text, index, null);
	}


	/**
	 * Builds one tab with the current text colour and size, so those setters only affect tabs
	 * built after they are called. Weight 1 with zero width shares the row equally.
	 */
	private void addTab(String text,int index,Drawable drawable){
		AbTabItemView mAbTabItemView = new AbTabItemView(context);
		if(drawable != null){
			mAbTabItemView.setTabCompoundDrawables(null, drawable, null, null);
		}
		mAbTabItemView.setTabTextColor(tabTextColor);
		mAbTabItemView.setTabTextSize(tabTextSize);
		mAbTabItemView.init(index, text);
		tabItemList.add(mAbTabItemView.getTextView());
		mAbTabItemView.setOnClickListener(mTabClickListener);
		mTabLayout.addView(mAbTabItemView, new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT,1));
	}


	/**
	 * Rebuilds all tab views from the label and icon lists, one per adapter page, then clamps the
	 * selection. For example, with tab 2 selected and a tab removed so two remain, the index
	 * becomes 1. With no tabs it becomes -1, and setCurrentItem then does nothing.
	 */
	public void notifyTabDataSetChanged(){
		mTabLayout.removeAllViews();
		tabItemList.clear();
		int count = mFragmentPagerAdapter.getCount();
		for (int i = 0; i < count; i++) {
			if(tabItemDrawableList.size() >= count*2){
				addTab(tabItemTextList.get(i), i,tabItemDrawableList.get(i*2));
			}else if(tabItemDrawableList.size() >= count){
				addTab(tabItemTextList.get(i), i,tabItemDrawableList.get(i));
			}else{
				addTab(tabItemTextList.get(i), i);
			}
		}
		if(mSelectedTabIndex >= count){
			mSelectedTabIndex = count -1;
		}
		if(mSelectedTabIndex < 0 && count > 0){
			mSelectedTabIndex = 0;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}



	/**
	 * The lists are appended, not replaced; textList must be at least as long as pagerList.
	 */
	public void addItemViews(List<String> textList,List<Fragment> pagerList){
		tabItemTextList.addAll(textList);
		pagerItemList.addAll(pagerList);
		mFragmentPagerAdapter.notifyDataSetChanged();
		notifyTabDataSetChanged();
	}

	public void addItemViews(List<String> textList,List<Fragment> pagerList,List<Drawable> drawableList){
		tabItemTextList.addAll(textList);
		pagerItemList.addAll(pagerList);
		tabItemDrawableList.addAll(drawableList);
		mFragmentPagerAdapter.notifyDataSetChanged();
		notifyTabDataSetChanged();
	}

	public void addItemView(String text,Fragment view){
		tabItemTextList.add(text);
		pagerItemList.add(view);
		mFragmentPagerAdapter.notifyDataSetChanged();
		notifyTabDataSetChanged();
	}

	/**
	 * Stores the pair as unselected then selected, matching the 2*i and 2*i+1 layout that
	 * setCurrentItem expects.
	 */
	public void addItemView(String text,Fragment view,Drawable drawable,Drawable drawableSelect){
		tabItemTextList.add(text);
		pagerItemList.add(view);
		tabItemDrawableList.add(drawable);
		tabItemDrawableList.add(drawableSelect);
		mFragmentPagerAdapter.notifyDataSetChanged();
		notifyTabDataSetChanged();
	}

	/**
	 * Drops the tab at `position` from the views and all lists, then rebuilds the tabs.
	 */
	public void removeItemView(int position){
		mTabLayout.removeViewAt(position);
		pagerItemList.remove(position);
		tabItemTextList.remove(position);
		tabItemList.remove(position);
		// The size before removal is the new fragment count plus one, which decides whether icons
		// were stored in pairs. The selected icon at 2*p+1 goes first so that the unselected one
		// at 2*p keeps its index.
		if(tabItemDrawableList.size() >= (pagerItemList.size()+1)*2){
			tabItemDrawableList.remove(position*2+1);
			tabItemDrawableList.remove(position*2);
		}else{
			tabItemDrawableList.remove(position);
		}
		mFragmentPagerAdapter.notifyDataSetChanged();
		notifyTabDataSetChanged();
	}
	public void removeAllItemViews(){
		mTabLayout.removeAllViews();
		pagerItemList.clear();
		tabItemTextList.clear();
		tabItemList.clear();
		tabItemDrawableList.clear();
		mFragmentPagerAdapter.notifyDataSetChanged();
		notifyTabDataSetChanged();

	}

	public ViewPager getViewPager(){
		return mViewPager;
	}


	/**
	 * 设置tab的内边距
	 */
	public void setTabPadding(int left, int top, int right, int bottom) {
		// Only reaches tabs that already exist; notifyTabDataSetChanged builds new TextViews, so
		// padding set earlier is not kept after a rebuild.
		for (int i = 0; i < tabItemList.size(); i++) {
			tabItemList.get(i).setPadding(left, top, right, bottom);
		}
	}
}
