/*
 * Response type whose single payload, fixed by the type argument to BaseRequestSingleData, is an
 * OrderCreate.
 */
package com.quavivik.hstask.lesson.pay.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class OrderCreateResult extends BaseRequestSingleData<OrderCreate> {
}
