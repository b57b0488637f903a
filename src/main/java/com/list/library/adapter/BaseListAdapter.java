/*
 * Backs a ListView with a plain List that setData replaces wholesale; every row is built by the
 * subclass's getItemView, and each row's position doubles as its item id.
 */
package com.list.library.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A ListView adapter over list; subclasses draw a row in getItemView. */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> list = new ArrayList<>();

    public void setData(List<T> data) {
        // The given list is kept, not copied, and a null one becomes an empty list, so getCount
        // and getItem never meet null.
        list = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
