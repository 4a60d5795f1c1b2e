/*
 * Adds an optional show condition to the shared ad options; init treats null as show.
 */
package com.quavivik.ads.module.innerpage;

import com.quavivik.ads.AdsOpenOptions;

public class InnerPageOptions extends AdsOpenOptions {
    public InnerPageActivity.ShowCondition condition;
}
