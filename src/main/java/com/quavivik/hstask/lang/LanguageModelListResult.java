/*
 * Typed list result into which LanguageManager parses language_data.json.
 */
package com.quavivik.hstask.lang;

import com.quavivik.hsbase.api.apimodel.BaseRequestDirectListData;

public class LanguageModelListResult extends BaseRequestDirectListData<LanguageModel>{}
