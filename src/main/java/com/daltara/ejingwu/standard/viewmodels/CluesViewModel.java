/*
 * Pages through a list of clues in a ViewPager. The constructor copies the list into an observable
 * list and puts an adapter into an observable field for the layout to bind. A null or empty list
 * skips all setup, and the adapter stays unset. The next and previous handlers move one page and
 * show a toast at either end, while onPageSelected stores the current position and recolours the
 * two tab labels.
 */
package com.daltara.ejingwu.standard.viewmodels;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.CluesActivity;
import com.daltara.ejingwu.standard.adapters.CluesViewPagerAdapter;
import com.daltara.ejingwu.standard.bean.ClueInfo;
import com.daltara.ejingwu.standard.databinding.CluesBinding;
import com.daltara.ejingwu.standard.utils.ToastUtils;

import java.util.List;

public class CluesViewModel implements ViewPager.OnPageChangeListener {

    private final CluesActivity activity;

    private final CluesBinding binding;

    private final List<ClueInfo> clueList;

    public ObservableArrayList<ClueInfo> clues = new ObservableArrayList<>();

    public ObservableField<CluesViewPagerAdapter> adapter = new ObservableField<>();

    private int currentPosition;

    public CluesViewModel(CluesActivity activity, CluesBinding binding,
                          List<ClueInfo> clueList) {
        super();
        this.activity = activity;
        this.binding = binding;
        this.clueList = clueList;
        //init view
        initViewPager();
    }

    private void initViewPager() {
        // With no clues the listener, adapter and offscreen limit are never set, so onNextClick
        // and onPageSelected, which read adapter.get(), depend on at least one clue.
        if (clueList == null || clueList.size() <= 0)
            return;
        //设置屏幕外的加载数量
        binding.viewPager.setOffscreenPageLimit(clueList.size() / 2);
        binding.viewPager.addOnPageChangeListener(this);
        clues.addAll(clueList);
        CluesViewPagerAdapter cluesViewPagerAdapter = new CluesViewPagerAdapter(clueList,
                activity);
        adapter.set(cluesViewPagerAdapter);
        // With a single clue both tabs are grey, because there is no other page to move to.
        if (clueList.size() == 1) {
            binding.secondTab.setTextColor(activity.getResources().getColor(R.color.gray));
            binding.firstTab.setTextColor(activity.getResources().getColor(R.color.gray));
        }
    }

    /**
     * Moves forward only while a next page exists. For example, with 3 pages and currentPosition
     * at 2, the toast is shown instead.
     */
    public void onNextClick(View view) {
        int totalCount = adapter.get().getCount();
        if (totalCount > 0 && totalCount > (currentPosition + 1))
            binding.viewPager.setCurrentItem(currentPosition + 1);
        else
            ToastUtils.ToastShort(activity, activity.getString(R.string.already_next_page));
    }

    public void onPreviousClick(View view) {
        if (currentPosition > 0)
            binding.viewPager.setCurrentItem(currentPosition - 1);
        else
            ToastUtils.ToastShort(activity, activity.getString(R.string.already_last_page));
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // On the first page only firstTab is highlighted, on the last page only secondTab, and on
        // any page in between both are.
        int totalCount = adapter.get().getCount();
        if (position == 0) {
            binding.secondTab.setTextColor(activity.getResources().getColor(R.color.gray));
            binding.firstTab.setTextColor(activity.getResources().getColor(R.color.basic_color));
        } else if ((position + 1) == totalCount) {
            binding.secondTab.setTextColor(activity.getResources().getColor(R.color.basic_color));
            binding.firstTab.setTextColor(activity.getResources().getColor(R.color.gray));
        } else {
            binding.secondTab.setTextColor(activity.getResources().getColor(R.color.basic_color));
            binding.firstTab.setTextColor(activity.getResources().getColor(R.color.basic_color));
        }
        // Stored here for the next and previous handlers; it starts at 0, before any page change.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
