package com.quavivik.cshelf.data.model;

import java.io.Serializable;

/**
 * Model 元数据基类
 */
public class BaseMetadata implements Serializable {
}
