/*
 * Supplies the rows of an account list: one row per EmailList entry, then one extra "add account"
 * row at the end. getCount reports one more than the list size, and getView tells the extra row
 * apart by comparing the position with the list size. Entry rows show the email address. Entries
 * whose provider is "gmail" also get the Gmail icon, with the edit label and arrow hidden.
 */
package com.teldevik.messagespeaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.setters.EmailList;
import com.teldevik.messagespeaker.utility.Utility;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {

	ArrayList<EmailList> list;
	Context context;
	LayoutInflater inflater;

	public AccountAdapter(Context context, ArrayList<EmailList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The extra slot is the add-account row, so an empty list still yields a count of 1, and
		// position 0 then matches list.size() and shows that row.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the EmailList at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is never reused, so every call inflates a fresh row.
		View v = null;

		// the last row is the "add account" entry
		if (position == list.size()) {
			v = inflater.inflate(R.layout.list_item_add_account, parent, false);
			TextView tvAddAccount = (TextView) v
					.findViewById(R.id.tvAddAccount);
			Utility.setTextViewTypeFace(tvAddAccount, context);

		} else {
			v = inflater.inflate(R.layout.list_item_account, parent, false);
			TextView tvEmail = (TextView) v.findViewById(R.id.tvEmailItem);
			TextView tvEdit = (TextView) v.findViewById(R.id.tvEditItem);
			ImageView ivProvider = (ImageView) v
					.findViewById(R.id.ivProvider);
			ImageView ivGreenArrow = (ImageView) v
					.findViewById(R.id.ivGreenArrow);

			Utility.setTextViewTypeFace(tvEmail, context);
			Utility.setTextViewTypeFace(tvEdit, context);

			String email = list.get(position).getEmail();
			tvEmail.setText(email);
			
			
			// The comparison is case-sensitive, so "Gmail" would not match. Rows for any other
			// provider keep the layout's default icon, edit label and arrow.
			if (list.get(position).getProvider().equals("gmail")) {
				ivProvider.setImageResource(R.drawable.gmail_icon);
				tvEdit.setVisibility(View.INVISIBLE);
				ivGreenArrow.setVisibility(View.INVISIBLE);
			} 
		}

		return v;
	}

}
