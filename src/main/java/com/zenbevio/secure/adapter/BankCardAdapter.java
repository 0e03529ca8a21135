/*
 * Turns the bound-card list into rows that show the bank logo, bank name, debit or credit label,
 * short card number and agreement number. Each logo is decoded once per drawable id and shared by
 * every row through a map, which recycle empties. The maintenance list is read once from the pay
 * info when the adapter is built, so isUnderMaintenance compares bank codes without reading the
 * cache again.
 */
package com.zenbevio.secure.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.BankCardEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The user's bound cards, one row each; the row keeps the card's agreement number for unbinding.
 */
public class BankCardAdapter extends BaseAdapter {
	private final Context context;
	private final List<BankCard> cards;
	// Bank codes under maintenance, from the last init answer.
	private final JSONArray suspended;
	private final Map<Integer, Bitmap> logos = new HashMap<Integer, Bitmap>();

	public BankCardAdapter(Context context, List<BankCard> cards) {
		this.context = context;
		this.cards = cards;
		// The context must be a BaseActivity, or this cast throws. An answer with no
		// "suspend_banklist" array leaves an empty list, so no card counts as under maintenance.
		JSONArray list = ((BaseActivity) context).getPayInfo().optJSONArray("suspend_banklist");
		suspended = list == null ? new JSONArray() : list;
	}

	public boolean isUnderMaintenance(BankCard card) {
		for (int i = 0; i < suspended.length(); i++) {
			if (suspended.optString(i).equals(card.getBank_code())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Frees the bank logos this list decoded.
	 */
	public void recycle() {
		// Once recycled, these bitmaps must not be drawn, so call this only when the rows showing
		// them are gone. Because the map is cleared, a later getView decodes the logos again.
		for (Bitmap logo : logos.values()) {
			logo.recycle();
		}
		logos.clear();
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
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.ll_stand_card_item, parent, false);
		}
		BankCard card = cards.get(position);
		((ImageView) view.findViewById(R.id.ll_stand_bank_icon)).setImageBitmap(logo(card.getBank_code()));
		((TextView) view.findViewById(R.id.ll_stand_bank_name)).setText(card.getBank_name());
		((TextView) view.findViewById(R.id.ll_stand_card_type)).setText("0".equals(card.getCard_type())
				? R.string.ll_stand_debit_card_rbtn : R.string.ll_stand_credit_card_rbtn);
		((TextView) view.findViewById(R.id.ll_stand_card_no)).setText(card.getCard_no_short());
		((TextView) view.findViewById(R.id.ll_stand_agreement_no)).setText(card.getAgreementno());
		return view;
	}

	private Bitmap logo(String bankCode) {
		int id = BankCardEnum.getLogoByCode(bankCode);
		// An id of 0 means the code has no logo. The row's image then gets null and shows nothing.
		if (id == 0) {
			return null;
		}
		if (!logos.containsKey(id)) {
			logos.put(id, BitmapFactory.decodeResource(context.getResources(), id));
		}
		return logos.get(id);
	}
}
