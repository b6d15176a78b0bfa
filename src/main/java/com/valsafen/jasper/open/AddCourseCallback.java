/*
 * Reports the result of the add-course POST started by AddCourseClickListener. A reply containing
 * "error" shows a failure toast. Any other reply shows success and is recorded through
 * SharedPrefsHelper.saveAddCourse. Transport failures also show the failure toast.
 */
package com.valsafen.jasper.open;

import android.widget.Toast;

import com.valsafen.jasper.utils.SharedPrefsHelper;

import net.tsz.afinal.http.AjaxCallBack;

final class AddCourseCallback extends AjaxCallBack {
	final AddCourseClickListener listener;

	AddCourseCallback(AddCourseClickListener listener) {
		super();
		this.listener = listener;
	}

	public final void onSuccess(Object resp) {
		// A null response shows nothing at all, neither success nor failure, and saves nothing.
		if (resp != null) {			
			String result = (String) resp;
			if(result.contains("error")){
				Toast.makeText(this.listener.activity, "添加失败", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this.listener.activity, "添加成功", Toast.LENGTH_SHORT).show();
				SharedPrefsHelper.saveAddCourse(this.listener.activity, true);
			}
		}		
	}

	public final void onFailure(Throwable t, int errorNo,
			String strMsg) {
		Toast.makeText(this.listener.activity, "添加失败", Toast.LENGTH_SHORT).show();
	}
	
}
