/*
 * Builds one pager page per ClueInfo. Each page inflates the clue layout, binds it with data
 * binding, and hands the binding to a fresh ClueInfoViewModel, which is then given the clue at
 * that position. The base class holds the list, and the context serves both the inflater and every
 * view model.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseViewPagerAdapter;
import com.daltara.ejingwu.standard.bean.ClueInfo;
import com.daltara.ejingwu.standard.databinding.ClueViewPagerItemBinding;
import com.daltara.ejingwu.standard.viewmodels.ClueInfoViewModel;

import java.util.List;

public class CluesViewPagerAdapter extends BaseViewPagerAdapter<ClueInfo> {
    private final LayoutInflater inflater;
    private Context context;

    public CluesViewPagerAdapter(List<ClueInfo> clues, Context context) {
        super(clues);
        this.context = context;
        // The inflater is fetched once from the context and reused for every page.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View createItemView(int position) {
        //绑定布局
        View recordView = inflater.inflate(R.layout.clue_viewpager_item, null);
        ClueViewPagerItemBinding binder = DataBindingUtil.bind(recordView);
        //创建 ViewModel 对象
        ClueInfoViewModel viewModel = new ClueInfoViewModel(context, binder);
        //绑定 viewModel
        binder.setViewModel(viewModel);
        //设置 model
        viewModel.setClue(getItems().get(position));
        return recordView;
    }


}
