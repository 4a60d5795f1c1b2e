package com.quavivik.cshelf.data.model;

import com.google.gson.JsonElement;

/**
 * BaseModel 模型
 */
public class BaseModel<Metadata extends BaseMetadata> extends BaseJsonModel<Metadata, JsonElement> {
}
