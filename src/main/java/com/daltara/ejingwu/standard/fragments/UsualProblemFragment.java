/*
 * Hosts the search bar for common problems above a UsualProblemListFragment. It adds that list
 * into usual_list_fl through the activity's fragment manager and registers itself as the list's
 * count listener. Typing only updates the keyword and the clear button, except that emptying the
 * box reloads the unfiltered list at once. A non-empty keyword is sent to the list only when the
 * search icon is tapped. The list reports its total match count back through onResultCount, which
 * shows or hides the result line.
 */
package com.daltara.ejingwu.standard.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.utils.CommonUtils;

public class UsualProblemFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        UsualProblemListFragment.ResultCountListener {

    private EditText searchInput;
    private TextView resultText;
    private ImageView clearButton;

    /**
     * Trimmed text of the search box, refreshed on every text change. Both the search click and
     * the result line read it.
     */
    private String keyword;
    private UsualProblemListFragment listFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_usual_problem, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {

        searchInput = (EditText) view.findViewById(R.id.et_search);
        searchInput.addTextChangedListener(this);

        resultText = (TextView) view.findViewById(R.id.tv_result);

        clearButton = (ImageView) view.findViewById(R.id.delete_iv);
        clearButton.setOnClickListener(this);

        ImageView searchButton = (ImageView) view.findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The list is created and added only while listFragment is null. If the view is rebuilt
        // while this instance still holds listFragment, no new transaction is made.
        if (listFragment == null) {
            listFragment = new UsualProblemListFragment();
            listFragment.setCountListener(this);
            transaction.replace(R.id.usual_list_fl, listFragment);
            transaction.commit();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        keyword = searchInput.getText().toString().trim();

        // Clearing the box, whether by typing or by the delete icon, sends the empty keyword so
        // the list reloads every problem.
        if (TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.GONE);
            // 关键字为空，重新加载列表
            listFragment.filterByKeyword(keyword);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_search:
                // 搜索
                hideKeyboard();
                if (!CommonUtils.isFastDoubleClick()) {
                    if (listFragment != null) {
                        listFragment.filterByKeyword(keyword);
                    }
                }
                break;
            case R.id.delete_iv:
                // 删除文字
                searchInput.setText("");
                break;
            default:
                break;

        }
    }

    public void hideKeyboard() {

        hiddenInput(searchInput);
    }

    @Override
    public void onResultCount(int count) {

        // keyword is read when the response arrives, so it holds the box's current text. This may
        // differ from the searched keyword if the user typed in the meantime.
        if (TextUtils.isEmpty(keyword)) {
            // 删除关键字，不显示匹配数
            resultText.setVisibility(View.GONE);
            resultText.setText("");

        } else {
            // 显示匹配个数
            resultText.setVisibility(View.VISIBLE);
            // htmlEncode keeps markup characters in the keyword from being parsed by
            // Html.fromHtml. For keyword "abc" and count 5, the line reads 根据关键字abc为您搜索到5条结果, with
            // abc and 5 in color #0074E5.
            String resultCountHtml = "根据关键字<font color=\"#0074E5\">" + TextUtils.htmlEncode(keyword) + "</font>" + "为您搜索到<font color=\"#0074E5\">"
                    + String.valueOf(count) + "</font>条结果";
            resultText.setText(Html.fromHtml(resultCountHtml));
        }
    }
}
