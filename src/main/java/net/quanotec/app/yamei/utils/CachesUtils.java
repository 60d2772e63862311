/*
 * Keeps app data in one SharedPreferences file named "data" through a single shared instance that
 * init creates. Account, address, hobbies and the cart map are written as JSON from JsonDecoder
 * under the fixed JSON_ keys and read back with the same decoder. Avatar paths go in the same file
 * with the phone number itself as key. init must run before getCachesUtils returns a usable
 * object, and most methods do nothing or return null while the shared instance is unset.
 */
package net.quanotec.app.yamei.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Address;
import net.quanotec.app.yamei.entity.Goods;
import net.quanotec.app.yamei.entity.Hobby;

/**
 * 类描述：缓存至本地工具类
 */
public class CachesUtils {
	/**
	 * Set once by init; read by getCachesUtils and checked by most methods before they touch
	 * preferences.
	 */
	public static CachesUtils mInstance;
	private  SharedPreferences mSp;
	private Context mContext;
	/**
	 * 账号键值
	 */
	public static final String JSON_ACCOUNT = "jsonAccount";
	/**
	 * 地址键值
	 */
	public static final String JSON_ADDRESS = "jsonAddress";
	/**
	 * 兴趣键值
	 */
	public static final String JSON_HOBBIES = "jsonHobbies";
	/**
	 * 头像路径键值
	 */
	public static final String JSON_HEAD_PATH = "jsonHeadPath";
	/**
	 * 购物车商品键值
	 */
	public static final String JSON_GOODS = "jsonGoods";
	
	/**
	 * 初始化CachesUtils
	 * @param context
	 */
	public static synchronized void init(Context context){
		// Only the first call creates the instance, so a context passed to later calls is ignored;
		// synchronized keeps two racing first calls from making two instances.
		if (mInstance == null) {
			mInstance = new CachesUtils(context);
		}
	}
	
	/**
	 * The constructor is public, but an instance made here does not become mInstance, so its
	 * getters still return null until init has run.
	 */
	public CachesUtils(Context context) {
		mContext = context;
		mSp = context.getSharedPreferences("data", Context.MODE_APPEND);
	}
	
	/**
	 * 获取CachesUtils实例
	 * 注意：此实例必须先调用init初始化
	 * @return
	 */
	public static CachesUtils getCachesUtils(){
		// Returns null if init has not been called yet.
		return mInstance;
	}

	/**
	 * 保存账户至本地
	 * @param account
	 */
	public void saveAccount(Account account){
		if(account != null && mSp!=null){
			String accountJson = JsonDecoder.objectToJson(account);
			// commit writes to disk synchronously on the calling thread, and its boolean result is
			// not checked.
			mSp.edit().putString(JSON_ACCOUNT , accountJson).commit();
		}
	}
	
	/**
	 * 获取账号
	 * @return 账号
	 */
	public Account getAccount(){
		Account account = null;
		if(mInstance != null && mSp != null){
			String accountJson = mSp.getString(JSON_ACCOUNT, null);
			account = JsonDecoder.jsonToObject(accountJson, Account.class);
		}
		return account;
	}
	/**
	 * 清除账号
	 */
	public void clearAccount(){
		if(mInstance != null && mSp != null){
			mSp.edit().remove(JSON_ACCOUNT).commit();
		}
	}
	
	/**
	 * 保存地址信息至本地
	 * @param address
	 */
	public void saveAddress(Address address){
		if(address != null && mSp!=null){
			String addressJason = JsonDecoder.objectToJson(address);
			mSp.edit().putString(JSON_ADDRESS , addressJason).commit();
		}
	}
	
	/**
	 * 获取本地地址信息
	 * @return 地址信息
	 */
	public Address getAddress(){
		Address address = null;
		if (mInstance != null && mSp!=null) {
			String addressJson = mSp.getString(JSON_ADDRESS, null);
			address = JsonDecoder.jsonToObject(addressJson, Address.class);
		}
		return address;
	
	}
	
