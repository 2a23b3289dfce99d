/*
 * Wraps each row of an indexed list so that title rows and item rows can sit in one flat list. A
 * row counts as a title when it has no data.
 */
package com.daltara.ejingwu.standard.widget.indexablerv;

/**
 * One row of an indexed list: either the title row of an index letter, or an item with its
 * position in the list the adapter was given.
 */
public class EntityWrapper<T> {

    static final int TYPE_TITLE = 0;
    static final int TYPE_CONTENT = 1;

    private final String index;
    private final T data;
    private final int originalPosition;
    // Sort key, worked out by the adapter
    String pinyin;

    EntityWrapper(String index, T data, int originalPosition) {
        this.index = index;
        this.data = data;
        this.originalPosition = originalPosition;
    }

    public String getIndex() {
        return index;
    }

    public T getData() {
        return data;
    }

    /**
     * Position in the list given to setDatas; -1 for a title row.
     */
    public int getOriginalPosition() {
        return originalPosition;
    }

    public int getItemType() {
        // The adapter always builds title rows with null data and item rows with an entity, so a
        // null check is enough to tell them apart.
        return data == null ? TYPE_TITLE : TYPE_CONTENT;
    }
}
