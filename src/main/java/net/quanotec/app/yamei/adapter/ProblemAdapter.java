/*
 * Puts each Problem's question text into a list row and reuses rows through a ViewHolder stored in
 * the row's tag.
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
import net.quanotec.app.yamei.entity.Problem;

/**
 * The common questions; a tap on a row opens its answer (ProblemActivity).
 */
public class ProblemAdapter extends BaseAdapter {

	private Context mContext;

	private List<Problem> mList;

	private LayoutInflater mInflater;

	/**
	 * The list is held by reference, so later changes to it show after notifyDataSetChanged.
	 */
	public ProblemAdapter(Context context, List<Problem> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an error.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since Problem exposes no id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_problem_items, null);
			viewHolder = new ViewHolder();
			viewHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the question is shown; the answer stays in the Problem that getItem returns.
		viewHolder.tvQuestion.setText(mList.get(position).getQuestion());
		return convertView;
	}

	class ViewHolder {
		public TextView tvQuestion;
	}
}
