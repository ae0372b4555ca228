// Stand-in for the Baidu wallet SDK's SelectNumberDialog: a contact's numbers to choose one from.
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SelectNumberDialog extends Dialog {

	public interface OnItemClickListener {
		void getId(String number);
	}

	private final ListView listView;
	private List<String> numbers = new ArrayList<String>();
	private OnItemClickListener listener;

	public SelectNumberDialog(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.getId(numbers.get(position));
				}
			}
		});
		setContentView(listView);
	}

	/** [姓名, 号码1, 号码2...] */
	public void setData(ArrayList contacts) {
		setTitle((String) contacts.get(0));
		numbers = new ArrayList<String>(contacts.subList(1, contacts.size()));
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, numbers));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
