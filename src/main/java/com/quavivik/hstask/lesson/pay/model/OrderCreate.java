package com.quavivik.hstask.lesson.pay.model;

import java.io.Serializable;

/**
 * The "data" of the order-creation reply (OrderCreateResult). No caller reads its contents yet:
 * PayHelper.createOrder hands the whole reply to its callback.
 */
public class OrderCreate implements Serializable {
}
