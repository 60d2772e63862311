/*
 * Shows hobbies as toggleable chips in a grid: each Hobby's checked flag picks a checked or normal
 * background, and a tap flips that flag on the Hobby object itself, repaints the chip and then
 * tells OnSelectHobbyItemListener. Since the selection state lives in the Hobby objects, the held
 * list reflects every tap. The list is supplied by reference through setmList and refilled in
 * place by update.
 */
package net.quanotec.app.yamei.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Hobby;

/**
 * 兴趣爱好适配器
 * 
 */
public class HobbyGVAdapter extends BaseAdapter {
	/**
	 * Null until setmList is called; getCount then reports 0 and getItem returns null.
	 */
	private List<Hobby> mList;
	private Context mContext;

	private OnSelectHobbyItemListener mHobbyItemListener;

	public HobbyGVAdapter(Context context) {
		super();
		this.mContext = context;
	}

	public List<Hobby> getmList() {
		return mList;
	}

	public void setmList(List<Hobby> mList) {
		this.mList = mList;
	}

	/**
	 * 刷新兴趣爱好列表
	 */
	public void update(List<Hobby> mItems) {
		// Does nothing when no list has been set or mItems is null; otherwise clears and refills
		// the held list and redraws.
		if (mList != null && mItems != null) {
			mList.clear();
			mList.addAll(mItems);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * setBackground exists only from API 16 (Jelly Bean), which these annotations declare.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gv_items, null);
			viewHolder = new ViewHolder();
			viewHolder.tvHobby = (TextView) convertView
					.findViewById(R.id.tv_hobby);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Hobby hobby = (Hobby) getItem(position);
		if (hobby != null) {
			// Text and background are set only when the hobby has a non-empty name.
			if (!TextUtils.isEmpty(hobby.getHobby())) {
				viewHolder.tvHobby.setText(hobby.getHobby());
				if (hobby.isChecked()) {
					viewHolder.tvHobby.setBackground(mContext.getResources()
							.getDrawable(R.drawable.shape_hobby_checked));
				} else {
					viewHolder.tvHobby.setBackground(mContext.getResources()
							.getDrawable(R.drawable.shape_hobby_normal));
				}
			}
			final ViewHolder holder = viewHolder;
			viewHolder.tvHobby.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag flips before the listener is called, so the listener sees the new
					// checked state; the chip is repainted directly instead of redrawing the grid.
					if (hobby.isChecked()) {
						hobby.setChecked(false);
						holder.tvHobby.setBackground(mContext.getResources()
								.getDrawable(R.drawable.shape_hobby_normal));
					} else {
						hobby.setChecked(true);
						holder.tvHobby.setBackground(mContext.getResources()
								.getDrawable(R.drawable.shape_hobby_checked));
					}
					if (mHobbyItemListener != null) {
						// Passes the grid position, the tapped chip and the Hobby whose flag just
						// changed.
						mHobbyItemListener.OnSelect(position, v, hobby);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Holds a single listener; a later call replaces it.
	 */
	public void SetOnSelectHobbyItemListener(
			OnSelectHobbyItemListener hobbyItemListener) {
		this.mHobbyItemListener = hobbyItemListener;
	}

	public interface OnSelectHobbyItemListener {
		public void OnSelect(int position, View view, Hobby hobby);
	}

	class ViewHolder {
		public TextView tvHobby;
	}
}
