/*
 * Shows appointment dates in a RecyclerView, each SettleDateBean displayed by its day number. A
 * date with an empty AM time is disabled; the others can be tapped, and one of them is drawn as
 * selected. The constructor preselects the first date that has an AM time, and a tap moves
 * selectedPosition, redraws every item with notifyDataSetChanged, then reports the bean and its
 * position to the listener if one is set. onCreateViewHolder and onBindViewHolder only delegate to
 * the typed create and bind methods.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.SettleDateBean;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

/**
 * 入区预约日期的适配器
 */
public class SettleMakeAppointmentDateAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SettleDateBean> dates;//日期的集合
    private OnDateItemClickListener dateClickListener;
    /**
     * Holds only the most recently created holder; every new holder overwrites it.
     */
    private DateViewHolder currentHolder;
    /**
     * If no date has an AM time the loop never assigns, so this stays at the int default 0, and
     * since that date is disabled nothing is drawn selected. With AM times "", "x", "y" it becomes
     * 1.
     */
    private int selectedPosition;//用来保存当前选定的日期的下标

    public SettleMakeAppointmentDateAdapter(Context context, List<SettleDateBean> dates) {
        this.context = context;
        this.dates = dates;
        for(int i=0;i< dates.size();i++){

            // TextUtils.isEmpty treats null and "" alike, so either one marks a date as not
            // bookable.
            if(!TextUtils.isEmpty(dates.get(i).getAmTime())){
               selectedPosition = i;
                break;
            }
        }
    }

    public void setOnDateItemClickListener(OnDateItemClickListener listener){
        this.dateClickListener = listener;
    }

    public DateViewHolder createDateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent means the item root's layout_ attributes are not applied.
        View view = View.inflate(context, R.layout.settle_make_appointment_date_item,null);

        currentHolder = new DateViewHolder(view);
        return currentHolder;
    }

    public void bindDateViewHolder(final DateViewHolder holder, final int position) {

        holder.dateText.setText(String.valueOf(DateUtil.getDateInt(dates.get(position).getDate())));//日期数（几号）
        // The bean is stored as the item's tag so the click handler can hand it to the listener.
        holder.itemView.setTag(dates.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bookability is checked with the position captured when the item was bound, while
                // the new selection takes the holder's current layout position.
                if(!TextUtils.isEmpty(dates.get(position).getAmTime())){//可预约
                    selectedPosition = holder.getLayoutPosition();
                    // A full refresh re-binds every visible item, clearing the old highlight and
                    // drawing the new one.
                    notifyDataSetChanged();
                    if(dateClickListener != null ){
                        dateClickListener.onDateItemClick(holder.itemView, (SettleDateBean) holder.itemView.getTag(), selectedPosition);
                    }
                }

            }
        });

        if(TextUtils.isEmpty(dates.get(position).getAmTime())){//不可预约
            holder.dateText.setEnabled(false);
            holder.dateText.setTextColor(Color.WHITE);
        }else{

            holder.dateText.setEnabled(true);
            // Only a bookable date at selectedPosition is marked selected with white text; other
            // bookable dates get #666666.
            if(position == selectedPosition){
                holder.dateText.setSelected(true);
                holder.dateText.setTextColor(Color.WHITE);
            }else{
                holder.dateText.setSelected(false);
                holder.dateText.setTextColor(Color.parseColor("#666666"));
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    class DateViewHolder extends RecyclerView.ViewHolder{
        private TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.date_text_view);
        }
    }

    /**
     * Fires only for bookable dates and only after setOnDateItemClickListener has been called,
     * receiving the item view, its bean and the new selected position.
     */
    public interface OnDateItemClickListener {
        void onDateItemClick(View view, SettleDateBean date, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDateViewHolder((DateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateViewHolder(parent, viewType);
    }
}
