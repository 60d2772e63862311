/*
 * Backs a shopping-cart list of Cart items, each row showing a checkbox bound to the item's
 * checked flag, a picture, name, price and a quantity with plus and minus buttons. Checkbox, plus
 * and minus taps all go to one OnClickItemListener, told apart by the TYPE_ constants, and taps on
 * the row body go to OnClickGoodsListener. The adapter works on the list passed to setmList;
 * update, clear and removeChecked change that list in place and then refresh the view. The plus
 * and minus handlers read and change only the quantity text, not the Cart's goods_num.
 */
package net.quanotec.app.yamei.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Cart;

public class SCGoodsAdapter extends BaseAdapter {

	public static final String TAG = "SCGoodsAdapter";

	private OnClickItemListener mClickItemListener;

	private List<Cart> mList;

	/**
	 * Scratch list that removeChecked reuses to hold the items it keeps.
	 */
	private List<Cart> mTemp;

	/**
	 * Values passed as clickType to OnClickItemListener.
	 */
	public static final int TYPE_CHECKBOX = 1;

	public static final int TYPE_ADD = 2;

	public static final int TYPE_REDUCE = 3;

	private OnClickGoodsListener mGoodsListener;

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private Context mContext;

	public DisplayImageOptions mOptions;

	public SCGoodsAdapter(Context context) {
		mContext = context;
		// Same image setup as the other adapters: the singleton gets the default configuration,
		// and the logo is shown while loading, for an empty URI and on failure.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.logo_small)
				.showImageForEmptyUri(R.drawable.logo_small)
				.showImageOnFail(R.drawable.logo_small).cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	public List<Cart> getmList() {
		return mList;
	}

	public void setmList(List<Cart> mList) {
		this.mList = mList;
	}

	/**
	 * Keeps only unchecked items, in their order, and writes them back into the same list object.
	 * For example [A checked, B, C checked] becomes [B]. Does nothing when no list is set.
	 */
	public void removeChecked() {
		if (mList != null) {
			if (mTemp == null) {
				mTemp = new ArrayList<Cart>();
			} else {
				mTemp.clear();
			}
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isChecked()) {
					continue;
				}
				mTemp.add(mList.get(i));
			}
			mList.clear();
			mList.addAll(mTemp);
			notifyDataSetChanged();
		}
	}

	/**
	 * Refills the setmList list in place; skipped when either list is null.
	 */
	public void update(List<Cart> mItems) {
		if (mList != null && mItems != null) {
			mList.clear();
			mList.addAll(mItems);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (mList != null) {
			mList.clear();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_sc_goods_items, null);
			viewHolder = new ViewHolder();
			viewHolder.llWarp = (LinearLayout) convertView.findViewById(R.id.ll_warp);;
			viewHolder.ibAdd = (ImageButton) convertView.findViewById(R.id.ib_add);
			viewHolder.ibReduce = (ImageButton) convertView.findViewById(R.id.ib_reduce);
			viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
			viewHolder.cbPick = (CheckBox) convertView.findViewById(R.id.cb_pick);
			viewHolder.ivGoodsPic = (ImageView) convertView.findViewById(R.id.iv_goods);
			viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Cart cart = (Cart) getItem(position);

		if (cart != null) {
			viewHolder.cbPick.setChecked(cart.isChecked());
			
			mImageLoader.displayImage("http://"+cart.getGoods_pic(), viewHolder.ivGoodsPic, mOptions);
			if(!TextUtils.isEmpty(cart.getGoods_name())){
				viewHolder.tvGoodsName.setText(cart.getGoods_name());
			}
			
			viewHolder.tvPrice.setText("￥"+cart.getPrice_cur());
			
			// Only a count of zero or more is written to the quantity text.
			if(cart.getGoods_num()>=0){
				viewHolder.tvNumber.setText(cart.getGoods_num()+"");
			}
			
			// Final copy of the holder so the click handlers below can reach this row's views.
			final ViewHolder holder = viewHolder;
			viewHolder.cbPick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the Cart's own flag and then syncs the box to it, so the model decides
					// what the box shows; the listener gets number 0 for this type.
					if (cart.isChecked()) {
						cart.setChecked(false);
					} else {
						cart.setChecked(true);
					}
					holder.cbPick.setChecked(cart.isChecked());
					if (mClickItemListener != null) {
						mClickItemListener.OnClickItem(TYPE_CHECKBOX,
								cart.isChecked(), v, 0, position, cart);
					}
				}
			});

			viewHolder.ibAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count comes from the displayed text, not from the Cart. With 3 shown,
					// the text becomes 4 and the listener gets TYPE_ADD with number 3, the value
					// before the step.
					int number = Integer.parseInt(holder.tvNumber.getText()
							.toString());
					holder.tvNumber.setText((number + 1) + "");
					if (mClickItemListener != null) {
						mClickItemListener.OnClickItem(TYPE_ADD, false, v,
								number, position, cart);
					}
				}
			});

			viewHolder.ibReduce.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is told first, with the count before any change. The text then
					// drops by one only when the count is above 1, so with 1 shown it stays 1, and
					// the listener still gets TYPE_REDUCE with number 1.
					int number = Integer.parseInt(holder.tvNumber.getText()
							.toString());
					if (mClickItemListener != null) {
						mClickItemListener.OnClickItem(TYPE_REDUCE, false, v,
								number, position, cart);
					}

					if (number > 1) {
						holder.tvNumber.setText((number - 1) + "");
					}
				}
			});
			
			// Taps on the row body pass the Cart bound to this row to the goods listener.
			viewHolder.llWarp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mGoodsListener != null){
						mGoodsListener.OnClickGoods(v,cart);
					}
					
				}
			});
		}

		return convertView;
	}
	
	public void SetOnClickGoodsListenr(OnClickGoodsListener clickGoodsListener){
		mGoodsListener = clickGoodsListener;
	}

	public void SetOnClickItemListener(OnClickItemListener clickItemListener) {
		mClickItemListener = clickItemListener;
	}

	/**
	 * isChecked carries the new state only for TYPE_CHECKBOX and is false for TYPE_ADD and
	 * TYPE_REDUCE. number is 0 for the checkbox and the count before the click for the other two.
	 */
	public interface OnClickItemListener {
		void OnClickItem(int clickType, boolean isChecked, View v, int number,
				int position, Cart cart);
	}
	
	public interface OnClickGoodsListener{
		void OnClickGoods(View v,Cart cart);
	}

	class ViewHolder {
		private LinearLayout llWarp;
		
		private ImageView ivGoodsPic;

		private TextView tvGoodsName;

		private TextView tvPrice;
		
		private TextView tvNumber;
		
		private ImageButton ibAdd;
		
		private ImageButton ibReduce;
		
		private CheckBox cbPick;

	}

}