	/**
	 * 清除本地地址信息
	 */
	public void clearAddress(){
		if(mInstance != null && mSp != null){
			mSp.edit().remove(JSON_ADDRESS).commit();
		}
	}
	
	
	/**
	 * 获取本地初始的要被选的兴趣集合
	 * @return 兴趣集合
	 */
	public List<Hobby> getInitialHobbies(){
		// Does not read preferences: each hobby's id is its index in the string array and it
		// starts unselected, so an array of three names yields ids 0, 1 and 2.
		String[] hobbyNames = mContext.getResources().getStringArray(R.array.hobbies);
		List<Hobby> hobbies = new ArrayList<Hobby>();
		for (int i = 0; i < hobbyNames.length; i++) {
			Hobby hobby = new Hobby(i, hobbyNames[i],false);
			hobbies.add(hobby);
		}
		return hobbies;
	}
	
	/**
	 * 保存用户选中的兴趣信息至本地
	 * @param hobbies
	 */
	public void saveHobbies(List<Hobby> hobbies){
		if(hobbies != null && mSp!=null){
			String hobbiesJason = JsonDecoder.objectToJson(hobbies);
			mSp.edit().putString(JSON_HOBBIES , hobbiesJason).commit();
		}
	}
	
	/**
	 * 获取本地的兴趣信息
	 * @return
	 */
	public List<Hobby> getHobbies(){
		List<Hobby> hobbies = null;
		if (mInstance != null && mSp!=null) {
			String hobbiesJson = mSp.getString(JSON_HOBBIES, null);
			// The anonymous TypeToken subclass captures the full List<Hobby> type, so the decoder
			// gets Hobby elements rather than an untyped list.
			TypeToken<List<Hobby>> type = new TypeToken<List<Hobby>>() {
			};
			hobbies = JsonDecoder.jsonToObject(hobbiesJson, type.getType());
		}
		return hobbies;
	
	}
	
	/**
	 * 保存商品信息至本地
	 * @param goodsMap
	 */
	public void saveGoods(Map<String,Goods> goodsMap){
		// Unlike the other save methods, this one also needs mInstance to be set.
		if(mInstance != null && mSp!=null && goodsMap != null){
			String goodsJason = JsonDecoder.objectToJson(goodsMap);
			mSp.edit().putString(JSON_GOODS , goodsJason).commit();
		}
		
	}
	
	/**
	 * 获取购物车集合
	 * @return 购物车集合
	 */
	public Map<String,Goods> getGoods(){
		Map<String,Goods> goodsMap = null;
		if (mInstance != null && mSp!=null) {
			String goodsJson = mSp.getString(JSON_GOODS, null);
			// Same TypeToken approach as getHobbies, carrying both the String key type and the
			// Goods value type.
			TypeToken<Map<String,Goods>> type = new TypeToken<Map<String,Goods>>() {
			};
			goodsMap = JsonDecoder.jsonToObject(goodsJson, type.getType());
		}
		return goodsMap;
	}
	
	/**
	 * 清除本地的购物车信息
	 */
	public void clearGoods(){
		if(mInstance != null && mSp != null){
			mSp.edit().remove(JSON_GOODS).commit();
		}
	}
	
	/**
	 * 保存指定用户下的头像路径
	 * @param phone
	 * @param headPath
	 */
	public void saveHeadPath(String phone,String headPath){
		// Both phone and path must be non-empty; the phone string is the key, in the same key
		// space as the JSON_ constants.
		if(mInstance != null && mSp!=null && !TextUtils.isEmpty(headPath) && !TextUtils.isEmpty(phone)){
			SharedPreferences.Editor editor = mSp.edit();
			editor.putString(phone, headPath).commit();
		}
	}
	/**
	 * 获取头像路径
	 * @return headPath 头像路径
	 */
	public String getHeadPath(String phone){
		String headPath = null;
		if(mInstance != null && mSp!=null && !TextUtils.isEmpty(phone)){
			headPath =  mSp.getString(phone, null);
		}
		return headPath;
	}
	
	/**
	 * 清除指定头像路径
	 */
	public void removeHeadPathByPhone(String phone){
		if(mInstance != null && mSp!=null && !TextUtils.isEmpty(phone)){
			SharedPreferences.Editor editor = mSp.edit();
			editor.remove(phone).commit();
		}
	}
}
