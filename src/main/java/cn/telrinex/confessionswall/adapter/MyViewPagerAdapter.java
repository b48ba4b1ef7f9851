/*
 * Pager adapter over a fixed list of prebuilt views. Each page's key is its own view, so
 * isViewFromObject is an identity test, and pages are attached to and detached from the pager
 * without being rebuilt. A view must have no other parent when it is added.
 */
package cn.telrinex.confessionswall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 主界面分页的适配器：每页就是列表中的一个视图
 *
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private List<View> list;

	public MyViewPagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
