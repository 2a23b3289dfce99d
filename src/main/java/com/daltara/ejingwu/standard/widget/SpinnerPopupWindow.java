/*
 * A full-width drop-down popup lists dictionary entries through DictionaryAdapter and reports the
 * chosen row to a single listener. Callers load it with refreshData, which also records a type
 * code. A row click closes the popup and passes the row position together with that code, so one
 * popup can serve several fields and the listener can tell which one the selection belongs to.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.DictionaryAdapter;
import com.daltara.ejingwu.standard.bean.DictionaryBean;

import java.util.List;

public class SpinnerPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {


    public interface IOnItemSelectListener{
        public void onItemClick(int pos, int type);
    }

    private ListView mListView;
    private Context mContext;
    private DictionaryAdapter mAdapter;
    private IOnItemSelectListener mItemSelectListener;
    /**
     * Type code from the latest refreshData call, passed back with every selection.
     */
    private int type;

    public SpinnerPopupWindow(Context context){
        super(context);
        mContext = context;
        init();
    }

    public void setItemListener(IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    private void init(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key focus, so the back key can close it.
        setFocusable(true);
        // ARGB colour: black with alpha 0xb0, which gives a translucent dark backdrop behind the
        // list.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.PopupAnimation);

        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new DictionaryAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void refreshData(List<DictionaryBean> list, int type) {
        this.type = type;
        // A null list keeps the previous items, but the type code is still replaced.
        if(list != null) {
            mAdapter.setItems(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The popup closes first. With no listener set, a click only closes the popup.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(position, type);
        }
    }
}
