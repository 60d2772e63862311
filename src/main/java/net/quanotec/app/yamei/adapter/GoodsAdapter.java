/*
 * Lays out goods two per row: each list entry is a Goods[] pair with the left item at index 0 and
 * the right at index 1, and either slot may be null. getView fills each half with a picture loaded
 * through Universal Image Loader, name, mark, spec, current and former price, a struck-through
 * line sized to the former price and a limited-time badge, and hides a half whose slot is null. A
 * tap on a half reports that Goods and its index in the flat goods sequence to OnSelectListener.
 * setmList supplies the held list; addList appends to it and updateList replaces its contents,
 * both then redrawing.
 */
package net.quanotec.app.yamei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Goods;
import net.quanotec.app.yamei.utils.Utils;

public class GoodsAdapter extends BaseAdapter {
	class ViewHolder {
		private LinearLayout llLeftGoods;
		private LinearLayout llRightGoods;
		public ImageView iVGoodsPicLeft;
		public ImageView iVGoodsPicRight;
		public TextView tVGoodsNameLeft;
		public TextView tVGoodsNameRight;
		public TextView tVGoodsMarkLeft;
		public TextView tVGoodsMarkRight;
		public TextView tVGoodsStdLeft;
		public TextView tVGoodsStdRight;
		public TextView tVPriceCurLeft;
		public TextView tVPriceCurRight;
		public TextView tVPriceAgoLeft;
		public TextView tVPriceAgoRight;
		public View vLineLeft;
		public View vLineRight;
		public ImageView iVLimitLeft;// 限时抢购标识
		public ImageView iVLimitRight;// 限时抢购标识
	}

	public static final String TAG = "GoodsAdapter";
	/**
	 * Each element is one row; null until setmList is called.
	 */
	private List<Goods[]> mList;
	private Context mContext;
	public DisplayImageOptions mOptions;
	/**
	 * ImageLoader.getInstance returns one shared loader, so every adapter instance works on the
	 * same loader and its caches.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private OnSelectListener mSelectListener;

	public GoodsAdapter(Context context) {
		super();
		this.mContext = context;
		// The loader is set up with the library's default configuration before any image is
		// requested; mOptions then shows logo_small while loading, for an empty address and on
		// failure, and caches loaded images in memory and on disk.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.logo_small)// 基本加载中显示图片
				.showImageForEmptyUri(R.drawable.logo_small)// 空地址时显示图片
				.showImageOnFail(R.drawable.logo_small).cacheInMemory(true)// 加载后缓存图片
				.cacheOnDisc(true).build();
	}

	public List<Goods[]> getmList() {
		return mList;
	}

	/**
	 * Keeps the caller's list object; no redraw is triggered here.
	 */
	public void setmList(List<Goods[]> mList) {
		this.mList = mList;
	}

	/**
	 * 添加商品
	 * 
	 * @param mItems
	 *            商品
	 */
	public void addList(List<Goods[]> mItems) {
		// Does nothing unless both lists exist, so setmList must be called first; new rows go
		// after the existing ones.
		if (mItems != null && mList != null) {
			mList.addAll(mItems);
			notifyDataSetChanged();
		}
	}

