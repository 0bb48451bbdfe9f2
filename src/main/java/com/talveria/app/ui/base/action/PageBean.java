/*
 * Holds paging values. page starts at 1 and pageSize stays at 20. Only page has a setter here,
 * while nextPage and total start at 0.
 */
package com.talveria.app.ui.base.action;

/**
 * 分页：请求时记当前页，列表应答里带回 page、pageSize、nextPage（0 表示没有下一页）、total
 */
public class PageBean {

    private int page = 1;
    private int pageSize = 20;
    private int nextPage;
    private int total;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getTotal() {
        return total;
    }
}
