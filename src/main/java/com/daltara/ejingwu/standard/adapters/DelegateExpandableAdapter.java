/*
 * Shows users grouped under keys in an expandable list, each user with a checkbox whose state
 * comes from a map keyed by user id. The key list fixes group order, and each key looks up its
 * users in the children map. The checked-state map is static: each new adapter replaces it with
 * all users unchecked, and other code reaches it through getCheckedStates. It is therefore shared
 * by every instance, and the most recently built adapter's map is the one in use. The adapter only
 * reads this map when it binds a child row.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DelegateUnitBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DelegateExpandableAdapter extends BaseExpandableListAdapter {
    private ArrayList<String> groupKeys;    //父View展示数据的关键字列表
    private Context context;
    /**
     * Each key in groupKeys is looked up here by the constructor, getChildrenCount and getUser
     * without a null check, so each needs a list.
     */
    private HashMap<String,List<DelegateUnitBean.UsersBean>> childrenMap;       //子View展示的数据字典
    /**
     * Keyed by user id, so a user listed in two groups has one shared state.
     */
    private static HashMap<String,Boolean>checkedStates;    //员工选中状态字典
    /**
     * These are reassigned on each child bind and hold the views of the row bound last.
     */
    private CheckBox checkBox;
    private ImageView headImage;
    private TextView nameView,jobView;

    public DelegateExpandableAdapter(Context mContext,HashMap<String,List<DelegateUnitBean.UsersBean>>mMap,ArrayList<String>mKeys){
        context=mContext;
        childrenMap=mMap;
        groupKeys=mKeys;
        // Replaces any map from an earlier instance, so every state starts unchecked again.
        checkedStates=new HashMap<>();
        // Records every user in every group as unchecked, so each child bind finds an entry for
        // its id.
        for(int i=0;i<groupKeys.size();i++){
            for(int j=0;j<childrenMap.get(groupKeys.get(i)).size();j++){
                getCheckedStates().put(childrenMap.get(groupKeys.get(i)).get(j).getId(),false);
            }
        }

    }


    /**
     * Static so code without an adapter reference can read or change selections; the checkboxes
     * only reflect changes after the adapter rebinds its rows.
     */
    public static HashMap<String,Boolean> getCheckedStates(){
        return checkedStates;
    }
    @Override
    public int getGroupCount(){
        return groupKeys.size();
    }

    public DelegateUnitBean.UsersBean getUser(int groudPosition,int childPosition){
        return childrenMap.get(
                groupKeys.get(groudPosition)).get(childPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getUser(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its index within the group, so children of different groups share ids.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenMap.get(
                groupKeys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupName(groupPosition);
    }

    public String getGroupName(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }




    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View parentView = convertView;
        if (parentView == null) {
            // 获取父层级布局控件对象
            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            parentView = inflate.inflate(R.layout.delegate_parent_item, null);
        }
        // The group view is tagged with its position and a child index of -1, so code holding the
        // view can tell a group header from a child.
        parentView.setTag(R.layout.delegate_parent_item, groupPosition);
        parentView.setTag(R.layout.delegate_child_item, -1);
        // 获取父层级布局内的文本控件
        TextView parentText = (TextView) parentView
                .findViewById(R.id.parent_title);
        // 获取箭头图片控件
        ImageView iv = (ImageView) parentView
                .findViewById(R.id.parent_arrow_iv);
        // 给父层级文本控件设置数据
        parentText.setText(getGroupName(groupPosition));
        // The arrow is set on every bind because recycled views keep the arrow of the group they
        // showed before.
        if (isExpanded == true) {
            // 子View展开状态，设置箭头图片向上
            iv.setBackgroundResource(R.drawable.up_arrow);
        } else {
            // 子View收缩状态，设置箭头图片向下
            iv.setBackgroundResource(R.drawable.down_arrow);
        }

        return parentView;
    }



    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = convertView;
        if (childView == null) {
            // 创建二级布局的控件对象
            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            childView = inflate.inflate(R.layout.delegate_child_item, null);
        }
         // No holder is kept, so the row's views are looked up again on every bind.
         headImage = (ImageView)childView.findViewById(R.id.delegate_head_image);
         nameView = (TextView) childView.findViewById(R.id.delegate_name_tv);
         jobView = (TextView) childView.findViewById(R.id.delegate_jobname_tv);
        nameView.setText(getUser(groupPosition, childPosition).getRealname());
        jobView.setText(getUser(groupPosition, childPosition).getJobsName());
        // The image path goes through CommonUtils.getAbsoluteUrl before GlideUtils loads it as a
        // circle.
        GlideUtils.loadCircleImage(context, headImage, CommonUtils.getAbsoluteUrl(getUser(groupPosition,childPosition).getImg()));
        // 获取二级布局的复选框对象

        checkBox =(CheckBox)childView.findViewById(R.id.delegate_cb);
        // The checkbox is set from the shared map on each bind, so a recycled row shows the state
        // of the user it now displays.
        Boolean s = getCheckedStates().get(getUser(groupPosition, childPosition).getId());
        checkBox.setChecked(s);
        return childView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so the list delivers child clicks to its click listener.
        return true;
    }

}
