/*
 * A text view that works as a bank picker. A tap opens a dialog that lists bankList through the
 * inner adapter. Choosing a row stores it in selectedItem, shows its name and logo, and closes the
 * dialog. Setting a new list clears the choice, and the down arrow stays on the right in every
 * state.
 */
package com.zenbevio.secure.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.domain.BankCardCacheManager;
import com.zenbevio.secure.domain.BankCardItem;

import java.util.ArrayList;

/**
 * The bank chooser of the new-card form: a tap lists the banks, each with its logo.
 */
public class BankSpinner extends TextView implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * A raw list of BankCardItem. Rows are cast when read, so an element of any other type throws
	 * when it is shown or picked.
	 */
	private ArrayList bankList = new ArrayList();
	private BankCardItem selectedItem;
	private Dialog dialog;

	public BankSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHint("请选择支付银行");
		// Starts with no bank chosen: the text is empty so the hint shows, and the only drawable
		// is the arrow.
		select(null);
		setOnClickListener(this);
	}

	public BankCardItem getSelectedItem() {
		return selectedItem;
	}

	/**
	 * A new list (debit or credit) drops the bank chosen from the old one.
	 */
	public void setBankList(ArrayList bankList) {
		this.bankList = bankList;
		select(null);
	}

	/**
	 * Call this when the owning screen goes away, so an open list dialog is not left showing.
	 */
	public void destroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ll_stand_bank_list_popview, null);
		ListView listView = (ListView) view.findViewById(R.id.ll_stand_bank_list_view);
		listView.setAdapter(new BankAdapter());
		listView.setOnItemClickListener(this);
		// Each tap builds a new dialog and adapter, so the list always shows the current bankList.
		// The field keeps only the latest dialog, for onItemClick and destroy.
		dialog = new Dialog(getContext(), R.style.accredit_popupwindow_Dialog);
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		select((BankCardItem) bankList.get(position));
		dialog.dismiss();
	}

	private void select(BankCardItem item) {
		selectedItem = item;
		setText(item == null ? "" : item.getName());
		// With no item the left drawable id is 0, which Android treats as no drawable.
		setCompoundDrawablesWithIntrinsicBounds(item == null ? 0 : logo(item), 0,
				R.drawable.ll_stand_sp_arrow_down, 0);
	}

	private int logo(BankCardItem item) {
		return BankCardCacheManager.get(getContext()).getLogoByCode(item.getCode());
	}

	private class BankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bankList.size();
		}

		@Override
		public Object getItem(int position) {
			return bankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : LayoutInflater.from(getContext())
					.inflate(R.layout.ll_stand_bank_item, parent, false);
			BankCardItem item = (BankCardItem) bankList.get(position);
			((ImageView) row.findViewById(R.id.bank_logo)).setImageResource(logo(item));
			((TextView) row.findViewById(R.id.bank_code)).setText(item.getName());
			return row;
		}
	}
}