	/**
	 * 刷新商品
	 */
	public void updateList(List<Goods[]> mItems) {
		// Clears and refills the held list in place, so the caller's list from setmList changes as
		// well.
		if (mItems != null && mList != null) {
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
	public Goods[] getItem(int position) {
		// Returns null without a list or for a position at or past the end instead of throwing; a
		// negative position still throws.
		return mList == null || position >= mList.size() ? null : mList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates goods_item once and caches every half's views in a ViewHolder on the
		// tag; recycled rows reuse them, so every field below must be set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.goods_item, null);
			viewHolder = new ViewHolder();
			viewHolder.llLeftGoods = (LinearLayout) convertView
					.findViewById(R.id.ll_left_goods);
			viewHolder.llRightGoods = (LinearLayout) convertView
					.findViewById(R.id.ll_right_goods);
			viewHolder.iVGoodsPicLeft = (ImageView) convertView
					.findViewById(R.id.iv_goods_pic_left);
			viewHolder.iVGoodsPicRight = (ImageView) convertView
					.findViewById(R.id.iv_goods_pic_right);
			viewHolder.tVGoodsNameLeft = (TextView) convertView
					.findViewById(R.id.tv_goods_name_left);
			viewHolder.tVGoodsNameRight = (TextView) convertView
					.findViewById(R.id.tv_goods_name_right);
			viewHolder.tVGoodsMarkLeft = (TextView) convertView
					.findViewById(R.id.tv_goods_mark_left);
			viewHolder.tVGoodsMarkRight = (TextView) convertView
					.findViewById(R.id.tv_goods_mark_right);
			viewHolder.tVGoodsStdLeft = (TextView) convertView
					.findViewById(R.id.tv_goods_std_left);
			viewHolder.tVGoodsStdRight = (TextView) convertView
					.findViewById(R.id.tv_goods_std_right);
			viewHolder.tVPriceCurLeft = (TextView) convertView
					.findViewById(R.id.tv_price_cur_left);
			viewHolder.tVPriceCurRight = (TextView) convertView
					.findViewById(R.id.tv_price_cur_right);
			viewHolder.tVPriceAgoLeft = (TextView) convertView
					.findViewById(R.id.tv_price_ago_left);
			viewHolder.tVPriceAgoRight = (TextView) convertView
					.findViewById(R.id.tv_price_ago_right);
			viewHolder.vLineLeft = convertView.findViewById(R.id.v_price_ago_left);
			viewHolder.vLineRight = convertView.findViewById(R.id.v_price_ago_right);
			viewHolder.iVLimitLeft = (ImageView) convertView
					.findViewById(R.id.iv_limit_left);
			viewHolder.iVLimitRight = (ImageView) convertView
					.findViewById(R.id.iv_limit_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.e(TAG, "getview");
		// Without a list the row is returned unfilled.
		if (mList != null) {
			// position is below getCount here, so the pair exists, but each Goods[] must have at
			// least two elements or index 1 throws.
			final Goods goodsLeft = getItem(position)[0];
			Log.e(TAG, "getItem(position).toString() | "
					+ getItem(position).toString());
			final Goods goodsRight = getItem(position)[1];

			/* Do something to left pic */
			if (goodsLeft != null) {
				// This restores a slot that a recycled row may have hidden for
				// a missing left item.
				viewHolder.llLeftGoods.setVisibility(View.VISIBLE);
				viewHolder.iVGoodsPicLeft.setVisibility(View.VISIBLE);
				viewHolder.tVGoodsNameLeft.setVisibility(View.VISIBLE);
				viewHolder.tVGoodsMarkLeft.setVisibility(View.VISIBLE);
				viewHolder.tVGoodsStdLeft.setVisibility(View.VISIBLE);
				viewHolder.tVPriceCurLeft.setVisibility(View.VISIBLE);
				viewHolder.tVPriceAgoLeft.setVisibility(View.VISIBLE);
				if (goodsLeft.getGoods_pic() != null) {
					if (goodsLeft.getGoods_pic().contains("://")) {
						mImageLoader.displayImage(goodsLeft.getGoods_pic(),
								viewHolder.iVGoodsPicLeft, mOptions);
					} else {
						mImageLoader.displayImage(
								"http://" + goodsLeft.getGoods_pic(),
								viewHolder.iVGoodsPicLeft, mOptions);
					}
				}
				viewHolder.tVGoodsNameLeft.setText(goodsLeft.getGoods_name());
				viewHolder.tVGoodsMarkLeft.setText(goodsLeft.getGoods_mark());
				viewHolder.tVGoodsStdLeft.setText(goodsLeft.getGoods_std());
				viewHolder.tVPriceCurLeft.setText(goodsLeft.getPrice_cur());
				viewHolder.tVPriceAgoLeft.setText(goodsLeft.getPrice_ago());
				// goods_status must be a decimal string, since parseInt throws
				// NumberFormatException on null or non-numeric text. Status 2 shows the
				// limited-time badge; any other status hides it again on a recycled row.
				int status = Integer.parseInt(goodsLeft.getGoods_status());
				if (status == 2) {
					viewHolder.iVLimitLeft.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iVLimitLeft.setVisibility(View.GONE);
				}
				// Sizes the strike line to the width reported for the former-price text, so the
				// line crosses exactly that price.
				setViewsAdaptation(viewHolder.tVPriceAgoLeft, viewHolder.vLineLeft);
				viewHolder.llLeftGoods.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mSelectListener != null) {
							// Reports the item's index in the flat goods sequence; for row 3 the
							// left item gives 6 and the right one 7.
							mSelectListener.OnSelect(goodsLeft, position * 2);
						}
					}
				});
			} else {
				// INVISIBLE: the empty slot keeps its space, so the other item stays in
				// its own column instead of stretching.
				viewHolder.llLeftGoods.setVisibility(View.INVISIBLE);
				viewHolder.iVGoodsPicLeft.setVisibility(View.INVISIBLE);
				viewHolder.tVGoodsNameLeft.setVisibility(View.INVISIBLE);
				viewHolder.tVGoodsMarkLeft.setVisibility(View.INVISIBLE);
				viewHolder.tVGoodsStdLeft.setVisibility(View.INVISIBLE);
				viewHolder.tVPriceCurLeft.setVisibility(View.INVISIBLE);
				viewHolder.tVPriceAgoLeft.setVisibility(View.INVISIBLE);
			}
			/* Do something to right pic */
			if (goodsRight != null) {
				// This restores a slot that a recycled row may have hidden for
				// a missing right item.
				viewHolder.llRightGoods.setVisibility(View.VISIBLE);
				viewHolder.iVGoodsPicRight.setVisibility(View.VISIBLE);
				viewHolder.tVGoodsNameRight.setVisibility(View.VISIBLE);
				viewHolder.tVGoodsMarkRight.setVisibility(View.VISIBLE);
				viewHolder.tVGoodsStdRight.setVisibility(View.VISIBLE);
				viewHolder.tVPriceCurRight.setVisibility(View.VISIBLE);
				viewHolder.tVPriceAgoRight.setVisibility(View.VISIBLE);
				if (goodsRight.getGoods_pic() != null) {
					if (goodsRight.getGoods_pic().contains("://")) {
						mImageLoader.displayImage(goodsRight.getGoods_pic(),
								viewHolder.iVGoodsPicRight, mOptions);
					} else {
						mImageLoader.displayImage(
								"http://" + goodsRight.getGoods_pic(),
								viewHolder.iVGoodsPicRight, mOptions);
					}
				}
				viewHolder.tVGoodsNameRight.setText(goodsRight.getGoods_name());
				viewHolder.tVGoodsMarkRight.setText(goodsRight.getGoods_mark());
				viewHolder.tVGoodsStdRight.setText(goodsRight.getGoods_std());
				viewHolder.tVPriceCurRight.setText(goodsRight.getPrice_cur());
				viewHolder.tVPriceAgoRight.setText(goodsRight.getPrice_ago());
				// The right badge follows the same status rule as the left, with the same need for
				// a decimal status string.
				int status = Integer.parseInt(goodsRight.getGoods_status());
				if (status == 2) {
					viewHolder.iVLimitRight.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iVLimitRight.setVisibility(View.GONE);
				}
				// Same strike-line sizing as the left half, using the right half's views.
				setViewsAdaptation(viewHolder.tVPriceAgoRight, viewHolder.vLineRight);
				viewHolder.llRightGoods
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mSelectListener != null) {
									// Each item reports its index in the goods list: the left
									// item row * 2, the right item row * 2 + 1.
									mSelectListener.OnSelect(goodsRight,
											position * 2 + 1);
								}
							}
						});
			} else {
				Log.e("TAG", "======================");
				Log.e("TAG", "position | " + position );
				Log.e("TAG", "======================");
				// As on the left, INVISIBLE keeps the empty half's width so the left item stays in
				// its column.
				viewHolder.llRightGoods.setVisibility(View.INVISIBLE);
				viewHolder.iVGoodsPicRight.setVisibility(View.INVISIBLE);
				viewHolder.tVGoodsNameRight.setVisibility(View.INVISIBLE);
				viewHolder.tVGoodsMarkRight.setVisibility(View.INVISIBLE);
				viewHolder.tVGoodsStdRight.setVisibility(View.INVISIBLE);
				viewHolder.tVPriceCurRight.setVisibility(View.INVISIBLE);
				viewHolder.tVPriceAgoRight.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Holds a single listener; a later call replaces it, and null stops reporting taps.
	 */
	public void SetOnSelectListener(OnSelectListener selectListener) {
		this.mSelectListener = selectListener;
	}

	public interface OnSelectListener {
		public void OnSelect(Goods goods, int position);
	}

	/**
	 * 获得ListView size
	 */
	private int getCount(int size) {
		if (size != 0 && size != 1) {
			if (size % 2 == 1) {
				size = size / 2 + 1;
			} else if (size % 2 == 0) {
				size = size / 2;
			}
		}
		return size;
	}

	/**
	 * 判断是否需要赋值
	 */
	private boolean isNeedInit(int position) {
		return position == 0 || (position % 2 == 0 ? true : false);
	}

	/**
	 * 设置横线适配长度
	 * 
	 * @param taget
	 * @param change
	 */
	@SuppressLint("NewApi")
	private void setViewsAdaptation(View taget, View change) {
		// Replaces the layout params of change with a width equal to the first value
		// Utils.getWidgetWidthAndHeight returns for taget and a height of one pixel, vertically
		// centred; because they are RelativeLayout params, change must sit inside a
		// RelativeLayout.
		int tagetW = Utils.getWidgetWidthAndHeight(taget)[0];
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tagetW, 1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		change.setLayoutParams(lp);
	}
}
