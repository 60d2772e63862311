/*
 * Shows the signed-in user's shopping cart as a checkable list, keeps a running total of the
 * checked lines, and lets the user change quantities, delete checked lines or go on to order
 * submission. getData loads the cart and calls SwitchMode to choose between the empty view and the
 * list, and setCartsData then fills the adapter. Later, quantity, delete and select-all actions
 * update the server or the Cart objects. notifiyCost or setListAllPick then recompute the price
 * shown. The mIsHaveGoods, mAllChecked and mCost fields are shared across these paths, and
 * Caches.SC_GOODS_NUM holds the total item count for other screens. Every exit path goes through
 * finishForResult, which reports UPDATE_CART_GOODS_NUM to the caller.
 */
package net.quanotec.app.yamei.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.SCGoodsAdapter;
import net.quanotec.app.yamei.api.API;
import net.quanotec.app.yamei.common.Constants.Caches;
import net.quanotec.app.yamei.entity.Cart;
import net.quanotec.app.yamei.views.IOSDialog;

/**
 * 购物车
 * 
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener,
        SCGoodsAdapter.OnClickItemListener, android.content.DialogInterface.OnClickListener,
        SCGoodsAdapter.OnClickGoodsListener {
    public static final String TAG = "ShoppingCartActivity";
    /** 删除购物车 */
    private IOSDialog mIOSDialog;
    private TextView mTvTitle;
    private ImageButton mIbLeft;
    private ImageButton mIbRight;

    private LinearLayout mLlHaveGoodsContent;
    private RelativeLayout mRlNoGoodsContent;
    private CheckBox mCbAllPick;
    private TextView mTvCost;
    private Button mBtnCheckout;
    private Button mBtnGoShopping;
    private ListView mLvGoods;
    private SCGoodsAdapter mScGoodsAdapter;
    /**
     * Starts true, but getData overwrites it on every load; while it is false, fill, cost and
     * delete requests are ignored.
     */
    private boolean mIsHaveGoods = true;

    /** 总的费用 */
    private float mCost = 0.0f;
    /**
     * Select-all state as tracked by this class; the checkbox click handler toggles this flag
     * rather than trusting the checkbox, so notifiyCost and SwitchMode must keep it in step with
     * the items.
     */
    private boolean mAllChecked;

    /**
     * True when the intent extra says the screen was opened from a goods detail page; a goods tap
     * then closes this screen instead of opening another detail page.
     */
    private boolean mIsGoodsDeatilToHere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
    }

    @Override
    protected void initViews() {
        mIbLeft = (ImageButton) findViewById(R.id.ib_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIbRight = (ImageButton) findViewById(R.id.ib_right);

        mRlNoGoodsContent = (RelativeLayout) findViewById(R.id.rl_no_goods_content);
        mBtnGoShopping = (Button) findViewById(R.id.btn_go_shopping);

        mLlHaveGoodsContent = (LinearLayout) findViewById(R.id.ll_have_goods_content);
        mLvGoods = (ListView) findViewById(R.id.lv_goods);

        mCbAllPick = (CheckBox) findViewById(R.id.cb_all_pick);
        mTvCost = (TextView) findViewById(R.id.tv_cost);
        mBtnCheckout = (Button) findViewById(R.id.btn_checkout);

        // Built here with no data; initDatas gives it an empty list before the ListView is
        // attached, so getmList is non-null until a load replaces it.
        mScGoodsAdapter = new SCGoodsAdapter(mContext);

        mIOSDialog = new IOSDialog(mContext);
    }

    @Override
    protected void initDatas() {
        mIbLeft.setImageResource(R.drawable.selector_back);
        mIbLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.shopping_cart));
        mIbRight.setImageResource(R.drawable.selector_trash);
        mIbRight.setVisibility(View.VISIBLE);

        // The empty list lets the list view and the click handlers work before the asynchronous
        // cart load returns.
        mScGoodsAdapter.setmList(new ArrayList<Cart>());
        mLvGoods.setAdapter(mScGoodsAdapter);
        getData();

    }

    @Override
    protected void initListeners() {
        mIbLeft.setOnClickListener(this);
        mIbRight.setOnClickListener(this);

        mBtnGoShopping.setOnClickListener(this);
        mBtnCheckout.setOnClickListener(this);
        mScGoodsAdapter.SetOnClickItemListener(this);
        mScGoodsAdapter.SetOnClickGoodsListenr(this);
        mCbAllPick.setOnClickListener(this);
    }

    /**
     * 切换模式
     * 
     */
    private void SwitchMode(boolean havegoods) {
        if (havegoods) {
            mRlNoGoodsContent.setVisibility(View.GONE);
            mLlHaveGoodsContent.setVisibility(View.VISIBLE);
            // Entering list mode marks select-all as on, but the Cart items keep their own flags;
            // the later notifiyCost call resets the box from the real item states.
            mCbAllPick.setChecked(true);
            mCbAllPick.setClickable(true);
            mBtnCheckout.setClickable(true);
            mAllChecked = true;

        } else {
            mRlNoGoodsContent.setVisibility(View.VISIBLE);
            mLlHaveGoodsContent.setVisibility(View.GONE);
            mCbAllPick.setChecked(false);
            // With no goods, neither the all-pick box nor checkout can be clicked, and the cost
            // text and the cached goods count are reset.
            mCbAllPick.setClickable(false);
            mBtnCheckout.setClickable(false);
            mTvCost.setText(getString(R.string.td_cost));
            Caches.SC_GOODS_NUM = 0;
            mAllChecked = false;
        }

    }

    /**
     * 给adapter填充数据
     * 
     * @param list
     */
    private void setCartsData(List<Cart> list) {
        if (list == null) {
            return;
        }
        /**
         * 有货时才给适配器填充数据
         */
        if (mIsHaveGoods) {
            // The adapter's list is the one that later quantity, delete and checkout actions read,
            // so it holds the cart state from here on.
            mScGoodsAdapter.update(list);
            notifiyCost(list);
        }
    }

    /**
     * 计算费用
     * 
     * @param list
     */
    private void notifiyCost(List<Cart> list) {
        if (list == null) {
            return;
        }

        /**
         * 有货时，才计算费用。
         */
        if (mIsHaveGoods) {
            // The total and count are rebuilt from scratch on each call. For example, lines of
            // 2×10.5 (checked) and 1×3 (unchecked) give a cost of 21.0, a goods count of 3 and
            // select-all off.
            mCost = 0.0f;
            int goodsNum = 0;
            boolean allPick = true;
            for (Cart cart : list) {
                // The count covers every line, checked or not, so the cached cart badge total is
                // independent of the selection.
                goodsNum += cart.getGoods_num();
                if (cart.isChecked()) {
                    mCost += cart.getGoods_num() * cart.getPrice_cur();
                } else {
                    allPick = false;
                }
            }
            Caches.SC_GOODS_NUM = goodsNum;

            mAllChecked = allPick;
            mCbAllPick.setChecked(allPick);
            // Rounding happens only after the sum, so each float product adds its own small error
            // before formatFloat is applied.
            mCost = formatFloat(mCost);
            mTvCost.setText("￥" + mCost);
        }
    }

    /**
     * Rounds to two decimals by scaling to hundredths, rounding and dividing back; for example,
     * 3.456 becomes 345.6, then 346, then 3.46. The float result can still print with float's
     * usual representation.
     */
    private float formatFloat(float mNumber) {
        long sum = Math.round(mNumber * 100);
        double ret = (double) (sum) / 100;
        return (float) ret;
    }

    /**
     * 计算价格
     * 
     * @param list
     * @param isAllCheck
     */
    private void setListAllPick(List<Cart> list, boolean isAllCheck) {
        // Applies one checked value to every line and reprices. When unchecking, the total stays 0
        // and becomes "￥0.0"; the cached goods count is left as is.
        if (list == null) {
            return;
        }
        /**
         * 有货时，才计算费用。
         */
        if (mIsHaveGoods && mScGoodsAdapter != null) {
            mCost = 0.0f;
            for (Cart cart : list) {
                cart.setChecked(isAllCheck);
                if (isAllCheck) {
                    mCost += cart.getGoods_num() * cart.getPrice_cur();
                }
            }
            mCost = formatFloat(mCost);
            mTvCost.setText("￥" + mCost);
            // The items were changed in place, so the adapter must be told to redraw the per-line
            // checkboxes.
            mScGoodsAdapter.notifyDataSetChanged();
        }

    }

    private void getData() {
        mIsGoodsDeatilToHere = getIntent().getBooleanExtra("GoodsDetailActivityToShoppingCartActivity", false);
        // With no account the cart is shown as empty straight away. With an account but an empty
        // token, neither branch runs and the screen keeps its current state.
        if (Caches.ACCOUNT == null) {
            mIsHaveGoods = false;
            SwitchMode(mIsHaveGoods);
        } else if (!TextUtils.isEmpty(Caches.ACCOUNT.getToken())) {
            getShoppingCarts(Caches.ACCOUNT.getToken(), new Handler.Callback() {
                @SuppressWarnings("unchecked")
                @Override
                public boolean handleMessage(Message msg) {
                    // Only message code 0 carries a result. A null list and an empty list both
                    // lead to the empty view; only a non-empty list is shown.
                    switch (msg.what) {
                        case 0:
                            List<Cart> list = (List<Cart>) msg.obj;
                            if (list == null) {
                                mIsHaveGoods = false;
                                SwitchMode(mIsHaveGoods);
                            } else if (list.size() > 0) {
                                /**
                                 * 有商品
                                 */
                                mIsHaveGoods = true;
                                SwitchMode(mIsHaveGoods);
                                // SwitchMode runs first so mIsHaveGoods is already true when
                                // setCartsData checks it; the other order would drop the data.
                                setCartsData(list);
                            } else {
                                /**
                                 * 无商品
                                 */
                                mIsHaveGoods = false;
                                SwitchMode(mIsHaveGoods);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Asks the server to set the line to one more or one less than its current count. The local
     * Cart changes only after the server returns code 0, so the display never runs ahead of the
     * server.
     */
    private void requestUpdateGoodsNum(String token, final Cart mCart, final boolean reduce) {
        if (mCart == null || token == null) {
            return;
        }
        // A progress dialog blocks further taps until either callback hides it.
        showProgressdialog(mContext, "");
        API<String> api = new API<String>(mContext) {
            @Override
            public void successToString(String strResult) {
                hideProgressdialog();
                if (!TextUtils.isEmpty(strResult)) {
                    String codeStr = JsonDecoder.jsonGetValue(strResult, "code");
                    String msg = JsonDecoder.jsonGetValue(strResult, "msg");
                    int code = Integer.parseInt(codeStr);
                    if (code == 0) {
                        if (reduce) {
                            // 如果修改成功了才修改
                            mCart.setGoods_num(mCart.getGoods_num() - 1);
                        } else {
                            // 如果修改成功了才修改
                            mCart.setGoods_num(mCart.getGoods_num() + 1);
                        }
                        // Repricing from the adapter list also refreshes the total count and the
                        // select-all state after the quantity change.
                        notifiyCost(mScGoodsAdapter.getmList());
                    } else {
                        // A rejected increase triggers a redraw and reprice so the row is drawn
                        // again from the unchanged Cart; a rejected decrease leaves the view as
                        // is.
                        if (!reduce) {
                            if (mScGoodsAdapter != null && mScGoodsAdapter.getmList() != null) {
                                mScGoodsAdapter.notifyDataSetChanged();
                                notifiyCost(mScGoodsAdapter.getmList());
                            }
                        }
                    }
                    // Any server message is shown, whether the request succeeded or not.
                    if (!TextUtils.isEmpty(msg)) {
                        showYameiText(msg);
                    }
                }
            }

            @Override
            public void failure(Throwable error, String content) {
                hideProgressdialog();
            }
        };
        RequestParams params = new RequestParams();
        try {
            params.put("action", "update_cart");
            params.put("token", token);
            params.put("cart_id", mCart.getCart_id());
            if (reduce) {
                // The requested value is computed from the count before the reply; for example, a
                // line at 3 asks for 2 or 4.
                params.put("goods_num", mCart.getGoods_num() - 1);
            } else {
                params.put("goods_num", mCart.getGoods_num() + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.requestPost("handler.ashx", params, String.class);
    }

    /**
     * Deletes the given cart ids on the server. On code 0 it removes the checked lines locally,
     * reprices, and switches to the empty view if none remain. A failed request changes nothing
     * and shows nothing.
     */
    private void deleteShoppingCart(String token, String cart_ids) {
        API<String> api = new API<String>(mContext) {
            @Override
            public void successToString(String strResult) {
                if (!TextUtils.isEmpty(strResult)) {
                    String codeStr = JsonDecoder.jsonGetValue(strResult, "code");
                    String msg = JsonDecoder.jsonGetValue(strResult, "msg");
                    int code = Integer.parseInt(codeStr);
                    if (code == 0) {
                        // removeChecked relies on the same checked flags that deleteCart used to
                        // build the id list, so the selection must not change while the request is
                        // pending.
                        mScGoodsAdapter.removeChecked();
                        notifiyCost(mScGoodsAdapter.getmList());
                        // 若果删除后没有商品啦
                        if (mScGoodsAdapter.getmList() == null || mScGoodsAdapter.getmList().size() <= 0) {
                            mIsHaveGoods = false;
                            SwitchMode(mIsHaveGoods);
                        }
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        showYameiText(msg);
                    }
                }
            }

            @Override
            public void failure(Throwable error, String content) {

            }
        };
        RequestParams params = new RequestParams();
        try {
            params.put("action", "del_cart");
            params.put("token", token);
            params.put("cart_ids", cart_ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.requestPost("handler.ashx", params, String.class);
    }

    /**
     * 删除购物车
     * 
     * @param list
     */
    private void deleteCart(List<Cart> list) {
        // Each guard makes the delete a silent no-op: no account, no list, empty mode or an empty
        // list.
        if (Caches.ACCOUNT == null) {
            return;
        }
        if (list == null) {
            return;
        }
        if (mIsHaveGoods == false) {
            return;
        }
        if (list.size() <= 0) {
            return;
        }

        String token = Caches.ACCOUNT.getToken();
        if (!TextUtils.isEmpty(token)) {
            String carts_id = "";
            for (Cart cart : list) {
                if (cart.isChecked()) {
                    // Ids are joined with a leading hyphen and the first character is stripped
                    // afterwards; for example, checked ids 5 and 9 give "-5-9" and then "5-9".
                    carts_id += "-" + cart.getCart_id();
                }
            }
            // At least two characters means at least one id was added; if nothing is checked, no
            // request is sent.
            if (carts_id.length() >= 2) {
                carts_id = carts_id.substring(1);
                deleteShoppingCart(Caches.ACCOUNT.getToken(), carts_id);
            }
        }
    }

    /**
     * 提交订单
     * 
     * @param list
     */
    private void checkOut(List<Cart> list) {
        // Checkout needs both an account and a cached address; otherwise the tap does nothing and
        // shows no message.
        if (Caches.ACCOUNT == null) {
            return;
        }
        if (Caches.ADDRESS == null) {
            return;
        }
        if (list == null) {
            return;
        }
        // The whole list is serialized, unchecked lines included, so the order screen gets each
        // line's checked flag with it.
        String listStr = JsonDecoder.objectToJson(list);

        // This flag tells later screens that the order comes from the cart rather than from a
        // direct purchase.
        Caches.IS_DIRECTLY_BUY = false;
        intentDataForResult(SubmitOrderActivity.class, listStr, REQUEST_SUBMIT);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    private void initIOSDialog() {
        if (mIOSDialog != null) {
            mIOSDialog.setTitle(R.string.prompt);
            mIOSDialog.setMessage(R.string.if_delete_goods);
            // This activity handles both dialog buttons through onClick(DialogInterface, int).
            mIOSDialog.setNegativeButton(R.string.no, this);
            mIOSDialog.setPositiveButton(R.string.yes, this);
            // Not cancelable, so the dialog ends only through one of its two buttons, and each of
            // them dismisses it.
            mIOSDialog.setCancelable(false);
            mIOSDialog.show();
        }
    }

    private int mTempPosition;

    @Override
    public void OnClickItem(int type, boolean checked, View v, int number, int position, Cart cart) {
        if (type == SCGoodsAdapter.TYPE_REDUCE) {
            /** 减少按钮监听 */
            if (number <= 1) {
                showYameiText(R.string.toast_number_less_than_1);
            } else {
                if (Caches.ACCOUNT != null && cart != null) {
                    requestUpdateGoodsNum(Caches.ACCOUNT.getToken(), cart, true);
                }
            }
        } else if (type == SCGoodsAdapter.TYPE_ADD) {
            /** 添加按钮监听 */
            mTempPosition = position;
            if (Caches.ACCOUNT != null && cart != null) {
                requestUpdateGoodsNum(Caches.ACCOUNT.getToken(), cart, false);
            }
        } else if (type == SCGoodsAdapter.TYPE_CHECKBOX) {
            /** 多选按钮监听 */
            notifiyCost(mScGoodsAdapter.getmList());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finishForResult();
                break;
            case R.id.ib_right:
                // 若有货的删除时才弹窗
                if (mIsHaveGoods) {
                    initIOSDialog();
                }
                break;
            case R.id.btn_go_shopping:
                finishForResult();
                break;
            case R.id.cb_all_pick:
                e(TAG, "mCbAllPick.isChecked()1:" + mCbAllPick.isChecked());

                // The new state is the inverse of the tracked flag, not the checkbox's own toggled
                // value, and is then written back to the box; both agree only while mAllChecked is
                // kept in sync.
                if (mAllChecked) {
                    mAllChecked = false;
                } else {
                    mAllChecked = true;
                }
                mCbAllPick.setChecked(mAllChecked);
                setListAllPick(mScGoodsAdapter.getmList(), mCbAllPick.isChecked());
                e(TAG, "mCbAllPick.isChecked()2:" + mCbAllPick.isChecked());

                break;
            case R.id.btn_checkout:
                checkOut(mScGoodsAdapter.getmList());
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                mIOSDialog.dismiss();
                deleteCart(mScGoodsAdapter.getmList());
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mIOSDialog.dismiss();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful order closes the cart as well and returns UPDATE_CART_GOODS_NUM to this
        // screen's caller.
        if (resultCode == SubmitOrderActivity.SUBMIY_SUCCESS) {
            finishForResult();
        } else if (resultCode == GoodsDetailActivity.GDA_FINISH) {
            // After result GDA_FINISH the cart is reloaded, and the flag is cleared so tapping an item
            // opens the detail page instead of closing this screen.
            mIsGoodsDeatilToHere = false;
            getData();
        }
    }

    @Override
    public void OnClickGoods(View v, Cart mCart) {
        // Lines without a goods id ignore taps, so the detail page is never opened with an empty
        // id.
        if (mCart == null || TextUtils.isEmpty(mCart.getGoods_id())) {
            return;
        }
        if (mIsGoodsDeatilToHere) {
            finishForResult();
        } else {
            Intent intent = new Intent(ShoppingCartActivity.this, GoodsDetailActivity.class);
            // The extra tells the detail page it came from the cart, which is the reverse of the
            // flag read in getData.
            intent.putExtra("ShoppingCartActivityToGoodsDetailActivity", true);
            intent.putExtra("goods_id", mCart.getGoods_id());
            startActivityForResult(intent, REQUEST_GOODS_DETAIL);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Result code sent on every close so the caller can refresh its cart count; it is public and
     * not final, so other code could reassign it.
     */
    public static int UPDATE_CART_GOODS_NUM = 107;

    /*** 结算 **/
    public static int REQUEST_SUBMIT = 8;
    public static int REQUEST_GOODS_DETAIL = 12;

    private void finishForResult() {
        // The same result code is set whether or not anything changed.
        setResult(UPDATE_CART_GOODS_NUM);
        finishWithAnim();
    }

    private void finishWithAnim() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event closes the screen; repeats from a held key are ignored.
        // The method returns false for every key without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finishForResult();
        }
        return false;
    }
}
