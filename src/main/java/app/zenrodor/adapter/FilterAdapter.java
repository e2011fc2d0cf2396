/*
 * Lists filter items: each row is inflated from item_filter, and the holder for a position is
 * bound to that position's FilterItem. The item count is the size of items, so items has to be set
 * before the list asks for its count.
 */
package app.zenrodor.adapter;

import F1.D_2;
import F1.d0_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenrodor.R;
import app.zenrodor.fragment.FilterFragment;

import filter.FilterItem;

import java.util.ArrayList;

public final class FilterAdapter extends D_2
{
	public ArrayList items;
	public Context context;
	public Bitmap bitmap;
	public FilterItem selectedFilter;
	public FilterFragment fragment;
	
	@Override
	public final void f(d0_2 h, int p)
	{
		((FilterAdapter$FilterHolder) h).bind((FilterItem) items.get(p));
	}

	@Override
	public final int a()
	{
		return items.size();
	}

	@Override
	public final d0_2 g(ViewGroup parent, int viewType)
	{
		Context context = this.context;
		View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
		return new FilterAdapter$FilterHolder(this, context, view);
	}
}
