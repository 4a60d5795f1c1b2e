/*
 * List response whose items are CircleTag, in the shape BaseRequestListSingleData defines.
 */
package com.quavivik.league.api.model.circle;

public class CircleTagListResult extends BaseRequestListSingleData<CircleTag> {
}
