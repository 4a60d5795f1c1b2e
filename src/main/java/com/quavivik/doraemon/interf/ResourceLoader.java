/*
 * Declares the loading contract for resources: preloading one resource or a batch, loading one and
 * handing the built result to a ResultCallback, or building a BaseModel directly. The single and
 * list load methods are marked deprecated, leaving preloadList for batches.
 */
package com.quavivik.doraemon.interf;

import android.content.Context;

import com.quavivik.doraemon.model.BaseModel;
import com.quavivik.doraemon.model.HJKitResource;

import java.util.List;

public interface ResourceLoader {

	/**
	 * 预加载文件
	 **/
	@Deprecated
	void load(Context context, final HJKitResource resource);

	/**
	 * 批量预加载文件
	 **/
	@Deprecated
	void loadList(Context context, List<HJKitResource> resources);

	/**
	 * 批量预加载文件
	 **/
	void preloadList(Context context, List<HJKitResource> resources);

	/**
	 * 加载文件，并创建对应的结果信息
	 **/
	void loadWithCallback(Context context, final HJKitResource resource, final ResultCallback callback);

	/**
	 * 创建Model对象
	 * @param context app上下文
	 * @param resource 资源信息
	 * @return BaseDoraemonModel对象
	 */
	BaseModel createResult(Context context, final HJKitResource resource);
}
