/*
 * Holds one page of a paged list: the page number, the page size, the count actually returned,
 * whether a next page exists, a total, and the items.
 */
package com.qihoo.api.response;

import androidx.annotation.Keep;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

@Keep
public final class PagingData<DataType> {

    /**
     * total is stored and returned as given; nothing here relates it to page, length or count.
     */
    private int total;
    private int page; //当前返回的页码
    private int length; //单页返回的条目数量
    private int count; //实际返回的条目数量
    private boolean next; //是否具备下一页
    @Nullable
    private ArrayList<DataType> data ; //数据列表

    public final int getTotal() {
        return this.total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final int getPage() {
        return this.page;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final boolean getNext() {
        return this.next;
    }

    public final void setNext(boolean next) {
        this.next = next;
    }

    @Nullable
    public final ArrayList<DataType> getData() {
        return this.data;
    }

    public final void setData(@Nullable ArrayList<DataType> data) {
        this.data = data;
    }

}
