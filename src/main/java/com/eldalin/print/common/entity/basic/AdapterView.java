/*
 * Contract for EsayAdapter item views: expose the root view and bind one item.
 */
package com.eldalin.print.common.entity.basic;

import android.view.View;

public interface AdapterView<T extends AdapterData> {
	public View getView();
	public void bindData(int pos, T data);
}
