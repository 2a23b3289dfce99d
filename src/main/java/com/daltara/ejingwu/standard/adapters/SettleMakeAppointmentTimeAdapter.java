/*
 * Shows appointment time slots in a RecyclerView, each slot paired by index with a count string in
 * availableCounts. A slot whose count is above 1 is disabled; the others can be tapped to become
 * the single highlighted slot. selectedPosition starts at -1, so nothing is highlighted until a
 * tap or setSelectedPosition. Binding and clicking both read availableCounts at the slot's index,
 * so that list needs at least as many entries as times, each one parseable as an integer.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;

import java.util.List;

/**
 * 入区预约时间的适配器
 */
public class SettleMakeAppointmentTimeAdapter extends RecyclerView.Adapter {


    private OnTimeItemClickListener timeClickListener;
    private Context context;
    private List<String> times;
    /**
     * Every entry goes through Integer.parseInt on bind and on click; "0" or "1" leaves the slot
     * bookable, "2" disables it, and non-numeric text throws NumberFormatException.
     */
    private List<String> availableCounts;//各时间段的预约人数，大于1时不可预约

    private TimeViewHolder currentHolder;
    /**
     * -1 matches no position, so the adapter starts with no slot highlighted.
     */
    private int selectedPosition = -1;//用来标记选中item


    public SettleMakeAppointmentTimeAdapter(Context context, List<String> times, List<String> availableCounts) {
        this.context = context;
        this.times = times;
        this.availableCounts = availableCounts;

    }

    /**
     * Passing -1 clears the highlight; any value redraws all rows through notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

        notifyDataSetChanged();
    }

    public void setOnTimeItemClickListener(OnTimeItemClickListener listener){
        this.timeClickListener = listener;
    }

    public TimeViewHolder createTimeViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.settle_make_appointment_time_item,null);
        currentHolder = new TimeViewHolder(view);
        return currentHolder;
    }

    public void bindTimeViewHolder(final TimeViewHolder holder, final int position) {

        holder.timeText.setText(times.get(position));//更新阶段时间
        holder.itemView.setTag(times.get(position));//存储时间数据

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same threshold as the bind step below, so only enabled slots react. The
                // listener is called directly, so setOnTimeItemClickListener has to be called
                // before a bookable slot is tapped.
                if(Integer.parseInt(availableCounts.get(position)) <= 1){//可预约
                    selectedPosition = holder.getLayoutPosition();
                    notifyDataSetChanged();
                    timeClickListener.onTimeItemClick(holder.itemView, (String) holder.itemView.getTag(), selectedPosition);
                }
            }
        });


        // Disabled slots get white text and are not clickable through the enabled flag on the text
        // view.
        if(Integer.parseInt(availableCounts.get(position)) > 1){//不可预约

                holder.timeText.setEnabled(false);
                holder.timeText.setTextColor(Color.WHITE);
        }else{

            holder.timeText.setEnabled(true);
            // Only a bookable slot at selectedPosition is selected with white text; other bookable
            // slots use #666666.
            if(position == selectedPosition){
                holder.timeText.setSelected(true);
                holder.timeText.setTextColor(Color.WHITE);
            }else{
                holder.timeText.setSelected(false);
                holder.timeText.setTextColor(Color.parseColor("#666666"));
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The item count comes from times alone, which is why availableCounts must be at least as
        // long.
        return times.size();
    }

    class TimeViewHolder extends RecyclerView.ViewHolder{
        private TextView timeText;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.time_text_view);
        }
    }

    public interface OnTimeItemClickListener {
        void onTimeItemClick(View view, String time, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTimeViewHolder((TimeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTimeViewHolder(parent, viewType);
    }
}
