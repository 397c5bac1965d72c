/*
 * Base list adapter that holds a list of items and makes item views by reflection, so subclasses
 * only name their data and view types. getView builds a holder the first time a row appears and
 * saves it as the row's tag. On recycled rows it reads the holder back from the tag before binding
 * the item.
 */
package com.eldalin.print.common.entity.basic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/***
 * @Description: adapter的基类，将复杂的adapter操作简化
 */
public abstract class EsayAdapter<T extends AdapterData,K extends AdapterView<T>> extends BaseAdapter {
	private List<T> mListData;
	private Context mContext;
	
	public EsayAdapter(Context context){
		mContext = context;
	}
	
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	public T getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void setList(List<T> list){
		mListData = list;
		notifyDataSetInvalidated();
	}
	
	public List<T> getList(){
		return mListData;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {		
		K holder;
		if(convertView == null){
			holder = null;
			try {
				// 通过反射调用视图类的静态 build(Context) 方法创建视图
				Type superClass = getClass().getGenericSuperclass();  
			    // Index 1 is K. The cast works only when the concrete subclass directly extends
			    // EsayAdapter with real type arguments, and K must declare a static build(Context)
			    // method.
			    Type t = ((ParameterizedType)superClass).getActualTypeArguments()[1];
			    Class<?> viewClass = (Class<?>)t;
			    Method methodBuild = viewClass.getDeclaredMethod("build", Context.class);
			    holder = (K)methodBuild.invoke(null, mContext);
			    convertView = holder.getView();
			    convertView.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			holder = (K)convertView.getTag();
		}
		holder.bindData(position, getItem(position));
		return convertView;
	}

}
