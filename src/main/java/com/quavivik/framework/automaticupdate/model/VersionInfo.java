/*
 * Serializable reply of an update check: a status code and message wrapping a Content with version
 * number, download url, dialog texts and a forced-upgrade flag.
 */
package com.quavivik.framework.automaticupdate.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int status;
	public String message;
	public Content data;

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;
		public int ver;
		public String url;
		public String desc;
		public String title;
		public String txtcancel;
		public String txtconfirm;
		public boolean force_upgrade;
		public String dateadded;

	}

}
