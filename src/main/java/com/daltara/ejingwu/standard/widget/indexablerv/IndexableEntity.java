package com.daltara.ejingwu.standard.widget.indexablerv;

/**
 * An item of an indexed list.
 */
public interface IndexableEntity {

    /**
     * The text the list is sorted and indexed by.
     */
    String getFieldIndexBy();

    /**
     * Receives the pinyin of getFieldIndexBy(), in lower case, once the adapter has worked it out.
     */
    void setFieldPinyinIndexBy(String pinyin);
}
