// Stand-in for xUtils' StringBody (com.lidroid.xutils). Here it is Apache httpmime's StringBody: the
// text sent as text/plain in UTF-8.
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {
	public StringBody(String text) {
		super(text, ContentType.create("text/plain", Consts.UTF_8));
	}
}
