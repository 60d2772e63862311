/*
 * Lists one Cart per row with its picture, name, quantity and price. The list is handed over with
 * setmList. Rows are reused through a ViewHolder kept in each row's tag, and pictures load through
 * the shared Universal Image Loader instance.
 */
package net.quanotec.app.yamei.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Cart;

/**
 * The goods of an order being submitted: picture, name, quantity and price.
 */
public class GoodsListAdapter extends BaseAdapter {

	private Context mContext;

	private List<Cart> mList;

	private LayoutInflater mInflater;

	/**
	 * The process-wide loader instance, so its configuration and caches are shared with every
	 * other user of it.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private DisplayImageOptions mOptions;

	public GoodsListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The small logo stands in while a picture loads, for an empty address and on failure;
		// results are cached in memory and on disc.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.logo_small)
				.showImageForEmptyUri(R.drawable.logo_small)
				.showImageOnFail(R.drawable.logo_small).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Replaces the list without redrawing; the caller has to call notifyDataSetChanged afterwards.
	 */
	public void setmList(List<Cart> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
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
			convertView = mInflater.inflate(R.layout.list_goods_list_items, null);
			viewHolder = new ViewHolder();
			viewHolder.ivGoodsPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
			viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			// A reused row already carries its holder from the branch above, so the view lookups
			// are not repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Cart cart = mList.get(position);
		if (!TextUtils.isEmpty(cart.getGoods_pic())) {
			mImageLoader.displayImage("http://" + cart.getGoods_pic(), viewHolder.ivGoodsPic, mOptions);
		} else {
			// An empty path shows the logo directly, without a load.
			viewHolder.ivGoodsPic.setImageResource(R.drawable.logo_small);
		}
		viewHolder.tvGoodsName.setText(cart.getGoods_name());
		// A quantity of 2 shows as "x2" and a price of 12.5f as "￥12.5".
		viewHolder.tvNum.setText("x" + cart.getGoods_num());
		viewHolder.tvPrice.setText("￥" + cart.getPrice_cur());
		return convertView;
	}

	class ViewHolder {
		public ImageView ivGoodsPic;

		public TextView tvGoodsName;

		public TextView tvNum;

		public TextView tvPrice;
	}
}
