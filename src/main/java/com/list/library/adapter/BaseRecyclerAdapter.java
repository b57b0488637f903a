package com.list.library.adapter;

/** The list adapter the app's row adapters extend. */
public abstract class BaseRecyclerAdapter<T, VH extends AbstractRecyclerAdapter.ViewHolder> extends AbstractRecyclerAdapter<T, VH> {
}
