package com.velmevex.activity.model;

import java.util.List;

/**
 * One page of a paged query: the rows of the page and the row count of the whole query.
 */
public class PageResult<T> {

    private long total;         //总记录数
    private List<T> list;       //当前页数据

    public long getTotal() {
        return total;
    }

    public List<T> getList() {
        return list;
    }
}
