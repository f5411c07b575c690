/*
 * Supplies one row per ContactBean in the held list to a list view, inflating the
 * address_list_item layout only when no recycled row is passed in, and uses the position as both
 * the list index and the item id.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.ContactBean;

import java.util.List;

/**通讯录
 * @类名:AddressListAdapter.java
 **/
public class AddressListAdapter extends BaseAdapter {
	private Context context; // 上下文
	private List<ContactBean> listContactBean; // 通讯录集合

	public AddressListAdapter(Context context, List<ContactBean> listContactBean) {
		this.context = context;
		this.listContactBean = listContactBean;
	}
	
	/**
	 * Replaces only the list reference, so an attached list view keeps showing the old rows until
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setData(List<ContactBean> listContactBean){
		this.listContactBean = listContactBean;
	}

	@Override
	public int getCount() {
		return listContactBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listContactBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.address_list_item, null);
		}
		ContactBean contactBean = listContactBean.get(position);

		return convertView;
	}

}
