/*
 * Shows each coupon Rule as a row with its question above its answer. The rules are given with
 * setmList, and rows are reused through a ViewHolder kept in the row's tag.
 */
package net.quanotec.app.yamei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Rule;

/**
 * The coupon rules, each a question over its answer.
 */
public class UseRuleAdapter extends BaseAdapter {

	private Context mContext;

	private List<Rule> mList;

	private LayoutInflater mInflater;

	public UseRuleAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Does not redraw; call notifyDataSetChanged after changing the list.
	 */
	public void setmList(List<Rule> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// Until setmList gives a list, the adapter reports no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_use_rule_items, null);
			viewHolder = new ViewHolder();
			viewHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
			viewHolder.tvAnswer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a reused row never shows another rule's text.
		Rule rule = mList.get(position);
		viewHolder.tvQuestion.setText(rule.getQuestion());
		viewHolder.tvAnswer.setText(rule.getAnswer());
		return convertView;
	}

	class ViewHolder {
		public TextView tvQuestion;

		public TextView tvAnswer;
	}
}
