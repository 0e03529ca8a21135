package com.zenbevio.secure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbevio.secure.domain.BankCard;

import java.util.List;

// SKELETON: filled by the bound-cards issue.
public class BankCardAdapter extends BaseAdapter {
	private final List<BankCard> cards;

	public BankCardAdapter(Context context, List<BankCard> cards) {
		this.cards = cards;
	}

	public boolean isUnderMaintenance(BankCard card) {
		return false;
	}

	public void recycle() {
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(parent.getContext());
	}
}
