/*
 * Turns a list of entities into one flat list of rows, where each index letter has a title row
 * followed by its items, and feeds that list to a RecyclerView. setDatas computes each entity's
 * pinyin and index letter, sorts by letter and, depending on the compare mode, by pinyin, and then
 * inserts the title rows. IndexableLayout reads getPositionOfIndex to scroll. View types, binding
 * and clicks all read the same mItems list. Subclasses only create and bind the two kinds of
 * holder.
 */
package com.daltara.ejingwu.standard.widget.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.ejingwu.standard.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter of an IndexableLayout. The items are grouped by the first letter of the pinyin of
 * getFieldIndexBy() (A-Z, "#" for anything else, last), each group under a title row. Compare
 * mode 0 keeps the given order inside a group; any other mode sorts a group by the whole pinyin.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The rows in display order, with title rows mixed in. It is cleared and rebuilt on every
     * setDatas call.
     */
    private final List<EntityWrapper<T>> mItems = new ArrayList<>();
    /**
     * Read inside the sort, so a change only takes effect on the next setDatas call.
     */
    private int mCompareMode;
    private OnItemContentClickListener mContentClickListener;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    void setCompareMode(int compareMode) {
        mCompareMode = compareMode;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener listener) {
        mContentClickListener = listener;
    }

    /**
     * Builds the indexed rows from datas and shows them; the callback then gets the rows.
     */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        List<EntityWrapper<T>> contents = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            T entity = datas.get(i);
            String field = entity.getFieldIndexBy();
            // A null field, or a pinyin result of null, falls through to the empty string, and an
            // empty string gets the "#" index.
            String pinyin = field == null ? null : CommonUtils.hanziTextToPinyinFormat(field);
            pinyin = pinyin == null ? "" : pinyin.toLowerCase();
            entity.setFieldPinyinIndexBy(pinyin);
            // The first pinyin character, in upper case, picks the group. For example, "li" gives
            // "L", while "3ren" gives '3', which is outside A-Z and so ends up as "#".
            char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
            // i is stored as the original position, and click listeners get it back later.
            EntityWrapper<T> wrapper = new EntityWrapper<>(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#", entity, i);
            wrapper.pinyin = pinyin;
            contents.add(wrapper);
        }
        Collections.sort(contents, new Comparator<EntityWrapper<T>>() {
            @Override
            public int compare(EntityWrapper<T> a, EntityWrapper<T> b) {
                // "#" sorts after every letter
                int byIndex = a.getIndex().replace('#', '~').compareTo(b.getIndex().replace('#', '~'));
                // Collections.sort is stable. In mode 0, items with equal letters therefore keep
                // the order they had in datas; any other mode orders them by the full lower-case
                // pinyin.
                return byIndex != 0 || mCompareMode == 0 ? byIndex : a.pinyin.compareTo(b.pinyin);
            }
        });
        mItems.clear();
        String lastIndex = null;
        // The list is sorted by letter, so each letter forms one unbroken run and gets exactly one
        // title. For example, the letters B, B, L give the rows [title B, B, B, title L, L].
        for (EntityWrapper<T> wrapper : contents) {
            if (!wrapper.getIndex().equals(lastIndex)) {
                lastIndex = wrapper.getIndex();
                mItems.add(new EntityWrapper<T>(lastIndex, null, -1));
            }
            mItems.add(wrapper);
        }
        notifyDataSetChanged();
        if (callback != null) {
            // The callback gets the adapter's own row list, titles included, which is the same
            // list the RecyclerView shows.
            callback.onFinished(mItems);
        }
    }

    /**
     * Position of the title row of an index letter, or -1 if no item has it.
     */
    int getPositionOfIndex(String index) {
        // A linear scan over all rows. The first title that matches is the only one, because
        // setDatas adds a single title per letter.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getItemType() == EntityWrapper.TYPE_TITLE && mItems.get(i).getIndex().equals(index)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EntityWrapper.TYPE_TITLE) {
            return onCreateTitleViewHolder(parent);
        }
        // Only content holders get a click listener, so tapping a title row does nothing.
        final RecyclerView.ViewHolder holder = onCreateContentViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens and not when the row is bound, so it
                // stays right after rows move. It is NO_POSITION while an update is pending, and
                // such taps are dropped.
                int position = holder.getAdapterPosition();
                if (mContentClickListener != null && position != RecyclerView.NO_POSITION) {
                    EntityWrapper<T> wrapper = mItems.get(position);
                    mContentClickListener.onItemClick(v, wrapper.getOriginalPosition(), position, wrapper.getData());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntityWrapper<T> wrapper = mItems.get(position);
        if (wrapper.getItemType() == EntityWrapper.TYPE_TITLE) {
            onBindTitleViewHolder(holder, wrapper.getIndex());
        } else {
            onBindContentViewHolder(holder, wrapper.getData());
        }
    }

    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemContentClickListener {
        /**
         * originalPosition is the item's position in the list given to setDatas, currentPosition
         * its row in the shown list.
         */
        void onItemClick(View v, int originalPosition, int currentPosition, Object entity);
    }
}
