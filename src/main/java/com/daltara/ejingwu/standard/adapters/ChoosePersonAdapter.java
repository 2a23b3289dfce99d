/*
 * Lists users by their real names in a plain list and reuses row views through a holder stored as
 * the view's tag. setUsers swaps the list and refreshes it, and a null list shows as empty.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.UserInfo;

import java.util.List;

public class ChoosePersonAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> users;

    public ChoosePersonAdapter(Context context) {
        this.context = context;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        // Not null-checked, so it is only valid for positions below getCount.
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder viewHolder;
        // A row's first use inflates the layout and stores the holder as its tag; recycled rows
        // read the holder back, so findViewById runs once per row.
        if (convertView == null) {
            viewHolder = new UserViewHolder();
            convertView = View.inflate(context, R.layout.item_choose_person, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserViewHolder) convertView.getTag();
        }
        UserInfo user = users.get(position);
        viewHolder.nameView.setText(user.getRealname());
        return convertView;
    }

    /**
     * Keeps the title text view found when the row was inflated.
     */
    private class UserViewHolder {
        private TextView nameView;
    }
}
