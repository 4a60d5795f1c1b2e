package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.doraemon.model.BaseModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.ResourceUpdateModel;

public interface ResourceProcessor<RESULT extends BaseModel> {

	/**
	 * 根据资源信息{@param resource}，创建对应Model对象
	 * @param context app上下文
	 * @param resource 资源信息
	 * @return Model对象
	 */
	<D extends HJKitResource> RESULT createResult(Context context, final D resource);

	/**
	 * 根据资源信息{@param model}，使用模块{@param resource}, 从网络上准备对应的资源
	 * @param context app上下文
	 * @param resource 资源信息
	 * @param model 更新资源时的model对象
	 */
	<D extends HJKitResource> void prepare(Context context, final D resource, final ResourceUpdateModel model);
}
