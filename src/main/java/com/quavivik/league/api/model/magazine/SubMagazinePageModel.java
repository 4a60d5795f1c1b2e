/*
 * Concrete subclass that fixes PageModel's item type to SubMagazine for deserialization.
 */
package com.quavivik.league.api.model.magazine;

import com.quavivik.league.api.model.page.PageModel;

public class SubMagazinePageModel extends PageModel<SubMagazine> {
}
